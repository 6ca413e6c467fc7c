/*
 * Holds the app's Android resource identifiers as int fields, with one nested holder class per
 * resource type, so a resource can be named by field instead of by raw number. Each value follows
 * the platform's 0xPPTTEEEE layout: the top byte 0x7f marks the app package, the next byte selects
 * the type block, and the low 16 bits give the entry within that block. As a result, every field
 * of one holder shares its upper 16 bits. The holders keep no state beyond these literals and call
 * no methods; loading a holder only assigns its fields.
 */
package com.teltetec.mobapp;

/*
 * Android resource identifier constants, grouped by resource type.
 */
public final class ResourceIds {
    /**
     * Private, so the outer class cannot be instantiated from outside. It serves only as a
     * namespace for the nested holders, and nothing in this file constructs it.
     */
    private ResourceIds() {}

    /**
     * Animation resources sit in the 0x7f01 block, whose base is 2130771968. For example, fade_in
     * = 2130771992 = 0x7f010018, which is entry 24. Every value in this file is positive because
     * the top byte 0x7f is below 0x80, so none can equal 0, which the platform uses to mean "no
     * resource".
     */
    public static final class Anim {
        /**
         * Not final, so this is not a constant expression. It cannot be a switch case label, and
         * it is read from this class at run time rather than copied into callers at compile time.
         * Any code with access can also reassign it, and every later reader then sees the new
         * number. The same holds for every field in every holder below.
         */
        public static int fade_in = 2130771992;
        public static int fade_out = 2130771993;

        /**
         * rotation is entry 0x1b, two above fade_out's 0x19. Entry numbers only need to be
         * distinct within a block, and nothing in this file depends on how they are spaced.
         */
        public static int rotation = 2130771995;
        public static int slide_in_from_left = 2130771996;
        public static int slide_in_from_right = 2130771997;
        public static int slide_out_to_left = 2130771998;
        /**
         * slide_out_to_right = 0x7f01001f, the highest entry here. Because the entry field is 16
         * bits, one block can hold at most 65536 entries before the next type byte would be
         * reached.
         */
        public static int slide_out_to_right = 2130771999;

        /**
         * The same private-constructor pattern is used by each holder below. The holders carry
         * only static fields, so an instance is never needed.
         */
        private Anim() {}
    }

    /**
     * Animator resources sit in the 0x7f02 block. Since 2130837504 is 0x7f020000, scale_alpha at
     * 2130837510 is entry 6. The type byte differs from Anim's, so no id in this holder can equal
     * an id in Anim, even when names look alike.
     */
    public static final class Animator {
        public static int scale_alpha = 2130837510;

        private Animator() {}
    }

    /**
     * Color resources sit in the 0x7f05 block, whose base is 2131034112. alert_popup_background =
     * 2131034139 is entry 27 (0x1b), and white = 2131034252 is entry 140 (0x8c). The field holds
     * the identifier, not an ARGB color, so it must be resolved to a color before drawing. Both
     * are plain ints, so the compiler cannot catch one passed where the other is expected.
     */
    public static final class Color2 {
        public static int alert_popup_background = 2131034139;
        public static int black = 2131034146;
        public static int dark_blue = 2131034155;
        public static int dark_green = 2131034156;
        public static int darkerGreen = 2131034157;
        public static int gray80 = 2131034166;
        public static int grayDark = 2131034167;
        public static int grayDarker = 2131034168;
        public static int grayDarker2 = 2131034169;
        public static int grayE0 = 2131034170;
        public static int grayE0_transparent = 2131034171;
        public static int grayF0 = 2131034172;
        public static int gray_dark_transparent = 2131034173;
        public static int gray_disabled = 2131034174;
        public static int gray_light = 2131034175;
        public static int gray_light_transparent = 2131034176;
        public static int gray_report_row_transparent = 2131034177;
        public static int gray_semidark = 2131034178;
        public static int green = 2131034179;
        public static int green20 = 2131034180;
        public static int green40 = 2131034181;
        public static int green80 = 2131034182;
        public static int green_light = 2131034183;
        /**
         * This shares the ic_launcher prefix with the Mipmap holder, but as a color it lives in
         * the 0x7f05 block at entry 74. Mipmap.ic_launcher_foreground is 0x7f0d0001, so the two
         * names refer to unrelated ids.
         */
        public static int ic_launcher_background = 2131034186;
        public static int light_blue = 2131034187;
        public static int light_blue_report_row_transparent = 2131034188;
        public static int light_green = 2131034189;
        public static int light_green_soft = 2131034190;
        public static int light_yellow = 2131034191;
        public static int light_yellow_transparent = 2131034192;
        public static int lightblue = 2131034193;
        public static int orange = 2131034209;
        /**
         * The numbered fields are declared and numbered in text order, so _10 falls between _1 and
         * _2. For example, rating_score_button_0 + 2 = 2131034220, which is
         * rating_score_button_10, not rating_score_button_2 (2131034221). Code that picks a color
         * for a score must therefore map each score to its field by name instead of adding the
         * score to the _0 value.
         */
        public static int rating_score_button_0 = 2131034218;
        public static int rating_score_button_1 = 2131034219;
        public static int rating_score_button_10 = 2131034220;
        public static int rating_score_button_2 = 2131034221;
        public static int rating_score_button_3 = 2131034222;
        public static int rating_score_button_4 = 2131034223;
        public static int rating_score_button_5 = 2131034224;
        public static int rating_score_button_6 = 2131034225;
        public static int rating_score_button_7 = 2131034226;
        public static int rating_score_button_8 = 2131034227;
        public static int rating_score_button_9 = 2131034228;
        public static int red = 2131034229;
        public static int red_light = 2131034230;
        public static int red_light_transparent = 2131034231;
        public static int ripple_flash_color = 2131034232;
        public static int soft_blue = 2131034239;
        public static int warning_background_red = 2131034251;
        public static int white = 2131034252;

        private Color2() {}
    }

    /**
     * Dimension resources sit in the 0x7f06 block, whose base is 2131099648, so action_title_width
     * = 2131099729 is entry 81. The number names the dimension only; the actual size comes from
     * resolving it against the display in use, so the same id can give different pixel sizes on
     * different screens.
     */
    public static final class Dimen {
        public static int action_title_width = 2131099729;
        public static int activity_horizontal_margin = 2131099730;
        public static int activity_vertical_margin = 2131099731;
        public static int animal_name_line_maxwidth = 2131099732;
        public static int button_height = 2131099733;
        public static int button_height_inline = 2131099734;
        public static int button_row_height = 2131099735;
        public static int button_text_size = 2131099736;
        public static int button_text_size_small = 2131099737;
        public static int button_width_inline = 2131099738;

        /**
         * custom_keyboard_height is entry 98, while button_width_inline just above it is entry 90.
         * Neighbouring fields need not have neighbouring values.
         */
        public static int custom_keyboard_height = 2131099746;

        public static int form_button_row_margin_side = 2131099752;
        public static int form_button_row_margin_side_left = 2131099753;
        public static int form_button_row_margin_side_right = 2131099754;
        public static int form_button_row_swap_layouts_margin_side = 2131099755;
        public static int form_description_text_size = 2131099756;
        public static int form_input_row_margin_side = 2131099757;
        public static int form_input_row_margin_top_bottom = 2131099758;
        public static int formedit_captiontext_size = 2131099759;

        public static int icon_button_text_size = 2131099767;

        public static int menu_button_height = 2131099771;
        public static int menu_button_text_size = 2131099772;

        public static int report_text_size = 2131099788;

        /**
         * side_button_height and side_button_width are entries 141 and 142. They are adjacent only
         * because their names sort next to each other.
         */
        public static int side_button_height = 2131099789;
        public static int side_button_width = 2131099790;

        /**
         * toggle_button_margin_left = 2131099796 is entry 148, the highest entry in this holder.
         */
        public static int toggle_button_margin_left = 2131099796;

        private Dimen() {}
    }

    /**
     * Drawable resources sit in the 0x7f07 block, whose base is 2131165184. alert_popup =
     * 2131165264 is entry 80 (0x50), and the last field, v_worklists_24 = 2131165915, is entry 731
     * (0x2db). The suffixes _24 and _32 are part of the name only. For example, v_arrow_down_24 =
     * 2131165621 and v_arrow_down_32 = 2131165622, so the size a caller gets depends solely on
     * which field it names.
     */
    public static final class Drawable2 {
        public static int alert_popup = 2131165264;
        public static int alert_popup_title = 2131165265;
        public static int app_background = 2131165266;
        public static int app_bg = 2131165267;
        public static int bck_notification = 2131165268;
        public static int bck_text_view_state_0 = 2131165269;
        public static int bck_text_view_state_1 = 2131165270;
        public static int bck_text_view_state_2 = 2131165271;
        public static int btn_black = 2131165272;
        public static int btn_blue_matte = 2131165273;
        public static int btn_blue_matte_dark = 2131165274;

        /**
         * btn_green_dark_matte is entry 95 and btn_blue_matte_dark above it is entry 90. As
         * elsewhere, fields that look adjacent in the declaration need not hold consecutive
         * numbers.
         */
        public static int btn_green_dark_matte = 2131165279;
        public static int btn_green_matte = 2131165280;
        public static int btn_grey_matte = 2131165281;
        public static int btn_grey_matte_black = 2131165282;
        public static int btn_grey_matte_dark = 2131165283;
        public static int btn_grey_matte_darker = 2131165284;
        public static int btn_menu_gray = 2131165285;
        public static int btn_orange_dark_matte = 2131165286;
        public static int btn_orange_matte = 2131165287;
        public static int btn_pink_matte = 2131165288;

        public static int btn_red_dark_matte = 2131165293;
        public static int btn_red_matte = 2131165294;
        public static int btn_white_matte = 2131165295;
        public static int btn_white_matte_dark = 2131165296;
        public static int button_badge = 2131165297;
        public static int button_badge_bw = 2131165298;
        public static int button_badge_green = 2131165299;
        public static int button_badge_orange = 2131165300;
        public static int button_side_left = 2131165301;
        public static int button_side_right = 2131165302;
        public static int camera = 2131165303;
        public static int camera_disabled = 2131165304;
        public static int cancel = 2131165305;
        public static int cancel_grey = 2131165306;
        public static int cancel_red = 2131165307;
        public static int caption_icon_worklists = 2131165308;

        public static int check = 2131165309;
        public static int check_gray = 2131165310;
        public static int check_gray_small = 2131165311;
        public static int check_green = 2131165312;
        public static int check_green_small = 2131165313;
        public static int circular_ripple = 2131165314;
        public static int edit = 2131165315;
        public static int exclamation_grey = 2131165316;
        public static int exclamation_grey_double = 2131165317;
        public static int exclamation_orange = 2131165318;
        public static int exclamation_orange_small = 2131165319;
        public static int exclamation_red = 2131165320;
        public static int exclamation_red_small = 2131165321;
        public static int flag_bg = 2131165322;
        /**
         * The flag_ fields are ordered by their name suffix, so flag_pt_br (2131165342) follows
         * flag_pt (2131165341) directly. An id cannot be computed from a suffix string, so any
         * mapping from a code to a flag has to name each field explicitly.
         */
        public static int flag_cs = 2131165323;
        public static int flag_da = 2131165324;
        public static int flag_de = 2131165325;
        public static int flag_en = 2131165326;
        public static int flag_es = 2131165327;
        public static int flag_et = 2131165328;
        public static int flag_fi = 2131165329;
        public static int flag_fr = 2131165330;
        public static int flag_hr = 2131165331;
        public static int flag_hu = 2131165332;
        public static int flag_it = 2131165333;
        public static int flag_ja = 2131165334;
        public static int flag_ko = 2131165335;
        public static int flag_lt = 2131165336;
        public static int flag_lv = 2131165337;
        public static int flag_mn = 2131165338;
        public static int flag_nl = 2131165339;
        public static int flag_pl = 2131165340;
        public static int flag_pt = 2131165341;
        public static int flag_pt_br = 2131165342;
        public static int flag_ro = 2131165343;
        public static int flag_ru = 2131165344;
        public static int flag_sk = 2131165345;
        public static int flag_th = 2131165346;
        public static int flag_uk = 2131165347;
        public static int flag_us = 2131165348;
        public static int flag_vi = 2131165349;
        public static int flag_zh_cn = 2131165350;
        public static int flag_zh_tw = 2131165351;
        public static int flash_auto = 2131165352;
        public static int flash_off = 2131165353;
        public static int flash_on = 2131165354;
        public static int grey_border_background = 2131165355;
        public static int ic_stat_notify_notification_logo = 2131165356;
        public static int icon_choice_many = 2131165357;

        public static int icon_choice_single = 2131165358;
        public static int icon_flag = 2131165359;
        public static int icon_list = 2131165360;
        public static int icon_medicine = 2131165361;
        public static int icon_sync_small_14dp = 2131165362;

        /**
         * The img_bt_ names pair an _active and an _inactive form that sit one apart. For example,
         * img_bt_lf_active = 2131165363 and img_bt_lf_inactive = 2131165364. Toggling between two
         * states therefore means choosing between two fields, not flipping a bit in one value.
         */
        public static int img_bt_lf_active = 2131165363;
        public static int img_bt_lf_inactive = 2131165364;
        public static int img_bt_s_active = 2131165365;
        public static int img_bt_s_inactive = 2131165366;
        public static int img_bt_uhf_active = 2131165367;

        public static int img_bt_uhf_inactive = 2131165368;
        public static int img_button_bad_nurse_32 = 2131165369;
        public static int img_button_camera = 2131165370;
        public static int img_button_checklist = 2131165371;
        public static int img_button_checklist_started = 2131165372;
        public static int img_button_comment = 2131165373;
        public static int img_button_comment_full = 2131165374;
        public static int img_button_issue_32 = 2131165375;
        public static int img_button_medicine_32 = 2131165376;
        public static int img_button_medicine_32_2 = 2131165377;
        public static int img_button_medicine_32_red = 2131165378;
        public static int img_button_revolver = 2131165379;
        public static int img_button_revolver_32 = 2131165380;
        public static int img_camera = 2131165381;
        public static int img_check = 2131165382;
        public static int img_comment_empty = 2131165383;
        public static int img_comment_full = 2131165384;
        public static int img_content_white_24dp = 2131165385;
        public static int img_critical = 2131165386;
        public static int img_date_white_24dp = 2131165387;
        public static int img_devices_white_24dp = 2131165388;
        public static int img_error = 2131165389;
        public static int img_filter_date = 2131165390;
        public static int img_filter_farm = 2131165391;
        public static int img_flag_bluetooth = 2131165392;
        public static int img_flag_empty = 2131165393;
        public static int img_flag_required = 2131165394;
        public static int img_home_white_24dp = 2131165395;
        public static int img_icon_green_light_12dp = 2131165396;
        public static int img_info = 2131165397;
        public static int img_label_abc = 2131165398;
        public static int img_label_backfat = 2131165399;
        public static int img_label_breed = 2131165400;
        public static int img_label_breed_small = 2131165401;
        public static int img_label_calcium = 2131165402;
        public static int img_label_calendar = 2131165403;
        public static int img_label_coffin = 2131165404;
        public static int img_label_date = 2131165405;
        public static int img_label_death_reason_inv = 2131165406;
        public static int img_label_delivered_to = 2131165407;
        public static int img_label_dna_test = 2131165408;
        public static int img_label_dosage = 2131165409;
        public static int img_label_dosage_one = 2131165410;
        public static int img_label_eartag_number = 2131165411;
        public static int img_label_eartag_number_inv = 2131165412;
        public static int img_label_energy = 2131165413;
        public static int img_label_feed = 2131165414;
        public static int img_label_feed_deviation = 2131165415;
        public static int img_label_feedcurve = 2131165416;
        public static int img_label_female = 2131165417;
        public static int img_label_filter = 2131165418;
        public static int img_label_finish = 2131165419;
        public static int img_label_finish2 = 2131165420;
        public static int img_label_gilt = 2131165421;
        public static int img_label_heat = 2131165422;
        public static int img_label_heat_small = 2131165423;
        public static int img_label_home = 2131165424;
        public static int img_label_issue = 2131165425;
        public static int img_label_kalium = 2131165426;
        public static int img_label_life = 2131165427;
        public static int img_label_location = 2131165428;
        public static int img_label_male = 2131165429;
        public static int img_label_meat = 2131165430;
        public static int img_label_meat_small = 2131165431;
        public static int img_label_medicine = 2131165432;
        public static int img_label_medicine_usage = 2131165433;
        public static int img_label_members = 2131165434;
        public static int img_label_mummy = 2131165435;
        public static int img_label_observation = 2131165436;
        public static int img_label_observation_small = 2131165437;
        public static int img_label_package = 2131165438;
        public static int img_label_phosphor = 2131165439;
        public static int img_label_piglet = 2131165440;

        public static int img_label_piglet_location = 2131165441;
        public static int img_label_piglets = 2131165442;
        public static int img_label_piglets_inv = 2131165443;
        public static int img_label_pin = 2131165444;
        public static int img_label_price = 2131165445;
        public static int img_label_protein = 2131165446;
        public static int img_label_quality = 2131165447;
        public static int img_label_reason = 2131165448;
        public static int img_label_reservation = 2131165449;
        public static int img_label_reset = 2131165450;
        public static int img_label_roles = 2131165451;
        public static int img_label_search = 2131165452;
        public static int img_label_semen_batch_number = 2131165453;
        public static int img_label_semen_batch_number_inv = 2131165454;
        public static int img_label_semen_colorimeter = 2131165455;
        public static int img_label_semen_colorimeter_device = 2131165456;
        public static int img_label_semen_diluent = 2131165457;
        public static int img_label_semen_motility = 2131165458;
        public static int img_label_semen_portions = 2131165459;
        public static int img_label_semen_raw = 2131165460;
        public static int img_label_serial = 2131165461;
        public static int img_label_service_type = 2131165462;
        public static int img_label_small_number_bacon = 2131165463;
        public static int img_label_sold_to = 2131165464;
        public static int img_label_sow = 2131165465;
        public static int img_label_sow_location = 2131165466;
        public static int img_label_sow_number = 2131165467;

        public static int img_label_sow_number_inv = 2131165468;
        public static int img_label_stillborn = 2131165469;
        public static int img_label_teats_land = 2131165470;
        public static int img_label_time_small = 2131165471;
        public static int img_label_to_location = 2131165472;
        public static int img_label_usecode = 2131165473;
        public static int img_label_user = 2131165474;
        public static int img_label_user_transparent = 2131165475;
        public static int img_label_user_unset_transparent = 2131165476;
        public static int img_label_weak = 2131165477;
        public static int img_label_weight = 2131165478;
        public static int img_label_weight_inv = 2131165479;
        public static int img_label_weight_one = 2131165480;
        public static int img_label_weight_small = 2131165481;
        public static int img_label_worklist = 2131165482;
        public static int img_lf_active = 2131165483;
        public static int img_lf_inactive = 2131165484;
        public static int img_menu_alerts = 2131165485;
        public static int img_menu_alerts_disabled = 2131165486;
        public static int img_menu_backfat = 2131165487;
        public static int img_menu_backfat_transparent = 2131165488;
        public static int img_menu_bluetooth = 2131165489;
        public static int img_menu_breeding = 2131165490;
        public static int img_menu_breeding_disabled = 2131165491;
        public static int img_menu_buying = 2131165492;
        public static int img_menu_death = 2131165493;
        public static int img_menu_death_transparent = 2131165494;
        public static int img_menu_farrowing = 2131165495;
        public static int img_menu_farrowing_transparent = 2131165496;
        public static int img_menu_feed_consumption = 2131165497;
        public static int img_menu_feeding = 2131165498;
        public static int img_menu_fostering = 2131165499;
        public static int img_menu_illness_medicine = 2131165500;
        public static int img_menu_illness_medicine_disabled = 2131165501;
        public static int img_menu_illness_medicine_transparent = 2131165502;
        public static int img_menu_issue = 2131165503;
        public static int img_menu_issue_disabled = 2131165504;
        public static int img_menu_issue_transparent = 2131165505;
        public static int img_menu_moving = 2131165506;
        public static int img_menu_moving_disabled = 2131165507;
        public static int img_menu_moving_transparent = 2131165508;
        public static int img_menu_news = 2131165509;
        public static int img_menu_piglets = 2131165510;
        public static int img_menu_piglets_disabled = 2131165511;
        public static int img_menu_pregnancy_scanning = 2131165512;
        public static int img_menu_pregnancy_scanning_inv = 2131165513;
        public static int img_menu_pregnancy_scanning_transparent = 2131165514;
        public static int img_menu_selling_transparent = 2131165515;
        public static int img_menu_semen_tapping = 2131165516;
        public static int img_menu_serving = 2131165517;
        public static int img_menu_serving_transparent = 2131165518;
        public static int img_menu_sow_card = 2131165519;
        public static int img_menu_stocktaking_disabled_transparent = 2131165520;
        public static int img_menu_stocktaking_transparent = 2131165521;
        public static int img_menu_tools = 2131165522;
        public static int img_menu_user = 2131165523;
        public static int img_menu_weaning = 2131165524;
        public static int img_menu_weaning_transparent = 2131165525;
        public static int img_menu_worklist = 2131165526;
        public static int img_qr_code = 2131165527;
        public static int img_qr_code_transparent = 2131165528;
        public static int img_refresh_error = 2131165529;
        public static int img_refresh_gray = 2131165530;
        public static int img_refresh_white = 2131165531;
        public static int img_search = 2131165532;
        public static int img_sow_actions = 2131165533;
        public static int img_sow_actions_disabled = 2131165534;
        public static int img_sparepart = 2131165535;
        public static int img_spinner_icon = 2131165536;
        public static int img_time_white_12dp = 2131165537;
        public static int img_title_white_24dp = 2131165538;
        public static int img_uhf_active = 2131165539;
        public static int img_uhf_inactive = 2131165540;
        public static int img_user = 2131165541;

        public static int img_warning = 2131165542;
        public static int label_locked = 2131165543;
        public static int label_number = 2131165544;
        public static int label_unlocked = 2131165545;
        public static int list_divider_transparent = 2131165546;
        public static int mode_spinner_bck = 2131165547;

        /**
         * pixel_transparent = 2131165560 is entry 376, while mode_spinner_bck above it is entry
         * 363. The gap has no effect on lookups, which use each value alone.
         */
        public static int pixel_transparent = 2131165560;

        public static int progress_bar_green = 2131165561;
        public static int rating_button_selector = 2131165562;
        public static int refresh_small = 2131165563;
        public static int rounded_button = 2131165564;
        public static int rounded_list_item_bckg_light = 2131165565;
        public static int rounded_list_item_selector = 2131165566;
        public static int selector_animal_list = 2131165567;
        public static int selector_animal_list_green = 2131165568;
        public static int selector_animal_list_yellow = 2131165569;
        public static int selector_camera_button = 2131165570;
        public static int selector_edit_text = 2131165571;
        public static int selector_edit_text_frozen = 2131165572;
        public static int selector_edit_text_greyed = 2131165573;
        public static int selector_flash_button = 2131165574;
        public static int selector_form_button = 2131165575;
        public static int selector_form_button_blue = 2131165576;
        public static int selector_form_button_gray = 2131165577;

        public static int selector_form_button_gray_dark = 2131165578;
        public static int selector_form_button_orange = 2131165579;
        public static int selector_form_button_red = 2131165580;
        public static int selector_form_button_white = 2131165581;
        public static int selector_grey_rounded = 2131165582;
        public static int selector_inline_sync = 2131165583;
        public static int selector_inline_top = 2131165584;
        public static int selector_label_icon = 2131165585;
        public static int selector_menu_button = 2131165586;
        public static int selector_popup_dark_gray = 2131165587;
        public static int selector_text_transparent = 2131165588;
        public static int selector_text_transparent_no_padding = 2131165589;
        /**
         * Drawable2.severity_low (2131165590) and StringIds.severity_low (0x7f100414) share only a
         * name. The holder a caller names decides whether the lookup returns an image or text.
         */
        public static int severity_low = 2131165590;
        public static int severity_low_small = 2131165591;
        public static int spinner = 2131165592;
        public static int sym_keyboard_abc = 2131165593;
        public static int sym_keyboard_allleft = 2131165594;
        public static int sym_keyboard_allright = 2131165595;
        public static int sym_keyboard_death_reason_list = 2131165596;
        public static int sym_keyboard_delete = 2131165597;
        public static int sym_keyboard_done = 2131165598;
        public static int sym_keyboard_hide = 2131165599;
        public static int sym_keyboard_left = 2131165600;
        public static int sym_keyboard_list = 2131165601;
        public static int sym_keyboard_list_location = 2131165602;
        public static int sym_keyboard_list_service_type = 2131165603;
        public static int sym_keyboard_list_user = 2131165604;
        public static int sym_keyboard_qrcode = 2131165605;
        public static int sym_keyboard_reset_numbers = 2131165606;
        public static int sym_keyboard_return = 2131165607;
        public static int sym_keyboard_right = 2131165608;
        public static int sym_keyboard_semenbatch_list = 2131165609;
        public static int temp_issueevent = 2131165610;
        public static int toggle_bg = 2131165612;
        public static int toogle_flash_off = 2131165613;
        public static int toogle_flash_on = 2131165614;

        /**
         * The v_ fields start here at entry 433 (0x1b1). Several of them carry the same stem as an
         * img_ field with a different number; for example, img_label_weight = 2131165478 and
         * v_label_weight_24 = 2131165816. The two are separate drawables, not aliases.
         */
        public static int v_add_24 = 2131165617;
        public static int v_animal_card_24 = 2131165618;
        public static int v_animalid_24 = 2131165619;
        public static int v_arrow_back_24 = 2131165620;
        public static int v_arrow_down_24 = 2131165621;
        public static int v_arrow_down_32 = 2131165622;
        public static int v_arrow_forward_24 = 2131165623;
        public static int v_arrow_left_24 = 2131165624;
        public static int v_arrow_left_32 = 2131165625;
        public static int v_arrow_right_24 = 2131165626;
        public static int v_arrow_right_32 = 2131165627;
        public static int v_arrow_up_24 = 2131165628;
        public static int v_arrow_up_32 = 2131165629;
        public static int v_assignment_32 = 2131165630;
        public static int v_bad_nurse_24 = 2131165631;
        public static int v_bad_nurse_32 = 2131165632;
        public static int v_box_32 = 2131165633;
        public static int v_bt_lf_active_24 = 2131165634;
        public static int v_bt_lf_inactive_24 = 2131165635;
        public static int v_bt_s_active_24 = 2131165636;
        public static int v_bt_s_inactive_24 = 2131165637;
        public static int v_bt_uhf_active_24 = 2131165638;
        public static int v_bt_uhf_inactive_24 = 2131165639;
        public static int v_camera_32 = 2131165640;
        public static int v_cancel_red_24 = 2131165641;
        public static int v_cart_24 = 2131165642;
        public static int v_check_24 = 2131165643;
        public static int v_check_32 = 2131165644;
        public static int v_check_gray_18 = 2131165645;
        public static int v_check_green_round_24 = 2131165646;
        public static int v_checklist_24 = 2131165647;
        public static int v_checklist_started_24 = 2131165648;
        public static int v_close_24 = 2131165649;
        public static int v_comment_24 = 2131165650;
        public static int v_comment_empty_24 = 2131165651;

