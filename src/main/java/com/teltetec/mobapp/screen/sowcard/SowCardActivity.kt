/*
 * Shows a sow's card, one sow at a time. The user picks the sow by sow number or small number, by
 * an intent extra, or in landscape by a scanned QR code. Selections arrive as events in onEvent,
 * which stores the sow in the SowCardModel and, in portrait, calls updateReport. That builds the
 * statistics off the main thread and then fills the card through showReport, updateFlags and
 * updateCustomFields. Portrait binds the card views in setupSowCardViews, and landscape shows a
 * two-page fragment pager instead. Because of this, view fields are only usable in portrait.
 * Dialogs for teats, flags, national ID and RFID write to the sow and then refresh the affected
 * rows.
 */
package com.teltetec.mobapp.screen.sowcard

import android.app.AlertDialog
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.TelteTecQrCode
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.R
import com.teltetec.mobapp.ResourceIds.Color2
import com.teltetec.mobapp.ResourceIds.Drawable2
import com.teltetec.mobapp.ResourceIds.Layout
import com.teltetec.mobapp.ResourceIds.StringIds
import com.teltetec.mobapp.ResourceIds.ViewIds
import com.teltetec.mobapp.ResourceIds.XmlIds
import com.teltetec.mobapp.SwipeAction
import com.teltetec.mobapp.handleSwipe
import com.teltetec.mobapp.setupRightActionButton
import com.teltetec.mobapp.db.MILLIS_PER_DAY
import com.teltetec.mobapp.db.formatDisplayDate
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.mobapp.model.CfContext
import com.teltetec.mobapp.model.EarTag
import com.teltetec.mobapp.model.FarmActivity
import com.teltetec.mobapp.model.FlexField
import com.teltetec.mobapp.model.Inhabitant
import com.teltetec.mobapp.model.Location
import com.teltetec.mobapp.model.Serving
import com.teltetec.mobapp.model.Settings2
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.model.Taggable
import com.teltetec.mobapp.screen.fragment.MedicineDraft
import com.teltetec.mobapp.screen.fragment.SowCardReportFragment
import com.teltetec.mobapp.screen.model.FormModel
import com.teltetec.mobapp.ui.Event
import com.teltetec.mobapp.ui.EventType
import com.teltetec.mobapp.ui.InputSource
import com.teltetec.mobapp.ui.CustomKeyboard
import com.teltetec.mobapp.ui.OnSwipeListener
import com.teltetec.mobapp.ui.RfidInputDialog
import com.teltetec.mobapp.ui.autocomplete.AnimalAutoComplete
import com.teltetec.mobapp.ui.autocomplete.AutoCompleteType
import com.teltetec.pigs.sync.entities.PigStatus2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.relex.circleindicator.CircleIndicator3
import org.apache.commons.lang3.ObjectUtils
import java.util.Date

