package com.teltetec.mobapp;

/**
 * Integer ids for compiled Android resources, produced by aapt. Each value has to equal the id of
 * the same name in the resource table packed into the same build. A stale value makes a lookup
 * resolve to a different entry, or raise Resources.NotFoundException when no entry has that id.
 */
public final class ResourceIds {
    // aapt resource ids:
    public static final class StringIds {

        /**
         * These fields are public static but not final, so they are not compile-time constants.
         * They cannot be used as case labels in a switch, and callers read the current value at
         * run time rather than a copy fixed in their own class files. Any code can also assign to
         * them, and every lookup made after such an assignment uses the new value.
         */
        public static int dead_sows_piglets_gilts_weaners_fatteners_boars = 2131755303;
        /**
         * Values rise by exactly one per field, in the order the fields are declared. They start
         * at 2131755303 for dead_sows_piglets_gilts_weaners_fatteners_boars and end at 2131755761
         * for the last field. That gives 459 names and 459 ids, with no gaps and no id used twice.
         */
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
        /**
         * The two serving_semen warning messages here sit next to each other, at 2131755348 and
         * 2131755349. Their matching titles are at 2131755377 and 2131755378. Each message and
         * title pair is four entries, not one.
         */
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
        /**
         * The names differ only in gilt against gilts. They are two entries, 2131755371 and
         * 2131755372, and each has its own text.
         */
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
        /**
         * ear_tag_number and eart_tag are two entries, 2131755398 and 2131755399. Referring to one
         * does not reach the other.
         */
        public static int ear_tag_number = 2131755398;
        public static int eart_tag = 2131755399;
        public static int eating_perc = 2131755400;
        public static int edit_comment = 2131755401;
        public static int edu = 2131755402;
        public static int electronic_sow_feeding = 2131755403;
        public static int email = 2131755404;
        /**
         * empty, empty_days and the other empty_ names are consecutive entries. empty sorts first
         * because it is a prefix of the others.
         */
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
        /**
         * error and label_error are separate entries, at 2131755423 and 2131755694. So are
         * description and label_description, at 2131755321 and 2131755693. Similar wording does
         * not make them the same resource.
         */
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
        /**
         * error_gilt_inactive and error_gilt_is_inactive are two entries, 2131755442 and
         * 2131755443. Each resolves to its own text.
         */
        public static int error_gilt_inactive = 2131755442;
        /**
         * Id 2131755443 is the entry after error_gilt_inactive. The two are never interchangeable.
         */
        public static int error_gilt_is_inactive = 2131755443;
        public static int error_gilt_not_eligible = 2131755444;
        public static int error_location_not_for_test = 2131755445;
        public static int error_max_value_is = 2131755446;
        /**
         * The 50 in this name is part of the identifier as spelled. It is not a value read by this
         * table.
         */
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
        /**
         * x is part of this identifier as spelled. The name contains no number.
         */
        public static int farrowing_period_longer_than_x_days = 2131755491;
        public static int farrowing_section = 2131755492;
        public static int farrowing_sow_cannot_exit = 2131755493;
        /**
         * farrowing_takes_too_long_started_at sits at 2131755494, away from the other started_at
         * names. Position follows the whole name in character-code order.
         */
        public static int farrowing_takes_too_long_started_at = 2131755494;
        public static int farrowing_week_summary_content = 2131755495;
        public static int farrowing_week_summary_header = 2131755496;
        public static int farrowings_since_date = 2131755497;
        /**
         * This name and the next one differ only in mummified against mummyfied. They are two
         * entries with their own ids, 2131755498 and 2131755499, and each resolves to its own
         * text. Choosing one never selects the other.
         */
        public static int farrowings_today_liveborn_stillborn_mummified_breeding = 2131755498;
        /**
         * Id 2131755499 is the entry after the mummified spelling. It stays a separate resource
         * with its own text.
         */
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
        /**
         * finish and finished are separate entries, at 2131755521 and 2131755522. finish sorts
         * first because it is a prefix of finished.
         */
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
        /**
         * from, from_date, from_label, from_order and from_sow each have their own id. Together
         * with fromLocation and fromLocationAbbr they fill the run from 2131755533 to 2131755539.
         */
        public static int from = 2131755533;
        /**
         * fromLocation comes after from and before from_date because names are ordered by
         * character code, and an upper-case letter sorts before an underscore. Since ids follow
         * that order without gaps, a new name sorting before an existing one can only fit if every
         * later id moves up by one. This table and the resource table therefore have to be
         * regenerated together. Changing a single value by hand breaks the consecutive run.
         */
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
        /**
         * hoursAbbrOneChar keeps its mixed case as spelled. Its id, 2131755613, sits between
         * history_general_tab and ignore in character-code order.
         */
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
        /**
         * The inhabitant_type_ suffixes are in upper case and must be used exactly as spelled.
         * PAR0 ends in the digit zero, not the letter O. All eight upper-case suffixes sort ahead
         * of inhabitant_type_abbr, because upper-case letters have lower character codes than
         * lower-case ones.
         */
        public static int inhabitant_type_BOAR = 2131755643;
        public static int inhabitant_type_FATTENER = 2131755644;
        public static int inhabitant_type_GILT = 2131755645;
        public static int inhabitant_type_OTHER = 2131755646;
        public static int inhabitant_type_PAR0 = 2131755647;
        public static int inhabitant_type_PIGLET = 2131755648;
        public static int inhabitant_type_SOW = 2131755649;
        public static int inhabitant_type_WEANER = 2131755650;
        /**
         * inhabitant_type_abbr comes after the upper-case inhabitant_type_ entries, at 2131755651.
         * It is a separate entry from each of them.
         */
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
        /**
         * lactating_is_too_long_started_at belongs to the lactating run, while
         * failed_lactating_is_too_short_started_at sorts under f at 2131755475. Related names fall
         * wherever their first characters place them, not side by side.
         */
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
        /**
         * livebornAbbr follows liveborn because a name that is a prefix of another sorts before
         * it. This field is 2131755746 and the next is 2131755748, which leaves 2131755747 for it.
         */
        public static int livebornAbbr = 2131755747;
        public static int loaded_truck = 2131755748;
        public static int loading = 2131755749;
        public static int loading_data = 2131755750;
        public static int location = 2131755751;
        /**
         * locationAbbr sorts before location_can_not_be_validated for the same reason: 'A' has a
         * lower character code than '_'. A shorter name that is a prefix of another sorts first,
         * as location does here.
         */
        public static int locationAbbr = 2131755752;
        public static int location_can_not_be_validated = 2131755753;
        public static int location_change_during_farrowing = 2131755754;
        public static int location_is_empty = 2131755755;
        public static int location_is_for_another_inhabitant_type = 2131755756;
        public static int location_is_mandatory = 2131755757;
        public static int location_is_not_suitable = 2131755758;
        public static int location_is_not_valid_at_the_time = 2131755759;
        /**
         * Worked example of the consecutive run: location_list_empty is 2131755303 + 457 =
         * 2131755760. It is the 458th field of StringIds.
         */
        public static int location_list_empty = 2131755760;
        /**
         * Last field of StringIds. 2131755303 + 458 = 2131755761, matching the count of 459 names.
         * A name added after this one in sort order takes the next id up.
         */
        public static int location_type_for_breeding_animals_of_age_needed = 2131755761;
    }

}
