package torsalor.core.utilities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AsyncPlayer;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.sql.Date;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

import torsalor.core.application.TorsalorApplication;
import torsalor.core.browser.Browser;
import torsalor.core.browser.clazz.DomainWhiteList;
import torsalor.core.browser.clazz.LogListeners;
import torsalor.core.transportation.PageSaver;
import torsalor.core.widget.Div;

public class Utilities {
	
	/**
	 * Routes a URL by its scheme. Empty or scheme-less input does nothing. The whitelist is built
	 * on every call and consulted only for http and https. Any exception is swallowed, for example
	 * when no activity can handle the intent.
	 */
	public static final void open(Context context, String url) {
		if (url == null || url.compareTo("") == 0) return;
		final Uri uri = Uri.parse(url);
		final String scheme = uri.getScheme();
		if (scheme == null) return;
		final DomainWhiteList domainWhiteList = new DomainWhiteList(context);
		domainWhiteList.inherit();
		try {
			if (scheme.equals("tel")) {
				final Intent i = new Intent();
				i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setAction(Intent.ACTION_DIAL);
				i.setData(uri);
				context.startActivity(i);
			} else if (scheme.equals("wtai")) {// wtai://wp/mc;number
				final Intent i = new Intent();
				i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setAction(Intent.ACTION_DIAL);
				String newUrl = "tel:" + url.substring(url.indexOf(";") + 1).trim().replace(" ", "").replace("-", "").replace("_", "");
				i.setData(Uri.parse(newUrl));
				context.startActivity(i);
			} else if (scheme.equals("mailto")) {
				final Intent i = new Intent();
				i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setAction(Intent.ACTION_SENDTO);
				i.setData(uri);
				context.startActivity(i);
			} else if (scheme.equals("smsto")) {
				final Intent i = new Intent();
				i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setAction(Intent.ACTION_SENDTO);
				i.setData(uri);
				context.startActivity(i);
			} else if (scheme.equals("sms")) {
				final Intent i = new Intent();
				i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setAction(Intent.ACTION_SENDTO);
				// Swaps the scheme but keeps everything from the first ':' onward, so "sms:12345"
				// becomes "smsto:12345".
				i.setData(Uri.parse("smsto" + url.substring(url.indexOf(":"))));
				context.startActivity(i);
			} else if (scheme.equals("file")) {
				String lUrl = url.toLowerCase();
				// Directories and common page, image and text extensions reopen inside this app.
				// Other files go to an external viewer with a MIME type from getMime, which may be
				// null for unknown extensions.
				if (new File(uri.getSchemeSpecificPart()).isDirectory()
					|| lUrl.endsWith("html") || lUrl.endsWith("htm") || lUrl.endsWith("xml") || lUrl.endsWith("smil")
					|| lUrl.endsWith("jpg") || lUrl.endsWith("jpeg") || lUrl.endsWith("png") || lUrl.endsWith("gif")
					|| lUrl.endsWith("txt")
				) {
					Utilities.startMe(context, url);
				} else {
					final Intent i = new Intent();
					i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setAction(Intent.ACTION_VIEW);
					i.setDataAndType(uri, Utilities.getMime(url));
					context.startActivity(i);
				}
			} else if (scheme.equals("http") || scheme.equals("https")) {
				// URLs the whitelist accepts stay in this app; all other web URLs go to whatever
				// external app handles ACTION_VIEW.
				if (domainWhiteList != null && domainWhiteList.isValidUrl(url)) {
					Utilities.startMe(context, url);
				} else {
					final Intent i = new Intent();
					i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setAction(Intent.ACTION_VIEW);
					i.setData(uri);
					context.startActivity(i);
				}
			} else {
				// Schemes not matched above, including custom ones, are handed back to this app
				// rather than dropped.
				Utilities.startMe(context, url);
			}
		} catch (Exception e) {}
	}
	
