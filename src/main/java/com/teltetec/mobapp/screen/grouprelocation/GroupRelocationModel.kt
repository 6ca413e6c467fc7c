/*
 * Holds the form state for moving a group of animals from one location to another, and turns that
 * state into a stored transfer. Callers fill the var fields, call checkRegistrationWarnings to
 * validate them, then call saveRelocation. saveRelocation writes a grouptransfer row, logs a
 * PigMoveEvent built from the same fields and marks the weighing used, all in one database
 * transaction. The filter members return SQL fragments on the l0 alias for location searches; some
 * read the source location's inhabitant type from the location table. getInhabitantTypeFilter only
 * works once initAllowedTransfers has filled allowedTransfers.
 */
package com.teltetec.mobapp.screen.grouprelocation

import android.content.ContentValues
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.R
import com.teltetec.mobapp.db.EventLogger
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.insertWithNewId
import com.teltetec.mobapp.db.runQuery
import com.teltetec.mobapp.model.CfContext
import com.teltetec.mobapp.model.InhabitantType
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.screen.model.FormModel
import com.teltetec.mobapp.ui.UiUtils
import com.teltetec.mobapp.ui.Warnings
import com.teltetec.mobapp.ui.markWeighingUsed
import com.teltetec.pigs.sync.events.PigMoveEvent
import kotlinx.parcelize.Parcelize
import java.util.Date

