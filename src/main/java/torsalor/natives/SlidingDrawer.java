/*
 * Lays its children in a line, vertical or horizontal, and treats a press and release that both
 * land inside the first child as a tap. A tap slides the second child open or shut.
 * dispatchTouchEvent records whether the press began on the handle. toggle moves the content over
 * DURATION milliseconds and changes mOpened and calls the listeners only in the animation's end
 * action. Opening first shows the content and offsets it to the shut position, then animates it to
 * zero.
 */
package torsalor.natives;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A drawer: its first child is the handle, its second the content, shut at first. A tap on the
 * handle slides the content open or shut, down or across.
 */
public class SlidingDrawer extends LinearLayout {

    public interface OnDrawerOpenListener {
        public void onDrawerOpened();
    }

    public interface OnDrawerCloseListener {
        public void onDrawerClosed();
    }

    public interface OnDrawerScrollListener {
        public void onScrollStarted();
        public void onScrollEnded();
    }

    /**
     * Length of each slide in milliseconds, as ViewPropertyAnimator.setDuration takes it.
     */
    private static final long DURATION = 300;

    private final boolean mVertical;
    private OnDrawerOpenListener mOpenListener;
    private OnDrawerCloseListener mCloseListener;
    private OnDrawerScrollListener mScrollListener;
    /**
     * Changes only when a slide ends, so a tap during a slide still reads the old state and picks
     * the same direction.
     */
    private boolean mOpened = false;
    /**
     * Set on ACTION_DOWN to whether the press landed on the handle. An UP counts as a tap only
     * while it is still true.
     */
    private boolean mTapOnHandle = false;

    public SlidingDrawer(Context context, boolean vertical) {
        super(context);
        mVertical = vertical;
        setOrientation(vertical ? VERTICAL : HORIZONTAL);
    }

    public void setOnDrawerOpenListener(OnDrawerOpenListener listener) { mOpenListener = listener; }
    public void setOnDrawerCloseListener(OnDrawerCloseListener listener) { mCloseListener = listener; }
    public void setOnDrawerScrollListener(OnDrawerScrollListener listener) { mScrollListener = listener; }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Only a child that lands at index 1 is hidden as it is added, so the content starts shut.
        if (indexOfChild(child) == 1) child.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Children get the event first. The tap check then compares the event's coordinates, which
        // are in this layout's space, with the handle's hit rect, which is in the same space.
        final boolean handled = super.dispatchTouchEvent(event);
        final View handle = getChildAt(0);
        if (handle == null) return handled;
        final Rect rect = new Rect();
        handle.getHitRect(rect);
        final boolean onHandle = rect.contains((int) event.getX(), (int) event.getY());
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mTapOnHandle = onHandle;
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && mTapOnHandle && onHandle) {
            mTapOnHandle = false;
            toggle();
            return true;
        }
        // Claiming the event while the press began on the handle keeps the rest of the gesture,
        // the UP included, coming here even when no child took it.
        return handled || mTapOnHandle;
    }

    // Slides the content out of the handle's side, or back into it.
    private void toggle() {
        final View content = getChildAt(1);
        if (content == null) return;
        final View handle = getChildAt(0);
        final boolean open = !mOpened;
        // Shut offset is minus the drawer's size less the handle's. For example, a height of 500
        // with a 100-pixel handle gives -400.
        final float shut = mVertical ? -(getHeight() - handle.getHeight()) : -(getWidth() - handle.getWidth());
        if (mScrollListener != null) mScrollListener.onScrollStarted();
        if (open) {
            content.setVisibility(VISIBLE);
            if (mVertical) content.setTranslationY(shut);
            else content.setTranslationX(shut);
        }
        // Opening animates both translations to 0. Shutting animates only the drawer's own axis to
        // shut: horizontally, translationX goes to shut and translationY to 0.
        content.animate().translationX(open || mVertical ? 0 : shut).translationY(open || !mVertical ? 0 : shut).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                // After a shut slide, the content is hidden and both translations reset to 0, so
                // the next open starts from the offset set in toggle.
                if (!open) {
                    content.setVisibility(GONE);
                    content.setTranslationX(0);
                    content.setTranslationY(0);
                }
                mOpened = open;
                if (mScrollListener != null) mScrollListener.onScrollEnded();
                if (open && mOpenListener != null) mOpenListener.onDrawerOpened();
                if (!open && mCloseListener != null) mCloseListener.onDrawerClosed();
            }
        });
    }
}
