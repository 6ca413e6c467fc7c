/*
 * Stores semen batches received through sync in the local semenbatch table and reads them back for
 * inseminations and their validation. applySyncUpdate upserts rows keyed by id and computes each
 * batch's usable-until time. The finders turn rows into SemenBatch objects from a fixed column
 * order. Most of them keep only batches whose actordate is not in the future and whose usableuntil
 * is still ahead. getValidationCode layers boar lookups on top of findIdByNumber and returns
 * values from ValidationCodes.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import android.text.TextUtils
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.R
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.MILLIS_PER_DAY
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.DetailedRecord
import com.teltetec.pigs.sync.entities.PigStatus
import java.util.Date
import java.util.StringTokenizer
import kotlin.jvm.JvmStatic

/**
 * Only id and semenBatchNumber are required; the secondary constructors fill whichever optional
 * fields a query selected.
 */
class SemenBatch internal constructor(val id:Long, val semenBatchNumber:String) {

    /**
     * actorDate and usableUntil can only be set through the full constructor, so batches built by
     * listUsable leave them null.
     */
    var actorDate: Date? = null
        private set
    var breed: String? = null
    var portionNumber: Int? = null
    var usableUntil: Date? = null
        private set

    internal constructor(id:Long, semenBatchNumber: String,  breed: String?) : this(id, semenBatchNumber) {
        this.breed = breed
    }

    internal constructor (
        id: Long,
        semenBatchNumber: String,
        actorDate: Date?,
        breed: String?,
        portionNumber: Int?,
        usableUntil: Date?
            ) : this(id, semenBatchNumber){
        this.actorDate = actorDate
        this.breed = breed
        this.portionNumber = portionNumber
        this.usableUntil = usableUntil
    }

    
    override fun toString(): String {
        return semenBatchNumber
    }
    
