package torsalor.natives;

import android.content.Context;

/**
 * A layout whose children keep their absolute x and y: the platform's AbsoluteLayout.
 */
@SuppressWarnings("deprecation")
public class AbsoluteLayout extends android.widget.AbsoluteLayout {

    public AbsoluteLayout(Context context) {
        super(context);
    }

    /**
     * Lets callers name the params as this class's own; x and y place the child within the layout.
     */
    public static class LayoutParams extends android.widget.AbsoluteLayout.LayoutParams {
        public LayoutParams(int width, int height, int x, int y) {
            super(width, height, x, y);
        }
    }
}
