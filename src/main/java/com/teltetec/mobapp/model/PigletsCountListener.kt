/*
 * Stores the whole number typed in the text view into the warnings extras under "PigletsCount"
 * when the message action fires.
 */
package com.teltetec.mobapp.model

import android.view.View
import android.widget.TextView
import com.teltetec.mobapp.ui.Message
import com.teltetec.mobapp.ui.Warnings

class PigletsCountListener(private val warnings: Warnings, private val textView: TextView) : Message.ActionListener {
    override fun onAction(v: View?) {
        // Empty or non-numeric text leaves the count unset.
        val count = textView.text.toString().toIntOrNull() ?: return
        warnings.putExtra("PigletsCount", count)
    }
}
