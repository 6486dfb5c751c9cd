/*
 * Shows the app's pages in a WebView with JavaScript on and registers a list of Java objects, each
 * under the name it gives. A top browser builds its own two interfaces, while a child browser asks
 * each of its parent's interfaces for the one it should use. Followed links go to Utilities.open,
 * downloads to Utilities.downloadByDefault, and page loads drive the progress dialog and the
 * cover.
 */
package torsalor.core.browser;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;

import torsalor.core.application.TorsalorApplication;
import torsalor.core.browser.clazz.EventList;
import torsalor.core.browser.clazz.JavascriptInterface;
import torsalor.core.browser.clazz.UrlListeners;
import torsalor.core.style.TorsalorDrawable;
import torsalor.core.utilities.Utilities;
import torsalor.natives.TorsalorJavaView;

/**
 * The web view that shows the app's pages and lends them the Java interfaces.
 */
public class Browser extends WebView {
	
	public final TorsalorApplication application;
	public final UrlListeners urlListeners = new UrlListeners(this);
	public final EventList eventList = new EventList(this);
	public final ArrayList<JavascriptInterface> interfaces = new ArrayList<JavascriptInterface>();
	// Hidden once the first page has loaded.
	public View cover;
	private ProgressDialog mProgressDialog;
	
	public Browser(Context context) {
		this(context, null);
	}
	
	// A child browser takes its parent's interfaces; a top browser makes its own.
	public Browser(Context context, Browser parent) {
		super(context);
		// The application context must be a TorsalorApplication, whose resources give the
		// background colour and the dialog setting used below.
		application = (TorsalorApplication) context.getApplicationContext();
		getSettings().setJavaScriptEnabled(true);
		if (parent == null) {
			interfaces.add(new TorsalorDrawable(this));
			interfaces.add(new TorsalorJavaView(this));
		} else {
			for (JavascriptInterface i : parent.interfaces) interfaces.add(i.getInheritInterface(this));
		}
		for (JavascriptInterface i : interfaces) addJavascriptInterface(i, i.getInterfaceName());
		setBackgroundColor(TorsalorDrawable.getIntColor(application.resources.browserBackgroundColor));
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Utilities.open(getContext(), url);
				// Returning true means the web view never loads a followed link itself;
				// Utilities.open decides where it goes.
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The null check keeps a single dialog when several page starts come before a
				// finish.
				if (application.resources.browserProgressDialog && mProgressDialog == null) mProgressDialog = ProgressDialog.show(getContext(), null, null, true);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				if (mProgressDialog != null) mProgressDialog.dismiss();
				// Cleared so that the next page start can show a new dialog.
				mProgressDialog = null;
				if (cover != null) cover.setVisibility(View.GONE);
				// Dropping the reference means the cover is hidden only once, after the first page
				// finishes.
				cover = null;
			}
		});
		setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Utilities.downloadByDefault(Browser.this, url);
			}
		});
	}
	
	public void exception(String title, String message) {
		Log.e("Torsalor", title + ": " + message);
	}
	
	public void exception(String title, Exception e) {
		Log.e("Torsalor", title, e);
	}
}
