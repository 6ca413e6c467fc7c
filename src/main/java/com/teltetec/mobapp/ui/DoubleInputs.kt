/*
 * Gives static-style access to the applyDoubleRange EditText extension, passing all arguments
 * through unchanged.
 */
package com.teltetec.mobapp.ui

import android.widget.EditText

class DoubleInputs {
    companion object {
        fun setDoubleRange(editText: EditText, min: Double, max: Double, maxDigits: Int) {
            editText.applyDoubleRange(min, max, maxDigits)
        }
    }
}
