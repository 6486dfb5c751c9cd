package torsalor.ebook;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ViewAnimator;

import torsalor.core.browser.Browser;

/**
 * A book: its child views are its pages, shown one at a time on the background with pageBack
 * behind the page. A tap on its right half turns to the next page, on its left half to the
 * previous one, and the page is told the page shown.
 */
public class PageView extends ViewAnimator {

    private final Browser mBrowser;
    private final String mId;
    private final Drawable mPageBack;
    private final Drawable mBackground;

    public PageView(Browser browser, String id, String style, Animation inAnimation, Animation outAnimation, Drawable pageBack, Drawable background) {
        super(browser.getContext());
        mBrowser = browser;
        mId = id;
        mPageBack = pageBack;
        mBackground = background;
        setInAnimation(inAnimation);
        setOutAnimation(outAnimation);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn before super.dispatchDraw, so the background and the page back lie under the
        // pages.
        if (mBackground != null) {
            mBackground.setBounds(0, 0, getWidth(), getHeight());
            mBackground.draw(canvas);
        }
        final View page = getCurrentView();
        if (mPageBack != null && page != null) {
            // The page back follows the bounds of the page shown.
            mPageBack.setBounds(page.getLeft(), page.getTop(), page.getRight(), page.getBottom());
            mPageBack.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The animator's own handling runs first, and its result is what the view returns.
        final boolean handled = super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            final int page = getDisplayedChild();
            // The right half, middle included, turns forward; there is no wrap past the first or
            // last page.
            if (event.getX() >= getWidth() / 2f) {
                if (page < getChildCount() - 1) showNext();
            } else if (page > 0) {
                showPrevious();
            }
            // Fires only when the page changed, with the id and the new zero-based index.
            if (page != getDisplayedChild()) mBrowser.eventList.run("onJavaPageChanged", new String[] {mId, String.valueOf(getDisplayedChild()),});
        }
        return handled;
    }
}
