package com.cyvotia.app183142.util;

import com.cyvotia.app183142.errors.ErrorReporter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parses feed dates in three formats. The RFC 1123 formats use an English locale so day and month
 * names parse whatever the device language is.
 */
public final class DateParser {
	public static final DateFormat rfc1123Format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
	public static final DateFormat rfc1123ShortFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm zzz", Locale.ENGLISH);
	public static final DateFormat dateTimeFormat = new SimpleDateFormat("dd MMM yyyy h:mm a");

	public static final DateFormat timeFormat = new SimpleDateFormat("h:mm a");
	public static final DateFormat shortDateFormat = new SimpleDateFormat("MM/dd h:mm a");
	public static final DateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");
	
	public static Date parseDate( String dateString )
	{
		Date result = null;
		try
		{
			// Tries RFC 1123 with seconds, then ISO 8601, then RFC 1123 without seconds.
			result = rfc1123Format.parse( dateString );
		} catch( Exception e ) {
			try
			{
				String fixed;
				// Rewrites the offset for isoFormat: ".000Z" becomes ".000GMT-00:00", and
				// ".000+02:00" becomes ".000GMT+02:00".
				if( dateString.endsWith( "Z" ) ) {
					// Replace the trailing Z with an explicit GMT offset
					fixed = dateString.substring( 0, dateString.length() - 1 ) + "GMT" + "-00:00";
				}
				else {
					// Insert GMT before the trailing +hh:mm offset so the pattern can parse it
					fixed = dateString.substring( 0, dateString.length() - 6 ) + "GMT" + dateString.substring( dateString.length() - 6, dateString.length() );
				}
				result = isoFormat.parse( fixed );
			} catch( Exception isoError ) {
				// Also a null date, or one too short for the offset rewrite.
				try
				{
					result = rfc1123ShortFormat.parse( dateString );
				} catch( Exception shortError ) {
					// When all three fail, it returns null and logs the first exception.
					ErrorReporter.logError( dateString, e );
				}
			}
		}
		return result;
	}
}
