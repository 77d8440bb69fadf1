/*
 * Holds integer resource ids as constants in two nested holder classes, with no methods and no
 * logic. DrawableIds gives each drawable name one int. StyleableIds pairs int arrays of attribute
 * ids with int index constants whose values are positions in those arrays, so a caller reads an
 * attribute through the array slot the index names. Each int field is a constant expression, so
 * javac copies its value into every class that reads it, and a value changed here reaches those
 * classes only when they are recompiled. The array fields are not inlined that way and are read at
 * run time.
 */
package air.zhiji.app;

/**
 * 资源id类
 */
public final class ResourceIds
{
    /**
     * Read in order, the fields run upward from 0x7f020000 in steps of exactly one, so every name
     * has its own value and none is shared. The names follow plain character-code order: digits
     * first, then '_', then lowercase letters, and a shorter name comes before any longer name it
     * starts. The last sorted name, yj_img, holds 0x7f0205e2, and one further field takes
     * 0x7f0205e3, which makes 1508 ids. Because the values are literals, adding a name moves
     * nothing else, and it keeps the pattern only if it is given an unused number.
     */
    public static final class DrawableIds
    {
        /**
         * This field is first in sort order and has the lowest value, offset 0 from 0x7f020000.
         * Each later field up to yj_img is 0x7f020000 plus its zero-based position in the list.
         * For example, addto_on is third, so its value is 0x7f020000 + 2 = 0x7f020002.
         */
        public static final int about_img = 0x7f020000;
        /**
         * When a name comes as an _off and _on pair, the _off form sorts first because 'f' comes
         * before 'n'. If nothing sorts between the two, the _on id is the _off id plus one. Here
         * the values are 0x7f020001 and 0x7f020002.
         */
        public static final int addto_off = 0x7f020001;
        public static final int addto_on = 0x7f020002;
        public static final int albums_bg = 0x7f020003;
        public static final int alertdialog_input = 0x7f020004;
        public static final int alertdialogline = 0x7f020005;
        public static final int alipay_img = 0x7f020006;
        /**
         * This starts a block of 375 names with the aliwx_ prefix, running from 0x7f020007 here to
         * 0x7f02017d at aliwx_wq_common_grey_btn_bg. They sit together only because the shared
         * prefix sorts them together. Inside the block the usual rules set the order: the bare
         * name comes before its longer forms, and digits come before letters.
         */
        public static final int aliwx_alert_dialog_item_bg = 0x7f020007;
        /**
         * aliwx_arrow sorts before aliwx_as6 and aliwx_at6 because 'r' comes before 's' and 't'.
         * That gives three consecutive values, 0x7f020008 to 0x7f02000a, for names with no shared
         * suffix.
         */
        public static final int aliwx_arrow = 0x7f020008;
        public static final int aliwx_as6 = 0x7f020009;
        public static final int aliwx_at6 = 0x7f02000a;
        public static final int aliwx_audio_unread = 0x7f02000b;
        /**
         * The bare aliwx_bg_photo_window takes 0x7f02000c because a shorter prefix sorts first.
         * The _normal form follows at 0x7f02000d, and _pressed comes at 0x7f02000e because 'n'
         * comes before 'p'. The same normal-then-pressed order holds for every normal/pressed pair
         * in this class.
         */
        public static final int aliwx_bg_photo_window = 0x7f02000c;
        public static final int aliwx_bg_photo_window_normal = 0x7f02000d;
        public static final int aliwx_bg_photo_window_pressed = 0x7f02000e;
        public static final int aliwx_bg_source = 0x7f02000f;
        public static final int aliwx_blue_button_bg_nor = 0x7f020010;
        public static final int aliwx_blue_button_bg_p = 0x7f020011;
        public static final int aliwx_btn_add = 0x7f020012;
        public static final int aliwx_btn_disable = 0x7f020013;
        public static final int aliwx_btn_search_bar = 0x7f020014;
        public static final int aliwx_btn_text_color = 0x7f020015;
        public static final int aliwx_center_audio_backgroud_from = 0x7f020016;
        public static final int aliwx_chat_tribe_profile = 0x7f020017;
        /**
         * The three two-digit entries take 0x7f020018 to 0x7f02001a. The r-prefixed three follow
         * at 0x7f02001b to 0x7f02001d, because the digit '0' sorts before the letter 'r'. Within
         * each trio the suffix number minus one is the offset from its first id, so
         * aliwx_chatfrom_play_03 is 0x7f020018 + 2 and aliwx_chatfrom_play_r03 is 0x7f02001b + 2.
         */
        public static final int aliwx_chatfrom_play_01 = 0x7f020018;
        public static final int aliwx_chatfrom_play_02 = 0x7f020019;
        public static final int aliwx_chatfrom_play_03 = 0x7f02001a;
        public static final int aliwx_chatfrom_play_r01 = 0x7f02001b;
        public static final int aliwx_chatfrom_play_r02 = 0x7f02001c;
        public static final int aliwx_chatfrom_play_r03 = 0x7f02001d;
        /**
         * For N from 1 to 3, the fN entry is 0x7f02001d + N. So f1 is 0x7f02001e and f3 is
         * 0x7f020020. The next name, aliwx_cloud_msg_forget_password, follows directly at
         * 0x7f020021.
         */
        public static final int aliwx_chatto_voice_playing_f1 = 0x7f02001e;
        public static final int aliwx_chatto_voice_playing_f2 = 0x7f02001f;
        public static final int aliwx_chatto_voice_playing_f3 = 0x7f020020;
        /**
         * The bare name takes 0x7f020021, ahead of its _normal (0x7f020022) and _press
         * (0x7f020023) forms. These variants end in _press, not _pressed, so a search for _pressed
         * will not find them.
         */
        public static final int aliwx_cloud_msg_forget_password = 0x7f020021;
        public static final int aliwx_cloud_msg_forget_password_normal = 0x7f020022;
        public static final int aliwx_cloud_msg_forget_password_press = 0x7f020023;
        public static final int aliwx_column_first_grade_color = 0x7f020024;
        public static final int aliwx_column_second_grade_color = 0x7f020025;
        public static final int aliwx_column_third_grade_color = 0x7f020026;
        /**
         * The bare aliwx_comment_l comes first, then every longer name that starts with it. That
         * group fills 0x7f020027 to 0x7f020030 before aliwx_comment_middle_n takes 0x7f020031.
         * aliwx_comment_l_press lands last in the group, after the orange entries, because 'p'
         * sorts after 'o'.
         */
        public static final int aliwx_comment_l = 0x7f020027;
        public static final int aliwx_comment_l_bg = 0x7f020028;
        public static final int aliwx_comment_l_green = 0x7f020029;
        public static final int aliwx_comment_l_green_bg = 0x7f02002a;
        public static final int aliwx_comment_l_green_press = 0x7f02002b;
        public static final int aliwx_comment_l_nested = 0x7f02002c;
        public static final int aliwx_comment_l_orange = 0x7f02002d;
        public static final int aliwx_comment_l_orange_bg = 0x7f02002e;
        public static final int aliwx_comment_l_orange_press = 0x7f02002f;
        public static final int aliwx_comment_l_press = 0x7f020030;
        public static final int aliwx_comment_middle_n = 0x7f020031;
        public static final int aliwx_comment_middle_p = 0x7f020032;
        /**
         * The aliwx_comment_r group repeats the aliwx_comment_l group name for name. So each r id
         * here is its l counterpart plus 12 (0x7f020033 - 0x7f020027). For example,
         * aliwx_comment_l_nested is 0x7f02002c and aliwx_comment_r_nested is 0x7f020038. This
         * offset holds only while both groups keep the same set of suffixes.
         */
        public static final int aliwx_comment_r = 0x7f020033;
        public static final int aliwx_comment_r_bg = 0x7f020034;
        public static final int aliwx_comment_r_green = 0x7f020035;
        public static final int aliwx_comment_r_green_bg = 0x7f020036;
        public static final int aliwx_comment_r_green_press = 0x7f020037;
        public static final int aliwx_comment_r_nested = 0x7f020038;
        public static final int aliwx_comment_r_orange = 0x7f020039;
        public static final int aliwx_comment_r_orange_bg = 0x7f02003a;
        public static final int aliwx_comment_r_orange_press = 0x7f02003b;
        public static final int aliwx_comment_r_press = 0x7f02003c;
        public static final int aliwx_common_back_btn_bg = 0x7f02003d;
        public static final int aliwx_common_back_btn_bg_white = 0x7f02003e;
        public static final int aliwx_common_back_btn_normal = 0x7f02003f;
        public static final int aliwx_common_back_btn_pressed = 0x7f020040;
        public static final int aliwx_common_back_btn_white_normal = 0x7f020041;
        public static final int aliwx_common_back_btn_white_pressed = 0x7f020042;
        public static final int aliwx_common_blue_btn_bg = 0x7f020043;
        public static final int aliwx_common_blue_oval_bg = 0x7f020044;
        public static final int aliwx_common_check_bg = 0x7f020045;
        /**
         * Each _new variant sorts right after its base name. The four values are normal
         * 0x7f020046, normal_new 0x7f020047, pressed 0x7f020048 and pressed_new 0x7f020049. So a
         * base id plus one gives its _new form for both pairs.
         */
        public static final int aliwx_common_checkbox_normal = 0x7f020046;
        public static final int aliwx_common_checkbox_normal_new = 0x7f020047;
        public static final int aliwx_common_checkbox_pressed = 0x7f020048;
        public static final int aliwx_common_checkbox_pressed_new = 0x7f020049;
        public static final int aliwx_common_dialog_content_bg = 0x7f02004a;
        public static final int aliwx_common_dialog_white_bg = 0x7f02004b;
        public static final int aliwx_common_double_line = 0x7f02004c;
        public static final int aliwx_common_green_btn_bg = 0x7f02004d;
        public static final int aliwx_common_grey_btn_bg = 0x7f02004e;
        public static final int aliwx_common_grey_btn_textcolor = 0x7f02004f;
        public static final int aliwx_common_white_btn_bg = 0x7f020050;
        public static final int aliwx_commont_title_btn_text = 0x7f020051;
        public static final int aliwx_contacts_search_btn_bg = 0x7f020052;
        public static final int aliwx_contacts_search_btn_text_bg = 0x7f020053;
        public static final int aliwx_cover_avatar = 0x7f020054;
        public static final int aliwx_default_black_bg = 0x7f020055;
        public static final int aliwx_default_gallery_image = 0x7f020056;
        public static final int aliwx_default_photo = 0x7f020057;
        public static final int aliwx_default_photo_right = 0x7f020058;
        public static final int aliwx_dialog_content_bg = 0x7f020059;
        public static final int aliwx_divider = 0x7f02005a;
        public static final int aliwx_download_original_button = 0x7f02005b;
        public static final int aliwx_download_video_fail = 0x7f02005c;
        public static final int aliwx_editor_more_normal = 0x7f02005d;
        public static final int aliwx_editor_more_pressed = 0x7f02005e;
        public static final int aliwx_empty_head = 0x7f02005f;
        public static final int aliwx_emptystate_fail_image = 0x7f020060;
        public static final int aliwx_fail_photo_left = 0x7f020061;
        public static final int aliwx_fail_photo_right = 0x7f020062;
        public static final int aliwx_friend_item_bg = 0x7f020063;
        public static final int aliwx_friends_search_icon = 0x7f020064;
        public static final int aliwx_friends_search_icon_pressed = 0x7f020065;
        /**
         * The zero-padded three-digit suffixes keep character order the same as number order. So
         * aliwx_gNNN is 0x7f020065 + NNN for NNN from 1 to 21. For example, aliwx_g010 is
         * 0x7f020065 + 10 = 0x7f02006f, and aliwx_g021 is 0x7f02007a.
         */
        public static final int aliwx_g001 = 0x7f020066;
        public static final int aliwx_g002 = 0x7f020067;
        public static final int aliwx_g003 = 0x7f020068;
        public static final int aliwx_g004 = 0x7f020069;
        public static final int aliwx_g005 = 0x7f02006a;
        public static final int aliwx_g006 = 0x7f02006b;
        public static final int aliwx_g007 = 0x7f02006c;
        public static final int aliwx_g008 = 0x7f02006d;
        public static final int aliwx_g009 = 0x7f02006e;
        public static final int aliwx_g010 = 0x7f02006f;
        public static final int aliwx_g011 = 0x7f020070;
        public static final int aliwx_g012 = 0x7f020071;
        public static final int aliwx_g013 = 0x7f020072;
        public static final int aliwx_g014 = 0x7f020073;
        public static final int aliwx_g015 = 0x7f020074;
        public static final int aliwx_g016 = 0x7f020075;
        public static final int aliwx_g017 = 0x7f020076;
        public static final int aliwx_g018 = 0x7f020077;
        public static final int aliwx_g019 = 0x7f020078;
        public static final int aliwx_g020 = 0x7f020079;
        public static final int aliwx_g021 = 0x7f02007a;
        /**
         * aliwx_goto_chat_list_bottom_bg comes right after aliwx_g021, at 0x7f02007b. This is
         * because the digit '0' in g0.. sorts before the letter 'o' in go...
         */
        public static final int aliwx_goto_chat_list_bottom_bg = 0x7f02007b;
        public static final int aliwx_goto_chat_list_bottom_icon = 0x7f02007c;
        public static final int aliwx_gray_button_bg_nor = 0x7f02007d;
        public static final int aliwx_gray_button_bg_p = 0x7f02007e;
        public static final int aliwx_green_button_bg_nor = 0x7f02007f;
        public static final int aliwx_green_button_bg_p = 0x7f020080;
        public static final int aliwx_head_bg_0 = 0x7f020081;
        public static final int aliwx_head_default = 0x7f020082;
        /**
         * The unsuffixed name comes first at 0x7f020083, then voice2 to voice4 at 0x7f020084 to
         * 0x7f020086. So for N from 2 to 4 the voiceN entry is 0x7f020082 + N, and the plain name
         * holds the value 0x7f020082 + 1.
         */
        public static final int aliwx_hold_to_speak_icon_voice = 0x7f020083;
        public static final int aliwx_hold_to_speak_icon_voice2 = 0x7f020084;
        public static final int aliwx_hold_to_speak_icon_voice3 = 0x7f020085;
        public static final int aliwx_hold_to_speak_icon_voice4 = 0x7f020086;
        public static final int aliwx_horizontal_divider_line = 0x7f020087;
        public static final int aliwx_ic_pulltorefresh_arrow = 0x7f020088;
        public static final int aliwx_icon_rec_tab_select = 0x7f020089;
        public static final int aliwx_icon_rec_tab_unselect = 0x7f02008a;
        public static final int aliwx_icon_send_tab_select = 0x7f02008b;
        public static final int aliwx_icon_send_tab_unselect = 0x7f02008c;
        public static final int aliwx_icon_write = 0x7f02008d;
        public static final int aliwx_image_download_fail_view = 0x7f02008e;
        public static final int aliwx_image_viewer_bg = 0x7f02008f;
        public static final int aliwx_imageviewer_btn_bg_d = 0x7f020090;
        public static final int aliwx_imageviewer_btn_bg_n = 0x7f020091;
        public static final int aliwx_img_loading = 0x7f020092;
        public static final int aliwx_input_status_image = 0x7f020093;
        public static final int aliwx_input_text_bg = 0x7f020094;
        public static final int aliwx_loading_progress = 0x7f020095;
        public static final int aliwx_location_msg_bg = 0x7f020096;
        public static final int aliwx_menu_del_msg = 0x7f020097;
        public static final int aliwx_msg_unsent = 0x7f020098;
        public static final int aliwx_my_progress = 0x7f020099;
        public static final int aliwx_new_red_bg = 0x7f02009a;
        public static final int aliwx_news_background = 0x7f02009b;
        public static final int aliwx_no_network_icn = 0x7f02009c;
        public static final int aliwx_notification_bg = 0x7f02009d;
        /**
         * 'f' sorts before 'n', so each _offline entry precedes its _online partner. The group
         * entries are 0x7f02009e and 0x7f02009f, and the self entries are 0x7f0200a0 and
         * 0x7f0200a1. Each self id is the matching group id plus two.
         */
        public static final int aliwx_photo_group_offline = 0x7f02009e;
        public static final int aliwx_photo_group_online = 0x7f02009f;
        public static final int aliwx_photo_self_offline = 0x7f0200a0;
        public static final int aliwx_photo_self_online = 0x7f0200a1;
        public static final int aliwx_pic_more_bg = 0x7f0200a2;
        public static final int aliwx_picture_select = 0x7f0200a3;
        public static final int aliwx_picture_select_titlebar = 0x7f0200a4;
        public static final int aliwx_picture_unselect = 0x7f0200a5;
        public static final int aliwx_picture_unselect_titlebar = 0x7f0200a6;
        public static final int aliwx_player_playbtn = 0x7f0200a7;
        public static final int aliwx_player_replaybtn = 0x7f0200a8;
        public static final int aliwx_pub_bg_emple = 0x7f0200a9;
        public static final int aliwx_pub_btn_white_nor = 0x7f0200aa;
        public static final int aliwx_receive_tab_icon = 0x7f0200ab;
        public static final int aliwx_record_bg = 0x7f0200ac;
        public static final int aliwx_record_btn_bg = 0x7f0200ad;
        public static final int aliwx_record_btn_green_bg = 0x7f0200ae;
        public static final int aliwx_record_btn_orange_bg = 0x7f0200af;
        public static final int aliwx_record_delete = 0x7f0200b0;
        public static final int aliwx_record_dialog_bg1 = 0x7f0200b1;
        public static final int aliwx_record_dialog_bg2 = 0x7f0200b2;
        public static final int aliwx_record_not_send = 0x7f0200b3;
        /**
         * The three normal variants fill 0x7f0200b4 to 0x7f0200b6, and the three pressed variants
         * follow in the same colour order. So each pressed id is its normal id plus 3: the green
         * normal is 0x7f0200b5 and the green pressed is 0x7f0200b8.
         */
        public static final int aliwx_recordbutton_normal_bg = 0x7f0200b4;
        public static final int aliwx_recordbutton_normal_bg_green = 0x7f0200b5;
        public static final int aliwx_recordbutton_normal_bg_orange = 0x7f0200b6;
        public static final int aliwx_recordbutton_pressed_bg = 0x7f0200b7;
        public static final int aliwx_recordbutton_pressed_bg_green = 0x7f0200b8;
        public static final int aliwx_recordbutton_pressed_bg_orange = 0x7f0200b9;
        public static final int aliwx_refresh_toast_bg = 0x7f0200ba;
        public static final int aliwx_refresh_toast_failed = 0x7f0200bb;
        public static final int aliwx_refresh_toast_suc = 0x7f0200bc;
        /**
         * This starts 28 aliwx_reply_bar_ names, from 0x7f0200bd to aliwx_reply_bar_text_pressed
         * at 0x7f0200d8. The suffix letters alone set their order, which is why album, camera and
         * close come before expand.
         */
        public static final int aliwx_reply_bar_album = 0x7f0200bd;
        public static final int aliwx_reply_bar_camera = 0x7f0200be;
        public static final int aliwx_reply_bar_close_normal = 0x7f0200bf;
        public static final int aliwx_reply_bar_close_pressed = 0x7f0200c0;
        /**
         * The bare expand takes 0x7f0200c1, then its forms follow by their first letter: checked
         * (c), normal (n), pressed (p) and unchecked (u), at 0x7f0200c2 to 0x7f0200c5. So
         * unchecked is not next to checked.
         */
        public static final int aliwx_reply_bar_expand = 0x7f0200c1;
        public static final int aliwx_reply_bar_expand_checked = 0x7f0200c2;
        public static final int aliwx_reply_bar_expand_normal = 0x7f0200c3;
        public static final int aliwx_reply_bar_expand_pressed = 0x7f0200c4;
        public static final int aliwx_reply_bar_expand_unchecked = 0x7f0200c5;
        public static final int aliwx_reply_bar_face_bg = 0x7f0200c6;
        public static final int aliwx_reply_bar_face_normal = 0x7f0200c7;
        public static final int aliwx_reply_bar_face_pressed = 0x7f0200c8;
        public static final int aliwx_reply_bar_face_view_bg = 0x7f0200c9;
        public static final int aliwx_reply_bar_hide_menu = 0x7f0200ca;
        public static final int aliwx_reply_bar_hide_menu_normal = 0x7f0200cb;
        public static final int aliwx_reply_bar_hide_menu_pressed = 0x7f0200cc;
        public static final int aliwx_reply_bar_keyboard_bg = 0x7f0200cd;
        public static final int aliwx_reply_bar_record_bg = 0x7f0200ce;
        public static final int aliwx_reply_bar_record_normal = 0x7f0200cf;
        public static final int aliwx_reply_bar_record_pressed = 0x7f0200d0;
        public static final int aliwx_reply_bar_record_view_bg = 0x7f0200d1;
        public static final int aliwx_reply_bar_shortvideo = 0x7f0200d2;
        public static final int aliwx_reply_bar_shortvideo_new = 0x7f0200d3;
        public static final int aliwx_reply_bar_show_menu = 0x7f0200d4;
        public static final int aliwx_reply_bar_show_menu_normal = 0x7f0200d5;
        public static final int aliwx_reply_bar_show_menu_pressed = 0x7f0200d6;
        public static final int aliwx_reply_bar_text_normal = 0x7f0200d7;
        public static final int aliwx_reply_bar_text_pressed = 0x7f0200d8;
        public static final int aliwx_room_head_default = 0x7f0200d9;
        /**
         * This uses the same zero-padded scheme over 99 names. aliwx_sNNN is 0x7f0200d9 + NNN, so
         * aliwx_s050 is 0x7f0200d9 + 50 = 0x7f02010b and aliwx_s099 is 0x7f0200d9 + 99 =
         * 0x7f02013c. The block is contiguous, so its size is its last id minus its first id plus
         * one.
         */
        public static final int aliwx_s001 = 0x7f0200da;
        public static final int aliwx_s002 = 0x7f0200db;
        public static final int aliwx_s003 = 0x7f0200dc;
        public static final int aliwx_s004 = 0x7f0200dd;
        public static final int aliwx_s005 = 0x7f0200de;
        public static final int aliwx_s006 = 0x7f0200df;
        public static final int aliwx_s007 = 0x7f0200e0;
        public static final int aliwx_s008 = 0x7f0200e1;
        public static final int aliwx_s009 = 0x7f0200e2;
        public static final int aliwx_s010 = 0x7f0200e3;
        public static final int aliwx_s011 = 0x7f0200e4;
        public static final int aliwx_s012 = 0x7f0200e5;
        public static final int aliwx_s013 = 0x7f0200e6;
        public static final int aliwx_s014 = 0x7f0200e7;
        public static final int aliwx_s015 = 0x7f0200e8;
        public static final int aliwx_s016 = 0x7f0200e9;
        public static final int aliwx_s017 = 0x7f0200ea;
        public static final int aliwx_s018 = 0x7f0200eb;
        public static final int aliwx_s019 = 0x7f0200ec;
        public static final int aliwx_s020 = 0x7f0200ed;
        public static final int aliwx_s021 = 0x7f0200ee;
        public static final int aliwx_s022 = 0x7f0200ef;
        public static final int aliwx_s023 = 0x7f0200f0;
        public static final int aliwx_s024 = 0x7f0200f1;
        public static final int aliwx_s025 = 0x7f0200f2;
        public static final int aliwx_s026 = 0x7f0200f3;
        public static final int aliwx_s027 = 0x7f0200f4;
        public static final int aliwx_s028 = 0x7f0200f5;
        public static final int aliwx_s029 = 0x7f0200f6;
        public static final int aliwx_s030 = 0x7f0200f7;
        public static final int aliwx_s031 = 0x7f0200f8;
        public static final int aliwx_s032 = 0x7f0200f9;
        public static final int aliwx_s033 = 0x7f0200fa;
        public static final int aliwx_s034 = 0x7f0200fb;
        public static final int aliwx_s035 = 0x7f0200fc;
        public static final int aliwx_s036 = 0x7f0200fd;
        public static final int aliwx_s037 = 0x7f0200fe;
        public static final int aliwx_s038 = 0x7f0200ff;
        /**
         * The value rolls over from 0x7f0200ff at aliwx_s038 to 0x7f020100 here, with no gap.
         * Adding to the int value still gives the next entry, but changing only the last two hex
         * digits of the written constant would not.
         */
        public static final int aliwx_s039 = 0x7f020100;
        public static final int aliwx_s040 = 0x7f020101;
        public static final int aliwx_s041 = 0x7f020102;
        public static final int aliwx_s042 = 0x7f020103;
        public static final int aliwx_s043 = 0x7f020104;
        public static final int aliwx_s044 = 0x7f020105;
        public static final int aliwx_s045 = 0x7f020106;
        public static final int aliwx_s046 = 0x7f020107;
        public static final int aliwx_s047 = 0x7f020108;
        public static final int aliwx_s048 = 0x7f020109;
        public static final int aliwx_s049 = 0x7f02010a;
        public static final int aliwx_s050 = 0x7f02010b;
        public static final int aliwx_s051 = 0x7f02010c;
        public static final int aliwx_s052 = 0x7f02010d;
        public static final int aliwx_s053 = 0x7f02010e;
        public static final int aliwx_s054 = 0x7f02010f;
        public static final int aliwx_s055 = 0x7f020110;
        public static final int aliwx_s056 = 0x7f020111;
        public static final int aliwx_s057 = 0x7f020112;
        public static final int aliwx_s058 = 0x7f020113;
        public static final int aliwx_s059 = 0x7f020114;
        public static final int aliwx_s060 = 0x7f020115;
        public static final int aliwx_s061 = 0x7f020116;
        public static final int aliwx_s062 = 0x7f020117;
        public static final int aliwx_s063 = 0x7f020118;
        public static final int aliwx_s064 = 0x7f020119;
        public static final int aliwx_s065 = 0x7f02011a;
        public static final int aliwx_s066 = 0x7f02011b;
        public static final int aliwx_s067 = 0x7f02011c;
        public static final int aliwx_s068 = 0x7f02011d;
        public static final int aliwx_s069 = 0x7f02011e;
        public static final int aliwx_s070 = 0x7f02011f;
        public static final int aliwx_s071 = 0x7f020120;
        public static final int aliwx_s072 = 0x7f020121;
        public static final int aliwx_s073 = 0x7f020122;
        public static final int aliwx_s074 = 0x7f020123;
        public static final int aliwx_s075 = 0x7f020124;
        public static final int aliwx_s076 = 0x7f020125;
        public static final int aliwx_s077 = 0x7f020126;
        public static final int aliwx_s078 = 0x7f020127;
        public static final int aliwx_s079 = 0x7f020128;
        public static final int aliwx_s080 = 0x7f020129;
        public static final int aliwx_s081 = 0x7f02012a;
        public static final int aliwx_s082 = 0x7f02012b;
        public static final int aliwx_s083 = 0x7f02012c;
        public static final int aliwx_s084 = 0x7f02012d;
        public static final int aliwx_s085 = 0x7f02012e;
        public static final int aliwx_s086 = 0x7f02012f;
        public static final int aliwx_s087 = 0x7f020130;
        public static final int aliwx_s088 = 0x7f020131;
        public static final int aliwx_s089 = 0x7f020132;
        public static final int aliwx_s090 = 0x7f020133;
        public static final int aliwx_s091 = 0x7f020134;
        public static final int aliwx_s092 = 0x7f020135;
        public static final int aliwx_s093 = 0x7f020136;
        public static final int aliwx_s094 = 0x7f020137;
        public static final int aliwx_s095 = 0x7f020138;
        public static final int aliwx_s096 = 0x7f020139;
        public static final int aliwx_s097 = 0x7f02013a;
        public static final int aliwx_s098 = 0x7f02013b;
        public static final int aliwx_s099 = 0x7f02013c;
        /**
         * aliwx_search_icon follows aliwx_s099 directly at 0x7f02013d, because 'e' sorts after
         * every digit. Names starting aliwx_se... therefore come after the whole numbered s-block.
         */
        public static final int aliwx_search_icon = 0x7f02013d;
        public static final int aliwx_search_icon_delete_bg = 0x7f02013e;
        public static final int aliwx_search_icon_delete_normal = 0x7f02013f;
        public static final int aliwx_search_icon_delete_pressed = 0x7f020140;
        public static final int aliwx_search_text_bg = 0x7f020141;
        public static final int aliwx_selected = 0x7f020142;
        public static final int aliwx_self_help_menu_icon = 0x7f020143;
        public static final int aliwx_self_help_menu_navigation_img = 0x7f020144;
        public static final int aliwx_self_help_menu_pop_bg = 0x7f020145;
        public static final int aliwx_send_original_btn_off = 0x7f020146;
        public static final int aliwx_send_original_btn_on = 0x7f020147;
        public static final int aliwx_send_tab_icon = 0x7f020148;
        public static final int aliwx_shanchu_dw = 0x7f020149;
        public static final int aliwx_shanchu_nm = 0x7f02014a;
        public static final int aliwx_smily_delete_bg = 0x7f02014b;
        public static final int aliwx_smily_tab_bg = 0x7f02014c;
        public static final int aliwx_smily_tab_normal = 0x7f02014d;
        public static final int aliwx_smily_tab_selected = 0x7f02014e;
        public static final int aliwx_smily_text_color = 0x7f02014f;
        public static final int aliwx_sysmsg_item_bg = 0x7f020150;
        public static final int aliwx_sysmsgbg = 0x7f020151;
        public static final int aliwx_time_text_view_border = 0x7f020152;
        public static final int aliwx_title_loading_normal = 0x7f020153;
        public static final int aliwx_tooltip_button = 0x7f020154;
        /**
         * The bare aliwx_tooltip_button takes 0x7f020154. Then come first, first_checked, last,
         * last_checked, middle, middle_checked and middle_with_right, ending at 0x7f02015b. Each
         * _checked id is its base plus one, and middle_with_right comes after middle_checked
         * because 'w' sorts after 'c'.
         */
        public static final int aliwx_tooltip_button_first = 0x7f020155;
        public static final int aliwx_tooltip_button_first_checked = 0x7f020156;
        public static final int aliwx_tooltip_button_last = 0x7f020157;
        public static final int aliwx_tooltip_button_last_checked = 0x7f020158;
        public static final int aliwx_tooltip_button_middle = 0x7f020159;
        public static final int aliwx_tooltip_button_middle_checked = 0x7f02015a;
        public static final int aliwx_tooltip_button_middle_with_right = 0x7f02015b;
        public static final int aliwx_tooltip_icon_f = 0x7f02015c;
        public static final int aliwx_tooltip_icon_nf = 0x7f02015d;
        public static final int aliwx_tooltip_listview_divider = 0x7f02015e;
        public static final int aliwx_tooltip_triangle = 0x7f02015f;
        public static final int aliwx_top_delete_bg = 0x7f020160;
        public static final int aliwx_top_delete_normal = 0x7f020161;
        public static final int aliwx_top_delete_pressed = 0x7f020162;
        public static final int aliwx_topbar_at_icon_new = 0x7f020163;
        /**
         * The download trio (bg, nor, pre) takes 0x7f020164 to 0x7f020166, and the message trio
         * repeats it at 0x7f020167 to 0x7f020169. So each message id is the matching download id
         * plus 3. Within each trio, bg sorts first, then nor, then pre.
         */
        public static final int aliwx_topbar_icon_download_bg = 0x7f020164;
        public static final int aliwx_topbar_icon_download_nor = 0x7f020165;
        public static final int aliwx_topbar_icon_download_pre = 0x7f020166;
        public static final int aliwx_topbar_icon_message_bg = 0x7f020167;
        public static final int aliwx_topbar_icon_message_nor = 0x7f020168;
        public static final int aliwx_topbar_icon_message_pre = 0x7f020169;
        public static final int aliwx_topbar_icon_new = 0x7f02016a;
        public static final int aliwx_trade_focus_bg = 0x7f02016b;
        public static final int aliwx_transparent_button_bg_n = 0x7f02016c;
        public static final int aliwx_tribe_at_icon = 0x7f02016d;
        public static final int aliwx_tribe_at_icon_black = 0x7f02016e;
        public static final int aliwx_tribe_head_default = 0x7f02016f;
        public static final int aliwx_tribe_info_icon = 0x7f020170;
        public static final int aliwx_tribe_slice1 = 0x7f020171;
        public static final int aliwx_tribe_slice2 = 0x7f020172;
        public static final int aliwx_unread_goto_chat_list_bottom_bg = 0x7f020173;
        public static final int aliwx_unread_hint = 0x7f020174;
        public static final int aliwx_unread_msg_notify_bg = 0x7f020175;
        public static final int aliwx_unread_msg_up_arrow_icon = 0x7f020176;
        public static final int aliwx_unread_red_bg = 0x7f020177;
        public static final int aliwx_unread_red_bg2 = 0x7f020178;
        public static final int aliwx_unselected = 0x7f020179;
        public static final int aliwx_vertical_divider_line = 0x7f02017a;
        public static final int aliwx_weitao_msg_bg = 0x7f02017b;
        public static final int aliwx_wq_common_green_btn_bg = 0x7f02017c;
        /**
         * This is the last aliwx_ name, at 0x7f02017d. Counting from aliwx_alert_dialog_item_bg at
         * 0x7f020007 gives 0x17d - 0x7 + 1 = 375 entries.
         */
        public static final int aliwx_wq_common_grey_btn_bg = 0x7f02017d;
        /**
         * For N from 1 to 7, the ampN entry is 0x7f02017d + N. So amp1 is one above the last
         * aliwx_ id and amp7 is 0x7f020184. These single-digit suffixes are safe for arithmetic
         * because no amp name has two digits.
         */
        public static final int amp1 = 0x7f02017e;
        public static final int amp2 = 0x7f02017f;
        public static final int amp3 = 0x7f020180;
        public static final int amp4 = 0x7f020181;
        public static final int amp5 = 0x7f020182;
        public static final int amp6 = 0x7f020183;
        public static final int amp7 = 0x7f020184;
        /**
         * This starts 40 names with the archives_ prefix, from 0x7f020185 to archives_wx_on at
         * 0x7f0201ac. Their suffix pairs mostly follow the off-then-on rule, apart from single
         * entries such as archives_pin_on.
         */
        public static final int archives_bg = 0x7f020185;
        public static final int archives_bottom_bg = 0x7f020186;
        public static final int archives_date = 0x7f020187;
        public static final int archives_gift_off = 0x7f020188;
        public static final int archives_gift_on = 0x7f020189;
        /**
         * The archives_hi_ pair sorts before the archives_hied pair because '_' (0x5f) comes
         * before 'e' (0x65). So the four ids run hi_off, hi_on, hied_off, hied_on at 0x7f02018a to
         * 0x7f02018d. archives_message and archives_messaged below follow the same layout.
         */
        public static final int archives_hi_off = 0x7f02018a;
        public static final int archives_hi_on = 0x7f02018b;
        public static final int archives_hied_off = 0x7f02018c;
        public static final int archives_hied_on = 0x7f02018d;
        public static final int archives_img_mask = 0x7f02018e;
        public static final int archives_iphone_off = 0x7f02018f;
        public static final int archives_iphone_on = 0x7f020190;
        public static final int archives_line = 0x7f020191;
        public static final int archives_lock = 0x7f020192;
        public static final int archives_love_off = 0x7f020193;
        public static final int archives_love_on = 0x7f020194;
        public static final int archives_mask = 0x7f020195;
        public static final int archives_message_off = 0x7f020196;
        public static final int archives_message_on = 0x7f020197;
        public static final int archives_messaged_off = 0x7f020198;
        public static final int archives_messaged_on = 0x7f020199;
        public static final int archives_more = 0x7f02019a;
        public static final int archives_nexus = 0x7f02019b;
        public static final int archives_ph_off = 0x7f02019c;
        public static final int archives_ph_on = 0x7f02019d;
        public static final int archives_photo_editor_off = 0x7f02019e;
        public static final int archives_photo_editor_on = 0x7f02019f;
        /**
         * archives_pin_on has no _off partner. Its neighbours are archives_photo_editor_on at
         * 0x7f02019f and archives_qq_off at 0x7f0201a1, so subtracting one from it gives an
         * unrelated name.
         */
        public static final int archives_pin_on = 0x7f0201a0;
        public static final int archives_qq_off = 0x7f0201a1;
        public static final int archives_qq_on = 0x7f0201a2;
        public static final int archives_redline = 0x7f0201a3;
        public static final int archives_seeking = 0x7f0201a4;
        public static final int archives_sex_bg = 0x7f0201a5;
        public static final int archives_sex_man = 0x7f0201a6;
        public static final int archives_sex_woman = 0x7f0201a7;
        public static final int archives_tab_bg = 0x7f0201a8;
        public static final int archives_upload_off = 0x7f0201a9;
        public static final int archives_upload_on = 0x7f0201aa;
        public static final int archives_wx_off = 0x7f0201ab;
        public static final int archives_wx_on = 0x7f0201ac;
        /**
         * The bare arrow takes 0x7f0201ad before arrows_off (0x7f0201ae) and arrows_on
         * (0x7f0201af). The shorter name sorts first even though the longer ones add only an 's'.
         */
        public static final int arrow = 0x7f0201ad;
        public static final int arrows_off = 0x7f0201ae;
        public static final int arrows_on = 0x7f0201af;
        public static final int audiorecord_off = 0x7f0201b0;
        public static final int audiorecord_on = 0x7f0201b1;
        public static final int authentication_img = 0x7f0201b2;
        public static final int back_line = 0x7f0201b3;
        public static final int background = 0x7f0201b4;
        public static final int bg_back_arrow_white_selector = 0x7f0201b5;
        public static final int bg_dark_translucent = 0x7f0201b6;
        public static final int bg_yuan = 0x7f0201b7;
        public static final int bottom_bg = 0x7f0201b8;
        public static final int bottom_logo = 0x7f0201b9;
        /**
         * This starts 155 names with the btn_ prefix, from 0x7f0201ba to btn_yanzheng at
         * 0x7f020254. Every btn_ name sorts before every button_ name, because the second letters
         * 't' and 'u' decide it.
         */
        public static final int btn_add = 0x7f0201ba;
        public static final int btn_alert_cancel = 0x7f0201bb;
        public static final int btn_alert_current = 0x7f0201bc;
        public static final int btn_alert_item_d = 0x7f0201bd;
        public static final int btn_alert_item_m = 0x7f0201be;
        public static final int btn_alert_item_t = 0x7f0201bf;
        /**
         * Character order puts "12" before "7", so the four numbered left entries run 12, 7, 8, 9
         * at 0x7f0201c0 to 0x7f0201c3, and btn_alert_left_cancel follows at 0x7f0201c4. Adding a
         * suffix number to a base id does not find an entry here.
         */
        public static final int btn_alert_left_12 = 0x7f0201c0;
        public static final int btn_alert_left_7 = 0x7f0201c1;
        public static final int btn_alert_left_8 = 0x7f0201c2;
        public static final int btn_alert_left_9 = 0x7f0201c3;
        public static final int btn_alert_left_cancel = 0x7f0201c4;
        /**
         * The right entries mirror the left ones, five slots later. So btn_alert_right_12 is
         * 0x7f0201c0 + 5 = 0x7f0201c5 and btn_alert_right_9 is 0x7f0201c8. The mirror is by
         * position only: btn_alert_left_cancel + 5 lands on btn_alert_right_submit, not on a
         * cancel entry.
         */
        public static final int btn_alert_right_12 = 0x7f0201c5;
        public static final int btn_alert_right_7 = 0x7f0201c6;
        public static final int btn_alert_right_8 = 0x7f0201c7;
        public static final int btn_alert_right_9 = 0x7f0201c8;
        public static final int btn_alert_right_submit = 0x7f0201c9;
        public static final int btn_alert_submit = 0x7f0201ca;
        public static final int btn_alert_zhenhuiyuan = 0x7f0201cb;
        public static final int btn_approve_left = 0x7f0201cc;
        public static final int btn_approve_right = 0x7f0201cd;
        public static final int btn_archives_bottom_leave = 0x7f0201ce;
        public static final int btn_archives_diamond = 0x7f0201cf;
        public static final int btn_archives_edit = 0x7f0201d0;
        public static final int btn_archives_gift = 0x7f0201d1;
        public static final int btn_archives_more = 0x7f0201d2;
        public static final int btn_archives_truehi = 0x7f0201d3;
        public static final int btn_archives_trueleave = 0x7f0201d4;
        public static final int btn_archives_upload = 0x7f0201d5;
        public static final int btn_authentication_off = 0x7f0201d6;
        public static final int btn_authentication_on = 0x7f0201d7;
        public static final int btn_back_off = 0x7f0201d8;
        public static final int btn_back_on = 0x7f0201d9;
        public static final int btn_bg_reply = 0x7f0201da;
        public static final int btn_bg_visitor = 0x7f0201db;
        public static final int btn_changemobile_off = 0x7f0201dc;
        public static final int btn_changemobile_on = 0x7f0201dd;
        public static final int btn_chat_add = 0x7f0201de;
        public static final int btn_chat_camera = 0x7f0201df;
        public static final int btn_chat_emoji = 0x7f0201e0;
        public static final int btn_chat_gift = 0x7f0201e1;
        public static final int btn_chat_keyboard = 0x7f0201e2;
        public static final int btn_chat_photo = 0x7f0201e3;
        public static final int btn_chat_position = 0x7f0201e4;
        public static final int btn_chat_qq = 0x7f0201e5;
        public static final int btn_chat_record = 0x7f0201e6;
        public static final int btn_chat_recording = 0x7f0201e7;
        public static final int btn_chat_send = 0x7f0201e8;
        public static final int btn_chat_wx = 0x7f0201e9;
        public static final int btn_chooseta_off = 0x7f0201ea;
        public static final int btn_chooseta_on = 0x7f0201eb;
        public static final int btn_close = 0x7f0201ec;
        public static final int btn_confirmbuy = 0x7f0201ed;
        public static final int btn_copy = 0x7f0201ee;
        public static final int btn_cropimage_cancel = 0x7f0201ef;
        public static final int btn_cropimage_confirm = 0x7f0201f0;
        /**
         * Three forms sort in the order off, on, on_on at 0x7f0201f1 to 0x7f0201f3. The plain _on
         * comes before _on_on because the shorter name sorts first.
         */
        public static final int btn_determine_off = 0x7f0201f1;
        public static final int btn_determine_on = 0x7f0201f2;
        public static final int btn_determine_on_on = 0x7f0201f3;
        public static final int btn_display_off = 0x7f0201f4;
        public static final int btn_display_on = 0x7f0201f5;
        public static final int btn_dividingline = 0x7f0201f6;
        public static final int btn_dynamic_delete = 0x7f0201f7;
        public static final int btn_enjoy_content = 0x7f0201f8;
        public static final int btn_enjoy_release = 0x7f0201f9;
        public static final int btn_exitsign_off = 0x7f0201fa;
        public static final int btn_exitsign_on = 0x7f0201fb;
        public static final int btn_findpwd_next = 0x7f0201fc;
        public static final int btn_findpwd_return = 0x7f0201fd;
        /**
         * btn_finish_on has only a longer _on_on partner after it, at 0x7f0201ff, and no _off
         * form. Subtracting one from 0x7f0201fe lands on btn_findpwd_return.
         */
        public static final int btn_finish_on = 0x7f0201fe;
        public static final int btn_finish_on_on = 0x7f0201ff;
        public static final int btn_fpw_display = 0x7f020200;
        public static final int btn_fpw_hide = 0x7f020201;
        public static final int btn_fpw_submit = 0x7f020202;
        public static final int btn_gift_check_cancel = 0x7f020203;
        public static final int btn_gift_check_submit = 0x7f020204;
        public static final int btn_gotobuy_off = 0x7f020205;
        public static final int btn_gotobuy_on = 0x7f020206;
        public static final int btn_green_selector_rectangle = 0x7f020207;
        public static final int btn_hide_off = 0x7f020208;
        public static final int btn_hide_on = 0x7f020209;
        public static final int btn_index_arrow = 0x7f02020a;
        public static final int btn_index_emoji = 0x7f02020b;
        public static final int btn_index_findaccout = 0x7f02020c;
        public static final int btn_index_mobile = 0x7f02020d;
        public static final int btn_index_qq = 0x7f02020e;
        public static final int btn_index_register = 0x7f02020f;
        public static final int btn_index_search = 0x7f020210;
        public static final int btn_index_send = 0x7f020211;
        public static final int btn_index_wx = 0x7f020212;
        public static final int btn_login = 0x7f020213;
        public static final int btn_meet_love = 0x7f020214;
        public static final int btn_meet_nolove = 0x7f020215;
        public static final int btn_message_collection = 0x7f020216;
        public static final int btn_message_firstcontact = 0x7f020217;
        public static final int btn_message_praise = 0x7f020218;
        public static final int btn_message_visit = 0x7f020219;
        public static final int btn_messagebox_closead = 0x7f02021a;
        public static final int btn_messageboxex_bg = 0x7f02021b;
        public static final int btn_mission_get = 0x7f02021c;
        public static final int btn_mission_submit = 0x7f02021d;
        public static final int btn_mobile_off = 0x7f02021e;
        public static final int btn_mobile_on = 0x7f02021f;
        public static final int btn_mood_chat = 0x7f020220;
        public static final int btn_mood_praise = 0x7f020221;
        public static final int btn_mood_qq = 0x7f020222;
        public static final int btn_mood_wx = 0x7f020223;
        public static final int btn_my_chat = 0x7f020224;
        public static final int btn_my_delete = 0x7f020225;
        public static final int btn_myinfo_finish = 0x7f020226;
        public static final int btn_myself_bg = 0x7f020227;
        public static final int btn_myself_dynamicimage = 0x7f020228;
        public static final int btn_myself_dynamicinfo = 0x7f020229;
        public static final int btn_myself_dynamictext = 0x7f02022a;
        public static final int btn_myself_info = 0x7f02022b;
        public static final int btn_myself_issue = 0x7f02022c;
        public static final int btn_myself_recommend = 0x7f02022d;
        public static final int btn_myself_upload = 0x7f02022e;
        public static final int btn_nav_cancel = 0x7f02022f;
        public static final int btn_nearby_chat = 0x7f020230;
        public static final int btn_nearby_off = 0x7f020231;
        public static final int btn_nearby_on = 0x7f020232;
        public static final int btn_nearby_qq = 0x7f020233;
        public static final int btn_nearby_wx = 0x7f020234;
        public static final int btn_notbuy_off = 0x7f020235;
        public static final int btn_notbuy_on = 0x7f020236;
        public static final int btn_obtain_off = 0x7f020237;
        public static final int btn_obtain_on = 0x7f020238;
        public static final int btn_obtain_validation_off = 0x7f020239;
        public static final int btn_obtain_validation_on = 0x7f02023a;
        public static final int btn_qq_off = 0x7f02023b;
        public static final int btn_qq_on = 0x7f02023c;
        public static final int btn_recommend_off = 0x7f02023d;
        public static final int btn_recommend_on = 0x7f02023e;
        public static final int btn_register_code = 0x7f02023f;
        public static final int btn_register_next = 0x7f020240;
        public static final int btn_registered_off = 0x7f020241;
        public static final int btn_registered_on = 0x7f020242;
        public static final int btn_retract = 0x7f020243;
        public static final int btn_setting_exit = 0x7f020244;
        public static final int btn_share_cancel = 0x7f020245;
        public static final int btn_submit = 0x7f020246;
        public static final int btn_submit_off = 0x7f020247;
        public static final int btn_submit_on = 0x7f020248;
        public static final int btn_upgrade_left = 0x7f020249;
        public static final int btn_upgrade_right = 0x7f02024a;
        public static final int btn_upload_cancel_off = 0x7f02024b;
        public static final int btn_upload_cancel_on = 0x7f02024c;
        public static final int btn_upload_photo_off = 0x7f02024d;
        public static final int btn_upload_photo_on = 0x7f02024e;
        public static final int btn_vip_bg = 0x7f02024f;
        public static final int btn_wx_archives = 0x7f020250;
        public static final int btn_wx_complaint = 0x7f020251;
        public static final int btn_wx_off = 0x7f020252;
        public static final int btn_wx_on = 0x7f020253;
        public static final int btn_yanzheng = 0x7f020254;
        /**
         * The button_ block starts one above btn_yanzheng, at 0x7f020255. It is separate from the
         * btn_ block because the spellings differ, even though both prefixes mark button images.
         */
        public static final int button_chat_off = 0x7f020255;
        public static final int button_chat_on = 0x7f020256;
        public static final int button_down = 0x7f020257;
        public static final int button_on = 0x7f020258;
        /**
         * No plain button_open_position_on exists. The _off_on name therefore takes the slot right
         * after _off, at 0x7f02025a, and adding one to an _off id here does not give an _on name.
         */
        public static final int button_open_position_off = 0x7f020259;
        public static final int button_open_position_off_on = 0x7f02025a;
        public static final int button_praise_off = 0x7f02025b;
        public static final int button_praise_on = 0x7f02025c;
        public static final int button_qq_off = 0x7f02025d;
        public static final int button_qq_on = 0x7f02025e;
        public static final int button_wechat_off = 0x7f02025f;
        public static final int button_wechat_on = 0x7f020260;
        public static final int cancel_off = 0x7f020261;
        public static final int cancel_on = 0x7f020262;
        public static final int chat_qq_off = 0x7f020263;
        public static final int chat_qq_on = 0x7f020264;
        public static final int chat_wechat_off = 0x7f020265;
        public static final int chat_wechat_on = 0x7f020266;
        public static final int chatting_selfhelp_bar_keyboard_drawable = 0x7f020267;
        public static final int check_off = 0x7f020268;
        public static final int check_on = 0x7f020269;
        public static final int choice_bg = 0x7f02026a;
        public static final int choose_directory_bg = 0x7f02026b;
        public static final int choose_me_off = 0x7f02026c;
        public static final int choose_me_on = 0x7f02026d;
        public static final int choose_overdue = 0x7f02026e;
        /**
         * circle_icon_box_04 sits between circle_d (0x7f02026f) and circle_n (0x7f020271), because
         * 'i' falls between 'd' and 'n'. So the two single-letter circle entries are not adjacent.
         */
        public static final int circle_d = 0x7f02026f;
        public static final int circle_icon_box_04 = 0x7f020270;
        public static final int circle_n = 0x7f020271;
        public static final int close_advertising_off = 0x7f020272;
        public static final int close_advertising_on = 0x7f020273;
        public static final int complete_task_off = 0x7f020274;
        public static final int complete_task_on = 0x7f020275;
        public static final int confirm_off = 0x7f020276;
        public static final int confirm_on = 0x7f020277;
        public static final int confirmbuy_bg_off = 0x7f020278;
        public static final int confirmbuy_bg_on = 0x7f020279;
        public static final int create_tribe_icon = 0x7f02027a;
        public static final int crown = 0x7f02027b;
        public static final int current_off = 0x7f02027c;
        public static final int current_on = 0x7f02027d;
        public static final int default_indicator_arrow = 0x7f02027e;
        public static final int default_indicator_rotate = 0x7f02027f;
        public static final int default_picture = 0x7f020280;
        /**
         * defaultavatar, defaultavatar_bg and defaultavatar_d_bg take 0x7f020281 to 0x7f020283,
         * and demo_talk_pop_l_nor_2x follows at 0x7f020284. delete_emotion_btn would sort between
         * them by name but holds 0x7f0205e3, so a name's place in the order does not always fix
         * its value.
         */
        public static final int defaultavatar = 0x7f020281;
        public static final int defaultavatar_bg = 0x7f020282;
        public static final int defaultavatar_d_bg = 0x7f020283;
        public static final int demo_talk_pop_l_nor_2x = 0x7f020284;
        public static final int demo_talk_pop_r_nor_2x = 0x7f020285;
        public static final int details_chooseta_off = 0x7f020286;
        public static final int details_chooseta_on = 0x7f020287;
        public static final int details_gravity_off = 0x7f020288;
        public static final int details_gravity_on = 0x7f020289;
        public static final int diamond_letter = 0x7f02028a;
        public static final int diamond_letter_ask = 0x7f02028b;
        public static final int diamonds = 0x7f02028c;
        public static final int directory_bg = 0x7f02028d;
        public static final int ditu_off = 0x7f02028e;
        public static final int ditu_on = 0x7f02028f;
        public static final int dotted_line = 0x7f020290;
        public static final int education_bg = 0x7f020291;
        /**
         * This starts 22 names with the eject_ prefix, from 0x7f020292 to eject_written_project at
         * 0x7f0202a7. Each single-letter pair takes two adjacent slots: d at
         * 0x7f020295/0x7f020296, m at 0x7f02029b/0x7f02029c and t at 0x7f0202a5/0x7f0202a6.
         */
        public static final int eject_background_upgrade_off = 0x7f020292;
        public static final int eject_background_upgrade_on = 0x7f020293;
        public static final int eject_bg = 0x7f020294;
        public static final int eject_d_off = 0x7f020295;
        public static final int eject_d_on = 0x7f020296;
        public static final int eject_left_cancel_off = 0x7f020297;
        public static final int eject_left_cancel_on = 0x7f020298;
        public static final int eject_left_off = 0x7f020299;
        public static final int eject_left_on = 0x7f02029a;
        public static final int eject_m_off = 0x7f02029b;
        public static final int eject_m_on = 0x7f02029c;
        public static final int eject_middle_line = 0x7f02029d;
        public static final int eject_more_photo = 0x7f02029e;
        /**
         * The three names eject_open, eject_open_head and eject_open_head1 sort by length along a
         * shared prefix, at 0x7f02029f, 0x7f0202a0 and 0x7f0202a1. A head2 added later with the
         * next free number would not sit next to them.
         */
        public static final int eject_open = 0x7f02029f;
        public static final int eject_open_head = 0x7f0202a0;
        public static final int eject_open_head1 = 0x7f0202a1;
        public static final int eject_right_off = 0x7f0202a2;
        public static final int eject_right_on = 0x7f0202a3;
        public static final int eject_separate = 0x7f0202a4;
        public static final int eject_t_off = 0x7f0202a5;
        public static final int eject_t_on = 0x7f0202a6;
        public static final int eject_written_project = 0x7f0202a7;
        /**
         * This starts 471 names, emoji_0 to emoji_470, at 0x7f0202a8 to 0x7f02047e, in character
         * order rather than number order. The order runs emoji_0, emoji_1, emoji_10, emoji_100,
         * and so on. So emoji_0 + 2 is 0x7f0202aa, which is emoji_10, while emoji_2 is 0x7f020318.
         * Adding n to emoji_0 does not give emoji_n.
         */
        public static final int emoji_0 = 0x7f0202a8;
        public static final int emoji_1 = 0x7f0202a9;
        public static final int emoji_10 = 0x7f0202aa;
        /**
         * emoji_100 to emoji_109 follow emoji_10 directly. So for x from 0 to 9, emoji_10x is
         * 0x7f0202ab + x, and emoji_109 is 0x7f0202b4. emoji_11 then comes next, at 0x7f0202b5.
         */
        public static final int emoji_100 = 0x7f0202ab;
        public static final int emoji_101 = 0x7f0202ac;
        public static final int emoji_102 = 0x7f0202ad;
        public static final int emoji_103 = 0x7f0202ae;
        public static final int emoji_104 = 0x7f0202af;
        public static final int emoji_105 = 0x7f0202b0;
        public static final int emoji_106 = 0x7f0202b1;
        public static final int emoji_107 = 0x7f0202b2;
        public static final int emoji_108 = 0x7f0202b3;
        public static final int emoji_109 = 0x7f0202b4;
        /**
         * From emoji_10 to emoji_46, each two-digit name leads eleven slots: itself, then its ten
         * three-digit extensions. So emoji_12 is 0x7f0202b5 + 11 = 0x7f0202c0. The general case is
         * emoji_N = 0x7f0202aa + 11*(N-10) + (N/10 - 1), where the last term counts the
         * single-digit entries placed in between. For emoji_35 that is 682 + 275 + 2 = 959 =
         * 0x3bf, which matches 0x7f0203bf.
         */
        public static final int emoji_11 = 0x7f0202b5;
        public static final int emoji_110 = 0x7f0202b6;
        public static final int emoji_111 = 0x7f0202b7;
        public static final int emoji_112 = 0x7f0202b8;
        public static final int emoji_113 = 0x7f0202b9;
        public static final int emoji_114 = 0x7f0202ba;
        public static final int emoji_115 = 0x7f0202bb;
        public static final int emoji_116 = 0x7f0202bc;
        public static final int emoji_117 = 0x7f0202bd;
        public static final int emoji_118 = 0x7f0202be;
        public static final int emoji_119 = 0x7f0202bf;
        public static final int emoji_12 = 0x7f0202c0;
        public static final int emoji_120 = 0x7f0202c1;
        public static final int emoji_121 = 0x7f0202c2;
        public static final int emoji_122 = 0x7f0202c3;
        public static final int emoji_123 = 0x7f0202c4;
        public static final int emoji_124 = 0x7f0202c5;
        public static final int emoji_125 = 0x7f0202c6;
        public static final int emoji_126 = 0x7f0202c7;
        public static final int emoji_127 = 0x7f0202c8;
        public static final int emoji_128 = 0x7f0202c9;
        public static final int emoji_129 = 0x7f0202ca;
        public static final int emoji_13 = 0x7f0202cb;
        public static final int emoji_130 = 0x7f0202cc;
        public static final int emoji_131 = 0x7f0202cd;
        public static final int emoji_132 = 0x7f0202ce;
        public static final int emoji_133 = 0x7f0202cf;
        public static final int emoji_134 = 0x7f0202d0;
        public static final int emoji_135 = 0x7f0202d1;
        public static final int emoji_136 = 0x7f0202d2;
        public static final int emoji_137 = 0x7f0202d3;
        public static final int emoji_138 = 0x7f0202d4;
        public static final int emoji_139 = 0x7f0202d5;
        public static final int emoji_14 = 0x7f0202d6;
        public static final int emoji_140 = 0x7f0202d7;
        public static final int emoji_141 = 0x7f0202d8;
        public static final int emoji_142 = 0x7f0202d9;
        public static final int emoji_143 = 0x7f0202da;
        public static final int emoji_144 = 0x7f0202db;
        public static final int emoji_145 = 0x7f0202dc;
        public static final int emoji_146 = 0x7f0202dd;
        public static final int emoji_147 = 0x7f0202de;
        public static final int emoji_148 = 0x7f0202df;
        public static final int emoji_149 = 0x7f0202e0;
        public static final int emoji_15 = 0x7f0202e1;
        public static final int emoji_150 = 0x7f0202e2;
        public static final int emoji_151 = 0x7f0202e3;
        public static final int emoji_152 = 0x7f0202e4;
        public static final int emoji_153 = 0x7f0202e5;
        public static final int emoji_154 = 0x7f0202e6;
        public static final int emoji_155 = 0x7f0202e7;
        public static final int emoji_156 = 0x7f0202e8;
        public static final int emoji_157 = 0x7f0202e9;
        public static final int emoji_158 = 0x7f0202ea;
        public static final int emoji_159 = 0x7f0202eb;
        public static final int emoji_16 = 0x7f0202ec;
        public static final int emoji_160 = 0x7f0202ed;
        public static final int emoji_161 = 0x7f0202ee;
        public static final int emoji_162 = 0x7f0202ef;
        public static final int emoji_163 = 0x7f0202f0;
        public static final int emoji_164 = 0x7f0202f1;
        public static final int emoji_165 = 0x7f0202f2;
        public static final int emoji_166 = 0x7f0202f3;
        public static final int emoji_167 = 0x7f0202f4;
        public static final int emoji_168 = 0x7f0202f5;
        public static final int emoji_169 = 0x7f0202f6;
        public static final int emoji_17 = 0x7f0202f7;
        public static final int emoji_170 = 0x7f0202f8;
        public static final int emoji_171 = 0x7f0202f9;
        public static final int emoji_172 = 0x7f0202fa;
        public static final int emoji_173 = 0x7f0202fb;
        public static final int emoji_174 = 0x7f0202fc;
        public static final int emoji_175 = 0x7f0202fd;
        public static final int emoji_176 = 0x7f0202fe;
        public static final int emoji_177 = 0x7f0202ff;
        public static final int emoji_178 = 0x7f020300;
        public static final int emoji_179 = 0x7f020301;
        public static final int emoji_18 = 0x7f020302;
        public static final int emoji_180 = 0x7f020303;
        public static final int emoji_181 = 0x7f020304;
        public static final int emoji_182 = 0x7f020305;
        public static final int emoji_183 = 0x7f020306;
        public static final int emoji_184 = 0x7f020307;
        public static final int emoji_185 = 0x7f020308;
        public static final int emoji_186 = 0x7f020309;
        public static final int emoji_187 = 0x7f02030a;
        public static final int emoji_188 = 0x7f02030b;
        public static final int emoji_189 = 0x7f02030c;
        public static final int emoji_19 = 0x7f02030d;
        public static final int emoji_190 = 0x7f02030e;
        public static final int emoji_191 = 0x7f02030f;
        public static final int emoji_192 = 0x7f020310;
        public static final int emoji_193 = 0x7f020311;
        public static final int emoji_194 = 0x7f020312;
        public static final int emoji_195 = 0x7f020313;
        public static final int emoji_196 = 0x7f020314;
        public static final int emoji_197 = 0x7f020315;
        public static final int emoji_198 = 0x7f020316;
        public static final int emoji_199 = 0x7f020317;
        /**
         * emoji_2 sits after the whole 19x block rather than beside emoji_1. It is 0x7f02030d + 11
         * = 0x7f020318, and emoji_20 follows at 0x7f020319. emoji_3 and emoji_4 sit the same way,
         * each one slot before its tens.
         */
        public static final int emoji_2 = 0x7f020318;
        public static final int emoji_20 = 0x7f020319;
        public static final int emoji_200 = 0x7f02031a;
        public static final int emoji_201 = 0x7f02031b;
        public static final int emoji_202 = 0x7f02031c;
        public static final int emoji_203 = 0x7f02031d;
        public static final int emoji_204 = 0x7f02031e;
        public static final int emoji_205 = 0x7f02031f;
        public static final int emoji_206 = 0x7f020320;
        public static final int emoji_207 = 0x7f020321;
        public static final int emoji_208 = 0x7f020322;
        public static final int emoji_209 = 0x7f020323;
        public static final int emoji_21 = 0x7f020324;
        public static final int emoji_210 = 0x7f020325;
        public static final int emoji_211 = 0x7f020326;
        public static final int emoji_212 = 0x7f020327;
        public static final int emoji_213 = 0x7f020328;
        public static final int emoji_214 = 0x7f020329;
        public static final int emoji_215 = 0x7f02032a;
        public static final int emoji_216 = 0x7f02032b;
        public static final int emoji_217 = 0x7f02032c;
        public static final int emoji_218 = 0x7f02032d;
        public static final int emoji_219 = 0x7f02032e;
        public static final int emoji_22 = 0x7f02032f;
        public static final int emoji_220 = 0x7f020330;
        public static final int emoji_221 = 0x7f020331;
        public static final int emoji_222 = 0x7f020332;
        public static final int emoji_223 = 0x7f020333;
        public static final int emoji_224 = 0x7f020334;
        public static final int emoji_225 = 0x7f020335;
        public static final int emoji_226 = 0x7f020336;
        public static final int emoji_227 = 0x7f020337;
        public static final int emoji_228 = 0x7f020338;
        public static final int emoji_229 = 0x7f020339;
        public static final int emoji_23 = 0x7f02033a;
        public static final int emoji_230 = 0x7f02033b;
        public static final int emoji_231 = 0x7f02033c;
        public static final int emoji_232 = 0x7f02033d;
        public static final int emoji_233 = 0x7f02033e;
        public static final int emoji_234 = 0x7f02033f;
        public static final int emoji_235 = 0x7f020340;
        public static final int emoji_236 = 0x7f020341;
        public static final int emoji_237 = 0x7f020342;
        public static final int emoji_238 = 0x7f020343;
        public static final int emoji_239 = 0x7f020344;
        public static final int emoji_24 = 0x7f020345;
        public static final int emoji_240 = 0x7f020346;
        public static final int emoji_241 = 0x7f020347;
        public static final int emoji_242 = 0x7f020348;
        public static final int emoji_243 = 0x7f020349;
        public static final int emoji_244 = 0x7f02034a;
        public static final int emoji_245 = 0x7f02034b;
        public static final int emoji_246 = 0x7f02034c;
        public static final int emoji_247 = 0x7f02034d;
        public static final int emoji_248 = 0x7f02034e;
        public static final int emoji_249 = 0x7f02034f;
        public static final int emoji_25 = 0x7f020350;
        public static final int emoji_250 = 0x7f020351;
        public static final int emoji_251 = 0x7f020352;
        public static final int emoji_252 = 0x7f020353;
        public static final int emoji_253 = 0x7f020354;
        public static final int emoji_254 = 0x7f020355;
        public static final int emoji_255 = 0x7f020356;
        public static final int emoji_256 = 0x7f020357;
        public static final int emoji_257 = 0x7f020358;
        public static final int emoji_258 = 0x7f020359;
        public static final int emoji_259 = 0x7f02035a;
        public static final int emoji_26 = 0x7f02035b;
        public static final int emoji_260 = 0x7f02035c;
        public static final int emoji_261 = 0x7f02035d;
        public static final int emoji_262 = 0x7f02035e;
        public static final int emoji_263 = 0x7f02035f;
        public static final int emoji_264 = 0x7f020360;
        public static final int emoji_265 = 0x7f020361;
        public static final int emoji_266 = 0x7f020362;
        public static final int emoji_267 = 0x7f020363;
        public static final int emoji_268 = 0x7f020364;
        public static final int emoji_269 = 0x7f020365;
        public static final int emoji_27 = 0x7f020366;
        public static final int emoji_270 = 0x7f020367;
        public static final int emoji_271 = 0x7f020368;
        public static final int emoji_272 = 0x7f020369;
        public static final int emoji_273 = 0x7f02036a;
        public static final int emoji_274 = 0x7f02036b;
        public static final int emoji_275 = 0x7f02036c;
        public static final int emoji_276 = 0x7f02036d;
        public static final int emoji_277 = 0x7f02036e;
        public static final int emoji_278 = 0x7f02036f;
        public static final int emoji_279 = 0x7f020370;
        public static final int emoji_28 = 0x7f020371;
        public static final int emoji_280 = 0x7f020372;
        public static final int emoji_281 = 0x7f020373;
        public static final int emoji_282 = 0x7f020374;
        public static final int emoji_283 = 0x7f020375;
        public static final int emoji_284 = 0x7f020376;
        public static final int emoji_285 = 0x7f020377;
        public static final int emoji_286 = 0x7f020378;
        public static final int emoji_287 = 0x7f020379;
        public static final int emoji_288 = 0x7f02037a;
        public static final int emoji_289 = 0x7f02037b;
        public static final int emoji_29 = 0x7f02037c;
        public static final int emoji_290 = 0x7f02037d;
        public static final int emoji_291 = 0x7f02037e;
        public static final int emoji_292 = 0x7f02037f;
        public static final int emoji_293 = 0x7f020380;
        public static final int emoji_294 = 0x7f020381;
        public static final int emoji_295 = 0x7f020382;
        public static final int emoji_296 = 0x7f020383;
        public static final int emoji_297 = 0x7f020384;
        public static final int emoji_298 = 0x7f020385;
        public static final int emoji_299 = 0x7f020386;
        public static final int emoji_3 = 0x7f020387;
        public static final int emoji_30 = 0x7f020388;
        public static final int emoji_300 = 0x7f020389;
        public static final int emoji_301 = 0x7f02038a;
        public static final int emoji_302 = 0x7f02038b;
        public static final int emoji_303 = 0x7f02038c;
        public static final int emoji_304 = 0x7f02038d;
        public static final int emoji_305 = 0x7f02038e;
        public static final int emoji_306 = 0x7f02038f;
        public static final int emoji_307 = 0x7f020390;
        public static final int emoji_308 = 0x7f020391;
        public static final int emoji_309 = 0x7f020392;
        public static final int emoji_31 = 0x7f020393;
        public static final int emoji_310 = 0x7f020394;
        public static final int emoji_311 = 0x7f020395;
        public static final int emoji_312 = 0x7f020396;
        public static final int emoji_313 = 0x7f020397;
        public static final int emoji_314 = 0x7f020398;
        public static final int emoji_315 = 0x7f020399;
        public static final int emoji_316 = 0x7f02039a;
        public static final int emoji_317 = 0x7f02039b;
        public static final int emoji_318 = 0x7f02039c;
        public static final int emoji_319 = 0x7f02039d;
        public static final int emoji_32 = 0x7f02039e;
        public static final int emoji_320 = 0x7f02039f;
        public static final int emoji_321 = 0x7f0203a0;
        public static final int emoji_322 = 0x7f0203a1;
        public static final int emoji_323 = 0x7f0203a2;
        public static final int emoji_324 = 0x7f0203a3;
        public static final int emoji_325 = 0x7f0203a4;
        public static final int emoji_326 = 0x7f0203a5;
        public static final int emoji_327 = 0x7f0203a6;
        public static final int emoji_328 = 0x7f0203a7;
        public static final int emoji_329 = 0x7f0203a8;
        public static final int emoji_33 = 0x7f0203a9;
        public static final int emoji_330 = 0x7f0203aa;
        public static final int emoji_331 = 0x7f0203ab;
        public static final int emoji_332 = 0x7f0203ac;
        public static final int emoji_333 = 0x7f0203ad;
        public static final int emoji_334 = 0x7f0203ae;
        public static final int emoji_335 = 0x7f0203af;
        public static final int emoji_336 = 0x7f0203b0;
        public static final int emoji_337 = 0x7f0203b1;
        public static final int emoji_338 = 0x7f0203b2;
        public static final int emoji_339 = 0x7f0203b3;
        public static final int emoji_34 = 0x7f0203b4;
        public static final int emoji_340 = 0x7f0203b5;
        public static final int emoji_341 = 0x7f0203b6;
        public static final int emoji_342 = 0x7f0203b7;
        public static final int emoji_343 = 0x7f0203b8;
        public static final int emoji_344 = 0x7f0203b9;
        public static final int emoji_345 = 0x7f0203ba;
        public static final int emoji_346 = 0x7f0203bb;
        public static final int emoji_347 = 0x7f0203bc;
        public static final int emoji_348 = 0x7f0203bd;
        public static final int emoji_349 = 0x7f0203be;
        public static final int emoji_35 = 0x7f0203bf;
        public static final int emoji_350 = 0x7f0203c0;
        public static final int emoji_351 = 0x7f0203c1;
        public static final int emoji_352 = 0x7f0203c2;
        public static final int emoji_353 = 0x7f0203c3;
        public static final int emoji_354 = 0x7f0203c4;
        public static final int emoji_355 = 0x7f0203c5;
        public static final int emoji_356 = 0x7f0203c6;
        public static final int emoji_357 = 0x7f0203c7;
        public static final int emoji_358 = 0x7f0203c8;
        public static final int emoji_359 = 0x7f0203c9;
        public static final int emoji_36 = 0x7f0203ca;
        public static final int emoji_360 = 0x7f0203cb;
        public static final int emoji_361 = 0x7f0203cc;
        public static final int emoji_362 = 0x7f0203cd;
        public static final int emoji_363 = 0x7f0203ce;
        public static final int emoji_364 = 0x7f0203cf;
        public static final int emoji_365 = 0x7f0203d0;
        public static final int emoji_366 = 0x7f0203d1;
        public static final int emoji_367 = 0x7f0203d2;
        public static final int emoji_368 = 0x7f0203d3;
        public static final int emoji_369 = 0x7f0203d4;
        public static final int emoji_37 = 0x7f0203d5;
        public static final int emoji_370 = 0x7f0203d6;
        public static final int emoji_371 = 0x7f0203d7;
        public static final int emoji_372 = 0x7f0203d8;
        public static final int emoji_373 = 0x7f0203d9;
        public static final int emoji_374 = 0x7f0203da;
        public static final int emoji_375 = 0x7f0203db;
        public static final int emoji_376 = 0x7f0203dc;
        public static final int emoji_377 = 0x7f0203dd;
        public static final int emoji_378 = 0x7f0203de;
        public static final int emoji_379 = 0x7f0203df;
        public static final int emoji_38 = 0x7f0203e0;
        public static final int emoji_380 = 0x7f0203e1;
        public static final int emoji_381 = 0x7f0203e2;
        public static final int emoji_382 = 0x7f0203e3;
        public static final int emoji_383 = 0x7f0203e4;
        public static final int emoji_384 = 0x7f0203e5;
        public static final int emoji_385 = 0x7f0203e6;
        public static final int emoji_386 = 0x7f0203e7;
        public static final int emoji_387 = 0x7f0203e8;
        public static final int emoji_388 = 0x7f0203e9;
        public static final int emoji_389 = 0x7f0203ea;
        public static final int emoji_39 = 0x7f0203eb;
        public static final int emoji_390 = 0x7f0203ec;
        public static final int emoji_391 = 0x7f0203ed;
        public static final int emoji_392 = 0x7f0203ee;
        public static final int emoji_393 = 0x7f0203ef;
        public static final int emoji_394 = 0x7f0203f0;
        public static final int emoji_395 = 0x7f0203f1;
        public static final int emoji_396 = 0x7f0203f2;
        public static final int emoji_397 = 0x7f0203f3;
        public static final int emoji_398 = 0x7f0203f4;
        public static final int emoji_399 = 0x7f0203f5;
        public static final int emoji_4 = 0x7f0203f6;
        public static final int emoji_40 = 0x7f0203f7;
        public static final int emoji_400 = 0x7f0203f8;
        public static final int emoji_401 = 0x7f0203f9;
        public static final int emoji_402 = 0x7f0203fa;
        public static final int emoji_403 = 0x7f0203fb;
        public static final int emoji_404 = 0x7f0203fc;
        public static final int emoji_405 = 0x7f0203fd;
        public static final int emoji_406 = 0x7f0203fe;
        public static final int emoji_407 = 0x7f0203ff;
        public static final int emoji_408 = 0x7f020400;
        public static final int emoji_409 = 0x7f020401;
        public static final int emoji_41 = 0x7f020402;
        public static final int emoji_410 = 0x7f020403;
        public static final int emoji_411 = 0x7f020404;
        public static final int emoji_412 = 0x7f020405;
        public static final int emoji_413 = 0x7f020406;
        public static final int emoji_414 = 0x7f020407;
        public static final int emoji_415 = 0x7f020408;
        public static final int emoji_416 = 0x7f020409;
        public static final int emoji_417 = 0x7f02040a;
        public static final int emoji_418 = 0x7f02040b;
        public static final int emoji_419 = 0x7f02040c;
        public static final int emoji_42 = 0x7f02040d;
        public static final int emoji_420 = 0x7f02040e;
        public static final int emoji_421 = 0x7f02040f;
        public static final int emoji_422 = 0x7f020410;
        public static final int emoji_423 = 0x7f020411;
        public static final int emoji_424 = 0x7f020412;
        public static final int emoji_425 = 0x7f020413;
        public static final int emoji_426 = 0x7f020414;
        public static final int emoji_427 = 0x7f020415;
        public static final int emoji_428 = 0x7f020416;
        public static final int emoji_429 = 0x7f020417;
        public static final int emoji_43 = 0x7f020418;
        public static final int emoji_430 = 0x7f020419;
        public static final int emoji_431 = 0x7f02041a;
        public static final int emoji_432 = 0x7f02041b;
        public static final int emoji_433 = 0x7f02041c;
        public static final int emoji_434 = 0x7f02041d;
        public static final int emoji_435 = 0x7f02041e;
        public static final int emoji_436 = 0x7f02041f;
        public static final int emoji_437 = 0x7f020420;
        public static final int emoji_438 = 0x7f020421;
        public static final int emoji_439 = 0x7f020422;
        public static final int emoji_44 = 0x7f020423;
        public static final int emoji_440 = 0x7f020424;
        public static final int emoji_441 = 0x7f020425;
        public static final int emoji_442 = 0x7f020426;
        public static final int emoji_443 = 0x7f020427;
        public static final int emoji_444 = 0x7f020428;
        public static final int emoji_445 = 0x7f020429;
        public static final int emoji_446 = 0x7f02042a;
        public static final int emoji_447 = 0x7f02042b;
        public static final int emoji_448 = 0x7f02042c;
        public static final int emoji_449 = 0x7f02042d;
        public static final int emoji_45 = 0x7f02042e;
        public static final int emoji_450 = 0x7f02042f;
        public static final int emoji_451 = 0x7f020430;
        public static final int emoji_452 = 0x7f020431;
        public static final int emoji_453 = 0x7f020432;
        public static final int emoji_454 = 0x7f020433;
        public static final int emoji_455 = 0x7f020434;
        public static final int emoji_456 = 0x7f020435;
        public static final int emoji_457 = 0x7f020436;
        public static final int emoji_458 = 0x7f020437;
        public static final int emoji_459 = 0x7f020438;
        public static final int emoji_46 = 0x7f020439;
        public static final int emoji_460 = 0x7f02043a;
        public static final int emoji_461 = 0x7f02043b;
        public static final int emoji_462 = 0x7f02043c;
        public static final int emoji_463 = 0x7f02043d;
        public static final int emoji_464 = 0x7f02043e;
        public static final int emoji_465 = 0x7f02043f;
        public static final int emoji_466 = 0x7f020440;
        public static final int emoji_467 = 0x7f020441;
        public static final int emoji_468 = 0x7f020442;
        public static final int emoji_469 = 0x7f020443;
        /**
         * emoji_470 is the only three-digit extension of emoji_47, so the eleven-slot step stops
         * here. emoji_47 is 0x7f020444, emoji_470 is 0x7f020445, and emoji_48 comes just two slots
         * after emoji_47, at 0x7f020446.
         */
        public static final int emoji_47 = 0x7f020444;
        public static final int emoji_470 = 0x7f020445;
        /**
         * From emoji_48 up, no three-digit names exist, so consecutive two-digit names in the same
         * tens sit one apart. emoji_48 is 0x7f020446 and emoji_49 is 0x7f020447, and emoji_5
         * follows them.
         */
        public static final int emoji_48 = 0x7f020446;
        public static final int emoji_49 = 0x7f020447;
        /**
         * Each single digit d from 5 to 9 leads a block of eleven entries: emoji_d, then emoji_d0
         * to emoji_d9. So emoji_6 is 0x7f020448 + 11 = 0x7f020453, and emoji_9 is 0x7f020474.
         */
        public static final int emoji_5 = 0x7f020448;
        public static final int emoji_50 = 0x7f020449;
        public static final int emoji_51 = 0x7f02044a;
        public static final int emoji_52 = 0x7f02044b;
        public static final int emoji_53 = 0x7f02044c;
        public static final int emoji_54 = 0x7f02044d;
        public static final int emoji_55 = 0x7f02044e;
        public static final int emoji_56 = 0x7f02044f;
        public static final int emoji_57 = 0x7f020450;
        public static final int emoji_58 = 0x7f020451;
        public static final int emoji_59 = 0x7f020452;
        public static final int emoji_6 = 0x7f020453;
        public static final int emoji_60 = 0x7f020454;
        public static final int emoji_61 = 0x7f020455;
        public static final int emoji_62 = 0x7f020456;
        public static final int emoji_63 = 0x7f020457;
        public static final int emoji_64 = 0x7f020458;
        public static final int emoji_65 = 0x7f020459;
        public static final int emoji_66 = 0x7f02045a;
        public static final int emoji_67 = 0x7f02045b;
        public static final int emoji_68 = 0x7f02045c;
        public static final int emoji_69 = 0x7f02045d;
        public static final int emoji_7 = 0x7f02045e;
        public static final int emoji_70 = 0x7f02045f;
        public static final int emoji_71 = 0x7f020460;
        public static final int emoji_72 = 0x7f020461;
        public static final int emoji_73 = 0x7f020462;
        public static final int emoji_74 = 0x7f020463;
        public static final int emoji_75 = 0x7f020464;
        public static final int emoji_76 = 0x7f020465;
        public static final int emoji_77 = 0x7f020466;
        public static final int emoji_78 = 0x7f020467;
        public static final int emoji_79 = 0x7f020468;
        public static final int emoji_8 = 0x7f020469;
        public static final int emoji_80 = 0x7f02046a;
        public static final int emoji_81 = 0x7f02046b;
        public static final int emoji_82 = 0x7f02046c;
        public static final int emoji_83 = 0x7f02046d;
        public static final int emoji_84 = 0x7f02046e;
        public static final int emoji_85 = 0x7f02046f;
        public static final int emoji_86 = 0x7f020470;
        public static final int emoji_87 = 0x7f020471;
        public static final int emoji_88 = 0x7f020472;
        public static final int emoji_89 = 0x7f020473;
        public static final int emoji_9 = 0x7f020474;
        public static final int emoji_90 = 0x7f020475;
        public static final int emoji_91 = 0x7f020476;
        public static final int emoji_92 = 0x7f020477;
        public static final int emoji_93 = 0x7f020478;
        public static final int emoji_94 = 0x7f020479;
        public static final int emoji_95 = 0x7f02047a;
        public static final int emoji_96 = 0x7f02047b;
        public static final int emoji_97 = 0x7f02047c;
        public static final int emoji_98 = 0x7f02047d;
        /**
         * emoji_99 ends the emoji names at 0x7f02047e. Counting from emoji_0 gives 0x47e - 0x2a8 +
         * 1 = 471 entries, one for each number from 0 to 470.
         */
        public static final int emoji_99 = 0x7f02047e;
        /**
         * empty follows emoji_99 at 0x7f02047f, because "em" + 'p' sorts after "em" + 'o'.
         * emptystate_empty_image comes next at 0x7f020480, since the shorter name empty sorts
         * first.
         */
        public static final int empty = 0x7f02047f;
        public static final int emptystate_empty_image = 0x7f020480;
        public static final int expression_off = 0x7f020481;
        public static final int expression_on = 0x7f020482;
        public static final int fasong_off = 0x7f020483;
        public static final int fasong_on = 0x7f020484;
        public static final int feedback_bg = 0x7f020485;
        public static final int feedcancel = 0x7f020486;
        public static final int feedretry = 0x7f020487;
        public static final int friends_sends_pictures_no = 0x7f020488;
        public static final int generous_value_icon = 0x7f020489;
        public static final int get_rewards_off = 0x7f02048a;
        public static final int get_rewards_on = 0x7f02048b;
        public static final int gift_cancel_off = 0x7f02048c;
        public static final int gift_cancel_on = 0x7f02048d;
        public static final int gift_confirm_off = 0x7f02048e;
        public static final int gift_confirm_on = 0x7f02048f;
        public static final int gift_eject_top = 0x7f020490;
        public static final int gift_loading = 0x7f020491;
        public static final int guanbihui = 0x7f020492;
        /**
         * The two-digit zero-padded suffixes keep these in number order, so guideview02 is
         * guideview01 + 1 = 0x7f020494.
         */
        public static final int guideview01 = 0x7f020493;
        public static final int guideview02 = 0x7f020494;
        public static final int hart_love = 0x7f020495;
        public static final int have_receive = 0x7f020496;
        public static final int have_say_hi = 0x7f020497;
        public static final int headportrait_bg = 0x7f020498;
        public static final int heart_money = 0x7f020499;
        public static final int huatong_off = 0x7f02049a;
        public static final int huatong_on = 0x7f02049b;
        public static final int hyaline = 0x7f02049c;
        public static final int ic_arrow_back = 0x7f02049d;
        public static final int ic_arrow_check = 0x7f02049e;
        public static final int ic_back_arrow_white_normal = 0x7f02049f;
        public static final int ic_back_arrow_white_pressed = 0x7f0204a0;
        public static final int ic_launcher = 0x7f0204a1;
        public static final int ic_loading_white = 0x7f0204a2;
        public static final int ic_picture_loadfailed = 0x7f0204a3;
        public static final int ic_spinner_white = 0x7f0204a4;
        public static final int icon_gcoding = 0x7f0204a5;
        public static final int image_choose = 0x7f0204a6;
        public static final int image_not_chose = 0x7f0204a7;
        public static final int imageselect_default = 0x7f0204a8;
        public static final int inbox_advertising = 0x7f0204a9;
        public static final int inbox_empty = 0x7f0204aa;
        public static final int indicator_bg_bottom = 0x7f0204ab;
        public static final int indicator_bg_top = 0x7f0204ac;
        public static final int input_bg = 0x7f0204ad;
        public static final int inputbox_bg = 0x7f0204ae;
        public static final int inputbox_line = 0x7f0204af;
        public static final int invitation_photos = 0x7f0204b0;
        public static final int jia = 0x7f0204b1;
        public static final int jia_td = 0x7f0204b2;
        public static final int jian = 0x7f0204b3;
        public static final int jian_td = 0x7f0204b4;
        public static final int jianpan_off = 0x7f0204b5;
        public static final int jianpan_on = 0x7f0204b6;
        public static final int line = 0x7f0204b7;
        public static final int list_bg_off = 0x7f0204b8;
        public static final int list_bg_on = 0x7f0204b9;
        public static final int list_selector = 0x7f0204ba;
        /**
         * loading_01 (0x7f0204bb) sorts before the circle entries because '0' comes before 'c'.
         * For N from 1 to 8, loading_circle_N is 0x7f0204bb + N, so loading_circle_8 is
         * 0x7f0204c3. This works only because no circle number has two digits.
         */
        public static final int loading_01 = 0x7f0204bb;
        public static final int loading_circle_1 = 0x7f0204bc;
        public static final int loading_circle_2 = 0x7f0204bd;
        public static final int loading_circle_3 = 0x7f0204be;
        public static final int loading_circle_4 = 0x7f0204bf;
        public static final int loading_circle_5 = 0x7f0204c0;
        public static final int loading_circle_6 = 0x7f0204c1;
        public static final int loading_circle_7 = 0x7f0204c2;
        public static final int loading_circle_8 = 0x7f0204c3;
        public static final int locatie_normal = 0x7f0204c4;
        public static final int locatie_pressed = 0x7f0204c5;
        public static final int location_tips = 0x7f0204c6;
        public static final int login_input_bg = 0x7f0204c7;
        public static final int login_input_btn = 0x7f0204c8;
        public static final int login_logo = 0x7f0204c9;
        public static final int love_off = 0x7f0204ca;
        public static final int love_on = 0x7f0204cb;
        public static final int love_phone_bg = 0x7f0204cc;
        public static final int matchmaker_img = 0x7f0204cd;
        public static final int me_charm_value_icon = 0x7f0204ce;
        public static final int me_generous_value_icon = 0x7f0204cf;
        public static final int me_members_validation = 0x7f0204d0;
        public static final int me_wechat = 0x7f0204d1;
        public static final int meet_list_bg = 0x7f0204d2;
        public static final int meet_release_button_off = 0x7f0204d3;
        public static final int meet_release_button_on = 0x7f0204d4;
        public static final int members_cancel_off = 0x7f0204d5;
        public static final int members_cancel_on = 0x7f0204d6;
        public static final int members_validation_button_off = 0x7f0204d7;
        public static final int members_validation_button_on = 0x7f0204d8;
        public static final int members_validation_copy_off = 0x7f0204d9;
        public static final int members_validation_copy_on = 0x7f0204da;
        public static final int members_validation_prompt = 0x7f0204db;
        public static final int members_validation_prompt_button_off = 0x7f0204dc;
        public static final int members_validation_prompt_button_on = 0x7f0204dd;
        public static final int members_validation_tick_off = 0x7f0204de;
        public static final int members_validation_tick_on = 0x7f0204df;
        public static final int merchants_service_comment_edit_bg = 0x7f0204e0;
        public static final int message_bg_off = 0x7f0204e1;
        public static final int message_bg_on = 0x7f0204e2;
        public static final int message_off = 0x7f0204e3;
        public static final int message_on = 0x7f0204e4;
        public static final int mobile_certification_off = 0x7f0204e5;
        public static final int mobile_certification_on = 0x7f0204e6;
        public static final int mobile_phone_message_off = 0x7f0204e7;
        public static final int mobile_phone_message_on = 0x7f0204e8;
        public static final int my_chat_off = 0x7f0204e9;
        public static final int my_chat_on = 0x7f0204ea;
        public static final int my_collection = 0x7f0204eb;
        public static final int my_data_off = 0x7f0204ec;
        public static final int my_data_on = 0x7f0204ed;
        public static final int my_data_upload_photo = 0x7f0204ee;
        public static final int my_delete_off = 0x7f0204ef;
        public static final int my_delete_on = 0x7f0204f0;
        public static final int my_diamond = 0x7f0204f1;
        public static final int my_dividingline = 0x7f0204f2;
        public static final int my_dynamic = 0x7f0204f3;
        public static final int my_mid_bg = 0x7f0204f4;
        public static final int my_monologue_off = 0x7f0204f5;
        public static final int my_monologue_on = 0x7f0204f6;
        public static final int my_mood_off = 0x7f0204f7;
        public static final int my_mood_on = 0x7f0204f8;
        public static final int my_phone = 0x7f0204f9;
        public static final int my_picture_off = 0x7f0204fa;
        public static final int my_picture_on = 0x7f0204fb;
        public static final int my_praise_off = 0x7f0204fc;
        public static final int my_praise_on = 0x7f0204fd;
        public static final int my_qq = 0x7f0204fe;
        public static final int my_setup = 0x7f0204ff;
        public static final int my_task = 0x7f020500;
        public static final int my_time = 0x7f020501;
        public static final int my_yip = 0x7f020502;
        public static final int myself_icn_dw = 0x7f020503;
        /**
         * This starts 16 names with the nav_ prefix, from nav_bg at 0x7f020504 to nav_share_on at
         * 0x7f020513. nav_bg and nav_logo are single entries. The rest are off/on pairs, where
         * each _on id is its _off id plus one.
         */
        public static final int nav_bg = 0x7f020504;
        public static final int nav_cancel_off = 0x7f020505;
        public static final int nav_cancel_on = 0x7f020506;
        public static final int nav_character_off = 0x7f020507;
        public static final int nav_character_on = 0x7f020508;
        public static final int nav_logo = 0x7f020509;
        public static final int nav_released_off = 0x7f02050a;
        public static final int nav_released_on = 0x7f02050b;
        public static final int nav_report_off = 0x7f02050c;
        public static final int nav_report_on = 0x7f02050d;
        public static final int nav_return_off = 0x7f02050e;
        public static final int nav_return_on = 0x7f02050f;
        public static final int nav_search_off = 0x7f020510;
        public static final int nav_search_on = 0x7f020511;
        public static final int nav_share_off = 0x7f020512;
        public static final int nav_share_on = 0x7f020513;
        public static final int near_chat_off = 0x7f020514;
        public static final int near_chat_on = 0x7f020515;
        public static final int near_offline = 0x7f020516;
        public static final int near_online = 0x7f020517;
        public static final int near_qq_off = 0x7f020518;
        public static final int near_qq_on = 0x7f020519;
        public static final int near_wechat_off = 0x7f02051a;
        public static final int near_wechat_on = 0x7f02051b;
        public static final int news_bg_off = 0x7f02051c;
        public static final int news_bg_on = 0x7f02051d;
        public static final int news_collection_off = 0x7f02051e;
        public static final int news_collection_on = 0x7f02051f;
        public static final int news_first_contact_off = 0x7f020520;
        public static final int news_first_contact_on = 0x7f020521;
        public static final int news_number = 0x7f020522;
        public static final int news_praise_off = 0x7f020523;
        public static final int news_praise_on = 0x7f020524;
        public static final int news_red_dot = 0x7f020525;
        public static final int news_top_bg = 0x7f020526;
        public static final int news_visit_off = 0x7f020527;
        public static final int news_visit_on = 0x7f020528;
        /**
         * The three next_ names run off, on, on_on at 0x7f020529, 0x7f02052a and 0x7f02052b. This
         * mirrors btn_determine: the longer _on_on sorts after the plain _on.
         */
        public static final int next_off = 0x7f020529;
        public static final int next_on = 0x7f02052a;
        public static final int next_on_on = 0x7f02052b;
        public static final int no_love_off = 0x7f02052c;
        public static final int no_love_on = 0x7f02052d;
        public static final int noselected_bg = 0x7f02052e;
        public static final int official = 0x7f02052f;
        public static final int official_v = 0x7f020530;
        public static final int online_green_dot = 0x7f020531;
        public static final int open_certification_off = 0x7f020532;
        public static final int open_certification_on = 0x7f020533;
        public static final int open_successful = 0x7f020534;
        /**
         * orderbg1_1 and orderbg2_1 sit one apart, at 0x7f020535 and 0x7f020536. The digit after
         * "orderbg" decides their order, and the shared "_1" ending does not.
         */
        public static final int orderbg1_1 = 0x7f020535;
        public static final int orderbg2_1 = 0x7f020536;
        public static final int photo_lock = 0x7f020537;
        public static final int point = 0x7f020538;
        public static final int preload = 0x7f020539;
        public static final int prompt_bg = 0x7f02053a;
        public static final int pull_up_arrow = 0x7f02053b;
        public static final int qq_contact = 0x7f02053c;
        public static final int rcd_cancel_icon = 0x7f02053d;
        public static final int real_member_logo = 0x7f02053e;
        public static final int recommend_input = 0x7f02053f;
        public static final int recommend_lw_off = 0x7f020540;
        public static final int recommend_lw_on = 0x7f020541;
        public static final int recommend_qq_off = 0x7f020542;
        public static final int recommend_qq_on = 0x7f020543;
        public static final int recommend_wx_off = 0x7f020544;
        public static final int recommend_wx_on = 0x7f020545;
        public static final int recommend_xc_off = 0x7f020546;
        public static final int recommend_xc_on = 0x7f020547;
        public static final int registered_btn_off = 0x7f020548;
        public static final int registered_btn_on = 0x7f020549;
        public static final int registered_diamond_letter_box = 0x7f02054a;
        public static final int registered_diamond_letter_tick = 0x7f02054b;
        public static final int registered_input_bg = 0x7f02054c;
        public static final int registered_logo = 0x7f02054d;
        public static final int replace_cancel_off = 0x7f02054e;
        public static final int replace_cancel_on = 0x7f02054f;
        public static final int replace_determine_off = 0x7f020550;
        public static final int replace_determine_on = 0x7f020551;
        public static final int reply_bg_off = 0x7f020552;
        public static final int reply_bg_on = 0x7f020553;
        /**
         * The bare rzcg comes first at 0x7f020554. Its _qq, _sj and _wx forms follow in letter
         * order at 0x7f020555 to 0x7f020557.
         */
        public static final int rzcg = 0x7f020554;
        public static final int rzcg_qq = 0x7f020555;
        public static final int rzcg_sj = 0x7f020556;
        public static final int rzcg_wx = 0x7f020557;
        public static final int seeqqnobody = 0x7f020558;
        public static final int select_picture_off = 0x7f020559;
        public static final int select_picture_on = 0x7f02055a;
        public static final int selected_bg = 0x7f02055b;
        public static final int selector_bt_map_jia = 0x7f02055c;
        public static final int selector_bt_map_jian = 0x7f02055d;
        public static final int selector_ib_locate = 0x7f02055e;
        public static final int selector_white_middleblue_bg = 0x7f02055f;
        public static final int send_out_off = 0x7f020560;
        public static final int send_out_on = 0x7f020561;
        public static final int separate = 0x7f020562;
        public static final int setup_check_on = 0x7f020563;
        public static final int shadeimg = 0x7f020564;
        public static final int share_bottombg_off = 0x7f020565;
        public static final int share_bottombg_on = 0x7f020566;
        public static final int share_friends = 0x7f020567;
        public static final int share_qq = 0x7f020568;
        public static final int share_qqspace = 0x7f020569;
        public static final int share_topbg = 0x7f02056a;
        public static final int share_weibo = 0x7f02056b;
        public static final int share_weixin = 0x7f02056c;
        public static final int shurukuang = 0x7f02056d;
        public static final int signup_choose = 0x7f02056e;
        public static final int start_btn = 0x7f02056f;
        public static final int success = 0x7f020570;
        /**
         * This is four off/on pairs, home, meet, my and news, from 0x7f020571 to 0x7f020578. So
         * each tab_X_on id is tab_X_off + 1, and the pairs sit two apart in name order.
         */
        public static final int tab_home_off = 0x7f020571;
        public static final int tab_home_on = 0x7f020572;
        public static final int tab_meet_off = 0x7f020573;
        public static final int tab_meet_on = 0x7f020574;
        public static final int tab_my_off = 0x7f020575;
        public static final int tab_my_on = 0x7f020576;
        public static final int tab_news_off = 0x7f020577;
        public static final int tab_news_on = 0x7f020578;
        public static final int take_pic = 0x7f020579;
        public static final int task_diamond = 0x7f02057a;
        public static final int task_dynamic = 0x7f02057b;
        public static final int task_love = 0x7f02057c;
        public static final int task_phone_verification = 0x7f02057d;
        public static final int task_true_members = 0x7f02057e;
        public static final int task_upload_picture = 0x7f02057f;
        public static final int transparent_selector = 0x7f020580;
        public static final int true_members_certified = 0x7f020581;
        public static final int tupian_off = 0x7f020582;
        public static final int tupian_on = 0x7f020583;
        /**
         * This starts 65 names with the umeng_socialize_ prefix, from 0x7f020584 to
         * umeng_socialize_x_button at 0x7f0205c4. Counting gives 0x5c4 - 0x584 + 1 = 65.
         */
        public static final int umeng_socialize_action_back_normal = 0x7f020584;
        public static final int umeng_socialize_action_back_selected = 0x7f020585;
        public static final int umeng_socialize_at_button = 0x7f020586;
        public static final int umeng_socialize_at_normal = 0x7f020587;
        public static final int umeng_socialize_at_selected = 0x7f020588;
        public static final int umeng_socialize_bind_bg = 0x7f020589;
        public static final int umeng_socialize_button_blue = 0x7f02058a;
        public static final int umeng_socialize_button_grey = 0x7f02058b;
        public static final int umeng_socialize_button_login_normal = 0x7f02058c;
        public static final int umeng_socialize_button_login_pressed = 0x7f02058d;
        public static final int umeng_socialize_button_red = 0x7f02058e;
        public static final int umeng_socialize_button_white = 0x7f02058f;
        public static final int umeng_socialize_default_avatar = 0x7f020590;
        public static final int umeng_socialize_douban_off = 0x7f020591;
        public static final int umeng_socialize_douban_on = 0x7f020592;
        public static final int umeng_socialize_facebook = 0x7f020593;
        public static final int umeng_socialize_fetch_image = 0x7f020594;
        public static final int umeng_socialize_follow_check = 0x7f020595;
        public static final int umeng_socialize_follow_off = 0x7f020596;
        public static final int umeng_socialize_follow_on = 0x7f020597;
        public static final int umeng_socialize_google = 0x7f020598;
        public static final int umeng_socialize_light_bar_bg = 0x7f020599;
        public static final int umeng_socialize_light_bar_bg_pad = 0x7f02059a;
        public static final int umeng_socialize_location_ic = 0x7f02059b;
        public static final int umeng_socialize_location_off = 0x7f02059c;
        public static final int umeng_socialize_location_on = 0x7f02059d;
        public static final int umeng_socialize_nav_bar_bg = 0x7f02059e;
        public static final int umeng_socialize_nav_bar_bg_pad = 0x7f02059f;
        public static final int umeng_socialize_oauth_check = 0x7f0205a0;
        public static final int umeng_socialize_oauth_check_off = 0x7f0205a1;
        public static final int umeng_socialize_oauth_check_on = 0x7f0205a2;
        public static final int umeng_socialize_qq_off = 0x7f0205a3;
        public static final int umeng_socialize_qq_on = 0x7f0205a4;
        public static final int umeng_socialize_qzone_off = 0x7f0205a5;
        public static final int umeng_socialize_qzone_on = 0x7f0205a6;
        public static final int umeng_socialize_refersh = 0x7f0205a7;
        public static final int umeng_socialize_renren_off = 0x7f0205a8;
        public static final int umeng_socialize_renren_on = 0x7f0205a9;
        public static final int umeng_socialize_search_icon = 0x7f0205aa;
        public static final int umeng_socialize_share_music = 0x7f0205ab;
        public static final int umeng_socialize_share_pic = 0x7f0205ac;
        public static final int umeng_socialize_share_video = 0x7f0205ad;
        public static final int umeng_socialize_sina_off = 0x7f0205ae;
        public static final int umeng_socialize_sina_on = 0x7f0205af;
        /**
         * The bare title_back_bt comes before its _normal and _selected forms, at 0x7f0205b0 to
         * 0x7f0205b2. The title_right_bt trio repeats the layout at 0x7f0205b3 to 0x7f0205b5, so
         * each right id is its back counterpart plus 3.
         */
        public static final int umeng_socialize_title_back_bt = 0x7f0205b0;
        public static final int umeng_socialize_title_back_bt_normal = 0x7f0205b1;
        public static final int umeng_socialize_title_back_bt_selected = 0x7f0205b2;
        public static final int umeng_socialize_title_right_bt = 0x7f0205b3;
        public static final int umeng_socialize_title_right_bt_normal = 0x7f0205b4;
        public static final int umeng_socialize_title_right_bt_selected = 0x7f0205b5;
        /**
         * button_left, button_right, left_normal, left_pressed, right_normal and right_pressed
         * fill 0x7f0205b6 to 0x7f0205bb. Every "button" name comes before "left" and "right", so
         * the two button entries are not next to their own normal/pressed forms.
         */
        public static final int umeng_socialize_title_tab_button_left = 0x7f0205b6;
        public static final int umeng_socialize_title_tab_button_right = 0x7f0205b7;
        public static final int umeng_socialize_title_tab_left_normal = 0x7f0205b8;
        public static final int umeng_socialize_title_tab_left_pressed = 0x7f0205b9;
        public static final int umeng_socialize_title_tab_right_normal = 0x7f0205ba;
        public static final int umeng_socialize_title_tab_right_pressed = 0x7f0205bb;
        public static final int umeng_socialize_twitter = 0x7f0205bc;
        public static final int umeng_socialize_tx_off = 0x7f0205bd;
        public static final int umeng_socialize_tx_on = 0x7f0205be;
        public static final int umeng_socialize_wechat = 0x7f0205bf;
        public static final int umeng_socialize_wechat_gray = 0x7f0205c0;
        public static final int umeng_socialize_window_shadow_pad = 0x7f0205c1;
        public static final int umeng_socialize_wxcircle = 0x7f0205c2;
        public static final int umeng_socialize_wxcircle_gray = 0x7f0205c3;
        public static final int umeng_socialize_x_button = 0x7f0205c4;
        public static final int unlock_i_seen = 0x7f0205c5;
        public static final int unlock_praise = 0x7f0205c6;
        /**
         * upload_photos and upload_photos1 come before uploadphoto because '_' (0x5f) sorts before
         * 'p' (0x70). The three values are 0x7f0205c7, 0x7f0205c8 and 0x7f0205c9.
         */
        public static final int upload_photos = 0x7f0205c7;
        public static final int upload_photos1 = 0x7f0205c8;
        public static final int uploadphoto = 0x7f0205c9;
        public static final int validation_input = 0x7f0205ca;
        public static final int vip_bg_line = 0x7f0205cb;
        public static final int vip_bg_off = 0x7f0205cc;
        public static final int vip_bg_on = 0x7f0205cd;
        public static final int vip_go = 0x7f0205ce;
        /**
         * Each bare name comes before its longer form: cancel_bg at 0x7f0205cf precedes
         * cancel_bg_focused at 0x7f0205d0, and hint at 0x7f0205d1 precedes hint_bg at 0x7f0205d2.
         */
        public static final int voice_rcd_cancel_bg = 0x7f0205cf;
        public static final int voice_rcd_cancel_bg_focused = 0x7f0205d0;
        public static final int voice_rcd_hint = 0x7f0205d1;
        public static final int voice_rcd_hint_bg = 0x7f0205d2;
        public static final int voice_to_short = 0x7f0205d3;
        public static final int wait_bg = 0x7f0205d4;
        public static final int wechat_contact = 0x7f0205d5;
        public static final int wechat_contact_complaints_off = 0x7f0205d6;
        public static final int wechat_contact_complaints_on = 0x7f0205d7;
        public static final int wechat_contact_view_file_off = 0x7f0205d8;
        public static final int wechat_contact_view_file_on = 0x7f0205d9;
        public static final int wechat_img = 0x7f0205da;
        public static final int wheel_bg = 0x7f0205db;
        public static final int wheel_val = 0x7f0205dc;
        public static final int xiangji_off = 0x7f0205dd;
        public static final int xiangji_on = 0x7f0205de;
        /**
         * The bare xiaolian takes 0x7f0205df and xiaolian_off takes 0x7f0205e0, with no _on form.
         * xiangji_off and xiangji_on sort before both because 'n' comes before 'o'.
         */
        public static final int xiaolian = 0x7f0205df;
        public static final int xiaolian_off = 0x7f0205e0;
        public static final int xlistview_arrow = 0x7f0205e1;
        /**
         * This is the last name in sort order, the 1507th field, at 0x7f020000 + 1506 =
         * 0x7f0205e2. The next number, 0x7f0205e3, is the only value above it in this class.
         */
        public static final int yj_img = 0x7f0205e2;
        /** The emoji panel's delete key, after the block. */
        public static final int delete_emotion_btn = 0x7f0205e3;
    }