        public static int v_comment_empty_disabled_24 = 2131165652;
        public static int v_comment_full_24 = 2131165653;
        public static int v_comment_full_disabled_24 = 2131165654;
        public static int v_comment_full_filled_24 = 2131165655;

        public static int v_data_24 = 2131165656;
        public static int v_date_24 = 2131165657;
        public static int v_death_24 = 2131165658;
        public static int v_delete_24 = 2131165659;
        public static int v_download_24 = 2131165660;
        public static int v_edit_24 = 2131165661;
        public static int v_edit_32 = 2131165662;
        public static int v_error_32 = 2131165663;
        public static int v_female_24 = 2131165664;
        public static int v_filter_24 = 2131165665;
        public static int v_filter_date_32 = 2131165666;
        public static int v_filter_empty_24 = 2131165667;
        public static int v_filter_farm_24 = 2131165668;
        public static int v_filter_farm_32 = 2131165669;
        public static int v_filter_green_24 = 2131165670;
        public static int v_finish_flag_24 = 2131165671;
        public static int v_green_check_24 = 2131165672;
        public static int v_home_24 = 2131165673;
        public static int v_info_18 = 2131165674;
        public static int v_info_24 = 2131165675;
        public static int v_info_32 = 2131165676;
        public static int v_insert_32 = 2131165677;
        public static int v_keyboard_abc_24 = 2131165678;
        public static int v_keyboard_death_type_list_32x42 = 2131165679;
        public static int v_keyboard_delete_24 = 2131165680;
        public static int v_keyboard_illness_type_list_32x42 = 2131165681;
        public static int v_keyboard_list_24 = 2131165682;
        public static int v_keyboard_list_location_24 = 2131165683;
        public static int v_keyboard_list_location_32 = 2131165684;
        public static int v_keyboard_list_user_24 = 2131165685;
        public static int v_keyboard_list_user_32 = 2131165686;
        public static int v_keyboard_qrcode_24 = 2131165687;
        public static int v_keyboard_semenbatch_list_24 = 2131165688;
        public static int v_keyboard_semenbatch_list_32 = 2131165689;
        public static int v_label_abc_24 = 2131165690;
        public static int v_label_abc_32 = 2131165691;
        public static int v_label_backfat_24 = 2131165692;
        public static int v_label_backfat_32 = 2131165693;
        public static int v_label_batches_32 = 2131165694;
        public static int v_label_boar_24 = 2131165695;
        public static int v_label_boar_32 = 2131165696;
        public static int v_label_breed_24 = 2131165697;
        public static int v_label_breed_32 = 2131165698;
        public static int v_label_breed_small_24 = 2131165699;
        public static int v_label_breed_small_32 = 2131165700;
        public static int v_label_calcium_24 = 2131165701;
        public static int v_label_calcium_32 = 2131165702;
        public static int v_label_calendar_24 = 2131165703;
        public static int v_label_calendar_32 = 2131165704;
        public static int v_label_date_24 = 2131165705;
        public static int v_label_date_32 = 2131165706;
        public static int v_label_death_reason_inv_24 = 2131165707;
        public static int v_label_death_reason_inv_32 = 2131165708;
        public static int v_label_delivered_to_24 = 2131165709;
        public static int v_label_delivered_to_32 = 2131165710;
        public static int v_label_dna_test_24 = 2131165711;
        public static int v_label_dna_test_32 = 2131165712;
        public static int v_label_dosage_24 = 2131165713;
        public static int v_label_dosage_32 = 2131165714;
        public static int v_label_dosage_one_24 = 2131165715;
        public static int v_label_dosage_one_32 = 2131165716;
        public static int v_label_eartag_24 = 2131165717;
        public static int v_label_eartag_32 = 2131165718;
        public static int v_label_eartag_number_24 = 2131165719;
        public static int v_label_eartag_number_32 = 2131165720;
        public static int v_label_energy_24 = 2131165721;
        public static int v_label_energy_32 = 2131165722;
        public static int v_label_feed_24 = 2131165723;
        public static int v_label_feed_32 = 2131165724;
        public static int v_label_feedcurve_24 = 2131165725;
        public static int v_label_feedcurve_32 = 2131165726;
        public static int v_label_female_24 = 2131165727;
        public static int v_label_female_32 = 2131165728;
        public static int v_label_filter_24 = 2131165729;
        public static int v_label_filter_32 = 2131165730;
        public static int v_label_finish2_24 = 2131165731;
        public static int v_label_finish2_32 = 2131165732;
        public static int v_label_food_deviation_24 = 2131165733;
        public static int v_label_food_deviation_32 = 2131165734;
        public static int v_label_heat_24 = 2131165735;
        public static int v_label_heat_32 = 2131165736;
        public static int v_label_home_24 = 2131165737;
        public static int v_label_home_32 = 2131165738;
        public static int v_label_kalium_24 = 2131165739;
        public static int v_label_kalium_32 = 2131165740;
        public static int v_label_life_24 = 2131165741;
        public static int v_label_life_32 = 2131165742;
        public static int v_label_location_24 = 2131165743;
        public static int v_label_location_32 = 2131165744;
        public static int v_label_male_24 = 2131165745;
        public static int v_label_male_32 = 2131165746;
        public static int v_label_meat_small_24 = 2131165747;
        public static int v_label_meat_small_32 = 2131165748;
        public static int v_label_medicine_24 = 2131165749;
        public static int v_label_medicine_32 = 2131165750;
        public static int v_label_mummy_24 = 2131165751;
        public static int v_label_mummy_32 = 2131165752;
        public static int v_label_observation_24 = 2131165753;
        public static int v_label_observation_32 = 2131165754;
        public static int v_label_phosphor_24 = 2131165755;
        public static int v_label_phosphor_32 = 2131165756;
        public static int v_label_piglet_location_24 = 2131165757;
        public static int v_label_piglet_location_32 = 2131165758;
        public static int v_label_piglets_inv_24 = 2131165759;
        public static int v_label_piglets_inv_32 = 2131165760;
        public static int v_label_pin_24 = 2131165761;
        public static int v_label_pin_32 = 2131165762;
        public static int v_label_price_24 = 2131165763;
        public static int v_label_price_32 = 2131165764;
        public static int v_label_protein_24 = 2131165765;
        public static int v_label_protein_32 = 2131165766;
        public static int v_label_quality_24 = 2131165767;
        public static int v_label_quality_32 = 2131165768;
        public static int v_label_rule_24 = 2131165769;
        public static int v_label_rule_32 = 2131165770;
        public static int v_label_search_24 = 2131165771;
        public static int v_label_search_32 = 2131165772;
        public static int v_label_semen_batch_number_24 = 2131165773;
        public static int v_label_semen_batch_number_32 = 2131165774;
        public static int v_label_semen_colorimeter_24 = 2131165775;
        public static int v_label_semen_colorimeter_32 = 2131165776;
        public static int v_label_semen_colorimeter_device_24 = 2131165777;
        public static int v_label_semen_colorimeter_device_32 = 2131165778;
        public static int v_label_semen_diluent_24 = 2131165779;
        public static int v_label_semen_diluent_32 = 2131165780;
        public static int v_label_semen_motility_24 = 2131165781;
        public static int v_label_semen_motility_32 = 2131165782;
        public static int v_label_semen_portions_24 = 2131165783;
        public static int v_label_semen_portions_32 = 2131165784;
        public static int v_label_semen_raw_24 = 2131165785;
        public static int v_label_semen_raw_32 = 2131165786;
        public static int v_label_small_number_32 = 2131165787;
        public static int v_label_small_number_bacon_24 = 2131165788;
        public static int v_label_small_number_bacon_32 = 2131165789;
        public static int v_label_sold_to_24 = 2131165790;
        public static int v_label_sold_to_32 = 2131165791;
        public static int v_label_sow_24 = 2131165792;
        public static int v_label_sow_32 = 2131165793;
        public static int v_label_sow_location_24 = 2131165794;
        public static int v_label_sow_location_32 = 2131165795;
        public static int v_label_sow_number_24 = 2131165796;
        public static int v_label_sow_number_32 = 2131165797;
        public static int v_label_stillborn_24 = 2131165798;
        public static int v_label_stillborn_32 = 2131165799;
        public static int v_label_teats_24 = 2131165800;
        public static int v_label_teats_32 = 2131165801;
        public static int v_label_time_24 = 2131165802;
        public static int v_label_time_32 = 2131165803;
        public static int v_label_to_location_24 = 2131165804;
        public static int v_label_to_location_32 = 2131165805;
        public static int v_label_truck_24 = 2131165806;
        public static int v_label_truck_32 = 2131165807;
        public static int v_label_usecode_24 = 2131165808;
        public static int v_label_usecode_32 = 2131165809;
        public static int v_label_user_24 = 2131165810;
        public static int v_label_user_32 = 2131165811;
        public static int v_label_user_gray_24 = 2131165812;
        public static int v_label_user_gray_32 = 2131165813;
        public static int v_label_weak_24 = 2131165814;
        public static int v_label_weak_32 = 2131165815;
        public static int v_label_weight_24 = 2131165816;
        public static int v_label_weight_32 = 2131165817;
        public static int v_label_weight_one_24 = 2131165818;
        public static int v_label_weight_one_32 = 2131165819;
        public static int v_lf_active_24 = 2131165820;
        public static int v_lf_active_32 = 2131165821;
        public static int v_lf_inactive_24 = 2131165822;
        public static int v_list_24 = 2131165823;
        public static int v_locked_24 = 2131165824;
        public static int v_male_24 = 2131165825;
        public static int v_male_32 = 2131165826;
        public static int v_medicine_14 = 2131165827;
        public static int v_medicine_24 = 2131165828;
        public static int v_medicine_32 = 2131165829;
        public static int v_medicine_red_24 = 2131165830;
        /**
         * The _80 suffix on the v_menu_ names is text like the _24 and _32 suffixes. For example,
         * v_menu_death_24 = 2131165836 and v_menu_death_80 = 2131165837 are two separate
         * drawables.
         */
        public static int v_menu_animal_card_80 = 2131165831;
        public static int v_menu_back_fat_80 = 2131165832;
        public static int v_menu_bluetooth_80 = 2131165833;
        public static int v_menu_breeding_selection_80 = 2131165834;
        public static int v_menu_buying_80 = 2131165835;
        public static int v_menu_death_24 = 2131165836;
        public static int v_menu_death_80 = 2131165837;
        public static int v_menu_farrowing_80 = 2131165838;
        public static int v_menu_feed_consumption_80 = 2131165839;
        public static int v_menu_feeding_80 = 2131165840;
        public static int v_menu_feeding_disabled_80 = 2131165841;
        public static int v_menu_fostering_80 = 2131165842;
        public static int v_menu_issue_80 = 2131165843;
        public static int v_menu_medicine_usage_80 = 2131165844;
        public static int v_menu_more_24 = 2131165845;
        public static int v_menu_news_80 = 2131165846;
        public static int v_menu_pregnancy_check_80 = 2131165847;
        public static int v_menu_relocation_80 = 2131165848;
        public static int v_menu_scanning_80 = 2131165849;
        public static int v_menu_selling_80 = 2131165850;
        public static int v_menu_semen_tapping_80 = 2131165851;
        public static int v_menu_serving_80 = 2131165852;
        public static int v_menu_sow_80 = 2131165853;
        public static int v_menu_stocktaking_80 = 2131165854;
        public static int v_menu_stocktaking_disabled_80 = 2131165855;
        public static int v_menu_tools_80 = 2131165856;
        public static int v_menu_user_80 = 2131165857;
        public static int v_menu_weaning_80 = 2131165858;
        public static int v_menu_work_tasks_80 = 2131165859;
        public static int v_menu_worklists_80 = 2131165860;
        public static int v_more_24 = 2131165861;
        public static int v_negative_24 = 2131165862;
        public static int v_parity_24 = 2131165863;
        public static int v_people_32 = 2131165864;
        public static int v_pregnancy_check_24 = 2131165865;
        public static int v_pregnancy_check_32 = 2131165866;
        public static int v_print_24 = 2131165867;
        public static int v_reason_32 = 2131165868;
        public static int v_refresh_24 = 2131165869;
        public static int v_revolver_32 = 2131165870;
        public static int v_ring_24 = 2131165871;
        public static int v_rule_32 = 2131165872;
        public static int v_sad_pig_24 = 2131165873;
        public static int v_sad_pig_32 = 2131165874;
        public static int v_search_32 = 2131165875;
        public static int v_send_24 = 2131165876;
        public static int v_signal_24 = 2131165877;
        public static int v_smallnumber_24 = 2131165878;
        public static int v_smallnumber_32 = 2131165879;
        public static int v_smartphone_24 = 2131165880;
        public static int v_sold_to_32 = 2131165881;
        public static int v_sort_24 = 2131165882;
        public static int v_sort_default_24 = 2131165883;
        public static int v_sow_24 = 2131165884;
        public static int v_sow_32 = 2131165885;
        public static int v_sow_actions_24 = 2131165886;
        public static int v_sow_actions_disabled_24 = 2131165887;
        public static int v_sow_teats_32 = 2131165888;
        public static int v_sparepart_24 = 2131165889;
        public static int v_sparepart_32 = 2131165890;
        public static int v_star_half_24 = 2131165891;
        public static int v_sync_24 = 2131165892;
        public static int v_sync_grey_24 = 2131165893;
        public static int v_system_24 = 2131165894;
        public static int v_time_24 = 2131165895;
        public static int v_time_blue_24 = 2131165896;
        public static int v_tool_18 = 2131165897;
        public static int v_tool_24 = 2131165898;
        public static int v_truck_24 = 2131165899;
        public static int v_uhf_active_24 = 2131165900;
        public static int v_uhf_active_32 = 2131165901;
        public static int v_uhf_inactive_24 = 2131165902;
        public static int v_unlocked_24 = 2131165903;
        public static int v_usecode_24 = 2131165904;
        public static int v_user_gray_square_24 = 2131165905;
        public static int v_user_task_24 = 2131165906;
        public static int v_users_24 = 2131165907;
        public static int v_warning_24 = 2131165908;
        public static int v_warning_24_white = 2131165909;
        public static int v_warning_32 = 2131165910;
        public static int v_warning_critical_32 = 2131165911;
        public static int v_warning_grey_24 = 2131165912;
        public static int v_weight_24 = 2131165913;
        public static int v_weight_32 = 2131165914;
        public static int v_worklists_24 = 2131165915;

        private Drawable2() {}
    }

