/*
 * Manages a worklist filter panel made of a location field, an animal name field and three status
 * checkboxes, and keeps the selected location id, animal id and animal name. bind must run first:
 * it finds the panel in the activity and fills the lateinit fields, and show, updateFilterIcon and
 * isFiltering read those fields and throw if bind has not run. show copies the stored location and
 * name back into the fields and makes the panel visible. The toolbar icon turns green whenever
 * isFiltering reports an active criterion.
 */
package com.teltetec.mobapp.ui

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.R
import com.teltetec.mobapp.model.Location
import com.teltetec.mobapp.ui.autocomplete.AnimalAutoComplete
import com.teltetec.mobapp.ui.autocomplete.AutoCompleteType
import com.teltetec.mobapp.ui.autocomplete.LocationAutoComplete

class WorklistFilter {
    lateinit var locationEditText: EditText
    lateinit var animalNameEditText: EditText

    lateinit var checkBoxCompleted : CheckBox
    lateinit var checkBoxToDo : CheckBox
    lateinit var checkBoxIgnored : CheckBox

    /**
     * These selected values are kept apart from the text fields. show copies locationId and
     * animalName into the fields, and any non-null value counts as filtering.
     */
    var locationId: Long? = null
    var animalId: Long? = null
    var animalName: String? = null

    /**
     * Set by bind. show asserts it is non-null, while hide does nothing when it is unbound.
     */
    private var filterView: View? = null

    lateinit var activity: BaseActivity2
    lateinit var filterIcon: ImageButton

    /**
     * The location field shows the location's fullName, loaded from the database by locationId,
     * rather than the id itself.
     */
    fun show() {
        filterView!!.visibility = View.VISIBLE
        if (!animalName.isNullOrEmpty())
            animalNameEditText.setText(animalName)
        locationId?.also{ locationEditText.setText(Location.getById(it).fullName) }
        updateFilterIcon()
    }

    /**
     * Shows the green icon when filtering and the plain one otherwise. Call it after any filter
     * value changes so the icon stays in step.
     */
    fun updateFilterIcon() {
        val resourceId = if (isFiltering()) R.drawable.v_filter_green_24 else R.drawable.v_filter_24
        filterIcon.setImageResource(resourceId)
    }

    fun hide() { filterView?.visibility = View.GONE }

    fun bind(activity: BaseActivity2, filterIcon: ImageButton) {
        this.filterIcon = filterIcon

        //Filter toolbar
        filterView = activity.findViewById<View>(R.id.filterAnimalList)
        // These are the container views for the two fields, passed to the autocompletes and, for
        // the animal name, to attachKeyboard. The !! fails at once if the layout lacks either
        // view.
        val locationDiv = filterView!!.findViewById<View>(R.id.wlFilterLocation)!!
        val animalNameDiv = filterView!!.findViewById<View>(R.id.wlFilterAnimalName)!!
        locationEditText = activity.addTextField(null, R.id.wlFilterLocation, R.drawable.v_label_location_32,
            R.string.location, false, 0, 0)
        animalNameEditText = activity.addTextField(null, R.id.wlFilterAnimalName, R.drawable.v_sow_32,
            R.string.animal_name, false, 0, 0)
        // Each checkbox is looked up inside the panel and raises its own EventType through the
        // activity.
        checkBoxCompleted = activity.setupCheckBox(filterView!!.findViewById<View>(R.id.wlFilterCompletedCheckBox)!!.id,
            R.string.label_show_completed, 0, true, EventType.checkBoxCompleted, R.drawable.v_green_check_24)
        checkBoxIgnored = activity.setupCheckBox(filterView!!.findViewById<View>(R.id.wlFilterIgnoredCheckBox)!!.id,
            R.string.label_show_ignored, 0, true, EventType.checkBoxIgnored, R.drawable.v_warning_grey_24)
        checkBoxToDo = activity.setupCheckBox(filterView!!.findViewById<View>(R.id.wlFilterToDoCheckBox)!!.id,
            R.string.label_show_todo, 0, true, EventType.checkBoxToDo, R.drawable.v_time_24)

        // Neither autocomplete is stored in this class. The animal autocomplete is limited to
        // AutoCompleteType.SOW.
        val locationAutoComplete = LocationAutoComplete(activity, R.id.wlFilterLocation, locationDiv)
        val animalNameAutoComplete = AnimalAutoComplete(activity, R.id.wlFilterAnimalName, arrayOf(AutoCompleteType.SOW),
            animalNameDiv)

        val keyboard = CustomKeyboard(activity, R.id.numericKeyboardViewAbc,
            R.xml.keyboard_numeric_abc)
        // Location edits reach the activity as filterLocation events, while animal name edits are
        // handled locally below.
        activity.bindTextChangeEvent(locationEditText, EventType.filterLocation)
        activity.attachKeyboard(animalNameDiv.id, R.id.animalTypeText, keyboard, locationEditText.id)
        // A long press empties the animal name field, but animalName itself is left unchanged.
        animalNameEditText.setOnLongClickListener { v -> clearAnimalName(v) }
        animalNameEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Moves the cursor to the end after every text change, including a setText from
                // show or input from the custom keyboard.
                animalNameEditText.setSelection(animalNameEditText!!.text.length)
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
        })
        // The checkbox fields now exist, so isFiltering can safely read them here.
        updateFilterIcon()

    }

    private fun clearAnimalName(anyView: View): Boolean {
        animalNameEditText.setText("")
        return true
    }

    /**
     * Filtering is active when any id or the name is set, or when any status checkbox is
     * unchecked. With all three boxes checked and no ids or name, there is no filter.
     */
    fun isFiltering(): Boolean {
        //Do any controls have a value?
        return animalId != null || !animalName.isNullOrEmpty() || locationId != null ||
                !checkBoxCompleted.isChecked || !checkBoxIgnored.isChecked || !checkBoxToDo.isChecked
    }

    /**
     * Looks the panel up in the given activity instead of using the bound filterView, so it
     * returns false when the activity's layout has no panel.
     */
    fun isShowing(activity: Activity): Boolean {
        // Get the filter view and check if its active
        val filterView = activity.findViewById<View?>(R.id.filterAnimalList)
        return filterView != null && filterView.visibility == View.VISIBLE
    }
}
