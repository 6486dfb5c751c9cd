/*
 * An absolute layout styled from a StyleSheet. Each setStyle merges new declarations into those it
 * already holds, then applies visibility, background and padding again.
 */
package torsalor.core.widget;

import android.content.Context;
import android.view.View;

import torsalor.core.style.StyleSheet;
import torsalor.core.style.TorsalorDrawable;
import torsalor.natives.AbsoluteLayout;

/**
 * A container whose children keep their absolute x and y, with a background, padding and visibility.
 */
public class Div extends AbsoluteLayout {
	
	/**
	 * Protected so subclasses can draw from the same parsed style.
	 */
	protected final StyleSheet style;
	
	public Div(Context context) {
		super(context);
		style = new StyleSheet(context);
	}
	
	public void setStyle(String style) {
		this.style.parseStyle(style);
		final String visibility = this.style.visibility;
		// Any other value, including the default "visible", shows the view.
		if (visibility.equalsIgnoreCase("hidden") || visibility.equalsIgnoreCase("gone")) setVisibility(View.GONE);
		else if (visibility.equalsIgnoreCase("invisible")) setVisibility(View.INVISIBLE);
		else setVisibility(View.VISIBLE);
		setBackgroundDrawable(TorsalorDrawable.getDrawable(getContext(), null, this.style.background_color));
		setPadding(this.style.getPaddingLeft(), this.style.getPaddingTop(), this.style.getPaddingRight(), this.style.getPaddingBottom());
		// Redraws, so subclasses that draw from the style repaint with the new values.
		invalidate();
	}
}
