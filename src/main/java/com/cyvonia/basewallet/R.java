package com.cyvonia.basewallet;

/**
 * Holds the integer resource ids that code passes to Android resource lookups, one nested class
 * per resource type. Every value must equal the id of the same-named entry in the resource table
 * packaged with the app. A mismatched number resolves to another resource of that type, or fails
 * the lookup with Resources.NotFoundException. The fields are public static but not final, so they
 * are not compile-time constants. They cannot serve as switch case labels, and callers read their
 * current value at run time.
 */
public final class R {
    /**
     * Drawable ids, for use with calls such as ContextCompat.getDrawable or
     * ImageView.setImageResource. Ids are unique within this class, and each name maps to exactly
     * one value.
     */
    public static final class drawable {
        public static int bc_code_container = 2131231463;

        public static int bc_code_container_radius4 = 2131231464;

        public static int bg_boarding_page_code = 2131231469;

        public static int bg_card_boarding_bottom = 2131231470;

        public static int bg_card_boarding_card = 2131231471;

        public static int bg_card_boarding_divider = 2131231472;

        public static int bg_card_boarding_top = 2131231473;

        public static int bg_card_member_expand = 2131231477;

        public static int bg_card_member_fold = 2131231478;

        public static int bg_card_member_load_fail = 2131231479;

        public static int bg_card_member_loading = 2131231480;

        public static int bg_card_placeholder = 2131231481;

        public static int bg_card_ticket_bottom = 2131231482;

        public static int bg_card_ticket_card = 2131231483;

        public static int bg_card_ticket_divider = 2131231484;

        public static int bg_card_ticket_top = 2131231485;

        public static int bg_def_go_pay = 2131231491;

        public static int bg_def_shopee_card = 2131231492;

        public static int bg_overflow_popup = 2131231503;

        public static int ic_arrow_right = 2131231831;

        public static int ic_arrow_right2 = 2131231832;

        public static int ic_balance_invisible = 2131231833;

        public static int ic_balance_visible = 2131231834;

        public static int ic_boarding_airplant = 2131231836;

        public static int ic_card_handle = 2131231845;

        public static int ic_card_invalid = 2131231847;

        public static int ic_card_plus = 2131231850;

        public static int ic_connect = 2131231862;

        public static int ic_copy = 2131231863;

        public static int ic_customer_service = 2131231869;

        public static int ic_def_go_pay = 2131231870;

        public static int ic_def_shopee_card = 2131231872;

        public static int ic_def_toolbar_placeholder = 2131231873;

        public static int ic_detail_shopee = 2131231876;

        public static int ic_faq = 2131231883;

        public static int ic_gopay = 2131231886;

        public static int ic_icon_access = 2131231887;

        public static int ic_icon_boarding = 2131231888;

        public static int ic_icon_member = 2131231889;

        public static int ic_icon_ticket = 2131231890;

        public static int ic_menu_add = 2131231907;

        public static int ic_menu_profile = 2131231912;

        public static int ic_notification_bell = 2131231924;

        public static int ic_placeholder_placeholder = 2131231926;

        public static int ic_shopeepay = 2131231947;

        public static int ic_toolbar_card_detail = 2131231955;

        public static int ic_toolbar_manage = 2131231956;

        public static int ic_toolbar_more = 2131231957;

        public static int ic_unbinding = 2131231958;

        public static int ic_wallet = 2131231960;

        public static int mock_bg_access_card = 2131232019;

        public static int mock_bg_boarding = 2131232020;

        public static int mock_new_user_guide = 2131232022;

        public static int sel_balance_visible = 2131232108;

        public static int sel_bg_card_operation = 2131232109;

        public static int shape_rv_transaction_history = 2131232112;

        private drawable() {}
    }

    /**
     * Private so the holder is never instantiated. Only the static fields are meant to be used,
     * and each nested class keeps the same rule with its own private constructor.
     */
    private R() {}

    /**
     * Attribute ids declared for the custom card view. Both values also appear, in this order, in
     * styleable.CustomCardView. Changing one here without changing it there breaks attribute reads
     * from XML.
     */
    public static final class attr {
        /**
         * Must stay equal to the first element of styleable.CustomCardView, which is read back
         * through index CustomCardView_cardFoldType = 0.
         */
        public static int cardFoldType = 2130968806;

        /**
         * Must stay equal to the second element of styleable.CustomCardView, which is read back
         * through index CustomCardView_inflateContent = 1.
         */
        public static int inflateContent = 2130969935;

        private attr() {}
    }

    /**
     * Color ids. Resolve them through Resources or ContextCompat.getColor before drawing. Passing
     * the id itself where an ARGB int is expected would paint the id's bit pattern as a color.
     */
    public static final class color {
        public static int bw_color2_E5000000 = 2131099835;

