package com.teltetec.mobapp.model

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.updateOrInsertById
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.pigs.sync.CsvUtils
import java.util.Date

/**
 * One line of a breeding order: how many animals of a breed and sex, born when, delivered when.
 */
class PlanLine(
    var id: Long,
    var breedingOrderId: Long?,
    var amount: Int?,
    var breed: String,
    var sex: String,
    var deliveryDate: Date?,
    var birthDate: Date?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here must match PlanLineCreator.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeValue(breedingOrderId)
        out.writeValue(amount)
        out.writeString(breed)
        out.writeString(sex)
        out.writeSerializable(deliveryDate)
        out.writeSerializable(birthDate)
    }

    class PlanLineCreator : Parcelable.Creator<PlanLine> {
        override fun createFromParcel(source: Parcel): PlanLine {
            return PlanLine(
                source.readLong(),
                source.readValue(Long::class.java.classLoader) as Long?,
                source.readValue(Int::class.java.classLoader) as Int?,
                source.readString()!!,
                source.readString()!!,
                source.readSerializable() as Date?,
                source.readSerializable() as Date?
            )
        }

        override fun newArray(size: Int): Array<PlanLine?> = arrayOfNulls(size)
    }

    companion object {
        private const val TABLE_NAME = "planline"

        @JvmField
        val CREATOR: Parcelable.Creator<PlanLine> = PlanLineCreator()

        /**
         * Plan lines of one order, earliest delivery first.
         */
        fun findByBreedingOrderId(breedingOrderId: Long): List<PlanLine> {
            val list = ArrayList<PlanLine>()
            val cursor = TelteTecApplication.database.rawQuery(
                "select id, breedingorder_id, amount, breed, sex, deliverydate, birthdate from $TABLE_NAME " +
                        "where breedingorder_id = ? order by deliverydate",
                arrayOf(breedingOrderId.toString())
            )
            while (cursor.moveToNext()) {
                list.add(
                    PlanLine(
                        cursor.getLong(0),
                        if (cursor.isNull(1)) null else cursor.getLong(1),
                        if (cursor.isNull(2)) null else cursor.getInt(2),
                        cursor.getString(3) ?: "",
                        cursor.getString(4) ?: "",
                        parseSqlDate(cursor.getString(5)),
                        parseSqlDate(cursor.getString(6))
                    )
                )
            }
            cursor.close()
            return list
        }

        /**
         * Row: id, breedingorder_id, amount, breed, sex, deliverydate, birthdate (dates in ms).
         */
        fun applySync(application: TelteTecApplication, op: ChangeOperation?, data: String) {
            val db = TelteTecApplication.database
            when (op) {
                ChangeOperation.UPSERT -> {
                    Log.d("PlanLine", "sync row: $data")
                    val reader = CsvUtils.CsvReader(data)
                    val id = reader.readLong()
                    val vals = ContentValues()
                    vals.put("breedingorder_id", reader.readLong())
                    vals.put("amount", reader.readInt())
                    vals.put("breed", reader.readString())
                    vals.put("sex", reader.readString())
                    vals.put("deliverydate", reader.readDate()?.let { formatSqlDateTimeMillis(it) })
                    vals.put("birthdate", reader.readDate()?.let { formatSqlDateTimeMillis(it) })
                    updateOrInsertById(db, TABLE_NAME, id, vals)
                }
                ChangeOperation.DELETE -> {
                    db.delete(TABLE_NAME, "id = ?", arrayOf(data))
                }
                ChangeOperation.ID_CHANGE -> {
                    db.execSQL("update $TABLE_NAME set id = ? where id = ?", TwoPartKey(data).toReversedArray())
                }
                else -> {}
            }
        }
    }
}
