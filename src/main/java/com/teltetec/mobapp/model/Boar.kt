/*
 * Represents a boar both as a row of the SQLite "boar" table and as an object passed between
 * Android components. The companion's queries use TelteTecApplication.database to find, list and
 * count rows, and fromCursor turns each row into a Boar through the long positional constructor.
 * applySyncChange applies sync messages to the table: id changes, deletes and CSV upserts. Across
 * the class, "alive" means a state ordinal below PigStatus.dead, and "order by state asc" picks
 * the lowest ordinal when several rows match. The Parcelable form carries the id, numbers,
 * location, state, breed, tags and flex fields.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.R
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.getIntOrNull
import com.teltetec.mobapp.db.getLongOrZero
import com.teltetec.mobapp.db.getDateOrNull
import com.teltetec.mobapp.db.getDoubleOrNull
import com.teltetec.mobapp.db.getLongOrNull
import com.teltetec.mobapp.db.getStringOrNull
import com.teltetec.mobapp.model.EarTag.RfidType
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.AnimalRecord2
import com.teltetec.pigs.sync.entities.PigStatus
import java.util.Date

/**
 * Breeding animal whose identity is its database id; two RFID slots hold its tags.
 */
class Boar : BreedingAnimal, Taggable, Parcelable {
    override fun getEntityKind(): Inhabitant =
        Inhabitant.boar

    override fun getAnimalType(): PigKind {
        return PigKind.boar
    }

    override fun getDisplayName(): String {
        return TelteTecApplication.instance.getString(R.string.boar) + " " + boarNumber
    }
    override var id: Long = 0
    var boarNumber: String? = null
    override var locationId: Long? = null
    /**
     * New and parcel-less instances start active until a row or sync sets otherwise.
     */
    var state: PigStatus = PigStatus.active
    override var breed: String? = null
    override var birthDate: Date? = null
    /**
     * Reached only through getTag and setTag, which choose the slot by RfidType.
     */
    private var rfidLf: String? = null
    private var rfidUhf: String? = null
    /**
     * Exposed read-only as both animalNumber and key, and used as a fallback name in
     * getAnimalName.
     */
    private var boarAnimalNumber: String? = null
    var flex1: String? = null
    var flex2: String? = null
    var flex3: String? = null
    var flex4: String? = null
    var flex5: String? = null

    /**
     * Fixed at true for every instance, matching isFemale returning false.
     */
    val isMale: Boolean = true

    override fun isFemale(): Boolean {
        return false
    }


    constructor()

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any change to one must be
     * mirrored in the other. The leading byte is a presence flag for id, and writeToParcel always
     * writes it as 1. The state is read as an index into PigStatus.values(), so the written
     * ordinal must lie within that enum.
     */
    constructor(parcel: Parcel) : super() {
        id = if (parcel.readByte().toInt() == 0) 0L else parcel.readLong()
        boarNumber = parcel.readString()
        locationId = if (parcel.readByte().toInt() == 0) null else parcel.readLong()
        state = PigStatus.values()[parcel.readInt()]
        breed = parcel.readString()
        rfidLf = parcel.readString()
        rfidUhf = parcel.readString()
        boarAnimalNumber = parcel.readString()
        flex1 = parcel.readString()
        flex2 = parcel.readString()
        flex3 = parcel.readString()
        flex4 = parcel.readString()
        flex5 = parcel.readString()
    }

