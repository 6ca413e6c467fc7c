/*
 * Holds the editable state of a gilt form and writes it to the database as a gilt row plus sync
 * events. The screen fills the fields, either directly or through loadFromGilt for an existing
 * gilt. validate checks the sow number and heat intervals before saving. saveGilt then runs one
 * transaction: it inserts or updates the gilt, logs a "giltactions" AnimalEvent, logs a "dna_test"
 * event when a DNA test id is set, and updates defects. putHeatDates serves both the insert and
 * the update path, and resetFlags is shared by clear and loadFromGilt.
 */
package com.teltetec.mobapp.screen.tools

import android.content.ContentValues
import android.text.TextUtils
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.R
import com.teltetec.mobapp.db.EventLogger
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.insertWithNewId
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.mobapp.model.Defects
import com.teltetec.mobapp.model.ForSlaughterType
import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.Settings2
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.model.Taggable
import com.teltetec.mobapp.screen.model.HeatEntry
import com.teltetec.mobapp.screen.model.CycleTracker
import com.teltetec.mobapp.screen.model.FormModel
import com.teltetec.mobapp.ui.Message
import com.teltetec.mobapp.ui.Warnings
import com.teltetec.pigs.sync.entities.PigStatus2
import com.teltetec.pigs.sync.events.AnimalEvent
import com.teltetec.pigs.sync.events.BreedIdentityEvent
import kotlinx.parcelize.Parcelize
import java.util.Date

/**
 * The constructor properties are the form fields that saveGilt reads. heatStates stays null for
 * non-female animals loaded via loadFromGilt, and nothing in this class sets nonBreedSet or
 * heatSet other than resetting them to false.
 */