        public static int bw_color2_FFFFFF = 2131099836;

        public static int bw_color_0066FF = 2131099837;

        public static int bw_color_14FFFFFF = 2131099838;

        public static int bw_color_1AFFFFFF = 2131099839;

        public static int bw_color_1F000000 = 2131099840;

        public static int bw_color_2EFFFFFF = 2131099841;

        public static int bw_color_33FFFFFF = 2131099842;

        public static int bw_color_42000000 = 2131099843;

        public static int bw_color_5C9DFF = 2131099844;

        public static int bw_color_80000000 = 2131099845;

        public static int bw_color_8A000000 = 2131099846;

        public static int bw_color_8AFFFFFF = 2131099847;

        public static int bw_color_D9000000 = 2131099848;

        public static int bw_color_E5000000 = 2131099849;

        public static int bw_color_E5FFFFFF = 2131099850;

        public static int bw_color_FFFFFF = 2131099851;

        public static int bw_color_db382c = 2131099852;

        public static int color_btn_next_txt = 2131099892;

        public static int custom_member_color_error = 2131101120;

        public static int custom_member_color_error_card = 2131101121;

        private color() {}
    }

    /**
     * View ids for findViewById and view binding. An id only resolves inside a layout that
     * declares it, so a lookup in the wrong layout returns null.
     */
    public static final class id {
        public static int airlineName = 2131296361;

        public static int barrier1 = 2131296410;

        public static int barrier2 = 2131296411;

        public static int barrier3 = 2131296412;

        public static int bgBottom = 2131296423;

        public static int bottomPart = 2131296429;

        public static int btnAdd = 2131296453;

        public static int btnGoDownload = 2131296454;

        public static int btnGotIt = 2131296455;

        public static int cardBackground = 2131296476;

        public static int cardBackgroundExpand = 2131296477;

        public static int cardBackgroundExpandContainer = 2131296478;

        public static int cardCoverImage = 2131296480;

        public static int cardCoverImageContainer = 2131296481;

        public static int cardExpand = 2131296482;

        public static int cardExpandCanFold = 2131296483;

        public static int cardFold = 2131296484;

        public static int cardIcon = 2131296485;

        public static int cardName = 2131296487;

        public static int cardNameInBottom = 2131296490;

        public static int cardNumber = 2131296492;

        public static int cardNumberInBottom = 2131296494;

        public static int cardNumberTips = 2131296495;

        public static int cardOperate = 2131296496;

        public static int cbBalanceVisible = 2131296508;

        public static int ccpiBalanceVisible = 2131296509;

        public static int clContent = 2131296535;

        public static int closeCardIcon = 2131296544;

        public static int contentCode = 2131296564;

        public static int contentCodeQr = 2131296565;

        public static int contentPartLL = 2131296568;

        public static int ctl1 = 2131296626;

        public static int ctl2 = 2131296627;

        public static int ctl3 = 2131296628;

        public static int ctl4 = 2131296629;

        public static int ctlBalanceVisible = 2131296630;

        public static int ctlService = 2131296639;

        public static int cv1 = 2131296650;

        public static int cvDownloadApp = 2131296653;

        public static int cvOperation = 2131296654;

        public static int cvRemoveCard = 2131296655;

        public static int cvService = 2131296658;

        public static int departureDate = 2131296689;

        public static int departureDateTips = 2131296692;

        public static int departurePoint = 2131296693;

        public static int departurePointShow = 2131296695;

        public static int destination = 2131296706;

        public static int destinationShow = 2131296708;

        public static int divider = 2131296726;

        public static int dynamicHideGroup = 2131296753;

        public static int dynamicMargin1 = 2131296754;

        public static int dynamicMargin2 = 2131296755;

        public static int dynamicMargin3 = 2131296756;

        public static int dynamicMargin4 = 2131296757;

        public static int errorCardPart = 2131296791;

        public static int errorMsg = 2131296792;

        public static int eventDate = 2131296800;

        public static int eventDateTips = 2131296801;

        public static int eventName = 2131296802;

        public static int eventTime = 2131296803;

        public static int facesContainer = 2131296808;

        public static int flCardFace = 2131296840;

        public static int flTransactionHistory = 2131296847;

        public static int flightNumber = 2131296853;

        public static int fragmentHostContainer = 2131296861;

        public static int gAllBalance = 2131296871;

        public static int gBalance = 2131296872;

        public static int gCardInvalid = 2131296873;

        public static int gCoins = 2131296874;

        public static int gSavings = 2131296876;

        public static int gTransactionHistory = 2131296878;

        public static int guidePic = 2131296893;

        public static int iv1 = 2131296950;

        public static int ivArrow = 2131296955;

        public static int ivCardFace = 2131296958;

        public static int ivCardIcon = 2131296959;

