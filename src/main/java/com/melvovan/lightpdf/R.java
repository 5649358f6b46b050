package com.melvovan.lightpdf;

public final class R {
    private R() {}

    public static final class anim {
        public static final int from_bottom = 2130772007;
        public static final int from_top = 2130772008;
        public static final int out_bottom = 2130772012;
        public static final int out_top = 2130772013;

        private anim() {}
    }

    public static final class attr {
        public static final int clipRadius = 2130968810;
        public static final int clipShadowColor = 2130968811;
        public static final int clipShadowOffsetX = 2130968812;
        public static final int clipShadowOffsetY = 2130968813;
        public static final int clipShadowRadius = 2130968814;
        public static final int defaultBrushColor = 2130968956;
        public static final int defaultBrushSize = 2130968957;
        public static final int editBackgroundColor = 2130968996;
        public static final int editBackgroundEndColor = 2130968997;
        public static final int editHorizontalMargin = 2130968998;
        public static final int editSizeColor = 2130968999;
        public static final int editSizeTextSize = 2130969000;
        public static final int editTipsText = 2130969004;
        public static final int editTipsTextColor = 2130969005;
        public static final int editTipsTextMargin = 2130969006;
        public static final int editTipsTextSize = 2130969007;
        public static final int editVerticalMargin = 2130969008;
        public static final int fixBorderMargin = 2130969065;
        public static final int fixDotColor = 2130969066;
        public static final int fixDotStrokeColor = 2130969067;
        public static final int fixDotStrokeWidth = 2130969068;
        public static final int fixLineColor = 2130969069;
        public static final int fixMaxBrushSize = 2130969070;
        public static final int fixPreviewBorderColor = 2130969071;
        public static final int fixPreviewBorderWidth = 2130969072;
        public static final int fixPreviewHorizontalMargin = 2130969073;
        public static final int fixPreviewRadius = 2130969074;
        public static final int fixPreviewScaleSize = 2130969075;
        public static final int fixPreviewSize = 2130969076;
        public static final int fixPreviewVerticalMargin = 2130969077;
        public static final int fixShadowSize = 2130969078;
        public static final int fixStrokeSize = 2130969079;
        public static final int horizontalSpace = 2130969186;
        public static final int id_tips_text = 2130969197;
        public static final int selectedTextSize = 2130969587;
        public static final int textColor = 2130969812;
        public static final int unSelectedTextSize = 2130969912;
        public static final int zipperBorderGap = 2130969949;
        public static final int zipperBoxSelectedColor = 2130969950;
        public static final int zipperBoxStrokeWidth = 2130969951;
        public static final int zipperBoxUnSelectedColor = 2130969952;
        public static final int zipperCircleBgColor = 2130969953;
        public static final int zipperCircleMargin = 2130969954;
        public static final int zipperCircleRadius = 2130969955;
        public static final int zipperColor = 2130969956;
        public static final int zipperImageRadius = 2130969957;
        public static final int zipperLeftRightTextBgRadius = 2130969958;
        public static final int zipperLeftText = 2130969959;
        public static final int zipperMaskColor = 2130969960;
        public static final int zipperMinClipHeight = 2130969961;
        public static final int zipperPreviewMargin = 2130969962;
        public static final int zipperRightText = 2130969963;
        public static final int zipperShowGuide = 2130969964;
        public static final int zipperStrokeWidth = 2130969965;
        public static final int zipperTagTextHorizontalPadding = 2130969966;
        public static final int zipperTagTextSize = 2130969967;
        public static final int zipperTagTextVerticalPadding = 2130969968;
        public static final int zipperTextBgColor = 2130969969;
        public static final int zipperTextHorizontalPadding = 2130969970;
        public static final int zipperTextMargin = 2130969971;
        public static final int zipperTextSize = 2130969972;
        public static final int zipperTextVerticalPadding = 2130969973;
        public static final int zipperWatermarkColor = 2130969974;
        public static final int zipperWatermarkSize = 2130969975;
        public static final int zipperWatermarkStrokeColor = 2130969976;
        public static final int zipperWatermarkText = 2130969977;

        private attr() {}
    }

    public static final class color {
        public static final int black = 2131099711;
        public static final int blue_light = 2131099716;
        public static final int blue_primary = 2131099717;
        public static final int color_primary = 2131099737;
        public static final int gray_light = 2131099813;
        public static final int gray_line = 2131099814;
        public static final int gray_text = 2131099815;
        public static final int light_pdf__color_white = 2131099818;
        public static final int light_pdf__crop_blue = 2131099819;
        public static final int light_pdf__dark_bg = 2131099820;
        public static final int light_pdf__dark_menu_bg = 2131099821;
        public static final int light_pdf__dialog_sure_color = 2131099822;
        public static final int light_pdf__divider = 2131099823;
        public static final int light_pdf__language_blue = 2131099824;
        public static final int light_pdf__text_black = 2131099825;
        public static final int light_pdf__text_gray = 2131099826;
        public static final int light_pdf__text_item = 2131099827;
        public static final int light_pdf__title_text_black = 2131099828;
        public static final int lightpdf__black = 2131099829;
        public static final int lightpdf__block_bg = 2131099830;
        public static final int lightpdf__camera_flash_text_color = 2131099831;
        public static final int lightpdf__camera_function_text_color = 2131099832;
        public static final int lightpdf__chat_feedback_item_text_color = 2131099833;
        public static final int lightpdf__cloud_list_title_text_color = 2131099834;
        public static final int lightpdf__divider = 2131099835;
        public static final int lightpdf__file_title_text_color = 2131099836;
        public static final int lightpdf__half_black = 2131099837;
        public static final int lightpdf__half_blue = 2131099838;
        public static final int lightpdf__logout_bg = 2131099839;
        public static final int lightpdf__logout_sure_text_color = 2131099840;
        public static final int lightpdf__main_text_color = 2131099841;
        public static final int lightpdf__main_text_disable = 2131099842;
        public static final int lightpdf__progress_background = 2131099843;
        public static final int lightpdf__search_bg_color = 2131099844;
        public static final int lightpdf__search_title_item_text_color = 2131099845;
        public static final int lightpdf__text_black = 2131099846;
        public static final int lightpdf__text_black_40 = 2131099847;
        public static final int lightpdf__text_black_60 = 2131099848;
        public static final int lightpdf__text_blue = 2131099849;
        public static final int lightpdf__text_red = 2131099850;
        public static final int lightpdf__title_black = 2131099851;
        public static final int lightpdf__vip_item_text_color = 2131099852;
        public static final int lightpdf__vip_item_title_color = 2131099853;
        public static final int lightpdf__vip_text = 2131099854;
        public static final int white = 2131100432;

        private color() {}
    }

    public static final class dimen {
        public static final int lightpdf__camera_scanner_divider_margin = 2131166599;
        public static final int lightpdf__file_choice_cancel = 2131166600;
        public static final int lightpdf__file_choice_selected = 2131166601;
        public static final int lightpdf__file_choice_upload = 2131166602;
        public static final int lightpdf__main_document_title_margin = 2131166603;
        public static final int lightpdf__max_cloud_text_width = 2131166604;
        public static final int lightpdf__vip_cancel_title = 2131166605;

        private dimen() {}
    }

