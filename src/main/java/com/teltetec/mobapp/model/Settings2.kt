/*
 * Reads and writes named settings kept as rows of name and value in a "settings" table of the
 * application database, where most values are JSON text that the typed getters parse. Every read
 * starts in loadSettingCursor, which looks up one row by name, and some getters keep their result
 * in the shared CACHE map keyed by name. Writes go through applySyncEntry, for synced entries, or
 * saveString, for local saves. Both update the row first and insert it only when no row matched,
 * then clear or evict the cache so the next read goes back to the database. The nested types turn
 * numbered from/to settings into age ranges, one for each allowed location kind.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.util.Log
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.PrefsHelper
import com.teltetec.mobapp.ResourceIds
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.KeyValuePair
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import java.util.HashMap

object Settings2 {

    const val SCHEMA_VERSION = 2

    // body condition related
    const val MEDICINEUSAGE_HIDE_WEIGHT = "medicineusage_hide_weight"
    const val FARROWING_ENABLE_BCS = "farrowing_enable_bcs"
    const val SERVING_ENABLE_BODY_CONDITION = "serving_enable_body_condition"
    const val WEANING_ENABLE_BODY_CONDITION = "weaning_enable_body_condition"
    const val BACKFAT_ENABLE_OTHER_LAYERS   = "backfat_enable_other_layers"
    const val BACKFAT_ENABLE_BODY_CONDITION = "backfat_enable_body_condition"

    /**
     * Each constant below is matched against the name column of the settings table, so changing
     * its text changes which row is read.
     */
    const val APP_FARM_ID = "app_farm_id"
    const val APP_APPLICATION_ID = "app_application_id"
    const val SERVING_DEFAULT_TYPE_CODE = "serving_default_type_code"
    /**
     * Holds a FarmActivity ordinal. isBreedingFarm and isFarmTypeOneOf read it with Production as
     * the default.
     */
    const val FARM_TYPE = "farm_type"
    /**
     * Listed in INT_SYNC_KEYS, so a synced value for this name is also copied into the int
     * preferences.
     */
    const val MOBILE_LOGOUT_TIMEOUT = "mobile_logout_timeout"
    const val BREEDING_ENABLE_TEATS = "breeding_enable_teats"
    const val BREEDING_ENABLE_WEIGHTS = "breeding_enable_weights"
    const val BREEDING_ENABLE_USECODE_ENTRY = "breeding_enable_usecode_entry"
    const val SERVING_ENABLE_WEIGHT = "serving_enable_weight"
    const val TOPIGS_MALES_FROM = "topigs_males_from"
    const val TOPIGS_MALES_TO = "topigs_males_to"
    const val USE_REMARKS_IN_FARROWING = "use_remarks_in_farrowing"
    const val FARROWING_ENABLE_BACKFAT_ENTRY = "farrowing_enable_backfat_entry"
    const val FARROWING_ENABLE_MUMMY_ENTRY = "farrowing_enable_mummy_entry"
    const val SOW_NUMBER_REUSE_EARLY_ERROR = "sow_number_reuse_early_error"
    const val SOW_NUMBER_REUSE_EARLY_WARNING = "sow_number_reuse_early_warning"
    const val QR_CODES_ALLOW_TEXT = "qr_codes_allow_text"
    const val FARROWING_ENABLE_DEAD_ENTRY = "farrowing_enable_dead_entry"
    const val FARR_PIGL_DEATH_ILLNESS_CODE = "farr_pigl_death_illness_code"
    const val FARR_PIGL_DEATH_DEATHTYPE_CODE = "farr_pigl_death_deathtype_code"
    const val FARROWING_HIDE_FEMALE_ENTRY = "farrowing_hide_female_entry"
    const val FARROWING_ENABLE_WEAK_ENTRY = "farrowing_enable_weak_entry"
    const val FARROWING_ENABLE_ENTERING_IDS = "farrowing_enable_entering_ids"
    const val REGISTER_PIGLET_WEIGHTS = "register_piglet_weights"
    const val FARROWING_PERIOD = "farrowing_period"
    const val FARROWING_MAX_MINUS_DAYS = "farrowing_max_minus_days"
    const val LFRFID_LEN = "lfrfid_len"
    const val CYCLE_PERIOD_FROM = "cycle_period_from"
    const val CYCLE_PERIOD_TO = "cycle_period_to"
    const val SERVING_USE_TYPE_ENTRY = "serving_use_type_entry"
    const val FARROWING_ENABLE_TEATS_ENTRY = "farrowing_enable_teats_entry"
    const val SERVING_SEMEN_VALIDATION = "serving_semen_validation"
    const val SERVING_SEMEN_OVERUSE_WARNING = "serving_semen_overuse_warning"
    const val SERVING_WITH_ONE_BOAR_CHECK = "serving_with_one_boar_check"
    const val WEEK_STARTING_DAY = "week_starting_day"
    const val WEEK_1ST = "week_1st"
    const val TUBESIZE = "tubesize"
    /**
     * Listed in BOOLEAN_SYNC_KEYS, so a synced value for this name is also copied into the boolean
     * preferences.
     */
    const val MOBILE_VOLUME_TURNS = "mobile_volume_turns"
    const val USE_AGE_IN_GROUPS = "use_age_in_groups"
    const val INDIVIDUAL_TRACKING_GROUP = "individual_tracking_group"
    const val SERV_LACTATING = "serv_lactating"
    const val SERVING_ENABLE_USECODE_ENTRY = "serving_enable_usecode_entry"
    /**
     * Completed in getBreedLocationRanges with a 1-based index and "_from" or "_to", for example
     * "breed_location_agerange_2_from".
     */
    const val BREED_LOCATION_AGERANGE_PREFIX = "breed_location_agerange_"
    /**
     * The setting named WEIGHT holds KG or LB, and isWeightInPounds compares it against LB.
     */
    const val WEIGHT = "weight"
    const val KG = "kg"
    const val LB = "lb"
    const val GILT_HEAT_DIFF_DAYS = "gilt_heat_diff_days"
    const val SEMEN_USAGE_DAYS = "semen_usage_days"
    const val LAST_ANIMALS_HISTORY_MINUTES = "last_animals_history_minutes"
    const val PREGNANCY_DAYS_MIN = "pregnancy_days_min"
    const val PREGNANCY_DAYS_AVG = "pregnancy_days_avg"
    const val PREGNANCY_DAYS_MAX = "pregnancy_days_max"
    const val RECLASSIFY_ON_RELOCATION = "reclassify_on_relocation"
    const val LACTATION_DAYS_MIN = "lactation_days_min"
    const val LACTATION_DAYS_MAX = "lactation_days_max"
    const val LACTATION_DAYS_AVG = "lactation_days_avg"
    const val DEATH_MAX_MINUS_DAYS = "death_max_minus_days"
    const val RETREATMENT_CHANGE_ALLOWED = "retreatment_change_allowed"
    const val WEANING_WARN_FORSERVING = "weaning_warn_forserving"
    const val WEANING_HIDE_BACKFAT = "weaning_hide_backfat"
    const val WEANING_HIDE_WEIGHT = "weaning_hide_weight"
    const val SERVICE_PERIOD = "service_period"
    const val VALIDATE_ANIMALNUMBER_FORMAT = "validate_animalnumber_format"
    const val DNA_TESTID_ASSIGNMENT = "dna_testid_assignment"
    const val USE_LIVEBORN_FOR_BREEDING = "use_liveborn_for_breeding"
    const val FARROWING_TEATS_MANDATORY = "farrowing_teats_mandatory"
    const val MOBILE_IMMEDIATE_LOGOUT = "mobile_immediate_logout"
    const val SOW_SCANNING_1W = "sow_scanning_1w"
    const val PLUS_HOURS_TO_WEAN_DATE_MOBILE = "plus_hours_to_wean_date_mobile"
    const val PLUS_HOURS_TO_WEAN_DATE_2 = "plus_hours_to_wean_date_2"
    const val MOBILE_PLANNED_MED_HIST_DAYS = "mobile_planned_med_hist_days"
    const val MOBILE_PLANNED_MED_FUTURE_DAYS = "mobile_planned_med_future_days"
    const val SELLING_ENABLE_TRANSPORTED_BY = "selling_enable_transported_by"
    const val SELLING_ENABLE_GROUP_AGE = "selling_enable_group_age"
    const val SELLING_ENABLE_INDIVIDUAL_QUALITY = "selling_enable_individual_quality"
    const val SELLING_WARNING_FOR_SLAUGHTER = "selling_warning_for_slaughter"
    const val SELLING_WARNING_OWN_USE = "selling_warning_own_use"
    const val SERVING_EARTAG_MANDATORY = "serving_eartag_mandatory"
    const val SERVING_ENABLE_BACKFAT_ENTRY = "serving_enable_backfat_entry"
    const val SERVING_BREED_MANDATORY = "serving_breed_mandatory"
    const val SERVING_BIRTHDATE_MANDATORY = "serving_birthdate_mandatory"
    const val SERVING_MINIMUM_MAIDEN_AGE = "serving_minimum_maiden_age"
    const val SERVING_ENABLE_FARM_ENTRY = "serving_enable_farm_entry"
    const val SERVING_BOAR_BREED_ENTRY = "serving_boar_breed_entry"
    const val ALERT_AUTO_ON = "alert_auto_on"
    const val ALERT_AUTO_ON_IF_STILLBORN = "alert_auto_on_if_stillborn"
    const val ALERT_TURN_OFF_BY_ACCEPT_NOTF = "alert_turn_off_by_accept_notf"
    const val MAJORCOUNTER_SLAUGHTER = "majorcounter_slaughter"
    const val FARMNUMBER_SLAUGHTER = "farmnumber_slaughter"
    const val FARROWING_ENABLE_LIVEB_WEIGHT = "farrowing_enable_liveb_weight"
    const val USE_REMARKS_IN_SERVING = "use_remarks_in_serving"
    const val REVERSED_BREEDRULE_BREEDS = "reversed_breedrule_breeds"
    const val REINSEMINATION_COUNT = "reinsemination_count"
    const val REINSEMINATION_PERIOD = "reinsemination_period"
    const val DANAVL_FARROWING_ON = "danavl_farrowing_on"
    const val MAXIMAL_AGE_FOR_SUCKLING = "maximal_age_for_suckling"
    const val MEDICINE_USAGE_ENABLE_NEEDLE = "medicine_usage_enable_needle"
    const val MEDICINE_FORCE_REAL_LOCATION = "medicine_force_real_location"
    const val MEDICINE_ENABLE_IGNORE_REPEATING = "medicine_enable_ignore_repeating"
    const val RECLASSIFIES = "reclassifies"
    const val MATING_WITHDRAWAL = "mating_withdrawal"
    const val FIXED_PREGNANCY_DAYS = "fixed_pregnancy_days"
    const val ANIMALID_METHOD = "animalid_method"
    const val DEATH_CHECKMARKS_FOR_PIGLETS = "death_checkmarks_for_piglets"
    const val DEATH_REASON_MANDATORY = "death_reason_mandatory"
    const val ISSUE_EXPIRATION_DAYS = "issue_expiration_days"
    const val FARROWING_HELPED_ISSUE = "farrowing_helped_issue"
    const val CONFINEMENT_ALERT_LIMIT_6_24 = "confinement_alert_limit_6_24"
    const val CONFINEMENT_ALERT_LIMIT_24_30 = "confinement_alert_limit_24_30"
    const val FOSTERS = "fosters"
    const val FOSTERS_GROUP_ONLY = "fosters_group_only"
    const val SEARCH_SOW_BY_LOCATION = "search_sow_by_location"
    const val SCAN_POPUP_SHOWS_BIRTHWEEK = "scan_popup_shows_birthweek"
    const val SCAN_POPUP_SHOWS_USECODE = "scan_popup_shows_usecode"
    const val BATCH_LOCATIONS_FOR_GROUPS = "batch_locations_for_groups"
    const val SYS_SOWFARM_RULEZ = "sys_sowfarm_rulez"
    const val BREEDING_SELECTION_ASSIGN_RFID = "breeding_selection_assign_rfid"
    const val BREEDING_SELECTION_TEATS_COUNT = "breeding_selection_teats_count"
    const val SYS_SELLING_FARM_FILTER = "sys_selling_farm_filter"
    const val PIGL_TRACKING = "pigl_tracking"


    /**
     * applySyncEntry mirrors keys in this array into PrefsHelper as Int. The value must parse with
     * toInt, or a NumberFormatException is thrown after the database row has already been written.
     */
    private val INT_SYNC_KEYS = arrayOf<String>(
        MOBILE_LOGOUT_TIMEOUT
    )
    /**
     * Keys in this array are mirrored as Boolean through toBoolean, which gives true only for
     * "true" in any letter case and false for anything else.
     */
    private val BOOLEAN_SYNC_KEYS = arrayOf<String>(
        MOBILE_VOLUME_TURNS
    )
    /**
     * Shared by the getters that cache. Each getter casts the cached value to its own type, so any
     * one name must always be read through getters of the same type. Reading a name cached as Int
     * through getCachedLong, for example, fails the cast.
     */
    private val CACHE: MutableMap<String, Any> = HashMap()


    /**
     * Returns a cursor already moved to the first matching row, and the caller must close it. When
     * no row exists the cursor is closed here and null is returned. If several rows share a name,
     * only the first one is read.
     */
    private fun loadSettingCursor(name: String): Cursor? {
        TelteTecApplication.database.rawQuery("select value from settings where name = ?", arrayOf(name)).also {
            if (!it.moveToNext()) {
                it.close()
                return null
            }
            return it
        }
    }


    @JvmStatic
    fun getInt(paramName: String, defaultValue: Int): Int {
        // Not cached, so each call queries the database. A JSON string such as "\"12\"" goes
        // through toIntOrNull and gives 12, and a bare number 12 arrives as an Int. Values such as
        // 12.5, which arrive as Double, fall through to the default, as do numbers too large for
        // Int, which arrive as Long.
        loadSettingCursor(paramName)?.run {
            val json = getString(0)
            close()
            // The stored text null counts as unset, and the default is returned.
            if ("null" != json) {
                val reader = JSONTokener(json)
                try {
                    val `object` = reader.nextValue()
                    when (`object`) {
                        is String -> {
                            `object`.toIntOrNull()?.let { return it }
                        }
                        is Int -> {
                            return `object`
                        }
                    }
                } catch (e: JSONException) {
                    // A value that cannot be parsed is logged, and the default is returned instead
                    // of throwing.
                    e.printStackTrace()
                }
            }
        }
        return defaultValue
    }

    @JvmStatic
    fun getBoolean(paramName: String, defaultValue: Boolean): Boolean {
        // Unlike getInt, the raw text is compared without JSON parsing. Only the exact text true
        // gives true, while TRUE or a quoted "\"true\"" gives false. That false result is also
        // cached.
        if (isCached(paramName)) {
            return CACHE[paramName] as Boolean
        }
        loadSettingCursor(paramName)?.run {
            getString(0).also { value ->
                close()
                cacheValue(paramName, "true" == value)
                return "true" == value
            }
        }

        return defaultValue
    }

    @JvmStatic
    fun <E : Enum<E>> getEnum(paramName: String, defaultEnum: E, enumClass: Class<E>): E {
        // Compares the stored string with each constant name, and the match is case-sensitive. A
        // missing row, a value that is not a string, or an unknown name returns defaultEnum.
        val s = getString(paramName, "")
        return enumClass.enumConstants?.find { it.name == s } ?: defaultEnum
    }

    @JvmStatic
    fun getCachedInt(paramName: String, defaultValue: Int): Int {
        // Reads the column with Cursor.getInt instead of JSONTokener, so the database converts the
        // stored value. The result is cached under the same name that getIntOrNull uses.
        if (isCached(paramName)) {
            return CACHE[paramName] as Int
        } else {
            loadSettingCursor(paramName)?.run {
                return getInt(0).also { value ->
                    close()
                    cacheValue(paramName, value)
                }
            }
            return defaultValue
        }
    }

    @JvmStatic
    fun getCachedLong(paramName: String, defaultValue: Long): Long {
        // Same flow as getCachedInt but with Long. A name already cached as Int by another getter
        // would fail the Long cast here.
        if (isCached(paramName)) {
            return CACHE[paramName] as Long
        }
        loadSettingCursor(paramName)?.run {
            return getLong(0).also { value ->
                close()
                cacheValue(paramName, value)
            }
        }
        return defaultValue
    }

    @JvmStatic
    fun getString(paramName: String, defaultValue: String): String {
        // Only values that parse as JSON strings are returned and cached. For example, a stored
        // "\"lb\"" yields lb. A bare number, the text null, or a parse error returns the default
        // without caching anything, so such rows are queried again on every call.
        if (isCached(paramName)) {
            return CACHE[paramName] as String
        }
        loadSettingCursor(paramName)?.run {
            getString(0).also { json ->
                close()
                if ("null" != json) {
                    val reader = JSONTokener(json)
                    try {
                        val `object` = reader.nextValue()
                        if (`object` is String) {
                            return `object`.also { value ->
                                cacheValue(paramName, value)
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        return defaultValue
    }

    private fun isCached(name: String) = CACHE.containsKey(name)


    @JvmStatic
    fun applySyncEntry(op: ChangeOperation?, entry: String?) {
        when(op) {
            ChangeOperation.UPSERT -> {
                // The !! throws NullPointerException when an UPSERT arrives without an entry.
                Log.d("dada", entry!!)
                val reader = CsvUtils.CsvReader(entry)
                val kvp = KeyValuePair(reader)
                val updateArgs = arrayOf<String>(kvp.key)
                val values = ContentValues()
                values.put("value", kvp.value)
                val db = TelteTecApplication.database
                var tmp = db.update("settings", values, "name = ?", updateArgs)
                // update returns the number of rows changed, and zero means no row has that name
                // yet. insertOrThrow then adds the row and throws SQLException if the insert
                // fails.
                if (tmp == 0) {
                    values.put("name", kvp.key)
                    db.insertOrThrow("settings", null, values)
                }
                // Runs after the database write, so a value that fails to convert still leaves the
                // new row stored.
                if (isIntSyncKey(kvp.key)) {
                    PrefsHelper.setIntPref(kvp.key, kvp.value.toInt())
                }
                if(isBooleanSyncKey(kvp.key)) {
                    PrefsHelper.setBooleanPref(kvp.key, kvp.value.toBoolean())
                }
            }
            else -> {}
        }
        // Clears every cached name, not only the synced key, so values cached under any name are
        // reread from the database.
        CACHE.clear()
        // Listeners registered for this action learn that settings changed and can read them
        // again.
        val brdIntent = Intent("com.teltetec.mobapp.event.settings")
        TelteTecApplication.instance.sendBroadcast(brdIntent)
        Log.d(" - - - SETTINGS - - - ", " --->>> Settings changed!!!")
    }

    private fun isBooleanSyncKey(s: String) = (s in BOOLEAN_SYNC_KEYS)

    private fun isIntSyncKey(s: String) = (s in INT_SYNC_KEYS)

    private fun cacheValue(key: String, value: Any) {
        CACHE[key] = value
    }

    fun clearCache() =
        CACHE.clear()

    /**
     * Uses the same update-then-insert order as applySyncEntry. It evicts only this name from the
     * cache and sends no broadcast. A null value is stored as SQL NULL.
     */
    fun saveString(name: String, value: String?) {
        ContentValues().apply {
            put("value", value)
            val db = TelteTecApplication.database
            // The value is stored as given, not JSON-encoded, and the next getter call rereads it.
            if (db.update("settings", this, "name = ?", arrayOf(name)) == 0) {
                put("name", name)
                db.insertOrThrow("settings", null, this)
            }
        }
        CACHE.remove(name)
    }


    /**
     * Pairs one AllowedLocation with an age range. Unset bounds arrive as 0 from
     * getBreedLocationRanges.
     */
    class BreedLocationAgeRange(val allowedLocation: AllowedLocation, val minAge: Int, val maxAge: Int) {

        /**
         * Both ends are inclusive. With minAge 10 and maxAge 20, ages 10 and 20 are covered and 21
         * is not. With both bounds 0, only age 0 is covered.
         */
        fun coversAge(i: Int) = (minAge <= i && maxAge >= i)

        /**
         * withValidation pulls the two sections in opposite ways: the serving section passes only
         * when it is true, and the boar section only when it is false. Inhabitant type codes are
         * compared as exact, case-sensitive strings.
         */
        fun allowsLocation(location: Location, withValidation: Boolean) =
            when (allowedLocation) {
                AllowedLocation.farrowing_section -> {
                    location.farrowingAllowed
                }
                AllowedLocation.gilt_and_weaning_section -> {
                    location.inhabitantTypeCode == "GILT" || location.inhabitantTypeCode == "WEAN"
                }
                AllowedLocation.gilt_and_finisher_section -> {
                    location.inhabitantTypeCode == "GILT" || location.inhabitantTypeCode == "FATT"
                }
                AllowedLocation.females_only_serving_section -> {
                    location.servingAllowed && withValidation
                }
                AllowedLocation.males_only_boar_section -> {
                    location.inhabitantTypeCode == "BOAR" && !withValidation
                }
            }

        /**
         * Strictly less than, so equal bounds, including both 0 when unset, count as having no
         * range.
         */
        fun hasRange() = minAge < maxAge

    }

    object SlotIndex {
        const val ZERO = 0
        const val ONE = 1
        const val TWO = 2
        const val THREE = 3
    }

    /**
     * sectionCode holds a string resource id. The declaration order is significant because
     * getBreedLocationRanges maps setting index 1 to the first constant, 2 to the second, and so
     * on, so reordering changes which settings apply to which location.
     */
    enum class AllowedLocation(var sectionCode: Int) {
        farrowing_section(ResourceIds.StringIds.farrowing_section),
        gilt_and_weaning_section(ResourceIds.StringIds.breeding_animals_and_weaner_location),
        gilt_and_finisher_section(ResourceIds.StringIds.breeding_animals_and_finisher_location),
        females_only_serving_section(ResourceIds.StringIds.serving_section_allowed),
        males_only_boar_section(ResourceIds.StringIds.boar_section_allowed)
    }

    @Suppress("UNCHECKED_CAST")
    fun getBreedLocationRanges(): Array<BreedLocationAgeRange> {
        val range = arrayOfNulls<BreedLocationAgeRange>(Settings2.AllowedLocation.values().size)
        for (i1: Int in 1..Settings2.AllowedLocation.values().size) {
            // getIntOrNull caches each bound, so later changes are seen only after the cache is
            // cleared or the name is evicted.
            val minAge = getIntOrNull("$BREED_LOCATION_AGERANGE_PREFIX${i1}_from")
            val maxAge = getIntOrNull("$BREED_LOCATION_AGERANGE_PREFIX${i1}_to")
            val position = i1 - 1
            val locationCode = AllowedLocation.values()[position]
            range[position] = BreedLocationAgeRange(locationCode, minAge ?: 0, maxAge ?: 0)
        }
        return range as Array<BreedLocationAgeRange>
    }

    /**
     * Returns the parsed value, such as JSONObject, JSONArray, String, Boolean or a number, and
     * caches nothing. A missing row, the text null, or a parse error returns null.
     */
    fun getJsonValue(paramName: String): Any? {
        loadSettingCursor(paramName)?.run {
            getString(0).also { json ->
                close()
                if ("null" != json) {
                    val reader = JSONTokener(json)
                    try {
                        return reader.nextValue()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        return null
    }

    /**
     * There is no check for the text null here. Any value that is not a JSON object raises
     * JSONException, which is logged, and null is returned.
     */
    fun getJsonObject(paramName: String): JSONObject? {
        loadSettingCursor(paramName)?.run {
            getString(0).also { json ->
                close()
                try {
                    return JSONObject(json)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
        return null
    }

    /**
     * Shares cache entries with getCachedInt. The cache never stores null, so null comes back only
     * when no row exists.
     */
    fun getIntOrNull(paramName: String): Int? {
        if(isCached(paramName)) {
            return CACHE[paramName] as Int?
        } else {
            loadSettingCursor(paramName)?.run {
                return getInt(0).also { value ->
                    close()
                    cacheValue(paramName, value)
                }
            }
        }
        return null
    }

    /**
     * Requires both the Breeding farm type and the breeding grant. A missing FARM_TYPE row counts
     * as Production and so returns false.
     */
    fun isBreedingFarm() =
        Settings2.getInt(FARM_TYPE, FarmActivity.Production.ordinal) == FarmActivity.Breeding.ordinal
            && Grant.isGranted(Grant.GrantModule.breeding)



    /**
     * Compares the stored ordinal with each given type. For example, a stored 1 matches whichever
     * FarmActivity has ordinal 1. Passing no types returns false.
     */
    fun isFarmTypeOneOf(vararg types: FarmActivity): Boolean {
        val farmType = getInt(FARM_TYPE, FarmActivity.Production.ordinal)
        types.forEach {
            if(farmType == it.ordinal) return true
        }
        return false
    }

    /**
     * true only when getString yields exactly LB. A missing row or a value that is not a string
     * falls back to KG.
     */
    fun isWeightInPounds() = Settings2.getString(WEIGHT, KG) == LB

    /**
     * A missing row or a value that is not a JSON string gives the empty string.
     */
    fun getStringOrEmpty(paramName: String) =
        Settings2.getString(paramName, "")




}
