package com.teltetec.mobapp.screen.confinementlist

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.R
import com.teltetec.mobapp.model.Location
import com.teltetec.mobapp.ui.Event
import com.teltetec.mobapp.ui.EventType
import com.teltetec.mobapp.ui.UiUtils
import com.teltetec.mobapp.ui.alerts.AnimalInConfinement
import com.teltetec.mobapp.ui.alerts.ConfinementAlertPeriod
import com.teltetec.mobapp.ui.alerts.HopRange

/**
 * The sows in confinement locations with the time they have spent confined (the last 30 days),
 * all of them or those of one location picked with the filter button. The location can also
 * come in as [Location.EXTRA_LOCATION_ID].
 */
class ConfinementListActivity : BaseActivity2() {

    private var model = ConfinementListModel()
    private lateinit var listView: ListView
    private lateinit var filterButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confinement_list)
        findViewById<TextView>(R.id.captionTextView)!!.setText(R.string.confinement_list)
        listView = findViewById(R.id.animalsInConfinementListView)!!
        filterButton = setupButton(R.id.filterConfinementLocationButton)
        findImageButton(R.id.cancelConfinementLocationButton)
        model.locationId = intent.getLongExtra(Location.EXTRA_LOCATION_ID, 0)
        loadAnimals()
    }

    /** Reads the confinements again and keeps those of the chosen location, if one is chosen. */
    private fun loadAnimals() {
        model.animals = HopRange.loadAll()
        model.groupAnimalsIntoLocations()
        model.loadAnimals()
        showAnimals()
    }

    private fun showAnimals() {
        filterButton.text = if (model.locationId > 0) model.getLocationName() else getString(R.string.confinement_location_filter)
        listView.adapter = object : ArrayAdapter<AnimalInConfinement>(this, R.layout.item_animal_in_confinement, model.animals) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = convertView ?: layoutInflater.inflate(R.layout.item_animal_in_confinement, parent, false)
                val animal = getItem(position)!!
                val info = view.findViewById<TextView>(R.id.animalInConfinementInfo)!!
                info.text = getString(R.string.confinement_time, animal.name,
                    Location.getById(animal.locationId).fullName, animal.totalMinutes / 60, animal.totalMinutes % 60)
                // A confinement location is meant for one sow; sows that share one are marked, and
                // so are those confined longer than the first alert period.
                styleAnimalRow(
                    if (model.isAnimalInSharedLocation(animal)) Color.RED
                    else if (animal.totalMinutes >= ConfinementAlertPeriod.LAST_24_HOURS.minMinutes) Color.rgb(255, 140, 0)
                    else Color.BLACK, info)
                return view
            }
        }
    }

    private fun chooseLocation() {
        if (model.confinementLocations.isEmpty()) return
        AlertDialog.Builder(this, UiUtils.getDialogTheme(this))
            .setTitle(R.string.confinement_location_filter)
            .setItems(model.getLocationNamesWithCounts().toTypedArray()) { _, which ->
                model.locationId = model.confinementLocations[which].locationId
                loadAnimals()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        if (event.type == EventType.buttonClick) {
            when (event.viewId) {
                R.id.filterConfinementLocationButton -> chooseLocation()
                R.id.cancelConfinementLocationButton -> {
                    model.locationId = 0
                    loadAnimals()
                }
            }
        }
    }

    override fun onSyncFinished(syncCode: String?) {
        loadAnimals()
    }
}
