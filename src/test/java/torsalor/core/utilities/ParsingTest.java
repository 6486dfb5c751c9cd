/*
 * Tests the parsing helpers of Utilities. Numbers with px or % units fall back on a default, style
 * strings become maps, and attributes, extensions, MIME types and HTML charsets are read from
 * text. It also covers MD5 and HMAC-SHA1 hashes, random text, date formatting and the four file
 * comparators. Each assertion pins one input to its exact output, so the examples double as a
 * specification of the rules.
 */
package torsalor.core.utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParsingTest {
	
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	@Test
	public void numbersTakeTheirUnitsAndFallBackOnTheDefault() {
		// Surrounding spaces are trimmed and the unit is stripped regardless of case, so " 12PX "
		// gives 12.
		assertEquals(12, Utilities.getInt(" 12PX ", 0));
		assertEquals(5, Utilities.getInt("x", 5));
		assertEquals(5, Utilities.getInt(null, 5));
		// A bad element takes the default on its own, so "x" becomes 7 while 10 and 20 still
		// parse.
		assertArrayEquals(new int[] {10, 20, 7}, Utilities.getIntArray("10px, 20px,x", 7));
		assertArrayEquals(new int[] {1, 2}, Utilities.getIntArray("1,2", 2, 0));
		// The count argument must equal the number of elements: two values with count 2 parse, and
		// with count 3 the result is null.
		assertNull(Utilities.getIntArray("1,2", 3, 0));
		// A percentage is divided by 100, so "50%" gives 0.5, while a px value is kept as it
		// stands.
		assertEquals(0.5, Utilities.getDouble("50%", 0), 1e-9);
		assertEquals(12.0, Utilities.getDouble("12px", 0), 1e-9);
		assertEquals(0.25f, Utilities.getFloat("25%", 0), 1e-6);
		assertEquals(1.5f, Utilities.getFloat("bad", 1.5f), 1e-6);
		assertArrayEquals(new float[] {0.5f, 2f}, Utilities.getFloatArray("50%, 2px", 0), 1e-6f);
		assertNull(Utilities.getFloatArray("1", 2, 0));
		assertEquals(12345678901L, Utilities.getLong("12345678901", 0));
		assertTrue(Utilities.getBoolean("TRUE", false));
		assertTrue(Utilities.getBoolean(null, true));
		// The value is scaled by the density factor, 12 × 1.5 = 18; a large negative value and
		// null both give the default 7.
		assertEquals(18, Utilities.px2int("12 px", 0, 1.5f));
		assertEquals(7, Utilities.px2int("-99999", 7, 1f));
		assertEquals(7, Utilities.px2int(null, 7, 1f));
	}
	
	@Test
	public void textIsTakenApart() {
		// Keys are trimmed, lower-cased and have hyphens turned into underscores; parts without a
		// colon or with an empty key are dropped, and a repeated key keeps its last value, leaving
		// two entries.
		final HashMap<String, String> map = Utilities.string2map(" Font-Size : 12px;bad;:x;a:1;a:2");
		assertEquals("12px", map.get("font_size"));
		assertEquals("2", map.get("a"));
		assertEquals(2, map.size());
		// Blank input gives null, not an empty map.
		assertNull(Utilities.string2map(" "));
		
		// An exact-case name match wins over SRC, but SRC is still found when it is the only one.
		// Quoted values keep their spaces, and an unquoted value ends at whitespace or the closing
		// bracket.
		assertEquals("a b", Utilities.getAttribute("<img SRC='x' src=\"a b\">", "src"));
		assertEquals("x", Utilities.getAttribute("<img SRC='x'>", "src"));
		assertEquals("a.png", Utilities.getAttribute("<img src=a.png alt=1>", "src"));
		assertEquals("1", Utilities.getAttribute("<img alt=1>", "alt"));
		// A tag without its closing bracket gives null.
		assertNull(Utilities.getAttribute("<img alt=1", "alt"));
		assertNull(Utilities.getAttribute("<img>", "src"));
		
		// The extension comes from the last path segment, lower-cased, ignoring the dot in a
		// directory name and anything in the query or fragment.
		assertEquals("png", Utilities.getExtension("http://a.com/b.c/file.PNG?x=1.mp3#y.txt"));
		assertEquals("", Utilities.getExtension("http://a.com/b.c/file"));
		assertEquals("audio/mpeg", Utilities.getMime("file:///sdcard/a.mp3"));
		// The extension is matched regardless of case, and a name without an extension gives null.
		assertEquals("audio/mp4", Utilities.getMime("a.3GA"));
		assertNull(Utilities.getMime("a"));
		
		// The charset is upper-cased and may follow a space and a quote; an empty value or no
		// declaration gives UTF-8, while an unclosed tag is still read.
		assertEquals("GBK", Utilities.guessHtmlCharset("<meta charset= 'gbk'>"));
		assertEquals("UTF-8", Utilities.guessHtmlCharset("<p>none</p>"));
		assertEquals("UTF-8", Utilities.guessHtmlCharset("charset=\"\">"));
		assertEquals("GBK", Utilities.guessHtmlCharset("<meta charset=gbk"));
		assertEquals("UTF-8", Utilities.guessHtmlCharset("<meta charset="));
	}
	
	@Test
	public void hashesAndRandomText() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Utilities.md5("abc", true));
		// The short form is the middle 16 hex digits, characters 8 to 23, of the full 32-digit
		// hash above.
		assertEquals("3cd24fb0d6963f7d", Utilities.md5("abc", false));
		// Null input hashes to the empty string.
		assertEquals("", Utilities.md5(null, true));
		// A 20-byte SHA-1 MAC in Base64 takes 28 characters, ending in one padding sign.
		assertEquals("3nybhbi3iqa8ino29wqQcBydtNk=", Utilities.getHmacSHA1Signature("The quick brown fox jumps over the lazy dog", "key"));
		assertTrue(Utilities.getRandom(12).matches("[a-z]{12}"));
	}
	
	@Test
	public void datesAndFileOrders() throws Exception {
		// Epoch 0 is formatted in the local time zone, so the year may be 1969. Month, day, hour
		// and minute may be unpadded, a non-space token sits between date and time, and the
		// seconds print as a bare 0.
		assertTrue(Utilities.timeStamp2dateString(0).matches("19(70|69)-1?\\d-\\d\\d? \\S+ \\d\\d?:\\d\\d?:0"));
		assertTrue(Utilities.getDateAndTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(Utilities.getDate().matches("\\d{4}-\\d\\d-\\d\\d"));
		assertTrue(Utilities.getTime().matches("\\d\\d:\\d\\d:\\d\\d"));
		
		final File small = folder.newFile("small");
		final File big = folder.newFile("big");
		// Only big gets content, 10 bytes, while small is given the later date, so size order and
		// date order are opposite and each comparator gives a different order.
		java.nio.file.Files.write(big.toPath(), new byte[10]);
		small.setLastModified(4000000000000L);
		big.setLastModified(1000L);
		final File[] files = {big, small};
		Arrays.sort(files, new Utilities.CompratorFileBySizeAsc());
		assertArrayEquals(new File[] {small, big}, files);
		Arrays.sort(files, new Utilities.CompratorFileBySizeDesc());
		assertArrayEquals(new File[] {big, small}, files);
		Arrays.sort(files, new Utilities.CompratorFileByLastModifiedDesc());
		assertArrayEquals(new File[] {small, big}, files);
		Arrays.sort(files, new Utilities.CompratorFileByLastModifiedAsc());
		assertArrayEquals(new File[] {big, small}, files);
		// Equal files compare as 0.
		assertFalse(new Utilities.CompratorFileBySizeAsc().compare(small, small) != 0);
	}
}