    /**
     * Each index constant named Group_attr with value k is meant to pick Group[k] from the array
     * of the same group. For every group with index constants, those indices cover 0 to the array
     * length minus one exactly once. The fields sort by character code, so uppercase names come
     * before lowercase ones, and PullToRefreshHeader_ and PullToRefreshView_ precede
     * PullToRefresh_ because 'H' and 'V' come before '_'.
     */
    public static final class StyleableIds
    {
        /**
         * Index 5 selects ChattingSelfHelpMenuBar[5], which is 0x7f010023, the last of the six
         * slots. The index values follow array positions, not the alphabetical order of these
         * field names. That is why menuMaxTextLength is 5 while menuTextSize is 0.
         */
        public static final int ChattingSelfHelpMenuBar_menuMaxTextLength = 5;
        /**
         * menuTextColor = 2 selects 0x7f010020, and subMenuTextColor = 3 selects the next slot,
         * 0x7f010021. So each colour index sits one below the matching sub-menu colour index.
         */
        public static final int ChattingSelfHelpMenuBar_menuTextColor = 2;
        /**
         * Index 0 selects the first slot, 0x7f01001e. subMenuTextSize = 1 selects 0x7f01001f, so
         * the two size attributes occupy the first two slots.
         */
        public static final int ChattingSelfHelpMenuBar_menuTextSize = 0;
        /**
         * Index 4 selects 0x7f010022. Together with menuMaxTextLength = 5, the two length limits
         * take the last two of the six slots.
         */
        public static final int ChattingSelfHelpMenuBar_subMenuMaxTextLength = 4;
        public static final int ChattingSelfHelpMenuBar_subMenuTextColor = 3;
        public static final int ChattingSelfHelpMenuBar_subMenuTextSize = 1;
        /**
         * progress_current = 0 and progress_max = 1 select NumberProgressBar[0] = 0x7f010061 and
         * NumberProgressBar[1] = 0x7f010062. Any index k here selects 0x7f010061 + k.
         */
        public static final int NumberProgressBar_progress_current = 0;
        public static final int NumberProgressBar_progress_max = 1;
        /**
         * Index 4 selects 0x7f010065. progress_unreached_bar_height = 5 selects the slot after it,
         * 0x7f010066, so the two bar heights are adjacent.
         */
        public static final int NumberProgressBar_progress_reached_bar_height = 4;
        public static final int NumberProgressBar_progress_reached_color = 3;
        /**
         * Index 7 selects 0x7f010061 + 7 = 0x7f010068. progress_text_size = 6 is one slot before
         * it, at 0x7f010067.
         */
        public static final int NumberProgressBar_progress_text_color = 7;
        public static final int NumberProgressBar_progress_text_offset = 8;
        public static final int NumberProgressBar_progress_text_size = 6;
        /**
         * Index 9 selects 0x7f01006a, the last of the ten elements. The ten indices 0 to 9 match
         * the array length, so none reaches past the end.
         */
        public static final int NumberProgressBar_progress_text_visibility = 9;
        public static final int NumberProgressBar_progress_unreached_bar_height = 5;
        /**
         * progress_unreached_color = 2 selects 0x7f010063, and progress_reached_color = 3 selects
         * 0x7f010064. So the two colours sit next to each other, ahead of the heights.
         */
        public static final int NumberProgressBar_progress_unreached_color = 2;
        /**
         * Index 0 selects PullToRefreshHeader[0] = 0x7f010057. This is a different value from
         * PullToRefresh_ptrHeaderBackground1, which selects PullToRefresh[1] = 0x7f010032, so the
         * two similar names cannot stand in for each other.
         */
        public static final int PullToRefreshHeader_ptrHeaderBackground = 0;
        public static final int PullToRefreshHeader_ptrHeaderHeight = 1;
        /**
         * Index 2 selects 0x7f010059. The PullToRefresh group has its own ptrHeaderTextAppearance,
         * at index 10 there, with the unrelated value 0x7f01003b.
         */
        public static final int PullToRefreshHeader_ptrHeaderTitleTextAppearance = 2;
        public static final int PullToRefreshHeader_ptrProgressBarColor = 3;
        /**
         * ptrProgressBarHeight = 5 selects 0x7f01005c, while ptrProgressBarStyle = 4, listed after
         * it, selects 0x7f01005b. This is because field order is alphabetical and index order is
         * not.
         */
        public static final int PullToRefreshHeader_ptrProgressBarHeight = 5;
        public static final int PullToRefreshHeader_ptrProgressBarStyle = 4;
        /**
         * The three text indices 6, 7 and 8 select 0x7f01005d, 0x7f01005e and 0x7f01005f in that
         * order.
         */
        public static final int PullToRefreshHeader_ptrPullText = 6;
        public static final int PullToRefreshHeader_ptrRefreshingText = 7;
        public static final int PullToRefreshHeader_ptrReleaseText = 8;
        /**
         * Index 9 selects 0x7f010060, the tenth and last slot of PullToRefreshHeader.
         */
        public static final int PullToRefreshHeader_ptrSmoothProgressBarStyle = 9;
        /**
         * The PullToRefreshView array has one element, so 0 is its only valid index. It selects
         * 0x7f010055.
         */
        public static final int PullToRefreshView_ptrViewDelegateClass = 0;
        /**
         * Index 16 selects PullToRefresh[16] = 0x7f010031 + 16 = 0x7f010041. This group has 19
         * index constants covering 0 to 18, one for each element.
         */
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        /**
         * ptrDrawable = 6, Start = 7 and End = 8 select 0x7f010037 to 0x7f010039. ptrDrawableTop =
         * 17 and ptrDrawableBottom = 18 select 0x7f010042 and 0x7f010043, so the four directional
         * drawables are split across two places in the array.
         */
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        /**
         * Index 1 selects 0x7f010032. This name carries a trailing 1 that the Header group's
         * ptrHeaderBackground lacks.
         */
        public static final int PullToRefresh_ptrHeaderBackground1 = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        /**
         * Index 4 selects 0x7f010035. ptrShowIndicator = 5 follows at 0x7f010036.
         */
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        /**
         * Index 0 selects the first element, 0x7f010031.
         */
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        /**
         * Index 5 selects 0x7f010036. It is not the same as
         * aliwx_PullToRefresh_aliwx_ptrShowIndicator, which selects aliwx_PullToRefresh[0] =
         * 0x7f010024.
         */
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        /**
         * background_color = 1 selects 0x7f01006d, and foreground_color = 0 selects 0x7f01006c. So
         * the index values run opposite to the order in which these two fields are listed.
         */
        public static final int REditText_object_background_color = 1;
        public static final int REditText_object_foreground_color = 0;
        /**
         * Index 0 selects 0x0101011d. It is the only element in any of these arrays outside the
         * 0x7f01 range, and it sorts first because the arrays are in ascending numeric order. The
         * riv_ indices 1 to 12 select 0x7f010024 + k.
         */
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_riv_border_color = 7;
        public static final int RoundedImageView_riv_border_width = 6;
        /**
         * riv_corner_radius = 1 selects 0x7f010025. The four corner indices 2 to 5 run top_left,
         * top_right, bottom_left, bottom_right and select 0x7f010026 to 0x7f010029.
         */
        public static final int RoundedImageView_riv_corner_radius = 1;
        public static final int RoundedImageView_riv_corner_radius_bottom_left = 4;
        public static final int RoundedImageView_riv_corner_radius_bottom_right = 5;
        public static final int RoundedImageView_riv_corner_radius_top_left = 2;
        public static final int RoundedImageView_riv_corner_radius_top_right = 3;
        public static final int RoundedImageView_riv_mutate_background = 8;
        /**
         * riv_oval = 9 selects 0x7f010024 + 9 = 0x7f01002d. riv_mutate_background = 8 sits one
         * slot earlier, at 0x7f01002c.
         */
        public static final int RoundedImageView_riv_oval = 9;
        /**
         * riv_tile_mode = 10, riv_tile_mode_x = 11 and riv_tile_mode_y = 12 select 0x7f01002e,
         * 0x7f01002f and 0x7f010030. Index 12 is the last valid slot of the 13-element array.
         */
        public static final int RoundedImageView_riv_tile_mode = 10;
        public static final int RoundedImageView_riv_tile_mode_x = 11;
        public static final int RoundedImageView_riv_tile_mode_y = 12;
        /**
         * Index 0 selects 0x7f010045, and any index k in this group selects 0x7f010045 + k across
         * 16 elements. spbStyle sorts before the spb_ names because 'S' (0x53) comes before '_'
         * (0x5f).
         */
        public static final int SmoothProgressBar_spbStyle = 0;
        /**
         * Index 13 selects 0x7f010045 + 13 = 0x7f010052.
         */
        public static final int SmoothProgressBar_spb_background = 13;
        public static final int SmoothProgressBar_spb_color = 1;
        /**
         * spb_colors = 11 selects 0x7f010050, while spb_color = 1 selects 0x7f010046. So the
         * singular and plural names point to different slots.
         */
        public static final int SmoothProgressBar_spb_colors = 11;
        public static final int SmoothProgressBar_spb_generate_background_with_colors = 14;
        public static final int SmoothProgressBar_spb_gradients = 15;
        public static final int SmoothProgressBar_spb_interpolator = 8;
        public static final int SmoothProgressBar_spb_mirror_mode = 10;
        /**
         * Index 12 selects 0x7f010051. Its neighbouring names, progressiveStart_speed = 6 and
         * progressiveStop_speed = 7, select 0x7f01004b and 0x7f01004c.
         */
        public static final int SmoothProgressBar_spb_progressiveStart_activated = 12;
        public static final int SmoothProgressBar_spb_progressiveStart_speed = 6;
        public static final int SmoothProgressBar_spb_progressiveStop_speed = 7;
        public static final int SmoothProgressBar_spb_reversed = 9;
        public static final int SmoothProgressBar_spb_sections_count = 4;
        public static final int SmoothProgressBar_spb_speed = 5;
        public static final int SmoothProgressBar_spb_stroke_separator_length = 3;
        public static final int SmoothProgressBar_spb_stroke_width = 2;
        /**
         * Index 0 selects Themes[0] = 0x7f01006b. It indexes the one-element Themes array, not
         * NumberProgressBar.
         */
        public static final int Themes_numberProgressBarStyle = 0;
        /**
         * Lowercase-initial names sort after every uppercase one, so this field follows Themes_.
         * Index 0 selects aliwx_PullToRefresh[0] = 0x7f010024.
         */
        public static final int aliwx_PullToRefresh_aliwx_ptrShowIndicator = 0;
        /**
         * Index 0 selects swipelistviewstyle[0] = 0x7f010044, the only element of that array.
         */
        public static final int swipelistviewstyle_right_width = 0;
        /**
         * This array holds six ascending ids, 0x7f01001e to 0x7f010023, indexed by the
         * ChattingSelfHelpMenuBar_ constants 0 to 5. In every array here, elements are in
         * ascending numeric order and no value appears in two arrays. So reordering an array
         * without renumbering its index constants would make each index select another attribute.
         */
        public static final int[] ChattingSelfHelpMenuBar = {0x7f01001e, 0x7f01001f,
                0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023 };
        /**
         * This array has ten elements, so index k selects 0x7f010061 + k for k from 0 to 9.
         */
        public static final int[] NumberProgressBar = {0x7f010061, 0x7f010062, 0x7f010063,
                0x7f010064, 0x7f010065, 0x7f010066, 0x7f010067, 0x7f010068, 0x7f010069,
                0x7f01006a };
        /**
         * This array has nineteen elements, 0x7f010031 to 0x7f010043, so index k selects
         * 0x7f010031 + k. An index of 19 or more would throw ArrayIndexOutOfBoundsException.
         */
        public static final int[] PullToRefresh = {0x7f010031, 0x7f010032, 0x7f010033,
                0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039,
                0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f,
                0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043 };
        /**
         * This array has ten elements, 0x7f010057 to 0x7f010060, so index k selects 0x7f010057 +
         * k.
         */
        public static final int[] PullToRefreshHeader = {0x7f010057, 0x7f010058, 0x7f010059,
                0x7f01005a, 0x7f01005b, 0x7f01005c, 0x7f01005d, 0x7f01005e, 0x7f01005f,
                0x7f010060 };
        /**
         * This array has one element, 0x7f010055, and its single index constant is 0.
         */
        public static final int[] PullToRefreshView = {0x7f010055 };
        /**
         * This array has two elements in ascending order. Index 0 is 0x7f01006c and index 1 is
         * 0x7f01006d.
         */
        public static final int[] REditText = {0x7f01006c, 0x7f01006d };
        /**
         * This array has thirteen elements. The lone 0x0101011d comes before the 0x7f010025 to
         * 0x7f010030 run, because both are positive ints compared in ascending order.
         */
        public static final int[] RoundedImageView = {0x0101011d, 0x7f010025, 0x7f010026,
                0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c,
                0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030 };
        /**
         * This array has sixteen elements, 0x7f010045 to 0x7f010054, so index k selects 0x7f010045
         * + k for k from 0 to 15.
         */
        public static final int[] SmoothProgressBar = {0x7f010045, 0x7f010046, 0x7f010047,
                0x7f010048, 0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d,
                0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053,
                0x7f010054 };
        /**
         * This array has one element, 0x7f01006b, selected by Themes_numberProgressBarStyle = 0.
         */
        public static final int[] Themes = {0x7f01006b };
        /**
         * This array has zero elements and no index constants. Its length is 0, and any index into
         * it throws ArrayIndexOutOfBoundsException.
         */
        public static final int[] TimeTextView = {};
        /**
         * This array has one element, 0x7f010024, which is the lowest value after the
         * ChattingSelfHelpMenuBar run.
         */
        public static final int[] aliwx_PullToRefresh = {0x7f010024 };
        /**
         * This array has one element, 0x7f010044, which falls between the PullToRefresh and
         * SmoothProgressBar runs.
         */
        public static final int[] swipelistviewstyle = {0x7f010044 };
    }
}
