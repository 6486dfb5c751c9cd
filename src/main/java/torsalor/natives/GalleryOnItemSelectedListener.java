/*
 * Reports each selection change in a gallery to the page. It runs the browser's onJavaItemSelected
 * event with the gallery's page id and the chosen position. A cleared selection sends nothing.
 */
package torsalor.natives;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import torsalor.core.browser.Browser;

/**
 * Tells the page which item of a gallery is selected.
 */
@SuppressWarnings("deprecation")
public class GalleryOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

    private final Browser mBrowser;
    private final Gallery mGallery;

    public GalleryOnItemSelectedListener(Browser browser, Gallery gallery) {
        mBrowser = browser;
        mGallery = gallery;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The id comes from the ViewTag on the gallery given to the constructor, not from parent.
        // A gallery with no tag sends nothing.
        final ViewTag tag = (ViewTag) mGallery.getTag();
        if (tag != null) mBrowser.eventList.run("onJavaItemSelected", new String[] {tag.id, String.valueOf(position),});
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
