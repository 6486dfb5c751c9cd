/*
 * Ties the MediaPlayer to the surface: surfaceCreated resolves the path, sets up and starts a
 * player, and surfaceDestroyed releases it. The public fields are read only at those points, so a
 * changed path or looping flag takes effect the next time the surface is created. When isKeepScale
 * is set, onMeasure shrinks the view to the video's aspect ratio.
 */
package torsalor.multimedia;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import torsalor.core.browser.Browser;

/**
 * Plays the video at path (relative to the page) once its surface exists, and lets the player go
 * with the surface.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String ASSET = "file:///android_asset/";

    public String path;
    public boolean isLooping;
    // Keeps the video's aspect ratio inside the view's size.
    public boolean isKeepScale;
    private final Browser mBrowser;
    private final String mId;
    private MediaPlayer mPlayer;

    public VideoView(Browser browser, String id, String path, boolean isLooping, boolean isKeepScale) {
        super(browser.getContext());
        mBrowser = browser;
        mId = id;
        this.path = path;
        this.isLooping = isLooping;
        this.isKeepScale = isKeepScale;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // With an empty path no player is made, so mPlayer stays null.
        if (path.trim().equals("")) return;
        final MediaPlayer player = new MediaPlayer();
        try {
            // A relative path is resolved against the page's URL, and a path with a scheme is kept
            // as it is.
            final String url = mBrowser.urlListeners.getAbsoluteUrl(path.trim());
            if (url.startsWith(ASSET)) {
                final AssetFileDescriptor fd = getContext().getAssets().openFd(url.substring(ASSET.length()));
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                // The descriptor can be closed once setDataSource has returned.
                fd.close();
            } else {
                player.setDataSource(getContext(), Uri.parse(url));
            }
            player.setDisplay(holder);
            player.setLooping(isLooping);
            player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    // Asks for a new layout, so onMeasure runs again with the video's real size.
                    requestLayout();
                }
            });
            player.prepare();
            player.start();
            // Set only after start succeeds, so a failure leaves mPlayer null.
            mPlayer = player;
        } catch (Exception e) {
            // The partly set-up player is released, and the error is logged under the view's id.
            player.release();
            mBrowser.exception("VideoView/" + mId, e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Nothing to release when setup was skipped or failed.
        if (mPlayer == null) return;
        mPlayer.release();
        mPlayer = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!isKeepScale || mPlayer == null) return;
        final int videoWidth = mPlayer.getVideoWidth();
        final int videoHeight = mPlayer.getVideoHeight();
        if (videoWidth == 0 || videoHeight == 0) return;
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // A view of 400x300 with a 1920x1080 video gives 432000 against 576000, so height becomes
        // 400 * 1080 / 1920 = 225. Integer division rounds down.
        if (width * videoHeight > height * videoWidth) width = height * videoWidth / videoHeight;
        else height = width * videoHeight / videoWidth;
        setMeasuredDimension(width, height);
    }
}
