package com.teltetec.mobapp.screen

import android.database.Cursor
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.SimpleCursorAdapter
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.ResourceIds.Drawable2
import com.teltetec.mobapp.ResourceIds.Layout
import com.teltetec.mobapp.ResourceIds.StringIds
import com.teltetec.mobapp.ResourceIds.ViewIds
import com.teltetec.mobapp.ResourceIds.XmlIds
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.formatDisplayDate
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.model.BodyConditionScore
import com.teltetec.mobapp.model.CfContext
import com.teltetec.mobapp.model.EventDraft
import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.model.Taggable
import com.teltetec.mobapp.screen.model.WeaningModel
import com.teltetec.mobapp.ui.AnimalListAdapter
import com.teltetec.mobapp.ui.CustomKeyboard
import com.teltetec.mobapp.ui.Event
import com.teltetec.mobapp.ui.EventType
import com.teltetec.mobapp.ui.Warnings
import com.teltetec.mobapp.ui.autocomplete.AnimalAutoComplete
import com.teltetec.mobapp.ui.autocomplete.AutoCompleteType
import com.teltetec.mobapp.ui.autocomplete.LocationAutoComplete
import com.teltetec.pigs.sync.entities.PigStatus2
import java.util.Date

/**
 * Registers the weaning of a sow: the piglets weaned, their weight and the location they go to,
 * and where the sow goes. The nursery button keeps the sow on as a nursery sow. The checklist
 * lists the lactating sows; landscape shows this week's weanings.
 */
class WeaningActivity : BaseActivity2() {

    override val cfContext: CfContext
        get() = CfContext.Weaning

    private lateinit var sowEdit: EditText
    private lateinit var amountEdit: EditText
    private lateinit var weightEdit: EditText
    private lateinit var pigletsLocationEdit: EditText
    private lateinit var sowLocationEdit: EditText
    private var conditionSpinner: Spinner? = null

    private var pigletsLocationId: Long? = null
    private var sowLocationId: Long? = null
    private var conditionScores: List<BodyConditionScore?> = emptyList()
    private var comment: String? = null
    private var historyCursor: Cursor? = null

    override fun getOptionalIds(): IntArray = intArrayOf(
        ViewIds.sowNumberView, ViewIds.pigletAmountView, ViewIds.pigletsWeightView, ViewIds.locationView, ViewIds.toLocationView
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!isPortrait) {
            showHistory()
            return
        }
        setContentView(Layout.activity_weaning)
        findViewById<TextView>(ViewIds.captionTextView)?.setText(StringIds.weaning)

        sowEdit = addTextField(EventType.sowNumber, ViewIds.sowNumberView, Drawable2.v_label_sow_32, StringIds.sow_number, true)
        amountEdit = addTextField(EventType.pigletCount, ViewIds.pigletAmountView, Drawable2.v_label_piglets_inv_32,
            StringIds.weaned, true, InputType.TYPE_CLASS_NUMBER, 3)
        weightEdit = addTextField(EventType.weight, ViewIds.pigletsWeightView, Drawable2.v_label_weight_32, StringIds.weight, false,
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL, 7)
        pigletsLocationEdit = addLocationField(ViewIds.locationView, Drawable2.v_label_to_location_32, StringIds.location, true)
        sowLocationEdit = addLocationField(ViewIds.toLocationView, Drawable2.v_label_sow_location_32, StringIds.sow_location, true)
        bindTextChangeEvent(pigletsLocationEdit, EventType.locationInputChanged)
        bindTextChangeEvent(sowLocationEdit, EventType.locationInputChanged)

        attachKeyboard(ViewIds.sowNumberView, 0,
            CustomKeyboard(this, ViewIds.sowNumberKeyboardView, XmlIds.keyboard_numeric_abc), ViewIds.pigletAmountView)
        val numericKeyboard = CustomKeyboard(this, ViewIds.numericKeyboardView, XmlIds.keyboard_numeric_no_qr)
        numericKeyboard.bindEditText(amountEdit)
        numericKeyboard.bindEditText(weightEdit)

