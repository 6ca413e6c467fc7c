package com.teltetec.mobapp.screen.boxrelocation

import android.content.ContentValues
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import android.widget.Toast
import androidx.loader.app.LoaderManager
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.R
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.EventLogger
import com.teltetec.mobapp.db.formatDateWithPattern
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.insertWithNewIdInto
import com.teltetec.mobapp.model.Boar
import com.teltetec.mobapp.model.CfContext
import com.teltetec.mobapp.model.EventDraft
import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.InhabitantType
import com.teltetec.mobapp.model.Location
import com.teltetec.mobapp.model.PigType
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.model.Taggable
import com.teltetec.mobapp.screen.individualrelocation.IndividualRelocationActivity
import com.teltetec.mobapp.ui.Event
import com.teltetec.mobapp.ui.EventType
import com.teltetec.mobapp.ui.Warnings
import com.teltetec.mobapp.ui.autocomplete.LocationAutoComplete
import com.teltetec.pigs.sync.events.RelocationEvent2
import java.util.Date

/**
 * Moves every sow, gilt and boar of a box (location) to another location at once: one hop row and
 * one "hop" event per animal, as the individual relocation writes them. The target must be of a
 * kind that every animal of the box may go to ([RelocationFilter]). In landscape the screen shows
 * the recent relocations ([RelocationHistoryLoader]).
 */
class BoxRelocationActivity : BaseActivity2() {

    /** Whether the animals of the chosen box can be moved together. */
    enum class RelocationStatus {
        Undefined,
        Ok,
        BadAnimalType
    }

    override val cfContext = CfContext.RelocationIndividual

    private lateinit var fromEditText: EditText
    private lateinit var toEditText: EditText
    private lateinit var messageView: TextView
    private lateinit var enterButton: Button

