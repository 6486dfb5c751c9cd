package torsalor;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import torsalor.core.application.TorsalorActivity;
import torsalor.core.browser.Browser;
import torsalor.core.browser.clazz.JavascriptInterface;

/**
 * Starts the app on Robolectric, the stand-in device, as a launcher would (with -Durl=... as the
 * intent's URL), and prints what it shows. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		// With no url property, or an empty one, the intent has no data and the home page loads.
		final String url = System.getProperty("url", "");
		if (!url.equals("")) intent.setData(Uri.parse(url));
		final TorsalorActivity activity = Robolectric.buildActivity(TorsalorActivity.class, intent).setup().get();
		// The walk starts at the activity's content view.
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
	}
	
	private static void print(View view, String indent) {
		// Hidden covers both invisible and gone.
		System.out.println(indent + view.getClass().getName() + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		if (view instanceof Browser) {
			final Browser browser = (Browser) view;
			System.out.println(indent + "  loaded: " + Shadows.shadowOf(browser).getLastLoadedUrl());
			for (JavascriptInterface i : browser.interfaces) {
				// An interface is listed only if the browser has that very object bound under its
				// name.
				if (Shadows.shadowOf(browser).getJavascriptInterface(i.getInterfaceName()) == i) System.out.println(indent + "  interface: " + i.getInterfaceName());
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}
