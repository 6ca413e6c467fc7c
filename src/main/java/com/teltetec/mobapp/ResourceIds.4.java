package com.teltetec.mobapp;

/**
 * Holds integer ids grouped by kind in nested classes. The outer class is final and declares no
 * members of its own, so it acts only as a namespace.
 */
public final class ResourceIds {
    /**
     * Each field is public, static and not final. That means its value is read from this class at
     * run time rather than copied into callers when they compile. Editing a number here therefore
     * changes what every user sees without recompiling them. It also means any code can reassign a
     * field, and that change is seen by all other readers.
     */
    public static final class ViewIds {
        /**
         * Values rise strictly from each line to the next, so no two names in this list share a
         * number. A new entry must not reuse an existing value, or two names would stop being
         * distinguishable by id.
         */
        public static int imageSparePart = 2131231591;
        public static int imageState = 2131231592;
        public static int imageStatusChange = 2131231593;
        public static int imageStillborn = 2131231594;
        public static int imageToBeKilled = 2131231595;
        public static int imageView = 2131231596;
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
        /**
         * Name order is character order, not numeric order. That is why imageView4 comes after
         * imageView31 and gets the larger id (2131231610 against 2131231609), and imageView5
         * follows imageView49.
         */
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
        /**
         * The numbers have gaps. img_eartag_required is 2131231643 and index is 2131231646, so
         * nothing here uses 2131231644 or 2131231645. Code must not work out one id by adding an
         * offset to another.
         */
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
        /**
         * info1TextView (2131231657) is one below info2TextView (2131231658), which is one below
         * info3TextView (2131231659). This follows only from the sort order, and a new name
         * sorting between them would break the run.
         */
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
        /**
         * keyboardView is 2131231689 while issueTypeView, a few entries earlier, is 2131231678.
         * Distance in the list says little about distance in value, because gaps occur anywhere.
         */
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
         * The layoutData fields do not rise by one per suffix number. layoutData0 is 2131231714,
         * layoutData1 is 2131231715 and layoutData10 is 2131231716, while layoutData2 is
         * 2131231726. A loop that builds layoutDataN from layoutData0 plus N would land on the
         * wrong field for any N of 2 or more.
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
        /**
         * layoutData32 sorts between layoutData3 and layoutData4, so its value (2131231731) lies
         * between theirs (2131231730 and 2131231732).
         */
        public static int layoutData32 = 2131231731;
        public static int layoutData4 = 2131231732;
        public static int layoutData5 = 2131231733;
        public static int layoutData6 = 2131231734;
        /**
         * layoutData8 (2131231735) comes straight after layoutData6 (2131231734). The suffix
         * numbers here do not form a complete sequence, so indexing by suffix must handle names
         * that do not appear.
         */
        public static int layoutData8 = 2131231735;
        public static int layoutData9 = 2131231736;
        /**
         * layoutDataFlex1 to layoutDataFlex5 are consecutive, 2131231737 to 2131231741. This holds
         * only because no other name sorts between them.
         */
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
         * menu_row_0 to menu_row_7 hold eight consecutive values, 2131231890 to 2131231897. Only
         * single-digit suffixes sort in numeric order, so a menu_row_10 would fall between
         * menu_row_1 and menu_row_2 and break the run.
         */
        public static int menu_row_0 = 2131231890;
        public static int menu_row_1 = 2131231891;
        public static int menu_row_2 = 2131231892;
        public static int menu_row_3 = 2131231893;
        public static int menu_row_4 = 2131231894;
        public static int menu_row_5 = 2131231895;
        public static int menu_row_6 = 2131231896;
        public static int menu_row_7 = 2131231897;
        /**
         * messageTextView is 2131231899, leaving 2131231898 unused after menu_row_7. Any count of
         * menu rows should come from the listed fields, not from the range of values.
         */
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
        /**
         * The pin-entry fields pair a view with an indicator image: newPinAgainView with
         * newPinAgainIndicatorImageView, newPinView with newPinIndicatorImageView, and oldPinView
         * with oldPinIndicatorImageView. Each name in a pair has its own id, so the two cannot be
         * swapped for one another.
         */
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
        /**
         * paswordEditText is the name as it stands. Code must refer to it with exactly this
         * spelling, or it will not compile.
         */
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
         * The prescription fields come in four numbered sets (Layout, TextView, AmountView,
         * Dosage, Guideline). Within each set the values follow name order, not the set number.
         * For example, prescription1AmountView is 2131232031 and prescription1Layout is
         * 2131232032.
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
        /**
         * The dosage ids run from 2131232043 to 2131232046 and the guideline ids from 2131232047
         * to 2131232050. Each is four in a row only because no other name sorts inside those
         * ranges.
         */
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
        /**
         * rellayoutButtons and relativeLayoutButtons are separate fields with different values
         * (2131232091 and 2131232090). Similar names do not mean a shared id.
         */
        public static int rellayoutButtons = 2131232091;
        public static int rellayoutIssueButton = 2131232092;
        public static int rellayoutMedicine = 2131232093;
        public static int rellayoutNews = 2131232094;
        public static int rellayoutPigScreener = 2131232095;
        public static int rellayoutTaskAssistant = 2131232096;
        public static int rellayoutUnits = 2131232097;
        /**
         * Names that mix camel case and underscores, like rellayout_assignee next to
         * rellayoutUnits, sort by character code. Uppercase letters come before the underscore,
         * which comes before lowercase letters, and the numbers follow that order.
         */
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
        /**
         * The highest value in this list is 2131232162. Any name sorting after
         * sellingDetailsLayout needs a larger value to keep the list in ascending order.
         */
        public static int sellingDetailsLayout = 2131232162;

    }

}
