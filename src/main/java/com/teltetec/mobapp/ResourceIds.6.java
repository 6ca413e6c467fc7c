package com.teltetec.mobapp;

/**
 * Resource ids, grouped into nested holder classes by resource type.
 */
public final class ResourceIds {

    /**
     * Every holder keeps its fields static but not final. They are therefore not compile-time
     * constants: they cannot be used as case labels in a switch, and an assignment to one changes
     * the value that every later reader sees.
     */
    public static final class Layout {
        /**
         * Layout values fall in the range 2131427328 to 2131492863, a block of 65536. The first
         * entry sits 28 above the block start (2131427356 − 2131427328 = 28), so subtracting the
         * block start does not give a zero-based position in this list.
         */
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
        public static int checklist = 2131427429;
        public static int checklist_farrowing = 2131427430;
        public static int checklist_pregnancycheck = 2131427431;
        public static int checklist_row_farrowing = 2131427432;
        public static int checklist_row_pregnancycheck = 2131427433;
        public static int checklist_row_serving = 2131427434;
        public static int checklist_row_weaning = 2131427435;
        public static int checklist_serving = 2131427436;
        public static int checklist_weaning = 2131427437;
        /**
         * The value 2131427438 is skipped between checklist_weaning and custom_title. Layout ids
         * are not contiguous, so counting entries from activity_actions does not give a layout's
         * value.
         */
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
         * The values jump by 16 here, from news_item at 2131427527 to pedigree at 2131427543. No
         * name in this holder has a value from 2131427528 to 2131427542.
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
         * No name in this holder has a value from 2131427553 to 2131427555. side_buttons follows
         * scan_popup (2131427552) at 2131427556.
         */
        public static int side_buttons = 2131427556;
        public static int side_menu_item = 2131427557;
        public static int simple_spinner_dropdown_item = 2131427558;
        public static int sort_list_line = 2131427559;
        public static int sow_card_line = 2131427560;
        public static int spinner_item = 2131427561;
        /**
         * The value 2131427562 is skipped between spinner_item and teats_selector.
         */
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

        /**
         * The private constructor on a final class keeps this holder from being instantiated or
         * subclassed. It only groups static fields, and the Id, Mipmap, Integer and Raw holders
         * follow the same pattern.
         */
        private Layout() {}
    }

    /**
     * Id values start at 2131492864, exactly 65536 above the start of Layout's block (2131427328).
     * That places main at offset 0 of its own block, and no value here can equal a layout value.
     */
    public static final class Id {
        public static int main = 2131492864;

        private Id() {}
    }

    /**
     * The Mipmap block begins at 2131558400, which is 65536 above Id's (2131558400 − 2131492864 =
     * 65536). The three launcher entries take offsets 0, 1 and 2.
     */
    public static final class Mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;

        private Mipmap() {}
    }

    /**
     * Inside the body of ResourceIds, including its other nested holders, the simple name Integer
     * refers to this holder, not java.lang.Integer. Code there must write java.lang.Integer for
     * the boxed type or for static methods such as parseInt, while code outside refers to this
     * class as ResourceIds.Integer.
     */
    public static final class Integer {
        /**
         * These fields hold ids in the 2131623936 block, not the quantities their names mention.
         * For example, days is 2131623936, not a number of days, so it must not be used directly
         * in arithmetic as a count.
         */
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

    public static final class Raw {
        /**
         * This holder's block starts at 2131689472, 65536 above Integer's (2131623936), and
         * teltetec_trust_store is its only entry at offset 0. The field is just that int, not
         * the content it names.
         */
        public static int teltetec_trust_store = 2131689472;

        private Raw() {}
    }

    public static final class StringIds {
        /**
         * The StringIds block starts at 2131755008, 65536 above Raw's (2131689472). The first
         * entry, action_canceled, sits 27 into it (2131755035 − 2131755008 = 27).
         */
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
        /**
         * The value 2131755064 is skipped between amount and animal, so adjacent names in this
         * holder do not always differ by one.
         */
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
         * These three are ordered by name rather than by score: one is 2131755108, three is
         * 2131755109 and two is 2131755110. Code that maps a score of 1, 2 or 3 to an id cannot
         * add the score to a base value.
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
        /**
         * Names here are ordered by character code, not case-insensitively, and the values rise in
         * the same order. breedingAnimalsAbbr (2131755141) precedes breeding_animal (2131755142)
         * because 'A' sorts below '_'. Likewise, backFatSince (2131755107) precedes
         * backfat_body_condition_score_1to3_one (2131755108) because 'F' sorts below 'f'.
         */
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
    }

}
