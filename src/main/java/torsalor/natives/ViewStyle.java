/*
 * Builds native Android widgets from a type name and a style string, and applies parsed style
 * sheets to them. create matches the type case-insensitively, constructs the widget, and installs
 * listeners that forward user actions through browser.eventList.run as named events carrying the
 * view id. It then wraps the widget in a ViewTag, stores that as the view's tag and calls
 * setStyle. setStyle puts per-type default declarations in front of the caller's text and parses
 * the result into viewTag.style. It then sets layout parameters by position mode and hands off to
 * the helper methods for each widget family.
 */
package torsalor.natives;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AnalogClock;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.DatePicker;
import android.widget.DigitalClock;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;
import android.widget.ViewAnimator;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;
import android.widget.ZoomControls;

import java.util.Calendar;

import torsalor.core.browser.Browser;
import torsalor.core.browser.BrowserDiv;
import torsalor.core.browser.clazz.PromptArgumentsSheet;
import torsalor.core.style.TorsalorDrawable;
import torsalor.core.style.StyleSheet;
import torsalor.core.utilities.Escape;
import torsalor.core.utilities.Utilities;
import torsalor.core.widget.Div;
import torsalor.core.widget.LabelDiv;
import torsalor.core.widget.ProgressDiv;
import torsalor.dialog.ImageMultiTouchListener;
import torsalor.ebook.PageView;
import torsalor.multimedia.VideoView;

/**
 * Holds no state of its own: every member is a static method, and the state they share lives on
 * each View and its ViewTag, chiefly viewTag.style and the viewTag.touchEvent flag.
 */
public class ViewStyle {

