package torsalor.core.browser.clazz;

import android.os.Handler;
import android.os.Looper;

import torsalor.core.browser.Browser;

/**
 * Sends native events to the page: each is a call of the page's function of that name, when it has one.
 */
public class EventList {
	
	private final Browser mBrowser;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	
	public EventList(Browser browser) { mBrowser = browser; }
	
	public void run(String name, String[] args) {
		final StringBuilder call = new StringBuilder();
		for (String arg : args) {
			if (call.length() > 0) call.append(",");
			// Backslashes are doubled first so the later escapes aren't escaped again; each
			// argument becomes a quoted JavaScript string.
			call.append("'").append(arg.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")).append("'");
		}
		final String url = "javascript:if(typeof " + name + "=='function'){" + name + "(" + call + ");}";
		// loadUrl must run on the main thread; calls from other threads are posted to it.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			mBrowser.loadUrl(url);
		} else {
			mHandler.post(new Runnable() {
				public void run() { mBrowser.loadUrl(url); }
			});
		}
	}
}
