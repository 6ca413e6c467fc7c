package com.teltetec.mobapp.screen.model

import android.content.ContentValues
import com.teltetec.mobapp.ResourceIds.StringIds
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.EventLogger
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.insertWithNewId
import com.teltetec.mobapp.model.Serving
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.model.WeanedRecord
import com.teltetec.mobapp.ui.Warnings
import com.teltetec.pigs.sync.entities.PigStatus2
import com.teltetec.pigs.sync.events.EventTypes
import kotlinx.parcelize.Parcelize
import java.util.Date

/**
 * A weaning of a sow's litter: how many piglets go where, and whether the sow stays on as a
 * nursery sow.
 *
 * @param locationId where the sow goes; her own location when she stays
 * @param pigletsLocationId where the weaned piglets go
 * @param state the sow's state after the weaning: empty, or nursery
 */
@Parcelize
data class WeaningModel(
    var sow: Sow? = null,
    var locationId: Long? = null,
    var pigletsLocationId: Long? = null,
    var amount: Int = 0,
    var weight: Double? = null,
    var bodyCondition: Double? = null,
    var comment: String? = null,
    var state: PigStatus2 = PigStatus2.empty
) : FormModel() {

    /**
     * A sow without a serving cannot be weaned. A sow that is not lactating (or nursing), or that
     * was weaned within the last day, is weaned only when the user confirms.
     */
    fun validate(): Warnings {
        val warnings = Warnings()
        val sow = sow ?: return warnings.addError(StringIds.toast_select_animal)
        if (Serving.findLatestServingId(sow) == 0L) {
            return warnings.addError(StringIds.trying_to_register_event_on_empty_sow)
        }
        if (!sow.getStateOrDefault().isOneOf(PigStatus2.lactating, PigStatus2.nursery)) {
            warnings.addWarningWithArg(StringIds.the_sow_is_in_state_do_you_want_to_register_weaning, sow.getStateLabel())
        }
        if (sow.weanedWithinHours(24)) {
            warnings.addWarning(StringIds.warning_sow_already_weaned_today)
        }
        return warnings
    }

    /**
     * Writes the weaned row on the sow's latest serving, moves the sow to [locationId], sets her
     * state and queues the weaning event, in one transaction. Returns the weaned row's id.
     */
    fun save(): Long {
        val sow = sow!!
        val db = TelteTecApplication.database
        val actorDate = Date()
        val actorId = TelteTecApplication.instance.currentUser.id ?: 0
        val servingId = Serving.findLatestServingId(sow)
        val farrowLocationId = sow.locationId
        val sowLocationId = locationId ?: farrowLocationId
        db.beginTransaction()
        try {
            val values = ContentValues()
            values.put("serving_id", servingId)
            values.put("amount", amount)
            values.put("weight", weight)
            values.put("comment", comment)
            values.put("actor_id", actorId)
            values.put("actordate", formatSqlDateTimeMillis(actorDate))
            values.put("location_id", pigletsLocationId)
            values.put("sow_location_id", sowLocationId)
            values.put("nursery", if (state == PigStatus2.nursery) 1 else 0)
            values.put("farrow_location_id", farrowLocationId)
            values.put("bodycondition", bodyCondition?.toInt())
            val id = insertWithNewId("weaned", values)

            if (sowLocationId != farrowLocationId) {
                val sowValues = ContentValues()
                sowValues.put("location_id", sowLocationId)
                db.update("sow", sowValues, "id = ?", arrayOf(sow.id.toString()))
                sow.locationId = sowLocationId
            }
            sow.recomputeState(TelteTecApplication.instance, Date(actorDate.time + 1))

            val record = WeanedRecord(id, servingId, amount, weight, comment, actorId, actorDate,
                pigletsLocationId ?: 0, sowLocationId, state == PigStatus2.nursery, farrowLocationId)
            EventLogger.logEvent(EventTypes.WEANING, db, record.toEvent(sow.id, sow.sowNumber))
            db.setTransactionSuccessful()
            return id
        } finally {
            db.endTransaction()
        }
    }
}
