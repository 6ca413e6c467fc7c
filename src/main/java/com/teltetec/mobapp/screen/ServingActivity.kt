package com.teltetec.mobapp.screen

import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.ResourceIds.Drawable2
import com.teltetec.mobapp.ResourceIds.Layout
import com.teltetec.mobapp.ResourceIds.StringIds
import com.teltetec.mobapp.ResourceIds.ViewIds
import com.teltetec.mobapp.ResourceIds.XmlIds
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.insertWithNewId
import com.teltetec.mobapp.model.CfContext
import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.SemenBatch
import com.teltetec.mobapp.model.Serving
import com.teltetec.mobapp.model.ServingEvent
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.ui.CustomKeyboard
import com.teltetec.mobapp.ui.Event
import com.teltetec.mobapp.ui.EventType
import com.teltetec.mobapp.ui.Warnings
import com.teltetec.mobapp.ui.autocomplete.AnimalAutoComplete
import com.teltetec.mobapp.ui.autocomplete.AutoCompleteType
import com.teltetec.mobapp.ui.autocomplete.InseminatorAutoComplete
import com.teltetec.mobapp.ui.autocomplete.SemenBatchAutoComplete
import com.teltetec.pigs.sync.entities.PigStatus2
import com.teltetec.pigs.sync.events.RecordEvent
import java.util.Date

/**
 * Registers a serving (insemination) of a sow: sow, semen batch and inseminator. Opened with the
 * "updatedeventid" extra (a servingevent id) it edits that event instead.
 */
class ServingActivity : BaseActivity2() {

    /** The result flags of the warnings shown before a registration, see [ServingWarningConfirmAction]. */
    enum class Outcome {
        register_sow,
        sow_must_be_created,
        register_gilt
    }

    override val cfContext: CfContext
        get() = CfContext.Serving

