/*
 * Tests how TorsalorJavaView turns a type name and a style string into Android views inside the
 * browser. The first test creates every leaf and parent type, places children into parents, and
 * checks which creations are refused. The others check how style keys set the views' properties.
 * These keys cover layout parameters and padding, text and input formats, images, bars, pickers,
 * lists, grids and media views. Views are always looked up by the unique id the page assigns to
 * each string id.
 */
package torsalor.natives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import torsalor.TestApp;
import torsalor.core.browser.Browser;
import torsalor.multimedia.VideoView;

@RunWith(RobolectricTestRunner.class)
public class JavaViewTest {

    /**
     * Types that can hold child views, created here under ids equal to their type names.
     */
    static final String[] PARENTS = {"FrameLayout", "AbsoluteLayout", "RelativeLayout", "TableLayout", "TableRow", "ScrollView",
        "HorizontalScrollView", "LinearLayout", "RadioGroup", "ViewAnimator", "ViewFlipper", "ViewSwitcher", "Div", "Spinner",
        "SlidingDrawer", "ListView", "GridView", "Gallery", "ThreeDGallery", "PageView"};
    /**
     * Types that take no children; a child under one of them is refused.
     */
    static final String[] LEAVES = {"ImageView", "ImageButton", "TextView", "EditText", "Button", "ToggleButton", "RadioButton",
        "CheckBox", "DigitalClock", "AnalogClock", "WebView", "Browser", "BrowserDiv", "Label", "LabelDiv", "Progress", "ProgressDiv",
        "ProgressBar", "SeekBar", "RatingBar", "DatePicker", "TimePicker", "ZoomControls", "VideoView", "ImageSwitcher",
        "TextSwitcher", "SurfaceView", "Chronometer"};

    private Browser browser;
    private TorsalorJavaView page;

    @Before
    public void start() {
        browser = TestApp.browser(TestApp.start(null));
        page = TestApp.javaView(browser);
    }

    /**
     * Finds a view by its string id through the page's unique id.
     */
    private View view(String id) { return browser.findViewById(page.getViewUniqueId(id)); }

    /**
     * Uses the type name as the id too, and fails the test, naming the type, if the page refuses
     * the type.
     */
    private View create(String type, String style) {
        assertTrue(type, page.create("", type, type, style));
        return view(type);
    }

    @Test
    public void thePageCreatesEveryTypeIntoTheBrowserAndIntoParents() {
        // Each leaf goes to the top level under an id equal to its type name.
        for (String type : LEAVES) assertTrue(type, page.create("", type, type, ""));
        for (String type : PARENTS) {
            // A null parent and a lower-case type name are accepted as well; each child then goes
            // under the parent whose id is the type name.
            assertTrue(type, page.create(null, type, type.toLowerCase(), "width:100;height:100"));
            assertTrue(type, page.create(type, type + "/child", "TextView", "label-type:text;label:in " + type));
        }
        // Children do not count as direct children of the browser, which holds only the 28 leaves
        // and 20 parents.
        assertEquals(LEAVES.length + PARENTS.length, browser.getChildCount());
        for (String type : PARENTS) {
            final View parent = view(type);
            // Adapter-based parents keep a child as an adapter item rather than as a child view.
            if (parent instanceof AdapterView) {
                assertEquals(type, 1, ((AdapterView<?>) parent).getAdapter().getCount());
                assertEquals(type, "in " + type, ((TextView) ((AdapterView<?>) parent).getAdapter().getItem(0)).getText().toString());
            } else {
                assertTrue(type, parent.findViewById(page.getViewUniqueId(type + "/child")) != null);
            }
        }
        assertTrue(page.create("ViewSwitcher", "second", "TextView", ""));
        // A second child of the ViewSwitcher lands in its second slot, which is itself a container
        // holding that one child.
        assertEquals(1, ((ViewGroup) ((ViewSwitcher) view("ViewSwitcher")).getChildAt(1)).getChildCount());

        // Creation is refused for a blank type, an unknown type, a missing parent, a leaf as
        // parent and a second child of a ScrollView.
        assertFalse(page.create("", "blank", " ", ""));
        assertFalse(page.create("", "unknown", "Marquee", ""));
        assertFalse(page.create("nobody", "orphan", "TextView", ""));
        assertFalse(page.create("TextView", "leaf", "TextView", ""));
        assertFalse(page.create("ScrollView", "second", "TextView", ""));
        // An id that was never created maps to 0, while created ids map to distinct values.
        assertEquals(0, page.getViewUniqueId("unknown"));
        assertNotEquals(page.getViewUniqueId("TextView"), page.getViewUniqueId("Button"));
    }

