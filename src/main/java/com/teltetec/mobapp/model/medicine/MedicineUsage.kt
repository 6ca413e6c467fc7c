/*
 * Reads and writes rows of the local medicineusage table, and from them works out the repeat doses
 * still due, withdrawal periods, recent duplicate doses and needle history. A MedicineUsage holds
 * one row's columns. The companion's fromCursor builds it, and the finders run their SQL through
 * TelteTecApplication.database and close the cursors they open. findDueUsagesFiltered is the main
 * path: it groups usages by their first usage and joins each group's cure. It then resolves the
 * animal through a taggable cache that is reset at most once a minute, and emits a copy of the
 * usage dated at the next repetition. applyChange applies synced upsert, delete and id-change
 * operations to the same table.
 */
package com.teltetec.mobapp.model.medicine

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import android.util.Log
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.db.formatDate
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.getDoubleOrZero
import com.teltetec.mobapp.db.getIntOrNull
import com.teltetec.mobapp.db.getLongOrZero
import com.teltetec.mobapp.db.getDoubleOrNull
import com.teltetec.mobapp.db.getLongOrNull
import com.teltetec.mobapp.db.stringOrNullAt
import com.teltetec.mobapp.db.getStringOrNull
import com.teltetec.mobapp.db.getStringOrQuestionMark
import com.teltetec.mobapp.db.animalIdColumn
import com.teltetec.mobapp.db.traceSql
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.mobapp.db.runQuery
import com.teltetec.mobapp.db.listToArrayOrNull
import com.teltetec.mobapp.model.Boar
import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.InhabitantType
import com.teltetec.mobapp.model.Location
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.model.Taggable
import com.teltetec.mobapp.ui.UiUtils
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.TrialRecord
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

/**
 * One medicineusage row. The animal is taken from the first non-null of sowId, boarId, giltId or
 * servingId, in that order (see getCacheKey and resolveTaggable). firstUsageId and cureId tie the
 * usage to a repetition series and to the cure that sets its repeat count and delay.
 */