    /**
     * Returns null when type is null or blank, when no branch matches it, or when the shared setup
     * below throws; that exception is logged through browser.exception. The uniqueId becomes the
     * Android view id, which getRelativeLayoutParams later looks up through
     * javaView.getViewUniqueId to anchor siblings. The flag chosen in each branch is stored in the
     * ViewTag as canHaveChild: containers get true and leaf widgets false. A null style reaches
     * style.equals inside the try, so it ends as a logged exception and a null return.
     */
    public static ViewTag create(final Browser browser, final String id, final int uniqueId, final String type, final String style, final TorsalorJavaView javaView) {
        if (type == null || type.trim().equals("")) return null;
        // Both are final and unassigned here. Each branch assigns both exactly once and the
        // trailing else returns, so the compiler can prove both are set before the shared setup.
        final boolean canHaveChild;
        final View view;
        final Context context = browser.getContext();
        if (type.equalsIgnoreCase("FrameLayout")) {
            canHaveChild = true;
            view = new FrameLayout(context);
        } else if (type.equalsIgnoreCase("AbsoluteLayout")) {
            canHaveChild = true;
            view = new AbsoluteLayout(context);
        } else if (type.equalsIgnoreCase("RelativeLayout")) {
            canHaveChild = true;
            view = new RelativeLayout(context);
        } else if (type.equalsIgnoreCase("TableLayout")) {
            canHaveChild = true;
            view = new TableLayout(context);
        } else if (type.equalsIgnoreCase("TableRow")) {
            canHaveChild = true;
            view = new TableRow(context);
        } else if (type.equalsIgnoreCase("ScrollView")) {
            canHaveChild = true;
            view = new ScrollView(context) {
                // Captures the anonymous instance so the overrides can read the ViewTag that
                // create attaches with setTag after construction.
                private final ScrollView mThis = this;
                // Scroll offsets are sent as onJavaViewScroll with the id, the new left and top,
                // and the old left and top. This happens only when event_scroll is "true" in any
                // case. A missing tag or any exception drops the event silently. The scrolling
                // containers below repeat this pattern.
                @Override
                protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                    try {
                        final ViewTag viewTag = (ViewTag) mThis.getTag();
                        if (viewTag != null && viewTag.style.event_scroll.equalsIgnoreCase("true")) browser.eventList.run("onJavaViewScroll", new String[] {viewTag.id, String.valueOf(l), String.valueOf(t), String.valueOf(oldl), String.valueOf(oldt),});
                    } catch (final Exception e) {
                    }
                }
                
                // Android asks getSolidColor for the color to paint the fading edges with. This
                // parses fading_edge_y_color, so "#336699" gives that color. A missing tag or an
                // unparseable value falls back to black.
                @Override
                public int getSolidColor() {
                    try {
                        final ViewTag viewTag = (ViewTag) mThis.getTag();
                        if (viewTag == null) return Color.BLACK;
                        else return Color.parseColor(viewTag.style.fading_edge_y_color);
                    } catch (final Exception e) {
                        return Color.BLACK;
                    }
                }
            };
        } else if (type.equalsIgnoreCase("HorizontalScrollView")) {
            canHaveChild = true;
            view = new HorizontalScrollView(context) {
                private final HorizontalScrollView mThis = this;
                @Override
                protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                    try {
                        final ViewTag viewTag = (ViewTag) mThis.getTag();
                        if (viewTag != null && viewTag.style.event_scroll.equalsIgnoreCase("true")) browser.eventList.run("onJavaViewScroll", new String[] {viewTag.id, String.valueOf(l), String.valueOf(t), String.valueOf(oldl), String.valueOf(oldt),});
                    } catch (final Exception e) {
                    }
                }
                
                // Same as the vertical scroller, but reads fading_edge_x_color to match the
                // horizontal axis this container scrolls along.
                @Override
                public int getSolidColor() {
                    try {
                        final ViewTag viewTag = (ViewTag) mThis.getTag();
                        if (viewTag == null) return Color.BLACK;
                        else return Color.parseColor(viewTag.style.fading_edge_x_color);
                    } catch (final Exception e) {
                        return Color.BLACK;
                    }
                }
            };
        } else if (type.equalsIgnoreCase("LinearLayout")) {
            canHaveChild = true;
            view = new LinearLayout(context);
        } else if (type.equalsIgnoreCase("RadioGroup")) {
            canHaveChild = true;
            view = new RadioGroup(context);
        } else if (type.equalsIgnoreCase("ViewAnimator")) {
            canHaveChild = true;
            view = new ViewAnimator(context);
        } else if (type.equalsIgnoreCase("ViewFlipper")) {
            canHaveChild = true;
            view = new ViewFlipper(context);
        } else if (type.equalsIgnoreCase("ViewSwitcher")) {
            canHaveChild = true;
            // A ViewSwitcher accepts at most two children, so both slots are filled with empty
            // FrameLayouts at once, giving the switcher its two targets to alternate between.
            view = new ViewSwitcher(context);
            ((ViewSwitcher) view).addView(new FrameLayout(context));
            ((ViewSwitcher) view).addView(new FrameLayout(context));
        } else if (type.equalsIgnoreCase("Div")) {
            canHaveChild = true;
            view = new Div(context);
        } else if (type.equalsIgnoreCase("Spinner")) {
            canHaveChild = true;
            // Subclassed to report selection changes and to color the fading edge from
            // fading_edge_y_color, as the scroll views do.
            view = new Spinner(context) {
                private final Spinner mThis = this;
                @Override
                public void setSelection(final int which) {
                    final ViewTag tag = (ViewTag) mThis.getTag();
                    // The spinner's popup picks through here. Picking the item that is already
                    // selected does nothing. The change event fires only for a real change, and
                    // only once a tag is attached.
                    final boolean changed = which != mThis.getSelectedItemPosition();
                    // The comparison above has to happen before this call, because afterwards
                    // getSelectedItemPosition already returns which.
                    super.setSelection(which);
                    if (tag != null && changed) browser.eventList.run("onJavaSpinnerChanged", new String[] {tag.id,String.valueOf(which),});
                }
                
                @Override
                public int getSolidColor() {
                    try {
                        final ViewTag viewTag = (ViewTag) mThis.getTag();
                        if (viewTag == null) return Color.BLACK;
                        else return Color.parseColor(viewTag.style.fading_edge_y_color);
                    } catch (final Exception e) {
                        return Color.BLACK;
                    }
                }
            };
        } else if (type.equalsIgnoreCase("SlidingDrawer")) {
            canHaveChild = true;
            // The drawer's orientation is fixed at construction, so the style is parsed here into
            // a throwaway StyleSheet just to read it. "y" or "vertical" in any case gives a
            // vertical drawer and anything else a horizontal one. setStyle parses the same style
            // again into the tag later.
            final StyleSheet styleSheet = new StyleSheet(browser.getContext()).parseStyle(style);
            final boolean vertical = styleSheet.orientation.equalsIgnoreCase("y") || styleSheet.orientation.equalsIgnoreCase("vertical");
            final SlidingDrawer slidingDrawer = new SlidingDrawer(context, vertical);
            view = slidingDrawer;
            // All drawer callbacks report through the one onJavaSlidingDrawerChanged event, with
            // the second value naming the transition. Nothing is sent until create has attached
            // the tag.
            slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
                
                @Override
                public void onDrawerClosed() {
                    final ViewTag tag = (ViewTag) slidingDrawer.getTag();
                    if (tag != null) browser.eventList.run("onJavaSlidingDrawerChanged", new String[] {tag.id, "closed",});
                }
            });
            slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
                
                @Override
                public void onDrawerOpened() {
                    final ViewTag tag = (ViewTag) slidingDrawer.getTag();
                    if (tag != null) browser.eventList.run("onJavaSlidingDrawerChanged", new String[] {tag.id, "opened",});
                }
            });
            slidingDrawer.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {
                
                @Override
                public void onScrollStarted() {
                    final ViewTag tag = (ViewTag) slidingDrawer.getTag();
                    if (tag != null) browser.eventList.run("onJavaSlidingDrawerChanged", new String[] {tag.id, "scrollstarted",});
                }
                
                @Override
                public void onScrollEnded() {
                    final ViewTag tag = (ViewTag) slidingDrawer.getTag();
                    if (tag != null) browser.eventList.run("onJavaSlidingDrawerChanged", new String[] {tag.id, "ended",});
                }
            });
        } else if (type.equalsIgnoreCase("ListView")) {
            canHaveChild = true;
            // Scroll and fading-edge behaviour mirror the ScrollView branch. Item clicks and long
            // clicks are reported with the adapter position as the second value.
            final ListView listView = new ListView(context) {
                ListView mThis = this;
                @Override
                protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                    try {
                        final ViewTag viewTag = (ViewTag) mThis.getTag();
                        if (viewTag != null && viewTag.style.event_scroll.equalsIgnoreCase("true")) browser.eventList.run("onJavaViewScroll", new String[] {viewTag.id, String.valueOf(l), String.valueOf(t), String.valueOf(oldl), String.valueOf(oldt),});
                    } catch (final Exception e) {
                    }
                }
                
                @Override
                public int getSolidColor() {
                    try {
                        final ViewTag viewTag = (ViewTag) mThis.getTag();
                        if (viewTag == null) return Color.BLACK;
                        else return Color.parseColor(viewTag.style.fading_edge_y_color);
                    } catch (final Exception e) {
                        return Color.BLACK;
                    }
                }
            };
            view = listView;
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final ViewTag tag = (ViewTag) listView.getTag();
                    if (tag != null) browser.eventList.run("onJavaItemClicked", new String[] {tag.id,String.valueOf(position),});
                }
            });
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    final ViewTag tag = (ViewTag) listView.getTag();
                    if (tag != null) browser.eventList.run("onJavaItemLongClicked", new String[] {tag.id,String.valueOf(position),});
                    // Returning false marks the long press as not consumed, which leaves Android
                    // free to continue its own handling of it after the event is sent.
                    return false;
                }
            });
        } else if (type.equalsIgnoreCase("GridView")) {
            canHaveChild = true;
            // Same scroll, fading-edge and item wiring as the ListView branch, with positions
            // taken from the grid's adapter.
            final GridView gridView = new GridView(context) {
                GridView mThis = this;
                @Override
                protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                    try {
                        final ViewTag viewTag = (ViewTag) mThis.getTag();
                        if (viewTag != null && viewTag.style.event_scroll.equalsIgnoreCase("true")) browser.eventList.run("onJavaViewScroll", new String[] {viewTag.id, String.valueOf(l), String.valueOf(t), String.valueOf(oldl), String.valueOf(oldt),});
                    } catch (final Exception e) {
                    }
                }
                
                @Override
                public int getSolidColor() {
                    try {
                        final ViewTag viewTag = (ViewTag) mThis.getTag();
                        if (viewTag == null) return Color.BLACK;
                        else return Color.parseColor(viewTag.style.fading_edge_y_color);
                    } catch (final Exception e) {
                        return Color.BLACK;
                    }
                }
            };
            view = gridView;
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final ViewTag tag = (ViewTag) gridView.getTag();
                    if (tag != null) browser.eventList.run("onJavaItemClicked", new String[] {tag.id,String.valueOf(position),});
                }
            });
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    final ViewTag tag = (ViewTag) gridView.getTag();
                    if (tag != null) browser.eventList.run("onJavaItemLongClicked", new String[] {tag.id,String.valueOf(position),});
                    return false;
                }
            });
        } else if (type.equalsIgnoreCase("Gallery")) {
            canHaveChild = true;
            
            // Horizontal counterpart of the list views: the fading edge uses fading_edge_x_color,
            // and selection changes go through GalleryOnItemSelectedListener, which receives the
            // browser and this gallery.
            final Gallery gallery = new Gallery(context) {
                Gallery mThis = this;
                @Override
                protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                    try {
                        final ViewTag viewTag = (ViewTag) mThis.getTag();
                        if (viewTag != null && viewTag.style.event_scroll.equalsIgnoreCase("true")) browser.eventList.run("onJavaViewScroll", new String[] {viewTag.id, String.valueOf(l), String.valueOf(t), String.valueOf(oldl), String.valueOf(oldt),});
                    } catch (final Exception e) {
                    }
                }
                
                @Override
                public int getSolidColor() {
                    try {
                        final ViewTag viewTag = (ViewTag) mThis.getTag();
                        if (viewTag == null) return Color.BLACK;
                        else return Color.parseColor(viewTag.style.fading_edge_x_color);
                    } catch (final Exception e) {
                        return Color.BLACK;
                    }
                }
            };
            view = gallery;
            gallery.setOnItemSelectedListener(new GalleryOnItemSelectedListener(browser, gallery));
        } else if (type.equalsIgnoreCase("ThreeDGallery")) {
            canHaveChild = true;
            
            // CustomizedGallery gets the same selection listener. setStyle later casts it to
            // Gallery and styles it together with the plain Gallery type.
            final CustomizedGallery gallery = new CustomizedGallery(context);
            view = gallery;
            gallery.setOnItemSelectedListener(new GalleryOnItemSelectedListener(browser, gallery));
        } else if (type.equalsIgnoreCase("PageView")) {
            canHaveChild = true;
            System.gc();
            // The page view needs its drawables at construction, so the style is parsed early.
            // background_color becomes the page back and label_background_color the background
            // passed to the constructor.
            final StyleSheet styleSheet = new StyleSheet(browser.getContext()).parseStyle(style);
            final Drawable pageBack = TorsalorDrawable.getDrawable(browser, styleSheet.background_color);
            final Drawable background = TorsalorDrawable.getDrawable(browser, styleSheet.label_background_color);
            view = new PageView(browser, id, style, null, null, pageBack, background);
        } else if (type.equalsIgnoreCase("ImageView")) {
            canHaveChild = false;
            view = new ImageView(context);
        } else if (type.equalsIgnoreCase("ImageButton")) {
            canHaveChild = false;
            view = new ImageButton(context);
        } else if (type.equalsIgnoreCase("TextView")) {
            canHaveChild = false;
            view = new TextView(context);
        } else if (type.equalsIgnoreCase("EditText")) {
            canHaveChild = false;
            final EditText editText = new EditText(context);
            view = editText;
            editText.addTextChangedListener(new TextWatcher() {
                // Each text change sends the whole escaped text as onJavaEditTextChanged. The tag
                // is attached before setStyle runs, so a label that setTextViewStyle writes into
                // the field also produces this event.
                @Override
                public void afterTextChanged(Editable s) {
                    final ViewTag tag = (ViewTag) editText.getTag();
                    if (tag != null) browser.eventList.run("onJavaEditTextChanged", new String[] {tag.id,Escape.escape(editText.getText().toString()),});
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
            });
        } else if (type.equalsIgnoreCase("Button")) {
            canHaveChild = false;
            view = new Button(context);
        } else if (type.equalsIgnoreCase("ToggleButton")) {
            canHaveChild = false;
            view = new ToggleButton(context);
        } else if (type.equalsIgnoreCase("RadioButton")) {
            canHaveChild = false;
            view = new RadioButton(context);
        } else if (type.equalsIgnoreCase("CheckBox")) {
            canHaveChild = false;
            view = new CheckBox(context);
        } else if (type.equalsIgnoreCase("DigitalClock")) {
            canHaveChild = false;
            view = new DigitalClock(context);
        } else if (type.equalsIgnoreCase("AnalogClock")) {
            canHaveChild = false;
            view = new AnalogClock(context);
        } else if (type.equalsIgnoreCase("WebView") || type.equalsIgnoreCase("Browser") || type.equalsIgnoreCase("BrowserDiv")) {
            canHaveChild = false;
            // Three type names build the same embedded browser widget, and setStyle recognises the
            // same three names when it hands the style to it.
            view = new BrowserDiv(context, browser, null);
        } else if (type.equalsIgnoreCase("Label") || type.equalsIgnoreCase("LabelDiv")) {
            canHaveChild = false;
            // "Label" and "LabelDiv" are aliases here and in setStyle.
            view = new LabelDiv(context);
        } else if (type.equalsIgnoreCase("Progress") || type.equalsIgnoreCase("ProgressDiv")) {
            canHaveChild = false;
            view = new ProgressDiv(context);
        } else if (type.equalsIgnoreCase("ProgressBar")) {
            canHaveChild = false;
            final StyleSheet styleSheet = new StyleSheet(browser.getContext()).parseStyle(style);
            // "circular" in any case keeps the default round, spinning bar. Any other mode gives a
            // horizontal bar whose maximum of 100 matches the 0 to 100 clamp applied in setStyle.
            if (styleSheet.mode.equalsIgnoreCase("circular")) {
                view = new ProgressBar(context);
            } else {
                final ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
                view = bar;
                bar.setMax(100);
            }
        } else if (type.equalsIgnoreCase("SeekBar")) {
            canHaveChild = false;
            final SeekBar bar = new SeekBar(context);
            view = bar;
            // With a maximum of 100, the progress reads directly as a percentage.
            bar.setMax(100);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
                
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}
                
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user-initiated changes are reported, and progress set by setStyle is
                    // ignored. The value is also written back to tag.style.progress: dragging to
                    // 42 stores "42%", which setStyle reads back as 42.
                    if (fromUser) {
                        final ViewTag tag = (ViewTag) seekBar.getTag();
                        if (tag != null) {
                            tag.style.progress = progress + "%";
                            browser.eventList.run("onJavaSeekBarChanged", new String[] {tag.id,String.valueOf(progress),});
                        }
                    }
                }
            });
        } else if (type.equalsIgnoreCase("RatingBar")) {
            canHaveChild = false;
            final RatingBar bar = new RatingBar(context);
            view = bar;
            // The bar starts editable. setStyle later sets the star count, step size and indicator
            // mode from the style.
            bar.setMax(100);
            bar.setIsIndicator(false);
            bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Only user changes are reported, with the rating sent as a float string such
                    // as "3.5".
                    if (fromUser) {
                        final ViewTag tag = (ViewTag) ratingBar.getTag();
                        if (tag != null) {
                            browser.eventList.run("onJavaRatingBarChanged", new String[] {tag.id,String.valueOf(rating),});
                        }
                    }
                }
            });
        } else if (type.equalsIgnoreCase("DatePicker")) {
            canHaveChild = false;
            final DatePicker picker = new DatePicker(context);
            view = picker;
            // The picker starts on today's date from the default calendar.
            final Calendar rightNow = Calendar.getInstance();
            picker.init(rightNow.get(Calendar.YEAR), rightNow.get(Calendar.MONTH), rightNow.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Calendar months count from zero, so the month is sent plus one: choosing
                    // March arrives as monthOfYear 2 and is reported as "3". This callback has no
                    // fromUser flag, so any date change after the tag is attached is sent.
                    final ViewTag tag = (ViewTag) view.getTag();
                    if (tag != null) browser.eventList.run("onJavaDatePickerChanged", new String[] {tag.id,String.valueOf(year),String.valueOf(monthOfYear + 1),String.valueOf(dayOfMonth),});
                }
            });
        } else if (type.equalsIgnoreCase("TimePicker")) {
            canHaveChild = false;
            final TimePicker timePicker = new TimePicker(context);
            final Calendar rightNow = Calendar.getInstance();
            // Hour and minute are set before the listener is installed and before any tag exists,
            // so this starting value sends no event.
            timePicker.setCurrentHour(rightNow.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(rightNow.get(Calendar.MINUTE));
            // Starts in 24-hour mode. setStyle switches to 12-hour only when format is exactly
            // "12".
            timePicker.setIs24HourView(true);
            timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                    final ViewTag tag = (ViewTag) view.getTag();
                    if (tag != null) browser.eventList.run("onJavaTimePickerChanged", new String[] {tag.id,String.valueOf(hourOfDay),String.valueOf(minute),});
                }
            });
            view = timePicker;
        } else if (type.equalsIgnoreCase("ZoomControls")) {
            canHaveChild = false;
            final ZoomControls zoomControls = new ZoomControls(context);
            view = zoomControls;
            // Both buttons share one event name and are told apart by the "zoomIn" or "zoomOut"
            // value.
            zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ViewTag tag = (ViewTag) zoomControls.getTag();
                    if (tag != null) browser.eventList.run("onJavaZoomControlPressed", new String[] {tag.id,"zoomIn",});
                }
            });
            zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ViewTag tag = (ViewTag) zoomControls.getTag();
                    if (tag != null) browser.eventList.run("onJavaZoomControlPressed", new String[] {tag.id,"zoomOut",});
                }
            });
        } else if (type.equalsIgnoreCase("VideoView")) {
            canHaveChild = false;
            // Created with an empty path; setStyle assigns the style's path afterwards.
            view = new VideoView(browser, id, "", true, false);
        } else if (type.equalsIgnoreCase("ImageSwitcher")) {
            canHaveChild = false;
            // The switcher gets two ImageView children. setStyle styles both through getChildAt(0)
            // and getChildAt(1).
            view = new ImageSwitcher(context);
            ((ImageSwitcher) view).addView(new ImageView(context));
            ((ImageSwitcher) view).addView(new ImageView(context));
        } else if (type.equalsIgnoreCase("TextSwitcher")) {
            canHaveChild = false;
            // Same two-child setup with TextViews, which setStyle styles through getChildAt(0) and
            // getChildAt(1).
            view = new TextSwitcher(context);
            ((TextSwitcher) view).addView(new TextView(context));
            ((TextSwitcher) view).addView(new TextView(context));
        } else if (type.equalsIgnoreCase("SurfaceView")) {
            canHaveChild = false;
            final SurfaceView surfaceView = new SurfaceView(context);
            final SurfaceHolder holder = surfaceView.getHolder();
            // The surface lifecycle is reported as onJavaSurfaceChanged with a state word. Only
            // "resized" fills the format, width and height slots; the other states send empty
            // strings.
            holder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    final ViewTag tag = (ViewTag) surfaceView.getTag();
                    if (tag != null) browser.eventList.run("onJavaSurfaceChanged", new String[] {tag.id, "resized", String.valueOf(format), String.valueOf(width), String.valueOf(height)});
                }
                
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    final ViewTag tag = (ViewTag) surfaceView.getTag();
                    if (tag != null) {
                        browser.eventList.run("onJavaSurfaceChanged", new String[] {tag.id, "created", "", "", ""});
                        // After the created event, a resumeRunnable stored on the tag, if any, is
                        // run on the new surface.
                        if (tag.resumeRunnable != null) tag.resumeRunnable.run();
                    }
                }
                
                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    final ViewTag tag = (ViewTag) surfaceView.getTag();
                    if (tag != null) browser.eventList.run("onJavaSurfaceChanged", new String[] {tag.id, "destroyed", "", "", ""});
                }
            });
            holder.setFixedSize(-1, -1);
            // The surface starts translucent, with a transparent background and ordered above the
            // window. setSurfaceViewStyle can later change the z-order and format from the style.
            holder.setFormat(PixelFormat.TRANSLUCENT);
            surfaceView.setBackgroundColor(Color.TRANSPARENT);
            surfaceView.setZOrderOnTop(true);
            view = surfaceView;
        } else if (type.equalsIgnoreCase("Chronometer")) {
            canHaveChild = false;
            final Chronometer chronometer = new Chronometer(context);
            view = chronometer;
            // Each tick sends the text the chronometer currently displays.
            chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    final ViewTag tag = (ViewTag) chronometer.getTag();
                    if (tag != null) browser.eventList.run("onJavaChronometerChanged", new String[] {tag.id, chronometer.getText().toString()});
                }
            });
            // Counting starts at creation; setStyle then moves the base according to the style's
            // duration.
            chronometer.start();
        } else return null;
        // Any failure from here on is logged and makes create return null.
        try {
            view.setId(uniqueId);
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Key presses (their down events) are forwarded to the browser, and then false
                    // is returned. The view still receives its normal key handling, so focus
                    // movement and text input keep working.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) browser.onKeyDown(keyCode, event);
                    return false;
                }
            });
            final ViewTag viewTag = new ViewTag(context, id, uniqueId, type, view, canHaveChild);
            // The tag must be attached before setStyle. setViewStyle and setImageViewStyle read it
            // back from the view to manage touch listeners, and the listeners above need it before
            // they send anything.
            view.setTag(viewTag);
            // The style text "debug" skips styling and returns a tag with an unstyled view.
            if (!style.equals("debug")) setStyle(browser, viewTag, style, javaView);
            return viewTag;
        } catch (final Exception e) {
            browser.exception("Native-view Creation", e);
            return null;
        }
    }
    
    /**
     * Called from create, and takes a full style text each time, so it can also restyle a view.
     * The per-type defaults and the caller's text are parsed into viewTag.style. The Div-like
     * widgets then get their own setStyle and the rest get setViewStyle. Layout params follow,
     * chosen by position mode, and then the type-specific blocks below. Most of those blocks have
     * their own try, so a failure is logged and the next block still runs.
     */
    public static void setStyle(final Browser browser, final ViewTag viewTag, String style, final TorsalorJavaView javaView) {
        // Defaults come first, and the caller's declarations follow them in the text handed to
        // parseStyle. A Button styled "color:#FF0000" is parsed as its defaults followed by
        // color:#FF0000.
        if (viewTag.type.equalsIgnoreCase("Button")) {
            style = "min-height:24;width:wrapcontent;height:wrapcontent;label-padding:0 20 2 20;label-background-color:default;background-color:default;color:#000000;" + style;
        } else if (viewTag.type.equalsIgnoreCase("ImageButton")) {
            style = "width:wrapcontent;height:wrapcontent;icon-padding:10 10 15 10;background-color:default;icon-background-color:default;" + style;
        } else if (viewTag.type.equalsIgnoreCase("ToggleButton")) {
            style = "width:100;height:60;label-padding-bottom:15px;label-background-color:default;background-color:default;color:#000000;" + style;
        } else if (viewTag.type.equalsIgnoreCase("EditText")) {
            style = "min-height:24;height:wrapcontent;label-padding:3 10 5 10;label-background-color:default;background-color:default;color:#000000;text-align:left;" + style;
        } else if (viewTag.type.equalsIgnoreCase("RadioButton")) {
            style = "min-height:40;height:wrapcontent;label-padding:8 5 8 40;text-align:left;" + style;
        } else if (viewTag.type.equalsIgnoreCase("CheckBox")) {
            style = "min-height:40;height:wrapcontent;label-padding:8 5 8 40;text-align:left;" + style;
        } else if (viewTag.type.equalsIgnoreCase("Chronometer")) {
            style = "duration:0;" + style;
        } else if (viewTag.type.equalsIgnoreCase("ProgressBar")) {
            style = "label-background-color:default;background-color:default;progress-color:default;height:wrapcontent;" + style;
        } else if (viewTag.type.equalsIgnoreCase("SeekBar")) {
            // SeekBar and RatingBar also add entries after the caller's text. The leading ";"
            // separates them even when the caller's style does not end with one.
            style = "label-background-color:default;background-color:default;progress-color:default;" + style + ";height:wrapcontent;";
        } else if (viewTag.type.equalsIgnoreCase("RatingBar")) {
            style = "label-background-color:default;background-color:default;progress-color:default;" + style + ";width:wrapcontent;height:wrapcontent;";
        } else if (viewTag.type.equalsIgnoreCase("Spinner")) {
            style = "width:wrapcontent;height:wrapcontent;label-background-color:default;background-color:default;color:black;font-size:16px;padding:6 55 10 15;label-padding:0;" + style;
        } else if (viewTag.type.equalsIgnoreCase("DatePicker")) {
            style = "width:wrapcontent;height:wrapcontent;" + style;
        } else if (viewTag.type.equalsIgnoreCase("TimePicker")) {
            style = "width:wrapcontent;height:wrapcontent;" + style;
        } else if (viewTag.type.equalsIgnoreCase("ZoomControls")) {
            style = "width:wrapcontent;height:wrapcontent;" + style;
        } else if (viewTag.type.equalsIgnoreCase("Gallery") || viewTag.type.equalsIgnoreCase("ThreeDGallery")) {
            // Galleries default to filling the parent on black, with unselected items at
            // icon-alpha 0.9 and a 200 ms animation; the Gallery block below reads these values
            // back.
            style = "width:fillparent;height:fillparent;icon-height:fillparent;icon-width:fillparent;background-color:#000000;icon-background-color:default;label-background-color:default;icon-alpha:0.9;horizontal-spacing:0;duration:200;" + style;
        } else if (viewTag.type.equalsIgnoreCase("SurfaceView")) {
            // format:default makes setSurfaceViewStyle keep the translucent format set in create,
            // and mode ZOrderOnTop matches the z-order set there.
            style = "width:fillparent;height:fillparent;background-color:transparent;format:default;mode:ZOrderOnTop;" + style;
        } else if (viewTag.type.equalsIgnoreCase("ListView")) {
            style = "horizontal-line:#888888;vertical-spacing:1;" + style;
        } else if (viewTag.type.equalsIgnoreCase("ViewFlipper")) {
            style = "duration:2000;" + style;
        }
        // From here on the code reads viewTag.style. The raw string is passed on only to the
        // Div-like widgets' own setStyle.
        viewTag.style.parseStyle(style);
        
        // Browser, Div, Label and Progress widgets take the raw style themselves and skip
        // setViewStyle. All but the browser branch repeat its touch toggle. Every other type falls
        // through to setViewStyle for generic visibility, background, padding, scrollbar, enable
        // and touch handling.
        if (viewTag.type.equalsIgnoreCase("WebView") || viewTag.type.equalsIgnoreCase("Browser") || viewTag.type.equalsIgnoreCase("BrowserDiv")) {
            ((BrowserDiv) viewTag.view).setStyle(style);
        } else if (viewTag.type.equalsIgnoreCase("Div")) {
            ((Div) viewTag.view).setStyle(style);
            // A touch listener is installed only when event_touch is "true" and none is installed
            // yet. It is removed only when event_touch is "false" and one is installed. Any other
            // value, including an empty one, leaves the current state, so calling setStyle twice
            // with "true" installs one listener.
            if (viewTag.style.event_touch.equalsIgnoreCase("true") && (!viewTag.touchEvent)) {
                viewTag.touchEvent = true;
                viewTag.view.setClickable(true);
                viewTag.view.setOnTouchListener(new ViewOnTouchListener(browser, viewTag.id, viewTag.style.event_touchmove.equalsIgnoreCase("true"), null));
            } else if (viewTag.style.event_touch.equalsIgnoreCase("false") && (viewTag.touchEvent)) {
                viewTag.touchEvent = false;
                viewTag.view.setClickable(false);
                viewTag.view.setOnTouchListener(null);
            }
        } else if (viewTag.type.equalsIgnoreCase("Label") || viewTag.type.equalsIgnoreCase("LabelDiv")) {
            ((LabelDiv) viewTag.view).setStyle(style);
            if (viewTag.style.event_touch.equalsIgnoreCase("true") && (!viewTag.touchEvent)) {
                viewTag.touchEvent = true;
                viewTag.view.setClickable(true);
                viewTag.view.setOnTouchListener(new ViewOnTouchListener(browser, viewTag.id, viewTag.style.event_touchmove.equalsIgnoreCase("true"), null));
            } else if (viewTag.style.event_touch.equalsIgnoreCase("false") && (viewTag.touchEvent)) {
                viewTag.touchEvent = false;
                viewTag.view.setClickable(false);
                viewTag.view.setOnTouchListener(null);
            }
        } else if (viewTag.type.equalsIgnoreCase("Progress") || viewTag.type.equalsIgnoreCase("ProgressDiv")) {
            ((ProgressDiv) viewTag.view).setStyle(style);
            if (viewTag.style.event_touch.equalsIgnoreCase("true") && (!viewTag.touchEvent)) {
                viewTag.touchEvent = true;
                viewTag.view.setClickable(true);
                viewTag.view.setOnTouchListener(new ViewOnTouchListener(browser, viewTag.id, viewTag.style.event_touchmove.equalsIgnoreCase("true"), null));
            } else if (viewTag.style.event_touch.equalsIgnoreCase("false") && (viewTag.touchEvent)) {
                viewTag.touchEvent = false;
                viewTag.view.setClickable(false);
                viewTag.view.setOnTouchListener(null);
            }
        } else setViewStyle(browser, viewTag.view, viewTag.style);
        
        // position chooses the kind of layout params. absolute uses pixel left and top from the
        // style, relative turns left and top into RelativeLayout rules, and table builds TableRow
        // params. Minimum sizes are given 0 as their fallback.
        if (viewTag.style.position.equalsIgnoreCase("absolute")) {
            viewTag.view.setMinimumWidth(Utilities.getInt(viewTag.style.min_width, 0));
            viewTag.view.setMinimumHeight(Utilities.getInt(viewTag.style.min_height, 0));
            viewTag.view.setLayoutParams(new AbsoluteLayout.LayoutParams(viewTag.style.getWidth(), viewTag.style.getHeight(), viewTag.style.getLeft(), viewTag.style.getTop()));
        } else if (viewTag.style.position.equalsIgnoreCase("relative")) {
            viewTag.view.setMinimumWidth(Utilities.getInt(viewTag.style.min_width, 0));
            viewTag.view.setMinimumHeight(Utilities.getInt(viewTag.style.min_height, 0));
            // left and top are passed as raw text here, because getRelativeLayoutParams reads
            // verbs such as "rightof/title" rather than numbers.
            viewTag.view.setLayoutParams(getRelativeLayoutParams(javaView, viewTag.style.getWidth(), viewTag.style.getHeight(), viewTag.style.left, viewTag.style.top));
        } else if (viewTag.style.position.equalsIgnoreCase("table")) {
            viewTag.view.setMinimumWidth(Utilities.getInt(viewTag.style.min_width, 0));
            viewTag.view.setMinimumHeight(Utilities.getInt(viewTag.style.min_height, 0));
            final TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(viewTag.style.getWidth(), viewTag.style.getHeight());
            // A column index is set only when it is 0 or more, and a span only when it is above 1.
            // Index "2" with column span "3" puts the cell in column 2 across three columns; a
            // span of "1" keeps the default.
            final int index = Utilities.getInt(viewTag.style.index, -1);
            if (index >= 0) layoutParams.column = index;
            final int span = Utilities.getInt(viewTag.style.column_span, 0);
            if (span > 1) layoutParams.span = span;
            viewTag.view.setLayoutParams(layoutParams);
        } else {
            // With no position mode, size and params are applied only while the view has no
            // parent, so restyling an attached view keeps its current layout params.
            if (viewTag.view.getParent() == null) {
                viewTag.view.setMinimumWidth(Utilities.getInt(viewTag.style.min_width, 0));
                viewTag.view.setMinimumHeight(Utilities.getInt(viewTag.style.min_height, 0));
                viewTag.view.setLayoutParams(viewTag.style.getLayoutParams());
            }
        }
        
        // Chronometer and DigitalClock are TextView subclasses, so they share the text styling. An
        // EditText gets this and then the editing options on the next line.
        if (viewTag.type.equalsIgnoreCase("TextView") || viewTag.type.equalsIgnoreCase("EditText") || viewTag.type.equalsIgnoreCase("Button") || viewTag.type.equalsIgnoreCase("RadioButton") || viewTag.type.equalsIgnoreCase("CheckBox") || viewTag.type.equalsIgnoreCase("ToggleButton") || viewTag.type.equalsIgnoreCase("Chronometer") || viewTag.type.equalsIgnoreCase("DigitalClock")) setTextViewStyle(browser, (TextView) viewTag.view, viewTag.style);
        if (viewTag.type.equalsIgnoreCase("EditText")) setEditTextStyle(browser, (EditText) viewTag.view, viewTag.style);
        if (viewTag.type.equalsIgnoreCase("ImageView") || viewTag.type.equalsIgnoreCase("ImageButton")) setImageViewStyle(browser, (ImageView) viewTag.view, viewTag.style);
        if (viewTag.type.equalsIgnoreCase("SurfaceView")) setSurfaceViewStyle(browser, (SurfaceView) viewTag.view, viewTag.style);
        
        if (viewTag.type.equalsIgnoreCase("VideoView")) try {
            final VideoView videoView = (VideoView) viewTag.view;
            videoView.setZOrderOnTop(true);
            // Mode "loop" or "looping" turns on looping, and format "fixscale" keeps the scale.
            // The path is replaced only when the trimmed style path differs from the current one,
            // so restyling with the same path leaves the field untouched.
            videoView.isLooping = viewTag.style.mode.equalsIgnoreCase("loop") || viewTag.style.mode.equalsIgnoreCase("looping");
            videoView.isKeepScale = viewTag.style.format.equalsIgnoreCase("fixscale");
            if (!viewTag.style.path.trim().equals(videoView.path.trim())) videoView.path = viewTag.style.path;
        } catch (final Exception e) {
            browser.exception("SetStyle/VideoView", e);
        }
        
        if (viewTag.type.equalsIgnoreCase("LinearLayout") || viewTag.type.equalsIgnoreCase("RadioGroup")) try {
            final LinearLayout linearLayout = (LinearLayout) viewTag.view;
            // RadioGroup is a LinearLayout subclass. Orientation "x" or "horizontal" gives a row;
            // any other value, including empty, gives a column.
            linearLayout.setOrientation((viewTag.style.orientation.equalsIgnoreCase("x") || viewTag.style.orientation.equalsIgnoreCase("horizontal")) ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            linearLayout.setGravity(viewTag.style.getGravity());
        } catch (final Exception e) {
            browser.exception("SetStyle/LinearLayout", e);
        }
        
        if (viewTag.type.equalsIgnoreCase("Chronometer")) try {
            final Chronometer chronometer = (Chronometer) viewTag.view;
            // A blank format keeps the chronometer's current format.
            if (!viewTag.style.format.trim().equals("")) chronometer.setFormat(viewTag.style.format);
            // Chronometer shows elapsedRealtime minus the base, both in milliseconds. The default
            // duration 0 restarts the count at zero each time setStyle runs, and 5000 sets the
            // base five seconds ahead of now.
            chronometer.setBase(SystemClock.elapsedRealtime() + Utilities.getInt(viewTag.style.duration, 0));
        } catch (final Exception e) {
            browser.exception("SetStyle/Chronometer", e);
        }
        
        if (viewTag.type.equalsIgnoreCase("ProgressBar")) try {
            final ProgressBar progressBar = (ProgressBar) viewTag.view;
            // A progress_color that does not resolve to a drawable leaves the bar's current
            // drawable.
            final Drawable progress = TorsalorDrawable.getDrawable(browser, viewTag.style.progress_color, null);
            // This mode is compared case-sensitively, unlike most modes in this class; only the
            // exact text "indetermination" switches to the endless animation.
            if (viewTag.style.mode.equals("indetermination")) {
                progressBar.setIndeterminate(true);
                if (progress != null) progressBar.setIndeterminateDrawable(progress);
            } else {
                progressBar.setIndeterminate(false);
                if (progress != null) progressBar.setProgressDrawable(progress);
                // The % sign is stripped and the value clamped to 0..100, so "150%" becomes 100
                // and "-5" becomes 0.
                int p = Utilities.getInt(viewTag.style.progress.replace("%", "").trim(), 0);
                if (p < 0) p = 0;
                if (p > 100) p = 100;
                progressBar.setProgress(p);
            }
        } catch (final Exception e) {
            browser.exception("SetStyle/ProgressBar", e);
        }
        
        if (viewTag.type.equalsIgnoreCase("SeekBar")) try {
            final SeekBar seekBar = (SeekBar) viewTag.view;
            final Drawable progress = TorsalorDrawable.getDrawable(browser, viewTag.style.progress_color, null);
            if (progress != null) seekBar.setProgressDrawable(progress);
            // Same strip-and-clamp as the progress bar. A user drag has already stored its value
            // here in the form "42%".
            int p = Utilities.getInt(viewTag.style.progress.replace("%", "").trim(), 0);
            if (p < 0) p = 0;
            if (p > 100) p = 100;
            seekBar.setProgress(p);
        } catch (final Exception e) {
            browser.exception("SetStyle/SeekBar", e);
        }
        
        if (viewTag.type.equalsIgnoreCase("RatingBar")) try {
            final RatingBar ratingBar = (RatingBar) viewTag.view;
            final Drawable progress = TorsalorDrawable.getDrawable(browser, viewTag.style.progress_color, null);
            if (progress != null) ratingBar.setProgressDrawable(progress);
            // Star count and step come from the style, with 5 and 0.5 passed as fallbacks. Mode
            // "indicator" makes the bar read-only and any other mode leaves it editable.
            ratingBar.setNumStars(Utilities.getInt(viewTag.style.rating_stars.trim(), 5));
            ratingBar.setStepSize(Utilities.getFloat(viewTag.style.rating_step.trim(), 0.5f));
            ratingBar.setIsIndicator(viewTag.style.mode.equalsIgnoreCase("indicator"));
        } catch (final Exception e) {
            browser.exception("SetStyle/RatingBar", e);
        }
        
        if (viewTag.type.equalsIgnoreCase("Spinner")) try {
            final Spinner spinner = (Spinner) viewTag.view;
            // An empty label_type leaves the prompt unchanged. "html" keeps the styled result and
            // "string" reduces the HTML to plain text, dropping tags and decoding entities. Any
            // other type uses the label text as it is.
            if (!viewTag.style.label_type.trim().equals("")) {
                if (viewTag.style.label_type.equalsIgnoreCase("html")) {
                    spinner.setPrompt(Html.fromHtml(viewTag.style.label));
                } else if (viewTag.style.label_type.equalsIgnoreCase("string")) {
                    spinner.setPrompt(Html.fromHtml(viewTag.style.label).toString());
                } else {
                    spinner.setPrompt(viewTag.style.label);
                }
            }
        } catch (final Exception e) {
            browser.exception("SetStyle/Spinner", e);
        }
        
        if (viewTag.type.equalsIgnoreCase("Gallery") || viewTag.type.equalsIgnoreCase("ThreeDGallery")) try {
            final Gallery gallery = (Gallery) viewTag.view;
            // Unselected items are drawn with the icon alpha, 0.9 by default from the prepended
            // style. The animation duration falls back to 200 ms.
            gallery.setGravity(viewTag.style.getGravity());
            gallery.setUnselectedAlpha(viewTag.style.getIconAlpha());
            gallery.setAnimationDuration(Utilities.getInt(viewTag.style.duration, 200));
            gallery.setSpacing(viewTag.style.getHorizontalSpacing());
        } catch (final Exception e) {
            browser.exception("SetStyle/Gallery", e);
        }
        
        if (viewTag.type.equalsIgnoreCase("ImageSwitcher")) {
            setImageViewStyle(browser, (ImageView) ((ImageSwitcher) viewTag.view).getChildAt(0), viewTag.style);
            setImageViewStyle(browser, (ImageView) ((ImageSwitcher) viewTag.view).getChildAt(1), viewTag.style);
        }
        if (viewTag.type.equalsIgnoreCase("TextSwitcher")) {
            setTextViewStyle(browser, (TextView) ((TextSwitcher) viewTag.view).getChildAt(0), viewTag.style);
            setTextViewStyle(browser, (TextView) ((TextSwitcher) viewTag.view).getChildAt(1), viewTag.style);
        }
        // The flip interval is in milliseconds, 2000 by default from the prepended style.
        if (viewTag.type.equalsIgnoreCase("ViewFlipper")) try {
            ((ViewFlipper) viewTag.view).setFlipInterval(Utilities.getInt(viewTag.style.duration, 2000));
        } catch (final Exception e) {
            browser.exception("SetStyle/In and out animation.", e);
        }
        
        if (viewTag.type.equalsIgnoreCase("ListView")) try {
            final ListView listView = (ListView) viewTag.view;
            // The divider and its height change only when horizontal_line resolves to a drawable.
            // By default that is a #888888 line, with its height from vertical-spacing 1 in the
            // prepended style.
            final Drawable divider = TorsalorDrawable.getDrawable(browser, viewTag.style.horizontal_line);
            if (divider != null) {
                listView.setDivider(divider);
                listView.setDividerHeight(viewTag.style.getVerticalSpacing());
            }
        } catch (final Exception e) {
            browser.exception("SetStyle/ListView", e);
        }
        
        if (viewTag.type.equalsIgnoreCase("GridView")) try {
            final GridView gridView = (GridView) viewTag.view;
            gridView.setGravity(viewTag.style.getGravity());
            // format picks the stretch mode by the name of its GridView constant, ignoring case.
            // Unrecognised or empty text keeps NO_STRETCH.
            int stretch = GridView.NO_STRETCH;
            if (viewTag.style.format.equalsIgnoreCase("STRETCH_SPACING")) stretch = GridView.STRETCH_SPACING;
            else if (viewTag.style.format.equalsIgnoreCase("STRETCH_SPACING_UNIFORM")) stretch = GridView.STRETCH_SPACING_UNIFORM;
            else if (viewTag.style.format.equalsIgnoreCase("STRETCH_COLUMN_WIDTH")) stretch = GridView.STRETCH_COLUMN_WIDTH;
            gridView.setStretchMode(stretch);
            int numOfColumns = Utilities.getInt(viewTag.style.column_number, 0);
            // A column count of 0 or less becomes AUTO_FIT. "3" gives three columns, while "0"
            // lets the grid fit as many as the column width allows.
            if (numOfColumns <= 0) numOfColumns = GridView.AUTO_FIT;
            gridView.setNumColumns(numOfColumns);
            gridView.setColumnWidth(viewTag.style.getColumnWidth());
            gridView.setHorizontalSpacing(viewTag.style.getHorizontalSpacing());
            gridView.setVerticalSpacing(viewTag.style.getVerticalSpacing());
        } catch (final Exception e) {
            browser.exception("SetStyle/GridView", e);
        }
        
        if (viewTag.type.equalsIgnoreCase("DatePicker")) try {
            // label_visibility is split on "|" and applied only when it has exactly three parts,
            // to the first three children of the picker's first child group;
            // "visible|hidden|visible" hides the second. A picker whose inner layout differs
            // throws here, and the exception is logged.
            final String[] visibility = viewTag.style.label_visibility.split("\\|");
            if (visibility.length == 3) {
                final ViewGroup pickerGroup = (ViewGroup) ((DatePicker) viewTag.view).getChildAt(0);
                pickerGroup.getChildAt(0).setVisibility(visibility[0].equalsIgnoreCase("hidden") ? View.GONE : View.VISIBLE);
                pickerGroup.getChildAt(1).setVisibility(visibility[1].equalsIgnoreCase("hidden") ? View.GONE : View.VISIBLE);
                pickerGroup.getChildAt(2).setVisibility(visibility[2].equalsIgnoreCase("hidden") ? View.GONE : View.VISIBLE);
            }
            // enable uses the same three-part form, so "true|false|true" disables the second
            // child. setViewStyle has already run and disables the whole picker only for a plain
            // "false", so this split form leaves the picker itself enabled.
            final String[] enable = viewTag.style.enable.split("\\|");
            if (enable.length == 3) {
                final ViewGroup pickerGroup = (ViewGroup) ((DatePicker) viewTag.view).getChildAt(0);
                pickerGroup.getChildAt(0).setEnabled(!enable[0].equalsIgnoreCase("false"));
                pickerGroup.getChildAt(1).setEnabled(!enable[1].equalsIgnoreCase("false"));
                pickerGroup.getChildAt(2).setEnabled(!enable[2].equalsIgnoreCase("false"));
            }
        } catch (final Exception e) {
            browser.exception("SetStyle/DatePicker", e);
        }
        
        // The picker uses 24-hour mode unless format is exactly "12". Visibility and enable take
        // two "|"-separated parts, applied to the first two children of the inner group in the
        // same way as for the date picker.
        if (viewTag.type.equalsIgnoreCase("TimePicker")) try {
            ((TimePicker) viewTag.view).setIs24HourView(!viewTag.style.format.equals("12"));
            final String[] visibility = viewTag.style.label_visibility.split("\\|");
            if (visibility.length == 2) {
                final ViewGroup pickerGroup = (ViewGroup) ((TimePicker) viewTag.view).getChildAt(0);
                pickerGroup.getChildAt(0).setVisibility(visibility[0].equalsIgnoreCase("hidden") ? View.GONE : View.VISIBLE);
                pickerGroup.getChildAt(1).setVisibility(visibility[1].equalsIgnoreCase("hidden") ? View.GONE : View.VISIBLE);
            }
            final String[] enable = viewTag.style.enable.split("\\|");
            if (enable.length == 2) {
                final ViewGroup pickerGroup = (ViewGroup) ((TimePicker) viewTag.view).getChildAt(0);
                pickerGroup.getChildAt(0).setEnabled(!enable[0].equalsIgnoreCase("false"));
                pickerGroup.getChildAt(1).setEnabled(!enable[1].equalsIgnoreCase("false"));
            }
        } catch (final Exception e) {
            browser.exception("SetStyle/DatePicker", e);
        }
        
        // postInvalidate queues a redraw and may be called off the UI thread.
        viewTag.view.postInvalidate();
    }
    
    /**
     * Generic styling for any View. A failure in the first block is logged and returns before
     * touch handling. The touch block expects a ViewTag on the view and swallows its own
     * exceptions, so a view without a tag just gets no touch listener.
     */
    public static void setViewStyle(final Browser browser, final View view, final StyleSheet style) {
        try {
            // "hidden" and "gone" both remove the view from layout, "invisible" keeps its space,
            // and any other value shows it.
            if (style.visibility.equalsIgnoreCase("hidden") || style.visibility.equalsIgnoreCase("gone")) view.setVisibility(View.GONE);
            else if (style.visibility.equalsIgnoreCase("invisible")) view.setVisibility(View.INVISIBLE);
            else view.setVisibility(View.VISIBLE);
            // A background that does not resolve to a drawable leaves the current one.
            final Drawable bg = TorsalorDrawable.getDrawable(browser, style.background_color, null);
            if (bg != null) {
                view.setBackgroundDrawable(bg);
            }
            view.setPadding(style.getPaddingLeft(), style.getPaddingTop(), style.getPaddingRight(), style.getPaddingBottom());
            
            // Scrollbars and fading edges change only when overflow is "visible"; other values
            // leave them as they are. The fading edge length is the whole number left after
            // removing "px", so "24px" gives 24, while "1.5em" throws, is logged and ends the
            // method.
            if (style.overflow_x.equalsIgnoreCase("visible")) {
                view.setHorizontalFadingEdgeEnabled(true);
                view.setFadingEdgeLength(Integer.parseInt(style.fading_edge_x_length.toLowerCase().replaceAll("px", "")));
                if (style.scrollbar_x.equalsIgnoreCase("hidden")) {
                    view.setHorizontalScrollBarEnabled(false);
                } else {
                    view.setHorizontalScrollBarEnabled(true);
                    view.setScrollBarStyle(style.getScrollbarXStyle());
                    view.setScrollbarFadingEnabled(!style.scrollbar_x.equalsIgnoreCase("visible"));
                }
            }
            // Fading edge length and scrollbar style are single settings for the whole view, so
            // when both axes are visible the y values set here replace the x ones. Scrollbar
            // "visible" keeps the bars from fading out; any value other than "hidden" or "visible"
            // lets them fade.
            if (style.overflow_y.equalsIgnoreCase("visible")) {
                view.setVerticalFadingEdgeEnabled(true);
                view.setFadingEdgeLength(Integer.parseInt(style.fading_edge_y_length.toLowerCase().replaceAll("px", "")));
                if (style.scrollbar_y.equalsIgnoreCase("hidden")) {
                    view.setVerticalScrollBarEnabled(false);
                } else {
                    view.setVerticalScrollBarEnabled(true);
                    view.setScrollBarStyle(style.getScrollbarYStyle());
                    view.setScrollbarFadingEnabled(!style.scrollbar_y.equalsIgnoreCase("visible"));
                }
            }
            
            // Sound effects need the exact text "true". Enabling works the other way: only
            // "false", in any case, disables the view.
            view.setSoundEffectsEnabled(style.play_sound_effect.equals("true"));
            view.setEnabled(!style.enable.equalsIgnoreCase("false"));
            
        } catch (final Exception e) {
            browser.exception("SetStyle/View", e);
            return;
        }
        try {
            final ViewTag viewTag = (ViewTag) view.getTag();
            // An ImageButton's type is not "ImageView", so for it the generic branch runs here,
            // before setImageViewStyle, and sets touchEvent first. setImageViewStyle then finds a
            // listener already in place.
            if (viewTag.type.equalsIgnoreCase("ImageView")) {
                // Touch handling for image views is set up in setImageViewStyle.
            } else if (viewTag.type.equalsIgnoreCase("PageView")) {
                // A page view is made clickable on every call, whatever event_touch says.
                view.setClickable(true);
            } else if (style.event_touch.equalsIgnoreCase("true") && (!viewTag.touchEvent)) {
                viewTag.touchEvent = true;
                view.setClickable(true);
                view.setOnTouchListener(new ViewOnTouchListener(browser, viewTag.id, style.event_touchmove.equalsIgnoreCase("true"), null));
            } else if (style.event_touch.equalsIgnoreCase("false") && (viewTag.touchEvent)) {
                viewTag.touchEvent = false;
                view.setClickable(false);
                view.setOnTouchListener(null);
            }
        } catch (final Exception e) {
        }
    }
    
    /**
     * Any parse failure, such as an unparseable color or font size, is logged and skips every
     * later step, including the label text.
     */
    public static void setTextViewStyle(final Browser browser, final TextView textView, final StyleSheet style) {
        try {
            final Drawable bg = TorsalorDrawable.getDrawable(browser, style.label_background_color, null);
            if (bg != null) {
                textView.setBackgroundDrawable(bg);
            }
            textView.setPadding(style.getLabelPaddingLeft(), style.getLabelPaddingTop(), style.getLabelPaddingRight(), style.getLabelPaddingBottom());
            // font_size loses "px" and is parsed as a float, so "16px" gives 16. The shadow radius
            // below is parsed without that stripping, while both shadow offsets strip it.
            textView.setTextSize(Float.parseFloat(style.font_size.toLowerCase().replaceAll("px", "")));
            textView.setTextColor(Color.parseColor(style.color));
            textView.setTypeface(null, style.getTypefaceStyle());
            textView.setGravity(style.getTextGravity());
            textView.setShadowLayer(Float.parseFloat(style.text_shadow_radius), Float.parseFloat(style.text_shadow_dx.toLowerCase().replaceAll("px", "")), Float.parseFloat(style.text_shadow_dy.toLowerCase().replaceAll("px", "")), Color.parseColor(style.text_shadow_color));
            // text_link "autolink" turns on every Linkify pattern; any other value clears
            // automatic linking.
            textView.setAutoLinkMask(style.text_link.equalsIgnoreCase("autolink") ? Linkify.ALL : 0);
            
            // "marquee" makes the view focusable and horizontally scrolling, with a repeat limit
            // of -1 for endless repeats. The fall-through case resets horizontal scrolling but
            // leaves any ellipsize from an earlier call.
            if (style.text_overflow.equalsIgnoreCase("marquee")) {
                textView.setFocusable(true);
                textView.setHorizontallyScrolling(true);
                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                textView.setMarqueeRepeatLimit(-1);
                textView.setMovementMethod(ScrollingMovementMethod.getInstance());
            } else if (style.text_overflow.equalsIgnoreCase("start")) {
                textView.setHorizontallyScrolling(false);
                textView.setEllipsize(TextUtils.TruncateAt.START);
            } else if (style.text_overflow.equalsIgnoreCase("end")) {
                textView.setHorizontallyScrolling(false);
                textView.setEllipsize(TextUtils.TruncateAt.END);
            } else if (style.text_overflow.equalsIgnoreCase("middle")) {
                textView.setHorizontallyScrolling(false);
                textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            } else {
                textView.setHorizontallyScrolling(false);
                
            }
            // "nowrap" gives a single line. Otherwise line_height is a percentage turned into a
            // spacing multiplier, so "150%" gives 1.5 and the fallback of 100 gives 1.0.
            final boolean singleLine = style.white_space.equalsIgnoreCase("nowrap");
            textView.setSingleLine(singleLine);
            if (!singleLine) {
                final float mult = Utilities.getInt(style.line_height.toLowerCase().replaceAll("%", ""), 100) / 100f;
                textView.setLineSpacing(0f, mult);
            }
            
            // An empty label_type leaves the current text. "html" sets styled text, "string" sets
            // the HTML reduced to plain text, and any other type sets the label as it is.
            if (!style.label_type.trim().equals("")) {
                if (style.label_type.equalsIgnoreCase("html")) {
                    textView.setText(Html.fromHtml(style.label));
                } else if (style.label_type.equalsIgnoreCase("string")) {
                    textView.setText(Html.fromHtml(style.label).toString());
                } else {
                    textView.setText(style.label);
                }
            }
        } catch (final Exception e) {
            browser.exception("SetStyle/TextView", e);
        }
    }
    
    /**
     * Applies the editing options on top of the text styling from setTextViewStyle. A failed hint
     * color parse is logged and skips the hint and single-line steps after it.
     */
    public static void setEditTextStyle(final Browser browser, final EditText editText, final StyleSheet style) {
        try {
            // This method only switches select-all-on-focus on, so a later style without selectall
            // leaves it on.
            if (style.selectall.equalsIgnoreCase("true")) {
                editText.setSelectAllOnFocus(true);
            }
            final int maxLength = Utilities.getInt(style.maxlength, 0);
            // A positive maxlength replaces the whole filter array with one LengthFilter, so "10"
            // caps input at 10 characters. 0 or less keeps the current filters.
            if (maxLength > 0) {
                final InputFilter[] filter = new InputFilter[1];
                filter[0] = new InputFilter.LengthFilter(maxLength);
                editText.setFilters(filter);
            }
            // The input type comes from the style's format through PromptArgumentsSheet.
            // setSingleLine runs after it, so the line mode set there is the last one applied.
            editText.setInputType(PromptArgumentsSheet.getInputType(style.format));
            editText.setHintTextColor(Color.parseColor(style.hint_color));
            editText.setHint(style.hint);
            editText.setSingleLine(style.white_space.equalsIgnoreCase("nowrap"));
        } catch (final Exception e) {
            browser.exception("SetStyle/EditText:", e);
        }
    }
    
    /**
     * Styles the icon, then sets up touch handling, which setViewStyle leaves to this method for
     * the ImageView type. A failure in the first block is logged and returns before touch setup.
     */
    public static void setImageViewStyle(final Browser browser, final ImageView imageView, final StyleSheet style) {
        try {
            imageView.setPadding(style.getIconPaddingLeft(), style.getIconPaddingTop(), style.getIconPaddingRight(), style.getIconPaddingBottom());
            final Drawable iconBackground = TorsalorDrawable.getDrawable(browser, style.icon_background_color, null);
            if (iconBackground != null) {
                imageView.setBackgroundDrawable(iconBackground);
            }
            // icon_url resolves through TorsalorDrawable like the colors do; a value that resolves
            // to nothing keeps the current image.
            final Drawable icon = TorsalorDrawable.getDrawable(browser, style.icon_url, null);
            if (icon != null) imageView.setImageDrawable(icon);
            imageView.setAlpha(style.getIconAlpha());
            imageView.setScaleType(style.getIconScaleType());
        } catch (final Exception e) {
            browser.exception("SetStyle/ImageView", e);
            return;
        }
        try {
            final ViewTag viewTag = (ViewTag) imageView.getTag();
            if (style.event_touch.equalsIgnoreCase("true") && (!viewTag.touchEvent)) {
                viewTag.touchEvent = true;
                imageView.setClickable(true);
                // Multitouch forces CENTER_INSIDE over the scale type set above. It also builds an
                // ImageMultiTouchListener with distance_threshold, fallback 0, and passes it into
                // the ViewOnTouchListener.
                if (style.event_multitouch.equalsIgnoreCase("true")) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    final ImageMultiTouchListener multiTouchListener = new ImageMultiTouchListener(imageView, Utilities.getInt(style.distance_threshold, 0), new ImageMultiTouchListener.OnImageDragedOverThresholdListener() {
                        @Override
                        public void dragedOverThreshold(int direction) {
                            String directionStr = "unknown";
                            // Direction codes 0 to 3 become up, down, left and right, and any
                            // other code is sent as "unknown". The id comes from the tag captured
                            // when the listener was built.
                            switch (direction) {
                                case 0 :
                                    directionStr = "up";
                                    break;
                                case 1 :
                                    directionStr = "down";
                                    break;
                                case 2 :
                                    directionStr = "left";
                                    break;
                                case 3 :
                                    directionStr = "right";
                                    break;
                            }
                            browser.eventList.run("onImageDragedOverThreshold", new String[] {viewTag.id, directionStr});
                        }
                    });
                    imageView.setOnTouchListener(new ViewOnTouchListener(browser, viewTag.id, style.event_touchmove.equalsIgnoreCase("true"), multiTouchListener));
                } else {
                    imageView.setOnTouchListener(new ViewOnTouchListener(browser, viewTag.id, style.event_touchmove.equalsIgnoreCase("true"), null));
                }
            } else if (style.event_touch.equalsIgnoreCase("false") && (viewTag.touchEvent)) {
                viewTag.touchEvent = false;
                imageView.setClickable(false);
                imageView.setOnTouchListener(null);
            }
        } catch (final Exception e) {
        }
    }
    
    public static void setSurfaceViewStyle(final Browser browser, final SurfaceView surfaceView, final StyleSheet style) {
        try {
            // mode picks the layering: on top, media overlay, both, or neither for any other
            // value. The default that setStyle puts first is ZOrderOnTop.
            if (style.mode.equalsIgnoreCase("ZOrderOnTop")) {
                surfaceView.setZOrderOnTop(true);
                surfaceView.setZOrderMediaOverlay(false);
            } else if (style.mode.equalsIgnoreCase("ZOrderMediaOverlay")) {
                surfaceView.setZOrderOnTop(false);
                surfaceView.setZOrderMediaOverlay(true);
            } else if (style.mode.equalsIgnoreCase("ZOrderOnTopAndMediaOverlay")) {
                surfaceView.setZOrderOnTop(true);
                surfaceView.setZOrderMediaOverlay(true);
            } else {
                surfaceView.setZOrderOnTop(false);
                surfaceView.setZOrderMediaOverlay(false);
            }
            int format;
            final String stringFormat = style.format.trim();
            // Empty or "default" leaves the holder on the translucent format chosen in create.
            if (stringFormat.equals("") || stringFormat.equals("default")) {
                return;
            }
            // Each accepted name maps to the PixelFormat constant of that name, handed to the holder.
            // Names are matched ignoring case, and several rows accept two spellings for the same
            // value. Any name not listed returns early and leaves the current format alone.
            if (stringFormat.equalsIgnoreCase("A_8")) format = PixelFormat.A_8;
            else if (stringFormat.equalsIgnoreCase("JPEG")) format = PixelFormat.JPEG;
            else if (stringFormat.equalsIgnoreCase("L_8")) format = PixelFormat.L_8;
            else if (stringFormat.equalsIgnoreCase("LA_88")) format = PixelFormat.LA_88;
            else if (stringFormat.equalsIgnoreCase("OPAQUE")) format = PixelFormat.OPAQUE;
            else if (stringFormat.equalsIgnoreCase("RGB_332")) format = PixelFormat.RGB_332;
            else if (stringFormat.equalsIgnoreCase("RGB_565")) format = PixelFormat.RGB_565;
            else if (stringFormat.equalsIgnoreCase("RGB_888")) format = PixelFormat.RGB_888;
            else if (stringFormat.equalsIgnoreCase("RGBA_4444")) format = PixelFormat.RGBA_4444;
            else if (stringFormat.equalsIgnoreCase("RGBA_5551")) format = PixelFormat.RGBA_5551;
            else if (stringFormat.equalsIgnoreCase("RGBA_8888")) format = PixelFormat.RGBA_8888;
            else if (stringFormat.equalsIgnoreCase("RGBX_8888")) format = PixelFormat.RGBX_8888;
            else if (stringFormat.equalsIgnoreCase("TRANSLUCENT")) format = PixelFormat.TRANSLUCENT;
            else if (stringFormat.equalsIgnoreCase("TRANSPARENT")) format = PixelFormat.TRANSPARENT;
            else if (stringFormat.equalsIgnoreCase("YCbCr_420_SP") || stringFormat.equalsIgnoreCase("NV21")) format = PixelFormat.YCbCr_420_SP;
            else if (stringFormat.equalsIgnoreCase("YCbCr_422_I") || stringFormat.equalsIgnoreCase("YUY2")) format = PixelFormat.YCbCr_422_I;
            else if (stringFormat.equalsIgnoreCase("YCbCr_422_SP") || stringFormat.equalsIgnoreCase("NV16")) format = PixelFormat.YCbCr_422_SP;
            else return;
            // Reached only for a recognised name: "NV21", for example, sets YCbCr_420_SP.
            surfaceView.getHolder().setFormat(format);
        } catch (final Exception e) {
            browser.exception("SetStyle/LinearLayout", e);
        }
    }
    
    /**
     * Turns the left and top verbs into RelativeLayout rules. Each value is split on "/": the
     * first part is the verb, and the second names a sibling whose uniqueId comes from
     * javaView.getViewUniqueId. Left "rightof/title" with top "bottomof/header" places the view
     * right of title and below header. Unknown verbs, plain numbers included, add no rule, and
     * "rightof/" with no name splits to one part and adds nothing.
     */
    public static RelativeLayout.LayoutParams getRelativeLayoutParams(final TorsalorJavaView javaView, final int width, final int height, final String left, final String top) {
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        final String[] verbLeft = left.split("\\/");
        if (verbLeft[0].equalsIgnoreCase("left")) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (verbLeft[0].equalsIgnoreCase("right")) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if (verbLeft[0].equalsIgnoreCase("center") || verbLeft[0].equalsIgnoreCase("middle")) {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (verbLeft[0].equalsIgnoreCase("leftof")) {
            if (verbLeft.length >= 2 && verbLeft[1] != null) layoutParams.addRule(RelativeLayout.LEFT_OF, javaView.getViewUniqueId(verbLeft[1]));
        } else if (verbLeft[0].equalsIgnoreCase("rightof")) {
            if (verbLeft.length >= 2 && verbLeft[1] != null) layoutParams.addRule(RelativeLayout.RIGHT_OF, javaView.getViewUniqueId(verbLeft[1]));
        } else if (verbLeft[0].equalsIgnoreCase("alignleftof")) {
            if (verbLeft.length >= 2 && verbLeft[1] != null) layoutParams.addRule(RelativeLayout.ALIGN_LEFT, javaView.getViewUniqueId(verbLeft[1]));
        } else if (verbLeft[0].equalsIgnoreCase("alignrightof")) {
            if (verbLeft.length >= 2 && verbLeft[1] != null) layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, javaView.getViewUniqueId(verbLeft[1]));
        }
        
        // The vertical verbs mirror the horizontal ones: topof maps to ABOVE, bottomof to BELOW,
        // and center or middle centers the view vertically.
        final String[] verbTop = top.split("\\/");
        if (verbTop[0].equalsIgnoreCase("top")) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if (verbTop[0].equalsIgnoreCase("bottom")) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else if (verbTop[0].equalsIgnoreCase("center") || verbTop[0].equalsIgnoreCase("middle")) {
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        } else if (verbTop[0].equalsIgnoreCase("topof")) {
            if (verbTop.length >= 2 && verbTop[1] != null) layoutParams.addRule(RelativeLayout.ABOVE, javaView.getViewUniqueId(verbTop[1]));
        } else if (verbTop[0].equalsIgnoreCase("bottomof")) {
            if (verbTop.length >= 2 && verbTop[1] != null) layoutParams.addRule(RelativeLayout.BELOW, javaView.getViewUniqueId(verbTop[1]));
        } else if (verbTop[0].equalsIgnoreCase("aligntopof")) {
            if (verbTop.length >= 2 && verbTop[1] != null) layoutParams.addRule(RelativeLayout.ALIGN_TOP, javaView.getViewUniqueId(verbTop[1]));
        } else if (verbTop[0].equalsIgnoreCase("alignbottomof")) {
            if (verbTop.length >= 2 && verbTop[1] != null) layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, javaView.getViewUniqueId(verbTop[1]));
        }
        return layoutParams;
    }
    
}
