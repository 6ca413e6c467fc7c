package com.teltetec.mobapp.screen.medicine

import android.content.ContentValues
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.GridView
import androidx.loader.app.LoaderManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.ResourceIds
import com.teltetec.mobapp.ResourceIds.Drawable2
import com.teltetec.mobapp.ResourceIds.StringIds
import com.teltetec.mobapp.ResourceIds.ViewIds
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.EventLogger
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.insertWithNewId
import com.teltetec.mobapp.model.Boar
import com.teltetec.mobapp.model.CfContext
import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.IllnessType
import com.teltetec.mobapp.model.InhabitantType
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.model.Taggable
import com.teltetec.mobapp.model.medicine.MedicineInfo
import com.teltetec.mobapp.model.medicine.MedicineUsage
import com.teltetec.mobapp.model.medicine.MedicineUsage.MedicineUsageColumn
import com.teltetec.mobapp.model.medicine.Prescription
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
import com.teltetec.pigs.sync.events.FullEvent
import java.util.Date

/**
 * Registers the use of a medicine (a prescription) on an animal, on the piglets of a sow, or on a
 * group of animals in a location. The side menu opens it with the animal already chosen (the
 * "com.teltetec.shortcut" action with the extras written by createMedicineShortcutIntent).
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
        registerButton = setupButton(ViewIds.registerButton)
        UiUtils.applyTintList(registerButton)

        setAutoCompletes(
            AnimalAutoComplete(this, ViewIds.muAnimalNameView, arrayOf(AutoCompleteType.SOW, AutoCompleteType.GILT, AutoCompleteType.BOAR)),
            IllnessTypeAutoComplete(this, ViewIds.muIllnessTypeView),
            PrescriptionAutoComplete(this, object : IdSuggestionSource {
                override fun getIds(): List<Long> = Prescription.queryList(null, null, false)
                    .filter { it.isCompatibleWithInhabitant(inhabitantType()) }
                    .map { it.id }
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
                setFieldText(countEdit, "1")
                event.taggable.locationId?.let { setLocationField(it, locationEdit, true) }
            }
            EventType.animalNotFound -> piglets = false
            EventType.prescription -> {
                prescription = event.data as? Prescription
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

    /** Enables the register button once the required fields hold a value. */
    fun refreshView() {
        registerButton.isEnabled = prescription != null &&
                !anyEmpty(illnessEdit, prescriptionEdit, doseEdit, countEdit) &&
                (selectedTaggable != null || selectedLocationId != null)
    }

    /** Builds the usage from the fields, warns about what the model finds, then saves it. */
    private fun register() {
        val prescription = prescription ?: return
        // The illness field holds the code of the chosen illness type.
        val illness = IllnessType.findByCode(illnessEdit.text.toString(), null)
        if (illness == null) {
            Toast.makeText(this, StringIds.illness_not_selected, Toast.LENGTH_SHORT).show()
            return
        }
        val dose = doseEdit.text.toString().replace(',', '.').toDoubleOrNull()
        val count = countEdit.text.toString().toIntOrNull()
        if (dose == null || count == null) return

        val taggable = selectedTaggable
        val type = inhabitantType()
        val usage = MedicineUsage(
            sowId = if (!piglets) (taggable as? Sow)?.id else null,
            boarId = (taggable as? Boar)?.id,
            giltId = (taggable as? Gilt)?.id,
            illnessTypeCode = illness.code,
            actorDate = Date(),
            actorId = TelteTecApplication.instance.currentUser.id,
            locationId = selectedLocationId ?: taggable?.locationId,
            amountUsed = dose,
            servingId = if (piglets) (taggable as? Sow)?.getLastServingId() else null,
            prescriptionId = prescription.id,
            animalsCount = count,
            weight = UiUtils.fromDisplayWeightOrNull(weightEdit.text.toString().replace(',', '.').toDoubleOrNull()),
            inhabitantTypeCode = type?.code
        )
        usage.taggable = taggable

        val warnings = Warnings()
        if (!prescription.isCompatibleWithInhabitant(type)) {
            warnings.addWarning(StringIds.warning_medicine_not_for_animal)
        }
        // A usage of the same prescription for the same illness within the last hours (half the
        // cure's repetition delay when it has one).
        MedicineUsage.findRecentDuplicate(MedicineInfo.fromUsage(usage).also { info ->
            info.prescription = prescription
            info.illness = illness
            info.inhabitantType = type
        }, 4)?.let {
            warnings.addWarningWithArg(StringIds.warning_animal_recently_treated, formatSqlDateTimeMillis(it.actorDate!!))
        }
        warnings.showOrIgnore(this) {
            if (saveUsage(usage, prescription)) onUsagesSaved()
        }
    }

    /**
     * Inserts the usage row and its sync event in one transaction, so a row never exists without
     * its event.
     */
    private fun saveUsage(usage: MedicineUsage, prescription: Prescription): Boolean {
        val db = TelteTecApplication.database
        db.beginTransaction()
        try {
            val values = ContentValues()
            values.put(MedicineUsageColumn.SOWID.columnName, usage.sowId)
            values.put(MedicineUsageColumn.BOARID.columnName, usage.boarId)
            values.put(MedicineUsageColumn.GILTID.columnName, usage.giltId)
            values.put(MedicineUsageColumn.SERVINGID.columnName, usage.servingId)
            values.put(MedicineUsageColumn.INHABITANTTYPECODE.columnName, usage.inhabitantTypeCode)
            values.put(MedicineUsageColumn.ILLNESSTYPECODE.columnName, usage.illnessTypeCode)
            values.put(MedicineUsageColumn.LOCATIONID.columnName, usage.locationId)
            values.put(MedicineUsageColumn.ACTORDATE.columnName, formatSqlDateTimeMillis(usage.actorDate!!))
            values.put(MedicineUsageColumn.ACTORID.columnName, usage.actorId)
            values.put(MedicineUsageColumn.AMOUNTUSED.columnName, usage.amountUsed)
            values.put(MedicineUsageColumn.PRESCRIPTIONID.columnName, usage.prescriptionId)
            values.put(MedicineUsageColumn.ANIMALSCOUNT.columnName, usage.animalsCount)
            values.put(MedicineUsageColumn.WEIGHT.columnName, usage.weight)
            usage.id = insertWithNewId(MedicineUsage.TABLE_NAME, values)

            val event = FullEvent()
            event.setEventId(usage.id)
            event.setPrimaryId(usage.sowId)
            event.setSecondaryId(usage.boarId)
            event.setTertiaryId(usage.giltId)
            event.setParentId2(usage.locationId)
            event.setCount(usage.prescriptionId)
            event.setOwnerId(usage.actorId)
            event.setExternalId(usage.servingId)
            event.setCode(usage.illnessTypeCode)
            event.setTag(usage.inhabitantTypeCode)
            event.setWeight(usage.amountUsed)
            event.setGeneration(usage.animalsCount!!.toLong())
            event.setScore(usage.weight)
            event.setRemarks(usage.taggable?.getAnimalName())
            event.setLabel(prescription.medicine?.name)
            event.setDescription(prescription.comment)
            event.setTimestamp(usage.actorDate)
            EventLogger.logEvent(MedicineUsage.TABLE_NAME, db, event)

            db.setTransactionSuccessful()
        } catch (e: Exception) {
            return false
        } finally {
            db.endTransaction()
        }
        return true
    }

    /** Confirms the registration and empties the fields for the next usage. */
    fun onUsagesSaved() {
        Toast.makeText(this, StringIds.saved, Toast.LENGTH_SHORT).show()
        for (editText in arrayOf(animalEdit, locationEdit, illnessEdit, prescriptionEdit, doseEdit, countEdit, weightEdit)) {
            setFieldText(editText, "")
        }
        prescription = null
        piglets = false
        onClearModel()
        refreshView()
    }
}
