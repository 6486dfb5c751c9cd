package torsalor.core.transportation;

/**
 * Names the pages that the app keeps.
 */
public class PageSaver {
	
	// The URL without its "#fragment" and "?query".
	public static String getCleanedUrl(String url) {
		// The fragment is cut first, so "p.html#a?b" and "p.html?a=1#top" both give "p.html".
		if (url.contains("#")) url = url.substring(0, url.indexOf("#"));
		if (url.contains("?")) url = url.substring(0, url.indexOf("?"));
		return url;
	}
}
