package com.cyvonia.home;

/**
 * Resource ID holders grouped by kind, one nested class per kind. Every field is static but not
 * final, so none is a compile-time constant. They cannot be used as switch case labels, and their
 * current values are read at run time rather than copied into callers.
 */
public final class R {
    /**
     * IDs within a class rise in name order but are not contiguous. fade_out is 2132148318 while
     * slide_in_left is 2132148344, so no ID can be derived from a neighbour by arithmetic.
     */
    public final static class anim {
        // aapt v1 needs type 0x01 to be attr or empty, so anim is pinned to type 0x16 in public.xml.
        public static int fade_in=2132148317;
        public static int fade_out=2132148318;
        public static int slide_in_left=2132148344;
        public static int slide_in_right=2132148345;
        public static int slide_out_left=2132148347;
        public static int slide_out_right=2132148348;

        /**
         * Each holder has a private constructor, so it is never instantiated and is used only
         * through its static fields.
         */
        private anim() {}
    }

    /**
     * Attribute IDs. The styleable arrays repeat these numbers as literals, so each value here has
     * to stay equal to its copy there. For example, attr.maskColor = 2130970167 must equal
     * ScanView[1].
     */
    public final static class attr {
        public static int barCodeIdType=2130968720;
        public static int barCodeModify=2130968721;
        public static int barCodeTitle=2130968722;
        public static int editErrorTips=2130969683;
        public static int editHint=2130969684;
        public static int editMaxCount=2130969685;
        public static int editPosition=2130969686;
        public static int editTitle=2130969691;
        public static int editTitleNecessary=2130969692;
        public static int editType=2130969693;
        public static int isHorizontal=2130969965;
        public static int layout_scrollableView=2130970106;
        public static int maskColor=2130970167;
        public static int position=2130970390;
        public static int rectHeight=2130970436;
        public static int rectOffsetX=2130970438;
        public static int rectOffsetY=2130970439;
        public static int rectRadius=2130970440;
        public static int rectWidth=2130970441;
        public static int scanBitmap=2130970463;
        public static int textPosition=2130970807;
        public static int textTitle=2130970809;
        public static int textTitleNecessary=2130970810;
        /**
         * A different ID from ViewIds.title (2131297536), even though the name is the same. A bare
         * "title" is ambiguous without its enclosing class.
         */
        public static int title=2130970853;
        public static int type=2130970914;
        public static int underline_position=2130970922;

        private attr() {}
    }

    /**
     * Color resource IDs, not ARGB values. Digits in a name such as bg_color_90000000 are part of
     * the name; the field's value is the ID 2131099812.
     */
    public final static class color {
        public static int NXcolor_toolbar_item_bg_color=2131099707;
        public static int bg_color_90000000=2131099812;
        public static int bg_color_F0F1F2=2131099813;
        public static int bg_color_black=2131099814;
        public static int bg_color_white=2131099815;
        public static int color_85000000=2131099880;
        public static int color_bg_date_time_label_def=2131099888;
        public static int color_bg_date_time_label_sel=2131099889;
        public static int color_hint_manual=2131099902;
        public static int color_index_66000000=2131099903;
        public static int color_manual_input_bg=2131099907;
        public static int color_manual_input_text=2131099908;
        public static int color_text_date_time_label_def=2131099913;
        public static int color_text_date_time_label_sel=2131099914;
        public static int content_bg=2131099937;
        public static int scan_title_color=2131101882;

        private color() {}
    }

