package com.teltetec.mobapp.screen.medicine

import android.app.AlertDialog
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.ResourceIds.Layout
import com.teltetec.mobapp.ResourceIds.StringIds
import com.teltetec.mobapp.ResourceIds.ViewIds
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.model.CfContext
import com.teltetec.mobapp.model.Location
import com.teltetec.mobapp.model.Settings2
import com.teltetec.mobapp.model.medicine.MedicineUsage
import com.teltetec.mobapp.model.medicine.Prescription
import com.teltetec.mobapp.screen.model.FormModel
import com.teltetec.mobapp.ui.UiUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Works through the planned medicine treatments: the repetitions of cures that fall due from the
 * filter's days back to its days ahead (the farm's settings), outside the user's forbidden
 * locations. A tap on one opens its dialog with the dose (changeable when the farm allows it) and,
 * when the farm allows it, "ignore"; registering warns first when the animal was treated within
 * the last four days, then saves the usage with its "medicineusage" event through
 * [PlannedMedicineModel]. The side menu offers the death of a piglet or weaner.
 */
class PlannedMedicineActivity : BaseActivity2() {

    /** The order of one column of the list. */
    enum class SortOrder { UNDEFINED, SORTED_ASC, SORTED_DESC }

    /** How the list is grouped. */
    enum class Grouping { NONE }

    override val cfContext: CfContext
        get() = CfContext.PlannedMedicine

    var model = PlannedMedicineModel()
    private var prescriptions: Map<Long, Prescription> = emptyMap()
    private val usages = ArrayList<MedicineUsage>()
    private val names = HashMap<MedicineUsage, String>()
    private val locations = HashMap<MedicineUsage, String>()
    private lateinit var adapter: ArrayAdapter<MedicineUsage>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layout.activity_planned_medicine)
        findViewById<TextView>(ViewIds.captionTextView)!!.setText(StringIds.planned_medicine)

        if (savedInstanceState != null) {
            model = FormModel.restore(this, savedInstanceState)
        } else {
            model.enableMedicineIgnore = Settings2.getBoolean(Settings2.MEDICINE_ENABLE_IGNORE_REPEATING, false)
            model.canChangeReTreatment = Settings2.getBoolean(Settings2.RETREATMENT_CHANGE_ALLOWED, false)
            model.filter.daysBack = Settings2.getInt(Settings2.MOBILE_PLANNED_MED_HIST_DAYS, 0)
            model.filter.daysNext = Settings2.getInt(Settings2.MOBILE_PLANNED_MED_FUTURE_DAYS, 0)
        }

        adapter = object : ArrayAdapter<MedicineUsage>(this, Layout.item_planned_medicine, usages) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = convertView ?: layoutInflater.inflate(Layout.item_planned_medicine, parent, false)
                bindUsage(view, usages[position])
                return view
            }
        }
        val listView = findViewById<ListView>(ViewIds.listView)!!
        listView.adapter = adapter
        listView.emptyView = findViewById(ViewIds.textMessage)
        listView.setOnItemClickListener { _, _, position, _ -> showUsageDialog(usages[position]) }
        load()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putAll(model.saveState(this))
    }

    /** Loads the prescriptions and the planned usages off the main thread, then lists them. */
    private fun load() {
        lifecycleScope.launch {
            val loaded = withContext(Dispatchers.IO) {
                loadPrescriptions(this@PlannedMedicineActivity)
                MedicineUsage.findDueUsagesByLocation(model.filter.daysBack, model.filter.daysNext, true)
            }
            applyLoadedData(this@PlannedMedicineActivity, loaded)
        }
    }

    fun fetchPrescriptions() {
        prescriptions = Prescription.queryMap(null, null, true)
    }

    /** Lists the usages that the filter lets through, in its order. */
    fun applyUsages(loaded: List<MedicineUsage>) {
        val filter = model.filter
        names.clear()
        locations.clear()
        for (usage in loaded) {
            names[usage] = model.getAnimalName(usage) ?: ""
            locations[usage] = Location.loadSummary(usage.locationId)?.getFullLocation() ?: ""
        }
        val shown = loaded.filter {
            val prescription = prescriptions[it.prescriptionId]
            names[it]!!.contains(filter.numberFilter, true) &&
                    (prescription?.medicine?.name ?: "").contains(filter.medicineFilter, true) &&
                    (prescription?.name ?: "").contains(filter.prescriptionFilter, true)
        }
        val order = listOfNotNull(
            comparator(filter.primarySort) { names[it] },
            comparator(filter.secondarySort) { it.actorDate },
            comparator(filter.tertiarySort) { locations[it] })
        usages.clear()
        usages.addAll(if (order.isEmpty()) shown else shown.sortedWith(order.reduce { a, b -> a.then(b) }))
        adapter.notifyDataSetChanged()
    }

    private fun <T : Comparable<T>> comparator(sort: SortOrder, key: (MedicineUsage) -> T?): Comparator<MedicineUsage>? =
        when (sort) {
            SortOrder.UNDEFINED -> null
            SortOrder.SORTED_ASC -> compareBy(key)
            SortOrder.SORTED_DESC -> compareByDescending(key)
        }

    /** Fills a list line, or the top of the dialog, with the usage's animal, place, medicine, date and repetition. */
    private fun bindUsage(view: View, usage: MedicineUsage) {
        view.findViewById<TextView>(ViewIds.animalNameText)!!.text = names[usage]
        view.findViewById<TextView>(ViewIds.locationText)!!.text = locations[usage]
        view.findViewById<TextView>(ViewIds.medicineTextView)!!.text = prescriptions[usage.prescriptionId]?.name
        view.findViewById<TextView>(ViewIds.dateTextView)!!.text = usage.actorDate?.let { DateFormat.getDateFormat(this).format(it) }
        view.findViewById<TextView>(ViewIds.repeatCountTextView)!!.text = "${usage.repeatNumber}/${usage.cure?.repetition}"
    }

    private fun showUsageDialog(usage: MedicineUsage) {
        val view = layoutInflater.inflate(Layout.dialog_planned_medicine, null)
        bindUsage(view, usage)
        val doseEdit = view.findViewById<EditText>(ViewIds.amountView)!!
        doseEdit.setText(formatDecimal(usage.amountUsed))
        doseEdit.isEnabled = model.canChangeReTreatment
        val ignoreBox = view.findViewById<CheckBox>(ViewIds.checkBox)!!
        ignoreBox.visibility = if (model.enableMedicineIgnore) View.VISIBLE else View.GONE
        AlertDialog.Builder(this)
            .setTitle(StringIds.planned_medicine)
            .setView(view)
            .setPositiveButton(StringIds.save) { _, _ ->
                register(usage, doseEdit.text.toString().replace(',', '.').toDoubleOrNull(), ignoreBox.isChecked)
            }
            .setNegativeButton(StringIds.cancel, null)
            .show()
    }

    /** Saves the planned usage as given now by the current user, after the recent-treatment warning. */
    private fun register(usage: MedicineUsage, dose: Double?, ignore: Boolean) {
        if (dose == null) return
        model.buildRecentTreatmentWarning(usage, ignore).showOrIgnore(this) {
            usage.amountUsed = dose
            usage.actorId = TelteTecApplication.instance.currentUser.id
            // The model takes the weight as shown, in the farm's unit.
            usage.weight = UiUtils.toDisplayWeightOrNull(usage.weight)
            Toast.makeText(this, if (model.saveUsage(usage, ignore, prescriptions)) StringIds.saved else StringIds.error,
                Toast.LENGTH_SHORT).show()
            load()
        }
    }
}
