/*
 * Checks what Resource reads: the shipped defaults, and overrides supplied through
 * TestApp.withSettings. It covers the prefix, the domain list split on commas, and how boolean
 * flags parse against their defaults.
 */
package torsalor.core.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dorrirel.torsalor.R;
import torsalor.TestApp;

@RunWith(RobolectricTestRunner.class)
public class ResourceTest {
	
	@Test
	public void theShippedResourcesGiveTheDefaults() {
		final Resource r = TestApp.app().resources;
		assertEquals("torsalor", r.prefix);
		assertEquals("file:///android_asset/index.html", r.home);
		assertEquals("", r.author);
		assertEquals("", r.email);
		assertNull(r.domainWhiteList);
		assertNotNull(r.cover);
		assertEquals("auto", r.screenOrientation);
		assertTrue(r.titleBar && r.statusBar && r.progressCover && r.browserProgressDialog);
		assertFalse(r.fullScreen || r.baiduStatistic);
		assertEquals("#FFFFFF", r.browserBackgroundColor);
		assertEquals(R.drawable.icon, Resource.getIconId(TestApp.app()));
	}
	
	@Test
	public void onlyFalseTurnsADefaultOnFlagOffAndOnlyTrueTurnsADefaultOffFlagOn() {
		// Each flag tests one parse rule. FALSE, in any case, turns titleBar off, while "no" and
		// an empty string leave default-on flags on. "yes" leaves fullScreen off, and "True" turns
		// baiduStatistic on.
		final Context c = TestApp.withSettings(TestApp.app(), "app_prefix", "shop", "allow_domains", "a.com,b.org",
				"titleBar", "FALSE", "statusBar", "no", "progressCover", "", "fullScreen", "yes", "baiduStatistic", "True");
		final Resource r = new Resource(c);
		assertEquals("shop", r.prefix);
		assertArrayEquals(new String[] {"a.com", "b.org"}, r.domainWhiteList);
		assertFalse(r.titleBar);
		assertTrue(r.statusBar);
		assertTrue(r.progressCover);
		assertFalse(r.fullScreen);
		assertTrue(r.baiduStatistic);
		
		// isEnabled applies the same rules given a name and its default. For example, "no" gives
		// true with a default of true and false with a default of false.
		assertFalse(Resource.isEnabled(c, "titleBar", true));
		assertTrue(Resource.isEnabled(c, "statusBar", true));
		assertFalse(Resource.isEnabled(c, "statusBar", false));
		assertTrue(Resource.isEnabled(c, "baiduStatistic", false));
		assertTrue(Resource.isEnabled(c, "missing", true));
		assertFalse(Resource.isEnabled(c, "missing", false));
	}
}
