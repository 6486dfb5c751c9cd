/*
 * Draws the label over the Div's background on each onDraw, building a Paint from the current
 * style. Text alignment and vertical alignment become a gravity, which picks both the anchor x and
 * the baseline y.
 */
package torsalor.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;

import torsalor.core.style.TorsalorDrawable;
import torsalor.core.utilities.Utilities;

/**
 * A Div that shows the style's label in one line, with its font size, colour and text alignment.
 */
public class LabelDiv extends Div {
	
	public LabelDiv(Context context) {
		super(context);
		// ViewGroups skip onDraw by default; without this the label would never appear.
		setWillNotDraw(false);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Multiplying by scaledDensity lets the size follow the user's font scale. Text that
		// getFloat cannot read falls back to 14.
		paint.setTextSize(Utilities.getFloat(style.font_size, 14f) * getResources().getDisplayMetrics().scaledDensity);
		paint.setColor(TorsalorDrawable.getIntColor(style.color));
		paint.setTypeface(Typeface.defaultFromStyle(style.getTypefaceStyle()));
		final int gravity = style.getTextGravity();
		final float x;
		switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
			case Gravity.RIGHT:
				paint.setTextAlign(Paint.Align.RIGHT);
				x = getWidth() - getPaddingRight();
				break;
			case Gravity.CENTER_HORIZONTAL:
				paint.setTextAlign(Paint.Align.CENTER);
				// The centre between the paddings: width 200 with left 10 and right 30 gives (10 +
				// 200 - 30) / 2 = 90.
				x = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
				break;
			default:
				paint.setTextAlign(Paint.Align.LEFT);
				x = getPaddingLeft();
		}
		final Paint.FontMetrics metrics = paint.getFontMetrics();
		final float y;
		switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.TOP:
				// Ascent is negative, so subtracting it moves the baseline down until the glyph
				// tops meet the padding.
				y = getPaddingTop() - metrics.ascent;
				break;
			case Gravity.BOTTOM:
				y = getHeight() - getPaddingBottom() - metrics.descent;
				break;
			default:
				// Centres the glyph box: height 100, no padding, ascent -20 and descent 5 give
				// (100 + 20 - 5) / 2 = 57.5, so the box spans 37.5 to 62.5.
				y = (getPaddingTop() + getHeight() - getPaddingBottom() - metrics.ascent - metrics.descent) / 2f;
		}
		canvas.drawText(style.label, x, y, paint);
	}
}
