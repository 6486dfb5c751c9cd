package torsalor.natives;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A gallery whose items turn away and shrink in 3D the further they stand from its centre.
 */
@SuppressWarnings("deprecation")
public class CustomizedGallery extends Gallery {

    private static final float MAX_ROTATION = 60f;
    private static final float MAX_ZOOM = 120f;
    private final Camera mCamera = new Camera();

    public CustomizedGallery(Context context) {
        super(context);
        setStaticTransformationsEnabled(true);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        final float centre = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        final float childCentre = child.getLeft() + child.getWidth() / 2f;
        // -1 at one edge of the gallery, 0 at its centre, 1 at the other edge.
        float offset = (centre == 0) ? 0 : (childCentre - centre) / centre;
        offset = Math.max(-1f, Math.min(1f, offset));
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        final Matrix matrix = t.getMatrix();
        mCamera.save();
        mCamera.translate(0f, 0f, Math.abs(offset) * MAX_ZOOM);
        mCamera.rotateY(-offset * MAX_ROTATION);
        mCamera.getMatrix(matrix);
        mCamera.restore();
        final float halfWidth = child.getWidth() / 2f;
        final float halfHeight = child.getHeight() / 2f;
        matrix.preTranslate(-halfWidth, -halfHeight);
        matrix.postTranslate(halfWidth, halfHeight);
        return true;
    }
}