    companion object {

            /**
             * data holds a CSV record for UPSERT, a plain id for DELETE and a two-part key for
             * ID_CHANGE. A null operation and the remaining operations leave the table unchanged.
             */
            @JvmStatic
    fun applySyncUpdate(operation: ChangeOperation?, data: String) {
        when (operation) {
            ChangeOperation.DELETE -> TelteTecApplication.database.delete("semenbatch", "id = ?", arrayOf(data))
            ChangeOperation.UPSERT -> {
                val semenBatch =
                    DetailedRecord(
                        CsvUtils.CsvReader(data)
                    )
                // The generic record's fields are reused for batch columns. code is the batch
                // number, remark the animal number, region the breed, slots the portion count,
                // status the scanned batch number and owner the AI station.
                val row = ContentValues()
                row.put("semenbatchnumber", semenBatch.code)
                row.put("animalnumber", semenBatch.remark)

                // createdAt can be null; fall back to now so the usable-until date can be computed.
                if (semenBatch.createdAt == null){
                    semenBatch.createdAt = Date()
                }
                row.put("actordate", formatSqlDateTimeMillis(semenBatch.createdAt))
                row.put("breed", semenBatch.region)
                row.put("portionnumber", semenBatch.slots)
                row.put("scannedbatchnumber", semenBatch.status)
                row.put("aiStation", semenBatch.owner)
                // closedAt wins; otherwise createdAt plus semen_usage_days (default 3), e.g. 3 *
                // MILLIS_PER_DAY = 259,200,000 ms later. MILLIS_PER_DAY keeps the product in Long.
                val isValidUntil =
                    semenBatch.closedAt
                        ?: Date(semenBatch.createdAt.time + Settings2.getInt("semen_usage_days", 3) * MILLIS_PER_DAY)
                row.put(
                    "usableuntil",
                    formatSqlDateTimeMillis(isValidUntil)
                )
                // The row is updated by recordNo first. When no row has that id, the same values
                // plus the id are inserted, so a repeated message overwrites the row rather than
                // duplicating it.
                val numRowsAffected = TelteTecApplication.database.update(
                    "semenbatch", row,
                    "id = ?",
                    arrayOf(semenBatch.recordNo.toString())
                )
                if (numRowsAffected == 0) {
                    row.put("id", semenBatch.recordNo)
                    TelteTecApplication.database.insertOrThrow("semenbatch", null, row)
                }
            }
            // The reversed key array binds its first element as the new id and its second as the
            // id being replaced.
            ChangeOperation.ID_CHANGE -> TelteTecApplication.database.execSQL(
                "update semenbatch set id = ? where id = ?",
                TwoPartKey(data).toReversedArray()
            )
            ChangeOperation.TRUNCATE -> {
            }
            ChangeOperation.RENAME -> {
            }
            else -> {
            }
        }
    }

    /**
     * Returns the newest batch with this number that is usable right now. It returns null for an
     * empty number or when nothing matches. A row with a null usableuntil never matches, because
     * comparing null is not true in SQL.
     */
    fun findLatestByNumber(app: TelteTecApplication, semenBatchNumber: String?): SemenBatch? {
        if (TextUtils.isEmpty(semenBatchNumber)) {
            return null
        }
        val now = formatSqlDateTimeMillis(Date())
        val cursor = TelteTecApplication.database.rawQuery(
                "select id, semenbatchnumber, actordate, breed, portionnumber, usableuntil from semenbatch where semenbatchnumber = ? and actordate <= ? and usableuntil > ? order by actordate desc limit 1",
                arrayOf(semenBatchNumber, now, now)
        )
        var semenBatch: SemenBatch? = null
        if (cursor.moveToFirst()) {
            semenBatch = SemenBatch(
                cursor.getLong(0),
                cursor.getString(1),
                parseSqlDate(cursor.getString(2)),
                cursor.getString(3),
                cursor.getInt(4),
                parseSqlDate(cursor.getString(5))
            )
        }
        cursor.close()
        return semenBatch
    }

    /**
     * Looks a batch up by id with no date filter, so expired or future batches are returned too.
     */
    @JvmStatic
        fun findById(id:Long): SemenBatch? {
        var semenBatch: SemenBatch? = null
        val cursor = TelteTecApplication.database.rawQuery(
            "select id, semenbatchnumber, actordate, breed, portionnumber, usableuntil from semenbatch where id = ?",
            arrayOf(id.toString())
        )
        if (cursor.moveToFirst()) {
            semenBatch = SemenBatch(
                cursor.getLong(0),
                cursor.getString(1),
                parseSqlDate(cursor.getString(2)),
                cursor.getString(3),
                cursor.getInt(4),
                parseSqlDate(cursor.getString(5))
            )
        }
        cursor.close()
        return semenBatch
    }
    /**
     * Matches on the scanned batch number and AI station rather than semenbatchnumber. Validity is
     * judged at pregnantCheckDate instead of now, and rows with a null usableuntil are also
     * accepted. Rows come newest first, and only the first is read.
     */
    fun findByScannedNumberAndStation(semenBatchNumber: String?, aiStation: String?, pregnantCheckDate: Date?): SemenBatch? {
        var semenBatn: SemenBatch? = null
        val cursor = TelteTecApplication.database.rawQuery(
            "select id, semenbatchnumber, actordate, breed, portionnumber, usableuntil from semenbatch where scannedbatchnumber = ? and aistation = ? and actordate <= ? and (usableuntil > ?  or usableuntil is null) order by actordate desc",
            arrayOf(semenBatchNumber, aiStation, formatSqlDateTimeMillis(pregnantCheckDate), formatSqlDateTimeMillis(pregnantCheckDate))
        )
        if (cursor.moveToFirst()) {
            semenBatn = SemenBatch(
                cursor.getLong(0),
                cursor.getString(1),
                parseSqlDate(cursor.getString(2)),
                cursor.getString(3),
                cursor.getInt(4),
                parseSqlDate(cursor.getString(5))
            )
        }
        cursor.close()
        return semenBatn
    }

    /**
     * Results come from the three columns of usableQuery, so actorDate, portionNumber and
     * usableUntil stay null.
     */
    fun listUsable(): ArrayList<SemenBatch> {
        val usable = ArrayList<SemenBatch>()
        val sql = usableQuery()
        val cursor = TelteTecApplication.database.rawQuery(sql.sql, sql.args)
        // On an empty cursor isAfterLast is true after moveToFirst, so the loop is skipped and an
        // empty list is returned.
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            usable.add(SemenBatch(
                cursor.getLong(0),
                cursor.getString(1),
                cursor.getString(2)
            ))
            cursor.moveToNext()
        }
        cursor.close()
        return usable
    }

    /**
     * Usable means actordate at or before now and usableuntil strictly after now, so a batch drops
     * out at the exact time stored in usableuntil. Results are sorted by batch number.
     */
    fun usableQuery(): SqlQuery {
        val now = formatSqlDateTimeMillis(Date()) ?: ""
        return SqlQuery(
            "select id, semenbatchnumber, breed from semenbatch where actordate <= ? and usableuntil > ? order by semenBatchNumber",
            arrayOf(now, now)
        )
    }

    /**
     * Uses the same filter and ordering as findLatestByNumber but reads only the id.
     * getValidationCode treats a non-null result as proof that usable semen exists.
     */
    fun findIdByNumber(semenBatchNumber: String?): Long? {
        if (TextUtils.isEmpty(semenBatchNumber)) {
            return null
        }
        var id: Long? = null
        val now = formatSqlDateTimeMillis(Date())
        val cursor = TelteTecApplication.database.rawQuery(
            "select id from semenbatch where semenbatchnumber = ? and actordate <= ? and usableuntil > ? order by actordate desc limit 1",
            arrayOf(semenBatchNumber, now, now)
        )
        if (cursor.moveToFirst()) {
            id = cursor.getLong(0)
        }
        cursor.close()
        return id
    }