    public static final class drawable {
        public static final int action_btn = 2131230897;
        public static final int bg_blue_button = 2131230900;
        public static final int cutout_bg = 2131230948;
        public static final int default_image = 2131230949;
        public static final int ds__action_dialog_overseas_bg = 2131230959;
        public static final int ds__action_vip_back_dialog_overseas_bg = 2131230960;
        public static final int ds__main_vip_action_flag = 2131230961;
        public static final int ds__main_vip_after_action_flag = 2131230962;
        public static final int folder_checked = 2131230967;
        public static final int ic_arrow_back_white_24dp = 2131230972;
        public static final int ic_launcher_background = 2131230981;
        public static final int ic_offer_line1 = 2131230989;
        public static final int ic_offer_line2 = 2131230990;
        public static final int ic_photo_camera_white_48dp = 2131230991;
        public static final int image_selected = 2131230992;
        public static final int image_unselected = 2131230993;
        public static final int launch_background = 2131230994;
        public static final int lightpdf__about_icon = 2131230995;
        public static final int lightpdf__action_close = 2131230996;
        public static final int lightpdf__action_dialog_bg = 2131230997;
        public static final int lightpdf__action_image = 2131230998;
        public static final int lightpdf__action_text_bg = 2131230999;
        public static final int lightpdf__action_time_split = 2131231000;
        public static final int lightpdf__action_vip_back_dialog_bg = 2131231001;
        public static final int lightpdf__activtiy_close = 2131231002;
        public static final int lightpdf__add_file_bg_left = 2131231003;
        public static final int lightpdf__add_file_bg_right = 2131231004;
        public static final int lightpdf__add_file_bg_round = 2131231005;
        public static final int lightpdf__add_file_bg_shadow = 2131231006;
        public static final int lightpdf__add_function_dialog_top_bg = 2131231007;
        public static final int lightpdf__add_image = 2131231008;
        public static final int lightpdf__ai_earsure_detail = 2131231009;
        public static final int lightpdf__album_icon = 2131231010;
        public static final int lightpdf__arrow_right = 2131231011;
        public static final int lightpdf__bank_card_number = 2131231012;
        public static final int lightpdf__bg_circle_orange = 2131231013;
        public static final int lightpdf__black_round_99 = 2131231014;
        public static final int lightpdf__black_title_cursor_bg = 2131231015;
        public static final int lightpdf__brush_path = 2131231016;
        public static final int lightpdf__btn_blue_bg = 2131231017;
        public static final int lightpdf__bug_action_discount_bg = 2131231018;
        public static final int lightpdf__bug_action_discount_en_bg = 2131231019;
        public static final int lightpdf__buy_action_dialog_bg = 2131231020;
        public static final int lightpdf__cad_to_pdf = 2131231021;
        public static final int lightpdf__camera_clear_pic = 2131231022;
        public static final int lightpdf__camera_close = 2131231023;
        public static final int lightpdf__camera_flash_always = 2131231024;
        public static final int lightpdf__camera_flash_auto = 2131231025;
        public static final int lightpdf__camera_flash_bg = 2131231026;
        public static final int lightpdf__camera_flash_close = 2131231027;
        public static final int lightpdf__camera_flash_open = 2131231028;
        public static final int lightpdf__camera_flash_text_bg = 2131231029;
        public static final int lightpdf__camera_gallery = 2131231030;
        public static final int lightpdf__camera_image_bg = 2131231031;
        public static final int lightpdf__camera_model_selected_icon = 2131231032;
        public static final int lightpdf__camera_state_excel = 2131231033;
        public static final int lightpdf__camera_state_hand = 2131231034;
        public static final int lightpdf__camera_state_ocr = 2131231035;
        public static final int lightpdf__camera_state_scanner = 2131231036;
        public static final int lightpdf__camera_state_word = 2131231037;
        public static final int lightpdf__camera_take_pic = 2131231038;
        public static final int lightpdf__cancel_pay_checkbox = 2131231039;
        public static final int lightpdf__cancel_pay_checkbox_selected = 2131231040;
        public static final int lightpdf__cancel_pay_checkbox_unselected = 2131231041;
        public static final int lightpdf__cert_progress_error = 2131231042;
        public static final int lightpdf__cert_progress_loading = 2131231043;
        public static final int lightpdf__cert_progress_suc = 2131231044;
        public static final int lightpdf__cert_progress_wait = 2131231045;
        public static final int lightpdf__cert_tips_big_one = 2131231046;
        public static final int lightpdf__cert_tips_big_one_detail = 2131231047;
        public static final int lightpdf__cert_tips_card = 2131231048;
        public static final int lightpdf__cert_tips_card_detail = 2131231049;
        public static final int lightpdf__cert_tips_common = 2131231050;
        public static final int lightpdf__cert_tips_common2_detail = 2131231051;
        public static final int lightpdf__cert_tips_common_detail = 2131231052;
        public static final int lightpdf__cert_tips_one = 2131231053;
        public static final int lightpdf__cert_tips_one_detail = 2131231054;
        public static final int lightpdf__cert_tips_smaill_one_detail = 2131231055;
        public static final int lightpdf__cert_tips_small_one = 2131231056;
        public static final int lightpdf__cert_tips_small_two = 2131231057;
        public static final int lightpdf__cert_tips_small_two_detail = 2131231058;
        public static final int lightpdf__cert_tips_two = 2131231059;
        public static final int lightpdf__cert_tips_two_detail = 2131231060;
        public static final int lightpdf__cert_tips_us_big = 2131231061;
        public static final int lightpdf__cert_tips_us_big_detail = 2131231062;
        public static final int lightpdf__chat_add = 2131231063;
        public static final int lightpdf__chat_ai_bg = 2131231064;
        public static final int lightpdf__chat_ai_head = 2131231065;
        public static final int lightpdf__chat_analyzing_gif = 2131231066;
        public static final int lightpdf__chat_answering_gif = 2131231067;
        public static final int lightpdf__chat_bottom_bar_copy = 2131231068;
        public static final int lightpdf__chat_bottom_bar_copy_disable = 2131231069;
        public static final int lightpdf__chat_bottom_bar_copy_link = 2131231070;
        public static final int lightpdf__chat_bottom_bar_copy_link_disable = 2131231071;
        public static final int lightpdf__chat_bottom_bar_delete = 2131231072;
        public static final int lightpdf__chat_bottom_bar_delete_disable = 2131231073;
        public static final int lightpdf__chat_copy_icon = 2131231074;
        public static final int lightpdf__chat_dislike_icon = 2131231075;
        public static final int lightpdf__chat_doc_icon = 2131231076;
        public static final int lightpdf__chat_feedback_close_icon = 2131231077;
        public static final int lightpdf__chat_feedback_dialog_edittext_bg = 2131231078;
        public static final int lightpdf__chat_feedback_item_selector_bg = 2131231079;
        public static final int lightpdf__chat_func_file = 2131231080;
        public static final int lightpdf__chat_func_link = 2131231081;
        public static final int lightpdf__chat_history_empty_icon = 2131231082;
        public static final int lightpdf__chat_like_icon = 2131231083;
        public static final int lightpdf__chat_link_icon = 2131231084;
        public static final int lightpdf__chat_more_icon = 2131231085;
        public static final int lightpdf__chat_multi_icon = 2131231086;
        public static final int lightpdf__chat_popup_bg = 2131231087;
        public static final int lightpdf__chat_popup_copy = 2131231088;
        public static final int lightpdf__chat_popup_create_again = 2131231089;
        public static final int lightpdf__chat_popup_delete = 2131231090;
        public static final int lightpdf__chat_popup_dislike = 2131231091;
        public static final int lightpdf__chat_popup_edit = 2131231092;
        public static final int lightpdf__chat_popup_feedback = 2131231093;
        public static final int lightpdf__chat_popup_like = 2131231094;
        public static final int lightpdf__chat_popup_question_again = 2131231095;
        public static final int lightpdf__chat_popup_select = 2131231096;
        public static final int lightpdf__chat_popup_shape = 2131231097;
        public static final int lightpdf__chat_popup_share = 2131231098;
        public static final int lightpdf__chat_question_again_bg = 2131231099;
        public static final int lightpdf__chat_question_again_icon = 2131231100;
        public static final int lightpdf__chat_refresh_question = 2131231101;
        public static final int lightpdf__chat_remake_icon = 2131231102;
        public static final int lightpdf__chat_retry = 2131231103;
        public static final int lightpdf__chat_search = 2131231104;
        public static final int lightpdf__chat_send = 2131231105;
        public static final int lightpdf__chat_send_disable = 2131231106;
        public static final int lightpdf__chat_slide_to_bottom = 2131231107;
        public static final int lightpdf__chat_stop_talking = 2131231108;
        public static final int lightpdf__chat_to_text_icon = 2131231109;
        public static final int lightpdf__chat_user_bg = 2131231110;
        public static final int lightpdf__chat_user_head = 2131231111;
        public static final int lightpdf__chat_voice_bg = 2131231112;
        public static final int lightpdf__chat_voice_bg_shadow = 2131231113;
        public static final int lightpdf__chat_voice_icon = 2131231114;
        public static final int lightpdf__check_box_selected = 2131231115;
        public static final int lightpdf__check_box_unselected = 2131231116;
        public static final int lightpdf__checkbox = 2131231117;
        public static final int lightpdf__checkbox_selected = 2131231118;
        public static final int lightpdf__checkbox_unselected = 2131231119;
        public static final int lightpdf__choice_file_empty_icon = 2131231120;
        public static final int lightpdf__clean_hand_write = 2131231121;
        public static final int lightpdf__cloud_document_empty = 2131231122;
        public static final int lightpdf__cloud_document_head = 2131231123;
        public static final int lightpdf__cloud_document_image_default = 2131231124;
        public static final int lightpdf__cloud_document_search = 2131231125;
        public static final int lightpdf__cloud_document_search_bg = 2131231126;
        public static final int lightpdf__cloud_document_vip = 2131231127;
        public static final int lightpdf__cloud_item_delete = 2131231128;
        public static final int lightpdf__cloud_item_more = 2131231129;
        public static final int lightpdf__cloud_menu_more = 2131231130;
        public static final int lightpdf__cloud_page_set = 2131231131;
        public static final int lightpdf__cloud_popup_download = 2131231132;
        public static final int lightpdf__cloud_popup_print = 2131231133;
        public static final int lightpdf__cloud_popup_setting = 2131231134;
        public static final int lightpdf__cloud_popup_share = 2131231135;
        public static final int lightpdf__cloud_transfer = 2131231136;
        public static final int lightpdf__color_block_selected_black = 2131231137;
        public static final int lightpdf__color_block_selected_white = 2131231138;
        public static final int lightpdf__compress_pdf = 2131231139;
        public static final int lightpdf__convert_bottom_bg = 2131231140;
        public static final int lightpdf__convert_cad = 2131231141;
        public static final int lightpdf__convert_caj = 2131231142;
        public static final int lightpdf__convert_checkbox = 2131231143;
        public static final int lightpdf__convert_excel = 2131231144;
        public static final int lightpdf__convert_from_pdf = 2131231145;
        public static final int lightpdf__convert_jpg = 2131231146;
        public static final int lightpdf__convert_merge_pdf = 2131231147;
        public static final int lightpdf__convert_ocr = 2131231148;
        public static final int lightpdf__convert_ofd = 2131231149;
        public static final int lightpdf__convert_png = 2131231150;
        public static final int lightpdf__convert_ppt = 2131231151;
        public static final int lightpdf__convert_scan_pdf = 2131231152;
        public static final int lightpdf__convert_to_pdf = 2131231153;
        public static final int lightpdf__convert_txt = 2131231154;
        public static final int lightpdf__convert_word = 2131231155;
        public static final int lightpdf__convert_zip_pdf = 2131231156;
        public static final int lightpdf__copy_link_icon = 2131231157;
        public static final int lightpdf__crop_back = 2131231158;
        public static final int lightpdf__crop_continue = 2131231159;
        public static final int lightpdf__crop_crop = 2131231160;
        public static final int lightpdf__crop_crop_all = 2131231161;
        public static final int lightpdf__crop_crop_auto = 2131231162;
        public static final int lightpdf__crop_crop_icon = 2131231163;
        public static final int lightpdf__crop_delete = 2131231164;
        public static final int lightpdf__crop_done = 2131231165;
        public static final int lightpdf__crop_earse = 2131231166;
        public static final int lightpdf__crop_edit = 2131231167;
        public static final int lightpdf__crop_filter = 2131231168;
        public static final int lightpdf__crop_image_done_bg = 2131231169;
        public static final int lightpdf__crop_left = 2131231170;
        public static final int lightpdf__crop_left_enable = 2131231171;
        public static final int lightpdf__crop_left_end = 2131231172;
        public static final int lightpdf__crop_left_end_enable = 2131231173;
        public static final int lightpdf__crop_replace = 2131231174;
        public static final int lightpdf__crop_right = 2131231175;
        public static final int lightpdf__crop_right_disable = 2131231176;
        public static final int lightpdf__crop_right_end = 2131231177;
        public static final int lightpdf__crop_right_end_disable = 2131231178;
        public static final int lightpdf__crop_rotate = 2131231179;
        public static final int lightpdf__crop_rotate_right = 2131231180;
        public static final int lightpdf__default_file_icon_selected = 2131231181;
        public static final int lightpdf__default_file_icon_unselected = 2131231182;
        public static final int lightpdf__delete_image = 2131231183;
        public static final int lightpdf__dialog_cancle_bg = 2131231184;
        public static final int lightpdf__dialog_close = 2131231185;
        public static final int lightpdf__dialog_need_vip_icon = 2131231186;
        public static final int lightpdf__dialog_share_back = 2131231187;
        public static final int lightpdf__dialog_share_fav_icon = 2131231188;
        public static final int lightpdf__dialog_share_image = 2131231189;
        public static final int lightpdf__dialog_share_save = 2131231190;
        public static final int lightpdf__dialog_share_txt = 2131231191;
        public static final int lightpdf__dialog_share_word = 2131231192;
        public static final int lightpdf__dialog_sure_bg = 2131231193;
        public static final int lightpdf__dialog_top_bg = 2131231194;
        public static final int lightpdf__document_add_function_chat_file = 2131231195;
        public static final int lightpdf__document_add_function_chat_link = 2131231196;
        public static final int lightpdf__document_add_function_pdf_convert = 2131231197;
        public static final int lightpdf__document_add_function_to_pdf = 2131231198;
        public static final int lightpdf__document_add_icon = 2131231199;
        public static final int lightpdf__document_item_bg = 2131231200;
        public static final int lightpdf__document_tab_search = 2131231201;
        public static final int lightpdf__document_title_item_bg = 2131231202;
        public static final int lightpdf__down_progress = 2131231203;
        public static final int lightpdf__earsure = 2131231204;
        public static final int lightpdf__edit_clear = 2131231205;
        public static final int lightpdf__edit_cursor_color = 2131231206;
        public static final int lightpdf__erasure_brush = 2131231207;
        public static final int lightpdf__erasure_redo_disable = 2131231208;
        public static final int lightpdf__erasure_redo_enable = 2131231209;
        public static final int lightpdf__erasure_undo_disable = 2131231210;
        public static final int lightpdf__erasure_undo_enable = 2131231211;
        public static final int lightpdf__error_layout_icon = 2131231212;
        public static final int lightpdf__excel_to_pdf = 2131231213;
        public static final int lightpdf__exit_copy_id = 2131231214;
        public static final int lightpdf__eye_close = 2131231215;
        public static final int lightpdf__eye_icon = 2131231216;
        public static final int lightpdf__eye_open = 2131231217;
        public static final int lightpdf__fav_star = 2131231218;
        public static final int lightpdf__favorite_empty = 2131231219;
        public static final int lightpdf__feedback_submit_bg = 2131231220;
        public static final int lightpdf__feedback_suc_icon = 2131231221;
        public static final int lightpdf__fef7ed_bg_12dp = 2131231222;
        public static final int lightpdf__file_default = 2131231223;
        public static final int lightpdf__file_next_sure_bg = 2131231224;
        public static final int lightpdf__file_selected_bg = 2131231225;
        public static final int lightpdf__file_selected_bg_disable = 2131231226;
        public static final int lightpdf__file_selected_bg_enable = 2131231227;
        public static final int lightpdf__file_title_item_bg = 2131231228;
        public static final int lightpdf__filter_black_white = 2131231229;
        public static final int lightpdf__filter_done = 2131231230;
        public static final int lightpdf__filter_enhance = 2131231231;
        public static final int lightpdf__filter_gray = 2131231232;
        public static final int lightpdf__filter_lightly = 2131231233;
        public static final int lightpdf__filter_little_black = 2131231234;
        public static final int lightpdf__filter_original = 2131231235;
        public static final int lightpdf__filter_without_shadow = 2131231236;
        public static final int lightpdf__folder_icon = 2131231237;
        public static final int lightpdf__gradient_white = 2131231238;
        public static final int lightpdf__grey_bg_12dp = 2131231239;
        public static final int lightpdf__home_all_tools = 2131231240;
        public static final int lightpdf__home_scanner = 2131231241;
        public static final int lightpdf__id_card_back = 2131231242;
        public static final int lightpdf__id_card_head = 2131231243;
        public static final int lightpdf__id_photo_save_vip = 2131231244;
        public static final int lightpdf__id_tips_bank_card = 2131231245;
        public static final int lightpdf__id_tips_bank_card_detail = 2131231246;
        public static final int lightpdf__id_tips_driver_license = 2131231247;
        public static final int lightpdf__id_tips_driver_license_detail = 2131231248;
        public static final int lightpdf__id_tips_driver_permit = 2131231249;
        public static final int lightpdf__id_tips_driver_permit_detail = 2131231250;
        public static final int lightpdf__id_tips_household = 2131231251;
        public static final int lightpdf__id_tips_household_detail = 2131231252;
        public static final int lightpdf__id_tips_id_card = 2131231253;
        public static final int lightpdf__id_tips_id_card_detail = 2131231254;
        public static final int lightpdf__id_tips_id_card_detail_en = 2131231255;
        public static final int lightpdf__id_tips_id_card_en = 2131231256;
        public static final int lightpdf__id_tips_passport = 2131231257;
        public static final int lightpdf__id_tips_passport_detail = 2131231258;
        public static final int lightpdf__id_tips_passport_detail_en = 2131231259;
        public static final int lightpdf__image_loader_loading = 2131231260;
        public static final int lightpdf__image_test = 2131231261;
        public static final int lightpdf__image_to_pdf = 2131231262;
        public static final int lightpdf__input_bg = 2131231263;
        public static final int lightpdf__jpg_to_pdf = 2131231264;
        public static final int lightpdf__language_checkbox = 2131231265;
        public static final int lightpdf__language_ocr_selected = 2131231266;
        public static final int lightpdf__language_right_arrow = 2131231267;
        public static final int lightpdf__language_selected = 2131231268;
        public static final int lightpdf__language_title_arrow = 2131231269;
        public static final int lightpdf__language_unselected = 2131231270;
        public static final int lightpdf__loading = 2131231271;
        public static final int lightpdf__loading_anim = 2131231272;
        public static final int lightpdf__loading_icon = 2131231273;
        public static final int lightpdf__loading_no_permission = 2131231274;
        public static final int lightpdf__lock_icon = 2131231275;
        public static final int lightpdf__login_logo = 2131231276;
        public static final int lightpdf__logo_bottom = 2131231277;
        public static final int lightpdf__logo_cn = 2131231278;
        public static final int lightpdf__logo_en = 2131231279;
        public static final int lightpdf__logout_bg = 2131231280;
        public static final int lightpdf__logout_checkbox = 2131231281;
        public static final int lightpdf__logout_checked = 2131231282;
        public static final int lightpdf__logout_sure_bg = 2131231283;
        public static final int lightpdf__logout_uncheck = 2131231284;
        public static final int lightpdf__logout_watchout = 2131231285;
        public static final int lightpdf__main_add_file = 2131231286;
        public static final int lightpdf__main_add_file_bg = 2131231287;
        public static final int lightpdf__main_bottom_bar = 2131231288;
        public static final int lightpdf__main_cloud_document = 2131231289;
        public static final int lightpdf__main_document_selected = 2131231290;
        public static final int lightpdf__main_document_unselected = 2131231291;
        public static final int lightpdf__main_function_ai_eraser = 2131231292;
        public static final int lightpdf__main_function_book_scanner = 2131231293;
        public static final int lightpdf__main_function_cert_pic = 2131231294;
        public static final int lightpdf__main_function_cert_scanner = 2131231295;
        public static final int lightpdf__main_function_chat_web = 2131231296;
        public static final int lightpdf__main_function_merge_pdf = 2131231297;
        public static final int lightpdf__main_function_ocr_text = 2131231298;
        public static final int lightpdf__main_function_ocr_word = 2131231299;
        public static final int lightpdf__main_function_p_to_word = 2131231300;
        public static final int lightpdf__main_function_paper_eraser = 2131231301;
        public static final int lightpdf__main_function_pdf_editor = 2131231302;
        public static final int lightpdf__main_function_pic_fixed = 2131231303;
        public static final int lightpdf__main_function_pic_shadow_remove = 2131231304;
        public static final int lightpdf__main_function_remove_watermark = 2131231305;
        public static final int lightpdf__main_function_to_excel = 2131231306;
        public static final int lightpdf__main_function_to_handwrite = 2131231307;
        public static final int lightpdf__main_function_transfer_pdf = 2131231308;
        public static final int lightpdf__main_function_zip = 2131231309;
        public static final int lightpdf__main_host_chat_icon = 2131231310;
        public static final int lightpdf__main_host_scanner_icon = 2131231311;
        public static final int lightpdf__main_host_transfer_icon = 2131231312;
        public static final int lightpdf__main_page_home_bg = 2131231313;
        public static final int lightpdf__main_page_home_logo = 2131231314;
        public static final int lightpdf__main_page_home_vip_icon = 2131231315;
        public static final int lightpdf__main_share_arrow = 2131231316;
        public static final int lightpdf__main_share_chat_doc = 2131231317;
        public static final int lightpdf__main_share_convert = 2131231318;
        public static final int lightpdf__main_share_delete = 2131231319;
        public static final int lightpdf__main_share_fav = 2131231320;
        public static final int lightpdf__main_share_fav_cancel = 2131231321;
        public static final int lightpdf__main_share_rename = 2131231322;
        public static final int lightpdf__main_share_share = 2131231323;
        public static final int lightpdf__main_share_zip = 2131231324;
        public static final int lightpdf__main_tools = 2131231325;
        public static final int lightpdf__main_tools_selected = 2131231326;
        public static final int lightpdf__main_tools_unselected = 2131231327;
        public static final int lightpdf__merge_pdf = 2131231328;
        public static final int lightpdf__ocr_bottom_bar_copy = 2131231329;
        public static final int lightpdf__ocr_bottom_bar_share = 2131231330;
        public static final int lightpdf__ocr_bottom_bar_txt = 2131231331;
        public static final int lightpdf__ocr_bottom_bar_word = 2131231332;
        public static final int lightpdf__ocr_cancel_bg = 2131231333;
        public static final int lightpdf__ocr_loading = 2131231334;
        public static final int lightpdf__ocr_page_back_disable = 2131231335;
        public static final int lightpdf__ocr_page_next_enable = 2131231336;
        public static final int lightpdf__ocr_tab_copy = 2131231337;
        public static final int lightpdf__ocr_tab_ocr_again = 2131231338;
        public static final int lightpdf__ocr_tab_share = 2131231339;
        public static final int lightpdf__open_folder = 2131231340;
        public static final int lightpdf__other_link_icon = 2131231341;
        public static final int lightpdf__pdf_flag = 2131231342;
        public static final int lightpdf__pdf_function_chat_doc = 2131231343;
        public static final int lightpdf__pdf_function_ocr = 2131231344;
        public static final int lightpdf__pdf_function_to_ppt = 2131231345;
        public static final int lightpdf__pdf_function_to_word = 2131231346;
        public static final int lightpdf__pdf_to_excel = 2131231347;
        public static final int lightpdf__pdf_to_jpg = 2131231348;
        public static final int lightpdf__pdf_to_png = 2131231349;
        public static final int lightpdf__pdf_to_ppt = 2131231350;
        public static final int lightpdf__pdf_to_txt = 2131231351;
        public static final int lightpdf__pdf_to_word = 2131231352;
        public static final int lightpdf__picture_fixed_detail = 2131231353;
        public static final int lightpdf__picture_fixed_view_cursor = 2131231354;
        public static final int lightpdf__picture_selector_complete_bg = 2131231355;
        public static final int lightpdf__picture_selector_num_bg = 2131231356;
        public static final int lightpdf__png_to_pdf = 2131231357;
        public static final int lightpdf__ppt_to_pdf = 2131231358;
        public static final int lightpdf__privacy_logo = 2131231359;
        public static final int lightpdf__progress_pie = 2131231360;
        public static final int lightpdf__recommend_buy_bg = 2131231361;
        public static final int lightpdf__recommend_buy_item_icon = 2131231362;
        public static final int lightpdf__recommond_close = 2131231363;
        public static final int lightpdf__red_bg_2dp = 2131231364;
        public static final int lightpdf__redeem_code = 2131231365;
        public static final int lightpdf__refresh_head_animation = 2131231366;
        public static final int lightpdf__scanner_anim = 2131231367;
        public static final int lightpdf__scanner_book_detail = 2131231368;
        public static final int lightpdf__scanner_paper_detail = 2131231369;
        public static final int lightpdf__scanner_vip_logo = 2131231370;
        public static final int lightpdf__search_bg_footer_drawable = 2131231371;
        public static final int lightpdf__search_bg_header_drawable = 2131231372;
        public static final int lightpdf__search_empty_icon = 2131231373;
        public static final int lightpdf__search_input_icon = 2131231374;
        public static final int lightpdf__seekbar_popup = 2131231375;
        public static final int lightpdf__selected_file_bottom_bar_bg = 2131231376;
        public static final int lightpdf__selected_vip_bg = 2131231377;
        public static final int lightpdf__shape_round_black_corner = 2131231378;
        public static final int lightpdf__share_bg = 2131231379;
        public static final int lightpdf__share_btn_close = 2131231380;
        public static final int lightpdf__share_btn_open = 2131231381;
        public static final int lightpdf__share_checkbox = 2131231382;
        public static final int lightpdf__share_copy_bg = 2131231383;
        public static final int lightpdf__share_dialog_ocr = 2131231384;
        public static final int lightpdf__share_dialog_upload = 2131231385;
        public static final int lightpdf__share_selected = 2131231386;
        public static final int lightpdf__share_switch = 2131231387;
        public static final int lightpdf__share_unselected = 2131231388;
        public static final int lightpdf__title_bar_back = 2131231389;
        public static final int lightpdf__title_item_arrow = 2131231390;
        public static final int lightpdf__tool_all = 2131231391;
        public static final int lightpdf__tool_chat_doc = 2131231392;
        public static final int lightpdf__tool_chat_link = 2131231393;
        public static final int lightpdf__tool_ocr = 2131231394;
        public static final int lightpdf__tool_ocr_hand_writing = 2131231395;
        public static final int lightpdf__tool_ocr_to_excel = 2131231396;
        public static final int lightpdf__tool_ocr_to_word = 2131231397;
        public static final int lightpdf__tool_pdf_editor = 2131231398;
        public static final int lightpdf__tool_pic_fixed = 2131231399;
        public static final int lightpdf__tool_scanner = 2131231400;
        public static final int lightpdf__tool_scanner_book = 2131231401;
        public static final int lightpdf__tool_scanner_cert = 2131231402;
        public static final int lightpdf__tool_scanner_erasure = 2131231403;
        public static final int lightpdf__tool_scanner_id_card = 2131231404;
        public static final int lightpdf__tool_scanner_paper = 2131231405;
        public static final int lightpdf__tool_scanner_word = 2131231406;
        public static final int lightpdf__unselected_vip_bg = 2131231407;
        public static final int lightpdf__upload_icon = 2131231408;
        public static final int lightpdf__user_about = 2131231409;
        public static final int lightpdf__user_back = 2131231410;
        public static final int lightpdf__user_comment = 2131231411;
        public static final int lightpdf__user_enter = 2131231412;
        public static final int lightpdf__user_feedback = 2131231413;
        public static final int lightpdf__user_head = 2131231414;
        public static final int lightpdf__user_head_default = 2131231415;
        public static final int lightpdf__user_head_hover = 2131231416;
        public static final int lightpdf__user_vip = 2131231417;
        public static final int lightpdf__vip_back = 2131231418;
        public static final int lightpdf__vip_bug_light_anim = 2131231419;
        public static final int lightpdf__vip_buy_bg = 2131231420;
        public static final int lightpdf__vip_checkbox = 2131231421;
        public static final int lightpdf__vip_checked = 2131231422;
        public static final int lightpdf__vip_cloud = 2131231423;
        public static final int lightpdf__vip_convert = 2131231424;
        public static final int lightpdf__vip_copy = 2131231425;
        public static final int lightpdf__vip_desc_ai = 2131231426;
        public static final int lightpdf__vip_desc_bg = 2131231427;
        public static final int lightpdf__vip_desc_mutli = 2131231428;
        public static final int lightpdf__vip_desc_scan = 2131231429;
        public static final int lightpdf__vip_desc_tools = 2131231430;
        public static final int lightpdf__vip_desc_web = 2131231431;
        public static final int lightpdf__vip_header_default = 2131231432;
        public static final int lightpdf__vip_item_flag_bg = 2131231433;
        public static final int lightpdf__vip_multi = 2131231434;
        public static final int lightpdf__vip_only_two_pages = 2131231435;
        public static final int lightpdf__vip_platform = 2131231436;
        public static final int lightpdf__vip_price_flag = 2131231437;
        public static final int lightpdf__vip_pro_icon = 2131231438;
        public static final int lightpdf__vip_share = 2131231439;
        public static final int lightpdf__vip_top = 2131231440;
        public static final int lightpdf__vip_top_bg = 2131231441;
        public static final int lightpdf__vip_unchecked = 2131231442;
        public static final int lightpdf__vip_update = 2131231443;
        public static final int lightpdf__vip_update_icon = 2131231444;
        public static final int lightpdf__vip_upload = 2131231445;
        public static final int lightpdf__white_bg = 2131231446;
        public static final int lightpdf__white_bg_12dp = 2131231447;
        public static final int lightpdf__white_bg_6dp = 2131231448;
        public static final int lightpdf__white_bg_6dp_with_1dp_divider = 2131231449;
        public static final int lightpdf__white_bg_8dp = 2131231450;
        public static final int lightpdf__white_circle_bg = 2131231451;
        public static final int lightpdf__white_gray_circle_bg = 2131231452;
        public static final int lightpdf__white_round_10 = 2131231453;
        public static final int lightpdf__word_to_pdf = 2131231454;
        public static final int lightpdf_camera_album_bg = 2131231455;
        public static final int lightpdf_offer_icon = 2131231456;
        public static final int lightpdf_offer_icon1 = 2131231457;
        public static final int lightpdf_offer_icon2 = 2131231458;
        public static final int lightpdf_offer_icon3 = 2131231459;
        public static final int lightpdf_title_bar_back_black = 2131231460;
        public static final int llghtpdf__camera_choice_top = 2131231461;