@Suppress("DEPRECATION")
class SowCardActivity : BaseActivity2(),
    RfidInputDialog.OnRfidSavedListener {

    companion object {
        init {
            // Runs once, when the class is initialised, so the screen name is registered before
            // any instance is created.
            BaseActivity2.registerScreen("SowCardActivity")
        }
    }

    override val cfContext = CfContext.SowCard
    override fun allowsBack() = false

    /**
     * All lateinit view fields are assigned only in setupSowCardViews, which runs only in
     * portrait; any code that reads them must therefore run in portrait.
     */
    private lateinit var sowNumberEditText: EditText
    private lateinit var numberTextView: TextView
    private lateinit var dateTextView: TextView
    private lateinit var locationTextView: TextView
    private lateinit var birthDateTextView: TextView
    private lateinit var earTagNumberTextView: TextView
    private lateinit var breedTextView: TextView
    private lateinit var indexTextView: TextView
    private lateinit var animalIdTextView: TextView
    private lateinit var sireTextView: TextView
    private lateinit var damTextView: TextView
    private lateinit var smallNumberTextView: TextView
    private lateinit var pigletsPerSowPerYearTextView: TextView
    private lateinit var littersPerSowPerYearTextView: TextView
    private lateinit var nonPregnantDaysPerLitterTextView: TextView
    private lateinit var averagePregnancyDurationTextView: TextView
    private lateinit var farrowingIntervalTextView: TextView
    private lateinit var commentTextView: TextView
    private lateinit var textServiceWeek: TextView
    private lateinit var textExpectedFarrowing: TextView
    private lateinit var textServingGroup: TextView
    private lateinit var layoutExpectedFarrowing: View
    private lateinit var layoutServiceWeek: View
    private lateinit var layoutServingGroup: View
    private lateinit var weanedPigletsPerYear: TextView
    private lateinit var expectedPigletsCount: TextView
    private lateinit var useCodeTextView: TextView
    private lateinit var rfidTextView: TextView
    private lateinit var teatsTextView: TextView
    private lateinit var sinceDateTextView: TextView
    private lateinit var parityTextView: TextView
    private lateinit var nationalIdTextView: TextView
    private lateinit var parityIndexTextView: TextView


    /**
     * The picker covers 0 to 20 and starts at the estimate when it is positive, otherwise at 12.
     * For example, an estimate of 0 or null opens the picker at 12, and an estimate of 14 opens it
     * at 14.
     */
    private fun showTeatsDialog(sow: Sow, estimatedTeats: Int?) {
        val dialogLayout = layoutInflater.inflate(Layout.teats_selector, null)
        val teatsCountPicker1 = dialogLayout.findViewById<NumberPicker>(ViewIds.teatsLeftPicker)!!
        dialogLayout.findViewById<View>(ViewIds.rightTeatsLayout)!!.visibility = View.GONE
        dialogLayout.findViewById<TextView>(ViewIds.leftHeader)!!.setText(StringIds.teats_count)
        dialogLayout.findViewById<View>(ViewIds.layoutFormButtons)!!.visibility = View.VISIBLE
        teatsCountPicker1.apply {
            minValue = 0
            maxValue = 20
            value = if (estimatedTeats != null && estimatedTeats > 0) estimatedTeats else 12
            wrapSelectorWheel = false
        }
        val dialog = AlertDialog.Builder(this).setView(dialogLayout).show()
        dialog.setTitle(sow.getDisplayName())
        // Enter closes the dialog and saves the chosen count against the sow's last serving with
        // the current time. It then writes the value straight into the teats row, without
        // rebuilding the whole report.
        dialogLayout.findViewById<View>(ViewIds.enterButton)!!.setOnClickListener { dialog.cancel(); sow.updateTeats(teatsCountPicker1.value, sow.getLastServingId(), Date())
            findViewById<TextView>(ViewIds.teatsTextView)!!.text = teatsCountPicker1.value.toString()}
        dialogLayout.findViewById<View>(ViewIds.cancelButton)!!.setOnClickListener { dialog.cancel() }
    }

    /**
     * Landscape has no card views, so the pager fragments show the sow there; this only redraws in
     * portrait.
     */
    private fun updateSowCard(sow: Sow) {
        if (isPortrait) {
            updateReport(sow)
        }
    }

    /** Lets the user set or clear the sow's flags; saving writes them with their sow.flags event. */
    private fun showFlagsDialog() {
        // The checked array starts from the sow's current values, and the click listener edits it
        // in place. The label order and array order must match the indexes 0 to 5 that the save
        // button reads.
        val sow = model.sow ?: return
        val labels = arrayOf(getString(R.string.to_be_killed), getString(R.string.to_be_cured),
            getString(R.string.bad_nurse), getString(R.string.flag_1), getString(R.string.flag_2),
            getString(R.string.flag_3))
        val checked = booleanArrayOf(sow.toBeKilled == 1, sow.toBeCured == 1, sow.badNurse == 1,
            sow.flag1 == 1, sow.flag2 == 1, sow.flag3 == 1)
        AlertDialog.Builder(this)
            .setMultiChoiceItems(labels, checked) { _, which, isChecked -> checked[which] = isChecked }
            .setPositiveButton(StringIds.save) { _, _ ->
                sow.setToBeKilled(checked[0])
                sow.setToBeCured(checked[1])
                sow.setBadNurse(checked[2])
                sow.setFlag1(checked[3])
                sow.setFlag2(checked[4])
                sow.setFlag3(checked[5])
                sow.save()
                updateFlags(sow)
            }
            .setNegativeButton(StringIds.cancel, null)
            .show()
    }

    /**
     * Redraws the flag icons and the comment row, then the serving-related rows. The issue icon
     * reflects hasIssue, which the flags dialog does not edit. The comment row is shown only for a
     * non-empty comment.
     */
    private fun updateFlags(sow: Sow ) {
        viewFlagToBeKilled.visibility = if (sow.toBeKilled == 1) View.VISIBLE else View.GONE
        viewFlagMedicine.visibility = if (sow.toBeCured == 1) View.VISIBLE else View.GONE
        viewFlagIssue.visibility = if (sow.hasIssue == 1) View.VISIBLE else View.GONE
        viewFlagBadNurse.visibility = if (sow.badNurse == 1) View.VISIBLE else View.GONE
        viewFlag1.visibility = if (sow.flag1 == 1) View.VISIBLE else View.GONE
        viewFlag2.visibility = if (sow.flag2 == 1) View.VISIBLE else View.GONE
        viewFlag3.visibility = if (sow.flag3 == 1) View.VISIBLE else View.GONE
        viewFlagText.visibility = if (TextUtils.isEmpty(sow.comment)) View.GONE else View.VISIBLE
        commentTextView.text = getString(StringIds.sow_card_comment, sow.comment)

        // Expected farrowing, service week and serving group of a served sow
        setViewsVisibility(View.GONE, layoutExpectedFarrowing, layoutServiceWeek, layoutServingGroup)
        // The three serving rows and their texts are reset first, so values from a previously
        // shown sow never remain when the new sow is not served or has no serving record.
        textExpectedFarrowing.text = ""
        textServiceWeek.text = ""
        textServingGroup.text = ""
        if (sow.getStateOrDefault() == PigStatus2.served) {
            val servingDate = findServingDate(sow)
            if (servingDate != null) {
                setViewsVisibility(View.VISIBLE, layoutExpectedFarrowing)
                // Days are turned into milliseconds with a Long, so 116 days gives 116 * MILLIS_PER_DAY
                // = 10022400000 ms, which would overflow an Int. With "fixed_pregnancy_days" set,
                // the cached average is used (116 if unset); otherwise the sow's own pregnancy
                // length is used.
                val expectedFarrowingDate =
                    if (Settings2.getBoolean("fixed_pregnancy_days", false)) Date(
                        servingDate.time + Settings2.getCachedInt("pregnancy_days_avg", 116) * MILLIS_PER_DAY
                    ) else
                        Date(servingDate.time + Sow.getAveragePregnancyDays(sow) * MILLIS_PER_DAY)
                textExpectedFarrowing.text = formatDisplayDate(expectedFarrowingDate)
                // A week of 0 leaves the service-week row hidden. The serving group row appears
                // only when a group is found for the sow's last serving.
                val weekInfo = DateUtils.getWeekInfo(servingDate)
                val serviceWeek = weekInfo.week
                if (serviceWeek != 0) {
                    textServiceWeek.text = serviceWeek.toString()
                    setViewsVisibility(View.VISIBLE, layoutServiceWeek)
                }
                val servingGroup = Serving.findServingGroup(sow.getLastServingId())
                if (servingGroup != null) {
                    setViewsVisibility(View.VISIBLE, layoutServingGroup)
                    textServingGroup.text = servingGroup
                }
            }
        }
    }

    private lateinit var viewFlagMedicine: View
    private lateinit var viewFlagIssue: View
    private lateinit var viewFlagBadNurse: View
    private lateinit var viewFlag1: View
    private lateinit var viewFlag2: View
    private lateinit var viewFlag3: View
    private lateinit var viewFlagText: View

    private lateinit var layoutFlags: View

    /**
     * Accepts null so callers can pass model.sow directly. In that case it only shows the data
     * layout and cancels any pending keyboard hide.
     */
    private fun updateReport(sow: Sow?) {
        // Each call cancels the previous hide job, so quick successive selections never stack
        // delayed hides.
        hideKeyboardJob?.cancel()
        sowCardDataLayout?.let { it.visibility = View.VISIBLE }

        sow?.let { sow ->

            hideKeyboardJob = lifecycleScope.launch {
                // After 1.5 s the numeric keyboard is hidden, but only if it is still open and a
                // sow is still selected. A selection cleared in the meantime keeps the keyboard up
                // for further typing.
                delay(1500)
                numericKeyboard?.let {
                    if (it.isKeyboardVisible && model.sow != null) {
                        it.hideKeyboard()
                    }
                }
            }
            numberTextView.text = sow.sowNumber

            // buildInfo runs off the main thread. Its result is applied on Main because showReport
            // writes to views.
            lifecycleScope.launch(Dispatchers.Default) {
                // The card number is written immediately on the main thread; the slower statistics
                // follow when buildInfo returns.
                val info = model.buildInfo(sow)
                withContext(Dispatchers.Main) { runReportAction(sow, info) }
            }
        }
    }

    /** False once the screen has stopped: a report built late is not drawn. */
    fun isScreenActive(): Boolean = lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    /**
     * Fills every card row from the sow and the statistics in info, then rewires the header click
     * listeners for the current sow. It ends with the flags, the withdrawal row and the flexible
     * fields.
     */
    internal fun showReport(sow: Sow, info: MedicineDraft) {
        dateTextView.text = sow.sowDateStr
        // A recent hop location is shown only when it differs from the sow's own location, and the
        // label then gets " *". For example, hop 7 and sow location 3 shows location 7 marked with
        // *. Hop 3 and location 3 shows location 3 without the mark.
        var locationId = Sow.findRecentHopLocation(sow.id)
        if (locationId != null && locationId == sow.locationId) locationId = null
        val location =
            Location.loadSummary(locationId ?: sow.locationId)

        locationTextView.text = location?.getFullLocation()
        findViewById<TextView>(ViewIds.locationLabelText)!!.text =
            getString(
                StringIds.sow_card_location_label,
                getString(StringIds.location),
                if (locationId == null) "" else " *"
            )
        birthDateTextView.text = sow.birthDateStr
        earTagNumberTextView.text = sow.earTag
        breedTextView.text = sow.breed
        indexTextView.text = sow.sowIndex
        animalIdTextView.text = sow.animalNumber
        sireTextView.text = sow.sireName
        damTextView.text = sow.damName
        smallNumberTextView.text = sow.smallNumber
        // Shows the number of days from the since date to now, or "-" when the sow has no since
        // date.
        val since = sow.since
        sinceDateTextView.text = if (since != null) DateUtils.daysBetween(
            since,
            Date()
        ).toString() else "-"
        nationalIdTextView.text =
            if (TextUtils.isEmpty(sow.nationalId)) "-" else sow.nationalId

        // Each statistic is printed with two decimals in the app's locale, so the decimal
        // separator follows that locale. A null statistic leaves its row empty rather than showing
        // "-".
        val locale = getApp().locale
        pigletsPerSowPerYearTextView.text =
            info.liveBornPerYear?.let { String.format(locale, "%.2f", it) } ?: ""
        littersPerSowPerYearTextView.text =
            info.littersPerYear?.let { String.format(locale, "%.2f", it) } ?: ""
        nonPregnantDaysPerLitterTextView.text =
            info.nonPregnantDaysPerLitter?.let { String.format(locale, "%.2f", it) } ?: ""
        averagePregnancyDurationTextView.text =
            info.averagePregnancyDays?.let { String.format(locale, "%.2f", it) } ?: ""
        farrowingIntervalTextView.text =
            info.farrowingInterval?.let { String.format(locale, "%.2f", it) } ?: ""

        weanedPigletsPerYear.text =
            info.weanedPerYear?.let { String.format(locale, "%.2f", it) } ?: ""

        // A null or negative expected piglet count is shown as "-"; 0 and above are shown as is.
        expectedPigletsCount.text = info.expectedPiglets?.let {
            if (it >= 0) it.toString() else "-"
        } ?: "-"

        useCodeTextView.text = sow.useCode?.toString() ?: "-"
        parityTextView.text = info.parity.toString()

        // A null parity index from the model falls back to "-".
        parityIndexTextView.text = ObjectUtils.firstNonNull(model.parityIndex(sow), "-")
        // UHF is preferred over LF. With neither tag the row shows "-", and the header below then
        // uses the generic RFID label; otherwise it names the tag type being shown.
        rfidTextView.text = if (!TextUtils.isEmpty(sow.rfidUhf)) sow.rfidUhf else if (!TextUtils.isEmpty(
                sow.rfidLf
            )
        ) sow.rfidLf else "-"
        findViewById<TextView>(ViewIds.rfidHeader)!!
            .setText(
                if ("-" == rfidTextView.text.toString()) StringIds.rfid_tag
                else if (!TextUtils.isEmpty(sow.rfidUhf))
                    StringIds.uhf_tag else StringIds.lf_tag
            )
        // Tapping the RFID header opens the tag dialog for the selected sow with this activity as
        // listener, so onSaved can refresh the card after a save.
        findViewById<View>(ViewIds.rfidHeader)!!.setOnClickListener {
            if (model.sow != null) {
                RfidInputDialog().show(
                    this@SowCardActivity,
                    model.sow,
                    this@SowCardActivity
                )
            } else {
                Toast.makeText(this@SowCardActivity, StringIds.toast_select_animal, Toast.LENGTH_SHORT)
                    .show()
            }
        }

        // The teats rows are filled only while the model has a sow. The estimate from farrowing
        // data takes priority, and sow.teats is used only when there is no estimate.
        model.sow?.let { currentSow ->
            val estimatedTeats = Serving.findTeatsFarrowing(currentSow.id)
            val hasServing = currentSow.getLastServingId() != null
            val teats =
                arrayOf(estimatedTeats, sow.teats).firstOrNull { it != null }

            findViewById<View>(ViewIds.teatsEditableImageFlag)!!.visibility =
                if (hasServing) View.VISIBLE else View.INVISIBLE

            // The old listener is cleared first, so a sow without a serving does not keep the edit
            // click from a previously shown sow.
            findViewById<View>(ViewIds.teatsHeader)!!.setOnClickListener(null)
            if (hasServing) findViewById<View>(ViewIds.teatsHeader)!!
                .setOnClickListener {
                    showTeatsDialog(
                        currentSow,
                        teats
                    )
                }
            // A positive value is shown directly. A value of 0 falls back to sow.teats when that
            // is positive. For example, estimate 0 and sow.teats 14 shows "14", and estimate 0 and
            // sow.teats 0 shows "-". Null shows "-".
            teatsTextView.text =
                if (teats != null && teats > 0) teats.toString() else if (sow.teats != null && teats != null && teats == 0) {
                    if (sow.teats!! > 0) sow.teats.toString() else "-"
                } else "-"
        }
        // The value and its header share one listener, so tapping either opens the same national
        // ID dialog.
        val nationalIdClickListener = View.OnClickListener {
            showNationalIdDialog(
                sow
            )
        }
        nationalIdTextView.setOnClickListener(nationalIdClickListener)
        findViewById<View>(ViewIds.nationalIdHeader)!!.setOnClickListener(nationalIdClickListener)

        // The state is read from the database rather than from the sow object. Any state whose
        // ordinal is at or after inactive shows the removed-date rows, using the since date. The
        // cursor is closed in both branches.
        TelteTecApplication.database.rawQuery(
            "select state from sow where id = ?",
            arrayOf(sow.id.toString())
        )
            .apply {
                if (moveToFirst() && getInt(0) >= PigStatus2.inactive.ordinal) {
                    sowCardInactiveRows.visibility = View.VISIBLE
                    removedDateTextView.text = formatDisplayDate(sow.since)
                } else sowCardInactiveRows.visibility = View.GONE
                close()
            }

        // Runs on every report, so the flags and serving rows always follow the sow currently
        // drawn.
        updateFlags(sow)
        // The expiration row appears only when the withdrawal info exists and has a future date; every
        // other case hides it.
        info.withdrawalInfo?.let {
            if (it.withdrawalEndDate != null) {
                medicineExpirationLayout.visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.textMedicineExpiration)!!.text =
                    formatDisplayDate(it.withdrawalEndDate)
            } else {
                medicineExpirationLayout.visibility = View.GONE
            }
        } ?: run {
            medicineExpirationLayout.visibility = View.GONE
        }

        // Flexible fields are drawn last, after the fixed rows, because their rows are added at
        // the end of the data layout.
        updateCustomFields(sow)
    }

    private fun updateCustomFields(sow: Sow?) {
        sow?.let {
            // Rows 1 to 5 map index 0 to 4 of the flex field list, so i is always i2 + 1. When the
            // first field is empty, the else branch removes every flex row, even if later fields
            // have values.
            val customFields = sow.getFlexFields()

            // The flex field names are loaded once and then kept in the model, so later sows reuse
            // them.
            if (!BaseActivity2.isEmpty(customFields[0])) {
                if (model.flexFieldNames.isEmpty()) model.flexFieldNames =
                    FlexField.getFlexFieldNames(getApp())

                var i = 1
                for (i2 in customFields.indices) {
                    if (!BaseActivity2.isEmpty(customFields[i2])) {
                        // An existing row with this id is reused, and otherwise a new row is
                        // inflated, given the id and appended. Redrawing therefore never
                        // duplicates a row.
                        val dataLayoutId = dataLayoutId(i)
                        val layoutCustomField: View =
                            if (sowCardDataLayout!!.findViewById<View?>(dataLayoutId) != null) sowCardDataLayout!!.findViewById<View>(
                                dataLayoutId
                            )!! else {
                                val inflatedLayout =
                                    layoutInflater.inflate(Layout.sow_card_line, null)
                                inflatedLayout.setId(dataLayoutId)
                                sowCardDataLayout?.addView(inflatedLayout)
                                inflatedLayout
                            }
                        // A field without a configured name is labelled with the generic custom
                        // field text and its number.
                        layoutCustomField.findViewById<TextView>(ViewIds.labelTextView)!!
                            .setText(
                                if (model.flexFieldNames.containsKey(i)) model.flexFieldNames[i] else getString(
                                    StringIds.custom_field,
                                    i
                                )
                            )
                        (layoutCustomField.findViewById<View>(ViewIds.valueTextView) as TextView)
                            .setText(customFields[i2])
                    } else {
                        // An empty field removes its row, if present, so a sow with fewer fields
                        // than the previous one does not keep old rows.
                        sowCardDataLayout?.findViewById<View?>(dataLayoutId(i))?.let { sowCardDataLayout?.removeView(it) }
                    }
                    i++
                }
                // Colouring is redone after rows are added or removed, because the alternation
                // depends on each row's position.
                colorDataRows()
            } else {
                // Rows 1 to 5 are removed; dataLayoutId only knows those five ids.
                var i = 1
                while (i < 6) { // remove all existing custom field rows
                    val dataLayoutId = dataLayoutId(i)
                    sowCardDataLayout?.let {
                        val layoutCustomField = it.findViewById<View?>(dataLayoutId)
                        if (layoutCustomField != null) it.removeView(layoutCustomField)
                    }
                    i++
                }
            }
        }
    }

    /**
     * Tints every second row whose id name contains "layoutData", counting positions from 1. For
     * example, child index 1 (position 2) is tinted and child index 0 is not. A tinted row also
     * recolours its direct TextView children.
     */
    private fun colorDataRows() {
        val collapsedRowColor = ContextCompat.getColor(this, Color2.gray_report_row_transparent)
        val expandedRowColor = ContextCompat.getColor(this, Color2.light_blue_report_row_transparent)

        sowCardDataLayout?.let { container ->
            for (i5 in 0 until container.childCount) {
                val row = container.getChildAt(i5)
                try {
                    // A child without a resource id makes the lookup throw NotFoundException,
                    // which the catch skips so the other rows are still coloured.
                    val resourceName = resources.getResourceEntryName(row.id)
                    if (row is LinearLayout || row is RelativeLayout) {
                        // every second data row gets the alternate colors
                        if (resourceName.contains("layoutData") && (i5 + 1) % 2 == 0) {
                            row.setBackgroundColor(collapsedRowColor)

                            for (i2 in 0 until childCount(row)) {
                                val cell = childAt(row, i2)
                                if (cell is TextView) {
                                    cell.setTextColor(expandedRowColor)
                                }
                            }
                        }
                    }
                } catch (e: Resources.NotFoundException) {

                }
            }
        }
    }

    /**
     * Stays null in landscape, where it is never looked up, so every use goes through a safe call.
     */
    private var sowCardDataLayout: LinearLayout? = null

    /**
     * Maps flex row numbers 1 to 5 to fixed view ids. Any other number gives 0.
     */
    private fun dataLayoutId(i: Int): Int {
        return when (i) {
            1 -> ViewIds.layoutDataFlex1
            2 -> ViewIds.layoutDataFlex2
            3 -> ViewIds.layoutDataFlex3
            4 -> ViewIds.layoutDataFlex4
            5 -> ViewIds.layoutDataFlex5
            else -> 0
        }
    }

    /**
     * Returns the date of the sow's most recent serving record by actordate, or null when it has
     * none. The cursor is closed before returning.
     */
    private fun findServingDate(sow: Sow): Date? {
        val db = TelteTecApplication.database
        db.rawQuery(
            "select actordate from serving where sow_id = ? order by actordate desc limit 1",
            arrayOf(sow.id.toString())
        ).apply {
            val servingDate = if (moveToFirst()) parseSqlDate(getString(0)) else null
            close()
            return servingDate
        }
    }

    /**
     * Both helpers treat a view that is not a ViewGroup as having no children, so colorDataRows
     * can walk any row.
     */
    private fun childAt(v: View, i: Int): View? {
        return (v as? ViewGroup)?.getChildAt(i)
    }

    private fun childCount(v: View): Int {
        return (v as? ViewGroup)?.childCount ?: 0
    }

    /**
     * Chooses between the portrait card and the landscape pager. It must run after setContentView,
     * since both look up views from the layout.
     */
    private fun setupLayout() {
        if (isPortrait) {
            setupSowCardViews()
        } else {
            setupReportPager()
        }
    }

    /**
     * Called again after a landscape QR scan. A new adapter is created so the pages are rebuilt
     * with the current model.sow.
     */
    private fun setupReportPager() {
        val viewPager2 = findViewById<ViewPager2>(ViewIds.reportViewPager)!!
        val reportsAdapter = ReportPagerAdapter(this)
        viewPager2.adapter = reportsAdapter
        findViewById<CircleIndicator3>(ViewIds.indicator)!!
            .setViewPager(viewPager2)
    }

    /**
     * Two report pages. Each fragment receives its position and the sow selected when the page is
     * created.
     */
    inner class ReportPagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
        override fun getItemCount(): Int = 2
        override fun createFragment(position: Int): SowCardReportFragment {
            return SowCardReportFragment.newInstance(position, model.sow)
        }
    }

    private var numericKeyboard: CustomKeyboard? = null

    private lateinit var sowSmallNumberEditText: EditText


    private fun setupSowCardViews() {
        findViewById<TextView>(ViewIds.captionTextView)!!.setText(StringIds.sow_card)

        // The numeric keyboard serves both input fields. It is attached to the sow number field
        // here and bound to the small number field below.
        numericKeyboard = CustomKeyboard(this, ViewIds.numericKeyboardView, XmlIds.keyboard_numeric_abc)
        sowNumberEditText = addTextField(null, ViewIds.sowCardSowNumberView, Drawable2.v_label_sow_32, StringIds.sow_nr, true, 1, 30)
        attachKeyboard(ViewIds.sowCardSowNumberView, ViewIds.animalTypeTextView, numericKeyboard!!, 0)
        // A long press first clears a non-empty field; on an empty field it gives the field focus
        // instead.
        inputField.setOnLongClickListener {
            if (TextUtils.isEmpty(inputField.text)) focusInputField() else inputField.setText("")
            true
        }
        sowSmallNumberEditText = addTextField(EventType.text, ViewIds.sowCardSmallNumberView, 0, StringIds.hint_small_number, false)

        numericKeyboard?.bindEditText(sowSmallNumberEditText)

        sowSmallNumberEditText.isLongClickable = true
        // A long press on the small number field clears both fields.
        sowSmallNumberEditText.setOnLongClickListener {
            inputField.setText(null)
            sowSmallNumberEditText.setText(null)
            true
        }

        findViewById<TextView>(ViewIds.locationContextTextView)!!.visibility = View.GONE

        viewFlag1 = findViewById(ViewIds.textFlag1)!!
        viewFlag2 = findViewById(ViewIds.textFlag2)!!
        viewFlag3 = findViewById(ViewIds.textFlag3)!!
        viewFlagToBeKilled = findViewById(ViewIds.imageToBeKilled)!!
        viewFlagBadNurse = findViewById(ViewIds.imagebadNurse)!!
        viewFlagIssue = findViewById(ViewIds.imageIssue)!!
        viewFlagMedicine = findViewById(ViewIds.imageMedicine)!!
        viewFlagText = findViewById(ViewIds.layoutCommentText)!!
        commentTextView = findViewById(ViewIds.textComment)!!
        layoutFlags = findViewById(ViewIds.layoutFlags)!!
        layoutFlags.setOnClickListener { showFlagsDialog() }
        // Sets the inhabitant type to sow for this screen's inputs.
        setInhabitantType(Inhabitant.sow)

        sowCardDataLayout = findViewById(ViewIds.sowCardDataLayout)

        numberTextView = findViewById(ViewIds.numberTextView)!!
        dateTextView = findViewById(ViewIds.dateTextView)!!
        locationTextView = findViewById(ViewIds.locationTextView)!!
        birthDateTextView = findViewById(ViewIds.birthDateTextView)!!
        earTagNumberTextView = findViewById(ViewIds.earTagNumberTextView)!!
        breedTextView = findViewById(ViewIds.breedTextView)!!
        indexTextView = findViewById(ViewIds.indexTextView)!!
        animalIdTextView = findViewById(ViewIds.animalIdTextView)!!
        sireTextView = findViewById(ViewIds.sireTextView)!!

        damTextView = findViewById(ViewIds.damTextView)!!
        smallNumberTextView = findViewById(ViewIds.smallNumberTextView)!!

        pigletsPerSowPerYearTextView = findViewById(ViewIds.pigletsPerSowPerYearTextView)!!
        littersPerSowPerYearTextView = findViewById(ViewIds.littersPerSowPerYearTextView)!!
        nonPregnantDaysPerLitterTextView = findViewById(ViewIds.nonPregnantDaysPerLitterTextView)!!
        averagePregnancyDurationTextView = findViewById(ViewIds.averagePregnancyDurationTextView)!!
        farrowingIntervalTextView = findViewById(ViewIds.farrowingIntervalTextView)!!

        textServiceWeek = findViewById(ViewIds.textServiceWeek)!!
        textExpectedFarrowing = findViewById(ViewIds.textExpectedFarrowing)!!
        textServingGroup = findViewById(ViewIds.textServingGroup)!!
        layoutExpectedFarrowing = findViewById(ViewIds.layoutExpectedFarrowing)!!
        layoutServiceWeek = findViewById(ViewIds.layoutServiceWeek)!!
        layoutServingGroup = findViewById(ViewIds.layoutServingGroup)!!
        weanedPigletsPerYear = findViewById(ViewIds.weanedPigletsPerYearText)!!
        expectedPigletsCount = findViewById(ViewIds.expectedPigletsTextView)!!
        useCodeTextView = findViewById(ViewIds.useCodeTextView)!!
        rfidTextView = findViewById(ViewIds.rfidTextView)!!
        teatsTextView = findViewById(ViewIds.teatsTextView)!!
        sinceDateTextView = findViewById(ViewIds.sinceDateTextView)!!
        parityTextView = findViewById(ViewIds.parityTextView)!!
        nationalIdTextView = findViewById(ViewIds.nationalIdTextView)!!
        parityIndexTextView = findViewById(ViewIds.parityIndexTextView)!!

        removedDateTextView = findViewById(ViewIds.removedDateTextView)!!
        sowCardInactiveRows = findViewById(ViewIds.sowCardInactiveRows)!!

        medicineExpirationLayout = findViewById(ViewIds.layoutMedicineExpiration)!!

        // The use code row is removed from the card unless the farm type is breeding or
        // multiplication.
        if (!Settings2.isFarmTypeOneOf(
                FarmActivity.Breeding,
                FarmActivity.Multiplication
            )
        ) {
            findViewById<View?>(ViewIds.layoutDataUseCode)?.let { sowCardDataLayout?.run { removeView(it) } }
        }
    }

    /**
     * Holds the delayed keyboard hide started in updateReport, so it can be cancelled.
     */
    private var hideKeyboardJob: Job? = null
    private lateinit var medicineExpirationLayout: LinearLayout
    private lateinit var sowCardInactiveRows: LinearLayout
    private lateinit var removedDateTextView: TextView

    private lateinit var viewFlagToBeKilled: View

    /**
     * The initial text comes from model.sow, but save writes to the sow passed in. The visible row
     * is then updated with the entered text.
     */
    private fun showNationalIdDialog(sow: Sow) {
        val inputEditText = EditText(this)
        inputEditText.setHint(StringIds.hint_enter_national_id)
        inputEditText.setTextColor(ContextCompat.getColor(this, Color2.white))
        inputEditText.setHintTextColor(ContextCompat.getColor(this, Color2.gray80))
        inputEditText.setRawInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE)
        val currentSow = model.sow
        inputEditText.setText(currentSow?.nationalId)
        inputEditText.setSelection(inputEditText.text.length)
        // 108 is used as this field's IME action id. The editor listener below checks the same
        // number to run the save button.
        inputEditText.setImeActionLabel(getString(StringIds.ok), 108)
        inputEditText.setImeOptions(EditorInfo.IME_ACTION_GO)
        // The 30-character limit is added to the field's existing filters, which are kept.
        inputEditText.setFilters(
            inputEditText.getFilters().toMutableList()
                .apply { add(InputFilter.LengthFilter(30)) }
                .toTypedArray()
        )

        val dialog = AlertDialog.Builder(this)
            .setView(inputEditText)
            .setPositiveButton(StringIds.save) { dialog, which ->
                sow.updateNationalId(
                    inputEditText.text.toString()
                )
                nationalIdTextView.setText(inputEditText.text.toString())
            }
            .setNegativeButton(StringIds.cancel, null)
            .create()
        // The listener returns true for every action, so the keyboard's action never falls through
        // to default handling.
        inputEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == 108) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).callOnClick()
            }
            true
        }
        // Asks for the soft keyboard to be visible when the dialog opens, so the user can type at
        // once.
        dialog.getWindow()!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        dialog.setTitle(StringIds.hint_enter_national_id)
        dialog.show()
    }

    override fun getOptionalIds(): IntArray = intArrayOf(ViewIds.sowCardSowNumberView, ViewIds.sowCardSmallNumberView)

    /**
     * Only a successful save with a selected sow rebuilds the report, which shows the new tag and
     * header.
     */
    override fun onSaved(
        saved: Boolean,
        rfid: String,
        type: EarTag.RfidType,
        updatedAnimal: Taggable
    ) {
        if (saved && model.sow != null) {
            updateReport(model.sow)
        }
    }

    /**
     * In landscape, a sow-number QR code is looked up by id and selected. The pager is then
     * rebuilt so its fragments show that sow. Other codes, and every code in portrait, go to the
     * base handling.
     */
    override fun onQrCodeScanned(qrCode: TelteTecQrCode) {
        if (!isPortrait && qrCode.type == TelteTecQrCode.QrCodeType.SOW_NUMBER) {
            val sow = Sow.findById(qrCode.value)
            model.sowNumber = sow?.sowNumber
            model.sow = sow
            sow?.let { updateFromSow(it); setupReportPager() }
        } else {
            super.onQrCodeScanned(qrCode)
        }
    }

    /**
     * Handles the result of a search in either field. A miss or plain text clears the selection
     * and the other field. A found sow fills both fields and draws its card.
     */
    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.type) {
            EventType.animalNotFound, EventType.text -> {
                // When typing in the sow number field, the pending keyboard hide is cancelled so
                // the keyboard stays up while the user corrects the number.
                if (event.viewId == ViewIds.sowCardSowNumberView) {
                    hideKeyboardJob?.cancel()
                    setFieldText(sowSmallNumberEditText, null)
                }
                else {
                    setFieldText(sowNumberEditText, null)
                    findTextView(ViewIds.sowCardSowNumberView).text = ""
                }

                // The model is cleared and the data rows are hidden, so no card from an earlier
                // sow stays visible.
                model.sow = null
                model.sowNumber = null
                sowCardDataLayout?.let{ it.visibility = View.GONE }
            }
            EventType.sow -> {
                val singleSow = event.sow
                model.sow = singleSow
                model.sowNumber = singleSow.sowNumber
                updateSowCard(singleSow)
                // When the sow came from the small number field, the sow number field is filled.
                // The cursor is moved to the end only after 150 ms, once the field's own update
                // has run.
                if (event.viewId == ViewIds.sowCardSmallNumberView) {
                    setFieldText(sowNumberEditText, singleSow.sowNumber)
                    lifecycleScope.launch {
                        delay(150)
                        sowSmallNumberEditText.setSelection(sowSmallNumberEditText.text.length)
                    }
                } else {
                    // A sow found by number switches the autocomplete to small numbers before
                    // filling that field.
                    setAutoCompleteType(AutoCompleteType.SOW_SMALL_NUMBER)
                    setFieldText(
                        sowSmallNumberEditText,
                        singleSow.smallNumber
                    )
                    sowNumberEditText.setSelection(sowNumberEditText.text.length)
                }
            }
            else -> {}
        }
    }

    /**
     * While the keyboard is visible, back only hides it and consumes the press.
     */
    override fun handleBack() {
        // Back first hides the keyboard, and this consumes the press.
        if (numericKeyboard != null && numericKeyboard!!.isKeyboardVisible) {
            numericKeyboard!!.hideKeyboard()
            return
        }
        // When the sow came from an intent in portrait, back acts like a left swipe, which
        // finishes with a slide animation.
        if (isPortrait && model.animalFromIntent) {
            swipeListener?.swipeLeft()
        } else super.handleBack()
    }

    /**
     * Replaced on restore, so other code must always read it through this property.
     */
    private var model: SowCardModel = SowCardModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layout.activity_sow_card)
        // Views are bound before the model is filled, because the portrait branch below writes
        // into the fields.
        setupLayout()

        // A restored model takes priority. Otherwise the "sownumber" extra selects a sow and marks
        // it as coming from the intent, and without the extra the selection starts empty.
        if (savedInstanceState != null) {
            savedInstanceState.getBundle("model")?.let {
                model = FormModel.restore(this, it) as SowCardModel
            }
        } else {
            if(intent.hasExtra("sownumber")) {
                model.sowNumber = intent.getStringExtra("sownumber")
                model.animalFromIntent = true
            } else {
                model.apply { sowNumber = null; sow = null }
            }
        }

        // The sow is always looked up again by its number, so a restored or intent selection shows
        // the current database record.
        model.sowNumber?.let {
            model.sow = Sow.findBySowNumber(it)
        }

        if (isPortrait) {
            model.sow?.let {
                setFieldText(sowNumberEditText, it.sowNumber)
                inputField.setSelection(inputField.text.length)
                setFieldText(sowSmallNumberEditText, it.smallNumber)
                // Dispatching a sow event takes the same path as a user selection, which fills the
                // fields and draws the card.
                onEvent(Event(EventType.sow, it))
            } ?: run { setFieldText(sowNumberEditText, null);setFieldText(sowSmallNumberEditText, null); findTextView(ViewIds.sowCardSowNumberView).text = "" }

            // With a sow from an intent, a left swipe on the data rows finishes the activity. The
            // finish is posted to the main thread so it runs after the touch has been handled.
            if (model.animalFromIntent) {
                swipeListener = object : OnSwipeListener(this) { override fun swipeLeft() { Handler().post { finish(); overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left) } } }
                (sowCardDataLayout as View).setOnTouchListener(swipeListener)
                setupRightActionButton(ViewIds.content, this)
                handleSwipe(SwipeAction.swipeLeftToHistory, this, CfContext.SowCard)
            } else
                handleSwipe(SwipeAction.swipeRightToHistory, this, CfContext.SowCard)
        }

        // Colours the static rows once at start. In landscape there is no data layout, so nothing
        // happens.
        colorDataRows()
    }

    /**
     * In portrait the saved model is restored a second time here, after onCreate, and replaces the
     * model object built there.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        if (isPortrait) {
            savedInstanceState.getBundle("model")?.let {
                model = FormModel.restore(this, it) as SowCardModel
            }
        }
    }

    /**
     * Autocompletes are registered again on every resume in portrait. Picking a small number sends
     * a sow event tagged with the small number field, so onEvent fills the sow number field.
     */
    override fun onResume() {
        super.onResume()
        if (isPortrait) {
            setAutoCompletes(
                AnimalAutoComplete(
                    this,
                    ViewIds.sowCardSowNumberView,
                    arrayOf(AutoCompleteType.SOW)
                ).disableFilter()
                    .enableAutoSearch(),
                AnimalAutoComplete(
                    this, ViewIds.sowCardSmallNumberView,
                    arrayOf(AutoCompleteType.SOW_SMALL_NUMBER))
                    .disableFilter().enableAutoSearch().setItemClickListener { _, _, _, id ->
                        onEvent(
                            Event(
                                EventType.sow,
                                Sow.findById(id) ?: "",
                                InputSource.AutoComplete,
                                ViewIds.sowCardSmallNumberView
                            )
                        )
                    })
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The current model is stored in both orientations. Landscape has no form fields, so no
        // field texts are stored there.
        outState.putBundle("model", model.saveState(this).apply { if (!isPortrait) remove(FormModel.EDITTEXTS_KEY) })
    }

    /**
     * In portrait, an OK result makes the returned selected sow current and redraws only its flags
     * and serving rows.
     */
    override fun onActivityResultCustom(resultCode: Int, data: Intent?) {
        if (isPortrait && resultCode == RESULT_OK) {
            model.sow = selectedSow()
            model.sow?.let { updateFlags(it) }
        }
    }
}
