package com.teltetec.mobapp.model

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Parcel
import android.os.Parcelable
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.R
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.ui.Warnings
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.getDateOrNull
import com.teltetec.mobapp.db.getDoubleOrNull
import com.teltetec.mobapp.db.getIntOrNull
import com.teltetec.mobapp.db.getLongOrNull
import com.teltetec.mobapp.db.getLongOrZero
import com.teltetec.mobapp.db.getShortOrNull
import com.teltetec.mobapp.db.getStringOrNull
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.mobapp.model.EarTag.RfidType
import com.teltetec.pigs.sync.CsvUtils
import java.util.Date

/**
 * A row of the gilt table: an individual young animal (female or male) born on the farm or bought
 * in, kept until it becomes a sow (sow_id set, active = 0), leaves for slaughter or dies.
 */
class Gilt() : Taggable, Parcelable {
    override var id: Long = 0
    var servingId: Long? = null
    override var locationId: Long? = null
    override var animalNumber: String? = null
    override var birthDate: Date? = null
    override var breed: String? = null
    var sowId: Long? = null
    var farmNumber: String? = null
    var earTag: String? = null

    /** "female" or "male"; null when not known. */
    var sex: String? = null
    var sowNumber: String? = null
    override var isActive: Boolean = true
    var boarId: Long? = null
    var smallNumber: String? = null
    var rfidLf: String? = null
    var rfidUhf: String? = null
    var heatDate: Date? = null
    var testedUntil: Date? = null
    var testResult: Int? = null
    var useCode: Short? = null
    var testTeamId: Long? = null
    var isInObservation: Boolean = false
    var damNumber: String? = null
    var sireNumber: String? = null

    /** The date the gilt was set aside from breeding (column forslaughter). */
    var forSlaughterDate: Date? = null
    var teatsLeft: Int? = null
    var teatsRight: Int? = null
    var forSlaughterTypeCode: String? = null
    var giltDate: Date? = null
    var actorId: Long? = null
    var secondHeatDate: Date? = null
    var thirdHeatDate: Date? = null
    var comment: String? = null
    var birthWeight: Double? = null

    /** The breeding index (column q_index). */
    var index: Double? = null
    var nationalId: String? = null
    var isOwnUse: Boolean = false
    var dnaTestId: String? = null
    var isForSlaughterFlag: Boolean = false
    var isForSale: Boolean = false

