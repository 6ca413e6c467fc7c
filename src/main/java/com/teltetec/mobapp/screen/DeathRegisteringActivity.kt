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
import com.teltetec.mobapp.db.EventLogger
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.insertWithNewIdInto
import com.teltetec.mobapp.model.Boar
import com.teltetec.mobapp.model.CfContext
import com.teltetec.mobapp.model.Death
import com.teltetec.mobapp.model.DeathType
import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.IllnessType
import com.teltetec.mobapp.model.Inhabitant
import com.teltetec.mobapp.model.Location
import com.teltetec.mobapp.model.Settings2
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.model.Taggable
import com.teltetec.mobapp.ui.CustomKeyboard
import com.teltetec.mobapp.ui.Event
import com.teltetec.mobapp.ui.EventType
import com.teltetec.mobapp.ui.InputSource
import com.teltetec.mobapp.ui.Warnings
import com.teltetec.mobapp.ui.autocomplete.AnimalAutoComplete
import com.teltetec.mobapp.ui.autocomplete.AutoCompleteBase
import com.teltetec.mobapp.ui.autocomplete.AutoCompleteType
import com.teltetec.mobapp.ui.autocomplete.DeathReasonAutoComplete
import com.teltetec.mobapp.ui.autocomplete.DeathTypeAutoComplete
import com.teltetec.pigs.sync.events.PigEvent2
import java.lang.ref.WeakReference
import java.util.Date

/**
 * Registers deaths: of one sow, gilt or boar picked by number, of piglets of a sow, or of a
 * number of weaners or finishers in a location. The context comes from the menu
 * ([CfContext.EXTRA_KEY]); the side-menu shortcut passes the inhabitant type code instead
 * ("extra_inhabitant_type"). Each registration inserts a death row with a temporary negative id
 * and queues a "death" event for the server.
 */
class DeathRegisteringActivity : BaseActivity2() {

    private var deathContext = CfContext.DeathAll

    override val cfContext: CfContext
        get() = deathContext

    /** The kind of animals registered; null in DeathAll, where the picked animal decides. */
    private var inhabitant: Inhabitant? = null

    /** The picked sow, gilt or boar (for piglets, their sow). */
    private var animal: Taggable? = null

    /**
     * The mother sow of the picked gilt, as found by [DeathRegisteringMotherSowUpdate]; an empty
     * sow until one is found.
     */
    var sow: Sow = Sow()

    private var comment: String? = null

    private var animalEditText: EditText? = null
    private var motherSowEditText: EditText? = null
    private var locationEditText: EditText? = null
    private lateinit var amountEditText: EditText
    private lateinit var weightEditText: EditText
    private lateinit var deathTypeEditText: EditText
    private lateinit var deathReasonEditText: EditText
    private lateinit var numericKeyboard: CustomKeyboard
    private lateinit var decimalKeyboard: CustomKeyboard

    /** Weaners and finishers are registered by location and count, not one by one. */
    private val isGroup: Boolean
        get() = inhabitant == Inhabitant.weaner || inhabitant == Inhabitant.fattener

