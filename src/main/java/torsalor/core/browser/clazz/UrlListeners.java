package torsalor.core.browser.clazz;

import android.net.Uri;

import java.net.URI;

import torsalor.core.browser.Browser;

/**
 * Reads the addresses that a browser's page names.
 */
public class UrlListeners {
	
	private final Browser mBrowser;
	
	public UrlListeners(Browser browser) { mBrowser = browser; }
	
	// An address with a scheme stays as it is; a relative one is resolved against the page's URL.
	public String getAbsoluteUrl(String url) {
		final String page = mBrowser.getUrl();
		// With no page loaded yet, the address can't be resolved and comes back unchanged.
		if (url == null || page == null || Uri.parse(url).getScheme() != null) return url;
		try {
			final URI absolute = new URI(page).resolve(url);
			// java.net.URI drops the empty authority of "file:///...": put it back.
			if (absolute.getRawAuthority() == null && page.startsWith(absolute.getScheme() + ":///")) {
				return absolute.getScheme() + "://" + absolute.toString().substring(absolute.getScheme().length() + 1);
			}
			return absolute.toString();
		} catch (Exception e) {
			// An address that java.net.URI can't parse comes back unchanged.
			return url;
		}
	}
}