        public static int ivCardPlus = 2131296961;

        public static int ivConnectIcon = 2131296966;

        public static int ivIcon = 2131296970;

        public static int ivInvalid = 2131296971;

        public static int ivPartnerIcon = 2131296975;

        public static int ivWalletIcon = 2131296983;

        public static int lineY = 2131297019;

        public static int llLocation = 2131297027;

        public static int lsv = 2131297051;

        public static int mcfTransactionHistory = 2131297084;

        public static int mchTransactionHistory = 2131297085;

        public static int passengerName = 2131297220;

        public static int passengerNameTip = 2131297222;

        public static int pbLoading = 2131297226;

        public static int remark = 2131297287;

        public static int row = 2131297314;

        public static int rowContainer = 2131297315;

        public static int rvTransactionHistory = 2131297323;

        public static int seat = 2131297358;

        public static int seatContainer = 2131297359;

        public static int seatNumber = 2131297360;

        public static int seatNumberTip = 2131297362;

        public static int section = 2131297364;

        public static int sectionContainer = 2131297365;

        public static int smartHeaderContent = 2131297413;

        public static int srlTransactionHistory = 2131297440;

        public static int stackHitArea = 2131297446;

        public static int title = 2131297536;

        public static int tv1 = 2131297563;

        public static int tvBalance = 2131297569;

        public static int tvBalanceValue = 2131297570;

        public static int tvCardName = 2131297571;

        public static int tvCardNo = 2131297572;

        public static int tvCheckAll = 2131297574;

        public static int tvCoins = 2131297576;

        public static int tvCoinsValue = 2131297577;

        public static int tvGoDownload = 2131297583;

        public static int tvInvalidMsg = 2131297585;

        public static int tvMoneyPlaceHolder = 2131297588;

        public static int tvMsg = 2131297591;

        public static int tvRemoveCard = 2131297598;

        public static int tvSavings = 2131297599;

        public static int tvSavingsValue = 2131297600;

        public static int tvSymbol = 2131297604;

        public static int tvTitle = 2131297607;

        public static int unbinding = 2131297648;

        public static int vArrow = 2131297661;

        public static int vBalanceHotArea = 2131297662;

        public static int vCardFace = 2131297665;

        public static int vCoinsHotArea = 2131297666;

        public static int vDivider = 2131297667;

        public static int vInvalidCover = 2131297668;

        public static int vPlaceHolder = 2131297669;

        public static int vgCardFace = 2131297681;

        public static int vgCardOperation = 2131297682;

        public static int view_original_height = 2131297685;

        private id() {}
    }

    /**
     * Layout ids for LayoutInflater.inflate and Fragment or Activity content views.
     */
    public static final class layout {
        public static int card_new_user_guide = 2131492931;

        public static int item_card_face = 2131493367;

        public static int frg_add_pay_card_disclaimer = 2131493124;

        public static int frg_base_pay_card = 2131493126;

        public static int frg_base_pay_card_bill = 2131493127;

        public static int frg_base_pay_card_detail = 2131493128;

        public static int my_classics_header = 2131493268;

        public static int toast_dots_layout = 2131493327;

        public static int view_add_pay_card_disclaimer = 2131493328;

        public static int view_base_card_view = 2131493329;

        public static int view_card_boarding_pass = 2131493332;

        public static int view_card_boarding_pass_code = 2131493333;

        public static int view_card_boarding_pass_code_v1_4 = 2131493334;

        public static int view_card_boarding_pass_content = 2131493335;

        public static int view_card_member = 2131493337;

        public static int view_card_member_code = 2131493338;

        public static int view_card_member_code_v1_3 = 2131493339;

        public static int view_card_member_content = 2131493340;

        public static int view_card_member_error_card = 2131493341;

        public static int view_card_root_framelayout = 2131493342;

        public static int view_card_ticket = 2131493343;

        public static int view_card_ticket_code = 2131493344;

        public static int view_card_ticket_content = 2131493345;

        public static int view_go_pay_card_face = 2131493351;

        public static int view_service_item = 2131493361;

        public static int view_spp_pay_card_face = 2131493362;

        private layout() {}
    }

    /**
     * Menu ids for MenuInflater.inflate.
     */
    public static final class menu {
        public static int menu_card_detail_toolbar = 2131623938;

        private menu() {}
    }

    /**
     * String ids for getString or TextView.setText(int). Entries whose text takes format arguments
     * must be given those arguments through getString(id, args).
     */
    public static final class string {
        public static int boading_pass = 2131886159;

        public static int boarding_copy = 2131886175;

        public static int boarding_go_group = 2131886181;

        public static int boarding_name = 2131886190;

        public static int bw_Unbinding = 2131886216;

        public static int bw_add_pay_card_disclaimer = 2131886221;

