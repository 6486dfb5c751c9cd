/*
 * Keeps a process-wide registry of Drawables keyed by string id and exposes it to browser script
 * through the JavascriptInterface methods, alongside static helpers that load and transform
 * images. Script calls add, which resolves an address through getDrawable and stores the result in
 * a static map that every instance shares. getDrawable dispatches on colour specs, http(s) URLs,
 * assets, files, registry ids, app resources, platform resources and package icons. The other
 * instance methods look an id up in that map and read or change the stored Drawable, answering
 * false or an empty string when the id is absent. Some bitmap helpers recycle their input, so a
 * bitmap passed to them must not be drawn afterwards.
 */
package torsalor.core.style;

import android.R;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import torsalor.core.browser.Browser;
import torsalor.core.browser.clazz.JavascriptInterface;
import torsalor.core.utilities.TorsalorClazz;
import torsalor.core.utilities.Utilities;

public class TorsalorDrawable implements JavascriptInterface {
	
	public static final String INTERFACE_NAME = "Drawable";
	/**
	 * The script-visible name is the application's resource prefix followed by "Drawable", so two
	 * applications with different prefixes register under different names.
	 */
	public String getInterfaceName() { return mBrowser.application.resources.prefix+INTERFACE_NAME; }
	/**
	 * Child browsers get this same instance rather than a new one; the drawables live in the
	 * static mMap anyway, so every browser would see the same entries.
	 */
	public JavascriptInterface getInheritInterface(Browser childBrowser) { return this; }
	public JavascriptInterface getNewInterface(Browser childBrowser) { return this; }
	
	private final Browser mBrowser;
	
	public TorsalorDrawable(Browser browser) { mBrowser = browser; }
	public static final HashMap<String, Drawable> mMap = new HashMap<String, Drawable>();
	
	// Loads the drawable on a worker thread and blocks until it has been stored.
	public void add(final String id, final String address) {
		// Removing first means exists(id) reports false while the new drawable is loading, and a
		// failed load leaves no stale entry behind.
		remove(id);
		syncTag = false;
		new Thread() {
			public void run() {
				try {
					// If getDrawable throws, put is skipped and the id stays absent, but the
					// finally block still raises syncTag so the waiting loop below can end.
					Drawable drawable = TorsalorDrawable.getDrawable(mBrowser, address);
					mMap.put(id, drawable);
				} finally { syncTag = true; }
			}
		}.start();
		// The caller polls every 100 ms until the worker signals completion, so add returns only
		// after the map has been updated (or the load has failed). An interrupted sleep is
		// swallowed and polling simply continues.
		while (!syncTag) {
			try { Thread.sleep(100); }
			catch (Exception ex) {}
		}
	}
	/**
	 * Written by the worker thread and read by the polling caller; volatile makes the worker's
	 * write visible to the caller's loop.
	 */
	private volatile boolean syncTag = false;
	public void remove(String id) { mMap.remove(id); }
	
	/**
	 * Recycles the bitmap of every BitmapDrawable before clearing the map, freeing pixel memory at
	 * once. Any view still drawing one of these bitmaps would then draw a recycled bitmap, which
	 * is why clone gives bitmaps their own copy.
	 */
	public void removeAll() {
		Collection<Drawable> values = mMap.values();
		Iterator<Drawable> iterator = values.iterator();
		while (iterator.hasNext()) {
			Drawable d = iterator.next();
			if (d instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
				// Skipping already-recycled bitmaps matters because two entries may wrap the same
				// Bitmap, and drawable2bitmap or createReflectShader may already have recycled
				// one.
				if ((bitmap != null)&&(!bitmap.isRecycled())) { bitmap.recycle(); }
			}
		}
		mMap.clear();
	}
	
	public boolean exists(String id) { return mMap.containsKey(id); }
	public int size() { return mMap.size(); }
	
	/**
	 * Builds a JSON array string of the ids, each wrapped in double quotes, e.g. ids a and b give
	 * ["a","b"]; an empty map gives []. The order is the HashMap's iteration order, which is not
	 * insertion order.
	 */
	public String getIds() {
		String rtn = "";
		Set<String> ids = mMap.keySet();
		Iterator<String> iterator = ids.iterator();
		while (iterator.hasNext()) {
			if (!rtn.equals("")) { rtn += ","; }
			rtn += "\""+iterator.next()+"\"";
		}
		return "["+rtn+"]";
	}
	
	/**
	 * Answers a JSON object string with the edges, centre and size of the drawable's current
	 * bounds, or an empty string when the id is unknown. A drawable whose bounds were never set
	 * reports all zeros.
	 */
	public String getBounds(String id) {
		Drawable drawable = mMap.get(id);
		if (drawable == null) { return ""; } 
		else {
			Rect rect = drawable.getBounds();
			String rtn = "";
			rtn += "\"top\":"+rect.top;
			rtn += ",\"bottom\":"+rect.bottom;
			rtn += ",\"left\":"+rect.left;
			rtn += ",\"right\":"+rect.right;
			rtn += ",\"centerX\":"+rect.centerX();
			rtn += ",\"centerY\":"+rect.centerY();
			rtn += ",\"width\":"+rect.width();
			rtn += ",\"height\":"+rect.height();
			return "{"+rtn+"}";
		}
	}
	
