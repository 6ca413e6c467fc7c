package com.teltetec.mobapp.screen.selling

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.SimpleCursorAdapter
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.R
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.EventLogger
import com.teltetec.mobapp.db.formatDisplayDate
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.insertWithNewIdInto
import com.teltetec.mobapp.model.Boar
import com.teltetec.mobapp.model.BreedingOrder
import com.teltetec.mobapp.model.CfContext
import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.Location
import com.teltetec.mobapp.model.PigQualityOut
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.model.Taggable
import com.teltetec.mobapp.model.TransferIndividualOut
import com.teltetec.mobapp.model.TransferOut
import com.teltetec.mobapp.model.medicine.MedicineUsage
import com.teltetec.mobapp.screen.NewTransferOutActivity
import com.teltetec.mobapp.ui.AnimalListAdapter
import com.teltetec.mobapp.ui.Checklist
import com.teltetec.mobapp.ui.Event
import com.teltetec.mobapp.ui.EventType
import com.teltetec.mobapp.ui.UiUtils
import com.teltetec.mobapp.ui.Warnings
import com.teltetec.mobapp.ui.autocomplete.AnimalAutoComplete
import com.teltetec.mobapp.ui.autocomplete.AutoCompleteType
import com.teltetec.mobapp.ui.autocomplete.LocationAutoComplete
import com.teltetec.pigs.sync.events.EventTypes
import com.teltetec.pigs.sync.events.FullEvent
import com.teltetec.pigs.sync.events.PigSlaughterEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Date

/**
 * Selling: animals are added to a transfer-out (a selling) until it is complete. The selling is
 * picked from the open ones or made new (NewTransferOutActivity). Sows, boars and gilts are typed
 * or scanned one by one, a box gives all its animals, multi-scanning collects them; each found
 * animal is checked for medicine withdrawal and, for a breeding order, against its plans. Groups
 * are sold by location, amount and weight. The sold animals are listed below, where they can be
 * removed, and a checklist compares the animals scanned with those of the selling. Landscape shows
 * the selling, the open sellings and the breeding plans.
 */
class SellingActivity : BaseActivity2(), Checklist.ChecklistProcessor {

    /** The outcome of adding animals; message says why it failed. */
    class AddResult(val success: Boolean, val message: String?)

    /** The animals an add acts on. */
    class AnimalSelection(val animals: List<Taggable>?)

    val sellingModel = SellingModel()

    /** The animals found by the input, checked ones are added by the enter button. */
    var animalAdapter: AnimalListAdapter? = null

    /** The animal the input found last. */
    var currentAnimal: Taggable? = null
    var checklist: Checklist? = null
    lateinit var enterButton: Button
    lateinit var medicineFlagImage: ImageView
    lateinit var animalLabel: TextView

    private lateinit var animalEdit: EditText
    private lateinit var amountEdit: EditText
    private lateinit var weightEdit: EditText
    private lateinit var soldAdapter: AnimalListAdapter
    private var openTransferOuts: List<TransferOut> = emptyList()
    private var groupLocationId: Long? = null
    private var pendingAnimals: List<Taggable> = emptyList()
    private var checkJob: Job? = null

    override val cfContext: CfContext
        get() = CfContext.fromName(intent.getStringExtra(CfContext.EXTRA_KEY) ?: "")

    private val isGroup: Boolean
        get() = sellingModel.sellingType == SellingType.GROUP

