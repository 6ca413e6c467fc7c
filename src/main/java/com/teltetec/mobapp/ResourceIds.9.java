package com.teltetec.mobapp;

// Constant resource identifiers for the string, style and XML resource groups.
public final class ResourceIds {
    /**
     * String resource IDs, one field per entry. The values run without gaps from 2131756240 to
     * 2131756532, one step per field in name order. Each number must match the entry with the same
     * name in the app's compiled resource table. Changing a value makes lookups resolve to a
     * different string, or to none, and no compiler error flags it.
     */
    public static final class StringIds {
        /**
         * The class only holds static fields, so the private constructor stops anyone from
         * creating instances.
         */
        private StringIds() {}
        /**
         * These fields are static but not final, so they are not compile-time constants. They
         * cannot be used as switch case labels, and every reader goes through the field at run
         * time. Any assignment to one of them changes what every later lookup in the process gets.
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
    }


    /**
     * Style resource IDs. Unlike the string group, these values have gaps. For example, 2131820545
     * to 2131820549 lie between ActionButton and AppBaseTheme. Entries in those gaps have no field
     * here, so a missing number does not mean a free slot.
     */
    public static final class StyleIds {
        private StyleIds() {}
        /**
         * In hex, 2131820544 is 0x7F110000. The second byte differs from the string group's 0x10,
         * so the two groups can never collide. Style values here stay inside 0x7F11xxxx.
         */
        public static int ActionButton = 2131820544;
        public static int AppBaseTheme = 2131820550;
        public static int AppTheme = 2131820551;
        /**
         * The values jump from 2131820551 to 2131820708 here. The order is still ascending, so a
         * new field placed by value belongs inside the matching gap.
         */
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
         * Source order and numeric order differ in this block. FormButton_Inline (718) and
         * FormButton_WithIcon (719) come right after FormButton (717) by value, but they are
         * listed after FormButtonSmall_Margin (726). The fields sort by name with '_' after the
         * letters. The values follow a different order, where each underscored variant comes right
         * after its base name. Reordering lines does not change any ID. Only the numbers matter.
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
         * As with FormButton, FormEdit_Description through FormEdit_Small hold 2131820729 to
         * 2131820733. They sit numerically between FormEdit (728) and FormEditContainer (734),
         * even though they appear lower in the list.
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
         * FormLabelImage_Top is 2131820748, directly after FormLabelImage (747).
         * FormLabelImageHalf and its variants (749 to 751) come next by value, even though they
         * are listed first.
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
        /**
         * FormRow_SmallTopBottomMargins is 2131820755, between FormRow (754) and FormRowAction
         * (756). Its place in the list follows the name sort, not the value.
         */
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
        /**
         * The values jump from 2131820779 to 2131820790, and later from 2131820796 to 2131820814.
         * Both gaps belong to entries without fields in this class.
         */
        public static int RatingBarButton = 2131820790;
        public static int ReportColumnHeader = 2131820791;
        public static int ReportContent = 2131820792;
        public static int ReportHeader = 2131820793;
        public static int ReportHeader_Checkbox = 2131820794;
        public static int ReportHeader_Text = 2131820795;
        public static int ReportTable = 2131820796;
        public static int ScreenCaption = 2131820814;
        public static int ScreenCaption0 = 2131820816;
        public static int ScreenCaptionRow = 2131820817;
        /**
         * ScreenCaption_Spinner (815) falls between ScreenCaption (814) and ScreenCaption0 (816)
         * by value. It is listed after ScreenCaptionRow because of the name sort.
         */
        public static int ScreenCaption_Spinner = 2131820815;
        public static int SowCardLabel = 2131820818;
        public static int SowCardLabel_Clickable = 2131820819;
        public static int SowCardLabel_Emphasized = 2131820820;
        public static int SowCardRow = 2131820821;
        public static int SowCardValue = 2131820822;
        public static int SowCardValue_Emphasized = 2131820823;
        /**
         * This is the highest style value, 2131820907. The gap after SowCardValue_Emphasized (823)
         * is the largest in the group.
         */
        public static int Theme_Transparent = 2131820907;
    }


    /**
     * XML resource IDs, running without gaps from 2131951616 (0x7F130000) to 2131951641. The
     * second byte 0x13 sets this group apart from the strings (0x10) and styles (0x11). As with
     * the other groups, a value edited here no longer points at the entry with the same name.
     */
    public static final class XmlIds {
        private XmlIds() {}
        /**
         * The keyboard_* entries fill the first 25 slots in name order. The fields are not final,
         * so code that keeps one of these values across a reassignment keeps the old number.
         */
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
         * The digits and underscores in these names are part of the resource names and must match
         * the compiled table exactly. The IDs 2131951637 to 2131951640 follow the name sort: 0_19,
         * then 0_4__25_39, then 20_39, then 5_24. They do not follow the numeric ranges the names
         * seem to suggest.
         */
        public static int keyboard_single_numeric_0_19 = 2131951637;
        public static int keyboard_single_numeric_0_4__25_39 = 2131951638;
        public static int keyboard_single_numeric_20_39 = 2131951639;
        public static int keyboard_single_numeric_5_24 = 2131951640;
        /**
         * This is the last entry and the only non-keyboard entry in this group. Its value
         * 2131951641 sits right after keyboard_single_numeric_5_24.
         */
        public static int provider_paths = 2131951641;
    }

}