	/**
	 * Resolves the URL against the browser's current page first, so relative links work. Only http
	 * and https are passed to an external viewer, which performs the download. Anything else is
	 * reported through browser.exception instead.
	 */
	public static final void downloadByDefault(Browser browser, String url) {
		final String absoluteUrl = browser.urlListeners.getAbsoluteUrl(url);
		final Uri uri = Uri.parse(absoluteUrl);
		final String scheme = uri.getScheme();
		if (scheme != null && (scheme.equals("http") || scheme.equals("https"))) {
			final Intent i = new Intent();
			i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setAction(Intent.ACTION_VIEW);
			i.setData(uri);
			browser.getContext().startActivity(i);
		} else {
			browser.exception("Download", absoluteUrl + ":Invalid url.");
		}
	}
	
	/////////////////////////////////// Start me
	
	public static final void startMe(Context context, String url) {
		// Does nothing when no intent could be built, so callers need not check for null.
		final Intent intent = Utilities.getStartMeIntent(context, url);
		if (intent != null) context.startActivity(intent);
	}
	
	@SuppressWarnings("deprecation")
	public static final Intent getStartMeIntent(Context context, String url) {
		final Intent intent;
		try {
			final PackageManager pm = context.getPackageManager();
			final String packageName = context.getPackageName();
			final PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES | PackageManager.GET_URI_PERMISSION_PATTERNS | PackageManager.GET_PERMISSIONS | PackageManager.GET_UNINSTALLED_PACKAGES);
			final ComponentName component = new ComponentName(packageName, info.activities[0].name);
			intent = new Intent();
			intent.setComponent(component);
			intent.setData(Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} catch (Exception e) {return null;}
		return intent;
	}
	
	///////////////////////////////// Time Stamp <=> Date String
	
	public final static String timeStamp2dateString(long timeStamp) {
		// The pattern leaves fields unpadded and adds a short weekday name, so single-digit
		// months, days, hours, minutes and seconds show as one digit.
		final Date date = new Date(timeStamp);
		return new SimpleDateFormat("yyyy-M-d E H:m:s").format(date);
	}
	
    /////////////////////////////////////// Load Bitmap
    
    public final static Bitmap getBitmap(String path) {
		final File file = Utilities.prepareReadFile(path);
		if (file == null) return null;
		try {
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		} catch (Exception e) {
			return null;
		}
    }
	
    /**
     * Captures the current rendering of a Div as a bitmap. Problems are reported to the browser
     * when one is given, and null is returned.
     */
    public final static Bitmap getBitmap(Browser browser, Div div) {
    	if (div == null) {
    		if (browser != null) browser.exception("Get Bitmap", "Null div.");
			return null;
    	}
		try {
			div.setDrawingCacheEnabled(true); 
			// Destroying the old cache before reading it forces a fresh capture, so the bitmap
			// reflects the view's current content rather than an earlier snapshot.
			div.destroyDrawingCache();
			Bitmap bitmap = div.getDrawingCache();
			if (bitmap == null && browser != null) browser.exception("Get Bitmap", "Null bitmap.");
			return bitmap;
		} catch (Exception e) {
			if (browser != null) browser.exception("Get Bitmap", e.getLocalizedMessage());
		    return null;
		}
	}
    
    ////////////////////////////////////// Play Sound
    
    public final static void playSound(Context context, String sound) {
		try {
			final Uri uri = Uri.parse(sound);
			if (uri != null) {
				String scheme = uri.getScheme();
				if (scheme != null && (scheme.equals("http")
					|| scheme.equals("https") || scheme.equals("rtsp") || scheme.equals("file"))) {
					// Plays once (no looping) on the music stream. Schemes other than http, https,
					// rtsp and file are silently ignored.
					new AsyncPlayer("").play(context, uri, false, AudioManager.STREAM_MUSIC);
				}
			}
		} catch (Exception e) {}
    }
	
    ////////////////////////////////// Get a attribute value from a html tag
    
