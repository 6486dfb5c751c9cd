/*
 * Keeps the listed characters as they are, writes others below 256 as %XX, and writes the rest as
 * %uXXXX.
 */
package torsalor.core.utilities;

/**
 * JavaScript's escape(), for text that the page reads back with unescape().
 */
public class Escape {
	
	private static final String UNESCAPED = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789@*_+-./";
	
	public static String escape(String src) {
		final StringBuilder rtn = new StringBuilder();
		for (int i = 0; i < src.length(); i++) {
			final char c = src.charAt(i);
			// Examples: a space gives "%20", "é" (U+00E9) gives "%E9", and U+4E2D gives "%u4E2D".
			if (UNESCAPED.indexOf(c) >= 0) rtn.append(c);
			else if (c < 256) rtn.append(String.format("%%%02X", (int) c));
			else rtn.append(String.format("%%u%04X", (int) c));
		}
		return rtn.toString();
	}
}
