/*
 * Re-exports this module's generated R resource ids as public static int fields, grouped into
 * nested holder classes that mirror R, so other code reads ids through these classes. The view
 * bindings in the databinding package inflate their layouts through the layout holder and look up
 * child views through Ids. Each field copies its R value when its holder class is first
 * initialized. The fields are not final, so they are not compile-time constants: they cannot serve
 * as switch case labels, and an assignment anywhere changes the id that every later reader sees.
 */
package com.cyvonia.cardpack;

public final class CardPackResources {

    /**
     * Animation resource ids; the private constructor blocks instantiation, and every holder class
     * here does the same.
     */
    public static final class anim {
        public static int fade_in = R.anim.fade_in;
        public static int fade_out = R.anim.fade_out;

        private anim() {
        }
    }

    /**
     * Color resource ids, named after their R.color entries as they stand.
     */
    public static final class color {
        public static int card_pack_color_gaussian_blender = R.color.card_pack_color_gaussian_blender;

        public static int cp_color_14000000 = R.color.cp_color_14000000;

        public static int cp_color_1FFFFFFF = R.color.cp_color_1FFFFFFF;

        public static int cp_color_8A000000 = R.color.cp_color_8A000000;

        public static int cp_color_8AFFFFFF = R.color.cp_color_8AFFFFFF;

        public static int cp_color_E5FFFFFF = R.color.cp_color_E5FFFFFF;

        public static int cp_color_FFFFFF = R.color.cp_color_FFFFFF;
        public static int color_bg_card_pack = R.color.color_bg_card_pack;

        private color() {
        }
    }

    /**
     * Drawable resource ids, copied from R.drawable.
     */
    public static final class drawable {
        public static int ic_toolbar_add = R.drawable.ic_toolbar_add;
        public static int mock_pic_get_started = R.drawable.mock_pic_get_started;
        public static int mock_pic_quick_card_invalid = R.drawable.mock_pic_quick_card_invalid;
        public static int pic_power_bg_gopay = R.drawable.pic_power_bg_gopay;
        public static int pic_power_by_gopay = R.drawable.pic_power_by_gopay;
        public static int pic_power_by_shopee = R.drawable.pic_power_by_shopee;

        private drawable() {
        }
    }

    /**
     * View ids from R.id; this holder is named Ids rather than id, so lookups read
     * CardPackResources.Ids followed by the view name.
     */
    public static final class Ids {

        /**
         * Required by ActCardPackBinding.bind, which checks it before flVerifyIdentity.
         */
        public static int commFlContainer = R.id.commFlContainer;

        public static int lockedMask = R.id.lockedMask;
        public static int lockedText = R.id.lockedText;

        public static int vPlaceHolder = R.id.vPlaceHolder;

        /**
         * Required by both CardGetStartedBinding and CardGetStartedOfflineBinding; a layout
         * missing it makes their bind throw a NullPointerException naming this id.
         */
        public static int btnAdd = R.id.btnAdd;

        /**
         * Required by CardUnsupportBinding.bind.
         */
        public static int ivCardFace = R.id.ivCardFace;

        public static int redDot = R.id.redDot;
        public static int redDotOverflow = R.id.redDotOverflow;
        public static int redDotMenuEntry = R.id.redDotMenuEntry;

        public static int ivMenuItem = R.id.ivMenuItem;
        public static int ivOverflow = R.id.ivOverflow;

        public static int tvMenuEntryTitle = R.id.tvMenuEntryTitle;
        public static int ivMenuEntryIcon = R.id.ivMenuEntryIcon;

        public static int cvScanning = R.id.cvScanning;

        /**
         * tvMsg is the last view both get-started bindings check.
         */
        public static int tvMsg = R.id.tvMsg;
        /**
         * Required by CardQuickInvalidBinding.bind.
         */
        public static int ivInvalid = R.id.ivInvalid;
        public static int lsv = R.id.lsv;

        /**
         * Required by ActCardPackBinding and by FrgCardOfflineAccessBinding, where it is that
         * binding's first lookup.
         */
        public static int flVerifyIdentity = R.id.flVerifyIdentity;

        /**
         * Among these bindings, only CardGetStartedOfflineBinding requires it.
         */
        public static int textOnPic = R.id.textOnPic;

        /**
         * ctlOperation and ivGuide are required by both get-started bindings.
         */
        public static int ctlOperation = R.id.ctlOperation;
        public static int ivGuide = R.id.ivGuide;
        public static int vDivider = R.id.vDivider;
        /**
         * FrgCardOfflineAccessBinding does not look this id up; it takes its ctl1 field from the
         * root view itself.
         */
        public static int ctl1 = R.id.ctl1;
        public static int button = R.id.button;
        public static int csl = R.id.csl;

        private Ids() {
        }
    }

    /**
     * Layout resource ids; each binding's inflate passes one of these to LayoutInflater.
     */
    public static final class layout {
        /**
         * Inflated by ActCardPackBinding, whose bind casts the root to ConstraintLayout.
         */
        public static int act_card_pack = R.layout.act_card_pack;

