package com.cyvonia.account;

public final class R {

    /**
     * String resource ids only. These fields are not final, so none is a compile-time constant or
     * usable as a switch case label.
     */
    public final static class string {
        private string() {
        }

        public static int ac_update_dlg_content = 2131886119;
        public static int ac_update_dlg_title = 2131886120;
        public static int ac_update_dlg_update = 2131886121;
        public static int ac_update_dlg_account = 2131886117;
        public static int ac_update_dlg_cancel = 2131886118;
        public static int ac_fail_retry = 2131886111;
        public static int ac_fail_support = 2131886112;
        public static int ac_not_network = 2131886113;
        public static int ac_not_network_and_retry = 2131886114;
    }
}
