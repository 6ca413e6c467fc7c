package com.teltetec.mobapp.screen

import android.app.AlertDialog
import android.content.ContentValues
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.SimpleCursorAdapter
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.PrefsHelper
import com.teltetec.mobapp.R
import com.teltetec.mobapp.ResourceIds.Drawable2
import com.teltetec.mobapp.ResourceIds.Layout
import com.teltetec.mobapp.ResourceIds.StringIds
import com.teltetec.mobapp.ResourceIds.ViewIds
import com.teltetec.mobapp.ResourceIds.XmlIds
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.EventLogger
import com.teltetec.mobapp.db.getDateOrNull
import com.teltetec.mobapp.db.getIntOrNull
import com.teltetec.mobapp.db.getStringOrNull
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.insertWithNewIdInto
import com.teltetec.mobapp.model.CfContext
import com.teltetec.mobapp.model.Defects
import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.Settings2
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.model.breeding.Animal
import com.teltetec.mobapp.model.breeding.BreedingContext
import com.teltetec.mobapp.model.breeding.BreedingIdProvider
import com.teltetec.mobapp.model.breeding.BreedingIdProvider.SmallNumberScheme
import com.teltetec.mobapp.model.breeding.BreedingRuleState
import com.teltetec.mobapp.model.breeding.BreedingRules
import com.teltetec.mobapp.model.breeding.CpGroupProvider
import com.teltetec.mobapp.model.breeding.DanavlIdProvider
import com.teltetec.mobapp.model.breeding.DanishGeneticsIdProvider
import com.teltetec.mobapp.model.breeding.FullYearPrefixBirth2Small
import com.teltetec.mobapp.model.breeding.GenesusIdProvider
import com.teltetec.mobapp.model.breeding.HexaIdProvider
import com.teltetec.mobapp.model.breeding.PrefixBirth2Small
import com.teltetec.mobapp.model.breeding.SouthAfricaIDProvider
import com.teltetec.mobapp.model.breeding.TopigsIdProvider
import com.teltetec.mobapp.model.breeding.ValidationResult
import com.teltetec.mobapp.ui.CustomKeyboard
import com.teltetec.mobapp.ui.Event
import com.teltetec.mobapp.ui.EventType
import com.teltetec.mobapp.ui.Warnings
import com.teltetec.mobapp.ui.autocomplete.AnimalAutoComplete
import com.teltetec.mobapp.ui.autocomplete.AutoCompleteType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Date
import kotlin.jvm.internal.Ref

/**
 * Selects piglets of a sow's last litter for breeding: the counts of females and males give
 * animals numbered by the farm's id provider (setting animalid_method) under the matching breeding
 * rule (setting breed_rules) from the first small number on. Each row's small number and defects
 * can be changed before saving; saving makes each animal a gilt of the litter with a newname
 * event.
 */
class BreedingSelectionActivity : BaseActivity2(), BreedingContext {

    enum class BreedSelectionUIState { INITIAL, SOW_FOUND, ANIMAL_EDIT }

    /** A row of the animal list and the animal it shows. */
    class RowHolder(val view: View, var animal: Animal) {
        /** The animal is validated again when the row is bound next. */
        fun reset() {
            animal.resetDataState()
        }
    }

    override val cfContext: CfContext
        get() = CfContext.BreedingSelection

    val idProvider: BreedingIdProvider by lazy { createIdProvider() }
    /** The rules that PrepareBreedingRules loads; [getBreedingRules] gives them to the id providers. */
    var breedingRules = BreedingRules()
        @JvmName("loadedBreedingRules") get
    var ruleState = BreedingRuleState(null as com.teltetec.mobapp.model.breeding.BreedingRule?)
    var uiState = BreedSelectionUIState.INITIAL
    var preparingRules = true
    var buttonText: String? = null
    var warningsIgnored = false
    var lastFocusIndex = 0
    lateinit var listlayout: LinearLayout

