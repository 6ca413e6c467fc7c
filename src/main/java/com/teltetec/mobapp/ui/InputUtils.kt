/*
 * Holds EditText helpers for limiting a field to a numeric range, clearing it on long press,
 * validating dd.MM.yyyy dates and focusing the first text input in a view tree. applyDoubleRange
 * pairs an InputFilter, which rejects edits outside the range as they are typed, with a
 * TextWatcher that restores the previous text when the new value exceeds the maximum.
 */
package com.teltetec.mobapp.ui

import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.EditText
import com.teltetec.mobapp.BaseActivity2
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale

fun EditText.applyDoubleRange(min: Double, max: Double, maxDigits: Int) {
    val filters = arrayOf<InputFilter>(
        InputFilter { source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int ->
            filterDoubleInput(
                min,
                max,
                source,
                start,
                end,
                dest,
                dstart,
                dend
            )
        },
        InputFilter.LengthFilter(maxDigits)
    )
    // Appends to the existing filters rather than replacing them, so filters already set on the
    // field stay active.
    this.filters = this.filters.plus(filters)

    // Zusätzlicher TextWatcher, der Werte über dem Maximum zurücksetzt
    addTextChangedListener(object : TextWatcher {
        var text: String = ""
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // Saves the text before each change so afterTextChanged can restore it.
            text = s.toString()
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            // Skipped when the old or new text is empty, so clearing the field or typing into an
            // empty one is never reverted.
            if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(s.toString())) {
                try {
                    val value: Double = s.toString().toDouble()
                    if (value > max) {
                        // setText runs this watcher again, this time with the restored text as the
                        // new value.
                        this@applyDoubleRange.setText(text)
                    }
                } catch (e: NumberFormatException) {
                    // Ungültige Zahlen werden ignoriert
                }
            }
        }
    })
}

private fun filterDoubleInput(
    min: Double, max: Double,
    source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int
): CharSequence? {
    try {
        // Source replaces the dstart..dend range of the current text, e.g. dest "1.5" with source
        // "2" at the end is checked as 1.52.
        val input = dest.toString().replaceRange(dstart, dend, source.toString().substring(start, end))
        val newVal= input.toDouble()
        // Returning null keeps the edit as typed; values below the minimum are also kept here, as
        // the first digits of a value in range.
        if (newVal in min..max) return null
        else if (newVal < min) return null
    } catch (e: NumberFormatException) {
        // Ignoriere ungültige Eingaben
    }
    // Returning an empty string rejects the edit. This is reached for values above max and for
    // text that is not a number.
    return ""
}


fun EditText.clearOnLongPress(): EditText {
    // The listener returns true, which consumes the long press.
    setOnLongClickListener { v: View -> clearText(this, v) }
    return this
}

private fun clearText(editText: EditText, v: View): Boolean {
    editText.setText("")
    return true
}

fun isValidDate(locale: Locale, editText: EditText): Boolean {
    var valid = false
    if (!BaseActivity2.isEmpty(editText)) {
        val df = SimpleDateFormat("dd.MM.yyyy", locale)
        // Non-lenient parsing rejects impossible dates such as 31.02.2020 instead of rolling them
        // over.
        df.isLenient = false
        try {
            val text = editText.getText().toString()
            val pos = ParsePosition(0)
            // Requiring the parse position to reach the end rejects trailing text such as
            // 01.02.2020x, which parse alone would accept.
            valid = df.parse(text, pos) != null && pos.index == text.length
        } catch (e: Exception) {
            valid = false
        }
    }
    return valid
}

/**
 * Searches depth-first in child order and stops at the first input it asks to take focus, whether
 * or not that request succeeds.
 */
private fun focusFirstInput(parent: ViewGroup): Boolean {
    for (index in 0 until parent.childCount) {
        val child = parent.getChildAt(index)
        if (child is ViewGroup) {
            if (focusFirstInput(child)) {
                return true
            }
        } else if (child is AutoCompleteTextView || child is EditText) {
            child.requestFocus()
            return true
        }
    }
    return false
}

/**
 * Does nothing when view is null or not a ViewGroup.
 */
fun requestFocusIn(view: View?) {
    var group: ViewGroup? = null
    if (view is ViewGroup) {
        group = view
    }
    if (group != null) {
        focusFirstInput(group)
    }
}
