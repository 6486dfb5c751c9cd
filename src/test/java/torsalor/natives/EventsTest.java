/*
 * Builds native widgets through TorsalorJavaView.create inside a started activity and a recording
 * PageBrowser. It then drives each widget the way a user or the system would: clicks, text,
 * pickers, surface callbacks, keys, scrolls and drags. Each action must produce the matching
 * JavaScript call text in the browser's record, with the widget id first. A partial call text is
 * also used to assert that no such call was made.
 */
package torsalor.natives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TimePicker;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;

import torsalor.TestApp;
import torsalor.core.application.TorsalorActivity;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /**
     * The started activity, whose window the chronometer needs to become visible.
     */
    private TorsalorActivity activity;
    /**
     * Records the page calls and key codes that the widgets send.
     */
    private TestApp.PageBrowser browser;
    /**
     * Creates and restyles views by id and maps each id to the unique view id used to find it.
     */
    private TorsalorJavaView page;

    @Before
    public void start() {
        activity = TestApp.start(null);
        browser = new TestApp.PageBrowser(activity);
        page = TestApp.javaView(browser);
    }

    /**
     * Fails the test, naming the type, when creation is refused, and looks the new view up in the
     * browser by its unique id.
     */
    private View create(String parent, String id, String type, String style) {
        assertTrue(type, page.create(parent, id, type, style));
        return browser.findViewById(page.getViewUniqueId(id));
    }

    // A finger down at one point, moved to another and lifted there.
    static void drag(View view, float x0, float y0, float x1, float y1) {
        // All three events share time 0 and one pointer; the move and the lift happen at the end
        // point.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void widgetsTellThePageWhatHappened() {
        create("", "chrono", "Chronometer", "");
        // The window shows, as the window manager tells a real app, and the clock runs.
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        // The chronometer runs only once the window counts as visible; 3 seconds of idling yield
        // the ticks 00:01 and 00:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(browser.called("onJavaChronometerChanged('chrono','00:01')"));
        assertTrue(browser.called("onJavaChronometerChanged('chrono','00:02')"));

        ((EditText) create("", "edit", "EditText", "")).setText("a b\u4e2d'");
        // The text reaches the page escaped: the space as %20, the CJK character as %u4E2D and the
        // quote as %27.
        assertTrue(browser.called("onJavaEditTextChanged('edit','a%20b%u4E2D%27')"));

        final ListView list = (ListView) create("", "list", "ListView", "");
        create("list", "row", "TextView", "");
        // The row created under the list is its item 0, which is what the click and long click
        // report.
        list.performItemClick(null, 0, 0);
        assertTrue(browser.called("onJavaItemClicked('list','0')"));
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertTrue(browser.called("onJavaItemLongClicked('list','0')"));
        for (String type : new String[] {"Gallery", "ThreeDGallery"}) {
            final AdapterView<?> gallery = (AdapterView<?>) create("", type, type, "");
            // Both gallery types report the selected position, here 2.
            gallery.getOnItemSelectedListener().onItemSelected(gallery, null, 2, 2);
            assertTrue(browser.called("onJavaItemSelected('" + type + "','2')"));
        }

        final Spinner spinner = (Spinner) create("", "spinner", "Spinner", "");
        create("spinner", "s0", "TextView", "");
        create("spinner", "s1", "TextView", "");
        for (int pick = 0; pick < 2; pick++) {
            // The user opens the spinner and picks the second item from its list, twice.
            browser.calls.clear();
            spinner.performClick();
            ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
            assertEquals(1, spinner.getSelectedItemPosition());
            assertEquals(pick == 0, browser.called("onJavaSpinnerChanged('spinner','1')"));
        }

        final SeekBar seek = (SeekBar) create("", "seek", "SeekBar", "");
        // A change not made by the user is not reported; only the call with fromUser true reaches
        // the page.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 30, false);
        assertFalse(browser.called("onJavaSeekBarChanged"));
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 30, true);
        assertTrue(browser.called("onJavaSeekBarChanged('seek','30')"));
        // The user's position stays through a restyle.
        page.setStyle("seek", "");
        // The progress of 30 set through the listener survives the restyle with an empty style.
        assertEquals(30, seek.getProgress());
        final RatingBar rating = (RatingBar) create("", "rating", "RatingBar", "");
        rating.getOnRatingBarChangeListener().onRatingChanged(rating, 2.5f, true);
        assertTrue(browser.called("onJavaRatingBarChanged('rating','2.5')"));

        ((DatePicker) create("", "date", "DatePicker", "")).updateDate(2020, 0, 5);
        // The month is given zero-based to updateDate, so month 0 is reported as 1.
        assertTrue(browser.called("onJavaDatePickerChanged('date','2020','1','5')"));
        final TimePicker time = (TimePicker) create("", "time", "TimePicker", "");
        time.setHour(7);
        // Only the hour is set, so the expected text takes whatever minute the picker holds.
        assertTrue(browser.called("onJavaTimePickerChanged('time','7','" + time.getMinute() + "')"));
        final ViewGroup zoom = (ViewGroup) create("", "zoom", "ZoomControls", "");
        // Clicking every child of the zoom controls presses both zoom in and zoom out.
        for (int i = 0; i < zoom.getChildCount(); i++) zoom.getChildAt(i).performClick();
        assertTrue(browser.called("onJavaZoomControlPressed('zoom','zoomIn')"));
        assertTrue(browser.called("onJavaZoomControlPressed('zoom','zoomOut')"));

        final SurfaceView surface = (SurfaceView) create("", "surface", "SurfaceView", "");
        final boolean[] resumed = {false};
        ((ViewTag) surface.getTag()).resumeRunnable = new Runnable() {
            // Set on the view's tag, this runnable lets the test see that the surface callbacks
            // resume whatever the tag holds.
            public void run() { resumed[0] = true; }
        };
        final SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            // Format 1, width 20 and height 30 are reported as strings; created and destroyed
            // leave those three fields blank.
            callback.surfaceChanged(holder, 1, 20, 30);
            callback.surfaceDestroyed(holder);
        }
        assertTrue(resumed[0]);
        assertTrue(browser.called("onJavaSurfaceChanged('surface','created','','','')"));
        assertTrue(browser.called("onJavaSurfaceChanged('surface','resized','1','20','30')"));
        assertTrue(browser.called("onJavaSurfaceChanged('surface','destroyed','','','')"));

        final View button = create("", "button", "Button", "");
        button.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        button.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The back key, sent down and then up, is recorded once.
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_BACK), browser.keys);
    }

    @Test
    public void scrollsAndTouchesReachThePageWhenAsked() {
        final ScrollView quiet = (ScrollView) create("", "quiet", "ScrollView", "");
        // Only the view styled event-scroll:true reports scrolling; the quiet one sends nothing.
        final ScrollView scroll = (ScrollView) create("", "scroll", "ScrollView", "event-scroll:true");
        for (ScrollView view : new ScrollView[] {quiet, scroll}) {
            final View tall = new View(activity);
            tall.setMinimumHeight(1000);
            view.addView(tall);
            // The 1000-pixel child inside a 100-by-100 viewport gives the scroll view room to
            // move.
            view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 100, 100);
            view.scrollTo(0, 50);
        }
        // The call reports the new position (0, 50) and then the old one (0, 0).
        assertTrue(browser.called("onJavaViewScroll('scroll','0','50','0','0')"));
        assertFalse(browser.called("onJavaViewScroll('quiet'"));

        final View div = create("", "div", "Div", "event-touch:true");
        drag(div, 5, 6, 7, 8);
        assertTrue(browser.called("onJavaViewTouch('div','down','5.0','6.0')"));
        // Moves are not reported unless event-touchmove is also set, as the label below shows.
        assertFalse(browser.called("onJavaViewTouch('div','move'"));
        assertTrue(browser.called("onJavaViewTouch('div','up','7.0','8.0')"));
        page.setStyle("div", "event-touch:false");
        drag(div, 1, 1, 1, 1);
        // After the restyle to event-touch:false, touches no longer reach the page.
        assertFalse(browser.called("onJavaViewTouch('div','down','1.0','1.0')"));
        final View label = create("", "label", "Label", "event-touch:true;event-touchmove:true");
        drag(label, 1, 1, 2, 3);
        assertTrue(browser.called("onJavaViewTouch('label','move','2.0','3.0')"));

        final View image = create("", "image", "ImageView", "event-touch:true;event-multitouch:true;distance-threshold:30");
        drag(image, 10, 10, 10, 30);
        // A 20-pixel drag stays under the threshold of 30, so nothing is reported.
        assertFalse(browser.called("onImageDragedOverThreshold"));
        drag(image, 10, 10, 12, 60);
        // From (10,10) to (12,60) the larger shift is 50 pixels downward, reported as down.
        assertTrue(browser.called("onImageDragedOverThreshold('image','down')"));
        drag(image, 50, 10, 5, 12);
        // From (50,10) to (5,12) the larger shift is 45 pixels to the left, reported as left.
        assertTrue(browser.called("onImageDragedOverThreshold('image','left')"));
    }
}
