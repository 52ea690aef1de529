package com.qcloud.qpush;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static final int upsdk_black = 0x7f050107;
        public static final int upsdk_blue_text_007dff = 0x7f050108;
        public static final int upsdk_category_button_select_pressed = 0x7f050109;
        public static final int upsdk_white = 0x7f05010a;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int upsdk_dialog_content_size = 0x7f060141;
        public static final int upsdk_dialog_subtitle_size = 0x7f060142;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int jpush_ic_richpush_actionbar_back = 0x7f0700b3;
        public static final int jpush_ic_richpush_actionbar_divider = 0x7f0700b4;
        public static final int jpush_richpush_btn_selector = 0x7f0700b6;
        public static final int jpush_richpush_progressbar = 0x7f0700b7;
        public static final int stat_sys_third_app_notify = 0x7f070185;
        public static final int upsdk_btn_emphasis_normal_layer = 0x7f070189;
        public static final int upsdk_cancel_normal = 0x7f07018a;
        public static final int upsdk_cancel_pressed = 0x7f07018b;
        public static final int upsdk_third_download_bg = 0x7f07018c;
        public static final int upsdk_update_all_button = 0x7f07018d;
    }

    public static final class id {
        private id() {
        }

        public static final int action = 0x7f080010;
        public static final int actionbarLayoutId = 0x7f080023;
        public static final int appsize_textview = 0x7f08002a;
        public static final int big_pic = 0x7f08003f;
        public static final int cancel_imageview = 0x7f0800c6;
        public static final int content_layout = 0x7f0800e5;
        public static final int content_textview = 0x7f0800ec;
        public static final int divider = 0x7f080115;
        public static final int download_info_progress = 0x7f080117;
        public static final int fullWebView = 0x7f08015e;
        public static final int hms_message_text = 0x7f080165;
        public static final int hms_progress_bar = 0x7f080166;
        public static final int hms_progress_text = 0x7f080167;
        public static final int icon = 0x7f08016e;
        public static final int imgRichpushBtnBack = 0x7f080178;
        public static final int imgView = 0x7f080179;
        public static final int line1 = 0x7f080213;
        public static final int line3 = 0x7f080214;
        public static final int linear_buttons = 0x7f080219;
        public static final int linear_icons = 0x7f08021a;
        public static final int name = 0x7f080267;
        public static final int name_layout = 0x7f080268;
        public static final int name_textview = 0x7f080269;
        public static final int popLayoutId = 0x7f08028c;
        public static final int pushPrograssBar = 0x7f080297;
        public static final int push_big_bigtext_defaultView = 0x7f080298;
        public static final int push_big_bigview_defaultView = 0x7f080299;
        public static final int push_big_defaultView = 0x7f08029a;
        public static final int push_big_notification = 0x7f08029b;
        public static final int push_big_notification_content = 0x7f08029c;
        public static final int push_big_notification_date = 0x7f08029d;
        public static final int push_big_notification_icon = 0x7f08029e;
        public static final int push_big_notification_icon2 = 0x7f08029f;
        public static final int push_big_notification_title = 0x7f0802a0;
        public static final int push_big_pic_default_Content = 0x7f0802a1;
        public static final int push_big_text_notification_area = 0x7f0802a2;
        public static final int push_notification_big_icon = 0x7f0802a3;
        public static final int push_notification_content = 0x7f0802a4;
        public static final int push_notification_content_one_line = 0x7f0802a5;
        public static final int push_notification_date = 0x7f0802a6;
        public static final int push_notification_dot = 0x7f0802a7;
        public static final int push_notification_layout_lefttop = 0x7f0802a8;
        public static final int push_notification_small_icon = 0x7f0802a9;
        public static final int push_notification_style_1 = 0x7f0802aa;
        public static final int push_notification_style_1_big_icon = 0x7f0802ab;
        public static final int push_notification_style_1_content = 0x7f0802ac;
        public static final int push_notification_style_1_date = 0x7f0802ad;
        public static final int push_notification_style_1_title = 0x7f0802ae;
        public static final int push_notification_style_default = 0x7f0802af;
        public static final int push_notification_sub_title = 0x7f0802b0;
        public static final int push_notification_title = 0x7f0802b1;
        public static final int push_pure_bigview_banner = 0x7f0802b2;
        public static final int push_pure_bigview_expanded = 0x7f0802b3;
        public static final int push_root_view = 0x7f0802b4;
        public static final int right_btn = 0x7f0802ca;
        public static final int rlRichpushTitleBar = 0x7f0802cd;
        public static final int size = 0x7f0802f4;
        public static final int size_layout = 0x7f0802f5;
        public static final int small_btn = 0x7f0802f7;
        public static final int smallicon = 0x7f0802f8;
        public static final int status_bar_latest_event_content = 0x7f080309;
        public static final int text = 0x7f08031d;
        public static final int third_app_dl_progress_text = 0x7f080326;
        public static final int third_app_dl_progressbar = 0x7f080327;
        public static final int third_app_warn_text = 0x7f080328;
        public static final int title = 0x7f08032d;
        public static final int tvRichpushTitle = 0x7f080341;
        public static final int v = 0x7f0803ec;
        public static final int v21 = 0x7f0803ed;
        public static final int version = 0x7f0803ee;
        public static final int version_layout = 0x7f0803ef;
        public static final int version_textview = 0x7f0803f0;
        public static final int wvPopwin = 0x7f08040b;
    }

    public static final class layout {
        private layout() {
        }

        public static final int hms_download_progress = 0x7f0b008c;
        public static final int hwpush_buttons_layout = 0x7f0b008d;
        public static final int hwpush_icons_layout = 0x7f0b008e;
        public static final int hwpush_layout2 = 0x7f0b008f;
        public static final int hwpush_layout4 = 0x7f0b0090;
        public static final int hwpush_layout7 = 0x7f0b0091;
        public static final int hwpush_layout8 = 0x7f0b0092;
        public static final int jpush_popwin_layout = 0x7f0b00c3;
        public static final int jpush_webview_layout = 0x7f0b00c4;
        public static final int push_expandable_big_image_notification = 0x7f0b015e;
        public static final int push_expandable_big_text_notification = 0x7f0b015f;
        public static final int push_notification = 0x7f0b0160;
        public static final int push_pure_pic_notification = 0x7f0b0161;
        public static final int upsdk_app_dl_progress_dialog = 0x7f0b0167;
        public static final int upsdk_ota_update_view = 0x7f0b0168;
    }

    public static final class string {
        private string() {
        }

        public static final int connect_server_fail_prompt_toast = 0x7f0f00c9;
        public static final int getting_message_fail_prompt_toast = 0x7f0f00d0;
        public static final int hms_abort = 0x7f0f0108;
        public static final int hms_abort_message = 0x7f0f0109;
        public static final int hms_bindfaildlg_message = 0x7f0f010a;
        public static final int hms_bindfaildlg_title = 0x7f0f010b;
        public static final int hms_cancel = 0x7f0f010c;
        public static final int hms_check_failure = 0x7f0f010d;
        public static final int hms_check_no_update = 0x7f0f010e;
        public static final int hms_checking = 0x7f0f010f;
        public static final int hms_confirm = 0x7f0f0110;
        public static final int hms_download_failure = 0x7f0f0111;
        public static final int hms_download_no_space = 0x7f0f0112;
        public static final int hms_download_retry = 0x7f0f0113;
        public static final int hms_downloading = 0x7f0f0114;
        public static final int hms_downloading_loading = 0x7f0f0115;
        public static final int hms_downloading_new = 0x7f0f0116;
        public static final int hms_gamebox_name = 0x7f0f0117;
        public static final int hms_install = 0x7f0f0118;
        public static final int hms_install_message = 0x7f0f0119;
        public static final int hms_push_channel = 0x7f0f011a;
        public static final int hms_retry = 0x7f0f011b;
        public static final int hms_update = 0x7f0f011c;
        public static final int hms_update_message = 0x7f0f011d;
        public static final int hms_update_message_new = 0x7f0f011e;
        public static final int hms_update_title = 0x7f0f011f;
        public static final int jg_channel_name_p_default = 0x7f0f0122;
        public static final int jg_channel_name_p_high = 0x7f0f0123;
        public static final int jg_channel_name_p_low = 0x7f0f0124;
        public static final int jg_channel_name_p_min = 0x7f0f0125;
        public static final int no_available_network_prompt_toast = 0x7f0f0196;
        public static final int third_app_dl_cancel_download_prompt_ex = 0x7f0f026c;
        public static final int third_app_dl_install_failed = 0x7f0f026d;
        public static final int third_app_dl_sure_cancel_download = 0x7f0f026e;
        public static final int upsdk_app_dl_installing = 0x7f0f030c;
        public static final int upsdk_app_download_info_new = 0x7f0f030d;
        public static final int upsdk_app_size = 0x7f0f030e;
        public static final int upsdk_app_version = 0x7f0f030f;
        public static final int upsdk_cancel = 0x7f0f0310;
        public static final int upsdk_checking_update_prompt = 0x7f0f0311;
        public static final int upsdk_choice_update = 0x7f0f0312;
        public static final int upsdk_detail = 0x7f0f0313;
        public static final int upsdk_install = 0x7f0f0314;
        public static final int upsdk_ota_app_name = 0x7f0f0315;
        public static final int upsdk_ota_cancel = 0x7f0f0316;
        public static final int upsdk_ota_force_cancel_new = 0x7f0f0317;
        public static final int upsdk_ota_notify_updatebtn = 0x7f0f0318;
        public static final int upsdk_ota_title = 0x7f0f0319;
        public static final int upsdk_update_check_no_new_version = 0x7f0f031a;
        public static final int upsdk_updating = 0x7f0f031b;
    }

    public static final class style {
        private style() {
        }

        public static final int MyDialogStyle = 0x7f100109;
        public static final int upsdkDlDialog = 0x7f10024a;
    }
}
