package torsalor.core.browser.clazz;

import android.text.InputType;

/**
 * The input formats that a page can ask of a text field.
 */
public class PromptArgumentsSheet {
	
	// Plain text for an empty or unknown format.
	public static int getInputType(String format) {
		// Null counts as empty; case and outer spaces are ignored, so " Email " gives the email
		// type.
		final String f = (format == null) ? "" : format.trim().toLowerCase();
		if (f.equals("number")) return InputType.TYPE_CLASS_NUMBER;
		// A number keyboard that also allows a decimal point.
		if (f.equals("decimal")) return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
		if (f.equals("password")) return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		if (f.equals("email")) return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
		if (f.equals("phone")) return InputType.TYPE_CLASS_PHONE;
		if (f.equals("url")) return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
		return InputType.TYPE_CLASS_TEXT;
	}
}
