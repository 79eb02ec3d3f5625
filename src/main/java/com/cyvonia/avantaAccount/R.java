package com.cyvonia.avantaAccount;

/**
 * Private constructors block instantiation; only the static id fields are meant to be read.
 */
public final class R {

    public final static class string {
        private string() {
        }

        public static int dlg_title_oauth = 2131886568;
        public static int dlg_bt_cancel = 2131886554;
        public static int dlg_bt_oauth = 2131886555;
    }

    public final static class drawable {
        private drawable() {
        }

        public static int icon_oauth_heytap = 2131231976;
    }

}
