/*
 * Runs the batch registration screen. In portrait it builds a form with name, location, target
 * weight, two dates and a growth rate, each tied to an EventType. onEvent writes each change into
 * a BatchModel and then re-checks validity to enable the register button. In landscape it shows
 * only a pager with a history fragment. The model is saved and restored under the "model" key, and
 * a landscape instance re-saves the bundle it was created with so the portrait form data survives
 * rotation.
 */
package com.teltetec.mobapp.screen

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.R
import com.teltetec.mobapp.model.CfContext
import com.teltetec.mobapp.model.EventDraft
import com.teltetec.mobapp.model.GrowthRate
import com.teltetec.mobapp.screen.fragment.BatchHistoryFragment
import com.teltetec.mobapp.screen.model.FormModel
import com.teltetec.mobapp.ui.CustomKeyboard
import com.teltetec.mobapp.ui.Event
import com.teltetec.mobapp.ui.EventType
import com.teltetec.mobapp.ui.WeekDatePickerDialog
import com.teltetec.mobapp.ui.autocomplete.LocationAutoComplete
import java.text.SimpleDateFormat
import java.util.Date

class BatchActivity : BaseActivity2() {

    lateinit var nameEdit: EditText
    lateinit var locationEdit: EditText
    lateinit var targetDateEdit: EditText
    lateinit var validFromDateEdit: EditText
    lateinit var targetWeightEdit: EditText
    lateinit var growthRateSpinner: Spinner
    /**
     * Assigned only in the portrait branch of initViews; onEvent uses it to render the picked
     * dates.
     */
    private lateinit var dateFormat: SimpleDateFormat
    /**
     * Bundle passed to onCreate, kept so that a landscape instance, which has no form or model to
     * save, can hand the earlier portrait state on in onSaveInstanceState.
     */
    var savedPortraitState: Bundle? = null
    var model: BatchModel = BatchModel()

    inner class ReportPagerAdapter(fragmentActivity: FragmentActivity) :
        FragmentStateAdapter(fragmentActivity) {

        // The pager has exactly one page, the batch history.
        override fun getItemCount() = 1

        override fun createFragment(position: Int): BatchHistoryFragment {
            return BatchHistoryFragment.newInstance()
        }
    }

    override val cfContext: CfContext
        get() = CfContext.Batches

    override fun getCycle(): BaseActivity2 = this

    override fun getRequiredIds(): IntArray {
        return intArrayOf(R.id.spinnerGrowthRate)
    }

