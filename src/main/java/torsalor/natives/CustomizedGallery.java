package torsalor.natives;

import android.content.Context;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A gallery whose items turn away and shrink in 3D the further they stand from its centre.
 */
@SuppressWarnings("deprecation")
public class CustomizedGallery extends Gallery {

    private static final float MAX_ROTATION = 60f;
    private static final float MAX_SHRINK = 0.3f;

    public CustomizedGallery(Context context) {
        super(context);
        // Without this the gallery never calls getChildStaticTransformation for its items.
        setStaticTransformationsEnabled(true);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        final float halfWidth = child.getWidth() / 2f;
        final float halfHeight = child.getHeight() / 2f;
        final float centre = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        // An item or gallery with no size yet has nothing to turn about; false leaves the item as
        // it is.
        if (halfWidth == 0 || halfHeight == 0 || centre <= 0) return false;
        // -1 at the gallery's left edge, 0 at its centre, 1 at its right edge.
        final float offset = Math.max(-1f, Math.min(1f, (child.getLeft() + halfWidth - centre) / centre));
        final double angle = Math.toRadians(offset * MAX_ROTATION);
        final float scale = 1f - Math.abs(offset) * MAX_SHRINK;
        // The viewer stands two item widths off; a smaller depth would deepen the perspective.
        final float depth = 4 * halfWidth;
        // The item's corners, turned about its vertical axis and seen in perspective.
        final float[] corners = {0, 0, 2 * halfWidth, 0, 2 * halfWidth, 2 * halfHeight, 0, 2 * halfHeight};
        final float[] turned = new float[8];
        for (int i = 0; i < 8; i += 2) {
            final float x = (corners[i] - halfWidth) * scale;
            // E.g. half width 100 at the right edge: scale 0.7, corner x ±70, angle 60°; the right
            // corner gets 400/460.6 ≈ 0.87, the left 400/339.4 ≈ 1.18, so the right side recedes.
            final float perspective = depth / (depth + (float) (x * Math.sin(angle)));
            turned[i] = halfWidth + (float) (x * Math.cos(angle)) * perspective;
            turned[i + 1] = halfHeight + (corners[i + 1] - halfHeight) * scale * perspective;
        }
        // Gallery's own transformation: the unselected items' alpha.
        super.getChildStaticTransformation(child, t);
        // Maps the flat corners onto the turned ones.
        t.getMatrix().setPolyToPoly(corners, 0, turned, 0, 4);
        return true;
    }
}