    /**
     * View id resources sit in the 0x7f08 block, whose base is 2131230720. accountAbbrView =
     * 2131230764 is entry 44, and the last field, wtSortButton = 2131232648, is entry 1928
     * (0x788). Some names, such as checklist_farrowing and side_buttons, also appear in Layout
     * with different values because they belong to a different type block. For example,
     * ViewIds.checklist_farrowing is 2131231083 while Layout.checklist_farrowing is 2131427430, so
     * the two fields are not interchangeable.
     */
    public static final class ViewIds {
        public static int accountAbbrView = 2131230764;
        public static int actionButton = 2131230766;
        public static int actionButtonsLayout = 2131230767;
        public static int actionDescription = 2131230768;
        public static int actionIcon = 2131230771;
        public static int actionIconImage = 2131230772;
        public static int actionInfoTextView = 2131230773;
        public static int actionListView = 2131230774;
        public static int actionText = 2131230775;
        public static int actionTextView = 2131230776;
        public static int actionToLeft = 2131230777;
        public static int actionToRight = 2131230778;
        public static int actions = 2131230797;
        public static int actionsLayout = 2131230798;
        public static int actualWeightText = 2131230800;
        public static int addAnimalButton = 2131230802;
        public static int addIGAButton = 2131230803;
        public static int addIGALayout = 2131230804;
        public static int addIGAListButton = 2131230805;
        public static int addIGAListWrapper = 2131230806;
        public static int addLineButton = 2131230807;
        public static int addMedicineButton = 2131230808;
        public static int addTruckButton = 2131230809;
        public static int addWeighingButton = 2131230810;
        public static int additionalDataLayout = 2131230811;
        public static int additionalDataLayout2 = 2131230812;
        public static int additionalDataVerticalLayout = 2131230813;
        public static int admin = 2131230814;
        public static int age = 2131230815;
        public static int ageFilterRow = 2131230816;
        public static int ageText = 2131230817;
        public static int ageTextView = 2131230818;
        public static int ageView = 2131230819;
        public static int alertImage = 2131230820;
        public static int allCheckBox = 2131230824;
        public static int alreadyUsedDiluent = 2131230826;
        public static int amount = 2131230828;
        public static int amountDoseLayout = 2131230829;
        public static int amountRowLinearLayout = 2131230830;
        public static int amountView = 2131230831;
        public static int amountWeightRow = 2131230832;
        public static int animalAndLocationDesc = 2131230834;
        public static int animalBirthDateTextView = 2131230835;
        public static int animalBreedTextView = 2131230836;
        public static int animalCount = 2131230837;
        public static int animalCountTextView = 2131230838;
        public static int animalFilterButton = 2131230839;
        public static int animalFlags = 2131230840;
        public static int animalIdEndingOldText = 2131230841;
        public static int animalIdEndingText = 2131230842;
        public static int animalIdLayout = 2131230843;
        public static int animalIdTextView = 2131230844;
        public static int animalImageLayout = 2131230845;
        public static int animalImageView = 2131230846;
        public static int animalInConfinementInfo = 2131230847;
        public static int animalIndexTextView = 2131230848;
        public static int animalInfo = 2131230849;
        public static int animalLineHolder = 2131230850;
        public static int animalLineIdx = 2131230851;
        public static int animalLineLayout = 2131230852;
        public static int animalListView = 2131230853;
        public static int animalNameEditText = 2131230854;
        public static int animalNameRow = 2131230855;
        public static int animalNameText = 2131230856;
        public static int animalNameTextView = 2131230857;
        public static int animalNameView = 2131230858;
        public static int animalNumber = 2131230859;
        public static int animalNumberKeyboardView = 2131230860;
        public static int animalNumberLayout = 2131230861;
        public static int animalNumberView = 2131230862;
        public static int animalSearchLayout = 2131230863;
        public static int animalSelectionLayout = 2131230864;
        public static int animalStateTextView = 2131230865;
        public static int animalTabLayout = 2131230866;
        public static int animalText = 2131230867;
        public static int animalTitleTextView = 2131230868;
        public static int animalTypeInfoLayout = 2131230869;
        public static int animalTypeText = 2131230870;
        public static int animalTypeTextView = 2131230871;
        public static int animalTypeView = 2131230872;
        public static int animalUseTime = 2131230873;
        public static int animalWeight = 2131230874;
        public static int animalsInConfinementListView = 2131230875;
        public static int animaltype = 2131230876;
        public static int appIdText = 2131230881;
        public static int appIdValueText = 2131230882;
        public static int appStateText = 2131230883;
        public static int appStateValueText = 2131230884;
        public static int averagePregnancyDurationTextView = 2131230891;
        public static int backFat = 2131230892;
        public static int backFatEditText = 2131230893;
        public static int backFatEditText1 = 2131230894;
        public static int backFatEditText2 = 2131230895;
        public static int backFatEditText3 = 2131230896;
        public static int backFatIndicatorImageView = 2131230897;
        public static int backFatLocationView = 2131230898;
        public static int backFatReading = 2131230899;
        public static int backFatReading1 = 2131230900;
        public static int backFatReading2 = 2131230901;
        public static int backFatReading3 = 2131230902;
        public static int backFatSowNumberView = 2131230903;
        public static int backFatTextView = 2131230904;
        public static int backFatView = 2131230905;
        public static int backFatWeightView = 2131230906;
        public static int backInTimeButton = 2131230907;
        public static int backfatLayer1View = 2131230908;
        public static int backfatLayer2View = 2131230909;
        public static int backfatLayer3View = 2131230910;
        public static int badNurseButton = 2131230911;
        public static int badRatingTitle = 2131230912;
        public static int batchContextText = 2131230915;
        public static int batchLocation = 2131230916;
        public static int batchName = 2131230917;
        public static int batchTargetDate = 2131230918;
        public static int batchTargetWeight = 2131230919;
        public static int batchTextlayout = 2131230920;
        public static int batchValidFromDate = 2131230921;
        public static int birthDateEditTextLine = 2131230925;
        public static int birthDateLayout = 2131230926;
        public static int birthDateTextView = 2131230927;
        public static int birthWeekText = 2131230928;
        public static int bluetoothTextView = 2131230930;
        public static int bluetoothValuesRow = 2131230931;
        public static int boarAmountView = 2131230932;
        public static int boarBreedKeyboardView = 2131230933;
        public static int boarBreedView = 2131230934;
        public static int boarsButton = 2131230935;
        public static int boarsRow = 2131230936;
        public static int bodyConditionScoreSpinner = 2131230937;
        public static int bodyConditionScoreView = 2131230938;
        public static int border = 2131230939;
        public static int borderHeader = 2131230940;
        public static int boxListLocationView = 2131230946;
        public static int boxRelocationFromLocationView = 2131230947;
        public static int boxRelocationToLocationView = 2131230948;
        public static int breed = 2131230949;
        public static int breedEditTextLine = 2131230950;
        public static int breedKeyboardQrView = 2131230951;
        public static int breedKeyboardView = 2131230952;
        public static int breedLayout = 2131230953;
        public static int breedLetterText = 2131230954;
        public static int breedTextView = 2131230955;
        public static int breedingAnimals = 2131230956;
        public static int breedingCheck = 2131230957;
        public static int breedingCountsLayout = 2131230958;
        public static int breedingOrderFlag = 2131230959;
        public static int breedingOrderLayout = 2131230960;
        public static int breedingTextView = 2131230961;
        /**
         * button and button2 are entries 242 and 243 and name two separate views. The trailing
         * digit is not an offset that can be added to button.
         */
        public static int button = 2131230962;
        public static int button2 = 2131230963;
        public static int buttonAddEvent = 2131230964;
        public static int buttonAddRange = 2131230965;
        public static int buttonAgeFilter = 2131230966;
        public static int buttonAnimalList = 2131230967;
        public static int buttonBack = 2131230968;
        public static int buttonBreeding = 2131230969;
        public static int buttonCancel = 2131230970;
        public static int buttonChangeStatus = 2131230971;
        public static int buttonChecked = 2131230972;
        public static int buttonChecklist = 2131230973;
        public static int buttonClearValveNumber = 2131230974;
        public static int buttonClose = 2131230975;
        public static int buttonCloseWrapper = 2131230976;
        public static int buttonCopy = 2131230977;
        public static int buttonDNAScan = 2131230978;
        public static int buttonDeadline = 2131230979;
        public static int buttonDefects = 2131230980;
        public static int buttonDelete = 2131230981;
        public static int buttonDeleteRange = 2131230982;
        public static int buttonDone = 2131230983;
        public static int buttonFarmFilter = 2131230984;
        public static int buttonForSale = 2131230985;
        public static int buttonForSlaughter = 2131230986;
        public static int buttonFromMinus = 2131230987;
        public static int buttonFromOrder = 2131230988;
        public static int buttonFromPlus = 2131230989;
        public static int buttonGiveIndividual = 2131230990;
        public static int buttonLocationList = 2131230991;
        public static int buttonMembers = 2131230992;
        public static int buttonMinimize = 2131230993;
        public static int buttonMinus = 2131230994;
        public static int buttonMinusDays = 2131230995;
        public static int buttonMoreActions = 2131230996;
        public static int buttonNew = 2131230997;
        public static int buttonNext = 2131230998;
        public static int buttonNextValve = 2131230999;
        public static int buttonNumberOfHeat = 2131231000;
        public static int buttonOwnUse = 2131231001;
        public static int buttonPlus = 2131231003;
        public static int buttonPrevious = 2131231004;
        public static int buttonPreviousValve = 2131231005;
        public static int buttonRefreshSkioldData = 2131231006;
        public static int buttonRemoveFarm = 2131231007;
        public static int buttonReset = 2131231008;
        public static int buttonResetValve = 2131231009;
        public static int buttonRoles = 2131231010;
        public static int buttonSave = 2131231011;
        public static int buttonSearch = 2131231012;
        public static int buttonSelectDeviceType = 2131231013;
        public static int buttonSend = 2131231014;
        public static int buttonSendDebugInfo = 2131231015;
        public static int buttonSetupZPLPrinter = 2131231016;
        public static int buttonSex = 2131231017;
        public static int buttonShowWeight = 2131231018;
        public static int buttonSync = 2131231019;
        public static int buttonTakeIndividual = 2131231020;
        public static int buttonTeats = 2131231021;
        public static int buttonToMinus = 2131231022;
        public static int buttonToPlus = 2131231023;
        public static int buttonToleranceMinus = 2131231024;
        public static int buttonTolerancePlus = 2131231025;
        public static int buttonUnchecked = 2131231026;
        public static int buttonWeight = 2131231027;
        /**
         * button_scan here is a view id, while StringIds.button_scan (2131755201) identifies text.
         * Only the holder distinguishes them.
         */
        public static int button_scan = 2131231028;
        public static int buyButton = 2131231029;
        public static int buyingAmount = 2131231030;
        public static int buyingAmountView = 2131231031;
        public static int buyingAnimalNumberView = 2131231032;
        public static int buyingBirthDateView = 2131231033;
        public static int buyingBreedView = 2131231034;
        public static int buyingLocation = 2131231035;
        public static int buyingLocationView = 2131231036;
        public static int buyingPrice = 2131231037;
        public static int buyingSowNumberView = 2131231038;
        public static int buyingTextView = 2131231039;
        public static int buyingTransferName = 2131231040;
        public static int buyingWeight = 2131231041;
        public static int cameraPreview = 2131231044;
        public static int cancelAddIGAButton = 2131231045;
        public static int cancelButton = 2131231046;
        public static int cancelConfinementLocationButton = 2131231047;
        public static int captionLayout = 2131231049;
        public static int captionTextIcon = 2131231050;
        public static int captionTextView = 2131231051;
        public static int cartCountText = 2131231053;
        public static int cartList = 2131231054;
        public static int categoriesSpinner = 2131231055;
        public static int changeButton = 2131231062;
        public static int changePinButton = 2131231063;
        public static int checkBox = 2131231064;
        public static int checkBoxAgeRange = 2131231065;
        public static int checkBoxAgeTolerance = 2131231066;
        public static int checkBoxAll = 2131231067;
        public static int checkBoxDisableMultiscanning = 2131231068;
        public static int checkBoxEnableBluetoothPairing = 2131231069;
        public static int checkBoxOfferEartagReuse = 2131231070;
        public static int checkBoxOldCamera = 2131231071;
        public static int checkBoxSelected = 2131231072;
        public static int checkBoxWTDone = 2131231073;
        public static int checkBoxWTIgnored = 2131231074;
        public static int checkBoxWTToDo = 2131231075;
        public static int checkOnlyLocationsWithIndiv = 2131231076;
        public static int checkSelected = 2131231077;
        public static int checkShowCreated = 2131231078;
        public static int checklistContent = 2131231081;
        public static int checklistDescription = 2131231082;
        public static int checklist_farrowing = 2131231083;
        public static int checklist_pregnancycheck = 2131231084;
        public static int checklist_row_farrowing = 2131231085;
        public static int checklist_row_pregnancycheck = 2131231086;
        public static int checklist_row_serving = 2131231087;
        public static int checklist_row_weaning = 2131231088;
        public static int checklist_serving = 2131231089;
        public static int checklist_weaning = 2131231090;
        public static int clearButton = 2131231092;
        public static int clockIcon = 2131231095;
        public static int comment = 2131231099;
        public static int commentButton = 2131231100;
        public static int commentEditText = 2131231101;
        public static int commentLayout = 2131231102;
        public static int commentTextView = 2131231103;
        public static int companyNameView = 2131231104;
        public static int companyText = 2131231105;
        public static int companyTextView = 2131231106;
        public static int content = 2131231109;
        public static int contentEditText = 2131231110;
        public static int contentLayout = 2131231111;
        public static int contentLinearLayout = 2131231112;
        public static int contentRow = 2131231114;
        public static int countText = 2131231117;
        public static int countTextView = 2131231118;
        public static int counterEdit = 2131231119;
        public static int counterNonBreedEdit = 2131231120;
        public static int createNewsContentScroller = 2131231121;
        public static int created = 2131231122;
        public static int currentFarmIdText = 2131231123;
        public static int currentFarmIdValueText = 2131231124;
        public static int currentWeekOptionCheckbox = 2131231126;
        public static int customAnimalTypeTextView = 2131231128;
        public static int dailyGainLargeText = 2131231130;
        public static int dailyGainSmallText = 2131231131;
        public static int damBreedText = 2131231132;
        public static int damIndexText = 2131231133;
        public static int damNumberHeader = 2131231134;
        public static int damNumberLayout = 2131231135;
        public static int damNumberText = 2131231136;
        public static int damTextView = 2131231137;
        public static int dataLayout = 2131231138;
        public static int dateFilterButton = 2131231139;
        public static int dateLabel = 2131231140;
        public static int datePicker = 2131231141;
        public static int dateText = 2131231142;
        public static int dateTextView = 2131231143;
        public static int daysBackText = 2131231144;
        public static int daysNextText = 2131231145;
        public static int deadCountText = 2131231146;
        /**
         * death1, death2 and death3 run 2131231147 to 2131231149. They happen to be consecutive
         * because no other name sorts between them, not because of any rule that code could rely
         * on.
         */
        public static int death1 = 2131231147;
        public static int death2 = 2131231148;
        public static int death3 = 2131231149;
        public static int deathAgeView = 2131231150;
        public static int deathAmountView = 2131231151;
        public static int deathAnimalNameView = 2131231152;
        public static int deathLocationView = 2131231153;
        public static int deathReasonKeyboardView = 2131231154;
        public static int deathReasonView = 2131231155;
        public static int deathSowView = 2131231156;
        public static int deathStatusForPigletsLayout = 2131231157;
        public static int deathTextView = 2131231158;
        public static int deathTypeEditText = 2131231159;
        public static int deathTypeKeyboardView = 2131231160;
        public static int deathTypeRowLinearLayout = 2131231161;
        public static int deathTypeView = 2131231162;
        public static int deathWeightView = 2131231163;
        public static int debugToolsButton = 2131231164;
        public static int decimalKeyboardView = 2131231167;
        public static int defaultFarmIdText = 2131231169;
        public static int defaultFarmIdValueText = 2131231170;
        public static int deleteAllIGAButton = 2131231172;
        public static int deleteButton = 2131231173;
        public static int deleteWeighingButton = 2131231174;
        public static int deliveredToTextView = 2131231175;
        public static int deliveredToView = 2131231176;
        public static int descriptionEditText = 2131231179;
        public static int deviationEditText = 2131231180;
        public static int deviationLayout = 2131231181;
        public static int diedAfterCollected = 2131231183;
        public static int diedAfterFostering = 2131231184;
        public static int diedAtNurserySow = 2131231185;
        public static int distInfoLayout = 2131231192;
        public static int divider = 2131231193;
        public static int dnaScanButton = 2131231194;
        public static int dnaTestIdEdit = 2131231195;
        public static int dosageTextView = 2131231196;
        public static int doseLayout = 2131231197;
        public static int doseText = 2131231198;
        public static int downloadFromIntegrator = 2131231199;
        public static int dummy3 = 2131231208;
        public static int dummy4 = 2131231209;
        public static int dummyEditText = 2131231210;
        public static int dummyImg = 2131231211;
        public static int earTagNumberEditTextLine = 2131231212;
        public static int earTagNumberTextView = 2131231213;
        public static int eatingPercEditText = 2131231218;
        public static int eatingPercLayout = 2131231219;
        public static int editCommentIcon = 2131231220;
        public static int editEarTag = 2131231221;
        public static int editFarm = 2131231222;
        public static int editFlag = 2131231223;
        public static int editFlagLayout = 2131231224;
        public static int editHomeFarm = 2131231225;
        public static int editInitialSmallNumber = 2131231226;
        public static int editNonBreedFarmNum = 2131231227;
        public static int editNonBreedSmallNumber = 2131231228;
        public static int editSmallNumber = 2131231229;
        public static int editTextAssignee = 2131231230;
        public static int editTextBreed = 2131231231;
        public static int editTextFraction = 2131231232;
        public static int editTextId = 2131231233;
        public static int editTextLocation = 2131231234;
        public static int editTextPackages = 2131231235;
        public static int editTextPartName = 2131231236;
        public static int editTextSerial = 2131231237;
        public static int editTextStorage = 2131231238;
        public static int editTextWTComment = 2131231239;
        public static int editUsecode = 2131231240;
        public static int editWeight = 2131231241;
        public static int effectiveDateTextView = 2131231243;
        public static int electronicFeedingAnimal = 2131231244;
        public static int electronicFeedingLocation = 2131231245;
        public static int electronicSowFeedingTextView = 2131231246;
        public static int emailEditText = 2131231247;
        public static int empty_list_view = 2131231248;
        public static int energyPerDayEditText = 2131231251;
        public static int energyPerDayLayout = 2131231252;
        public static int energyTotalEditText = 2131231253;
        public static int energyTotalLayout = 2131231254;
        public static int enterButton = 2131231255;
        public static int enterCommentButton = 2131231256;
        public static int enterIndividualsButton = 2131231257;
        public static int enterLayout = 2131231258;
        public static int enterNurseryButton = 2131231259;
        public static int enterRow = 2131231260;
        public static int eventActionImage = 2131231261;
        public static int eventActionName = 2131231262;
        public static int eventDateLayout = 2131231263;
        public static int eventDateTextView = 2131231264;
        public static int eventInfoLayout = 2131231265;
        public static int eventLogButton = 2131231266;
        public static int eventLogShareButton = 2131231267;
        public static int existingTransferLinearLayout = 2131231268;
        public static int expectedPigletsTextView = 2131231271;
        public static int farmButtonView = 2131231272;
        public static int farmFilterRow = 2131231273;
        public static int farm_text1 = 2131231274;
        public static int farm_text2 = 2131231275;
        public static int farmsEditText = 2131231276;
        public static int farmsRow = 2131231277;
        public static int farrowLayout = 2131231278;
        public static int farrowingAnimalNameView = 2131231279;
        public static int farrowingBackFatView = 2131231280;
        public static int farrowingDeadEntryButton = 2131231281;
        public static int farrowingFemalesView = 2131231282;
        public static int farrowingIntervalTextView = 2131231283;
        public static int farrowingIssueButton = 2131231284;
        public static int farrowingLiveBornView = 2131231285;
        public static int farrowingLocationView = 2131231286;
        public static int farrowingMummifiedView = 2131231287;
        public static int farrowingStillBornView = 2131231288;
        public static int farrowingTeatsView = 2131231289;
        public static int farrowingTextView = 2131231290;
        public static int farrowingTotalWeightView = 2131231291;
        public static int farrowingWeakView = 2131231292;
        public static int fattenerAmountView = 2131231293;
        public static int fattenersRow = 2131231294;
        public static int fattenersWeightView = 2131231295;
        public static int feedConsCalcium = 2131231296;
        public static int feedConsConsumption = 2131231297;
        public static int feedConsEnergy = 2131231298;
        public static int feedConsFeedName = 2131231299;
        public static int feedConsKalium = 2131231300;
        public static int feedConsLocation = 2131231301;
        public static int feedConsPhosphor = 2131231302;
        public static int feedConsPrice = 2131231303;
        public static int feedConsProtein = 2131231304;
        public static int feedConsumptionTextView = 2131231305;
        public static int feedCurveEditText = 2131231306;
        public static int feedCurveLayout = 2131231307;
        public static int feedCurveType = 2131231308;
        public static int feedDeviation = 2131231309;
        public static int feedPlanEditText = 2131231310;
        public static int feedPlanLayout = 2131231311;
        public static int feedUnitsText = 2131231312;
        public static int feedingDaysEditText = 2131231313;
        public static int feedingDaysLayout = 2131231314;
        public static int feedname = 2131231315;
        public static int feedtype = 2131231316;
        public static int filterAnimalList = 2131231323;
        public static int filterAnimalView = 2131231324;
        public static int filterButton = 2131231325;
        public static int filterConfinementLocationButton = 2131231326;
        public static int filterLocationView = 2131231327;
        public static int filterTextAnimal = 2131231328;
        public static int filterTextAnimalType = 2131231329;
        public static int filterTextDate = 2131231330;
        public static int filterTextLocation = 2131231331;
        public static int filterWorktasks = 2131231332;
        public static int filtersRow = 2131231333;
        public static int finishButton = 2131231334;
        public static int finishercheck = 2131231335;
        public static int finishersButton = 2131231336;
        /**
         * flag1Button to flag3Button are consecutive (2131231340 to 2131231342), and so are
         * textFlag1 to textFlag3 further down (2131232390 to 2131232392). Adding an index to the
         * first value works here only while that sorting holds.
         */
        public static int flag1Button = 2131231340;
        public static int flag2Button = 2131231341;
        public static int flag3Button = 2131231342;
        public static int formButton = 2131231345;
        public static int formButtonLabelImageView = 2131231346;
        public static int formCheckBox = 2131231347;
        public static int formCheckBoxLabelImageView = 2131231348;
        public static int formCheckBoxRequiredIndicator = 2131231349;
        public static int formEditDescriptionText = 2131231350;
        public static int formEditLabelImageView = 2131231351;
        public static int formEditLayout = 2131231352;
        public static int formEditRequiredIndicator = 2131231353;
        public static int formEditText = 2131231354;
        public static int formScrollView = 2131231355;
        public static int formSpinner = 2131231356;
        public static int formSpinnerLabelImageView = 2131231357;
        public static int formToggleButton = 2131231358;
        public static int formToggleButtonLabelImageView = 2131231359;
        public static int fosterButtons = 2131231360;
        public static int fosterInText = 2131231361;
        public static int fosterOutText = 2131231362;
        public static int fosteringLocationView = 2131231363;
        public static int fosteringSowNumberView = 2131231364;
        public static int fosteringTextView = 2131231365;
        public static int fragmentBackFat = 2131231366;
        public static int frame_issues = 2131231368;
        public static int frame_work_fragment = 2131231369;
        public static int fromDateTextView = 2131231370;
        public static int fromLocationIcon = 2131231371;
        public static int fromLocationRow = 2131231372;
        public static int fromLocationTextView = 2131231373;
        public static int generalSelectionLayout = 2131231375;
        public static int generalTabLayout = 2131231376;
        public static int generalTitleTextView = 2131231377;
        public static int giltAmountView = 2131231380;
        public static int giltIndexTextView = 2131231381;
        public static int giltsButton = 2131231382;
        public static int giveButton = 2131231383;
        public static int graySyncImageView = 2131231387;
        public static int gridView = 2131231388;
        public static int grid_active = 2131231389;
        public static int grid_age = 2131231390;
        public static int grid_alarm = 2131231391;
        public static int grid_amount = 2131231392;
        /**
         * Near-duplicate names are separate resources with separate ids. grid_animal_number =
         * 2131231393 and grid_animalnumber = 2131231396, and grid_sow_number and grid_sownumber
         * differ in the same way. Each must be used exactly where its own name is declared.
         */
        public static int grid_animal_number = 2131231393;
        public static int grid_animalindex = 2131231394;
        public static int grid_animalname = 2131231395;
        public static int grid_animalnumber = 2131231396;
        public static int grid_average = 2131231397;
        public static int grid_backFatBodyConditionScore = 2131231398;
        public static int grid_backFatLayer1 = 2131231399;
        public static int grid_backFatLayer2 = 2131231400;
        public static int grid_backFatLayer3 = 2131231401;
        public static int grid_batchNumber = 2131231402;
        public static int grid_birthdate = 2131231403;
        public static int grid_boar = 2131231404;
        public static int grid_breed = 2131231405;
        public static int grid_breedinganimals = 2131231406;
        public static int grid_color_ok = 2131231407;
        public static int grid_confirmed = 2131231408;
        public static int grid_date = 2131231409;
        public static int grid_death = 2131231410;
        public static int grid_dose = 2131231411;
        public static int grid_emptydays = 2131231412;
        public static int grid_farmnumber = 2131231413;
        public static int grid_farrowingdate = 2131231414;
        public static int grid_feed_consumption = 2131231415;
        public static int grid_feed_energy = 2131231416;
        public static int grid_feed_name = 2131231417;
        public static int grid_feed_type = 2131231418;
        public static int grid_fraction_abbr = 2131231419;
        public static int grid_from = 2131231420;
        public static int grid_from_sow = 2131231421;
        public static int grid_gestationdays = 2131231422;
        public static int grid_gilt = 2131231423;
        public static int grid_gilt_id = 2131231424;
        public static int grid_given = 2131231425;
        public static int grid_heat_no_service_reason = 2131231426;
        public static int grid_heatdate = 2131231427;
        public static int grid_illness = 2131231428;
        public static int grid_illness_type = 2131231429;
        public static int grid_inhabitant = 2131231430;
        public static int grid_lactationdays = 2131231431;
        public static int grid_liveborn = 2131231432;
        public static int grid_location = 2131231433;
        public static int grid_medicine = 2131231434;
        public static int grid_movement_ok = 2131231435;
        public static int grid_mummificated = 2131231436;
        public static int grid_name = 2131231437;
        public static int grid_nursery = 2131231438;
        public static int grid_packages = 2131231439;
        public static int grid_pregnant = 2131231440;
        public static int grid_price = 2131231441;
        public static int grid_raw_ml = 2131231442;
        public static int grid_reserving_number = 2131231443;
        public static int grid_selected = 2131231444;
        public static int grid_selected_all_sales = 2131231445;
        public static int grid_semenbatchnumber = 2131231446;
        public static int grid_serial = 2131231447;
        public static int grid_servedate = 2131231448;
        public static int grid_sex = 2131231449;
        public static int grid_since = 2131231450;
        public static int grid_smallnumber = 2131231451;
        public static int grid_smell_ok = 2131231452;
        public static int grid_sow_number = 2131231453;
        public static int grid_sownumber = 2131231454;
        public static int grid_status = 2131231455;
        public static int grid_stillborn = 2131231456;
        public static int grid_storage = 2131231457;
        public static int grid_taken = 2131231458;
        public static int grid_to = 2131231459;
        public static int grid_to_sow = 2131231460;
        public static int grid_type = 2131231461;
        public static int grid_unit = 2131231462;
        public static int grid_weakborn = 2131231463;
        public static int grid_weight = 2131231464;
        public static int grid_when = 2131231465;
        public static int grid_who = 2131231466;
        public static int groupAgeRow = 2131231467;
        public static int groupNameRowLayout = 2131231468;
        public static int groupNameText = 2131231469;
        public static int groupNameView = 2131231470;
        public static int groupRelocationFromLocationView = 2131231471;
        public static int groupRelocationToLocationView = 2131231472;
        public static int headerButton = 2131231476;
        public static int headerInfoLayout = 2131231477;
        public static int headerLayout = 2131231478;
        public static int headerText = 2131231479;
        public static int header_root = 2131231480;
        public static int headers = 2131231481;
        public static int headersLayout = 2131231482;
        public static int heatNoServiceCheckbox = 2131231483;
        public static int heatNoServiceSpinner = 2131231484;
        public static int heat_no_service_reason = 2131231485;
        public static int hist_row_selling = 2131231486;
        public static int hist_row_selling_breeding = 2131231487;
        public static int hist_row_selling_overview = 2131231488;
        public static int hist_selling = 2131231489;
        public static int hist_selling_breeding = 2131231490;
        public static int historyWeightText = 2131231491;
        public static int history_farrowing = 2131231492;
        public static int history_feed_consumption = 2131231493;
        public static int history_pregnancycheck = 2131231494;
        public static int history_row_farrowing = 2131231495;
        public static int history_row_pregnancycheck = 2131231496;
        public static int history_row_serving = 2131231497;
        public static int history_row_weaning = 2131231498;
        public static int history_serving = 2131231499;
        public static int history_sow_tools = 2131231500;
        public static int history_sowcard_farrowing = 2131231501;
        public static int history_tools_firstheat = 2131231502;
        public static int history_weaning = 2131231503;
        public static int horizontalSpace = 2131231508;
        public static int hoursButton = 2131231510;
        public static int iconActionInfo = 2131231512;
        public static int iconActionLeft = 2131231513;
        public static int iconActionRight = 2131231514;
        public static int iconActionText = 2131231515;
        public static int iconAnmalCount = 2131231516;
        public static int iconBackFat = 2131231517;
        public static int iconChangedCount = 2131231518;
        public static int iconFemale = 2131231519;
        public static int iconMale = 2131231520;
        public static int iconNotSuitable = 2131231521;
        public static int iconUnsynced = 2131231522;
        public static int iconWeight = 2131231523;
        public static int idTextView = 2131231525;
        public static int igaSmallNumberInput = 2131231527;
        public static int ignoreAllButton = 2131231529;
        public static int ignoreButton = 2131231530;
        public static int illnessLayout = 2131231532;
        public static int illnessMedicineLayout = 2131231533;
        public static int illnessTypeText = 2131231534;
        public static int illnessTypeTextView = 2131231535;
        public static int illnessTypeView = 2131231536;
        public static int imageActor = 2131231538;
        public static int imageAlertType = 2131231539;
        public static int imageAnimalSex = 2131231540;
        public static int imageAnimalSexInline = 2131231541;
        public static int imageAssignee = 2131231542;
        public static int imageBadNurse = 2131231543;
        public static int imageButtonAddEvent = 2131231544;
        public static int imageButtonAddSparePart = 2131231545;
        public static int imageButtonPhoto = 2131231546;
        public static int imageCheckmark = 2131231547;
        public static int imageClock = 2131231548;
        public static int imageDefCategory = 2131231549;
        public static int imageEmptyDividerOne = 2131231550;
        public static int imageEmptyDividerTwo = 2131231551;
        public static int imageEvent = 2131231552;
        public static int imageForSale = 2131231553;
        public static int imageForSlaughter = 2131231554;
        public static int imageGreenLight = 2131231555;
        public static int imageIconAnimalId = 2131231556;
        public static int imageIconEventDate = 2131231557;
        public static int imageIconGoal = 2131231558;
        public static int imageIconInfo1 = 2131231559;
        public static int imageIconInfo2 = 2131231560;
        public static int imageIconInfo3 = 2131231561;
        public static int imageIconLocation = 2131231562;
        public static int imageIconOptimalDate = 2131231563;
        public static int imageIconParity = 2131231564;
        public static int imageIconSmallNumber = 2131231565;
        public static int imageIconStatus = 2131231566;
        public static int imageIconTaskType = 2131231567;
        public static int imageIconUsecode = 2131231568;
        public static int imageIssue = 2131231569;
        public static int imageIssueSeverity = 2131231570;
        public static int imageLabelDose = 2131231571;
        public static int imageLabelEarTag = 2131231572;
        public static int imageLabelFarm = 2131231573;
        public static int imageLabelFarmNonBreed = 2131231574;
        public static int imageLabelLocation = 2131231575;
        public static int imageLabelMale = 2131231576;
        public static int imageLabelMultimedicineDose = 2131231577;
        public static int imageLabelSmallNumNonBreed = 2131231578;
        public static int imageLabelSmallNumber = 2131231579;
        public static int imageLabelUseCode = 2131231580;
        public static int imageLogo = 2131231581;
        public static int imageMedicine = 2131231582;
        public static int imageMedicineFlag = 2131231583;
        public static int imageOwnUse = 2131231584;
        public static int imagePicture = 2131231585;
        public static int imagePrivate = 2131231586;
        public static int imageSeverityChange = 2131231587;
        public static int imageSortStateAnimal = 2131231588;
        public static int imageSortStateDate = 2131231589;
        public static int imageSortStateLocation = 2131231590;
        public static int imageSparePart = 2131231591;
        public static int imageState = 2131231592;
        public static int imageStatusChange = 2131231593;
        public static int imageStillborn = 2131231594;
        public static int imageToBeKilled = 2131231595;
        public static int imageView = 2131231596;
        /**
         * Numbered names sort as text, so imageView11 (2131231597) comes before imageView4
         * (2131231610) and imageView5. The number in the name is not an index.
         */
        public static int imageView11 = 2131231597;
        public static int imageView15 = 2131231598;
        public static int imageView16 = 2131231599;
        public static int imageView18 = 2131231600;
        public static int imageView20 = 2131231601;
        public static int imageView21 = 2131231602;
        public static int imageView22 = 2131231603;
        public static int imageView23 = 2131231604;
        public static int imageView25 = 2131231605;
        public static int imageView28 = 2131231606;
        public static int imageView29 = 2131231607;
        public static int imageView30 = 2131231608;
        public static int imageView31 = 2131231609;
        public static int imageView4 = 2131231610;
        public static int imageView40 = 2131231611;
        public static int imageView42 = 2131231612;
        public static int imageView43 = 2131231613;
        public static int imageView44 = 2131231614;
        public static int imageView45 = 2131231615;
        public static int imageView46 = 2131231616;
        public static int imageView48 = 2131231617;
        public static int imageView49 = 2131231618;
        public static int imageView5 = 2131231619;
        public static int imageView50 = 2131231620;
        public static int imageView51 = 2131231621;
        public static int imageView53 = 2131231622;
        public static int imageView54 = 2131231623;
        public static int imageView56 = 2131231624;
        public static int imageView57 = 2131231625;
        public static int imageView58 = 2131231626;
        public static int imageView59 = 2131231627;
        public static int imageView6 = 2131231628;
        public static int imageView60 = 2131231629;
        public static int imageView61 = 2131231630;
        public static int imageView62 = 2131231631;
        public static int imageView63 = 2131231632;
        public static int imageView64 = 2131231633;
        public static int imageView65 = 2131231634;
        public static int imageView7 = 2131231635;
        public static int imageViewWTUser = 2131231636;
        public static int imagebadNurse = 2131231637;
        public static int imgButtonBack = 2131231638;
        public static int imgButtonClose = 2131231639;
        public static int imgButtonSeverity = 2131231640;
        public static int img_birthdate_required = 2131231641;
        public static int img_breed_required = 2131231642;
        public static int img_eartag_required = 2131231643;
        public static int index = 2131231646;
        public static int indexTextView = 2131231647;
        public static int indicator = 2131231648;
        public static int indicatorAnimalFilter = 2131231649;
        public static int indicatorDateFilter = 2131231650;
        public static int indicatorLocationFilter = 2131231651;
        public static int indivRelocationAnimalNameView = 2131231652;
        public static int individualCartCountText = 2131231653;
        public static int individualsCountText = 2131231654;
        public static int individualsHeader = 2131231655;
        public static int info1TextView = 2131231657;
        public static int info2TextView = 2131231658;
        public static int info3TextView = 2131231659;
        public static int infoLayout = 2131231660;
        public static int infoText = 2131231661;
        public static int infoTextView = 2131231662;
        public static int inhabitant = 2131231663;
        public static int inhabitantTextView = 2131231664;
        public static int inlineCaptionLayout = 2131231665;
        public static int inlineTopLayout = 2131231666;
        public static int inlineTopLeftLayout = 2131231667;
        public static int inseminatorNumberKeyboardView = 2131231668;
        public static int inseminatorNumberView = 2131231669;
        public static int integerKeyboardView = 2131231670;
        public static int issueButton = 2131231673;
        public static int issueLocationView = 2131231674;
        public static int issuePictureImageView = 2131231675;
        public static int issueTextView = 2131231676;
        public static int issueTypeKeyboardView = 2131231677;
        public static int issueTypeView = 2131231678;
        public static int issue_type = 2131231679;
        public static int issues_header = 2131231680;
        public static int itemContent = 2131231682;
        public static int itemLayout = 2131231683;
        public static int itemRoot = 2131231684;
        public static int item_content = 2131231685;
        public static int keyboardView = 2131231689;
        public static int labelCheckBox = 2131231690;
        public static int labelTextView = 2131231691;
        public static int lastLoginTextView = 2131231692;
        public static int lastSyncErrorText = 2131231693;
        public static int lastSyncStateText = 2131231694;
        public static int lastSyncStateValueText = 2131231695;
        public static int lastSyncTimeText = 2131231696;
        public static int lastSyncTimeValueText = 2131231697;
        public static int layoutActions = 2131231699;
        public static int layoutAge = 2131231700;
        public static int layoutBirthDate = 2131231701;
        public static int layoutBreed = 2131231702;
        public static int layoutButtons = 2131231703;
        public static int layoutCartCount = 2131231704;
        public static int layoutComment = 2131231705;
        public static int layoutCommentText = 2131231706;
        public static int layoutContent = 2131231707;
        public static int layoutCount = 2131231708;
        public static int layoutDailyGainLarge = 2131231709;
        public static int layoutDailyGainSmall = 2131231710;
        public static int layoutDamBreed = 2131231711;
        public static int layoutDamIndex = 2131231712;
        public static int layoutData = 2131231713;
        /**
         * layoutData0 = 2131231714, layoutData1 = 2131231715, layoutData10 = 2131231716 and
         * layoutData2 = 2131231726. This ordering is textual, so layoutData0 + 2 gives
         * layoutData10, not layoutData2.
         */
        public static int layoutData0 = 2131231714;
        public static int layoutData1 = 2131231715;
        public static int layoutData10 = 2131231716;
        public static int layoutData11 = 2131231717;
        public static int layoutData12 = 2131231718;
        public static int layoutData13 = 2131231719;
        public static int layoutData14 = 2131231720;
        public static int layoutData15 = 2131231721;
        public static int layoutData16 = 2131231722;
        public static int layoutData17 = 2131231723;
        public static int layoutData18 = 2131231724;
        public static int layoutData19 = 2131231725;
        public static int layoutData2 = 2131231726;
        public static int layoutData20 = 2131231727;
        public static int layoutData21 = 2131231728;
        public static int layoutData22 = 2131231729;
        public static int layoutData3 = 2131231730;
        public static int layoutData32 = 2131231731;
        public static int layoutData4 = 2131231732;
        public static int layoutData5 = 2131231733;
        public static int layoutData6 = 2131231734;
        public static int layoutData8 = 2131231735;
        public static int layoutData9 = 2131231736;
        public static int layoutDataFlex1 = 2131231737;
        public static int layoutDataFlex2 = 2131231738;
        public static int layoutDataFlex3 = 2131231739;
        public static int layoutDataFlex4 = 2131231740;
        public static int layoutDataFlex5 = 2131231741;
        public static int layoutDataTeats = 2131231742;
        public static int layoutDataUseCode = 2131231743;
        public static int layoutDeadline = 2131231744;
        public static int layoutDescription = 2131231745;
        public static int layoutEarTag = 2131231746;
        public static int layoutEmail = 2131231747;
        public static int layoutExpectedFarrowing = 2131231748;
        public static int layoutFarmNumbers = 2131231749;
        public static int layoutFeedUnits = 2131231750;
        public static int layoutFemaleMummifiedWeak = 2131231751;
        public static int layoutFields = 2131231752;
        public static int layoutFilterAnimal = 2131231753;
        public static int layoutFilterDaysBack = 2131231754;
        public static int layoutFilterLocation = 2131231755;
        public static int layoutFirstRow = 2131231756;
        public static int layoutFlags = 2131231757;
        public static int layoutForm = 2131231758;
        public static int layoutFormButtons = 2131231759;
        public static int layoutFormEditDescription = 2131231760;
        public static int layoutFromOrder = 2131231761;
        public static int layoutGiltInfo = 2131231762;
        public static int layoutGroup = 2131231763;
        public static int layoutHeader = 2131231764;
        public static int layoutIllnessWeight = 2131231765;
        public static int layoutImageFlags = 2131231766;
        public static int layoutIndex = 2131231767;
        public static int layoutIndicators = 2131231768;
        public static int layoutIndividual = 2131231769;
        public static int layoutIndividualsHeader = 2131231770;
        public static int layoutInfo = 2131231771;
        public static int layoutInitForm = 2131231772;
        public static int layoutInput = 2131231773;
        public static int layoutInputs = 2131231774;
        public static int layoutLeanMeat = 2131231775;
        public static int layoutList = 2131231776;
        public static int layoutLitterSize = 2131231777;
        public static int layoutLocation = 2131231778;
        public static int layoutLocations = 2131231779;
        public static int layoutMaleSwitch = 2131231780;
        public static int layoutMedicineExpiration = 2131231781;
        public static int layoutMedicineUsage = 2131231782;
        public static int layoutMenuRows = 2131231783;
        public static int layoutNationalId = 2131231784;
        public static int layoutNonBreedingFlag = 2131231785;
        public static int layoutPassword = 2131231786;
        public static int layoutProgress = 2131231787;
        public static int layoutRFID = 2131231788;
        public static int layoutRange = 2131231789;
        public static int layoutRegister = 2131231790;
        public static int layoutRegisterIndividuals = 2131231791;
        public static int layoutSecondRow = 2131231792;
        public static int layoutSelection = 2131231793;
        public static int layoutSellingInfo = 2131231794;
        public static int layoutServiceWeek = 2131231795;
        public static int layoutServingBCSBackfat = 2131231796;
        public static int layoutServingGroup = 2131231797;
        public static int layoutServingInfo = 2131231798;
        public static int layoutSex = 2131231799;
        public static int layoutSireBreed = 2131231800;
        public static int layoutSireIndex = 2131231801;
        public static int layoutSireNumber = 2131231802;
        public static int layoutSlaughterLoss = 2131231803;
        public static int layoutSmallNumber = 2131231804;
        public static int layoutSparePart = 2131231805;
        public static int layoutSustainability = 2131231806;
        public static int layoutTagAndUseCode = 2131231807;
        public static int layoutTeatsLeft = 2131231808;
        public static int layoutTeatsRight = 2131231809;
        public static int layoutTolerance = 2131231810;
        public static int layoutTools = 2131231811;
        public static int layoutTransportedBy = 2131231812;
        public static int layoutUseCode = 2131231813;
        public static int layoutUseCodeBoarBreed = 2131231814;
        public static int layoutWTComment = 2131231815;
        public static int layoutWeightBackfat = 2131231816;
        public static int leanMeatPercText = 2131231817;
        public static int leftActionsButton = 2131231819;
        public static int leftActionsNotificatonTextView = 2131231820;
        public static int leftHeader = 2131231821;
        public static int lengthView = 2131231823;
        public static int lfEditTextLine = 2131231824;
        public static int lfUhfRadioGroup = 2131231825;
        public static int line = 2131231826;
        public static int line2 = 2131231828;
        public static int linearLayout = 2131231831;
        public static int linearLayout2 = 2131231832;
        public static int linearLayout3 = 2131231833;
        public static int linearLayout4 = 2131231834;
        public static int linearLayout6 = 2131231835;
        public static int linearLayoutWTState = 2131231836;
        public static int listLayout = 2131231837;
        public static int listView = 2131231839;
        public static int litterCodeView = 2131231841;
        public static int litterSizeText = 2131231842;
        public static int litterTable = 2131231843;
        public static int littersPerSowPerYearTextView = 2131231844;
        public static int livebornText = 2131231845;
        public static int location = 2131231847;
        public static int locationContextTextView = 2131231848;
        public static int locationCountLayout = 2131231849;
        public static int locationCountText = 2131231850;
        public static int locationFilterButton = 2131231851;
        public static int locationIllnessRow = 2131231852;
        public static int locationInfo = 2131231853;
        public static int locationKeyboardView = 2131231854;
        public static int locationLabelText = 2131231855;
        public static int locationLayout = 2131231856;
        public static int locationListView = 2131231857;
        public static int locationNameTextView = 2131231858;
        public static int locationRowLinearLayout = 2131231859;
        public static int locationText = 2131231860;
        public static int locationTextView = 2131231861;
        public static int locationTypeFrom = 2131231862;
        public static int locationTypeTo = 2131231863;
        public static int locationView = 2131231864;
        public static int logCatButton = 2131231865;
        public static int logTextView = 2131231866;
        public static int loginButton = 2131231867;
        public static int maidenAmountView = 2131231869;
        public static int maidensRow = 2131231870;
        public static int mainLayout = 2131231871;
        public static int main_backfat_layout = 2131231872;
        public static int main_medicine_usage_layout = 2131231873;
        public static int main_serving_layout = 2131231874;
        public static int main_table = 2131231875;
        public static int maskLayout = 2131231876;
        public static int measured = 2131231879;
        public static int medicineButton = 2131231881;
        public static int medicineDateText = 2131231882;
        public static int medicineFlagView = 2131231883;
        public static int medicineImage = 2131231884;
        public static int medicineLayout = 2131231885;
        public static int medicineNameText = 2131231886;
        public static int medicineOrderText = 2131231887;
        public static int medicineTextView = 2131231888;
        public static int membersCount = 2131231889;
        /**
         * menu_row_0 + n equals menu_row_n for n from 0 to 7 (2131231890 to 2131231897). This
         * holds only because the eight single-digit names sort in numeric order and nothing falls
         * between them.
         */
        public static int menu_row_0 = 2131231890;
        public static int menu_row_1 = 2131231891;
        public static int menu_row_2 = 2131231892;
        public static int menu_row_3 = 2131231893;
        public static int menu_row_4 = 2131231894;
        public static int menu_row_5 = 2131231895;
        public static int menu_row_6 = 2131231896;
        public static int menu_row_7 = 2131231897;
        public static int messageTextView = 2131231899;
        public static int missingCountText = 2131231903;
        public static int missingDataText = 2131231904;
        public static int muAnimalNameView = 2131231906;
        public static int muAnimalsAmountView = 2131231907;
        public static int muGroupNameView = 2131231908;
        public static int muIllnessTypeView = 2131231909;
        public static int muLocationView = 2131231910;
        public static int muMedicineAmountView = 2131231911;
        public static int muMedicineView = 2131231912;
        public static int muWeightView = 2131231913;
        public static int multimedicineInsideLayout = 2131231914;
        public static int multimedicineLayout = 2131231915;
        public static int multimedicineLayoutOne = 2131231916;
        public static int multimedicineLayoutTwo = 2131231917;
        public static int multipleTypesRow = 2131231918;
        public static int multiprescriptionTextView = 2131231920;
        public static int name = 2131231921;
        public static int nameLayout = 2131231922;
        public static int nameLocationLayout = 2131231923;
        public static int nationalIdEditableImageFlag = 2131231924;
        public static int nationalIdHeader = 2131231925;
        public static int nationalIdLayout = 2131231926;
        public static int nationalIdTextView = 2131231927;
        public static int needleButtonLayout = 2131231930;
        public static int newPinAgainIndicatorImageView = 2131231934;
        public static int newPinAgainView = 2131231935;
        public static int newPinIndicatorImageView = 2131231936;
        public static int newPinView = 2131231937;
        public static int newSowBirthDateView = 2131231938;
        public static int newSowBreedView = 2131231939;
        public static int newSowEarTagView = 2131231940;
        public static int newSowLfView = 2131231941;
        public static int newSowUhfView = 2131231942;
        public static int newTransferTextView = 2131231943;
        public static int new_devices = 2131231944;
        public static int newsContent = 2131231945;
        public static int newsHeader = 2131231946;
        public static int newsList = 2131231947;
        public static int newsTextView = 2131231948;
        public static int nextButton = 2131231949;
        public static int noDataTextView = 2131231950;
        public static int nonBreedSinceButton = 2131231952;
        public static int nonBreedSinceTextView = 2131231953;
        public static int nonBreedingOrderFlag = 2131231954;
        public static int nonBreedingSinceHeader = 2131231955;
        public static int nonPregnantButton = 2131231956;
        public static int nonPregnantDaysPerLitterTextView = 2131231957;
        public static int numberOfPigletsEditText = 2131231964;
        public static int numberOfPigletsLayout = 2131231965;
        public static int numberOfSowsEditText = 2131231966;
        public static int numberOfSowsLayout = 2131231967;
        public static int numberPickerFrom = 2131231968;
        public static int numberPickerTo = 2131231969;
        public static int numberText = 2131231970;
        public static int numberTextView = 2131231971;
        public static int numericKeyboardView = 2131231972;
        public static int numericKeyboardViewAbc = 2131231973;
        public static int okButton = 2131231975;
        public static int oldPinIndicatorImageView = 2131231976;
        public static int oldPinView = 2131231977;
        public static int optimalDateLayout = 2131231980;
        public static int optimalDateTextView = 2131231981;
        public static int orderInfoLayout = 2131231982;
        public static int paired_devices = 2131231985;
        public static int parentAnimalId = 2131231987;
        public static int parentBreed = 2131231988;
        public static int parentDataLayout = 2131231989;
        public static int parentName = 2131231990;
        public static int parentPanel = 2131231991;
        public static int parityIndexTextView = 2131231994;
        public static int parityLayout = 2131231995;
        public static int parityTextView = 2131231996;
        public static int paswordEditText = 2131231997;
        public static int pedigreeButton = 2131232000;
        public static int pedigreeRoot = 2131232001;
        public static int penDaysEditText = 2131232002;
        public static int penDaysLayout = 2131232003;
        public static int pictureSex = 2131232006;
        public static int pigQualityView = 2131232007;
        public static int pigScreenerTextView = 2131232008;
        public static int pigletAmountView = 2131232009;
        public static int pigletsCountTextView = 2131232010;
        public static int pigletsInfoLayout = 2131232011;
        public static int pigletsList = 2131232012;
        public static int pigletsPerSowPerYearTextView = 2131232013;
        public static int pigletsRow = 2131232014;
        public static int pigletsView = 2131232015;
        public static int pigletsWeightView = 2131232016;
        public static int pigsAmountEditText = 2131232017;
        public static int pigsAmountLayout = 2131232018;
        public static int pigsWeightEditText = 2131232019;
        public static int pigsWeightLayout = 2131232020;
        public static int pinEditView = 2131232021;
        public static int plannedDateLayout = 2131232022;
        public static int plannedDateText = 2131232023;
        public static int pregnancyCheckLocationView = 2131232027;
        public static int pregnancyCheckSowNumberView = 2131232028;
        public static int pregnancyScanningTextView = 2131232029;
        public static int pregnantButton = 2131232030;
        /**
         * The prescriptionN fields are grouped by number, three names per group (AmountView,
         * Layout, TextView). For example, prescription2Layout - prescription1Layout = 2131232035 -
         * 2131232032 = 3. The separate prescriptionDosage and prescriptionGuideline runs each step
         * by 1 instead.
         */
        public static int prescription1AmountView = 2131232031;
        public static int prescription1Layout = 2131232032;
        public static int prescription1TextView = 2131232033;
        public static int prescription2AmountView = 2131232034;
        public static int prescription2Layout = 2131232035;
        public static int prescription2TextView = 2131232036;
        public static int prescription3AmountView = 2131232037;
        public static int prescription3Layout = 2131232038;
        public static int prescription3TextView = 2131232039;
        public static int prescription4AmountView = 2131232040;
        public static int prescription4Layout = 2131232041;
        public static int prescription4TextView = 2131232042;
        public static int prescriptionDosage1TextView = 2131232043;
        public static int prescriptionDosage2TextView = 2131232044;
        public static int prescriptionDosage3TextView = 2131232045;
        public static int prescriptionDosage4TextView = 2131232046;
        public static int prescriptionGuideline1TextView = 2131232047;
        public static int prescriptionGuideline2TextView = 2131232048;
        public static int prescriptionGuideline3TextView = 2131232049;
        public static int prescriptionGuideline4TextView = 2131232050;
        public static int prescriptionTextView = 2131232051;
        public static int preview = 2131232052;
        public static int previewView = 2131232053;
        public static int privateButton = 2131232054;
        public static int progressBar = 2131232055;
        public static int progressBarLoading = 2131232056;
        public static int progressBarMainLoading = 2131232057;
        public static int progressBarSetup = 2131232058;
        public static int progressBarTimeout = 2131232059;
        public static int progressBarWait = 2131232060;
        public static int progressLayout = 2131232061;
        public static int qrCodeView = 2131232064;
        public static int qrScanButton = 2131232065;
        public static int radioLf = 2131232067;
        public static int radioOptionFemale = 2131232068;
        public static int radioOptionMale = 2131232069;
        public static int radioUhf = 2131232070;
        public static int rangeList = 2131232071;
        public static int ratingEditText = 2131232072;
        public static int ratingSeekBar = 2131232073;
        public static int rationPerDoseEditText = 2131232075;
        public static int rationPerDoseLayout = 2131232076;
        public static int reasonKeyboardView = 2131232077;
        public static int reasonTypeView = 2131232078;
        public static int receiverTextView = 2131232079;
        public static int recyclerView = 2131232081;
        public static int registerButton = 2131232082;
        public static int registerIdsButton = 2131232083;
        public static int registerSparePartButton = 2131232084;
        public static int rejected = 2131232085;
        public static int relativeLayout = 2131232086;
        public static int relativeLayout2 = 2131232087;
        public static int relativeLayout3 = 2131232088;
        public static int relativeLayout4 = 2131232089;
        public static int relativeLayoutButtons = 2131232090;
        public static int rellayoutButtons = 2131232091;
        public static int rellayoutIssueButton = 2131232092;
        public static int rellayoutMedicine = 2131232093;
        public static int rellayoutNews = 2131232094;
        public static int rellayoutPigScreener = 2131232095;
        public static int rellayoutTaskAssistant = 2131232096;
        public static int rellayoutUnits = 2131232097;
        public static int rellayout_assignee = 2131232098;
        public static int rellayout_content = 2131232099;
        public static int rellayout_header = 2131232100;
        public static int rellayout_middle = 2131232101;
        public static int rellayout_root = 2131232102;
        public static int relocationTextView = 2131232103;
        public static int remarksButton = 2131232104;
        public static int removeRfidButton = 2131232105;
        public static int removedDateTextView = 2131232106;
        public static int repeatCountTextView = 2131232107;
        public static int reportContentTextView = 2131232108;
        public static int reportGridView = 2131232109;
        public static int reportHeaderTextView = 2131232110;
        public static int reportLinearlayout = 2131232111;
        public static int reportTableLayout = 2131232112;
        public static int reportViewPager = 2131232113;
        public static int resetButton = 2131232115;
        public static int resetDateLayout = 2131232116;
        public static int reset_database = 2131232117;
        public static int rfidEditText = 2131232119;
        public static int rfidHeader = 2131232120;
        public static int rfidTextView = 2131232121;
        public static int rightActionsButton = 2131232123;
        public static int rightActionsButton2 = 2131232124;
        public static int rightHeader = 2131232125;
        public static int rightIndicatorButton = 2131232126;
        public static int rightIndicatorButton2 = 2131232127;
        public static int rightIndicatorButton3 = 2131232128;
        public static int rightTeatsLayout = 2131232129;
        public static int rolesCount = 2131232132;
        public static int rolesLayout = 2131232133;
        public static int rootLayout = 2131232134;
        public static int rootView = 2131232135;
        public static int rowLayout = 2131232136;
        public static int scrollView = 2131232144;
        public static int scrollView3 = 2131232145;
        public static int scrollView4 = 2131232146;
        public static int searchFragmentContainer = 2131232147;
        public static int secondaryId = 2131232158;
        public static int selectFarmButton = 2131232159;
        public static int selectedScore = 2131232161;
        public static int sellingDetailsLayout = 2131232162;

