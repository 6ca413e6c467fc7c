package com.teltetec.mobapp;

/**
 * Holds int identifiers in two nested groups. No value appears in both groups: every
 * DimenResources value is above 2131296000, and every ViewIds value is below 2131233000.
 */
public final class ResourceIds {
    /**
     * Each entry here has a distinct value, and the values ascend with the names. 2131296262 lies
     * between the second and third entries, but no field in this group holds it.
     */
    public static final class DimenResources {
        /**
         * The with-button and without-button margins are two separate entries with adjacent values
         * (…260 and …261). Changing one does not change the other.
         */
        public static int selling_report_bottom_margin_with_button = 2131296260;
        public static int selling_report_bottom_margin_without_button = 2131296261;
        /**
         * This value skips 2131296262, so it is two above the entry before it.
         */
        public static int user_rating_seek_bar_secondary_progress = 2131296263;
        /**
         * The private constructor stops the holder from being instantiated. It has only static
         * members, so an instance would carry nothing.
         */
        private DimenResources() {
        }
    }

    /**
     * Within this group the values rise as the names rise in plain ASCII order. Uppercase letters
     * sort before lowercase and before '_', so "sowRowLinearLayout" comes before "sownumber", and
     * "titleRow" comes before "title_left_text". The values are not contiguous: 2131232194,
     * 2131232195 and 2131232200, among others, are held by no field here. A new entry needs a
     * value that no other field in this group already holds. Otherwise, two names would be
     * indistinguishable when compared by value.
     */
    public static final class ViewIds {
        /**
         * Like every field in this file, this one is public, static and not final. Any code can
         * assign a new value, and every reader from then on sees that value. Because it is not a
         * constant expression, it cannot be used as a case label in a switch. Compare such values
         * with if/else instead.
         */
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
        /**
         * The value jumps from 2131232193 to 2131232196 here, so the two ids between them belong
         * to no field in this group.
         */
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
        /**
         * The underscore sorts after uppercase 'M', so this entry follows "sideMenuButton" and
         * takes the next value.
         */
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
        /**
         * This lowercase name sorts after "sowRowLinearLayout" because 'n' comes after 'R' in
         * ASCII. It still sorts before "sowsAndGiltsRow", since 'n' comes before 's'.
         */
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
         * The names "text1" and "text2" are distinct fields with consecutive values. Look them up
         * by the field, not by any number in the name.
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
        public static int textView = 2131232445;
        /**
         * The numbered names sort as text, not as numbers. That is why "textView10" (2131232446)
         * comes right after "textView" and before "textView2" (2131232453). Some numbers, such as
         * 11–13 and 44–47, have no field at all.
         */
        public static int textView10 = 2131232446;
        public static int textView14 = 2131232447;
        public static int textView15 = 2131232448;
        public static int textView16 = 2131232449;
        public static int textView17 = 2131232450;
        public static int textView18 = 2131232451;
        public static int textView19 = 2131232452;
        /**
         * This entry comes after "textView19" and before "textView20" because '2' is compared
         * character by character, not as a number.
         */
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
        /**
         * The numbering goes from 43 directly to 48, yet the values stay consecutive (…479, …480).
         * The number in a name therefore says nothing about its value.
         */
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
        /**
         * Lowercase 'c' sorts after every uppercase letter, so this name comes after "textWeight"
         * and ends the "text…" run.
         */
        public static int textchangedCount = 2131232511;
        public static int threeDaysTextView = 2131232512;
        public static int timeInfo = 2131232514;
        public static int timeText = 2131232515;
        public static int titleEditText = 2131232518;
        public static int titleRow = 2131232519;
        /**
         * The underscore sorts after 'R', so the snake_case names follow "titleRow". They run in
         * their own alphabetical order: left, new, paired, right.
         */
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
        /**
         * This name is used exactly as written. Code that refers to the icon must spell the field
         * this way, or it will not compile.
         */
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
        /**
         * A field may be named "when" because that word is not reserved in Java. The value
         * 2131232621 just before it is held by no field.
         */
        public static int when = 2131232622;
        public static int whiteSyncImageView = 2131232623;
        public static int wideCaptionTextView = 2131232624;
        public static int wlDescription = 2131232626;
        public static int wlFilterAnimalName = 2131232627;
        public static int wlFilterCompletedCheckBox = 2131232628;
        public static int wlFilterIgnoredCheckBox = 2131232629;
        public static int wlFilterLocation = 2131232630;
        public static int wlFilterSmth = 2131232631;
        public static int wlFilterSmthElse = 2131232632;
        public static int wlFilterToDoCheckBox = 2131232633;
        public static int wlTitle = 2131232634;
        /**
         * Values from 2131232635 to 2131232637 are not held here, so the "wt…" entries start three
         * above "wlTitle".
         */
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

        /**
         * The private constructor prevents instances, just as in DimenResources. All access goes
         * through the static fields.
         */
        private ViewIds() {
        }
    }

}