    override fun getOptionalIds(): IntArray =
        intArrayOf(R.id.animalNameView, R.id.locationView, R.id.pigsAmountLayout, R.id.pigsWeightLayout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_selling)
        findViewById<TextView>(R.id.captionTextView)!!.setText(cfContext.code)
        sellingModel.sellingType = when (cfContext) {
            CfContext.SellingGroup -> SellingType.GROUP
            CfContext.SellingBoar -> SellingType.BOAR
            CfContext.SellingIndividual -> SellingType.GILT
            else -> SellingType.SOW
        }
        currentSellingId?.let { sellingModel.transferOut = TransferOut.findById(getApp(), it) }
        if (!isPortrait) {
            findViewById<ViewPager2>(R.id.reportViewPager)!!.adapter = ReportPages()
            return
        }
        medicineFlagImage = findViewById(R.id.imageMedicineFlag)!!
        animalLabel = findViewById(R.id.animalNameText)!!
        enterButton = setupButton(R.id.enterButton)
        findViewById<View>(R.id.newTransferTextView)!!.setOnClickListener {
            @Suppress("DEPRECATION")
            startActivityForResult(Intent(this, NewTransferOutActivity::class.java)
                .putExtra(CfContext.EXTRA_KEY, cfContext.name), REQUEST_NEW_TRANSFER_OUT)
        }
        val transferSpinner = findViewById<View>(R.id.existingTransferLinearLayout)!!.findViewById<Spinner>(R.id.formSpinner)!!
        transferSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val picked = openTransferOuts.getOrNull(position)
                if (picked?.id != sellingModel.transferOut?.id) selectTransferOut(picked)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        if (isGroup) {
            findViewById<View>(R.id.animalNameView)!!.visibility = View.GONE
            findViewById<View>(R.id.spinnerInhabitantType)!!.visibility = View.GONE
            addLocationField(R.id.locationView, R.drawable.v_label_location_32, R.string.location, true)
            amountEdit = addTextField(EventType.animalCount, R.id.pigsAmountLayout, R.drawable.v_label_piglets_inv_32,
                R.string.hint_amount, true, InputType.TYPE_CLASS_NUMBER, 4)
            weightEdit = addTextField(EventType.weight, R.id.pigsWeightLayout, R.drawable.v_label_weight_32,
                R.string.weight, false, InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL, 6)
        } else {
            setViewsVisibility(View.GONE, findViewById(R.id.locationView), findViewById(R.id.pigsAmountLayout),
                findViewById(R.id.pigsWeightLayout))
            animalEdit = addTextField(null, R.id.animalNameView, R.drawable.v_label_sow_number_32, R.string.animal, true)
            bindPrimaryInput(animalEdit)
            val types = SellingType.availableTypes(getApp()).filter { it != SellingType.GROUP }
                .ifEmpty { listOf(sellingModel.sellingType) }
            if (sellingModel.sellingType !in types) sellingModel.sellingType = types[0]
            val typeSpinner = addSpinner(R.id.spinnerInhabitantType, 0, types, { getString(it.textId) }, EventType.inhabitantType)
            selectSpinnerItem(getString(sellingModel.sellingType.textId), typeSpinner)
        }
        animalAdapter = AnimalListAdapter(this, ArrayList<Taggable>()).also {
            it.setCheckable(true)
            it.setCheckedListener { _, _ -> updateSelectionState() }
        }
        findViewById<ListView>(R.id.animalListView)!!.adapter = animalAdapter
        soldAdapter = AnimalListAdapter(this, ArrayList<Taggable>())
        soldAdapter.setDeleteEnabled(true)
        soldAdapter.setRemoveListener { _, animal -> confirmRemoval(listOf(animal)) }
        findViewById<ListView>(R.id.listView)!!.adapter = soldAdapter
        findImageButton(R.id.buttonChecklist).setOnClickListener { toggleChecklist() }
        refreshTransferOuts()
    }

    override fun onResume() {
        super.onResume()
        if (!isPortrait) return
        if (isGroup) {
            setAutoCompletes(LocationAutoComplete(this, R.id.locationView).enableAutoSearch())
        } else if (sellingModel.sellingType == SellingType.BOX) {
            setAutoCompletes(LocationAutoComplete(this, R.id.animalNameView).enableAutoSearch())
        } else {
            val flags = when (sellingModel.sellingType) {
                SellingType.BOAR -> arrayOf(AutoCompleteType.BOAR, AutoCompleteType.NO_INACTIVE)
                // gilts by the numbers the gilt card finds them by: small, national, animal and sow number
                SellingType.GILT -> arrayOf(AutoCompleteType.FEMALE_GILT, AutoCompleteType.MALE_GILT,
                    AutoCompleteType.GILTS_BY_ANIMAL_NUMBER, AutoCompleteType.GILTS_BY_SOWNUMBER, AutoCompleteType.NO_INACTIVE)
                SellingType.SCANNING -> arrayOf(AutoCompleteType.SOW, AutoCompleteType.GILT, AutoCompleteType.BOAR,
                    AutoCompleteType.NO_INACTIVE)
                else -> arrayOf(AutoCompleteType.SOW, AutoCompleteType.NO_INACTIVE)
            }
            setAutoCompletes(AnimalAutoComplete(this, R.id.animalNameView, flags).enableAutoSearch())
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_NEW_TRANSFER_OUT && resultCode == Activity.RESULT_OK && data != null) {
            selectTransferOut(TransferOut.findById(getApp(), data.getLongExtra(NewTransferOutActivity.EXTRA_TRANSFER_OUT_ID, 0)))
            refreshTransferOuts()
        }
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.type) {
            EventType.sow, EventType.boar, EventType.gilt -> if (event.isInhabitant()) onAnimalFound(event.taggable)
            EventType.location -> if (isGroup) groupLocationId = event.dataDbId
                else if (sellingModel.sellingType == SellingType.BOX) onBoxFound(event.dataDbId)
            EventType.locationNotFound -> groupLocationId = null
            EventType.inhabitantType -> {
                val type = event.data as SellingType
                if (type != sellingModel.sellingType) {
                    sellingModel.sellingType = type
                    resetInput()
                    onResume()
                }
            }
            EventType.buttonClick -> if (event.viewId == R.id.enterButton) onEnter()
            else -> {}
        }
        updateSelectionState()
    }

    // ### Input ###

    /** A typed or scanned animal: in checklist mode it is checked off, else offered to add. */
    private fun onAnimalFound(animal: Taggable) {
        currentAnimal = animal
        animalLabel.text = animal.getDisplayName()
        animalLabel.setTextColor(animalEdit.currentTextColor)
        medicineFlagImage.visibility = View.GONE
        checklist?.let {
            it.markScanned(animal)
            return
        }
        val adapter = animalAdapter!!
        if (sellingModel.sellingType != SellingType.SCANNING) adapter.clear()
        if (!adapter.containsItem(animal)) adapter.addItem(animal)
        adapter.setSelected(true, animal.id)
        adapter.notifyDataSetChanged()
        checkAnimals(listOf(animal))
    }

    /** All active animals of a box, selected. */
    private fun onBoxFound(locationId: Long) {
        val animals = ArrayList<Taggable>()
        animals.addAll(Sow.listByLocation(locationId, true))
        animals.addAll(Gilt.listByLocation(locationId, true))
        animals.addAll(Boar.listByLocation(locationId, true))
        val adapter = animalAdapter!!
        adapter.clear()
        adapter.addItems(animals)
        adapter.selectAll(true)
        adapter.notifyDataSetChanged()
        checkAnimals(animals)
    }

    /**
     * Marks the animals under medicine withdrawal on the shipping day, and for a breeding order
     * the gilts that match none of its plans, and leaves them unselected.
     */
    private fun checkAnimals(animals: List<Taggable>) {
        checkJob?.cancel()
        checkJob = lifecycleScope.launch {
            val shipping = sellingModel.transferOut?.shippingDate ?: Date()
            val medicineUsage = HashMap<Long, Boolean>()
            for (animal in animals) {
                medicineUsage[animal.id] = MedicineUsage.findWithdrawalInfo(animal.getEntityKind().toType().code, animal.id)
                    .isWithdrawalOver(shipping)
            }
            checkMedicineUsages(this, this@SellingActivity, medicineUsage, animals)
            currentAnimal?.let { checkAnimalMedicine(this@SellingActivity, it, medicineUsage[it.id] != false) }
            if (animals.size == 1 && medicineUsage[animals[0].id] == false) {
                Toast.makeText(this@SellingActivity, getString(R.string.selling_limited_by_medicine_usage,
                    animals[0].getDisplayName()), Toast.LENGTH_LONG).show()
            }
            val order = sellingModel.transferOut?.breedingOrderId?.let { BreedingOrder.findById(it) }
            val gilts = animals.filterIsInstance<Gilt>()
            if (order != null && gilts.isNotEmpty() && order.loadPlans()) {
                val keys = order.plans.map { GiltMatchKey(it.sex, it.breed, 0, it.birthDate, it.deliveryDate, 0, "") }
                val ordersMatch = HashMap<Long, Boolean>()
                for (gilt in gilts) ordersMatch[gilt.id] = keys.any { it.matches(gilt) }
                checkBreedingOrderMatch(this, this@SellingActivity, ordersMatch, gilts)
            }
            updateSelectionState()
        }
    }

    fun resetInput() {
        if (isGroup) {
            for (editText in arrayOf(findTextView(R.id.locationView) as EditText, amountEdit, weightEdit)) {
                setFieldText(editText, "")
            }
            groupLocationId = null
        } else {
            setFieldText(animalEdit, "")
            animalLabel.text = ""
            medicineFlagImage.visibility = View.GONE
            animalAdapter?.clear()
            animalAdapter?.notifyDataSetChanged()
        }
        currentAnimal = null
    }

    fun updateSelectionState() {
        if (!isPortrait) return
        val transferOut = sellingModel.transferOut
        enterButton.isEnabled = transferOut != null && if (isGroup) {
            groupLocationId != null && (amountEdit.text.toString().toIntOrNull() ?: 0) > 0
        } else {
            (animalAdapter?.selectedCount ?: 0) > 0
        }
    }

    // ### Adding ###

    private fun onEnter() {
        if (isGroup) {
            addGroup()
            return
        }
        val selected = animalAdapter!!.selectedItems
        val transferOutId = sellingModel.transferOut?.id ?: return
        val warnings = Warnings()
        val toAdd = ArrayList<Taggable>()
        for (animal in selected) {
            val sold = TransferIndividualOut.findByType(animal.id, animal.getEntityKind().toType().code)
            when {
                sold == null -> toAdd.add(animal)
                sold.transferOutId == transferOutId ->
                    warnings.addCriticalWithArg(R.string.is_already_in_this_transfer, animal.getDisplayName())
                else -> {
                    warnings.addWarningWithArg(R.string.is_already_in_another_transfer, animal.getDisplayName())
                    toAdd.add(animal)
                }
            }
        }
        pendingAnimals = toAdd
        if (toAdd.isEmpty()) warnings.showDialog(this, null)
        else warnings.showOrIgnore(this, ConfirmCallback(null, this))
    }

    /** The animals are added after the warnings were confirmed (ConfirmCallback). */
    fun onConfirmed() {
        addAnimals(pendingAnimals)
    }

    private fun addAnimals(animals: List<Taggable>) {
        val progress = AlertDialog.Builder(this, UiUtils.getDialogTheme(this))
            .setView(layoutInflater.inflate(R.layout.progressbar, null)).setCancelable(false).show()
        val result = addToSelling(animals)
        addBoxAnimalsUpdate(progress, result, this, AnimalSelection(animals))
    }

    /**
     * Each animal becomes a transferindividualout row of the selling, leaving another selling it
     * was on, with its individualsell event: PigSlaughterEvent with the row id (killedAt), the
     * selling (weighedAt), sow (ownerId), gilt (groupId), boar (parentId), location (buyerId),
     * inhabitant type (grade) and animal name (lotCode).
     */
    private fun addToSelling(animals: List<Taggable>): AddResult {
        val app = getApp()
        val transferOut = sellingModel.transferOut ?: return AddResult(false, getString(R.string.toast_error_loading_selling))
        val db = TelteTecApplication.database
        db.beginTransaction()
        try {
            for (animal in animals) {
                val code = animal.getEntityKind().toType().code
                TransferIndividualOut.findByType(animal.id, code)?.let { TransferIndividualOut.deleteRecord(it.id) }
                val values = android.content.ContentValues()
                values.put("transferout_id", transferOut.id)
                values.put(columnFor(animal), animal.id)
                values.put("location_id", animal.locationId)
                values.put("dead", 0)
                val id = insertWithNewIdInto(TransferIndividualOut.TABLE_NAME, values, db)
                val event = PigSlaughterEvent()
                event.setKilledAt(id)
                event.setWeighedAt(transferOut.id)
                event.setOwnerId(if (animal is Sow) animal.id else null)
                event.setGroupId(if (animal is Gilt) animal.id else null)
                event.setParentId(if (animal is Boar) animal.id else null)
                event.setBuyerId(animal.locationId)
                event.setGrade(code)
                event.setLotCode(animal.getAnimalName())
                event.setCondemned(false)
                event.version = app.currentUser.id!!
                event.timestamp = Date()
                EventLogger.logEvent(EventTypes.INDIVIDUAL_SELL, db, event)
            }
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            return AddResult(false, e.message)
        } finally {
            db.endTransaction()
        }
        // The totals shown next count the added animals.
        transferOut.refresh(sessionContext())
        return AddResult(true, null)
    }

    /**
     * A group of the location's kind of pigs: a pigqualityout row and its groupsell event,
     * FullEvent with the row id (eventId), selling (primaryId), location (secondaryId), type
     * (code), amount (count) and weight.
     */
    private fun addGroup() {
        val transferOut = sellingModel.transferOut ?: return
        val locationId = groupLocationId ?: return
        val amount = amountEdit.text.toString().toIntOrNull() ?: return
        val weight = weightEdit.text.toString().replace(',', '.').toDoubleOrNull()
        val type = Location.getById(locationId).inhabitantTypeCode
        val db = TelteTecApplication.database
        db.beginTransaction()
        try {
            val values = android.content.ContentValues()
            values.put("transferout_id", transferOut.id)
            values.put("pigqualitytype_code", type)
            values.put("pigamount", amount)
            values.put("pigliveweight", weight)
            values.put("location_id", locationId)
            val id = insertWithNewIdInto(PigQualityOut.TABLE_NAME, values, db)
            val event = FullEvent()
            event.setEventId(id)
            event.setPrimaryId(transferOut.id)
            event.setSecondaryId(locationId)
            event.setCode(type)
            event.setCount(amount.toLong())
            event.setWeight(weight)
            event.version = getApp().currentUser.id!!
            event.timestamp = Date()
            EventLogger.logEvent(EventTypes.GROUP_SELL, db, event)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show()
        resetInput()
        transferOut.refresh(sessionContext())
        refreshTotals()
    }

    // ### Removing ###

    private fun confirmRemoval(animals: List<Taggable>) {
        AlertDialog.Builder(this, UiUtils.getDialogTheme(this))
            .setMessage(R.string.dialog_msg_remove_animal_from_selling)
            .setPositiveButton(R.string.yes) { _, _ -> removeFromSelling(animals) }
            // the list dropped the row already: it shows the selling again
            .setNegativeButton(R.string.cancel) { _, _ -> updateAnimalList() }
            .show()
    }

    private fun removeFromSelling(animals: List<Taggable>) {
        val progress = AlertDialog.Builder(this, UiUtils.getDialogTheme(this))
            .setView(layoutInflater.inflate(R.layout.progressbar, null)).setCancelable(false).show()
        bulkDeleteFromSelling(animals, this, progress)
    }

    /** Takes the animal off the selling (TransferIndividualOut.deleteRecord). */
    fun deleteFromSelling(taggable: Taggable): Boolean {
        val sold = TransferIndividualOut.findByType(taggable.id, taggable.getEntityKind().toType().code) ?: return false
        return TransferIndividualOut.deleteRecord(sold.id)
    }

    // ### The selling ###

    fun sessionContext(): TelteTecApplication = getApp()

    private fun selectTransferOut(transferOut: TransferOut?) {
        sellingModel.transferOut = transferOut
        currentSellingId = transferOut?.id
        showTransferOut(transferOut)
        updateAnimalList()
        updateSelectionState()
    }

    /** The open sellings in the spinner, the selected one shown. */
    private fun refreshTransferOuts() {
        openTransferOuts = TransferOut.listOpen(getApp())
        val spinner = findViewById<View>(R.id.existingTransferLinearLayout)!!.findViewById<Spinner>(R.id.formSpinner)!!
        spinner.adapter = TransferOutAdapter(openTransferOuts)
        val selected = openTransferOuts.indexOfFirst { it.id == sellingModel.transferOut?.id }
        if (selected >= 0) spinner.setSelection(selected)
        // the spinner's listener skips the selling that the model holds already: it is shown here
        selectTransferOut(openTransferOuts.getOrNull(selected) ?: openTransferOuts.firstOrNull())
        updateBoxes()
    }

    fun showTransferOut(transferOut: TransferOut?) {
        findViewById<TextView>(R.id.sellingTextView)!!.text = transferOut?.let { describe(it) } ?: getString(R.string.new_selling)
        refreshTotals()
    }

    private fun describe(transferOut: TransferOut): String =
        listOfNotNull(formatDisplayDate(transferOut.shippingDate), transferOut.companyName, transferOut.transferName,
            if (transferOut.reservation) getString(R.string.reservation_abbr) else null).joinToString("  ")

    /** The count of animals and pigs on the selling. */
    fun refreshTotals() {
        val transferOut = sellingModel.transferOut
        findViewById<TextView>(R.id.textSellingInfo)?.text = if (transferOut == null) "" else
            getString(R.string.selling_totals, transferOut.animalCount, transferOut.pigAmount)
    }

    /** The other open sellings, counted in the info box. */
    fun updateBoxes() {
        val others = openTransferOuts.count { it.id != sellingModel.transferOut?.id }
        findViewById<TextView>(R.id.textCountOtherSellings)?.text =
            if (others > 0) getString(R.string.other_sellings, others) else ""
    }

    /** The animals sold on the selling, below the input. */
    fun updateAnimalList() {
        if (!isPortrait) return
        soldAdapter.clear()
        sellingModel.transferOut?.let { soldAdapter.addItems(soldAnimals(it.id)) }
        soldAdapter.notifyDataSetChanged()
    }

    /** Shows the selling with the animals just added. */
    fun showSelected() {
        sellingModel.transferOut?.let { showTransferOut(it) }
        updateAnimalList()
    }

    fun isChecklistMode(): Boolean = checklist != null

    // ### Checklist ###

    private fun toggleChecklist() {
        val transferOut = sellingModel.transferOut ?: return
        checklist?.close() ?: run {
            checklist = Checklist(this, animals, this,
                if (isGroup) CfContext.SellingGroup else CfContext.SellingIndividual, describe(transferOut))
            checklist!!.show()
        }
    }

    override val groupId: Long
        get() = sellingModel.transferOut?.id ?: 0

    override val animals: List<Taggable>
        get() = sellingModel.transferOut?.let { soldAnimals(it.id) } ?: emptyList()

    override fun performAction(action: Checklist.AnimalAction, animals: Array<Taggable>) {
        when (action) {
            Checklist.AnimalAction.AddAnimal -> addAnimals(animals.toList())
            Checklist.AnimalAction.DeleteAnimal -> removeFromSelling(animals.toList())
            else -> {}
        }
    }

    override fun onChecklistClosed() {
        checklist = null
        updateAnimalList()
    }

    /** Back closes the checklist first. */
    override fun handleBack() {
        checklist?.close() ?: super.handleBack()
    }

    // ### Landscape: the selling, the open sellings and the breeding plans ###

    private inner class ReportPages : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val pages = intArrayOf(R.layout.history_selling, R.layout.history_selling_overview,
            R.layout.history_selling_breeding_plans)

        override fun getItemCount(): Int =
            if (sellingModel.transferOut?.breedingOrderId != null) pages.size else pages.size - 1

        override fun getItemViewType(position: Int): Int = pages[position]

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val view = holder.itemView
            val transferId = (sellingModel.transferOut?.id ?: 0).toString()
            val (header, row, cursor, columns) = when (pages[position]) {
                R.layout.history_selling -> Page(sellingModel.transferOut?.let { describe(it) } ?: "",
                    R.layout.history_row_selling, TelteTecApplication.database.rawQuery(SOLD_QUERY, arrayOf(transferId)),
                    arrayOf("name", "type", "location"))
                R.layout.history_selling_overview -> Page(getString(R.string.selling_overview),
                    R.layout.history_row_selling_overview, TelteTecApplication.database.rawQuery(OVERVIEW_QUERY, null),
                    arrayOf("shippingdate", "companyname", "transfername", "animals"))
                else -> Page(getString(R.string.breeding_order), R.layout.history_row_selling_breeding_plans,
                    TelteTecApplication.database.rawQuery(PLANS_QUERY, arrayOf(transferId)),
                    arrayOf("deliverydate", "breed", "sex", "amount"))
            }
            view.findViewById<TextView>(R.id.reportHeaderTextView)!!.text = header
            val ids = intArrayOf(R.id.grid_date, R.id.grid_name, R.id.grid_type, R.id.grid_amount).copyOfRange(4 - columns.size, 4)
            val adapter = SimpleCursorAdapter(this@SellingActivity, row, cursor, columns, ids, 0)
            adapter.setViewBinder { v, c, i ->
                if (c.getColumnName(i).endsWith("date")) {
                    (v as TextView).text = formatDisplayDate(com.teltetec.mobapp.db.parseSqlDate(c.getString(i)))
                    true
                } else false
            }
            val listView = view.findViewById<ListView>(R.id.reportListView)!!
            (listView.adapter as? SimpleCursorAdapter)?.cursor?.close()
            listView.adapter = adapter
        }
    }

    private data class Page(val header: String, val row: Int, val cursor: Cursor, val columns: Array<String>)

    /** Rows of the open sellings' spinner (transferout_list_lines). */
    private inner class TransferOutAdapter(items: List<TransferOut>) :
        ArrayAdapter<TransferOut>(this, R.layout.transferout_list_lines, items) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View = line(position, convertView, parent)

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
            line(position, convertView, parent)

        private fun line(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: layoutInflater.inflate(R.layout.transferout_list_lines, parent, false)
            val transferOut = getItem(position)!!
            view.findViewById<TextView>(R.id.transferNameTextView)!!.text = describe(transferOut)
            view.findViewById<TextView>(R.id.countText)!!.text = (transferOut.animalCount + transferOut.pigAmount).toString()
            return view
        }
    }

    private fun soldAnimals(transferOutId: Long): List<Taggable> {
        val result = ArrayList<Taggable>()
        val c = TelteTecApplication.database.rawQuery("select sow_id, boar_id, gilt_id from transferindividualout " +
            "where transferout_id = ? order by id", arrayOf(transferOutId.toString()))
        while (c.moveToNext()) {
            val animal: Taggable? = when {
                !c.isNull(0) -> Sow.findById(c.getLong(0))
                !c.isNull(1) -> Boar.findById(c.getLong(1))
                !c.isNull(2) -> Gilt.findById(c.getLong(2))
                else -> null
            }
            animal?.let { result.add(it) }
        }
        c.close()
        return result
    }

    private fun columnFor(animal: Taggable): String = when (animal) {
        is Sow -> "sow_id"
        is Boar -> "boar_id"
        else -> "gilt_id"
    }

    companion object {
        private const val REQUEST_NEW_TRANSFER_OUT = 1

        private const val SOLD_QUERY = "select t.id as _id, coalesce(s.sownumber, b.boarnumber, g.sownumber, g.animalnumber) as name, " +
            "case when t.sow_id is not null then 'SOW' when t.boar_id is not null then 'BOAR' else 'GILT' end as type, " +
            "l.longnumber as location from transferindividualout t left join sow s on s.id = t.sow_id " +
            "left join boar b on b.id = t.boar_id left join gilt g on g.id = t.gilt_id " +
            "left join location l on l.id = t.location_id where t.transferout_id = ? order by t.id"
        private const val OVERVIEW_QUERY = "select t.id as _id, t.shippingdate, b.companyname, t.transfername, " +
            "(select count(*) from transferindividualout i where i.transferout_id = t.id) + " +
            "coalesce((select sum(q.pigamount) from pigqualityout q where q.transferout_id = t.id), 0) as animals " +
            "from transferout t left join business b on b.id = t.business_id order by t.shippingdate desc"
        private const val PLANS_QUERY = "select p.id as _id, p.deliverydate, p.breed, p.sex, p.amount from planline p " +
            "join transferout t on t.breedingorder_id = p.breedingorder_id where t.id = ? order by p.deliverydate"

        /** The selling being filled, kept across the screen's restarts. */
        var currentSellingId: Long? = null

        /** After a sync gave sellings created here their server ids (old id to new id). */
        fun renameSellingIds(idMap: HashMap<Long, Long>) {
            currentSellingId = currentSellingId?.let { idMap[it] ?: it }
        }
    }
}
