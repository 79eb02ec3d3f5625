package com.cyvonia.network;

/**
 * Resource ids grouped by type. The fields are non-final, so callers read them at run time instead
 * of having them inlined as constants.
 */
public final class R {

    public R() {
    }

    public static final class string {
        /**
         * Each value must equal the id of the same-named string in the packaged resources. A stale
         * value points at another resource or at none.
         */
        public static int comm_loading_failed_try_again_later = 2131886314;
        public static int comm_loading_failed_try_again_later_no_operation = 2131886315;
        public static int comm_no_internet_connection = 2131886317;
        public static int comm_system_time_is_inaccurate = 2131886322;
        public static int comm_your_wifi_needs_authentication = 2131886324;
        public static int dialog_net_error_title = 2131886545;
        public static int network_status_ssl_date_invalid = 2131886966;
        public static int network_status_tips_air_plane = 2131886967;
        public static int network_status_tips_need_login_no_op = 2131886969;
        public static int network_status_tips_no_connect = 2131886970;
        public static int network_status_tips_open_connect = 2131886971;
        public static int network_status_tips_server_error = 2131886972;
        public static int common_network_api_fail = 2131886341;
        public static int common_network_fail_412 = 2131886342;

        public static int comm_refresh = 2131886320;

        public static int comm_authenticate = 2131886308;
        public static int comm_settings = 2131886321;

        private string() {}
    }
}