        private drawable() {}
    }

    public static final class id {
        public static final int app_bar_layout = 2131296353;
        public static final int bottom_bar_space = 2131296371;
        public static final int btn_get_discount = 2131296388;
        public static final int cameraView = 2131296398;
        public static final int cl_bottom_bar = 2131296427;
        public static final int cl_item = 2131296428;
        public static final int cl_login = 2131296429;
        public static final int close = 2131296435;
        public static final int collapsing_toolbar_layout = 2131296438;
        public static final int composeView = 2131296450;
        public static final int compose_view = 2131296451;
        public static final int coordinator_layout = 2131296464;
        public static final int cv_filter = 2131296473;
        public static final int cv_inside = 2131296474;
        public static final int cv_title_bar = 2131296475;
        public static final int et_code = 2131296529;
        public static final int et_email = 2131296530;
        public static final int et_feedback = 2131296531;
        public static final int et_other = 2131296532;
        public static final int et_search = 2131296535;
        public static final int et_text = 2131296536;
        public static final int fl_add = 2131296555;
        public static final int fl_bottom = 2131296556;
        public static final int fl_chat_doc_fragment = 2131296557;
        public static final int fl_copy = 2131296559;
        public static final int fl_done = 2131296560;
        public static final int fl_fixed = 2131296562;
        public static final int fl_fragment = 2131296563;
        public static final int fl_from_pdf = 2131296564;
        public static final int fl_loading = 2131296565;
        public static final int fl_merge = 2131296566;
        public static final int fl_no_permission = 2131296567;
        public static final int fl_ocr = 2131296568;
        public static final int fl_preview = 2131296569;
        public static final int fl_scan = 2131296570;
        public static final int fl_share = 2131296571;
        public static final int fl_state = 2131296572;
        public static final int fl_title_bar = 2131296573;
        public static final int fl_to_pdf = 2131296574;
        public static final int fl_top = 2131296575;
        public static final int fl_zip = 2131296576;
        public static final int fragment_container = 2131296582;
        public static final int fragment_container_view_user = 2131296584;
        public static final int hpv_func = 2131296614;
        public static final int include_empty_layout = 2131296627;
        public static final int include_error_layout = 2131296628;
        public static final int include_loading_layout = 2131296629;
        public static final int include_title_bar = 2131296630;
        public static final int iv_ablum = 2131296644;
        public static final int iv_action_bg = 2131296646;
        public static final int iv_add = 2131296647;
        public static final int iv_add_bg = 2131296648;
        public static final int iv_add_file = 2131296649;
        public static final int iv_anim = 2131296650;
        public static final int iv_arrow = 2131296651;
        public static final int iv_auto_or_all = 2131296652;
        public static final int iv_back = 2131296653;
        public static final int iv_blur = 2131296654;
        public static final int iv_bottom = 2131296655;
        public static final int iv_bottom_bg = 2131296656;
        public static final int iv_buy = 2131296657;
        public static final int iv_center = 2131296658;
        public static final int iv_chat_doc = 2131296659;
        public static final int iv_check_box = 2131296660;
        public static final int iv_clear = 2131296661;
        public static final int iv_click = 2131296665;
        public static final int iv_close = 2131296666;
        public static final int iv_convert_icon = 2131296668;
        public static final int iv_copy = 2131296669;
        public static final int iv_crop = 2131296670;
        public static final int iv_delete = 2131296671;
        public static final int iv_discount_bg = 2131296673;
        public static final int iv_edit = 2131296674;
        public static final int iv_edit_checkbox = 2131296675;
        public static final int iv_empty_icon = 2131296676;
        public static final int iv_eyes = 2131296677;
        public static final int iv_favorite = 2131296678;
        public static final int iv_first = 2131296679;
        public static final int iv_huawei_checkbox = 2131296680;
        public static final int iv_icon = 2131296681;
        public static final int iv_image = 2131296682;
        public static final int iv_left = 2131296683;
        public static final int iv_left_end = 2131296684;
        public static final int iv_loading = 2131296685;
        public static final int iv_loading_animation = 2131296686;
        public static final int iv_loading_gif = 2131296687;
        public static final int iv_lock = 2131296688;
        public static final int iv_logo = 2131296689;
        public static final int iv_more = 2131296690;
        public static final int iv_picture = 2131296695;
        public static final int iv_question_again = 2131296700;
        public static final int iv_read = 2131296701;
        public static final int iv_read_checkbox = 2131296702;
        public static final int iv_refresh_header = 2131296703;
        public static final int iv_remake = 2131296704;
        public static final int iv_rename_icon = 2131296705;
        public static final int iv_replace = 2131296706;
        public static final int iv_retry = 2131296707;
        public static final int iv_right = 2131296708;
        public static final int iv_right_end = 2131296709;
        public static final int iv_search = 2131296710;
        public static final int iv_second = 2131296711;
        public static final int iv_selected = 2131296712;
        public static final int iv_shape_bottom = 2131296714;
        public static final int iv_shape_top = 2131296715;
        public static final int iv_star = 2131296716;
        public static final int iv_stars = 2131296717;
        public static final int iv_state = 2131296718;
        public static final int iv_switch = 2131296719;
        public static final int iv_switch_model = 2131296720;
        public static final int iv_tag = 2131296721;
        public static final int iv_takepic = 2131296722;
        public static final int iv_thumbnail = 2131296723;
        public static final int iv_user = 2131296724;
        public static final int iv_vip = 2131296725;
        public static final int iv_vip_flag = 2131296726;
        public static final int light_pdf__fragment_container_search_view_tag = 2131296739;
        public static final int light_pdf__fragment_container_view_tag = 2131296740;
        public static final int light_pdf__menu_item_more = 2131296741;
        public static final int ll_about = 2131296747;
        public static final int ll_agree = 2131296749;
        public static final int ll_ai_back = 2131296750;
        public static final int ll_ai_chat = 2131296751;
        public static final int ll_album = 2131296752;
        public static final int ll_all_tools = 2131296753;
        public static final int ll_answer = 2131296754;
        public static final int ll_app_back = 2131296755;
        public static final int ll_app_privacy_share = 2131296756;
        public static final int ll_app_privacy_use = 2131296757;
        public static final int ll_bottom_bar = 2131296758;
        public static final int ll_bottom_takephoto = 2131296759;
        public static final int ll_chat_doc = 2131296761;
        public static final int ll_cloud_document = 2131296762;
        public static final int ll_comment = 2131296763;
        public static final int ll_content = 2131296764;
        public static final int ll_convert = 2131296765;
        public static final int ll_copy_link = 2131296766;
        public static final int ll_crop = 2131296767;
        public static final int ll_crop_all_or_crop_auto = 2131296768;
        public static final int ll_delete = 2131296769;
        public static final int ll_discount_cn = 2131296772;
        public static final int ll_discount_en = 2131296773;
        public static final int ll_edit = 2131296774;
        public static final int ll_error_page = 2131296775;
        public static final int ll_excel = 2131296776;
        public static final int ll_export = 2131296777;
        public static final int ll_favorite = 2131296780;
        public static final int ll_feedback = 2131296781;
        public static final int ll_feedback_suc = 2131296782;
        public static final int ll_file = 2131296783;
        public static final int ll_first = 2131296784;
        public static final int ll_flash_menu = 2131296785;
        public static final int ll_folder = 2131296786;
        public static final int ll_huawei_layout = 2131296788;
        public static final int ll_jpg = 2131296789;
        public static final int ll_language = 2131296790;
        public static final int ll_last = 2131296791;
        public static final int ll_link = 2131296792;
        public static final int ll_menu = 2131296796;
        public static final int ll_ocr = 2131296797;
        public static final int ll_open_share = 2131296798;
        public static final int ll_other = 2131296799;
        public static final int ll_page = 2131296801;
        public static final int ll_page_controller = 2131296802;
        public static final int ll_permission = 2131296805;
        public static final int ll_pic_continue = 2131296806;
        public static final int ll_png = 2131296808;
        public static final int ll_ppt = 2131296810;
        public static final int ll_print = 2131296811;
        public static final int ll_progress = 2131296812;
        public static final int ll_read = 2131296815;
        public static final int ll_redeem_code = 2131296816;
        public static final int ll_rename = 2131296818;
        public static final int ll_replace = 2131296819;
        public static final int ll_rotate = 2131296820;
        public static final int ll_rotate_right = 2131296821;
        public static final int ll_scanner = 2131296822;
        public static final int ll_search = 2131296823;
        public static final int ll_second = 2131296824;
        public static final int ll_share = 2131296825;
        public static final int ll_share_as_image = 2131296826;
        public static final int ll_share_as_txt = 2131296827;
        public static final int ll_share_as_word = 2131296828;
        public static final int ll_time_bar = 2131296829;
        public static final int ll_to_ppt = 2131296830;
        public static final int ll_to_word = 2131296831;
        public static final int ll_tools = 2131296832;
        public static final int ll_top = 2131296833;
        public static final int ll_transfer = 2131296834;
        public static final int ll_txt = 2131296837;
        public static final int ll_user_id = 2131296838;
        public static final int ll_word = 2131296840;
        public static final int ll_zip = 2131296841;
        public static final int pb_progress = 2131296959;
        public static final int pb_progress_convert = 2131296961;
        public static final int pdfView = 2131296962;
        public static final int recycler_view = 2131297006;
        public static final int rl_edit = 2131297016;
        public static final int rl_image = 2131297019;
        public static final int rl_read = 2131297029;
        public static final int rl_share_link = 2131297031;
        public static final int rv_content = 2131297042;
        public static final int rv_data = 2131297043;
        public static final int rv_document = 2131297044;
        public static final int rv_history = 2131297045;
        public static final int rv_language = 2131297046;
        public static final int rv_product = 2131297047;
        public static final int rv_tag = 2131297048;
        public static final int rv_title = 2131297049;
        public static final int rv_vip_power = 2131297050;
        public static final int scannerShader = 2131297057;
        public static final int sl_all = 2131297115;
        public static final int smartRefresh = 2131297118;
        public static final int state_layout_inner = 2131297146;
        public static final int sv_content = 2131297158;
        public static final int title_bar = 2131297200;
        public static final int tv_active = 2131297224;
        public static final int tv_add_files = 2131297225;
        public static final int tv_agree = 2131297226;
        public static final int tv_all_favorite = 2131297227;
        public static final int tv_always = 2131297228;
        public static final int tv_answer = 2131297229;
        public static final int tv_app_name = 2131297230;
        public static final int tv_auto = 2131297232;
        public static final int tv_auto_or_all = 2131297233;
        public static final int tv_buy_vip = 2131297235;
        public static final int tv_cancel = 2131297236;
        public static final int tv_cancel_tips = 2131297237;
        public static final int tv_chat_doc = 2131297240;
        public static final int tv_close = 2131297241;
        public static final int tv_comment = 2131297242;
        public static final int tv_content = 2131297244;
        public static final int tv_convert_text = 2131297246;
        public static final int tv_copy = 2131297247;
        public static final int tv_crop = 2131297248;
        public static final int tv_date = 2131297252;
        public static final int tv_day = 2131297253;
        public static final int tv_desc = 2131297254;
        public static final int tv_disagree = 2131297258;
        public static final int tv_done = 2131297259;
        public static final int tv_edit_title = 2131297261;
        public static final int tv_empty_desc = 2131297262;
        public static final int tv_empty_tips = 2131297263;
        public static final int tv_error = 2131297264;
        public static final int tv_error_tips = 2131297265;
        public static final int tv_exit = 2131297266;
        public static final int tv_failed_tips = 2131297270;
        public static final int tv_favorite = 2131297271;
        public static final int tv_first_text = 2131297272;
        public static final int tv_fixed = 2131297273;
        public static final int tv_free = 2131297275;
        public static final int tv_free_try_tips = 2131297276;
        public static final int tv_get_link = 2131297278;
        public static final int tv_header = 2131297282;
        public static final int tv_hour = 2131297284;
        public static final int tv_huawei_desc = 2131297286;
        public static final int tv_image_share = 2131297287;
        public static final int tv_import = 2131297288;
        public static final int tv_language = 2131297290;
        public static final int tv_last = 2131297291;
        public static final int tv_link_permission = 2131297294;
        public static final int tv_login_tips = 2131297298;
        public static final int tv_logout = 2131297299;
        public static final int tv_minute = 2131297301;
        public static final int tv_name = 2131297302;
        public static final int tv_name_version = 2131297303;
        public static final int tv_new = 2131297304;
        public static final int tv_next = 2131297305;
        public static final int tv_next_year_desc = 2131297306;
        public static final int tv_open = 2131297308;
        public static final int tv_page = 2131297309;
        public static final int tv_pic_count = 2131297316;
        public static final int tv_price = 2131297318;
        public static final int tv_price_en = 2131297319;
        public static final int tv_price_en_1 = 2131297320;
        public static final int tv_price_unit = 2131297321;
        public static final int tv_price_unit_en = 2131297322;
        public static final int tv_price_unit_en_1 = 2131297323;
        public static final int tv_privacy = 2131297324;
        public static final int tv_progress = 2131297325;
        public static final int tv_qq = 2131297327;
        public static final int tv_question = 2131297330;
        public static final int tv_read_title = 2131297331;
        public static final int tv_refresh = 2131297332;
        public static final int tv_rename_text = 2131297334;
        public static final int tv_replace = 2131297335;
        public static final int tv_saas_desc = 2131297338;
        public static final int tv_second = 2131297339;
        public static final int tv_second_text = 2131297340;
        public static final int tv_selected_func = 2131297342;
        public static final int tv_service = 2131297343;
        public static final int tv_share = 2131297344;
        public static final int tv_share_link = 2131297345;
        public static final int tv_size = 2131297346;
        public static final int tv_source_page = 2131297348;
        public static final int tv_start_chat = 2131297349;
        public static final int tv_state = 2131297350;
        public static final int tv_submit = 2131297351;
        public static final int tv_suffix = 2131297352;
        public static final int tv_sure = 2131297353;
        public static final int tv_tag = 2131297354;
        public static final int tv_terms = 2131297355;
        public static final int tv_text = 2131297356;
        public static final int tv_tips = 2131297357;
        public static final int tv_title = 2131297358;
        public static final int tv_to_ppt = 2131297359;
        public static final int tv_to_word = 2131297360;
        public static final int tv_transfer = 2131297363;
        public static final int tv_txt_share = 2131297367;
        public static final int tv_update = 2131297368;
        public static final int tv_upload = 2131297369;
        public static final int tv_user_id = 2131297370;
        public static final int tv_vip_dead_line = 2131297372;
        public static final int tv_word_share = 2131297376;
        public static final int v_animation = 2131297384;
        public static final int v_block = 2131297385;
        public static final int v_chat_doc = 2131297386;
        public static final int v_divider = 2131297387;
        public static final int v_divider_2 = 2131297388;
        public static final int v_divider_3 = 2131297389;
        public static final int v_divider_4 = 2131297390;
        public static final int v_file = 2131297395;
        public static final int v_ocr = 2131297396;
        public static final int v_rename = 2131297397;
        public static final int v_selected_favorite = 2131297398;
        public static final int v_selected_last = 2131297399;
        public static final int v_selected_transfer = 2131297400;
        public static final int v_space = 2131297401;
        public static final int v_space_end = 2131297402;
        public static final int v_top_divider = 2131297403;
        public static final int v_transfer = 2131297404;
        public static final int v_zip = 2131297405;
        public static final int view_pager = 2131297412;
        public static final int view_top_line = 2131297413;
        public static final int vp_crop = 2131297421;
        public static final int web_view = 2131297422;

