package torsalor.core.utilities;

import java.lang.reflect.Field;

/**
 * Reflection helpers.
 */
public class TorsalorClazz {
	
	// The public field of that name, or null where the class has none.
	public static Field getField(Class<?> clazz, String name) {
		try {
			// Inherited public fields are found too; non-public fields never are.
			return clazz.getField(name);
		} catch (Exception e) {
			return null;
		}
	}
}
