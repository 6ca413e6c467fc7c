package com.teltetec.mobapp.screen.medicine

import android.app.AlertDialog
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.GridView
import androidx.lifecycle.lifecycleScope
import androidx.loader.app.LoaderManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.ResourceIds
import com.teltetec.mobapp.ResourceIds.Drawable2
import com.teltetec.mobapp.ResourceIds.StringIds
import com.teltetec.mobapp.ResourceIds.ViewIds
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.model.Boar
import com.teltetec.mobapp.model.CfContext
import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.IllnessType
import com.teltetec.mobapp.model.InhabitantType
import com.teltetec.mobapp.model.Location
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.model.Taggable
import com.teltetec.mobapp.model.medicine.MedicineInfo
import com.teltetec.mobapp.model.medicine.MultiPrescription
import com.teltetec.mobapp.model.medicine.Prescription
import com.teltetec.mobapp.ui.DoseLabelController
import com.teltetec.mobapp.ui.Event
import com.teltetec.mobapp.ui.EventType
import com.teltetec.mobapp.ui.MenuEntry
import com.teltetec.mobapp.ui.UiUtils
import com.teltetec.mobapp.ui.Warnings
import com.teltetec.mobapp.ui.autocomplete.AnimalAutoComplete
import com.teltetec.mobapp.ui.autocomplete.AutoCompleteType
import com.teltetec.mobapp.ui.autocomplete.IdSuggestionSource
import com.teltetec.mobapp.ui.autocomplete.IllnessTypeAutoComplete
import com.teltetec.mobapp.ui.autocomplete.PrescriptionAutoComplete
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Registers the use of a medicine (a prescription) on an animal, on the piglets of a sow, or on a
 * group of animals in a location. The side menu opens it with the animal already chosen (the
 * "com.teltetec.shortcut" action with the extras written by createMedicineShortcutIntent). A
 * multi-prescription gets a dose field for each of its prescriptions.
 */
class MedicineUsageActivity : BaseActivity2() {

    private lateinit var animalEdit: EditText
    private lateinit var locationEdit: EditText
    private lateinit var illnessEdit: EditText
    private lateinit var prescriptionEdit: EditText
    private lateinit var doseEdit: EditText
    private lateinit var countEdit: EditText
    private lateinit var weightEdit: EditText
    private lateinit var registerButton: Button

    /** True when the piglets of the chosen sow are medicated (side menu entry MedicinePiglets). */
    private var piglets = false
    private var prescription: Prescription? = null

    val model = MedicineUsageModel()

    /** The dose fields of a multi-prescription's prescriptions; its label switches total / per animal. */
    lateinit var multimedicineDoseInput: DoseLabelController

    override val cfContext: CfContext
        get() = when {
            piglets -> CfContext.MedicineUsagePiglets
            selectedTaggable is Sow -> CfContext.MedicineUsageSow
            selectedTaggable is Boar -> CfContext.MedicineUsageBoar
            selectedTaggable is Gilt -> CfContext.MedicineUsageIndividual
            else -> CfContext.MedicineUsage
        }

    override fun getOptionalIds(): IntArray = intArrayOf(
        ViewIds.muAnimalNameView, ViewIds.muLocationView, ViewIds.muIllnessTypeView, ViewIds.muMedicineView,
        ViewIds.muMedicineAmountView, ViewIds.muAnimalsAmountView, ViewIds.muWeightView
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceIds.Layout.activity_medicine_usage)
        // Landscape shows this week's usages instead of the form.
        if (!isPortrait) {
            LoaderManager.getInstance(this).initLoader(0, null,
                MedicineUsageLoaderCallbacks(findViewById<GridView>(ViewIds.reportGridView)!!))
            return
        }
        findViewById<TextView>(ViewIds.captionTextView)!!.setText(StringIds.medicine_usage)

        animalEdit = addTextField(null, ViewIds.muAnimalNameView, Drawable2.v_label_sow_32, StringIds.animal, false)
        locationEdit = addLocationField(ViewIds.muLocationView, Drawable2.v_label_location_32, StringIds.location, false)
        illnessEdit = addTextField(EventType.illnessType, ViewIds.muIllnessTypeView, 0, StringIds.illness_type, true)
        prescriptionEdit = addTextField(null, ViewIds.muMedicineView, Drawable2.v_medicine_24, StringIds.prescription, true)
        doseEdit = addTextField(EventType.dosage, ViewIds.muMedicineAmountView, Drawable2.v_label_dosage_32, StringIds.dose, true,
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL, 7)
        countEdit = addTextField(EventType.animalCount, ViewIds.muAnimalsAmountView, Drawable2.v_label_piglets_inv_32, StringIds.count, true,
            InputType.TYPE_CLASS_NUMBER, 4)
        weightEdit = addTextField(EventType.weight, ViewIds.muWeightView, Drawable2.v_label_weight_32, StringIds.weight, false,
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL, 7)
        multimedicineDoseInput = DoseLabelController(this, null, countEdit, null, findViewById(ViewIds.imageLabelMultimedicineDose)!!)
        findIconView(ViewIds.muMedicineView)?.setOnClickListener { showPrescriptionList() }
        registerButton = setupButton(ViewIds.registerButton)
        UiUtils.applyTintList(registerButton)

