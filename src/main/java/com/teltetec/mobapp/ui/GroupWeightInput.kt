/*
 * Wires a weight field and an amount field into the inherited single/total input, handing the
 * parent the weight-specific label icons and strings. One TextWatcher is attached to both fields,
 * so editing either one refreshes the total info once the activity is resumed. The weight getters
 * all read the parent's currentValue: weightValue throws when it is null, while weightOrNull and
 * weightDouble pass the null through.
 */
package com.teltetec.mobapp.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.R

class GroupWeightInput(
    override val activity: BaseActivity2,
    weightEditText: EditText,
    override val amountEditText: EditText,
    weightInfoText: TextView,
    weightLabelImage: ImageView
) : DoubleValueSingleTotalInput(
    activity, weightEditText, amountEditText, weightInfoText, weightLabelImage,
    R.drawable.v_label_weight_32,
    R.drawable.v_label_weight_one_32,
    R.string.total_weight,
    R.string.hint_weight_single
) {
    val weightEditText: EditText
    init {
        this.weightEditText = weightEditText
        val weightWatcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // Text that changes while the activity is not yet resumed skips the refresh.
                if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    refreshWeightInfo()
                }
            }
        }
        weightEditText.addTextChangedListener(weightWatcher)
        amountEditText.addTextChangedListener(weightWatcher)
    }

    val weightInfoText: TextView = weightInfoText

    val weightLabelImage: ImageView = weightLabelImage

    val weightValue: Double
        get() = currentValue!!

    val weightOrNull: Double?
        get() = currentValue

    val weightDouble: Double?
        get() {
            val weight = currentValue
            // Converts the value from the display unit with UiUtils.fromDisplayWeight; null stays
            // null.
            return if (weight != null) UiUtils.fromDisplayWeight(weight) else null
        }

    fun clickLabelIfSingle() {
        // Acts only when the calculator is at index 1; performClick runs the label's own click
        // listener.
        if (calculator.currentIndex == 1) {
            weightLabelImage.performClick()
        }
    }

    fun refreshWeightInfo() {
        refreshTotal()
    }
}
