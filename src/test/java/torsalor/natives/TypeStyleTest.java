package torsalor.natives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import torsalor.TestApp;
import torsalor.core.browser.Browser;
import torsalor.multimedia.VideoView;

@RunWith(RobolectricTestRunner.class)
public class TypeStyleTest {

    private Browser browser;
    private TorsalorJavaView page;

    @Before
    public void start() {
        browser = TestApp.browser(TestApp.start(null));
        page = TestApp.javaView(browser);
    }

    private View create(String type, String style) {
        assertTrue(type, page.create("", type, type, style));
        return browser.findViewById(page.getViewUniqueId(type));
    }

    @Test
    public void textAndImages() {
        final TextView text = (TextView) create("TextView", "label-type:html;label:<b>Hi</b> there;font-size:20px;color:red;font-weight:bold;text-align:right;vertical-align:top;white-space:nowrap;text-overflow:end;visibility:hidden");
        assertEquals("Hi there", text.getText().toString());
        assertEquals(20f, text.getTextSize(), 0.01f);
        assertEquals(Color.RED, text.getCurrentTextColor());
        assertEquals(Typeface.BOLD, text.getTypeface().getStyle());
        assertEquals(Gravity.RIGHT | Gravity.TOP, text.getGravity());
        assertEquals(1, text.getMaxLines());
        assertEquals(View.GONE, text.getVisibility());
        page.setStyle("TextView", "label-type:string;label:<i>plain</i>");
        assertEquals("plain", text.getText().toString());
        page.setStyle("TextView", "label-type:text;label:<i>raw</i>");
        assertEquals("<i>raw</i>", text.getText().toString());
        page.setStyle("TextView", "label-type:;label:ignored");
        assertEquals("<i>raw</i>", text.getText().toString());

        final EditText edit = (EditText) create("EditText", "format:decimal;maxlength:3;hint:Price;hint-color:#ff0000");
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, edit.getInputType());
        assertEquals("Price", edit.getHint().toString());
        edit.setText("12345");
        assertEquals("123", edit.getText().toString());
        assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, edit.getGravity());
        page.setStyle("EditText", "format:password");
        // Wrapping lines adds the multi-line flag to text.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_MULTI_LINE, edit.getInputType());
        page.setStyle("EditText", "format:whatever;white-space:nowrap");
        assertEquals(InputType.TYPE_CLASS_TEXT, edit.getInputType());

        final ImageView image = (ImageView) create("ImageView", "icon-url:#00ff00;icon-alpha:0.5;icon-scale-type:center_crop;icon-padding:1 2 3 4");
        assertEquals(0xff00ff00, ((ColorDrawable) image.getDrawable()).getColor());
        assertEquals(0.5f, image.getAlpha(), 0.001f);
        assertEquals(ImageView.ScaleType.CENTER_CROP, image.getScaleType());
        assertEquals(4, image.getPaddingLeft());
        assertEquals(3, image.getPaddingBottom());
    }

    @Test
    public void barsPickersAndLists() {
        final ProgressBar progress = (ProgressBar) create("ProgressBar", "progress:150%");
        assertEquals(100, progress.getProgress());
        page.setStyle("ProgressBar", "progress:-5%");
        assertEquals(0, progress.getProgress());
        page.setStyle("ProgressBar", "mode:indetermination");
        assertTrue(progress.isIndeterminate());
        assertEquals(45, ((SeekBar) create("SeekBar", "progress:45%;height:300")).getProgress());
        assertEquals(-2, browser.findViewById(page.getViewUniqueId("SeekBar")).getLayoutParams().height);
        final RatingBar rating = (RatingBar) create("RatingBar", "rating-stars:7;rating-step:1;mode:indicator");
        assertEquals(7, rating.getNumStars());
        assertEquals(1f, rating.getStepSize(), 0.001f);
        assertTrue(rating.isIndicator());

        assertEquals("Pick one", ((Spinner) create("Spinner", "label-type:text;label:Pick one")).getPrompt().toString());
        final Gallery gallery = (Gallery) create("Gallery", "horizontal-spacing:8;icon-alpha:0.4");
        assertEquals(8, (int) ReflectionHelpers.getField(gallery, "mSpacing"));
        assertEquals(0.4f, (float) ReflectionHelpers.getField(gallery, "mUnselectedAlpha"), 0.001f);
        assertEquals(2000, (int) ReflectionHelpers.getField(create("ViewFlipper", ""), "mFlipInterval"));
        final ListView list = (ListView) create("ListView", "vertical-spacing:3");
        assertEquals(3, list.getDividerHeight());
        final GridView grid = (GridView) create("GridView", "column-number:3;column-width:40;horizontal-spacing:5;format:STRETCH_COLUMN_WIDTH");
        assertEquals(3, (int) ReflectionHelpers.getField(grid, "mRequestedNumColumns"));
        assertEquals(40, grid.getRequestedColumnWidth());
        assertEquals(5, grid.getRequestedHorizontalSpacing());
        assertEquals(GridView.STRETCH_COLUMN_WIDTH, grid.getStretchMode());
        page.setStyle("GridView", "column-number:0;format:nonsense");
        assertEquals(GridView.AUTO_FIT, (int) ReflectionHelpers.getField(grid, "mRequestedNumColumns"));
        assertEquals(GridView.NO_STRETCH, grid.getStretchMode());

        final TimePicker time = (TimePicker) create("TimePicker", "format:12");
        assertFalse(time.is24HourView());
        final LinearLayout linear = (LinearLayout) create("LinearLayout", "orientation:x;gravity:center middle");
        assertEquals(LinearLayout.HORIZONTAL, linear.getOrientation());
        assertEquals(Gravity.CENTER, linear.getGravity());
        assertEquals("Time: %s", ((Chronometer) create("Chronometer", "format:Time: %s")).getFormat());

        final View surface = create("SurfaceView", "format:RGB_565;mode:ZOrderMediaOverlay");
        assertEquals(4, shadowOf((android.view.SurfaceView) surface).getFakeSurfaceHolder().getRequestedFormat());
        final VideoView video = (VideoView) create("VideoView", "mode:loop;format:fixscale;path:film.mp4");
        assertTrue(video.isLooping && video.isKeepScale);
        assertEquals("film.mp4", video.path);
        page.setStyle("VideoView", "mode:once");
        assertFalse(video.isLooping);
    }
}
