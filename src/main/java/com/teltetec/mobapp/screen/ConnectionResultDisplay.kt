package com.teltetec.mobapp.screen

import android.view.View
import android.widget.Button
import android.widget.Toast
import com.teltetec.mobapp.R

// Shows a printer icon on the right of the register button when connected
fun SemenTappingActivity.showConnectionResult( isConnected: Boolean ) {
    ( findViewById<View>(
        R.id.registerButton
    ) as Button ).setCompoundDrawablesWithIntrinsicBounds(
        null,
        null,
        if ( isConnected ) getDrawable( R.drawable.v_print_24 ) else null,
        null )
    // The toast reports the result either way, and a failure also clears any printer icon shown
    // earlier.
    Toast.makeText( this, if ( isConnected ) R.string.toast_printer_connected else R.string.toast_connection_error, Toast.LENGTH_SHORT ).show()
}
