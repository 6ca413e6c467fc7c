/*
 * Supports form screens that take a location: subclasses register edit texts whose typed text goes
 * to onSearchEvent, build a custom keyboard for a location field, and fill that field from a
 * chosen location id. The selected location id is not kept here but read and written through the
 * hosting BaseActivity2, so the fragment must sit in such an activity. Registered edit texts get
 * their text watchers only in onStart, after which the registration list is emptied, so subclasses
 * must register before onStart runs.
 */
package com.teltetec.mobapp

import android.graphics.Color
import android.inputmethodservice.KeyboardView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.teltetec.mobapp.model.Location
import com.teltetec.mobapp.model.LocationDescriptor
import com.teltetec.mobapp.ui.CustomKeyboard
import com.teltetec.mobapp.ui.Event
import com.teltetec.mobapp.ui.EventType
import com.teltetec.mobapp.ui.InputSource

abstract class FormFragment : Fragment(), BaseActivity2.FormCallbacks {

    /**
     * Subclasses must set this: applyLocation returns early while it is null, and
     * showLocationContext dereferences it with !!.
     */
    protected var locationContextTextView: TextView? = null

    /**
     * Casts on every access, so using it before attachment or under a host of another type throws.
     */
    private val formActivity: BaseActivity2
        get() = (requireActivity() as BaseActivity2)


    private fun showLocationContext(descriptor: LocationDescriptor) {
        this.locationContextTextView!!.text = descriptor.locationContext
        locationContextTextView!!.setTextColor(Color.WHITE)
    }


    protected fun validateLocation(locationEditText: EditText, captionId: Int = ResourceIds.StringIds.locations): Boolean {
        return this.formActivity.validateField(locationEditText, captionId)
    }

    /**
     * Pending registrations only; onStart turns each into a watcher and then clears the list.
     */
    private val editTextsForTextChangedEvents = ArrayList<EditTextEntry>()

    private class EditTextEntry(var editText: EditText, val eventType: EventType)

