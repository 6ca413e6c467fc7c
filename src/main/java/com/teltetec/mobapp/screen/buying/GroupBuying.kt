package com.teltetec.mobapp.screen.buying

import android.content.ContentValues
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.EventLogger
import com.teltetec.mobapp.db.insertWithNewId
import com.teltetec.mobapp.db.updateOrInsertById
import com.teltetec.mobapp.model.EventDraft
import com.teltetec.mobapp.screen.model.FormModel
import com.teltetec.mobapp.screen.model.tableName as transferInTable
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.events.DatedEvent
import com.teltetec.pigs.sync.events.EventTypes
import com.teltetec.pigs.sync.events.FullEvent
import kotlinx.parcelize.Parcelize
import java.util.Date

/**
 * A group purchase: pigs of one quality bought into a location, kept as a pigqualityin row (the
 * purchase history of GroupBuyingHistoryFragment) under a transferin row that names the transfer.
 */
@Parcelize
class GroupBuying(
    private var typeCode: String? = null,
    private var locationId: Long? = null,
    private var count: Int? = null,
    private var weightValue: Double? = null,
    private var weightString: String? = null,
    private var priceValue: Double? = null,
    private var transfer: String? = null
) : FormModel() {

    val inhabitantTypeCode: String? get() = typeCode
    val amount: Int? get() = count

    fun setInhabitantTypeCode(code: String?) { typeCode = code }
    fun setLocation(id: Long?) { locationId = id }
    fun setAmount(amount: Int?) { count = amount }
    fun setWeight(weight: Double?) { weightValue = weight }
    fun setWeightText(text: String?) { weightString = text }
    fun setPrice(price: Double?) { priceValue = price }
    fun setTransferName(name: String?) { transfer = name }

    /** Takes the values of a model a started screen returned; null empties this one. */
    fun setModel(model: FormModel?) {
        val other = model as? GroupBuying ?: GroupBuying()
        typeCode = other.typeCode
        locationId = other.locationId
        count = other.count
        weightValue = other.weightValue
        weightString = other.weightString
        priceValue = other.priceValue
        transfer = other.transfer
    }

    /** A type, a location, a number of pigs and their weight are needed; price and name are not. */
    fun canRegister(): Boolean =
        typeCode != null && locationId != null && (count ?: 0) > 0 && weightValue != null

    /**
     * Saves the transfer (transferin) and the bought group (pigqualityin) with the draft's text as
     * their comment, and queues their transfer_in and groupbuy events, all or nothing.
     */
    fun register(draft: EventDraft) {
        val db = TelteTecApplication.database
        val now = Date()
        val actor = TelteTecApplication.instance.currentUser.id!!
        val comment = draft.text.ifEmpty { null }
        db.beginTransaction()
        try {
            val cv = ContentValues()
            cv.put("transfername", transfer)
            cv.put("comment", comment)
            cv.put("actor_date", formatSqlDateTimeMillis(now))
            val transferInId = insertWithNewId(transferInTable, cv)
            val transferEvent = DatedEvent()
            transferEvent.setAmount(transferInId)
            // DatedEvent.toString escapes its texts without a null check: none is null.
            transferEvent.setNote(transfer ?: "")
            transferEvent.setReference(draft.text)
            transferEvent.setDate(now)
            transferEvent.setTimestamp(now)
            transferEvent.setVersion(actor)
            EventLogger.logEvent(EventTypes.TRANSFER_IN, db, transferEvent)

            cv.clear()
            cv.put("transferin_id", transferInId)
            cv.put("location_id", locationId)
            cv.put("pigqualitytype_code", typeCode)
            cv.put("pigamount", count)
            cv.put("pigliveweight", weightValue)
            cv.put("price", priceValue)
            cv.put("comment", comment)
            cv.put("actordate", formatSqlDateTimeMillis(now))
            val id = insertWithNewId(TABLE_NAME, cv)
            val event = FullEvent()
            event.setEventId(id)
            event.setPrimaryId(transferInId)
            event.setSecondaryId(locationId)
            event.setCode(typeCode)
            event.setCount(count!!.toLong())
            event.setWeight(weightValue)
            event.setScore(priceValue)
            event.setNote(comment)
            event.setTimestamp(now)
            event.setVersion(actor)
            EventLogger.logEvent(EventTypes.GROUP_BUY, db, event)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    companion object {
        private const val TABLE_NAME = "pigqualityin"

        /**
         * Rows of the sync table "buying_group" in pigqualityin's column order: id, transferin_id,
         * location_id, pigqualitytype_code, pigamount, pigliveweight, price, comment, actordate (ms),
         * age.
         */
        fun applySync(@Suppress("UNUSED_PARAMETER") app: TelteTecApplication, op: ChangeOperation, body: String) {
            val db = TelteTecApplication.database
            when (op) {
                ChangeOperation.UPSERT -> {
                    val r = CsvUtils.CsvReader(body)
                    val id = r.readLong()
                    val cv = ContentValues()
                    cv.put("transferin_id", r.readLong())
                    cv.put("location_id", r.readLong())
                    cv.put("pigqualitytype_code", r.readString())
                    cv.put("pigamount", r.readInt())
                    cv.put("pigliveweight", r.readDouble())
                    cv.put("price", r.readDouble())
                    cv.put("comment", r.readString())
                    cv.put("actordate", formatSqlDateTimeMillis(r.readDate()))
                    cv.put("age", r.readInt())
                    updateOrInsertById(db, TABLE_NAME, id, cv)
                }
                ChangeOperation.DELETE -> db.delete(TABLE_NAME, "id = ?", arrayOf(body))
                ChangeOperation.ID_CHANGE ->
                    db.execSQL("update $TABLE_NAME set id = ? where id = ?", TwoPartKey(body).toReversedArray())
                ChangeOperation.TRUNCATE -> db.delete(TABLE_NAME, null, null)
                else -> {}
            }
        }
    }
}
