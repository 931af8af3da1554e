/*
 * Downloads a resource fully into memory, hands the bytes to a subclass parser, and records the
 * outcome as flags on a result object. load gets an empty result from createResult and copies the
 * transport's returned flags onto it. It calls parse only when those flags pass a bit test. Parse
 * failures overwrite the flags with fixed values instead of throwing.
 */
package com.cyvotia.app183142.loader;

import com.cyvotia.app183142.callbacks.ResultCallback;
import com.cyvotia.app183142.core.StatsService;
import com.cyvotia.app183142.errors.ErrorReporter;
import com.cyvotia.app183142.net.Downloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public abstract class ResourceLoader
{
    private Downloader transport;
    
    public ResourceLoader(final Downloader transport)
    {
        this.transport = transport;
    }
    
    /**
     * Called by load at most once per load, with the result already holding the download flags;
     * the declared exceptions, DOMException and any other exception are turned into flag values by
     * load.
     */
    public abstract void parse(final FlagHolder result,
                               final StringSource uri,
                               final InputStream is) throws SAXException, ParserConfigurationException;
  
    public final FlagHolder load(final StringSource uri,
                                 final ResultCallback callback)
    {
        final FlagHolder result = createResult();
        final String location = uri.getValue();
        
        final OutputStream os = new ByteArrayOutputStream();
        byte[] data = null;

        try
        {
            StatsService.getStatsTracker().debug("Writing data to memory buffer");
            // An exception from download leaves load after the finally closes the buffer, so no
            // result is returned and parse never runs.
            final int flags = transport.download(location, os, callback);
            result.setFlags(flags);
            data = ((ByteArrayOutputStream)os).toByteArray();
            StatsService.getStatsTracker().debug("Data written to memory buffer");
        }
        finally 
        {
            try 
            {
                os.close();
            } 
            catch (IOException ex)
            {
                ErrorReporter.report(ex);
            }
        }
        // only parse when the download reported success
        if ((result.getFlags() & 0x11000000) == 16777216)
        {
            // The masked test needs the 0x01000000 bit set and the 0x10000000 bit clear; e.g.
            // flags with both bits set skip parsing and keep the download flags.
            InputStream bais = new ByteArrayInputStream(data);
            try 
            {
                parse(result, uri, bais);

            }
            catch (SAXException e)
            {
                result.setFlags(268435729);
                ErrorReporter.report(e);
            } 
            catch (DOMException e) 
            {
                result.setFlags(268435729);
                ErrorReporter.report(e);
            } 
            catch (ParserConfigurationException e) 
            {
                result.setFlags(268439569);
                ErrorReporter.report(e);
            }
            catch (Exception e) 
            {
                // Any other exception from parse, runtime ones included, is logged here with the
                // location before its flag value is set.
                ErrorReporter.logError("Connection failure " + uri.getValue(), e);
                result.setFlags(268435473);
            } 
            finally 
            {
                try 
                {
                    bais.close();
                } 
                catch (IOException e) 
                {
                    ErrorReporter.report(e);
                }
            }
        }
        return result;
    }
    
    /**
     * Called first in each load; the returned object is what load fills and returns.
     */
    public abstract FlagHolder createResult();
}