	/**
	 * Changes the stored drawable's bounds in place, so every holder of that Drawable object sees
	 * the new bounds; returns false only when the id is unknown.
	 */
	public boolean setBounds(String id, int left, int top, int right, int bottom) {
		Drawable drawable = mMap.get(id);
		if (drawable == null) { return false; }
		else {
			drawable.setBounds(left, top, right, bottom);
			return true;
		}
	}
	
	/**
	 * Reports the drawable's natural size as a JSON string; for a bitmap this is its pixel size
	 * scaled to the display density, and for a drawable with no natural size the platform reports
	 * a negative value.
	 */
	public String getIntrinsicSize(String id) {
		Drawable drawable = mMap.get(id);
		if (drawable == null) { return ""; } 
		else {
			String rtn = "";
			rtn += "\"width\":"+drawable.getIntrinsicWidth();
			rtn += ",\"height\":"+drawable.getIntrinsicHeight();
			return "{"+rtn+"}";
		}
	}
	
	/**
	 * Alpha is applied to the stored Drawable in place; the platform expects 0 (transparent) to
	 * 255 (opaque).
	 */
	public boolean setAlpha(String id, int alpha) {
		Drawable drawable = mMap.get(id);
		if (drawable == null) { return false; }
		else {
			drawable.setAlpha(alpha);
			return true;
		}
	}
	
	/**
	 * color may be any string Color.parseColor accepts, such as "#80ff0000", and mode must be an
	 * exact, case-sensitive PorterDuff.Mode constant name such as SRC_IN; a bad colour or mode
	 * throws out of this method instead of returning false.
	 */
	public boolean setColorFilter(String id, String color, String mode) {
		Drawable drawable = mMap.get(id);
		if (drawable == null) { return false; }
		else {
			int c = Color.parseColor(color);
			PorterDuff.Mode m = PorterDuff.Mode.valueOf(mode);
			drawable.setColorFilter(c, m);
			return true;
		}
	}
	
	public boolean clearColorFilter(String id) {
		Drawable drawable = mMap.get(id);
		if (drawable == null) { return false; }
		else {
			// Passing null removes any filter set by setColorFilter.
			drawable.setColorFilter(null);
			return true;
		}
	}
	
	/**
	 * Stores a second drawable under cloneId, overwriting any entry already there; returns false
	 * when the source id is absent. Non-bitmap drawables are duplicated through their constant
	 * state.
	 */
	public boolean clone(String id, String cloneId) {
		Drawable drawable = mMap.get(id);
		if (drawable == null) { return false; }
		else {
			// A bitmap gets a copy of its own, since createReflectShader recycles the one it reflects.
			Drawable cloneDrawable = (drawable instanceof BitmapDrawable) ?
					new BitmapDrawable(mBrowser.getResources(), ((BitmapDrawable)drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, false)) :
					drawable.getConstantState().newDrawable(mBrowser.getResources());
			mMap.remove(cloneId);
			mMap.put(cloneId, cloneDrawable);
			return true;
		}
	}
	
	/**
	 * Replaces the entry with a copy that has a faded mirror image below it. A missing id or a
	 * non-bitmap drawable yields null or the same drawable respectively, so the map is either left
	 * untouched or rewritten with the same object.
	 */
	public boolean createReflectShader(String id, float reflectHeight) {
		Drawable drawable = TorsalorDrawable.createReflectShader(mMap.get(id),
				reflectHeight);
		if (drawable == null) { return false; }
		else {
			mMap.remove(id);
			mMap.put(id, drawable);
			return true;
		}
	}
	
