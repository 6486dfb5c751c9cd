package torsalor.core.application;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import torsalor.core.browser.Browser;

/**
 * The launcher: applies the window settings of Resource, shows the browser (under the cover while
 * the first page loads) and loads the URL it was started with, or the home page.
 */
public class TorsalorActivity extends Activity {
	
	private Browser mBrowser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Resource resources = ((TorsalorApplication) getApplication()).resources;
		// Window features must be requested before setContentView below; requesting one after the
		// content is set throws.
		if (resources.fullScreen || !resources.titleBar) requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (resources.fullScreen || !resources.statusBar) getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Matched without case; any other value, including an empty one, leaves the orientation
		// unspecified.
		if (resources.screenOrientation.equalsIgnoreCase("portrait")) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if (resources.screenOrientation.equalsIgnoreCase("landscape")) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		
		final FrameLayout frame = new FrameLayout(this);
		mBrowser = new Browser(this);
		frame.addView(mBrowser);
		if (resources.progressCover && resources.cover != null) {
			final ImageView cover = new ImageView(this);
			cover.setScaleType(ImageView.ScaleType.FIT_XY);
			cover.setImageDrawable(resources.cover);
			// Added after the browser so it is drawn on top of it; the browser hides it when its
			// first page finishes.
			frame.addView(cover);
			mBrowser.cover = cover;
		}
		setContentView(frame);
		load(getIntent());
	}
	
	// Utilities.startMe reuses this activity (singleTop, CLEAR_TOP) for the URLs that stay in the app.
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent() returning the newest URL instead of the one the activity was first
		// started with.
		setIntent(intent);
		load(intent);
	}
	
	private void load(Intent intent) {
		final String url = intent.getDataString();
		// An intent without a data URL opens the home page.
		mBrowser.loadUrl(url != null ? url : ((TorsalorApplication) getApplication()).resources.home);
	}
}
