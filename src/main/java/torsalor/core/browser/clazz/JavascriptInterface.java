package torsalor.core.browser.clazz;

import torsalor.core.browser.Browser;

/**
 * A Java object that a browser lends to its pages under getInterfaceName().
 */
public interface JavascriptInterface {
	/**
	 * The global name under which pages reach this object.
	 */
	public String getInterfaceName();
	// The interface that a child browser of this one takes over.
	public JavascriptInterface getInheritInterface(Browser childBrowser);
	public JavascriptInterface getNewInterface(Browser childBrowser);
}