    /**
     * Reads fields in the order writeToParcel wrote them.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        servingId = parcel.readValue(Long::class.java.classLoader) as Long?
        locationId = parcel.readValue(Long::class.java.classLoader) as Long?
        animalNumber = parcel.readString()
        birthDate = (parcel.readValue(Long::class.java.classLoader) as Long?)?.let { Date(it) }
        breed = parcel.readString()
        sowId = parcel.readValue(Long::class.java.classLoader) as Long?
        farmNumber = parcel.readString()
        earTag = parcel.readString()
        sex = parcel.readString()
        sowNumber = parcel.readString()
        isActive = parcel.readByte().toInt() != 0
        boarId = parcel.readValue(Long::class.java.classLoader) as Long?
        smallNumber = parcel.readString()
        rfidLf = parcel.readString()
        rfidUhf = parcel.readString()
        heatDate = (parcel.readValue(Long::class.java.classLoader) as Long?)?.let { Date(it) }
        testedUntil = (parcel.readValue(Long::class.java.classLoader) as Long?)?.let { Date(it) }
        testResult = parcel.readValue(Int::class.java.classLoader) as Int?
        useCode = (parcel.readValue(Int::class.java.classLoader) as Int?)?.toShort()
        testTeamId = parcel.readValue(Long::class.java.classLoader) as Long?
        isInObservation = parcel.readByte().toInt() != 0
        damNumber = parcel.readString()
        sireNumber = parcel.readString()
        forSlaughterDate = (parcel.readValue(Long::class.java.classLoader) as Long?)?.let { Date(it) }
        teatsLeft = parcel.readValue(Int::class.java.classLoader) as Int?
        teatsRight = parcel.readValue(Int::class.java.classLoader) as Int?
        forSlaughterTypeCode = parcel.readString()
        giltDate = (parcel.readValue(Long::class.java.classLoader) as Long?)?.let { Date(it) }
        actorId = parcel.readValue(Long::class.java.classLoader) as Long?
        secondHeatDate = (parcel.readValue(Long::class.java.classLoader) as Long?)?.let { Date(it) }
        thirdHeatDate = (parcel.readValue(Long::class.java.classLoader) as Long?)?.let { Date(it) }
        comment = parcel.readString()
        birthWeight = parcel.readValue(Double::class.java.classLoader) as Double?
        index = parcel.readValue(Double::class.java.classLoader) as Double?
        nationalId = parcel.readString()
        isOwnUse = parcel.readByte().toInt() != 0
        dnaTestId = parcel.readString()
        isForSlaughterFlag = parcel.readByte().toInt() != 0
        isForSale = parcel.readByte().toInt() != 0
    }

    override fun getTag(type: RfidType): String? {
        return when (type) {
            RfidType.LF -> rfidLf
            RfidType.UHF -> rfidUhf
        }
    }

    override fun setTag(type: RfidType, tag: String?) {
        when (type) {
            RfidType.LF -> rfidLf = tag
            RfidType.UHF -> rfidUhf = tag
        }
    }

    override fun getEntityKind(): Inhabitant {
        return Inhabitant.gilt
    }

    override fun getDisplayName(): String {
        return TelteTecApplication.instance.getString(R.string.gilt) + " " + getAnimalName()
    }

    /**
     * Falls back from sowNumber to animalNumber to smallNumber to earTag, then to "".
     */
    override fun getAnimalName(): String {
        return sowNumber ?: animalNumber ?: smallNumber ?: earTag ?: ""
    }

    override fun getAnimalType(): PigKind {
        return PigKind.gilt
    }

    /**
     * A gilt row stays active while the animal is a gilt on the farm; it is cleared when the gilt
     * becomes a sow, is set aside or leaves.
     */
    override fun isAlive(): Boolean {
        return isActive
    }

    override fun isFemale(): Boolean {
        return "female" == sex
    }

    override fun isInactive(): Boolean {
        return !isActive
    }

    override fun isReadOnly(): Boolean {
        return false
    }

    /**
     * The defects recorded for this gilt in animal_defect.
     */
    fun loadDefects(app: TelteTecApplication): ArrayList<Defects.GiltDefect> {
        val result = ArrayList<Defects.GiltDefect>()
        val cursor = TelteTecApplication.database.rawQuery(
            "select id, gilt_id, defecttype_code from animal_defect where gilt_id = ?",
            arrayOf(id.toString())
        )
        while (cursor.moveToNext()) {
            result.add(Defects.GiltDefect(cursor.getLong(0), cursor.getLong(1), cursor.getString(2)))
        }
        cursor.close()
        return result
    }

    /** A gilt is breeding while it has not been set aside (no forslaughter date). */
    fun isBreeding(): Boolean = forSlaughterDate == null

    /** The date the gilt was set aside from breeding; null when not set aside or kept for slaughter. */
    val nonBreedingSince: Date?
        get() = forSlaughterDate?.takeIf { formatSqlDateTimeMillis(it)!! < forSlaughterLimit() }

    /** Takes the gilt back into breeding, on the caller's transaction. */
    fun reclassify(db: SQLiteDatabase) {
        val values = ContentValues()
        values.putNull("forslaughter")
        db.update(TABLE, values, "id = ?", arrayOf(id.toString()))
    }

