package torsalor.core.browser;

import android.content.Context;

import torsalor.core.style.StyleSheet;
import torsalor.natives.ViewStyle;

/**
 * A child browser shown as a native view of its parent's page; its style's path is the page it shows.
 */
public class BrowserDiv extends Browser {
	
	private final Browser mParent;
	private final StyleSheet mStyle;
	private String mPath = "";
	
	public BrowserDiv(Context context, Browser parent, String url) {
		super(context, parent);
		mParent = parent;
		mStyle = new StyleSheet(context);
		if (url != null) loadUrl(url);
	}
	
	public void setStyle(String style) {
		mStyle.parseStyle(style);
		ViewStyle.setViewStyle(mParent, this, mStyle);
		final String path = mStyle.path.trim();
		// A blank path, or the one already shown, leaves the page alone, so restyling doesn't
		// reload it.
		if (!path.equals("") && !path.equals(mPath)) {
			mPath = path;
			// Relative paths resolve against the parent's page, not this browser's.
			loadUrl(mParent.urlListeners.getAbsoluteUrl(path));
		}
	}
}