    private var fromLocationId: Long? = null
    private var toLocationId: Long? = null
    private var animals: List<Taggable> = listOf()
    private var filter = RelocationFilter()
    private var comment: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_box_transfers)
        findViewById<TextView>(R.id.captionTextView)!!.setText(R.string.box_transfer)
        if (isPortrait) {
            fromEditText = addLocationField(R.id.boxRelocationFromLocationView, R.drawable.v_label_location_32, R.string.fromLocation, true)
            toEditText = addLocationField(R.id.boxRelocationToLocationView, R.drawable.v_label_to_location_32, R.string.toLocation, true)
            bindTextChangeEvent(fromEditText, EventType.locationInputChanged)
            bindTextChangeEvent(toEditText, EventType.locationInputChanged)
            messageView = findViewById(R.id.relocationTextView)!!
            enterButton = setupButton(R.id.enterButton)
            setupCommentButton(R.id.commentButton)
            findViewById<View>(R.id.locationContextTextView)!!.visibility = View.GONE
            showBox()
        } else {
            findViewById<View>(R.id.reportContentTextView)!!.visibility = View.GONE
            findViewById<TextView>(R.id.reportHeaderTextView)!!.text = getString(R.string.relocations_since_date)
                .format(formatDateWithPattern("yyyy-MM-dd HH:mm:ss", DateUtils.startOfWeekAdjusted(Date())))
            LoaderManager.getInstance(this).initLoader(0, null, RelocationHistoryLoader(findViewById<GridView>(R.id.reportGridView)!!))
        }
    }

    override fun onResume() {
        super.onResume()
        if (isPortrait) {
            setAutoCompletes(
                LocationAutoComplete(this, R.id.boxRelocationFromLocationView),
                LocationAutoComplete(this, R.id.boxRelocationToLocationView)
            )
        } else {
            LoaderManager.getInstance(this).initLoader(0, null, RelocationHistoryLoader(findViewById<GridView>(R.id.reportGridView)!!))
        }
    }

    override fun onPause() {
        super.onPause()
        LoaderManager.getInstance(this).destroyLoader(0)
    }

    /**
     * A box may go where each of its kinds of animal may go: the allowed destination types of the
     * individual relocation, for every kind in the box.
     */
    private fun buildFilter(animals: List<Taggable>): RelocationFilter {
        val filter = RelocationFilter()
        if (animals.isEmpty()) return filter
        val typesByKind = IndividualRelocationActivity.buildInhabitantTypeMap()
        var allowed: Set<String>? = null
        for (animal in animals) {
            val types = typesByKind[PigType.valueOf(animal.getAnimalType().label)] ?: listOf()
            allowed = allowed?.intersect(types.toSet()) ?: types.toSet()
        }
        if (allowed.isNullOrEmpty()) {
            filter.status = RelocationStatus.BadAnimalType
            filter.userMessageId = R.string.box_relocation_error_bad_animal_type
        } else {
            allowed.forEach { filter.addAllowedInhabitantType(it) }
            filter.status = RelocationStatus.Ok
        }
        return filter
    }

    /** Destinations are searched among the types the box may go to. */
    override fun createEventDraft(sourceEditText: EditText?, entryString: String?): EventDraft {
        val allowed = filter.allowedInhabitantCodes
        return EventDraft(entryString,
            if (sourceEditText === toEditText && allowed != null) " l0.inhabitanttype in ${InhabitantType.toSqlList(allowed)}" else null,
            null, cfContext)
    }

    override fun setLocationField(locationId: Long?, locationEditText: EditText, saveLastKnownLocation: Boolean) {
        super.setLocationField(locationId, locationEditText, saveLastKnownLocation)
        if (locationEditText === fromEditText) {
            fromLocationId = locationId
            animals = if (locationId != null) Location.getTaggables(locationId) else listOf()
            filter = buildFilter(animals)
        } else if (locationEditText === toEditText) {
            toLocationId = locationId
        }
        showBox()
    }

    /** The animals of the box, or why they cannot be moved, and the count on the button. */
    private fun showBox() {
        val message = if (filter.hasUserMessage()) RelocationMessage(filter.getUserMessage())
            else RelocationMessage(animals.joinToString(", ") { it.getDisplayName() })
        messageView.text = message.displayMessage
        messageView.visibility = if (message.visible && message.displayMessage.isNotEmpty()) View.VISIBLE else View.GONE
        enterButton.text = if (animals.isEmpty()) getString(R.string.box_relocation_enter_without_count)
            else getString(R.string.box_relocation_enter_with_count, animals.size)
        // Both fields are looked up again on enter.
        enterButton.isEnabled = filter.isStatusOk() && !isEmpty(fromEditText) && !isEmpty(toEditText)
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.type) {
            EventType.comment -> comment = event.data as String
            EventType.locationInputChanged -> showBox()
            EventType.buttonClick -> if (event.viewId == R.id.enterButton) validateAndRelocate()
            else -> {}
        }
    }

    private fun validateAndRelocate() {
        // The typed texts are looked up again, so a changed field does not keep its old location.
        if (!validateField(fromEditText, R.string.fromLocation) || !validateField(toEditText, R.string.toLocation)) return
        val warnings = Warnings()
        if (fromLocationId == toLocationId) {
            warnings.addError(R.string.warning_locations_must_be_different)
        } else if (!filter.isAllowed(toLocationId!!)) {
            warnings.addError(R.string.box_relocation_error_bad_animal_type)
        }
        warnings.showOrIgnore(this) { relocate() }
    }

    private fun relocate() {
        val db = TelteTecApplication.database
        val actorDate = Date()
        val actorId = getApp().currentUser.id!!
        db.beginTransaction()
        try {
            for (animal in animals) {
                val record = ContentValues()
                record.put(animal.getAnimalType().key, animal.id)
                record.put("to_location_id", toLocationId)
                record.put("actor_id", actorId)
                record.put("actordate", formatSqlDateTimeMillis(actorDate))
                record.put("comment", comment)
                val hopId = insertWithNewIdInto("hop", record, db)

                val animalRecord = ContentValues()
                animalRecord.put("location_id", toLocationId)
                db.update(animal.getAnimalType().key.removeSuffix("_id"), animalRecord, "id = ?", arrayOf(animal.id.toString()))

                val re = RelocationEvent2()
                when (animal) {
                    is Sow -> {
                        re.setSowId(animal.id)
                        re.setSowNumber(animal.sowNumber)
                    }
                    is Gilt -> {
                        re.setGiltId(animal.id)
                        re.setAnimalNumber(animal.animalNumber)
                        re.setSowNumber(animal.sowNumber)
                    }
                    is Boar -> {
                        re.setBoarId(animal.id)
                        re.setBoarNumber(animal.boarNumber)
                    }
                }
                re.setActorId(actorId)
                re.setHopId(hopId)
                re.setActorDate(actorDate)
                re.setToLocationId(toLocationId)
                EventLogger.logEvent("hop", db, re)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        Toast.makeText(this, getString(R.string.relocation_finished, animals.size), Toast.LENGTH_SHORT).show()
        // The emptied box is shown again, so the next box can be chosen.
        comment = null
        setLocationField(fromLocationId, fromEditText, true)
    }
}
