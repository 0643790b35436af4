/*
 * Formats log records with a custom one-line layout for INFO records and defers every other level
 * to the standard SimpleFormatter output. An INFO record becomes "[INFO] : " plus a timestamp, " :
 * " and the raw message. If the record carries a throwable that is an ApplicationException, a
 * second header line is added with the localized text for its exception code from
 * ApplicationContext's exception-codes bundle. Any other throwable is printed to standard error,
 * not into the returned text.
 */
package net.sf.synoria.app.logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.exception.ApplicationException;
import net.sf.synoria.app.exception.ExceptionCode;

public class SimpleInfoFormatter extends SimpleFormatter {
	
	/**
	 * The field order is two-digit year, day, then month; "kk" gives the hour in the 1–24 range.
	 * The static instance is shared by all formatters, and format is synchronized only per
	 * instance.
	 */
	private static final DateFormat dateFormatter = new SimpleDateFormat( "yy/dd/MM kk:mm:ss" );
	
	
	@Override
	public synchronized String format( LogRecord record ) {
		// Level.equals compares numeric level values, so any level with INFO's value takes the
		// custom path.
		if ( !record.getLevel().equals( Level.INFO ) ) return super.format( record );

		StringBuilder builder = new StringBuilder();

		appendHeader( builder, record );
		// The timestamp is taken when formatting, not from record.getMillis().
		builder.append( dateFormatter.format( new Date() ) );
		builder.append( " : " );
		// getMessage returns the raw message, so {0}-style parameters are not substituted.
		builder.append( record.getMessage() );
		builder.append( "\n" );
		

		if ( record.getThrown() != null ) appendCause( builder, record );

		return builder.toString();
	}
	
	
	private void appendCause( StringBuilder builder, LogRecord record ) {
		Throwable thrown = record.getThrown();

		if ( thrown instanceof ApplicationException ) {
			ExceptionCode exceptionCode = ((ApplicationException) thrown).getExceptionCode();
			
			appendHeader( builder, record );
			
			// The bundle is looked up by the code's id string, and newlines are flattened so the
			// error stays on one line. The exception message is appended directly after the
			// pattern, with no separator.
			String pattern = ApplicationContext.getInstance().getExceptionCodesBundle().get( exceptionCode.getIdString() );
			
			String errMsg = pattern.replaceAll( "\n", " " ) + thrown.getMessage();
			
			builder.append( errMsg );
		} else thrown.printStackTrace();

		// This runs in both branches, so a non-application throwable still adds an empty line
		// after the message line.
		builder.append( "\n" );
	}
	
	
	/**
	 * Writes "[LEVEL] : " and is shared by the message line and the exception line.
	 */
	private void appendHeader( StringBuilder builder, LogRecord record ) {
		builder.append( "[" );
		builder.append( record.getLevel() );
		builder.append( "]" );
		builder.append( " : " );
	}

}
