/*
 * Keeps rows of the externalboar table as ExternalBoar objects and applies synchronised changes to
 * that table through the shared database of TelteTecApplication. Reads go through SELECT_QUERY and
 * fromCursor, whose column positions must stay in step with each other and with the order of the
 * constructor's parameters. The lookups by boar number or animal number first find a single id,
 * then load the full row through findById. applyUpdate parses AnimalRecord2 CSV text and writes
 * its fields to the same columns that the read path selects.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.TelteTecApplication.Companion.database
import com.teltetec.mobapp.R
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.AnimalRecord2
import com.teltetec.pigs.sync.entities.PigStatus
import java.util.Date

class ExternalBoar() : BreedingAnimal() {

    override var animalId: Long = 0L

    private var breed: String? = null

    var linkedId: Long? = null

    var boarNumber: String? = null

    private var active: Boolean = false

    var state: PigStatus? = null

    var birthDate: Date? = null

    var animalNumber: String? = null

    override val key: String?
        get() = this.animalNumber

    /**
     * The comment is kept in the private breed field, so the breed column read from the database
     * is what comment returns and what equals compares.
     */
    override var comment: String?
        get() = breed
        set(comment) {
            breed = comment
        }

    override val isActive: Boolean
        get() = active

    /**
     * Each parameter is copied to a field, most measurement and parent values to inherited
     * BreedingAnimal properties under other names, e.g. dailyGainSmall to birthWeight and damId to
     * sowCode; state arrives as an ordinal and is turned into a PigStatus through fromOrdinal.
     */
    constructor(
        id: Long, boarNumber: String?, state: Int, breed: String?, birthDate: Date?, animalNumber: String?,
        dailyGainSmall: Double?, dailyGainLarge: Double?, feedUnits: Double?, leanMeatPercentage: Double?,
        litterSize: Double?, sustainability: Double?, slaughterLoss: Double?, strength: Double?,
        qIndex: Double?, femaleIndex: Double?, maleIndex: Double?, damId: String?, damNumber: String?,
        damBreed: String?, sireId: String?, sireNumber: String?, sireBreed: String?
    ) : this() {
        animalId = id
        this.boarNumber = boarNumber
        this.state = PigStatus.fromOrdinal(state)
        comment = breed
        this.birthDate = birthDate
        this.animalNumber = animalNumber
        birthWeight = dailyGainSmall
        weight = dailyGainLarge
        length = feedUnits
        backfat = leanMeatPercentage
        loin = litterSize
        feedIntake = sustainability
        avgDailyGain = slaughterLoss
        feedConversion = strength
        fat = qIndex
        lean = femaleIndex
        moisture = maleIndex
        sowCode = damId
        boarCode = damNumber
        breedCode = damBreed
        motherId = sireId
        fatherId = sireNumber
        lineId = sireBreed
    }

    /**
     * Returns an empty string when no state is set; otherwise it looks the ordinal up in a map
     * that holds labels for active, dead and inactive only, so any other PigStatus yields null.
     * The map is rebuilt from the string resources on every call.
     */
    fun getStateLabel(application: TelteTecApplication): String? {
        if (state == null) return ""
        return HashMap<Int, String>().apply {
            this[PigStatus.active.ordinal] = application.getString(R.string.alive)
            this[PigStatus.dead.ordinal] = application.getString(R.string.dead)
            this[PigStatus.inactive.ordinal] = application.getString(R.string.inactive)
        }[state!!.ordinal]
    }

    override val type: String
        get() {
            // A non-empty boarNumber wins; otherwise animalNumber, or an empty string when that is
            // null too. E.g. boarNumber "" with animalNumber "A7" gives "A7".
            return if (!TextUtils.isEmpty(boarNumber)) boarNumber!! else animalNumber ?: ""
        }

    /**
     * Compares the own fields and the breed-backed comment only; inherited BreedingAnimal values
     * take no part, so two boars differing only in those values are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ExternalBoar

        if (animalId != other.animalId) return false
        if (boarNumber != other.boarNumber) return false
        if (linkedId != other.linkedId) return false
        // PigStatus is an enum, so comparing references gives the same answer as equals.
        if (state !== other.state) return false
        if (comment != other.comment) return false
        if (birthDate != other.birthDate) return false
        if (animalNumber != other.animalNumber) return false

        return true
    }

    /**
     * Uses only animalId, which equals also checks, so equal objects always share a hash.
     */
    override fun hashCode(): Int {
        return animalId.hashCode()
    }

    companion object {
        /**
         * The column order fixes the cursor indexes used in fromCursor, so adding or moving a
         * column means changing both. The trailing space lets a where clause be appended directly.
         */
        private const val SELECT_QUERY = "select id, boarnumber, state, breed, birthdate, " +
                "animalnumber, dailygainsmall, dailygainlarge, " +
                "feedunits, leanmeatpercentage, littersize, sustainability, " +
                "slaughterloss, strength, q_index, femaleindex, maleindex, " +
                "damid, damnumber, dambreed, sireid, sirenumber, sirebreed from externalboar "

        fun findById(id: Long): ExternalBoar? {
            val query = SELECT_QUERY + "where id = ?"
            val cursor = database.rawQuery(query, arrayOf(id.toString()))
            // Only the first row is read, and no match gives null; the cursor is closed afterwards
            // in both cases.
            val boar = if (cursor.moveToFirst()) fromCursor(cursor)
            else {
                null
            }
            cursor.close()
            return boar
        }

        /**
         * Cursor index i matches the i-th column of SELECT_QUERY and the i-th constructor
         * parameter. Numeric columns 6 to 16 are checked with isNull so a SQL NULL becomes a
         * Kotlin null rather than a number, and the birth date text goes through parseSqlDate.
         */
        private fun fromCursor(cursor: Cursor): ExternalBoar {
            return ExternalBoar(
                cursor.getLong(0), cursor.getString(1), cursor.getInt(2), cursor.getString(3),
                parseSqlDate(cursor.getString(4)), cursor.getString(5),
                if (cursor.isNull(6)) null else cursor.getDouble(6),
                if (cursor.isNull(7)) null else cursor.getDouble(7),
                if (cursor.isNull(8)) null else cursor.getDouble(8),
                if (cursor.isNull(9)) null else cursor.getDouble(9),
                if (cursor.isNull(10)) null else cursor.getDouble(10),
                if (cursor.isNull(11)) null else cursor.getDouble(11),
                if (cursor.isNull(12)) null else cursor.getDouble(12),
                if (cursor.isNull(13)) null else cursor.getDouble(13),
                if (cursor.isNull(14)) null else cursor.getDouble(14),
                if (cursor.isNull(15)) null else cursor.getDouble(15),
                if (cursor.isNull(16)) null else cursor.getDouble(16),
                if (cursor.isNull(17)) null else cursor.getString(17),
                if (cursor.isNull(18)) null else cursor.getString(18),
                if (cursor.isNull(19)) null else cursor.getString(19),
                if (cursor.isNull(20)) null else cursor.getString(20),
                if (cursor.isNull(21)) null else cursor.getString(21),
                if (cursor.isNull(22)) null else cursor.getString(22)
            )
        }

        @JvmStatic
        fun findByBoarNumber(boarNumber: String): ExternalBoar? {
            // When several rows share the number, the one with the lowest state ordinal is taken,
            // so a row stored with ordinal 0 is preferred over one with ordinal 2. The full row is
            // then loaded by a second query through findById.
            val query = "select id from externalboar where boarnumber = ? order by state asc limit 1"
            val cursor = database.rawQuery(query, arrayOf(boarNumber))
            val boar = if (cursor.moveToFirst()) findById(cursor.getLong(0))
            else {
                null
            }
            cursor.close()
            return boar
        }

        fun findByAnimalNumber(animalNumber: String): ExternalBoar? {
            // Same selection rule as findByBoarNumber, matched on animalnumber instead.
            val query = "select id from externalboar where animalnumber = ? order by state asc limit 1"
            val cursor = database.rawQuery(query, arrayOf(animalNumber))
            var boar: ExternalBoar? = null
            if (cursor.moveToFirst()) {
                boar = findById(cursor.getLong(0))
            }
            cursor.close()
            return boar
        }

        @JvmStatic
        fun applyUpdate(operation: ChangeOperation?, data: String) {
            when (operation) {
                ChangeOperation.UPSERT -> {
                    // The record's generally named fields are mapped to boar columns, e.g.
                    // tagNumber to boarnumber, origin to animalnumber and the phase ordinal to
                    // state, the column the lookups sort by.
                    val record = AnimalRecord2(CsvUtils.CsvReader(data))
                    val values = ContentValues().apply {
                        put("boarnumber", record.tagNumber)
                        put("state", record.phase.ordinal)
                        put("animalnumber", record.origin)
                        put("breed", record.extraFour)
                        put("dailygainsmall", record.weightIn)
                        put("dailygainlarge", record.weightOut)
                        put("feedunits", record.feedIn)
                        put("leanmeatpercentage", record.feedOut)
                        put("littersize", record.waterIn)
                        put("sustainability", record.waterOut)
                        put("slaughterloss", record.heightIn)
                        put("strength", record.heightOut)
                        put("q_index", record.bodyScore)
                        put("femaleindex", record.meanWeight)
                        put("maleindex", record.minWeight)
                        put("damid", record.notesOne)
                        put("damnumber", record.notesTwo)
                        put("dambreed", record.remarks)
                        put("sireid", record.extraOne)
                        put("sirenumber", record.extraTwo)
                        put("sirebreed", record.extraThree)
                    }
                    // The row with the record's id is updated first; only if no row matched is the
                    // id added to the values and a new row inserted, and insertOrThrow raises an
                    // exception if that insert fails.
                    val updated = database.update("externalboar", values, "id = ?", arrayOf(record.recordId.toString()))
                    if (updated == 0) {
                        values.put("id", record.recordId)
                        database.insertOrThrow("externalboar", null, values)
                    }
                }
                ChangeOperation.ID_CHANGE -> {
                    val key = TwoPartKey(data)
                    // The reversed key array is bound in statement order, so its first element
                    // becomes the new id and its second selects the row to renumber.
                    database.execSQL("update externalboar set id = ? where id = ?", key.toReversedArray())
                }
                // For deletes the data text itself is the row id.
                ChangeOperation.DELETE -> database.delete("externalboar", "id = ?", arrayOf(data))
                else -> {}
            }
        }
    }
}