        private id() {}
    }

    public static final class layout {
        public static final int activity_special_offer = 2131492893;
        public static final int lightpdf__activity_about = 2131492932;
        public static final int lightpdf__activity_camera = 2131492933;
        public static final int lightpdf__activity_chat_history = 2131492934;
        public static final int lightpdf__activity_convert_file = 2131492935;
        public static final int lightpdf__activity_convert_history = 2131492936;
        public static final int lightpdf__activity_convert_type = 2131492937;
        public static final int lightpdf__activity_crop_image = 2131492938;
        public static final int lightpdf__activity_crop_result = 2131492939;
        public static final int lightpdf__activity_exit_login = 2131492940;
        public static final int lightpdf__activity_feedback = 2131492941;
        public static final int lightpdf__activity_file_choice = 2131492942;
        public static final int lightpdf__activity_language = 2131492943;
        public static final int lightpdf__activity_local_document = 2131492944;
        public static final int lightpdf__activity_logout = 2131492945;
        public static final int lightpdf__activity_main = 2131492946;
        public static final int lightpdf__activity_redeem_code = 2131492947;
        public static final int lightpdf__activity_search = 2131492948;
        public static final int lightpdf__activity_share_premission = 2131492949;
        public static final int lightpdf__activity_single_fragment = 2131492950;
        public static final int lightpdf__activity_splash = 2131492951;
        public static final int lightpdf__activity_user = 2131492952;
        public static final int lightpdf__activity_word_preview = 2131492953;
        public static final int lightpdf__ativity_cloud_loading = 2131492954;
        public static final int lightpdf__ativity_vip = 2131492955;
        public static final int lightpdf__bottom_empty_item = 2131492956;
        public static final int lightpdf__chat_doc_ai_item = 2131492957;
        public static final int lightpdf__chat_doc_change_item = 2131492958;
        public static final int lightpdf__chat_doc_question_again_item = 2131492959;
        public static final int lightpdf__chat_doc_user_item = 2131492960;
        public static final int lightpdf__chat_popup_item = 2131492961;
        public static final int lightpdf__chat_popup_layout = 2131492962;
        public static final int lightpdf__cloud_document_item = 2131492963;
        public static final int lightpdf__compose_fragment_user_container = 2131492964;
        public static final int lightpdf__convert_item = 2131492965;
        public static final int lightpdf__dialog_fragment_action = 2131492966;
        public static final int lightpdf__dialog_fragment_add_function = 2131492967;
        public static final int lightpdf__dialog_fragment_cancel_pay = 2131492968;
        public static final int lightpdf__dialog_fragment_cancel_subscribe = 2131492969;
        public static final int lightpdf__dialog_fragment_chat = 2131492970;
        public static final int lightpdf__dialog_fragment_chat_feedback = 2131492971;
        public static final int lightpdf__dialog_fragment_chat_feedback_tag_item = 2131492972;
        public static final int lightpdf__dialog_fragment_cloud_convert_type = 2131492973;
        public static final int lightpdf__dialog_fragment_document_add_function = 2131492974;
        public static final int lightpdf__dialog_fragment_export_word = 2131492975;
        public static final int lightpdf__dialog_fragment_flutter_style = 2131492976;
        public static final int lightpdf__dialog_fragment_import_file = 2131492977;
        public static final int lightpdf__dialog_fragment_input_link = 2131492978;
        public static final int lightpdf__dialog_fragment_pdf_function = 2131492979;
        public static final int lightpdf__dialog_fragment_preview_image = 2131492980;
        public static final int lightpdf__dialog_fragment_privacy_tips = 2131492981;
        public static final int lightpdf__dialog_fragment_share_cloud = 2131492982;
        public static final int lightpdf__dialog_fragment_share_document = 2131492983;
        public static final int lightpdf__dialog_fragment_share_link = 2131492984;
        public static final int lightpdf__dialog_fragment_vip_tips = 2131492985;
        public static final int lightpdf__dialog_normal_with_icon = 2131492986;
        public static final int lightpdf__dialog_normal_with_title = 2131492987;
        public static final int lightpdf__dialog_password_error = 2131492988;
        public static final int lightpdf__dialog_terms = 2131492989;
        public static final int lightpdf__dialog_terms_update = 2131492990;
        public static final int lightpdf__file_choice_item = 2131492991;
        public static final int lightpdf__file_title_item = 2131492992;
        public static final int lightpdf__fragment_chat_doc = 2131492993;
        public static final int lightpdf__fragment_crop = 2131492994;
        public static final int lightpdf__fragment_crop_result = 2131492995;
        public static final int lightpdf__fragment_main_children_document = 2131492996;
        public static final int lightpdf__fragment_main_document = 2131492997;
        public static final int lightpdf__fragment_search_children_document = 2131492998;
        public static final int lightpdf__fragment_search_document = 2131492999;
        public static final int lightpdf__fragment_tools = 2131493000;
        public static final int lightpdf__fragment_word_preview = 2131493001;
        public static final int lightpdf__layout_document_item = 2131493002;
        public static final int lightpdf__layout_empty_page = 2131493003;
        public static final int lightpdf__layout_error_page = 2131493004;
        public static final int lightpdf__layout_language_item = 2131493005;
        public static final int lightpdf__layout_loading = 2131493006;
        public static final int lightpdf__main_action_dialog_fragment = 2131493007;
        public static final int lightpdf__main_en_action_dialog_fragment = 2131493008;
        public static final int lightpdf__popup_cloud_more = 2131493009;
        public static final int lightpdf__preview_image = 2131493010;
        public static final int lightpdf__refresh_head = 2131493011;
        public static final int lightpdf__search_item_bg_footer = 2131493012;
        public static final int lightpdf__search_item_bg_header = 2131493013;
        public static final int lightpdf__search_title_item = 2131493014;
        public static final int lightpdf__test = 2131493015;
        public static final int lightpdf__title_bar = 2131493016;
        public static final int lightpdf__upload_image_item = 2131493017;
        public static final int lightpdf__vip_action_dialog_fragment = 2131493018;
        public static final int lightpdf__vip_item = 2131493019;
        public static final int lightpdf__vip_power_item = 2131493020;

