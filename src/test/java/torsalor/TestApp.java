package torsalor;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import torsalor.core.application.TorsalorActivity;
import torsalor.core.application.TorsalorApplication;
import torsalor.core.browser.Browser;
import torsalor.natives.TorsalorJavaView;

/**
 * What the tests share: the launched app, its browser, and settings an app could ship.
 */
public final class TestApp {
	
	public static TorsalorApplication app() { return (TorsalorApplication) RuntimeEnvironment.getApplication(); }
	
	// Launches the activity as the launcher, or Utilities.startMe with a URL, does.
	public static TorsalorActivity start(String url) {
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		// Null gives an intent with no data, like the launcher's.
		if (url != null) intent.setData(Uri.parse(url));
		return Robolectric.buildActivity(TorsalorActivity.class, intent).setup().get();
	}
	
	public static Browser browser(TorsalorActivity activity) {
		// Depth first, so the first browser in child order wins; null if there is none.
		return find((ViewGroup) activity.findViewById(android.R.id.content));
	}
	
	private static Browser find(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof Browser) return (Browser) group.getChildAt(i);
			if (group.getChildAt(i) instanceof ViewGroup) {
				final Browser browser = find((ViewGroup) group.getChildAt(i));
				if (browser != null) return browser;
			}
		}
		return null;
	}
	
	/**
	 * A browser beside the activity's that keeps every call sent to its page and every key handed to it.
	 */
	public static class PageBrowser extends Browser {
		public final List<String> calls = new ArrayList<String>();
		public final List<Integer> keys = new ArrayList<Integer>();
		
		public PageBrowser(TorsalorActivity activity) {
			super(activity);
			((ViewGroup) TestApp.browser(activity).getParent()).addView(this);
			loadUrl("file:///android_asset/index.html");
		}
		
		@Override
		public void loadUrl(String url) {
			// Every URL is kept, javascript: calls included.
			calls.add(url);
			super.loadUrl(url);
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			keys.add(keyCode);
			return super.onKeyDown(keyCode, event);
		}
		
		// Whether the page was called with this, as "name('arg',...)".
		public boolean called(String call) {
			for (String url : calls) {
				// A substring match: "f('a'" is also found in "f('a','b')".
				if (url.startsWith("javascript:") && url.contains(call)) return true;
			}
			return false;
		}
	}
	
	public static TorsalorJavaView javaView(Browser browser) {
		// Found only under the default prefix torsalor.
		return (TorsalorJavaView) Shadows.shadowOf(browser).getJavascriptInterface("torsalorJavaView");
	}
	
	// What the page was last sent.
	public static String lastCall(Browser browser) { return Shadows.shadowOf(browser).getLastLoadedUrl(); }
	
	/**
	 * The app's context with string resources (and "allow_domains", comma-separated, as a string
	 * array) as an app could ship them: pairs of name and value.
	 */
	public static Context withSettings(Context base, final String... pairs) {
		final HashMap<String, String> settings = new HashMap<String, String>();
		// An odd count throws at the last name; a repeated name keeps its last value.
		for (int i = 0; i < pairs.length; i += 2) settings.put(pairs[i], pairs[i + 1]);
		final String[] names = settings.keySet().toArray(new String[0]);
		final Resources r = base.getResources();
		@SuppressWarnings("deprecation")
		final Resources resources = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
			@Override
			public int getIdentifier(String name, String type, String defPackage) {
				for (int i = 0; i < names.length; i++) {
					// Each given name gets its own id from this base up; other names fall through
					// to the shipped resources.
					if (names[i].equals(name)) return 0x7f7f0000 + i;
				}
				return r.getIdentifier(name, type, defPackage);
			}
			
			@Override
			public String getString(int id) {
				// Every id at or above the base is read as a setting.
				return (id >= 0x7f7f0000) ? settings.get(names[id - 0x7f7f0000]) : r.getString(id);
			}
			
			@Override
			public String[] getStringArray(int id) {
				// Split on commas only: "a.com,b.org" gives a.com and b.org, and any spaces stay.
				return (id >= 0x7f7f0000) ? getString(id).split(",") : r.getStringArray(id);
			}
		};
		// Only the resources differ; everything else comes from base.
		return new ContextWrapper(base) {
			@Override
			public Resources getResources() { return resources; }
		};
	}
}
