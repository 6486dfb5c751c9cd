/*
 * Robolectric tests, drawing with native graphics, that build each widget type through the page's
 * create call, lay it out at a fixed size and then check child positions, drawn pixels, calls back
 * into the browser and media player states. Every test starts from a fresh app and page set up
 * before it. The helpers must run in order: create, then layOut, before draw or tap, because draw
 * sizes its bitmap from the laid-out width and height.
 */
package torsalor.natives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.ViewAnimator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import torsalor.TestApp;
import torsalor.core.browser.Browser;
import torsalor.core.utilities.Utilities;
import torsalor.core.widget.Div;
import torsalor.multimedia.VideoView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    /**
     * Both fields are replaced before every test, so no widget or recorded browser call carries
     * over between tests.
     */
    private TestApp.PageBrowser browser;
    private TorsalorJavaView page;

    @Before
    public void start() {
        browser = new TestApp.PageBrowser(TestApp.start(null));
        page = TestApp.javaView(browser);
    }

    /**
     * Fails the test, with the type as its message, when the page refuses the widget, then finds
     * the Android view through the unique id the page assigned to it.
     */
    private View create(String parent, String id, String type, String style) {
        assertTrue(type, page.create(parent, id, type, style));
        return browser.findViewById(page.getViewUniqueId(id));
    }

    /**
     * EXACTLY specs force the view to precisely width by height, whatever its style asks for, and
     * laying out at the origin makes child coordinates relative to the view's corner.
     */
    private static View layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return view;
    }

    /**
     * Bitmap.createBitmap rejects a zero width or height, so the view must already be laid out.
     */
    private static Bitmap draw(View view) {
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A drag that starts and ends at the same point acts as a tap.
     */
    private static void tap(View view, float x, float y) {
        EventsTest.drag(view, x, y, x, y);
    }

    // The columns that hold a pixel darker than grey.
    private static List<Integer> inkedColumns(Bitmap bitmap) {
        final List<Integer> columns = new ArrayList<Integer>();
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // A red channel under 128 counts as ink, so black text on white counts and the
                // white background does not. The break adds each column once, keeping the list
                // ascending.
                if (Color.red(bitmap.getPixel(x, y)) < 128) { columns.add(x); break; }
            }
        }
        return columns;
    }

    @Test
    public void divsKeepTheirChildrenWhereTheySayAndShowTheirStyle() {
        final Div div = (Div) create("", "div", "Div", "background-color:#ff0000;padding:1 2 3 4");
        final View child = create("div", "child", "TextView", "position:absolute;left:10;top:5;width:8;height:4");
        layOut(div, 40, 20);
        // Padding runs top, right, bottom, left: the left of 10 plus the left padding of 4 gives
        // 14, and the top of 5 plus the top padding of 1 gives 6.
        assertEquals(14, child.getLeft());
        assertEquals(6, child.getTop());
        final Bitmap snapshot = Utilities.getBitmap(browser, div);
        assertEquals(40, snapshot.getWidth());
        assertEquals(Color.RED, snapshot.getPixel(0, 0));
        // A null view yields a null snapshot rather than an exception.
        assertNull(Utilities.getBitmap(browser, null));
        page.setStyle("div", "visibility:hidden");
        assertEquals(View.GONE, div.getVisibility());

        final View label = layOut(create("", "label", "Label", "label:WWW;font-size:20;color:black;background-color:white;text-align:left"), 200, 40);
        final List<Integer> left = inkedColumns(draw(label));
        // More than ten inked columns, all left of the 200-pixel label's midpoint, show
        // left-aligned text.
        assertTrue(left.size() > 10 && left.get(left.size() - 1) < 100);
        page.setStyle("label", "text-align:right");
        // After right alignment even the first inked column lies past the midpoint.
        assertTrue(inkedColumns(draw(label)).get(0) > 100);

        final View progress = layOut(create("", "progress", "Progress", "progress:45%;progress-color:#0000ff;background-color:#ffffff"), 100, 10);
        final Bitmap bar = draw(progress);
        // 45% of 100 pixels fills columns 0 to 44, so column 40 is in the bar and column 50 is
        // background.
        assertEquals(Color.BLUE, bar.getPixel(40, 5));
        assertEquals(Color.WHITE, bar.getPixel(50, 5));
    }

    @Test
    public void aChildBrowserShowsItsPathWithTheParentsInterfaces() {
        final Browser child = (Browser) create("", "child", "BrowserDiv", "path:child.html");
        // A relative path resolves under the app's asset folder.
        assertEquals("file:///android_asset/child.html", shadowOf(child).getLastLoadedUrl());
        // The child shares the parent's very objects as JavaScript interfaces, not copies of them.
        assertSame(shadowOf(browser).getJavascriptInterface("torsalorDrawable"), shadowOf(child).getJavascriptInterface("torsalorDrawable"));
        assertSame(page, shadowOf(child).getJavascriptInterface("torsalorJavaView"));
        // An absolute URL is loaded unchanged.
        page.setStyle("child", "path:http://www.example.com/b.html");
        assertEquals("http://www.example.com/b.html", shadowOf(child).getLastLoadedUrl());
    }

    @Test
    public void aBookTurnsItsPagesOnTaps() {
        final ViewAnimator book = (ViewAnimator) create("", "book", "PageView", "background-color:white");
        for (int i = 0; i < 3; i++) create("book", "page" + i, "TextView", "label-type:text;label:" + i);
        layOut(book, 200, 100);
        // A tap at x 150 lies in the right half of the 200-pixel book and turns forward, while one
        // at x 50 turns back.
        tap(book, 150, 50);
        assertEquals(1, book.getDisplayedChild());
        assertTrue(browser.called("onJavaPageChanged('book','1')"));
        tap(book, 150, 50);
        tap(book, 150, 50);
        // Three forward taps from page 0 stop at the last page, 2, without wrapping.
        assertEquals(2, book.getDisplayedChild());
        tap(book, 50, 50);
        assertEquals(1, book.getDisplayedChild());
        assertEquals(Color.WHITE, draw(book).getPixel(100, 50));
    }

    @Test
    public void aVideoPlaysWhileItsSurfaceLasts() {
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // Records every player created, so the test can reach the one the video view makes.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) { players.add(player); }
        });
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            // Each source reports a duration of 1000 ms and no preparation delay, so preparing
            // finishes at once.
            public ShadowMediaPlayer.MediaInfo get(DataSource source) { return new ShadowMediaPlayer.MediaInfo(1000, 0); }
        });
        final VideoView video = (VideoView) create("", "video", "VideoView", "path:film.mp4;mode:loop");
        final SurfaceHolder holder = shadowOf(video).getFakeSurfaceHolder();
        // The fake surface never fires its callbacks itself, so the test calls them to simulate
        // the surface appearing.
        for (SurfaceHolder.Callback callback : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) callback.surfaceCreated(holder);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        // The loop mode reaches the player as looping.
        assertTrue(players.get(0).isLooping());
        for (SurfaceHolder.Callback callback : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) callback.surfaceDestroyed(holder);
        // Destroying the surface ends the player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    @Test
    public void aDrawerSlidesOpenAndShutOnATapOfItsHandle() {
        final View drawer = create("", "drawer", "SlidingDrawer", "orientation:vertical");
        final View handle = create("drawer", "handle", "TextView", "height:20");
        final View content = create("drawer", "content", "TextView", "");
        layOut(drawer, 100, 200);
        assertEquals(View.GONE, content.getVisibility());
        // A tap at y 150 misses the 20-pixel handle, so no drawer event is sent.
        tap(drawer, 50, 150);
        assertFalse(browser.called("onJavaSlidingDrawerChanged"));
        tap(drawer, 50, 10);
        assertTrue(browser.called("onJavaSlidingDrawerChanged('drawer','scrollstarted')"));
        assertFalse(browser.called("onJavaSlidingDrawerChanged('drawer','opened')"));
        // Opening is animated: only after a second of main-looper time do the end and opened
        // events arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(browser.called("onJavaSlidingDrawerChanged('drawer','ended')"));
        assertTrue(browser.called("onJavaSlidingDrawerChanged('drawer','opened')"));
        assertEquals(View.VISIBLE, content.getVisibility());
        // The handle has moved with the open drawer, so the layout is redone before the handle's
        // new bottom is used as the tap point.
        layOut(drawer, 100, 200);
        tap(drawer, 50, handle.getBottom() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(browser.called("onJavaSlidingDrawerChanged('drawer','closed')"));
        assertEquals(View.GONE, content.getVisibility());
    }

    @Test
    public void aThreeDGalleryTurnsItsSideItems() {
        final CustomizedGallery gallery = (CustomizedGallery) create("", "gallery", "ThreeDGallery", "");
        for (int i = 0; i < 3; i++) create("gallery", "item" + i, "ImageView", "width:100;height:100");
        // Three 100-pixel items fill the 300-pixel gallery, so the last item starts at 200.
        layOut(gallery, 300, 100);
        final View side = gallery.getChildAt(gallery.getChildCount() - 1);
        assertEquals(200, side.getLeft());
        final Transformation t = new Transformation();
        // The selected item keeps an identity matrix and full opacity.
        assertTrue(gallery.getChildStaticTransformation(gallery.getSelectedView(), t));
        assertTrue(t.getMatrix().isIdentity());
        assertEquals(1f, t.getAlpha(), 0);
        assertTrue(gallery.getChildStaticTransformation(side, t));
        final float[] corners = {0, 0, 100, 0};
        t.getMatrix().mapPoints(corners);
        // The side item's top edge maps to under 90 pixels wide, showing it is turned, and its
        // alpha drops to 0.9.
        assertTrue(corners[2] - corners[0] < 90);
        assertEquals(0.9f, t.getAlpha(), 0.001);
    }
}
