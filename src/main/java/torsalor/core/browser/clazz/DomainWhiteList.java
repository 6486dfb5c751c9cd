package torsalor.core.browser.clazz;

import android.content.Context;
import android.net.Uri;

import torsalor.core.application.TorsalorApplication;

/**
 * The domains whose http and https pages stay in the app.
 */
public class DomainWhiteList {
	
	private final Context mContext;
	private String[] mDomains;
	
	public DomainWhiteList(Context context) { mContext = context; }
	
	// Takes the app's "allow_domains" list; null when the app lists none.
	public void inherit() {
		mDomains = ((TorsalorApplication) mContext.getApplicationContext()).resources.domainWhiteList;
	}
	
	// True when the URL's host is a listed domain or one of its subdomains.
	public boolean isValidUrl(String url) {
		final String host = Uri.parse(url).getHost();
		// With no list, or no host (a relative URL or one such as "mailto:"), nothing is allowed.
		if (mDomains == null || host == null) return false;
		for (String domain : mDomains) {
			final String d = domain.trim().toLowerCase();
			// The leading dot keeps "badexample.com" from matching "example.com", while
			// "a.example.com" does match.
			if (host.equalsIgnoreCase(d) || host.toLowerCase().endsWith("." + d)) return true;
		}
		return false;
	}
}