    /**
     * Drawable IDs. These come from a different range than the mipmap IDs below; an image named in
     * one class has no entry in the other.
     */
    public final static class drawable {
        public static int bg_add_board=2131231465;
        public static int bg_add_card=2131231466;
        public static int bg_add_member=2131231467;
        public static int bg_circle=2131231486;
        public static int bg_corner_12dp_solid_couicolorcard=2131231487;
        public static int bg_custom_edit_card_tips=2131231488;
        public static int bg_date_time_label_def=2131231489;
        public static int bg_date_time_label_sel=2131231490;
        public static int bg_edittext_error=2131231495;
        public static int bg_expandable_fbl_item=2131231497;
        public static int bg_manager_card_guide=2131231501;
        public static int bg_pic_boarding_card=2131231504;
        public static int bg_preview_cover=2131231505;
        public static int bg_preview_cover_member=2131231506;
        public static int bg_qr_code=2131231507;
        public static int bg_splash=2131231508;
        public static int bg_take_boarding_card=2131231509;
        public static int bg_upgrade_gradient=2131231510;
        public static int bg_upgrade_logo_border=2131231511;
        public static int fg_preview_cover=2131231821;
        public static int ic_add_card_item_placeholder=2131231826;
        public static int ic_add_info=2131231827;
        public static int ic_arrow=2131231828;
        public static int ic_card_handle_down=2131231846;
        public static int ic_comm_back_black=2131231860;
        public static int ic_copy=2131231863;
        public static int ic_custom_camera_scan=2131231865;
        public static int ic_custom_input_card=2131231866;
        public static int ic_custom_pick_photo=2131231867;
        public static int ic_custom_take_photo=2131231868;
        public static int ic_def_pic=2131231871;
        public static int ic_del_boarding_card=2131231875;
        public static int ic_expandable_fbl_collapse=2131231881;
        public static int ic_expandable_fbl_expand=2131231882;
        public static int ic_info=2131231893;
        public static int ic_launcher_background=2131231896;
        public static int ic_launcher_foreground=2131231897;
        public static int ic_manage_add=2131231906;
        public static int ic_menu_delete=2131231908;
        public static int ic_menu_detail=2131231909;
        public static int ic_menu_edit=2131231910;
        public static int ic_menu_faq=2131231911;
        public static int ic_offline_type_access=2131231925;
        public static int ic_profile_about=2131231929;
        public static int ic_profile_about_nt=2131231930;
        public static int ic_profile_faq=2131231931;
        public static int ic_profile_faq_nt=2131231932;
        public static int ic_profile_feedback=2131231933;
        public static int ic_profile_help=2131231934;
        public static int ic_profile_setting=2131231935;
        public static int ic_profile_setting_nt=2131231936;
        public static int ic_refresh_loading=2131231937;
        public static int ic_right_arrow=2131231938;
        public static int ic_success=2131231949;
        public static int ic_take_pic_boarding_card_hint=2131231953;
        public static int ic_upgrade_logo=2131231959;
        public static int icon_archived_boarding_card=2131231962;
        public static int icon_close=2131231966;
        public static int shape_view_press=2131232114;
        public static int view_press_bg=2131232133;

        private drawable() {}
    }

