/*
 * Runs a portrait-only form that records an electronic sow feeding: the user picks a sow or gilt,
 * a location, a feed deviation and a feed curve. Field events arrive in onEvent, which updates the
 * single shared ElectronicSowFeeding model, and showFeeding writes that model back into the views.
 * Picking an animal prefills the unfrozen fields from the latest stored feeding for that animal.
 * Register validates the model, then writes a hop row, a backfat row and a logged sync event in
 * one transaction. Two buttons start IntegrationSyncService and MainSyncService, and a receiver
 * registered between onResume and onPause chains the two services and turns the buttons on and
 * off.
 */
package com.teltetec.mobapp.screen

import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.ResourceIds.Drawable2
import com.teltetec.mobapp.ResourceIds.Layout
import com.teltetec.mobapp.ResourceIds.StringIds
import com.teltetec.mobapp.ResourceIds.ViewIds
import com.teltetec.mobapp.ResourceIds.XmlIds
import com.teltetec.mobapp.db.EventLogger
import com.teltetec.mobapp.db.IntegrationSyncService
import com.teltetec.mobapp.db.MainSyncService
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.insertWithNewIdInto
import com.teltetec.mobapp.model.CfContext
import com.teltetec.mobapp.model.ElectronicSowFeeding
import com.teltetec.mobapp.model.EventDraft
import com.teltetec.mobapp.model.InhabitantType
import com.teltetec.mobapp.model.LastSkioldIntegratorSync
import com.teltetec.mobapp.model.Location
import com.teltetec.mobapp.model.Settings2
import com.teltetec.mobapp.screen.model.FormModel
import com.teltetec.mobapp.ui.CustomKeyboard
import com.teltetec.mobapp.ui.Event
import com.teltetec.mobapp.ui.EventType
import com.teltetec.mobapp.ui.Warnings
import com.teltetec.mobapp.ui.clearOnLongPress
import com.teltetec.mobapp.ui.autocomplete.AnimalAutoComplete
import com.teltetec.mobapp.ui.autocomplete.AutoCompleteType
import com.teltetec.mobapp.ui.autocomplete.LocationAutoComplete
import org.json.JSONArray
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ElectronicSowFeedingActivity : BaseActivity2() {
    override val cfContext: CfContext = CfContext.ElectronicSowFeeding

    /**
     * Holds the bundle given to onCreate; when state is saved while not in portrait, this bundle
     * is copied into the outgoing state in place of the model.
     */
    var savePortraitState: Bundle? = null
    var locationEditText: EditText? = null
    var animalEditText: EditText? = null
    var feedDeviationEditText: EditText? = null
    var feedCurveSpinner: Spinner? = null
    var downloadFromIntegratorButton: Button? = null
    var uploadToIntegrator: Button? = null
    /**
     * Set by the upload button and read by SyncStatusReceiver: a successful main sync with this
     * flag set goes on to an integration upload, and a failed main sync clears it.
     */
    var shouldRunIntegratorUpload: Boolean = false
    private var typeSpinner: Spinner? = null
    private var animalAutocomplete: AnimalAutoComplete? = null
    private val syncStatusReceiver = SyncStatusReceiver()
    /**
     * Comes from the FEED_SYSTEM_ID intent extra, or -1 when the extra is missing, and is sent
     * with every integration sync request.
     */
    private var feedSystemId: Long = -1
    /**
     * The one draft record that onEvent fills, validateForm checks, saveFeeding stores and
     * showFeeding displays.
     */
    val model: ElectronicSowFeeding = ElectronicSowFeeding()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layout.activity_electronic_sow_feeding)

        feedSystemId = intent.getLongExtra("FEED_SYSTEM_ID", -1)
        // Portrait is forced here, while initViews and onResume only build fields when isPortrait
        // is true.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        this.initViews()

        savePortraitState = savedInstanceState
    }



    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        if (isPortrait) {
            outState.putBundle("model", model.saveState(this))
        } else if (savePortraitState != null) {
            // The current comment is read first because putAll would overwrite it with the old
            // one, and it is written back afterwards.
            val comment: String? = outState.getString("comment")
            outState.putAll(savePortraitState)
            outState.putString("comment", comment)
        }
    }

    override fun onPause() {
        super.onPause()
        // The receiver only gets sync broadcasts while the screen is resumed, which matches the
        // registration in onResume.
        unregisterReceiverSafely(syncStatusReceiver)
    }

    override fun onResume() {
        super.onResume()
        // Listens for start, success and failure from both sync services, so the receiver can
        // chain them and turn the buttons on and off.
        val filter = IntentFilter()
        filter.addAction("MainSyncService.action_sync_successful")
        filter.addAction("MainSyncService.action_sync_failed")
        filter.addAction("MainSyncService.action_sync_started")
        filter.addAction("IntegrationSyncService.sync_failed")
        filter.addAction("IntegrationSyncService.sync_started")
        filter.addAction("IntegrationSyncService.sync_successful")
        registerReceiverCompat(syncStatusReceiver, filter)

        if (isPortrait) {
            // The autocompletes are recreated on every resume. Flags set from the type spinner
            // are kept, and the sow defaults are used on the first resume.
            animalAutocomplete = AnimalAutoComplete(
                this,
                ViewIds.electronicFeedingAnimal,
                animalAutocomplete?.searchFlags ?: arrayOf(AutoCompleteType.SOW, AutoCompleteType.NO_INACTIVE)
            )
                .enableAutoSearch()
                .enableLongClickDialog()
                .disableFilter() as AnimalAutoComplete
            setAutoCompletes(animalAutocomplete!!, LocationAutoComplete(this, ViewIds.electronicFeedingLocation))
        }
    }

    private fun initViews() {
        if (isPortrait) {
            findViewById<TextView>(ViewIds.captionTextView)?.setText(StringIds.electronic_sow_feeding)
            val keyboard = CustomKeyboard(this, ViewIds.numericKeyboardView, XmlIds.keyboard_numeric_abc)
            animalEditText = addTextField(
                null,
                ViewIds.electronicFeedingAnimal,
                Drawable2.v_label_sow_32,
                StringIds.animal,
                true,
                1, 30
            )
            locationEditText = addLocationField(
                ViewIds.electronicFeedingLocation,
                Drawable2.v_label_location_32,
                StringIds.location,
                true
            )
            // A frozen field keeps its value when the form is cleared and when an animal lookup
            // would otherwise overwrite it.
            setupFrozenField(ViewIds.electronicFeedingLocation, null, ViewIds.electronicFeedingLocation)
            feedDeviationEditText =
                addTextField(null, ViewIds.feedDeviation, Drawable2.v_label_food_deviation_32, StringIds.feed_deviation, false, 2, 3).clearOnLongPress()
            setupFrozenField(ViewIds.feedDeviation, null, ViewIds.feedDeviation)
            bindTextChangeEvent(feedDeviationEditText!!, EventType.feedDeviation)

            // The leading empty option stands for no curve. clearFields selects index 0 and
            // showFeeding selects "" when the model has no curve.
            val feedCurveOptions: MutableList<String?> = ArrayList<String?>()
            feedCurveOptions.add("")
            // The options come from the feed_curve_values setting. When that setting is missing,
            // the spinner offers only the blank option.
            val feedCurveNode = Settings2.getJsonValue("feed_curve_values") as JSONArray?
            if (feedCurveNode != null) {
                for (i in 0 until feedCurveNode.length()) {
                    feedCurveOptions.add(feedCurveNode.get(i).toString())
                }
            }
            feedCurveSpinner = addSpinner(
                ViewIds.feedCurveType,
                Drawable2.v_label_feedcurve_32,
                feedCurveOptions,
                { it?.toString() ?: "" }
            )
            feedCurveSpinner?.onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    parent ?: return
                    // The selected string is sent as a feedCurve event, where onEvent parses it:
                    // "3" becomes 3 and the blank option becomes null.
                    onEvent(Event(EventType.feedCurve, parent.getItemAtPosition(position)))
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }

            // Changing this spinner sends inhabitantType events, which switch the animal
            // autocomplete between sow and gilt searches.
            typeSpinner = addSpinner(
                ViewIds.spinnerInhabitantType,
                Drawable2.v_label_sow_32,
                listOf(
                    InhabitantType.fromCode("SOW"),
                    InhabitantType.fromCode("GILT")
                ),
                { InhabitantType.displayName(this, it.lookup, it.name) },
                EventType.inhabitantType
            )
            setupFrozenField(ViewIds.feedCurveType, null, ViewIds.feedCurveType)
            attachKeyboard(
                ViewIds.electronicFeedingAnimal,
                0,
                keyboard,
                ViewIds.electronicFeedingLocation
            )
            setupCommentButton(ViewIds.commentButton)

            setupButton(ViewIds.registerButton)
            downloadFromIntegratorButton = setupButton(ViewIds.downloadFromIntegrator)
            uploadToIntegrator = setupButton(ViewIds.uploadToIntegrator)
            // Sets the colour and timestamp labels of both sync buttons straight away from the
            // last stored sync times.
            updateSyncButtons()
        }
    }

    override fun getLocationTextView(): TextView? {
        return findTextView(ViewIds.electronicFeedingLocation)
    }

    /**
     * Searches locations by the typed text, limited to the electronic sow feeding context.
     */
    override fun findLocations(
        sourceEditText: EditText?,
        entryString: String?
    ): MutableList<Location> = Location.searchLocationsWithFlag(
        entryString, null, null,
        null, CfContext.ElectronicSowFeeding, false
    )

    override fun createEventDraft(
        sourceEditText: EditText?,
        entryString: String?,
    ) = EventDraft((sourceEditText?.text).toString())

    override fun getOptionalIds(): IntArray {
        return intArrayOf(ViewIds.electronicFeedingLocation, ViewIds.electronicFeedingAnimal, ViewIds.feedDeviation)
    }
    override fun getRequiredIds(): IntArray {
        // Only the feed curve field is listed as required; location, animal and deviation are
        // listed as optional.
        return intArrayOf(ViewIds.feedCurveType)
    }


    /**
     * Returns whole minutes, because integer division truncates: 90,000 ms apart gives 1. A null
     * date counts from time 0, so a missing sync time gives a very large count.
     */
    fun minutesBetween(date: Date?, date2: Date = Date()): Long {
        val fromTs = date?.time ?: 0
        val toTs = date2.time
        return (toTs - fromTs) / 60000
    }


    /**
     * Unlike showFeeding, this formats the deviation with formatDecimal, passes false to
     * setLocationField and leaves the location text alone when locationId is null.
     */
    fun bindModel(model: FormModel) {
        val esf: ElectronicSowFeeding = model as ElectronicSowFeeding
        if (esf.locationId != null) {
            setLocationField(esf.locationId!!, locationEditText!!, false)
        }
        setFieldText(feedDeviationEditText!!, formatDecimal(esf.feedDeviation))
        selectSpinnerItem(esf.feedCurve, feedCurveSpinner!!)
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.type) {
            EventType.sow -> {
                // Only acts when the event really carries a sow. The location comes from the
                // animal itself, while the deviation and curve come from its latest stored
                // feeding, if it has one.
                if (event.isSow()) {
                    model.sow = event.sow
                    val efs = ElectronicSowFeeding.findLatestForAnimal(getApp(), model.sow!!.id)
                    if (!isFrozen(ViewIds.electronicFeedingLocation)) {
                        model.locationId = model.sow!!.locationId
                    }
                    if (efs != null) {
                        if (!isFrozen(ViewIds.feedDeviation)) {
                            model.feedDeviation = efs.feedDeviation
                        }
                        if (!isFrozen(ViewIds.feedCurveType)) {
                            model.feedCurve = efs.feedCurve
                        }
                    }
                    showFeeding(model)
                }
            }
            EventType.gilt -> {
                model.gilt = event.gilt
                // Same as the sow case but without a type check, so a gilt event with a null gilt
                // fails at the !! here.
                val efs = ElectronicSowFeeding.findLatestForAnimal(getApp(), model.gilt!!.id)
                if (!isFrozen(ViewIds.electronicFeedingLocation)) {
                    model.locationId = model.gilt!!.locationId
                }
                if (efs != null) {
                    if (!isFrozen(ViewIds.feedDeviation)) {
                        model.feedDeviation = efs.feedDeviation
                    }
                    if (!isFrozen(ViewIds.feedCurveType)) {
                        model.feedCurve = efs.feedCurve
                    }
                }
                showFeeding(model)
            }

            // Clears the unfrozen values and always clears both animals, so validateForm reports
            // the animal as not found until a new one is chosen.
            EventType.animalNotFound -> {
                if (!isFrozen(ViewIds.feedDeviation)) {
                    model.feedDeviation = null
                }
                if (!isFrozen(ViewIds.feedCurveType)) {
                    model.feedCurve = null
                }
                if (!isFrozen(ViewIds.electronicFeedingLocation)) {
                    model.locationId = null
                }
                model.sow = null
                model.gilt = null
                showFeeding(model)
            }

            EventType.feedCurve -> {
                model.feedCurve = (event.data.toString()).toIntOrNull()
            }
            EventType.feedDeviation -> {
                model.feedDeviation = event.data.toString().toDoubleOrNull()
            }
            EventType.inhabitantType -> {
                // SOW searches sows, GILT searches the gilt categories, and any other code falls
                // back to the sow flags. Every set excludes inactive animals.
                animalAutocomplete!!.searchFlags = (
                    when (event.inhabitantTypeData!!.lookup.code) {
                        "SOW" -> arrayOf(AutoCompleteType.SOW, AutoCompleteType.NO_INACTIVE)
                        "GILT" -> arrayOf(AutoCompleteType.MALE_GILT, AutoCompleteType.FEMALE_GILT, AutoCompleteType.GILTS_BY_SOWNUMBER, AutoCompleteType.NO_INACTIVE)
                        else -> arrayOf(
                            AutoCompleteType.SOW,
                            AutoCompleteType.NO_INACTIVE
                        )
                    }
                )
                // The animal text is cleared so that an animal found with the old flags is not
                // left in the field.
                animalEditText!!.setText("")
            }

            EventType.location -> {
                model.locationId = event.dataAsModel.id
            }

            EventType.locationNotFound -> {
                model.locationId = null
            }

            EventType.buttonClick -> {
                if (event.viewId == ViewIds.registerButton) {
                    this.validateForm()
                } else if (event.viewId == ViewIds.downloadFromIntegrator) {
                    // Download starts an integration sync for this feed system. A successful
                    // download then leads, through the receiver, to a manual main sync.
                    val args = Bundle()
                    args.putBoolean("IntegrationSyncService.sync", true)
                    args.putLong("IntegrationSyncService.feed_system_id", feedSystemId)
                    getApp().startSyncService(IntegrationSyncService::class.java, args, 222333)
                } else if (event.viewId == ViewIds.uploadToIntegrator) {
                    // Upload first runs a manual main sync. The receiver sees this flag on success
                    // and then starts the integration sync with sync_sows.
                    shouldRunIntegratorUpload = true
                    val args = Bundle()
                    args.putBoolean("MainSyncService.extra_flag_manual", true)
                    getApp().startSyncService(MainSyncService::class.java, args, 111111)
                }
            }

            else -> {}
        }
    }

    /**
     * Reads both last sync times, colours each button by its age and labels it with an arrow and a
     * timestamp, or with the arrow alone when there was no sync yet.
     */
    fun updateSyncButtons() {
        val lastDownloadDate = lastDownloadDate
        val lastUploadDate = lastUploadDate

        setButtonBackground(minutesBetween(lastDownloadDate), downloadFromIntegratorButton)
        setButtonBackground(minutesBetween(lastUploadDate), uploadToIntegrator)

        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val lastDownloadDateStr = if (lastDownloadDate != null) {
            dateFormat.format(lastDownloadDate)
        } else {
            ""
        }

        val lastUploadDateStr = if (lastUploadDate != null) {
            dateFormat.format(lastUploadDate)
        } else {
            ""
        }

        downloadFromIntegratorButton?.text = "\u25BC $lastDownloadDateStr"
        uploadToIntegrator?.text = "\u25B2 $lastUploadDateStr"
    }

    /**
     * Queried again on every read. true asks for the download time and false for the upload time,
     * as updateSyncButtons uses them.
     */
    val lastDownloadDate: Date?
        get() = LastSkioldIntegratorSync.queryLastSync(getApp(), true)

    val lastUploadDate: Date?
        get() = LastSkioldIntegratorSync.queryLastSync(getApp(), false)

    // Highlights the button when the last sync is 300 minutes old or more.
    fun setButtonBackground(differenceInMinutes: Long, button: Button?) {
        // For example, 299 minutes keeps the normal background, while 300 minutes, or no sync at
        // all, turns the button orange.
        if (differenceInMinutes < 300) {
            button?.setBackgroundResource(Drawable2.selector_form_button)
        } else {
            button?.setBackgroundResource(Drawable2.selector_form_button_orange)
        }
    }

    fun setSyncButtonsEnabled(enabled: Boolean) {
        downloadFromIntegratorButton?.isEnabled = enabled
        uploadToIntegrator?.isEnabled = enabled
    }

    /**
     * Collects one error for each missing or invalid value and hands saveFeeding to showOrIgnore
     * as the action to run.
     */
    private fun validateForm() {
        val warnings = Warnings()

        if (model.locationId == null) {
            warnings.addError(StringIds.warning_location_empty)
        }
        if (model.sow == null && model.gilt == null) {
            warnings.addError(StringIds.animal_animal_not_found)
        }
        if (model.feedCurve == null) {
            warnings.addError(StringIds.empty_feed_curve)
        }
        if (model.feedDeviation == null) {
            warnings.addError(StringIds.empty_feed_deviation)
        } else if (model.feedDeviation!! >= 1000) {
            warnings.addError(StringIds.feed_deviation_too_hight)
        }
        warnings.showOrIgnore(this) {
            saveFeeding(model)
        }
    }

    private fun saveFeeding(esf: ElectronicSowFeeding) {
        val db = TelteTecApplication.database
        // The hop, backfat and event log writes commit together. If any of them throws,
        // endTransaction runs without setTransactionSuccessful, so Android rolls all of them back.
        db.beginTransaction()
        try {
            val now = Date()

            val values = ContentValues()
            val backfatValues = ContentValues()
            esf.fillContentValues(values, backfatValues)
            values.put("actorDate", formatSqlDateTimeMillis(now))
            // The new hop id is reused as the backfat row id and passed to the sync event, which
            // ties the three records together.
            val hopId = insertWithNewIdInto("hop", values, db)
            backfatValues.put("id", hopId)
            db.insert("backfat", null, backfatValues)
            val ev = esf.createSyncEvent(getApp(), now, hopId)
            EventLogger.logEvent("backfat", db, ev)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        // Only reached when the transaction did not throw; it also clears the animal, ready for
        // the next entry.
        clearFields(true)
    }


    fun showFeeding(
        esf: ElectronicSowFeeding
    ) {
        // A null location blanks the location text, unlike bindModel, which leaves it as it is.
        if (esf.locationId != null) {
            setLocationField(
                esf.locationId!!,
                locationEditText!!,
                true
            )
        } else {
            locationEditText!!.setText("")
        }
        // The raw Double is shown through toString, so 2.0 appears as "2.0" and null clears the
        // field.
        setFieldText(feedDeviationEditText!!, esf.feedDeviation?.toString())
        if (esf.feedCurve == null) {
            selectSpinnerItem("", feedCurveSpinner!!)
        } else {
            selectSpinnerItem(esf.feedCurve.toString(), feedCurveSpinner!!)
        }
    }

    /**
     * An inner class, so it can read and change the activity's flag, buttons and feedSystemId
     * directly.
     */
    private inner class SyncStatusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "IntegrationSyncService.sync_started", "MainSyncService.action_sync_started" -> {
                    // Any start disables both buttons, so the user cannot start an overlapping
                    // sync from this screen.
                    setSyncButtonsEnabled(false)
                }

                "MainSyncService.action_sync_successful" -> {
                    // An upload was requested: after the main sync, push the sows to the integrator.
                    if (shouldRunIntegratorUpload) {
                        // The flag is reset before the integration sync starts, so later main
                        // syncs do not trigger another upload. The buttons stay disabled until the
                        // integration result arrives.
                        shouldRunIntegratorUpload = false
                        val args = Bundle()
                        args.putBoolean("IntegrationSyncService.sync", true)
                        args.putBoolean("IntegrationSyncService.sync_sows", true)
                        args.putLong("IntegrationSyncService.feed_system_id", feedSystemId)
                        getApp().startSyncService(IntegrationSyncService::class.java, args, 222333)
                    } else {
                        setSyncButtonsEnabled(true)
                    }
                }

                "MainSyncService.action_sync_failed" -> {
                    // A failed main sync cancels any pending upload leg.
                    shouldRunIntegratorUpload = false
                    setSyncButtonsEnabled(true)
                }

                "IntegrationSyncService.sync_successful" -> {
                    updateSyncButtons()
                    // The sync_sows extra marks the integration sync started by the upload chain,
                    // as opposed to a download.
                    val isSyncedSows = intent.hasExtra("IntegrationSyncService.sync_sows")
                    // A fresh download is followed by a manual main sync.
                    if (minutesBetween(lastDownloadDate) < 300 && !isSyncedSows) {
                        val args = Bundle()
                        args.putBoolean("MainSyncService.extra_flag_manual", true)
                        getApp().startSyncService(MainSyncService::class.java, args, 111111)
                    } else {
                        setSyncButtonsEnabled(true)
                    }
                }

                else -> {
                    // Covers an integration failure, the only registered action not handled above,
                    // by turning the buttons back on.
                    setSyncButtonsEnabled(true)
                }
            }
        }
    }

    /**
     * Frozen fields keep their values. The model is then reset through onClearModel and focus
     * moves to the first field for the next entry.
     */
    private fun clearFields(clearAnimal: Boolean) {
        if (clearAnimal) {
            setFieldText(animalEditText!!, "")
        }
        if (!isFrozen(ViewIds.electronicFeedingLocation)) {
            setFieldText(locationEditText!!, "")
        }
        if (!isFrozen(ViewIds.feedDeviation)) {
            setFieldText(feedDeviationEditText!!, "")
        }
        if (!isFrozen(ViewIds.feedCurveType)) {
            feedCurveSpinner!!.setSelection(0)
        }
        onClearModel()
        firstField()!!.requestFocus()
    }
}
