package com.cyvonia.baseui;

/**
 * Resource ids grouped by resource type. Each nested class has a private constructor because only
 * its static fields are used. The fields are public static and not final. Any code can reassign
 * them, and they are not constant expressions, so they cannot be switch case labels or annotation
 * values. Each value must equal the id the packaged resource table gives that name. A stale value
 * resolves to a different resource or fails the lookup.
 */
public final class R {

    /**
     * Attribute ids. The values of image_type, place_holder, radius, scaleDesignWidth,
     * buttonColor, contentColor, triggerPage and the four LoadStatusView attrs are repeated
     * literally in the styleable arrays below. Changing one here means changing the matching array
     * entry too.
     */
    public final static class attr {
        private attr() {

        }

        public static int image_type = 2130969925;
        public static int place_holder = 2130970373;
        public static int radius = 2130970424;
        public static int scaleDesignWidth = 2130970459;
        public static int buttonColor = 2130968783;
        public static int contentColor = 2130968995;
        public static int triggerPage = 2130970910;
        public static int hideAfterNetConnected = 2130969878;
        public static int hideAfterTimezoneDateTimeChanged = 2130969879;
        public static int observeNetStatus = 2130970318;
        public static int observeTimezoneDateTimeChange = 2130970319;
    }

    /**
     * Field order inside these nested classes carries no meaning. Only the order of entries inside
     * the styleable arrays matters.
     */
    public final static class anim {
        // aapt v1 needs type 0x01 to be attr or empty, so anim is pinned to type 0x16 in public.xml.
        private anim() {

        }

        public static int slide_in_left = 2132148344;
        public static int slide_in_right = 2132148345;
        public static int slide_out_left = 2132148347;
        public static int slide_out_right = 2132148348;
    }

    /**
     * A hex-looking suffix, as in color_card_8A000000, is only part of the name. The field holds a
     * resource id, not a color value, so it must be resolved through the resources before being
     * used where a color int is expected.
     */
    public final static class color {
        private color() {

        }

        public static int comm_color_white = 2131099925;
        public static int color_verify_8A000000 = 2131099917;
        public static int color_bt_login_text = 2131099891;
        public static int color_card_8A000000 = 2131099894;
        public static int color_card_bg_FFFFFF = 2131099896;
        public static int color_card_E5000000 = 2131099895;
        public static int color_card_0066FF = 2131099893;
        public static int comm_color2_FFFFFF = 2131099918;
        public static int color_newbie_dismiss = 2131099911;
        public static int color_common_bg = 2131099897;
        public static int color_dw_bg_item_setting = 2131099899;
        public static int white = 2131101960;
        public static int comm_color_bg = 2131099924;
        public static int comm_color_FFFFFF = 2131099923;
        public static int comm_color_D9000000 = 2131099921;
        public static int comm_color_8C000000 = 2131099920;
        public static int comm_color_14000000 = 2131099919;
        public static int color_navigation_bar_color = 2131099909;
        public static int color_list_title = 2131099906;
        public static int color_list_sub_title = 2131099905;
        public static int color_list_line = 2131099904;
        public static int comm_color_FB7C46 = 2131099922;
        public static int color_D9000000 = 2131099885;
        public static int color_8C000000 = 2131099882;
        public static int ccc = 2131099860;
        public static int color_theme_blue = 2131099915;
        public static int color_theme_red = 2131099916;
        public static int color_007AFF = 2131099870;
        public static int bg_verify_identity_access_color = 2131099816;
        public static int bg_verify_identity_guide_color = 2131099817;
    }

    /**
     * The number in a name such as len_20 or dp_20 is only part of the name. The field holds an
     * id, not a size, and must go through a resources lookup before it can be used as pixels.
     * Equal numbers do not mean equal ids: len_20 is 2131166758 while dp_20 is 2131166617.
     */
    public final static class dimen {
        private dimen() {

        }

