package com.teltetec.mobapp.model.medicine

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.updateOrInsertById
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.getDoubleOrNull
import com.teltetec.mobapp.db.getIntOrNull
import com.teltetec.mobapp.db.getLongOrNull
import com.teltetec.mobapp.db.getLongOrZero
import com.teltetec.mobapp.db.getStringOrNull
import com.teltetec.mobapp.db.isNullOrMissing
import com.teltetec.pigs.sync.CsvUtils

/**
 * How a prescription is applied to one illness and inhabitant type: dosage, target and how often
 * the treatment is repeated (repetition times, repetitionDelay hours apart).
 */
class Cure(
    var id: Long = 0,
    var prescriptionId: Long? = null,
    var illnessTypeCode: String? = null,
    var inhabitantTypeCode: String? = null,
    var repetition: Int? = null,
    var repetitionDelay: Int? = null,
    var comment: String? = null,
    var dosage: Double? = null,
    var target: Double? = null,
    var targetUnit: String? = null
) : Parcelable {

    enum class CureColumn(var code: String) {
        ID("id"), ID3("id3"), PRESCRIPTIONID("prescription_id"), ILLNESSTYPECODE("illnesstype_code"),
        INHABITANTTYPECODE("inhabitanttype_code"), REPETITION("repetition"), REPETITIONDELAY("repetitiondelay"),
        COMMENT("comment"), COMMENT3("comment3"), DOSAGE("dosage"), TARGET("target"), TARGETUNIT("targetunit")
    }

    override fun toString(): String {
        return "Cure(id=$id, prescriptionId=$prescriptionId, illnessTypeCode=$illnessTypeCode, " +
                "inhabitantTypeCode=$inhabitantTypeCode, repetition=$repetition, repetitionDelay=$repetitionDelay)"
    }

    // Reads fields in the same order writeToParcel writes them.
    private constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        prescriptionId = parcel.readValue(Long::class.java.classLoader) as Long?
        illnessTypeCode = parcel.readString()
        inhabitantTypeCode = parcel.readString()
        repetition = parcel.readValue(Int::class.java.classLoader) as Int?
        repetitionDelay = parcel.readValue(Int::class.java.classLoader) as Int?
        comment = parcel.readString()
        dosage = parcel.readValue(Double::class.java.classLoader) as Double?
        target = parcel.readValue(Double::class.java.classLoader) as Double?
        targetUnit = parcel.readString()
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeValue(prescriptionId)
        dest.writeString(illnessTypeCode)
        dest.writeString(inhabitantTypeCode)
        dest.writeValue(repetition)
        dest.writeValue(repetitionDelay)
        dest.writeString(comment)
        dest.writeValue(dosage)
        dest.writeValue(target)
        dest.writeString(targetUnit)
    }

    companion object {
        const val TABLE_NAME = "cure"

        /**
         * Joined queries alias the cure's id and comment as id3 and comment3; plain selects only
         * have the bare names.
         */
        fun fromCursor(cursor: Cursor): Cure {
            val idCol = if (cursor.isNullOrMissing(CureColumn.ID3.code)) CureColumn.ID else CureColumn.ID3
            val commentCol = if (cursor.isNullOrMissing(CureColumn.COMMENT3.code)) CureColumn.COMMENT else CureColumn.COMMENT3
            return Cure(
                cursor.getLongOrZero(idCol.code),
                cursor.getLongOrNull(CureColumn.PRESCRIPTIONID.code),
                cursor.getStringOrNull(CureColumn.ILLNESSTYPECODE.code),
                cursor.getStringOrNull(CureColumn.INHABITANTTYPECODE.code),
                cursor.getIntOrNull(CureColumn.REPETITION.code),
                cursor.getIntOrNull(CureColumn.REPETITIONDELAY.code),
                cursor.getStringOrNull(commentCol.code),
                cursor.getDoubleOrNull(CureColumn.DOSAGE.code),
                cursor.getDoubleOrNull(CureColumn.TARGET.code),
                cursor.getStringOrNull(CureColumn.TARGETUNIT.code)
            )
        }

        /**
         * Row in the column order of the cure table: id, prescription_id, illnesstype_code,
         * inhabitanttype_code, repetition, repetitiondelay, comment, dosage, target, targetunit.
         */
        fun applySync(operation: ChangeOperation?, data: String) {
            val db = TelteTecApplication.database
            when (operation) {
                ChangeOperation.UPSERT -> {
                    val reader = CsvUtils.CsvReader(data)
                    val id = reader.readLong()
                    val values = ContentValues()
                    values.put(CureColumn.PRESCRIPTIONID.code, reader.readLong())
                    values.put(CureColumn.ILLNESSTYPECODE.code, reader.readString())
                    values.put(CureColumn.INHABITANTTYPECODE.code, reader.readString())
                    values.put(CureColumn.REPETITION.code, reader.readInt())
                    values.put(CureColumn.REPETITIONDELAY.code, reader.readInt())
                    values.put(CureColumn.COMMENT.code, reader.readString())
                    values.put(CureColumn.DOSAGE.code, reader.readDouble())
                    values.put(CureColumn.TARGET.code, reader.readDouble())
                    values.put(CureColumn.TARGETUNIT.code, reader.readString())
                    updateOrInsertById(db, TABLE_NAME, id, values)
                }
                ChangeOperation.DELETE ->
                    db.delete(TABLE_NAME, "${CureColumn.ID.code} = ?", arrayOf(data))
                ChangeOperation.ID_CHANGE ->
                    db.execSQL("update $TABLE_NAME set ${CureColumn.ID.code} = ? where ${CureColumn.ID.code} = ?",
                        TwoPartKey(data).toReversedArray())
                else -> {}
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Cure> = object : Parcelable.Creator<Cure> {
            override fun createFromParcel(source: Parcel): Cure = Cure(source)
            override fun newArray(size: Int): Array<Cure?> = arrayOfNulls(size)
        }
    }
}