    private val rows = ArrayList<RowHolder>()
    private val highestSmallNumbers = Ref.ObjectRef<MutableMap<String, String>>().apply { element = HashMap() }
    private var sow: Sow? = null
    private var servingId: Long? = null
    private var birthDate: Date? = null
    private lateinit var sowEdit: EditText
    private lateinit var femalesEdit: EditText
    private lateinit var malesEdit: EditText
    private lateinit var smallNumberEdit: EditText

    fun log(message: String) {
        Log.d("BreedingSelection", message)
    }

    fun primaryButton(): Button = findViewById(ViewIds.registerButton)!!

    fun rowAt(index: Int): RowHolder = rows[index]

    private val scheme: SmallNumberScheme by lazy {
        Settings2.getEnum(Settings2.ANIMALID_METHOD, SmallNumberScheme.DanAvl, SmallNumberScheme::class.java)
    }

    private fun createIdProvider(): BreedingIdProvider {
        val provider = when (scheme) {
            SmallNumberScheme.DanGen -> DanishGeneticsIdProvider()
            SmallNumberScheme.Topigs -> TopigsIdProvider()
            SmallNumberScheme.Genesus -> GenesusIdProvider()
            SmallNumberScheme.Hexadecimal -> HexaIdProvider()
            SmallNumberScheme.CpGroup -> CpGroupProvider()
            SmallNumberScheme.SouthAfrica -> SouthAfricaIDProvider(this)
            SmallNumberScheme.PrefixBirth2Small -> PrefixBirth2Small(this)
            SmallNumberScheme.PrefixBirthSmall -> FullYearPrefixBirth2Small(this)
            else -> DanavlIdProvider()
        }
        // The farm's herd number is the breeding farm; animals not kept for breeding go to the
        // slaughter farm number.
        val herdNumber = Settings2.getString("besaetningsnummer", "")
        provider.setFarmNumber(herdNumber)
        provider.setNonBreedFarmNumber(Settings2.getString(Settings2.FARMNUMBER_SLAUGHTER, herdNumber))
        return provider
    }