    public static String getAttribute(String html, String attributeName) {
    	// Finds the last occurrence of the name in all-lowercase or all-uppercase form followed by
    	// '=', so mixed-case names in the HTML are not found. For `<img src="a.png" width=10>` and
    	// "width", the unquoted value "10>" is cut at '>' to give "10". For "src", the quoted
    	// value gives "a.png".
    	html = html.trim();
    	final int pos1 = html.lastIndexOf(attributeName.toLowerCase() + "=");
    	final int pos2 = html.lastIndexOf(attributeName.toUpperCase() + "=");
    	final int pos = Math.max(pos1, pos2);
   		if (pos < 0) return null;
   		
   		// Attribute value in double quotes or single quotes
   		String value = html.substring(pos + attributeName.length() + 1);
   		// A quoted value runs to the next matching quote and may contain spaces or '>'.
   		if (value.startsWith("'")) {
   			value = value.substring(1);
   			return value.substring(0, value.indexOf("'"));
   		} else if (value.startsWith("\"")) {
   			value = value.substring(1);
   			return value.substring(0, value.indexOf("\""));
   		}
   		
   		// Attribute value in the middle of <>
   		final int blankPos = value.indexOf(" ");
   		final int lastPos = value.indexOf(">");
   		int truePos;
   		// An unquoted value ends at the earlier of a space or '>'. If neither follows, there is no
   		// end marker and null is returned.
   		if (blankPos < 0 && lastPos < 0) {
   			truePos = -1;
   		} else if (blankPos < 0 && lastPos > 0) {
   			truePos = lastPos;
   		} else if (blankPos > 0 && lastPos < 0) {
   			truePos = blankPos;
   		} else {
   			truePos = Math.min(blankPos, lastPos);
   		}
   		return truePos < 0 ? null : value.substring(0, truePos);
   		
    }
    
    ////////////////////////////////////////  Files
    
    public static String getExtension(String url) {
    	// Takes the last path segment of the cleaned URL and lowercases what follows its last dot,
    	// so ".../b.PNG" gives "png". A segment without a dot gives "".
    	if (url == null) return "";
    	url = PageSaver.getCleanedUrl(url);
    	url = url.substring(url.lastIndexOf("/") + 1);
    	if (url.contains(".")) return url.substring(url.lastIndexOf(".") + 1).toLowerCase();
    	return "";
    }
    
