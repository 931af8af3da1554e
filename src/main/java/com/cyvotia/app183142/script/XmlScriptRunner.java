/*
 * Loads the statement XML from the app's assets at the path given at construction and parses it
 * with a namespace-aware SAX reader into StatementParser. It then hands the resulting
 * id-to-statement map to executeStatements and returns its count.
 */
package com.cyvotia.app183142.script;

import android.content.Context;
import android.content.res.AssetManager;

import com.cyvotia.app183142.errors.ErrorReporter;
import com.cyvotia.app183142.errors.ReportedException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public abstract class XmlScriptRunner extends ScriptRunner {

  private String assetPath;

  public XmlScriptRunner(String assetPath) {
    super();
    this.assetPath = assetPath;
  }

  /**
   * Any failure while opening or parsing the asset is wrapped in ReportedException and nothing
   * runs; the stream is closed before any statement executes, and a failure to close it is only
   * reported.
   */
  public final int runXmlScript(Context context) throws ReportedException {
    InputStream is = null;
    StatementMap map;
    try {
      AssetManager assets = context.getAssets();
      is = assets.open(assetPath);

      StatementParser parser = new StatementParser();

      SAXParserFactory spf = SAXParserFactory.newInstance();
      spf.setNamespaceAware(true);
      SAXParser sp = spf.newSAXParser();
      XMLReader xr = sp.getXMLReader();
      xr.setContentHandler(parser);
      xr.parse(new InputSource(is));

      map = new StatementMap();
      map.setStatements(parser.getStatements());
    } catch (Exception e) {
      throw new ReportedException(e);
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          ErrorReporter.report(e);
        }
      }
    }
    return executeStatements(map.getStatements());
  }
}
