/*
 * Shows and edits issue-search criteria (assignee account, location, issue categories and a
 * three-step severity level) and hands each change to a SearchListener as an IssueSearch. The
 * lastLocationId, lastChosenAccountId, lastCategoriesSelection and lastSeveritySelection fields
 * hold the chosen criteria between view updates. They are saved through IssueSearch.saveFilter and
 * written back into the views in onResume. The two edit texts use custom numeric keyboards whose
 * key 55001, a long press or gaining focus opens a picker dialog. Focus listeners are removed in
 * onPause and reset, and attached again in onResume and when the fragment is shown.
 */
package com.teltetec.mobapp.screen.fragment

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Bitmap
import android.inputmethodservice.KeyboardView
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.FormFragment
import com.teltetec.mobapp.R
import com.teltetec.mobapp.model.Account
import com.teltetec.mobapp.model.Location
import com.teltetec.mobapp.model.issues.IssueType
import com.teltetec.mobapp.screen.issues.IssueListActivity
import com.teltetec.mobapp.screen.issues.IssueSearch
import com.teltetec.mobapp.ui.AccountSelectAdapter
import com.teltetec.mobapp.ui.CustomKeyboard
import com.teltetec.mobapp.ui.Event
import com.teltetec.mobapp.ui.EventType
import com.teltetec.mobapp.ui.InputSource
import com.teltetec.mobapp.ui.SelectionSpinner
import com.teltetec.mobapp.ui.UiUtils

class IssueSearchFragment : FormFragment(), Activeable {

    private var lastLocationId: Long? = null
    private var lastChosenAccountId: Long? = null
    private var listener: SearchListener? = null
    private var lastCategoriesSelection: List<String>? = null
    private var lastSeveritySelection: Int = 0

    //UI
    private lateinit var rootView: View
    private lateinit var assigneeEditText: EditText
    private lateinit var locationEditText: EditText
    private lateinit var categorySpinner: SelectionSpinner
    private lateinit var assigneeImage: ImageView

    private lateinit var userKeyboard: CustomKeyboard
    private lateinit var locationKeyboard: CustomKeyboard
    private lateinit var cancelButton: ImageButton
    private lateinit var severityButton: ImageButton
    private lateinit var accountAdapter: AccountSelectAdapter
    private var resetInProgress: Boolean = false

