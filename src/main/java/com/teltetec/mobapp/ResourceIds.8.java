package com.teltetec.mobapp;

/**
 * The class is final, so it cannot be extended. Its members are all static, so they are reached
 * through the class name, for example ResourceIds.StringIds.login.
 */
public final class ResourceIds {

    /**
     * The fields are not final, so they are not compile-time constants. Javac does not copy their
     * values into callers, so every use reads the field at run time. None of them can be used as a
     * switch case label; compare them with if/else instead.
     */
    public static final class StringIds {

        /**
         * Every value here is a positive int, even though hex ids look large. For example,
         * 0x7f1002f2 is 2131755762 in decimal, which is the number seen if the id is printed or
         * logged. The values in this class run from 0x7f1002f2 up to 0x7f1004cf.
         */
        public static int location_was_not_found = 0x7f1002f2;
        public static int locations = 0x7f1002f3;
        public static int locations_and_are_the_same = 0x7f1002f4;
        public static int locations_not_found = 0x7f1002f5;
        public static int locations_to = 0x7f1002f6;
        public static int login = 0x7f1002f7;
        public static int low_battery_recharge_select_another_device = 0x7f1002f8;
        /**
         * Singular and plural forms, such as maiden and maidens, have separate ids: 0x7f1002f9 and
         * 0x7f1002fa. Choosing between them is up to the caller.
         */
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
        /**
         * mummified and mummyfiedAbbr are two distinct ids, 0x7f100322 and 0x7f100323. References
         * must use each name exactly as spelled here.
         */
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
        /**
         * non_breding (0x7f100346) and the non_breeding_* names are separate entries with their
         * own values. A reference compiles only against the exact spelling declared here.
         */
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
        /**
         * The three rs420_driver_* names sit next to each other in the id sequence, 0x7f1003c5 to
         * 0x7f1003c7, only because of their shared prefix.
         */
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
        public static int search_location = 0x7f1003da;
        /**
         * Consecutive names do not always differ by one: search_location is 0x7f1003da and
         * search_severity is 0x7f1003dc. No code may step from one id to the next by adding 1.
         */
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
         * Character order puts semen_35bilion before semen_3bilion, because '5' sorts below 'b'.
         * Their values follow that order: 0x7f1003f1, then 0x7f1003f2.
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
         * The step from status (0x7f100454) to stillborn (0x7f100456) is two, not one. Any loop
         * over ids must use the declared fields, not a counted range.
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
        /**
         * takePhoto and take_picture are separate entries with separate values, 0x7f10046c and
         * 0x7f10046d. 'P' sorts below '_', so takePhoto comes first. A caller must name the exact
         * field it means, since the two are not interchangeable.
         */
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
        /**
         * test_location_no_test and test_location_test_running follow test_location in value:
         * 0x7f100478, 0x7f100479, 0x7f10047a. The shared prefix alone decides where they fall.
         */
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
         * The digits in title_score_rating_0_8 and title_score_rating_9_10 are part of the field
         * names. They sort as characters, which puts 0_8 before 9_10 (0x7f100496, 0x7f100497).
         */
        public static int title_score_rating_0_8 = 0x7f100496;
        public static int title_score_rating_9_10 = 0x7f100497;
        public static int title_unfinished_fostering = 0x7f100498;
        public static int to = 0x7f100499;
        /**
         * toLocation and toLocationAbbr sort before to_date because capital letters come below '_'
         * in character order. The ids follow that order: 0x7f10049a, 0x7f10049b, then 0x7f10049c.
         */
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
        /**
         * This is the highest value in the class, 0x7f1004cf.
         */
        public static int toast_synchronization_complete = 0x7f1004cf;

    }

}
