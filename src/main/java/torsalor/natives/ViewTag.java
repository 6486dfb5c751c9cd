package torsalor.natives;

import android.content.Context;
import android.view.View;

import torsalor.core.style.StyleSheet;

/**
 * What a native view made by a page is: its page id, view id, type and style.
 */
public class ViewTag {

    public final String id;
    public final int uniqueId;
    public final String type;
    public final View view;
    public final boolean canHaveChild;
    /**
     * Each tag gets its own StyleSheet.
     */
    public final StyleSheet style;
    // Whether this code has given the view its touch listener.
    public boolean touchEvent = false;
    // Run once a SurfaceView's surface exists.
    public Runnable resumeRunnable;

    /**
     * canHaveChild decides whether create takes this view as a parent.
     */
    public ViewTag(Context context, String id, int uniqueId, String type, View view, boolean canHaveChild) {
        this.id = id;
        this.uniqueId = uniqueId;
        this.type = type;
        this.view = view;
        this.canHaveChild = canHaveChild;
        this.style = new StyleSheet(context);
    }
}
