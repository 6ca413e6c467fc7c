package com.teltetec.mobapp.model

import android.view.View
import android.widget.TextView
import com.teltetec.mobapp.ui.Message
import com.teltetec.mobapp.ui.Warnings

class PigletsCountListener(private val warnings: Warnings, private val textView: TextView) : Message.ActionListener {
    override fun onAction(v: View?) {
        // toInt throws NumberFormatException when the text is empty or not a number.
        warnings.putExtra("PigletsCount", textView.text.toString().toInt())
    }
}
