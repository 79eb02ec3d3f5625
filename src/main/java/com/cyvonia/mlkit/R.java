package com.cyvonia.mlkit;

/**
 * Resource IDs grouped by resource type. The fields are not final, so they are not compile-time
 * constants and callers read the current value at run time.
 */
public final class R {
    public static final class color{
        public static int detect_view_paint_color = 2131101165;
        public static int detect_view_paint_fill_color = 2131101166;
        public static int mlkit_recognition_failed_card_cover_color = 2131101791;
        public static int mlkit_scan_hint_color = 2131101792;
        public static int mlkit_scan_title_color = 2131101793;
        public static int reject_two_color_bg = 2131101873;
        public static int reject_two_hint_color = 2131101874;
        public static int reject_two_open_camera_color = 2131101875;
        public static int reject_two_title_color = 2131101876;
        private color(){}
    }
    /**
     * Each value must match the ID of the drawable in the packaged app, otherwise loading returns
     * another resource or fails.
     */
    public static final class drawable{
        public static int ic_flashlight_off = 2131231884;
        public static int ic_flashlight_open = 2131231885;
        public static int ic_mlkit_upload_tips = 2131231915;
        public static int ic_scan_line = 2131231939;
        public static int ic_select_cancel = 2131231943;
        public static int ic_select_confirm = 2131231944;
        public static int ic_select_photo = 2131231945;
        public static int ic_select_rotation = 2131231946;
        public static int ic_take_back = 2131231950;
        public static int ic_take_photo = 2131231951;
        public static int ic_take_photo_loading = 2131231952;
        public static int ic_warning_semantic_recognition_failed = 2131231961;
        public static int pic_camera = 2131232096;
        private drawable(){}
    }
    /**
     * View IDs that the binding classes pass to findChildViewById. A wrong value makes bind throw
     * the "Missing required view" exception.
     */
    public static final class id{
        public static int animationView = 2131296385;
        public static int btCancel = 2131296445;
        public static int btConfirm = 2131296446;
        public static int btFlashlight = 2131296447;
        public static int btOpenCameraPms = 2131296450;
        public static int btSelectPhoto = 2131296451;
        public static int btTakePhoto = 2131296452;
        public static int btnLeave = 2131296456;
        public static int btnNextStep = 2131296457;
        public static int flBottom = 2131296839;
        public static int flContent = 2131296842;
        public static int flCover = 2131296843;
        public static int flRectifyView = 2131296845;
        public static int ivBack = 2131296956;
        public static int ivRotation = 2131296979;
        public static int ivWarningSemanticRecognitionFailed = 2131296984;
        public static int llRotation = 2131297032;
        public static int picTips = 2131297232;
        public static int previewView = 2131297262;
        public static int quadFrameView = 2131297268;
        public static int rectifyView = 2131297280;
        public static int rootView = 2131297309;
        public static int scanLineView = 2131297332;
        public static int sfl = 2131297380;
        public static int tvHint = 2131297584;
        public static int tvRecognitionMsg = 2131297597;
        public static int tvTitle = 2131297607;
        public static int uploadTipsContainer = 2131297657;
        public static int uploadTipsInfo = 2131297658;
        public static int vRejectTwo = 2131297670;
        public static int vTop = 2131297677;
        private id(){}
    }
    /**
     * Layout IDs inflated by the matching binding classes. Each layout must contain the views
     * those classes require.
     */
    public static final class layout{

        public static int act_photo_preview = 2131492902;
        public static int act_select_photo = 2131492906;
        public static int cover_code_scanner = 2131493082;
        public static int cover_text_scanner = 2131493083;
        public static int frg_photo_preview = 2131493162;
        public static int frg_scanner = 2131493163;
        public static int frg_select_photo = 2131493165;
        public static int view_camera_reject_two = 2131493331;
        private layout(){}
    }
    /**
     * Each value must match the ID of the raw resource in the packaged app.
     */
    public static final class raw{
        public static int scan_line = 2131820551;
        private raw(){}
    }
    /**
     * Each value must match the ID of the string in the packaged app, otherwise lookups return
     * another text or fail.
     */
    public static final class string{
        public static int mlkit_back = 2131886789;
        public static int mlkit_cancel_recognition_msg = 2131886790;
        public static int mlkit_continue_recognition = 2131886791;
        public static int mlkit_edit_page_iamge_error_tips1 = 2131886792;
        public static int mlkit_failed_to_add = 2131886793;
        public static int mlkit_hint_unrecognizable = 2131886794;
        public static int mlkit_img_recognition_failed = 2131886795;
        public static int mlkit_img_recognition_failed2 = 2131886796;
        public static int mlkit_recognition_failed = 2131886797;
        public static int mlkit_recognition_failed_msg = 2131886798;
        public static int mlkit_recognizing_picture_info = 2131886799;
        public static int mlkit_reselect = 2131886800;
        public static int mlkit_retry = 2131886801;
        public static int mlkit_rotation = 2131886802;
        public static int mlkit_scan_hint = 2131886803;
        public static int mlkit_scan_title = 2131886804;
        public static int mlkit_upload_tips = 2131886805;
        public static int mlkit_upload_tips2 = 2131886806;
        public static int mlkit_upload_tips3 = 2131886807;
        public static int reject_two_hint = 2131887097;
        public static int reject_two_open_camera = 2131887098;
        public static int reject_two_title = 2131887099;
        public static int scan_recognition_failed = 2131887105;
        private string(){}
    }
}