        public static int cardRadius = 2131165355;
        public static int card_height = 2131165356;
        public static int card_visible_part = 2131165367;
        public static int text_size_14 = 2131167704;
        public static int len_128 = 2131166729;
        public static int len_175 = 2131166746;
        public static int len_33 = 2131166798;
        public static int len_56 = 2131166823;
        public static int len_76 = 2131166840;
        public static int len_64 = 2131166829;
        public static int len_68 = 2131166833;
        public static int len_10 = 2131166720;
        public static int len_12 = 2131166725;
        public static int len_2 = 2131166757;
        public static int len_15 = 2131166735;
        public static int len_17 = 2131166744;
        public static int len_29 = 2131166787;
        public static int len_36 = 2131166801;
        public static int len_24 = 2131166772;
        public static int len_39 = 2131166807;
        public static int len_27 = 2131166782;
        public static int len_8 = 2131166844;
        public static int len_4 = 2131166808;
        public static int len_23 = 2131166770;
        public static int len_16 = 2131166739;
        public static int len_14 = 2131166732;
        public static int len_9 = 2131166849;
        public static int len_5 = 2131166816;
        public static int len_20 = 2131166758;
        public static int len_18 = 2131166747;
        public static int len_52 = 2131166819;
        public static int len_44 = 2131166811;
        public static int len_60 = 2131166827;
        public static int len_40 = 2131166809;
        public static int len_80 = 2131166845;
        public static int len_150 = 2131166736;
        public static int len_45 = 2131166812;
        public static int len_70 = 2131166836;
        public static int len_107 = 2131166722;
        public static int len_287 = 2131166786;
        public static int len_296 = 2131166788;
        public static int len_206 = 2131166761;
        public static int len_160 = 2131166740;
        public static int len_98 = 2131166854;
        public static int len_32 = 2131166795;
        public static int len_84 = 2131166847;
        public static int len_37 = 2131166803;
        public static int len_360 = 2131166802;
        public static int dp_20 = 2131166617;
        public static int dp_16 = 2131166606;
        public static int dp_2 = 2131166616;
        public static int dp_4 = 2131166645;
        public static int dp_19 = 2131166613;
        public static int dp_3 = 2131166634;
        public static int dp_38 = 2131166643;
        public static int dp_15 = 2131166603;
        public static int dp_7 = 2131166660;
        public static int dp_24 = 2131166623;
        public static int dp_48 = 2131166651;
        public static int dp_56 = 2131166655;
        public static int dp_50 = 2131166653;
        public static int dp_46 = 2131166650;
        public static int dp_60 = 2131166657;
        public static int dp_26 = 2131166626;
        public static int dp_6 = 2131166656;
        public static int dp_64 = 2131166658;
        public static int dp_66 = 2131166659;
        public static int dp_32 = 2131166636;
        public static int dp_232 = 2131166622;
        public static int dp_202 = 2131166619;
        public static int dp_72 = 2131166662;
        public static int dp_74 = 2131166663;
        public static int dp_200 = 2131166618;
        public static int dp_296 = 2131166632;
        public static int dp_30 = 2131166635;
        public static int dp_192 = 2131166614;
        public static int dp_100 = 2131166591;
        public static int dp_110 = 2131166593;
        public static int dp_150 = 2131166604;
        public static int dp_28 = 2131166629;
        public static int dp_18 = 2131166609;
        public static int dp_81= 2131166668;
        public static int dp_77 = 2131166664;
        public static int dp_0 = 2131166588;
        public static int dp_1 = 2131166589;
        public static int dp_13 = 2131166597;
        public static int dp_14 = 2131166600;
        public static int dp_25 = 2131166625;
        public static int dp_29 = 2131166631;
        public static int dp_34 = 2131166640;
        public static int dp_5 = 2131166652;
        public static int dp_12 = 2131166594;
        public static int dp_22 = 2131166620;
        public static int dp_42 = 2131166647;
        public static int dp_136 = 2131166599;
        public static int dp_244 = 2131166624;
        public static int dp_70 = 2131166661;
        public static int dp_84 = 2131166669;
        public static int dp_93 = 2131166673;
        public static int dp_33 = 2131166639;
        public static int dp_266 = 2131166627;
        public static int dp_298 = 2131166633;
        public static int dp_268 = 2131166628;
        public static int dp_324 = 2131166637;
        public static int dp_386 = 2131166644;
        public static int dp_424 = 2131166648;
        public static int dp_36 = 2131166641;
        public static int dp_98 = 2131166674;
        public static int dp_120 = 2131166595;
        public static int dp_184 = 2131166612;
        public static int dp_108 = 2131166592;
        public static int dp_158 = 2131166605;
        public static int dp_140 = 2131166601;
        public static int dp_360 = 2131166642;
        public static int dp_130 = 2131166598;
        public static int dp_180 = 2131166610;
        public static int dp_168 = 2131166607;
        public static int dp_178 = 2131166608;
        public static int dp_194 = 2131166615;
        public static int dp_92 = 2131166672;
        public static int dp_88 = 2131166670;
        public static int dp_79 = 2131166665;
        public static int dp_80 = 2131166667;
        public static int dp_10 = 2131166590;
        public static int dp_142 = 2131166602;
        public static int dp_182 = 2131166611;
        public static int dp_23 = 2131166621;
        public static int dp_280 = 2131166630;
        public static int dp_328 = 2131166638;
        public static int dp_40 = 2131166646;
        public static int dp_44 = 2131166649;
        public static int dp_52 = 2131166654;
        public static int dp_8 = 2131166666;
        public static int dp_9 = 2131166671;
    }