    private class FormTextWatcher(private val entry: EditTextEntry, private val fragment: FormFragment) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            val ignore = entry.editText.getTag(ResourceIds.ViewIds.tagIgnoreEvents)
            // Events are sent when the tag is absent or Boolean false; any other tag value,
            // including a non-Boolean one, suppresses them.
            if (ignore == null || (ignore is Boolean && !ignore)) {
                fragment.onSearchEvent(
                    Event(
                        entry.eventType,
                        s.toString(),
                        InputSource.Keyboard,
                        entry.editText.id
                    )
                )
            }
        }
    }

    protected fun registerEditText(editText: EditText, eventType: EventType) : EditText {
        this.editTextsForTextChangedEvents.add(EditTextEntry(editText, eventType))
        return editText
    }

    /**
     * Displays the code's string form as a short toast.
     */
    fun showQrCode(qrCode: TelteTecQrCode) {
        Toast.makeText(this.context, qrCode.toString(), Toast.LENGTH_SHORT).show()
    }

    /**
     * Chooses the search filter by counting SOW rows: with 0 rows it searches locations whose
     * inhabitanttype is null, otherwise only SOW ones; for example, a count of 3 selects the 'SOW'
     * filter.
     */
    protected open fun findLocations(sourceEditText: EditText?, entryString: String?): List<Location>? {
        var ret: List<Location>

        // Are there already SOW locations?
        val db = TelteTecApplication.database
        val cursor = db.rawQuery("SELECT count(*) FROM location WHERE inhabitanttype = 'SOW'", null)
        cursor.moveToFirst()
        // count(*) always returns exactly one row, so reading column 0 after moveToFirst is valid.
        val sowCount = cursor.getLong(0)

        ret = if (sowCount == 0L) Location.searchLocationsWithFlag(entryString, " l0.inhabitanttype is null", null, null, null) else Location.searchLocationsWithFlag(entryString, " l0.inhabitanttype = 'SOW'", null, null, null)

        // Closed only after the search, since the count has already been read.
        cursor.close()

        return ret
    }

    protected val selectedId: Long?
        get() {
            return this.formActivity.selectedLocationId
        }

    /**
     * Nothing changes if the summary cannot be loaded or no context view is set. In the picker
     * path the leaf name is shown, the map opened and the id saved. Otherwise, with no current
     * node the full location is shown and saved. With a node, the location must belong to it: node
     * locationId 7 and groupId 7 give the leaf name in white and the id is saved, while groupId 9
     * or null gives the full location in red and the previous selected id stays.
     */
    protected fun applyLocation(locationId: Long, locationEditText: EditText, saveLastKnownLocation: Boolean)
    {
        val curLocation = Location.loadSummary(locationId)
        if (curLocation == null || this.locationContextTextView == null) return
        if (saveLastKnownLocation) {
            // Edited from Location Picker, so we always want to save the last location in the context
            this.formActivity.setFieldText(locationEditText, curLocation.getLeafName())
            showLocationContext(curLocation)
            curLocation.openOnMap()
            saveSelectedId(locationId)
        } else {
            val ctxNode = TelteTecApplication.instance.currentNode
            if (ctxNode == null) {
                this.formActivity.setFieldText(locationEditText, curLocation.getFullLocation())
                locationContextTextView!!.setTextColor(Color.WHITE)
                saveSelectedId(locationId)
            } else {
                // Only if the current node is a vertex (farm on the top node) we will auto-fill partial location.
                // Otherwise we leave full location and show red color
                val ctxId = ctxNode.locationId
                val groupId = curLocation.groupId
                if (groupId == null || ctxId != groupId) {
                    this.formActivity.setFieldText(locationEditText, curLocation.getFullLocation())
                    locationContextTextView!!.setTextColor(Color.RED)
                } else {
                    // Good location context
                    this.formActivity.setFieldText(locationEditText, curLocation.getLeafName())
                    locationContextTextView!!.setTextColor(Color.WHITE)
                    this.saveSelectedId(locationId)
                }
            }
        }
    }

    protected fun createLocationKeyboard(locationEditText: EditText, fragmentView: View): CustomKeyboard {
        val context = requireActivity()
        val keyboardView = fragmentView.findViewById<View>(ResourceIds.ViewIds.locationKeyboardView) as KeyboardView
        val keyboardXmlId = ResourceIds.XmlIds.keyboard_location
        // The handler returns true for the picker key to mark it handled, and false for every
        // other code.
        val keyboard = CustomKeyboard(context, keyboardView, keyboardXmlId) { primaryCode, _ ->
            when (primaryCode) {
                // Key that opens the location picker
                55000 -> {
                    openLocationPicker()
                    true
                }
                else -> false
            }
        }
        keyboard.bindEditText(locationEditText)

        // Only non-empty text is validated when focus leaves, so an empty field never triggers
        // validation.
        locationEditText.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                keyboard.showKeyboard(view)
            } else  {
                keyboard.hideKeyboard()
                val value = locationEditText.text
                if (value.isNotEmpty()) this.validateLocation(locationEditText)
            }
        }

        // Long press clears both the stored id and the text; returning true consumes the click.
        locationEditText.setOnLongClickListener {view ->
            this.saveSelectedId(null)
            locationEditText.setText(null as String?)
            true
        }

        return keyboard
    }

    protected fun openLocationPicker() {
        this.formActivity.showLocationPicker()
    }

    protected fun saveSelectedId(id: Long?) {
        this.formActivity.selectedLocationId = id
    }

    /**
     * Each registered EditText gets its own watcher. Clearing afterwards keeps a later onStart
     * from adding duplicate watchers, but an EditText registered after this point gets no watcher
     * until the next onStart.
     */
    override fun onStart() {
        super.onStart()
        for (entry in this.editTextsForTextChangedEvents) {
            entry.editText.addTextChangedListener(FormTextWatcher(entry, this))
        }
        this.editTextsForTextChangedEvents.clear()
    }
}
