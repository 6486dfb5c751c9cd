/*
 * Maps touches on one view to the page's onJavaViewTouch event with the view's id, an action word,
 * and the x and y inside the view. Every event is then handed to an optional multi-touch listener,
 * whether or not anything was sent.
 */
package torsalor.natives;

import android.view.MotionEvent;
import android.view.View;

import torsalor.core.browser.Browser;
import torsalor.dialog.ImageMultiTouchListener;

/**
 * Sends a view's touches to the page: down and up, and moves when asked; the view's own click
 * handling goes on.
 */
public class ViewOnTouchListener implements View.OnTouchListener {

    private final Browser mBrowser;
    private final String mId;
    private final boolean mTouchMove;
    private final ImageMultiTouchListener mMultiTouchListener;

    public ViewOnTouchListener(Browser browser, String id, boolean touchMove, ImageMultiTouchListener multiTouchListener) {
        mBrowser = browser;
        mId = id;
        mTouchMove = touchMove;
        mMultiTouchListener = multiTouchListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final String action;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                action = "down";
                break;
            case MotionEvent.ACTION_UP:
                action = "up";
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are sent only when touchMove was set. Cancels and extra-pointer actions
                // fall to the default and send nothing.
                action = mTouchMove ? "move" : null;
                break;
            default:
                action = null;
        }
        if (action != null) mBrowser.eventList.run("onJavaViewTouch", new String[] {mId, action, String.valueOf(event.getX()), String.valueOf(event.getY()),});
        if (mMultiTouchListener != null) mMultiTouchListener.onTouch(v, event);
        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still run.
        return false;
    }
}
