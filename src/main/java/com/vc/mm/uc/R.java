package com.vc.mm.uc;

public final class R {

    public static final class color {
        public static final int black = 0x7f060006;
        public static final int blue = 0x7f060007;
        public static final int darkgrey = 0x7f06000a;
        public static final int green = 0x7f060008;
        public static final int grey = 0x7f060009;
        public static final int lightgrey = 0x7f06000c;
        public static final int lightransparent = 0x7f06000e;
        public static final int mm_btn_text = 0x7f060010;
        public static final int mm_style_one_btn_text = 0x7f060011;
        public static final int mm_style_two_btn_text = 0x7f060012;
        public static final int semitransparent = 0x7f06000d;
        public static final int shit_yellow = 0x7f060000;
        public static final int text_color1 = 0x7f060001;
        public static final int text_color2 = 0x7f060002;
        public static final int text_color3 = 0x7f060003;
        public static final int text_color7 = 0x7f060004;
        public static final int toasterro = 0x7f06000b;
        public static final int transparent = 0x7f06000f;
        public static final int white = 0x7f060005;
    }

    public static final class dimen {
        public static final int BasicTextSize = 0x7f070001;
        public static final int ChattingContentMinHeight = 0x7f070007;
        public static final int ChattingTextSize = 0x7f070006;
        public static final int ConversationItemHeight = 0x7f070009;
        public static final int HeaderTextSize = 0x7f07000b;
        public static final int LargeAvatarSize = 0x7f07000a;
        public static final int LargeTextSize = 0x7f070000;
        public static final int LargestTextSize = 0x7f070005;
        public static final int PreferenceItemHeight = 0x7f070008;
        public static final int SmallTextSize = 0x7f070003;
        public static final int SmallerTextSize = 0x7f070004;
        public static final int TabTextSize = 0x7f07000c;
        public static final int TitleTextSize = 0x7f070002;
        public static final int margin10 = 0x7f07000e;
        public static final int margin5 = 0x7f07000d;
        public static final int padding10 = 0x7f070010;
        public static final int padding5 = 0x7f07000f;
    }

    public static final class drawable {
        public static final int btn_style_alert_dialog_background = 0x7f020000;
        public static final int btn_style_alert_dialog_button = 0x7f020001;
        public static final int btn_style_alert_dialog_button_normal = 0x7f020002;
        public static final int btn_style_alert_dialog_button_pressed = 0x7f020003;
        public static final int btn_style_alert_dialog_cancel = 0x7f020004;
        public static final int btn_style_alert_dialog_cancel_normal = 0x7f020005;
        public static final int btn_style_alert_dialog_special = 0x7f020006;
        public static final int btn_style_alert_dialog_special_normal = 0x7f020007;
        public static final int btn_style_alert_dialog_special_pressed = 0x7f020008;
        public static final int btn_style_one = 0x7f020009;
        public static final int btn_style_one_disabled = 0x7f02000a;
        public static final int btn_style_one_focused = 0x7f02000b;
        public static final int btn_style_one_normal = 0x7f02000c;
        public static final int btn_style_one_pressed = 0x7f02000d;
        public static final int chat_item_text_left_bg = 0x7f02000e;
        public static final int chat_item_text_right_bg = 0x7f02000f;
        public static final int dot = 0x7f020010;
        public static final int guide1 = 0x7f020011;
        public static final int guide2 = 0x7f020012;
        public static final int guide3 = 0x7f020013;
        public static final int guide4 = 0x7f020014;
        public static final int guide5 = 0x7f020015;
        public static final int ic_launcher_uc = 0x7f020016;
        public static final int ic_notification = 0x7f020017;
        public static final int ic_notification_logo = 0x7f020018;
        public static final int loading1 = 0x7f020019;
        public static final int loading10 = 0x7f02001a;
        public static final int loading2 = 0x7f02001b;
        public static final int loading3 = 0x7f02001c;
        public static final int loading4 = 0x7f02001d;
        public static final int loading5 = 0x7f02001e;
        public static final int loading6 = 0x7f02001f;
        public static final int loading7 = 0x7f020020;
        public static final int loading8 = 0x7f020021;
        public static final int loading9 = 0x7f020022;
        public static final int loading_anim = 0x7f020023;
        public static final int mm_trans = 0x7f020024;
        public static final int progressbar_style = 0x7f020025;
        public static final int selected = 0x7f020026;
        public static final int ui_btn_back = 0x7f020027;
        public static final int ui_btn_back_normal = 0x7f020028;
        public static final int ui_btn_back_pressed = 0x7f020029;
        public static final int ui_btn_disable = 0x7f02002a;
        public static final int ui_btn_normal = 0x7f02002b;
        public static final int ui_btn_pressed = 0x7f02002c;
        public static final int ui_btn_send = 0x7f02002d;
        public static final int ui_btn_tab = 0x7f02002e;
        public static final int ui_chat_footer_bg = 0x7f02002f;
        public static final int ui_chat_item_text_left_bg_normal = 0x7f020030;
        public static final int ui_chat_item_text_right_bg_normal = 0x7f020031;
        public static final int ui_edit_bg_normal = 0x7f020032;
        public static final int ui_splash_bg = 0x7f020033;
        public static final int ui_splash_loading_bg = 0x7f020034;
        public static final int ui_splash_loading_guide_bg = 0x7f020035;
        public static final int ui_tab_bar_bg = 0x7f020036;
        public static final int ui_tab_normal_bg = 0x7f020037;
        public static final int ui_tab_pressed_bg = 0x7f020038;
        public static final int ui_title_bg = 0x7f020039;
        public static final int ui_vanchu_logo = 0x7f02003a;
        public static final int ui_vanchu_splash_bg = 0x7f02003b;
        public static final int unselected = 0x7f02003c;
        public static final int weibosdk_bg_btn = 0x7f02003d;
        public static final int weibosdk_bg_content = 0x7f02003e;
        public static final int weibosdk_bg_delwords = 0x7f02003f;
        public static final int weibosdk_bg_delwords_nor = 0x7f020040;
        public static final int weibosdk_bg_delwords_sel = 0x7f020041;
        public static final int weibosdk_bg_title = 0x7f020042;
        public static final int weibosdk_del_pic = 0x7f020043;
        public static final int weibosdk_icon_delwords = 0x7f020044;
        public static final int weibosdk_image_background = 0x7f020045;
    }

