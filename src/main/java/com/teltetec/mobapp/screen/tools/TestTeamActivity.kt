/*
 * Lets the user pick a location and create a test team there. The location can come from a
 * filtered list, a search typed on a custom keyboard, or a scanned QR code. initViews builds the
 * list, keyboard, search field, "show empty" checkbox and a LocationListDialog that has this
 * screen as its RefreshListener. Filtering stays off until the onLocationsLoaded callback sets
 * initialized; after that, text and checkbox events rebuild the list in onEvent. Choosing a
 * location builds an alert on the IO dispatcher, then asks for confirmation on the main thread;
 * confirming creates the team through the model, and the "add animals" choices hand over to
 * IndividualRelocationActivity.
 */
package com.teltetec.mobapp.screen.tools

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AbsListView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.SimpleAdapter
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.R
import com.teltetec.mobapp.TelteTecQrCode
import com.teltetec.mobapp.model.Location
import com.teltetec.mobapp.model.TestTeam
import com.teltetec.mobapp.screen.individualrelocation.IndividualRelocationActivity
import com.teltetec.mobapp.ui.CustomKeyboard
import com.teltetec.mobapp.ui.Event
import com.teltetec.mobapp.ui.EventType
import com.teltetec.mobapp.ui.LocationListDialog
import com.teltetec.mobapp.ui.Warnings

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TestTeamActivity : BaseActivity2(), LocationListDialog.RefreshListener {
    private lateinit var testLocations: List<Location>
    private lateinit var locationListView: ListView
    /**
     * Stays false until onLocationsLoaded, so input or checkbox events that arrive earlier leave
     * the list untouched.
     */
    private var initialized = false
    /**
     * Reused buffer: each filter pass clears it and refills it from testLocations before the
     * adapter is rebuilt.
     */
    private val filteredLocations = ArrayList<Location>()
    private var model = TestTeamModel()
    private lateinit var locationAdapter: SimpleAdapter
    private lateinit var locationEditText: EditText
    private lateinit var checkBoxShowEmpty: CheckBox

    companion object {
        /**
         * Intent extra key, always sent with the value true when switching to the relocation
         * screen.
         */
        const val extraGiltRelocation = "EXTRA_GILT_RELOCATION"
    }

    /**
     * The id is either a list row's "id" entry or a QR code's location id. It is parsed through
     * toString().toLong(), so a null id becomes the text "null" and throws NumberFormatException.
     * The search is linear and returns null when nothing matches, which onLocationSelected
     * ignores.
     */
    private fun findLocationById(id: Any?): Location? {
        val idLong = id.toString().toLong()
        testLocations.forEach { location ->
            if (location.id == idLong) return location
        }
        return null
    }

    /**
     * The new screen gets the chosen location id and the relocation flag. Finishing first keeps
     * this screen off the back stack.
     */
    private fun startRelocation(loc: Location) {
        val i = Intent(this, IndividualRelocationActivity::class.java)
        .apply {
            setPackage(getApp().packageName)
            putExtra(extraGiltRelocation, true)
            putExtra("extra_location_id", loc.id)
        }
        finish()
        startActivity(i)
    }

    private fun initViews() {
        findViewById<TextView>(R.id.captionTextView)!!
            .setText(R.string.caption_test_team_create)
        findViewById<TextView?>(R.id.locationContextTextView)?.visibility = View.GONE
        locationListView = findViewById(R.id.locationListView)!!
        // Rows are the maps produced by the dialog's adapter. Their "id" is looked up again in
        // testLocations to get the Location object.
        locationListView.setOnItemClickListener { parent, _, position, _ ->
            onLocationSelected(findLocationById((parent.getItemAtPosition(position) as Map<*, *>)["id"]))
        }
        customKeyboard = CustomKeyboard(this, R.id.locationKeyboardView, R.xml.keyboard_location_nolist,
            CustomKeyboard.KeyHandler { primaryCode, _ ->
                // 55000 is the key code of the keyboard's QR scan key
                if (primaryCode == 55000) {
                    // The handler only reads locationEditText when the key is pressed, so creating
                    // the field after the keyboard is fine.
                    scanQrCode(locationEditText)
                    return@KeyHandler true
                }
                return@KeyHandler false
            }
        )
        // The search field is bound to the custom keyboard, and its text changes become
        // locationInputChanged events handled in onEvent.
        locationEditText = addTextField(null, R.id.testTeamLocationView, R.drawable.v_label_search_32,
            R.string.hint_test_location, false)
        customKeyboard?.bindEditText(locationEditText)
        bindTextChangeEvent(locationEditText, EventType.locationInputChanged)
        // Full location set, used as the source for every filter pass and for QR lookups.
        testLocations = Location.getAll()
        locationListView.setOnScrollListener(object: AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                // hide the keyboard once the user starts scrolling the list
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) return
                if (customKeyboard!!.isKeyboardVisible) customKeyboard?.hideKeyboard()
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {}

        })
        // This screen is registered as the dialog's refresh listener, which links it to
        // onLocationsLoaded.
        locationListDialog = LocationListDialog(this, this)
        checkBoxShowEmpty = setupCheckBox(R.id.showEmpty, R.string.check_show_empty_locations,
            R.drawable.img_flag_empty, true, EventType.checkBoxFilter
        )
    }

    private fun onLocationSelected(loc: Location?) {
        if (loc == null) return
        // buildLocationAlert runs on the IO dispatcher, and all dialog work switches back to Main.
        // An empty alert leads to a plain confirmation that shows the location's repeat count. Its
        // neutral "yes" only creates the team, while the positive choice creates it and also opens
        // relocation.
        lifecycleScope.launch(Dispatchers.IO) {
            val alert = model.buildLocationAlert(loc)
            withContext(Dispatchers.Main) {
                if (alert.isEmpty) {
                    val repeatCount = TestTeam.getRepeatByLocation(loc.id)
                    val msg = this@TestTeamActivity.getString(R.string.dialog_msg_create_test_team_with_repeat,
                        loc.fullName, repeatCount.toString())
                    AlertDialog.Builder(this@TestTeamActivity)
                        .setTitle(this@TestTeamActivity.getString(R.string.title_create_test_team))
                        .setMessage(msg)
                        .setNeutralButton(R.string.yes) { _, _ ->
                            addLocationToModel(loc)
                        }
                        .setPositiveButton(R.string.yes_add_animals) { _, _ ->
                            addLocationToModel(loc)
                            startRelocation(loc)
                        }
                        .setNegativeButton(R.string.cancel, null)
                        .show()
                } else {
                    // If the team is already started, the extra neutral button opens relocation
                    // for that location without creating another team.
                    if (alert.hasMessageCode(R.string.warning_test_team_already_started)) {
                        alert.setNeutralRes(R.string.add_animals)
                        alert.setNeutralListener(object : Warnings.NeutralAction {
                            override fun run() {
                                startRelocation(loc)
                            }
                        })
                    }
                    alert.setTitleWithArgs(R.string.title_create_test_in_location, arrayOf(loc.fullName))
                    alert.setPositiveRes(R.string.create)
                    // The block passed to showOrIgnore is what creates the team.
                    alert.showOrIgnore(this@TestTeamActivity) {
                        addLocationToModel(loc)
                    }
                }
            }
        }
    }

    private fun addLocationToModel(loc: Location) {
        model.createTestTeam(loc)
        refreshLocationSearch()
    }

    /**
     * A fresh dialog instance replaces the old one. The search text is cleared and the keyboard
     * hidden, ready for the next pick.
     */
    private fun refreshLocationSearch() {
        locationListDialog = LocationListDialog(this, this)
        setFieldText(locationEditText, null)
        customKeyboard?.hideKeyboard()
    }

    /**
     * When no dialog exists, the list keeps its current adapter.
     */
    private fun showLocations(locations: List<Location>) {
        locationListDialog?.let {
            locationAdapter = it.buildAdapter(locations, true, true)
            locationListView.adapter = locationAdapter
        }
    }

    override fun getRequiredIds(): IntArray { return intArrayOf(R.id.testTeamLocationView, R.id.showEmpty) }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.type) {
            EventType.locationInputChanged, EventType.checkBoxFilter -> {
                if (!initialized) return
                // Matching uses case-sensitive contains on fullName, so an empty filter keeps
                // every location. For example, "B1" keeps "Hall B1" but not "hall b1".
                model.filterString = locationEditText.text.toString()
                filteredLocations.clear()
                testLocations.forEach {
                    if (it.fullName.contains(model.filterString)){
                        if (!checkBoxShowEmpty.isChecked) {
                            // This step expects the info map to hold an entry for every matching
                            // location id.
                            val locationInfo = locationListDialog?.getLocationInfoMap()?.get(it.id)
                            // With "show empty" unchecked, only locations whose animalCount
                            // is above 0 are kept.
                            if (locationInfo!!.animalCount > 0) filteredLocations.add(it)
                        }
                        else filteredLocations.add(it)
                    }
                }
                showLocations(filteredLocations)
            }
            // A location event passes its data as the model to select, taking the same path as a
            // tap.
            EventType.location -> onLocationSelected(event.dataAsModel)
            else -> {}
        }
    }

    /** A scanned location code chooses that location, as tapping its line does. */
    override fun onQrCodeScanned(qrCode: TelteTecQrCode) {
        if (qrCode.type == TelteTecQrCode.QrCodeType.LOCATION && qrCode.locationId != null)
            onLocationSelected(findLocationById(qrCode.locationId))
        else super.onQrCodeScanned(qrCode)
    }

    /**
     * The first back press only hides a visible keyboard; the next one goes to the base handling.
     */
    override fun handleBack() {
        if (customKeyboard?.isKeyboardVisible == true) customKeyboard?.hideKeyboard()
        else super.handleBack()
    }

    /**
     * The complete unfiltered list is shown, and only then does the search field accept input.
     */
    override fun onLocationsLoaded() {
        showLocations(testLocations)
        locationEditText.isEnabled = true
        initialized = true
    }

    override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)
        // The layout must be set before initViews, which looks up its views by id.
        setContentView(R.layout.activity_test_teams)
        initViews()
    }

    override fun onResume() {
        super.onResume()
        // Registers this screen as the listener again on every resume.
        locationListDialog?.setRefreshListener(this)
    }

}