    /**
     * Arguments follow the column order fromCursor passes. Each value is stored in the inherited
     * property set in the body, whose name differs from its column name, for example
     * dailyGainSmall goes to birthWeight and damId goes to sowCode.
     */
    constructor(

        id: Long,
        boarNumber: String?,
        locationId: Long?,
        stateOrdinal: Int,
        breed: String?,
        birthDate: Date?,
        rfidLf: String?,
        rfidUhf: String?,
        animalNumber: String?,
        dailyGainSmall: Double?,
        dailyGainLarge: Double?,
        feedUnits: Double?,
        leanMeatPercentage: Double?,
        litterSize: Double?,
        sustainability: Double?,
        slaughterLoss: Double?,
        strength: Double?,
        index: Double?,
        femaleIndex: Double?,
        maleIndex: Double?,
        damId: String?,
        damNumber: String?,
        damBreed: String?,
        sireId: String?,
        sireNumber: String?,
        sireBreed: String?,
        flex1: String?,
        flex2: String?,
        flex3: String?,
        flex4: String?,
        flex5: String?
    ) {
        this.id = id
        this.boarNumber = boarNumber
        this.locationId = locationId
        this.state = PigStatus.fromOrdinal(stateOrdinal)
        this.breed = breed
        this.birthDate = birthDate
        this.rfidLf = rfidLf
        this.rfidUhf = rfidUhf
        this.boarAnimalNumber = animalNumber
        this.birthWeight = dailyGainSmall
        this.weight = dailyGainLarge
        this.length = feedUnits
        this.backfat = leanMeatPercentage
        this.loin = litterSize
        this.feedIntake = sustainability
        this.avgDailyGain = slaughterLoss
        this.feedConversion = strength
        this.fat = index
        this.lean = femaleIndex
        this.moisture = maleIndex
        this.sowCode = damId
        this.boarCode = damNumber
        this.breedCode = damBreed
        this.motherId = sireId
        this.fatherId = sireNumber
        this.lineId = sireBreed
        this.flex1 = flex1
        this.flex2 = flex2
        this.flex3 = flex3
        this.flex4 = flex4
        this.flex5 = flex5
    }

    // A death recorded before the given date marks the boar as inactive.
    fun updateStateByDeath(before: Date?) {
        var newState = PigStatus.active
        val curHeat = TelteTecApplication.database
            .rawQuery(
                "select 1 from death d where boar_id = ? and d.actordate < ?",
                arrayOf(
                    id.toString(),
                    formatSqlDateTimeMillis(before)
                )
            )
        // Any single matching death row is enough, because the query selects the constant 1 and
        // only row existence is tested.
        if (curHeat.moveToFirst()) newState = PigStatus.inactive
        curHeat.close()
        val values = ContentValues()
        values.put("state", newState.ordinal)
        TelteTecApplication.database
            .update("boar", values, "id = ?", arrayOf(id.toString()))
    }

    override fun setTag(type: RfidType, tag: String?) {
        when (type) {
            RfidType.LF -> this.rfidLf = tag
            RfidType.UHF -> this.rfidUhf = tag
        }
    }

    override fun getTag(type: RfidType): String? {
        return when (type) {
            RfidType.LF -> this.rfidLf
            RfidType.UHF -> this.rfidUhf
        }
    }

    override fun getAnimalName(): String {
        // The boar number wins when it is non-null and non-empty. For example, a boarNumber of ""
        // and an animal number of "A1" gives "A1", and when both are missing the result is "".
        return if (!TextUtils.isEmpty(boarNumber)) boarNumber!!
        else boarAnimalNumber ?: ""
    }

    override val animalNumber: String?
        get() {
            return this.boarAnimalNumber
        }

    override val key: String?
        get() = this.boarAnimalNumber

    /**
     * Treats dead and inactive alike, so isActive is true for every other PigStatus value.
     */
    override  fun isInactive(): Boolean {

        return this.state == PigStatus.dead || state == PigStatus.inactive
    }

    /**
     * Depends on the declaration order of PigStatus, which is the same ordinal rule the aliveOnly
     * queries use. It is therefore not simply the negation of isInactive.
     */
    override fun isAlive(): Boolean {
        return this.state.ordinal < PigStatus.dead.ordinal
    }

    override val isActive: Boolean
        get() = !isInactive()

