package net.sf.synoria.app;

/**
 * A dotted version number such as 1.2.0; missing parts count as 0.
 */
public class Version implements Comparable<Version> {

	private final int[] parts;

	public Version(String version) {
		// split drops trailing empty tokens, so "1.2." parses as 1.2, but an empty inner token, as
		// in "1..2", makes parseInt throw NumberFormatException.
		String[] tokens = version.trim().split("\\.");
		parts = new int[tokens.length];
		for (int i = 0; i < tokens.length; i++) {
			// A token starting with a non-digit, such as "rc", becomes 0.
			parts[i] = Integer.parseInt(tokens[i].replaceAll("\\D.*$", "0"));
		}
	}

	/**
	 * @return -1, 0 or 1 as this version is older than, equal to or newer than the other
	 */
	@Override
	public int compareTo(Version other) {
		// Runs to the longer length and reads absent parts as 0, so 1.2 equals 1.2.0.
		for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
			int a = i < parts.length ? parts[i] : 0;
			int b = i < other.parts.length ? other.parts[i] : 0;
			if (a != b) {
				return a < b ? -1 : 1;
			}
		}
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Version && compareTo((Version) obj) == 0;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		int last = parts.length;
		// Trailing zeros are skipped so that equal versions hash alike: 1.2 and 1.2.0 both give
		// 1*31+2 = 33.
		while (last > 0 && parts[last - 1] == 0) {
			last--;
		}
		for (int i = 0; i < last; i++) {
			hash = hash * 31 + parts[i];
		}
		return hash;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			builder.append(i > 0 ? "." : "").append(parts[i]);
		}
		return builder.toString();
	}
}
