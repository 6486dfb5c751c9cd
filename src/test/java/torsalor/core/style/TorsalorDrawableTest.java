/*
 * Exercises TorsalorDrawable with native graphics, so bitmaps have real pixels. It covers the page
 * interface that keeps drawables by id in the static mMap, the address forms getDrawable accepts,
 * and the helpers that turn, mirror, fade and orient bitmaps. Each test starts a fresh activity
 * for a browser whose page has the interface, and clear empties the shared map afterwards.
 */
package torsalor.core.style;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.os.Environment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import torsalor.TestApp;
import torsalor.core.browser.Browser;
import torsalor.core.utilities.Utilities;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TorsalorDrawableTest {
	
	private Browser browser;
	private TorsalorDrawable page;
	/**
	 * Fallback passed to getDrawable. assertSame against it shows an address was not understood or
	 * not found.
	 */
	private final Drawable none = new ColorDrawable(Color.BLACK);
	
	@Before
	public void start() {
		// Mounted storage lets the tests write and read files under the external storage
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		browser = TestApp.browser(TestApp.start(null));
		page = (TorsalorDrawable) shadowOf(browser).getJavascriptInterface("torsalorDrawable");
	}
	
	@After
	public void clear() { page.removeAll(); }
	
	private static int color(Drawable d) { return ((ColorDrawable) d).getColor(); }
	
	private Bitmap bitmap(String address) { return ((BitmapDrawable) TorsalorDrawable.getDrawable(browser, address, none)).getBitmap(); }
	
	@Test
	public void thePageKeepsDrawablesById() {
		page.add("a", "red");
		page.add("b", "img/a.png");
		assertTrue(page.exists("a"));
		assertEquals(2, page.size());
		// Either order of the JSON array is accepted.
		assertTrue(page.getIds().equals("[\"a\",\"b\"]") || page.getIds().equals("[\"b\",\"a\"]"));
		page.remove("a");
		assertFalse(page.exists("a"));
		final Bitmap b = ((BitmapDrawable) TorsalorDrawable.mMap.get("b")).getBitmap();
		page.removeAll();
		assertEquals(0, page.size());
		// removeAll recycles the bitmap of a dropped bitmap drawable, so a kept reference to it is
		// unusable afterwards.
		assertTrue(b.isRecycled());
	}
	
	@Test
	public void thePageChangesItsDrawables() {
		page.add("a", "img/a.png");
		assertTrue(page.setBounds("a", 1, 2, 11, 22));
		// Centre and size are derived from the bounds. Left 1 and right 11 give width 10 and
		// centerX 6, and top 2 and bottom 22 give height 20 and centerY 12.
		assertEquals("{\"top\":2,\"bottom\":22,\"left\":1,\"right\":11,\"centerX\":6,\"centerY\":12,\"width\":10,\"height\":20}", page.getBounds("a"));
		assertEquals("{\"width\":6,\"height\":4}", page.getIntrinsicSize("a"));
		assertTrue(page.setAlpha("a", 40));
		assertEquals(40, TorsalorDrawable.mMap.get("a").getAlpha());
		assertTrue(page.setColorFilter("a", "#ff0000", "SRC_IN"));
		assertNotNull(TorsalorDrawable.mMap.get("a").getColorFilter());
		assertTrue(page.clearColorFilter("a"));
		assertNull(TorsalorDrawable.mMap.get("a").getColorFilter());
		assertTrue(page.clone("a", "c"));
		assertNotSame(TorsalorDrawable.mMap.get("a"), TorsalorDrawable.mMap.get("c"));
		assertEquals(6, TorsalorDrawable.mMap.get("c").getIntrinsicWidth());
		// Reflecting the 6x4 image at 0.5 makes it 4 + 2 = 6 tall. The clone's bitmap stays
		// unrecycled, so it was not shared.
		assertTrue(page.createReflectShader("a", 0.5f));
		assertEquals(6, ((BitmapDrawable) TorsalorDrawable.mMap.get("a")).getBitmap().getHeight());
		assertFalse(((BitmapDrawable) TorsalorDrawable.mMap.get("c")).getBitmap().isRecycled());
		
		// An unknown id gives an empty string from each getter and false from each setter.
		assertEquals("", page.getBounds("x"));
		assertEquals("", page.getIntrinsicSize("x"));
		assertFalse(page.setBounds("x", 0, 0, 1, 1) || page.setAlpha("x", 1) || page.setColorFilter("x", "red", "SRC") || page.clearColorFilter("x") || page.clone("x", "y"));
	}
	
	@Test
	public void addressesGiveTheirDrawables() throws Exception {
		// Colour names are trimmed and matched regardless of case. A hex colour without alpha
		// comes back opaque, as 0xff00ff00.
		assertEquals(Color.RED, color(TorsalorDrawable.getDrawable(browser, " Red ")));
		assertEquals(0xff00ff00, color(TorsalorDrawable.getDrawable(browser, "#00ff00")));
		// Two colours joined by + give a gradient that runs top to bottom, or left to right with
		// /2.
		final GradientDrawable gradient = (GradientDrawable) TorsalorDrawable.getDrawable(browser, "red+blue/2");
		assertEquals(GradientDrawable.Orientation.LEFT_RIGHT, gradient.getOrientation());
		assertArrayEquals(new int[] {Color.RED, Color.BLUE}, gradient.getColors());
		assertEquals(GradientDrawable.Orientation.TOP_BOTTOM, ((GradientDrawable) TorsalorDrawable.getDrawable(browser, "red+blue")).getOrientation());
		assertEquals(Color.TRANSPARENT, color(TorsalorDrawable.getDrawable(browser, "transparent", none)));
		assertSame(none, TorsalorDrawable.getDrawable(browser, "default", none));
		assertSame(none, TorsalorDrawable.getDrawable(browser, null, none));
		assertSame(none, TorsalorDrawable.getDrawable(browser, "ftp://x/a.png", none));
		
		// A server's image, sent as one; anything else there is not found.
		final Bitmap sent = Bitmap.createBitmap(10, 6, Bitmap.Config.ARGB_8888);
		sent.eraseColor(Color.BLUE);
		final ByteArrayOutputStream png = new ByteArrayOutputStream();
		sent.compress(Bitmap.CompressFormat.PNG, 100, png);
		// Port 0 lets the system choose a free port, which getAddress then reports for the URLs.
		final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/a.png", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				exchange.getResponseHeaders().set("Content-Type", "image/png");
				exchange.sendResponseHeaders(200, png.size());
				exchange.getResponseBody().write(png.toByteArray());
				exchange.close();
			}
		});
		server.start();
		final String base = "http://localhost:" + server.getAddress().getPort();
		final Bitmap got = bitmap(base + "/a.png");
		assertEquals(Color.BLUE, got.getPixel(9, 5));
		assertEquals(10, got.getWidth());
		assertEquals(6, got.getHeight());
		assertSame(none, TorsalorDrawable.getDrawable(browser, base + "/b.png", none));
		server.stop(0);
		
		// A relative address is the page's: here the home page in the assets.
		assertEquals(6, bitmap("img/a.png").getWidth());
		// The full android_asset URL and a file URL to a copy in external storage both read the
		// 6x4 image.
		assertEquals(6, bitmap("file:///android_asset/img/a.png").getWidth());
		Utilities.copyAssetToExternalStorage(TestApp.app(), "img/a.png", "file://" + Environment.getExternalStorageDirectory() + "/a.png");
		assertEquals(4, bitmap("file://" + Environment.getExternalStorageDirectory() + "/a.png").getHeight());
		assertSame(none, TorsalorDrawable.getDrawable(browser, "file:///missing.png", none));
		
		page.add("a", "red");
		assertSame(TorsalorDrawable.mMap.get("a"), TorsalorDrawable.getDrawable(browser, "drawable://a", none));
		assertSame(none, TorsalorDrawable.getDrawable(browser, "drawable://b", none));
		// Scaling by 160 over densityDpi recovers the density-independent width. For example, 64
		// pixels at 320 dpi gives 32.
		assertEquals(32, bitmap("resource://cover").getWidth() * 160 / TestApp.app().getResources().getDisplayMetrics().densityDpi);
		assertSame(none, TorsalorDrawable.getDrawable(browser, "resource://nothing", none));
		assertNotSame(none, TorsalorDrawable.getDrawable(browser, "android://ic_delete", none));
		assertSame(none, TorsalorDrawable.getDrawable(browser, "android://nothing", none));
		final Drawable icon = new ColorDrawable(Color.GREEN);
		shadowOf(TestApp.app().getPackageManager()).setApplicationIcon("dorrirel.torsalor", icon);
		assertSame(icon, TorsalorDrawable.getDrawable(browser, "package://dorrirel.torsalor", none));
		assertSame(none, TorsalorDrawable.getDrawable(browser, "package://no.such.app", none));
	}
	
	@Test
	public void bitmapsAreTurnedMirroredAndFaded() throws Exception {
		final Bitmap a = TorsalorDrawable.getAssetBitmap(TestApp.app(), "file:///android_asset/img/a.png");
		assertEquals(6, a.getWidth());
		assertEquals(6, ((BitmapDrawable) TorsalorDrawable.getAssetDrawable(TestApp.app(), "img/a.png")).getBitmap().getWidth());
		// A missing asset gives a transparent colour drawable, not null.
		assertEquals(Color.TRANSPARENT, color(TorsalorDrawable.getAssetDrawable(TestApp.app(), "missing.png")));
		
		final Bitmap twoColours = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
		twoColours.setPixel(0, 0, Color.RED);
		twoColours.setPixel(1, 0, Color.BLUE);
		// With only the first flag set, the image is mirrored left to right, so the blue right
		// pixel moves to x 0. With both flags false, the same bitmap comes back.
		assertEquals(Color.BLUE, TorsalorDrawable.createReverse(twoColours, true, false).getPixel(0, 0));
		assertSame(twoColours, TorsalorDrawable.createReverse(twoColours, false, false));
		assertEquals(0x40, Color.alpha(TorsalorDrawable.createAlpha(twoColours, 0x40).getPixel(0, 0)));
		assertEquals(2, TorsalorDrawable.createRotate(twoColours, 90).getHeight());
		assertEquals(4 + 2, TorsalorDrawable.createReflectShader(a.copy(Bitmap.Config.ARGB_8888, true), 0.5f).getHeight());
		assertEquals(Color.RED, TorsalorDrawable.drawable2bitmap(new ColorDrawable(Color.RED), 3, 2, false).getPixel(2, 1));
		// With width 0 and the last flag true, the 6x4 image drawn 6 tall keeps its ratio: 6 * 6 /
		// 4 = 9 wide.
		assertEquals(9, TorsalorDrawable.drawable2bitmap(new BitmapDrawable(a.copy(Bitmap.Config.ARGB_8888, true)), 0, 6, true).getWidth());
		
		// A photo taken on its side: EXIF orientation 6 is a quarter turn.
		final File photo = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
		final FileOutputStream out = new FileOutputStream(photo);
		// An 8x4 JPEG is written, then tagged with orientation 6, so only the tag says it is
		// turned.
		Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		final ExifInterface exif = new ExifInterface(photo.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
		exif.saveAttributes();
		final String path = "file://" + photo.getPath();
		assertEquals(90, TorsalorDrawable.getJpegOrientation(path));
		assertEquals(0, TorsalorDrawable.getJpegOrientation("file:///missing.jpg"));
		// The quarter turn from the tag makes the 8x4 image 8 tall.
		assertEquals(8, TorsalorDrawable.createBitmapByOrientation(path).getHeight());
		assertEquals(4, TorsalorDrawable.createBitmapByOrientation(path, 4).getHeight());
		// An explicit 180 turn is applied in place of the tag's quarter turn, keeping the height
		// at 4.
		assertEquals(4, TorsalorDrawable.createBitmapBySpecifiedOrientation(path, -1, 180).getHeight());
		assertEquals(2, TorsalorDrawable.getBoundedBitmap(path, 4).getHeight());
		// A missing file gives null here, not a fallback drawable.
		assertNull(TorsalorDrawable.createBitmapByOrientation("file:///missing.jpg"));
	}
}