    /**
     * Warns when the gilt's age does not fit the destination, by the breeding location age ranges
     * of the settings.
     */
    fun checkRelocation(location: Location, warnings: Warnings) {
        val age = DateUtils.weeksBetween(birthDate, Date())
        for (range in Settings2.getBreedLocationRanges()) {
            if (range.hasRange() && range.coversAge(age) && !range.allowsLocation(location, isActive)) {
                warnings.addWarningWithArgs(R.string.location_type_for_breeding_animals_of_age_needed,
                    "${range.minAge} - ${range.maxAge}",
                    TelteTecApplication.instance.getString(range.allowedLocation.sectionCode))
            }
        }
    }

    /**
     * Identity is the id alone, the same as for sows and boars.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return if (other == null || javaClass != other.javaClass) false else id == (other as Gilt).id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The field order here must match the reading constructor exactly.
        dest.writeLong(id)
        dest.writeValue(servingId)
        dest.writeValue(locationId)
        dest.writeString(animalNumber)
        dest.writeValue(birthDate?.time)
        dest.writeString(breed)
        dest.writeValue(sowId)
        dest.writeString(farmNumber)
        dest.writeString(earTag)
        dest.writeString(sex)
        dest.writeString(sowNumber)
        dest.writeByte(if (isActive) 1 else 0)
        dest.writeValue(boarId)
        dest.writeString(smallNumber)
        dest.writeString(rfidLf)
        dest.writeString(rfidUhf)
        dest.writeValue(heatDate?.time)
        dest.writeValue(testedUntil?.time)
        dest.writeValue(testResult)
        dest.writeValue(useCode?.toInt())
        dest.writeValue(testTeamId)
        dest.writeByte(if (isInObservation) 1 else 0)
        dest.writeString(damNumber)
        dest.writeString(sireNumber)
        dest.writeValue(forSlaughterDate?.time)
        dest.writeValue(teatsLeft)
        dest.writeValue(teatsRight)
        dest.writeString(forSlaughterTypeCode)
        dest.writeValue(giltDate?.time)
        dest.writeValue(actorId)
        dest.writeValue(secondHeatDate?.time)
        dest.writeValue(thirdHeatDate?.time)
        dest.writeString(comment)
        dest.writeValue(birthWeight)
        dest.writeValue(index)
        dest.writeString(nationalId)
        dest.writeByte(if (isOwnUse) 1 else 0)
        dest.writeString(dnaTestId)
        dest.writeByte(if (isForSlaughterFlag) 1 else 0)
        dest.writeByte(if (isForSale) 1 else 0)
    }

    companion object {
        const val TABLE = "gilt"

        /**
         * The trailing space lets callers append "where ..." directly.
         */
        private const val BASE_QUERY = "select * from gilt "

