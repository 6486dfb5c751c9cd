package dorrirel.torsalor;

/**
 * Contains the references to resources so that the compiler can check the validity of the references.
 */
public final class R {
	public static final class drawable {
		/**
		 * Cover
		 */
		public static final int cover=0x7f020000; 
		/**
		 * Icon
		 */
		public static final int icon=0x7f020001;
	}
	public static final class attr {
	}
	public static final class string {
		/**
		 * App name
		 */
		public static final int app_name=0x7f030000;
		/**
		 * App home
		 */
		public static final int app_home=0x7f030001;
		/**
		 * App Author
		 */
		public static final int app_author=0x7f030002;
		/**
		 * App email
		 */
		public static final int app_email=0x7f030003;
		/**
		 * Key for MapAbc API
		 */
		public static final int MapAbcApiKey=0x7f030004;
	}
}