    @Test
    public void stylesLayTheViewsOut() {
        page.create("", "toggle", "ToggleButton", "");
        final ToggleButton toggle = (ToggleButton) view("toggle");
        // Types come with default layouts: a toggle has bottom padding 15 and width 100, a button
        // paddings 20 and 2 with wrap_content width, and a spinner right padding 55.
        assertEquals(15, toggle.getPaddingBottom());
        assertEquals(100, toggle.getLayoutParams().width);
        page.create("", "button", "Button", "");
        assertEquals(20, view("button").getPaddingLeft());
        assertEquals(2, view("button").getPaddingBottom());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, view("button").getLayoutParams().width);
        page.create("", "wide", "TextView", "width:120;min-width:30;label-padding:4;label-padding-left:9");
        // label-padding sets all four sides, and label-padding-left, given after it, overrides
        // only its own side: 9 left, 4 elsewhere.
        assertEquals(120, view("wide").getLayoutParams().width);
        assertEquals(30, view("wide").getMinimumWidth());
        assertEquals(4, view("wide").getPaddingTop());
        assertEquals(9, view("wide").getPaddingLeft());
        assertEquals(4, view("wide").getPaddingRight());
        page.create("", "spinner", "Spinner", "");
        assertEquals(55, view("spinner").getPaddingRight());
        // A restyle keeps what it does not name.
        page.setStyle("wide", "label-padding-top:7");
        assertEquals(7, view("wide").getPaddingTop());
        assertEquals(9, view("wide").getPaddingLeft());
        // Restyling an unknown id returns false.
        assertFalse(page.setStyle("nobody", "width:1"));