    /**
     * Drawable ids. Several names differ only by a suffix, for example bg_card_privetec_new and
     * bg_card_privetec_new_red. Each has its own id and is not a fallback for the other.
     */
    public final static class drawable {
        private drawable() {

        }

        public static int pic_network_connection_error = 2131232098;
        public static int comm_date_time_inaccurate = 2131231538;

        public static int bg_card_privetec_new = 2131231475;
        public static int ic_card_privetec_bg_icon = 2131231843;
        public static int bg_offline_access_card = 2131231502;
        public static int pic_website_certificate_illegal = 2131232102;
        public static int ic_slider_view_placeholder = 2131231948;
        public static int ic_no_content = 2131231920;
        public static int ic_no_network = 2131231921;
        public static int pic_date_time_inaccurate = 2131232097;
        public static int ic_loading_fail_pic = 2131231901;
        public static int ic_loading_fail_card = 2131231900;
        public static int ic_no_search_result = 2131231923;
        /**
         * Separate entry from ic_no_search_result above, with its own id (2131231922 against
         * 2131231923). The two names are not interchangeable.
         */
        public static int ic_no_search_reslut = 2131231922;
        public static int ic_loading = 2131231899;
        public static int ic_card_title_arrow_right = 2131231852;
        public static int card_ic_info = 2131231535;
        public static int card_ic_item_arrow = 2131231536;
        public static int card_ic_user_def = 2131231537;
        public static int comm_press_shape = 2131231540;
        public static int comm_press_selector = 2131231539;
        public static int bg_verify_identity_access = 2131231512;
        public static int bg_verify_identity_guide = 2131231513;
        public static int shape_default_bg_placeholder = 2131232110;
        public static int ic_list_tex_item_placeholder = 2131231898;
        public static int bg_aggregation_subtract = 2131231468;

        public static int ic_image_slider_dot_selected = 2131231891;
        public static int ic_image_slider_dot_unselected = 2131231892;
        public static int icon_common_arrow = 2131231967;
        public static int shape_tv_subtitle_bg = 2131232113;
        public static int icon_white_arrow2 = 2131231980;
        public static int ic_blue_right_arrow = 2131231835;
        public static int ic_card_logo_privetec = 2131231848;
        public static int bg_card_privetec_new_red = 2131231476;
        public static int ic_comm_back = 2131231859;
    }

    /**
     * Style and theme ids. Like every field here, they are ids to be resolved, not style objects.
     */
    public final static class style {

        private style() {

        }

        public static int StyleBaseToolbar = 2131952366;
        public static int Theme_LifeServiceApp = 2131952586;
        public static int Theme_LifeServiceApp_DarkCamera = 2131952588;
        public static int Theme_LifeServiceApp_Fullscreen = 2131952589;
        public static int TitleTextAppearance = 2131952784;
        public static int TranslucentStyle = 2131952789;
    }

    /**
     * View ids. A lookup with one of these finds a view only if the inflated layout declares that
     * same id. Names like title, divider or rv are shared across layouts, so the result depends on
     * which layout the lookup runs in.
     */
    public final static class id {
        private id() {
        }