@Parcelize
class GroupRelocationModel(
        var fromLocationId: Long? = null,
        var toLocationId: Long? = null,
        var fromLocationType: String? = null,
        var toLocationType: String? = null,
        var transferName: String? = null,
        var amount: Int? = null,
        var weight: Double? = null,
        var weightInputState: Int = 0,
        var comment: String? = null,
        var mode: GroupRelocationActivity.RelocationMode? = null,
        var allowedTransfers: HashMap<String, ArrayList<String>> = HashMap()
) : FormModel() {

    /**
     * Source locations must have an inhabitant type other than BOAR and must not be fornamed. The
     * chosen destination is excluded so it cannot also be picked as the source; for example,
     * toLocationId 7 appends " and l0.id != 7".
     */
    val sourceInhabitantFilter: String
        get() {
            return " l0.inhabitanttype is not null " +
                    "and l0.inhabitanttype not like 'BOAR' " +
                    "and not l0.fornamed " +
                    (if (toLocationId == null) "" else " and l0.id != $toLocationId")
        }

    /**
     * True only when both ids are set and they differ.
     */
    private fun areLocationsValid(): Boolean {
        return fromLocationId != null
                &&
                toLocationId != null
                &&
                toLocationId != fromLocationId
    }

    private fun locationEmpty(): Boolean {
        return fromLocationId == null || toLocationId == null
    }

    /**
     * A null, zero or negative amount is invalid.
     */
    private val isAmountValid: Boolean
        get() = amount != null && amount!! > 0

    /**
     * The check runs only when a weight was entered, and compares the passed average against
     * 200.0.
     */
    private fun isAverageWeightHigh(averageWeight: Double): Boolean {
        return weight != null && averageWeight > 200.0
    }

    /**
     * If the source location holds SOW or GILT, the result limits matches to gilts and to sows
     * with servingallowed. Any other type, a missing row (read as "") or no source location gives
     * null, meaning no extra filter.
     */
    fun getLocationSqlFilter(): String? {
        // This local shadows the fromLocationType property, which is neither read nor changed
        // here.
        var fromLocationType: String? = null
        fromLocationId?.let {
            val cursor = TelteTecApplication.database.runQuery(SqlQuery("select inhabitanttype from location where id = ?1", arrayOf(it.toString())))
            fromLocationType = if (cursor.moveToFirst())
                cursor.getString(0)
            else ""
            cursor.close()
        }

        return if (fromLocationType != null && (fromLocationType == "SOW" || fromLocationType == "GILT")) {
            " l0.inhabitanttype = 'GILT' or (l0.inhabitanttype = 'SOW' and l0.servingallowed)"
        } else {
            null
        }
    }

    /**
     * setTransactionSuccessful is reached only after every step succeeds. If any step throws,
     * endTransaction in finally rolls the work back, so no grouptransfer row is left without its
     * event.
     */
    fun saveRelocation() {
        TelteTecApplication.database.beginTransaction()
        try {
            val operationValues = ContentValues()
            // insert relocation to grouptransfer table
            val londonDate = Date()
            operationValues.put("actor_id", TelteTecApplication.instance.currentUser.id)
            operationValues.put("actordate", formatSqlDateTimeMillis(londonDate))
            operationValues.put("from_location_id", fromLocationId)
            operationValues.put("to_location_id", toLocationId)
            operationValues.put("comment", comment)
            operationValues.put("amount", amount)
            operationValues.put("transfername", transferName)
            if (weight != null) {
                // Weight is held in display units and converted before it is stored, here and in
                // the event.
                operationValues.put("weight", UiUtils.fromDisplayWeight(weight!!))
            }
            // The new row id becomes the event's arrivedAt, which links the event to this row.
            val lastRelocationId = insertWithNewId("grouptransfer", operationValues)
            val event = buildRelocationEvent(lastRelocationId, londonDate)
            EventLogger.logEvent("relocation", TelteTecApplication.database, event)
            if (weight != null) {
                markWeighingUsed(TelteTecApplication.database, weight!!, amount!!)
            }
            TelteTecApplication.database.setTransactionSuccessful()
        } finally {
            TelteTecApplication.database.endTransaction()
        }
    }

    fun updateSowCounts() {
        // Throws if amount is null.
        Sow.recordPigletTransferBetween(amount!!, fromLocationId, toLocationId)
    }

    /**
     * The event fields carry data unlike their names: arrivedAt holds the grouptransfer id,
     * version the user id, departedAt and movedAt the from and to location ids, penNumber the
     * amount, fromPen the comment and toPen the transfer name. It throws if the user id, either
     * location id or amount is null.
     */
    fun buildRelocationEvent(lastRelocationId: Long, date: Date): PigMoveEvent {
        return PigMoveEvent().apply {
            arrivedAt = lastRelocationId
            version = TelteTecApplication.instance.currentUser.id!!
            timestamp = date
            departedAt = fromLocationId!!
            movedAt = toLocationId!!
            penNumber = amount!!
            // Inside apply, a bare weight names the event's property, so the model's value needs
            // the this@ qualifier.
            this@GroupRelocationModel.weight?.let { weight = UiUtils.fromDisplayWeight(it) }
            fromPen = comment
            toPen = transferName
        }
    }

    /**
     * The destination types come from the source type's entry in allowedTransfers, and the source
     * location itself is excluded. A source of type WEAN with id 5 gives WEAN, FATT, BOAR and GILT
     * plus " and l0.id != 5". An unmapped type or a missing row gives " l0.inhabitanttype is
     * null".
     */
    fun getInhabitantTypeFilter(): String {
        val cursor = TelteTecApplication.database.runQuery(SqlQuery("select inhabitanttype from location where id = ?1", arrayOf(fromLocationId.toString())))
        val typeValue: String? = if (cursor.moveToFirst()) cursor.getString(0) else ""
        cursor.close()
        val allowedTypes = allowedTransfers[typeValue]

        return if (typeValue != null && allowedTypes != null) {
            " l0.inhabitanttype in ${InhabitantType.toSqlList(allowedTypes)}${if (fromLocationId == null) "" else " and l0.id != $fromLocationId"}"
        } else {
            " l0.inhabitanttype is null"
        }
    }

    fun checkAverageWeight(averageWeight: Double, warnings: Warnings) {
        if (isAverageWeightHigh(averageWeight)) {
            warnings.addWarningWithArg(R.string.warning_average_weight_too_high, averageWeight)
        }
    }

    fun validateWarnings(warnings: Warnings) {}

    /**
     * Only the first failing check is reported, and the amount is checked before the locations.
     */
    fun checkRegistrationWarnings(warnings: Warnings) {
        if (!isAmountValid) {
            warnings.addError(R.string.warning_enter_number_of_sucklings)
        } else if (locationEmpty()) {
            warnings.addError(R.string.warning_enter_locations)
        } else if (!areLocationsValid()) {
            warnings.addError(R.string.warning_locations_must_be_different)
        }
    }

    /**
     * Locations, mode and allowedTransfers are kept, so the next registration can reuse them.
     */
    fun resetInputs() {
        transferName = null
        amount = null
        weight = null
        comment = null
    }

    /**
     * This is looser than checkRegistrationWarnings: it does not require a positive amount or
     * different locations.
     */
    val canRegister: Boolean
        get() = amount != null && fromLocationId != null && toLocationId != null

    val locationSearchCfContext: CfContext
        get() {
            // A null mode falls through to General.
            return when (mode) {
                GroupRelocationActivity.RelocationMode.GROUP -> CfContext.RelocationGroup
                GroupRelocationActivity.RelocationMode.PIGLET_TRACKING -> CfContext.Farrowing
                else -> CfContext.General
            }
        }

    // maps a source inhabitant type to the inhabitant types it may be moved to
    fun initAllowedTransfers() {
        // GILT and SOW share one list instance, so a change to one changes both. Types without a
        // key, such as BOAR, give the "is null" filter.
        val availableForSows = arrayListOf("GILT", "WEAN", "FATT", "SOW", "BOAR")
        allowedTransfers["GILT"] = availableForSows
        allowedTransfers["SOW"] = availableForSows

        val availableForPiglets = arrayListOf("WEAN", "FATT", "BOAR", "GILT")
        allowedTransfers["WEAN"] = availableForPiglets

        val availableForFatteners = arrayListOf("SOW", "FATT", "BOAR", "GILT")
        allowedTransfers["FATT"] = availableForFatteners
    }
}