    /**
     * Equality and hashing use only the id. For example, two unsaved boars both with id 0, such as
     * those built by fromFatherBreed, compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return if (other == null || javaClass != other.javaClass) false else id == (other as Boar).id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Builds the label map on each call. A state other than active, dead or inactive returns null.
     */
    fun getStateLabel(): String? {
        val labels = HashMap<Int, String>()
        labels[PigStatus.active.ordinal] = TelteTecApplication.instance.getString(R.string.alive)
        labels[PigStatus.dead.ordinal] = TelteTecApplication.instance.getString(R.string.dead)
        labels[PigStatus.inactive.ordinal] = TelteTecApplication.instance.getString(R.string.inactive)
        return labels[state.ordinal]
    }

    override fun describeContents(): Int {
    return 0
    }

    /**
     * The first byte is always 1, so the parcel constructor always reads the id. locationId is
     * written as a flag byte followed by the value only when it is non-null, so null survives the
     * round trip.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeByte(1.toByte())
        dest.writeLong(id)
        dest.writeString(boarNumber)
        if (locationId == null) dest.writeByte(0.toByte()) else {
            dest.writeByte(1.toByte())
            dest.writeLong(locationId!!)
        }
        dest.writeInt(state.ordinal)
        dest.writeString(breed)
        dest.writeString(rfidLf)
        dest.writeString(rfidUhf)
        dest.writeString(boarAnimalNumber)
        dest.writeString(flex1)
        dest.writeString(flex2)
        dest.writeString(flex3)
        dest.writeString(flex4)
        dest.writeString(flex5)
    }

    companion object {

        /**
         * Ends with a space so that callers can append "where ..." directly. fromCursor reads
         * these columns by name, so their order here does not matter.
         */
        private const val BASE_QUERY =
            "select id, boarnumber, location_id, state, breed, birthdate, rfidlf, rfiduhf, animalnumber, dailygainsmall, dailygainlarge, feedunits, leanmeatpercentage, littersize, sustainability, slaughterloss, strength, q_index, femaleindex, maleindex, damid, damnumber, dambreed, sireid, sirenumber, sirebreed, flex1, flex2, flex3, flex4, flex5 from boar "