        public static int sellingInfoLayout = 2131232163;
        public static int sellingTextView = 2131232164;
        public static int sellingToView = 2131232165;
        public static int semenBatchInseminatorLayout = 2131232166;
        public static int semenBatchKeyboardView = 2131232167;
        public static int semenBatchNumberView = 2131232168;
        public static int semenMeter20Calculation = 2131232169;
        public static int semenTapBatchNumber = 2131232170;
        public static int semenTapBoarName = 2131232171;
        public static int semenTapColorOk = 2131232172;
        public static int semenTapColorimeter = 2131232173;
        public static int semenTapColorimeterReading = 2131232174;
        public static int semenTapDiluent = 2131232175;
        public static int semenTapMotility = 2131232176;
        public static int semenTapMovingOk = 2131232177;
        public static int semenTapPortions = 2131232178;
        public static int semenTapRawML = 2131232179;
        public static int semenTapSmellOk = 2131232180;
        public static int semenTappingTextView = 2131232181;
        public static int serviceTypeKeyboardView = 2131232182;
        public static int serviceTypeView = 2131232183;
        public static int servingLocationView = 2131232184;
        public static int servingRemarksButtonView = 2131232185;
        public static int servingRemarksFarmLayout = 2131232186;
        public static int servingTextView = 2131232187;
        public static int severityButton = 2131232188;
        public static int sex = 2131232189;
        public static int sexIcon = 2131232190;
        public static int sexRadioGroup = 2131232191;
        public static int sexText = 2131232192;
        public static int shareButton = 2131232193;
        public static int shipUnshipButton = 2131232196;
        public static int shippedImageView = 2131232197;
        public static int shippingDateView = 2131232198;
        public static int shippingLabel = 2131232199;
        public static int showCreatedLayout = 2131232201;
        public static int showEmpty = 2131232203;
        public static int showIGAFormButton = 2131232205;
        public static int sickDaysEditText = 2131232207;
        public static int sickDaysLayout = 2131232208;
        public static int sickDeviationEditText = 2131232209;
        public static int sickDeviationLayout = 2131232210;
        public static int sideMenuButton = 2131232211;
        public static int side_buttons = 2131232212;
        public static int sinceDateTextView = 2131232214;
        public static int singleNumericKeyboardView = 2131232215;
        public static int sireBreedText = 2131232216;
        public static int sireIndexText = 2131232217;
        public static int sireNumberText = 2131232218;
        public static int sireTextView = 2131232219;
        public static int skioldValveTextView = 2131232220;
        public static int slaughterLossText = 2131232222;
        public static int smallNumberKeyboardView = 2131232225;
        public static int smallNumberLayout = 2131232226;
        public static int smallNumberTextView = 2131232227;
        public static int sortAscendingView = 2131232228;
        public static int sortButton = 2131232229;
        public static int sortDescendingView = 2131232230;
        public static int sortIcon = 2131232231;
        public static int sortItemIcon = 2131232232;
        public static int sortItemLine = 2131232233;
        public static int sortItemText = 2131232234;
        public static int sowAmountView = 2131232236;
        public static int sowAndAnimalNumberRow = 2131232237;
        public static int sowCardDataLayout = 2131232238;
        public static int sowCardInactiveRows = 2131232239;
        public static int sowCardSmallNumberView = 2131232240;
        public static int sowCardSowNumberView = 2131232241;
        public static int sowCardTextView = 2131232242;
        public static int sowCycleDaysEditText = 2131232243;
        public static int sowCycleDaysLayout = 2131232244;
        public static int sowDataLayout = 2131232245;
        public static int sowListView = 2131232246;
        public static int sowNameTextView = 2131232247;
        public static int sowNameView = 2131232248;
        public static int sowNumberKeyboardView = 2131232249;
        public static int sowNumberLayout = 2131232250;
        public static int sowNumberView = 2131232251;
        public static int sowRowLinearLayout = 2131232252;
        public static int sownumber = 2131232253;
        public static int sowsAndGiltsRow = 2131232254;
        public static int sowsButton = 2131232255;
        public static int spareCountText = 2131232257;
        public static int spinnerBackground = 2131232259;
        public static int spinnerBuyingType = 2131232260;
        public static int spinnerFeedConsumptionType = 2131232261;
        public static int spinnerGrowthRate = 2131232262;
        public static int spinnerHistoryOption = 2131232263;
        public static int spinnerInhabitantType = 2131232264;
        public static int spinnerNewsType = 2131232265;
        public static int spinnerRowType = 2131232266;
        public static int spinnerWeighings = 2131232267;
        public static int stateIconImageView = 2131232281;
        public static int statusChangedText = 2131232284;
        public static int statusText = 2131232285;
        public static int statusTextView = 2131232286;
        public static int stockTakingLocationView = 2131232288;
        public static int stocktakingTextView = 2131232289;
        public static int subject = 2131232291;
        public static int subjectView = 2131232292;
        public static int summaryText = 2131232295;
        public static int sustainabilityText = 2131232297;
        public static int switchOffConfinementAlerts = 2131232298;
        public static int switchOffFarrAlerts = 2131232299;
        public static int syncButton = 2131232300;
        public static int syncErrorImageView = 2131232301;
        public static int syncTimeTextView = 2131232302;
        public static int tableListView = 2131232304;
        public static int tableNameTextView = 2131232305;
        public static int tableProgressBar = 2131232306;
        public static int tablesButton = 2131232307;
        public static int tagBreeding = 2131232308;
        public static int tagHidden = 2131232309;
        public static int tagIgnoreEvents = 2131232310;
        public static int tagWeight = 2131232311;
        public static int takeButton = 2131232325;
        public static int takePhotoButton = 2131232326;
        public static int taskAssistantTextView = 2131232327;
        public static int teatsAvailable = 2131232328;
        public static int teatsCountLabel = 2131232329;
        public static int teatsDefectiveView = 2131232330;
        public static int teatsEditableImageFlag = 2131232331;
        public static int teatsHeader = 2131232332;
        public static int teatsLabel = 2131232333;
        public static int teatsLeftPicker = 2131232334;
        public static int teatsLeftText = 2131232335;
        public static int teatsLeftView = 2131232336;
        public static int teatsRightPicker = 2131232337;
        public static int teatsRightText = 2131232338;
        public static int teatsRightView = 2131232339;
        public static int teatsTextView = 2131232340;
        public static int testBTScaleButton = 2131232341;
        public static int testRfidButton = 2131232342;
        public static int testTeamLocationView = 2131232343;
        /**
         * text1 and text2 are this app's own entries, 2131232345 and 2131232346. Their values come
         * from this block, not from the platform's own id space, whose package byte differs.
         */
        public static int text1 = 2131232345;
        public static int text2 = 2131232346;
        public static int textActorAbbr = 2131232347;
        public static int textAddedCount = 2131232348;
        public static int textAgeTolerance = 2131232349;
        public static int textAllIssuesCount = 2131232350;
        public static int textAllTasksCount = 2131232351;
        public static int textAnimalCount = 2131232352;
        public static int textAnimalId = 2131232353;
        public static int textAnimalSum = 2131232354;
        public static int textAssigneeAbbr = 2131232355;
        public static int textAssignmentChange = 2131232356;
        public static int textBreed = 2131232357;
        public static int textBreedingAnimalsCt = 2131232358;
        public static int textBreeds = 2131232359;
        public static int textBusiness = 2131232360;
        public static int textCategory = 2131232361;
        public static int textCategoryChange = 2131232362;
        public static int textCode = 2131232363;
        public static int textComment = 2131232364;
        public static int textContent = 2131232365;
        public static int textCount = 2131232366;
        public static int textCountMinimized = 2131232367;
        public static int textCountOtherSellings = 2131232368;
        public static int textCounter = 2131232369;
        public static int textCreateDate = 2131232370;
        public static int textCreatedCt = 2131232371;
        public static int textCreationDate = 2131232372;
        public static int textCustomer = 2131232373;
        public static int textDate = 2131232374;
        public static int textDateTimeUpdate = 2131232375;
        public static int textDayOfWeek = 2131232376;
        public static int textDeadline = 2131232377;
        public static int textDeliveryWeek = 2131232378;
        public static int textDescription = 2131232379;
        public static int textDistributor = 2131232380;
        public static int textDivider = 2131232381;
        public static int textEarTag = 2131232382;
        public static int textEventDate = 2131232383;
        public static int textEventDescription = 2131232384;
        public static int textEventSubject = 2131232385;
        public static int textEventsCount = 2131232386;
        public static int textExpectedFarrowing = 2131232387;
        public static int textFarr = 2131232388;
        public static int textFarrowDate = 2131232389;
        public static int textFlag1 = 2131232390;
        public static int textFlag2 = 2131232391;
        public static int textFlag3 = 2131232392;
        public static int textHeader = 2131232393;
        public static int textHeaderCount = 2131232394;
        public static int textHoursRange = 2131232395;
        public static int textId = 2131232396;
        public static int textIndex = 2131232397;
        public static int textIssueCount = 2131232398;
        public static int textIssueId = 2131232399;
        public static int textIssueSubject = 2131232400;
        public static int textLastChangeDate = 2131232401;
        public static int textLocationChange = 2131232402;
        public static int textMedicineExpiration = 2131232403;
        public static int textMembers = 2131232404;
        public static int textMessage = 2131232405;
        public static int textName = 2131232406;
        public static int textOrder = 2131232407;
        public static int textOrderId = 2131232408;
        public static int textOrderWeek = 2131232409;
        public static int textPart = 2131232410;
        public static int textPendingCount = 2131232411;
        public static int textPigScreenerCountStarted = 2131232412;
        public static int textPigScreenerCountUndone = 2131232413;
        public static int textPlannedMedicinesForTodayCount = 2131232414;
        public static int textPrivate = 2131232415;
        public static int textPrivateLabel = 2131232416;
        public static int textReason = 2131232417;
        public static int textRejectedCt = 2131232418;
        public static int textResetDate = 2131232419;
        public static int textRoles = 2131232420;
        public static int textSelectedCounts = 2131232421;
        public static int textSelectedLabel = 2131232422;
        public static int textSellingInfo = 2131232423;
        public static int textServiceWeek = 2131232424;
        public static int textServingGroup = 2131232425;
        public static int textSeverityChange = 2131232426;
        public static int textSmallNumTitle = 2131232427;
        public static int textSmallNumber = 2131232428;
        public static int textState = 2131232431;
        public static int textStatus = 2131232432;
        public static int textStatusChange = 2131232433;
        public static int textSuccessSyncCount = 2131232434;
        public static int textSum = 2131232435;
        public static int textSumCount = 2131232436;
        public static int textSumWeight = 2131232437;
        public static int textTagTitle = 2131232438;
        public static int textTestingFlag = 2131232439;
        public static int textTitle = 2131232440;
        public static int textUnreadNewsCount = 2131232441;
        public static int textUseCode = 2131232442;
        public static int textUserIssuesCount = 2131232443;
        public static int textUserTasksCount = 2131232444;
        /**
         * textView = 2131232445 and textView10 = 2131232446, while textView2 = 2131232453. As with
         * imageView and layoutData, the suffix sorts as text and cannot serve as an offset.
         */
        public static int textView = 2131232445;
        public static int textView10 = 2131232446;
        public static int textView14 = 2131232447;
        public static int textView15 = 2131232448;
        public static int textView16 = 2131232449;
        public static int textView17 = 2131232450;
        public static int textView18 = 2131232451;
        public static int textView19 = 2131232452;
        public static int textView2 = 2131232453;
        public static int textView20 = 2131232454;
        public static int textView21 = 2131232455;
        public static int textView22 = 2131232456;
        public static int textView23 = 2131232457;
        public static int textView24 = 2131232458;
        public static int textView25 = 2131232459;
        public static int textView26 = 2131232460;
        public static int textView27 = 2131232461;
        public static int textView28 = 2131232462;
        public static int textView29 = 2131232463;
        public static int textView3 = 2131232464;
        public static int textView30 = 2131232465;
        public static int textView31 = 2131232466;
        public static int textView32 = 2131232467;
        public static int textView33 = 2131232468;
        public static int textView34 = 2131232469;
        public static int textView35 = 2131232470;
        public static int textView36 = 2131232471;
        public static int textView37 = 2131232472;
        public static int textView38 = 2131232473;
        public static int textView39 = 2131232474;
        public static int textView4 = 2131232475;
        public static int textView40 = 2131232476;
        public static int textView41 = 2131232477;
        public static int textView42 = 2131232478;
        public static int textView43 = 2131232479;
        public static int textView48 = 2131232480;
        public static int textView49 = 2131232481;
        public static int textView5 = 2131232482;
        public static int textView50 = 2131232483;
        public static int textView51 = 2131232484;
        public static int textView52 = 2131232485;
        public static int textView54 = 2131232486;
        public static int textView6 = 2131232487;
        public static int textView7 = 2131232488;
        public static int textView8 = 2131232489;
        public static int textViewDateRange = 2131232490;
        public static int textViewDescription = 2131232491;
        public static int textViewGoal = 2131232492;
        public static int textViewItem = 2131232493;
        public static int textViewLabelWTAssignee = 2131232494;
        public static int textViewLabelWTComment = 2131232495;
        public static int textViewLabelWTDates = 2131232496;
        public static int textViewLabelWTStatus = 2131232497;
        public static int textViewListHeader = 2131232498;
        public static int textViewMaxScore = 2131232499;
        public static int textViewMinScore = 2131232500;
        public static int textViewOrder = 2131232501;
        public static int textViewRfid = 2131232502;
        public static int textViewSelectionCount = 2131232503;
        public static int textViewWListHeader = 2131232504;
        public static int textViewWTAssignee = 2131232505;
        public static int textViewWTDates = 2131232506;
        public static int textViewWTUserName = 2131232507;
        public static int textWeekTolerance = 2131232508;
        public static int textWeeksAge = 2131232509;
        public static int textWeight = 2131232510;
        public static int textchangedCount = 2131232511;
        public static int threeDaysTextView = 2131232512;
        public static int timeInfo = 2131232514;
        public static int timeText = 2131232515;
        public static int titleEditText = 2131232518;
        public static int titleRow = 2131232519;
        public static int title_left_text = 2131232520;
        public static int title_new_devices = 2131232521;
        public static int title_paired_devices = 2131232522;
        public static int title_right_text = 2131232523;
        public static int toBeDoneDate = 2131232525;
        public static int toBeKilledButton = 2131232526;
        public static int toDateTextView = 2131232527;
        public static int toLocationEditText = 2131232528;
        public static int toLocationIcon = 2131232529;
        public static int toLocationKeyboardView = 2131232530;
        public static int toLocationView = 2131232531;
        public static int todayTextView = 2131232532;
        public static int toggleButtonDefects = 2131232534;
        public static int toggleButtonFlash = 2131232535;
        public static int toggleButtonForSlaughterFlag = 2131232536;
        public static int toggleButtonHeat = 2131232537;
        public static int toggleButtonNeedle = 2131232538;
        public static int toggleButtonObservation = 2131232539;
        public static int toggleButtonOwnUse = 2131232540;
        public static int toggleButtonSale = 2131232541;
        public static int toolsAnimalNumberView = 2131232542;
        public static int toolsLocationView = 2131232543;
        public static int toolsSearchGiltView = 2131232544;
        public static int toolsSowNumberView = 2131232545;
        public static int toolsTextView = 2131232546;
        public static int transferNameText = 2131232549;
        public static int transferNameTextView = 2131232550;
        public static int transferNameView = 2131232551;
        public static int transportedByView = 2131232559;
        public static int uhfEditTextLine = 2131232561;
        public static int unitsButton = 2131232564;
        public static int unitsTextView = 2131232565;
        public static int unitslayout = 2131232566;
        public static int uploadToIntegrator = 2131232568;
        public static int useCodeLayout = 2131232569;
        public static int useCodeTextView = 2131232570;
        public static int usePhotoButton = 2131232572;
        public static int userKeyboardView = 2131232573;
        public static int userLayout = 2131232574;
        public static int userNameTextView = 2131232575;
        public static int userTextView = 2131232576;
        public static int user_location = 2131232577;
        public static int validFromDateEdit = 2131232578;
        public static int validFromRow = 2131232579;
        public static int validityLabelImage = 2131232580;
        public static int valueEditText = 2131232581;
        public static int valueTextView = 2131232582;
        public static int valveNumberEditText = 2131232583;
        public static int valveNumberIcon = 2131232584;
        public static int valveSearchText = 2131232585;
        public static int versionText = 2131232586;
        public static int versionValueText = 2131232587;
        public static int wargningIcon = 2131232597;
        public static int warningFlag = 2131232598;
        public static int warningLine = 2131232599;
        public static int weanedCountText = 2131232600;
        public static int weanedPigletsPerYearText = 2131232601;
        public static int weanerAmountView = 2131232602;
        public static int weanersButton = 2131232603;
        public static int weanersRow = 2131232604;
        public static int weanersWeightView = 2131232605;
        public static int weaningAndSelectingTextView = 2131232606;
        public static int weekText = 2131232607;
        public static int weekTextView = 2131232608;
        public static int weight = 2131232609;
        public static int weightEditText = 2131232610;
        public static int weightGroupLocationView = 2131232611;
        public static int weightIllnessRow = 2131232612;
        public static int weightInfoText = 2131232613;
        public static int weightOfPigletsEditText = 2131232614;
        public static int weightOfPigletsLayout = 2131232615;
        public static int weightTotalEditText = 2131232616;
        public static int weightTotalLayout = 2131232617;
        public static int weightUnitLayout = 2131232618;
        public static int weightView = 2131232619;
        public static int weightsListView = 2131232620;
        public static int when = 2131232622;
        public static int whiteSyncImageView = 2131232623;
        public static int wideCaptionTextView = 2131232624;
        /**
         * The wl and wt prefixed runs are separate sets of views: wlFilterToDoCheckBox =
         * 2131232633 and wtFilterToDoCheckBox = 2131232644.
         */
        public static int wlDescription = 2131232626;
        public static int wlFilterAnimalName = 2131232627;
        public static int wlFilterCompletedCheckBox = 2131232628;
        public static int wlFilterIgnoredCheckBox = 2131232629;
        public static int wlFilterLocation = 2131232630;
        public static int wlFilterSmth = 2131232631;
        public static int wlFilterSmthElse = 2131232632;
        public static int wlFilterToDoCheckBox = 2131232633;
        public static int wlTitle = 2131232634;
        public static int wtDescription = 2131232638;
        public static int wtFilterButton = 2131232639;
        public static int wtFilterDoneCheckBox = 2131232640;
        public static int wtFilterIgnoredCheckBox = 2131232641;
        public static int wtFilterMyOnlyCheckBox = 2131232642;
        public static int wtFilterSimpleTaskCheckBox = 2131232643;
        public static int wtFilterToDoCheckBox = 2131232644;
        public static int wtFilterUnassignedCheckBox = 2131232645;
        public static int wtFilterWListCheckBox = 2131232646;
        public static int wtName = 2131232647;
        public static int wtSortButton = 2131232648;