    private val isPiglets: Boolean
        get() = inhabitant == Inhabitant.piglet

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layout.activity_death_registering)

        // The shortcut names only the inhabitant type; the menu names the context.
        val inhabitantCode = intent.getStringExtra("extra_inhabitant_type")
        val contextName = intent.getStringExtra(CfContext.EXTRA_KEY)
        inhabitant = if (inhabitantCode != null) Inhabitant.fromCode(inhabitantCode) else null
        deathContext = if (contextName != null) CfContext.fromName(contextName) else contextOf(inhabitant)
        if (inhabitant == null) {
            // DeathAll has no inhabitants, so it stays open to sows, gilts and boars.
            inhabitant = deathContext.inhabitants.singleOrNull()
        }

        findViewById<TextView>(ViewIds.captionTextView)?.setText(
            when (inhabitant) {
                Inhabitant.piglet -> StringIds.death_of_piglet
                Inhabitant.weaner -> StringIds.death_of_weaner
                else -> StringIds.death_registration
            }
        )

        numericKeyboard = CustomKeyboard(this, ViewIds.numericKeyboardView, XmlIds.keyboard_numeric_abc)
        decimalKeyboard = CustomKeyboard(this, ViewIds.decimalKeyboardView, XmlIds.keyboard_decimal_numeric_no_qr)

        if (isGroup) {
            locationEditText = addLocationField(ViewIds.deathLocationView, Drawable2.v_label_location_32, StringIds.location, true)
            bindPrimaryInput(locationEditText!!)
            setViewsVisibility(View.GONE, findViewById(ViewIds.deathAnimalNameView), findViewById(ViewIds.animalTypeTextView))
        } else {
            animalEditText = addTextField(null, ViewIds.deathAnimalNameView,
                if (inhabitant == Inhabitant.boar) Drawable2.v_label_boar_32 else Drawable2.v_label_sow_32,
                if (isPiglets) StringIds.sow else StringIds.animal, true, InputType.TYPE_CLASS_TEXT, 30)
            attachKeyboard(ViewIds.deathAnimalNameView, ViewIds.animalTypeTextView, numericKeyboard, ViewIds.deathAmountView)
            setViewsVisibility(View.GONE, findViewById(ViewIds.deathLocationView), findOptionalView())
        }

        // The mother sow is shown for gilts only; it is filled, never typed.
        if (inhabitant == null || inhabitant == Inhabitant.gilt) {
            motherSowEditText = addTextField(null, ViewIds.deathSowView, Drawable2.v_label_sow_32, StringIds.dam, false)
            motherSowEditText!!.isEnabled = false
        } else {
            setViewsVisibility(View.GONE, findViewById(ViewIds.deathSowView))
        }

        // One sow, gilt or boar dies alone; the count is for piglets and groups.
        amountEditText = addTextField(EventType.animalCount, ViewIds.deathAmountView, Drawable2.v_label_piglets_inv_32,
            StringIds.count, isPiglets || isGroup, InputType.TYPE_CLASS_NUMBER, 4)
        numericKeyboard.bindEditText(amountEditText)
        if (!isPiglets && !isGroup) {
            setViewsVisibility(View.GONE, findViewById(ViewIds.deathAmountView))
        }
        weightEditText = addTextField(EventType.weight, ViewIds.deathWeightView, Drawable2.v_label_weight_32,
            StringIds.weight, false, InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL, 7)
        decimalKeyboard.bindEditText(weightEditText)

        deathTypeEditText = addTextField(null, ViewIds.deathTypeView, 0, StringIds.death_type, true)
        deathReasonEditText = addTextField(null, ViewIds.deathReasonView, 0, StringIds.death_reason,
            Settings2.getBoolean(Settings2.DEATH_REASON_MANDATORY, false))
        numericKeyboard.bindEditText(deathTypeEditText)
        numericKeyboard.bindEditText(deathReasonEditText)

        setupCommentButton(ViewIds.commentButton)
        setupButton(ViewIds.registerButton)
    }

    override fun onResume() {
        super.onResume()
        val autoCompletes = ArrayList<AutoCompleteBase>()
        if (!isGroup) {
            autoCompletes.add(AnimalAutoComplete(this, ViewIds.deathAnimalNameView, animalSearchFlags()).enableAutoSearch())
        }
        autoCompletes.add(DeathTypeAutoComplete(this, ViewIds.deathTypeView))
        autoCompletes.add(DeathReasonAutoComplete(this, ViewIds.deathReasonView))
        setAutoCompletes(*autoCompletes.toTypedArray())
    }

    private fun animalSearchFlags(): Array<AutoCompleteType> = when (inhabitant) {
        Inhabitant.sow, Inhabitant.piglet -> arrayOf(AutoCompleteType.SOW, AutoCompleteType.NO_INACTIVE)
        Inhabitant.gilt -> arrayOf(AutoCompleteType.GILT, AutoCompleteType.NO_INACTIVE)
        Inhabitant.boar -> arrayOf(AutoCompleteType.BOAR, AutoCompleteType.NO_INACTIVE)
        else -> arrayOf(AutoCompleteType.SOW, AutoCompleteType.GILT, AutoCompleteType.BOAR, AutoCompleteType.NO_INACTIVE)
    }

    /** Death reasons are the illness types meant for the registered kind of animal. */
    override fun queryScope(): String? {
        val code = inhabitantCode() ?: return null
        return IllnessType.typeColumns[code]?.let { "it.$it = 1" }
    }

    override fun getLocationTextView(): TextView? = locationEditText

    fun getMotherSowEditText(): EditText = motherSowEditText!!

    fun setMotherSowNumber(motherSowNumber: EditText, number: String?) {
        setFieldText(motherSowNumber, number)
    }

    /** No mother sow: the one chosen before is dropped and her field emptied. */
    private fun clearMotherSow() {
        sow = Sow()
        motherSowEditText?.let { setFieldText(it, null) }
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.type) {
            EventType.sow -> {
                // The mother sow that DeathRegisteringMotherSowUpdate posts comes without a field.
                if (event.source == InputSource.View && event.viewId == 0) {
                    sow = event.sow
                    // The base took the mother as the selected animal; the gilt stays the one.
                    animal?.let {
                        selectedTaggable = it
                        findViewById<TextView>(ViewIds.animalTypeTextView)?.text = it.getDisplayName()
                    }
                } else {
                    animal = event.sow
                    clearMotherSow()
                }
            }
            EventType.boar -> {
                animal = event.boar
                clearMotherSow()
            }
            EventType.gilt -> {
                animal = event.gilt
                clearMotherSow()
                if (motherSowEditText != null) {
                    DeathRegisteringMotherSowUpdate(WeakReference(this), event.gilt, this).run()
                }
            }
            EventType.animalNotFound -> {
                animal = null
                clearMotherSow()
            }
            EventType.comment -> comment = event.data as? String
            EventType.buttonClick -> if (event.viewId == ViewIds.registerButton) validateAndRegister()
            else -> {}
        }
    }

    /** The inhabitant type code written with the death: the screen's, or the picked animal's. */
    private fun inhabitantCode(): String? =
        (inhabitant ?: animal?.getEntityKind())?.toType()?.code

    private fun validateAndRegister() {
        val warnings = Warnings()
        val actorDate = Date()
        val app = getApp()
        val animal = this.animal
        val location = if (isGroup) Location.findById(selectedLocationId) else null
        val amount = amountEditText.text.toString().toIntOrNull()

        if (isGroup) {
            if (location == null) {
                warnings.addError(StringIds.warning_location_empty)
            } else {
                Death.checkLocationDeadInPast(app, warnings, location, actorDate)
            }
        } else if (animal == null) {
            warnings.addError(StringIds.animal_animal_not_found)
        } else if (isPiglets && animal is Sow) {
            Death.checkPigletsDeadInPast(app, warnings, animal, actorDate)
        } else when (animal) {
            is Sow -> Death.checkSowDeadInPast(app, warnings, animal, actorDate)
            is Gilt -> Death.checkGiltDeadInPast(app, warnings, animal, Sow.findMotherOfGilt(animal), actorDate)
            is Boar -> Death.checkBoarDeadInPast(app, warnings, animal, actorDate)
        }
        if ((isPiglets || isGroup) && (amount == null || amount <= 0)) {
            warnings.addError(StringIds.enter_count)
        }
        val deathType = DeathType.findByCode(deathTypeEditText.text.toString().trim().ifEmpty { null })
        if (deathType == null) {
            warnings.addError(StringIds.label_select_death_type)
        }
        val reasonCode = deathReasonEditText.text.toString().trim().ifEmpty { null }
        val reason = IllnessType.findByCode(reasonCode, queryScope())
        if ((reasonCode != null && reason == null) ||
            (reason == null && Settings2.getBoolean(Settings2.DEATH_REASON_MANDATORY, false))) {
            warnings.addError(StringIds.label_select_death_reason)
        }

        warnings.showOrIgnore(this) {
            register(actorDate, animal, location, if (isPiglets || isGroup) amount!! else 1, deathType!!.code, reason?.code)
        }
    }

    /**
     * Inserts the death row, queues its event and updates the state of a dead sow, gilt or boar,
     * all in one transaction.
     */
    private fun register(actorDate: Date, animal: Taggable?, location: Location?, amount: Int,
                         deathTypeCode: String, illnessTypeCode: String?) {
        val app = getApp()
        val db = TelteTecApplication.database
        val inhabitantCode = inhabitantCode()
        val weight = weightEditText.text.toString().replace(',', '.').toDoubleOrNull()
        val locationId = location?.id ?: animal?.locationId
        val servingId = if (isPiglets) (animal as? Sow)?.getLastServingId() else null

        val values = ContentValues()
        values.put("inhabitanttype_code", inhabitantCode)
        when (animal) {
            is Sow -> values.put("sow_id", animal.id)
            is Gilt -> values.put("gilt_id", animal.id)
            is Boar -> values.put("boar_id", animal.id)
        }
        values.put("serving_id", servingId)
        values.put("location_id", locationId)
        values.put("amount", amount)
        values.put("weight", weight)
        values.put("deathtype_code", deathTypeCode)
        values.put("illnesstype_code", illnessTypeCode)
        values.put("actor_id", app.currentUser.id)
        values.put("actordate", formatSqlDateTimeMillis(actorDate))
        values.put("comment", comment)
        values.put("animalname", animal?.getAnimalName())

        db.beginTransaction()
        try {
            val id = insertWithNewIdInto("death", values, db)

            val dto = PigEvent2()
            dto.version = app.currentUser.id!!
            dto.timestamp = actorDate
            dto.setSequenceNo(id)
            dto.setCode(inhabitantCode)
            dto.setStartTime(animal?.id)
            dto.setStartLabel(animal?.getAnimalName())
            dto.setEndTime(locationId)
            dto.setEndLabel(deathTypeCode)
            dto.setDuration(servingId)
            dto.setNote(comment)
            dto.setRegion(illnessTypeCode)
            dto.setWeight(weight)
            dto.setCount(amount.toLong())
            EventLogger.logEvent("death", db, dto)

            // The state updates count deaths strictly before the given time, so they are asked
            // just after this one.
            val after = Date(actorDate.time + 1)
            if (!isPiglets) when (animal) {
                is Sow -> animal.recomputeState(app, after)
                is Boar -> animal.updateStateByDeath(after)
                is Gilt -> db.update("gilt", ContentValues().apply { put("active", 0) }, "id = ?", arrayOf(animal.id.toString()))
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        Toast.makeText(this, StringIds.saved, Toast.LENGTH_SHORT).show()
        clearForm()
    }

    /** Empties the fields for the next death; the location of a group stays. */
    private fun clearForm() {
        animal = null
        sow = Sow()
        comment = null
        animalEditText?.let { setFieldText(it, null) }
        motherSowEditText?.let { setFieldText(it, null) }
        findViewById<TextView>(ViewIds.animalTypeTextView)?.text = ""
        setFieldText(amountEditText, null)
        setFieldText(weightEditText, null)
        setFieldText(deathTypeEditText, null)
        setFieldText(deathReasonEditText, null)
        selectedTaggable = null
        (animalEditText ?: locationEditText)?.requestFocus()
    }

    override fun handleBack() {
        if (!closeKeyboards(numericKeyboard, decimalKeyboard)) {
            super.handleBack()
        }
    }

    companion object {
        /** The death context of one inhabitant kind; piglets die on their sow. */
        private fun contextOf(inhabitant: Inhabitant?): CfContext = when (inhabitant) {
            Inhabitant.sow, Inhabitant.piglet -> CfContext.DeathSow
            Inhabitant.gilt -> CfContext.DeathIndividual
            Inhabitant.boar -> CfContext.DeathBoar
            Inhabitant.weaner -> CfContext.DeathWeaners
            Inhabitant.fattener -> CfContext.DeathFinishers
            else -> CfContext.DeathAll
        }
    }
}