    override fun getOptionalIds(): IntArray =
        intArrayOf(ViewIds.sowNumberView, R.id.breedingFemalesView, R.id.breedingMalesView, ViewIds.editInitialSmallNumber)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layout.activity_breeding_selection)
        findViewById<TextView>(ViewIds.captionTextView)?.setText(StringIds.breeding_selection)
        listlayout = findViewById(ViewIds.animalLineHolder)!!

        sowEdit = addTextField(EventType.sowNumber, ViewIds.sowNumberView, Drawable2.v_label_sow_32, StringIds.sow_number, true)
        femalesEdit = addTextField(EventType.femalesCount, R.id.breedingFemalesView, 0, StringIds.female, false, InputType.TYPE_CLASS_NUMBER)
        malesEdit = addTextField(EventType.animalCount, R.id.breedingMalesView, 0, StringIds.males, false, InputType.TYPE_CLASS_NUMBER)
        smallNumberEdit = addTextField(EventType.text, ViewIds.editInitialSmallNumber, 0, StringIds.initial_small_number, true)
        attachKeyboard(ViewIds.sowNumberView, 0, CustomKeyboard(this, ViewIds.sowNumberKeyboardView, XmlIds.keyboard_numeric_abc), 0)
        val integerKeyboard = CustomKeyboard(this, ViewIds.integerKeyboardView, XmlIds.keyboard_numeric_no_qr)
        listOf(femalesEdit, malesEdit, smallNumberEdit).forEach { integerKeyboard.bindEditText(it) }
        setAutoCompletes(AnimalAutoComplete(this, ViewIds.sowNumberView, arrayOf(AutoCompleteType.SOW, AutoCompleteType.NO_INACTIVE)))
        setupButton(ViewIds.registerButton)
        refreshViews()

        // The rules and the highest small numbers in use are read off the main thread.
        lifecycleScope.launch(Dispatchers.IO) { prepareBreedingRules(highestSmallNumbers) }
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.type) {
            EventType.sow -> selectSow(event.sow)
            // Typing in the sow field drops the sow and its litter.
            EventType.sowNumber, EventType.animalNotFound -> if (event.viewId == ViewIds.sowNumberView && sow != null) {
                sow = null
                restoreAnimals(emptyList())
                uiState = BreedSelectionUIState.INITIAL
                refreshViews()
            }
            EventType.buttonClick -> if (event.viewId == ViewIds.registerButton) onPrimaryClick()
            else -> {}
        }
    }

    /**
     * Shows the sow's last litter and finds the breeding rule for its dam and sire breeds; the
     * rule's first free small number is proposed.
     */
    private fun selectSow(sow: Sow) {
        this.sow = sow
        var sireBreed: String? = null
        var liveBorn: Int? = null
        servingId = sow.getLastServingId()
        TelteTecApplication.database.rawQuery(
            "select s.liveborn, s.farrow_endtime, coalesce(s.fatherbreed, (select sb.breed from servingevent se" +
                    " join semenbatch sb on sb.id = se.semenbatch_id where se.serving_id = s.id order by se.actordate desc limit 1))" +
                    " as sirebreed from serving s where s.id = ?", arrayOf(servingId.toString())).use {
            if (it.moveToFirst()) {
                liveBorn = it.getIntOrNull("liveborn")
                birthDate = it.getDateOrNull("farrow_endtime")
                sireBreed = it.getStringOrNull("sirebreed")
            }
        }
        findViewById<TextView>(ViewIds.litterSizeText)!!.text =
            getString(StringIds.liveborn) + ": " + (liveBorn ?: 0) + " (" + (sow.breed ?: "") + " x " + (sireBreed ?: "") + ")"
        idProvider.setSow(sow)
        breedingRules.setStrategy(scheme)
        val rule = breedingRules.findRule(idProvider.breedingFarmId, sow.breed, sireBreed, false)
        ruleState = BreedingRuleState(rule)
        // The breed code and the id endings of breeding and other animals come from the rule.
        idProvider.setBaseNumber(rule?.progenyBreed ?: sow.breed)
        idProvider.setSowNumber(rule?.animalIdEnding)
        idProvider.setLastMaleId(rule?.animalIdEnding)
        setFieldText(smallNumberEdit, rule?.initialSmallNumber)
        uiState = BreedSelectionUIState.SOW_FOUND
        refreshViews()
        showHistory()
    }

    private fun onPrimaryClick() {
        when (uiState) {
            BreedSelectionUIState.ANIMAL_EDIT -> save()
            else -> generate()
        }
    }

    /** Numbers the chosen counts of females and males; warnings ask before they are shown. */
    private fun generate() {
        if (sow == null) return
        // Without a rule for the litter's breeds no animal is numbered.
        val rule = ruleState.rule
        val counts = intArrayOf(malesEdit.text.toString().toIntOrNull() ?: 0, femalesEdit.text.toString().toIntOrNull() ?: 0)
        val farmNumber = rule?.idFarmNumber ?: idProvider.breedingFarmId ?: ""
        // The animals not for breeding take the small numbers of their places in the litter's run:
        // after the females, or before them where the rule breeds the males.
        val nonBreedBase = smallNumberEdit.text.toString().toIntOrNull()?.let { it + if (rule?.reversed == true) 0 else counts[1] }
        val warnings = idProvider.generateAnimals(smallNumberEdit.text.toString(), farmNumber, nonBreedBase?.toString() ?: "",
            Settings2.getString(Settings2.FARMNUMBER_SLAUGHTER, farmNumber), counts, rule, false)
        warningsIgnored = false
        warnings.showOrIgnoreListener(this, RefreshAfterIgnoreListener(warnings, this))
    }

    /** The animals of the list, one row each. */
    fun restoreAnimals(animals: List<Animal>) {
        rows.clear()
        listlayout.removeAllViews()
        for (animal in animals) {
            val view = layoutInflater.inflate(Layout.breeding_animal_line, listlayout, false)
            listlayout.addView(view)
            val row = RowHolder(view, animal)
            rows.add(row)
            bindRow(view, row)
        }
    }

    /** Shows the fields of the state and the primary button's text. */
    fun refreshViews() {
        val editing = uiState == BreedSelectionUIState.ANIMAL_EDIT
        findViewById<View>(ViewIds.breedingCountsLayout)!!.visibility = if (editing) View.GONE else View.VISIBLE
        primaryButton().setText(if (editing) StringIds.save else StringIds.breeding_selection)
        buttonText = primaryButton().text.toString()
        primaryButton().isEnabled = !preparingRules || editing
    }

    /** Shows the animal in its row: index, kind, small number (tap to change), id and defects. */
    fun bindRow(view: View, row: RowHolder) {
        val animal = row.animal
        val index = rows.indexOf(row)
        view.findViewById<TextView>(ViewIds.animalLineIdx)!!.text = (index + 1).toString()
        view.findViewById<TextView>(ViewIds.breedingTextView)!!.text =
            getString(if (animal.female) StringIds.female else StringIds.males) + if (animal.breeding) "\n" + getString(StringIds.breeding) else ""
        val smallNumber = view.findViewById<TextView>(ViewIds.textSmallNumber)!!
        smallNumber.text = animal.smallNumber
        smallNumber.setOnClickListener {
            lastFocusIndex = index
            showSmallNumberDialog(row)
        }
        val idView = view.findViewById<TextView>(ViewIds.textAnimalId)!!
        val state = animal.validate(this)
        idView.text = if (state.isValid) animal.animalId else animal.animalId + "\n" + fault(state)
        idView.setTextColor(if (state.isValid) -0x1000000 else -0x10000)
        view.findViewById<Button>(ViewIds.buttonDefects)!!.setOnClickListener {
            lastFocusIndex = index
            Defects.showDefectPicker(TelteTecApplication.instance, this, animal.defectCodes,
                if (animal.female) Defects.ForSex.Female else Defects.ForSex.Male, DefectTypesCallback(animal, this, row))
        }
    }

    fun updateAnimalRow(row: RowHolder, animal: Animal) {
        row.animal = animal
        bindRow(row.view, row)
    }

    fun restoreFocus(index: Int) {
        if (index in rows.indices) rows[index].view.requestFocus()
    }

    /** Changes a row's small number; the id is built again and every row checked again. */
    private fun showSmallNumberDialog(row: RowHolder) {
        val view = layoutInflater.inflate(Layout.breeding_dialog_smallnumber, null)
        val edit = view.findViewById<EditText>(ViewIds.editSmallNumber)!!
        edit.setText(row.animal.smallNumber)
        AlertDialog.Builder(this)
            .setTitle(StringIds.hint_small_number)
            .setView(view)
            .setPositiveButton(StringIds.ok) { _, _ ->
                val text = edit.text.toString().trim()
                if (!text.matches(Regex("\\d+"))) {
                    Warnings().addErrorWithArg(StringIds.error_smallnumber_must_be_digits, text).showDefault(this)
                } else {
                    row.animal.setSmallNumber(this, text)
                    for (each in rows) {
                        each.reset()
                        bindRow(each.view, each)
                    }
                }
                restoreFocus(lastFocusIndex)
            }
            .setNegativeButton(StringIds.cancel, null)
            .show()
    }

    /**
     * Every animal must be valid: the first fault is shown and nothing is saved. Each animal
     * becomes a gilt of the litter at the sow's location, with its defects and a newname event.
     */
    private fun save() {
        val sow = this.sow ?: return
        for (row in rows) {
            val state = row.animal.validate(this)
            if (!state.isValid) {
                Warnings().addErrorText(row.animal.animalId + ": " + fault(state))
                    .showDefault(this)
                return
            }
        }
        val app = TelteTecApplication.instance
        val db = TelteTecApplication.database
        val now = Date()
        db.beginTransaction()
        try {
            for (row in rows) {
                val animal = row.animal
                val values = ContentValues()
                values.put("serving_id", servingId)
                values.put("location_id", sow.locationId)
                values.put("animalnumber", animal.animalId)
                values.put("smallnumber", animal.smallNumber)
                values.put("farmnumber", animal.farmForId)
                values.put("breed", animal.breed)
                values.put("sex", if (animal.female) "female" else "male")
                values.put("birthdate", formatSqlDateTimeMillis(birthDate))
                values.put("teatsleft", animal.teatsLeft?.toInt())
                values.put("teatsright", animal.teatsRight?.toInt())
                values.put("active", 1)
                val giltId = insertWithNewIdInto("gilt", values, db)
                val event = idProvider.toSyncEvent(animal)
                event.setPigId(giltId)
                // The litter (serving) of the mother and the location travel in the mother and herd ids.
                event.setMotherId(servingId ?: 0)
                event.setHerdId(sow.locationId ?: 0)
                event.setBirthDate(birthDate)
                event.setVersion(app.currentUser.id!!)
                event.setTimestamp(now)
                EventLogger.logEvent("newname", db, event)
                Defects.updateGiltDefects(app, giltId, null, animal.defectCodes, db)
                animal.loadedAnimal = true
                // The next selection goes on from the last small number of this farm and breed.
                PrefsHelper.setStringPref(idProvider.buildPreferenceKey(animal.farmForId, animal.breed, animal.breeding), animal.smallNumber)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        restoreAnimals(emptyList())
        setFieldText(femalesEdit, null)
        setFieldText(malesEdit, null)
        setFieldText(smallNumberEdit, idProvider.incrementSmallNumber(rowsLastSmallNumber ?: smallNumberEdit.text.toString()))
        uiState = BreedSelectionUIState.SOW_FOUND
        refreshViews()
        showHistory()
    }

    /** What is wrong with an animal: a clash with another animal brings its own message. */
    private fun fault(state: ValidationResult): String = state.message ?: getString(when (state) {
        ValidationResult.EmptyFarm -> R.string.error_farm_number_empty
        ValidationResult.EmptySmallNum -> R.string.error_small_number_empty
        ValidationResult.NoId -> StringIds.error_animal_id_empty
        else -> StringIds.error_animal_id_already_in_list
    })

    private val rowsLastSmallNumber: String?
        get() = Gilt.listByServing(TelteTecApplication.instance, servingId ?: 0).mapNotNull { it.smallNumber }.lastOrNull()

    /** The gilts already selected from this litter. */
    private fun showHistory() {
        val cursor = TelteTecApplication.database.rawQuery(
            "select id as _id, animalnumber, smallnumber, breed from gilt where serving_id = ? order by id", arrayOf((servingId ?: 0).toString()))
        val list = findViewById<ListView>(ViewIds.breedingAnimals)!!
        (list.adapter as? SimpleCursorAdapter)?.changeCursor(cursor) ?: run {
            list.adapter = SimpleCursorAdapter(this, Layout.history_row_breeding_selection, cursor,
                arrayOf("animalnumber", "smallnumber", "breed"),
                intArrayOf(ViewIds.grid_animalnumber, ViewIds.grid_smallnumber, ViewIds.grid_breed), 0)
        }
    }

    override fun onDestroy() {
        (findViewById<ListView>(ViewIds.breedingAnimals)?.adapter as? SimpleCursorAdapter)?.changeCursor(null)
        super.onDestroy()
    }

    // ### BreedingContext ###

    override fun getToday(): Date = Date()

    override fun getBreedingRules(): BreedingRules = breedingRules

    /** Another row of the list has this id. */
    override fun hasId(animalId: String): Boolean = rows.count { it.animal.animalId == animalId } > 1

    /** The farm already has an animal with this id: its message; empty when the id is free. */
    override fun describeAnimal(animal: Animal): String =
        if (Gilt.findByAnimalNumber(animal.animalId) != null || Sow.findByAnimalNumber(animal.animalId) != null)
            getString(StringIds.animal_number_already_exists, animal.animalId) else ""

    override fun summarizeAnimal(animal: Animal): String = idProvider.buildAnimalNumber(animal)

    override fun isEnabled(): Boolean = true
}
