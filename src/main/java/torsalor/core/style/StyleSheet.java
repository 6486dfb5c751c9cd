/*
 * Holds a native view's style as one String field per key, so parseStyle merges declarations by
 * reflection and later calls only overwrite the keys they name. The getters turn the stored text
 * into Android values on demand: sizes through Utilities.px2int with the screen density, and
 * gravity, typeface, alpha, scale type and scrollbar style by matching words. Because every getter
 * reads the fields at call time, views must call them again after each setStyle to see the new
 * values.
 */
package torsalor.core.style;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import torsalor.core.utilities.TorsalorClazz;
import torsalor.core.utilities.Utilities;

/**
 * The style of a native view: CSS-like "key:value;" declarations, each key a field of its own
 * ("label-padding-bottom" sets label_padding_bottom). Sizes are read in pixels at the screen's density.
 */
public class StyleSheet {
	
	// Layout
	public String position = "";
	public String left = "0";
	public String top = "0";
	/**
	 * The "fillparent" default is not "wrapcontent", so size() passes it on to px2int with
	 * MATCH_PARENT as the fallback.
	 */
	public String width = "fillparent";
	public String height = "fillparent";
	public String min_width = "0";
	public String min_height = "0";
	public String index = "";
	public String column_span = "1";
	public String column_number = "0";
	public String column_width = "0";
	public String horizontal_spacing = "0";
	public String vertical_spacing = "0";
	public String gravity = "";
	public String orientation = "";
	/**
	 * Div reads this field: "hidden" or "gone" hide the view and take away its space, while
	 * "invisible" only hides it.
	 */
	public String visibility = "visible";
	public String enable = "true";
	// Paddings, also set by the shorthands "padding", "label-padding" and "icon-padding"
	public String padding_top = "0";
	public String padding_right = "0";
	public String padding_bottom = "0";
	public String padding_left = "0";
	public String label_padding_top = "0";
	public String label_padding_right = "0";
	public String label_padding_bottom = "0";
	public String label_padding_left = "0";
	public String icon_padding_top = "0";
	public String icon_padding_right = "0";
	public String icon_padding_bottom = "0";
	public String icon_padding_left = "0";
	// Backgrounds and scrolling
	public String background_color = "";
	public String label_background_color = "";
	public String icon_background_color = "";
	public String overflow_x = "hidden";
	public String overflow_y = "hidden";
	public String scrollbar_x = "";
	public String scrollbar_y = "";
	public String scrollbar_x_style = "insideoverlay";
	public String scrollbar_y_style = "insideoverlay";
	public String fading_edge_x_color = "#000000";
	public String fading_edge_y_color = "#000000";
	public String fading_edge_x_length = "12";
	public String fading_edge_y_length = "12";
	// Text
	public String label = "";
	public String label_type = "";
	public String label_visibility = "";
	public String color = "#000000";
	public String font_size = "14";
	public String font_weight = "normal";
	public String font_style = "normal";
	public String text_align = "center";
	public String vertical_align = "middle";
	public String line_height = "100%";
	public String white_space = "";
	public String text_overflow = "";
	public String text_link = "";
	public String text_shadow_color = "#000000";
	public String text_shadow_dx = "0";
	public String text_shadow_dy = "0";
	public String text_shadow_radius = "0";
	public String hint = "";
	public String hint_color = "#888888";
	public String maxlength = "0";
	public String selectall = "false";
	// Images
	public String icon_url = "";
	public String icon_alpha = "1";
	public String icon_scale_type = "fitcenter";
	// Widgets
	public String mode = "";
	public String format = "";
	public String path = "";
	public String duration = "";
	/**
	 * ProgressDiv clamps the number that getFloat reads from this text to 0..1 and uses it as the
	 * filled share of the width.
	 */
	public String progress = "0%";
	public String progress_color = "";
	public String rating_stars = "5";
	public String rating_step = "0.5";
	public String horizontal_line = "";
	public String distance_threshold = "0";
	public String play_sound_effect = "false";
	// Events
	public String event_touch = "false";
	public String event_touchmove = "false";
	public String event_multitouch = "false";
	public String event_scroll = "false";
	
