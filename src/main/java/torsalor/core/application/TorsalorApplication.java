package torsalor.core.application;

import android.app.Application;
import android.content.Context;
import android.webkit.WebSettings;

/**
 * The app's Application: reads the per-app settings once, for every browser of the app.
 */
public class TorsalorApplication extends Application {
	
	public Resource resources;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Built here, before any activity's onCreate, so browsers and activities can read
		// resources without a null check.
		resources = new Resource(this);
	}
	
	/**
	 * The user agent that the app's web views send.
	 */
	public static String getUserAgent(Context context) {
		// The platform's default user agent; the web views here never set their own.
		return WebSettings.getDefaultUserAgent(context);
	}
}
