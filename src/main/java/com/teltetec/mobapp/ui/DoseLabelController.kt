/*
 * Turns a dose entry into a per-animal or a total figure, and into the label text that shows it,
 * building on DoubleValueSingleTotalInput with dose icons and strings. The animal count is
 * animalCountOverride when that is positive, otherwise the amount field. computeDose divides or
 * multiplies the parsed input by that count, and the calculator's current index picks which figure
 * refreshTotal and formatValueAt display.
 */
package com.teltetec.mobapp.ui

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.R

class DoseLabelController(activity: BaseActivity2, valueField: EditText?, animalCountEditText: EditText, doseLabel: TextView?, doseLabelImage: ImageView) :
    DoubleValueSingleTotalInput(activity, valueField, animalCountEditText, doseLabel, doseLabelImage,
        R.drawable.v_label_dosage_32, R.drawable.v_label_dosage_one_32, R.string.total_dose,
        R.string.dose_per_animal
    ) {
    private enum class DoseMode {
        Average,
        Total
    }

    var unitLabel: String? = null
    var valueStrings: Array<String>? = null
    var labelViews: Array<TextView>? = null
    var valueFields: Array<EditText>? = null
    var animalCountOverride: Int? = null

    private val baseActivity: BaseActivity2 = activity
    var valueField: EditText? = valueField
    val animalCountEditText: EditText = animalCountEditText
    val doseLabel: TextView? = doseLabel
    val doseLabelImage: ImageView = doseLabelImage

    /**
     * Returns 0.0 when the input does not parse or the count is not positive. For example, input
     * 10 with 4 animals gives 10 / 4 = 2.5 in Average mode and 40.0 in Total mode, each passed
     * through roundToDecimals with 1.
     */
    private fun computeDose(doseMode: DoseMode): Double {
        val n = parseInput()
        var dose = 0.0
        if (n != null) {
            if (getAmount() > 0) {
                dose = if (doseMode == DoseMode.Average) {
                    UiUtils.roundToDecimals(n!! / getAmount(), 1)
                } else {
                    UiUtils.roundToDecimals(n!! * getAmount(), 1)
                }
            }
        }
        return dose
    }

    override val activity: BaseActivity2
        get() = baseActivity

    /**
     * Calculator index 0 shows the average and any other index shows the total. Input that does
     * not parse shows a question mark with the unit, and nothing changes when totalView is null.
     */
    override fun refreshTotal() {
        val totalDose: TextView?
        if (parseInput() != null) {
            totalDose = this.totalView ?: return
            val totalText =
                if (this.calculator.currentIndex == 0) activity.getString(R.string.average_abbr) + ": " + this.average + " (" + this.unitLabel + ")" else activity.getString(
                    R.string.label_total
                ) + " " + this.getTotalWeight() + " (" + this.unitLabel + ")"
            totalDose.text = totalText
            return
        }
        totalDose = this.totalView ?: return
        totalDose.text = "? (" + this.unitLabel + ")"
    }

    /**
     * A positive override wins; otherwise an empty amount field counts as 0.
     */
    override fun getAmount(): Int {
        val animalCount = this.animalCountOverride
        if (animalCount != null && animalCount > 0) {
            return animalCount
        }
        return if (BaseActivity2.isEmpty(amountEditText)) 0 else this.amountEditText.text.toString()
            .toInt()
    }

    override val average: Double
        get() = computeDose(DoseMode.Average)

    override fun getTotalWeight(): Double? {
        return computeDose(DoseMode.Total)
    }

    fun isAverageMode(): Boolean {
        return calculator.currentIndex == 0
    }

    /**
     * Points the inherited input at the site's field before parsing, so that field stays the input
     * after the call returns; the unit comes from valueStrings at the same index.
     */
    fun formatValueAt(siteIndex: Int): String? {
        val siteFields = this.valueFields
        input = siteFields?.get(siteIndex)
        if (parseInput() != null) {
            return if (calculator.currentIndex == 0) {
                activity.getString(R.string.average_abbr) + ": " + average + " (" + (if (this.valueStrings != null) this.valueStrings!![siteIndex] else null) + ")"
            } else activity.getString(
                R.string.label_total
            ) + " " + getTotalWeight() + " (" + (if (this.valueStrings != null) this.valueStrings!![siteIndex] else null) + ")"
        }
        return "? (" + (if (this.valueStrings != null) this.valueStrings!![siteIndex] else null) + ")"
    }
    /**
     * Builds one formatted string for each site index from 0 to siteCount - 1.
     */
    fun formatValues(siteCount: Int): Array<String?> {
        val values = arrayOfNulls<String>(siteCount)
        for (siteIndex in 0 until siteCount) {
            values[siteIndex] = formatValueAt(siteIndex)
        }
        return values
    }
}
