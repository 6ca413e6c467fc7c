package com.teltetec.mobapp.screen

import android.content.ContentValues
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.ResourceIds.Drawable2
import com.teltetec.mobapp.ResourceIds.Layout
import com.teltetec.mobapp.ResourceIds.StringIds
import com.teltetec.mobapp.ResourceIds.ViewIds
import com.teltetec.mobapp.ResourceIds.XmlIds
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.insertWithNewId
import com.teltetec.mobapp.model.AnimalStats
import com.teltetec.mobapp.model.CfContext
import com.teltetec.mobapp.model.FarrowingRemark
import com.teltetec.mobapp.model.Serving
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.ui.CustomKeyboard
import com.teltetec.mobapp.ui.Event
import com.teltetec.mobapp.ui.EventType
import com.teltetec.mobapp.ui.Warnings
import com.teltetec.mobapp.ui.alerts.FarrowingAlertService
import com.teltetec.mobapp.ui.autocomplete.AnimalAutoComplete
import com.teltetec.mobapp.ui.autocomplete.AutoCompleteType
import com.teltetec.pigs.sync.entities.PigStatus2
import com.teltetec.pigs.sync.entities.SyncState
import com.teltetec.pigs.sync.events.DetailedEvent
import java.util.Date

/**
 * Registers a farrowing of a sow on its latest serving: born alive, stillborn, mummified, females
 * and weak piglets, remarks and a comment. Opened with the "updatedeventid" extra (a farrowevent
 * id) it edits that farrowing instead.
 */
class FarrowingActivity : BaseActivity2() {

    override val cfContext: CfContext
        get() = CfContext.Farrowing

    private lateinit var sowEdit: EditText
    private lateinit var liveBornEdit: EditText
    private lateinit var stillBornEdit: EditText
    private lateinit var mummifiedEdit: EditText
    private lateinit var femalesEdit: EditText
    private lateinit var weakEdit: EditText

    private var comment: String? = null
    private var remarkCodes: List<String> = emptyList()

    /** The farrowing being edited, null for a new one. */
    private var editedFarrowing: AnimalStats? = null

    override fun getOptionalIds(): IntArray = intArrayOf(
        ViewIds.farrowingAnimalNameView, ViewIds.farrowingLiveBornView, ViewIds.farrowingStillBornView,
        ViewIds.farrowingMummifiedView, ViewIds.farrowingFemalesView, ViewIds.farrowingWeakView
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layout.activity_farrowing)
        findViewById<TextView>(ViewIds.captionTextView)?.setText(StringIds.farrowing)

        sowEdit = addTextField(EventType.sowNumber, ViewIds.farrowingAnimalNameView, Drawable2.v_label_sow_32, StringIds.sow_number, true)
        liveBornEdit = addCountField(ViewIds.farrowingLiveBornView, Drawable2.v_label_piglets_inv_32, StringIds.liveborn, true)
        stillBornEdit = addCountField(ViewIds.farrowingStillBornView, Drawable2.v_label_stillborn_32, StringIds.stillborn, false)
        mummifiedEdit = addCountField(ViewIds.farrowingMummifiedView, 0, StringIds.mummified, false)
        femalesEdit = addCountField(ViewIds.farrowingFemalesView, Drawable2.v_label_female_32, StringIds.female, false)
        weakEdit = addCountField(ViewIds.farrowingWeakView, 0, StringIds.weak, false)

        attachKeyboard(ViewIds.farrowingAnimalNameView, 0,
            CustomKeyboard(this, ViewIds.sowNumberKeyboardView, XmlIds.keyboard_numeric_abc), ViewIds.farrowingLiveBornView)
        val numericKeyboard = CustomKeyboard(this, ViewIds.numericKeyboardView, XmlIds.keyboard_numeric_no_qr)
        for (edit in arrayOf(liveBornEdit, stillBornEdit, mummifiedEdit, femalesEdit, weakEdit)) {
            numericKeyboard.bindEditText(edit)
        }

        setAutoCompletes(
            AnimalAutoComplete(this, ViewIds.farrowingAnimalNameView, arrayOf(AutoCompleteType.SOW, AutoCompleteType.NO_INACTIVE))
        )
        setupCommentButton(ViewIds.commentButton)
        findViewById<View>(ViewIds.remarksButton)?.setOnClickListener {
            FarrowingRemark.showSelectionDialog(getApp(), this, remarkCodes) { remarkCodes = FarrowingRemark.toCodes(it) }
        }
        setupButton(ViewIds.registerButton)
        findOptionalView()?.visibility = View.GONE

