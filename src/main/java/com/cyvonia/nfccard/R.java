package com.cyvonia.nfccard;

/**
 * Resource ids, with one nested class per resource type. The values are plain non-final ints read
 * at run time, and each must match the id of the same-named resource in the packaged resources.
 */
public final class R {

    public R() {
    }

    /**
     * Drawable ids. Order within the class carries no meaning; only each name-to-value pair does.
     */
    public static final class drawable {
        public static int bg_card_privetec = 2131231474;
        public static int ic_card_privetec_logo_right = 2131231844;
        public static int ic_card_name = 2131231849;
        public static int ic_card_surface = 2131231851;
        public static int ic_e_money_privetec = 2131231877;
        public static int icon_detail = 2131231968;
        public static int icon_loc_tip_black = 2131231974;
        public static int mock_bg_access_card = 2131232019;
        public static int mock_ic_access_card = 2131232021;
        /**
         * new1 to new6 hold consecutive ids, but nothing here requires that. Refer to each one by
         * name rather than by an offset from another.
         */
        public static int new1 = 2131232063;
        public static int new2 = 2131232064;
        public static int new3 = 2131232065;
        public static int new4 = 2131232066;
        public static int new5 = 2131232067;
        public static int new6 = 2131232068;
        public static int shape_r_12_c_60000000_bg = 2131232111;

        private drawable() {}
    }

    public static final class anim {
        // aapt v1 needs type 0x01 to be attr or empty, so anim is pinned to type 0x16 in public.xml.
        public static int slide_in_left = 2132148344;
        public static int slide_in_right = 2132148345;
        public static int slide_out_left = 2132148347;
        public static int slide_out_right = 2132148348;

        private anim() {}
    }

    /**
     * String ids are listed out of numeric order. This is harmless because each field is read by
     * name.
     */
    public static final class string {
        public static int e_money_name = 2131886599;
        public static int e_money_home_analyze_title = 2131886578;
        public static int e_money_home_analyze_support = 2131886577;
        public static int e_money_home_analyze_stick = 2131886576;
        public static int e_money_home_analyze_other = 2131886575;
        public static int e_money_home_card_button = 2131886579;
        public static int e_money_home_card_tips = 2131886581;
        public static int e_money_home_card_new = 2131886580;
        public static int e_money_home_detail_title = 2131886596;
        public static int e_money_home_detail_record = 2131886594;
        public static int e_money_home_detail_update_balance = 2131886598;
        public static int e_money_home_detail_cardpack = 2131886584;
        public static int e_money_home_detail_init = 2131886592;
        public static int e_money_home_detail_dialog_btn = 2131886585;
        public static int e_money_home_detail_dialog_message = 2131886586;
        public static int e_money_home_detail_dialog_title = 2131886587;
        public static int e_money_home_detail_topup = 2131886597;
        public static int e_money_home_detail_pay = 2131886593;
        public static int e_money_home_detail_balance = 2131886582;
        public static int e_money_home_detail_bottom_tips = 2131886583;
        public static int e_money_home_detail_empty_record = 2131886588;
        public static int e_money_home_detail_time = 2131886595;
        public static int e_money_home_detail_fail_msg = 2131886590;
        public static int e_money_home_detail_fail_back = 2131886589;
        public static int e_money_home_detail_fail_retry = 2131886591;
        public static int e_money_wallet_detect_fail_unsupported = 2131886600;
        public static int e_money_wallet_detect_title = 2131886605;
        public static int e_money_wallet_detect_subtitle = 2131886604;
        public static int e_money_wallet_detect_msg1 = 2131886601;
        public static int e_money_wallet_detect_msg2 = 2131886602;
        public static int e_money_wallet_detect_msg3 = 2131886603;
        public static int nc_app_name = 2131886888;
        public static int nc_card_name = 2131886908;
        public static int nc_card_surface = 2131886910;
        public static int nc_swipe_near_the_card_reader = 2131886958;
        public static int nc_un_support_card = 2131886959;
        public static int nc_un_support_card_desc = 2131886960;
        public static int nc_un_support_card_settings = 2131886961;

