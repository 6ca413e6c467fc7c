/*
 * Shows a dialog listing locations to pick from, and loads per-location info (animal counts, test
 * state, batch counts) in the background. The constructor starts a LocationsInfoTask right away.
 * showLocationsWithTitle records its arguments and, until the info has loaded, shows only a
 * loading dialog. When the task reports back, the list is shown again with the recorded arguments.
 * Rows are built by buildAdapter and buildRowData and drawn by bindLocationView. A tapped row goes
 * through selectLocation, which either opens a follow-up list or notifies the selection and batch
 * listeners, depending on batchMode and expandBatch.
 */
package com.teltetec.mobapp.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.AsyncTask
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.SimpleAdapter
import android.widget.TextView

import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.R
import com.teltetec.mobapp.model.BatchLocation
import com.teltetec.mobapp.model.InhabitantType
import com.teltetec.mobapp.model.Location
import com.teltetec.mobapp.ui.autocomplete.LocationAutoComplete
import com.teltetec.mobapp.ui.task.LocationInfo
import com.teltetec.mobapp.ui.task.LocationsInfoTask
import com.teltetec.mobapp.ui.task.LocationsRequest

/**
 * Dialog that displays location list to choose from.
 * Location attributes shown in the list are loaded by [LocationsInfoTask].
 */
class LocationListDialog {
    /**
     * Used to build dialogs, look up strings and check the lifecycle. Many paths apply !! to it,
     * so showing a list needs a non-null activity.
     */
    private val activity : Activity?
    private var refreshListener : RefreshListener? = null

    fun setRefreshListener(refreshListener: RefreshListener?) {
        this.refreshListener = refreshListener
    }

    interface RefreshListener {
        /**
         * Callback function. Called when all location attributes loading is finished.
         */
        fun onLocationsLoaded()
    }

    private var selectionListener : SelectionListener? = null
    fun setSelectionListener(selectionListener: SelectionListener?) {
        this.selectionListener = selectionListener
    }
    interface SelectionListener {
        fun onSelected(location: Location)
    }

    private var batchListener : BatchListener? = null
    fun setBatchListener(batchListener: BatchListener?) {
        this.batchListener = batchListener
    }
    interface BatchListener {
        fun onBatchSelected(location: Location)
    }

    /**
     * titleResId, multiSelect and showAnimalCount hold the arguments of the last
     * showLocationsWithTitle call, so redisplayLocations can repeat that call once loading ends.
     */
    private var titleResId = 0
    private var locationAdapter: SimpleAdapter? = null
    private var locationInfoTask: LocationsInfoTask? = null
    private var locationDialog: AlertDialog? = null
    private var loadingDialog: AlertDialog? = null
    private var titleView: View? = null
    private var multiSelect = false
    private var showAnimalCount = false
    private var showTitleCheckbox = false
    /**
     * Set to true only in the task callback, and never reset. While it is false, a show request
     * may be deferred behind the loading dialog.
     */
    private var dataLoaded = false
    private var batchMode = false
    private var expandBatch = false

    fun setCheckChangeListener(checkChangeListener: CompoundButton.OnCheckedChangeListener?) {
        this.checkChangeListener = checkChangeListener
    }

    private var checkChangeListener: CompoundButton.OnCheckedChangeListener? = null

    fun setShowTitleCheckbox(showTitleCheckbox: Boolean) {
        this.showTitleCheckbox = showTitleCheckbox
    }

    fun setOnlyWithAnimals(onlyWithAnimals: Boolean) {
        this.onlyWithAnimals = onlyWithAnimals
    }

    private var onlyWithAnimals = false
    @JvmField
    var searchEditText: EditText? = null
    /**
     * Maps inhabitant type codes to display names, so InhabitantType.fromCode runs once per code.
     * cancelTasks clears it and initialize replaces it.
     */
    private var typeNameCache = HashMap<String, String>()
    /**
     * Keyed by location id. The task callback replaces it with a mutable copy, and buildRowData
     * adds entries for ids it lacks.
     */
    private var locationInfoMap: MutableMap<Long, LocationInfo> = HashMap()

    /**
     * Returns the live map, so later changes by buildRowData or removeLocationInfo show through
     * it.
     */
    fun getLocationInfoMap(): Map<Long, LocationInfo> {
        return locationInfoMap
    }