        /**
         * Returns true as soon as one row has this animal number. The ordering and "limit 1" only
         * keep the result to a single row.
         */
        fun existsByAnimalNumber(
            application: TelteTecApplication,
            animalNumber: String
        ): Boolean {

            val db = TelteTecApplication.database
            val rawQuery =
                "select id from boar where animalnumber = ? order by state asc limit 1"
            val otherCursor = db.rawQuery(
                rawQuery,
                arrayOf(animalNumber)
            )
            val exists = otherCursor.moveToFirst()
            otherCursor.close()
            return exists
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Boar> = object : Parcelable.Creator<Boar> {
            override fun createFromParcel(parcel: Parcel): Boar {
                return Boar(parcel)
            }

            override fun newArray(size: Int): Array<Boar?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Reads the row the cursor is currently on. The caller must have positioned the cursor and
         * remains responsible for closing it. A null state column becomes ordinal 0.
         */
        fun fromCursor(c: Cursor): Boar {

            val boar: Boar
            boar = Boar(
                c.getLongOrZero("id"),
                c.getStringOrNull("boarnumber"),
                c.getLongOrNull("location_id"),
                c.getIntOrNull("state") ?: 0,
                c.getStringOrNull("breed"),
                c.getDateOrNull("birthdate"),
                c.getStringOrNull("rfidlf"),
                c.getStringOrNull("rfiduhf"),
                c.getStringOrNull("animalnumber"),
                c.getDoubleOrNull("dailygainsmall"),
                c.getDoubleOrNull("dailygainlarge"),
                c.getDoubleOrNull("feedunits"),
                c.getDoubleOrNull("leanmeatpercentage"),
                c.getDoubleOrNull("littersize"),
                c.getDoubleOrNull("sustainability"),
                c.getDoubleOrNull("slaughterloss"),
                c.getDoubleOrNull("strength"),
                c.getDoubleOrNull("q_index"),
                c.getDoubleOrNull("femaleindex"),
                c.getDoubleOrNull("maleindex"),
                c.getStringOrNull("damid"),
                c.getStringOrNull("damnumber"),
                c.getStringOrNull("dambreed"),
                c.getStringOrNull("sireid"),
                c.getStringOrNull("sirenumber"),
                c.getStringOrNull("sirebreed"),
                c.getStringOrNull("flex1"),
                c.getStringOrNull("flex2"),
                c.getStringOrNull("flex3"),
                c.getStringOrNull("flex4"),
                c.getStringOrNull("flex5")
            )
            return boar
        }

        @JvmStatic
        fun findById(id: Long): Boar? {
            val db = TelteTecApplication.database
            val rawQuery =
                BASE_QUERY +
                        " where id = ?"

            val otherCursor = db.rawQuery(
                rawQuery,
                arrayOf(id.toString())
            )
            val animal = if (otherCursor.moveToFirst()) fromCursor(otherCursor) else null
            otherCursor.close()
            return animal
        }

        @JvmStatic
        fun findByAnimalNumber(boarTag: String?): Boar? {

            val db = TelteTecApplication.database
            val otherCursor = db.rawQuery(
                "select id from boar"
                        + " where animalnumber = ?"
                        + " order by state asc limit 1",
                arrayOf(boarTag)
            )

            val animal = if (otherCursor.moveToFirst()) {
                findById(otherCursor.getLong(0))
            } else null

            otherCursor.close()
            return animal
        }

        @JvmStatic
        fun findByBoarNumber(boarNumber: String): Boar? {

            val db = TelteTecApplication.database
            val otherCursor = db.rawQuery(
                "select id from boar"
                        + " where boarnumber = ?"
                        + " order by state asc limit 1",
                arrayOf(boarNumber)
            )

            val animal = if (otherCursor.moveToFirst()) {
                findById(otherCursor.getLong(0))
            } else null

            otherCursor.close()
            return animal
        }

        /**
         * With aliveOnly, a second placeholder bound to the dead ordinal is added. For example,
         * location 7 binds ["7", dead ordinal], while without aliveOnly it binds only ["7"]. The
         * number of arguments must match the number of placeholders in the built SQL.
         */
        fun listByLocation(
            locationId: Long,
            aliveOnly: Boolean
        ): MutableList<Boar> {
            val items = ArrayList<Boar>()
            val db = TelteTecApplication.database
            val otherCursor = db.rawQuery(
                BASE_QUERY +
                        "where location_id = ? " +
                        if (aliveOnly) " and state < ?" else "",
                if (aliveOnly) arrayOf(locationId.toString(), PigStatus.dead.ordinal.toString()) else
                    arrayOf(locationId.toString())
            )
            while (otherCursor.moveToNext()) {
                items.add(fromCursor(otherCursor))
            }
            otherCursor.close()
            return items
        }

        /**
         * Uses the same alive filter as listByLocation but counts rows instead of loading them.
         * When nothing matches, the result is 0.
         */
        fun countByLocation(
            app: TelteTecApplication,
            locationId: Long, aliveOnly: Boolean
        ): Int {

            val db = TelteTecApplication.database
            val cursor = db.rawQuery(
                "select count(*) from boar where location_id = ? "+
                        if (aliveOnly) " and state < ?" else "",
                if (aliveOnly) arrayOf(locationId.toString(), PigStatus.dead.ordinal.toString()) else
                    arrayOf(locationId.toString())
            )
            val count = if (cursor.moveToFirst()) cursor.getInt(0) else 0
            cursor.close()
            return count
        }

        /**
         * Groups by location and returns a map from location id to count. Locations with no
         * matching boars are absent from the map rather than mapped to 0. Without aliveOnly there
         * are no placeholders, so null is passed as the argument array.
         */
        fun countsByLocation(
            app: TelteTecApplication,
            aliveOnly: Boolean
        ): MutableMap<Long, Int> {

            val db = TelteTecApplication.database
            val result = HashMap<Long, Int>()
            val cursor = db.rawQuery(
                "select b.location_id, count() from boar b " +
                        (if (aliveOnly) "where b.state < ?" else "") +
                         " group by b.location_id",
                if (aliveOnly) arrayOf( PigStatus.dead.ordinal.toString()) else
                    null
            )

            while (cursor.moveToNext()) {
                result[cursor.getLong(0)] = cursor.getInt(1)
            }
            cursor.close()
            return result
        }

        @JvmStatic
        fun applySyncChange(op: ChangeOperation?, data: String) {
            when (op) {
                ChangeOperation.ID_CHANGE -> {
                    val belics = TwoPartKey(data)
                    TelteTecApplication.database
                        .execSQL("update boar set id = ? where id = ?", belics.toReversedArray())
                }

                ChangeOperation.DELETE -> TelteTecApplication.database.delete("boar", "id = ?", arrayOf(data))
                ChangeOperation.UPSERT -> {
                    // Parses the CSV payload into an AnimalRecord2 and copies its fields into the
                    // boar columns listed below. The record's field names do not match the
                    // columns, so the pairing here defines the mapping.
                    val csv = CsvUtils.CsvReader(data)
                    val saw = AnimalRecord2(csv)
                    val values = ContentValues()

                    values.put("boarnumber", saw.tagNumber)
                    values.put("state", saw.phase.ordinal)
                    values.put("location_id", saw.sessionId)
                    values.put("animalnumber", saw.origin)
                    values.put("rfidlf", saw.destination)
                    values.put("rfiduhf", saw.colour)
                    values.put("breed", saw.extraFour)
                    values.put("dailygainsmall", saw.weightIn)
                    values.put("dailygainlarge", saw.weightOut)
                    values.put("feedunits", saw.feedIn)
                    values.put("leanmeatpercentage", saw.feedOut)
                    values.put("littersize", saw.waterIn)
                    values.put("sustainability", saw.waterOut)
                    values.put("slaughterloss", saw.heightIn)
                    values.put("strength", saw.heightOut)
                    values.put("q_index", saw.bodyScore)
                    values.put("femaleindex", saw.meanWeight)
                    values.put("maleindex", saw.minWeight)
                    values.put("damid", saw.notesOne)
                    values.put("damnumber", saw.notesTwo)
                    values.put("dambreed", saw.remarks)
                    values.put("sireid", saw.extraOne)
                    values.put("sirenumber", saw.extraTwo)
                    values.put("sirebreed", saw.extraThree)
                    values.put("flex1", saw.extraFive)
                    values.put("flex2", saw.extraSix)
                    values.put("flex3", saw.extraSeven)
                    values.put("flex4", saw.extraEight)
                    values.put("flex5", saw.extraNine)
                    Log.d("Boar sync: ", values.toString())
                    // Tries an update by recordId first. Only when no row changed is the id added
                    // and a row inserted. insertOrThrow raises an exception instead of returning
                    // -1 if the insert fails.
                    if (TelteTecApplication.database.update(
                            "boar",
                            values, "id = ?",
                            arrayOf(saw.recordId.toString())
                        ) == 0
                    ) {
                        values.put("id", saw.recordId)
                        TelteTecApplication.database.insertOrThrow("boar", null, values)
                    }
                }
                else -> {}
            }
        }

        @JvmStatic
        fun fromFatherBreed(fatherBreed: Breed): Boar {
            val result = Boar()
            result.boarAnimalNumber = fatherBreed.animalId
            result.breed = fatherBreed.breed
            result.birthDate = fatherBreed.birthDate
            result.boarNumber = "?"
            return result
        }
    }


}