        private layout() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558406;
        public static final int ic_launcher_round = 2131558407;
        public static final int lightpdf__launcher = 2131558408;
        public static final int lightpdf__launcher_bg = 2131558409;

        private mipmap() {}
    }

    public static final class string {
        public static final int active_code_detail = 2131755202;
        public static final int active_code_error_invalid = 2131755203;
        public static final int active_code_error_more = 2131755204;
        public static final int active_code_success = 2131755205;
        public static final int active_code_toast = 2131755206;
        public static final int appbar_scrolling_view_behavior = 2131755209;
        public static final int btn_get_discount = 2131755212;
        public static final int com_crashlytics_android_build_id = 2131755228;
        public static final int default_web_client_id = 2131755272;
        public static final int document_scanner__goon_share = 2131755273;
        public static final int document_scanner__memory_not_enough = 2131755274;
        public static final int document_scanner__privacy_agree_again = 2131755275;
        public static final int document_scanner__privacy_text_update = 2131755276;
        public static final int document_scanner__terms_text_update = 2131755277;
        public static final int document_scanner__update_privacy = 2131755278;
        public static final int ds__album_permission_detail = 2131755280;
        public static final int ds__album_permission_title = 2131755281;
        public static final int ds__camera_permission_detail = 2131755282;
        public static final int ds__camera_permission_title = 2131755283;
        public static final int ds__free_try_cancel_tips = 2131755284;
        public static final int ds__free_week_try_cancel_tips = 2131755285;
        public static final int ds__free_year_try_cancel_tips = 2131755286;
        public static final int facebook_client_token = 2131755292;
        public static final int fb_login_protocol_scheme = 2131755293;
        public static final int gcm_defaultSenderId = 2131755295;
        public static final int google_api_key = 2131755297;
        public static final int google_app_id = 2131755298;
        public static final int google_crash_reporting_api_key = 2131755299;
        public static final int google_storage_bucket = 2131755301;
        public static final int key_Mine_privacy = 2131755310;
        public static final int key_Mine_service = 2131755311;
        public static final int key_ai_back_service = 2131755312;
        public static final int key_app_ai_service = 2131755313;
        public static final int key_app_back_service = 2131755314;
        public static final int key_app_privacy_share = 2131755315;
        public static final int key_app_privacy_use = 2131755316;
        public static final int key_mineActive = 2131755317;
        public static final int key_privacy_update = 2131755320;
        public static final int lightodf__convert_to_excel = 2131755322;
        public static final int lightodf__convert_to_image = 2131755323;
        public static final int lightodf__convert_to_ppt = 2131755324;
        public static final int lightodf__convert_to_txt = 2131755325;
        public static final int lightodf__convert_to_word = 2131755326;
        public static final int lightpdf__abandon = 2131755327;
        public static final int lightpdf__about_copyright = 2131755328;
        public static final int lightpdf__about_developer = 2131755329;
        public static final int lightpdf__about_title = 2131755330;
        public static final int lightpdf__account__url_privacy = 2131755331;
        public static final int lightpdf__account__url_terms = 2131755332;
        public static final int lightpdf__add_favorite = 2131755333;
        public static final int lightpdf__add_file = 2131755334;
        public static final int lightpdf__ai_erasure = 2131755335;
        public static final int lightpdf__ai_erasure_desc = 2131755336;
        public static final int lightpdf__ai_erasure_tips = 2131755337;
        public static final int lightpdf__album = 2131755338;
        public static final int lightpdf__all = 2131755339;
        public static final int lightpdf__all_selected = 2131755340;
        public static final int lightpdf__all_tools = 2131755341;
        public static final int lightpdf__api_error = 2131755342;
        public static final int lightpdf__app_desc = 2131755343;
        public static final int lightpdf__app_logo_name = 2131755344;
        public static final int lightpdf__app_name = 2131755345;
        public static final int lightpdf__audio_permission_detail = 2131755346;
        public static final int lightpdf__audio_permission_title = 2131755347;
        public static final int lightpdf__auto_black_text = 2131755348;
        public static final int lightpdf__auto_cast_detail = 2131755349;
        public static final int lightpdf__auto_desc_url = 2131755350;
        public static final int lightpdf__background_color = 2131755351;
        public static final int lightpdf__bank_back = 2131755352;
        public static final int lightpdf__bank_card = 2131755353;
        public static final int lightpdf__bank_card_front = 2131755354;
        public static final int lightpdf__beautiful_face = 2131755355;
        public static final int lightpdf__big_one_inch = 2131755356;
        public static final int lightpdf__brush = 2131755357;
        public static final int lightpdf__camera_always = 2131755358;
        public static final int lightpdf__camera_auto = 2131755359;
        public static final int lightpdf__camera_close = 2131755360;
        public static final int lightpdf__camera_crop_save_tips = 2131755361;
        public static final int lightpdf__camera_delete_tips = 2131755362;
        public static final int lightpdf__camera_exit_tips = 2131755363;
        public static final int lightpdf__camera_open = 2131755364;
        public static final int lightpdf__camera_reset_picture_tips = 2131755365;
        public static final int lightpdf__cancel = 2131755366;
        public static final int lightpdf__cancel_all_selected = 2131755367;
        public static final int lightpdf__cancel_favorite = 2131755368;
        public static final int lightpdf__cancel_pay_reasion_1 = 2131755369;
        public static final int lightpdf__cancel_pay_reasion_2 = 2131755370;
        public static final int lightpdf__cancel_pay_reasion_3 = 2131755371;
        public static final int lightpdf__cancel_pay_reasion_other = 2131755372;
        public static final int lightpdf__cancel_pay_reasion_other_hint = 2131755373;
        public static final int lightpdf__cancel_pay_title = 2131755374;
        public static final int lightpdf__cancel_subscribe = 2131755375;
        public static final int lightpdf__cert_pic_progress_crop = 2131755376;
        public static final int lightpdf__cert_pic_progress_recognition = 2131755377;
        public static final int lightpdf__cert_pic_progress_render = 2131755378;
        public static final int lightpdf__chat_ai_name = 2131755379;
        public static final int lightpdf__chat_ai_tips = 2131755380;
        public static final int lightpdf__chat_analyzing = 2131755381;
        public static final int lightpdf__chat_analyzing_error = 2131755382;
        public static final int lightpdf__chat_anno_user = 2131755383;
        public static final int lightpdf__chat_cancel_dislike = 2131755384;
        public static final int lightpdf__chat_cancel_like = 2131755385;
        public static final int lightpdf__chat_change_question = 2131755386;
        public static final int lightpdf__chat_conversation_three_tips = 2131755387;
        public static final int lightpdf__chat_conversation_tips = 2131755388;
        public static final int lightpdf__chat_copy_link_to_share = 2131755389;
        public static final int lightpdf__chat_delete_content_tips = 2131755390;
        public static final int lightpdf__chat_delete_failed = 2131755391;
        public static final int lightpdf__chat_delete_suc = 2131755392;
        public static final int lightpdf__chat_dislike = 2131755393;
        public static final int lightpdf__chat_doc = 2131755394;
        public static final int lightpdf__chat_doc_analysis_failed = 2131755395;
        public static final int lightpdf__chat_doc_analysis_failed_retry = 2131755396;
        public static final int lightpdf__chat_doc_answer_retry = 2131755397;
        public static final int lightpdf__chat_doc_answer_timeout = 2131755398;
        public static final int lightpdf__chat_doc_answer_timeout_retry = 2131755399;
        public static final int lightpdf__chat_doc_anwsering_tips = 2131755400;
        public static final int lightpdf__chat_doc_hint_text = 2131755401;
        public static final int lightpdf__chat_doc_need_vip_tips = 2131755402;
        public static final int lightpdf__chat_doc_retry_and_analysis = 2131755403;
        public static final int lightpdf__chat_doc_single_helle_text = 2131755404;
        public static final int lightpdf__chat_doc_tips = 2131755405;
        public static final int lightpdf__chat_doc_try_analysis = 2131755406;
        public static final int lightpdf__chat_feedback = 2131755407;
        public static final int lightpdf__chat_feedback_anwser_error = 2131755408;
        public static final int lightpdf__chat_feedback_document_error = 2131755409;
        public static final int lightpdf__chat_feedback_format_error = 2131755410;
        public static final int lightpdf__chat_feedback_invalid_error = 2131755411;
        public static final int lightpdf__chat_feedback_logic_error = 2131755412;
        public static final int lightpdf__chat_feedback_no_help = 2131755413;
        public static final int lightpdf__chat_feedback_title = 2131755414;
        public static final int lightpdf__chat_hello = 2131755415;
        public static final int lightpdf__chat_history_empty_tips = 2131755416;
        public static final int lightpdf__chat_history_title = 2131755417;
        public static final int lightpdf__chat_like = 2131755418;
        public static final int lightpdf__chat_link = 2131755419;
        public static final int lightpdf__chat_multi_title = 2131755420;
        public static final int lightpdf__chat_no_speaking_tips = 2131755421;
        public static final int lightpdf__chat_no_support = 2131755422;
        public static final int lightpdf__chat_not_login_tips = 2131755423;
        public static final int lightpdf__chat_only_pdf_tips = 2131755424;
        public static final int lightpdf__chat_only_preview_pdf_file = 2131755425;
        public static final int lightpdf__chat_page_tips = 2131755426;
        public static final int lightpdf__chat_please_speak = 2131755427;
        public static final int lightpdf__chat_press_to_speak = 2131755428;
        public static final int lightpdf__chat_question_again = 2131755429;
        public static final int lightpdf__chat_reedit = 2131755430;
        public static final int lightpdf__chat_selected_more = 2131755431;
        public static final int lightpdf__chat_share = 2131755432;
        public static final int lightpdf__chat_share_link_url = 2131755433;
        public static final int lightpdf__chat_source = 2131755434;
        public static final int lightpdf__chat_speak_louder = 2131755435;
        public static final int lightpdf__chat_speaking_tips = 2131755436;
        public static final int lightpdf__chat_vip_next_time = 2131755437;
        public static final int lightpdf__choice_convert_type = 2131755438;
        public static final int lightpdf__choice_file = 2131755439;
        public static final int lightpdf__choice_more_file = 2131755440;
        public static final int lightpdf__click_refresh = 2131755441;
        public static final int lightpdf__cloud_document_empty_desc = 2131755442;
        public static final int lightpdf__cloud_document_empty_title = 2131755443;
        public static final int lightpdf__cloud_document_empyt_desc = 2131755444;
        public static final int lightpdf__cloud_document_empyt_file = 2131755445;
        public static final int lightpdf__cloud_from_copy = 2131755446;
        public static final int lightpdf__cloud_max_tips = 2131755447;
        public static final int lightpdf__cloud_upload_limit = 2131755448;
        public static final int lightpdf__common_one = 2131755449;
        public static final int lightpdf__common_two = 2131755450;
        public static final int lightpdf__content_too_long = 2131755451;
        public static final int lightpdf__convert = 2131755452;
        public static final int lightpdf__convert_history = 2131755453;
        public static final int lightpdf__convert_no_vip_main_page = 2131755454;
        public static final int lightpdf__convert_not_vip_tips = 2131755455;
        public static final int lightpdf__convert_to_pdf = 2131755456;
        public static final int lightpdf__copy_suc_tips = 2131755457;
        public static final int lightpdf__create_share_link_failed = 2131755458;
        public static final int lightpdf__crop = 2131755459;
        public static final int lightpdf__crop_abandon_tips = 2131755460;
        public static final int lightpdf__crop_all = 2131755461;
        public static final int lightpdf__crop_auto = 2131755462;
        public static final int lightpdf__crop_continue = 2131755463;
        public static final int lightpdf__crop_replace = 2131755464;
        public static final int lightpdf__crop_rotate = 2131755465;
        public static final int lightpdf__delete = 2131755466;
        public static final int lightpdf__delete_tips = 2131755467;
        public static final int lightpdf__dialog_ok = 2131755468;
        public static final int lightpdf__done = 2131755469;
        public static final int lightpdf__driver_license = 2131755470;
        public static final int lightpdf__earse = 2131755471;
        public static final int lightpdf__earse_failed = 2131755472;
        public static final int lightpdf__edit = 2131755473;
        public static final int lightpdf__email = 2131755474;
        public static final int lightpdf__email_hint = 2131755475;
        public static final int lightpdf__empty_chat_text = 2131755476;
        public static final int lightpdf__empty_chat_title = 2131755477;
        public static final int lightpdf__empty_convert_text = 2131755478;
        public static final int lightpdf__empty_scanner_text = 2131755479;
        public static final int lightpdf__empty_update_text = 2131755480;
        public static final int lightpdf__erasure = 2131755481;
        public static final int lightpdf__erasure_hand = 2131755482;
        public static final int lightpdf__erasure_view_tips = 2131755483;
        public static final int lightpdf__eu_visa = 2131755484;
        public static final int lightpdf__exit_login = 2131755485;
        public static final int lightpdf__export = 2131755486;
        public static final int lightpdf__export_format = 2131755487;
        public static final int lightpdf__facebook_id = 2131755488;
        public static final int lightpdf__favorite = 2131755489;
        public static final int lightpdf__favorite_empty_desc = 2131755490;
        public static final int lightpdf__favorite_empty_desc_new = 2131755491;
        public static final int lightpdf__favorite_empty_tips = 2131755492;
        public static final int lightpdf__feedback_content = 2131755493;
        public static final int lightpdf__feedback_content_empty_tips = 2131755494;
        public static final int lightpdf__feedback_error_email_tips = 2131755495;
        public static final int lightpdf__feedback_hint = 2131755496;
        public static final int lightpdf__feedback_suc = 2131755497;
        public static final int lightpdf__feedback_suc_desc = 2131755498;
        public static final int lightpdf__feedback_thanks = 2131755499;
        public static final int lightpdf__file = 2131755500;
        public static final int lightpdf__file_selected_empty_tips = 2131755501;
        public static final int lightpdf__file_upload_exit_failed = 2131755502;
        public static final int lightpdf__filter = 2131755503;
        public static final int lightpdf__filter_apply_all = 2131755504;
        public static final int lightpdf__filter_black_white = 2131755505;
        public static final int lightpdf__filter_enhance = 2131755506;
        public static final int lightpdf__filter_gray = 2131755507;
        public static final int lightpdf__filter_lightly = 2131755508;
        public static final int lightpdf__filter_litter_black = 2131755509;
        public static final int lightpdf__filter_original = 2131755510;
        public static final int lightpdf__filter_without_shadow = 2131755511;
        public static final int lightpdf__fixed = 2131755512;
        public static final int lightpdf__fixed_failed = 2131755513;
        public static final int lightpdf__from_pdf = 2131755514;
        public static final int lightpdf__from_pdf_desc = 2131755515;
        public static final int lightpdf__give_up_create_content = 2131755516;
        public static final int lightpdf__go_bind = 2131755517;
        public static final int lightpdf__go_google_play_failed = 2131755518;
        public static final int lightpdf__go_login = 2131755519;
        public static final int lightpdf__go_to = 2131755520;
        public static final int lightpdf__history_no_document = 2131755521;
        public static final int lightpdf__home_cloud = 2131755522;
        public static final int lightpdf__home_page = 2131755523;
        public static final int lightpdf__home_tools = 2131755524;
        public static final int lightpdf__hosuehold_register = 2131755525;
        public static final int lightpdf__i_know = 2131755526;
        public static final int lightpdf__id_card = 2131755527;
        public static final int lightpdf__id_card_back = 2131755528;
        public static final int lightpdf__id_card_front = 2131755529;
        public static final int lightpdf__id_card_homepage = 2131755530;
        public static final int lightpdf__id_card_scanner = 2131755531;
        public static final int lightpdf__id_photo_save_to_album = 2131755532;
        public static final int lightpdf__id_photo_tips = 2131755533;
        public static final int lightpdf__image = 2131755534;
        public static final int lightpdf__image_file = 2131755535;
        public static final int lightpdf__image_more = 2131755536;
        public static final int lightpdf__import_form = 2131755537;
        public static final int lightpdf__input_link = 2131755538;
        public static final int lightpdf__input_link_hint = 2131755539;
        public static final int lightpdf__japan_passport = 2131755540;
        public static final int lightpdf__language_level_up_cancel = 2131755541;
        public static final int lightpdf__language_level_up_sure = 2131755542;
        public static final int lightpdf__language_max_tips = 2131755543;
        public static final int lightpdf__language_select_max_tips = 2131755544;
        public static final int lightpdf__language_select_max_tips_sure = 2131755545;
        public static final int lightpdf__language_sure = 2131755546;
        public static final int lightpdf__language_title = 2131755547;
        public static final int lightpdf__last = 2131755548;
        public static final int lightpdf__link_analyzing_error = 2131755549;
        public static final int lightpdf__link_analyzing_error_retry = 2131755550;
        public static final int lightpdf__link_invalid = 2131755551;
        public static final int lightpdf__link_limit = 2131755552;
        public static final int lightpdf__link_no_http = 2131755553;
        public static final int lightpdf__loading_error = 2131755554;
        public static final int lightpdf__loading_file_error = 2131755555;
        public static final int lightpdf__loading_no_permission = 2131755556;
        public static final int lightpdf__loading_request_permission = 2131755557;
        public static final int lightpdf__local_file = 2131755558;
        public static final int lightpdf__lock_file_dialog_title = 2131755559;
        public static final int lightpdf__logout = 2131755560;
        public static final int lightpdf__logout_agree = 2131755561;
        public static final int lightpdf__logout_desc_1 = 2131755562;
        public static final int lightpdf__logout_desc_2 = 2131755563;
        public static final int lightpdf__logout_desc_3 = 2131755564;
        public static final int lightpdf__logout_desc_4 = 2131755565;
        public static final int lightpdf__logout_import = 2131755566;
        public static final int lightpdf__logout_import_desc = 2131755567;
        public static final int lightpdf__logout_import_desc2 = 2131755568;
        public static final int lightpdf__logout_input_password = 2131755569;
        public static final int lightpdf__logout_password_empty = 2131755570;
        public static final int lightpdf__logout_password_error = 2131755571;
        public static final int lightpdf__logout_sure = 2131755572;
        public static final int lightpdf__logout_sure_tips = 2131755573;
        public static final int lightpdf__logout_sure_tips2 = 2131755574;
        public static final int lightpdf__logout_title = 2131755575;
        public static final int lightpdf__main_bottom_tab_document = 2131755576;
        public static final int lightpdf__main_bottom_tab_mine = 2131755577;
        public static final int lightpdf__main_function_transfer = 2131755578;
        public static final int lightpdf__make_right_now = 2131755579;
        public static final int lightpdf__merge = 2131755580;
        public static final int lightpdf__merge_not_vip_tips = 2131755581;
        public static final int lightpdf__merge_pdf = 2131755582;
        public static final int lightpdf__merge_pdf_desc = 2131755583;
        public static final int lightpdf__more = 2131755584;
        public static final int lightpdf__need_permission_sure = 2131755585;
        public static final int lightpdf__need_permission_tips = 2131755586;
        public static final int lightpdf__network_error = 2131755587;
        public static final int lightpdf__new = 2131755588;
        public static final int lightpdf__next = 2131755589;
        public static final int lightpdf__no_bind_phone_tips = 2131755590;
        public static final int lightpdf__normal_vip_tips = 2131755591;
        public static final int lightpdf__not_support_file = 2131755592;
        public static final int lightpdf__ocr = 2131755593;
        public static final int lightpdf__ocr_back_tips = 2131755594;
        public static final int lightpdf__ocr_failed_retry = 2131755595;
        public static final int lightpdf__ocr_hand_writing = 2131755596;
        public static final int lightpdf__ocr_ing = 2131755597;
        public static final int lightpdf__ocr_not_vip_tips = 2131755598;
        public static final int lightpdf__ocr_save_tips = 2131755599;
        public static final int lightpdf__ocr_stop_service = 2131755600;
        public static final int lightpdf__ocr_tab_ocr_again = 2131755601;
        public static final int lightpdf__ocr_text = 2131755602;
        public static final int lightpdf__ocr_to_excel = 2131755603;
        public static final int lightpdf__ocr_to_word = 2131755604;
        public static final int lightpdf__ocring = 2131755605;
        public static final int lightpdf__one_convert_one = 2131755606;
        public static final int lightpdf__one_inch = 2131755607;
        public static final int lightpdf__open_cloud_document = 2131755608;
        public static final int lightpdf__open_recent = 2131755609;
        public static final int lightpdf__open_share_tips = 2131755610;
        public static final int lightpdf__other = 2131755611;
        public static final int lightpdf__other_card = 2131755612;
        public static final int lightpdf__other_file = 2131755613;
        public static final int lightpdf__paper_erasure = 2131755614;
        public static final int lightpdf__paper_erasure_tips = 2131755615;
        public static final int lightpdf__passport = 2131755616;
        public static final int lightpdf__pay_error_account_error = 2131755617;
        public static final int lightpdf__pay_error_sdk_version_too_low = 2131755618;
        public static final int lightpdf__pay_fail = 2131755619;
        public static final int lightpdf__pay_suc = 2131755620;
        public static final int lightpdf__pdf_edit = 2131755621;
        public static final int lightpdf__photo_scan = 2131755622;
        public static final int lightpdf__pic_remove_shadow = 2131755623;
        public static final int lightpdf__picture_fixed = 2131755624;
        public static final int lightpdf__picture_fixed_after = 2131755625;
        public static final int lightpdf__picture_fixed_before = 2131755626;
        public static final int lightpdf__picture_fixed_desc = 2131755627;
        public static final int lightpdf__picture_fixed_tips = 2131755628;
        public static final int lightpdf__plain_text = 2131755629;
        public static final int lightpdf__please_input_password = 2131755630;
        public static final int lightpdf__print = 2131755631;
        public static final int lightpdf__qq_group = 2131755632;
        public static final int lightpdf__recommend_buy_page_function_1 = 2131755633;
        public static final int lightpdf__recommend_buy_page_function_2 = 2131755634;
        public static final int lightpdf__recommend_buy_page_function_3 = 2131755635;
        public static final int lightpdf__recommend_buy_page_function_4 = 2131755636;
        public static final int lightpdf__recommend_buy_page_function_5 = 2131755637;
        public static final int lightpdf__recommend_buy_page_function_6 = 2131755638;
        public static final int lightpdf__recommend_buy_page_function_7 = 2131755639;
        public static final int lightpdf__recommend_buy_page_try_now = 2131755640;
        public static final int lightpdf__recommend_buy_page_welcome = 2131755641;
        public static final int lightpdf__recommend_buy_page_welcome_desc = 2131755642;
        public static final int lightpdf__redo = 2131755643;
        public static final int lightpdf__remand = 2131755644;
        public static final int lightpdf__remove_watermark = 2131755645;
        public static final int lightpdf__rename = 2131755646;
        public static final int lightpdf__rename_empty = 2131755647;
        public static final int lightpdf__retake_pic = 2131755648;
        public static final int lightpdf__retry = 2131755649;
        public static final int lightpdf__rotate_left = 2131755650;
        public static final int lightpdf__rotate_right = 2131755651;
        public static final int lightpdf__save = 2131755652;
        public static final int lightpdf__save_cert_dialog_back = 2131755653;
        public static final int lightpdf__save_cert_dialog_tips = 2131755654;
        public static final int lightpdf__save_cert_dialog_to_album = 2131755655;
        public static final int lightpdf__save_suc = 2131755656;
        public static final int lightpdf__save_to_album = 2131755657;
        public static final int lightpdf__scan_pdf = 2131755658;
        public static final int lightpdf__scan_pdf_desc = 2131755659;
        public static final int lightpdf__scanner = 2131755660;
        public static final int lightpdf__scanner_book = 2131755661;
        public static final int lightpdf__scanner_book_desc = 2131755662;
        public static final int lightpdf__scanner_book_tips = 2131755663;
        public static final int lightpdf__scanner_book_title = 2131755664;
        public static final int lightpdf__scanner_invalid_image = 2131755665;
        public static final int lightpdf__scanner_paper_desc = 2131755666;
        public static final int lightpdf__scanner_paper_title = 2131755667;
        public static final int lightpdf__search = 2131755668;
        public static final int lightpdf__search_empty_desc = 2131755669;
        public static final int lightpdf__search_empty_tips = 2131755670;
        public static final int lightpdf__search_input_tips = 2131755671;
        public static final int lightpdf__selected_file = 2131755672;
        public static final int lightpdf__selected_file_size = 2131755673;
        public static final int lightpdf__share_close_dialog_content1 = 2131755674;
        public static final int lightpdf__share_close_dialog_content2 = 2131755675;
        public static final int lightpdf__share_close_dialog_title = 2131755676;
        public static final int lightpdf__share_copy_btn = 2131755677;
        public static final int lightpdf__share_edit_desc = 2131755678;
        public static final int lightpdf__share_edit_desc_flag = 2131755679;
        public static final int lightpdf__share_edit_title = 2131755680;
        public static final int lightpdf__share_image = 2131755681;
        public static final int lightpdf__share_link = 2131755682;
        public static final int lightpdf__share_link_close = 2131755683;
        public static final int lightpdf__share_link_open = 2131755684;
        public static final int lightpdf__share_long_image = 2131755685;
        public static final int lightpdf__share_open = 2131755686;
        public static final int lightpdf__share_permission = 2131755687;
        public static final int lightpdf__share_read_desc = 2131755688;
        public static final int lightpdf__share_read_title = 2131755689;
        public static final int lightpdf__share_setting = 2131755690;
        public static final int lightpdf__share_txt = 2131755691;
        public static final int lightpdf__share_who_get_link = 2131755692;
        public static final int lightpdf__share_who_get_link_edit = 2131755693;
        public static final int lightpdf__share_who_get_link_read = 2131755694;
        public static final int lightpdf__share_word = 2131755695;
        public static final int lightpdf__show_link_content = 2131755696;
        public static final int lightpdf__small_one_inch = 2131755697;
        public static final int lightpdf__small_two_inch = 2131755698;
        public static final int lightpdf__social_security = 2131755699;
        public static final int lightpdf__start_chat = 2131755700;
        public static final int lightpdf__start_chating = 2131755701;
        public static final int lightpdf__submit = 2131755702;
        public static final int lightpdf__sure_give_up = 2131755703;
        public static final int lightpdf__sure_give_up_2 = 2131755704;
        public static final int lightpdf__take_cert_pic = 2131755705;
        public static final int lightpdf__take_pic_right_now = 2131755706;
        public static final int lightpdf__text_copy = 2131755707;
        public static final int lightpdf__text_share = 2131755708;
        public static final int lightpdf__three_year_tips = 2131755709;
        public static final int lightpdf__to_pdf = 2131755710;
        public static final int lightpdf__to_pdf_desc = 2131755711;
        public static final int lightpdf__to_txt = 2131755712;
        public static final int lightpdf__to_word = 2131755713;
        public static final int lightpdf__today = 2131755714;
        public static final int lightpdf__transfer_empty_desc = 2131755715;
        public static final int lightpdf__transfer_empty_desc_new = 2131755716;
        public static final int lightpdf__transfer_empty_title = 2131755717;
        public static final int lightpdf__two_inch = 2131755718;
        public static final int lightpdf__uk_passport = 2131755719;
        public static final int lightpdf__undo = 2131755720;
        public static final int lightpdf__update = 2131755721;
        public static final int lightpdf__update_later = 2131755722;
        public static final int lightpdf__update_rightnow = 2131755723;
        public static final int lightpdf__update_vip_chat_multi = 2131755724;
        public static final int lightpdf__update_vip_chat_scanner_multi = 2131755725;
        public static final int lightpdf__update_vip_compress_multi = 2131755726;
        public static final int lightpdf__update_vip_compress_single = 2131755727;
        public static final int lightpdf__update_vip_convert_multi = 2131755728;
        public static final int lightpdf__update_vip_convert_single = 2131755729;
        public static final int lightpdf__update_vip_file_scanner = 2131755730;
        public static final int lightpdf__update_vip_merge = 2131755731;
        public static final int lightpdf__update_vip_ocr = 2131755732;
        public static final int lightpdf__update_vip_ocr_multi = 2131755733;
        public static final int lightpdf__update_vip_pdf_ocr_multi = 2131755734;
        public static final int lightpdf__update_vip_pdf_ocr_single = 2131755735;
        public static final int lightpdf__update_vip_remove_watermark = 2131755736;
        public static final int lightpdf__update_vip_remove_watermark_multi = 2131755737;
        public static final int lightpdf__upload = 2131755738;
        public static final int lightpdf__upload_failed_tips = 2131755739;
        public static final int lightpdf__upload_image = 2131755740;
        public static final int lightpdf__upload_to_cloud = 2131755741;
        public static final int lightpdf__us_passport = 2131755742;
        public static final int lightpdf__us_visa = 2131755743;
        public static final int lightpdf__use_pic = 2131755744;
        public static final int lightpdf__user_about = 2131755745;
        public static final int lightpdf__user_click_login = 2131755746;
        public static final int lightpdf__user_comment_qq_group = 2131755747;
        public static final int lightpdf__user_feedback = 2131755748;
        public static final int lightpdf__user_free = 2131755749;
        public static final int lightpdf__user_login = 2131755750;
        public static final int lightpdf__vehicle_license = 2131755751;
        public static final int lightpdf__vehicle_photo = 2131755752;
        public static final int lightpdf__vip_activity_title = 2131755753;
        public static final int lightpdf__vip_ai_talk = 2131755754;
        public static final int lightpdf__vip_all_tools = 2131755755;
        public static final int lightpdf__vip_auto_title = 2131755756;
        public static final int lightpdf__vip_buy_now = 2131755757;
        public static final int lightpdf__vip_cloud = 2131755758;
        public static final int lightpdf__vip_cloud_text = 2131755759;
        public static final int lightpdf__vip_convert_text = 2131755760;
        public static final int lightpdf__vip_dead_line = 2131755761;
        public static final int lightpdf__vip_desc = 2131755762;
        public static final int lightpdf__vip_dialog_to_delete = 2131755763;
        public static final int lightpdf__vip_file_multi = 2131755764;
        public static final int lightpdf__vip_free_three_days = 2131755765;
        public static final int lightpdf__vip_free_try = 2131755766;
        public static final int lightpdf__vip_lifetime = 2131755767;
        public static final int lightpdf__vip_more = 2131755768;
        public static final int lightpdf__vip_multi = 2131755769;
        public static final int lightpdf__vip_multi_text = 2131755770;
        public static final int lightpdf__vip_multi_tips = 2131755771;
        public static final int lightpdf__vip_next_year_tips = 2131755772;
        public static final int lightpdf__vip_open = 2131755773;
        public static final int lightpdf__vip_platform_text = 2131755774;
        public static final int lightpdf__vip_price_tips = 2131755775;
        public static final int lightpdf__vip_saas_detail = 2131755776;
        public static final int lightpdf__vip_scanner = 2131755777;
        public static final int lightpdf__vip_share_text = 2131755778;
        public static final int lightpdf__vip_tag = 2131755779;
        public static final int lightpdf__vip_title = 2131755780;
        public static final int lightpdf__vip_tools = 2131755781;
        public static final int lightpdf__vip_two_years = 2131755782;
        public static final int lightpdf__vip_upload_text = 2131755783;
        public static final int lightpdf__vip_web_page = 2131755784;
        public static final int lightpdf__vip_year_title = 2131755785;
        public static final int lightpdf__vip_years = 2131755786;
        public static final int lightpdf__vip_years2 = 2131755787;
        public static final int lightpdf__word_ocr = 2131755788;
        public static final int lightpdf__yesterday = 2131755789;
        public static final int lightpdf__zip = 2131755790;
        public static final int lightpdf__zip_pdf = 2131755791;
        public static final int lightpdf__zip_pdf_desc = 2131755792;
        public static final int lightpdf_remove = 2131755793;
        public static final int lightpdf_remove_error = 2131755794;
        public static final int lightpdf_remove_multi_error = 2131755795;
        public static final int mvvm_frame_work__cancel = 2131755867;
        public static final int not_translate_agree = 2131755871;
        public static final int not_translate_disagree_and_exit = 2131755872;
        public static final int not_translate_privacy_policy_full = 2131755873;
        public static final int not_translate_service_and_privacy = 2131755874;
        public static final int not_translate_service_and_privacy_content = 2131755875;
        public static final int not_translate_service_and_privacy_update = 2131755876;
        public static final int not_translate_terms_of_service_full = 2131755877;
        public static final int payment_ali = 2131755885;
        public static final int project_id = 2131755914;
        public static final int ps_all_audio = 2131755915;
        public static final int ps_audio = 2131755916;
        public static final int ps_audio_empty = 2131755917;
        public static final int ps_audio_error = 2131755918;
        public static final int ps_camera = 2131755919;
        public static final int ps_camera_roll = 2131755920;
        public static final int ps_camera_roll_num = 2131755921;
        public static final int ps_cancel = 2131755922;
        public static final int ps_choose_limit_seconds = 2131755923;
        public static final int ps_choose_max_seconds = 2131755924;
        public static final int ps_choose_min_seconds = 2131755925;
        public static final int ps_completed = 2131755926;
        public static final int ps_confirm = 2131755927;
        public static final int ps_current_month = 2131755928;
        public static final int ps_current_week = 2131755929;
        public static final int ps_data_exception = 2131755930;
        public static final int ps_data_null = 2131755931;
        public static final int ps_default_original_image = 2131755932;
        public static final int ps_done = 2131755933;
        public static final int ps_done_front_num = 2131755934;
        public static final int ps_editor = 2131755935;
        public static final int ps_empty = 2131755936;
        public static final int ps_empty_audio_title = 2131755937;
        public static final int ps_empty_title = 2131755938;
        public static final int ps_error = 2131755939;
        public static final int ps_gif_tag = 2131755940;
        public static final int ps_go_setting = 2131755941;
        public static final int ps_jurisdiction = 2131755942;
        public static final int ps_know = 2131755943;
        public static final int ps_long_chart = 2131755944;
        public static final int ps_message_audio_max_num = 2131755945;
        public static final int ps_message_max_num = 2131755946;
        public static final int ps_message_video_max_num = 2131755947;
        public static final int ps_min_audio_num = 2131755948;
        public static final int ps_min_img_num = 2131755949;
        public static final int ps_min_video_num = 2131755950;
        public static final int ps_not_crop_data = 2131755951;
        public static final int ps_original_image = 2131755952;
        public static final int ps_pause_audio = 2131755953;
        public static final int ps_photograph = 2131755954;
        public static final int ps_play_audio = 2131755955;
        public static final int ps_please = 2131755956;
        public static final int ps_please_select = 2131755957;
        public static final int ps_preview = 2131755958;
        public static final int ps_preview_image_num = 2131755959;
        public static final int ps_preview_num = 2131755960;
        public static final int ps_prompt = 2131755961;
        public static final int ps_prompt_audio_content = 2131755962;
        public static final int ps_prompt_image_content = 2131755963;
        public static final int ps_prompt_video_content = 2131755964;
        public static final int ps_quit_audio = 2131755965;
        public static final int ps_record_video = 2131755966;
        public static final int ps_rule = 2131755967;
        public static final int ps_save_audio_error = 2131755968;
        public static final int ps_save_image_error = 2131755969;
        public static final int ps_save_success = 2131755970;
        public static final int ps_save_video_error = 2131755971;
        public static final int ps_select = 2131755972;
        public static final int ps_select_audio_max_second = 2131755973;
        public static final int ps_select_audio_min_second = 2131755974;
        public static final int ps_select_max_size = 2131755975;
        public static final int ps_select_min_size = 2131755976;
        public static final int ps_select_no_support = 2131755977;
        public static final int ps_select_video_max_second = 2131755978;
        public static final int ps_select_video_min_second = 2131755979;
        public static final int ps_send = 2131755980;
        public static final int ps_send_num = 2131755981;
        public static final int ps_stop_audio = 2131755982;
        public static final int ps_take_picture = 2131755983;
        public static final int ps_tape = 2131755984;
        public static final int ps_use_camera = 2131755985;
        public static final int ps_use_sound = 2131755986;
        public static final int ps_video_error = 2131755987;
        public static final int ps_video_toast = 2131755988;
        public static final int ps_warning = 2131755989;
        public static final int ps_webp_tag = 2131755990;
        public static final int special_offer_price = 2131756006;
        public static final int special_offer_step1 = 2131756007;
        public static final int special_offer_step2 = 2131756008;
        public static final int special_offer_step3 = 2131756009;
        public static final int special_offer_title = 2131756010;
        public static final int text_click_again_exit = 2131756032;
        public static final int user_center_buy_now_btn = 2131756033;