	/**
	 * Produces a bitmap of a drawable: a BitmapDrawable is scaled keeping its aspect ratio, to
	 * height h when isHorizontal is true, otherwise to width w; any other drawable is rendered
	 * into a new w by h bitmap. Example: a 400x200 bitmap with isHorizontal and h 100 gives scale
	 * 0.5 and a 200x100 result.
	 */
	public static Bitmap drawable2bitmap(Drawable drawable, int w, int h, boolean isHorizontal) {
		if (drawable == null) { return null; }
		else if (drawable instanceof BitmapDrawable) {
			Bitmap oBitmap = ((BitmapDrawable)drawable).getBitmap();
			float scale;
			int newWidth; int newHeight;
			if (isHorizontal) {
				scale = (float)h/oBitmap.getHeight();
				newWidth = (int)(oBitmap.getWidth()*scale);
				newHeight = h;
			} else {
				scale = (float)w/oBitmap.getWidth();
				newWidth = w;
				newHeight = (int)(oBitmap.getHeight()*scale);
			}
			Bitmap rtn = Bitmap.createScaledBitmap(oBitmap, newWidth, newHeight, false);
			// The source bitmap is recycled after scaling, so the BitmapDrawable passed in, and
			// any map entry holding it, can no longer be drawn.
			oBitmap.recycle();
			return rtn;
		}
		else {
            Bitmap bitmap = Bitmap.createBitmap(w, h,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Rendering resizes the caller's drawable to fill the canvas, leaving its bounds
            // changed to 0,0,w,h after this call.
            drawable.setBounds(0,0,canvas.getWidth(),canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
	}
	
	/**
	 * Only BitmapDrawables get a reflection; anything else, including null, is returned as passed
	 * in.
	 */
	public static Drawable createReflectShader(Drawable drawable, float reflectHeight) {
		if (!(drawable instanceof BitmapDrawable)) { return drawable; }
		else {
			return new BitmapDrawable(TorsalorDrawable.createReflectShader(
					((BitmapDrawable)drawable).getBitmap(),reflectHeight));
		}
	}
	
	/**
	 * Returns a new bitmap with the original on top and, below it, an upside-down copy of its
	 * bottom reflectHeight fraction that fades out. Example: height 200 and reflectHeight 0.25
	 * give rY 150 and rHeight 50, so rows 150 to 199 are flipped and the result is 250 pixels
	 * tall.
	 */
	public static Bitmap createReflectShader(Bitmap bitmap, float reflectHeight) {
		if (bitmap == null) { return null; }
		// Vertical gap in pixels between the original and the start of its reflection.
		final int distance = 4;
		// Clamping keeps the fraction in 0..1; at 0, rHeight is 0 and Bitmap.createBitmap rejects
		// the zero height, so the catch returns the input unchanged and unrecycled.
		if (reflectHeight > 1) { reflectHeight = 1; }
		if (reflectHeight < 0) { reflectHeight = 0; }
		try {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			Matrix matrix = new Matrix();
			// A vertical scale of -1 flips the cut-out strip upside down while it is copied.
			matrix.preScale(1, -1);
			int rY = Math.round(height*(1 - reflectHeight));
			int rHeight = height - rY;
			Bitmap reflectionImage = Bitmap.createBitmap(bitmap, 0, rY, width,
					rHeight, matrix, false);
			Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height
					+ rHeight), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmapWithReflection);
			canvas.drawBitmap(bitmap, 0, 0, null);
			canvas.drawBitmap(reflectionImage, 0, (height + distance), null);
			Paint paint = new Paint();
			paint.setAntiAlias(false);		
			// The gradient runs from alpha 0x70 at the original's bottom edge to fully transparent
			// at the canvas end, with white RGB that DST_IN ignores.
			LinearGradient shader = new LinearGradient(0, bitmap.getHeight(), 0,
					(bitmapWithReflection.getHeight() + distance), 0x70ffffff,
					0x00ffffff, Shader.TileMode.MIRROR);
			paint.setShader(shader);
			// DST_IN keeps the pixels already drawn and multiplies their alpha by the gradient's
			// alpha, so the reflection fades while its colours stay.
			paint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.DST_IN));		
			canvas.drawRect(0, height, width, (bitmapWithReflection.getHeight()
					+ distance), paint);
			// The input is recycled only after the new bitmap is complete; callers must use the
			// returned bitmap from here on.
			bitmap.recycle();
			return bitmapWithReflection;
		}
		catch (Exception ex) { return bitmap; }
	}
	
	/**
	 * Mirrors horizontally, vertically or both by scaling the matrix by -1 on the chosen axes.
	 * With neither flag set, the same bitmap instance is returned; otherwise a new bitmap is made
	 * and the input is left unrecycled.
	 */
	public static Bitmap createReverse(Bitmap bitmap, boolean xReverse, boolean yReverse) {
		if (bitmap == null) { return null; }
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		if ((xReverse)&&(yReverse)) { matrix.preScale(-1, -1); }
		else if (xReverse) { matrix.preScale(-1, 1); }
		else if (yReverse) { matrix.preScale(1, -1); }
		else { return bitmap; }
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
	}
	
	/**
	 * Copies the bitmap into a new ARGB_8888 bitmap of the same size, drawn with the given alpha
	 * (0 to 255) so every pixel's opacity is scaled by it. The input is neither changed nor
	 * recycled.
	 */
	public static Bitmap createAlpha(Bitmap bitmap, int alpha) {
		if (bitmap == null) { return null; }
		Bitmap rtn = Bitmap.createBitmap(
				bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(rtn);
		Paint paint = new Paint();
		paint.setAlpha(alpha);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return rtn;
	} 
	
	/**
	 * rotation is in degrees, clockwise on screen. For 90 or 270 the matrix swaps width and height
	 * in the new bitmap; the input is not recycled.
	 */
	public static Bitmap createRotate(Bitmap bitmap, int rotation) {
		if (bitmap == null) { return null; }
		Matrix matrix = new Matrix();
		matrix.setRotate(rotation);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, false);
	}
	
	/**
	 * Decodes an image file named by a path or file URI. With bounds > 0 it first reads only the
	 * dimensions, then decodes subsampled so the larger side lands near bounds; otherwise it
	 * decodes at full size. Example: a 4000x3000 image with bounds 1000 gives scales 3 and 4 and
	 * an inSampleSize of 4.
	 */
	public static Bitmap getBoundedBitmap(String path, int bounds) {
		String filePath = Uri.parse(path).getPath();
		if (bounds > 0) {
			Bitmap rtn = null;
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filePath, options);
		        options.inJustDecodeBounds = false;
		        float heightScale = (float)options.outHeight / bounds;
		        float widthScale = (float)options.outWidth / bounds;
		        // Math.max with 1 keeps images already smaller than bounds at full size, since a
		        // sample size below 1 has no meaning.
		        options.inSampleSize = Math.max(1, Math.round(Math.max(heightScale, widthScale)));
				rtn = BitmapFactory.decodeFile(filePath, options);
			} catch (Exception ex) { rtn = null; }
			return rtn;
		} else {
			return BitmapFactory.decodeFile(filePath);
		}
	}
	
	public static Bitmap createBitmapByOrientation(String path) {
		// A bounds of -1 takes the full-size decode branch of getBoundedBitmap.
		return createBitmapByOrientation(path, -1);
	}
	
	/**
	 * Decodes the file, then rotates it by the angle its EXIF orientation tag gives, so an image
	 * stored sideways comes back upright. The unrotated bitmap is recycled once the rotated one
	 * exists.
	 */
	public static Bitmap createBitmapByOrientation(String path, int bounds) {
		Bitmap bitmap = getBoundedBitmap(path, bounds);
		if (bitmap == null) { return null; }
		int orientation = TorsalorDrawable.getJpegOrientation(path);
		if (orientation != 0) {
			Bitmap newBitmap = TorsalorDrawable.createRotate(bitmap, orientation);
			if (newBitmap != null) {
				bitmap.recycle();
				bitmap = newBitmap;
			}
		}
		return bitmap;
	}
	
	/**
	 * Same as createBitmapByOrientation except that the rotation in degrees comes from the caller
	 * instead of the file's EXIF data.
	 */
	public static Bitmap createBitmapBySpecifiedOrientation(String path, int bounds, int orientation) {
		Bitmap bitmap = getBoundedBitmap(path, bounds);
		if (bitmap == null) { return null; }
		if (orientation != 0) {
			Bitmap newBitmap = TorsalorDrawable.createRotate(bitmap, orientation);
			if (newBitmap != null) {
				bitmap.recycle();
				bitmap = newBitmap;
			}
		}
		return bitmap;
	}
	
	/**
	 * Maps the EXIF orientation tag to the clockwise degrees needed to show the image upright: the
	 * three rotate values give 90, 180 and 270. A missing or unparsable tag defaults to 1
	 * (normal), and it, the mirrored values and any read error all give 0.
	 */
	public static int getJpegOrientation(String photoPath) {
		try {
			ExifInterface exif = new ExifInterface(Uri.parse(photoPath).getPath());
			String orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
			int degree;
			if (orientation == null) { degree = 1; }
			else { degree = Utilities.getInt(orientation, 1); }
			if (degree == ExifInterface.ORIENTATION_ROTATE_90) { degree = 90; }
			else if (degree == ExifInterface.ORIENTATION_ROTATE_180) { degree = 180; }
			else if (degree == ExifInterface.ORIENTATION_ROTATE_270) { degree = 270; }
			else { degree = 0; }
			return degree;
		} catch (Exception ex) { return 0; }
	}
	
	public static Drawable getDrawable(Browser browser, String address) {
		return getDrawable(browser.getContext(), browser, address);
	}
	
	public static Drawable getDrawable(Context context, Browser browser, String address) {
		Drawable defaultDrawable = new ColorDrawable(Color.TRANSPARENT);
		return getDrawable(context, browser, address, defaultDrawable);
	}
	
	public static Drawable getDrawable(Browser browser, String address, Drawable defaultDrawable) {
		return getDrawable(browser.getContext(), browser, address, defaultDrawable);
	}
	
	/**
	 * Resolves an address string to a Drawable, trying forms in a fixed order: empty or "default",
	 * "transparent", a colour spec, then URL schemes matched case-insensitively. Every failure
	 * yields defaultDrawable, never an exception.
	 */
	public static Drawable getDrawable(Context context, Browser browser, String address, Drawable defaultDrawable) {
		if (address == null) { return defaultDrawable; }
		String path = address.trim();
		if ((path.equals(""))||(path.equalsIgnoreCase("default"))) { return defaultDrawable; }
		if (path.equalsIgnoreCase("transparent")) { return new ColorDrawable(Color.TRANSPARENT); }
		// Colour specs are tried before any URL handling, so a string such as "red" or
		// "#ff0000+#0000ff/2" becomes a colour or gradient; getColorDrawable returns null for
		// anything else.
		Drawable drawable = getColorDrawable(path);
		if (drawable != null) { return drawable; }
		// Relative addresses are made absolute against the browser's current page before the
		// scheme checks below; with no browser the path is used as given.
		if (browser != null) { path = browser.urlListeners.getAbsoluteUrl(path); }
		if ((path.toLowerCase().startsWith("http://"))||
				(path.toLowerCase().startsWith("https://"))) {
			// Downloads and decodes on the calling thread, which is why add runs getDrawable on a
			// worker thread.
			try { return Drawable.createFromStream(new URL(path).openStream(), "src name"); }
			catch (Exception ex) { return defaultDrawable; }
		}
		if (path.toLowerCase().startsWith("file:///android_asset/")) {
			String imagePath = path.replace("file:///android_asset/", "");
			try (InputStream in = context.getResources().getAssets().open(imagePath)) { return
            		Drawable.createFromResourceStream(
            		context.getResources(),
            		new TypedValue(),
            		in,
            		null); }
			catch (Exception ex) { return getAssetDrawable(context, imagePath, defaultDrawable); }
		}
		if (path.toLowerCase().startsWith("file://")) {
			try {
				File file = new File(Uri.parse(path).getSchemeSpecificPart());
				if (file.exists() && file.isFile() && file.canRead()) {
					return Drawable.createFromPath(file.getAbsolutePath());
				} else { return defaultDrawable; }
            } catch (Exception ex) { return defaultDrawable; }
		}
		if (path.toLowerCase().startsWith("drawable://")) {
			String id = path.substring(11);
			if (mMap.containsKey(id)) { return mMap.get(id); }
			else { return defaultDrawable; }
		}
		if (path.toLowerCase().startsWith("resource://")) {
			String id = path.substring(11);
			return getResourceDrawable(context, id, defaultDrawable);
		}
		if (path.toLowerCase().startsWith("android://")) {
			String id = path.substring(10);
			return getAndroidDrawable(context, id, defaultDrawable);
		}
		if (path.toLowerCase().startsWith("package://")) {
			return getPackageDrawable(context, path, defaultDrawable);
		}
		return defaultDrawable;
	}
	
	/**
	 * Finds the public field of android.R.drawable whose name is id and reads its static int value
	 * as the resource id; an unknown name or any reflection failure gives defaultDrawable.
	 */
	public static Drawable getAndroidDrawable(Context context, String id, Drawable defaultDrawable) {
		try {
			Field field = TorsalorClazz.getField(R.drawable.class, id);
			if (field == null) { return defaultDrawable; }
			int rId = field.getInt(null);
			Resources r = context.getResources();
			return r.getDrawable(rId);
		} catch (Exception ex) { return defaultDrawable; }
	}
	
	/**
	 * Looks the name up among this app's drawable resources; getIdentifier answers 0 when no such
	 * resource exists, which is mapped to defaultDrawable.
	 */
	public static Drawable getResourceDrawable(Context context, String id, Drawable defaultDrawable) {
		String packageName = context.getPackageName();
		Resources r = context.getResources();
		int rId = r.getIdentifier(id, "drawable", packageName);
		if (rId == 0) { return defaultDrawable; }
		return r.getDrawable(rId);
	}
	
	public static Drawable getPackageDrawable(Context context, String address, Drawable defaultDrawable) {
		PackageManager pm = context.getPackageManager();
		if (!address.startsWith("package://")) { return defaultDrawable; }
		String packageName = address.substring("package://".length());
		try { return pm.getApplicationIcon(packageName); }
		catch (PackageManager.NameNotFoundException ex) { return defaultDrawable; }
	}
	
	/**
	 * Tries decoding the asset directly and, on failure, falls back to the temporary-file route
	 * with a transparent default.
	 */
	public static Drawable getAssetDrawable(Context context, String path) {
		String imagePath = path.replace("file:///android_asset/", "");
		try (InputStream in = context.getResources().getAssets().open(imagePath)) { return
        		Drawable.createFromResourceStream(
        		context.getResources(),
        		new TypedValue(),
        		in,
        		null); }
		catch (Exception ex) { return getAssetDrawable(context, imagePath, new ColorDrawable(Color.TRANSPARENT)); }
	}
	
	// Copies the asset to a temporary file on external storage and decodes it from there.
	public static Drawable getAssetDrawable(Context context, String path, Drawable defaultDrawable) {
		try {
			// The copy goes to external storage, so without mounted storage there is nowhere to
			// write it.
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				return defaultDrawable;
			}
			int pos = path.lastIndexOf(".");
			// The extension is kept in the temporary file name, e.g. "icons/a.png" gives
			// "/tmpAssetImage.png" under the storage root; a path with no dot is refused.
			if (pos < 0) { return defaultDrawable; }
			String ext = path.substring(pos);
			String tmpPath = Environment.getExternalStorageDirectory().getAbsolutePath()+
				"/tmpAssetImage"+ext;
			AssetManager am = context.getResources().getAssets();
	        InputStream in = am.open(path);
	        if (in != null) {
	            ByteArrayOutputStream out = new ByteArrayOutputStream();
	            byte[] buffer = new byte[1024];
				// Reads 1 KB chunks until read returns -1, collecting the whole asset in memory
				// before writing it out.
				int len = in.read(buffer);
				while (len >= 0) {
					out.write(buffer, 0, len);
					len = in.read(buffer);
				}
	            in.close();
	            // Every call writes the same file name for a given extension, so each copy
	            // overwrites the previous one before it is decoded.
	            boolean copy = Utilities.putContent("file://"+tmpPath, out.toByteArray());
	            if (!copy) { return defaultDrawable; }
	            return Drawable.createFromPath(tmpPath);
	        } else { return defaultDrawable; }
		} catch (Exception ex) { return defaultDrawable; }
	}
	
	/**
	 * Parses "c1+c2+.../n": colours split on '+', each a '#' hex value or a known colour name, and
	 * an optional gradient direction n after '/'. One colour gives a plain ColorDrawable; several
	 * give a GradientDrawable. Example: "red+#00ff00/2" gives a red-to-green LEFT_RIGHT gradient.
	 */
	public static Drawable getColorDrawable(String path) {
		 if (path == null) { return null; }
		 try {
			 String[] parts = path.split("\\/");
			 String[] tmp = parts[0].split("\\+");
			 int[] colors = new int[tmp.length];
			 for (int i=0;i<tmp.length;i++) {
				 String hex = getHexColor(tmp[i]);
				 // One unknown name makes the whole string not a colour spec, so getDrawable goes
				 // on to try it as an address.
				 if (hex == null) { return null; }
				 colors[i] = Color.parseColor(hex);
			 }
			 if (colors.length < 2) { return new ColorDrawable(colors[0]); }
			 GradientDrawable.Orientation gradientOrientation;
			 if (parts.length == 1) { gradientOrientation = GradientDrawable.Orientation.TOP_BOTTOM; }
			 else { gradientOrientation = getGradientOrientation(Utilities.getInt(parts[1], 0)); }
			 return new GradientDrawable(gradientOrientation, colors);
		} catch (Exception ex) { return null; }
	}
	
	/**
	 * Loads an asset the same way as getAssetDrawable, with null as the fallback, then unwraps its
	 * Bitmap. A drawable that is not a BitmapDrawable fails the cast, and that also yields null.
	 */
	public static Bitmap getAssetBitmap(Context context, String path) {
		String imagePath = path.replace("file:///android_asset/", "");
		Drawable rtn;
        try (InputStream in = context.getResources().getAssets().open(imagePath)) {
        	rtn = Drawable.createFromResourceStream(
            		context.getResources(),
            		new TypedValue(),
            		in,
            		null);
        }
        catch (Exception ex) { rtn = getAssetDrawable(context, imagePath, null); }
        try { return (rtn == null) ? null : ((BitmapDrawable)rtn).getBitmap(); }
        catch (Exception ex) { return null; }
	}
	
	/**
	 * Maps 0 to 7 onto the eight GradientDrawable directions in the order listed; any other value
	 * gives TOP_BOTTOM, the same as 0.
	 */
	public static GradientDrawable.Orientation getGradientOrientation(int orientation) {
		GradientDrawable.Orientation gradientOrientation;
		switch (orientation) {
			case 0:
				gradientOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
				break;
			case 1:
				gradientOrientation = GradientDrawable.Orientation.BOTTOM_TOP;
				break;
			case 2:
				gradientOrientation = GradientDrawable.Orientation.LEFT_RIGHT;
				break;
			case 3:
				gradientOrientation = GradientDrawable.Orientation.RIGHT_LEFT;
				break;
			case 4:
				gradientOrientation = GradientDrawable.Orientation.TL_BR;
				break;
			case 5:
				gradientOrientation = GradientDrawable.Orientation.BR_TL;
				break;
			case 6:
				gradientOrientation = GradientDrawable.Orientation.TR_BL;
				break;
			case 7:
				gradientOrientation = GradientDrawable.Orientation.BL_TR;
				break;
			default:
				gradientOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
		}
		return gradientOrientation;
	}
	
	/**
	 * Accepts "transparent" (case and spaces ignored), a '#' hex value or a colour name and
	 * returns the packed ARGB int.
	 */
	public static int getIntColor(String color) {
		String hex = color.trim().toLowerCase();
		if (hex.equals("transparent")) { return Color.TRANSPARENT; }
		return Color.parseColor(getHexColor(hex));
	}
	
	/**
	 * Trims and lower-cases the input; a '#' value is returned as is, a known colour name gives
	 * its fixed '#RRGGBB' value, and any other string gives null. Example: " Navy " gives
	 * "#000080".
	 */
	public static String getHexColor(String color) {
		String hex = color.trim().toLowerCase();
		if (hex.startsWith("#")) { return hex; }
		else if (hex.equals("aliceblue")) { return "#F0F8FF"; }
		else if (hex.equals("antiquewhite")) { return "#FAEBD7"; }
		else if (hex.equals("aqua")) { return "#00FFFF"; }
		else if (hex.equals("aquamarine")) { return "#7FFFD4"; }
		else if (hex.equals("azure")) { return "#F0FFFF"; }
		else if (hex.equals("beige")) { return "#F5F5DC"; }
		else if (hex.equals("bisque")) { return "#FFE4C4"; }
		else if (hex.equals("black")) { return "#000000"; }
		else if (hex.equals("blanchedalmond")) { return "#FFEBCD"; }
		else if (hex.equals("blue")) { return "#0000FF"; }
		else if (hex.equals("blueviolet")) { return "#8A2BE2"; }
		else if (hex.equals("brown")) { return "#A52A2A"; }
		else if (hex.equals("burlywood")) { return "#DEB887"; }
		else if (hex.equals("cadetblue")) { return "#5F9EA0"; }
		else if (hex.equals("chartreuse")) { return "#7FFF00"; }
		else if (hex.equals("chocolate")) { return "#D2691E"; }
		else if (hex.equals("coral")) { return "#FF7F50"; }
		else if (hex.equals("cornflowerblue")) { return "#6495ED"; }
		else if (hex.equals("cornsilk")) { return "#FFF8DC"; }
		else if (hex.equals("crimson")) { return "#DC143C"; }
		else if (hex.equals("cyan")) { return "#00FFFF"; }
		else if (hex.equals("darkblue")) { return "#00008B"; }
		else if (hex.equals("darkcyan")) { return "#008B8B"; }
		else if (hex.equals("darkgoldenrod")) { return "#B8860B"; }
		else if (hex.equals("darkgray")) { return "#A9A9A9"; }
		else if (hex.equals("darkgreen")) { return "#006400"; }
		else if (hex.equals("darkkhaki")) { return "#BDB76B"; }
		else if (hex.equals("darkmagenta")) { return "#8B008B"; }
		else if (hex.equals("darkolivegreen")) { return "#556B2F"; }
		else if (hex.equals("darkorange")) { return "#FF8C00"; }
		else if (hex.equals("darkorchid")) { return "#9932CC"; }
		else if (hex.equals("darkred")) { return "#8B0000"; }
		else if (hex.equals("darksalmon")) { return "#E9967A"; }
		else if (hex.equals("darkseagreen")) { return "#8FBC8B"; }
		else if (hex.equals("darkslateblue")) { return "#483D8B"; }
		else if (hex.equals("darkslategray")) { return "#2F4F4F"; }
		else if (hex.equals("darkturquoise")) { return "#00CED1"; }
		else if (hex.equals("darkviolet")) { return "#9400D3"; }
		else if (hex.equals("deeppink")) { return "#FF1493"; }
		else if (hex.equals("deepskyblue")) { return "#00BFFF"; }
		else if (hex.equals("dimgray")) { return "#696969"; }
		else if (hex.equals("dodgerblue")) { return "#1E90FF"; }
		else if (hex.equals("firebrick")) { return "#B22222"; }
		else if (hex.equals("floralwhite")) { return "#FFFAF0"; }
		else if (hex.equals("forestgreen")) { return "#228B22"; }
		else if (hex.equals("fuchsia")) { return "#FF00FF"; }
		else if (hex.equals("gainsboro")) { return "#DCDCDC"; }
		else if (hex.equals("ghostwhite")) { return "#F8F8FF"; }
		else if (hex.equals("gold")) { return "#FFD700"; }
		else if (hex.equals("goldenrod")) { return "#DAA520"; }
		else if (hex.equals("gray")) { return "#808080"; }
		else if (hex.equals("green")) { return "#008000"; }
		else if (hex.equals("greenyellow")) { return "#ADFF2F"; }
		else if (hex.equals("honeydew")) { return "#F0FFF0"; }
		else if (hex.equals("hotpink")) { return "#FF69B4"; }
		else if (hex.equals("indianred")) { return "#CD5C5C"; }
		else if (hex.equals("indigo")) { return "#4B0082"; }
		else if (hex.equals("ivory")) { return "#FFFFF0"; }
		else if (hex.equals("khaki")) { return "#F0E68C"; }
		else if (hex.equals("lavender")) { return "#E6E6FA"; }
		else if (hex.equals("lavenderblush")) { return "#FFF0F5"; }
		else if (hex.equals("lawngreen")) { return "#7CFC00"; }
		else if (hex.equals("lemonchiffon")) { return "#FFFACD"; }
		else if (hex.equals("lightblue")) { return "#ADD8E6"; }
		else if (hex.equals("lightcoral")) { return "#F08080"; }
		else if (hex.equals("lightcyan")) { return "#E0FFFF"; }
		else if (hex.equals("lightgoldenrodyellow")) { return "#FAFAD2"; }
		else if (hex.equals("lightgreen")) { return "#90EE90"; }
		else if (hex.equals("lightgrey")) { return "#D3D3D3"; }
		else if (hex.equals("lightpink")) { return "#FFB6C1"; }
		else if (hex.equals("lightsalmon")) { return "#FFA07A"; }
		else if (hex.equals("lightseagreen")) { return "#20B2AA"; }
		else if (hex.equals("lightskyblue")) { return "#87CEFA"; }
		else if (hex.equals("lightslategray")) { return "#778899"; }
		else if (hex.equals("lightsteelblue")) { return "#B0C4DE"; }
		else if (hex.equals("lightyellow")) { return "#FFFFE0"; }
		else if (hex.equals("lime")) { return "#00FF00"; }
		else if (hex.equals("limegreen")) { return "#32CD32"; }
		else if (hex.equals("linen")) { return "#FAF0E6"; }
		else if (hex.equals("magenta")) { return "#FF00FF"; }
		else if (hex.equals("maroon")) { return "#800000"; }
		else if (hex.equals("mediumaquamarine")) { return "#66CDAA"; }
		else if (hex.equals("mediumblue")) { return "#0000CD"; }
		else if (hex.equals("mediumorchid")) { return "#BA55D3"; }
		else if (hex.equals("mediumpurple")) { return "#9370DB"; }
		else if (hex.equals("mediumseagreen")) { return "#3CB371"; }
		else if (hex.equals("mediumslateblue")) { return "#7B68EE"; }
		else if (hex.equals("mediumspringgreen")) { return "#00FA9A"; }
		else if (hex.equals("mediumturquoise")) { return "#48D1CC"; }
		else if (hex.equals("mediumvioletred")) { return "#C71585"; }
		else if (hex.equals("midnightblue")) { return "#191970"; }
		else if (hex.equals("mintcream")) { return "#F5FFFA"; }
		else if (hex.equals("mistyrose")) { return "#FFE4E1"; }
		else if (hex.equals("moccasin")) { return "#FFE4B5"; }
		else if (hex.equals("navajowhite")) { return "#FFDEAD"; }
		else if (hex.equals("navy")) { return "#000080"; }
		else if (hex.equals("oldlace")) { return "#FDF5E6"; }
		else if (hex.equals("olive")) { return "#808000"; }
		else if (hex.equals("olivedrab")) { return "#6B8E23"; }
		else if (hex.equals("orange")) { return "#FFA500"; }
		else if (hex.equals("orangered")) { return "#FF4500"; }
		else if (hex.equals("orchid")) { return "#DA70D6"; }
		else if (hex.equals("palegoldenrod")) { return "#EEE8AA"; }
		else if (hex.equals("palegreen")) { return "#98FB98"; }
		else if (hex.equals("paleturquoise")) { return "#AFEEEE"; }
		else if (hex.equals("palevioletred")) { return "#DB7093"; }
		else if (hex.equals("papayawhip")) { return "#FFEFD5"; }
		else if (hex.equals("peachpuff")) { return "#FFDAB9"; }
		else if (hex.equals("peru")) { return "#CD853F"; }
		else if (hex.equals("pink")) { return "#FFC0CB"; }
		else if (hex.equals("plum")) { return "#DDA0DD"; }
		else if (hex.equals("powderblue")) { return "#B0E0E6"; }
		else if (hex.equals("purple")) { return "#800080"; }
		else if (hex.equals("red")) { return "#FF0000"; }
		else if (hex.equals("rosybrown")) { return "#BC8F8F"; }
		else if (hex.equals("royalblue")) { return "#4169E1"; }
		else if (hex.equals("saddlebrown")) { return "#8B4513"; }
		else if (hex.equals("salmon")) { return "#FA8072"; }
		else if (hex.equals("sandybrown")) { return "#F4A460"; }
		else if (hex.equals("seagreen")) { return "#2E8B57"; }
		else if (hex.equals("seashell")) { return "#FFF5EE"; }
		else if (hex.equals("sienna")) { return "#A0522D"; }
		else if (hex.equals("silver")) { return "#C0C0C0"; }
		else if (hex.equals("skyblue")) { return "#87CEEB"; }
		else if (hex.equals("slateblue")) { return "#6A5ACD"; }
		else if (hex.equals("slategray")) { return "#708090"; }
		else if (hex.equals("snow")) { return "#FFFAFA"; }
		else if (hex.equals("springgreen")) { return "#00FF7F"; }
		else if (hex.equals("steelblue")) { return "#4682B4"; }
		else if (hex.equals("tan")) { return "#D2B48C"; }
		else if (hex.equals("teal")) { return "#008080"; }
		else if (hex.equals("thistle")) { return "#D8BFD8"; }
		else if (hex.equals("tomato")) { return "#FF6347"; }
		else if (hex.equals("turquoise")) { return "#40E0D0"; }
		else if (hex.equals("violet")) { return "#EE82EE"; }
		else if (hex.equals("wheat")) { return "#F5DEB3"; }
		else if (hex.equals("white")) { return "#FFFFFF"; }
		else if (hex.equals("whitesmoke")) { return "#F5F5F5"; }
		else if (hex.equals("yellow")) { return "#FFFF00"; }
		else if (hex.equals("yellowgreen")) { return "#9ACD32"; }
		else { return null; }
	}

}