        @JvmField
        val CREATOR: Parcelable.Creator<Gilt> = object : Parcelable.Creator<Gilt> {
            override fun createFromParcel(parcel: Parcel): Gilt {
                return Gilt(parcel)
            }

            override fun newArray(size: Int): Array<Gilt?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Reads the gilt columns by name, so the cursor may hold other columns as well. NULL flags
         * read as false, except active, which reads as true.
         */
        @JvmStatic
        fun fromCursor(c: Cursor): Gilt {
            val gilt = Gilt()
            gilt.id = c.getLongOrZero("id")
            gilt.servingId = c.getLongOrNull("serving_id")
            gilt.locationId = c.getLongOrNull("location_id")
            gilt.animalNumber = c.getStringOrNull("animalnumber")
            gilt.birthDate = c.getDateOrNull("birthdate")
            gilt.breed = c.getStringOrNull("breed")
            gilt.sowId = c.getLongOrNull("sow_id")
            gilt.farmNumber = c.getStringOrNull("farmnumber")
            gilt.earTag = c.getStringOrNull("eartag")
            gilt.sex = c.getStringOrNull("sex")
            gilt.sowNumber = c.getStringOrNull("sownumber")
            gilt.isActive = (c.getIntOrNull("active") ?: 1) != 0
            gilt.boarId = c.getLongOrNull("boar_id")
            gilt.smallNumber = c.getStringOrNull("smallnumber")
            gilt.rfidLf = c.getStringOrNull("rfidlf")
            gilt.rfidUhf = c.getStringOrNull("rfiduhf")
            gilt.heatDate = c.getDateOrNull("heatdate")
            gilt.testedUntil = c.getDateOrNull("testeduntil")
            gilt.testResult = c.getIntOrNull("testresult")
            gilt.useCode = c.getShortOrNull("usecode")
            gilt.testTeamId = c.getLongOrNull("testteam_id")
            gilt.isInObservation = (c.getIntOrNull("observation") ?: 0) != 0
            gilt.damNumber = c.getStringOrNull("damnumber")
            gilt.sireNumber = c.getStringOrNull("sirenumber")
            gilt.forSlaughterDate = c.getDateOrNull("forslaughter")
            gilt.teatsLeft = c.getIntOrNull("teatsleft")
            gilt.teatsRight = c.getIntOrNull("teatsright")
            gilt.forSlaughterTypeCode = c.getStringOrNull("forslaughtertypecode")
            gilt.giltDate = c.getDateOrNull("giltdate")
            gilt.actorId = c.getLongOrNull("actor_id")
            gilt.secondHeatDate = c.getDateOrNull("secondheatdate")
            gilt.thirdHeatDate = c.getDateOrNull("thirdheatdate")
            gilt.comment = c.getStringOrNull("comment")
            gilt.birthWeight = c.getDoubleOrNull("birthweight")
            gilt.index = c.getDoubleOrNull("q_index")
            gilt.nationalId = c.getStringOrNull("nationalid")
            gilt.isOwnUse = (c.getIntOrNull("ownuse") ?: 0) != 0
            gilt.dnaTestId = c.getStringOrNull("dnatestid")
            gilt.isForSlaughterFlag = (c.getIntOrNull("forslaughterflag") ?: 0) != 0
            gilt.isForSale = (c.getIntOrNull("forsale") ?: 0) != 0
            return gilt
        }

        private fun findFirst(where: String, args: Array<String>): Gilt? {
            val cursor = TelteTecApplication.database.rawQuery(BASE_QUERY + where, args)
            val gilt = if (cursor.moveToFirst()) fromCursor(cursor) else null
            cursor.close()
            return gilt
        }

        private fun list(where: String, args: Array<String>): List<Gilt> {
            val result = ArrayList<Gilt>()
            val cursor = TelteTecApplication.database.rawQuery(BASE_QUERY + where, args)
            while (cursor.moveToNext()) {
                result.add(fromCursor(cursor))
            }
            cursor.close()
            return result
        }

        @JvmStatic
        fun findById(id: Long): Gilt? {
            return findFirst("where id = ?", arrayOf(id.toString()))
        }

        /**
         * The open-ended forslaughter value, in the same form as a location's open validto. A gilt
         * whose forslaughter is below it was set aside on that date (a reclassification); one at
         * or above it is kept for slaughter as an individual group animal.
         */
        @JvmStatic
        fun forSlaughterLimit(): String = "9999-12-31 23:59:59.999"

        /**
         * The non-breed date of a gilt kept on as an individual group animal: the open-ended
         * [forSlaughterLimit].
         */
        @JvmStatic
        fun defaultDate(): Date = parseSqlDate(forSlaughterLimit())!!

        /**
         * Active gilts come first.
         */
        @JvmStatic
        fun findByAnimalNumber(animalNumber: String): Gilt? {
            return findFirst("where animalnumber = ? order by active desc limit 1", arrayOf(animalNumber))
        }

        /**
         * A null sex matches any sex. Active gilts come first.
         */
        @JvmStatic
        fun findBySowNumber(sowNumber: String, sex: String?): Gilt? {
            return if (sex == null) findFirst("where sownumber = ? order by active desc limit 1", arrayOf(sowNumber))
            else findFirst("where sownumber = ? and sex = ? order by active desc limit 1", arrayOf(sowNumber, sex))
        }

        @JvmStatic
        fun listByLocation(locationId: Long, activeOnly: Boolean): List<Gilt> {
            return list("where location_id = ?" + (if (activeOnly) " and active = 1" else ""), arrayOf(locationId.toString()))
        }

        /**
         * The gilts born in the litter of the serving.
         */
        @JvmStatic
        fun listByServing(app: TelteTecApplication, servingId: Long): List<Gilt> {
            return list("where serving_id = ?", arrayOf(servingId.toString()))
        }

        /** The piglets of the litter of the serving. */
        fun countByFarrowing(servingId: Long): Int {
            val cursor = TelteTecApplication.database.rawQuery("select count(*) from gilt where serving_id = ?",
                arrayOf(servingId.toString()))
            val count = if (cursor.moveToFirst()) cursor.getInt(0) else 0
            cursor.close()
            return count
        }

        fun countByLocation(app: TelteTecApplication, locationId: Long, activeOnly: Boolean): Int {
            val cursor = TelteTecApplication.database.rawQuery(
                "select count(*) from gilt where location_id = ?" + (if (activeOnly) " and active = 1" else ""),
                arrayOf(locationId.toString())
            )
            val count = if (cursor.moveToFirst()) cursor.getInt(0) else 0
            cursor.close()
            return count
        }

        /**
         * Locations with no matching gilts are absent from the map, not present with 0.
         */
        fun countsByLocation(app: TelteTecApplication, activeOnly: Boolean): MutableMap<Long, Int> {
            val result = HashMap<Long, Int>()
            val cursor = TelteTecApplication.database.rawQuery(
                "select g.location_id, count() from gilt g " +
                        (if (activeOnly) "where g.active = 1 " else "") +
                        "group by g.location_id", null
            )
            while (cursor.moveToNext()) {
                result[cursor.getLong(0)] = cursor.getInt(1)
            }
            cursor.close()
            return result
        }

        fun hasAnimalNumber(animalNumber: String): Boolean {
            val cursor = TelteTecApplication.database
                .rawQuery("select id from gilt where animalnumber = ? limit 1", arrayOf(animalNumber))
            val exists = cursor.moveToFirst()
            cursor.close()
            return exists
        }

        /**
         * With activeOnly, only active gilts count.
         */
        fun hasSowNumber(sowNumber: String, activeOnly: Boolean): Boolean {
            val cursor = TelteTecApplication.database.rawQuery(
                "select id from gilt where sownumber = ?" + (if (activeOnly) " and active = 1" else "") + " limit 1",
                arrayOf(sowNumber)
            )
            val exists = cursor.moveToFirst()
            cursor.close()
            return exists
        }

        @JvmStatic
        fun setTestTeam(db: SQLiteDatabase, giltId: Long, testTeamId: Long) {
            val values = ContentValues()
            values.put("testteam_id", testTeamId)
            db.update(TABLE, values, "id = ?", arrayOf(giltId.toString()))
        }

        /**
         * The check of the gilts that start a test at the location: with test set, a gilt that was
         * in a test team before gets a warning that it was already tested.
         */
        fun createGilts(app: TelteTecApplication, gilts: List<Gilt>, locationId: Long, test: Boolean): Warnings {
            val warnings = Warnings()
            if (test) {
                gilts.filter { it.testTeamId != null }.forEach {
                    warnings.addWarningWithArg(R.string.warning_gilt_was_already_tested, it.getDisplayName())
                }
            }
            return warnings
        }

        @JvmStatic
        fun findByTestTeam(testTeamId: Long?): List<Gilt> {
            return list("where testteam_id = ?", arrayOf(testTeamId.toString()))
        }

        /**
         * Rows are the gilt columns: the id, then the other columns in the order they are put
         * below.
         */
        @JvmStatic
        fun applySync(app: TelteTecApplication, op: ChangeOperation?, data: String) {
            val db = TelteTecApplication.database
            when (op) {
                // "set id = ? where id = ?" binds the new id first, so the reversed key gives the
                // new id, then the old one.
                ChangeOperation.ID_CHANGE -> db.execSQL(
                    "update gilt set id = ? where id = ?",
                    TwoPartKey(data).toReversedArray()
                )
                // For a delete, data is the gilt id itself.
                ChangeOperation.DELETE -> db.delete(TABLE, "id = ?", arrayOf(data))
                ChangeOperation.UPSERT -> {
                    val csv = CsvUtils.CsvReader(data)
                    val id = csv.readLong()
                    // The columns follow the id in this order: the base columns, then those added
                    // by the upgrades in the order they were added.
                    val values = ContentValues()
                    values.put("serving_id", csv.readLong())
                    values.put("location_id", csv.readLong())
                    values.put("animalnumber", csv.readString())
                    values.put("birthdate", formatSqlDateTimeMillis(csv.readDate()))
                    values.put("breed", csv.readString())
                    values.put("sow_id", csv.readLong())
                    values.put("farmnumber", csv.readString())
                    values.put("eartag", csv.readString())
                    values.put("sex", csv.readString())
                    values.put("sownumber", csv.readString())
                    values.put("active", csv.readBoolean())
                    values.put("boar_id", csv.readLong())
                    values.put("smallnumber", csv.readString())
                    values.put("rfidlf", csv.readString())
                    values.put("rfiduhf", csv.readString())
                    values.put("heatdate", formatSqlDateTimeMillis(csv.readDate()))
                    values.put("testeduntil", formatSqlDateTimeMillis(csv.readDate()))
                    values.put("testresult", csv.readInt())
                    values.put("usecode", csv.readInt())
                    values.put("testteam_id", csv.readLong())
                    values.put("observation", csv.readBoolean())
                    values.put("dailygainsmall", csv.readDouble())
                    values.put("dailygainlarge", csv.readDouble())
                    values.put("feedunits", csv.readDouble())
                    values.put("leanmeatpercentage", csv.readDouble())
                    values.put("littersize", csv.readDouble())
                    values.put("sustainability", csv.readDouble())
                    values.put("slaughterloss", csv.readDouble())
                    values.put("strength", csv.readDouble())
                    values.put("q_index", csv.readDouble())
                    values.put("femaleindex", csv.readDouble())
                    values.put("maleindex", csv.readDouble())
                    values.put("damid", csv.readString())
                    values.put("damnumber", csv.readString())
                    values.put("dambreed", csv.readString())
                    values.put("sireid", csv.readString())
                    values.put("sirenumber", csv.readString())
                    values.put("sirebreed", csv.readString())
                    values.put("forslaughter", formatSqlDateTimeMillis(csv.readDate()))
                    values.put("teatsleft", csv.readInt())
                    values.put("teatsright", csv.readInt())
                    values.put("forslaughtertypecode", csv.readString())
                    values.put("giltdate", formatSqlDateTimeMillis(csv.readDate()))
                    values.put("actor_id", csv.readLong())
                    values.put("flex1", csv.readString())
                    values.put("flex2", csv.readString())
                    values.put("flex3", csv.readString())
                    values.put("flex4", csv.readString())
                    values.put("flex5", csv.readString())
                    values.put("castrated", csv.readBoolean())
                    values.put("secondheatdate", formatSqlDateTimeMillis(csv.readDate()))
                    values.put("thirdheatdate", formatSqlDateTimeMillis(csv.readDate()))
                    values.put("comment", csv.readString())
                    values.put("birthweight", csv.readDouble())
                    values.put("nationalid", csv.readString())
                    values.put("ownuse", csv.readBoolean())
                    values.put("dnatestid", csv.readString())
                    values.put("forslaughterflag", csv.readBoolean())
                    values.put("forsale", csv.readBoolean())
                    values.put("weaned_id", csv.readLong())
                    // Update first and insert only when no row matched.
                    if (db.update(TABLE, values, "id = ?", arrayOf(id.toString())) == 0) {
                        values.put("id", id)
                        db.insertOrThrow(TABLE, null, values)
                    }
                }
                ChangeOperation.TRUNCATE -> db.delete(TABLE, null, null)
                else -> {}
            }
        }
    }
}
