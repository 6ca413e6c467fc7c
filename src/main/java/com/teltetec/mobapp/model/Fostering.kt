package com.teltetec.mobapp.model

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.updateOrInsertById
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.getIntOrNull
import com.teltetec.mobapp.db.getLongOrNull
import com.teltetec.mobapp.db.insertWithNewId
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.TransferRecord
import java.util.Date

/**
 * A row of the fostering table: amount piglets moved from one sow's litter (fromServingId) to
 * another's (toServingId), or one individual piglet (giltId). While a fostering is being entered
 * its rows are kept with inProgress set: taken rows (piglets taken from a sow) and given rows
 * (piglets given to a sow).
 */
class Fostering(
    var id: Long = 0,
    var actorDate: Date? = null,
    var amount: Int = 0,
    var actorId: Long? = null,
    var fromServingId: Long? = null,
    var toServingId: Long? = null,
    var fromLocationId: Long? = null,
    var toLocationId: Long? = null,
    var comment: String? = null,
    var inProgress: Boolean = false,
    var fromSowId: Long? = null,
    var toSowId: Long? = null,
    var taken: Boolean? = null,
    var given: Boolean? = null,
    var giltId: Long? = null
) : Parcelable {

    /** The fostered piglet, when it is an individual one. */
    var gilt: Gilt? = null

    val isGiven: Boolean
        get() = given == true

    val isTaken: Boolean
        get() = taken == true

    val fromSow: Sow?
        get() = Sow.findById(fromSowId)

    val toSow: Sow?
        get() = Sow.findById(toSowId)

    fun addOne() {
        amount++
    }

    fun takeOne() {
        amount--
    }

    fun addCount(count: Int) {
        amount += count
    }

    /** One piglet of this record as a record of its own: a copy with amount 1 and no id. */
    fun splitOff(): Fostering {
        val copy = Fostering(0, actorDate, 1, actorId, fromServingId, toServingId, fromLocationId, toLocationId,
            comment, inProgress, fromSowId, toSowId, taken, given, giltId)
        copy.gilt = gilt
        return copy
    }

    /**
     * The columns of the row, without the id.
     */
    fun toContentValues(): ContentValues {
        val values = ContentValues()
        values.put("actordate", formatSqlDateTimeMillis(actorDate))
        values.put("amount", amount)
        values.put("actor_id", actorId)
        values.put("fromserving_id", fromServingId)
        values.put("toserving_id", toServingId)
        values.put("fromlocation_id", fromLocationId)
        values.put("tolocation_id", toLocationId)
        values.put("comment", comment)
        values.put("inprogress", inProgress)
        values.put("fromsow_id", fromSowId)
        values.put("tosow_id", toSowId)
        values.put("taken", taken)
        values.put("given", given)
        values.put("gilt_id", giltId)
        return values
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The field order here must match CREATOR exactly. The gilt is not parcelled.
        dest.writeLong(id)
        dest.writeValue(actorDate?.time)
        dest.writeInt(amount)
        dest.writeValue(actorId)
        dest.writeValue(fromServingId)
        dest.writeValue(toServingId)
        dest.writeValue(fromLocationId)
        dest.writeValue(toLocationId)
        dest.writeString(comment)
        dest.writeByte(if (inProgress) 1 else 0)
        dest.writeValue(fromSowId)
        dest.writeValue(toSowId)
        dest.writeValue(taken)
        dest.writeValue(given)
        dest.writeValue(giltId)
    }

    companion object {
        const val TABLE_NAME = "fostering"

        @JvmField
        val CREATOR: Parcelable.Creator<Fostering> = object : Parcelable.Creator<Fostering> {
            override fun createFromParcel(parcel: Parcel): Fostering {
                val loader = Fostering::class.java.classLoader
                return Fostering(
                    parcel.readLong(),
                    (parcel.readValue(loader) as Long?)?.let { Date(it) },
                    parcel.readInt(),
                    parcel.readValue(loader) as Long?,
                    parcel.readValue(loader) as Long?,
                    parcel.readValue(loader) as Long?,
                    parcel.readValue(loader) as Long?,
                    parcel.readValue(loader) as Long?,
                    parcel.readString(),
                    parcel.readByte().toInt() != 0,
                    parcel.readValue(loader) as Long?,
                    parcel.readValue(loader) as Long?,
                    parcel.readValue(loader) as Boolean?,
                    parcel.readValue(loader) as Boolean?,
                    parcel.readValue(loader) as Long?
                )
            }

            override fun newArray(size: Int): Array<Fostering?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The draft rows of a fostering not yet entered, with their piglets.
         */
        @JvmStatic
        fun loadInProgress(): List<Fostering> {
            val result = ArrayList<Fostering>()
            val cursor = TelteTecApplication.database.rawQuery(
                "select id, actordate, amount, actor_id, fromserving_id, toserving_id, fromlocation_id, tolocation_id," +
                        " comment, fromsow_id, tosow_id, taken, given, gilt_id from $TABLE_NAME where inprogress = 1 order by id desc",
                null
            )
            while (cursor.moveToNext()) {
                val fostering = Fostering(
                    cursor.getLong(0), parseSqlDate(cursor.getString(1)), cursor.getInt(2), cursor.getLongOrNull("actor_id"),
                    cursor.getLongOrNull("fromserving_id"), cursor.getLongOrNull("toserving_id"),
                    cursor.getLongOrNull("fromlocation_id"), cursor.getLongOrNull("tolocation_id"),
                    cursor.getString(8), true, cursor.getLongOrNull("fromsow_id"), cursor.getLongOrNull("tosow_id"),
                    cursor.getIntOrNull("taken")?.let { it == 1 }, cursor.getIntOrNull("given")?.let { it == 1 },
                    cursor.getLongOrNull("gilt_id")
                )
                fostering.gilt = fostering.giltId?.let { Gilt.findById(it) }
                result.add(fostering)
            }
            cursor.close()
            return result
        }

        /**
         * Keeps the fosterings as the drafts of the fostering being entered, in place of the
         * earlier drafts.
         */
        @JvmStatic
        fun persistAll(fosterings: List<Fostering>) {
            val db = TelteTecApplication.database
            db.beginTransaction()
            try {
                db.delete(TABLE_NAME, "inprogress = 1", null)
                for (fostering in fosterings) {
                    fostering.inProgress = true
                    fostering.id = insertWithNewId(TABLE_NAME, fostering.toContentValues())
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }

        /**
         * The piglets fostered into (index 0) and out of (index 1) the litter of the serving.
         * Unless includeInProgress is set, only saved fosterings count. A null serving gives 0
         * and 0.
         */
        @JvmStatic
        fun countsFor(servingId: Long?, includeInProgress: Boolean): IntArray {
            val result = intArrayOf(0, 0)
            if (servingId == null) return result
            val condition = if (includeInProgress) "" else " and inprogress = 0"
            val cursor = TelteTecApplication.database.rawQuery(
                "select (select ifnull(sum(amount), 0) from $TABLE_NAME where toserving_id = ?1$condition), " +
                        "(select ifnull(sum(amount), 0) from $TABLE_NAME where fromserving_id = ?1$condition)",
                arrayOf(servingId.toString())
            )
            if (cursor.moveToFirst()) {
                result[0] = cursor.getInt(0)
                result[1] = cursor.getInt(1)
            }
            cursor.close()
            return result
        }

        /**
         * Rows are TransferRecords: id, actordate, amount, actor, from and to serving, from and to
         * location, comment and the piglet (gilt) id. The columns that only exist on the device
         * (in progress, sows, taken, given) are left as they are.
         */
        @JvmStatic
        fun applySync(op: ChangeOperation?, data: String) {
            val db = TelteTecApplication.database
            when (op) {
                ChangeOperation.UPSERT -> {
                    val record = TransferRecord(CsvUtils.CsvReader(data))
                    val values = ContentValues()
                    values.put("actordate", formatSqlDateTimeMillis(record.date))
                    values.put("amount", record.type)
                    values.put("actor_id", record.source)
                    values.put("fromserving_id", record.quantity)
                    values.put("toserving_id", record.weight)
                    values.put("fromlocation_id", record.gross)
                    values.put("tolocation_id", record.tare)
                    values.put("comment", record.note)
                    values.put("gilt_id", record.destination)
                    updateOrInsertById(db, TABLE_NAME, record.id, values)
                }
                // For a delete, data is the id itself.
                ChangeOperation.DELETE -> db.delete(TABLE_NAME, "id = ?", arrayOf(data))
                // "set id = ? where id = ?" binds the new id first.
                ChangeOperation.ID_CHANGE -> db.execSQL(
                    "update $TABLE_NAME set id = ? where id = ?",
                    TwoPartKey(data).toReversedArray()
                )
                ChangeOperation.TRUNCATE -> db.delete(TABLE_NAME, null, null)
                else -> {}
            }
        }
    }
}
