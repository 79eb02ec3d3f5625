/*
 * Groups integer resource ids into nested holder classes by kind: drawable, xml and string. Code
 * reads a field to get the id that resource lookups need.
 */
package com.heytap.wallet;

public final class AppResources {

	public static final class drawable {
		/**
		 * The private constructor keeps each group a namespace that cannot be instantiated.
		 */
		private drawable() {}
		public static int ic_launcher = 2131231895;
	}

	public static final class xml {
		private xml() {}
		public static int file_provider_paths = 2132082692;
	}

	public static final class string {
		private string() {}
		/**
		 * These ids are public static but not final, so they are not compile-time constants. They
		 * cannot serve as switch case labels, and any code can reassign them.
		 */
		public static int ac_serve_country_change_tips = 2131886115;
		public static int ac_serve_country_change_tips2 = 2131886116;
		public static int com_google_firebase_crashlytics_mapping_file_id = 2131886305;
		public static int com_google_firebase_crashlytics_version_control_info = 2131886306;
		public static int connect_fail_right_button_desc_2B34D8_411 = 2131886350;
		public static int cta_user_notice = 2131886434;
		public static int deeplinkHost = 2131886536;
		public static int deeplinkScheme = 2131886537;
		public static int gcm_defaultSenderId = 2131886643;
		public static int google_api_key = 2131886650;
		public static int google_app_id = 2131886651;
		public static int google_crash_reporting_api_key = 2131886652;
		public static int google_storage_bucket = 2131886653;
		public static int permission_key = 2131887082;
		public static int plat_app_name = 2131887089;
		public static int project_id = 2131887094;
		public static int versionCommit = 2131887170;
	}
}