@Parcelize
data class ToolsModel(
    var gilt: Gilt? = null,
    var animalNumber: String = "",
    var sowNumber: String = "",
    var locationId: Long? = null,
    var forSlaughterFlag: Boolean = false,
    var forSale: Boolean = false,
    var inObservation: Boolean = false,
    var ownUse: Boolean = false,
    var nonBreedSet: Boolean = false,
    var heatSet: Boolean = false,
    var heatStates: CycleTracker? = null,
    var dnaTestId: String? = null,
    var forSlaughterType: ForSlaughterType? = null,
    var selectedDefectCodes: List<String> = emptyList()
) : FormModel() {
    /**
     * Returns the current time only when heatSet is true. saveGilt uses it on insert, and only
     * when putHeatDates has not already written heatdate.
     */
    private fun heatDate(): Date? {
        return if (this.heatSet) Date() else null
    }

    /**
     * An SQL fragment that assumes the query aliases the location table as l0. It excludes rows
     * whose inhabitant type is 'BOAR'.
     */
    val inhabitantTypeLocationCondition: String
        get() = " (l0.inhabitanttype != 'BOAR') "


    /**
     * Null unless nonBreedSet is true. When it is set, the application setting picks
     * Gilt.defaultDate() or the current time. saveGilt stores the value in the forslaughter
     * column.
     */
    val nonBreedSinceDate: Date?
        get() = if (this.nonBreedSet) (if (
            TelteTecApplication.instance.useGiltDefaultDate()
        ) Gilt.defaultDate() else Date()) else null

    /**
     * Builds "(name)" for a gilt and "(name, state)" for a sow. A sow at inactive or a later state
     * also gets a pluralised day count, for example "(name, state 12 days ago)" when since is 12
     * days back. When since is null the count stays 0.
     */
    private fun taggableLabel(taggable: Taggable): String {
        var tempSuffix = ""
        if (taggable is Sow) {
            tempSuffix = ", " + taggable.getStateLabel()
            // This comparison relies on the declaration order of PigStatus2: every state declared
            // at or after inactive counts as no longer in use.
            if (taggable.getStateOrDefault().ordinal >= PigStatus2.inactive.ordinal) {
                var days = 0
                val taggableDate: Date? = taggable.since
                if (taggableDate != null) {
                    days = DateUtils.daysBetween(taggableDate, Date())
                }
                tempSuffix += " " + TelteTecApplication.instance.getResources().getQuantityString(
                    R.plurals.daysAgo,
                    days,
                    days
                )
            }
        }
        return "(" + taggable.getDisplayName() + tempSuffix + ")"
    }

    /**
     * Only heat entries marked overridden touch cv, so on update any non-overridden column keeps
     * its stored value. An overridden entry with a date writes that date and sets its event flag
     * to true. An overridden entry without a date writes NULL, clearing the column, and sets the
     * flag to false. The first, second and third heats map to setCastrated, setSlaughtered and
     * setSick respectively.
     */
    private fun putHeatDates(cv: ContentValues, dto: AnimalEvent) {
        if (heatStates != null) {
            val firstHeat: HeatEntry? = heatStates?.findHeat(CycleTracker.HeatNumber.firstHeat)
            val secondHeat: HeatEntry? = heatStates?.findHeat(CycleTracker.HeatNumber.secondHeat)
            val thirdHeat: HeatEntry? = heatStates?.findHeat(CycleTracker.HeatNumber.thirdHeat)

            if (firstHeat != null && firstHeat.isOverridden()) {
                val firstHeatDateOverridden: Date? = firstHeat.getEffectiveDate()
                if (firstHeatDateOverridden != null) {
                    cv.put(
                        "heatdate",
                        formatSqlDateTimeMillis(firstHeatDateOverridden)
                    )
                    dto.setCastrated(true)
                } else {
                    cv.putNull("heatdate")
                    dto.setCastrated(false)
                }
            }
            if (secondHeat != null && secondHeat.isOverridden()) {
                val secondHeatDateOverridden: Date? = secondHeat.getEffectiveDate()
                if (secondHeatDateOverridden != null) {
                    cv.put(
                        "secondheatdate",
                        formatSqlDateTimeMillis(secondHeatDateOverridden)
                    )
                    dto.setSlaughtered(true)
                } else {
                    cv.putNull("secondheatdate")
                    dto.setSlaughtered(false)
                }
            }
            if (thirdHeat != null && thirdHeat.isOverridden()) {
                val thirdHeatDateOverridden: Date? = thirdHeat.getEffectiveDate()
                if (thirdHeatDateOverridden != null) {
                    cv.put(
                        "thirdheatdate",
                        formatSqlDateTimeMillis(thirdHeatDateOverridden)
                    )
                    dto.setSick(true)
                } else {
                    cv.putNull("thirdheatdate")
                    dto.setSick(false)
                }
            }
        }
    }

    /**
     * With giltToRegister null, a new row is inserted from giltInfo, which must then be non-null
     * or the !! throws. Otherwise the existing row is updated. Both paths require locationId to be
     * non-null, because it is dereferenced with !! further down.
     */
    fun saveGilt(giltInfo: HashMap<String, String?>?, giltToRegister: Gilt?) {
        var didDieOrLeave: Boolean? = null
        val heatDate: Date? = heatDate()
        val nonBreedSinceDate: Date? = this.nonBreedSinceDate
        val dto: AnimalEvent = AnimalEvent()
        // didDieOrLeave is true when non-breeding is newly set, meaning the gilt has no
        // forSlaughterDate or there is no gilt at all. It is false when non-breeding is cleared on
        // a gilt that has one. It stays null when nothing changed, and only the update branch
        // reads it.
        if (nonBreedSinceDate != null && (giltToRegister?.forSlaughterDate) == null) {
            didDieOrLeave = true
        } else if (nonBreedSinceDate == null && (giltToRegister != null) && giltToRegister.forSlaughterDate != null) {
            didDieOrLeave = false
        }

        // If any step throws, endTransaction runs without setTransactionSuccessful and everything
        // rolls back. The gilt row, both events and the defects are therefore committed together
        // or not at all.
        TelteTecApplication.database.beginTransaction()

        val finalInObservation = this.inObservation
        val finalOwnUse = this.ownUse
        try {
            val savedPig = if (giltToRegister == null) {
                val values = ContentValues()
                values.put("breed",giltInfo!!["breed"])
                values.put("birthdate",giltInfo["birthdate"])
                values.put("eartag",giltInfo["eartag"])
                // An empty animal number leaves the column out, so the insert falls back to the
                // table default.
                if (!TextUtils.isEmpty(this.animalNumber)) {
                    values.put("animalnumber", this.animalNumber)
                }
                // A sow number marks the animal as female, both in the row and in the event.
                if (!TextUtils.isEmpty(sowNumber)) {
                    values.put("sownumber", this.sowNumber)
                    values.put("sex", "female")
                    dto.setSex("female")
                    dto.setEarTag(sowNumber)
                }
                putHeatDates(values, dto)

                if (BaseActivity2.isEmpty(dto.getNickName())) {
                    // any heat date marks the animal as female
                    if (this.heatStates != null && heatStates!!.hasAnyDate()) {
                        values.put("sex", "female")
                        dto.setSex("female")
                    }
                }

                if(nonBreedSinceDate != null) {
                    values.put("forslaughter", formatSqlDateTimeMillis(nonBreedSinceDate))
                }
                else {
                    values.putNull("forslaughter")
                }

                values.put("observation", finalInObservation)
                values.put("ownuse", finalOwnUse)
                values.put("forslaughterflag", this.forSlaughterFlag)
                values.put("forsale", this.forSale)
                if (!TextUtils.isEmpty(dnaTestId)) {
                    values.put("dnatestid", this.dnaTestId)
                }
                // A heat date from an overridden first heat takes precedence over the heatSet
                // fallback.
                if (heatDate != null && !values.containsKey("heatdate")) {
                    values.put("heatdate", formatSqlDateTimeMillis(heatDate))
                }
                values.put("location_id", locationId)
                // The returned id is used to build an in-memory Gilt that mirrors the inserted
                // values. The event and the defect update below read from that object.
                val giltId = insertWithNewId("gilt", values)

                val pig: Gilt = Gilt().also { it.id = giltId }
                // If locationId is null, this throws after the insert has run, and the transaction
                // then rolls the insert back.
                pig.locationId = this.locationId!!
                pig.animalNumber = this.animalNumber
                pig.breed = giltInfo["breed"]
                pig.earTag = giltInfo["eartag"]
                pig.birthDate = parseSqlDate(giltInfo["birthdate"])
                pig.sowNumber = this.sowNumber
                pig.heatDate = heatDate

                pig
            }
            else { // giltToRegister != null
                val values = ContentValues()

                // forslaughter and active are written only when the non-breeding state changed.
                // For example, setting non-breeding on a gilt with no forSlaughterDate stores the
                // date, sets active to 0 and passes true to setDead. The slaughter type code is
                // stored only together with such a change.
                if (didDieOrLeave != null) {
                    if (nonBreedSinceDate!= null) {
                        values.put("forslaughter", formatSqlDateTimeMillis(nonBreedSinceDate))
                        values.put("active", 0)
                    }
                    else {
                        values.putNull("forslaughter")
                        values.put("active", 1)
                    }
                    if (this.forSlaughterType != null) {
                        values.put(
                            "forslaughtertypecode",
                            forSlaughterType!!.code
                        )
                        dto.setPen(forSlaughterType!!.code)
                    }
                    dto.setDead(didDieOrLeave)
                }

                values.put("observation", finalInObservation)
                values.put("ownuse", finalOwnUse)

                values.put("forslaughterflag", this.forSlaughterFlag)
                values.put("forsale", this.forSale)
                // Sow number and heat dates are applied only to female gilts.
                if (giltToRegister.isFemale() && !TextUtils.isEmpty(sowNumber)) {
                    values.put("sownumber", this.sowNumber)
                }
                if (giltToRegister.isFemale()) {
                    putHeatDates(values, dto)
                }
                // The location column is included only when it differs, so an unchanged location
                // is not rewritten.
                if (giltToRegister.locationId != this.locationId) {
                    // only if it has changed
                    values.put("location_id", this.locationId)
                }

                if (!TextUtils.isEmpty(dnaTestId)) {
                    values.put("dnatestid", this.dnaTestId)
                }

                TelteTecApplication.database.update(
                    "gilt",
                    values,
                    "id = ?",
                    arrayOf(giltToRegister.id.toString())
                )

                // The form's animal number is replaced with the stored one, so the event below
                // carries the gilt's saved animal number rather than the typed value.
                this.animalNumber = giltToRegister.animalNumber ?: ""
                giltToRegister
            }

            // The event setters receive form values in a fixed mapping. Animal number goes through
            // setBreed, breed through setRoom, the four flags through setWeaned, setAlive, setSold
            // and setVerified, and location through setMotherId. Any reader of the giltactions log
            // must use the same mapping.
            if (!TextUtils.isEmpty(this.animalNumber)) {
                dto.setBreed(this.animalNumber)
            }
            if (!TextUtils.isEmpty(this.sowNumber)) {
                dto.setEarTag(this.sowNumber)
            }
            dto.setPigId(savedPig.id)
            dto.setRoom(savedPig.breed)
            dto.setBirthDate(savedPig.birthDate)
            dto.setSireTag(savedPig.sireNumber)
            dto.setWeaned(this.forSale)
            dto.setAlive(this.forSlaughterFlag)
            dto.setSold(finalInObservation)
            dto.setVerified(finalOwnUse)
            dto.setMotherId(this.locationId!!)

            dto.setTimestamp(Date())
            // Throws if no current user id is available, which aborts the transaction.
            dto.setVersion(TelteTecApplication.instance.currentUser.id!!)
            EventLogger
                .logEvent(
                    "giltactions",
                    TelteTecApplication.database,
                    dto
                )

            // The DNA event copies the version and timestamp of the gilt event, so both carry
            // identical values. It is keyed by dto.parentId.
            if (!TextUtils.isEmpty(this.dnaTestId)) {
                val identDto = BreedIdentityEvent()
                identDto.setVersion(dto.getVersion())
                identDto.setTimestamp(dto.getTimestamp())
                identDto.setTertiaryId(dto.parentId)
                identDto.setName(dto.getBreed())
                identDto.setBreed(dnaTestId)
                EventLogger
                    .logEvent(
                        "dna_test",
                        TelteTecApplication.database,
                        identDto
                    )
            }
            // Defect codes are updated after the events, inside the same transaction.
            Defects.updateGiltDefects(
                TelteTecApplication.instance,
                dto.parentId,
                savedPig,
                this.selectedDefectCodes,
                TelteTecApplication.database
            )
            TelteTecApplication.database.setTransactionSuccessful()
        } finally {
            TelteTecApplication.database.endTransaction()
        }
    }

    /**
     * Clears the identity fields as well as the flags. locationId is kept.
     */
    fun clear() {
        this.gilt = null
        animalNumber = ""
        sowNumber = ""
        resetFlags()
    }

    /**
     * Resets every flag-like field to its constructor default. gilt, animalNumber, sowNumber and
     * locationId are left as they are.
     */
    fun resetFlags() {
        ownUse = false
        inObservation = false

        nonBreedSet = false
        forSlaughterType = null

        forSale = false
        forSlaughterFlag = false

        selectedDefectCodes = emptyList()

        heatSet = false
        heatStates = null

        dnaTestId = null
    }

    /**
     * Calls resetFlags first so that nothing from a previously loaded gilt survives. nonBreedSet
     * and heatSet are not restored and stay false after loading.
     */
    fun loadFromGilt(giltFromEvent: Gilt, isFemale: Boolean) {
        resetFlags()

        ownUse = giltFromEvent.isOwnUse
        inObservation = giltFromEvent.isInObservation

        forSale = giltFromEvent.isForSale
        forSlaughterFlag = giltFromEvent.isForSlaughterFlag

        forSlaughterType = ForSlaughterType.fromCode(giltFromEvent.forSlaughterTypeCode)

        selectedDefectCodes = giltFromEvent.loadDefects(TelteTecApplication.instance).map { it.defectCode }

        // The three stored heat dates seed the tracker only for females. For other animals
        // heatStates is null, so saveGilt skips heat handling.
        heatStates = if (isFemale) CycleTracker(
            giltFromEvent.heatDate,
            giltFromEvent.secondHeatDate,
            giltFromEvent.thirdHeatDate,
            TelteTecApplication.instance
        ) else null

        dnaTestId = giltFromEvent.dnaTestId
    }

    /**
     * Counts forslaughtertype rows whose disabled column is 0. count() always returns one row, so
     * moveToFirst is expected to succeed.
     */
    fun hasActiveForSlaughterTypes(): Boolean {
        val cursor =
            TelteTecApplication.database
                .rawQuery("select count() from forslaughtertype where disabled = ?", arrayOf("0"))
        cursor.moveToFirst()
        val hasEnabledEntries = cursor.getInt(0) > 0
        cursor.close()

        return hasEnabledEntries
    }

    /**
     * The sow number is checked only when non-empty. Heat intervals are checked only when both
     * gilt and heatStates are set.
     */
    fun validate(): Warnings {
        val warnings = Warnings()
        if (!TextUtils.isEmpty(sowNumber)) {
            warnings.mergeFrom(validateSowNumber(sowNumber))
        }
        if (gilt != null && heatStates != null) {
            heatStates?.let {
                warnings.mergeFrom(heatStates!!.checkIntervals())
            }
        }
        return warnings
    }

    val chosenAnimalNameToShow: String
        get() = if (TextUtils.isEmpty(sowNumber)) animalNumber else sowNumber

    /**
     * If the existing gilt already has this sow number, it returns no warnings, so saving
     * unchanged data never reports a clash with itself. A matching sow is checked first, and when
     * one exists gilts are not consulted.
     */
    private fun validateSowNumber(sowNumber: String): Warnings {
        val warnings = Warnings()
        if (gilt != null && !TextUtils.isEmpty(gilt?.sowNumber)) {
            if (sowNumber == gilt?.sowNumber) {
                return warnings
            }
        }
        val existingSow = Sow.findBySowNumber(sowNumber)

        if (existingSow != null) {
            val message: Message
            // A sow in any state before inactive still holds the number, which always produces an
            // Error.
            if (existingSow.getStateOrDefault().ordinal < PigStatus2.inactive.ordinal) {
                message = Message(
                    Message.Severity.Error,
                    R.string.dialog_msg_sow_number_used,
                    sowNumber
                )
                message.addLine(taggableLabel(existingSow))
                warnings.addMessageObject(message)
            }
            else if (existingSow.getStateOrDefault().ordinal >= PigStatus2.inactive.ordinal) {
                // The two settings give day thresholds, with defaults of 365 and 0.
                val academicYears =
                    Settings2.getCachedInt("sow_number_reuse_early_warning", 365)
                val zeroYears =
                    Settings2.getCachedInt("sow_number_reuse_early_error", 0)


                val daysSinceExLastGiltDate = daysToMillis(academicYears)
                val daysSinceExTodayDate = daysToMillis(zeroYears)
                // A sow without a since date counts as changed just now, so elapsed is about 0.
                val durationSinceInactiveGiltChange =
                    System.currentTimeMillis() - (existingSow.since ?: Date()).time
                // With the defaults, a sow inactive for 100 days gives 100 < 365, so a Critical
                // warning is raised. Elapsed time is below the 0-day threshold only when since
                // lies in the future, which raises the severity to Error.
                if (durationSinceInactiveGiltChange < daysSinceExTodayDate
                    || durationSinceInactiveGiltChange < daysSinceExLastGiltDate) {
                    var severity = Message.Severity.Critical

                    message = Message(R.string.warning_sow_number_reused_early, sowNumber)
                    message.addLine(taggableLabel(existingSow))

                    if (durationSinceInactiveGiltChange < daysSinceExTodayDate) {
                        severity = Message.Severity.Error
                    }
                    message.severity = severity
                    warnings.addMessageObject(message)
                }
            }
            // return warnings since all of them are covered
            return warnings
        }

        // Reached only when no sow uses the number. Only an active female gilt with the same sow
        // number conflicts.
        val existingGilt =
            Gilt.findBySowNumber(sowNumber, "female")
        if (existingGilt != null && existingGilt.isActive) {
            val message: Message = Message(
                Message.Severity.Error,
                R.string.dialog_msg_sow_number_used,
                sowNumber
            )
            message.addLine(taggableLabel(existingGilt))
            warnings.addMessageObject(message)
        }
        return warnings
    }

    /**
     * The value is widened to Long before multiplying so large day counts do not overflow Int. For
     * example, 365 days gives 31,536,000,000 ms.
     */
    private fun daysToMillis(days: Int): Long {
        return days.toLong() * 3600L * 1000L * 24L
    }
}
