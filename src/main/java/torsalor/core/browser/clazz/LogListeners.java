package torsalor.core.browser.clazz;

import android.content.Context;

import torsalor.core.browser.Browser;

/**
 * The listeners that the helpers report their errors to.
 */
public class LogListeners {
	
	public interface LogListener {
		/**
		 * Gets the context and browser where the error arose, its level and its text.
		 */
		public void run(Context context, Browser browser, int level, String message);
	}
}