    /**
     * View IDs. A value here identifies a view, not a layout, string or drawable. Passing it where
     * another kind is expected compiles, because every field is a plain int.
     */
    public final static class id {
        public static int addButton=2131296348;
        public static int addCardLayout=2131296349;
        public static int addCardSubtitle=2131296350;
        public static int addCardTitle=2131296351;
        public static int anchor=2131296373;
        public static int animationView=2131296385;
        public static int arrow=2131296391;
        public static int barCodeEntry=2131296407;
        public static int barCodeImage=2131296408;
        public static int bottom=2131296427;
        public static int bottomBarrier=2131296428;
        public static int btManualInput=2131296449;
        public static int btSelectPhoto=2131296451;
        public static int button=2131296464;
        public static int cardIcon=2131296485;
        public static int cardName2=2131296488;
        /**
         * cardNumber and cardNumber2 are separate IDs, 2131296492 and 2131296493. The same holds
         * for each other name ending in 2 in this class, such as departurePoint2 and seatNumber2.
         */
        public static int cardNumber=2131296492;
        public static int cardNumber2=2131296493;
        public static int cardOperate=2131296496;
        public static int cardRoot=2131296497;
        public static int cardTips=2131296499;
        public static int cardView=2131296501;
        public static int chipGroup=2131296529;
        public static int clContentContainer=2131296536;
        public static int codeImageContainer=2131296546;
        public static int commFlContainer=2131296553;
        public static int container=2131296560;
        public static int containerFl=2131296561;
        public static int content=2131296563;
        public static int ctl1=2131296626;
        public static int ctl2=2131296627;
        public static int ctl3=2131296628;
        public static int ctlCards=2131296631;
        public static int ctlHistoryCard=2131296634;
        public static int ctlScanning=2131296638;
        public static int cv1=2131296650;
        public static int cvResult=2131296656;
        public static int date=2131296661;
        public static int dateAndTime=2131296662;
        public static int dayMonthPicker=2131296665;
        public static int delete=2131296686;
        public static int departureDateTime=2131296690;
        public static int departureDateTime2=2131296691;
        public static int departurePoint=2131296693;
        public static int departurePoint2=2131296694;
        public static int desc=2131296697;
        public static int descTv=2131296698;
        public static int destination=2131296706;
        public static int destination2=2131296707;
        public static int detail=2131296709;
        public static int displayBtn=2131296722;
        public static int divider=2131296726;
        public static int dwDescTv=2131296748;
        public static int dwRl=2131296749;
        public static int dwSettingIv=2131296750;
        public static int dwTitleTv=2131296752;
        public static int edit=2131296766;
        public static int editButton=2131296767;
        public static int editText=2131296769;
        public static int emptyPic=2131296775;
        public static int emptyView=2131296776;
        public static int emptyViewInflated=2131296777;
        public static int eventDate=2131296800;
        public static int eventName=2131296802;
        public static int eventTime=2131296803;
        public static int faq=2131296811;
        public static int fixed_footer_container=2131296838;
        public static int flBottom=2131296839;
        public static int flContainer=2131296841;
        public static int flContent=2131296842;
        public static int flResult=2131296846;
        public static int flVerifyIdentity=2131296848;
        public static int flightNumber=2131296853;
        public static int flightNumber2=2131296854;
        public static int groupName=2131296887;
        public static int groupNo=2131296888;
        public static int groupNo2=2131296889;
        public static int hourPicker=2131296908;
        public static int icon=2131296909;
        public static int iconBorder=2131296911;
        public static int icon_logo=2131296916;
        public static int importantTips=2131296933;
        public static int interceptableRootCtl=2131296942;
        public static int iv1=2131296950;
        public static int ivAdd=2131296954;
        public static int ivBoardingCard=2131296957;
        public static int ivClear=2131296964;
        public static int ivClose=2131296965;
        public static int ivDelPicOfBoardingCard=2131296967;
        public static int ivIcon=2131296970;
        public static int ivMenuItem=2131296973;
        public static int ivPicOfBoardingCard=2131296976;
        public static int ivQrCode=2131296977;
        public static int ivResult=2131296978;
        public static int ivStatus=2131296981;
        public static int ivTakePicOfBoardingCard=2131296982;
        public static int llPicker=2131297029;
        public static int llPickerDate=2131297030;
        public static int llPickerTime=2131297031;
        public static int loadStatusView=2131297040;
        public static int lsv=2131297051;
        public static int manage_add_card=2131297055;
        public static int mask=2131297057;
        public static int mcf=2131297083;
        public static int middle=2131297097;
        public static int minutePicker=2131297102;
        public static int name=2131297137;
        public static int necessary=2131297147;
        public static int opButton=2131297183;
        public static int passengerName=2131297220;
        public static int passengerName2=2131297221;
        public static int pickerDay=2131297233;
        public static int pickerHour=2131297234;
        public static int pickerMinute=2131297235;
        public static int pickerMonth=2131297236;
        public static int pickerYear=2131297237;
        public static int recyclerView=2131297281;
        public static int redDot=2131297283;
        public static int remark=2131297287;
        public static int remark2=2131297288;
        public static int rightArrow=2131297297;
        public static int rootView=2131297309;
        public static int row=2131297314;
        public static int rv=2131297319;
        public static int rvCards=2131297320;
        public static int rvContent=2131297321;
        public static int rvFreeCards=2131297322;
        public static int scanView=2131297333;
        public static int scrollView=2131297338;
        public static int seatNumber=2131297360;
        public static int seatNumber2=2131297361;
        public static int section=2131297364;
        public static int smDescTv=2131297399;
        public static int smRl=2131297400;
        public static int smSettingCs=2131297401;
        public static int smTitleTv=2131297402;
        public static int srl=2131297439;
        public static int subItemTips=2131297463;
        public static int subItemTipsContainer=2131297464;
        public static int subRv=2131297465;
        public static int successLogo=2131297471;
        public static int successText=2131297472;
        public static int sv=2131297477;
        public static int text=2131297499;
        public static int textContent=2131297501;
        public static int textContentDivider=2131297502;
        public static int textContentTips=2131297503;
        public static int textOnPic=2131297505;
        public static int time=2131297529;
        public static int tips=2131297535;
        /**
         * Not interchangeable with attr.title (2130970853) or with titleTv (2131297539).
         */
        public static int title=2131297536;
        public static int titleTv=2131297539;
        public static int toolbar=2131297545;
        public static int toolbarUnderLine=2131297546;
        public static int top=2131297548;
        /**
         * tv1..tv4 happen to be consecutive (2131297563..2131297566), as are
         * vScanning1..vScanning4. Nothing here keeps them consecutive, so compute none of them
         * from another by adding an offset.
         */
        public static int tv1=2131297563;
        public static int tv2=2131297564;
        public static int tv3=2131297565;
        public static int tv4=2131297566;
        public static int tvAirlines=2131297568;
        public static int tvClickButton=2131297575;
        public static int tvContent=2131297578;
        public static int tvDate=2131297579;
        public static int tvHint=2131297584;
        public static int tvKeepingMaxCount=2131297586;
        public static int tvPreview=2131297595;
        public static int tvTakePicOfBoardingCard=2131297605;
        public static int tvTime=2131297606;
        public static int tvTitle=2131297607;
        public static int vBottom=2131297663;
        public static int vCardFace=2131297665;
        public static int vScanning1=2131297671;
        public static int vScanning2=2131297672;
        public static int vScanning3=2131297673;
        public static int vScanning4=2131297674;
        public static int verifyIdentityView=2131297678;