    /** Screens started from the warnings (sow creation) return here; on success the serving is registered. */
    val activityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                // A sow created by NewSowActivity is served, not the number that was typed.
                result.data?.getLongExtra("sowId", 0L)?.takeIf { it != 0L }?.let { id ->
                    // The gilt it was created for has become that sow, as in Sow.createFromGilt: what
                    // the new-sow screen left empty of her breed, birth date and ear tag is the gilt's.
                    (selectedTaggable as? Gilt)?.let { gilt ->
                        TelteTecApplication.database.update("gilt", ContentValues().apply { put("active", 0); put("sow_id", id) },
                            "id = ?", arrayOf(gilt.id.toString()))
                        TelteTecApplication.database.execSQL("update sow set breed = coalesce(breed, ?), birthdate = coalesce(birthdate, ?),"
                            + " eartag = coalesce(eartag, ?) where id = ?", arrayOf(gilt.breed, formatSqlDateTimeMillis(gilt.birthDate), gilt.earTag, id))
                    }
                    Sow.findById(id)?.let { selectedTaggable = it }
                }
                register()
            }
        }

    private lateinit var sowEdit: EditText
    private lateinit var semenBatchEdit: EditText
    private lateinit var inseminatorEdit: EditText

    private var semenBatchId: Long = 0
    private var inseminatorId: Long? = null
    private var comment: String? = null

    /** The servingevent being edited, null for a new serving. */
    private var editedEvent: ServingEvent? = null

    override fun getOptionalIds(): IntArray =
        intArrayOf(ViewIds.sowNumberView, ViewIds.semenBatchNumberView, ViewIds.inseminatorNumberView)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layout.activity_serving)
        findViewById<TextView>(ViewIds.captionTextView)?.setText(StringIds.serving)

        sowEdit = addTextField(EventType.sowNumber, ViewIds.sowNumberView, Drawable2.v_label_sow_32, StringIds.sow_number, true)
        semenBatchEdit = addTextField(EventType.semenBatch, ViewIds.semenBatchNumberView,
            Drawable2.v_label_semen_batch_number_32, StringIds.semen_batch_number, true)
        inseminatorEdit = addTextField(EventType.inseminator, ViewIds.inseminatorNumberView, Drawable2.v_label_user_32, StringIds.inseminator, false,
            InputType.TYPE_CLASS_NUMBER)

        attachKeyboard(ViewIds.sowNumberView, 0, CustomKeyboard(this, ViewIds.sowNumberKeyboardView, XmlIds.keyboard_numeric_abc),
            ViewIds.semenBatchNumberView)
        CustomKeyboard(this, ViewIds.semenBatchKeyboardView, XmlIds.keyboard_numeric_abc).bindEditText(semenBatchEdit)
        CustomKeyboard(this, ViewIds.inseminatorNumberKeyboardView, XmlIds.keyboard_numeric_no_qr).bindEditText(inseminatorEdit)

        setAutoCompletes(
            AnimalAutoComplete(this, ViewIds.sowNumberView, arrayOf(AutoCompleteType.SOW, AutoCompleteType.GILTS_BY_SOWNUMBER,
                AutoCompleteType.GILTS_BY_ANIMAL_NUMBER, AutoCompleteType.NO_INACTIVE)),
            SemenBatchAutoComplete(this, ViewIds.semenBatchNumberView),
            InseminatorAutoComplete(this, ViewIds.inseminatorNumberView)
        )
        setupCommentButton(ViewIds.commentButton)
        setupButton(ViewIds.registerButton)
        findOptionalView()?.visibility = View.GONE

        // The current user is the default inseminator.
        val user = TelteTecApplication.instance.currentUser
        inseminatorId = user.id
        setFieldText(inseminatorEdit, user.inseminatorNumber?.toString())

        val eventId = intent.getLongExtra("updatedeventid", 0)
        if (eventId != 0L) {
            loadEvent(eventId)
        }
        updateRegisterButton()
    }

    /** Fills the form from the stored servingevent; the sow cannot be changed while editing. */
    private fun loadEvent(eventId: Long) {
        val event = ServingEvent.findById(eventId) ?: return
        editedEvent = event
        Sow.findById(event.sow?.sowId)?.let { updateFromSow(it) }
        sowEdit.isEnabled = false
        semenBatchId = event.semenbatchId
        setFieldText(semenBatchEdit, event.location?.semenBatchNumber ?: event.semenbatch)
        inseminatorId = event.actorId
        setFieldText(inseminatorEdit, event.actor)
        comment = event.comment
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.type) {
            // Typing in the sow field drops the selected sow; the autocomplete's sow event sets it again.
            EventType.sowNumber -> selectedTaggable = null
            // The field's text events carry no id: a typed or picked batch number is looked up.
            EventType.semenBatch -> semenBatchId = if (event.dataDbId > 0) event.dataDbId
                else SemenBatch.findIdByNumber(event.data as? String) ?: 0
            EventType.inseminator -> inseminatorId = if (event.dataDbId > 0) event.dataDbId else null
            EventType.comment -> comment = event.data as? String
            EventType.buttonClick -> if (event.viewId == ViewIds.registerButton) register()
            else -> {}
        }
        updateRegisterButton()
    }

    private fun updateRegisterButton() {
        findViewById<View>(ViewIds.registerButton)?.isEnabled =
            selectedTaggable != null && semenBatchId != 0L && !isEmpty(semenBatchEdit)
    }

    /**
     * A sow that is farrowing or lactating gets a warning first; confirming it registers anyway.
     * A gilt becomes a sow first: one with a sow number on confirming, one without through
     * [NewSowActivity] (see [ServingWarningConfirmAction]).
     */
    private fun register() {
        val sow = selectedSow()
        val gilt = selectedTaggable as? Gilt
        if (sow == null && gilt == null) {
            Toast.makeText(this, StringIds.toast_select_animal, Toast.LENGTH_SHORT).show()
            return
        }
        if (gilt != null) {
            val warnings = Warnings()
            if (gilt.sowNumber != null) {
                warnings.addWarningWithArg(StringIds.gilt_found_do_you_want_to_create_sow, gilt.sowNumber)
                warnings.resultFlag = Outcome.register_gilt
            } else {
                warnings.addWarningWithArg(StringIds.gilt_found_please_enter_the_sownumber, gilt.animalNumber)
                warnings.resultFlag = Outcome.sow_must_be_created
            }
            warnings.showDialog(this, ServingWarningConfirmAction(warnings, this))
            return
        }
        if (editedEvent == null && sow != null) {
            val state = sow.getStateOrDefault()
            if (state == PigStatus2.farrowing || state == PigStatus2.lactating) {
                val warnings = Warnings()
                    .addWarningWithArg(StringIds.the_sow_is_in_state_do_you_want_to_register_serving, sow.getStateLabel())
                warnings.resultFlag = Outcome.register_sow
                warnings.showDialog(this, ServingWarningConfirmAction(warnings, this))
                return
            }
        }
        openSowRegistration()
    }

    /**
     * Registers the serving of the selected sow (or of the sow made from the selected gilt): a new
     * serving row unless the sow's latest serving is still open (re-insemination), a servingevent,
     * the sow's state, and the sync event.
     */
    fun openSowRegistration() {
        val sow = selectedSow() ?: Sow.createFromGilt(selectedTaggable as? Gilt) ?: return
        val db = TelteTecApplication.database
        val semenBatch = SemenBatch.findById(semenBatchId)
        val actor = inseminatorEdit.text.toString()
        val edited = editedEvent
        db.beginTransaction()
        val dto: RecordEvent
        try {
            val values = ContentValues().apply {
                put("semenbatch_id", semenBatchId)
                put("semenbatch", semenBatch?.semenBatchNumber ?: semenBatchEdit.text.toString())
                put("comment", comment)
                put("actor_id", inseminatorId)
                put("actor", actor)
            }
            val eventId: Long
            val servingId: Long
            val actorDate: Date
            if (edited != null) {
                db.update(ServingEvent.TABLE_NAME, values, "id = ?", arrayOf(edited.id.toString()))
                eventId = edited.id
                servingId = edited.servingId
                actorDate = edited.actorDate ?: Date()
            } else {
                actorDate = Date()
                val latestId = Serving.findLatestServingId(sow)
                val latest = if (latestId != 0L) Serving.findServingById(latestId) else null
                servingId = if (sow.getStateOrDefault() == PigStatus2.served && latest != null && latest.farrowStartTime == null) {
                    latestId
                } else {
                    insertWithNewId(Serving.TABLE_NAME, ContentValues().apply {
                        put("sow_id", sow.id)
                        put("actordate", formatSqlDateTimeMillis(actorDate))
                    })
                }
                values.put("serving_id", servingId)
                values.put("actordate", formatSqlDateTimeMillis(actorDate))
                eventId = insertWithNewId(ServingEvent.TABLE_NAME, values)
                sow.recomputeState(getApp(), Date(actorDate.time + 1))
            }
            // Owner (startSeq) is the sow, parent (endId) the serving, eventSeq/endSeq the event,
            // startText the inseminator as typed.
            dto = RecordEvent().apply {
                setVersion(inseminatorId ?: 0)
                setTimestamp(actorDate)
                setEventSeq(eventId)
                setEndSeq(eventId)
                setStartSeq(sow.id)
                setStartText(actor)
                setEndId(servingId)
                setRefId(semenBatchId)
                setLabelName(semenBatch?.semenBatchNumber)
                setRemarks(comment)
            }
            ServingEvent.save(dto)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        if (edited != null) {
            Toast.makeText(this, StringIds.toast_event_updated, Toast.LENGTH_SHORT).show()
            finish()
        } else {
            Toast.makeText(this, StringIds.saved, Toast.LENGTH_SHORT).show()
            clearForm()
        }
    }

    private fun clearForm() {
        onClearModel()
        setFieldText(sowEdit, "")
        comment = null
        if (!isFrozen(ViewIds.semenBatchNumberView)) {
            semenBatchId = 0
            setFieldText(semenBatchEdit, "")
        }
        updateRegisterButton()
        focusInputField()
    }
}