        public static int bw_add_pay_card_disclaimer_msg = 2131886222;

        public static int bw_add_pay_card_understood_disclaimer = 2131886223;

        public static int bw_app_is_download_finished = 2131886224;

        public static int bw_app_is_download_in_the_background = 2131886225;

        public static int bw_balance_gopay_saldo = 2131886226;

        public static int bw_balance_gopay_tabungan = 2131886227;

        public static int bw_bill = 2131886228;

        public static int bw_bill_contact_partner = 2131886229;

        public static int bw_bill_detail_hint = 2131886230;

        public static int bw_cancel = 2131886231;

        public static int bw_card_balance_symbol = 2131886232;

        public static int bw_card_coins_v2 = 2131886233;

        public static int bw_card_details = 2131886234;

        public static int bw_check_all_transaction = 2131886235;

        public static int bw_click_continue_will_unbind_others = 2131886236;

        public static int bw_confirm_the_phone_no_be_registered_in_partner = 2131886237;

        public static int bw_connect_partner = 2131886238;

        public static int bw_connect_partner_disclaimer1 = 2131886239;

        public static int bw_connect_partner_disclaimer2 = 2131886240;

        public static int bw_connect_partner_personal_info_privacy_protocol = 2131886241;

        public static int bw_continue = 2131886242;

        public static int bw_customer_service = 2131886243;

        public static int bw_exit = 2131886244;

        public static int bw_faq = 2131886245;

        public static int bw_go_download_app = 2131886246;

        public static int bw_input_partner_account = 2131886247;

        public static int bw_input_your_phone_no = 2131886248;

        public static int bw_install_app_download = 2131886249;

        public static int bw_install_app_for_use_function_msg = 2131886250;

        public static int bw_load_more_failed = 2131886251;

        public static int bw_load_more_finish = 2131886252;

        public static int bw_load_more_loading = 2131886253;

        public static int bw_load_more_no_content = 2131886254;

        public static int bw_load_more_pulling = 2131886255;

        public static int bw_load_more_refreshing = 2131886256;

        public static int bw_load_more_release = 2131886257;

        public static int bw_next_step = 2131886258;

        public static int bw_no_transaction = 2131886259;

        public static int bw_only_show_transaction_initiated_in_wallet = 2131886260;

        public static int bw_partner_account_be_bound_by_others = 2131886261;

        public static int bw_remove = 2131886262;

        public static int bw_remove_card_msg = 2131886263;

        public static int bw_removing_card_msg = 2131886264;

        public static int bw_sixty_two = 2131886265;

        public static int bw_star_mask = 2131886266;

        public static int bw_symbol_idr = 2131886267;

        public static int bw_the_phone_no = 2131886268;

        public static int bw_the_phone_no_prefix = 2131886269;

        public static int bw_uninstall_app_msg = 2131886270;

        public static int custom_boarding_edit_item_departure_date = 2131886442;

        public static int custom_boarding_edit_item_flight_number = 2131886453;

        public static int custom_boarding_edit_item_passenger_name = 2131886456;

        public static int custom_boarding_edit_item_seat_number = 2131886459;

        public static int custom_boarding_pass_preview_name = 2131886467;

        public static int custom_member_edit_number = 2131886503;

        public static int custom_member_pic_load_fail = 2131886508;

        public static int custom_ticket_edit_date = 2131886514;

        public static int custom_ticket_edit_row = 2131886523;

        public static int custom_ticket_edit_seat = 2131886525;

        public static int custom_ticket_edit_section = 2131886527;

        public static int custom_ticket_edit_time = 2131886529;

        private string() {}
    }

    /**
     * Styleable data for reading the custom card view's XML attributes. The int[] is passed to
     * obtainStyledAttributes, and the index constants are then used with the returned TypedArray.
     * The TypedArray keeps the array's order, so each index must equal the position of its
     * attribute in that array.
     */
    public static final class styleable {
        /**
         * Position of attr.cardFoldType (2130968806) in CustomCardView. For example,
         * getInt(CustomCardView_cardFoldType, def) reads element 0.
         */
        public static int CustomCardView_cardFoldType = 0;

        /**
         * Position of attr.inflateContent (2130969935) in CustomCardView. For example,
         * getResourceId(CustomCardView_inflateContent, def) reads element 1.
         */
        public static int CustomCardView_inflateContent = 1;

        /**
         * Order matters: element 0 is attr.cardFoldType and element 1 is attr.inflateContent,
         * matching the index constants above. Reordering this array, or adding an element without
         * updating the indices, makes each index read the wrong attribute. The array is public and
         * mutable, so writing into it changes what every later obtainStyledAttributes call
         * requests.
         */
        public static int[] CustomCardView = { 2130968806, 2130969935 };

        private styleable() {}
    }
}