        private id() {}
    }

    /**
     * Layout IDs for inflation. Each is distinct from any view ID in ViewIds with a similar name.
     */
    public final static class layout {
        public static int act_barcode_preview=2131492896;
        public static int act_boarding_pass_analysis=2131492897;
        public static int act_boarding_pass_select=2131492898;
        public static int act_custom_card_associated_pic_preview=2131492900;
        public static int act_profile=2131492903;
        public static int act_scanner_code=2131492904;
        public static int act_settings=2131492907;
        public static int act_splash=2131492908;
        public static int act_ticket_membership_analysis=2131492909;
        public static int card_aggregation=2131492921;
        public static int card_free_marketing=2131492925;
        public static int dialog_date_picker=2131493102;
        public static int dialog_date_time_picker=2131493103;
        public static int dialog_upgrade_custom_view=2131493108;
        public static int frg_add_card=2131493122;
        public static int frg_add_custom_member=2131493123;
        public static int frg_archived_card=2131493125;
        public static int frg_card_pack_boarding=2131493131;
        public static int frg_card_pack_member=2131493133;
        public static int frg_card_pack_ticket=2131493136;
        public static int frg_detail_boarding=2131493139;
        public static int frg_detail_member=2131493140;
        public static int frg_detail_ticket=2131493141;
        public static int frg_dw_entry=2131493142;
        public static int frg_edit_boarding_page=2131493145;
        public static int frg_edit_boarding_page_list=2131493146;
        public static int frg_edit_boarding_preview=2131493147;
        public static int frg_edit_boarding_success=2131493148;
        public static int frg_edit_member_page=2131493150;
        public static int frg_edit_member_page_list=2131493151;
        public static int frg_edit_member_preview=2131493152;
        public static int frg_edit_member_success=2131493153;
        public static int frg_edit_ticket_page=2131493154;
        public static int frg_edit_ticket_preview=2131493155;
        public static int frg_edit_ticket_success=2131493156;
        public static int frg_empty_framlayout=2131493157;
        public static int frg_home=2131493158;
        public static int frg_home_rv=2131493159;
        public static int frg_home_underline=2131493160;
        public static int frg_manage_cards=2131493161;
        public static int frg_use_boarding=2131493166;
        public static int frg_use_member=2131493167;
        public static int item_add_custom_item=2131493171;
        public static int item_add_group=2131493172;
        public static int item_add_sub_item=2131493173;
        public static int item_archived_card_content=2131493174;
        public static int item_archived_card_top=2131493175;
        public static int item_card=2131493176;
        public static int item_custom_edit_item=2131493181;
        public static int item_custom_text_item=2131493182;
        public static int item_custom_txt=2131493183;
        public static int item_free_marketing_card=2131493190;
        public static int item_free_marketing_card_only_icon=2131493191;
        public static int item_manager_card_guide=2131493193;
        public static int item_member_important_tips=2131493194;
        public static int item_setting=2131493199;
        public static int item_single_chip=2131493200;
        public static int item_top_menu=2131493202;
        public static int layout_barcode_entry=2131493204;
        public static int layout_barcode_member_entry=2131493205;
        public static int layout_empty_view=2131493207;
        public static int view_boarding_switch_card_face=2131493330;
        public static int view_footer=2131493350;
        public static int view_home_scanning_load=2131493352;
        public static int view_load_status_simple=2131493357;
        public static int view_member_switch_card_face=2131493359;

        private layout() {}
    }

    /**
     * Menu resource IDs. The names are used exactly as spelled.
     */
    public final static class menu {
        public static int toobar_menu_card_list=2131623942;
        public static int toobar_menu_card_list_boarding=2131623943;
        public static int toobar_menu_card_list_boarding_desc=2131623944;
        public static int toobar_menu_card_list_member=2131623945;

        private menu() {}
    }

    /**
     * Mipmap IDs are kept apart from drawable. ic_clear_barcode exists only here, at 2131689473.
     */
    public final static class mipmap {
        public static int ic_clear_barcode=2131689473;
        public static int icon_splash_wallet=2131689477;
        public static int icon_wallet_18=2131689478;
        public static int img_scan_line=2131689479;
        public static int img_scan_line_vertical=2131689480;
        public static int pic_add_barcode=2131689481;

        private mipmap() {}
    }

    /**
     * A plurals ID resolves through a quantity, not directly as a string. Reading it as a plain
     * string ID selects the wrong resource type.
     */
    public final static class plurals {
        public static int boarding_archived_max_num=2131755008;

        private plurals() {}
    }

    /**
     * A raw resource ID refers to an uninterpreted file, read as a stream rather than parsed into
     * a typed value.
     */
    public final static class raw {
        public static int manage_card_guide=2131820550;

