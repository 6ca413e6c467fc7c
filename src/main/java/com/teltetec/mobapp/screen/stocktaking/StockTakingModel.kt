/*
 * Holds the parcelable form state of the stocktaking screen and writes entered counts to the local
 * database. saveStocktakingAmount updates or inserts one stocktaking row keyed by day, location
 * and inhabitant type, then logs a DetailEvent for sync. loadAllowedFlags fills the three allowed
 * flags from sow locations under the current location. Both need locationId set, and saving also
 * needs currentStockTakingDay. clear resets the location, type and flags but keeps the day and the
 * weight input states.
 */
package com.teltetec.mobapp.screen.stocktaking

import android.content.ContentValues
import android.widget.EditText
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.EventLogger
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.insertWithNewId
import com.teltetec.mobapp.model.StockTakingDay
import com.teltetec.mobapp.screen.model.FormModel
import com.teltetec.mobapp.ui.GroupWeightInput
import com.teltetec.pigs.sync.events.DetailEvent
import kotlinx.parcelize.Parcelize
import java.util.Date

@Parcelize
data class StockTakingModel(

    var locationId: Long? = null,

    var currentInhabitantTypeCode: String? = null,

    var currentStockTakingDay: StockTakingDay? = null,

    var farrowingAllowed: Boolean = false,
    var weaningAllowed: Boolean = false,
    var servingAllowed: Boolean = false,
    var pigletsWeightInputState: Int = 0,
    var weanersWeightInputState: Int = 0,
    var fattenersWeightInputState: Int = 0
) : FormModel() {

    // Updates the row for this day, location and inhabitant type (or inserts a new one) and queues a sync event
    fun saveStocktakingAmount(inhabitantTypeCode: String, amountEditText: EditText, weightInput: GroupWeightInput? = null) {
        // An empty field writes neither a row nor an event.
        if (amountEditText.text.isEmpty()) {
            return
        }

        val dbApplication = TelteTecApplication.Companion
        val database = dbApplication.database
        // Looks for an existing row for the same day, location and type; only the first match is
        // used below.
        val selectCursor = database.rawQuery("select id from stocktaking where stocktakingday_id = ? and location_id = ?" +
                "and inhabitanttype = ?", arrayOf("${currentStockTakingDay!!.id}", "$locationId", inhabitantTypeCode))
        try {

        val cv = ContentValues()
        cv.put("stocktakingday_id", currentStockTakingDay!!.id)
        cv.put("location_id", locationId)
        cv.put("inhabitanttype", inhabitantTypeCode)
        // Non-numeric text, or a number outside the Int range, throws before anything is written;
        // the finally block still closes the cursor.
        val amount = amountEditText.text.toString().toInt()
        cv.put("pigsamount", amount)
        val weight = weightInput?.weightDouble
        // Without a weight the column is left out of the values, so an update keeps the weight
        // already stored.
        if (weight != null) {
            cv.put("weight", weight)
        }
        // The same Date is used for the row and the event, so both carry the same timestamp.
        val actorDate = Date()
        cv.put("actordate", formatSqlDateTimeMillis(actorDate))
        cv.put("actor_id", dbApplication.instance.currentUser.id)


        var id: Long

        // An existing row keeps its id and is overwritten; otherwise the id comes from
        // insertWithNewId. Either way the event below refers to it.
        if (selectCursor.count > 0) {
            selectCursor.moveToFirst()
            id = selectCursor.getLong(0)
            dbApplication.database.update("stocktaking", cv, "id = ?", arrayOf(id.toString()))
        } else {
            id = insertWithNewId("stocktaking", cv)
        }
        // The event fields carry other values: startTime holds the row id, endTime the day id,
        // total the location, label the type code, code the amount and version the user id.
        val preparedEvent = DetailEvent().apply {
            startTime = id
            endTime = currentStockTakingDay!!.id
            total = locationId!!
            label = inhabitantTypeCode
            code = amount
            this.weight = weight
            timestamp = actorDate
            version = dbApplication.instance.currentUser.id!!
        }

        EventLogger.logEvent("stocktaking", dbApplication.database, preparedEvent)

        } finally {
            // Runs on success and on any exception from parsing or the database.
            selectCursor.close()
        }
    }

    /**
     * currentStockTakingDay and the three weight input states are kept.
     */
    fun clear() {
        locationId = null
        currentInhabitantTypeCode = null
        farrowingAllowed = false
        weaningAllowed = false
        servingAllowed = false
    }

    // The flags come from the sow locations whose prefix starts with this location's prefix
    fun loadAllowedFlags() {
        val dbApplication = TelteTecApplication.Companion
        // The LIKE pattern matches sow locations whose prefix starts with this location's prefix,
        // for example "A1" matches "A1" and "A12". max over 0/1 columns gives 1 if any match
        // allows the action.
        val allowedFlagsCursor = dbApplication.database.rawQuery(
            "select max(farrowingallowed), " +
                    "max(weaningAllowed), max(servingallowed) from location where inhabitanttype = 'SOW' and prefix like " +
                    "(select prefix from location where id = ?) || '%'", arrayOf("$locationId")
        )
        // An aggregate query always returns one row; with no matching sow location each max is
        // NULL, and the flag becomes false.
        if (allowedFlagsCursor.moveToFirst()) {
            farrowingAllowed = if (allowedFlagsCursor.isNull(0)) false else allowedFlagsCursor.getInt(0) == 1
            weaningAllowed = if (allowedFlagsCursor.isNull(1)) false else allowedFlagsCursor.getInt(1) == 1
            servingAllowed = if (allowedFlagsCursor.isNull(2)) false else allowedFlagsCursor.getInt(2) == 1
        }
        allowedFlagsCursor.close()
    }
}
