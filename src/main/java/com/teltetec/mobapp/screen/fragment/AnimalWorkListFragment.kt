package com.teltetec.mobapp.screen.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.ListFragment
import com.teltetec.mobapp.DateUtils.formatDate
import com.teltetec.mobapp.R
import com.teltetec.mobapp.model.AnimalRecord
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.model.WLDefinition
import com.teltetec.mobapp.model.WorklistGoal
import com.teltetec.mobapp.model.loadWorklistAnimals
import com.teltetec.mobapp.screen.BackFatActivity
import com.teltetec.mobapp.screen.WMActivity
import com.teltetec.mobapp.screen.medicine.MedicineUsageActivity
import java.util.Date

/**
 * The animals due on one worklist (argument "WL") for the range "from"-"to" and the range index
 * "index" that WMActivity.openWorklist passes. A tap opens the registration of the list's goal for
 * that animal.
 */
class AnimalWorkListFragment : ListFragment() {

    private lateinit var definition: WLDefinition

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        definition = requireArguments().getParcelable("WL")!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.animal_worklist_fragment, container, false)

    /** Reloaded on each return, so an animal registered meanwhile shows as done. */
    override fun onResume() {
        super.onResume()
        reloadAnimals()
    }

    fun reloadAnimals() {
        val args = requireArguments()
        // Without a range the list is the one of today; without an index, the range's own.
        val from = if (args.containsKey("from")) Date(args.getLong("from")) else Date()
        val to = if (args.containsKey("to")) Date(args.getLong("to")) else null
        val index = if (args.containsKey("index")) args.getInt("index") else null
        listAdapter = AnimalAdapter(requireContext(), loadWorklistAnimals(definition, index, from, to))
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        val record = listAdapter!!.getItem(position) as AnimalRecord
        registrationIntent(record)?.let { startActivity(it) }
    }

    /**
     * The screen that registers the goal for the animal. The pregnancy check and body condition
     * screens are not in this build, and a check has no screen: those rows open nothing. The back
     * fat screen takes a sow only.
     */
    private fun registrationIntent(record: AnimalRecord): Intent? {
        val animal = record.animal
        return when (definition.goal) {
            WorklistGoal.MEDICINE_USAGE -> Intent(WMActivity.ACTION_ENTER_MEDICINE_USAGE)
                .setClass(requireContext(), MedicineUsageActivity::class.java)
                .putExtra(definition.getAnimalCategory().key, animal.id)
                .putExtra("animalname", animal.getAnimalName())
                .putExtra("animalscount", 1)
                .putExtra("locationid", animal.locationId)
            WorklistGoal.BACKFAT -> if (animal is Sow) Intent(WMActivity.ACTION_ENTER_BACKFAT)
                .setClass(requireContext(), BackFatActivity::class.java)
                .putExtra("sowid", animal.id) else null
            else -> null
        }
    }

    /** One row per animal: its name, the day it is due, and a light once it is done. */
    private class AnimalAdapter(context: Context, animals: List<AnimalRecord>) :
        ArrayAdapter<AnimalRecord>(context, R.layout.animal_worklist_line, animals) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.animal_worklist_line, parent, false)
            val item = getItem(position)!!
            view.findViewById<TextView>(R.id.wlTitle)!!.text = item.animal.getDisplayName()
            view.findViewById<TextView>(R.id.wlDescription)!!.text =
                formatDate(item.dueDate, "dd.MM.") + (item.performedDate?.let { " - " + formatDate(it, "dd.MM.") } ?: "")
            view.findViewById<View>(R.id.imageGreenLight)!!.visibility = if (item.isDone()) View.VISIBLE else View.INVISIBLE
            return view
        }
    }
}
