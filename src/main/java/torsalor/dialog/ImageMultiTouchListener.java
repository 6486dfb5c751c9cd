/*
 * Tracks one gesture at a time in mMode and rebuilds the image matrix on each move from
 * mSavedMatrix, which is taken when the gesture or zoom starts. Fingers down start a drag or zoom,
 * moves apply the total change since that start, and lifting the only finger ends it. The
 * threshold listener is called only then, for a drag.
 */
package torsalor.dialog;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves an image with one finger and zooms it with two; a drag that ends further than the
 * threshold (when there is one) is reported with its direction.
 */
public class ImageMultiTouchListener implements View.OnTouchListener {

    public interface OnImageDragedOverThresholdListener {
        // 0 up, 1 down, 2 left, 3 right.
        public void dragedOverThreshold(int direction);
    }

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private final ImageView mImageView;
    private final int mDistanceThreshold;
    private final OnImageDragedOverThresholdListener mListener;
    private final Matrix mMatrix = new Matrix();
    private final Matrix mSavedMatrix = new Matrix();
    private final PointF mStart = new PointF();
    private final PointF mMiddle = new PointF();
    private float mStartDistance;
    private int mMode = NONE;

    public ImageMultiTouchListener(ImageView imageView, int distanceThreshold, OnImageDragedOverThresholdListener listener) {
        mImageView = imageView;
        mDistanceThreshold = distanceThreshold;
        mListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The matrix is copied before switching to MATRIX, so the picture keeps its
                // current placement instead of jumping.
                mMatrix.set(mImageView.getImageMatrix());
                mImageView.setScaleType(ImageView.ScaleType.MATRIX);
                mSavedMatrix.set(mMatrix);
                mStart.set(event.getX(), event.getY());
                mMode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a zoom from wherever the drag left the image, about the
                // point midway between the two fingers.
                mStartDistance = distance(event);
                mSavedMatrix.set(mMatrix);
                mMiddle.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                mMode = ZOOM;
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move starts from the saved matrix and applies the total change since the
                // gesture began, so moves do not add up twice.
                mMatrix.set(mSavedMatrix);
                if (mMode == DRAG) {
                    mMatrix.postTranslate(event.getX() - mStart.x, event.getY() - mStart.y);
                } else if (mMode == ZOOM && event.getPointerCount() > 1 && mStartDistance > 0) {
                    // For example fingers that start 100 px apart and move to 150 px apart give a
                    // scale of 1.5. The mStartDistance > 0 check avoids dividing by zero.
                    final float scale = distance(event) / mStartDistance;
                    mMatrix.postScale(scale, scale, mMiddle.x, mMiddle.y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mMode == DRAG && mDistanceThreshold > 0 && mListener != null) {
                    final float dx = event.getX() - mStart.x;
                    final float dy = event.getY() - mStart.y;
                    // Vertical wins ties. With a threshold of 50, dx = -80 and dy = 30 give 2
                    // (left), and dx = 40 and dy = 60 give 1 (down).
                    if (Math.abs(dy) >= Math.abs(dx) && Math.abs(dy) > mDistanceThreshold) mListener.dragedOverThreshold(dy < 0 ? 0 : 1);
                    else if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > mDistanceThreshold) mListener.dragedOverThreshold(dx < 0 ? 2 : 3);
                }
                mMode = NONE;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The gesture ends when one of two fingers lifts, so the later ACTION_UP reports
                // no direction.
                mMode = NONE;
                break;
        }
        // Applied after every event, including those that change nothing.
        mImageView.setImageMatrix(mMatrix);
        // Returning true takes the ACTION_DOWN, so the gesture's later events keep coming here.
        return true;
    }

    private static float distance(MotionEvent event) {
        // The distance between the first two pointers: offsets of 30 and 40 give 50.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
