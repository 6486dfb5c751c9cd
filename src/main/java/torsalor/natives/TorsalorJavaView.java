package torsalor.natives;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import torsalor.core.browser.Browser;
import torsalor.core.browser.clazz.JavascriptInterface;

/**
 * The page's way to native views: it creates them (built by ViewStyle) into the browser or into a
 * parent view, and restyles them, on the UI thread.
 */
@SuppressWarnings({"deprecation", "unchecked"})
public class TorsalorJavaView implements JavascriptInterface {

    public static final String INTERFACE_NAME = "JavaView";
    // The page's name for it carries the app's prefix, e.g. prefix torsalor gives
    // torsalorJavaView.
    public String getInterfaceName() { return mBrowser.application.resources.prefix + INTERFACE_NAME; }
    // A child browser's page shares this one's views.
    public JavascriptInterface getInheritInterface(Browser childBrowser) { return this; }
    // A new one starts with no views, and its ids count up from 1 again.
    public JavascriptInterface getNewInterface(Browser childBrowser) { return new TorsalorJavaView(childBrowser); }

    private final Browser mBrowser;
    // Page id to view; a second create with the same id replaces the entry, while the earlier view
    // stays where it was added.
    private final HashMap<String, ViewTag> mViews = new HashMap<String, ViewTag>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    // Raised once for each call that reaches ViewStyle.create, even when that gives null, so ids
    // start at 1 and 0 can mean none.
    private int mLastUniqueId = 0;

    public TorsalorJavaView(Browser browser) { mBrowser = browser; }

    /**
     * Creates a view into the browser (an empty parentId) or into its parent: the items of a list,
     * grid, gallery or spinner, the children of any other parent that can have children. False for
     * an unknown type or parent.
     */
    public boolean create(final String parentId, final String id, final String type, final String style) {
        return onUiThread(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A null or blank parentId means the browser itself.
                final boolean intoBrowser = (parentId == null || parentId.trim().equals(""));
                final ViewTag parent = intoBrowser ? null : mViews.get(parentId);
                if (!intoBrowser && (parent == null || !parent.canHaveChild)) return false;
                final ViewTag viewTag = ViewStyle.create(mBrowser, id, ++mLastUniqueId, type, style, TorsalorJavaView.this);
                if (viewTag == null) return false;
                if (intoBrowser) {
                    mBrowser.addView(viewTag.view);
                } else if (parent.view instanceof AdapterView) {
                    final AdapterView<BaseAdapter> adapterView = (AdapterView<BaseAdapter>) parent.view;
                    // The first item puts in an adapter that holds the page's views, in place of
                    // any other.
                    if (!(adapterView.getAdapter() instanceof ViewAdapter)) adapterView.setAdapter(new ViewAdapter());
                    ((ViewAdapter) adapterView.getAdapter()).add(viewTag.view);
                } else if (parent.view instanceof ViewSwitcher) {
                    // Into the switcher's first frame, then its second.
                    final ViewSwitcher switcher = (ViewSwitcher) parent.view;
                    ((FrameLayout) switcher.getChildAt(((FrameLayout) switcher.getChildAt(0)).getChildCount() == 0 ? 0 : 1)).addView(viewTag.view);
                } else {
                    ((ViewGroup) parent.view).addView(viewTag.view);
                }
                // Recorded only after the view was placed, so a failed create leaves no entry.
                mViews.put(id, viewTag);
                return true;
            }
        });
    }

    public boolean setStyle(final String id, final String style) {
        return onUiThread(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                final ViewTag viewTag = mViews.get(id);
                if (viewTag == null) return false;
                ViewStyle.setStyle(mBrowser, viewTag, style, TorsalorJavaView.this);
                return true;
            }
        });
    }

    // The view id of the page's view, 0 for none.
    public int getViewUniqueId(String id) {
        final ViewTag viewTag = mViews.get(id);
        return (viewTag == null) ? 0 : viewTag.uniqueId;
    }

    private boolean onUiThread(Callable<Boolean> job) {
        final FutureTask<Boolean> task = new FutureTask<Boolean>(job);
        // On the UI thread the job runs at once: posting it and then waiting there would never
        // return.
        if (Looper.myLooper() == Looper.getMainLooper()) task.run();
        else mHandler.post(task);
        try {
            // The calling thread waits here until the job has run on the UI thread.
            return task.get();
        } catch (Exception e) {
            // A job that throws, or an interrupted wait, is reported and counts as false.
            mBrowser.exception("JavaView", e);
            return false;
        }
    }

    // The items of a list, grid, gallery or spinner: the views the page made into it.
    private static class ViewAdapter extends BaseAdapter {
        private final ArrayList<View> mItems = new ArrayList<View>();

        void add(View view) {
            mItems.add(view);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() { return mItems.size(); }

        @Override
        public Object getItem(int position) { return mItems.get(position); }

        /**
         * Positions serve as ids, since items are only ever appended.
         */
        @Override
        public long getItemId(int position) { return position; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each item is its own view, so the same view comes back every time and convertView
            // goes unused.
            final View view = mItems.get(position);
            // A gallery lays out only its own kind of layout params.
            if (parent instanceof Gallery && view.getLayoutParams() != null && !(view.getLayoutParams() instanceof Gallery.LayoutParams)) {
                // Keeps the width and height the style gave.
                view.setLayoutParams(new Gallery.LayoutParams(view.getLayoutParams()));
            }
            return view;
        }
    }
}
