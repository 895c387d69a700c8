/*
 * Holds named int constants and nothing else: there are no methods, no mutable fields and no
 * logic, so other code only reads these values by name. Each constant is a public static final int
 * set from a literal, which makes it a compile-time constant that the Java compiler copies into
 * every class that reads it. A changed value here therefore reaches a caller only after that
 * caller is recompiled. Names run in character-code order down the class, values rise strictly
 * with them, and so no two constants share a value.
 */
package ui.resources.drawable;

/**
 * Being final, the class cannot be subclassed, and because every member is static the constants
 * are read as DrawableIds.name without an instance. Values run from 2131165184 to 2131165659 and
 * all stay below Integer.MAX_VALUE, 2147483647, so each fits an int. Worked: 2131165659 minus
 * 2131165184 is 475, plus one for the inclusive range gives 476 possible values; 402 constants are
 * declared, so 74 values in that range have no name here.
 */
public final class DrawableIds {

    /**
     * Smallest value in the class. From here the values rise by exactly one per constant:
     * 2131165184 plus 85 steps reaches 2131165269 at abc_vector_test, with no skipped value in
     * between.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165184;
    public static final int abc_action_bar_item_background_material = 2131165185;
    public static final int abc_btn_borderless_material = 2131165186;
    public static final int abc_btn_check_material = 2131165187;
    /**
     * The base name without the _anim suffix holds the value one lower. The suffix gives each
     * constant its own value, so comparing a value against one of the two never matches the other.
     */
    public static final int abc_btn_check_material_anim = 2131165188;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165189;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165190;
    public static final int abc_btn_colored_material = 2131165191;
    public static final int abc_btn_default_mtrl_shape = 2131165192;
    public static final int abc_btn_radio_material = 2131165193;
    public static final int abc_btn_radio_material_anim = 2131165194;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165195;
    /**
     * Being compile-time constants, these values can serve as case labels in a switch. Such a
     * switch compiles only because every value here is distinct; two constants with equal values
     * used as labels in one switch would be rejected as duplicate case labels.
     */
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165196;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165197;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165198;
    public static final int abc_cab_background_internal_bg = 2131165199;
    public static final int abc_cab_background_top_material = 2131165200;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165201;
    public static final int abc_control_background_material = 2131165202;
    public static final int abc_dialog_material_background = 2131165203;
    public static final int abc_edit_text_material = 2131165204;
    public static final int abc_ic_ab_back_material = 2131165205;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165206;
    public static final int abc_ic_clear_material = 2131165207;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165208;
    public static final int abc_ic_go_search_api_material = 2131165209;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165210;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165211;
    public static final int abc_ic_menu_overflow_material = 2131165212;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165213;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165214;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165215;
    public static final int abc_ic_search_api_material = 2131165216;
    public static final int abc_ic_star_black_16dp = 2131165217;
    public static final int abc_ic_star_black_36dp = 2131165218;
    public static final int abc_ic_star_black_48dp = 2131165219;
    public static final int abc_ic_star_half_black_16dp = 2131165220;
    public static final int abc_ic_star_half_black_36dp = 2131165221;
    public static final int abc_ic_star_half_black_48dp = 2131165222;
    public static final int abc_ic_voice_search_api_material = 2131165223;
    public static final int abc_item_background_holo_dark = 2131165224;
    public static final int abc_item_background_holo_light = 2131165225;
    public static final int abc_list_divider_material = 2131165226;
    public static final int abc_list_divider_mtrl_alpha = 2131165227;
    public static final int abc_list_focused_holo = 2131165228;
    public static final int abc_list_longpressed_holo = 2131165229;
    public static final int abc_list_pressed_holo_dark = 2131165230;
    public static final int abc_list_pressed_holo_light = 2131165231;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165232;
    public static final int abc_list_selector_background_transition_holo_light = 2131165233;
    public static final int abc_list_selector_disabled_holo_dark = 2131165234;
    public static final int abc_list_selector_disabled_holo_light = 2131165235;
    public static final int abc_list_selector_holo_dark = 2131165236;
    public static final int abc_list_selector_holo_light = 2131165237;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165238;
    public static final int abc_popup_background_mtrl_mult = 2131165239;
    public static final int abc_ratingbar_indicator_material = 2131165240;
    public static final int abc_ratingbar_material = 2131165241;
    public static final int abc_ratingbar_small_material = 2131165242;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165243;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165244;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165245;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165246;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165247;
    public static final int abc_seekbar_thumb_material = 2131165248;
    public static final int abc_seekbar_tick_mark_material = 2131165249;
    public static final int abc_seekbar_track_material = 2131165250;
    public static final int abc_spinner_mtrl_am_alpha = 2131165251;
    public static final int abc_spinner_textfield_background_material = 2131165252;
    public static final int abc_switch_thumb_material = 2131165253;
    public static final int abc_switch_track_mtrl_alpha = 2131165254;
    public static final int abc_tab_indicator_material = 2131165255;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165256;
    public static final int abc_text_cursor_material = 2131165257;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131165258;
    public static final int abc_text_select_handle_left_mtrl_light = 2131165259;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131165260;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131165261;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131165262;
    public static final int abc_text_select_handle_right_mtrl_light = 2131165263;
    public static final int abc_textfield_activated_mtrl_alpha = 2131165264;
    public static final int abc_textfield_default_mtrl_alpha = 2131165265;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165266;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165267;
    public static final int abc_textfield_search_material = 2131165268;
    /**
     * Last value of the unbroken run that starts with the first constant; the next constant skips
     * one value.
     */
    public static final int abc_vector_test = 2131165269;
    /**
     * The value jumps from 2131165269 to 2131165271, so 2131165270 has no name in this class. Any
     * lookup that maps a value back to a name through these constants finds nothing for it.
     */
    public static final int bottomview_button_blue_bg = 2131165271;
    public static final int bottomview_button_red_bg = 2131165272;
    public static final int bottomview_button_white_bg = 2131165273;
    public static final int btn_checkbox_checked_mtrl = 2131165274;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165275;
    public static final int btn_checkbox_unchecked_mtrl = 2131165276;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165277;
    public static final int btn_radio_off_mtrl = 2131165278;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165279;
    public static final int btn_radio_on_mtrl = 2131165280;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165281;
    /**
     * Double underscores are part of these names as written; the ordering treats the underscore by
     * its character code, so this group sorts after btn_ and before comm_btn_.
     */
    public static final int comm_bg__amber100_amber200 = 2131165282;
    public static final int comm_bg__black100_black300 = 2131165283;
    public static final int comm_bg__black200_black300 = 2131165284;
    public static final int comm_bg__black200_black400 = 2131165285;
    /**
     * Character-code ordering of names puts black50 after black100 and black200, because the digit
     * 5 sorts after 1 and 2; the value order follows the name order, not the numbers inside the
     * names.
     */
    public static final int comm_bg__black50_black300 = 2131165286;
    public static final int comm_bg__black900_black = 2131165287;
    public static final int comm_bg__blue500_blue700 = 2131165288;
    public static final int comm_bg__orange800_orange900 = 2131165289;
    public static final int comm_bg__red500_red700 = 2131165290;
    public static final int comm_bg__red800_red900 = 2131165291;
    public static final int comm_bg__white_black200 = 2131165292;
    public static final int comm_bg__white_black300 = 2131165293;
    public static final int comm_btn_shaixuan = 2131165294;
    public static final int comm_btn_sort = 2131165295;
    public static final int comm_button_blue_bg = 2131165296;
    public static final int comm_button_blue_gradient_bg = 2131165297;
    public static final int comm_button_grey_gradient_bg = 2131165298;
    public static final int comm_button_orange_gradient_bg = 2131165299;
    public static final int comm_button_red_bg = 2131165300;
    public static final int comm_button_red_gradient_bg = 2131165301;
    public static final int comm_button_rz_gradient_bg = 2131165302;
    public static final int comm_button_white_gradient_bg = 2131165303;
    public static final int comm_card_bottom_bg = 2131165304;
    public static final int comm_card_bottom_normal = 2131165305;
    public static final int comm_card_bottom_pressed = 2131165306;
    public static final int comm_card_middle_bg = 2131165307;
    public static final int comm_card_middle_normal = 2131165308;
    public static final int comm_card_middle_pressed = 2131165309;
    public static final int comm_card_single_bg = 2131165310;
    public static final int comm_card_single_black = 2131165311;
    /**
     * The name with blue500_blue700 sorts before the one with blue_500 because the digit 5 has a
     * lower character code than the underscore, and the values keep that order: 2131165312 comes
     * before 2131165313.
     */
    public static final int comm_card_single_blue500_blue700 = 2131165312;
    public static final int comm_card_single_blue_500 = 2131165313;
    public static final int comm_card_single_bluegrey500_bluegrey700 = 2131165314;
    public static final int comm_card_single_brown500_brown700 = 2131165315;
    public static final int comm_card_single_deeporange500_deeporange700 = 2131165316;
    public static final int comm_card_single_normal = 2131165317;
    public static final int comm_card_single_normal_nopadding = 2131165318;
    public static final int comm_card_single_orange500_orange700 = 2131165319;
    public static final int comm_card_single_pressed = 2131165320;
    public static final int comm_card_single_red_500 = 2131165321;
    public static final int comm_card_single_teal500_teal700 = 2131165322;
    public static final int comm_card_top_bg = 2131165323;
    public static final int comm_card_top_normal = 2131165324;
    public static final int comm_card_top_pressed = 2131165325;
    public static final int comm_edittext_bg = 2131165326;
    public static final int comm_edittext_cursor_bg = 2131165327;
    public static final int comm_griditem_num_bg = 2131165328;
    public static final int comm_griditem_select_imageview = 2131165329;
    public static final int comm_griditem_select_imageview_unselected = 2131165330;
    public static final int comm_input_bottom_normal_bg = 2131165331;
    public static final int comm_input_middle_normal_bg = 2131165332;
    public static final int comm_input_single_normal_bg = 2131165333;
    public static final int comm_input_top_normal_bg = 2131165334;
    public static final int comm_recyclerview_scrollbarthumb_vertical_cardstyle = 2131165335;
    public static final int comm_recyclerview_scrollbarthumb_vertical_normal = 2131165336;
    public static final int comm_scrollbarthumb_vertical = 2131165337;
    public static final int comm_select_imageview = 2131165338;
    public static final int comm_switch_thumb = 2131165339;
    public static final int comm_switch_track = 2131165340;
    public static final int comm_textview_num_badge_blue_bg = 2131165341;
    public static final int comm_textview_num_badge_red_bg = 2131165342;
    /**
     * The dialog button constants run without a break from 2131165343 through 2131165354: twelve
     * values for twelve names.
     */
    public static final int dialog_button_left_bg = 2131165343;
    public static final int dialog_button_left_blue_bg = 2131165344;
    public static final int dialog_button_left_red_bg = 2131165345;
    public static final int dialog_button_middle_bg = 2131165346;
    public static final int dialog_button_middle_blue_bg = 2131165347;
    public static final int dialog_button_middle_red_bg = 2131165348;
    public static final int dialog_button_right_bg = 2131165349;
    public static final int dialog_button_right_blue_bg = 2131165350;
    public static final int dialog_button_right_red_bg = 2131165351;
    public static final int dialog_button_single_bg = 2131165352;
    public static final int dialog_button_single_blue_bg = 2131165353;
    public static final int dialog_button_single_red_bg = 2131165354;
    public static final int dialog_edittext_bg = 2131165355;
    public static final int dialog_gifspeed_button_bg = 2131165356;
    public static final int dialog_menu_button_bg = 2131165357;
    public static final int dialog_menu_title_bg = 2131165358;
    public static final int dialog_progress_bg = 2131165359;
    public static final int dialog_titleview = 2131165360;
    public static final int divider_black200_1dp = 2131165361;
    public static final int divider_recyclerview_black200 = 2131165362;
    public static final int divider_recyclerview_white = 2131165363;
    public static final int divider_white_1dp = 2131165364;
    public static final int dot_black_400_bg = 2131165365;
    /**
     * A single value, 2131165367, is skipped between dot_blue_bg and dot_red_bg. Keeping the
     * rising order, a name sorted between these two could only take that one value.
     */
    public static final int dot_blue_bg = 2131165366;
    public static final int dot_red_bg = 2131165368;
    public static final int dot_white_bg = 2131165369;
    public static final int editview_button_blue_bg = 2131165370;
    public static final int editview_button_orange_bg = 2131165371;
    public static final int editview_button_pink_bg = 2131165372;
    public static final int editview_button_white_bg = 2131165373;
    public static final int fab_black800_bg = 2131165374;
    public static final int fab_black850_bg = 2131165375;
    public static final int fab_black850_white_stroke_bg = 2131165376;
    /**
     * The name ending in black_bg sorts after the black800 and black850 names because the digits 8
     * sorts before the underscore, and its value 2131165377 follows theirs.
     */
    public static final int fab_black_bg = 2131165377;
    public static final int fab_blue_bg = 2131165378;
    public static final int fab_green_bg = 2131165379;
    /**
     * Two values, 2131165380 and 2131165381, are skipped after fab_green_bg.
     */
    public static final int fab_orange800_bg = 2131165382;
    public static final int fab_red850_bg = 2131165383;
    public static final int fab_red850_white_stroke_bg = 2131165384;
    public static final int fab_red_bg = 2131165385;
    public static final int fab_rz_bg = 2131165386;
    public static final int fab_sendapp_rec_bg = 2131165387;
    public static final int fab_white_bg = 2131165388;
    /**
     * Two values, 2131165389 and 2131165390, are skipped before ic_car.
     */
    public static final int ic_car = 2131165391;
    public static final int ic_comm_doc_other = 2131165392;
    public static final int ic_comm_doc_txt = 2131165393;
    public static final int ic_comm_select = 2131165394;
    public static final int ic_comm_star = 2131165395;
    public static final int ic_comm_star_fill = 2131165396;
    public static final int ic_comm_switch_track_check = 2131165397;
    public static final int ic_comm_switch_track_disable = 2131165398;
    public static final int ic_comm_switch_track_uncheck = 2131165399;
    public static final int ic_fab_bg = 2131165400;
    /**
     * Three values, 2131165401 through 2131165403, are skipped before this constant.
     */
    public static final int ic_recapp_minishare = 2131165404;
    /**
     * The widest jump in the class: from 2131165404 to 2131165454 skips 49 values, 2131165405
     * through 2131165453.
     */
    public static final int itemview_left_bottom_bg = 2131165454;
    public static final int itemview_left_top_bg = 2131165455;
    public static final int itemview_right_bottom_bg = 2131165456;
    public static final int itemview_right_top_bg = 2131165457;
    public static final int itemview_rightbutton_bg = 2131165458;
    /**
     * The single value 2131165459 is skipped before this constant.
     */
    public static final int menudialog_item_bg = 2131165460;
    /**
     * Four values, 2131165461 through 2131165464, are skipped before this constant; from here
     * values rise by one through 2131165478.
     */
    public static final int notification_action_background = 2131165465;
    public static final int notification_bg = 2131165466;
    public static final int notification_bg_low = 2131165467;
    public static final int notification_bg_low_normal = 2131165468;
    public static final int notification_bg_low_pressed = 2131165469;
    public static final int notification_bg_normal = 2131165470;
    public static final int notification_bg_normal_pressed = 2131165471;
    public static final int notification_icon_background = 2131165472;
    public static final int notification_template_icon_bg = 2131165473;
    public static final int notification_template_icon_low_bg = 2131165474;
    public static final int notification_tile_bg = 2131165475;
    /**
     * The name starting notify_ sorts after every notification_ name because the letter y follows
     * i, and its value 2131165476 is one above the last notification_ value.
     */
    public static final int notify_panel_notification_icon_bg = 2131165476;
    public static final int popupwindow_dmlist_item_bottom_bg = 2131165477;
    public static final int popupwindow_dmlist_title_bg = 2131165478;
    /**
     * The single value 2131165479 is skipped before this constant.
     */
    public static final int ratingbar_progress = 2131165480;
    public static final int recapp_button_bg = 2131165481;
    public static final int recommendview_button_bg = 2131165482;
    public static final int recommendview_button_recapp_bg = 2131165483;
    /**
     * Four values, 2131165484 through 2131165487, are skipped before this constant.
     */
    public static final int searchview_button_bg = 2131165488;
    public static final int searchview_edittext_bg = 2131165489;
    public static final int shadow = 2131165490;
    public static final int share_view_btn_bg = 2131165491;
    /**
     * The single value 2131165492 is skipped before this constant; from here values rise by one
     * without a break through 2131165532.
     */
    public static final int tabview_dot_red_bg = 2131165493;
    public static final int titletabview_layout_inner_bg = 2131165494;
    public static final int titletabview_layout_inner_blue_bg = 2131165495;
    public static final int titletabview_layout_inner_orange_bg = 2131165496;
    public static final int titletabview_layout_inner_pink_bg = 2131165497;
    /**
     * Each tab position appears with a plain variant and four colour variants, and each position's
     * group holds five consecutive values; nothing in the class links a position's variants beyond
     * their adjacent values.
     */
    public static final int titletabview_tab_left_bg = 2131165498;
    public static final int titletabview_tab_left_blue_bg = 2131165499;
    public static final int titletabview_tab_left_fz_bg = 2131165500;
    public static final int titletabview_tab_left_orange_bg = 2131165501;
    public static final int titletabview_tab_left_pink_bg = 2131165502;
    public static final int titletabview_tab_middle_bg = 2131165503;
    public static final int titletabview_tab_middle_blue_bg = 2131165504;
    public static final int titletabview_tab_middle_fz_bg = 2131165505;
    public static final int titletabview_tab_middle_orange_bg = 2131165506;
    public static final int titletabview_tab_middle_pink_bg = 2131165507;
    public static final int titletabview_tab_right_bg = 2131165508;
    public static final int titletabview_tab_right_blue_bg = 2131165509;
    public static final int titletabview_tab_right_fz_bg = 2131165510;
    public static final int titletabview_tab_right_orange_bg = 2131165511;
    public static final int titletabview_tab_right_pink_bg = 2131165512;
    public static final int titleview_bg_black = 2131165513;
    public static final int titleview_bg_blue = 2131165514;
    public static final int titleview_bg_orange = 2131165515;
    public static final int titleview_bg_rz = 2131165516;
    public static final int titleview_bg_white = 2131165517;
    public static final int titleview_button_black_bg = 2131165518;
    public static final int titleview_button_blue_bg = 2131165519;
    public static final int titleview_button_orange_bg = 2131165520;
    public static final int titleview_button_red_bg = 2131165521;
    public static final int titleview_button_rz_bg = 2131165522;
    public static final int titleview_button_white_bg = 2131165523;
    public static final int titleview_shadow_bg = 2131165524;
    public static final int titleview_shadow_black_bg = 2131165525;
    public static final int titleview_shadow_blue_bg = 2131165526;
    public static final int titleview_shadow_orange_bg = 2131165527;
    public static final int titleview_shadow_pink_bg = 2131165528;
    public static final int tooltip_frame_dark = 2131165529;
    public static final int tooltip_frame_light = 2131165530;
    public static final int vc_admob_ad_badge = 2131165531;
    public static final int vc_admob_ad_badge_teal = 2131165532;
    /**
     * Four values, 2131165533 through 2131165536, are skipped before this constant; from here
     * values rise by one through 2131165657, a run of 121 constants.
     */
    public static final int vc_cameraview_expand = 2131165537;
    public static final int vc_cameraview_flash_off = 2131165538;
    public static final int vc_cameraview_flash_on = 2131165539;
    public static final int vc_cameraview_small = 2131165540;
    public static final int vc_comm_android = 2131165541;
    public static final int vc_comm_apk = 2131165542;
    public static final int vc_comm_arrow_down = 2131165543;
    public static final int vc_comm_arrow_right = 2131165544;
    public static final int vc_comm_arrow_right_grey = 2131165545;
    public static final int vc_comm_arrow_right_white = 2131165546;
    public static final int vc_comm_arrow_top = 2131165547;
    public static final int vc_comm_bluetooth = 2131165548;
    public static final int vc_comm_brush = 2131165549;
    public static final int vc_comm_camera = 2131165550;
    public static final int vc_comm_camera2 = 2131165551;
    public static final int vc_comm_circle = 2131165552;
    public static final int vc_comm_circle_grey = 2131165553;
    public static final int vc_comm_circle_thin = 2131165554;
    public static final int vc_comm_clear = 2131165555;
    public static final int vc_comm_close = 2131165556;
    public static final int vc_comm_copy = 2131165557;
    public static final int vc_comm_delete = 2131165558;
    public static final int vc_comm_detail = 2131165559;
    public static final int vc_comm_gallery = 2131165560;
    public static final int vc_comm_gif = 2131165561;
    public static final int vc_comm_help = 2131165562;
    public static final int vc_comm_image = 2131165563;
    public static final int vc_comm_inbox = 2131165564;
    public static final int vc_comm_menu = 2131165565;
    public static final int vc_comm_mine = 2131165566;
    public static final int vc_comm_more = 2131165567;
    public static final int vc_comm_more_black500 = 2131165568;
    public static final int vc_comm_open = 2131165569;
    public static final int vc_comm_password = 2131165570;
    public static final int vc_comm_pause = 2131165571;
    public static final int vc_comm_play = 2131165572;
    public static final int vc_comm_plus = 2131165573;
    public static final int vc_comm_potrait = 2131165574;
    public static final int vc_comm_qrcode = 2131165575;
    public static final int vc_comm_record = 2131165576;
    public static final int vc_comm_refresh = 2131165577;
    /**
     * The name with _2 sorts directly after its base name because the underscore extends the
     * shorter name, and the two values differ by one.
     */
    public static final int vc_comm_refresh_2 = 2131165578;
    public static final int vc_comm_remove = 2131165579;
    public static final int vc_comm_rename = 2131165580;
    public static final int vc_comm_search = 2131165581;
    public static final int vc_comm_send = 2131165582;
    public static final int vc_comm_setting = 2131165583;
    public static final int vc_comm_share = 2131165584;
    public static final int vc_comm_single_select = 2131165585;
    public static final int vc_comm_single_select_blue = 2131165586;
    public static final int vc_comm_star = 2131165587;
    public static final int vc_comm_thumb_up = 2131165588;
    public static final int vc_comm_unselect = 2131165589;
    public static final int vc_comm_unzip_file = 2131165590;
    public static final int vc_comm_zip_file = 2131165591;
    public static final int vc_creategif_empty = 2131165592;
    public static final int vc_doc_pdf = 2131165593;
    public static final int vc_doc_ppt = 2131165594;
    public static final int vc_doc_word = 2131165595;
    public static final int vc_doc_xls = 2131165596;
    public static final int vc_file_album = 2131165597;
    public static final int vc_file_all = 2131165598;
    public static final int vc_file_apk = 2131165599;
    public static final int vc_file_app = 2131165600;
    public static final int vc_file_audio = 2131165601;
    public static final int vc_file_document = 2131165602;
    public static final int vc_file_facebook = 2131165603;
    public static final int vc_file_folder = 2131165604;
    public static final int vc_file_image = 2131165605;
    public static final int vc_file_messenger = 2131165606;
    public static final int vc_file_other = 2131165607;
    public static final int vc_file_recent = 2131165608;
    public static final int vc_file_video = 2131165609;
    public static final int vc_file_wechat = 2131165610;
    public static final int vc_file_whatsapp = 2131165611;
    public static final int vc_file_zip = 2131165612;
    public static final int vc_filter_common = 2131165613;
    public static final int vc_folder_goto_parent = 2131165614;
    public static final int vc_guide_start = 2131165615;
    public static final int vc_home_tab_inbox = 2131165616;
    public static final int vc_home_tab_inbox_selected = 2131165617;
    public static final int vc_home_tab_inbox_selected_link = 2131165618;
    public static final int vc_home_tab_mine = 2131165619;
    public static final int vc_home_tab_mine_selected = 2131165620;
    public static final int vc_home_tab_mine_selected_link = 2131165621;
    public static final int vc_home_tab_send = 2131165622;
    public static final int vc_inbox_progressview_error = 2131165623;
    public static final int vc_language = 2131165624;
    public static final int vc_link_4g = 2131165625;
    public static final int vc_link_close = 2131165626;
    public static final int vc_link_exit = 2131165627;
    public static final int vc_link_exit_page = 2131165628;
    public static final int vc_link_start = 2131165629;
    public static final int vc_link_wifiap = 2131165630;
    public static final int vc_link_wifidirect = 2131165631;
    public static final int vc_link_wlan = 2131165632;
    public static final int vc_message_pc = 2131165633;
    public static final int vc_message_phone = 2131165634;
    public static final int vc_message_send = 2131165635;
    public static final int vc_mine_clean = 2131165636;
    public static final int vc_mine_gif = 2131165637;
    public static final int vc_phonelink = 2131165638;
    public static final int vc_recapp_gift = 2131165639;
    public static final int vc_router = 2131165640;
    public static final int vc_scan_flash = 2131165641;
    public static final int vc_screenshare = 2131165642;
    public static final int vc_searchview_sort = 2131165643;
    public static final int vc_select_sure = 2131165644;
    public static final int vc_send_clean_sdcard = 2131165645;
    public static final int vc_send_message = 2131165646;
    /**
     * The name starting sendartist sorts after the send_ names because the underscore has a lower
     * character code than the letter a.
     */
    public static final int vc_sendartist_empty = 2131165647;
    public static final int vc_share_apk = 2131165648;
    public static final int vc_share_link = 2131165649;
    public static final int vc_sort_by_name = 2131165650;
    public static final int vc_sort_by_size = 2131165651;
    public static final int vc_sort_by_time = 2131165652;
    public static final int vc_titleview_back = 2131165653;
    public static final int vc_titleview_edit_profile = 2131165654;
    public static final int vc_titleview_privacy = 2131165655;
    public static final int vc_userguide_other = 2131165656;
    /**
     * Last value of the long unbroken run; the next constant skips one value.
     */
    public static final int webpage_progress = 2131165657;
    /**
     * Largest value in the class, 2131165659; 2131165658 is skipped before it, and no name here
     * maps to any value above it.
     */
    public static final int zapya_icon = 2131165659;
}