        val eventId = intent.getLongExtra("updatedeventid", 0)
        if (eventId != 0L) {
            loadFarrowing(eventId)
        }
        // Opened from the farrowing alert of a sow.
        intent.getStringExtra(FarrowingAlertService.EXTRA_SOWNUMBER)?.let { Sow.findBySowNumber(it) }?.let { updateFromSow(it) }
        updateRegisterButton()
    }

    private fun addCountField(viewId: Int, iconId: Int, hintId: Int, required: Boolean): EditText =
        addTextField(EventType.pigletCount, viewId, iconId, hintId, required, InputType.TYPE_CLASS_NUMBER, 3)

    /** Fills the form from the stored farrowing; the sow cannot be changed while editing. */
    private fun loadFarrowing(eventId: Long) {
        val stats = AnimalStats.findById(eventId) ?: return
        editedFarrowing = stats
        Sow.findByServingId(stats.servingId)?.let { updateFromSow(it) }
        sowEdit.isEnabled = false
        setFieldText(liveBornEdit, stats.liveborn.toString())
        setFieldText(stillBornEdit, stats.stillborn.toString())
        setFieldText(mummifiedEdit, stats.mummificated.toString())
        setFieldText(femalesEdit, stats.femalePiglets.toString())
        setFieldText(weakEdit, stats.weakborn.toString())
        comment = stats.comment
        remarkCodes = stats.remarks.toList()
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.type) {
            // Typing in the sow field drops the selected sow; the autocomplete's sow event sets it again.
            EventType.sowNumber -> selectedTaggable = null
            EventType.comment -> comment = event.data as? String
            EventType.buttonClick -> if (event.viewId == ViewIds.registerButton) register()
            else -> {}
        }
        updateRegisterButton()
    }

    private fun updateRegisterButton() {
        findViewById<View>(ViewIds.registerButton)?.isEnabled = selectedSow() != null && !isEmpty(liveBornEdit)
    }

    private fun count(editText: EditText): Short = editText.text.toString().toShortOrNull() ?: 0

    /**
     * More weak than live born piglets is an error. A new farrowing needs a serving; a sow that is
     * not served (or farrowing) gets a warning first, and confirming it registers anyway.
     */
    private fun register() {
        val sow = selectedSow()
        if (sow == null) {
            Toast.makeText(this, StringIds.toast_select_animal, Toast.LENGTH_SHORT).show()
            return
        }
        if (count(weakEdit) > count(liveBornEdit)) {
            Warnings().addError(StringIds.warning_weakborn_count_higher_than_liveborn).showDefault(this)
            return
        }
        if (editedFarrowing == null) {
            if (Serving.findLatestServingId(sow) == 0L) {
                Warnings().addError(StringIds.trying_to_register_event_on_empty_sow).showDefault(this)
                return
            }
            val state = sow.getStateOrDefault()
            if (state != PigStatus2.served && state != PigStatus2.farrowing) {
                val warnings = Warnings().addWarningWithArg(
                    if (state == PigStatus2.lactating) StringIds.trying_to_register_farrowing_on_lactating_sow
                    else StringIds.the_sow_is_in_state_do_you_want_to_register_farrowing,
                    sow.getStateLabel())
                warnings.showDialog(this, object : Warnings.ConfirmAction {
                    override fun run() {
                        save(sow)
                    }
                })
                return
            }
        }
        save(sow)
    }

    /**
     * Writes the farrowevent, the litter on the serving, the remarks, the sow's state and the sync
     * event.
     */
    private fun save(sow: Sow) {
        val db = TelteTecApplication.database
        val edited = editedFarrowing
        val servingId = edited?.servingId ?: Serving.findLatestServingId(sow)
        val actorDate = edited?.actorDate ?: Date()
        val actorId = edited?.actorId ?: TelteTecApplication.instance.currentUser.id
        val liveBorn = count(liveBornEdit)
        val stillBorn = count(stillBornEdit)
        val mummified = count(mummifiedEdit)
        val females = count(femalesEdit)
        val weak = count(weakEdit)
        db.beginTransaction()
        try {
            val values = ContentValues().apply {
                put("liveborn", liveBorn)
                put("stillborn", stillBorn)
                put("mummificated", mummified)
                put("femalepiglets", females)
                put("weakborn", weak)
                put("comment", comment)
            }
            val farrowEventId: Long
            if (edited != null) {
                db.update(AnimalStats.TABLE_NAME, values, "id = ?", arrayOf(edited.farrowEventId.toString()))
                farrowEventId = edited.farrowEventId
            } else {
                values.put("serving_id", servingId)
                values.put("actor_id", actorId)
                values.put("actordate", formatSqlDateTimeMillis(actorDate))
                values.put("state", SyncState.finished.ordinal)
                values.put("issue_helped", 0)
                farrowEventId = insertWithNewId(AnimalStats.TABLE_NAME, values)
            }

            // The serving carries the litter of its farrowing.
            val servingValues = ContentValues().apply {
                put("liveborn", liveBorn)
                put("stillborn", stillBorn)
                put("mummificated", mummified)
                put("femalepiglets", females)
                put("weakborn", weak)
            }
            if (edited == null) {
                if (!Serving.hasFarrowStartTime(getApp(), servingId)) {
                    servingValues.put("farrow_starttime", formatSqlDateTimeMillis(actorDate))
                }
                servingValues.put("farrow_endtime", formatSqlDateTimeMillis(actorDate))
            }
            db.update(Serving.TABLE_NAME, servingValues, "id = ?", arrayOf(servingId.toString()))

            FarrowingRemark.saveEventRemarks(farrowEventId, edited?.farrowEventId, remarkCodes)
            if (edited == null) {
                sow.recomputeState(getApp(), Date(actorDate.time + 1))
            }

            // endTime is the farrow event id (see AnimalStats.saveFromSync); the owner is the sow.
            // The litter: live born in count, stillborn in level, mummified in total, females in
            // quantity, weak in severity; the comment in memo.
            AnimalStats.saveFromSync(DetailedEvent().apply {
                setVersion(actorId ?: 0)
                setTimestamp(actorDate)
                setEndTime(farrowEventId)
                setPrimaryKey(sow.id)
                setExtraId(servingId)
                setStatus(SyncState.finished)
                setCount(liveBorn.toInt())
                setLevel(stillBorn.toInt())
                setTotal(mummified.toInt())
                setQuantity(females.toInt())
                setSeverity(weak)
                // DetailedEvent.toString escapes its texts without a null check: the unused ones are empty.
                setCode("")
                setLabel("")
                setReason("")
                setMemo(comment ?: "")
                setAlias("")
            })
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
        for (edit in arrayOf(sowEdit, liveBornEdit, stillBornEdit, mummifiedEdit, femalesEdit, weakEdit)) {
            setFieldText(edit, "")
        }
        comment = null
        remarkCodes = emptyList()
        updateRegisterButton()
        focusInputField()
    }
}