        private ViewIds() {}
    }

    /**
     * These fields are named like dimensions, but their values sit in the 0x7f09 block, whose base
     * is 2131296256, not in Dimen's 0x7f06. selling_report_bottom_margin_with_button = 2131296260
     * is therefore entry 4 of a different type, and a value from this holder never equals one from
     * Dimen. The number alone does not say which type byte stands for which kind of resource; that
     * mapping is assigned per build.
     */
    public static final class DimenResources {
        public static int selling_report_bottom_margin_with_button = 2131296260;
        public static int selling_report_bottom_margin_without_button = 2131296261;
        public static int user_rating_seek_bar_secondary_progress = 2131296263;

        private DimenResources() {}
    }

    /**
     * Layout resources sit in the 0x7f0b block, whose base is 2131427328. activity_actions =
     * 2131427356 is entry 28 (0x1c), and worktask_list_item = 2131427577 is entry 249. A layout id
     * names the inflatable file; the views inside it are identified by the ViewIds values.
     */
    public static final class Layout {
        public static int activity_actions = 2131427356;
        public static int activity_admin = 2131427357;
        public static int activity_admin_eventlog = 2131427358;
        public static int activity_admin_logcat = 2131427359;
        public static int activity_admin_tables = 2131427360;
        public static int activity_animal_history = 2131427361;
        public static int activity_backfat = 2131427362;
        public static int activity_batch = 2131427363;
        public static int activity_box_list = 2131427364;
        public static int activity_box_transfers = 2131427365;
        public static int activity_breeding_animal_card = 2131427366;
        public static int activity_breeding_selection = 2131427367;
        public static int activity_comment = 2131427368;
        public static int activity_confinement_list = 2131427369;
        public static int activity_create_news = 2131427370;
        public static int activity_death_registering = 2131427371;
        public static int activity_dna_test = 2131427372;
        public static int activity_electronic_sow_feeding = 2131427373;
        public static int activity_farrowing = 2131427374;
        public static int activity_farrowing_issue_alert = 2131427375;
        public static int activity_feed_consumption = 2131427376;
        public static int activity_field_entry = 2131427377;
        public static int activity_fostering = 2131427378;
        public static int activity_gilt_testing = 2131427379;
        public static int activity_group_buying = 2131427380;
        public static int activity_group_transfers = 2131427381;
        public static int activity_individual_buying = 2131427382;
        public static int activity_issue = 2131427383;
        public static int activity_issue_list = 2131427384;
        public static int activity_lactation_list = 2131427385;
        public static int activity_login = 2131427386;
        public static int activity_medicine_usage = 2131427387;
        public static int activity_menu = 2131427388;
        public static int activity_new_sow = 2131427389;
        public static int activity_new_transfer_out = 2131427390;
        public static int activity_news = 2131427391;
        public static int activity_photo = 2131427392;
        public static int activity_pin = 2131427393;
        public static int activity_pin_change = 2131427394;
        public static int activity_planned_medicine = 2131427395;
        public static int activity_pregnancy_check = 2131427396;
        public static int activity_registration = 2131427397;
        public static int activity_relocation_individual = 2131427398;
        public static int activity_scan = 2131427399;
        public static int activity_selling = 2131427400;
        public static int activity_semen_tapping = 2131427401;
        public static int activity_serving = 2131427402;
        public static int activity_skiold_valve = 2131427403;
        public static int activity_sow_card = 2131427404;
        public static int activity_sow_tools = 2131427405;
        public static int activity_stocktaking = 2131427406;
        public static int activity_table = 2131427407;
        public static int activity_test_teams = 2131427408;
        public static int activity_tools = 2131427409;
        public static int activity_weaning = 2131427410;
        public static int activity_weight_display = 2131427411;
        public static int activity_weight_groups = 2131427412;
        public static int activity_weights = 2131427413;
        public static int activity_work_management = 2131427414;
        public static int alert_window = 2131427415;
        public static int animal_checklist_line = 2131427416;
        public static int animal_history_line = 2131427417;
        public static int animal_list_lines = 2131427418;
        public static int animal_list_lines_fostering = 2131427419;
        public static int animal_list_lines_lact_sows = 2131427420;
        public static int animal_list_lines_weaning = 2131427421;
        public static int animal_search_line = 2131427422;
        public static int animal_worklist_fragment = 2131427423;
        public static int animal_worklist_line = 2131427424;
        public static int autocomplete_list_line = 2131427425;
        public static int autocomplete_search_line = 2131427426;
        public static int breeding_animal_line = 2131427427;
        public static int breeding_dialog_smallnumber = 2131427428;
        /**
         * The checklist_ and history_ layout names mirror several ViewIds names with unrelated
         * values. For example, Layout.checklist_row_serving = 2131427434 while
         * ViewIds.checklist_row_serving = 2131231087, so inflating a layout and finding a view
         * inside it use different holders.
         */
        public static int checklist = 2131427429;
        public static int checklist_farrowing = 2131427430;
        public static int checklist_pregnancycheck = 2131427431;
        public static int checklist_row_farrowing = 2131427432;
        public static int checklist_row_pregnancycheck = 2131427433;
        public static int checklist_row_serving = 2131427434;
        public static int checklist_row_weaning = 2131427435;
        public static int checklist_serving = 2131427436;
        public static int checklist_weaning = 2131427437;
        public static int custom_title = 2131427439;
        public static int device_list = 2131427440;
        public static int device_name = 2131427441;
        public static int dialog_age_range_chooser = 2131427442;
        public static int dialog_history_item_actions = 2131427443;
        public static int dialog_numeric_keyboard = 2131427444;
        public static int dialog_planned_medicine = 2131427445;
        public static int dialog_range_chooser = 2131427446;
        public static int farm_list_item = 2131427447;
        public static int farm_register_item = 2131427448;
        public static int filter_animal_worklist = 2131427449;
        public static int filter_worktasks = 2131427450;
        public static int form_autocomplete = 2131427451;
        public static int form_button = 2131427452;
        public static int form_checkbox = 2131427453;
        public static int form_checkbox_twolines = 2131427454;
        public static int form_comment_button = 2131427455;
        public static int form_edit = 2131427456;
        public static int form_edit_half_top_description = 2131427457;
        public static int form_spinner = 2131427458;
        public static int form_togglebutton = 2131427459;
        public static int fragment_back_fat = 2131427460;
        public static int fragment_issue_event_list = 2131427461;
        public static int fragment_issue_list = 2131427462;
        public static int fragment_issue_search = 2131427463;
        public static int fragment_sowcard_report_litter = 2131427464;
        public static int fragment_worktask_detail = 2131427465;
        public static int grid_item_account = 2131427466;
        public static int history_batches = 2131427467;
        public static int history_farrowing = 2131427468;
        public static int history_feed_consumption = 2131427469;
        public static int history_group_buying = 2131427470;
        public static int history_individual_buying = 2131427471;
        public static int history_pregnancycheck = 2131427472;
        public static int history_row_backfat = 2131427473;
        public static int history_row_batches = 2131427474;
        public static int history_row_breeding_selection = 2131427475;
        public static int history_row_death_registering = 2131427476;
        public static int history_row_farrowing = 2131427477;
        public static int history_row_feed_consumption = 2131427478;
        public static int history_row_fostering = 2131427479;
        public static int history_row_groupbuying = 2131427480;
        public static int history_row_heatdates = 2131427481;
        public static int history_row_individualbuying = 2131427482;
        public static int history_row_medicine_usage = 2131427483;
        public static int history_row_pregnancycheck = 2131427484;
        public static int history_row_relocation_group = 2131427485;
        public static int history_row_relocation_individual = 2131427486;
        public static int history_row_selling = 2131427487;
        public static int history_row_selling_breeding_plans = 2131427488;
        public static int history_row_selling_overview = 2131427489;
        public static int history_row_semen_tapping = 2131427490;
        public static int history_row_serving = 2131427491;
        public static int history_row_sow_tools = 2131427492;
        public static int history_row_sowcard_farrowing = 2131427493;
        public static int history_row_spareparts = 2131427494;
        public static int history_row_stocktaking = 2131427495;
        public static int history_row_weaning = 2131427496;
        public static int history_row_weightgroups = 2131427497;
        public static int history_selling = 2131427498;
        public static int history_selling_breeding_plans = 2131427499;
        public static int history_selling_overview = 2131427500;
        public static int history_serving = 2131427501;
        public static int history_sow_tools = 2131427502;
        public static int history_sowcard_farrowing = 2131427503;
        public static int history_tools_firstheat = 2131427504;
        public static int history_weaning = 2131427505;
        public static int inline_caption = 2131427506;
        public static int inline_caption_form = 2131427507;
        public static int inline_caption_simple = 2131427508;
        public static int inline_top = 2131427509;
        public static int inseminator_list_line = 2131427510;
        public static int item_animal_in_confinement = 2131427511;
        public static int item_breeding_order = 2131427512;
        public static int item_buying_animal = 2131427513;
        public static int item_planned_medicine = 2131427514;
        public static int item_role = 2131427515;
        public static int language_list_line = 2131427516;
        public static int list_issues_header = 2131427517;
        public static int list_item_issue = 2131427518;
        public static int list_item_issue_event = 2131427519;
        public static int list_item_week_hours_range = 2131427520;
        public static int list_item_with_description = 2131427521;
        public static int list_line_checkable = 2131427522;
        public static int location_list_line = 2131427523;
        public static int location_list_title = 2131427524;
        public static int mode_spinner_item = 2131427525;
        public static int multiprescription_list_line = 2131427526;
        public static int news_item = 2131427527;
        /**
         * pedigree = 2131427543 is entry 215, while news_item above it is entry 199. The gap has
         * no meaning for any field shown.
         */
        public static int pedigree = 2131427543;
        public static int pedigree_item = 2131427544;
        public static int pedigree_spacer = 2131427545;
        public static int piglet_weight_line = 2131427546;
        public static int prescription_list_line = 2131427547;
        public static int progressbar = 2131427548;
        public static int report_header_button = 2131427549;
        public static int rfid_input = 2131427550;
        public static int role_selector = 2131427551;
        public static int scan_popup = 2131427552;
        /**
         * side_buttons here is a layout (2131427556), and ViewIds.side_buttons (2131232212) is a
         * view id. A layout file and a view inside it can share a name without sharing a value.
         */
        public static int side_buttons = 2131427556;
        public static int side_menu_item = 2131427557;
        public static int simple_spinner_dropdown_item = 2131427558;
        public static int sort_list_line = 2131427559;
        public static int sow_card_line = 2131427560;
        public static int spinner_item = 2131427561;
        public static int teats_selector = 2131427563;
        public static int transferout_list_lines = 2131427564;
        public static int user_rating = 2131427565;
        public static int view_scan = 2131427566;
        public static int warning_line = 2131427567;
        public static int warnings = 2131427568;
        public static int warnings_count_input = 2131427569;
        public static int week_date_picker = 2131427570;
        public static int weekday_hours_chooser = 2131427571;
        public static int weighing_item = 2131427572;
        public static int weight_item = 2131427573;
        public static int worklist_definition_fragment = 2131427574;
        public static int worklist_definition_line = 2131427575;
        public static int worktask_list_fragment = 2131427576;
        public static int worktask_list_item = 2131427577;

        private Layout() {}
    }

    /**
     * This holder has a single field, main = 2131492864 = 0x7f0c0000, which is entry 0 of its own
     * block. Despite the holder's name, its type byte differs from ViewIds' 0x7f08, so no field in
     * ViewIds holds this value.
     */
    public static final class Id {
        public static int main = 2131492864;

        private Id() {}
    }

    /**
     * Launcher images sit in the 0x7f0d block, whose base is 2131558400: ic_launcher is entry 0,
     * ic_launcher_foreground entry 1 and ic_launcher_round entry 2.
     */
    public static final class Mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;