	/**
	 * Read once in the constructor and passed to every px2int call. A style made for one screen
	 * keeps that density.
	 */
	private final float mDensity;
	
	public StyleSheet(Context context) {
		mDensity = context.getResources().getDisplayMetrics().density;
	}
	
	/**
	 * Merges the declarations into the values held: later declarations win, unknown keys are ignored.
	 */
	public StyleSheet parseStyle(String style) {
		if (style == null) return this;
		// Each ";"-separated piece is parsed on its own, so with "color:#fff;color:#000" the
		// second declaration overwrites the first.
		for (String declaration : style.split(";")) {
			final HashMap<String, String> map = Utilities.string2map(declaration);
			// A piece that string2map rejects, such as the empty text after a trailing ";", is
			// skipped.
			if (map == null) continue;
			for (Map.Entry<String, String> entry : map.entrySet()) set(entry.getKey(), entry.getValue());
		}
		return this;
	}
	
	private void set(String key, String value) {
		// Keys are compared in underscore form, like the field names; a key that reaches set with
		// hyphens matches no field and is dropped.
		if (key.equals("padding") || key.equals("label_padding") || key.equals("icon_padding")) {
			// CSS order: top right bottom left; a side left out takes its opposite.
			final String[] sides = value.split("\\s+");
			final String top = sides[0];
			final String right = (sides.length > 1) ? sides[1] : top;
			// For example "5 10" gives top 5, right 10, bottom 5 and left 10, and "1 2 3" gives
			// left 2. Each side then goes back through set as an ordinary field key.
			final String bottom = (sides.length > 2) ? sides[2] : top;
			set(key + "_top", top);
			set(key + "_right", right);
			set(key + "_bottom", bottom);
			set(key + "_left", (sides.length > 3) ? sides[3] : right);
			return;
		}
		// getField finds only public fields, so the private mDensity can never be written this
		// way.
		final Field field = TorsalorClazz.getField(StyleSheet.class, key);
		// The type check keeps a declaration from writing a field that is not a String.
		if (field == null || field.getType() != String.class) return;
		try {
			field.set(this, value);
		} catch (Exception e) {}
	}
	
	/**
	 * 0 is the fallback that px2int gets when the text cannot be read as a size.
	 */
	private int px(String value) { return Utilities.px2int(value, 0, mDensity); }
	
	// "wrapcontent", a number, or anything else for fillparent.
	private int size(String value) {
		// Compared without case or surrounding spaces, so " WrapContent " also gives WRAP_CONTENT.
		if (value.trim().equalsIgnoreCase("wrapcontent")) return ViewGroup.LayoutParams.WRAP_CONTENT;
		return Utilities.px2int(value, ViewGroup.LayoutParams.MATCH_PARENT, mDensity);
	}
	
	public int getWidth() { return size(width); }
	public int getHeight() { return size(height); }
	public int getLeft() { return px(left); }
	public int getTop() { return px(top); }
	/**
	 * The width and height are read again on each call, so a changed style gives new params.
	 */
	public ViewGroup.LayoutParams getLayoutParams() { return new ViewGroup.LayoutParams(getWidth(), getHeight()); }
	
	public int getPaddingTop() { return px(padding_top); }
	public int getPaddingRight() { return px(padding_right); }
	public int getPaddingBottom() { return px(padding_bottom); }
	public int getPaddingLeft() { return px(padding_left); }
	public int getLabelPaddingTop() { return px(label_padding_top); }
	public int getLabelPaddingRight() { return px(label_padding_right); }
	public int getLabelPaddingBottom() { return px(label_padding_bottom); }
	public int getLabelPaddingLeft() { return px(label_padding_left); }
	public int getIconPaddingTop() { return px(icon_padding_top); }
	public int getIconPaddingRight() { return px(icon_padding_right); }
	public int getIconPaddingBottom() { return px(icon_padding_bottom); }
	public int getIconPaddingLeft() { return px(icon_padding_left); }
	
