package com.teltetec.mobapp

import android.app.Activity
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.inputmethodservice.KeyboardView
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.teltetec.mobapp.ResourceIds.Drawable2
import com.teltetec.mobapp.ResourceIds.StringIds
import com.teltetec.mobapp.ResourceIds.ViewIds
import com.teltetec.mobapp.ResourceIds.XmlIds
import com.teltetec.mobapp.admin.AdminActivity
import com.teltetec.mobapp.alps.AlpsConnector
import com.teltetec.mobapp.alps.AlpsUhf64Connector
import com.teltetec.mobapp.alps.AlpsVh81Connector
import com.teltetec.mobapp.alps.AlpsVh82Connector
import com.teltetec.mobapp.alps.RfidConnector
import com.teltetec.mobapp.bluetooth.BaseBluetoothService
import com.teltetec.mobapp.bluetooth.BluetoothConnection
import com.teltetec.mobapp.cfon.CfonReader
import com.teltetec.mobapp.db.MainSyncService
import com.teltetec.mobapp.integration.BarcodeReceiver
import com.teltetec.mobapp.model.CfContext
import com.teltetec.mobapp.model.EarTag
import com.teltetec.mobapp.model.EventDraft
import com.teltetec.mobapp.model.Inhabitant
import com.teltetec.mobapp.model.Location
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.model.Taggable
import com.teltetec.mobapp.model.medicine.MultiPrescription
import com.teltetec.mobapp.model.medicine.Prescription
import com.teltetec.mobapp.screen.model.CycleDataSource
import com.teltetec.mobapp.screen.model.FormModel
import com.teltetec.mobapp.ui.CustomKeyboard
import com.teltetec.mobapp.ui.Event
import com.teltetec.mobapp.ui.EventType
import com.teltetec.mobapp.ui.InputSource
import com.teltetec.mobapp.ui.LocationListDialog
import com.teltetec.mobapp.ui.OnSwipeListener
import com.teltetec.mobapp.ui.UiUtils
import com.teltetec.mobapp.ui.WeekDatePickerDialog
import com.teltetec.mobapp.ui.autocomplete.AnimalAutoComplete
import com.teltetec.mobapp.ui.autocomplete.AutoCompleteBase
import com.teltetec.mobapp.ui.autocomplete.AutoCompleteType
import com.teltetec.mobapp.zbar.BarcodeType
import com.teltetec.mobapp.zbar.QrScannerController
import com.teltetec.mobapp.zbar.ScannerApi
import com.teltetec.mobapp.zbar.ScannerHost

import java.text.DecimalFormat
import java.util.Date

/**
 * Base of the form screens. A form field is an included layout whose id the screen passes in; it
 * holds formEditText (or formSpinner, formCheckBox), a label image and, for text fields, a
 * description line and a required indicator. Input reaches the screen as [Event]s through
 * [postEvent] and [onEvent]. In landscape the screens show a report instead of the form, so the
 * form views exist only when [isPortrait] is true.
 */
abstract class BaseActivity2 : SharedTopLayoutActivity(), CycleDataSource, ScannerHost {

    /**
     * Callbacks of a fragment that holds a form inside a [BaseActivity2].
     */
    interface FormCallbacks {
        fun onSearchEvent(evt: Event)
    }

    /** The screen's event context; it decides e.g. which animals the side menu offers. */
    open val cfContext: CfContext
        get() = CfContext.General

    /** The form layout is the portrait one; landscape shows the report. */
    val isPortrait: Boolean
        get() = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    var swipeListener: OnSwipeListener? = null

    /** The animal of the last animal event, for the side buttons and the animal card. */
    var selectedTaggable: Taggable? = null

    /** The location chosen in the location field, null while the text is not a chosen location. */
    var selectedLocationId: Long? = null

    /** The keyboard of the location fields; screens without one may set their own. */
    var customKeyboard: CustomKeyboard? = null

    var locationListDialog: LocationListDialog? = null

    /** The model an activity started by this screen returned, see [onActivityResultCustom]. */
    protected var resultModel: FormModel? = null

    private var _inputField: EditText? = null

