/*
 * Gathers the string keys that name each kind of sync event, so every use of a type shares one
 * spelling instead of repeating literals. It also holds a single numeric value, DEFAULT_LIMIT.
 */
package com.teltetec.pigs.sync.events;

public class EventTypes {

    /**
     * Keys are exact, case-sensitive literals. Changing one changes the text that every user of
     * the constant compares or sends.
     */
    public static final String RFID = "rfid";
    public static final String GILT_ACTIONS = "giltactions";
    public static final String TEST_TEAMS = "testteams";
    public static final String WEIGHT_GROUPS = "weightgroups";
    public static final String LITTER_USE_CODE = "litterusecode";
    public static final String SPARE_PART_ACTION = "sparepartaction";

    public static final String FOSTER = "foster";
    public static final String SKIOLD_VALVE = "skioldvalve";

    public static final String READ_SKIOLD = "readskiold";
    public static final String USER_RATING = "userrating";
    public static final String USER_LOCATION = "userlocation";
    public static final String LOC_REST = "locrest";
    public static final String PIGLET_WEIGHTS = "pigletweights";

    public static final String SOW_DATA = "sowdata";

    /**
     * Keys mix styles, some run together and some joined with underscores or dots. A key must
     * therefore be copied exactly and never derived from the constant's name.
     */
    public static final String PIGL_TRANS = "pigl_trans";
    public static final String FEED_CONSUMPTION = "feed_consumption";
    public static final String SEMEN_BATCH = "semen_batch";
    public static final String SEMEN_TAPPING = "semen_tapping";
    public static final String DNA_TEST = "dna_test";
    public static final String BATCH_CREATION = "batch_creation";
    public static final String WARNING = "warning";

    public static final String NEWS = "news";
    public static final String WORKLIST_ITEM = "worklist_item";
    public static final String WORK_TASK = "worktask";

    public static final String DEFECT = "defect";
    public static final String COMMENT = "comment";

    /**
     * Dotted keys such as this one and SOW_FLAGS are plain strings; nothing in this class treats
     * the dot as a separator.
     */
    public static final String ACCOUNT_LOGIN = "account.login";
    public static final String PURCHASE = "purchase";
    public static final String SERVING = "serving";
    public static final String YBA_PURCHASED = "yba_purchased";
    public static final String SOW_FLAGS = "sow.flags";

    public static final String NEW_NAME = "newname";
    public static final String FARROW = "farrow";
    public static final String TRANSFER_IN = "transfer_in";
    /**
     * Deletion keys put a "del" prefix on the word they undo, for example DEL_FARROW for FARROW
     * and DEL_SOW_SCAN for SOW_SCAN.
     */
    public static final String DEL_FARROW = "delfarrow";
    /**
     * This is the only int among the String keys, so it is a number rather than an event type.
     */
    public static final int DEFAULT_LIMIT = 90;
    public static final String SOW_SCAN = "sowscan";
    public static final String DEL_SOW_SCAN = "delsowscan";
    public static final String WEANING = "weaning";
    public static final String DEATH = "death";
    public static final String PICTURE = "picture";

    public static final String RELOCATION = "relocation";
    public static final String HOP = "hop";
    public static final String STOCKTAKING = "stocktaking";
    public static final String PIN_CHANGE = "pinchange";
    public static final String CREATE_SELLING = "createselling";

    public static final String INDIVIDUAL_SELL = "individualsell";
    public static final String GROUP_SELL = "groupsell";
    public static final String GROUP_BUY = "groupbuy";
    public static final String ISSUE = "issue";
    public static final String DEL_INDIVIDUAL_SELL = "delindividualsell";
    public static final String DEL_GROUP_SELL = "delgroupsell";
    public static final String SHIP_UNSHIP = "shipunship";
    public static final String MEDICINE_USAGE = "medicineusage";
    public static final String DEL_MEDICINE_USAGE = "delmedicineusage";
    public static final String LANG_CHANGE = "langchange";
    public static final String BACKFAT = "backfat";

}