        public static int baseVsToolbar = 2131296417;
        public static int sliderViewPager = 2131297396;
        public static int sliderIndicatorContainer = 2131297395;
        public static int baseToolbar = 2131296416;
        public static int baseAbl = 2131296413;
        public static int baseFlContainer = 2131296414;
        public static int baseStatusBarV = 2131296415;
        public static int commFlContainer = 2131296553;
        public static int allCards = 2131296367;
        public static int cardRoot = 2131296497;
        public static int vTitle = 2131297676;
        public static int llTitleRoot = 2131297033;
        public static int tvTitle = 2131297607;
        public static int tvSubTitle = 2131297602;
        public static int tvMore = 2131297589;
        public static int ivArrow = 2131296955;
        public static int rv = 2131297319;
        public static int newTips = 2131297153;
        public static int ivService = 2131296980;
        public static int ivStatus = 2131296981;
        public static int subtitle = 2131297470;
        public static int title = 2131297536;
        public static int tvStatus = 2131297601;
        public static int flEnd = 2131296844;
        public static int divider = 2131296726;
        public static int name = 2131297137;
        public static int logo = 2131297047;
        public static int iconBg = 2131296910;
        public static int ivHead = 2131296969;
        public static int okBtn = 2131297176;
        public static int btLogin = 2131296448;
        public static int tips = 2131297535;
        public static int rvContent = 2131297321;
        public static int gStatus = 2131296877;
        public static int doubleClick = 2131296735;
        public static int eavLoading = 2131296762;
        public static int tvVerify = 2131297610;
        public static int tvUserID = 2131297608;
        public static int tvUserName = 2131297609;
        public static int tvHint = 2131297584;
        public static int home = 2131296902;
        public static int btnOperation = 2131296459;
        public static int imageView = 2131296929;
        public static int llContent = 2131297025;
        public static int clickBtn = 2131296539;
        public static int llGroup = 2131297026;
        public static int lsv = 2131297051;
        public static int imageSlider = 2131296928;
        public static int dlg_title = 2131296729;
        public static int dlg_msg = 2131296728;
        public static int tv_text_title = 2131297632;
        public static int iv_text_icon = 2131296996;
        public static int tv_text_desc = 2131297631;
        public static int iv_arrow = 2131296985;
        public static int tv_loading = 2131297621;
    }

    /**
     * Layout ids for inflation.
     */
    public final static class layout {
        private layout() {
        }

        public static int comm_base_toolbar = 2131492940;
        public static int card_user_complete = 2131492937;
        public static int card_user_complete_item = 2131492938;

        public static int view_verify_identity = 2131493363;
        public static int view_verify_identity_all_cards = 2131493364;
        public static int comm_base_layout = 2131492939;
        public static int comm_container_fl = 2131492941;
        public static int view_load_status = 2131493356;
        public static int view_load_status_simple_base = 2131493358;
        public static int permission_reveal_dlg = 2131493300;
        public static int view_image_slider = 2131493353;
        public static int view_image_slider_item = 2131493354;
        public static int card_privetec_read_item = 2131492924;
        public static int card_guide = 2131492928;
        public static int card_user = 2131492936;
        public static int card_list_text = 2131492930;
        public static int card_list_tex_item = 2131492929;

        public static int item_card_title_view = 2131493178;

        public static int card_packge_item_services = 2131492933;
        public static int card_packge_item_service_item = 2131492932;
        public static int card_aggreagation_item = 2131492920;

    }

    /**
     * String ids. Each int is an id and must be resolved to text, for example with getString.
     * Formatting the field directly yields its digits, not the string.
     */
    public final static class string {
        private string() {

        }

        public static int card_login_account_id = 2131886286;
        public static int card_login_account_desc = 2131886285;
        public static int account_verify_id_query_more = 2131886122;

