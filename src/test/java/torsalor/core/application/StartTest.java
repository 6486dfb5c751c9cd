package torsalor.core.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void loadsHome() {
		TorsalorActivity activity = Robolectric.setupActivity(TorsalorActivity.class);
		FrameLayout frame = (FrameLayout) activity.findViewById(android.R.id.content);
		WebView browser = (WebView) ((FrameLayout) frame.getChildAt(0)).getChildAt(0);
		ShadowWebView shadow = Shadows.shadowOf(browser);
		assertEquals("file:///android_asset/index.html", shadow.getLastLoadedUrl());
		assertNotNull(shadow.getJavascriptInterface("torsalorDrawable"));
		assertNotNull(shadow.getJavascriptInterface("torsalorJavaView"));
	}
}
