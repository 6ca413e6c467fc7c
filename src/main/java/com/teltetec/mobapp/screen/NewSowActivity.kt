package com.teltetec.mobapp.screen

import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.format.DateFormat
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.ResourceIds.Drawable2
import com.teltetec.mobapp.ResourceIds.Layout
import com.teltetec.mobapp.ResourceIds.StringIds
import com.teltetec.mobapp.ResourceIds.ViewIds
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.insertWithNewIdInto
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.ui.Event
import com.teltetec.mobapp.ui.EventType
import com.teltetec.mobapp.ui.autocomplete.LocationAutoComplete
import com.teltetec.pigs.sync.entities.PigStatus2
import java.text.ParseException
import java.util.Date

/**
 * Creates a new sow (or a sow from a gilt). Opened from the serving warnings with the sow's
 * animal number under "EXTRA_ANIMALNUMBER", it inserts the sow with a temporary negative id (and
 * her hop to the location, if one is given) and returns RESULT_OK. Opened from [ToolsActivity]
 * (source extra "ToolsActivity") it stores nothing and returns breed, eartag and birthdate as
 * result extras, which the caller saves itself.
 */
class NewSowActivity : BaseActivity2() {

    companion object {
        /** The caption's string resource id (int extra). */
        val titleExtra = "EXTRA_TITLE"

        /** The name of the calling screen. */
        val sourceExtra = "EXTRA_SOURCE"

        const val animalNumberExtra = "EXTRA_ANIMALNUMBER"
    }

    private lateinit var sowNumberEdit: EditText
    private lateinit var animalNumberEdit: EditText
    private lateinit var birthDateEdit: EditText
    private lateinit var breedEdit: EditText
    private lateinit var earTagEdit: EditText
    private lateinit var locationEdit: EditText

    override fun getRequiredIds(): IntArray = intArrayOf(ViewIds.sowNumberView)

    override fun getOptionalIds(): IntArray =
        intArrayOf(ViewIds.animalNumberView, ViewIds.newSowBirthDateView, ViewIds.newSowBreedView,
            ViewIds.newSowEarTagView, ViewIds.locationView)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layout.activity_new_sow)
        findViewById<TextView>(ViewIds.captionTextView)?.setText(intent.getIntExtra(titleExtra, StringIds.sow_information))

        sowNumberEdit = addTextField(null, ViewIds.sowNumberView, Drawable2.v_label_sow_number_32, StringIds.sow_number, true)
        animalNumberEdit = addTextField(null, ViewIds.animalNumberView, Drawable2.v_label_sow_32, StringIds.animal_number, false)
        birthDateEdit = addTextField(null, ViewIds.newSowBirthDateView, Drawable2.v_label_calendar_32, StringIds.birth_date, false,
            InputType.TYPE_CLASS_DATETIME or InputType.TYPE_DATETIME_VARIATION_DATE)
        breedEdit = addTextField(null, ViewIds.newSowBreedView, Drawable2.v_label_breed_32, StringIds.breed, false)
        earTagEdit = addTextField(null, ViewIds.newSowEarTagView, Drawable2.v_label_eartag_32, StringIds.ear_tag_number, false)
        locationEdit = addLocationField(ViewIds.locationView, Drawable2.v_label_sow_location_32, StringIds.sow_location, false)
        setAutoCompletes(LocationAutoComplete(this, ViewIds.locationView))
        setupButton(ViewIds.registerButton)

        // The serving warnings pass the animal number of the animal the sow is created for.
        val animalNumber = intent.getStringExtra(animalNumberExtra)
        setFieldText(sowNumberEdit, animalNumber)
        setFieldText(animalNumberEdit, animalNumber)
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.type) {
            EventType.location -> selectedLocationId = if (event.dataDbId != 0L) event.dataDbId else null
            EventType.locationNotFound -> selectedLocationId = null
            EventType.buttonClick -> if (event.viewId == ViewIds.registerButton) register()
            else -> {}
        }
    }

    /** The birth date typed in the user's date format; null when empty or unreadable. */
    private fun birthDate(): Date? {
        val text = birthDateEdit.text.toString().trim()
        if (text.isEmpty()) return null
        return try {
            DateFormat.getDateFormat(this).parse(text)
        } catch (e: ParseException) {
            null
        }
    }

    private fun register() {
        // ToolsActivity checks its own sow and animal numbers; only the gilt data is asked here.
        val fromTools = intent.getStringExtra(sourceExtra) == "ToolsActivity"
        val sowNumber = sowNumberEdit.text.toString().trim()
        if (sowNumber.isEmpty() && !fromTools) {
            sowNumberEdit.error = getString(StringIds.sow_number)
            return
        }
        val birthDate = birthDate()
        if (birthDate == null && birthDateEdit.text.isNotBlank()) {
            Toast.makeText(this, StringIds.toast_invalid_date, Toast.LENGTH_SHORT).show()
            return
        }
        // A typed location must name exactly one location (validateField selects it).
        if (locationEdit.text.isNotEmpty() && !validateField(locationEdit, StringIds.sow_location)) {
            return
        }
        if (locationEdit.text.isEmpty()) {
            selectedLocationId = null
        }
        if (!fromTools && Sow.hasSowNumber(sowNumber, true)) {
            Toast.makeText(this, getString(StringIds.dialog_msg_sow_number_used, sowNumber), Toast.LENGTH_SHORT).show()
            return
        }
        val animalNumber = animalNumberEdit.text.toString().trim()
        val breed = breedEdit.text.toString().trim()
        val earTag = earTagEdit.text.toString().trim()

        val result = Intent()
        // ToolsActivity saves the gilt itself from these extras (birthdate in the sql format).
        result.putExtra("breed", breed)
        result.putExtra("eartag", earTag)
        result.putExtra("birthdate", formatSqlDateTimeMillis(birthDate))
        if (!fromTools) {
            val values = ContentValues()
            values.put("sownumber", sowNumber)
            if (animalNumber.isNotEmpty()) values.put("animalnumber", animalNumber)
            values.put("birthdate", formatSqlDateTimeMillis(birthDate))
            if (breed.isNotEmpty()) values.put("breed", breed)
            if (earTag.isNotEmpty()) values.put("eartag", earTag)
            values.put("location_id", selectedLocationId)
            values.put("state", PigStatus2.empty.ordinal)
            values.put("since", formatSqlDateTimeMillis(Date()))
            // The sow exists only locally (negative id) until the server takes it over.
            val id = insertWithNewIdInto("sow", values, TelteTecApplication.database)
            Sow.logNewSow(id, sowNumber, animalNumber, selectedLocationId)
            result.putExtra("sowId", id)
        }
        setResult(RESULT_OK, result)
        finish()
    }
}