        private string() {}
    }

    public static final class style {
        public static final int CustomBottomSheetStyle = 2131820829;
        public static final int LaunchTheme = 2131820836;
        public static final int LightPDF = 2131820837;
        public static final int LightPDF_BottomDialog = 2131820838;
        public static final int LightPDF_FlutterStyleDialog = 2131820839;
        public static final int LightPDF_Main = 2131820840;
        public static final int LightPDF_PicturePicker = 2131820841;
        public static final int LightPDF_PopupDialog = 2131820842;
        public static final int NoAnimation = 2131820864;
        public static final int NormalTheme = 2131820865;
        public static final int Theme_CustomSearchUi = 2131821296;

        private style() {}
    }

    public static final class styleable {
        public static final int BrushPathView_defaultBrushColor = 0;
        public static final int BrushPathView_defaultBrushSize = 1;
        public static final int ClipTopLinearLayout_clipRadius = 0;
        public static final int ClipTopLinearLayout_clipShadowColor = 1;
        public static final int ClipTopLinearLayout_clipShadowOffsetX = 2;
        public static final int ClipTopLinearLayout_clipShadowOffsetY = 3;
        public static final int ClipTopLinearLayout_clipShadowRadius = 4;
        public static final int EditIDPhotoView_editBackgroundColor = 0;
        public static final int EditIDPhotoView_editBackgroundEndColor = 1;
        public static final int EditIDPhotoView_editHorizontalMargin = 2;
        public static final int EditIDPhotoView_editSizeColor = 3;
        public static final int EditIDPhotoView_editSizeTextSize = 4;
        public static final int EditIDPhotoView_editTipsText = 5;
        public static final int EditIDPhotoView_editTipsTextColor = 6;
        public static final int EditIDPhotoView_editTipsTextMargin = 7;
        public static final int EditIDPhotoView_editTipsTextSize = 8;
        public static final int EditIDPhotoView_editVerticalMargin = 9;
        public static final int FixImageView_fixBorderMargin = 0;
        public static final int FixImageView_fixDotColor = 1;
        public static final int FixImageView_fixDotStrokeColor = 2;
        public static final int FixImageView_fixDotStrokeWidth = 3;
        public static final int FixImageView_fixLineColor = 4;
        public static final int FixImageView_fixMaxBrushSize = 5;
        public static final int FixImageView_fixPreviewBorderColor = 6;
        public static final int FixImageView_fixPreviewBorderWidth = 7;
        public static final int FixImageView_fixPreviewHorizontalMargin = 8;
        public static final int FixImageView_fixPreviewRadius = 9;
        public static final int FixImageView_fixPreviewScaleSize = 10;
        public static final int FixImageView_fixPreviewSize = 11;
        public static final int FixImageView_fixPreviewVerticalMargin = 12;
        public static final int FixImageView_fixShadowSize = 13;
        public static final int FixImageView_fixStrokeSize = 14;
        public static final int HorizontalPickerView_horizontalSpace = 0;
        public static final int HorizontalPickerView_selectedTextSize = 1;
        public static final int HorizontalPickerView_textColor = 2;
        public static final int HorizontalPickerView_unSelectedTextSize = 3;
        public static final int ScannerCardShaderView_id_tips_text = 0;
        public static final int ZipperView_zipperBorderGap = 0;
        public static final int ZipperView_zipperBoxSelectedColor = 1;
        public static final int ZipperView_zipperBoxStrokeWidth = 2;
        public static final int ZipperView_zipperBoxUnSelectedColor = 3;
        public static final int ZipperView_zipperCircleBgColor = 4;
        public static final int ZipperView_zipperCircleMargin = 5;
        public static final int ZipperView_zipperCircleRadius = 6;
        public static final int ZipperView_zipperColor = 7;
        public static final int ZipperView_zipperImageRadius = 8;
        public static final int ZipperView_zipperLeftRightTextBgRadius = 9;
        public static final int ZipperView_zipperLeftText = 10;
        public static final int ZipperView_zipperMaskColor = 11;
        public static final int ZipperView_zipperMinClipHeight = 12;
        public static final int ZipperView_zipperPreviewMargin = 13;
        public static final int ZipperView_zipperRightText = 14;
        public static final int ZipperView_zipperShowGuide = 15;
        public static final int ZipperView_zipperStrokeWidth = 16;
        public static final int ZipperView_zipperTagTextHorizontalPadding = 17;
        public static final int ZipperView_zipperTagTextSize = 18;
        public static final int ZipperView_zipperTagTextVerticalPadding = 19;
        public static final int ZipperView_zipperTextBgColor = 20;
        public static final int ZipperView_zipperTextHorizontalPadding = 21;
        public static final int ZipperView_zipperTextMargin = 22;
        public static final int ZipperView_zipperTextSize = 23;
        public static final int ZipperView_zipperTextVerticalPadding = 24;
        public static final int ZipperView_zipperWatermarkColor = 25;
        public static final int ZipperView_zipperWatermarkSize = 26;
        public static final int ZipperView_zipperWatermarkStrokeColor = 27;
        public static final int ZipperView_zipperWatermarkText = 28;