        page.create("", "div", "Div", "");
        page.create("div", "a", "TextView", "position:absolute;left:10;top:20;width:30;height:wrapcontent");
        // Inside a Div, position:absolute gives AbsoluteLayout parameters, with left and top as x
        // and y and wrapcontent as WRAP_CONTENT.
        final AbsoluteLayout.LayoutParams absolute = (AbsoluteLayout.LayoutParams) view("a").getLayoutParams();
        assertEquals(10, absolute.x);
        assertEquals(20, absolute.y);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, absolute.height);

        page.create("", "relative", "RelativeLayout", "");
        // Inside a RelativeLayout, rightof/a and bottomof/b refer to other views by id, while
        // bottom and center align to the parent.
        page.create("relative", "b", "TextView", "position:relative;left:rightof/a;top:bottom");
        page.create("relative", "c", "TextView", "position:relative;left:center;top:bottomof/b");
        page.create("relative", "d", "TextView", "position:relative;left:leftof;top:aligntopof/nobody");
        final int[] b = ((RelativeLayout.LayoutParams) view("b").getLayoutParams()).getRules();
        assertEquals(page.getViewUniqueId("a"), b[RelativeLayout.RIGHT_OF]);
        assertEquals(RelativeLayout.TRUE, b[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        final int[] c = ((RelativeLayout.LayoutParams) view("c").getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, c[RelativeLayout.CENTER_HORIZONTAL]);
        assertEquals(page.getViewUniqueId("b"), c[RelativeLayout.BELOW]);
        // leftof without a target and aligntopof with an unknown id both leave their rules at 0.
        final int[] d = ((RelativeLayout.LayoutParams) view("d").getLayoutParams()).getRules();
        assertEquals(0, d[RelativeLayout.LEFT_OF]);
        assertEquals(0, d[RelativeLayout.ALIGN_TOP]);

        page.create("", "row", "TableRow", "");
        page.create("row", "cell", "TextView", "position:table;index:2;column-span:3");
        // A non-numeric index leaves the column at -1, and the span is taken as given.
        page.create("row", "plain", "TextView", "position:table;index:x;column-span:1");
        assertEquals(2, ((TableRow.LayoutParams) view("cell").getLayoutParams()).column);
        assertEquals(3, ((TableRow.LayoutParams) view("cell").getLayoutParams()).span);
        assertEquals(-1, ((TableRow.LayoutParams) view("plain").getLayoutParams()).column);
        assertEquals(1, ((TableRow.LayoutParams) view("plain").getLayoutParams()).span);
    }

    @Test
    public void textAndImages() {
        // Tags in the html label are rendered away. nowrap gives a single line, and hidden maps to
        // GONE rather than INVISIBLE.
        final TextView text = (TextView) create("TextView", "label-type:html;label:<b>Hi</b> there;font-size:20px;color:red;font-weight:bold;text-align:right;vertical-align:top;white-space:nowrap;text-overflow:end;visibility:hidden");
        assertEquals("Hi there", text.getText().toString());
        assertEquals(20f, text.getTextSize(), 0.01f);
        assertEquals(Color.RED, text.getCurrentTextColor());
        assertEquals(Typeface.BOLD, text.getTypeface().getStyle());
        assertEquals(Gravity.RIGHT | Gravity.TOP, text.getGravity());
        assertEquals(1, text.getMaxLines());
        assertEquals(View.GONE, text.getVisibility());
        // The string label type also strips tags, the text type shows them raw, and an empty type
        // leaves the text as it was.
        page.setStyle("TextView", "label-type:string;label:<i>plain</i>");
        assertEquals("plain", text.getText().toString());
        page.setStyle("TextView", "label-type:text;label:<i>raw</i>");
        assertEquals("<i>raw</i>", text.getText().toString());
        page.setStyle("TextView", "label-type:;label:ignored");
        assertEquals("<i>raw</i>", text.getText().toString());

        final EditText edit = (EditText) create("EditText", "format:decimal;maxlength:3;hint:Price;hint-color:#ff0000");
        // The decimal format sets the number class with the decimal flag, and maxlength 3 cuts
        // "12345" to "123"; the gravity left at its default is left and vertically centred.
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, edit.getInputType());
        assertEquals("Price", edit.getHint().toString());
        edit.setText("12345");
        assertEquals("123", edit.getText().toString());
        assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, edit.getGravity());
        page.setStyle("EditText", "format:password");
        // Wrapping lines adds the multi-line flag to text.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_MULTI_LINE, edit.getInputType());
        // An unknown format falls back to the plain text class, and nowrap drops the multi-line
        // flag.
        page.setStyle("EditText", "format:whatever;white-space:nowrap");
        assertEquals(InputType.TYPE_CLASS_TEXT, edit.getInputType());

        final ImageView image = (ImageView) create("ImageView", "icon-url:#00ff00;icon-alpha:0.5;icon-scale-type:center_crop;icon-padding:1 2 3 4");
        // A colour in icon-url becomes a ColorDrawable with full alpha, so #00ff00 reads back as
        // 0xff00ff00.
        assertEquals(0xff00ff00, ((ColorDrawable) image.getDrawable()).getColor());
        assertEquals(0.5f, image.getAlpha(), 0.001f);
        assertEquals(ImageView.ScaleType.CENTER_CROP, image.getScaleType());
        // The four padding values run top, right, bottom, left, so left is 4 and bottom is 3.
        assertEquals(4, image.getPaddingLeft());
        assertEquals(3, image.getPaddingBottom());
    }

    @Test
    public void barsPickersAndLists() {
        final ProgressBar progress = (ProgressBar) create("ProgressBar", "progress:150%");
        // Progress is clamped to 0 through 100: 150% gives 100, and -5% below gives 0.
        assertEquals(100, progress.getProgress());
        page.setStyle("ProgressBar", "progress:-5%");
        assertEquals(0, progress.getProgress());
        page.setStyle("ProgressBar", "mode:indetermination");
        assertTrue(progress.isIndeterminate());
        assertEquals(45, ((SeekBar) create("SeekBar", "progress:45%;height:300")).getProgress());
        // A SeekBar keeps wrap_content height (-2) even when the style asks for 300.
        assertEquals(-2, browser.findViewById(page.getViewUniqueId("SeekBar")).getLayoutParams().height);
        final RatingBar rating = (RatingBar) create("RatingBar", "rating-stars:7;rating-step:1;mode:indicator");
        assertEquals(7, rating.getNumStars());
        assertEquals(1f, rating.getStepSize(), 0.001f);
        assertTrue(rating.isIndicator());

        assertEquals("Pick one", ((Spinner) create("Spinner", "label-type:text;label:Pick one")).getPrompt().toString());
        final Gallery gallery = (Gallery) create("Gallery", "horizontal-spacing:8;icon-alpha:0.4");
        // Spacing and unselected alpha have no getters, so the private fields are read by
        // reflection.
        assertEquals(8, (int) ReflectionHelpers.getField(gallery, "mSpacing"));
        assertEquals(0.4f, (float) ReflectionHelpers.getField(gallery, "mUnselectedAlpha"), 0.001f);
        // A ViewFlipper created without style flips every 2000 ms.
        assertEquals(2000, (int) ReflectionHelpers.getField(create("ViewFlipper", ""), "mFlipInterval"));
        final ListView list = (ListView) create("ListView", "vertical-spacing:3");
        assertEquals(3, list.getDividerHeight());
        final GridView grid = (GridView) create("GridView", "column-number:3;column-width:40;horizontal-spacing:5;format:STRETCH_COLUMN_WIDTH");
        assertEquals(3, (int) ReflectionHelpers.getField(grid, "mRequestedNumColumns"));
        assertEquals(40, grid.getRequestedColumnWidth());
        assertEquals(5, grid.getRequestedHorizontalSpacing());
        assertEquals(GridView.STRETCH_COLUMN_WIDTH, grid.getStretchMode());
        // Zero columns becomes AUTO_FIT, and an unknown format gives NO_STRETCH.
        page.setStyle("GridView", "column-number:0;format:nonsense");
        assertEquals(GridView.AUTO_FIT, (int) ReflectionHelpers.getField(grid, "mRequestedNumColumns"));
        assertEquals(GridView.NO_STRETCH, grid.getStretchMode());

        final TimePicker time = (TimePicker) create("TimePicker", "format:12");
        assertFalse(time.is24HourView());
        final LinearLayout linear = (LinearLayout) create("LinearLayout", "orientation:x;gravity:center middle");
        // An orientation other than the recognised ones gives HORIZONTAL, and "center middle"
        // gives full centring.
        assertEquals(LinearLayout.HORIZONTAL, linear.getOrientation());
        assertEquals(Gravity.CENTER, linear.getGravity());
        assertEquals("Time: %s", ((Chronometer) create("Chronometer", "format:Time: %s")).getFormat());

        final View surface = create("SurfaceView", "format:RGB_565;mode:ZOrderMediaOverlay");
        // RGB_565 is requested on the surface holder as pixel format 4.
        assertEquals(4, shadowOf((android.view.SurfaceView) surface).getFakeSurfaceHolder().getRequestedFormat());
        final VideoView video = (VideoView) create("VideoView", "mode:loop;format:fixscale;path:film.mp4");
        // The VideoView keeps loop mode, scale mode and path in plain fields, so they are read
        // directly.
        assertTrue(video.isLooping && video.isKeepScale);
        assertEquals("film.mp4", video.path);
        page.setStyle("VideoView", "mode:once");
        // Restyling with mode:once turns looping off again.
        assertFalse(video.isLooping);
    }
}