        private Mipmap() {}
    }

    /**
     * Named Integer, this holder hides java.lang.Integer for unqualified references anywhere
     * inside ResourceIds, including the other holders. Code in this file that needs that library
     * class must write java.lang.Integer in full; the int fields themselves are unaffected. Values
     * sit in the 0x7f0e block: days = 2131623936 is entry 0 and weeks = 2131623943 is entry 7.
     * Each field is a resource id, not the number the resource contains.
     */
    public static final class Integer {
        public static int days = 2131623936;
        public static int daysAgo = 2131623937;
        public static int days_label = 2131623938;
        public static int hours = 2131623939;
        public static int numberOfEvents = 2131623940;
        public static int numberOfOpenIssues = 2131623941;
        public static int tasks_header = 2131623942;
        public static int weeks = 2131623943;

        private Integer() {}
    }

    /**
     * Raw resources are stored unprocessed, and the id is the handle used to open their bytes as a
     * stream.
     */
    public static final class Raw {
        /**
         * This holder's block starts at 2131689472, 65536 above Integer's (2131623936), and
         * teltetec_trust_store is its only entry at offset 0. The field is just that int, not
         * the content it names.
         */
        public static int teltetec_trust_store = 2131689472;

        private Raw() {}
    }

    /**
     * String resources sit in the 0x7f10 block, whose base is 2131755008. action_canceled =
     * 2131755035 is entry 27, and zpl_printer_setup = 2131756532 is entry 1524 (0x5f4). The field
     * identifies the string; the text, and therefore its language, is chosen when the id is
     * resolved against the current configuration. Further down, the literals switch from decimal
     * to hexadecimal and back without breaking the sequence.
     */
    public static final class StringIds {
        public static int action_canceled = 2131755035;
        public static int action_check = 2131755036;
        public static int action_edit = 2131755037;
        public static int action_not_implemented = 2131755038;
        public static int action_settings = 2131755039;
        public static int actions = 2131755040;
        public static int actions_for_sow = 2131755041;
        public static int active = 2131755042;
        public static int add = 2131755043;
        public static int add_animals = 2131755044;
        public static int add_animals_to_selling = 2131755045;
        public static int add_empty_truck_weight = 2131755046;
        public static int add_farm = 2131755047;
        public static int add_full_truck_weight = 2131755048;
        public static int add_hours = 2131755049;
        public static int add_truck = 2131755050;
        public static int adding_animals_please_wait = 2131755051;
        public static int admin = 2131755052;
        public static int age = 2131755053;
        public static int age_days = 2131755054;
        public static int age_range = 2131755055;
        public static int alarm = 2131755056;
        public static int alert_counter_text = 2131755057;
        public static int alerts = 2131755058;
        public static int alerts_switch_button_label = 2131755059;
        public static int alive = 2131755060;
        public static int all_farms = 2131755061;
        public static int all_sales = 2131755062;
        public static int amount = 2131755063;
        public static int animal = 2131755065;
        public static int animal_already_in_another_transfer = 2131755066;
        public static int animal_already_in_this_transfer = 2131755067;
        public static int animal_already_in_this_transfer_remove = 2131755068;
        public static int animal_animal_not_found = 2131755069;
        public static int animal_card = 2131755070;
        public static int animal_id = 2131755071;
        public static int animal_list_empty = 2131755072;
        public static int animal_list_selection_count_text = 2131755073;
        public static int animal_name = 2131755074;
        public static int animal_not_checked_yet = 2131755075;
        public static int animal_not_found = 2131755076;
        public static int animal_not_found_select_type = 2131755077;
        public static int animal_not_in_selling = 2131755078;
        public static int animal_number = 2131755079;
        public static int animal_number_already_exists = 2131755080;
        public static int animal_number_format_error = 2131755081;
        public static int animal_present_in_selling = 2131755082;
        public static int animal_selection = 2131755083;
        public static int animals = 2131755084;
        public static int animals_added_to_selling = 2131755085;
        public static int animals_created = 2131755086;
        public static int app_info = 2131755087;
        public static int app_name = 2131755088;
        public static int application_name = 2131755089;
        public static int apply_medicine_on_sow_or_piglets = 2131755090;
        public static int asia = 2131755091;
        public static int assign_animal_number = 2131755092;
        public static int assignee = 2131755093;
        public static int average = 2131755094;
        public static int average_abbr = 2131755095;
        public static int average_piglet_weight = 2131755096;
        public static int average_pregnancy_duration = 2131755097;
        public static int average_weight_abbr = 2131755098;
        public static int backFat = 2131755099;
        public static int backFatBodyConditionScore = 2131755100;
        public static int backFatLayer1 = 2131755101;
        public static int backFatLayer1Short = 2131755102;
        public static int backFatLayer2 = 2131755103;
        public static int backFatLayer2Short = 2131755104;
        public static int backFatLayer3 = 2131755105;
        public static int backFatLayer3Short = 2131755106;
        public static int backFatSince = 2131755107;
        /**
         * The one, three and two suffixes sort as text, so the values run one = 2131755108, three
         * = 2131755109 and two = 2131755110. Mapping a score of 1 to 3 onto these fields therefore
         * cannot use score - 1 as an offset from the _one value.
         */
        public static int backfat_body_condition_score_1to3_one = 2131755108;
        public static int backfat_body_condition_score_1to3_three = 2131755109;
        public static int backfat_body_condition_score_1to3_two = 2131755110;
        public static int backfat_comment = 2131755111;
        public static int backfat_scanner = 2131755112;
        public static int batch = 2131755113;
        public static int batch_creation = 2131755114;
        public static int batches_created_since = 2131755115;
        public static int birth = 2131755116;
        public static int birth_date = 2131755117;
        public static int bluetooth_setup = 2131755118;
        public static int boar = 2131755119;
        public static int boar_already_in_another_transfer = 2131755120;
        public static int boar_already_in_this_transfer = 2131755121;
        public static int boar_breed = 2131755122;
        public static int boar_breed_not_valid = 2131755123;
        public static int boar_does_not_exist_do_you_want_to_create_boar = 2131755124;
        public static int boar_does_not_exist_do_you_want_to_register_death = 2131755125;
        public static int boar_not_found = 2131755126;
        public static int boar_number = 2131755127;
        public static int boar_section_allowed = 2131755128;
        public static int boars = 2131755129;
        public static int box = 2131755130;
        public static int box_list = 2131755131;
        public static int box_relocation_enter_with_count = 2131755132;
        public static int box_relocation_enter_without_count = 2131755133;
        public static int box_relocation_error_bad_animal_type = 2131755134;
        public static int box_selling_error_bad_animal_type = 2131755135;
        public static int box_transfer = 2131755136;
        public static int breed = 2131755137;
        public static int breed_selection_header = 2131755138;
        public static int breed_title = 2131755139;
        public static int breeding = 2131755140;
        public static int breedingAnimalsAbbr = 2131755141;
        public static int breeding_animal = 2131755142;
        public static int breeding_animal_card = 2131755143;
        public static int breeding_animals = 2131755144;
        public static int breeding_animals_and_finisher_location = 2131755145;
        public static int breeding_animals_and_weaner_location = 2131755146;
        public static int breeding_order = 2131755147;
        public static int breeding_order_no_plan = 2131755148;
        public static int breeding_order_not_confirmed = 2131755149;
        public static int breeding_order_overview = 2131755150;
        public static int breeding_rule_is_reversed = 2131755151;
        public static int breeding_rule_not_found = 2131755152;
        public static int breeding_selection = 2131755153;
        public static int button_add_all_new_to_selling = 2131755154;
        public static int button_add_members = 2131755155;
        public static int button_add_roles = 2131755156;
        public static int button_add_to = 2131755157;
        public static int button_adjust_filter = 2131755158;
        public static int button_age_filter = 2131755159;
        public static int button_age_filter_set = 2131755160;
        public static int button_auto_select = 2131755161;
        public static int button_checked = 2131755162;
        public static int button_close = 2131755163;
        public static int button_continue = 2131755164;
        public static int button_defects = 2131755165;
        public static int button_desc_add_all_new_to_selling = 2131755166;
        public static int button_desc_remove_all_checked_from_selling = 2131755167;
        public static int button_desc_remove_all_new_from_checklist = 2131755168;
        public static int button_desc_remove_unchecked_from_selling = 2131755169;
        public static int button_discard_all_changes = 2131755170;
        public static int button_done = 2131755171;
        public static int button_download_latest_version = 2131755172;
        public static int button_enter_and_reclassify = 2131755173;
        public static int button_enter_new = 2131755174;
        public static int button_finish_later = 2131755175;
        public static int button_grant_permissions = 2131755176;
        public static int button_hours = 2131755177;
        public static int button_ignore = 2131755178;
        public static int button_issue_close = 2131755179;
        public static int button_issue_new = 2131755180;
        public static int button_issue_new_event = 2131755181;
        public static int button_issue_reason = 2131755182;
        public static int button_issue_reopen = 2131755183;
        public static int button_mark_checked = 2131755184;
        public static int button_mark_not_checked = 2131755185;
        public static int button_move = 2131755186;
        public static int button_move_to_another_sale = 2131755187;
        public static int button_new = 2131755188;
        public static int button_new_format = 2131755189;
        public static int button_off = 2131755190;
        public static int button_old_format = 2131755191;
        public static int button_on = 2131755192;
        public static int button_remarks = 2131755193;
        public static int button_remove = 2131755194;
        public static int button_remove_all_checked_from_selling = 2131755195;
        public static int button_remove_all_new_from_checklist = 2131755196;
        public static int button_remove_anyway = 2131755197;
        public static int button_remove_from = 2131755198;
        public static int button_remove_option = 2131755199;
        public static int button_remove_unchecked_from_selling = 2131755200;
        public static int button_scan = 2131755201;
        public static int button_scan_dna_qr_code = 2131755202;
        public static int button_scan_qr_code = 2131755203;
        public static int button_search = 2131755204;
        public static int button_select_device = 2131755205;
        public static int button_select_farm = 2131755206;
        public static int button_send_debug_info = 2131755207;
        public static int button_set_deadline = 2131755208;
        public static int button_show_event_log = 2131755209;
        public static int button_show_history = 2131755210;
        public static int button_show_scale_output = 2131755211;
        public static int button_show_system_log = 2131755212;
        public static int button_show_tables = 2131755213;
        public static int button_sync_now = 2131755214;
        public static int button_test_bt_scale = 2131755215;
        public static int button_todo = 2131755216;
        public static int button_unchecked = 2131755217;
        public static int buy_animals = 2131755218;
        public static int buying = 2131755219;
        public static int calcium = 2131755220;
        public static int cancel = 2131755221;
        public static int cannot_use_rfid_belongs_to_a_boar = 2131755222;
        public static int cannot_use_rfid_belongs_to_a_female_gilt = 2131755223;
        public static int cannot_use_rfid_belongs_to_a_male_gilt = 2131755224;
        public static int cannot_use_rfid_belongs_to_a_sow = 2131755225;
        public static int cant_connect_to_server = 2131755226;
        public static int caption_fostering = 2131755227;
        public static int caption_test_team_create = 2131755228;
        public static int cart = 2131755229;
        public static int category = 2131755230;
        public static int change = 2131755231;
        public static int change_language = 2131755232;
        public static int change_photo = 2131755233;
        public static int change_pin = 2131755234;
        public static int changes_not_supported = 2131755235;
        public static int changing_future_weaned_amount_for_sow = 2131755236;
        public static int check_list = 2131755237;
        public static int check_list_scanning = 2131755238;
        public static int check_location_for_confinement = 2131755239;
        public static int check_login_and_password = 2131755240;
        public static int check_show_empty_locations = 2131755241;
        public static int check_show_existing = 2131755242;
        public static int check_sow_for_confinement = 2131755243;
        public static int check_sow_for_farrowing_issue = 2131755244;
        public static int check_sow_started_farrowing = 2131755245;
        public static int checkbox_locations_without_individuals = 2131755246;
        public static int checklist = 2131755247;
        public static int checklist_confirm_animals_removal_from_selling = 2131755248;
        public static int choose_delivery_date = 2131755249;
        public static int choose_type = 2131755250;
        public static int clear = 2131755251;
        public static int clear_table_message = 2131755252;
        public static int teltetec = 2131755253;
        public static int colorimeter = 2131755254;
        public static int colorimeter_abbr = 2131755255;
        public static int colorimeter_value = 2131755256;
        public static int comment = 2131755257;
        public static int comment_for_gilt = 2131755258;
        public static int companies = 2131755259;
        public static int completed_count = 2131755260;
        public static int completion = 2131755261;
        public static int condensedFontFamily = 2131755262;
        public static int confinement_alerts = 2131755263;
        public static int confinement_count_text = 2131755264;
        public static int confinement_list = 2131755265;
        public static int confinement_location = 2131755266;
        public static int confinement_location_filter = 2131755267;
        public static int confinement_time = 2131755268;
        public static int confirmed_abbr = 2131755269;
        public static int confirmed_orders = 2131755270;
        public static int connected_to_device = 2131755271;
        public static int connecting = 2131755272;
        public static int connecting_to_BT_scale = 2131755273;
        public static int copy = 2131755274;
        public static int correct_data = 2131755275;
        public static int count = 2131755276;
        public static int create = 2131755277;
        public static int create_animal_with_action = 2131755278;
        public static int create_date = 2131755279;
        public static int create_new = 2131755280;
        public static int create_news = 2131755281;
        public static int created = 2131755282;
        public static int current_stock_taking_day = 2131755283;
        public static int custom_field = 2131755284;
        public static int daily_gain_large = 2131755285;
        public static int daily_gain_small = 2131755286;
        public static int dam = 2131755287;
        public static int dam_breed = 2131755288;
        public static int dam_id = 2131755289;
        public static int dam_index = 2131755290;
        public static int dam_name = 2131755291;
        public static int dam_number = 2131755292;
        public static int date = 2131755293;
        public static int date_header = 2131755294;
        public static int date_range = 2131755295;
        public static int days_back = 2131755296;
        public static int days_next = 2131755297;
        public static int days_since = 2131755298;
        public static int dead = 2131755299;
        public static int dead_on_date = 2131755300;
        public static int dead_piglets = 2131755301;
        public static int dead_sow_found_in_the_system_what_do_you_want_to_do = 2131755302;

        public static int dead_sows_piglets_gilts_weaners_fatteners_boars = 2131755303;
        public static int deadline_button = 2131755304;
        public static int deadline_label = 2131755305;
        public static int death = 2131755306;
        public static int death_comment = 2131755307;
        public static int death_of_piglet = 2131755308;
        public static int death_of_weaner = 2131755309;
        public static int death_reason = 2131755310;
        public static int death_reason_type = 2131755311;
        public static int death_registration = 2131755312;
        public static int death_type = 2131755313;
        public static int defective_teats = 2131755314;
        public static int delete = 2131755315;
        public static int delete_animal = 2131755316;
        public static int delete_failed = 2131755317;
        public static int delete_weighing = 2131755318;
        public static int delivered_to = 2131755319;
        public static int delivery = 2131755320;
        public static int description = 2131755321;
        public static int deviation = 2131755322;
        public static int dialog_animal_age_wrong = 2131755323;
        public static int dialog_animal_farmnumber_wrong = 2131755324;
        public static int dialog_create_breeding_animals = 2131755325;
        public static int dialog_creating_animals = 2131755326;
        public static int dialog_delete_weighing = 2131755327;
        public static int dialog_farm_has_unsent_events = 2131755328;
        public static int dialog_mark_animal = 2131755329;
        public static int dialog_mark_nonbreeding_now = 2131755330;
        public static int dialog_message_age_when_sold = 2131755331;
        public static int dialog_message_farrowing_alerts_hours_chooser = 2131755332;
        public static int dialog_message_switch_alerts_on_off = 2131755333;
        public static int dialog_msg_adding_gilt_to_test = 2131755334;
        public static int dialog_msg_adjust_smallnumbers_below = 2131755335;
        public static int dialog_msg_allowed_locations = 2131755336;
        public static int dialog_msg_breeding_order_not_confirmed = 2131755337;
        public static int dialog_msg_create_test_team = 2131755338;
        public static int dialog_msg_create_test_team_with_repeat = 2131755339;
        public static int dialog_msg_enter_planned_medicine = 2131755340;
        public static int dialog_msg_feed_valve_data_old = 2131755341;
        public static int dialog_msg_forbidden_locations = 2131755342;
        public static int dialog_msg_move_gilts_to_test = 2131755343;
        public static int dialog_msg_no_plan_for_breeding_order = 2131755344;
        public static int dialog_msg_remove_animal_from_selling = 2131755345;
        public static int dialog_msg_remove_gilts_from_test = 2131755346;
        public static int dialog_msg_reset_valve = 2131755347;
        public static int dialog_msg_serving_semen_overusage_warning = 2131755348;
        public static int dialog_msg_serving_semen_validation_warning = 2131755349;
        public static int dialog_msg_sow_number_used = 2131755350;
        public static int dialog_no_paired_animal = 2131755351;
        public static int dialog_pair_animal = 2131755352;
        public static int dialog_pair_animal_newtag = 2131755353;
        public static int dialog_reset_checklist = 2131755354;
        public static int dialog_title_add_dead_after_farrowing = 2131755355;
        public static int dialog_title_age_filter_weeks = 2131755356;
        public static int dialog_title_batch_available = 2131755357;
        public static int dialog_title_choose_day = 2131755358;
        public static int dialog_title_choose_hours = 2131755359;
        public static int dialog_title_enter_weights = 2131755360;
        public static int dialog_title_gilt_does_not_exist = 2131755361;
        public static int dialog_title_gilt_rejected = 2131755362;
        public static int dialog_title_gilts_to_test = 2131755363;
        public static int dialog_title_medicine_type = 2131755364;
        public static int dialog_title_move_to_this_selling = 2131755365;
        public static int dialog_title_movement_error = 2131755366;
        public static int dialog_title_number_format_error = 2131755367;
        public static int dialog_title_pair_animal = 2131755368;
        public static int dialog_title_planned_medicines_found = 2131755369;
        public static int dialog_title_please_choose_real_location = 2131755370;
        public static int dialog_title_remove_gilt_from_test = 2131755371;
        public static int dialog_title_remove_gilts_from_test = 2131755372;
        public static int dialog_title_searching_locations = 2131755373;
        public static int dialog_title_select_action = 2131755374;
        public static int dialog_title_select_farm = 2131755375;
        public static int dialog_title_select_sale_to_move_animal = 2131755376;
        public static int dialog_title_serving_semen_overusage_warning = 2131755377;
        public static int dialog_title_serving_semen_validation_warning = 2131755378;
        public static int dialog_title_sow_does_not_exist = 2131755379;
        public static int dialog_title_sow_number_used = 2131755380;
        public static int dialog_title_unpair_and_pair_current = 2131755381;
        public static int dialog_unmark_animal = 2131755382;
        public static int dialog_unmark_as_nonbreeding = 2131755383;
        public static int dialog_unpair_and_pair_current = 2131755384;
        public static int dialog_use_location = 2131755385;
        public static int diluent = 2131755386;
        public static int dna_test = 2131755387;
        public static int do_you_really_want_to_delete_the_record = 2131755388;
        public static int do_you_really_want_to_remove_the_row = 2131755389;
        public static int do_you_want_to_continue = 2131755390;
        public static int do_you_want_to_move_nursery_sow = 2131755391;
        public static int done = 2131755392;
        public static int dont_ask_again = 2131755393;
        public static int dosage_per_unit = 2131755394;
        public static int dose = 2131755395;
        public static int dose_per_animal = 2131755396;
        public static int due_date = 2131755397;
        public static int ear_tag_number = 2131755398;
        public static int eart_tag = 2131755399;
        public static int eating_perc = 2131755400;
        public static int edit_comment = 2131755401;
        public static int edu = 2131755402;
        public static int electronic_sow_feeding = 2131755403;
        public static int email = 2131755404;
        public static int empty = 2131755405;
        public static int empty_days = 2131755406;
        public static int empty_feed_curve = 2131755407;
        public static int empty_feed_deviation = 2131755408;
        public static int empty_or_served_sow_cannot_foster = 2131755409;
        public static int empty_or_served_sow_cannot_lose_piglets = 2131755410;
        public static int empty_truck = 2131755411;
        public static int energy_per_day = 2131755412;
        public static int energy_total = 2131755413;
        public static int enter = 2131755414;
        public static int enter_animal_ids = 2131755415;
        public static int enter_anyway = 2131755416;
        public static int enter_count = 2131755417;
        public static int enter_fostering = 2131755418;
        public static int enter_nursery_short = 2131755419;
        public static int enter_nursery_sow = 2131755420;
        public static int enter_pigs = 2131755421;
        public static int enter_pin = 2131755422;
        public static int error = 2131755423;
        public static int error_animal_id_already_in_list = 2131755424;
        public static int error_animal_id_empty = 2131755425;
        public static int error_animal_id_exists = 2131755426;
        public static int error_animal_id_wrong_format = 2131755427;
        public static int error_animal_not_removed = 2131755428;
        public static int error_animals_with_mixed_breeds = 2131755429;
        public static int error_animals_with_mixed_sexes = 2131755430;
        public static int error_batch_already_exists = 2131755431;
        public static int error_batch_location_already_exists = 2131755432;
        public static int error_batch_name_contains_special_characters = 2131755433;
        public static int error_batch_number_empty = 2131755434;
        public static int error_breed_rules = 2131755435;
        public static int error_colorimeter_not_found = 2131755436;
        public static int error_current_tag_entered = 2131755437;
        public static int error_death_location_not_correct_for_yba = 2131755438;
        public static int error_dose_not_specified = 2131755439;
        public static int error_empty_farrowing = 2131755440;
        public static int error_gilt_already_in_test = 2131755441;
        public static int error_gilt_inactive = 2131755442;
        public static int error_gilt_is_inactive = 2131755443;
        public static int error_gilt_not_eligible = 2131755444;
        public static int error_location_not_for_test = 2131755445;
        public static int error_max_value_is = 2131755446;
        public static int error_maximum_age_of_piglets_50_days = 2131755447;
        public static int error_missing_parameter = 2131755448;
        public static int error_mother_sow_must_be_alive = 2131755449;
        public static int error_name_not_unique = 2131755450;
        public static int error_news_content = 2131755451;
        public static int error_no_issue_reasons_found = 2131755452;
        public static int error_not_tag_for_this_animal = 2131755453;
        public static int error_selling_location_not_correct_for_yba = 2131755454;
        public static int error_smallnumber_must_be_digits = 2131755455;
        public static int error_sow_number_already_in_list = 2131755456;
        public static int error_sow_number_empty = 2131755457;
        public static int error_sow_number_wrong_format = 2131755458;
        public static int error_stocktaking_location = 2131755459;
        public static int error_uhf_tag_length = 2131755460;
        public static int error_uhf_tag_wrong_format = 2131755461;
        public static int error_unknown_location = 2131755462;
        public static int error_yba_medicine_in_boar_location = 2131755463;
        public static int event_log_problem_description = 2131755464;
        public static int event_log_problem_hint = 2131755465;
        public static int event_log_share_with = 2131755466;
        public static int event_on_inactive_sow = 2131755467;
        public static int events_are_out_of_order = 2131755468;
        public static int everything = 2131755469;
        public static int exit_already_exists = 2131755470;
        public static int expected_farrowing = 2131755471;
        public static int expected_parity_index = 2131755472;
        public static int expected_piglets_count = 2131755473;
        public static int expires_label = 2131755474;
        public static int failed_lactating_is_too_short_started_at = 2131755475;
        public static int farm = 2131755476;
        public static int farm_already_registered = 2131755477;
        public static int farm_empty = 2131755478;
        public static int farm_not_removed = 2131755479;
        public static int farm_number = 2131755480;
        public static int farm_number_abbr = 2131755481;
        public static int farm_removed = 2131755482;
        public static int farrowing = 2131755483;
        public static int farrowing_alerts = 2131755484;
        public static int farrowing_comment = 2131755485;
        public static int farrowing_date = 2131755486;
        public static int farrowing_interval = 2131755487;
        public static int farrowing_is_missing = 2131755488;
        public static int farrowing_of_empty_sow = 2131755489;
        public static int farrowing_on_already_weaned_sow = 2131755490;
        public static int farrowing_period_longer_than_x_days = 2131755491;
        public static int farrowing_section = 2131755492;
        public static int farrowing_sow_cannot_exit = 2131755493;
        public static int farrowing_takes_too_long_started_at = 2131755494;
        public static int farrowing_week_summary_content = 2131755495;
        public static int farrowing_week_summary_header = 2131755496;
        public static int farrowings_since_date = 2131755497;
        public static int farrowings_today_liveborn_stillborn_mummified_breeding = 2131755498;
        public static int farrowings_today_liveborn_stillborn_mummyfied_breeding = 2131755499;
        public static int father_breed_unknown = 2131755500;
        public static int fattener = 2131755501;
        public static int fatteners = 2131755502;
        public static int feed_consumption = 2131755503;
        public static int feed_consumption_on_date = 2131755504;
        public static int feed_consumption_type_consumption = 2131755505;
        public static int feed_consumption_type_intake = 2131755506;
        public static int feed_consumption_type_stocktaking = 2131755507;
        public static int feed_curve = 2131755508;
        public static int feed_deviation = 2131755509;
        public static int feed_deviation_too_hight = 2131755510;
        public static int feed_plan = 2131755511;
        public static int feed_units = 2131755512;
        public static int feeding = 2131755513;
        public static int feeding_days = 2131755514;
        public static int female = 2131755515;
        public static int filter = 2131755516;
        public static int filter_no_tasks_today_message = 2131755517;
        public static int filter_three_days = 2131755518;
        public static int filter_today = 2131755519;
        public static int find = 2131755520;
        public static int finish = 2131755521;
        public static int finished = 2131755522;
        public static int first_heat = 2131755523;
        public static int flashlight = 2131755524;
        public static int for_header = 2131755525;
        public static int for_selling = 2131755526;
        public static int for_slaughter = 2131755527;
        public static int foster = 2131755528;
        public static int fostering = 2131755529;
        public static int fraction = 2131755530;
        public static int fraction_abbr = 2131755531;
        public static int freeze_location_not_valid = 2131755532;
        public static int from = 2131755533;
        public static int fromLocation = 2131755534;
        public static int fromLocationAbbr = 2131755535;
        public static int from_date = 2131755536;
        public static int from_label = 2131755537;
        public static int from_order = 2131755538;
        public static int from_sow = 2131755539;
        public static int gestation_days = 2131755540;
        public static int gilt = 2131755541;
        public static int gilt_already_in_another_transfer = 2131755542;
        public static int gilt_already_in_this_transfer = 2131755543;
        public static int gilt_does_not_exist_and_must_be_created = 2131755544;
        public static int gilt_does_not_exist_do_you_want_to_create_gilt = 2131755545;
        public static int gilt_does_not_exist_do_you_want_to_register_death = 2131755546;
        public static int gilt_found_but_dead_serving_not_registered = 2131755547;
        public static int gilt_found_do_you_want_to_create_sow = 2131755548;
        public static int gilt_found_instead_of_a_boar_with_boarnumber = 2131755549;
        public static int gilt_found_instead_of_a_sow_with_sownumber = 2131755550;
        public static int gilt_found_please_enter_the_sownumber = 2131755551;
        public static int gilt_heatdates_header = 2131755552;
        public static int gilt_in_transfer = 2131755553;
        public static int gilt_information = 2131755554;
        public static int gilt_is_dead = 2131755555;
        public static int gilt_is_in_observation = 2131755556;
        public static int gilt_is_rejected = 2131755557;
        public static int gilt_marked_for_own_use = 2131755558;
        public static int gilt_marked_for_slaughter = 2131755559;
        public static int gilt_non_breeding_since = 2131755560;
        public static int gilt_not_found = 2131755561;
        public static int gilt_num_label = 2131755562;
        public static int gilt_testing = 2131755563;
        public static int gilt_was_already_relocated_today = 2131755564;
        public static int gilts = 2131755565;
        public static int gilts_created_since = 2131755566;
        public static int give = 2131755567;
        public static int given = 2131755568;
        public static int given_piglets = 2131755569;
        public static int group = 2131755570;
        public static int group_buying = 2131755571;
        public static int group_buying_header = 2131755572;
        public static int group_name = 2131755573;
        public static int group_transfer = 2131755574;
        public static int group_transfer_comment = 2131755575;
        public static int header_app_administration = 2131755576;
        public static int heat_date = 2131755577;
        public static int heat_marked = 2131755578;
        public static int heat_no_service = 2131755579;
        public static int heat_no_service_reason = 2131755580;
        public static int heat_not_marked = 2131755581;
        public static int hello_blank_fragment = 2131755582;
        public static int hello_world = 2131755583;
        public static int hint_add_content = 2131755584;
        public static int hint_add_title = 2131755585;
        public static int hint_amount = 2131755586;
        public static int hint_comment_optional = 2131755587;
        public static int hint_consumption = 2131755588;
        public static int hint_energy = 2131755589;
        public static int hint_enter_animal_count = 2131755590;
        public static int hint_enter_comment = 2131755591;
        public static int hint_enter_national_id = 2131755592;
        public static int hint_enter_rfid = 2131755593;
        public static int hint_enter_weight = 2131755594;
        public static int hint_enter_weight_no = 2131755595;
        public static int hint_feed_name = 2131755596;
        public static int hint_motility = 2131755597;
        public static int hint_portions = 2131755598;
        public static int hint_price = 2131755599;
        public static int hint_select_rate = 2131755600;
        public static int hint_select_reason = 2131755601;
        public static int hint_select_score = 2131755602;
        public static int hint_select_type = 2131755603;
        public static int hint_semen_batch_number = 2131755604;
        public static int hint_shipping_date = 2131755605;
        public static int hint_small_number = 2131755606;
        public static int hint_target_date = 2131755607;
        public static int hint_test_location = 2131755608;
        public static int hint_valid_from = 2131755609;
        public static int hint_weight_single = 2131755610;
        public static int history = 2131755611;
        public static int history_general_tab = 2131755612;
        public static int hoursAbbrOneChar = 2131755613;
        public static int ignore = 2131755614;
        public static int ignore_all = 2131755615;
        public static int ignored = 2131755616;
        public static int illness_and_medicine = 2131755617;
        public static int illness_not_selected = 2131755618;
        public static int illness_type = 2131755619;
        public static int illnesses = 2131755620;
        public static int in_observation = 2131755621;
        public static int inactive = 2131755622;
        public static int incorrect_worklist_definition = 2131755623;
        public static int index = 2131755624;
        public static int index_label = 2131755625;
        public static int indiv_animal_card = 2131755626;
        public static int individual = 2131755627;
        public static int individual_abbr = 2131755628;
        public static int individual_buying = 2131755629;
        public static int individual_buying_dialog_message = 2131755630;
        public static int individual_buying_dialog_title = 2131755631;
        public static int individual_buying_header = 2131755632;
        public static int individual_buying_info_text = 2131755633;
        public static int individual_buying_order = 2131755634;
        public static int individual_piglet = 2131755635;
        public static int individual_piglets_count = 2131755636;
        public static int individual_relocation_typed = 2131755637;
        public static int info = 2131755638;
        public static int info_id_range = 2131755639;
        public static int info_location_has_animals = 2131755640;
        public static int info_valve_name_empty = 2131755641;
        public static int information = 2131755642;
        public static int inhabitant_type_BOAR = 2131755643;
        public static int inhabitant_type_FATTENER = 2131755644;
        public static int inhabitant_type_GILT = 2131755645;
        public static int inhabitant_type_OTHER = 2131755646;
        /**
         * The inhabitant_type_ fields run from 2131755643 for BOAR to 2131755650 for WEANER in
         * alphabetical order of the suffix, with PAR0 between OTHER and PIGLET. The values carry
         * no ordering of the types beyond that.
         */
        public static int inhabitant_type_PAR0 = 2131755647;
        public static int inhabitant_type_PIGLET = 2131755648;
        public static int inhabitant_type_SOW = 2131755649;
        public static int inhabitant_type_WEANER = 2131755650;
        public static int inhabitant_type_abbr = 2131755651;
        public static int init_animal_nr = 2131755652;
        public static int init_sow_nr = 2131755653;
        public static int initial_small_number = 2131755654;
        public static int inseminator = 2131755655;
        public static int inseminators = 2131755656;
        public static int invalid_animal_number = 2131755657;
        public static int invalid_old_pin = 2131755658;
        public static int invalid_pin = 2131755659;
        public static int invalid_qr_code = 2131755660;
        public static int invalid_qr_code_farm = 2131755661;
        public static int invalid_semen_batch_number = 2131755662;
        public static int invalid_sow_number = 2131755663;
        public static int is_already_in_another_transfer = 2131755664;
        public static int is_already_in_this_transfer = 2131755665;
        public static int issue = 2131755666;
        public static int issue_change_assignee = 2131755667;
        public static int issue_change_category = 2131755668;
        public static int issue_change_location = 2131755669;
        public static int issue_change_severity = 2131755670;
        public static int issue_closed = 2131755671;
        public static int issue_deadline_label = 2131755672;
        public static int issue_helped = 2131755673;
        public static int issue_list_empty = 2131755674;
        public static int issue_picture = 2131755675;
        public static int issue_reasons = 2131755676;
        public static int issue_reopened = 2131755677;
        public static int issue_title = 2131755678;
        public static int issue_type = 2131755679;
        public static int it = 2131755680;
        public static int kalium = 2131755681;
        public static int label_after_collected = 2131755682;
        public static int label_after_fostering = 2131755683;
        public static int label_all = 2131755684;
        public static int label_app_id = 2131755685;
        public static int label_app_state = 2131755686;
        public static int label_assigned_to = 2131755687;
        public static int label_color_ok = 2131755688;
        public static int label_comment = 2131755689;
        public static int label_confirmed = 2131755690;
        public static int label_count = 2131755691;
        public static int label_default_farm_id = 2131755692;
        public static int label_description = 2131755693;
        public static int label_error = 2131755694;
        public static int label_farm_id = 2131755695;
        public static int label_farrowings_in_current_week = 2131755696;
        public static int label_filters = 2131755697;
        public static int label_group_animals = 2131755698;
        public static int label_heat_no_service_abbr = 2131755699;
        public static int label_include_unassigned = 2131755700;
        public static int label_individual = 2131755701;
        public static int label_ip_address = 2131755702;
        public static int label_lactating_sows = 2131755703;
        public static int label_last_sync = 2131755704;
        public static int label_last_sync_state = 2131755705;
        public static int label_moving_ok = 2131755706;
        public static int label_my_tasks = 2131755707;
        public static int label_no_own_use = 2131755708;
        public static int label_nursery = 2131755709;
        public static int label_own_use = 2131755710;
        public static int label_private = 2131755711;
        public static int label_reason = 2131755712;
        public static int label_select_death_reason = 2131755713;
        public static int label_select_death_type = 2131755714;
        public static int label_selected = 2131755715;
        public static int label_served_in_current_week = 2131755716;
        public static int label_show_completed = 2131755717;
        public static int label_show_ignored = 2131755718;
        public static int label_show_todo = 2131755719;
        public static int label_small_private = 2131755720;
        public static int label_small_public = 2131755721;
        public static int label_smell_ok = 2131755722;
        public static int label_sort_by = 2131755723;
        public static int label_status = 2131755724;
        public static int label_to_be_done_from_to = 2131755725;
        public static int label_total = 2131755726;
        public static int label_version = 2131755727;
        public static int lactating = 2131755728;
        public static int lactating_is_too_long_started_at = 2131755729;
        public static int lactation_days = 2131755730;
        public static int lactation_list = 2131755731;
        public static int lactation_list_summary = 2131755732;
        public static int language = 2131755733;
        public static int last_login = 2131755734;
        public static int last_serving_had_no_farrowing = 2131755735;
        public static int lean_meat_percentage = 2131755736;
        public static int left = 2131755737;
        public static int length = 2131755738;
        public static int lf_reader = 2131755739;
        public static int lf_tag = 2131755740;
        public static int list = 2131755741;
        public static int litter_size = 2131755742;
        public static int litter_use_code = 2131755743;
        public static int litter_use_codes = 2131755744;
        public static int litters_per_sow_per_year = 2131755745;
        public static int liveborn = 2131755746;
        public static int livebornAbbr = 2131755747;
        public static int loaded_truck = 2131755748;
        public static int loading = 2131755749;
        public static int loading_data = 2131755750;
        public static int location = 2131755751;
        public static int locationAbbr = 2131755752;
        public static int location_can_not_be_validated = 2131755753;
        public static int location_change_during_farrowing = 2131755754;
        public static int location_is_empty = 2131755755;
        public static int location_is_for_another_inhabitant_type = 2131755756;
        public static int location_is_mandatory = 2131755757;
        public static int location_is_not_suitable = 2131755758;
        public static int location_is_not_valid_at_the_time = 2131755759;
        public static int location_list_empty = 2131755760;
        public static int location_type_for_breeding_animals_of_age_needed = 2131755761;

        /**
         * From here the literals are hexadecimal, but the sequence continues. 0x7f1002f2 =
         * 2131755762, one above location_type_for_breeding_animals_of_age_needed (2131755761,
         * entry 0x2f1). The notation makes no difference to the int stored.
         */
        public static int location_was_not_found = 0x7f1002f2;
        public static int locations = 0x7f1002f3;
        public static int locations_and_are_the_same = 0x7f1002f4;
        public static int locations_not_found = 0x7f1002f5;
        public static int locations_to = 0x7f1002f6;
        public static int login = 0x7f1002f7;
        public static int low_battery_recharge_select_another_device = 0x7f1002f8;
        public static int maiden = 0x7f1002f9;
        public static int maidens = 0x7f1002fa;
        public static int male = 0x7f1002fb;
        public static int males = 0x7f1002fc;
        public static int mark_heat = 0x7f1002fd;
        public static int medicine = 0x7f1002fe;
        public static int medicine_amount = 0x7f1002ff;
        public static int medicine_count_text = 0x7f100300;
        public static int medicine_days_back_default = 0x7f100301;
        public static int medicine_dose_text = 0x7f100302;
        public static int medicine_filter_text_date = 0x7f100303;
        public static int medicine_group_name_text = 0x7f100304;
        public static int medicine_ignore_all = 0x7f100305;
        public static int medicine_inhabitant_text = 0x7f100306;
        public static int medicine_not_found = 0x7f100307;
        public static int medicine_not_intended_for_animal_type = 0x7f100308;
        public static int medicine_on_piglets_of_non_lactating_sow = 0x7f100309;
        public static int medicine_order_text = 0x7f10030a;
        public static int medicine_receiver_text = 0x7f10030b;
        public static int medicine_usage = 0x7f10030c;
        public static int medicine_usage_title = 0x7f10030d;
        public static int medicine_usages_found = 0x7f10030e;
        public static int medicine_usages_found_box = 0x7f10030f;
        public static int medicine_usages_since = 0x7f100310;
        public static int medicine_used = 0x7f100311;
        public static int members = 0x7f100312;
        public static int menu = 0x7f100313;
        public static int menu_gilt_group_tools = 0x7f100314;
        public static int menu_gilt_tools = 0x7f100315;
        public static int menu_test_teams = 0x7f100316;
        public static int menu_weight_groups = 0x7f100317;
        public static int minus_sign = 0x7f100318;
        public static int more_animals_than_farrowed = 0x7f100319;
        public static int move = 0x7f10031a;
        public static int movement_error_boars_with_maiden_gilts = 0x7f10031b;
        public static int movement_error_sows_with_boars = 0x7f10031c;
        public static int moving = 0x7f10031d;
        public static int multi_scanning = 0x7f10031e;
        public static int multiple_animals_count_found_choose_one = 0x7f10031f;
        public static int multiple_animals_found_choose_one = 0x7f100320;
        public static int mummif = 0x7f100321;
        public static int mummified = 0x7f100322;
        public static int mummyfiedAbbr = 0x7f100323;
        public static int name = 0x7f100324;
        public static int national_id = 0x7f100325;
        public static int needle_in_animal = 0x7f100326;
        public static int new_count = 0x7f100327;
        public static int new_pin = 0x7f100328;
        public static int new_pin_again = 0x7f100329;
        public static int new_pin_codes_do_not_match = 0x7f10032a;
        public static int new_rating_header = 0x7f10032b;
        public static int new_selling = 0x7f10032c;
        public static int new_sow_will_be_created_and_serving_will_be_registered = 0x7f10032d;
        public static int new_sow_will_be_created_from_gilt_and_serving_will_be_registered = 0x7f10032e;
        public static int news = 0x7f10032f;
        public static int news_type_mobile_only = 0x7f100330;
        public static int news_type_web_and_mobile = 0x7f100331;
        public static int news_type_web_only = 0x7f100332;
        public static int next = 0x7f100333;
        /**
         * no = 0x7f100334 (entry 820) and yes = 2131756528 (entry 1520) are far apart because the
         * order follows the names. Code offering the two as a pair has to name both fields.
         */
        public static int no = 0x7f100334;
        public static int no_allowed_from_to_relocation_location_found = 0x7f100335;
        public static int no_breeding_rule_found = 0x7f100336;
        public static int no_breeding_rules_found = 0x7f100337;
        public static int no_dosage = 0x7f100338;
        public static int no_group_animals = 0x7f100339;
        public static int no_illness_selected = 0x7f10033a;
        public static int no_individual_animals = 0x7f10033b;
        public static int no_inhabitanttype_selected = 0x7f10033c;
        public static int no_internet_connection = 0x7f10033d;
        public static int no_issue = 0x7f10033e;
        public static int no_needle_in_animal = 0x7f10033f;
        public static int no_prescription = 0x7f100340;
        public static int no_recent_animals = 0x7f100341;
        public static int no_serving_found = 0x7f100342;
        public static int no_she_stays = 0x7f100343;
        public static int no_unit_for_medicine_selected = 0x7f100344;
        public static int no_weaning_was_found_after_the_last_farrowing = 0x7f100345;
        public static int non_breding = 0x7f100346;
        public static int non_breeding_animals_in_box = 0x7f100347;
        public static int non_breeding_mark = 0x7f100348;
        public static int non_breeding_order = 0x7f100349;
        public static int non_breeding_since = 0x7f10034a;
        public static int non_breeding_since_off = 0x7f10034b;
        public static int non_breeding_since_on = 0x7f10034c;
        public static int non_pregnancy_reason = 0x7f10034d;
        public static int non_pregnancy_reason_type = 0x7f10034e;
        public static int non_pregnant = 0x7f10034f;
        public static int non_pregnant_days_per_litter = 0x7f100350;
        public static int none_found = 0x7f100351;
        public static int none_paired = 0x7f100352;
        public static int not_for_sale = 0x7f100353;
        public static int not_for_slaughter = 0x7f100354;
        public static int not_logged_in = 0x7f100355;
        public static int not_observed = 0x7f100356;
        public static int not_saved = 0x7f100357;
        public static int not_started = 0x7f100358;
        public static int nothing_found = 0x7f100359;
        public static int notification_teltetec_db_init_over = 0x7f10035a;
        public static int notification_teltetec_initialized = 0x7f10035b;
        public static int notification_new_issue = 0x7f10035c;
        public static int now_label = 0x7f10035d;
        public static int number = 0x7f10035e;
        public static int number_abbr = 0x7f10035f;
        public static int number_of_piglets = 0x7f100360;
        public static int number_of_sows = 0x7f100361;
        public static int nursery = 0x7f100362;
        public static int nursery_abbr = 0x7f100363;
        public static int nursery_date = 0x7f100364;
        public static int ok = 0x7f100365;
        public static int old_pin = 0x7f100366;
        public static int on_farm = 0x7f100367;
        public static int one_cycle_ago = 0x7f100368;
        public static int optimal_date = 0x7f100369;
        public static int or = 0x7f10036a;
        public static int order = 0x7f10036b;
        public static int order_matching_locations_found = 0x7f10036c;
        public static int packages = 0x7f10036d;
        public static int packages_abbr = 0x7f10036e;
        public static int parity = 0x7f10036f;
        public static int part_type = 0x7f100370;
        public static int password = 0x7f100371;
        public static int pen_days = 0x7f100372;
        public static int phosphor = 0x7f100373;
        public static int pig_screener = 0x7f100374;
        public static int piglet = 0x7f100375;
        public static int piglets = 0x7f100376;
        public static int piglets_breed = 0x7f100377;
        public static int piglets_can_not_be_medicated_on_open_or_served_sow = 0x7f100378;
        public static int piglets_per_sow_per_year = 0x7f100379;
        public static int piglets_treatment = 0x7f10037a;
        public static int pigs_amount = 0x7f10037b;
        public static int pigs_average_weight = 0x7f10037c;
        public static int pin_change = 0x7f10037d;
        public static int pin_code = 0x7f10037e;
        public static int planned_medicine = 0x7f10037f;
        public static int planned_shipping_header = 0x7f100380;
        public static int please_check_if_time_is_set_correctly = 0x7f100381;
        public static int please_enter_the_amount_of_breeding_animals = 0x7f100382;
        public static int please_scan_animals = 0x7f100383;
        public static int please_select_location = 0x7f100384;
        public static int please_wait = 0x7f100385;
        public static int please_wait_while_the_database_is_being_initialised = 0x7f100386;
        public static int plus_sign = 0x7f100387;
        public static int pregnancy_check = 0x7f100388;
        public static int pregnancy_check_comment = 0x7f100389;
        public static int pregnancy_scan_is_too_soon_after_serving = 0x7f10038a;
        public static int pregnancy_scan_on_farrowed_sow = 0x7f10038b;
        public static int pregnancy_scanning = 0x7f10038c;
        public static int pregnant = 0x7f10038d;
        public static int prescription = 0x7f10038e;
        public static int prescriptions = 0x7f10038f;
        public static int previous = 0x7f100390;
        public static int price = 0x7f100391;
        public static int print = 0x7f100392;
        public static int print_labels_q = 0x7f100393;
        public static int proceed = 0x7f100394;
        public static int producer = 0x7f100395;
        public static int protein = 0x7f100396;
        public static int quality_type = 0x7f100397;
        public static int rating_extremely_happy = 0x7f100398;
        public static int rating_extremely_likely = 0x7f100399;
        public static int rating_header = 0x7f10039a;
        public static int rating_not_likely_at_all = 0x7f10039b;
        public static int rating_very_unhappy = 0x7f10039c;
        public static int rating_what_is_wrong_q = 0x7f10039d;
        public static int ration_per_dose = 0x7f10039e;
        public static int raw_ml = 0x7f10039f;
        public static int reason = 0x7f1003a0;
        public static int recent_relocations = 0x7f1003a1;
        public static int refresh = 0x7f1003a2;
        public static int register_application = 0x7f1003a3;
        public static int registered_farms = 0x7f1003a4;
        public static int registered_on_date = 0x7f1003a5;
        public static int registering_medicines_please_wait = 0x7f1003a6;
        public static int reinsemination_count_exceeded = 0x7f1003a7;
        public static int rejected = 0x7f1003a8;
        public static int relocating_please_wait = 0x7f1003a9;
        public static int relocation = 0x7f1003aa;
        public static int relocation_canceled = 0x7f1003ab;
        public static int relocation_failed = 0x7f1003ac;
        public static int relocation_finished = 0x7f1003ad;
        public static int relocation_into_confinement_after_limit = 0x7f1003ae;
        public static int relocation_scanning = 0x7f1003af;
        public static int relocations_since_date = 0x7f1003b0;
        public static int remove_from_selling = 0x7f1003b1;
        public static int remove_reason = 0x7f1003b2;
        public static int removed = 0x7f1003b3;
        public static int removing_animals_please_wait = 0x7f1003b4;
        public static int report_expected_heat_header = 0x7f1003b5;
        public static int report_header_spareparts = 0x7f1003b6;
        public static int report_title_animal_ids_created_for_sow = 0x7f1003b7;
        public static int report_title_animals = 0x7f1003b8;
        public static int report_title_unfinished_fostering = 0x7f1003b9;
        public static int reservation_abbr = 0x7f1003ba;
        public static int reset = 0x7f1003bb;
        public static int reset_database = 0x7f1003bc;
        public static int reset_date = 0x7f1003bd;
        public static int reset_filter = 0x7f1003be;
        public static int reset_smallnumbers = 0x7f1003bf;
        public static int revive_existing = 0x7f1003c0;
        public static int rfid_tag = 0x7f1003c1;
        public static int rfid_tag_not_set = 0x7f1003c2;
        public static int right = 0x7f1003c3;
        public static int roles = 0x7f1003c4;
        public static int rs420_driver_could_not_parse = 0x7f1003c5;
        public static int rs420_driver_not_configured_properly = 0x7f1003c6;
        public static int rs420_driver_ready = 0x7f1003c7;
        public static int russia = 0x7f1003c8;
        public static int save = 0x7f1003c9;
        public static int save_changes = 0x7f1003ca;
        public static int save_changes_before_sync = 0x7f1003cb;
        public static int saved = 0x7f1003cc;
        public static int scale = 0x7f1003cd;
        public static int scale_output = 0x7f1003ce;
        public static int scanned_label = 0x7f1003cf;
        public static int scanned_today_pregnant_not_pregnant = 0x7f1003d0;
        public static int scanning = 0x7f1003d1;
        public static int scanning_week_summary_content = 0x7f1003d2;
        public static int scanning_week_summary_header = 0x7f1003d3;
        public static int scannings_on_date = 0x7f1003d4;
        public static int search_all = 0x7f1003d5;
        public static int search_assignee = 0x7f1003d6;
        public static int search_assignee_me = 0x7f1003d7;
        public static int search_category = 0x7f1003d8;
        public static int search_gilt = 0x7f1003d9;
        /**
         * search_severity is entry 0x3dc, two above search_location's 0x3da. Only distinct values
         * matter here, and the spacing between neighbours carries nothing.
         */
        public static int search_location = 0x7f1003da;
        public static int search_severity = 0x7f1003dc;
        public static int second_heat = 0x7f1003dd;
        public static int select_all = 0x7f1003de;
        public static int select_back_fat_scanner = 0x7f1003df;
        public static int select_bluetooth_device = 0x7f1003e0;
        public static int select_device = 0x7f1003e1;
        public static int select_device_type = 0x7f1003e2;
        public static int select_farm = 0x7f1003e3;
        public static int select_inhabitant = 0x7f1003e4;
        public static int select_lf_reader = 0x7f1003e5;
        public static int select_scale = 0x7f1003e6;
        public static int select_uhf_reader = 0x7f1003e7;
        public static int select_weighing = 0x7f1003e8;
        public static int selected_abbr = 0x7f1003e9;
        public static int selling = 0x7f1003ea;
        public static int selling_comment = 0x7f1003eb;
        public static int selling_details = 0x7f1003ec;
        public static int selling_limited_by_medicine_usage = 0x7f1003ed;
        public static int selling_overview = 0x7f1003ee;
        public static int selling_to = 0x7f1003ef;
        public static int selling_type = 0x7f1003f0;
        /**
         * semen_35bilion (0x7f1003f1) precedes semen_3bilion (0x7f1003f2) because the character 5
         * sorts before b. As with other names containing digits, the order is textual.
         */
        public static int semen_35bilion = 0x7f1003f1;
        public static int semen_3bilion = 0x7f1003f2;
        public static int semen_batch = 0x7f1003f3;
        public static int semen_batch_number = 0x7f1003f4;
        public static int semen_tapping = 0x7f1003f5;
        public static int semen_validation_boar_not_found_or_dead = 0x7f1003f6;
        public static int semen_validation_doesnt_exist = 0x7f1003f7;
        public static int send = 0x7f1003f8;
        public static int send_feedback = 0x7f1003f9;
        public static int sending_not_synchronized_data_please_wait = 0x7f1003fa;
        public static int serial = 0x7f1003fb;
        public static int serve_date = 0x7f1003fc;
        public static int served = 0x7f1003fd;
        public static int served_on_date = 0x7f1003fe;
        public static int served_today_reserve_first_serve = 0x7f1003ff;
        public static int served_today_started_servings_repeated_servings = 0x7f100400;
        public static int server_returned_invalid_data = 0x7f100401;
        public static int service_type = 0x7f100402;
        public static int service_week = 0x7f100403;
        public static int serving = 0x7f100404;
        public static int serving_a_lactating_sow = 0x7f100405;
        public static int serving_comment = 0x7f100406;
        public static int serving_date = 0x7f100407;
        public static int serving_group = 0x7f100408;
        public static int serving_is_reserving = 0x7f100409;
        public static int serving_is_too_soon = 0x7f10040a;
        public static int serving_on_sow_without_weaning = 0x7f10040b;
        public static int serving_section_allowed = 0x7f10040c;
        public static int serving_was_not_found_pregnancy_scan_is_not_allowed = 0x7f10040d;
        public static int serving_week_summary_content = 0x7f10040e;
        public static int serving_week_summary_header = 0x7f10040f;
        public static int set_breeding_animal = 0x7f100410;
        public static int set_non_breeding_animal = 0x7f100411;
        public static int severity = 0x7f100412;
        public static int severity_high = 0x7f100413;
        public static int severity_low = 0x7f100414;
        public static int severity_normal = 0x7f100415;
        public static int sex = 0x7f100416;
        public static int share = 0x7f100417;
        public static int share_with = 0x7f100418;
        public static int ship = 0x7f100419;
        public static int shipped_abbr = 0x7f10041a;
        public static int show_all = 0x7f10041b;
        public static int show_matching = 0x7f10041c;
        public static int sick_days = 0x7f10041d;
        public static int sick_deviation = 0x7f10041e;
        public static int simple = 0x7f10041f;
        public static int since = 0x7f100420;
        public static int sire = 0x7f100421;
        public static int sire_breed = 0x7f100422;
        public static int sire_id = 0x7f100423;
        public static int sire_index = 0x7f100424;
        public static int sire_name = 0x7f100425;
        public static int sire_number = 0x7f100426;
        public static int skiold = 0x7f100427;
        public static int slaughter_loss = 0x7f100428;
        public static int small_number = 0x7f100429;
        public static int sold = 0x7f10042a;
        public static int sold_or_dead = 0x7f10042b;
        public static int some_data_can_not_be_synchronized_do_you_want_to_continue = 0x7f10042c;
        public static int sow = 0x7f10042d;
        public static int sow_already_exists = 0x7f10042e;
        public static int sow_already_in_another_transfer = 0x7f10042f;
        public static int sow_already_in_this_transfer = 0x7f100430;
        public static int sow_cannot_be_created_sow_number_must_be_unique = 0x7f100431;
        public static int sow_card = 0x7f100432;
        public static int sow_card_comment = 0x7f100433;
        public static int sow_card_location_label = 0x7f100434;
        public static int sow_cycle_days = 0x7f100435;
        public static int sow_does_not_exist_and_will_be_created = 0x7f100436;
        public static int sow_does_not_exist_do_you_want_to_create_sow = 0x7f100437;
        public static int sow_does_not_exist_do_you_want_to_register_death = 0x7f100438;
        public static int sow_has_already_farrowed = 0x7f100439;
        public static int sow_has_not_farrowed = 0x7f10043a;
        public static int sow_has_piglets_it_can_not_exit = 0x7f10043b;
        public static int sow_information = 0x7f10043c;
        public static int sow_is_already_on_farm = 0x7f10043d;
        public static int sow_is_inactive_since = 0x7f10043e;
        public static int sow_is_not_yet_on_the_farm = 0x7f10043f;
        public static int sow_location = 0x7f100440;
        public static int sow_not_found = 0x7f100441;
        public static int sow_nr = 0x7f100442;
        public static int sow_number = 0x7f100443;
        public static int sow_number_abbr = 0x7f100444;
        public static int sow_number_animal_number_dont_match = 0x7f100445;
        public static int sow_number_not_existing_enter_anyway = 0x7f100446;
        public static int sow_observation = 0x7f100447;
        public static int sow_pregnancy_is_not_within_range = 0x7f100448;
        public static int sow_tools = 0x7f100449;
        public static int sow_tools_comment = 0x7f10044a;
        public static int sows = 0x7f10044b;
        public static int sows_piglets_gilts_weaners_fatteners_boars = 0x7f10044c;
        public static int sows_to_be_scanned = 0x7f10044d;
        public static int spare_parts = 0x7f10044e;
        public static int started = 0x7f10044f;
        public static int state_changed = 0x7f100450;
        public static int state_error = 0x7f100451;
        public static int state_pending = 0x7f100452;
        public static int state_synchronized = 0x7f100453;
        public static int status = 0x7f100454;

        /**
         * stillborn is entry 0x456 while status above it is 0x454. Each field is still used on its
         * own, so the jump does not affect any value.
         */
        public static int stillborn = 0x7f100456;
        public static int stillbornAbbr = 0x7f100457;
        public static int stocktaking = 0x7f100458;
        public static int stocktakings_for_day = 0x7f100459;
        public static int storage = 0x7f10045a;
        public static int string_value = 0x7f10045b;
        public static int subject = 0x7f10045c;
        public static int successful_lactating_is_too_short_started_at = 0x7f10045d;
        public static int sucklings = 0x7f10045e;
        public static int sucklings_transfers = 0x7f10045f;
        public static int sustainability = 0x7f100460;
        public static int switch_off_farrowing_alerts = 0x7f100461;
        public static int symbol_left = 0x7f100462;
        public static int symbol_right = 0x7f100463;
        public static int synchronization = 0x7f100464;
        public static int synchronization_failed = 0x7f100465;
        public static int synchronization_failed_db_inconsistent = 0x7f100466;
        public static int synchronize_abbr = 0x7f100467;
        public static int system_log = 0x7f100468;
        public static int tables = 0x7f100469;
        public static int tag_title = 0x7f10046a;
        public static int take = 0x7f10046b;
        public static int takePhoto = 0x7f10046c;
        public static int take_picture = 0x7f10046d;
        public static int taken = 0x7f10046e;
        public static int taken_piglets = 0x7f10046f;
        public static int task = 0x7f100470;
        public static int task_assistant = 0x7f100471;
        public static int task_type = 0x7f100472;
        public static int tasks = 0x7f100473;
        public static int teats = 0x7f100474;
        public static int teats_count = 0x7f100475;
        public static int teats_left = 0x7f100476;
        public static int teats_right = 0x7f100477;
        public static int test_location = 0x7f100478;
        public static int test_location_no_test = 0x7f100479;
        public static int test_location_test_running = 0x7f10047a;
        public static int test_starts_on = 0x7f10047b;
        public static int test_team_not_created_yet = 0x7f10047c;
        public static int the_sow_is_in_state_do_you_want_to_register_farrowing = 0x7f10047d;
        public static int the_sow_is_in_state_do_you_want_to_register_scan_state = 0x7f10047e;
        public static int the_sow_is_in_state_do_you_want_to_register_serving = 0x7f10047f;
        public static int the_sow_is_in_state_do_you_want_to_register_weaning = 0x7f100480;
        public static int there_is_already_weaning_do_you_want_to_update = 0x7f100481;
        public static int third_heat = 0x7f100482;
        public static int this_will_delete_content_of_the_local_database_do_you_really_want_to_continue = 0x7f100483;
        public static int this_will_log_you_out_are_you_sure = 0x7f100484;
        public static int time_between_heats_too_long = 0x7f100485;
        public static int time_between_heats_too_short = 0x7f100486;
        public static int time_h = 0x7f100487;
        public static int time_min = 0x7f100488;
        public static int time_sec = 0x7f100489;
        public static int title_activity_issue_list = 0x7f10048a;
        public static int title_activity_medicine_usage = 0x7f10048b;
        public static int title_activity_new_transfer_out = 0x7f10048c;
        public static int title_alert_confinement = 0x7f10048d;
        public static int title_alert_farrowing_issue = 0x7f10048e;
        public static int title_bad_rating_reason = 0x7f10048f;
        public static int title_create_test_in_location = 0x7f100490;
        public static int title_create_test_team = 0x7f100491;
        public static int title_farrowing_started = 0x7f100492;
        public static int title_gilt_to_test = 0x7f100493;
        public static int title_other_devices = 0x7f100494;
        public static int title_paired_devices = 0x7f100495;
        /**
         * title_score_rating_0_8 (0x7f100496) and title_score_rating_9_10 (0x7f100497) are
         * adjacent entries. The score ranges appear only in the names, so choosing between the two
         * by score must be written out explicitly.
         */
        public static int title_score_rating_0_8 = 0x7f100496;
        public static int title_score_rating_9_10 = 0x7f100497;
        public static int title_unfinished_fostering = 0x7f100498;
        public static int to = 0x7f100499;
        public static int toLocation = 0x7f10049a;
        public static int toLocationAbbr = 0x7f10049b;
        public static int to_date = 0x7f10049c;
        public static int to_do = 0x7f10049d;
        public static int to_label = 0x7f10049e;
        public static int to_sow = 0x7f10049f;
        public static int toast_all_animals_already_selected = 0x7f1004a0;
        public static int toast_animal_added = 0x7f1004a1;
        public static int toast_animal_added_to_selling = 0x7f1004a2;
        public static int toast_animal_card_loading = 0x7f1004a3;
        public static int toast_animal_moved_to_sale = 0x7f1004a4;
        public static int toast_animal_removed_from_sale = 0x7f1004a5;
        public static int toast_animal_unmarked_from_flag = 0x7f1004a6;
        public static int toast_animal_was_marked_with_flag = 0x7f1004a7;
        public static int toast_backfat_registered = 0x7f1004a8;
        public static int toast_batch_pregnancy_entry_mode = 0x7f1004a9;
        public static int toast_buying_saved = 0x7f1004aa;
        public static int toast_connection_error = 0x7f1004ab;
        public static int toast_error_loading_report = 0x7f1004ac;
        public static int toast_error_loading_selling = 0x7f1004ad;
        public static int toast_error_receiveing_weight = 0x7f1004ae;
        public static int toast_error_starting_camera = 0x7f1004af;
        public static int toast_event_deleted = 0x7f1004b0;
        public static int toast_event_edit_time_exceeded = 0x7f1004b1;
        public static int toast_event_too_old = 0x7f1004b2;
        public static int toast_event_updated = 0x7f1004b3;
        public static int toast_history_loading = 0x7f1004b4;
        public static int toast_invalid_date = 0x7f1004b5;
        public static int toast_list_synchronized = 0x7f1004b6;
        public static int toast_liveborn_count_not_set = 0x7f1004b7;
        public static int toast_medicine_usages_found = 0x7f1004b8;
        public static int toast_no_confirmed_planes_found = 0x7f1004b9;
        public static int toast_no_farms_found = 0x7f1004ba;
        public static int toast_no_matching_locations_found = 0x7f1004bb;
        public static int toast_no_other_sales_found = 0x7f1004bc;
        public static int toast_no_suitable_app_for_url = 0x7f1004bd;
        public static int toast_no_usable_batches_found = 0x7f1004be;
        public static int toast_pairing_change_ok = 0x7f1004bf;
        public static int toast_pairing_problem = 0x7f1004c0;
        public static int toast_please_allow_drawing_over_apps = 0x7f1004c1;
        public static int toast_please_download_scanmodule = 0x7f1004c2;
        public static int toast_please_finish_editing_before_sync = 0x7f1004c3;
        public static int toast_please_select_sow_or_piglets_medicine_type = 0x7f1004c4;
        public static int toast_please_wait_for_sync = 0x7f1004c5;
        public static int toast_printer_connected = 0x7f1004c6;
        public static int toast_printing_started = 0x7f1004c7;
        public static int toast_range_already_present = 0x7f1004c8;
        public static int toast_removing_farm_please_wait = 0x7f1004c9;
        public static int toast_rfid_not_supported = 0x7f1004ca;
        public static int toast_select_animal = 0x7f1004cb;
        public static int toast_some_gilts_dont_match_order = 0x7f1004cc;
        public static int toast_sow_marked_pregnant = 0x7f1004cd;
        public static int toast_spareparts_not_configured = 0x7f1004ce;
        public static int toast_synchronization_complete = 0x7f1004cf;

        /**
         * The literals return to decimal here: 2131756240 = 0x7f1004d0, one above
         * toast_synchronization_complete (0x7f1004cf).
         */
        public static int toast_synchronization_error = 2131756240;
        public static int toast_test_team_created = 2131756241;
        public static int toast_test_team_created_gilts_added = 2131756242;
        public static int toast_thanks_for_feedback = 2131756243;
        public static int toast_update_failed = 2131756244;
        public static int toast_valve_data_saved = 2131756245;
        public static int toast_weeks_from_must_be_lower_then_weeks_to = 2131756246;
        public static int toast_weighings_not_found = 2131756247;
        public static int toast_wrong_number_format = 2131756248;
        public static int toast_you_have_unread_news = 2131756249;
        public static int today = 2131756250;
        public static int todo = 2131756251;
        public static int too_many_servings = 2131756252;
        public static int tools = 2131756253;
        public static int tools_gilts = 2131756254;
        public static int top_layout_title = 2131756255;
        public static int total_dose = 2131756256;
        public static int total_weight = 2131756257;
        public static int transfer_abbr_header = 2131756258;
        public static int transfer_name = 2131756259;
        public static int transfers = 2131756260;
        public static int transport = 2131756261;
        public static int transported_by = 2131756262;
        public static int trying_to_register_event_in_non_sow_location = 2131756263;
        public static int trying_to_register_event_on_dead_boar = 2131756264;
        public static int trying_to_register_event_on_dead_gilt = 2131756265;
        public static int trying_to_register_event_on_dead_sow = 2131756266;
        public static int trying_to_register_event_on_empty_sow = 2131756267;
        public static int trying_to_register_event_on_farrowing_sow = 2131756268;
        public static int trying_to_register_event_on_lactating_sow = 2131756269;
        public static int trying_to_register_event_on_non_empty_sow = 2131756270;
        public static int trying_to_register_event_on_nonlactating_sow = 2131756271;
        public static int trying_to_register_event_on_nursery_sow = 2131756272;
        public static int trying_to_register_event_on_served_sow = 2131756273;
        public static int trying_to_register_farrowing_on_lactating_sow = 2131756274;
        public static int trying_to_serve_sow_within_reinsemination_period = 2131756275;
        public static int trying_to_serve_sow_within_service_period = 2131756276;
        public static int type = 2131756277;
        public static int uhf_reader = 2131756278;
        public static int uhf_tag = 2131756279;
        public static int unfinished_fostering = 2131756280;
        /**
         * Suffixes that start with upper case sort before lower case, so unit_Applicator
         * (2131756282), unit_IU and unit_MIU come before unit_animal (2131756285). This follows
         * character-code order, in which capital letters precede small ones.
         */
        public static int unit = 2131756281;
        public static int unit_Applicator = 2131756282;
        public static int unit_IU = 2131756283;
        public static int unit_MIU = 2131756284;
        public static int unit_animal = 2131756285;
        public static int unit_bag = 2131756286;
        public static int unit_bottle = 2131756287;
        public static int unit_canned = 2131756288;
        public static int unit_capsule = 2131756289;
        public static int unit_chewed = 2131756290;
        public static int unit_dose = 2131756291;
        public static int unit_dunk = 2131756292;
        public static int unit_g = 2131756293;
        public static int unit_implant = 2131756294;
        public static int unit_kg = 2131756295;
        public static int unit_large_tablets = 2131756296;
        public static int unit_lb = 2131756297;
        public static int unit_letter = 2131756298;
        public static int unit_liter = 2131756299;
        public static int unit_mg = 2131756300;
        public static int unit_ml = 2131756301;
        public static int unit_package = 2131756302;
        public static int unit_piece = 2131756303;
        public static int unit_pipett = 2131756304;
        public static int unit_post = 2131756305;
        public static int unit_question = 2131756306;
        public static int unit_roll = 2131756307;
        public static int unit_set = 2131756308;
        public static int unit_single_dose = 2131756309;
        public static int unit_spray = 2131756310;
        public static int unit_syringe = 2131756311;
        public static int unit_tablet = 2131756312;
        public static int unit_test = 2131756313;
        public static int unit_test_kits = 2131756314;
        public static int unit_tube = 2131756315;
        public static int unit_uteritorium = 2131756316;
        public static int unknown = 2131756317;
        public static int unknown_breed = 2131756318;
        public static int unship = 2131756319;
        public static int update = 2131756320;
        public static int us = 2131756321;
        public static int usePhoto = 2131756322;
        public static int use_code = 2131756323;
        public static int used_diluent = 2131756324;
        public static int user = 2131756325;
        public static int user_rating_desc = 2131756326;
        public static int users = 2131756327;
        public static int usersetting_disable_multiscanning = 2131756328;
        public static int usersetting_enable_autocomplete = 2131756329;
        public static int usersetting_enable_bluetooth_pairing = 2131756330;
        public static int usersetting_enable_eartag_reuse = 2131756331;
        public static int usersetting_use_old_camera = 2131756332;
        public static int valid_from_date = 2131756333;
        public static int valve_group = 2131756334;
        public static int valve_info = 2131756335;
        public static int valve_name = 2131756336;
        public static int valve_not_found = 2131756337;
        public static int valve_sow = 2131756338;
        public static int warning = 2131756339;
        public static int warning_age_check_not_possible = 2131756340;
        public static int warning_all_breeding_animals_created = 2131756341;
        public static int warning_animal_already_weaned = 2131756342;
        public static int warning_animal_already_weaned_from_sow = 2131756343;
        public static int warning_animal_number_format = 2131756344;
        public static int warning_animal_recently_treated = 2131756345;
        public static int warning_animal_was_sold_and_will_be_removed_from_selling = 2131756346;
        public static int warning_animalid_doesnt_match_rule = 2131756347;
        public static int warning_average_weight_too_high = 2131756348;
        public static int warning_batch_unknown_boar_validation_not_possible = 2131756349;
        public static int warning_bluetooth_permission_missing = 2131756350;
        public static int warning_boar_is_dead = 2131756351;
        public static int warning_boar_not_found = 2131756352;
        public static int warning_breed_not_configured_for_test = 2131756353;
        public static int warning_breeding_animal_not_found = 2131756354;
        public static int warning_breeding_order_plan_exceeded = 2131756355;
        public static int warning_breeding_selection_editing = 2131756356;
        public static int warning_consumption_empty = 2131756357;
        public static int warning_counter_not_breeding_rules = 2131756358;
        public static int warning_counter_not_from_any_pool = 2131756359;
        public static int warning_counter_not_from_pool = 2131756360;
        public static int warning_counter_not_from_rules = 2131756361;
        public static int warning_date_of_future_weaning_will_be_moved_to_now = 2131756362;
        public static int warning_dead_count_specified_without_type_or_reason = 2131756363;
        public static int warning_dead_in_past_info = 2131756364;
        public static int warning_dead_in_past_on_farrowing_sow = 2131756365;
        public static int warning_dead_in_past_on_group = 2131756366;
        public static int warning_dead_in_past_on_lactating_nursery_sow = 2131756367;
        public static int warning_dead_in_past_on_piglets = 2131756368;
        public static int warning_dead_in_past_on_relocated_boar = 2131756369;
        public static int warning_dead_in_past_on_relocated_gilt = 2131756370;
        public static int warning_dead_in_past_on_relocated_sow = 2131756371;
        public static int warning_dead_in_past_on_scanned_sow = 2131756372;
        public static int warning_dead_in_past_on_served_sow = 2131756373;
        public static int warning_dead_in_past_on_weaned_sow = 2131756374;
        public static int warning_dna_test_already_assigned = 2131756375;
        public static int warning_ear_tag_in_use = 2131756376;
        public static int warning_end_of_test = 2131756377;
        public static int warning_enter_locations = 2131756378;
        public static int warning_enter_number_of_piglets_moved = 2131756379;
        public static int warning_enter_number_of_sucklings = 2131756380;
        public static int warning_farrowing_end_already_exists = 2131756381;
        public static int warning_farrowing_period_longer_than_x_days = 2131756382;
        public static int warning_feedname_creation = 2131756383;
        public static int warning_feedname_empty = 2131756384;
        public static int warning_feedname_not_existing = 2131756385;
        public static int warning_fostering_not_finished = 2131756386;
        public static int warning_gilt_birthdate_not_validated = 2131756387;
        public static int warning_gilt_breed_dont_match_order = 2131756388;
        public static int warning_gilt_has_different_breed = 2131756389;
        public static int warning_gilt_has_different_sex = 2131756390;
        public static int warning_gilt_has_no_test_usecode_will_be_filler = 2131756391;
        public static int warning_gilt_has_no_usecode = 2131756392;
        public static int warning_gilt_has_no_usecode_will_be_filler = 2131756393;
        public static int warning_gilt_has_wrong_age = 2131756394;
        public static int warning_gilt_in_selling = 2131756395;
        public static int warning_gilt_is_dead = 2131756396;
        public static int warning_gilt_moved_to_boar_location = 2131756397;
        public static int warning_gilt_no_has_no_usecode = 2131756398;
        public static int warning_gilt_no_has_no_usecode_will_be_filler = 2131756399;
        public static int warning_gilt_no_has_wrong_usecode = 2131756400;
        public static int warning_gilt_no_has_wrong_usecode_will_be_filler = 2131756401;
        public static int warning_gilt_no_not_valid_for_test = 2131756402;
        public static int warning_gilt_no_was_already_tested = 2131756403;
        public static int warning_gilt_rejected = 2131756404;
        public static int warning_gilt_sex_differs_from_order = 2131756405;
        public static int warning_gilt_too_old = 2131756406;
        public static int warning_gilt_too_old_for_order = 2131756407;
        public static int warning_gilt_too_young = 2131756408;
        public static int warning_gilt_too_young_for_order = 2131756409;
        public static int warning_gilt_was_already_tested = 2131756410;
        public static int warning_gilt_with_unknown_breed = 2131756411;
        public static int warning_gilt_with_various_breeds = 2131756412;
        public static int warning_gilt_with_various_sexes = 2131756413;
        public static int warning_gilt_without_birthdate = 2131756414;
        public static int warning_gilts_with_mixed_breeds = 2131756415;
        public static int warning_gilts_with_mixed_sexes = 2131756416;
        public static int warning_heat_no_service_too_early = 2131756417;
        public static int warning_input_is_empty = 2131756418;
        public static int warning_input_not_a_number = 2131756419;
        public static int warning_lactating_sow_moved_to_nonfarrowing_location = 2131756420;
        public static int warning_lactation_period_too_short = 2131756421;
        public static int warning_last_serving_had_no_farrowing = 2131756422;
        public static int warning_location_empty = 2131756423;
        public static int warning_locations_must_be_different = 2131756424;
        public static int warning_maiden_gilt_too_young_for_serving = 2131756425;
        public static int warning_medicine_not_for_animal = 2131756426;
        public static int warning_medicine_not_found = 2131756427;
        public static int warning_medicine_used_on_piglets_sow_not_lactating = 2131756428;
        public static int warning_moving_animal_to_sale = 2131756429;
        public static int warning_multiple_farrowing_events_found = 2131756430;
        public static int warning_multiple_farrowing_events_will_be_deleted = 2131756431;
        public static int warning_no_serving_found = 2131756432;
        public static int warning_no_serving_found_animals_will_be_rejected = 2131756433;
        public static int warning_no_tagpool_found_for_farm_and_breed = 2131756434;
        public static int warning_number_range_exceeded = 2131756435;
        public static int warning_order_amount_exceeded = 2131756436;
        public static int warning_order_amount_exceeded_box = 2131756437;
        public static int warning_order_amount_for_week_exceeded = 2131756438;
        public static int warning_piglets_count_higher_than_individual = 2131756439;
        public static int warning_please_choose_id_format = 2131756440;
        public static int warning_please_enter_number_of_piglets = 2131756441;
        public static int warning_please_select_animal_and_scan_test = 2131756442;
        public static int warning_reinsemination_count_exceeded = 2131756443;
        public static int warning_remove_from_selling = 2131756444;
        public static int warning_remove_gilt_from_test = 2131756445;
        public static int warning_remove_gilts_cancels_whole_test = 2131756446;
        public static int warning_scanned_animals = 2131756447;
        public static int warning_selling_box_boar_location = 2131756448;
        public static int warning_selling_individual_boar_location = 2131756449;
        public static int warning_semen_not_valid = 2131756450;
        public static int warning_semen_overused = 2131756451;
        public static int warning_semen_too_old = 2131756452;
        public static int warning_shipping_date_missing = 2131756453;
        public static int warning_small_number_not_from_any_pool = 2131756454;
        public static int warning_small_number_not_from_pool = 2131756455;
        public static int warning_some_animals_are_not_gilts = 2131756456;
        public static int warning_sow_already_weaned_today = 2131756457;
        public static int warning_sow_does_not_exist_must_be_created = 2131756458;
        public static int warning_sow_empty = 2131756459;
        public static int warning_sow_farrowing = 2131756460;
        public static int warning_sow_in_withdrawal_period_until = 2131756461;
        public static int warning_sow_is_dead = 2131756462;
        public static int warning_sow_is_in_state = 2131756463;
        public static int warning_sow_lactating = 2131756464;
        public static int warning_sow_moved_to_wrong_location = 2131756465;
        public static int warning_sow_not_found = 2131756466;
        public static int warning_sow_not_found_in_fostering = 2131756467;
        public static int warning_sow_number_reused_early = 2131756468;
        public static int warning_sow_nursery = 2131756469;
        public static int warning_sow_or_boar_reclassification = 2131756470;
        public static int warning_sow_served = 2131756471;
        public static int warning_sow_served_with_different_boar = 2131756472;
        public static int warning_sow_will_be_created = 2131756473;
        public static int warning_sowscan_too_early = 2131756474;
        public static int warning_tag_will_be_taken = 2131756475;
        public static int warning_tasks_outside_filter = 2131756476;
        public static int warning_test_started_too_long_ago = 2131756477;
        public static int warning_test_team_already_started = 2131756478;
        public static int warning_trying_to_serve_sow_within_reinsemination_period = 2131756479;
        public static int warning_unit_not_selected = 2131756480;
        public static int warning_use_code_not_for_test = 2131756481;
        public static int warning_used_semen_breed_different_than_last = 2131756482;
        public static int warning_valve_not_found = 2131756483;
        public static int warning_weakborn_count_higher_than_liveborn = 2131756484;
        public static int warning_weaned_iga_too_old = 2131756485;
        public static int warning_weight_is_between = 2131756486;
        public static int warning_weight_too_high = 2131756487;
        public static int warning_whole_test_will_be_canceled = 2131756488;
        public static int warnings = 2131756489;
        public static int warnning_remove_all_individual_piglets = 2131756490;
        public static int wasted_days = 2131756491;
        public static int weak = 2131756492;
        public static int weakBornAbbr = 2131756493;
        public static int weakborn_count = 2131756494;
        public static int weaned = 2131756495;
        public static int weaned_in_future = 2131756496;
        public static int weaned_piglets_per_year = 2131756497;
        public static int weaned_to_served = 2131756498;
        public static int weaner = 2131756499;
        public static int weaners = 2131756500;
        public static int weaning = 2131756501;
        public static int weaning_comment = 2131756502;
        public static int weaning_location_is_for_another_inhabitant_type = 2131756503;
        public static int weaning_location_is_not_suitable = 2131756504;
        public static int weaning_of_already_weaned_sow_weaning_date = 2131756505;
        public static int weaning_to_location_serving_not_allowed = 2131756506;
        public static int weaning_too_early_farrowing_at = 2131756507;
        public static int weaning_too_late_farrowing_at = 2131756508;
        public static int weaning_week_summary_content = 2131756509;
        public static int weaning_week_summary_header = 2131756510;
        public static int weanings_on_date = 2131756511;
        public static int weanings_today_weaned_piglets = 2131756512;
        public static int week = 2131756513;
        public static int week_scan = 2131756514;
        public static int weeks_abbr = 2131756515;
        public static int weighing = 2131756516;
        public static int weight = 2131756517;
        public static int weight_groups_header = 2131756518;
        public static int weight_of_piglets = 2131756519;
        public static int weight_total = 2131756520;
        public static int welcome_message = 2131756521;
        public static int when = 2131756522;
        public static int where = 2131756523;
        public static int who = 2131756524;
        public static int work_tasks = 2131756525;
        public static int worklist = 2131756526;
        public static int worklists = 2131756527;
        public static int yes = 2131756528;
        public static int yes_add_animals = 2131756529;
        public static int yes_move = 2131756530;
        public static int young_boar = 2131756531;
        public static int zpl_printer_setup = 2131756532;

        private StringIds() {}
    }

    /**
     * Style resources sit in the 0x7f11 block, whose base is 2131820544. ActionButton is entry 0,
     * AppBaseTheme is entry 6 and Theme_Transparent = 2131820907 is entry 363 (0x16b). Here the
     * declaration order does not match the value order, so a field's position in the list says
     * nothing about its number.
     */
    public static final class StyleIds {
        public static int ActionButton = 2131820544;
        public static int AppBaseTheme = 2131820550;
        public static int AppTheme = 2131820551;
        public static int BreedCardLabel = 2131820708;
        public static int BreedCardLabel_Text = 2131820709;
        public static int BreedCardRow = 2131820710;
        public static int ButtonBadgeText = 2131820711;
        public static int ButtonBadgeText_BlackAndWhite = 2131820712;
        public static int ButtonBadgeText_Right = 2131820713;
        public static int ButtonBadgeText_TopRight = 2131820714;
        public static int CirclePageIndicatorStyle = 2131820715;
        public static int CommentButton = 2131820716;
        public static int FormButton = 2131820717;
        public static int FormButtonHalf = 2131820720;
        public static int FormButtonRow = 2131820721;
        public static int FormButtonRow_Action = 2131820722;
        public static int FormButtonRow_Action_Compact = 2131820723;
        public static int FormButtonSmall = 2131820724;
        public static int FormButtonSmall_Action = 2131820725;
        public static int FormButtonSmall_Margin = 2131820726;
        /**
         * FormButton_Inline (2131820718) and FormButton_WithIcon (2131820719) are declared after
         * FormButtonSmall_Margin, but their values lie between FormButton (2131820717) and
         * FormButtonHalf (2131820720). Sorting these fields by value puts each underscored name
         * directly after its base name.
         */
        public static int FormButton_Inline = 2131820718;
        public static int FormButton_WithIcon = 2131820719;
        public static int FormCheckboxRow = 2131820727;
        public static int FormEdit = 2131820728;
        public static int FormEditContainer = 2131820734;
        public static int FormEditHalf = 2131820735;
        public static int FormEditHalf_Left = 2131820736;
        public static int FormEditHalf_Margin = 2131820737;
        public static int FormEditHalf_Margin_Small = 2131820738;
        public static int FormEditHalf_NoIcon_Left = 2131820739;
        public static int FormEditValueDescription = 2131820740;
        /**
         * FormEdit_Description through FormEdit_Small take 2131820729 to 2131820733, directly
         * after FormEdit's 2131820728 and before FormEditContainer's 2131820734, even though they
         * are declared after FormEditValueDescription.
         */
        public static int FormEdit_Description = 2131820729;
        public static int FormEdit_Margin = 2131820730;
        public static int FormEdit_Margin_Small = 2131820731;
        public static int FormEdit_NoMargin = 2131820732;
        public static int FormEdit_Small = 2131820733;
        public static int FormInputItem = 2131820741;
        public static int FormInputItem_Margin_Small = 2131820742;
        public static int FormInputRow = 2131820743;
        public static int FormInputRow_NoTopMargin = 2131820744;
        public static int FormInputRow_SmallTopMargin = 2131820745;
        public static int FormLabel = 2131820746;
        public static int FormLabelImage = 2131820747;
        public static int FormLabelImageHalf = 2131820749;
        public static int FormLabelImageHalf_Clickable = 2131820750;
        public static int FormLabelImageHalf_Top = 2131820751;
        /**
         * FormLabelImage_Top = 2131820748 lies between FormLabelImage (2131820747) and
         * FormLabelImageHalf (2131820749). FormRow_SmallTopBottomMargins = 2131820755 likewise
         * sits between FormRow and FormRowAction.
         */
        public static int FormLabelImage_Top = 2131820748;
        public static int FormLabelIndicator = 2131820752;
        public static int FormLabelIndicatorHalf = 2131820753;
        public static int FormRow = 2131820754;
        public static int FormRowAction = 2131820756;
        public static int FormRowAction_NoBottomMargin = 2131820757;
        public static int FormRowAction_NoTopBottomMargin = 2131820758;
        public static int FormRowAction_NoTopMargin = 2131820759;
        public static int FormRowAction_RowSwapLayout = 2131820760;
        public static int FormRowNoTopBottomMargins = 2131820761;
        public static int FormRowNoTopMargins = 2131820762;
        public static int FormRow_SmallTopBottomMargins = 2131820755;
        public static int FormSpaceHalf = 2131820763;
        public static int FormTextHalf = 2131820764;
        public static int FormTextViewHalf = 2131820765;
        public static int FormToggleButton = 2131820766;
        public static int FormToggleButton_Left = 2131820767;
        public static int GreenProgressBar = 2131820768;
        public static int HistoryActionDialog = 2131820769;
        public static int InlineCaptionStyle = 2131820770;
        public static int InputActionButton = 2131820771;
        public static int KeyboardView = 2131820772;
        public static int MenuBadgeButtonContainer = 2131820773;
        public static int MenuButton = 2131820774;
        public static int MenuButtonDisabled = 2131820775;
        public static int MenuButtonWithBadge = 2131820776;
        public static int Notification = 2131820777;
        public static int NumericKeyboardButton = 2131820778;
        public static int NumericKeyboardRow = 2131820779;
        public static int RatingBarButton = 2131820790;
        public static int ReportColumnHeader = 2131820791;
        public static int ReportContent = 2131820792;
        public static int ReportHeader = 2131820793;
        public static int ReportHeader_Checkbox = 2131820794;
        public static int ReportHeader_Text = 2131820795;
        public static int ReportTable = 2131820796;
        public static int ScreenCaption = 2131820814;
        /**
         * ScreenCaption0 = 2131820816 comes after ScreenCaption_Spinner = 2131820815 in value
         * order, and ScreenCaption itself is 2131820814. This is the same rule that places each
         * underscored variant right after its base name.
         */
        public static int ScreenCaption0 = 2131820816;
        public static int ScreenCaptionRow = 2131820817;
        public static int ScreenCaption_Spinner = 2131820815;
        public static int SowCardLabel = 2131820818;
        public static int SowCardLabel_Clickable = 2131820819;
        public static int SowCardLabel_Emphasized = 2131820820;
        public static int SowCardRow = 2131820821;
        public static int SowCardValue = 2131820822;
        public static int SowCardValue_Emphasized = 2131820823;
        public static int Theme_Transparent = 2131820907;

        private StyleIds() {}
    }

    /**
     * XML resources sit in the 0x7f13 block, whose base is 2131951616. keyboard_boarbreed is entry
     * 0 and provider_paths = 2131951641 is entry 25, the last.
     */
    public static final class XmlIds {
        public static int keyboard_boarbreed = 2131951616;
        public static int keyboard_breed = 2131951617;
        public static int keyboard_breed_qr = 2131951618;
        public static int keyboard_death_type = 2131951619;
        public static int keyboard_decimal_numeric = 2131951620;
        public static int keyboard_decimal_numeric_no_qr = 2131951621;
        public static int keyboard_illness_type = 2131951622;
        public static int keyboard_inseminator = 2131951623;
        public static int keyboard_location = 2131951624;
        public static int keyboard_location_custom = 2131951625;
        public static int keyboard_location_nolist = 2131951626;
        public static int keyboard_numeric = 2131951627;
        public static int keyboard_numeric_abc = 2131951628;
        public static int keyboard_numeric_breed_selection = 2131951629;
        public static int keyboard_numeric_list = 2131951630;
        public static int keyboard_numeric_no_qr = 2131951631;
        public static int keyboard_numeric_only = 2131951632;
        public static int keyboard_pin = 2131951633;
        public static int keyboard_semenbatch = 2131951634;
        public static int keyboard_semenbatch_custom = 2131951635;
        public static int keyboard_service_type = 2131951636;
        /**
         * The number ranges in the keyboard_single_numeric_ names are part of the name only. Their
         * ids run 2131951637 to 2131951640 in text order (0_19, 0_4__25_39, 20_39, 5_24), not in
         * the numeric order of the ranges, so choosing a keyboard for a value must map ranges to
         * fields explicitly.
         */
        public static int keyboard_single_numeric_0_19 = 2131951637;
        public static int keyboard_single_numeric_0_4__25_39 = 2131951638;
        public static int keyboard_single_numeric_20_39 = 2131951639;
        public static int keyboard_single_numeric_5_24 = 2131951640;
        public static int provider_paths = 2131951641;

        private XmlIds() {}
    }
}