class MedicineUsage(
        var id: Long = 0,
        var sowId: Long? = null,
        var boarId: Long? = null,
        var giltId: Long? = null,
        var illnessTypeCode: String? = null,
        var comment: String? = null,
        var actorDate: Date? = null,
        var actorId: Long? = null,
        var locationId: Long? = null,
        var amountUsed: Double? = null,
        var servingId: Long? = null,
        var prescriptionId: Long = 0,
        var animalsCount: Int? = null,
        var weight: Double? = null,
        var inhabitantTypeCode: String? = null,
        var cureId: Long? = null,
        var firstUsageId: Long? = null,
        var repeatNumber: Int? = null,
        val batchLocationId: Long? = null,
        val multiMedicineId: Long? = null,
        var treatmentGroup: String? = null,
        var needle: Boolean? = null) {

    /**
     * Joined cure. It is set here only by fromCursorWithCure or carried over by copy(), and
     * findDueUsagesFiltered reads its repetition and repetitionDelay from it.
     */
    var cure: Cure? = null

    /**
     * Animal resolved for this usage, either from the companion's taggable cache or by
     * resolveTaggable. It is used to skip inactive animals and to move a projected repeat to the
     * animal's current location.
     */
    var taggable: Taggable? = null

    /**
     * True only when the animal and both location ids are known, the ids differ, and
     * Location.isSingleJournal does not join them. Example: usage at location 5 and animal now at
     * 7 gives true, unless isSingleJournal(5, 7) holds.
     */
    private fun isOutsideLocation(actualDate: Date?): Boolean = taggable != null && taggable!!.locationId != null && taggable!!.locationId != locationId && locationId != null &&
            !Location.isSingleJournal(locationId!!, taggable!!.locationId!!, TelteTecApplication.instance)

    /**
     * Queries the cures of this usage's prescription. With onlyRepeated, only cures whose
     * repeatNumber is above 1 are selected.
     */
    private fun loadCures(onlyRepeated: Boolean = false) {
        val query = "select * from cure where prescription_id = ?" +
                (if (onlyRepeated) " and repeatNumber is not null and repeatNumber > 1" else "")
        val cursor = TelteTecApplication.database.runQuery(SqlQuery(query, arrayOf(prescriptionId.toString())))
        if (cursor.moveToFirst()) {
            val result = ArrayList<Cure>()
            while (cursor.moveToNext()) {
                result.add(Cure.fromCursor(cursor))
            }
        }
        cursor.close()
    }

    /**
     * Prefixes the id with its kind, so that sow 12 ("sow_12") and boar 12 ("boar_12") get
     * separate cache entries. The branch order matches resolveTaggable, so a key always belongs to
     * the animal that method would load. It returns null when no id is set.
     */
    private fun getCacheKey(): String? {
        val cacheKey: String?
        cacheKey = when {
            sowId != null -> "sow_" + sowId.toString()
            boarId != null -> "boar_" + boarId.toString()
            giltId != null -> "gilt_" + giltId.toString()
            servingId != null -> "serving_" + servingId.toString()
            else -> null
        }
        return cacheKey
    }

    /**
     * Stores the result in taggable as well as returning it. A servingId is resolved to the sow of
     * that serving; null when no id is set.
     */
    private fun resolveTaggable(): Taggable? {
        taggable = when {
            sowId != null -> Sow.findById(sowId!!)
            boarId != null -> Boar.findById(boarId!!)
            giltId != null -> Gilt.findById(giltId!!)
            servingId != null -> Sow.findByServingId(servingId!!)
            else -> null
        }
        return taggable
    }

    /**
     * Checks whether the animal has hopped into its current location after
     * the given date; null when no such hop is found.
     */
    private fun hasRecentHop(taggable: Taggable, actualDate: Date): Boolean? {
        val idCol = animalIdColumn(taggable)
        // Numbered parameters bind by position in args: ?1 is the animal id, ?2 the given date and
        // ?3 the animal's current location. The query matches only hops dated after the given date
        // but before the local now.
        val hopQuery = "select id from hop where $idCol = ?1 and actordate > ?2 " +
                "and actordate < datetime('now','localtime') " +
                "and to_location_id = ?3"
        val args = arrayOf(taggable.id.toString(), actualDate.formatDate(), taggable.locationId.toString())
        val hop = TelteTecApplication.database.runQuery(SqlQuery(hopQuery, args))
        val result: Boolean? = if (hop.moveToFirst()) hop.moveToFirst() else null
        hop.close()
        return result
    }

    /**
     * Key of a series and its cure. For example, firstUsageId 40 and cureId 3 give "40_3", and a
     * null part is printed as "null".
     */
    val firstUsageAndCureKey: String
        get() = "${this.firstUsageId}_${this.cureId}"

    /**
     * The copy gets id 0 and a null repeatNumber; findDueUsagesFiltered then sets the repeat
     * number and date on it. taggable and cure are shared with the original by reference.
     */
    fun copy(): MedicineUsage {
        val c = MedicineUsage(0, sowId, boarId, giltId, illnessTypeCode, comment, actorDate, actorId, locationId,
                amountUsed, servingId, prescriptionId, animalsCount, weight, inhabitantTypeCode, cureId, firstUsageId, null,
                batchLocationId, multiMedicineId, treatmentGroup, needle)
        c.taggable = taggable
        c.cure = cure
        return c
    }

    /**
     * batchLocationId, multiMedicineId, treatmentGroup and needle are not part of this text.
     */
    override fun toString(): String {
        return "id: $id, sowId: $sowId, boarId: $boarId, giltId: $giltId, illnessTypeCode: $illnessTypeCode" +
                ", comment: $comment, actorDate: $actorDate, actorId: $actorId, locationId: $locationId, amountUsed: $amountUsed" +
                ", servingId: $servingId, prescriptionId: $prescriptionId, animalsCount: $animalsCount, weight: $weight" +
                ", inhabitantTypeCode: $inhabitantTypeCode, cureId: $cureId, firstUsageId: $firstUsageId, repeatNumber: $repeatNumber" +
                ", repetitionCure: ($cure)"
    }

    companion object {
        const val TABLE_NAME = "medicineusage"

        const val SELECT_ALL_SQL = "select * from $TABLE_NAME"

        /**
         * Cache for subjects, used for better performance of finding
         * the due usages (of medicines)
         */
        private var taggableCache: HashMap<String, Taggable> = HashMap()
        /**
         * Time of the last cache reset; it stays null until refreshCache first runs.
         */
        private var cacheDate: Date? = null

        /**
         * Ids of the forbidden locations of an account and of all their child
         * locations, found by matching the fullnumber prefix.
         */
        private const val FORBIDDEN_CHILDREN_SQL = "select child.id from location l " +
                " left join forbidden_location fl on fl.location_id = l.id " +
                " left join location child on child.fullnumber like l.fullnumber || '/%' " +
                "or child.id = l.id " +
                " where fl.account_id = ? and fl.forbidden = 1"

        /**
         * Keeps the cache when not forced and reset no more than 60000 ms ago; otherwise it starts
         * an empty map. Example: after a reset at 10:00:00, a call at 10:00:45 keeps the entries,
         * while one at 10:01:01 drops them.
         */
        private fun refreshCache(force: Boolean) {
            if (!force && taggableCache != null && cacheDate != null &&
                    System.currentTimeMillis() - cacheDate!!.time <= 1000 * 60 /*1 minute*/)
                return
            taggableCache = HashMap()
            cacheDate = Date()
        }

        /**
         * Forces a reset whatever its age, so the next due-usage search loads every animal again.
         */
        fun clearCache() {
            refreshCache(true)
        }

        /**
         * Reads one joined row twice: once as the usage, with the index-based reads of fromCursor,
         * and once as its cure through Cure.fromCursor. It is meant for the "ct, m.*, c.*" rows of
         * findDueUsagesFiltered.
         */
        private fun fromCursorWithCure(mc: Cursor): MedicineUsage {
            val mu = fromCursor(mc, true)
            mu.cure = Cure.fromCursor(mc)
            return mu
        }

        /**
         * Reads a usage from the cursor; with [cure] set, the row also holds
         * the joined cure, so some columns are read by their index.
         */
        fun fromCursor(c: Cursor, cure: Boolean = false): MedicineUsage {
            // In cure mode, id, illnesstype_code, comment, prescription_id and inhabitanttype_code
            // are read by position, because the joined cure row may carry same-named columns. The
            // positions 1, 5, 6, 12 and 15 assume that m.* starts right after the ct column at
            // index 0.
            val id = if (cure) c.getLong(1) else c.getLongOrZero(MedicineUsageColumn.ID.columnName)
            val sowId = c.getLongOrNull(MedicineUsageColumn.SOWID.columnName)
            val boarId = c.getLongOrNull(MedicineUsageColumn.BOARID.columnName)
            val giltId = c.getLongOrNull(MedicineUsageColumn.GILTID.columnName)
            val diseaseCode = if (cure) c.stringOrNullAt(5) else c.getStringOrNull(MedicineUsageColumn.ILLNESSTYPECODE.columnName)
            val comment = if (cure) c.stringOrNullAt(6) else c.getStringOrNull(MedicineUsageColumn.COMMENT.columnName)
            val actorDate = parseSqlDate(c.getStringOrQuestionMark(MedicineUsageColumn.ACTORDATE.columnName))
            val actorId = c.getLongOrNull(MedicineUsageColumn.ACTORID.columnName)
            val locationId = c.getLongOrNull(MedicineUsageColumn.LOCATIONID.columnName)
            val amountUsed = c.getDoubleOrNull(MedicineUsageColumn.AMOUNTUSED.columnName)
            val servingId = c.getLongOrNull(MedicineUsageColumn.SERVINGID.columnName)
            val prescriptionId = if (cure) c.getLong(12) else c.getLongOrZero(MedicineUsageColumn.PRESCRIPTIONID.columnName)
            val animalsCount = c.getIntOrNull(MedicineUsageColumn.ANIMALSCOUNT.columnName)

            // check if !null because values aren't nullable for some reason and it returns 0
            val weight = if (c.getDoubleOrNull(MedicineUsageColumn.WEIGHT.columnName) != null) UiUtils.roundToDecimals(c.getDoubleOrZero(MedicineUsageColumn.WEIGHT.columnName), 1) else null
            val inhabitantTypeCode = if (cure) c.stringOrNullAt(15) else c.getStringOrNull(MedicineUsageColumn.INHABITANTTYPECODE.columnName)
            val cureId = c.getLongOrNull(MedicineUsageColumn.CUREID.columnName)
            val firstCureId = c.getLongOrNull(MedicineUsageColumn.FIRSTUSAGEID.columnName)
            val repeatNumber = c.getIntOrNull(MedicineUsageColumn.REPEATNO.columnName)
            val batchLocationId: Long? = c.getLongOrNull(MedicineUsageColumn.BATCHLOCATIONID.columnName)
            val multiMedId: Long? = c.getLongOrNull(MedicineUsageColumn.MULTIMEDICINEID.columnName)
            val treatmentGroup: String? = c.getStringOrNull(MedicineUsageColumn.TREATMENTGROUP.columnName)
            // Only a stored 1 gives true; 0 and null both give false.
            val isNeedle = c.getIntOrNull(MedicineUsageColumn.NEEDLE.columnName) == 1
            return MedicineUsage(id, sowId, boarId, giltId, diseaseCode, comment, actorDate, actorId,
                    locationId, amountUsed, servingId, prescriptionId, animalsCount, weight, inhabitantTypeCode, cureId, firstCureId,
                    repeatNumber, batchLocationId, multiMedId, treatmentGroup, isNeedle)
        }

        fun findById(id: Long): MedicineUsage {
            val mc = TelteTecApplication.database.runQuery(SqlQuery("$SELECT_ALL_SQL where ${MedicineUsageColumn.ID.columnName} = ?", arrayOf(id.toString())))
            // A missing id ends in a ClassCastException
            val usage = (if (mc.moveToFirst()) fromCursor(mc) else Unit) as MedicineUsage
            mc.close()
            return usage
        }

        /**
         * Delegates to the string version with the type's code.
         */
        fun findWithdrawalInfo(inhabitantType: InhabitantType, inhabitantId: Long): Info =
                findWithdrawalInfo(inhabitantType.code, inhabitantId)

        /**
         * Finds the latest usage of the animal whose prescription's withdrawal
         * period has not ended yet.
         */
        fun findWithdrawalInfo(inhabitantTypeCode: String, inhabitantId: Long): Info {
            var info = Info()
            val withdrawalDaysCol = Prescription.Column.WITHDRAWALDAYS.code
            // The largest withdrawal period of any prescription bounds the search: a usage older
            // than that many days cannot still be in withdrawal. With a maximum of 28, a usage 30
            // days old is never looked at.
            val cursor = TelteTecApplication.database.runQuery(SqlQuery("select max($withdrawalDaysCol) from prescription", null))
            if (cursor.moveToFirst()) {
                // When the maximum is 0 or less, the method returns an empty Info, whose
                // isWithdrawalOver is true.
                if (cursor.getInt(0) > 0) {
                    val maxDays = cursor.getInt(0)
                    // SOW, BOAR and GILT use their own column through getNeedleColumn. PIGL is
                    // matched on sow_id, and any other code on boar_id.
                    val idColumn = getNeedleColumn(inhabitantTypeCode) ?: if ("PIGL" == inhabitantTypeCode)
                        MedicineUsageColumn.SOWID.columnName else MedicineUsageColumn.BOARID.columnName
                    // Bound in order to ?1 to ?4: type code, animal id, maximum days and today's
                    // formatted date.
                    val args = arrayOf(inhabitantTypeCode, inhabitantId.toString(), maxDays.toString(), Date().formatDate())
                    val prescriptionIdCol = MedicineUsageColumn.PRESCRIPTIONID.columnName
                    val actorDateCol = MedicineUsageColumn.ACTORDATE.columnName
                    // futuredate is the actor date plus the prescription's withdrawal days: 1
                    // March plus 10 days gives 11 March. Rows are kept only while futuredate is
                    // after today, and the one ending last is returned. The selected columns are
                    // in the order Info.fromCursor reads them.
                    val query = "select mu.$prescriptionIdCol, mu.$actorDateCol, " +
                            "datetime(julianday(mu.$actorDateCol) + p.$withdrawalDaysCol) as futuredate, " +
                            "p.$withdrawalDaysCol, p.${Prescription.Column.NAME.code}" +
                            " from $TABLE_NAME mu left join prescription p on mu.$prescriptionIdCol = p.${Prescription.Column.ID.code}" +
                            " left join cure c on c.${Cure.CureColumn.PRESCRIPTIONID.code} = mu.$prescriptionIdCol" +
                            " where mu.${MedicineUsageColumn.INHABITANTTYPECODE.columnName} = ?1 and $idColumn = ?2" +
                            " and (julianday('now') - julianday(mu.$actorDateCol)) < ?3" +
                            " and p.$withdrawalDaysCol is not null and p.$withdrawalDaysCol > 0" +
                            " and futuredate > ?4  order by futuredate desc limit 1"
                    traceSql("BreedCard", query, args)
                    val usageCursor = TelteTecApplication.database.runQuery(SqlQuery(query, args))
                    // A usage whose withdrawal has ended leaves the default Info.
                    info = if (usageCursor.moveToFirst()) Info.fromCursor(usageCursor) else Info()
                    usageCursor.close()
                }
            }
            cursor.close()
            return info
        }

        /**
         * Finds the required repeated usages of medicines and
         * returns these usages, as if they were already done (in the future)
         */
        fun findDueUsages(minus: Int, plus: Int, inhabitantType: InhabitantType?, inhabitantId: Long?): List<MedicineUsage> = findDueUsagesFiltered(minus, plus, inhabitantType, inhabitantId, false)

        /**
         * The window runs from the start of today minus `minus` days to the start of today plus
         * `plus` days. With inhabitantType and inhabitantId both set, only that animal's usages
         * are searched; with reduceToForbidden, usages at the account's forbidden locations and
         * their children are left out. It returns one projected usage per series whose next dose
         * falls in the window.
         */
        fun findDueUsagesFiltered(minus: Int, plus: Int, inhabitantType: InhabitantType?, inhabitantId: Long?, reduceToForbidden: Boolean): List<MedicineUsage> {
            // Reuses resolved animals if the cache was reset within the last minute.
            refreshCache(false)
            // Usages whose prescription is not in this map are dropped further down.
            val prescriptions = Prescription.queryMap(null, null, true)
            val today = DateUtils.startOfDay(Date())
            val fromDate = if (minus != 0) DateUtils.minusDays(today, minus) else today
            val toDate = if (plus != 0) DateUtils.plusDays(today, plus) else today
            // The current user's id is bound to fl.account_id inside FORBIDDEN_CHILDREN_SQL.
            val forbiddenLocationParentId = TelteTecApplication.instance.currentUser.id
            var inhabitantUsageFilter: String? = null
            if (inhabitantType != null && inhabitantId != null) {
                // SOW and PIGL are matched on sow_id, GILT on gilt_id and every other type on
                // boar_id; the type code is also checked.
                inhabitantUsageFilter = "m." + (when {
                    "SOW" == inhabitantType.code || "PIGL" == inhabitantType.code -> {
                        MedicineUsageColumn.SOWID.columnName
                    }
                    "GILT" == inhabitantType.code -> {
                        MedicineUsageColumn.GILTID.columnName
                    }
                    else -> {
                        MedicineUsageColumn.BOARID.columnName
                    }
                }) + " = ? and m.${MedicineUsageColumn.INHABITANTTYPECODE.columnName} = ? "
            }
            val additionalForbiddenFilter = if (reduceToForbidden)
                " and m.${MedicineUsageColumn.LOCATIONID.columnName} not in ($FORBIDDEN_CHILDREN_SQL) " else ""
            // Groups usages by first_usage_id, where ct counts the doses given in the series, and
            // keeps series whose cure asks for more than one dose and for more than ct. In SQLite,
            // the min() aggregate makes the bare m.* and c.* columns come from the series'
            // earliest usage. The age limit is 2 + repetition*delay/24 + minus days: repetition 3,
            // delay 24 h and minus 2 give 7 days back.
            val query = "select count(m.${MedicineUsageColumn.FIRSTUSAGEID.columnName}) ct, m.*, c.*, min(m.${MedicineUsageColumn.ACTORDATE.columnName}) " +
                    " from $TABLE_NAME m " +
                    " left join cure c on m.${MedicineUsageColumn.CUREID.columnName} = c.${Cure.CureColumn.ID.code} " +
                    " where m.${MedicineUsageColumn.REPEATNO.columnName} is not null and " +
                    "c.${Cure.CureColumn.REPETITION.code} is not null and " +
                    "c.${Cure.CureColumn.REPETITION.code} > 1 " +
                    " and m.${MedicineUsageColumn.ACTORDATE.columnName} > datetime('now','localtime','-' || ((2+(c.${Cure.CureColumn.REPETITION.code}*c.${Cure.CureColumn.REPETITIONDELAY.code}) / 24)+?) || ' days') " +
                    (if (inhabitantUsageFilter != null) " and $inhabitantUsageFilter" else "") +
                    additionalForbiddenFilter + " group by m.${MedicineUsageColumn.FIRSTUSAGEID.columnName} having ct < c.${Cure.CureColumn.REPETITION.code}"
            // The order must match the placeholders: minus first (in the age limit), then animal
            // id and type code, then the account id inside the forbidden-location subquery.
            val argsList = ArrayList<String>()
            argsList.add(minus.toString())
            if (inhabitantUsageFilter != null) {
                argsList.add(inhabitantId.toString())
                argsList.add(inhabitantType!!.code)
            }
            if (reduceToForbidden && forbiddenLocationParentId != null)
                argsList.add(forbiddenLocationParentId.toString())
            val args = listToArrayOrNull(argsList)
            val usages = TelteTecApplication.database.rawQuery(query, args)
            val result = ArrayList<MedicineUsage>()
            val fromCal = Calendar.getInstance()
            val toCal = Calendar.getInstance()
            fromCal.time = fromDate
            toCal.time = toDate
            // A new cursor sits before its first row, so moveToNext visits every row.
            while (usages.moveToNext()) {
                val mu: MedicineUsage = fromCursorWithCure(usages)
                val cacheKey = mu.getCacheKey()
                // On a cache miss, the animal is loaded and stored. getCacheKey and
                // resolveTaggable check the ids in the same order, so a resolved animal always has
                // a non-null key; an animal that cannot be resolved is not cached and is looked up
                // again next time.
                val taggable: Taggable? = if (taggableCache.size > 0) taggableCache[cacheKey] else null
                if (taggable != null) {
                    mu.taggable = taggable
                } else {
                    val resolved = mu.resolveTaggable()
                    if (resolved != null)
                        taggableCache[cacheKey!!] = resolved
                }
                // Inactive animals get no further doses.
                if (mu.taggable != null && mu.taggable!!.isInactive())
                    continue
                // A prescription that is unknown or expired today skips the usage by falling
                // through to the end of the loop.
                if (prescriptions.containsKey(mu.prescriptionId)) {
                    if (!prescriptions[mu.prescriptionId]!!.isExpiredOn(today)) {
                        val rep = mu.cure
                        // ct, the number of doses already given in this series.
                        val cureRepeatCount = usages.getInt(0)
                        val cureTotal = mu.cure?.repetition ?: 0
                        if (cureRepeatCount < cureTotal) {
                            val repeated = mu.copy()
                            val previousActorDate = repeated.actorDate
                            // The row holds the first dose, so the next dose lies delay*ct hours
                            // after it. Example: first dose on 1 March at 08:00, delay 24 and ct 2
                            // give 3 March at 08:00, with repeat number 3.
                            val repeatActorDate = if (previousActorDate != null) {
                                // skip to the next cure repetition
                                DateUtils.plusHours(previousActorDate, (rep?.repetitionDelay ?: 0) * cureRepeatCount)
                            } else null
                            if (repeatActorDate != null) {
                                val repeatDate = DateUtils.startOfDayCalendar(repeatActorDate).time
                                // Both bounds are inclusive and compared at day start. With today
                                // being 5 March and plus 1, a dose on 6 March at 20:00 is
                                // included, while one on 7 March is not.
                                if (repeatDate.compareTo(fromDate) >= 0 && repeatDate.compareTo(toDate) <= 0) {
                                    repeated.repeatNumber = cureRepeatCount + 1
                                    repeated.actorDate = repeatActorDate
                                    // When the animal has moved outside the usage's journal, the
                                    // repeat is placed at its current location. isOutsideLocation
                                    // returns true only with taggable and its locationId set. PIGL
                                    // usages keep their location.
                                    if (mu.inhabitantTypeCode != "PIGL" && mu.isOutsideLocation(mu.actorDate)) {
                                        repeated.locationId = mu.taggable!!.locationId
                                    }
                                    result.add(repeated)
                                }
                            }
                        }
                        continue
                    }
                }
                Log.d("", "")
            }
            usages.close()
            return result
        }

        /**
         * Finds the due usages of all animals, optionally leaving out
         * the forbidden locations of the current account.
         */
        fun findDueUsagesByLocation(minus: Int, plus: Int, reduceToForbidden: Boolean): List<MedicineUsage> = findDueUsagesFiltered(minus, plus, null, null, reduceToForbidden)

        /**
         * A quick count comes first. Only when any usage has repeat_no above 0 does the method run
         * the full search, for today only and without forbidden locations. The result is the
         * number of doses due today, not the count of rows.
         */
        fun countRepeatedUsages(): Int {
            val c = TelteTecApplication.database.runQuery(SqlQuery("select count() from $TABLE_NAME " +
                    "where ${MedicineUsageColumn.REPEATNO.columnName} is not null and " +
                    "${MedicineUsageColumn.REPEATNO.columnName} > 0", null))
            if (c.moveToFirst()) {
                if (c.getInt(0) > 0) {
                    c.close()
                    return findDueUsagesByLocation(0, 0, true).size
                }
            }
            c.close()
            return 0
        }

        /**
         * Returns null unless a pen or animal, the inhabitant type, the prescription and the
         * illness are all set. The animal is taken from sow, gilt, boar and then info.taggable, in
         * that order.
         */
        fun findRecentDuplicate(info: MedicineInfo, hours: Int): MedicineUsage? {
            var usage: MedicineUsage? = null
            if ((info.pen != null || info.taggable != null) && info.inhabitantType != null &&
                    info.prescription != null && info.illness != null) {
                val query: String
                val taggable = (if (info.sow != null)
                    info.sow
                else if (info.gilt != null)
                    info.gilt
                else info.boar) ?: info.taggable
                val args = ArrayList<String>()
                // Argument order follows the placeholders in qr: now, then hours (the fallback
                // delay), then the animal or pen and route arguments, then type, prescription and
                // illness.
                args.add(formatSqlDateTimeMillis(Date()).toString())
                args.add(hours.toString())
                if (taggable != null) {
                    query = animalIdColumn(taggable) + " = ? "
                    args.add(taggable.id.toString())
                } else {
                    // It's a treatment group medicine, search by location instead
                    query = " m.${MedicineUsageColumn.LOCATIONID.columnName} = ? " + " and m.${MedicineUsageColumn.TREATMENTGROUP.columnName} " +
                            (if (info.route.isNullOrEmpty()) " is null " else " = ?")
                    args.add(info.pen!!.id.toString())
                    if (!info.route.isNullOrEmpty())
                        args.add(info.route!!)
                }
                args.add(info.inhabitantType!!.code)
                args.add(info.prescription!!.id.toString())
                args.add(info.illness!!.code)
                // A usage counts as a duplicate while fewer hours than half of its cure's repetition delay
                // (or than 'hours', when it has no cure) have passed since it
                val repetitionDelayCol = Cure.CureColumn.REPETITIONDELAY.code
                // time is the absolute gap in hours between now and the usage, from the Julian day
                // difference times 24. With a cure delay of 24 h, mindelay is 12, so a usage 5
                // hours old is a duplicate while one 13 hours old is not. The first matching row
                // is returned, with no ordering.
                val qr = "select m.*, abs((strftime('%J',?) - strftime('%J',actordate))*24) as time, " +
                        "(case when c.$repetitionDelayCol is not null then (c.$repetitionDelayCol / 2) else ? end ) as mindelay " +
                        "from $TABLE_NAME m left join cure c on m.${MedicineUsageColumn.CUREID.columnName} = " +
                        "c.${Cure.CureColumn.ID.code} " +
                        "where cast(time as decimal) < cast(mindelay as decimal) and $query" +
                        "and m.${MedicineUsageColumn.INHABITANTTYPECODE.columnName} = ? and " +
                        "m.${MedicineUsageColumn.PRESCRIPTIONID.columnName} = ? " +
                        "and m.${MedicineUsageColumn.ILLNESSTYPECODE.columnName} = ? "

                val mc = TelteTecApplication.database.runQuery(SqlQuery(qr, args.toTypedArray()))
                if (mc.moveToFirst()) {
                    usage = fromCursor(mc)
                }
                mc.close()
            }
            return usage
        }

        /**
         * The latest usage of the same animal (or, without one, of the same location and
         * treatment group) and inhabitant type within the last [days] days, leaving out the
         * repetition series the info belongs to (its groupId); null when there is none.
         */
        fun findRecentUsage(info: MedicineInfo, days: Int): MedicineUsage? {
            // Same animal order as in findRecentDuplicate.
            val taggable = info.sow ?: info.gilt ?: info.boar ?: info.taggable
            // Cutoff: now minus the given number of days.
            val args = arrayListOf(formatSqlDateTimeMillis(DateUtils.minusDays(Date(), days)).toString())
            val where = StringBuilder("${MedicineUsageColumn.ACTORDATE.columnName} > ?")
            if (taggable != null) {
                where.append(" and ${animalIdColumn(taggable)} = ?")
                args.add(taggable.id.toString())
            } else {
                // Without an animal, the usage is searched by pen; with no pen either, the result
                // is null.
                val pen = info.pen ?: return null
                where.append(" and ${MedicineUsageColumn.LOCATIONID.columnName} = ? and ${MedicineUsageColumn.TREATMENTGROUP.columnName}" +
                        if (info.route.isNullOrEmpty()) " is null" else " = ?")
                args.add(pen.id.toString())
                if (!info.route.isNullOrEmpty())
                    args.add(info.route!!)
            }
            info.inhabitantType?.let {
                where.append(" and ${MedicineUsageColumn.INHABITANTTYPECODE.columnName} = ?")
                args.add(it.code)
            }
            // A groupId of 40 leaves out row 40 and every row whose first_usage_id is 40. Rows
            // with a null first_usage_id are kept.
            info.groupId?.let {
                where.append(" and ${MedicineUsageColumn.ID.columnName} <> ? and (${MedicineUsageColumn.FIRSTUSAGEID.columnName} is null" +
                        " or ${MedicineUsageColumn.FIRSTUSAGEID.columnName} <> ?)")
                args.add(it.toString())
                args.add(it.toString())
            }
            val c = TelteTecApplication.database.runQuery(SqlQuery("$SELECT_ALL_SQL where $where " +
                    "order by ${MedicineUsageColumn.ACTORDATE.columnName} desc limit 1", args.toTypedArray()))
            val usage = if (c.moveToFirst()) fromCursor(c) else null
            c.close()
            return usage
        }

        /**
         * Only SOW, BOAR and GILT are mapped; null, empty or any other code, such as PIGL, gives
         * null.
         */
        private fun getNeedleColumn(inhabitantTypeCode: String?): String? {
            if (TextUtils.isEmpty(inhabitantTypeCode))
                return null
            else when (inhabitantTypeCode) {
                "SOW" -> {
                    return MedicineUsageColumn.SOWID.columnName
                }
                "BOAR" -> {
                    return MedicineUsageColumn.BOARID.columnName
                }
                "GILT" -> {
                    return MedicineUsageColumn.GILTID.columnName
                }
            }
            return null
        }

        /**
         * Tells whether the latest usage for the animal (or, without an animal,
         * for the treatment group) was given with a needle.
         */
        fun hasNeedleHistory(taggable: Taggable?, treatmentGroup: String?): Boolean {
            // For an animal whose type getNeedleColumn cannot map, the result is false. The latest
            // usage by actor date decides, and a needle value above 0 counts as true. Without an
            // animal, a null treatmentGroup is bound as an empty string.
            var result = false
            if (taggable != null) {
                val inhabitantTypeCode = taggable.getEntityKind().toType().code
                val column = getNeedleColumn(inhabitantTypeCode) ?: return false
                val needleUseQuery = "select ${MedicineUsageColumn.NEEDLE.columnName} from $TABLE_NAME where $column = ?1 " +
                        "and ${MedicineUsageColumn.INHABITANTTYPECODE.columnName} = ?2 " +
                        "order by ${MedicineUsageColumn.ACTORDATE.columnName} desc limit 1"
                val args = arrayOf(taggable.id.toString(), inhabitantTypeCode)
                val c = TelteTecApplication.database.runQuery(SqlQuery(needleUseQuery, args))
                if (c.moveToFirst())
                    result = c.getInt(0) > 0
                c.close()
            } else {
                // treatmentGroup medicine - search only by treatment group...
                val qr = "select ${MedicineUsageColumn.NEEDLE.columnName} from medicineusage where ${MedicineUsageColumn.TREATMENTGROUP.columnName} = ? " +
                        "order by ${MedicineUsageColumn.ACTORDATE.columnName} desc limit 1"
                val args = arrayOf(treatmentGroup ?: "")
                val c = TelteTecApplication.database.runQuery(SqlQuery(qr, args))
                if (c.moveToFirst())
                    result = c.getInt(0) > 0
                c.close()
            }
            return result
        }

        /**
         * UPSERT reads a CSV line into a TrialRecord and maps its fields, as named here, onto the
         * columns. The row is updated by rowId, or inserted with that id when no row matched, and
         * insertOrThrow throws if the insert fails. For DELETE, data is the id itself. For
         * ID_CHANGE, the reversed TwoPartKey supplies the new id for "set" and the old id for
         * "where". A null or other operation does nothing.
         */
        fun applyChange(op: ChangeOperation?, data: String) {
            when (op) {
                ChangeOperation.UPSERT -> {
                    val mu = TrialRecord(CsvUtils.CsvReader(data))
                    val vals = ContentValues()
                    vals.put(MedicineUsageColumn.SOWID.columnName, mu.code)
                    vals.put(MedicineUsageColumn.BOARID.columnName, mu.parentId)
                    vals.put(MedicineUsageColumn.GILTID.columnName, mu.trialId)
                    vals.put(MedicineUsageColumn.ILLNESSTYPECODE.columnName, mu.label)
                    vals.put(MedicineUsageColumn.COMMENT.columnName, mu.shortLabel)
                    vals.put(MedicineUsageColumn.ACTORDATE.columnName, formatSqlDateTimeMillis(mu.recordDate))
                    vals.put(MedicineUsageColumn.ACTORID.columnName, mu.count)
                    vals.put(MedicineUsageColumn.LOCATIONID.columnName, mu.lastNumber)
                    vals.put(MedicineUsageColumn.AMOUNTUSED.columnName, mu.ratio)
                    vals.put(MedicineUsageColumn.SERVINGID.columnName, mu.total)
                    vals.put(MedicineUsageColumn.PRESCRIPTIONID.columnName, mu.startCount)
                    vals.put(MedicineUsageColumn.ANIMALSCOUNT.columnName, mu.endCount)
                    vals.put(MedicineUsageColumn.WEIGHT.columnName, mu.amount)
                    vals.put(MedicineUsageColumn.INHABITANTTYPECODE.columnName, mu.memo)
                    vals.put(MedicineUsageColumn.FIRSTUSAGEID.columnName, mu.firstId)
                    vals.put(MedicineUsageColumn.CUREID.columnName, mu.secondId)
                    vals.put(MedicineUsageColumn.REPEATNO.columnName, mu.level)
                    vals.put(MedicineUsageColumn.TREATMENTGROUP.columnName, mu.title)
                    vals.put(MedicineUsageColumn.NEEDLE.columnName, mu.flag)
                    val db = TelteTecApplication.database
                    // Updating first keeps an existing row's id; the id column is added only for
                    // the insert.
                    val rows = db.update(TABLE_NAME, vals, "${MedicineUsageColumn.ID.columnName} = ?", arrayOf(mu.rowId.toString()))
                    if (rows == 0) {
                        vals.put(MedicineUsageColumn.ID.columnName, mu.rowId)
                        db.insertOrThrow(TABLE_NAME, null, vals)
                    }
                }
                ChangeOperation.DELETE -> {
                    TelteTecApplication.database.delete(TABLE_NAME, "${MedicineUsageColumn.ID.columnName} = ?", arrayOf(data))
                }
                ChangeOperation.ID_CHANGE -> {
                    val db = TelteTecApplication.database
                    db.execSQL("update $TABLE_NAME set ${MedicineUsageColumn.ID.columnName} = ? " +
                            "where ${MedicineUsageColumn.ID.columnName} = ?", TwoPartKey(data).toReversedArray())
                }
                else -> {
                }
            }
        }

        /**
         * Withdrawal period of the latest prescription used on an animal.
         */
        class Info(
                var prescriptionId: Long? = null,
                var actorDate: Date? = null,
                var withdrawalEndDate: Date? = null,
                var withdrawalDays: Int = 0,
                var prescriptionName: String? = null,
                var description: String? = null) {

            /** True when there is no withdrawal end or it lies before [date] (now, if null). */
            fun isWithdrawalOver(date: Date?): Boolean {
                if (withdrawalEndDate != null) {
                    // before() is strict, so an end equal to the given time still counts as not
                    // over.
                    if (!withdrawalEndDate!!.before(date ?: Date()))
                        return false
                }
                return true
            }

            companion object {
                /**
                 * Reads by position the columns of findWithdrawalInfo: 0 prescription id, 1 actor
                 * date, 2 end date, 3 withdrawal days and 4 name. A null id stays null, and
                 * description is left null.
                 */
                fun fromCursor(c: Cursor): Info {
                    return Info(if (c.isNull(0)) null else c.getLong(0),
                            parseSqlDate(c.stringOrNullAt(1)),
                            parseSqlDate(c.stringOrNullAt(2)),
                            c.getInt(3), c.stringOrNullAt(4))
                }
            }
        }
    }

    /**
     * The index reads in fromCursor match these positions shifted by one for the leading ct
     * column. They hold only while the table's columns come in this order.
     */
    enum class MedicineUsageColumn(var columnName: String) {
        ID("id"),
        SOWID("sow_id"),
        BOARID("boar_id"),
        GILTID("gilt_id"),
        ILLNESSTYPECODE("illnesstype_code"),
        COMMENT("comment"),
        ACTORDATE("actordate"),
        ACTORID("actor_id"),
        LOCATIONID("location_id"),
        AMOUNTUSED("amountused"),
        SERVINGID("serving_id"),
        PRESCRIPTIONID("prescription_id"),
        ANIMALSCOUNT("animalscount"),
        WEIGHT("weight"),
        INHABITANTTYPECODE("inhabitanttype_code"),
        FIRSTUSAGEID("first_usage_id"),
        CUREID("cure_id"),
        REPEATNO("repeat_no"),
        BATCHLOCATIONID("batch_location_id"),
        MULTIMEDICINEID("multimedicine_id"),
        TREATMENTGROUP("treatmentgroup"),
        NEEDLE("needle");
    }
}
