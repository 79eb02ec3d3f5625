package com.cyvonia.deeplink;

/**
 * Resource ids kept as plain ints, grouped like an R class. The fields are not final, so callers
 * read them at runtime rather than inlining the numbers.
 */
public final class R {
    public static final class string {
        public static int application_not_installed = 2131886153;
        public static int browser_application = 2131886213;
        public static int bt_cancel = 2131886214;
        public static int bt_open = 2131886215;
        public static int dlg_pkg_enabled = 2131886556;
        public static int dlg_pkg_enabled_cancel = 2131886557;
        public static int dlg_pkg_enabled_content = 2131886558;
        public static int dlg_pkg_enabled_setting = 2131886559;
        public static int dlg_upgrade_hint = 2131886569;
        public static int dlg_upgrade_next_time = 2131886570;
        public static int dlg_upgrade_now = 2131886571;
        public static int not_Supported = 2131887046;
        public static int not_found_application_store = 2131887047;
        public static int open_failed = 2131887069;
        public static int open_failed_null = 2131887070;
        public static int third_app_open = 2131887154;

        /**
         * The private constructor keeps this holder from being instantiated.
         */
        private string() {
        }
    }
}
