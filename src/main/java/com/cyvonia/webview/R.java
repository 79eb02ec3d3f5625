package com.cyvonia.webview;

/**
 * Resource IDs and layout IDs used by the webview components.
 */
public final class R {

    /**
     * Layout IDs passed to LayoutInflater.inflate by the binding classes; each must name the
     * layout whose structure the matching bind method expects.
     */
    public static final class layout {
        public static int activity_url_deny = 2131492913;
        public static int fragment_webview = 2131493120;
        public static int layout_webview_loading_status_view = 2131493213;
        public static int layout_webview_progress = 2131493214;
        public static int webview_error_view = 2131493366;

        private layout() {
        }
    }

    public static final class anim {
        // aapt v1 needs type 0x01 to be attr or empty, so anim is pinned to type 0x16 in public.xml.
        public static int slide_in_right = 2132148345;
        public static int slide_out_left = 2132148347;

        private anim() {
        }
    }

    public static final class drawable {
        public static int ic_comm_back_white = 2131231861;
        public static int ic_no_network = 2131231921;

        private drawable() {
        }
    }

    public static final class style {
        public static int toolbarTextAppearanceTitle = 2131953367;

        private style() {
        }
    }

    /**
     * View IDs looked up by the bind methods; an ID that does not resolve inside the inflated
     * layout makes bind throw, naming that ID.
     */
    public static final class id {
        public static int root = 2131297308;
        public static int load_status_view = 2131297041;
        public static int llMenu = 2131297028;
        public static int progressbar_webview = 2131297267;
        public static int fragment_title_layout = 2131296867;
        public static int fragment_title = 2131296866;
        public static int fragment_divider_line = 2131296865;
        public static int wv_container = 2131297714;
        public static int ll_errorview = 2131297035;
        public static int netLoadingLayout = 2131297148;
        public static int error_image = 2131296793;
        public static int tvTitle = 2131297607;
        public static int empty_setting_btn = 2131296779;
        public static int error_operate = 2131296797;
        public static int sub_title = 2131297467;
        public static int empty_layout = 2131296778;
        public static int vs_progress = 2131297698;
        public static int vs_load_status_view = 2131297697;

        private id() {
        }
    }
}
