package com.teltetec.mobapp;

/*
 * Android resource identifier constants, grouped by resource type.
 */
public final class ResourceIds {
    /**
     * Holds only static nested groups, so the outer class is never instantiated.
     */
    private ResourceIds() {}

    /**
     * Each constant is an Android resource ID laid out as 0xPPTTEEEE: package byte, type byte,
     * then a 16-bit entry index. Every constant in this group has the type byte 0x01. For example,
     * fade_in is 2130771992, which is 0x7F010018: package 0x7F, type 0x01, entry 0x0018 (24). The
     * number only works together with the resources it was issued for. Editing one by hand points
     * it at another entry or at nothing, and lookups then fail at run time.
     */
    public static final class Anim {
        private Anim() {}

        /**
         * These IDs are loaded with AnimationUtils.loadAnimation, not with the animator inflater.
         * The two kinds of resource are not interchangeable.
         */
        public static int fade_in = 2130771992;
        public static int fade_out = 2130771993;

        public static int rotation = 2130771995;
        public static int slide_in_from_left = 2130771996;
        public static int slide_in_from_right = 2130771997;
        public static int slide_out_to_left = 2130771998;
        public static int slide_out_to_right = 2130771999;
    }

    /**
     * Type byte 0x02: 2130837510 is 0x7F020006, which is entry 6. This ID belongs to the
     * property-animation loader, AnimatorInflater.loadAnimator, and cannot be passed to
     * AnimationUtils.
     */
    public static final class Animator {
        private Animator() {}

        /**
         * The field is static but not final, so it is not a compile-time constant. Callers read it
         * at run time instead of inlining the number. A switch statement cannot use it as a case
         * label, so an if/else chain is needed to branch on it.
         */
        public static int scale_alpha = 2130837510;
    }

    /**
     * Type byte 0x05: 2131034139 is 0x7F05001B. These are resource IDs, not ARGB color values.
     * Resolve one with ContextCompat.getColor or Resources.getColor before giving it to a method
     * such as setBackgroundColor. Passing the raw ID there paints an arbitrary color and raises no
     * error.
     */
    public static final class Color2 {
        private Color2() {}

        public static int alert_popup_background = 2131034139;
        public static int black = 2131034146;
        public static int dark_blue = 2131034155;
        public static int dark_green = 2131034156;
        /**
         * The same ordering is by character code. "darkerGreen" follows "dark_green" because '_'
         * (0x5F) sorts before 'e' (0x65). Likewise, "gray80" and "grayF0" come before "gray_…"
         * names.
         */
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
         * Entry indices follow character order of the names, not numeric order. That is why
         * rating_score_button_10 (…220) sits between _1 (…219) and _2 (…221). Code that builds the
         * ID for score n as rating_score_button_0 + n is wrong from n = 2 upward. It must pick the
         * field by score instead.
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
    }

    /**
     * Type byte 0x06: 2131099729 is 0x7F060051. These IDs name dimension resources, not sizes.
     * Resources.getDimensionPixelSize or getDimension converts one into pixels for the current
     * screen density. Using the ID as a pixel count gives a meaningless, very large value.
     */
    public static final class Dimen {
        private Dimen() {}

        /**
         * Like every field in these groups, this is a non-final static int. Its value is read from
         * this class each time, so a change here reaches callers without recompiling them.
         */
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
         * This is a single ID. The actual height can differ per device configuration, because the
         * resource system picks the matching qualifier folder when the ID is resolved.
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

        public static int side_button_height = 2131099789;
        public static int side_button_width = 2131099790;

        public static int toggle_button_margin_left = 2131099796;
    }

    /**
     * Type byte 0x07: 2131165264 is 0x7F070050. Resolve with ContextCompat.getDrawable, or pass
     * the ID straight to methods that take a resource ID, such as setImageResource or
     * setBackgroundResource. Unlike the other groups, this one declares no private constructor.
     */
    public static final class Drawable2 {
        public static int alert_popup = 2131165264;
        public static int alert_popup_title = 2131165265;
        public static int app_background = 2131165266;
        public static int app_bg = 2131165267;
        public static int bck_notification = 2131165268;
        /**
         * These three IDs are consecutive (…269, …270, …271). Still, code that picks a state by
         * adding an offset to bck_text_view_state_0 depends on the names keeping this order.
         * Choosing the field explicitly does not.
         */
        public static int bck_text_view_state_0 = 2131165269;
        public static int bck_text_view_state_1 = 2131165270;
        public static int bck_text_view_state_2 = 2131165271;
        public static int btn_black = 2131165272;
        public static int btn_blue_matte = 2131165273;
        public static int btn_blue_matte_dark = 2131165274;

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
        /**
         * The flag_* entries are likewise ordered by name. flag_pt_br (…342) directly follows
         * flag_pt (…341), and flag_zh_cn precedes flag_zh_tw.
         */
        public static int flag_bg = 2131165322;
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
         * Paired _active/_inactive IDs are separate resources. A view that toggles between them
         * must swap the whole ID. No arithmetic relation between a pair may be assumed beyond the
         * order the names give.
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
        /**
         * img_lf_* and img_bt_lf_* are distinct resources with distinct IDs, each with its own
         * drawable. Using one in place of the other shows a different image.
         */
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
         * The jump from …547 to …560 only reflects name order across this type's entries. It
         * carries no meaning for code that uses these fields.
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
        public static int severity_low = 2131165590;
        public static int severity_low_small = 2131165591;
        /**
         * spinner here is a drawable ID. It has nothing to do with the Spinner widget class and
         * cannot be used to create one.
         */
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
         * The numeric suffix in the v_* names is part of the name as given. Each size variant, for
         * example v_arrow_down_24 and v_arrow_down_32, is its own resource with its own ID.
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

        /**
         * The _disabled variants are separate IDs. A view that switches enabled state by changing
         * its image must set the other ID explicitly, since this class does not tie the two
         * together.
         */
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
    }
}