        conditionScores = BodyConditionScore.load().values.toList()
        if (conditionScores.isEmpty()) {
            findViewById<View>(ViewIds.bodyConditionScoreView)?.visibility = View.GONE
        } else {
            conditionScores = listOf(null) + conditionScores
            conditionSpinner = addSpinner(ViewIds.bodyConditionScoreView, 0, conditionScores, { it?.let(WeaningConditionText) ?: "" })
        }

        setAutoCompletes(
            AnimalAutoComplete(this, ViewIds.sowNumberView,
                arrayOf(AutoCompleteType.SOW, AutoCompleteType.FEMALE_GILT, AutoCompleteType.NO_INACTIVE)),
            LocationAutoComplete(this, ViewIds.locationView),
            LocationAutoComplete(this, ViewIds.toLocationView)
        )
        setupCommentButton(ViewIds.commentButton)
        setupButton(ViewIds.registerButton)
        setupButton(ViewIds.enterNurseryButton)
        findImageButton(ViewIds.buttonChecklist)
        findOptionalView()?.visibility = View.GONE
        updateButtons()
    }

    /** The piglets go to a group location, the sow to a location of her own. */
    override fun createEventDraft(sourceEditText: EditText?, entryString: String?): EventDraft =
        EventDraft(entryString, null, null, null,
            if (sourceEditText === sowLocationEdit) CfContext.WeaningSow else CfContext.WeaningPiglets)

    override fun setLocationField(locationId: Long?, locationEditText: EditText, saveLastKnownLocation: Boolean) {
        super.setLocationField(locationId, locationEditText, saveLastKnownLocation)
        if (saveLastKnownLocation) {
            if (locationEditText === sowLocationEdit) sowLocationId = locationId else pigletsLocationId = locationId
        }
        updateButtons()
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.type) {
            // Typing in the sow field drops the selected sow; the autocomplete's sow event sets it again.
            EventType.sowNumber -> selectedTaggable = null
            // A picked sow is weaned where she is unless another location is chosen.
            EventType.sow -> (event.data as? Sow)?.locationId?.let { setLocationField(it, sowLocationEdit, true) }
            EventType.locationInputChanged ->
                if (event.viewId == ViewIds.toLocationView) sowLocationId = null else pigletsLocationId = null
            EventType.comment -> comment = event.data as? String
            EventType.buttonClick -> when (event.viewId) {
                ViewIds.registerButton -> register(PigStatus2.empty)
                ViewIds.enterNurseryButton -> register(PigStatus2.nursery)
                ViewIds.buttonChecklist -> toggleChecklist()
            }
            else -> {}
        }
        updateButtons()
    }

    private fun updateButtons() {
        val ready = selectedTaggable != null && !isEmpty(amountEdit) && pigletsLocationId != null && sowLocationId != null
        findViewById<View>(ViewIds.registerButton)?.isEnabled = ready
        findViewById<View>(ViewIds.enterNurseryButton)?.isEnabled = ready && selectedTaggable is Sow
    }

    private fun buildModel(state: PigStatus2): WeaningModel = WeaningModel(
        sow = selectedSow(),
        locationId = sowLocationId,
        pigletsLocationId = pigletsLocationId,
        amount = amountEdit.text.toString().toIntOrNull() ?: 0,
        weight = weightEdit.text.toString().replace(',', '.').toDoubleOrNull(),
        bodyCondition = conditionSpinner?.let { conditionScores[it.selectedItemPosition]?.score },
        comment = comment,
        state = state
    )

    /**
     * A gilt is made a sow first, when the user agrees. A nursery sow that is to leave her
     * location is asked whether she moves or stays.
     */
    private fun register(state: PigStatus2) {
        val model = buildModel(state)
        val gilt = selectedTaggable as? Gilt
        if (gilt != null) {
            Warnings().addWarningWithArg(StringIds.gilt_found_do_you_want_to_create_sow, gilt.getDisplayName())
                .showDialogOrIgnore(this, WeaningGiltAction(model, gilt, this))
            return
        }
        val sow = model.sow
        if (sow == null) {
            Toast.makeText(this, StringIds.toast_select_animal, Toast.LENGTH_SHORT).show()
            return
        }
        if (state != PigStatus2.nursery) {
            goToNextScreen(model)
        } else if (model.locationId != sow.locationId) {
            Warnings().addWarningWithArg(StringIds.do_you_want_to_move_nursery_sow, sowLocationEdit.text.toString())
                .setPositiveRes(StringIds.yes)
                .setNeutralRes(StringIds.no_she_stays)
                .setNeutralListener(WeaningNeutralAction(model, this))
                .showDialog(this, WeaningConfirmAction(model, this))
        } else {
            WeaningConfirmAction(model, this).run()
        }
    }

    /**
     * The step after the sow and nursery choices: the sow's checks, then the weaning is saved and
     * the form is emptied for the next sow.
     */
    fun goToNextScreen(model: WeaningModel) {
        model.validate().showOrIgnore(this) {
            model.save()
            Toast.makeText(this, StringIds.saved, Toast.LENGTH_SHORT).show()
            clearForm()
        }
    }

    private fun clearForm() {
        onClearModel()
        for (edit in arrayOf(sowEdit, amountEdit, weightEdit, sowLocationEdit)) {
            setFieldText(edit, "")
        }
        sowLocationId = null
        comment = null
        conditionSpinner?.let { selectSpinnerItem(it.adapter.getItem(0), it) }
        findViewById<View>(ViewIds.checklist_weaning)?.visibility = View.GONE
        updateButtons()
        focusInputField()
    }

    /** Shows or hides the list of lactating sows; a tap on one selects her. */
    private fun toggleChecklist() {
        val panel = findViewById<View>(ViewIds.checklist_weaning) ?: return
        if (panel.visibility == View.VISIBLE) {
            panel.visibility = View.GONE
            return
        }
        val sows = Sow.findByStateSince(PigStatus2.lactating, null)
        val adapter = AnimalListAdapter(this, sows)
        adapter.setClickable(true)
        adapter.setClickListener(object : AnimalListAdapter.ItemClickListener {
            override fun onItemClick(position: Int, item: Taggable) {
                val sow = item as Sow
                updateFromSow(sow)
                sow.locationId?.let { setLocationField(it, sowLocationEdit, true) }
                panel.visibility = View.GONE
                updateButtons()
            }

            override fun onItemLongClick(position: Int, item: Taggable) {}
        })
        panel.findViewById<ListView>(ViewIds.listView)!!.adapter = adapter
        panel.visibility = View.VISIBLE
    }

    /** This week's weanings, newest first. */
    private fun showHistory() {
        setContentView(Layout.history_weaning)
        val start = DateUtils.startOfWeekAdjusted(Date())
        findViewById<TextView>(ViewIds.reportHeaderTextView)?.text = getString(StringIds.weanings_on_date, formatDisplayDate(start))
        val cursor = TelteTecApplication.database.rawQuery(
            "select w.id as _id, s.sownumber, w.amount || ' ' || w.actordate as detail from weaned w" +
                " join serving se on se.id = w.serving_id join sow s on s.id = se.sow_id" +
                " where w.actordate >= ? order by w.actordate desc",
            arrayOf(formatSqlDateTimeMillis(start)))
        historyCursor = cursor
        findViewById<ListView>(ViewIds.listView)!!.adapter = SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
            arrayOf("sownumber", "detail"), intArrayOf(android.R.id.text1, android.R.id.text2), 0)
    }

    override fun onDestroy() {
        historyCursor?.close()
        historyCursor = null
        super.onDestroy()
    }
}
