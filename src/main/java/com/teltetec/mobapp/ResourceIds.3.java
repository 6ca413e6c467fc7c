package com.teltetec.mobapp;

/**
 * Holder for the integer ids that name views. Nothing in this file builds or checks these values.
 * Each field has to keep the exact value its view was given, because a view is found by matching
 * the int, not by the field name.
 */
public final class ResourceIds {

    /**
     * Fields are sorted by name in plain character-code order: upper-case letters come before '_',
     * and '_' comes before lower-case letters. Values rise in that same order. No two fields share
     * a value, so any id maps back to exactly one name here. Keep both the order and the
     * uniqueness when adding or renaming a field, or a lookup may match the wrong view.
     */
    public static final class ViewIds {
        /**
         * These fields are public static but not final. Any code can reassign them at run time,
         * and every reader sees the current value. Because they are not compile-time constants,
         * Java will not accept them as switch case labels or as annotation element values; compare
         * them with if/else instead. Callers read them at run time rather than having the number
         * inlined into their own class, so a changed value reaches callers without recompiling
         * them.
         */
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
         * buttonWeight (2131231027) sorts before button_scan (2131231028) because 'W' has a lower
         * character code than '_'. A new name in the button_ family must therefore go after every
         * buttonX name, not among them.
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
        /**
         * Values are not contiguous. buyingWeight is 2131231041 and cameraPreview is 2131231044,
         * so two numbers in between belong to no field here. Never derive an id by adding or
         * subtracting from a neighbour; always read the field by name.
         */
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
        /**
         * categoriesSpinner is 2131231055 and changeButton is 2131231062, a gap of seven. Gaps
         * vary in size across the table, so the distance between two fields says nothing about how
         * many names sort between them.
         */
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
        /**
         * checkShowCreated (2131231078) comes before checklistContent (2131231081) because
         * upper-case 'S' sorts before lower-case 'l'. The order is by character code, not
         * alphabetical ignoring case.
         */
        public static int checklistContent = 2131231081;
        public static int checklistDescription = 2131231082;
        /**
         * The checklist_ and checklist_row_ names interleave purely by sort order:
         * checklist_farrowing, then checklist_pregnancycheck, then the four checklist_row_
         * entries, then checklist_serving and checklist_weaning. A field's neighbour here is not
         * necessarily its matching list or row id.
         */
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
         * death1, death2 and death3 are consecutive (2131231147, 2131231148, 2131231149) only
         * because no other name sorts between them. Code that needs all three should name each
         * field rather than count from death1.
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
         * flag1Button to flag3Button are consecutive (2131231340 to 2131231342) for the same
         * reason. The gap before them, from finishersButton at 2131231336, shows that consecutive
         * numbering does not hold across a whole name family.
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
        /**
         * gridView (2131231388) comes before every grid_ field because 'V' sorts before '_'. The
         * grid_ block then runs from grid_active (2131231389) to grid_who (2131231466) and ends
         * before groupAgeRow (2131231467), since 'i' sorts before 'o'.
         */
        public static int grid_active = 2131231389;
        public static int grid_age = 2131231390;
        public static int grid_alarm = 2131231391;
        public static int grid_amount = 2131231392;
        public static int grid_animal_number = 2131231393;
        public static int grid_animalindex = 2131231394;
        public static int grid_animalname = 2131231395;
        /**
         * grid_animal_number, grid_animalindex, grid_animalname and grid_animalnumber are all
         * distinct. Pick by exact name; a near-match still compiles and resolves to another view.
         */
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
        /**
         * grid_sow_number (2131231453) and grid_sownumber (2131231454) are two separate ids with
         * two separate values. Swapping one name for the other silently targets a different view
         * instead of failing.
         */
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
        /**
         * The hist_ fields sort before historyWeightText and the history_ fields because '_' comes
         * before 'o' in "history". As a result, the hist_row_selling... names and history_row_...
         * names sit apart even where they may belong together.
         */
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
        /**
         * imageIconInfo1 to imageIconInfo3 hold 2131231559 to 2131231561. Any name sorting between
         * imageIconInfo and imageIconLocation, such as one starting with imageIconInfo followed by
         * a higher character, would take a value inside or after this run, so the run is not
         * guaranteed to stay adjacent.
         */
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
        /**
         * This is the last and highest value in ViewIds, 2131231590. A name that sorts after
         * imageSortStateLocation needs a larger value to keep the ascending order that the fields
         * above follow.
         */
        public static int imageSortStateLocation = 2131231590;
    }
}