        private raw() {}
    }

    /**
     * String resource IDs, not the text itself. The same int yields different text depending on
     * the active locale.
     */
    public final static class string {
        public static int account_verify_id_query_more=2131886122;
        public static int account_verify_now=2131886123;
        public static int add_board_card_desc=2131886125;
        public static int add_board_card_title=2131886126;
        public static int add_button_text=2131886127;
        public static int add_button_text_link=2131886128;
        public static int add_card_item_access_card_desc=2131886129;
        public static int add_card_item_access_card_title=2131886130;
        public static int add_card_item_boarding_pass_desc=2131886131;
        public static int add_card_item_boarding_pass_title=2131886132;
        public static int add_card_item_membership_card_desc=2131886133;
        public static int add_card_item_membership_card_title=2131886134;
        public static int add_card_title=2131886135;
        public static int add_card_type_cards_and_tickets=2131886136;
        public static int add_card_type_digital_access=2131886137;
        public static int add_menber_card_desc=2131886138;
        public static int add_menber_card_title=2131886139;
        public static int add_payment_card_msg1=2131886140;
        public static int add_payment_card_msg2=2131886141;
        public static int add_payment_card_msg3=2131886142;
        public static int add_payment_card_tips4=2131886143;
        public static int boarding_adding=2131886160;
        public static int boarding_archived=2131886161;
        public static int boarding_archived_look=2131886162;
        public static int boarding_archived_msg=2131886163;
        public static int boarding_camera_pms_cancel=2131886164;
        public static int boarding_camera_pms_go_setting=2131886165;
        public static int boarding_camera_pms_msg=2131886166;
        public static int boarding_camera_pms_title=2131886167;
        public static int boarding_camera_scanning=2131886168;
        public static int boarding_camera_scanning_desc=2131886169;
        public static int boarding_card_picture=2131886170;
        public static int boarding_click_look=2131886171;
        public static int boarding_click_take=2131886172;
        public static int boarding_confirm_add=2131886173;
        public static int boarding_confirm_add_archived=2131886174;
        public static int boarding_copy=2131886175;
        public static int boarding_exit_edit=2131886176;
        public static int boarding_expired=2131886177;
        public static int boarding_expired_not_edit=2131886178;
        public static int boarding_foot_text=2131886179;
        public static int boarding_go_del=2131886180;
        public static int boarding_go_group=2131886181;
        public static int boarding_go_group_input=2131886182;
        public static int boarding_go_time=2131886183;
        public static int boarding_go_time_input=2131886184;
        public static int boarding_group=2131886185;
        public static int boarding_important_note=2131886186;
        public static int boarding_important_note_desc=2131886187;
        public static int boarding_input_prompts=2131886188;
        public static int boarding_look_barcode=2131886189;
        public static int boarding_name=2131886190;
        public static int boarding_operate_limit=2131886191;
        public static int boarding_operate_retry=2131886192;
        public static int boarding_page_title=2131886193;
        public static int boarding_pass_scan_hint=2131886194;
        public static int boarding_photo_import=2131886195;
        public static int boarding_photo_import_describe=2131886196;
        public static int boarding_pic_dlg_cancel=2131886197;
        public static int boarding_pic_dlg_select_photo=2131886198;
        public static int boarding_pic_dlg_take=2131886199;
        public static int boarding_saveing=2131886200;
        public static int boarding_scanning_hint=2131886201;
        public static int boarding_take=2131886202;
        public static int boarding_unable_add=2131886203;
        public static int boarding_upload_pic_prompts=2131886204;
        public static int boarding_upload_take_prompts=2131886205;
        public static int collapsing_cards_add=2131886292;
        public static int collapsing_cards_no_cards=2131886293;
        public static int collapsing_cards_view=2131886294;
        public static int cp_adding_card_count_limited=2131886408;
        public static int cp_delete_card_add_another=2131886411;
        public static int cp_manage_card2=2131886417;
        public static int custom_boarding_detail_tips=2131886436;
        public static int custom_boarding_edit_back_dialog_cancel=2131886437;
        public static int custom_boarding_edit_back_dialog_confirm=2131886438;
        public static int custom_boarding_edit_back_dialog_title=2131886439;
        public static int custom_boarding_edit_button_save_text=2131886440;
        public static int custom_boarding_edit_button_text=2131886441;
        public static int custom_boarding_edit_item_departure_date=2131886442;
        public static int custom_boarding_edit_item_departure_date_error=2131886443;
        public static int custom_boarding_edit_item_departure_date_hint=2131886444;
        public static int custom_boarding_edit_item_departure_date_tips=2131886445;
        public static int custom_boarding_edit_item_departure_point=2131886446;
        public static int custom_boarding_edit_item_departure_time=2131886447;
        public static int custom_boarding_edit_item_departure_time_error=2131886448;
        public static int custom_boarding_edit_item_departure_time_error2=2131886449;
        public static int custom_boarding_edit_item_departure_time_hint=2131886450;
        public static int custom_boarding_edit_item_destination=2131886451;
        public static int custom_boarding_edit_item_error=2131886452;
        public static int custom_boarding_edit_item_flight_number=2131886453;
        public static int custom_boarding_edit_item_flight_number_error=2131886454;
        public static int custom_boarding_edit_item_flight_number_hint=2131886455;
        public static int custom_boarding_edit_item_passenger_name=2131886456;
        public static int custom_boarding_edit_item_passenger_name_error=2131886457;
        public static int custom_boarding_edit_item_passenger_name_hint=2131886458;
        public static int custom_boarding_edit_item_seat_number=2131886459;
        public static int custom_boarding_edit_item_seat_number_error=2131886460;
        public static int custom_boarding_edit_item_seat_number_hint=2131886461;
        public static int custom_boarding_edit_list_tips=2131886462;
        public static int custom_boarding_edit_select_date_dialog_cancel=2131886463;
        public static int custom_boarding_edit_select_date_dialog_confirm=2131886464;
        public static int custom_boarding_edit_select_date_dialog_tips=2131886465;
        public static int custom_boarding_edit_select_date_dialog_title=2131886466;
        public static int custom_boarding_preview_button_cancel=2131886468;
        public static int custom_boarding_preview_button_confirm=2131886469;
        public static int custom_boarding_preview_title=2131886470;
        public static int custom_boarding_success_button_confirm=2131886471;
        public static int custom_boarding_success_text=2131886472;
        public static int custom_delete_dialog_cancel=2131886473;
        public static int custom_delete_dialog_confirm=2131886474;
        public static int custom_delete_dialog_content=2131886475;
        public static int custom_delete_dialog_title_boarding=2131886476;
        public static int custom_delete_dialog_title_member=2131886477;
        public static int custom_delete_dialog_title_ticket=2131886478;
        public static int custom_delete_fail=2131886479;
        public static int custom_detail_display=2131886480;
        public static int custom_detail_menu_delete=2131886481;
        public static int custom_detail_menu_edit=2131886482;
        public static int custom_detail_menu_faq=2131886483;
        public static int custom_detail_tips=2131886484;
        public static int custom_detail_title_boarding=2131886485;
        public static int custom_detail_title_member=2131886486;
        public static int custom_detail_title_ticket=2131886487;
        public static int custom_edit_submit_error_fail=2131886488;
        public static int custom_edit_submit_error_non_compliance=2131886489;
        public static int custom_edit_title_boarding=2131886490;
        public static int custom_edit_title_member=2131886491;
        public static int custom_edit_title_modify_boarding=2131886492;
        public static int custom_edit_title_modify_member=2131886493;
        public static int custom_edit_title_modify_ticket=2131886494;
        public static int custom_edit_title_ticket=2131886495;
        public static int custom_member_detail_tips=2131886496;
        public static int custom_member_edit_error_tips=2131886497;
        public static int custom_member_edit_mark=2131886498;
        public static int custom_member_edit_mark_hint=2131886499;
        public static int custom_member_edit_name=2131886500;
        public static int custom_member_edit_name_error=2131886501;
        public static int custom_member_edit_name_hint=2131886502;
        public static int custom_member_edit_number=2131886503;
        public static int custom_member_edit_number_error=2131886504;
        public static int custom_member_edit_number_hint=2131886505;
        public static int custom_member_edit_preview_tips=2131886506;
        public static int custom_member_edit_scan_tips=2131886507;
        public static int custom_ticket_date_dialog_cancel=2131886509;
        public static int custom_ticket_date_dialog_confirm=2131886510;
        public static int custom_ticket_date_dialog_tips=2131886511;
        public static int custom_ticket_date_dialog_title=2131886512;
        public static int custom_ticket_date_time_dialog_title=2131886513;
        public static int custom_ticket_edit_date=2131886514;
        public static int custom_ticket_edit_date_hint=2131886515;
        public static int custom_ticket_edit_item_date_error=2131886516;
        public static int custom_ticket_edit_item_time_error=2131886517;
        public static int custom_ticket_edit_mark=2131886518;
        public static int custom_ticket_edit_mark_hint=2131886519;
        public static int custom_ticket_edit_name=2131886520;
        public static int custom_ticket_edit_name_error=2131886521;
        public static int custom_ticket_edit_name_hint=2131886522;
        public static int custom_ticket_edit_row=2131886523;
        public static int custom_ticket_edit_row_hint=2131886524;
        public static int custom_ticket_edit_seat=2131886525;
        public static int custom_ticket_edit_seat_hint=2131886526;
        public static int custom_ticket_edit_section=2131886527;
        public static int custom_ticket_edit_section_hint=2131886528;
        public static int custom_ticket_edit_time=2131886529;
        public static int custom_ticket_edit_time_hint=2131886530;
        public static int custom_ticket_time_dialog_am=2131886531;
        public static int custom_ticket_time_dialog_pm=2131886532;
        public static int custom_ticket_time_dialog_tips=2131886533;
        public static int custom_ticket_time_dialog_title=2131886534;
        public static int dlg_boarding_pass_fail_again=2131886551;
        public static int dlg_boarding_pass_fail_manual=2131886552;
        public static int dlg_boarding_pass_fail_title=2131886553;
        public static int dlg_repeat_add_boarding_pass_button=2131886560;
        public static int dlg_repeat_add_boarding_pass_title=2131886561;
        public static int dlg_secure_bt_setup_now=2131886565;
        public static int dlg_secure_content=2131886566;
        public static int dlg_secure_title=2131886567;
        public static int dw_switch_default_title=2131886572;
        public static int flamingo_guide_no_card=2131886642;
        public static int hint_act_barcode=2131886658;
        public static int hint_act_barcode_manual=2131886659;
        public static int home_add_pay_card_binding_msg=2131886660;
        public static int home_add_pay_card_disclaimer=2131886661;
        public static int home_add_pay_card_disclaimer_msg=2131886662;
        public static int home_add_pay_card_download_msg=2131886663;
        public static int home_add_pay_card_install_msg=2131886664;
        public static int home_add_pay_card_understood_disclaimer=2131886665;
        public static int home_area_not_support_add_card=2131886666;
        public static int home_no_more_content_loading=2131886667;
        public static int index_closed_all_services_tips=2131886669;
        public static int label_profile=2131886679;
        public static int manage_card_add_card=2131886721;
        public static int manage_card_tips=2131886722;
        public static int manage_card_title=2131886723;
        public static int manager_card_guide_button=2131886724;
        public static int manager_card_guide_tips=2131886725;
        public static int manager_card_guide_title=2131886726;
        public static int member_add_album_subtitle=2131886753;
        public static int member_add_album_title=2131886754;
        public static int member_add_group_title=2131886755;
        public static int member_add_input_subtitle=2131886756;
        public static int member_add_input_title=2131886757;
        public static int member_add_take_photo_subtitle=2131886758;
        public static int member_add_take_photo_title=2131886759;
        public static int member_analyze_no_code_tips=2131886760;
        public static int member_analyze_pic_handling_tips=2131886761;
        public static int member_analyze_pic_take_tips=2131886762;
        public static int member_detail_bottom_tips=2131886763;
        public static int member_detail_bottom_tips_title=2131886764;
        public static int member_detail_previoew_tips1=2131886765;
        public static int member_detail_previoew_tips2=2131886766;
        public static int member_detail_previoew_tips3=2131886767;
        public static int member_edit_btn_save=2131886768;
        public static int member_edit_btn_save_success=2131886769;
        public static int member_edit_page_add_code=2131886770;
        public static int member_edit_page_buttun_text=2131886771;
        public static int member_edit_page_buttun_text_adding=2131886772;
        public static int member_edit_page_iamge_error_cancel=2131886773;
        public static int member_edit_page_iamge_error_content=2131886774;
        public static int member_edit_page_iamge_error_retry=2131886775;
        public static int member_edit_page_iamge_error_tips1=2131886776;
        public static int member_edit_page_iamge_error_tips2=2131886777;
        public static int member_edit_page_iamge_error_tips3=2131886778;
        public static int member_edit_page_iamge_error_title=2131886779;
        public static int member_edit_page_title=2131886780;
        public static int member_edit_quit_tips=2131886781;
        public static int member_page_title=2131886782;
        public static int menu_about_wallet=2131886783;
        public static int menu_faq=2131886784;
        public static int menu_feedback=2131886785;
        public static int menu_help_support=2131886786;
        public static int menu_settings=2131886787;
        public static int offline_add_access_message=2131887052;
        public static int offline_add_access_title=2131887053;
        public static int offline_profile_about=2131887061;
        public static int offline_profile_faq=2131887062;
        public static int offline_profile_setting=2131887063;
        public static int splash_desc=2131887114;
        public static int transition_name_of_custom_card_associated_pic=2131887161;
        public static int tv_barcode_preview=2131887163;
        public static int upgrade_dialog_cancel=2131887164;
        public static int upgrade_dialog_title=2131887165;
        public static int upgrade_dialog_update=2131887166;
        public static int vip_card_scan_hint=2131887171;

