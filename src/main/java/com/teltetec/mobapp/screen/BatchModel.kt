package com.teltetec.mobapp.screen

import android.content.ContentValues
import com.teltetec.mobapp.R
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.EventLogger
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.insertWithNewId
import com.teltetec.mobapp.model.Location
import com.teltetec.mobapp.screen.model.FormModel
import com.teltetec.mobapp.ui.Message
import com.teltetec.mobapp.ui.Warnings
import com.teltetec.pigs.sync.events.EventTypes
import com.teltetec.pigs.sync.events.LitterRecordEvent
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import java.util.Date

/**
 * A production batch being created: its name, the weaner or fattener location it starts in, the
 * target weight, the dates it is valid from and should reach that weight, and its growth rate.
 * Saved as a location of type BA with a batch_location row linking it to its location.
 */
@Parcelize
class BatchModel(
    private var name: String? = null,
    private var locationId: Long? = null,
    private var targetWeight: Double? = null,
    private var validFromDate: Date? = null,
    private var targetDate: Date? = null,
    private var growthRateId: Long? = null
) : FormModel() {

    /** The model an activity started by the batch screen returned. */
    @IgnoredOnParcel
    private var resultData: FormModel? = null

    fun name(): String? = name

    fun setName(name: String?) {
        this.name = name
    }

    fun setLocationId(locationId: Long?) {
        this.locationId = locationId
    }

    fun setTargetWeight(targetWeight: Double?) {
        this.targetWeight = targetWeight
    }

    fun validFromDate(): Date? = validFromDate

    fun setValidFromDate(validFromDate: Date?) {
        this.validFromDate = validFromDate
    }

    fun targetDate(): Date? = targetDate

    fun setTargetDate(targetDate: Date?) {
        this.targetDate = targetDate
    }

    fun setGrowthRateId(growthRateId: Long?) {
        this.growthRateId = growthRateId
    }

    fun setResultData(resultData: FormModel?) {
        this.resultData = resultData
    }

    /** No other batch (a location of type BA) has this name. */
    fun isNameUnique(app: TelteTecApplication): Boolean {
        val cursor = TelteTecApplication.database.rawQuery(
            "select 1 from location where type = ? and number = ?",
            arrayOf(Location.LocationKind.batch.code, name ?: "")
        )
        val unique = cursor.count == 0
        cursor.close()
        return unique
    }

    /** A batch needs a unique name and its location. */
    fun isValid(): Boolean =
        !name.isNullOrBlank() && locationId != null && isNameUnique(TelteTecApplication.instance)

    /** Asks to create the batch, naming it and its location. */
    fun createConfirmDialog(app: TelteTecApplication): Warnings =
        Warnings().addMessageWithArgs(
            Message.Severity.Info, R.string.confirm_batch_creation, name,
            Location.loadSummary(locationId)?.getFullLocation()
        ).setPositiveRes(R.string.create)

    /**
     * Writes the batch location and its link to the location in one transaction, and queues the
     * batch_creation event with both ids.
     */
    fun save(app: TelteTecApplication) {
        val db = TelteTecApplication.database
        val location = Location.getById(locationId!!)
        val now = Date()
        db.beginTransaction()
        try {
            val batchId = insertWithNewId("location", ContentValues().apply {
                put("number", name)
                put("type", Location.LocationKind.batch.code)
                put("inhabitanttype", location.inhabitantTypeCode)
                validFromDate?.let { put("validfrom", formatSqlDateTimeMillis(it)) }
            })
            val linkId = insertWithNewId("batch_location", ContentValues().apply {
                put("location_id", locationId)
                put("batch_location_id", batchId)
                put("entrydate", formatSqlDateTimeMillis(validFromDate ?: now))
                put("actordate", formatSqlDateTimeMillis(now))
                put("actor_id", app.currentUser.id)
            })
            // The batch id and name, its location, growth rate, link id, valid-from date, target
            // weight and target date in the columns of a litter row.
            val event = LitterRecordEvent().apply {
                sowId = batchId
                litterSize = locationId!!
                code = name
                aliveCount = growthRateId ?: 0
                stillborn = linkId
                setServiceDate(validFromDate ?: now)
                setBodyWeight(targetWeight)
                weanDate = targetDate
                version = app.currentUser.id!!
                timestamp = now
            }
            EventLogger.logEvent(EventTypes.BATCH_CREATION, db, event)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /** Empties the form's values for the next batch. */
    fun clear() {
        name = null
        locationId = null
        targetWeight = null
        validFromDate = null
        targetDate = null
        growthRateId = null
    }
}
