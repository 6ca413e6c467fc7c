package com.teltetec.mobapp;

// Generated resource id constants.
public final class ResourceIds {
  /**
   * Every field here is static but not final, so none is a compile-time constant. A value cannot
   * serve as a case label in a switch statement, and any assignment at run time is seen by every
   * later reader.
   */
  public static final class ViewIds {
    /**
     * This number is the id the build assigned to the name. Editing it here does not move or
     * rename anything; lookups with this field simply ask for a different id.
     */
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
    /**
     * The three numbered back-fat fields are independent ids, even though their values happen to
     * be consecutive (2131230894 to 2131230896). Code that walks them should name each field
     * rather than add 1 to the first.
     */
    public static int backFatEditText1 = 2131230894;
    public static int backFatEditText2 = 2131230895;
    public static int backFatEditText3 = 2131230896;
    public static int backFatIndicatorImageView = 2131230897;
    public static int backFatLocationView = 2131230898;
    public static int backFatReading = 2131230899;
    /**
     * As with the edit texts above, the three readings are separate fields with consecutive values
     * (2131230900 to 2131230902), and each should be referenced by name.
     */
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
     * button and button2 are unrelated ids that share only a prefix; neither is derived from the
     * other.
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
  }
  /**
   * These fields are also static and not final, with the same limits as ViewIds: no switch case
   * labels, and run-time assignment is visible everywhere.
   */
  public static final class Drawable2 {
    /**
     * Because the values leave no gaps, each field's value is 2131165669 plus its position counted
     * from zero. For example, v_info_24 is at position 6, giving 2131165675.
     */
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
    /**
     * The active icon exists at both _24 and _32, but the inactive one below exists only at _24.
     * Code that picks the size by state must not ask for an inactive _32 field.
     */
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
    /**
     * The same pattern holds here: active has _24 and _32, inactive only _24.
     */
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

    /**
     * With this private constructor, Drawable2 cannot be instantiated outside ResourceIds. Its
     * fields are read through the class name only.
     */
    private Drawable2() {}
  }
}