    fun initViews() {
        if (isPortrait) {
            val periodTitle = findViewById<TextView>(R.id.captionTextView)!!
            periodTitle.setText(R.string.batch_creation)

            setupCommentButton(R.id.commentButton)

            setupButton(R.id.registerButton)

            //  Set field view listeners

            val locale = getApp().locale
            // Renders dates as day.month.four-digit-year, using the app's locale.
            dateFormat = SimpleDateFormat("dd.MM.yyyy", locale)

            nameEdit = addTextField(
                EventType.itemName,
                R.id.batchName,
                R.drawable.v_label_abc_32,
                R.string.name,
                false,
                1,
                20
            )


            locationEdit = addLocationField(
                R.id.batchLocation,
                R.drawable.v_label_location_32,
                R.string.location,
                true,
            )
            bindPrimaryInput(locationEdit)

            targetWeightEdit =
                addTextField(
                    EventType.weight,
                    R.id.batchTargetWeight,
                    R.drawable.v_label_weight_32,
                    R.string.weight,
                    false,
                    8194,
                    5,
                )

            val keyboard = CustomKeyboard(this, R.id.decimalKeyboardView, R.xml.keyboard_decimal_numeric)
            // Target weight is typed through the custom decimal keyboard rather than the standard
            // one.
            keyboard.bindEditText(targetWeightEdit)


            validFromDateEdit = addDateField(
                EventType.validFromDate,
                R.id.batchValidFromDate,
                R.string.hint_valid_from,
                Date(),
                object: WeekDatePickerDialog.DateProvider {
                    // The picker opens on the model's current value, falling back to now while
                    // none is set. The lambda reads `model` at call time, so it still works after
                    // onRestoreInstanceState replaces the model.
                    override fun getDate(): Date = model.validFromDate() ?: Date()
                }
            )


            targetDateEdit = addDateField(
                EventType.batchTargetDate,
                R.id.batchTargetDate,
                R.string.hint_target_date,
                Date(),
                object: WeekDatePickerDialog.DateProvider {
                    override fun getDate(): Date = model.targetDate() ?: Date()
                }
            )

            val growthRates = mutableListOf<GrowthRate>()
            growthRates.addAll(GrowthRate.listAll(getApp()))
            // A placeholder with id 0 is put at index 0, so the spinner starts on a "select"
            // prompt. onEvent maps rowId 0 back to a null growth rate, and resetForm selects an
            // equally built placeholder.
            growthRates.add(0, GrowthRate(0, getString(R.string.hint_select_rate)))

            growthRateSpinner = addSpinner(
                R.id.spinnerGrowthRate,
                R.drawable.v_label_feedcurve_32,
                growthRates,
                { it.name },
                EventType.growthRate,
            )

        } else {
            val pager = findViewById<ViewPager2>(R.id.reportViewPager)!!
            pager.adapter = ReportPagerAdapter(this)
        }
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.type) {

            EventType.batchTargetDate ->  {
                // The model is updated first. The field then shows the model's value, or is
                // blanked when the event carries no date, such as a cleared field.
                model.setTargetDate(event.date)
                setFieldText(
                    targetDateEdit,
                    if (event.isDate()) dateFormat.format(model.targetDate()) else ""
                )
            }

            EventType.validFromDate ->  {
                model.setValidFromDate(event.date)
                setFieldText(
                    validFromDateEdit,
                    if (event.isDate()) dateFormat.format(model.validFromDate()) else ""
                )
            }

            EventType.itemName -> {
                model.setName(event.data.toString())
                // The error is cleared for an empty name and shown only for a non-empty name that
                // isModel reports as not unique.
                nameEdit.setError(
                    if (BaseActivity2.isEmpty(model.name())
                        || model.isNameUnique(getApp())
                    ) null else getString(R.string.error_name_not_unique)
                )
            }

            // The placeholder (rowId 0) stores null, so "no rate chosen" is never saved as id 0.
            EventType.growthRate -> (event.data as GrowthRate).let { model.setGrowthRateId(if (it.rowId != 0L) it.rowId else null) }

            EventType.weight -> model.setTargetWeight(event.`double`)

            EventType.location -> model.setLocationId(event.dataDbId)
            EventType.locationNotFound -> {
                // An unmatched location clears any earlier chosen id, so a stale location can't be
                // saved with new text.
                model.setLocationId(null)
                resetLocationSearch()
            }

            EventType.buttonClick -> {
                if (event.viewId == R.id.registerButton) {
                    // Validity is checked again here, and saving plus resetting happen only inside
                    // the dialog's confirm callback.
                    if (model.isValid()) {
                        model.createConfirmDialog(getApp()).showDialogOrIgnore(this) {
                            model.save(getApp())
                            resetForm()
                        }
                    }
                }
            }

            else -> {}
        }
        // Runs after every event, including the ones that fall to the else branch, so the button
        // always reflects the current model.
        findViewById<Button>(R.id.registerButton)!!.setEnabled(model.isValid())
    }

    override fun resetForm() {
        // The model is cleared before the fields are blanked.
        model.clear()

        setFieldText(validFromDateEdit, "")
        setFieldText(locationEdit, "")
        setFieldText(targetWeightEdit, "")
        setFieldText(targetDateEdit, "")
        selectSpinnerItem(GrowthRate(0, getString(R.string.hint_select_rate)), growthRateSpinner)
        setFieldText(nameEdit, "")
        // Drops any pending result so a later onActivityResultCustom can't apply it to the fresh
        // form.
        resultModel = null
        clearFocusState()
        onClearModel()
    }

    override fun getOptionalIds(): IntArray {
        return intArrayOf(
            R.id.batchName,
            R.id.batchLocation,
            R.id.batchTargetWeight,
            R.id.batchValidFromDate,
            R.id.batchTargetDate,
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        setContentView(R.layout.activity_batch)
        initViews()
        // Kept after initViews so landscape instances can forward it; it is null on a first
        // launch, and then nothing is forwarded.
        savedPortraitState = savedInstanceState
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        if (isPortrait) {

            savedInstanceState.getBundle("model")?.let {

                // Replaces the whole model object rather than copying fields into it.
                model = FormModel.restore(this, it)
            }

            // No event has run since the restore, so the button state must be set here directly.
            findViewById<Button>(R.id.registerButton)!!.setEnabled(model.isValid())

        }
    }

    override fun onResume() {
        super.onResume()
        if (isPortrait) {
            // Location autocomplete is attached again on every resume, and only when the form
            // exists.
            setAutoCompletes(LocationAutoComplete(this, R.id.batchLocation).enableAutoSearch())
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (isPortrait) {
            outState.putBundle("model", model.saveState(this))
        } else {
            // Copies the earlier portrait bundle, including its "model" entry, into the new state,
            // so a portrait form restored later gets its data back.
            savedPortraitState?.let{ outState.putAll(it)}
        }
    }

    override fun onActivityResultCustom(resultCode: Int, data: Intent?) {
        // Ignores resultCode and data, and passes the stored resultModel on to the model.
        model.setResultData(resultModel)
    }

    override fun getLocationTextView(): TextView? {
        return findTextView(R.id.batchLocation)
    }

    override fun createEventDraft(sourceEditText: EditText?, entryString: String?): EventDraft {
        // The draft takes the source field's text plus a fixed filter clause. The clause excludes
        // type 'BA' and allows only the inhabitanttype values 'WEAN' and 'FATT', within the
        // Batches context.
        return EventDraft(
            sourceEditText?.text.toString(),
            " l0.type != 'BA' and l0.inhabitanttype in ('WEAN','FATT') ",
            null,
            CfContext.Batches
        )
    }

}