    public static final class id {
        public static final int animateLayer = 0x7f0b0016;
        public static final int animationView = 0x7f0b0017;
        public static final int btn_back = 0x7f0b0006;
        public static final int btn_send = 0x7f0b000f;
        public static final int chat_footer = 0x7f0b000a;
        public static final int chat_header = 0x7f0b0005;
        public static final int chat_main_layout = 0x7f0b0004;
        public static final int chat_room_tab = 0x7f0b0007;
        public static final int chat_room_tab_guild = 0x7f0b0009;
        public static final int chat_room_tab_world = 0x7f0b0008;
        public static final int chat_room_world_footer = 0x7f0b000d;
        public static final int chat_status_text = 0x7f0b000e;
        public static final int chat_tab_container = 0x7f0b000c;
        public static final int content_list = 0x7f0b0000;
        public static final int guidePagerLayer = 0x7f0b0012;
        public static final int listview = 0x7f0b000b;
        public static final int loadingProgress = 0x7f0b001b;
        public static final int loginLayer = 0x7f0b001e;
        public static final int message_field = 0x7f0b0010;
        public static final int msg_container = 0x7f0b0011;
        public static final int msg_text = 0x7f0b0003;
        public static final int notification_image = 0x7f0b001f;
        public static final int notification_text = 0x7f0b0021;
        public static final int notification_title = 0x7f0b0020;
        public static final int pageIndicatorLayer = 0x7f0b0014;
        public static final int popup_layout = 0x7f0b0001;
        public static final int popup_text = 0x7f0b0002;
        public static final int progressBar = 0x7f0b001c;
        public static final int progressImage = 0x7f0b001a;
        public static final int progressLayer = 0x7f0b0019;
        public static final int showloadingtxt = 0x7f0b001d;
        public static final int stageLayout = 0x7f0b0018;
        public static final int videoView = 0x7f0b0022;
        public static final int viewpager = 0x7f0b0013;
        public static final int webView = 0x7f0b0015;
        public static final int weibosdk_btnClose = 0x7f0b0024;
        public static final int weibosdk_btnPhoto = 0x7f0b0025;
        public static final int weibosdk_btnSend = 0x7f0b0026;
        public static final int weibosdk_etEdit = 0x7f0b002e;
        public static final int weibosdk_flPic = 0x7f0b002b;
        public static final int weibosdk_ivDelPic = 0x7f0b002d;
        public static final int weibosdk_ivImage = 0x7f0b002c;
        public static final int weibosdk_llImage = 0x7f0b0027;
        public static final int weibosdk_ll_text_limit_unit = 0x7f0b0029;
        public static final int weibosdk_rlTitle = 0x7f0b0023;
        public static final int weibosdk_rlTotal = 0x7f0b0028;
        public static final int weibosdk_tv_text_limit = 0x7f0b002a;
    }

    public static final class layout {
        public static final int alert_dialog_menu_layout = 0x7f030000;
        public static final int alert_dialog_menu_list_layout = 0x7f030001;
        public static final int alert_dialog_menu_list_layout_cancel = 0x7f030002;
        public static final int alert_dialog_menu_list_layout_special = 0x7f030003;
        public static final int alert_dialog_menu_list_layout_title = 0x7f030004;
        public static final int chat_item_text_left = 0x7f030005;
        public static final int chat_item_text_right = 0x7f030006;
        public static final int chat_item_timeline = 0x7f030007;
        public static final int chat_main = 0x7f030008;
        public static final int chat_room_world = 0x7f030009;
        public static final int guide_paper = 0x7f03000a;
        public static final int main = 0x7f03000b;
        public static final int push_notification = 0x7f03000c;
        public static final int splash_screen = 0x7f03000d;
        public static final int video = 0x7f03000e;
        public static final int weibosdk_share_mblog_view = 0x7f03000f;
    }

