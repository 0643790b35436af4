package net.sf.synoria.mail;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Constants of the Internet message format (RFC 822/2822) and MIME used by the parser and the composer.
 */
public final class MimeConstants {

	/**
	 * The date format of the Date: header, e.g. "Tue, 1 Jul 2003 10:52:37 +0200". Used to write dates and tried
	 * first to read them.
	 */
	public static final DateFormat DATE_FORMAT = new SharedDateFormat("EEE, d MMM yyyy HH:mm:ss Z");

	/**
	 * Other date forms met in Date: headers: no day of week, no seconds.
	 */
	public static final DateFormat[] rfc822DateFormats = {
			new SharedDateFormat("d MMM yyyy HH:mm:ss Z"),
			new SharedDateFormat("d MMM yyyy HH:mm Z"),
			new SharedDateFormat("EEE, d MMM yyyy HH:mm Z") };

	/**
	 * Canonical spellings of the known headers; a header read in any letter case is stored under these names.
	 */
	public static final String[] HEADERS = { "Date", "From", "To", "CC", "Subject", "Message-ID", "MIME-Version",
			"Content-Type", "Content-Transfer-Encoding", "Content-Disposition" };

	private MimeConstants() {
	}

	/**
	 * English date format that can be shared by the command threads.
	 */
	private static final class SharedDateFormat extends SimpleDateFormat {

		private static final long serialVersionUID = 1L;

		SharedDateFormat(String pattern) {
			// Locale.US keeps day and month names in English whatever the platform locale is.
			super(pattern, Locale.US);
		}

		/**
		 * SimpleDateFormat keeps state while it works. DateFormat.format(Date) and parse(String)
		 * both end in these two methods, so locking them lets the static instances be shared
		 * between threads.
		 */
		@Override
		public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
			return super.format(date, toAppendTo, pos);
		}

		@Override
		public synchronized Date parse(String text, ParsePosition pos) {
			return super.parse(text, pos);
		}
	}
}