    /**
     * Matches batch numbers starting with boarname, but limit 1 keeps only the newest usable
     * match, so the list has at most one entry.
     */
    fun findByBoarName(boarname: String): List<SemenBatch> {
        val semenBatches: MutableList<SemenBatch> = ArrayList()
        if (TextUtils.isEmpty(boarname)) {
            return semenBatches
        }
        val now = formatSqlDateTimeMillis(Date())
        val cursor = TelteTecApplication.database.rawQuery(
            "select id, semenbatchnumber, actordate, breed, portionnumber, usableuntil from semenbatch where semenbatchnumber like ? and actordate <= ? and usableuntil > ? order by actordate desc limit 1",
            arrayOf("$boarname%", now, now)
        )
        while (cursor.moveToNext()) {
            val semenBatch = SemenBatch(
                cursor.getLong(0),
                cursor.getString(1),
                parseSqlDate(cursor.getString(2)),
                cursor.getString(3),
                cursor.getInt(4),
                parseSqlDate(cursor.getString(5))
            )
            semenBatches.add(semenBatch)
        }
        cursor.close()
        return semenBatches
    }

        /**
         * Returns okCode, one of the two message resources, or unsetCode. unsetCode comes back for
         * an empty number or a validationRequest outside 0 to 3. Level 1 needs usable semen. Level
         * 2 also accepts an active own or external boar with that number. Level 3 additionally
         * accepts an active own boar for any '-'-separated part.
         */
        fun getValidationCode(validationRequest: Int, semenBatchNumber: String?) : Int {
            // Resource strings of the messages; the request level decides which checks are done.
            val codes = ValidationCodes
            var validationResult = codes.unsetCode

            if (!TextUtils.isEmpty(semenBatchNumber)) {
                val semenFound = validationRequest > 0 && findIdByNumber(semenBatchNumber) != null
                var boar: Boar? = null
                var externalBoar: ExternalBoar? = null
                if (validationRequest > 1) {
                    boar = Boar.findByBoarNumber(semenBatchNumber!!)
                    // The external boar is consulted only when no own boar has the number, so an
                    // own boar that is not active blocks an active external one.
                    if (boar == null) {
                        externalBoar = ExternalBoar.findByBoarNumber(semenBatchNumber)
                    }
                }

                when (validationRequest) {
                    0 -> {
                        // no validation
                        validationResult = codes.okCode
                    }
                    1 -> {
                        validationResult = if (semenFound) codes.okCode else codes.noSemenCode
                    }
                    2 -> {
                        validationResult = if (semenFound) codes.okCode else codes.noSemenCode
                        // When no semen was found, the noSemenCode set just above is always
                        // replaced, so level 2 never returns it.
                        if (!semenFound) {
                            validationResult =
                                if (null != boar && boar.state == PigStatus.active || null != externalBoar && externalBoar.state == PigStatus.active) codes.okCode
                                else codes.boarNotFoundCode
                        }
                    }
                    3 -> {
                        validationResult = if (semenFound) codes.okCode
                            else if (null != boar && boar.state == PigStatus.active || null != externalBoar && externalBoar.state == PigStatus.active) codes.okCode
                            else codes.boarNotFoundCode
                        if (validationResult != codes.okCode) {
                            // The identifier may combine several boar numbers separated by '-'
                            val tokenizer = StringTokenizer(semenBatchNumber, "-")
                            // Each part is checked only against own boars, and the first active
                            // one ends the search. For example, "A1-B2" with A1 inactive and B2
                            // active still gives okCode.
                            while (tokenizer.hasMoreTokens()) {
                                val partBoar = Boar.findByBoarNumber(tokenizer.nextToken())
                                if (partBoar != null && partBoar.state == PigStatus.active) {
                                    validationResult = codes.okCode
                                    break
                                }
                            }
                        }
                    }
                }
            }
            return validationResult
        }

}

    /**
     * okCode is 0 and unsetCode is -1, while the two failure codes are string resource ids.
     */
    object ValidationCodes {

        private val OK_CODE = 0
        private val NO_SEMEN_CODE = R.string.semen_validation_doesnt_exist
        private val BOAR_NOT_FOUND_CODE = R.string.semen_validation_boar_not_found_or_dead

        private val UNSET_CODE = -1

        val okCode : Int
            get() {return OK_CODE}

        val noSemenCode: Int
            get() {
                return NO_SEMEN_CODE
            }

        val boarNotFoundCode: Int
        get() {
            return BOAR_NOT_FOUND_CODE
        }

        val unsetCode: Int
        get() {return UNSET_CODE}


    }
}
