/*
 * Reads an app's optional branding and display settings from Android resources found by name in
 * the calling package, and falls back to built-in defaults when a resource is absent. The
 * constructor resolves every value once into final fields. The static isEnabled helpers apply the
 * same flag rules to a single named string resource on demand.
 */
package torsalor.core.application;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class Resource {
	
	/**
	 * Used only when no string resource named app_prefix exists, so prefix is never null.
	 */
	private static final String DEFAULT_PREFIX = "torsalor";
	
	private static final String STRING_PREFIX = "app_prefix";
	private static final String STRING_HOME = "app_home";
	private static final String STRING_AUTHOR = "app_author";
	private static final String STRING_EMAIL = "app_email";
	/**
	 * Looked up as an "array" resource type and read as a string array, unlike the other names.
	 */
	private static final String STRINGARRAY_DOMAIN_WHITE_LIST = "allow_domains";
	private static final String DRAWABLE_COVER = "cover";
	
	private static final String STRING_SCREENORIENTATION = "screenOrientation";
	private static final String STRING_TITLEBAR = "titleBar";
	private static final String STRING_STATUSBAR = "statusBar";
	private static final String STRING_FULLSCREEN = "fullScreen";
	private static final String STRING_BROWSERBACKGROUNDCOLOR = "browserBackgroundColor";
	private static final String STRING_BROWSERPROGRESSDIALOG = "browserProgressDialog";
	private static final String STRING_PROGRESSCOVER = "progressCover";
	private static final String STRING_BAIDUSTATISTIC = "baiduStatistic";
	
	public final String prefix;
	public final String home;
	public final String author;
	public final String email;
	public final String[] domainWhiteList;
	/**
	 * Stays null when no drawable named cover exists.
	 */
	public final Drawable cover;
	
	//Configuration
	public final String screenOrientation;
	public final boolean titleBar;
	public final boolean statusBar;
	public final boolean fullScreen;
	public final boolean progressCover;
	public final boolean browserProgressDialog;
	public final String browserBackgroundColor;
	public final boolean baiduStatistic;
	
	public Resource(Context context){
		final String packageName = context.getPackageName();
		Resources r = context.getResources();
        // getIdentifier returns 0 when the name has no resource of that type in this package, and
        // each following lookup reuses id.
        int id = r.getIdentifier(STRING_PREFIX, "string", packageName); prefix = (id == 0) ? DEFAULT_PREFIX : r.getString(id);
        
        id = r.getIdentifier(STRING_HOME, "string", packageName); home = (id == 0) ? "" : r.getString(id);
		id = r.getIdentifier(STRING_AUTHOR, "string", packageName); author = (id == 0)? "" : r.getString(id);
		id = r.getIdentifier(STRING_EMAIL, "string", packageName); email = (id == 0)? "" : r.getString(id);
		// Null rather than an empty array when the resource is missing, so readers must check for
		// null.
		id = r.getIdentifier(STRINGARRAY_DOMAIN_WHITE_LIST, "array", packageName); domainWhiteList = (id == 0)? null : r.getStringArray(id);
		id = r.getIdentifier(DRAWABLE_COVER, "drawable", packageName); cover = (id == 0)? null : r.getDrawable(id);
		
		id = r.getIdentifier(STRING_SCREENORIENTATION, "string", packageName); screenOrientation = (id == 0) ? "auto" : r.getString(id);
		// Flags that default to true turn off only for the exact text "false", in any case; "no"
		// or "0" still gives true.
		id = r.getIdentifier(STRING_TITLEBAR, "string", packageName); titleBar = (id == 0) ? true : !r.getString(id).equalsIgnoreCase("false");
		id = r.getIdentifier(STRING_STATUSBAR, "string", packageName); statusBar = (id == 0) ? true : !r.getString(id).equalsIgnoreCase("false");
		// Flags that default to false turn on only for the exact text "true", in any case.
		id = r.getIdentifier(STRING_FULLSCREEN, "string", packageName); fullScreen = (id == 0) ? false : r.getString(id).equalsIgnoreCase("true");
		id = r.getIdentifier(STRING_PROGRESSCOVER, "string", packageName); progressCover = (id == 0)? true : !r.getString(id).equalsIgnoreCase("false");
		id = r.getIdentifier(STRING_BROWSERPROGRESSDIALOG, "string", packageName); browserProgressDialog = (id == 0)? true : !r.getString(id).equalsIgnoreCase("false");
		// Kept as raw text and not parsed or validated here.
		id = r.getIdentifier(STRING_BROWSERBACKGROUNDCOLOR, "string", packageName); browserBackgroundColor = (id == 0)? "#FFFFFF" : r.getString(id);
		id = r.getIdentifier(STRING_BAIDUSTATISTIC, "string", packageName); baiduStatistic = (id == 0)? false : r.getString(id).equalsIgnoreCase("true");
	}
	
	public static int getIconId(Context c){
		// Returns 0 when the package has no drawable named icon.
		return c.getResources().getIdentifier("icon", "drawable", c.getPackageName());
	}
	
	public static boolean isEnabled(Resources r, String packageName, String name, boolean defaultValue) {
		final int id = r.getIdentifier(name, "string", packageName);
		if (id==0) return defaultValue;
		// defaultValue decides which word can flip the result. With true, "FALSE" gives false but
		// "off" gives true. With false, only "true" gives true, so "yes" gives false.
		return defaultValue ? !r.getString(id).equalsIgnoreCase("false") : r.getString(id).equalsIgnoreCase("true");
	}
	
	/**
	 * Resolves the Resources object and package name from the context, then applies the same
	 * rules.
	 */
	public static boolean isEnabled(Context c, String key, boolean defaultValue){
		final Resources r = c.getResources();
		final String packageName = c.getPackageName();
		return isEnabled(r, packageName, key, defaultValue);
	}
}
