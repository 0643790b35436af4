package net.sf.synoria.util;

import java.util.Arrays;
import java.util.List;

public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * Trims a given string and returns remaining chars.
	 * 
	 * @param source
	 *            text to "trim"
	 * @param trimL
	 *            chars to remove from left
	 * @param trimR
	 *            chars to remove from right
	 * @return "trimmed" at left and right of {@code source}
	 */
	public static String trimWith(String source, String trimL, String trimR) {
		// Null source or trim strings throw NullPointerException. An empty trim string always
		// matches, but removes nothing.
		boolean checkL = source.startsWith(trimL);
		boolean checkR = source.endsWith(trimR);
		// If both ends overlap, for example a lone "\"" trimmed with "\"" on both sides, the start
		// index exceeds the end index and substring throws.
		if (checkL || checkR)
			return source.substring(
					checkL ? trimL.length() : 0, // start index,
					checkR ? (source.length() - trimR.length()) : // end index,
							source.length());

		return source;
	}

	/**
	 * Builds a {@link String} using {@link List} collection's elements.
	 * 
	 * @param tokens
	 *            a {@link List} of {@link String} to concatenate.
	 * @return a {@link String} representation for all elements in order of
	 *         appearance.
	 */
	public static String appendTokens(List<String> tokens) {
		StringBuilder result = new StringBuilder();
		for (String token : tokens) {
			result.append(token);
		}
		return result.toString();
	}

	/**
	 * Appends all elements (ordered by the way they appear) in the list to a
	 * final {@link String} returned with a {@code delimiter} after every
	 * appended.
	 * <p>
	 * If input list is {"<i>pippo</i>", "<i>pluto</i>"} and delimiter is
	 * "_", final string will be: "pippo_pluto_".
	 * </p>
	 * 
	 * @param tokens
	 *            elements to insert into final string
	 * @param delimiter
	 *            delimiter character
	 * @return a String like {@code <element1>_<element2>_}
	 */
	public static String appendTokensDelimiter(List<String> tokens,
			String delimiter) {
		StringBuilder result = new StringBuilder();
		for (String token : tokens) {
			result.append(token);
			result.append(delimiter);
		}
		return result.toString();
	}

	/**
	 * Append tokens to a string remembering to jump to new line after every
	 * completed token.
	 * 
	 * @param tokens
	 *            list of tokens to be appended to result
	 * @param terminator
	 *            substring marker for token termination
	 * @return final string with all appended tokens
	 */
	public static String appendTokensTerminate(List<String> tokens,
			String terminator) {
		// Tokens ending with the terminator are joined to the next one without a line break. Lines
		// without it get "\r\n".
		StringBuilder result = new StringBuilder();
		for (String token : tokens) {
			boolean end = token.endsWith(terminator);
			if (end) {
				// This always strips "=", whatever the terminator is, so it only works as intended
				// when the terminator is "=".
				token = trimWith(token, "", "=");
			}

			result.append(token);
			if (!end) {
				result.append("\r\n");
			}
		}
		return result.toString();
	}

	/**
	 * Creates a new collection splitting {@code string} using {@code regex} as
	 * regular expression for splitting.
	 * 
	 * @param string
	 *            text to split.
	 * @param regex
	 *            a regular expression.
	 * @return a list of {@link String}: each of them is a token breaking the
	 *         assigned {@code string}.
	 */
	public static List<String> dropToTokens(String string, String regex) {
		// Returns a fixed-size list backed by the split array, so adding or removing elements
		// throws. Trailing empty tokens are dropped by split.
		return Arrays.asList(string.split(regex));
	}

	/**
	 * Trims a {@link String} removing punctuation char {@code "} from both
	 * sides.
	 * <p>
	 * <b>NB</b>: given {@code source} is trimmed removing whitespace too.
	 * </p>
	 * 
	 * @param source
	 *            string to work with.
	 * @return {@code source} without "" at start and end.
	 */
	public static String trimWithDoubleQuote(String source) {
		// The whitespace trim happens first, so quotes preceded or followed by spaces are still
		// removed.
		return trimWith(source.trim(), "\"", "\"");
	}

	public static int indexOfIgnoreCase(String source, String pattern) {
		// Returns -1 when the pattern is absent, and 0 for an empty pattern.
		return source.toLowerCase().indexOf(pattern.toLowerCase());
	}

	/**
	 * Returns {@code value} if not {@code null} or empty string if it is null
	 * 
	 * @param value
	 *            check object for null value
	 * @return source if not null or empty string
	 */
	public static String wrapIfNull(String value) {
		return value == null ? "" : value;
	}

	/**
	 * Returns {@code value} enclosed between {@code prefix} and
	 * {@code suffix}, or empty string if {@code value} is null.
	 * 
	 * @param value
	 *            the value to wrap
	 * @param prefix
	 *            text put before the value
	 * @param suffix
	 *            text put after the value
	 * @return the wrapped value or empty string
	 */
	public static String wrapIfNullAndEncapsulate(final String value,
			final String prefix, final String suffix) {
		return value == null ? "" : prefix + value + suffix;
	}

	/**
	 * Checks whether a string starts with the expected string. Case
	 * insensitive check
	 * 
	 * @param src
	 *            the check value
	 * @param expected
	 *            the expected prefix
	 * @return <code>true</code> if {@code src} starts with the expected,
	 *         <code>false</code> otherwise
	 */
	public static boolean startsWithIgnoreCase(final String src,
			final String expected) {
		// Lower-cases both strings with the default locale, which can change results for some
		// letters in some locales.
		return src.toLowerCase().startsWith(expected.toLowerCase());
	}

	/**
	 * Returns <code>true</code> if current {@link String} contains non-ascii
	 * characters, that is characters above 0x7F (127).
	 * 
	 * @param value
	 *            the value to check
	 * @return <code>true</code> if parameter contains non-ascii characters
	 */
	public static boolean containsNonAsciiChars(final String value) {
		// Null and empty strings count as pure ASCII.
		if (value == null || value.equals("")) {
			return false;
		}

		char[] chars = value.toCharArray();
		for (char c : chars) {
			if (!isAscii(c)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks whether a character is an ascii character, that is not above
	 * 0x7F (127).
	 * 
	 * @param toCheck
	 *            the value to check
	 * @return <code>true</code> if parameter is an ascii character
	 */
	public static boolean isAscii(char toCheck) {
		return (toCheck <= 0x7F);
	}

	/**
	 * Whitespace-only strings are not treated as empty.
	 */
	public static boolean isNullOrEmpty(String value) {
		return value == null || value.equals("");
	}
}