        private string() {}
    }

    /**
     * Color ids. The hex-like suffix is only part of the name; the color value itself lives in the
     * resource, not in these ints.
     */
    public static final class color {
        public static int nc_color_20FFFFFF = 2131101850;
        public static int nc_color_2EFFFFFF = 2131101851;
        public static int nc_color_54FFFFFF = 2131101852;
        public static int nc_color_60000000 = 2131101853;
        public static int nc_color_FFFFFF = 2131101854;

        private color() {}
    }

    /**
     * Layout ids. A value changed here must stay unique within the group, or two names would
     * inflate the same layout.
     */
    public static final class layout {
        public static int frg_e_money_detect = 2131493144;
        public static int frg_e_money_detail = 2131493143;
        public static int activity_wallet_nfc_detect = 2131492914;
        public static int dialog_privetec_back_tips = 2131493106;
        public static int view_card_privetec = 2131493336;
        public static int item_privetec_footer = 2131493187;
        public static int item_privetec_record = 2131493189;
        public static int item_privetec_empty = 2131493186;
        public static int item_privetec_read_time = 2131493188;
        public static int dialog_privetec_read_fail = 2131493107;
        public static int frg_access_card = 2131493121;
        public static int view_nfc_switch_card_face = 2131493360;

        private layout() {}
    }

    /**
     * Plural string id. The form shown depends on the quantity given when it is resolved, so one
     * id covers every count.
     */
    public static final class plurals {
        public static int e_money_home_detail_recent_record = 2131755010;

        private plurals() {}
    }

    /**
     * XML resource id. The file contents are read from the packaged resources, not stored here.
     */
    public static final class xml {
        public static int apdu_service = 2132082689;

        private xml() {}
    }

    public static final class menu {
        public static int toobar_menu_access_card = 2131623940;

        private menu() {}
    }

    /**
     * View ids. Each must match the id set on a view in the inflated layout, or a lookup by it
     * finds no view.
     */
    public static final class id {
        public static int groupName = 2131296887;
        public static int animationView = 2131296385;
        public static int lottieAnimationView = 2131297048;
        public static int message = 2131297094;
        public static int ctl1 = 2131296626;
        public static int ctl2 = 2131296627;
        public static int cv1 = 2131296650;
        public static int rv = 2131297319;
        public static int guideline = 2131296894;
        public static int cra = 2131296622;
        public static int cardRoot = 2131296497;
        public static int cardBackground = 2131296476;
        public static int cardIcon = 2131296485;
        public static int cardNumberTips = 2131296495;
        public static int cardNumber = 2131296492;
        public static int cardName = 2131296487;
        public static int tips = 2131297535;
        public static int type = 2131297642;
        public static int amount = 2131296372;
        public static int time = 2131297529;
        public static int emptyView = 2131296776;
        public static int privetecCardView = 2131296850;
        public static int eavSwipeCard = 2131296763;
        public static int readTime = 2131297276;
        public static int balance = 2131296405;
        public static int balanceTips = 2131296406;
        public static int divider = 2131296726;
        public static int bottomTips = 2131296430;
        public static int tvNfcUnSupport = 2131297592;
        public static int ivStatus = 2131296981;
        public static int tvTitle = 2131297607;
        public static int ivCardSurface = 2131296962;
        public static int tvCardSurface = 2131297573;
        public static int tvCardName = 2131297571;
        public static int ivCardName = 2131296960;
        public static int tvNfcUnSupportDesc = 2131297593;
        public static int btnNfcSet = 2131296458;
        public static int tvSwipeCard = 2131297603;
        public static int detail = 2131296709;
        public static int faq = 2131296811;
        public static int subTips = 2131297466;
        public static int ctlNfcNotSet = 2131296636;

        private id() {}
    }
}