        private string() {}
    }

    /**
     * Style IDs. SplashTheme is the only entry.
     */
    public final static class style {
        public static int SplashTheme=2131952365;

        private style() {}
    }

    /**
     * Each int[] here lists attribute IDs from the attr class, and each "<Array>_<attr>" int is a
     * position in that array, not a resource ID. The two belong together: read a TypedArray
     * obtained with one of these arrays only with the index constants that share its prefix.
     */
    public final static class styleable {
        /**
         * Indices 0..2 match the array below.
         * BarCodeMemberEntryLayout[BarCodeMemberEntryLayout_barCodeModify] is
         * BarCodeMemberEntryLayout[1] = 2130968721 = attr.barCodeModify.
         */
        public static int BarCodeMemberEntryLayout_barCodeIdType = 0;
        public static int BarCodeMemberEntryLayout_barCodeModify = 1;
        public static int BarCodeMemberEntryLayout_barCodeTitle = 2;
        /**
         * These are literal copies of attr.barCodeIdType, attr.barCodeModify and
         * attr.barCodeTitle, not references to those fields. Changing an attr value, or
         * reassigning it at runtime, leaves this array holding the old number.
         */
        public static int[] BarCodeMemberEntryLayout={2130968720,2130968721,2130968722};
        /**
         * Index order follows the array. Adding an attribute that sorts before editHint would move
         * editHint from 1 to 2 and every later index up by one. Change the array and all seven
         * constants together.
         */
        public static int CustomEditItem_editErrorTips = 0;
        public static int CustomEditItem_editHint = 1;
        public static int CustomEditItem_editMaxCount = 2;
        public static int CustomEditItem_editPosition = 3;
        public static int CustomEditItem_editTitle = 4;
        public static int CustomEditItem_editTitleNecessary = 5;
        public static int CustomEditItem_editType = 6;
        /**
         * Seven entries, so indices 0..6 are valid. Entries are in ascending ID order, which here
         * is also alphabetical by attribute name. CustomEditItem_editTitle = 4 selects 2130969691
         * = attr.editTitle, not the fifth attr by declaration order elsewhere.
         */
        public static int[] CustomEditItem = {2130969683,2130969684,2130969685,2130969686,2130969691,2130969692,2130969693};
        public static int CustomTextItem_textPosition = 0;
        public static int CustomTextItem_textTitle = 1;
        public static int CustomTextItem_textTitleNecessary = 2;
        /**
         * Pairs with CustomTextItem_textPosition (0), textTitle (1) and textTitleNecessary (2).
         * CustomTextItem[1] = 2130970809 = attr.textTitle.
         */
        public static int[] CustomTextItem = {2130970807,2130970809,2130970810};
        /**
         * "position", "title" and "type" refer to attr.position, attr.title and attr.type.
         * CustomTxtItem_title = 1 selects 2130970853.
         */
        public static int CustomTxtItem_position = 0;
        public static int CustomTxtItem_title = 1;
        public static int CustomTxtItem_type = 2;
        /**
         * Only three entries, so indices 0..2. Using an index from a longer array, such as
         * ScanView_rectWidth = 6, with this array reads past its end and throws
         * ArrayIndexOutOfBoundsException.
         */
        public static int[] CustomTxtItem = {2130970390,2130970853,2130970914};
        /**
         * Each index below must equal the position of its attribute in the ScanView array. A
         * mismatch makes a lookup return a different attribute's value with no error.
         */
        public static int ScanView_isHorizontal = 0;
        public static int ScanView_maskColor = 1;
        public static int ScanView_rectHeight = 2;
        public static int ScanView_rectOffsetX = 3;
        public static int ScanView_rectOffsetY = 4;
        public static int ScanView_rectRadius = 5;
        public static int ScanView_rectWidth = 6;
        public static int ScanView_scanBitmap = 7;
        /**
         * Eight entries, indices 0..7, ascending. ScanView_rectOffsetX = 3 selects ScanView[3] =
         * 2130970438 = attr.rectOffsetX. Inserting an attribute after rectHeight would shift
         * rectOffsetX to 4 and rectOffsetY to 5.
         */
        public static int[] ScanView = {2130969965,2130970167,2130970436,2130970438,2130970439,2130970440,2130970441,2130970463};
        public static int ScrollUnderlineView_layout_scrollableView = 0;
        public static int ScrollUnderlineView_underline_position = 1;
        /**
         * Two entries. ScrollUnderlineView_underline_position = 1 selects 2130970922 =
         * attr.underline_position.
         */
        public static int[] ScrollUnderlineView={2130970106,2130970922};

        private styleable() {}
    }

    /**
     * IDs of XML resources. Both are kept as plain ints like every other kind.
     */
    public final static class xml {
        public static int backup_rules=2132082690;
        public static int data_extraction_rules=2132082691;

        private xml() {}
    }

}
