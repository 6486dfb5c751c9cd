/*
 * Encodes bytes as a single line of Base64 text, since NO_WRAP adds no line breaks.
 */
package torsalor.core.utilities;

/**
 * Base64 text of bytes.
 */
public class Base64 {
	
	public static String encodeBytes(byte[] bytes) {
		return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
	}
}