        /**
         * Attributes that can be used with a BrushPathView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #BrushPathView_defaultBrushColor defaultBrushColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #BrushPathView_defaultBrushSize defaultBrushSize}</code></td><td></td></tr>
         * </table>
         * @see #BrushPathView_defaultBrushColor
         * @see #BrushPathView_defaultBrushSize
         */
        public static final int[] BrushPathView = {
                0x7f04017c, 0x7f04017d
        };

        /**
         * Attributes that can be used with a ClipTopLinearLayout.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #ClipTopLinearLayout_clipRadius clipRadius}</code></td><td></td></tr>
         * <tr><td><code>{@link #ClipTopLinearLayout_clipShadowColor clipShadowColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #ClipTopLinearLayout_clipShadowOffsetX clipShadowOffsetX}</code></td><td></td></tr>
         * <tr><td><code>{@link #ClipTopLinearLayout_clipShadowOffsetY clipShadowOffsetY}</code></td><td></td></tr>
         * <tr><td><code>{@link #ClipTopLinearLayout_clipShadowRadius clipShadowRadius}</code></td><td></td></tr>
         * </table>
         * @see #ClipTopLinearLayout_clipRadius
         * @see #ClipTopLinearLayout_clipShadowColor
         * @see #ClipTopLinearLayout_clipShadowOffsetX
         * @see #ClipTopLinearLayout_clipShadowOffsetY
         * @see #ClipTopLinearLayout_clipShadowRadius
         */
        public static final int[] ClipTopLinearLayout = {
                0x7f0400ea, 0x7f0400eb, 0x7f0400ec, 0x7f0400ed,
                0x7f0400ee
        };