    /**
     * Closes whichever custom keyboard is open, checking the assignee keyboard first. Returns true
     * only when one was open, so the caller can tell whether this call dismissed something.
     */
    override fun isActive() : Boolean  {
        if(userKeyboard.isKeyboardVisible) {
            userKeyboard.hideKeyboard()
            return true
        } else if (locationKeyboard.isKeyboardVisible) {
            locationKeyboard.hideKeyboard()
            return true
        }
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_issue_search, container, false)
        bindViews()
        return rootView
    }

    /**
     * Focus listeners are removed by onPause and reset, so they are attached again whenever the
     * fragment becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if(!hidden)
            attachFocusListeners()
        super.onHiddenChanged(hidden)
    }


    /**
     * Each !! lookup throws if the layout lacks that id. locationContextTextView and the
     * registerEditText calls come from FormFragment. The saved filter is loaded last, after the
     * category spinner has its items, so the saved selection can be applied to them.
     */
    private fun bindViews() {
        assigneeEditText = rootView.findViewById(R.id.editTextAssignee)!!
        locationEditText = rootView.findViewById(R.id.editTextLocation)!!
        categorySpinner = rootView.findViewById(R.id.categoriesSpinner)!!
        assigneeImage = rootView.findViewById(R.id.imageAssignee)!!
        cancelButton = rootView.findViewById(R.id.buttonCancel)!!
        severityButton = rootView.findViewById(R.id.imgButtonSeverity)!!
        locationContextTextView = rootView.findViewById(R.id.locationContextTextView)
        registerEditText(assigneeEditText, EventType.accountAbbr)
        registerEditText(locationEditText, EventType.locationInputChanged)

        //initialize keyboards and attach to edit texts
        var view = requireActivity().window.decorView.findViewById<View>(android.R.id.content)!!
        // The keyboard views are found in the activity's content view, not in rootView, so the
        // activity layout must contain them.
        val userKeyboardView = view.findViewById<KeyboardView>(R.id.userKeyboardView)!!
        userKeyboard = CustomKeyboard(requireActivity(), userKeyboardView, R.xml.keyboard_numeric_list, CustomKeyboard.KeyHandler { key, text ->
            when (key) {
                55001 -> {
                    showAccountPicker()
                    return@KeyHandler true
                }
                else -> { return@KeyHandler false }
            }
        })

        val locationKeyboardView = view.findViewById<KeyboardView>(R.id.locationKeyboardView)!!
        locationKeyboard = CustomKeyboard(requireActivity(), locationKeyboardView, R.xml.keyboard_numeric_list, CustomKeyboard.KeyHandler { key, text ->
            when(key) {
                55001 -> {
                    showLocationPicker()
                    return@KeyHandler true
                }
                else -> { return@KeyHandler false }
            }
        })

        userKeyboard.bindEditText(assigneeEditText)
        locationKeyboard.bindEditText(locationEditText)

        assigneeEditText.setOnLongClickListener {
            showAccountPicker()
            true
        }

        locationEditText.setOnLongClickListener {
            showLocationPicker()
            true
        }

        attachFocusListeners()

        // The cast requires the host to be IssueListActivity. Only categories that are not hidden
        // are offered. If there are no issue types, the spinner stays empty.
        val activity = this.activity as IssueListActivity
        val categories = activity.issueTypes
        if(!categories.isEmpty()) {
            val allCategoryNames = categories.values.filter { !it.isHidden }.map { it.name }
            categorySpinner.setItems(allCategoryNames)
            categorySpinner.setAllSelectectedText("(" + getString(R.string.search_all) + ")")
            categorySpinner.selectAll()
        }

        categorySpinner.setOnClickListener({spinner, position, id ->
            emitSearch()
        })

        cancelButton.setOnClickListener({
            listener?.onCancel()
        })

        severityButton.setOnClickListener({
            // The tag must already hold an Int, which setSeverity or reset puts there. Levels
            // cycle 0 → 1 → 2 → 0; for example, tag 2 becomes 0.
            val severity = severityButton.tag as Int
            val newLevel = if(severity == 2) 0 else severity + 1
            setSeverity(newLevel)
            emitSearch()
            hideKeyboardFor(locationEditText)
            hideKeyboardFor(assigneeEditText)
        })

        //load saved selection
        loadDefaultCriteria()
    }

    private fun attachFocusListeners() {
        assigneeEditText.setOnFocusChangeListener { v, hasFocus ->
            logDebug("onFocusChange: editTextAssignee, hasFocus:" + hasFocus)
            // When the field gains focus, the account picker opens unless an account is already
            // chosen and the field still shows text. The keyboard is shown in both cases.
            if (!hasFocus) {
                userKeyboard.hideKeyboard()
            } else {
                if (lastChosenAccountId != null) {
                    if (TextUtils.isEmpty(assigneeEditText.text))
                        showAccountPicker()
                } else
                    showAccountPicker()
                userKeyboard.showKeyboard(assigneeEditText)
            }
        }

        locationEditText.setOnFocusChangeListener { v, hasFocus ->
            logDebug("onFocusChange: editTextLocation, hasFocus:" + hasFocus)
            if (!hasFocus) {
                locationKeyboard.hideKeyboard()
            } else {
                showLocationPicker()
                locationKeyboard.showKeyboard(locationEditText)
            }
        }
    }

    /**
     * If no filter was saved, nothing changes. The saved severities collapse to their maximum
     * level, which onResume later shows on the severity button.
     */
    private fun loadDefaultCriteria() {
        val defaultCriteria = IssueSearch.loadFilter()
        defaultCriteria?.apply {
            lastLocationId = defaultCriteria.locationId
            lastChosenAccountId = defaultCriteria.accountId
            val severity = IssueSearch.maxSeverity(defaultCriteria.severities)
            lastSeveritySelection = severity
            val typesSelection = IssueSearch.typeCodes(defaultCriteria.typeList)
            categorySpinner.setSelection(typesSelection)
            lastCategoriesSelection = typesSelection
        }
    }

    private fun clearFocusListeners() {
        assigneeEditText.setOnFocusChangeListener(null)
        locationEditText.setOnFocusChangeListener(null)
    }

    /**
     * resetInProgress makes onSearchEvent ignore the events raised while the fields are cleared.
     * It stays true until onResume. The cleared criteria are saved, and the listener gets
     * onSearch(null) to signal the reset.
     */
    public fun reset() {
        resetInProgress = true
        clearFocusListeners()
        assigneeEditText.setText(null)
        locationEditText.setText(null)
        assigneeEditText.hint = getString(R.string.search_assignee)
        locationEditText.hint = getString(R.string.search_location)
        categorySpinner.selectAll()
        severityButton.setImageResource(R.drawable.severity_low)
        severityButton.tag = 0
        lastChosenAccountId = null
        lastSeveritySelection = 0
        // After selectAll this records every category, which matches the "all" state.
        lastCategoriesSelection = categorySpinner.getSelectedStrings()
        lastLocationId = null
        persistCriteria()
        showAccountAvatar(null)
        listener?.apply { listener?.onSearch(null) }
    }

    public fun persistCriteria() {
        IssueSearch.saveFilter(lastLocationId, lastCategoriesSelection, lastChosenAccountId, lastSeveritySelection)
    }

    /**
     * If the user typed an assignee or location without choosing one, the text is resolved first.
     * When it cannot be resolved, a picker is shown (for the assignee) and no search is sent.
     */
    private fun emitSearch() {
        if(lastChosenAccountId == null &&
                !TextUtils.isEmpty(assigneeEditText.text) &&
                !resolveAccountFromText()) return
        if(selectedId == null &&
                !TextUtils.isEmpty(locationEditText.text) &&
                !validateLocation(locationEditText)) return
        listener?.apply {
            // An empty category list here means all categories. The severity sent comes from the
            // button tag, not from lastSeveritySelection.
            onSearch(IssueSearch(getLocationId(), getSelectedCategories(), lastChosenAccountId, IssueSearch.severitiesFor(severityButton.tag as Int)))
        }
    }

    /**
     * Levels other than 0 and 2 (in practice 1) get the orange icon. Keeping both the tag and
     * lastSeveritySelection in step is what lets onResume and emitSearch agree.
     */
    private fun setSeverity(level: Int) {
        when(level)
        {
            0 -> severityButton.setImageResource(R.drawable.severity_low)
            2 -> severityButton.setImageResource(R.drawable.exclamation_red)
            else -> severityButton.setImageResource(R.drawable.exclamation_orange)
        }
        severityButton.tag = level
        lastSeveritySelection = level
    }

    private fun showAccountPicker() {
        // A fresh adapter is built from Account.loadAll on each call.
        accountAdapter = AccountSelectAdapter(activity, R.layout.inseminator_list_line, Account.loadAll())
        val accountPickerDialog = AlertDialog.Builder(activity)
                .setTitle(R.string.users)
                .setAdapter(accountAdapter, { dialog, which ->
                    val account = accountAdapter.getItem(which)
                    // Picking an entry without an id clears the text but leaves
                    // lastChosenAccountId as it was, and no search is sent.
                    if(account != null && account.id != null) {
                        assigneeEditText.setText(account.abbr)
                        lastChosenAccountId = account.id
                        emitSearch()
                    } else {
                        assigneeEditText.setText(null)
                    }
                    showAccountAvatar(account)
                    // Closing the dialog this way also fires setOnCancelListener, which moves the
                    // cursor to the end of the text.
                    dialog.cancel()
                    hideKeyboardFor(assigneeEditText)
                })
                .setOnCancelListener { moveCursorToEnd(assigneeEditText) }
                .create()
        accountPickerDialog.show()
    }

    private fun showLocationPicker() {
        val locations = Location.getAll()
        val spinnerAdapter = ArrayAdapter<Location>(requireContext(), android.R.layout.simple_dropdown_item_1line, locations)
        AlertDialog.Builder(activity)
                .setTitle(this.resources.getString(R.string.locations))
                .setAdapter(spinnerAdapter, { dialog, which ->
                    val loc = locations[which]
                    // applyLocation from FormFragment fills the field and selectedId.
                    // getLocationId then copies the value into lastLocationId.
                    applyLocation(loc.id, locationEditText, true)
                    dialog.dismiss()
                    lastLocationId = getLocationId()
                    emitSearch()
                    hideKeyboardFor(locationEditText)
                    // A synthetic locationInputChanged event updates the hint and cursor the same
                    // way as typed input does.
                    onSearchEvent(Event(EventType.locationInputChanged, 0, InputSource.View, R.id.editTextLocation))
                })
                .setOnCancelListener { moveCursorToEnd(locationEditText) }
                .create()
                .show()
    }

    /**
     * Treats both null and 0 as "no location". For example, selectedId 0 yields null, while
     * lastLocationId still stores the raw 0.
     */
    private fun getLocationId(): Long? {
        val id = selectedId
        lastLocationId = selectedId
        return if(id == null || id == 0L) null else id
    }

    /**
     * Selecting every choice, or none, is treated as "all" and returns an empty list.
     * lastCategoriesSelection then gets the codes of every type loaded by loadTypes(true).
     * Otherwise, each selected spinner name is matched to types by name. For example, with
     * positions [1, 3] out of 5, the result holds the types whose names equal items 1 and 3.
     */
    fun getSelectedCategories(): List<IssueType> {
        val selectedPositions = categorySpinner.getSelectedIndices()
        val types = IssueType.loadTypes(true)
        val selectedTypes = ArrayList<IssueType>()
        if(selectedPositions != null && (selectedPositions.size == categorySpinner.getChoicesCount() || selectedPositions.size == 0)) {
            lastCategoriesSelection = IssueSearch.typeCodes(types)
            return selectedTypes
        }

        val categoryNames = categorySpinner.getItems()
        for(position in selectedPositions!!) {
            for(typ in types) {
                if(categoryNames[position] == typ.name)
                    selectedTypes.add(typ)
            }
        }
        lastCategoriesSelection = IssueSearch.typeCodes(selectedTypes)
        return selectedTypes
    }

    private fun showAccountAvatar(acc: Account?) {
        // Without an account, or when no avatar bitmap is produced, the default user icon is
        // shown.
        var bmp: Bitmap? = if(acc == null) null else UiUtils.accountAvatar(resources, acc)

        if(bmp != null)
            assigneeImage.setImageBitmap(bmp)
        else
            assigneeImage.setImageResource(R.drawable.v_label_user_32)
    }

    /**
     * Hides both the system soft keyboard and the custom keyboard bound to the given field.
     */
    private fun hideKeyboardFor(editText: EditText) {
        val imm = requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
        if(editText == locationEditText) { locationKeyboard.hideKeyboard() }
        else if(editText == assigneeEditText) { userKeyboard.hideKeyboard() }
    }

    /**
     * Clearing either field drops that criterion and sends a new search without it. Typing
     * non-empty text only updates the hint and the cursor.
     */
    override fun onSearchEvent(evt: Event) {
        if(resetInProgress) return
        when(evt.type) {
            EventType.accountAbbr -> {
                assigneeEditText.hint = if(TextUtils.isEmpty(assigneeEditText.text)) getString(R.string.search_assignee) else ""
                moveCursorToEnd(assigneeEditText)
                if(TextUtils.isEmpty(assigneeEditText.text)) {
                    lastChosenAccountId = null
                    showAccountAvatar(null)
                    hideKeyboardFor(assigneeEditText)
                    emitSearch()
                }
            }
            EventType.locationInputChanged -> {
                locationEditText.hint = if (TextUtils.isEmpty(locationEditText.text)) getString(R.string.search_location) else ""
                moveCursorToEnd(locationEditText)
                if(TextUtils.isEmpty(locationEditText.text)) {
                    saveSelectedId(null)
                    lastLocationId = null
                    hideKeyboardFor(locationEditText)
                    emitSearch()
                }
            }
            // A location delivered as an event is applied like a pick from the dialog.
            // lastLocationId is updated later, when emitSearch calls getLocationId.
            EventType.location -> {
                val loc = evt.dataAsModel
                applyLocation(loc.id, locationEditText, true)
                moveCursorToEnd(locationEditText)
                emitSearch()
                hideKeyboardFor(locationEditText)
            }
            else -> {}
        }
    }

    /**
     * On success, the typed abbreviation becomes the chosen account. On failure, the picker opens
     * and false stops emitSearch. The second !! throws if Account.findById does not find the row
     * the abbreviation query just matched.
     */
    private fun resolveAccountFromText(): Boolean {
        if(isAccountAbbr(assigneeEditText.text.toString())) {
            val accId = findAccountIdByAbbr(assigneeEditText.text.toString())
            val acc = findAccountById(accId!!)!!
            lastChosenAccountId = acc.id
            showAccountAvatar(acc)
            return true
        }
        showAccountPicker()
        return false
    }
    /**
     * Only the first matching row is used. The cursor is closed before returning.
     */
    private fun findAccountIdByAbbr(accountAbbr: String): Long? {
        val cur = TelteTecApplication.database.rawQuery("select id from account where abbr = ?", arrayOf(accountAbbr))
        var res: Long? = null
        if(cur.moveToFirst())
            res = cur.getLong(0)
        cur.close()
        return res
    }
    private fun findAccountById(accountId: Long): Account? {
        return Account.findById(TelteTecApplication.instance, accountId)
    }

    private fun isAccountAbbr(abbr: String): Boolean {
        return findAccountIdByAbbr(abbr) != null
    }

    private fun moveCursorToEnd(editText: EditText) {
        editText.setSelection(editText.text.length)
    }

    /**
     * Only a non-empty type list and non-null ids replace the stored values. Severity is always
     * replaced. The result is saved even when criteria is null. The views are not touched here;
     * onResume shows the values.
     */
    fun applyCriteria(criteria: IssueSearch?) {
        if(criteria != null) {
            if(!criteria.typeList.isEmpty())
                lastCategoriesSelection = IssueSearch.typeCodes(criteria.typeList)
            if(criteria.locationId != null)
                lastLocationId =  criteria.locationId
            if(criteria.accountId != null) {
                lastChosenAccountId = criteria.accountId
            }
            lastSeveritySelection = IssueSearch.maxSeverity(criteria.severities)
        }
        persistCriteria()
    }

    override fun onPause() {
        clearFocusListeners()
        // Saves the spinner's selection as strings, so onResume can restore it after the view is
        // rebuilt.
        lastCategoriesSelection = categorySpinner.getSelectedStrings()
        super.onPause()
    }

    /**
     * Writes the stored criteria back into the views. An account that no longer exists leaves the
     * assignee field unchanged. resetInProgress is cleared here, so events are handled again after
     * a reset.
     */
    override fun onResume() {
        logDebug("onResume")
        super.onResume()
        resetInProgress = false
        if (lastCategoriesSelection != null)
            categorySpinner.setSelection(lastCategoriesSelection)
        lastChosenAccountId?.let {
            val acc  = Account.findById(TelteTecApplication.instance, lastChosenAccountId!!)
            if (acc != null) {
                showAccountAvatar(acc)
                assigneeEditText.setText(acc.abbr)
            }
        }
        lastLocationId?.let {
            applyLocation(lastLocationId!!, locationEditText, true)
        }
        setSeverity(lastSeveritySelection)
        attachFocusListeners()
    }

    /**
     * Ignores both arguments and returns every location.
     */
    override fun findLocations(sourceEditText: EditText?

                               , entryString: String?): List<Location> {
        return Location.getAll()
    }

    fun setListener(listener: SearchListener?) {
        this.listener = listener
    }

    // no-op
    fun logDebug(msg: String?) {}

    /**
     * onSearch receives null after reset. Otherwise it receives the current criteria.
     */
    interface SearchListener {
        fun onSearch(search: IssueSearch?)
        fun onCancel()
    }

    companion object {
        private const val TAG = "IssueSearchFragment"
    }
}