	public int getHorizontalSpacing() { return px(horizontal_spacing); }
	public int getVerticalSpacing() { return px(vertical_spacing); }
	public int getColumnWidth() { return px(column_width); }
	
	public int getGravity() { return getGravity(gravity); }
	/**
	 * With the defaults, "center middle" gives CENTER_HORIZONTAL | CENTER_VERTICAL, which is
	 * Gravity.CENTER.
	 */
	public int getTextGravity() { return getGravity(text_align + " " + vertical_align); }
	
	// Words among left, center, right, top, middle and bottom, apart by spaces or "|".
	private static int getGravity(String value) {
		int rtn = Gravity.NO_GRAVITY;
		// Unknown words add no bits, and empty text gives NO_GRAVITY. For example "top|right"
		// gives TOP | RIGHT.
		for (String word : value.trim().toLowerCase().split("[\\s|]+")) {
			if (word.equals("left")) rtn |= Gravity.LEFT;
			else if (word.equals("center")) rtn |= Gravity.CENTER_HORIZONTAL;
			else if (word.equals("right")) rtn |= Gravity.RIGHT;
			else if (word.equals("top")) rtn |= Gravity.TOP;
			else if (word.equals("middle")) rtn |= Gravity.CENTER_VERTICAL;
			else if (word.equals("bottom")) rtn |= Gravity.BOTTOM;
		}
		return rtn;
	}
	
	public int getTypefaceStyle() {
		// Both flags combine, so "bold" with "italic" gives BOLD | ITALIC, which is
		// Typeface.BOLD_ITALIC.
		return (font_weight.trim().equalsIgnoreCase("bold") ? Typeface.BOLD : 0) | (font_style.trim().equalsIgnoreCase("italic") ? Typeface.ITALIC : 0);
	}
	
	public float getIconAlpha() {
		// Out-of-range values are clamped: "1.5" gives 1 and "-2" gives 0. Text that getFloat
		// cannot read uses the fallback 1, fully opaque.
		return Math.max(0f, Math.min(1f, Utilities.getFloat(icon_alpha, 1f)));
	}
	
	// A scale type's name, with or without its underscores ("centercrop", "center_crop"); fitcenter otherwise.
	public ImageView.ScaleType getIconScaleType() {
		// Hyphens are stripped from the input as well, so "center-crop", "center_crop" and
		// "CenterCrop" all match CENTER_CROP.
		final String name = icon_scale_type.trim().replace("_", "").replace("-", "");
		for (ImageView.ScaleType type : ImageView.ScaleType.values()) {
			if (type.name().replace("_", "").equalsIgnoreCase(name)) return type;
		}
		return ImageView.ScaleType.FIT_CENTER;
	}
	
	public int getScrollbarXStyle() { return getScrollbarStyle(scrollbar_x_style); }
	public int getScrollbarYStyle() { return getScrollbarStyle(scrollbar_y_style); }
	
	// insideoverlay (the default), insideinset, outsideoverlay or outsideinset.
	private static int getScrollbarStyle(String value) {
		final String name = value.trim().replace("_", "").replace("-", "");
		// Underscores and hyphens are removed first, so "outside_inset" and "outside-inset" match
		// too.
		if (name.equalsIgnoreCase("insideinset")) return View.SCROLLBARS_INSIDE_INSET;
		if (name.equalsIgnoreCase("outsideoverlay")) return View.SCROLLBARS_OUTSIDE_OVERLAY;
		if (name.equalsIgnoreCase("outsideinset")) return View.SCROLLBARS_OUTSIDE_INSET;
		return View.SCROLLBARS_INSIDE_OVERLAY;
	}
}