        public static int common_cancel = 2131886325;
        public static int common_setting = 2131886346;
        public static int account_verify_now = 2131886123;
        public static int common_network_api_fail = 2131886341;
        public static int card_login_account = 2131886284;
        public static int comm_settings = 2131886321;
        public static int comm_open = 2131886319;
        public static int e_money_name = 2131886599;
        public static int e_money_home_card_button = 2131886579;
        public static int e_money_home_card_tips = 2131886581;
        public static int e_money_home_card_new = 2131886580;
        public static int comm_loading = 2131886313;
        public static int comm_error_tips_network_error = 2131886312;
        public static int comm_empty = 2131886311;
        public static int comm_no_content = 2131886316;
        public static int status_msg_time_inaccurate = 2131887135;
        public static int status_title_time_inaccurate = 2131887139;
        public static int status_title_no_network = 2131887138;
        public static int status_msg_no_network = 2131887134;
        public static int status_title_loading_failed = 2131887136;
        /**
         * Distinct id from status_title_loading_failed; the numeric suffix is part of the name.
         */
        public static int status_title_loading_failed2 = 2131887137;
        public static int status_msg_loading_failed = 2131887133;
        public static int comm_authenticate = 2131886308;
        public static int comm_refresh = 2131886320;
        public static int comm_bt_ikonw = 2131886309;
        public static int permission_dlg_title = 2131887081;
        public static int permission_dlg_proceed = 2131887080;
        public static int comm_app_name = 2131886307;
        public static int pms_notify_title = 2131887091;
        public static int permission_list_camera_description2 = 2131887083;
        public static int permission_list_contacts_description2 = 2131887084;
        public static int offline_no_internet_title = 2131887060;
        public static int offline_no_internet_message2 = 2131887059;
        public static int offline_no_internet_message = 2131887058;
        public static int offline_no_internet_button = 2131887057;
        public static int offline_collapsing_cards_title = 2131887056;
        public static int offline_collapsing_cards_pic_text = 2131887055;
        public static int offline_collapsing_cards_btn_text = 2131887054;
        public static int notify_setting_go = 2131887049;
        public static int comm_claim_benefits_now = 2131886310;
        public static int comm_notification_retain_desc = 2131886318;
        public static int comm_your_wifi_needs_authentication = 2131886324;
        public static int comm_website_certificate_illegal = 2131886323;
        public static int cyvonia_app_name = 2131887073;
    }

    /**
     * Mipmap ids, kept apart from drawable because they are a separate resource type with their
     * own ids.
     */
    public final static class mipmap {
        private mipmap() {

        }

        public static int ic_pallet_launcher_in = 2131689474;
        public static int ic_pallet_launcher_in_bg = 2131689475;
        public static int ic_pallet_launcher_in_fg = 2131689476;
    }

    /**
     * Attribute arrays plus index fields for reading custom view attributes. Each array lists attr
     * ids in ascending order. Each View_attr field is the position of that attr within its View
     * array. A TypedArray from obtainStyledAttributes is indexed by position in the array passed,
     * so an index and its array must change together. The arrays are mutable; writing into one
     * changes what every later reader sees.
     */
    public final static class styleable {

        private styleable() {

        }

        /**
         * Single entry, the value of attr.scaleDesignWidth.
         */
        public static int[] ScalingFrameLayout = {2130970459};
        /**
         * No initializer, so Java sets it to 0, the position of the only entry.
         */
        public static int ScalingFrameLayout_scaleDesignWidth;
        /**
         * Entries are attr.image_type, attr.place_holder and attr.radius in that order. This
         * matches the indices 0, 1 and 2 below.
         */
        public static int[] NetworkImageView = {2130969925, 2130970373, 2130970424};
        public static int NetworkImageView_place_holder = 1;
        /**
         * No initializer, so it is 0, the position of attr.image_type (2130969925).
         */
        public static int NetworkImageView_image_type;
        public static int NetworkImageView_radius = 2;
        /**
         * Order is buttonColor, contentColor, triggerPage, giving indices 0, 1 and 2.
         */
        public static int[] VerifyIdentityView = {2130968783, 2130968995, 2130970910};
        /**
         * No initializer, so it is 0, matching buttonColor as the first entry.
         */
        public static int VerifyIdentityView_buttonColor;
        public static int VerifyIdentityView_contentColor = 1;
        public static int VerifyIdentityView_triggerPage = 2;
        /**
         * Four attrs in ascending id order. The index fields below run 0 to 3 in the same order.
         */
        public static int[] LoadStatusView = {2130969878, 2130969879, 2130970318, 2130970319};
        /**
         * No initializer, so it is 0, matching hideAfterNetConnected.
         */
        public static int LoadStatusView_hideAfterNetConnected;
        public static int LoadStatusView_hideAfterTimezoneDateTimeChanged = 1;
        public static int LoadStatusView_observeNetStatus = 2;
        public static int LoadStatusView_observeTimezoneDateTimeChange = 3;
    }
}
