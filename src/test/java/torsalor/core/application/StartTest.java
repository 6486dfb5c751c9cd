/*
 * Launches TorsalorActivity under Robolectric and checks what starting produces. It covers the
 * home page loaded with two interfaces, and window and browser options driven by Resource. It also
 * covers the cover and progress dialog around a page load, URLs taken from start intents, and tel
 * links handed to the dialer.
 */
package torsalor.core.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import torsalor.TestApp;
import torsalor.core.browser.Browser;
import torsalor.core.style.TorsalorDrawable;
import torsalor.core.utilities.Utilities;
import torsalor.natives.TorsalorJavaView;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	
	@Test
	public void startShowsTheHomePageWithItsInterfacesUnderTheCover() {
		final TorsalorActivity activity = TestApp.start(null);
		final Browser browser = TestApp.browser(activity);
		assertEquals("file:///android_asset/index.html", TestApp.lastCall(browser));
		assertTrue(shadowOf(browser).getJavascriptInterface("torsalorDrawable") instanceof TorsalorDrawable);
		assertTrue(shadowOf(browser).getJavascriptInterface("torsalorJavaView") instanceof TorsalorJavaView);
		assertTrue(browser.getSettings().getJavaScriptEnabled());
		assertEquals(Color.WHITE, shadowOf(browser).getBackgroundColor());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// With progressCover on, the cover is the browser's sibling at index 1. The settings test
		// turns it off and finds the browser alone.
		final View cover = ((ViewGroup) browser.getParent()).getChildAt(1);
		assertEquals(View.VISIBLE, cover.getVisibility());
		final WebViewClient client = shadowOf(browser).getWebViewClient();
		// The client's callbacks are called directly. Starting a page shows the progress dialog,
		// and finishing dismisses it and hides the cover.
		client.onPageStarted(browser, "file:///android_asset/index.html", null);
		final Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		client.onPageFinished(browser, "file:///android_asset/index.html");
		assertFalse(progress.isShowing());
		assertEquals(View.GONE, cover.getVisibility());
	}
	
	@Test
	public void theWindowFollowsTheAppsSettings() {
		// Replacing app().resources before the start makes the activity read these settings.
		// "navy" must parse to 0x000080 for the background check.
		TestApp.app().resources = new Resource(TestApp.withSettings(TestApp.app(), "fullScreen", "true", "screenOrientation", "landscape",
				"progressCover", "false", "browserProgressDialog", "false", "browserBackgroundColor", "navy"));
		final TorsalorActivity activity = TestApp.start(null);
		final Browser browser = TestApp.browser(activity);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertEquals(1, ((ViewGroup) browser.getParent()).getChildCount());
		assertEquals(Color.rgb(0, 0, 0x80), shadowOf(browser).getBackgroundColor());
		shadowOf(browser).getWebViewClient().onPageStarted(browser, "file:///android_asset/index.html", null);
		// getLatestDialog stays null because no dialog is shown in this test when
		// browserProgressDialog is false.
		assertEquals(null, ShadowDialog.getLatestDialog());
	}
	
	@Test
	public void startMeLaunchesTheActivityOnItsUrl() {
		// The intent targets TorsalorActivity with the URL as its data, and the activity loads
		// that URL in place of the home page.
		final Intent intent = Utilities.getStartMeIntent(TestApp.app(), "file:///sdcard/book/a.html");
		assertEquals(TorsalorActivity.class.getName(), intent.getComponent().getClassName());
		final ActivityController<TorsalorActivity> controller = Robolectric.buildActivity(TorsalorActivity.class, intent).setup();
		final Browser browser = TestApp.browser(controller.get());
		assertEquals("file:///sdcard/book/a.html", TestApp.lastCall(browser));
		// The running activity takes the next one in.
		controller.newIntent(Utilities.getStartMeIntent(TestApp.app(), "torsalor:next"));
		// The browser fetched before the second intent loads its URL, so the same browser served
		// both.
		assertEquals("torsalor:next", TestApp.lastCall(browser));
	}
	
	@Test
	public void aFollowedTelLinkIsDialledNotLoaded() {
		final Browser browser = TestApp.browser(TestApp.start(null));
		// Returning true keeps the WebView from loading tel:123. The activity starts ACTION_DIAL
		// with the same URI, and the last loaded URL stays the home page.
		assertTrue(shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, "tel:123"));
		final Intent dial = shadowOf(TestApp.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:123", dial.getDataString());
		assertEquals("file:///android_asset/index.html", TestApp.lastCall(browser));
	}
}
