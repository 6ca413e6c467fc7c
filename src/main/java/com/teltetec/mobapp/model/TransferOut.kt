package com.teltetec.mobapp.model

import android.content.ContentValues
import android.util.Log
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.updateOrInsertById
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.EventLogger
import com.teltetec.mobapp.db.insertWithNewIdInto
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.events.EventTypes
import com.teltetec.pigs.sync.events.FullEvent
import java.util.Date

/**
 * Header of a selling (transfer out): buyer, amounts, shipping and reservation.
 */
class TransferOut(var id: Long) {
    var businessId: Long? = null
    var transferName: String? = null
    var shippingDate: Date? = null
    var reservation = false
    var breedingOrderId: Long? = null
    var companyName: String? = null

    /** Animals sold individually on it, and pigs sold in groups. */
    var animalCount = 0
    var pigAmount = 0

    /** Reads the header and its counts again from the database. */
    fun refresh(@Suppress("UNUSED_PARAMETER") app: TelteTecApplication) {
        val c = TelteTecApplication.database.rawQuery("select t.business_id, t.transfername, t.shippingdate, " +
                "t.reservation, t.breedingorder_id, b.companyname, " +
                "(select count(*) from transferindividualout i where i.transferout_id = t.id) " +
                "from $TABLE_NAME t left join business b on b.id = t.business_id where t.id = ?", arrayOf(id.toString()))
        if (c.moveToFirst()) {
            businessId = if (c.isNull(0)) null else c.getLong(0)
            transferName = c.getString(1)
            shippingDate = parseSqlDate(c.getString(2))
            reservation = c.getInt(3) == 1
            breedingOrderId = if (c.isNull(4)) null else c.getLong(4)
            companyName = c.getString(5)
            animalCount = c.getInt(6)
        }
        c.close()
        pigAmount = PigQualityOut.sumPigAmount(id)
    }

    companion object {
        const val TABLE_NAME = "transferout"

        fun findById(app: TelteTecApplication, id: Long): TransferOut? {
            val c = TelteTecApplication.database.rawQuery("select id from $TABLE_NAME where id = ?", arrayOf(id.toString()))
            val found = c.moveToFirst()
            c.close()
            return if (found) TransferOut(id).also { it.refresh(app) } else null
        }

        /** The sellings not shipped yet (shipping today or later, or without a date), next first. */
        fun listOpen(app: TelteTecApplication): List<TransferOut> {
            val c = TelteTecApplication.database.rawQuery("select id from $TABLE_NAME where shippingdate is null " +
                    "or date(shippingdate) >= date('now', 'localtime') order by shippingdate, id", null)
            val ids = ArrayList<Long>()
            while (c.moveToNext()) ids.add(c.getLong(0))
            c.close()
            return ids.map { TransferOut(it).also { t -> t.refresh(app) } }
        }

        /**
         * A new selling and its createselling event: FullEvent with the id (eventId), buyer
         * (primaryId), breeding order (secondaryId), shipping date (firstId, ms), transfer name
         * (title), comment (note) and reservation (verified).
         */
        fun create(app: TelteTecApplication, businessId: Long?, transferName: String?, shippingDate: Date,
                   reservation: Boolean, breedingOrderId: Long?, comment: String?): TransferOut {
            val db = TelteTecApplication.database
            val now = Date()
            val values = ContentValues()
            values.put("business_id", businessId)
            values.put("transfername", transferName)
            values.put("shippingdate", formatSqlDateTimeMillis(shippingDate))
            values.put("reservation", reservation)
            values.put("breedingorder_id", breedingOrderId)
            values.put("comment", comment)
            values.put("actor_id", app.currentUser.id)
            values.put("actordate", formatSqlDateTimeMillis(now))
            db.beginTransaction()
            try {
                val id = insertWithNewIdInto(TABLE_NAME, values, db)
                val event = FullEvent()
                event.setEventId(id)
                event.setPrimaryId(businessId)
                event.setSecondaryId(breedingOrderId)
                event.setFirstId(shippingDate.time)
                event.setTitle(transferName)
                event.setNote(comment)
                event.setVerified(reservation)
                event.setOwnerId(app.currentUser.id)
                event.version = app.currentUser.id!!
                event.timestamp = now
                EventLogger.logEvent(EventTypes.CREATE_SELLING, db, event)
                db.setTransactionSuccessful()
                return TransferOut(id).also { it.refresh(app) }
            } finally {
                db.endTransaction()
            }
        }

        /**
         * Row in the column order of the transferout table: id, business_id, transfertype_code,
         * pigamount, pigweight, pigliveweight, price, transfername, transferweightempty,
         * transferweightfull, comment, shippingdate (ms), reservation, actor_id, actordate (ms),
         * deliveredto_id, breedingorder_id, transportedby_id, livesell.
         */
        fun applySync(op: ChangeOperation?, data: String) {
            val db = TelteTecApplication.database
            when (op) {
                ChangeOperation.UPSERT -> {
                    Log.d("TransferOut", "sync row: $data")
                    val reader = CsvUtils.CsvReader(data)
                    val id = reader.readLong()
                    val vals = ContentValues()
                    vals.put("business_id", reader.readLong())
                    vals.put("transfertype_code", reader.readString())
                    vals.put("pigamount", reader.readInt())
                    vals.put("pigweight", reader.readDouble())
                    vals.put("pigliveweight", reader.readDouble())
                    vals.put("price", reader.readDouble())
                    vals.put("transfername", reader.readString())
                    vals.put("transferweightempty", reader.readInt())
                    vals.put("transferweightfull", reader.readInt())
                    vals.put("comment", reader.readString())
                    vals.put("shippingdate", reader.readDate()?.let { formatSqlDateTimeMillis(it) })
                    vals.put("reservation", reader.readBooleanOrDefault(false))
                    vals.put("actor_id", reader.readLong())
                    vals.put("actordate", reader.readDate()?.let { formatSqlDateTimeMillis(it) })
                    vals.put("deliveredto_id", reader.readLong())
                    vals.put("breedingorder_id", reader.readLong())
                    vals.put("transportedby_id", reader.readLong())
                    vals.put("livesell", reader.readBoolean())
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