    public static final class attr {
    }

    public static final class string {
        public static final int app_name = 0x7f080000;
        public static final int app_ver = 0x7f080001;
        public static final int attention = 0x7f080015;
        public static final int btn_back = 0x7f080004;
        public static final int btn_cancel = 0x7f080007;
        public static final int btn_close = 0x7f080006;
        public static final int btn_continue = 0x7f080008;
        public static final int btn_delete = 0x7f08000d;
        public static final int btn_edit = 0x7f080012;
        public static final int btn_find = 0x7f080011;
        public static final int btn_finish = 0x7f080010;
        public static final int btn_load = 0x7f08002d;
        public static final int btn_nextstep = 0x7f08000e;
        public static final int btn_ok = 0x7f080005;
        public static final int btn_pause = 0x7f08002c;
        public static final int btn_photo = 0x7f080014;
        public static final int btn_play = 0x7f08002b;
        public static final int btn_prevstep = 0x7f08000f;
        public static final int btn_retry = 0x7f080013;
        public static final int btn_save = 0x7f08000c;
        public static final int btn_send = 0x7f08000a;
        public static final int btn_set = 0x7f08000b;
        public static final int btn_tip = 0x7f080009;
        public static final int chat = 0x7f080026;
        public static final int chat_close = 0x7f080039;
        public static final int chat_init_failed = 0x7f08003b;
        public static final int chat_input_toast = 0x7f080036;
        public static final int chat_input_toast_time = 0x7f080037;
        public static final int chat_insert = 0x7f080034;
        public static final int chat_message = 0x7f080032;
        public static final int chat_query = 0x7f080035;
        public static final int chat_send_failed = 0x7f080038;
        public static final int chat_send_post = 0x7f080033;
        public static final int chat_speaker_01 = 0x7f08002e;
        public static final int chat_speaker_02 = 0x7f08002f;
        public static final int chat_speaker_03 = 0x7f080030;
        public static final int chat_speaker_04 = 0x7f080031;
        public static final int chat_tip = 0x7f08003a;
        public static final int del_pic = 0x7f08001a;
        public static final int delete_all = 0x7f080016;
        public static final int exit = 0x7f080024;
        public static final int exit_tips = 0x7f080025;
        public static final int guild = 0x7f080027;
        public static final int loading_message = 0x7f080003;
        public static final int loading_title = 0x7f080002;
        public static final int logout = 0x7f080023;
        public static final int network_disconnect = 0x7f08001b;
        public static final int network_disconnect_message = 0x7f08001d;
        public static final int network_disconnect_title = 0x7f08001c;
        public static final int no = 0x7f08001f;
        public static final int please_login = 0x7f080017;
        public static final int push_application_config = 0x7f08003d;
        public static final int push_notification_title = 0x7f08003c;
        public static final int refresh = 0x7f080022;
        public static final int send_failed = 0x7f080019;
        public static final int send_sucess = 0x7f080018;
        public static final int share_to_weixin = 0x7f080029;
        public static final int tips = 0x7f080020;
        public static final int title_activity_auth = 0x7f08002a;
        public static final int user_center = 0x7f080021;
        public static final int world = 0x7f080028;
        public static final int yes = 0x7f08001e;
    }

    public static final class array {
        public static final int share_to_weixin_item = 0x7f090000;
    }

    public static final class raw {
        public static final int click = 0x7f050000;
        public static final int enhance = 0x7f050001;
        public static final int fight = 0x7f050002;
        public static final int main_bgm = 0x7f050003;
        public static final int soul = 0x7f050004;
        public static final int tasksound = 0x7f050005;
    }

    public static final class anim {
        public static final int push_up_in = 0x7f040000;
    }

    public static final class style {
        public static final int AppTheme = 0x7f0a0000;
        public static final int ChatMsg = 0x7f0a0009;
        public static final int ChatMsgLeft = 0x7f0a000a;
        public static final int ChatMsgRight = 0x7f0a000b;
        public static final int ChatMsgTimeline = 0x7f0a000d;
        public static final int ChatRoleNameText = 0x7f0a000c;
        public static final int DataSheetAnimation = 0x7f0a0001;
        public static final int MMButton = 0x7f0a0002;
        public static final int MMLineActionButton = 0x7f0a0004;
        public static final int MMLineButton = 0x7f0a0003;
        public static final int MMTheme_DataSheet = 0x7f0a0011;
        public static final int NotificationText = 0x7f0a000f;
        public static final int NotificationTitle = 0x7f0a0010;
        public static final int UIText1 = 0x7f0a0005;
        public static final int UIText2 = 0x7f0a0006;
        public static final int UITextHeader1 = 0x7f0a0007;
        public static final int UITextTab1 = 0x7f0a0008;
        public static final int loadingprogressBar = 0x7f0a000e;
    }
}