        public static int item_overflow_menu_entry = R.layout.item_overflow_menu_entry;
        public static int item_top_menu = R.layout.item_top_menu;

        public static int frg_card_pack_place_holdert = R.layout.frg_card_pack_place_holdert;
        public static int frg_card_pack_unsupport = R.layout.frg_card_pack_unsupport;

        public static int view_def_switch_card_face = R.layout.view_def_switch_card_face;

        public static int frg_default_switch = R.layout.frg_default_switch;

        public static int layout_keygurard_locked_mask = R.layout.layout_keygurard_locked_mask;

        public static int layout_new_user_guide = R.layout.layout_new_user_guide;

        /**
         * Inflated by FrgCardOfflineAccessBinding; its root must be a ConstraintLayout, and its
         * vCardFace child must satisfy CardGetStartedOfflineBinding.
         */
        public static int frg_card_offline_access = R.layout.frg_card_offline_access;

        public static int frg_card_pack_new_user_guide = R.layout.frg_card_pack_new_user_guide;
        public static int frg_card_pack = R.layout.frg_card_pack;
        public static int item_overflow_button = R.layout.item_overflow_button;
        /**
         * Inflated by CardQuickInvalidBinding; the root must be a FrameLayout.
         */
        public static int card_quick_invalid = R.layout.card_quick_invalid;

        /**
         * Inflated by CardGetStartedOfflineBinding and also bound inside
         * FrgCardOfflineAccessBinding; the root must be a CardView.
         */
        public static int card_get_started_offline = R.layout.card_get_started_offline;

        public static int frg_card_pack_guide = R.layout.frg_card_pack_guide;

        /**
         * Per their bindings' casts, card_get_started needs a CardView root and card_unsupport
         * needs a RelativeLayout root.
         */
        public static int card_get_started = R.layout.card_get_started;
        public static int card_unsupport = R.layout.card_unsupport;

        public static int view_image_switch_card_face = R.layout.view_image_switch_card_face;

        private layout() {
        }
    }

    /**
     * Menu resource id for the toolbar menu.
     */
    public static final class menu {
        public static int card_pack_toolbar = R.menu.card_pack_toolbar;

        private menu() {
        }
    }

    /**
     * String resource ids; these are ids, not text, so they must be resolved through Resources or
     * Context.getString.
     */
    public static final class string {
        public static int account_verify_now = R.string.account_verify_now;
        public static int account_verify_id_query_more = R.string.account_verify_id_query_more;

        public static int cp_manage_card = R.string.cp_manage_card;
        public static int cp_manage_card2 = R.string.cp_manage_card2;
        public static int cp_manage_card3 = R.string.cp_manage_card3;

        public static int cp_delete_card_add_another = R.string.cp_delete_card_add_another;

        public static int cp_setting_double_press_button = R.string.cp_setting_double_press_button;
        public static int cp_setting_double_press_button_msg = R.string.cp_setting_double_press_button_msg;
        public static int cp_choose_open_app_double_press_button = R.string.cp_choose_open_app_double_press_button;
        public static int cp_not_set_yet = R.string.cp_not_set_yet;
        public static int cp_show_bar_code = R.string.cp_show_bar_code;
        public static int cp_show_qr_code = R.string.cp_show_qr_code;

        public static int cp_comm_question = R.string.cp_comm_question;

        public static int cp_go_to_wallet_to_add_payment_card = R.string.cp_go_to_wallet_to_add_payment_card;
        public static int cp_go_to_wallet_to_add_more_cards = R.string.cp_go_to_wallet_to_add_more_cards;
        public static int cp_do_not_upload_images_with_sensitive_information = R.string.cp_do_not_upload_images_with_sensitive_information;
        public static int cp_unlock_to_view_details = R.string.cp_unlock_to_view_details;
        public static int cp_show_after_unlock = R.string.cp_show_after_unlock;
        public static int cp_get_start_add = R.string.cp_get_start_add;
        public static int cp_powered_by_partner = R.string.cp_powered_by_partner;

        public static int cp_powered_by_logo_place_holder = R.string.cp_powered_by_logo_place_holder;

        public static int cp_adding_card_count_limited = R.string.cp_adding_card_count_limited;

        public static int dw_unlock_open = R.string.dw_unlock_open;

        public static int dw_unlock = R.string.dw_unlock;

        public static int add_payment_card_tips4 = R.string.add_payment_card_tips4;
        public static int add_payment_card_msg1 = R.string.add_payment_card_msg1;
        public static int add_payment_card_msg2 = R.string.add_payment_card_msg2;
        public static int add_payment_card_msg3 = R.string.add_payment_card_msg3;

        private string() {
        }
    }

    /**
     * Theme style resource id.
     */
    public static final class style {


        public static int Theme_LifeServiceApp_CardPack = R.style.Theme_LifeServiceApp_CardPack;

        private style() {
        }
    }
}