    public static String getMime(String url) {
    	String extension = getExtension(url);
    	if (extension.equals("")) return null;
    	// "3ga" is mapped by hand. Every other extension is looked up through the platform MIME
    	// table via a dummy file name, and may come back null.
    	if (extension.equalsIgnoreCase("3ga")) return "audio/mp4";
    	return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl("xxx." + extension));
    }
    
    public static int getInt(String str, int defaultValue) {
    	int value = defaultValue;
    	try {
    		// Lowercases and removes every "px", so "12px" and " 12PX " both give 12. Non-numeric
    		// text such as "12.5" or "auto" keeps the default.
    		value = (str == null) ? defaultValue : Integer.parseInt(str.toLowerCase().trim().replaceAll("px", ""));
    	} catch (Exception e) {}
    	return value;
    }
    
    public static int[] getIntArray(String str, int defaultValue) {
    	if (str == null) return null;
    	// Spaces and "px" are removed before splitting on commas. Each item falls back to the
    	// default on its own, so "1px, 2, x" with default 0 gives [1, 2, 0].
    	String[] tmp = str.toLowerCase().replace(" ", "").replace("px", "").split(",");
    	int[] rtn = new int[tmp.length];
    	for (int i=0; i < tmp.length; i++) {
    		rtn[i] = Utilities.getInt(tmp[i], defaultValue);
    	}
    	return rtn;
    }
    
    public static int[] getIntArray(String str, int number, int defaultValue) {
    	if (str == null) return null;
    	String[] tmp = str.toLowerCase().replace(" ", "").replace("px", "").split(",");
    	// Returns null unless the item count matches exactly; "1,2" with number 3 gives null.
    	if (tmp.length != number) return null;
    	int[] rtn = new int[number];
    	for (int i=0; i < number; i++) {
    		rtn[i] = Utilities.getInt(tmp[i], defaultValue);
    	}
    	return rtn;
    }
    
    public static double getDouble(String str, double defaultValue) {
    	double value = defaultValue;
    	try {
    		if (str != null) {
    			str = str.toLowerCase().trim().replaceAll("px", "");
    			// A trailing '%' is turned into a fraction, so "50%" gives 0.5, while "50" gives
    			// 50.0.
    			if (str.endsWith("%")) {
    				value = Double.parseDouble(str.substring(0, str.length()-1)) / 100;
    			} else {
    				value = Double.parseDouble(str);
    			}
    		}
    	} catch (Exception e) {}
    	return value;
    }
    
    public static float getFloat(String str, float defaultValue) {
    	float value = defaultValue;
    	try {
    		if (str != null) {
    			str = str.toLowerCase().trim().replaceAll("px", "");
    			// Same rules as getDouble in float precision: "25%" gives 0.25.
    			if (str.endsWith("%")) {
    				value = Float.parseFloat(str.substring(0, str.length()-1)) / 100;
    			} else {
    				value = Float.parseFloat(str);
    			}
    		}
    	} catch (Exception e) {}
    	return value;
    }
    
    public static float[] getFloatArray(String str, float defaultValue) {
    	if (str == null) return null;
    	String[] tmp = str.toLowerCase().replace(" ", "").replace("px", "").split(",");
    	float[] rtn = new float[tmp.length];
    	for (int i=0; i < tmp.length; i++) {
    		rtn[i] = Utilities.getFloat(tmp[i], defaultValue);
    	}
    	return rtn;
    }
    
    public static float[] getFloatArray(String str, int number, float defaultValue) {
    	if (str == null) return null;
    	String[] tmp = str.toLowerCase().replace(" ", "").replace("px", "").split(",");
    	if (tmp.length != number) return null;
    	float[] rtn = new float[number];
    	for (int i=0; i < number; i++) {
    		rtn[i] = Utilities.getFloat(tmp[i], defaultValue);
    	}
    	return rtn;
    }
    
    public static long getLong(String str, long defaultValue) {
    	long value = defaultValue;
    	try {
    		value = (str == null) ? defaultValue : Long.parseLong(str.toLowerCase().trim().replaceAll("px", ""));
    	} catch (Exception e) {}
    	return value;
    }
    
    public static boolean getBoolean(String str, boolean defaultValue) {
    	boolean value = defaultValue;
    	try {
    		// Only "true" in any letter case gives true. Any other non-null text gives false, not
    		// the default; the default applies only to null.
    		value = (str == null) ? defaultValue : Boolean.parseBoolean(str);
    	} catch (Exception e) {}
    	return value;
    }
    
	public static String md5file(String filepath) {
		// Hashes the whole file read through getContent. An unreadable file or any failure gives
		// "" rather than null.
		byte[] bytes = getContent(filepath);
		if (bytes == null) return "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(bytes);
			byte[] b = md.digest();
			int i;
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				// Bytes are signed in Java, so -1 becomes 255 before formatting. Values below 16
				// get a leading zero, so 10 prints as "0a" and every byte takes two hex
				// characters.
				if (i < 0) i += 256;
				if (i < 16) buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			return buf.toString();
		} catch (Exception e) {
			return "";
		}
	}
	
	public static String md5(String str, boolean value32) {
		if (str == null) return "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// The string is encoded with the platform default charset before hashing.
			md.update(str.getBytes());
			byte[] b = md.digest();
			int i;
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				if (i < 0) i += 256;
				if (i < 16) buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			// The full digest is 32 hex characters. When value32 is false, characters 8 to 23 are
			// returned, a 16-character form.
			return value32 ? buf.toString() : buf.toString().substring(8, 24);
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * Builds a string of exactly len characters, each drawn from nextInt(9) offset from 'a'. A new
	 * Random seeds itself on each call.
	 */
	public static String getRandom(int len) {  
	    int i;  
	    int count = 0;  
	    char[] str = new char[len];  
	    Random rd = new Random();
	    while(count < len){  
	        i = rd.nextInt(9) + 'a';  
	        if (i >= 'a' &&  i <= 'z') {
	            str[count] = (char) i;
	            count++;
	        }  
	    }  
	    return new String(str);  
	}
	
	/**
	 * Returns the Base64 text of the HMAC-SHA1 of the source under the key, both encoded with the
	 * platform default charset. On failure it returns "[Exception]" plus the message instead of
	 * null, so callers must check for that prefix.
	 */
	public static String getHmacSHA1Signature(String source, String key) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			SecretKeySpec sk = new SecretKeySpec(key.getBytes(), "HmacSHA1");
			mac.init(sk);
			byte[] HMAC = mac.doFinal(source.getBytes());
			return Base64.encodeBytes(HMAC);
		} catch (Exception e) {
			return "[Exception]" + e.getLocalizedMessage();
		} 
	}
	
	public static byte[] getContent(String path) {
		final File file = Utilities.prepareReadFile(path);
		if (file == null) return null;
		try {
			final BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
			// The whole file is read at once into an array sized from available(). Any exception
			// returns null.
			final byte[] bytes = new byte[buf.available()];
			buf.read(bytes);
			buf.close();
			return bytes;
		} catch (Exception e) {
			return null;
		}
	}
	
	public static File prepareReadFile(String path) {
		if (path == null || path.trim().equals("")) return null;
		String state = Environment.getExternalStorageState();
	    if (!Environment.MEDIA_MOUNTED.equals(state)) return null;
		if (!path.toLowerCase().startsWith("file://")) return null;
		File file = new File(Uri.parse(path).getPath());
		if (!file.exists() || !file.isFile() || !file.canRead()) file = null;
		return file;
	}
	
	public static File prepareWriteFile(String path) {
		if (path == null || path.trim().equals("")) return null;
		String state = Environment.getExternalStorageState();
	    if (!Environment.MEDIA_MOUNTED.equals(state)) return null;
		if (!path.toLowerCase().startsWith("file://")) return null;
		File file = new File(Uri.parse(path).getPath());
		// A missing file is acceptable if its parent directory exists and is writable, or can be
		// created. An existing path must be a writable regular file. Creating directories is the
		// only side effect; the file itself is created later by the writer.
		if (!file.exists()) {
			final File parentFile = file.getParentFile();
			if (!parentFile.exists()) {
				file = parentFile.mkdirs() ? file : null;
			} else {
				file = (parentFile.isDirectory() && parentFile.canWrite()) ? file : null;
			}
		} else {
			file = (file.isFile() && file.canWrite()) ? file : null;
		}
		return file;
	}
	
	public static boolean putContent(String path, byte[] bytes) {
		if (bytes == null) return false;
		final File file = prepareWriteFile(path);
		if (file == null) return false;
		// Replaces any existing content. try-with-resources closes the stream on both success and
		// failure.
		try (FileOutputStream fileOutput = new FileOutputStream(file)) {
			fileOutput.write(bytes);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
    public static boolean copy(String path, String newPath) {
		final File file = prepareReadFile(path);
		final File newFile = prepareWriteFile(newPath);
    	if (file == null || newFile == null) return false;
        // Both paths must pass their checks before anything is opened. The loop copies in 1 MiB
        // chunks until read reports no more data.
        try (FileInputStream in = new FileInputStream(file); FileOutputStream out = new FileOutputStream(newFile)) {
            final byte[] buffer = new byte[1024*1024];
            int realLength;  
            while ((realLength = in.read(buffer)) > 0){  
                out.write(buffer, 0, realLength);  
            } 
        } catch(Exception e) {
			return false;
        }  
        return true;   
    }
    
    public static byte[] getAssetContent(Context context, String filename) {
    	if (filename.startsWith("file:///android_asset/")) filename = filename.replace("file:///android_asset/", "");
		AssetManager am = context.getResources().getAssets();
		try {
			InputStream in = am.open(filename);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null) {
				byte buffer[] = new byte[1024];
				// Reads until end of stream (-1). A missing asset or a read error returns null.
				for (int len = in.read(buffer); len >= 0; len = in.read(buffer)) {
					out.write(buffer, 0, len);
				}
				in.close();
				return out.toByteArray();
			}
		} catch (IOException e) {}
		return null;
    }
    
    public static boolean copyAssetToExternalStorage(Context context, String assetFilePath, String sdFilePath) {
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) return false;
    	byte[] bytes = getAssetContent(context, assetFilePath);
    	if (bytes == null) return false;
    	return putContent(sdFilePath, bytes);
    }
    
    //////////////////////////////////// Others
    
    public static HashMap<String, String> string2map(String string) {
    	// Uses CSS-style separators, so "Font-Size: 12px; color:red" gives {font_size=12px,
    	// color=red}.
    	return string2map(string, ";", ":", true);
    }
    
    /**
     * Both separators are treated as regular expressions by split. Blank input returns null rather
     * than an empty map. A part whose separator is missing or at index 0 (an empty key) is
     * skipped, and a later duplicate key overwrites an earlier one.
     */
    public static HashMap<String, String> string2map(String string, String partSplit, String assignSplit, boolean cleanKey) {
    	if (string == null || string.trim().equals("")) return null;
    	HashMap<String, String> rtn = new HashMap<String, String>();
    	String[] parts = string.split(partSplit);
    	for (int i = 0; i < parts.length; i++) {
    		if (parts[i].indexOf(assignSplit) > 0) {
    			String key = parts[i].substring(0, parts[i].indexOf(assignSplit)); 
    			// Cleaning trims and lowercases the key and turns '-' into '_'; the value is
    			// always trimmed.
    			if (cleanKey) key = key.trim().toLowerCase().replaceAll("\\-", "\\_");
    			String value = parts[i].substring(parts[i].indexOf(assignSplit) + 1).trim(); 
    			rtn.put(key, value);
    		}
    	}
    	return rtn;
    }
    
	@SuppressWarnings("deprecation")
	public static void scanMediaStore(Context context) {
		// Asks the media scanner to rescan the whole external storage directory.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
	}
	
	public static void scanMediaStore(Context context, String fileName) {
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(fileName)));
	}
	
	public static byte[] getBytes(Context context, String url, LogListeners.LogListener logListener) {
		// Sends a GET with the app's user agent. Only status 200 returns the body; other codes and
		// exceptions are logged at level 1 and give null.
		final DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			final HttpGet request = new HttpGet(url);
			HttpParams params = httpClient.getParams();
			HttpProtocolParams.setUserAgent(params, TorsalorApplication.getUserAgent(context));
			final HttpResponse response = httpClient.execute(request);
			final int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				// The body is copied into memory before the finally block shuts the connection
				// manager down. The shutdown would otherwise cut off the read.
				return EntityUtils.toByteArray(response.getEntity());
			} else {
				if (logListener != null) logListener.run(context, null, 1, "getBytes: statusCode is " + statusCode);
				return null;
			}
		} catch (Exception e) {
			if (logListener != null) logListener.run(context, null, 1, "getBytes: " + e.getLocalizedMessage());
			return null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	public static String getContent(Context context, String url, LogListeners.LogListener logListener) {
		final byte[] bytes = getBytes(context, url, logListener);
		if (bytes == null) return null;
		// Decodes once with the platform default only to find a charset declaration, then decodes
		// again with it. If that charset is unsupported, the first decoding is kept and the error
		// is logged.
		String content = new String(bytes);
		String charset = guessHtmlCharset(content);
		try {
			content = new String(bytes, charset);
		} catch (Exception e) {
			if (logListener != null) logListener.run(context, null, 1, "getContent: " + e.getLocalizedMessage());
		}
		return content;
	}
	
	public static String getContent(Context context, String url, LogListeners.LogListener logListener, String encoding) {
		byte[] bytes = getBytes(context, url, logListener);
		if (bytes == null) return null;
		try {
			// An unsupported encoding name gives null rather than a default decoding.
			return new String(bytes, encoding);
		} catch (Exception e) {
			return null;
		}
	}
	
	public static String guessHtmlCharset(String src) {
		// Only the text after the first "charset=" matters. Leading spaces and quotes are skipped,
		// so `<meta charset="utf-8">` gives "UTF-8". Without a declaration, or with an empty
		// value, "UTF-8" is returned.
		src = src.toLowerCase();
		if (!src.contains("charset=")) {
			return "UTF-8";
		} else {
			src = src.split("charset=", -1)[1];
			while (src.startsWith(" ") || src.startsWith("'") || src.startsWith("\"")) {
				src = src.substring(1);
			}
			String charset = "";
			// Scans until a space, quote, '>' or the end of the text.
			while (!src.isEmpty() && !(src.startsWith(" ") || src.startsWith("'") || src.startsWith("\"") || src.startsWith(">"))) {
				charset += src.substring(0, 1);
				src = src.substring(1);
			}
			if (charset.equals("")) return "UTF-8";
			return charset.toUpperCase();
		}
	}
	
	public static String getDateAndTime() {
		long timestamp = System.currentTimeMillis();
		// java.sql.Date and Time print in "yyyy-mm-dd" and "hh:mm:ss" form in the default time
		// zone, joined here by a space.
		return new Date(timestamp).toString() + " " + new Time(timestamp).toString();
	}

	public static String getDate() {
		long timestamp = System.currentTimeMillis();
		return new Date(timestamp).toString();
	}

	public static String getTime() {
		long timestamp = System.currentTimeMillis();
		return new Time(timestamp).toString();
	}
	
	public static int px2int(String px, int defaultValue, float density) {
		if (px == null) return defaultValue;
		// Removes "px" and spaces, parses, then scales by density: "10px" at density 1.5 gives 15.
		// The sentinel -99999 marks a failed parse, so that exact input also yields the default.
		px = px.toLowerCase().replace("px", "").replace(" ", "");
		int rtn = Utilities.getInt(px, -99999);
		return (rtn == -99999) ? defaultValue : Math.round(rtn * density);
	}
    
    /**
     * Orders files from oldest to newest modification time by the sign of the difference. A
     * missing file reports 0 and sorts as oldest.
     */
    public static class CompratorFileByLastModifiedAsc implements Comparator<File> {
        @Override
        public int compare(File file1, File file2) {
        	long subtraction = file1.lastModified() - file2.lastModified();
            return (subtraction > 0) ? 1 : ((subtraction == 0) ? 0 : -1);
        }
        
        @Override
        public boolean equals(Object obj) {
            return true;
        }
    }
    
    /**
     * Reverses the ascending order, putting the most recently modified files first.
     */
    public static class CompratorFileByLastModifiedDesc implements Comparator<File> {
        @Override
        public int compare(File file1, File file2) {
        	long subtraction = file1.lastModified() - file2.lastModified();
            return (subtraction > 0) ? -1 : ((subtraction == 0) ? 0 : 1);
        }
        
        @Override
        public boolean equals(Object obj) {
            return true;
        }
    }
    
    /**
     * Orders files from smallest to largest by length. A missing file or a directory may report 0.
     */
    public static class CompratorFileBySizeAsc implements Comparator<File> {
        @Override
        public int compare(File file1, File file2) {
        	long subtraction = file1.length() - file2.length();
            return (subtraction > 0) ? 1 : ((subtraction == 0) ? 0 : -1);
        }
        
        @Override
        public boolean equals(Object obj) {
            return true;
        }
    }
    
    /**
     * Largest files first, the mirror of the ascending size order.
     */
    public static class CompratorFileBySizeDesc implements Comparator<File> {
        @Override
        public int compare(File file1, File file2) {
        	long subtraction = file1.length() - file2.length();
            return (subtraction > 0) ? -1 : ((subtraction == 0) ? 0 : 1);
        }
        
        @Override
        public boolean equals(Object obj) {
            return true;
        }
    }
    
	/**
	 * Callback type that receives a local URL; implementations decide what to do with it.
	 */
	public static abstract class CacheRunnable {
		public abstract void run(String localUrl);
	}
    
}