    /** The primary input of the form: the field the keyboard is attached to first. */
    val inputField: EditText
        get() = _inputField!!

    private var inhabitant: Inhabitant? = null
    private var animalTypeViewId = 0
    private var comment: String? = null
    private val autoCompletes = ArrayList<AutoCompleteBase>()
    private var selectedAutoComplete: AutoCompleteBase? = null
    private val fieldEventViewIds = HashMap<EditText, Int>()
    private val locationFieldIds = HashSet<Int>()
    private val frozenIds = HashSet<Int>()
    private val frozenPrefKeys = HashMap<Int, String>()
    private var syncReceiver: BroadcastReceiver? = null
    private var tagReceiver: BroadcastReceiver? = null
    private var reader: BluetoothConnection? = null
    private var builtInReader: RfidConnector? = null
    private var barcodeReceiver: BarcodeReceiver? = null
    /** The camera's scanner, on a device with a camera. */
    private val qrScanner: ScannerApi? by lazy {
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) QrScannerController() else null
    }

    // ### CycleDataSource: the ids whose view state FormModel saves and restores ###

    override fun getCycle(): BaseActivity2 = this

    /** Ids of the text fields. */
    override fun getOptionalIds(): IntArray = IntArray(0)

    /** Ids of the spinners. */
    override fun getRequiredIds(): IntArray = IntArray(0)

    /** Ids of the check boxes. */
    override fun getHiddenIds(): IntArray = IntArray(0)

    /** Ids of the plain text views. */
    override fun getReadonlyIds(): IntArray = IntArray(0)

    // ### Events ###

    /**
     * Hands the event to [onEvent] on the UI thread (at once when called there).
     */
    fun postEvent(event: Event) {
        runOnUiThread { onEvent(event) }
    }

    /**
     * Screens override this and call super first. The base remembers the animal of animal events
     * and shows it next to the primary input.
     */
    open fun onEvent(event: Event) {
        val data = event.data
        if (data is Taggable) {
            selectedTaggable = data
            if (animalTypeViewId != 0) {
                findViewById<TextView?>(animalTypeViewId)?.text = data.getDisplayName()
            }
        } else if (event.type == EventType.animalNotFound) {
            selectedTaggable = null
        }
    }

    /** Called with the action of each main sync broadcast while the screen is resumed. */
    open fun onSyncFinished(syncCode: String?) {
    }

    // ### Life cycle ###

    override fun onStart() {
        super.onStart()
        ensureFragment()
        findViewById<View?>(ViewIds.sideMenuButton)?.setOnClickListener {
            buildActionMenu(this).show()
        }
    }

    /** Screens with fragments create the missing one here, after their layout is set. */
    open fun ensureFragment() {
    }

    open fun isSecondaryPanelVisible(): Boolean = false

    override fun onResume() {
        super.onResume()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onSyncFinished(intent.action)
            }
        }
        syncReceiver = receiver
        val filter = IntentFilter()
        filter.addAction(MainSyncService.ACTION_SYNC_FINISHED)
        filter.addAction(MainSyncService.ACTION_SYNC_SUCCESSFUL)
        filter.addAction(MainSyncService.ACTION_SYNC_FAILED)
        registerReceiverCompat(receiver, filter)

        val tags = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val type = EarTag.RfidType.fromIndex(intent.getIntExtra(EarTag.TYPE_EXTRA, 0))
                val tag = intent.getStringExtra(EarTag.TAG_EXTRA) ?: return
                onRfidTag(type, EarTag(tag, EarTag.formatEarTag(getApp(), type, tag) ?: tag))
            }
        }
        tagReceiver = tags
        registerReceiverCompat(tags, IntentFilter(EarTag.ACTION))
        reader = startBluetoothReader()
        builtInReader = startBuiltInReader()
        barcodeReceiver = BarcodeReceiver().also { it.bindScanner(this) }
        // The camera is made ready while the screen shows, so a scan key shows its picture at once.
        qrScanner?.bindScanner(this)
    }

    override fun onPause() {
        super.onPause()
        syncReceiver?.let { unregisterReceiverSafely(it) }
        syncReceiver = null
        tagReceiver?.let { unregisterReceiverSafely(it) }
        tagReceiver = null
        // A connected reader is kept a while, so the next screen takes it over.
        reader?.stop()
        reader = null
        builtInReader?.close()
        builtInReader = null
        barcodeReceiver?.release()
        barcodeReceiver = null
        qrScanner?.stop()
    }

    /** The Bluetooth reader chosen in the admin screen; null when none is chosen. */
    private fun startBluetoothReader(): BluetoothConnection? {
        val address = getApp().readerAddress ?: return null
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: return null
        return BaseBluetoothService.create(getApp(), adapter.getRemoteDevice(address))
    }

    /**
     * The handheld's built-in reader, scanning while the screen is resumed: the VH-81 and VH-82
     * connectors by the device model, the UHF64 one by the reader model chosen in the admin
     * screen, the CFON reader on CFON handhelds, and on other ALPS handhelds (or with a UHF
     * service) the connector that finds the reader itself; null on other devices.
     */
    private fun startBuiltInReader(): RfidConnector? {
        val app = getApp()
        val chosen = AdminActivity.ReaderModel.fromId(PrefsHelper.getSelectedDeviceType(app))
        val connector = when {
            Build.MODEL.startsWith("VH-81") -> AlpsVh81Connector.obtain(app)
            Build.MODEL.startsWith("VH-82") -> AlpsVh82Connector.obtain(app)
            chosen == AdminActivity.ReaderModel.alpsvh_71t_64_uhf -> AlpsUhf64Connector.open(app)
            Build.MANUFACTURER.equals("CFON640_50", true) -> CfonReader.getInstance(app)
            Build.MANUFACTURER.equals(AlpsConnector.ALPS_MANUFACTURER, true)
                    || Build.MANUFACTURER.equals(AlpsConnector.HANDHELD_WIRELESS_MANUFACTURER, true)
                    || TelteTecApplication.uhfDevice != null -> AlpsConnector.open(app)
            else -> return null
        }
        connector.startInfinite()
        return connector
    }

    /**
     * A tag from a reader: the animal that carries it fills the primary input and is posted as its
     * animal event; a tag of no animal is posted as animalNotFound.
     */
    open fun onRfidTag(type: EarTag.RfidType, earTag: EarTag) {
        val candidates = (EarTag.getLookupCandidates(getApp(), type, earTag) ?: listOf()) + earTag.tag
        val animal = candidates.firstNotNullOfOrNull { EarTag.findTaggable(type, it) }
        val viewId = _inputField?.id ?: 0
        _inputField?.let { setFieldText(it, animal?.getAnimalName() ?: earTag.tag) }
        if (animal != null) {
            postEvent(Event(EventType.fromAnimal(animal), animal, InputSource.Rfid, viewId, animal.id))
        } else {
            postEvent(Event(EventType.animalNotFound, earTag.tag, InputSource.Rfid, viewId))
        }
    }

    /** Unregisters, ignoring a receiver that is not registered. */
    fun unregisterReceiverSafely(receiver: BroadcastReceiver) {
        try {
            unregisterReceiver(receiver)
        } catch (e: IllegalArgumentException) {
            // not registered
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        handleBack()
    }

    /** False keeps the back key from leaving the screen. */
    open fun allowsBack(): Boolean = true

    open fun handleBack() {
        if (allowsBack()) {
            finish()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        resultModel = data?.getParcelableExtra(FormModel.MODEL_KEY)
        onActivityResultCustom(resultCode, data)
    }

    open fun onActivityResultCustom(resultCode: Int, data: Intent?) {
    }

    /**
     * A sow's code fills the primary input and is posted as her animal event, as her tag is; any
     * other code is only shown.
     */
    open fun onQrCodeScanned(qrCode: TelteTecQrCode) {
        val sow = if (qrCode.type == TelteTecQrCode.QrCodeType.SOW_NUMBER) Sow.findById(qrCode.value) else null
        if (sow != null) {
            _inputField?.let { setFieldText(it, sow.getAnimalName()) }
            postEvent(Event(EventType.fromAnimal(sow), sow, InputSource.QRScan, _inputField?.id ?: 0, sow.id))
        } else {
            Toast.makeText(this, qrCode.toString(), Toast.LENGTH_SHORT).show()
        }
    }

    // ### Scanners: the camera (scanQrCode) and the handheld's barcode scanner ###

    /** Shows the camera's scan; the field gets the focus, so the screen knows where the code goes. */
    fun scanQrCode(field: EditText) {
        field.requestFocus()
        qrScanner?.scan(BarcodeType.QR_CODE)
    }

    /** A code that is no farm code is refused with its message. */
    override fun onQrCodeResult(value: TelteTecQrCode?, resText: String) {
        if (value != null) {
            onQrCodeScanned(value)
        } else {
            Toast.makeText(this, getString(StringIds.invalid_qr_code) + ": " + resText, Toast.LENGTH_LONG).show()
        }
    }

    override fun onPlainTextResult(resText: String) {
        onQrCodeScanned(TelteTecQrCode(TelteTecQrCode.QrCodeType.PLAIN_TEXT, null, resText))
    }

    override fun getActivity(): Activity = this

    override fun showQrCode(qrCode: TelteTecQrCode) {
        Toast.makeText(this, qrCode.toString(), Toast.LENGTH_SHORT).show()
    }

    override fun getUserSession(): CfContext = cfContext

    /** Called after the form's fields have been emptied. */
    open fun onClearModel() {
        selectedTaggable = null
        selectedLocationId = null
    }

    open fun resetForm() {
    }

    // ### Views of the form ###

    /**
     * The text view of a field: the view itself, or the formEditText of an included field layout.
     */
    fun findTextView(viewId: Int): TextView {
        val view = findViewById<View>(viewId)
        return if (view is TextView) view else view!!.findViewById(ViewIds.formEditText)!!
    }

    private fun findEditText(viewId: Int): EditText? {
        val view = findViewById<View?>(viewId) ?: return null
        return if (view is EditText) view else view.findViewById(ViewIds.formEditText)
    }

    fun findDescriptionView(viewId: Int): TextView? =
        findViewById<View?>(viewId)?.findViewById(ViewIds.formEditDescriptionText)

    fun findIconView(viewId: Int): ImageView? {
        val view = findViewById<View?>(viewId) ?: return null
        return view.findViewById(ViewIds.formEditLabelImageView)
            ?: view.findViewById(ViewIds.formSpinnerLabelImageView)
            ?: view.findViewById(ViewIds.formCheckBoxLabelImageView)
    }

    /** The location context line, which screens without a location hide. */
    fun findOptionalView(): View? = findViewById(ViewIds.locationContextTextView)

    val sideMenuButton: View?
        get() = findViewById(ViewIds.sideMenuButton)

    /** A click on the button posts a buttonClick event with its id. */
    fun setupButton(viewId: Int): Button {
        val button = findViewById<Button>(viewId)!!
        button.setOnClickListener { postEvent(Event(EventType.buttonClick, "", InputSource.View, viewId)) }
        return button
    }

    /** A click on the button posts a buttonClick event with its id. */
    fun findImageButton(viewId: Int): ImageButton {
        val button = findViewById<ImageButton>(viewId)!!
        button.setOnClickListener { postEvent(Event(EventType.buttonClick, "", InputSource.View, viewId)) }
        return button
    }

    fun setViewsVisibility(visibility: Int, vararg views: View?) {
        for (view in views) {
            view?.visibility = visibility
        }
    }

    /**
     * Sets up the text field of an included field layout. With an event type, each text change
     * posts that event with the field's id. An input type or length of 0 leaves the field's own.
     */
    fun addTextField(
        eventType: EventType?, viewId: Int, iconId: Int, hintId: Int, required: Boolean,
        inputType: Int = InputType.TYPE_CLASS_TEXT, maxLength: Int = 0
    ): EditText {
        val editText = findEditText(viewId)!!
        if (hintId != 0) editText.setHint(hintId)
        if (inputType != 0) editText.inputType = inputType
        if (maxLength > 0) editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        val container = findViewById<View>(viewId)!!
        if (iconId != 0) container.findViewById<ImageView?>(ViewIds.formEditLabelImageView)?.setImageResource(iconId)
        container.findViewById<View?>(ViewIds.formEditRequiredIndicator)?.visibility =
            if (required) View.VISIBLE else View.INVISIBLE
        fieldEventViewIds[editText] = viewId
        if (eventType != null) {
            bindTextChangeEvent(editText, eventType)
        }
        return editText
    }

    /**
     * Posts the event type with the text on every change, unless the field is tagged to ignore
     * events (text set by code).
     */
    fun bindTextChangeEvent(editText: EditText, eventType: EventType) {
        val viewId = fieldEventViewIds[editText] ?: editText.id
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (editText.getTag(ViewIds.tagIgnoreEvents) != true) {
                    postEvent(Event(eventType, s.toString(), InputSource.Keyboard, viewId))
                }
            }
        })
    }

    /**
     * A location field gets the location keyboard ([customKeyboard], made by the first location
     * field), whose list key opens the location picker. When
     * it loses focus its text is checked, and a long press lists the locations matching the text.
     */
    fun addLocationField(viewId: Int, iconId: Int, hintId: Int, required: Boolean): EditText {
        val editText = addTextField(null, viewId, iconId, hintId, required)
        locationFieldIds.add(viewId)
        val keyboardView = findViewById<KeyboardView?>(ViewIds.locationKeyboardView)
        val keyboard = customKeyboard ?: if (keyboardView != null) CustomKeyboard(this, keyboardView, XmlIds.keyboard_location) { primaryCode, _ ->
            if (primaryCode == CustomKeyboard.KEY_ACTION_SUBMIT) {
                showLocationPicker()
                true
            } else false
        }.also { customKeyboard = it } else null
        keyboard?.bindEditText(editText)
        editText.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                keyboard?.showKeyboard(view)
            } else {
                keyboard?.hideKeyboard()
                if (editText.text.isNotEmpty()) validateField(editText)
            }
        }
        editText.setOnLongClickListener {
            if (editText.text.isNotEmpty()) {
                showSuggestions(findLocations(editText, editText.text.toString()), editText, hintId)
            }
            true
        }
        return editText
    }

    /**
     * A date field is not typed in: a click on it opens the week date picker, whose date is posted
     * as the event type.
     */
    fun addDateField(eventType: EventType, viewId: Int, hintId: Int, date: Date?, dateProvider: WeekDatePickerDialog.DateProvider): EditText {
        val editText = addTextField(null, viewId, Drawable2.v_label_calendar_32, hintId, false, 0)
        editText.isFocusable = false
        editText.setOnClickListener { WeekDatePickerDialog().show(this, eventType, date, dateProvider) }
        return editText
    }

    /**
     * Sets up the spinner of an included field layout. With an event type, a selection posts that
     * event with the chosen item, except selections made by code (see [selectSpinnerItem]).
     */
    fun <T> addSpinner(viewId: Int, iconId: Int, items: List<T>, label: (T) -> String, eventType: EventType? = null): Spinner {
        val view = findViewById<View>(viewId)!!
        val spinner = if (view is Spinner) view else view.findViewById<Spinner>(ViewIds.formSpinner)!!
        if (iconId != 0) view.findViewById<ImageView?>(ViewIds.formSpinnerLabelImageView)?.setImageResource(iconId)
        spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, items.map(label))
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                if (spinner.getTag(ViewIds.tagIgnoreEvents) == true) {
                    spinner.setTag(ViewIds.tagIgnoreEvents, false)
                    return
                }
                if (eventType != null) {
                    postEvent(Event(eventType, items[position] as Any, InputSource.View, viewId))
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        return spinner
    }

    /**
     * Selects the entry equal to the item, or whose text is the item's text, without posting an
     * event. Nothing changes when no entry matches.
     */
    fun selectSpinnerItem(item: Any?, spinner: Spinner) {
        val adapter = spinner.adapter ?: return
        for (i in 0 until adapter.count) {
            val entry = adapter.getItem(i)
            if (entry == item || entry?.toString() == item?.toString()) {
                if (spinner.selectedItemPosition != i) {
                    spinner.setTag(ViewIds.tagIgnoreEvents, true)
                    spinner.setSelection(i)
                }
                return
            }
        }
    }

    /**
     * Sets up the check box of an included field layout (or the check box itself), checked or not
     * without an event. A change posts the event type with the new state.
     */
    fun setupCheckBox(viewId: Int, textId: Int, labelIconId: Int, checked: Boolean, eventType: EventType, iconId: Int = 0): CheckBox {
        val view = findViewById<View>(viewId)!!
        val checkBox = if (view is CheckBox) view else view.findViewById<CheckBox>(ViewIds.formCheckBox)!!
        if (textId != 0) checkBox.setText(textId)
        val icon = if (iconId != 0) iconId else labelIconId
        if (icon != 0) {
            val image = view.findViewById<ImageView?>(ViewIds.formCheckBoxLabelImageView)
            if (image != null) image.setImageResource(icon)
            else checkBox.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
        }
        setCheckBoxChecked(checkBox, checked)
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (checkBox.getTag(ViewIds.tagIgnoreEvents) != true) {
                postEvent(Event(eventType, isChecked, InputSource.View, viewId))
            }
        }
        return checkBox
    }

    /** Changes the state without posting an event. */
    fun setCheckBoxChecked(checkBox: CheckBox, checked: Boolean) {
        checkBox.setTag(ViewIds.tagIgnoreEvents, true)
        checkBox.isChecked = checked
        checkBox.setTag(ViewIds.tagIgnoreEvents, false)
    }

    fun bindTextViewAction(viewId: Int, action: () -> Unit): TextView {
        val textView = findTextView(viewId)
        textView.setOnClickListener { action() }
        return textView
    }

    /** Sets the text without posting text events and puts the cursor at its end. */
    fun setFieldText(editText: EditText, text: String?) {
        editText.setTag(ViewIds.tagIgnoreEvents, true)
        editText.setText(text)
        editText.setSelection(editText.text.length)
        editText.setTag(ViewIds.tagIgnoreEvents, false)
    }

    /** The first text field of [getOptionalIds]. */
    fun firstField(): EditText? = getOptionalIds().firstOrNull()?.let { findEditText(it) }

    /** A click on the comment button opens the comment dialog. */
    fun setupCommentButton(viewId: Int) {
        findViewById<View>(viewId)!!.setOnClickListener { showCommentDialog() }
    }

    open fun getCommentHint(): String = getString(StringIds.hint_comment_optional)

    /** The entry's comment (its text) in the screen's context, for the model to save with it. */
    fun buildDraft(): EventDraft = EventDraft(comment, null, null, null, cfContext)

    /**
     * Edits the comment of the current entry. OK stores it and posts a comment event with it.
     */
    private fun showCommentDialog() {
        val editText = EditText(this)
        editText.hint = getCommentHint()
        editText.setText(comment)
        AlertDialog.Builder(this, UiUtils.getDialogTheme(this))
            .setTitle(StringIds.comment)
            .setView(editText)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                comment = editText.text.toString()
                postEvent(Event(EventType.comment, comment!!, InputSource.View, ViewIds.commentButton))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    // ### Keyboards ###

    /**
     * Binds the keyboard to the field and makes it the primary input. Animal events show the
     * animal in the view typeViewId; the keyboard's next key moves to nextViewId (0 for none).
     */
    fun attachKeyboard(viewId: Int, typeViewId: Int, keyboard: CustomKeyboard, nextViewId: Int) {
        val editText = findEditText(viewId)!!
        keyboard.bindEditText(editText)
        _inputField = editText
        animalTypeViewId = typeViewId
        if (nextViewId != 0) {
            findEditText(nextViewId)?.let { editText.nextFocusDownId = it.id }
        }
    }

    fun bindPrimaryInput(editText: EditText) {
        _inputField = editText
    }

    fun focusInputField() {
        inputField.requestFocus()
    }

    /** The keyboard's submit key presses the register button when it is enabled. */
    fun submitFromKeyboard() {
        val button = findViewById<View?>(ViewIds.registerButton)
        if (button != null && button.isEnabled) {
            button.performClick()
        }
    }

    /** Hides the visible ones of these keyboard views; true when one was visible. */
    fun closeKeyboards(vararg keyboardViewIds: Int): Boolean {
        var closed = false
        for (id in keyboardViewIds) {
            val view = findViewById<View?>(id)
            if (view != null && view.visibility == View.VISIBLE) {
                view.visibility = View.GONE
                closed = true
            }
        }
        return closed
    }

    /** Hides the visible ones of these keyboards; true when one was visible. */
    fun closeKeyboards(vararg keyboards: CustomKeyboard): Boolean {
        var closed = false
        for (keyboard in keyboards) {
            if (keyboard.isKeyboardVisible) {
                keyboard.hideKeyboard()
                closed = true
            }
        }
        return closed
    }

    // ### Autocompletes ###

    /** The autocompletes of the form's fields; the first one is selected. */
    fun setAutoCompletes(vararg autoCompletes: AutoCompleteBase) {
        this.autoCompletes.clear()
        this.autoCompletes.addAll(autoCompletes)
        selectedAutoComplete = autoCompletes.firstOrNull()
    }

    /** Selects the first autocomplete of this class and focuses its field. */
    fun selectAutoComplete(autoCompleteClass: Class<out AutoCompleteBase>) {
        val autoComplete = autoCompletes.firstOrNull { autoCompleteClass.isInstance(it) } ?: return
        selectedAutoComplete = autoComplete
        findViewById<View?>(autoComplete.viewId)?.requestFocus()
    }

    /** Selects the animal autocomplete that searches this kind of animal. */
    fun setAutoCompleteType(type: AutoCompleteType) {
        autoCompletes.firstOrNull { it is AnimalAutoComplete && it.searchFlags.contains(type) }?.let {
            selectedAutoComplete = it
        }
    }

    /**
     * Keeps the autocompletes of this class from opening their suggestions for the text that is
     * set next, e.g. a location chosen from a list.
     */
    fun skipNextFilter(autoCompleteClass: Class<out AutoCompleteBase>) {
        autoCompletes.filter { autoCompleteClass.isInstance(it) }.forEach { it.skipNextFilter() }
    }

    /** The SQL condition on illness types ("it") this screen offers; null for all. */
    open fun queryScope(): String? = null

    /** A prescription chosen in a prescription field; posted as a prescription event. */
    open fun selectPrescription(prescription: Prescription?) {
        postEvent(Event(EventType.prescription, prescription ?: "", InputSource.AutoComplete))
    }

    /** A multi-prescription chosen in a prescription field; posted as a prescription event. */
    open fun selectMultiPrescription(multiPrescription: MultiPrescription?) {
        postEvent(Event(EventType.prescription, multiPrescription ?: "", InputSource.AutoComplete))
    }

    fun setInhabitantType(inhabitant: Inhabitant) {
        this.inhabitant = inhabitant
    }

    fun selectedSow(): Sow? = selectedTaggable as? Sow

    /** Shows the sow as the selected animal in the primary input. */
    fun updateFromSow(sow: Sow) {
        selectedTaggable = sow
        _inputField?.let { setFieldText(it, sow.sowNumber) }
    }

    // ### Frozen (locked) fields keep their value when the form is cleared ###

    /**
     * A click on the toggle view's label image freezes or unfreezes the field. With a pref key
     * the state is saved in the account's prefs.
     */
    fun setupFrozenField(viewId: Int, prefKey: String?, toggleViewId: Int) {
        if (prefKey != null) {
            frozenPrefKeys[viewId] = prefKey
        }
        findIconView(toggleViewId)?.setOnClickListener {
            setFrozen(viewId, !isFrozen(viewId))
            updateFrozenState()
        }
        updateFrozenState()
    }

    fun isFrozen(viewId: Int): Boolean = frozenIds.contains(viewId)

    fun setFrozen(viewId: Int, frozen: Boolean) {
        if (frozen) frozenIds.add(viewId) else frozenIds.remove(viewId)
        frozenPrefKeys[viewId]?.let { UiUtils.saveBooleanPref(it, frozen) }
    }

    /** Marks the label image of every frozen field as selected. */
    fun updateFrozenState() {
        for (id in frozenPrefKeys.keys + frozenIds) {
            findIconView(id)?.isSelected = isFrozen(id)
        }
    }

    // ### Locations ###

    open fun getLocationTextView(): TextView? = null

    /** The search for a location field's text; screens add their filters. */
    open fun createEventDraft(sourceEditText: EditText?, entryString: String?): EventDraft =
        EventDraft(entryString, null, null, null, cfContext)

    open fun findLocations(sourceEditText: EditText?, entryString: String?): List<Location> =
        Location.querySearch(createEventDraft(sourceEditText, entryString))

    /**
     * Shows the location in the field and in the location context line. The id becomes the
     * selected location when saveLastKnownLocation is set.
     */
    open fun setLocationField(locationId: Long?, locationEditText: EditText, saveLastKnownLocation: Boolean) {
        val descriptor = Location.loadSummary(locationId)
        setFieldText(locationEditText, descriptor?.getFullLocation())
        findViewById<TextView?>(ViewIds.locationContextTextView)?.text = descriptor?.locationContext ?: ""
        getLocationTextView()?.error = null
        if (saveLastKnownLocation) {
            selectedLocationId = locationId
        }
    }

    /**
     * True when the field holds the selected location, or its text names exactly one location.
     */
    open fun validateField(locationEditText: EditText, captionId: Int = StringIds.locations): Boolean {
        if (selectedLocationId != null && Location.loadSummary(selectedLocationId)?.getFullLocation() == locationEditText.text.toString()) {
            return true
        }
        return validateLocationText(locationEditText, captionId)
    }

    /**
     * Looks the text up: one match is taken, several are offered in a list, none marks the field
     * with an error. True only for one match.
     */
    fun validateLocationText(locationEditText: EditText, captionId: Int): Boolean {
        val locations = findLocations(locationEditText, locationEditText.text.toString())
        return when (locations.size) {
            1 -> {
                setLocationField(locations[0].id, locationEditText, true)
                true
            }
            0 -> {
                locationEditText.error = getString(StringIds.location_was_not_found)
                false
            }
            else -> {
                showSuggestions(locations, locationEditText, captionId)
                false
            }
        }
    }

    /** Lists the locations; the chosen one is set into the field. */
    fun showSuggestions(locations: List<Location>, locationEditText: EditText, captionId: Int) {
        if (locations.isEmpty()) return
        AlertDialog.Builder(this, UiUtils.getDialogTheme(this))
            .setTitle(captionId)
            .setItems(locations.map { it.fullName }.toTypedArray()) { _, which ->
                setLocationField(locations[which].id, locationEditText, true)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Opens the location list of [locationListDialog] with all locations. */
    fun showLocationPicker() {
        val dialog = locationListDialog ?: LocationListDialog(this).also { locationListDialog = it }
        dialog.showLocations(Location.getAll(), false)
    }

    /** Forgets the selected location, so the next text is looked up again. */
    fun resetLocationSearch() {
        selectedLocationId = null
    }

    /** Removes the error marks the location checks set. */
    fun clearFocusState() {
        for (id in locationFieldIds) {
            findEditText(id)?.error = null
        }
    }

    fun formatDecimal(value: Double?): String = value?.let { DecimalFormat("0.##").format(it) } ?: ""

    companion object {
        private val screens = HashSet<String>()

        /** Records the name of a screen class when it is loaded. */
        @JvmStatic
        fun registerScreen(name: String) {
            screens.add(name)
        }

        @JvmStatic
        fun isEmpty(textView: TextView?): Boolean = textView == null || TextUtils.isEmpty(textView.text)

        @JvmStatic
        fun isEmpty(text: CharSequence?): Boolean = TextUtils.isEmpty(text)

        @JvmStatic
        fun anyEmpty(vararg textViews: TextView?): Boolean = textViews.any { isEmpty(it) }

        /** Gives the row's text views the colour. */
        @JvmStatic
        fun styleAnimalRow(color: Int, vararg textViews: TextView?) {
            for (textView in textViews) {
                textView?.setTextColor(color)
            }
        }
    }
}