        setAutoCompletes(
            AnimalAutoComplete(this, ViewIds.muAnimalNameView, arrayOf(AutoCompleteType.SOW, AutoCompleteType.GILT, AutoCompleteType.BOAR)),
            IllnessTypeAutoComplete(this, ViewIds.muIllnessTypeView),
            PrescriptionAutoComplete(this, object : IdSuggestionSource {
                override fun getIds(): List<Long> =
                    compatiblePrescriptions().map { it.id } + multiPrescriptionIds().map { it + 100_000_000_000 }
            }, ViewIds.muMedicineView)
        )

        applyExtras()
        refreshView()
    }

    /** Takes the animal, location and count the side menu shortcut passes in. */
    private fun applyExtras() {
        val extras = intent.extras ?: return
        piglets = extras.getString("menutype") == MenuEntry.MedicinePiglets.name
        val animal: Taggable? = when {
            extras.containsKey("sow_id") -> Sow.findById(extras.getLong("sow_id"))
            extras.containsKey("boar_id") -> Boar.findById(extras.getLong("boar_id"))
            extras.containsKey("gilt_id") -> Gilt.findById(extras.getLong("gilt_id"))
            else -> null
        }
        animal?.let { selectedTaggable = it }
        extras.getString("animalname")?.let { setFieldText(animalEdit, it) }
        if (extras.containsKey("locationid")) {
            setLocationField(extras.getLong("locationid"), locationEdit, true)
        }
        // The piglets of a sow are counted by the user; a shortcut for one animal counts one.
        if (!piglets && extras.containsKey("animalscount")) {
            setFieldText(countEdit, extras.getInt("animalscount").toString())
        }
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.type) {
            EventType.sow, EventType.boar, EventType.gilt -> {
                // Only a sow has piglets. An animal is medicated alone; its location is the
                // animal's own.
                piglets = piglets && event.type == EventType.sow
                if (!piglets) setFieldText(countEdit, "1")
                event.taggable.locationId?.let { setLocationField(it, locationEdit, true) }
            }
            EventType.animalNotFound -> piglets = false
            EventType.prescription -> {
                prescription = event.data as? Prescription
                model.multiPrescription = event.data as? MultiPrescription
                showMultimedicineDoses()
            }
            EventType.buttonClick -> if (event.viewId == ViewIds.registerButton) register()
            else -> {}
        }
        refreshView()
    }

    /** The inhabitant type the usage is registered for: the animal's, piglets, or the location's. */
    private fun inhabitantType(): InhabitantType? {
        val taggable = selectedTaggable
        return when {
            piglets -> InhabitantType.create(InhabitantType.Lookup.PIGLET)
            taggable != null -> InhabitantType.create(taggable.getEntityKind().toType())
            else -> selectedLocationId?.let { id ->
                val cursor = TelteTecApplication.database.rawQuery("select inhabitanttype from location where id = ?", arrayOf(id.toString()))
                val code = if (cursor.moveToFirst()) cursor.getString(0) else null
                cursor.close()
                code?.let { InhabitantType.fromCode(it) }
            }
        }
    }

    /** The prescriptions that suit the usage's inhabitant type. */
    private fun compatiblePrescriptions(): List<Prescription> {
        val type = inhabitantType()
        return Prescription.queryList(null, null, false).filter { it.isCompatibleWithInhabitant(type) }
    }

    private fun multiPrescriptionIds(): List<Long> {
        val cursor = TelteTecApplication.database.rawQuery("select id from ${MultiPrescription.TABLE_NAME}", null)
        val ids = ArrayList<Long>()
        while (cursor.moveToNext()) ids.add(cursor.getLong(0))
        cursor.close()
        return ids
    }

    /** A click on the prescription label lists the choices; the one picked fills the field. */
    private fun showPrescriptionList() {
        val choices: List<Any> = compatiblePrescriptions() + multiPrescriptionIds().mapNotNull { MultiPrescription.byId(it) }
        val adapter = PrescriptionListAdapter(this, 0, choices)
        AlertDialog.Builder(this).setTitle(StringIds.prescription).setAdapter(adapter) { _, which ->
            val choice = choices[which]
            setFieldText(prescriptionEdit, (choice as? Prescription)?.name ?: (choice as MultiPrescription).name ?: "")
            if (choice is Prescription) selectPrescription(choice) else selectMultiPrescription(choice as MultiPrescription)
        }.show()
    }

    /** One dose field for each prescription of the chosen multi-prescription, in place of the dose. */
    private fun showMultimedicineDoses() {
        val inside = findViewById<LinearLayout>(ViewIds.multimedicineInsideLayout)!!
        inside.removeAllViews()
        multimedicineDoseInput.valueFields = model.selectedIds.map { id ->
            EditText(this).also {
                it.hint = Prescription.findById(id)?.name
                it.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                inside.addView(it)
                bindTextChangeEvent(it, EventType.dosage)
            }
        }.toTypedArray()
        findViewById<View>(ViewIds.multimedicineLayout)!!.visibility = if (model.isMulti) View.VISIBLE else View.GONE
        findViewById<View>(ViewIds.muMedicineAmountView)!!.visibility = if (model.isMulti) View.GONE else View.VISIBLE
    }

    /** Enables the register button once the required fields hold a value. */
    fun refreshView() {
        val doseGiven = if (model.isMulti) !anyEmpty(*multimedicineDoseInput.valueFields!!) else prescription != null && !isEmpty(doseEdit)
        registerButton.isEnabled = doseGiven && !anyEmpty(illnessEdit, prescriptionEdit, countEdit) &&
                (selectedTaggable != null || selectedLocationId != null)
    }

    /** The usage that the fields describe, for the single prescription chosen. */
    fun createUsageTemplate(): MedicineInfo = MedicineInfo().also {
        it.taggable = selectedTaggable
        // The illness field holds the code of the chosen illness type.
        it.illness = IllnessType.findByCode(illnessEdit.text.toString(), null)
        it.prescription = prescription
        it.unit = prescription?.unit
        it.dose = doseEdit.text.toString().replace(',', '.').toDoubleOrNull()
        it.count = countEdit.text.toString().toIntOrNull()
        it.weight = UiUtils.fromDisplayWeightOrNull(weightEdit.text.toString().replace(',', '.').toDoubleOrNull())
        it.pen = selectedLocationId?.let { id -> Location.getById(id) }
        it.inhabitantType = inhabitantType()
    }

    /** The usage of one prescription of a multi-prescription, with its own dose. */
    fun createUsage(prescription: Prescription, dose: Double?): MedicineInfo = createUsageTemplate().also {
        it.prescription = prescription
        it.unit = prescription.unit
        it.dose = dose
    }

    /**
     * Warns about what the model finds, then saves: an animal's usage through registerMedicines
     * while a dialog waits, a location's through SaveUsagesCallback.
     */
    private fun register() {
        val template = createUsageTemplate()
        if (template.illness == null) {
            Toast.makeText(this, StringIds.illness_not_selected, Toast.LENGTH_SHORT).show()
            return
        }
        if (template.count == null) return
        multimedicineDoseInput.valueFields?.forEachIndexed { i, field ->
            model.doses[model.selectedIds[i]] = field.text.toString().replace(',', '.').toDoubleOrNull()
        }
        val usages = if (model.isMulti) model.selectedIds.map { createUsage(Prescription.findById(it)!!, model.getUsageFor(it)) } else listOf(template)
        if (usages.any { it.prescription == null || it.dose == null }) return
        model.isAutoDose = !piglets

        val warnings = Warnings()
        usages.forEach { model.validate(it, warnings) }
        val taggable = selectedTaggable
        if (taggable == null) {
            warnings.showOrIgnoreListener(this, SaveUsagesCallback(usages.toTypedArray(), this, warnings))
            return
        }
        warnings.showOrIgnore(this) {
            val dialog = AlertDialog.Builder(this).setTitle(StringIds.medicine_usage).setView(ProgressBar(this))
                .setCancelable(false).show()
            lifecycleScope.launch(Dispatchers.IO) { registerMedicines(listOf(taggable), this@MedicineUsageActivity, dialog) }
        }
    }

    /** Confirms the registration and empties the fields for the next usage. */
    fun onUsagesSaved() {
        Toast.makeText(this, StringIds.saved, Toast.LENGTH_SHORT).show()
        for (editText in arrayOf(animalEdit, locationEdit, illnessEdit, prescriptionEdit, doseEdit, countEdit, weightEdit)) {
            setFieldText(editText, "")
        }
        prescription = null
        model.multiPrescription = null
        showMultimedicineDoses()
        piglets = false
        onClearModel()
        refreshView()
    }
}
