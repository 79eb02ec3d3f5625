/*
 * Integer resource identifiers grouped by kind into nested holder classes: colors, view ids, a
 * layout and a style. Each holder has a private constructor, so only its static fields are used.
 * The fields are not final, so any code may reassign them.
 */
package com.cyvonia.libwebview;

public final class AppResources {
    public static final class color{
        public static int colorAccent = 2131099866;
        public static int colorPrimary = 2131099867;
        public static int colorPrimaryDark = 2131099868;
        private color(){}
    }
    public static final class ResourceIds{
        public static int default_error_img = 2131296677;
        public static int default_error_title = 2131296678;
        public static int default_status_error = 2131296680;
        public static int default_status_loading = 2131296681;
        public static int loadingView = 2131297042;
        public static int webext_status_layer = 2131297703;
        private ResourceIds(){}
    }
    public static final class layout{

        public static int layout_plat_status = 2131493211;
        private layout(){}
    }
    public static final class style{
        public static int Theme_Web = 2131952667;
        private style(){}
    }
}