    private var locationList: List<Location> = ArrayList()

    private fun redisplayLocations() {
        showLocationsWithTitle(locationList, multiSelect, titleResId, showAnimalCount)
    }

    /**
     * The children are copied into a new list because buildAdapter may remove entries from the
     * list it is given.
     */
    private fun showBatchLocations(parent: Location) {
        val locationList = ArrayList<Location>()
        locationList.addAll(parent.children)
        showLocationsWithTitle(locationList, true, R.string.dialog_title_batch_available, false)
    }

    /**
     * i is an adapter position used as an index into locationList. This works because buildAdapter
     * removes dropped rows from that same list. location is the parent batch when the list shows a
     * batch's real locations, otherwise null.
     */
    private fun onLocationPicked(locationList: List<Location>, location: Location?, di: DialogInterface?, i: Int) {
        selectLocation(locationList[i], location)
    }

    private fun onCancelClicked(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
    }

    /**
     * Dialog.dismiss throws IllegalArgumentException when the dialog's window is no longer
     * attached, for example after the activity has gone. That case is ignored here.
     */
    private fun dismissSafely(dialog: AlertDialog) {
        try {
            dialog.dismiss()
        } catch (ex: IllegalArgumentException) {
        }
    }

    /**
     * Cancels any unfinished earlier task, so a new request replaces the one already running.
     */
    private fun startLocationInfoTask() {
        locationInfoTask?.let { task ->
            if (task.getStatus() !== AsyncTask.Status.FINISHED) {
                task.cancel(true)
            }
        }

        locationInfoTask = LocationsInfoTask()
        logDebug("getLocationsInfoTask starts")
        locationInfoTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                LocationsRequest(true, object : LocationsInfoTask.LocationsListener {
            override fun onLocationsLoaded(locationInfoMap: Map<Long, LocationInfo>) {
                logDebug("getLocationsInfoTask finished")
                // Info is stored only while the activity is alive. A loading dialog that is still
                // showing means a showLocationsWithTitle call was deferred, so the list is rebuilt
                // from the remembered arguments. refreshListener is notified in either case.
                if (activity != null && !activity.isFinishing) {
                    dataLoaded = true
                    this@LocationListDialog.locationInfoMap = locationInfoMap.toMutableMap()
                    if (loadingDialog != null && loadingDialog!!.isShowing()) {
                        dismissSafely(loadingDialog!!)
                        redisplayLocations()
                    }

                    refreshListener?.onLocationsLoaded()
                } else {
                    // Once the activity is finishing, nothing is stored and only the loading
                    // dialog is closed.
                    loadingDialog?.let { if (it.isShowing()) dismissSafely(it) }
                }
            }
        }))
        logDebug("getLocationsInfoTask started.")
    }

    private fun isActivityAlive(): Boolean {
        return activity != null && !activity.isFinishing && !activity.isDestroyed
    }

    /**
     * For a batch in batchMode with three real locations, a second list opens with the batch as
     * parentBatch. Picking one of those then reaches the last branch, which reports the child and
     * the batch. With one real location, that location and the batch are reported. With none, the
     * batch is reported (unwrapped when it is a BatchLocation), and the location too if it came
     * from a parent batch. Those two cases happen only when selectionListener is set.
     */
    private fun selectLocation(location: Location, parentBatch: Location?) {
        val baseActivity = activity as? BaseActivity2
        baseActivity?.skipNextFilter(LocationAutoComplete::class.java)
        val realLoc = location.loadChildLocations()
        location.hasGroupEntries()
        if (location.hasType(Location.LocationKind.batch)) {
            if (batchMode) {
                if (realLoc.size > 1) {
                    showLocationsWithTitle(realLoc, true,
                            R.string.dialog_title_please_choose_real_location, true, location = location)
                } else if (selectionListener != null) {
                    if (realLoc.size == 1) {
                        selectionListener!!.onSelected(realLoc[0])
                        batchListener?.onBatchSelected(location)
                    } else {
                        batchListener?.onBatchSelected(if (location is BatchLocation) location.batchLocation!! else location)
                        parentBatch?.let { selectionListener?.onSelected(location) }
                    }
                }
            } else {
                // Outside batchMode, a batch is reported as an ordinary selection, unwrapped when
                // it is a BatchLocation.
                selectionListener?.onSelected(if (location is BatchLocation) location.batchLocation!! else location)
            }
        } else {
            // Only for a top-level pick with expandBatch set and some children: the location is
            // reported, then its children are listed. That list is opened without a parent, so a
            // child picked there arrives with parentBatch null.
            if (parentBatch == null && expandBatch && location.children.size > 0) {
                selectionListener?.onSelected(location)
                showLocationsWithTitle(location.children, true, R.string.dialog_title_batch_available, false)
            } else {
                selectionListener?.onSelected(location)
                parentBatch?.let { batchListener?.onBatchSelected(parentBatch) }
            }
        }
    }

    /**
     * Handles location as a top-level pick, with no parent batch.
     */
    fun onLocationSelected(location: Location) {
        selectLocation(location, null)
    }

    /**
     * Both constructors call initialize, so loading begins as soon as the dialog object exists.
     */
    constructor(activity: Activity?) {
        this.activity = activity
        initialize()
    }

    constructor(activity: Activity?, refreshListener: RefreshListener?) {
        this.activity = activity
        this.refreshListener = refreshListener
        initialize()
    }

    /**
     * Uses the default title, with animal counts shown.
     */
    fun showLocations(locationList: List<Location>, multiSelect: Boolean) {
        showLocationsWithTitle(locationList, multiSelect, 0, true)
    }

    /**
     * If the info has not loaded and no loading dialog is showing, the arguments are saved, a
     * loading dialog is shown and the call returns. A second call while that dialog is up goes on
     * and builds the list from whatever info exists; buildRowData creates the missing entries.
     */
    @JvmOverloads
    fun showLocationsWithTitle(locationList: List<Location>, multiSelect: Boolean, titleResId: Int,
                               showAnimalCount: Boolean,
                               location: Location? = null) {
        this.locationList = locationList
        this.multiSelect = multiSelect
        this.titleResId = titleResId
        this.showAnimalCount = showAnimalCount
        if (!dataLoaded && (loadingDialog == null || !loadingDialog!!.isShowing())) {
            loadingDialog = UiUtils.showLoadingDialog(activity!!, R.string.loading_data)
            return
        }
        locationAdapter = buildAdapter(locationList, multiSelect, showAnimalCount)
        val builder = AlertDialog.Builder(activity)
        // A titleResId of 0 falls back to the generic locations title. The click lambda captures
        // this call's list and parent location.
        locationDialog = builder.setTitle(activity!!.getResources().getString(if (titleResId != 0) titleResId else R.string.locations))
                .setAdapter(locationAdapter) { di, i -> onLocationPicked(locationList, location, di, i) }
                .create()
        logDebug("-> show - builder created")
        // The loading dialog is closed only after the list dialog has been built.
        loadingDialog?.let {
            if (loadingDialog!!.isShowing()) {
                dismissSafely(loadingDialog!!)
            }
        }

        // The custom header replaces the text title. Its checkbox starts from onlyWithAnimals, and
        // the outside listener is attached only when one was set.
        if (showTitleCheckbox) {
            val header = activity.getLayoutInflater().inflate(R.layout.location_list_title, null)
            (header.findViewById<View>(R.id.checkOnlyLocationsWithIndiv) as CheckBox).setChecked(onlyWithAnimals)
            checkChangeListener?.let {
                (header.findViewById<View>(R.id.checkOnlyLocationsWithIndiv) as CheckBox).setOnCheckedChangeListener(checkChangeListener)
            }
            locationDialog?.setCustomTitle(header)
        }
        // The batch-children list is recognised by its title resource, and only that list gets a
        // neutral cancel button.
        if (titleResId == R.string.dialog_title_batch_available) {
            locationDialog?.setButton(DialogInterface.BUTTON_NEUTRAL, TelteTecApplication.instance.getString(R.string.cancel)) { di, i -> onCancelClicked(di, i) }
        }
        // The dialog is still built and stored when the activity is finishing or destroyed, but it
        // is not shown.
        if (isActivityAlive()) {
            locationDialog?.show()
        }
        logDebug("show (" + locationList.size + ") ->")
    }

    /**
     * Requires an existing locationDialog, because !! throws before any list has been built. The
     * title and animal-count setting from the previous show are reused.
     */
    fun updateLocations(locList: List<Location>, multiSelect: Boolean) {
        locationList = locList
        locationDialog!!.dismiss()
        titleView?.let { (it.parent as ViewGroup).removeView(titleView) }
        showLocationsWithTitle(locList, multiSelect, titleResId, showAnimalCount)
    }

    /**
     * Rows whose buildRowData result is null are left out. When that happens, locationList must
     * really be mutable, since it is cast to MutableList and changed in place.
     */
    fun buildAdapter(locationList: List<Location>, isMultiSelect: Boolean,
                     showAnimalCount: Boolean): SimpleAdapter {
        val data = ArrayList<Map<String, String?>>()
        val iter = locationList.iterator()
        while (iter.hasNext()) {
            val location = iter.next()
            val rowData = buildRowData(location, isMultiSelect, showAnimalCount)
            if (rowData != null) {
                data.add(rowData)
                continue
            }
            // rows without data are dropped from the list too, so list positions match adapter positions
            (iter as MutableIterator<Location>).remove()
            (locationList as MutableList<Location>).remove(location)
        }

        logDebug("-> show - locationList created")
        // The from keys and to view ids pair up by index. The "id" entry of each row is not bound
        // to any view.
        val from = arrayOf("line1", "line2", "line3", "testFlag", "repeatCount")
        val to = intArrayOf(R.id.locationNameTextView, R.id.animalTypeTextView, R.id.animalCountTextView, R.id.textTestingFlag, R.id.repeatCountTextView)
        val adapter = SimpleAdapter(activity, data, R.layout.location_list_line, from, to)
        logDebug("-> show - adapter created")
        adapter.setViewBinder { view, data, textRepresentation -> bindLocationView(view, data, textRepresentation) }
        return adapter
    }

    /**
     * Returns null, which drops the row, for a single-select list and a location with zero
     * animals. For example, with isMultiSelect false and animalCount 0 the row is dropped. A
     * multi-select list keeps it, with the no-animals text when counts are shown.
     */
    private fun buildRowData(location: Location, isMultiSelect: Boolean,
                             showAnimalCount: Boolean): HashMap<String, String?>? {
        // For a BatchLocation, the type code comes from its batchLocation.
        val inhabitantTypeCode = if (location is BatchLocation) location.batchLocation!!.inhabitantTypeCode else location.inhabitantTypeCode
        val inhabitantTypeName: String?
        if (!TextUtils.isEmpty(inhabitantTypeCode)) {
            inhabitantTypeName = if (typeNameCache.containsKey(inhabitantTypeCode)) typeNameCache.get(inhabitantTypeCode) else {
                val typeName = InhabitantType.fromCode(inhabitantTypeCode).toString()
                typeNameCache.put(inhabitantTypeCode, typeName)
                typeName
            }
        } else {
            inhabitantTypeName = "-"
        }

        // Batch rows get the batch label, " / " and the type name. Rows without a type code show
        // "-".
        val needSeparator = Location.LocationKind.batch.code == location.type ||
                location is BatchLocation
        val locationCode = if (needSeparator) TelteTecApplication.instance.getString(R.string.batch) + " / " + inhabitantTypeName else inhabitantTypeName
        var numAnimals = 0
        var hasExperiments = false
        var batchCount: Int? = null
        // A location missing from the map gets its info from LocationsInfoTask.create, which is
        // cached. From that info only animalCount is taken, so hasExperiments stays false and
        // batchCount stays null for that row.
        var info = locationInfoMap.get(location.id)
        if (info != null) {
            info = locationInfoMap.get(location.id)
            numAnimals = info!!.animalCount
            hasExperiments = locationInfoMap.get(location.id)?.hasActiveTest ?: false
            batchCount = locationInfoMap.get(location.id)?.batchCount
        } else {
            info = LocationsInfoTask.create(location)
            numAnimals = info.animalCount
            locationInfoMap.put(location.id, info)
        }
        if (!isMultiSelect && numAnimals == 0) {
            return null
        }
        var animalCountText = ""
        if (showAnimalCount) {
            animalCountText = if (numAnimals > 0) "" + numAnimals else activity!!.getString(
                R.string.no_individual_animals)
        }
        val locationName = if (location is BatchLocation) location.location!!.number else location.fullName
        var testingFlag: String = ""

        // Stores an internal marker rather than display text. bindLocationView turns the marker
        // into a localized label and a colour.
        if(location.forTest) {
            testingFlag = if(hasExperiments) TEST_RUNNING_LABEL else TEST_LABEL
        }
        val row = HashMap<String, String?>()
        row.put("line1", locationName)
        row.put("line2", locationCode)
        row.put("line3", animalCountText)
        row.put("testFlag", testingFlag)
        row.put("id", location.id.toString())

        // Filled only when a batch count exists and a test is active, for example batchCount 3
        // gives "# 3".
        row.put("repeatCount", if(batchCount != null && hasExperiments) "# $batchCount" else "")

        return row
    }

    /**
     * Returns true when it has fully bound the view. For repeatCountTextView it sets visibility
     * and then returns false, so SimpleAdapter's default text binding also runs.
     */
    private fun bindLocationView(view: View, data: Any?, textRepresentation: String): Boolean {
        if (view.id == R.id.animalCountTextView) {
            (view as TextView).setTextColor(if (textRepresentation == activity!!.getString(R.string.no_individual_animals)) activity.getResources().getColor(android.R.color.holo_red_light) else activity.getResources().getColor(android.R.color.holo_green_light))
            view.setText(textRepresentation)
            return true
        }
        if (view.id == R.id.textTestingFlag) {
            if (TextUtils.isEmpty(textRepresentation)) {
                view.setVisibility(View.GONE)
            } else {
                view.setVisibility(View.VISIBLE)
                // Any non-empty marker other than TEST_LABEL is treated as a running test.
                if (textRepresentation == TEST_LABEL) {
                    (view as TextView).setText(R.string.test_location_no_test)
                    view.setTextColor(activity!!.getResources().getColor(android.R.color.holo_blue_light))
                } else {
                    (view as TextView).setText(R.string.test_location_test_running)
                    view.setTextColor(activity!!.getResources().getColor(android.R.color.holo_green_light))
                }
            }
            return true
        }
        if (view.id == R.id.repeatCountTextView) {
            if (!TextUtils.isEmpty(textRepresentation)) {
                view.setVisibility(View.VISIBLE)
                (view as TextView).setText(textRepresentation)
            } else {
                view.setVisibility(View.GONE)
                (view as TextView).setText("")
            }
        }
        return false
    }

    /**
     * message must be non-null, because !! throws otherwise.
     */
    fun logDebug(message: String?) {
        Log.d("LocationList", message!!)
    }

    /**
     * dataLoaded stays true afterwards. Later shows therefore do not wait, and buildRowData
     * refills the emptied map entry by entry through LocationsInfoTask.create.
     */
    fun cancelTasks() {
        locationInfoTask?.cancel(true)
        locationInfoMap.clear()
        typeNameCache.clear()
    }

    fun setBatchMode(batchMode: Boolean) {
        this.batchMode = batchMode
    }

    fun hasSearchField(): Boolean {
        return searchEditText != null
    }

    /**
     * Calling this again restarts loading; startLocationInfoTask cancels a task that is still
     * running.
     */
    fun initialize() {
        typeNameCache = HashMap()
        startLocationInfoTask()
    }

    fun setExpandBatch(expandBatch: Boolean) {
        this.expandBatch = expandBatch
    }

    /**
     * With a selection listener set, the location is reported directly and all batch and expand
     * handling is skipped.
     */
    fun onLocationClicked(location: Location) {
        if (selectionListener != null) {
            selectionListener?.onSelected(location)
        } else {
            selectLocation(location, null)
        }
    }

    /**
     * The next row built for this id gets fresh info from LocationsInfoTask.create.
     */
    fun removeLocationInfo(batchId: Long) {
        locationInfoMap.remove(batchId)
    }

    /**
     * Markers written by buildRowData and read by bindLocationView. They are never displayed as
     * they are.
     */
    companion object {
        private const val TEST_LABEL : String = "Test"
        private const val TEST_RUNNING_LABEL : String = "Running"
    }
}
