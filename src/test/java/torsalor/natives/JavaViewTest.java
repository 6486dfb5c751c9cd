package torsalor.natives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import torsalor.TestApp;
import torsalor.core.browser.Browser;

@RunWith(RobolectricTestRunner.class)
public class JavaViewTest {

    static final String[] PARENTS = {"FrameLayout", "AbsoluteLayout", "RelativeLayout", "TableLayout", "TableRow", "ScrollView",
        "HorizontalScrollView", "LinearLayout", "RadioGroup", "ViewAnimator", "ViewFlipper", "ViewSwitcher", "Div", "Spinner",
        "SlidingDrawer", "ListView", "GridView", "Gallery", "ThreeDGallery", "PageView"};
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

    private View view(String id) { return browser.findViewById(page.getViewUniqueId(id)); }

    @Test
    public void thePageCreatesEveryTypeIntoTheBrowserAndIntoParents() {
        for (String type : LEAVES) assertTrue(type, page.create("", type, type, ""));
        for (String type : PARENTS) {
            assertTrue(type, page.create(null, type, type.toLowerCase(), "width:100;height:100"));
            assertTrue(type, page.create(type, type + "/child", "TextView", "label-type:text;label:in " + type));
        }
        assertEquals(LEAVES.length + PARENTS.length, browser.getChildCount());
        for (String type : PARENTS) {
            final View parent = view(type);
            if (parent instanceof AdapterView) {
                assertEquals(type, 1, ((AdapterView<?>) parent).getAdapter().getCount());
                assertEquals(type, "in " + type, ((TextView) ((AdapterView<?>) parent).getAdapter().getItem(0)).getText().toString());
            } else {
                assertTrue(type, parent.findViewById(page.getViewUniqueId(type + "/child")) != null);
            }
        }
        assertTrue(page.create("ViewSwitcher", "second", "TextView", ""));
        assertEquals(1, ((ViewGroup) ((ViewSwitcher) view("ViewSwitcher")).getChildAt(1)).getChildCount());

        assertFalse(page.create("", "blank", " ", ""));
        assertFalse(page.create("", "unknown", "Marquee", ""));
        assertFalse(page.create("nobody", "orphan", "TextView", ""));
        assertFalse(page.create("TextView", "leaf", "TextView", ""));
        assertFalse(page.create("ScrollView", "second", "TextView", ""));
        assertEquals(0, page.getViewUniqueId("unknown"));
        assertNotEquals(page.getViewUniqueId("TextView"), page.getViewUniqueId("Button"));
    }

    @Test
    public void stylesLayTheViewsOut() {
        page.create("", "toggle", "ToggleButton", "");
        final ToggleButton toggle = (ToggleButton) view("toggle");
        assertEquals(15, toggle.getPaddingBottom());
        assertEquals(100, toggle.getLayoutParams().width);
        page.create("", "button", "Button", "");
        assertEquals(20, view("button").getPaddingLeft());
        assertEquals(2, view("button").getPaddingBottom());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, view("button").getLayoutParams().width);
        page.create("", "wide", "TextView", "width:120;min-width:30;label-padding:4;label-padding-left:9");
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
        assertFalse(page.setStyle("nobody", "width:1"));

        page.create("", "div", "Div", "");
        page.create("div", "a", "TextView", "position:absolute;left:10;top:20;width:30;height:wrapcontent");
        final AbsoluteLayout.LayoutParams absolute = (AbsoluteLayout.LayoutParams) view("a").getLayoutParams();
        assertEquals(10, absolute.x);
        assertEquals(20, absolute.y);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, absolute.height);

        page.create("", "relative", "RelativeLayout", "");
        page.create("relative", "b", "TextView", "position:relative;left:rightof/a;top:bottom");
        page.create("relative", "c", "TextView", "position:relative;left:center;top:bottomof/b");
        page.create("relative", "d", "TextView", "position:relative;left:leftof;top:aligntopof/nobody");
        final int[] b = ((RelativeLayout.LayoutParams) view("b").getLayoutParams()).getRules();
        assertEquals(page.getViewUniqueId("a"), b[RelativeLayout.RIGHT_OF]);
        assertEquals(RelativeLayout.TRUE, b[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        final int[] c = ((RelativeLayout.LayoutParams) view("c").getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, c[RelativeLayout.CENTER_HORIZONTAL]);
        assertEquals(page.getViewUniqueId("b"), c[RelativeLayout.BELOW]);
        final int[] d = ((RelativeLayout.LayoutParams) view("d").getLayoutParams()).getRules();
        assertEquals(0, d[RelativeLayout.LEFT_OF]);
        assertEquals(0, d[RelativeLayout.ALIGN_TOP]);

        page.create("", "row", "TableRow", "");
        page.create("row", "cell", "TextView", "position:table;index:2;column-span:3");
        page.create("row", "plain", "TextView", "position:table;index:x;column-span:1");
        assertEquals(2, ((TableRow.LayoutParams) view("cell").getLayoutParams()).column);
        assertEquals(3, ((TableRow.LayoutParams) view("cell").getLayoutParams()).span);
        assertEquals(-1, ((TableRow.LayoutParams) view("plain").getLayoutParams()).column);
        assertEquals(1, ((TableRow.LayoutParams) view("plain").getLayoutParams()).span);
    }
}
