/*
 * Paints the progress colour from the left edge over part of the width, on top of the Div's
 * background, and computes it again on every draw.
 */
package torsalor.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import torsalor.core.style.TorsalorDrawable;
import torsalor.core.utilities.Utilities;

/**
 * A Div that draws progress-color over the style's progress share ("45%") of its width.
 */
public class ProgressDiv extends Div {
	
	public ProgressDiv(Context context) {
		super(context);
		setWillNotDraw(false);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final Drawable progress = TorsalorDrawable.getDrawable(getContext(), null, style.progress_color, null);
		// When getDrawable gives null, only the Div's own background shows.
		if (progress == null) return;
		final float share = Math.max(0f, Math.min(1f, Utilities.getFloat(style.progress, 0f)));
		// For example a width of 300 and a share of 0.45 give a bar 135 px wide.
		progress.setBounds(0, 0, Math.round(getWidth() * share), getHeight());
		progress.draw(canvas);
	}
}