        /**
         * Attributes that can be used with a EditIDPhotoView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #EditIDPhotoView_editBackgroundColor editBackgroundColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #EditIDPhotoView_editBackgroundEndColor editBackgroundEndColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #EditIDPhotoView_editHorizontalMargin editHorizontalMargin}</code></td><td></td></tr>
         * <tr><td><code>{@link #EditIDPhotoView_editSizeColor editSizeColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #EditIDPhotoView_editSizeTextSize editSizeTextSize}</code></td><td></td></tr>
         * <tr><td><code>{@link #EditIDPhotoView_editTipsText editTipsText}</code></td><td></td></tr>
         * <tr><td><code>{@link #EditIDPhotoView_editTipsTextColor editTipsTextColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #EditIDPhotoView_editTipsTextMargin editTipsTextMargin}</code></td><td></td></tr>
         * <tr><td><code>{@link #EditIDPhotoView_editTipsTextSize editTipsTextSize}</code></td><td></td></tr>
         * <tr><td><code>{@link #EditIDPhotoView_editVerticalMargin editVerticalMargin}</code></td><td></td></tr>
         * </table>
         * @see #EditIDPhotoView_editBackgroundColor
         * @see #EditIDPhotoView_editBackgroundEndColor
         * @see #EditIDPhotoView_editHorizontalMargin
         * @see #EditIDPhotoView_editSizeColor
         * @see #EditIDPhotoView_editSizeTextSize
         * @see #EditIDPhotoView_editTipsText
         * @see #EditIDPhotoView_editTipsTextColor
         * @see #EditIDPhotoView_editTipsTextMargin
         * @see #EditIDPhotoView_editTipsTextSize
         * @see #EditIDPhotoView_editVerticalMargin
         */
        public static final int[] EditIDPhotoView = {
                0x7f0401a4, 0x7f0401a5, 0x7f0401a6, 0x7f0401a7,
                0x7f0401a8, 0x7f0401ac, 0x7f0401ad, 0x7f0401ae,
                0x7f0401af, 0x7f0401b0
        };

        /**
         * Attributes that can be used with a FixImageView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #FixImageView_fixBorderMargin fixBorderMargin}</code></td><td></td></tr>
         * <tr><td><code>{@link #FixImageView_fixDotColor fixDotColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #FixImageView_fixDotStrokeColor fixDotStrokeColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #FixImageView_fixDotStrokeWidth fixDotStrokeWidth}</code></td><td></td></tr>
         * <tr><td><code>{@link #FixImageView_fixLineColor fixLineColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #FixImageView_fixMaxBrushSize fixMaxBrushSize}</code></td><td></td></tr>
         * <tr><td><code>{@link #FixImageView_fixPreviewBorderColor fixPreviewBorderColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #FixImageView_fixPreviewBorderWidth fixPreviewBorderWidth}</code></td><td></td></tr>
         * <tr><td><code>{@link #FixImageView_fixPreviewHorizontalMargin fixPreviewHorizontalMargin}</code></td><td></td></tr>
         * <tr><td><code>{@link #FixImageView_fixPreviewRadius fixPreviewRadius}</code></td><td></td></tr>
         * <tr><td><code>{@link #FixImageView_fixPreviewScaleSize fixPreviewScaleSize}</code></td><td></td></tr>
         * <tr><td><code>{@link #FixImageView_fixPreviewSize fixPreviewSize}</code></td><td></td></tr>
         * <tr><td><code>{@link #FixImageView_fixPreviewVerticalMargin fixPreviewVerticalMargin}</code></td><td></td></tr>
         * <tr><td><code>{@link #FixImageView_fixShadowSize fixShadowSize}</code></td><td></td></tr>
         * <tr><td><code>{@link #FixImageView_fixStrokeSize fixStrokeSize}</code></td><td></td></tr>
         * </table>
         * @see #FixImageView_fixBorderMargin
         * @see #FixImageView_fixDotColor
         * @see #FixImageView_fixDotStrokeColor
         * @see #FixImageView_fixDotStrokeWidth
         * @see #FixImageView_fixLineColor
         * @see #FixImageView_fixMaxBrushSize
         * @see #FixImageView_fixPreviewBorderColor
         * @see #FixImageView_fixPreviewBorderWidth
         * @see #FixImageView_fixPreviewHorizontalMargin
         * @see #FixImageView_fixPreviewRadius
         * @see #FixImageView_fixPreviewScaleSize
         * @see #FixImageView_fixPreviewSize
         * @see #FixImageView_fixPreviewVerticalMargin
         * @see #FixImageView_fixShadowSize
         * @see #FixImageView_fixStrokeSize
         */
        public static final int[] FixImageView = {
                0x7f0401e9, 0x7f0401ea, 0x7f0401eb, 0x7f0401ec,
                0x7f0401ed, 0x7f0401ee, 0x7f0401ef, 0x7f0401f0,
                0x7f0401f1, 0x7f0401f2, 0x7f0401f3, 0x7f0401f4,
                0x7f0401f5, 0x7f0401f6, 0x7f0401f7
        };

        /**
         * Attributes that can be used with a HorizontalPickerView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #HorizontalPickerView_horizontalSpace horizontalSpace}</code></td><td></td></tr>
         * <tr><td><code>{@link #HorizontalPickerView_selectedTextSize selectedTextSize}</code></td><td></td></tr>
         * <tr><td><code>{@link #HorizontalPickerView_textColor textColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #HorizontalPickerView_unSelectedTextSize unSelectedTextSize}</code></td><td></td></tr>
         * </table>
         * @see #HorizontalPickerView_horizontalSpace
         * @see #HorizontalPickerView_selectedTextSize
         * @see #HorizontalPickerView_textColor
         * @see #HorizontalPickerView_unSelectedTextSize
         */
        public static final int[] HorizontalPickerView = {
                0x7f040262, 0x7f0403f3, 0x7f0404d4, 0x7f040538
        };

        /**
         * Attributes that can be used with a ScannerCardShaderView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #ScannerCardShaderView_id_tips_text id_tips_text}</code></td><td></td></tr>
         * </table>
         * @see #ScannerCardShaderView_id_tips_text
         */
        public static final int[] ScannerCardShaderView = {
                0x7f04026d
        };

        /**
         * Attributes that can be used with a ZipperView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #ZipperView_zipperBorderGap zipperBorderGap}</code></td><td></td></tr>
         * <tr><td><code>{@link #ZipperView_zipperBoxSelectedColor zipperBoxSelectedColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #ZipperView_zipperBoxStrokeWidth zipperBoxStrokeWidth}</code></td><td></td></tr>
         * <tr><td><code>{@link #ZipperView_zipperBoxUnSelectedColor zipperBoxUnSelectedColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #ZipperView_zipperCircleBgColor zipperCircleBgColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #ZipperView_zipperCircleMargin zipperCircleMargin}</code></td><td></td></tr>
         * <tr><td><code>{@link #ZipperView_zipperCircleRadius zipperCircleRadius}</code></td><td></td></tr>
         * <tr><td><code>{@link #ZipperView_zipperColor zipperColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #ZipperView_zipperImageRadius zipperImageRadius}</code></td><td></td></tr>
         * <tr><td><code>{@link #ZipperView_zipperLeftRightTextBgRadius zipperLeftRightTextBgRadius}</code></td><td></td></tr>
         * <tr><td><code>{@link #ZipperView_zipperLeftText zipperLeftText}</code></td><td></td></tr>
         * <tr><td><code>{@link #ZipperView_zipperMaskColor zipperMaskColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #ZipperView_zipperMinClipHeight zipperMinClipHeight}</code></td><td></td></tr>
         * <tr><td><code>{@link #ZipperView_zipperPreviewMargin zipperPreviewMargin}</code></td><td></td></tr>
         * <tr><td><code>{@link #ZipperView_zipperRightText zipperRightText}</code></td><td></td></tr>
         * <tr><td><code>{@link #ZipperView_zipperShowGuide zipperShowGuide}</code></td><td></td></tr>
         * <tr><td><code>{@link #ZipperView_zipperStrokeWidth zipperStrokeWidth}</code></td><td></td></tr>
         * <tr><td><code>{@link #ZipperView_zipperTagTextHorizontalPadding zipperTagTextHorizontalPadding}</code></td><td></td></tr>
         * <tr><td><code>{@link #ZipperView_zipperTagTextSize zipperTagTextSize}</code></td><td></td></tr>
         * <tr><td><code>{@link #ZipperView_zipperTagTextVerticalPadding zipperTagTextVerticalPadding}</code></td><td></td></tr>
         * <tr><td><code>{@link #ZipperView_zipperTextBgColor zipperTextBgColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #ZipperView_zipperTextHorizontalPadding zipperTextHorizontalPadding}</code></td><td></td></tr>
         * <tr><td><code>{@link #ZipperView_zipperTextMargin zipperTextMargin}</code></td><td></td></tr>
         * <tr><td><code>{@link #ZipperView_zipperTextSize zipperTextSize}</code></td><td></td></tr>
         * <tr><td><code>{@link #ZipperView_zipperTextVerticalPadding zipperTextVerticalPadding}</code></td><td></td></tr>
         * <tr><td><code>{@link #ZipperView_zipperWatermarkColor zipperWatermarkColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #ZipperView_zipperWatermarkSize zipperWatermarkSize}</code></td><td></td></tr>
         * <tr><td><code>{@link #ZipperView_zipperWatermarkStrokeColor zipperWatermarkStrokeColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #ZipperView_zipperWatermarkText zipperWatermarkText}</code></td><td></td></tr>
         * </table>
         * @see #ZipperView_zipperBorderGap
         * @see #ZipperView_zipperBoxSelectedColor
         * @see #ZipperView_zipperBoxStrokeWidth
         * @see #ZipperView_zipperBoxUnSelectedColor
         * @see #ZipperView_zipperCircleBgColor
         * @see #ZipperView_zipperCircleMargin
         * @see #ZipperView_zipperCircleRadius
         * @see #ZipperView_zipperColor
         * @see #ZipperView_zipperImageRadius
         * @see #ZipperView_zipperLeftRightTextBgRadius
         * @see #ZipperView_zipperLeftText
         * @see #ZipperView_zipperMaskColor
         * @see #ZipperView_zipperMinClipHeight
         * @see #ZipperView_zipperPreviewMargin
         * @see #ZipperView_zipperRightText
         * @see #ZipperView_zipperShowGuide
         * @see #ZipperView_zipperStrokeWidth
         * @see #ZipperView_zipperTagTextHorizontalPadding
         * @see #ZipperView_zipperTagTextSize
         * @see #ZipperView_zipperTagTextVerticalPadding
         * @see #ZipperView_zipperTextBgColor
         * @see #ZipperView_zipperTextHorizontalPadding
         * @see #ZipperView_zipperTextMargin
         * @see #ZipperView_zipperTextSize
         * @see #ZipperView_zipperTextVerticalPadding
         * @see #ZipperView_zipperWatermarkColor
         * @see #ZipperView_zipperWatermarkSize
         * @see #ZipperView_zipperWatermarkStrokeColor
         * @see #ZipperView_zipperWatermarkText
         */
        public static final int[] ZipperView = {
                0x7f04055d, 0x7f04055e, 0x7f04055f, 0x7f040560,
                0x7f040561, 0x7f040562, 0x7f040563, 0x7f040564,
                0x7f040565, 0x7f040566, 0x7f040567, 0x7f040568,
                0x7f040569, 0x7f04056a, 0x7f04056b, 0x7f04056c,
                0x7f04056d, 0x7f04056e, 0x7f04056f, 0x7f040570,
                0x7f040571, 0x7f040572, 0x7f040573, 0x7f040574,
                0x7f040575, 0x7f040576, 0x7f040577, 0x7f040578,
                0x7f040579
        };

        private styleable() {}
    }

    public static final class transition {
        public static final int shared_search = 2131951616;

        private transition() {}
    }

    public static final class xml {
        public static final int backup_rules = 2132017152;
        public static final int data_extraction_rules = 2132017154;
        public static final int network_security_config = 2132017156;

        private xml() {}
    }
}
