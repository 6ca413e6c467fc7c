/*
 * Models one row of the weaned table, keyed by id and linked to a serving, with an amount, an
 * optional weight, location ids and a nursery flag. The companion reads rows through BASE_QUERY
 * and fromCursor, which share a fixed column order. It also sums nursery amounts per serving and
 * applies synced id changes, deletes and upserts. toEvent works the other way, copying a record
 * into a GroupEvent.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import android.database.Cursor
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.PigStatus2
import com.teltetec.pigs.sync.entities.WeighingRecord
import com.teltetec.pigs.sync.events.GroupEvent
import java.util.Date

class WeanedRecord(
    var id: Long, var servingId: Long, var amount: Int, var weight: Double?,
    var comment: String?, var actorId: Long, var actorDate: Date?, var locationId: Long,
    var sowLocationId: Long?, var nursery: Boolean, var farrowLocationId: Long?
) {
    /**
     * Builds a record from only its keys and date. Counts and ids are 0, optional fields are null
     * and nursery is false.
     */
    constructor(id: Long, servingId: Long, actorDate: Date?) : this(id, servingId, 0, null, null, 0, actorDate, 0, null, false, null)

    /**
     * Copies each field into a GroupEvent property with a different name, for example servingId
     * into count and locationId into bonus. eventKey and eventHerd come from the caller.
     */
    fun toEvent (eventKey: Long, eventHerd: String?): GroupEvent {

        val t: GroupEvent

        t = GroupEvent()
        t.ticket = this.id
        t.count = this.servingId
        t.size = this.amount
        t.score = this.weight
        // GroupEvent.toString escapes its texts without a null check: none is left null.
        t.tag = this.comment ?: ""
        t.setDetail("")
        t.version = this.actorId
        t.timestamp = this.actorDate
        t.limitValue = this.sowLocationId
        t.bonus = this.locationId
        // The nursery flag becomes the ordinal of PigStatus2.nursery, and otherwise the ordinal of
        // PigStatus2.empty.
        t.setState((if (this.nursery) PigStatus2.nursery else PigStatus2.empty).ordinal)
        t.setKey(eventKey)
        t.name = eventHerd ?: ""

        return t
    }


    companion object {
        /**
         * fromCursor reads by index in this column order. The trailing space lets a where clause
         * be appended directly.
         */
        private const val BASE_QUERY: String =
            "select id, serving_id, amount, weight, comment, actor_id, actordate, location_id, sow_location_id, nursery, farrow_location_id from weaned "

        fun findUpcomingByServingId(servingId: Long?): List<WeanedRecord> {

            val t: Cursor

            val list: MutableList<WeanedRecord> = ArrayList()

            // A null serving id yields an empty list without touching the database.
            if (servingId == null) {
                return list
            }

            // Returns only weanings dated after the current local time, in no fixed order because
            // the query has no order by.
            t =
                TelteTecApplication.database.rawQuery("$BASE_QUERY where serving_id = ? " +
                        "and actordate > datetime('now','localtime')", arrayOf(servingId.toString()))

            while (t.moveToNext()) {
                list.add(fromCursor(t))
            }
            t.close()

            return list
        }


        fun sumNurseryAmount(servingId: Long): Int {

            val t: Cursor
            var h = 0

            t = TelteTecApplication.database.rawQuery(
                "select sum(amount) from weaned " +
                        " where serving_id = ? and nursery = 1", arrayOf(servingId.toString())
            )

            // An aggregate always yields one row, so moveToFirst succeeds even when nothing
            // matches and the sum is NULL. Example: nursery rows with amounts 5 and 7, plus a
            // non-nursery row with amount 3, give 12.
            if (t.moveToFirst()) {
                h = t.getInt(0)
            }
            t.close()

            return h
        }


        fun applyUpdate(application: TelteTecApplication, updateType: ChangeOperation?,
                        data: String) {

            val dto: WeighingRecord

            val database = TelteTecApplication.database

            when (updateType) {

                // The first element of toReversedArray is bound as the new id, and the second
                // selects the row whose id is replaced.
                ChangeOperation.ID_CHANGE -> {
                    val ids = TwoPartKey(data)
                    database.execSQL(
                        "update weaned set id = ? where id = ?",
                        ids.toReversedArray()
                    )
                }

                ChangeOperation.DELETE -> {

                    // data is the id itself, with no CSV parsing.
                    database.delete("weaned", "id = ?", arrayOf(data))
                }

                ChangeOperation.UPSERT -> {

                    // CSV fields map to columns under different names: timestamp is the row id,
                    // weight goes to serving_id, isValid becomes nursery 1 or 0, and date is
                    // written through formatSqlDateTimeMillis.
                    dto = WeighingRecord(CsvUtils.CsvReader(data))
                    val newValues = ContentValues()

                    newValues.put("serving_id", dto.weight)
                    newValues.put("amount", dto.count)
                    newValues.put("weight", dto.ratio)
                    newValues.put("actor_id", dto.sowId)
                    newValues.put("actordate", formatSqlDateTimeMillis(dto.date))
                    newValues.put("comment", dto.note)
                    newValues.put("location_id", dto.penId)
                    newValues.put("sow_location_id", dto.cycleId)
                    newValues.put("nursery", if (dto.isValid) 1 else 0)
                    newValues.put("farrow_location_id", dto.farmId)

                    // Updates by id first. If no row changed, the id is added and a new row
                    // inserted; that insert throws on failure rather than returning -1.
                    val updateCount = database.update(
                        "weaned",
                        newValues, "id = ?", arrayOf(dto.timestamp.toString() + "")
                    )
                    if (updateCount == 0) {
                        newValues.put("id", dto.timestamp)
                        database.insertOrThrow("weaned", null, newValues)
                    }
                }

                else -> {
                }
            }
        }

        /**
         * Column indexes follow the select order in BASE_QUERY. A NULL weight, sowLocationId or
         * farrowLocationId column is read as null.
         */
        private fun fromCursor(c: Cursor): WeanedRecord {
            var id = 0L
            var servingId = 0L
            var amount = 0
            var weight: Double? = null
            var comment: String? = null
            var actorId = 0L
            var actorDate: Date? = null
            var locationId = 0L
            var sowLocationId: Long? = null
            var nursery = false
            var farrowLocationId: Long? = null

            id = c.getLong(0)
            servingId = c.getLong(1)
            amount = c.getInt(2)
            weight = if (c.isNull(3)) null else c.getDouble(3)
            comment = c.getString(4)
            actorId = c.getLong(5)
            actorDate = parseSqlDate(c.getString(6))
            locationId = c.getLong(7)
            sowLocationId = if (c.isNull(8)) null else c.getLong(8)
            // Any stored value other than 1 reads as false.
            nursery = c.getInt(9) == 1
            farrowLocationId = if (c.isNull(10)) null else c.getLong(10)

            return WeanedRecord(
                id,
                servingId,
                amount,
                weight,
                comment,
                actorId,
                actorDate,
                locationId,
                sowLocationId,
                nursery,
                farrowLocationId
            )
        }
    }
}
