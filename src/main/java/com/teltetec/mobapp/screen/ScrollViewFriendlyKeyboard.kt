/*
 * Shows a custom keyboard view. When a view has focus, it first hides the system soft keyboard,
 * then reveals the custom view after a short delay. With no focused view, the custom view appears
 * at once.
 */
package com.teltetec.mobapp.screen

import android.content.Context.INPUT_METHOD_SERVICE
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.teltetec.mobapp.ui.CustomKeyboard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ScrollViewFriendlyKeyboard(
    host: FragmentActivity,
    layoutId: Int,
    customKeyboardId: Int,
    textInputHelper: CustomKeyboard.KeyHandler?
) : CustomKeyboard(host, layoutId, customKeyboardId, textInputHelper) {
    override fun showKeyboard(currentFocus: View?) {
        if (currentFocus != null) {
            val imm = activity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(currentFocus.windowToken, 0)
            // The coroutine runs in the activity's lifecycle scope on the main thread, so it is
            // cancelled if the activity is destroyed before the 250 ms delay ends.
            activity.lifecycleScope.launch(Dispatchers.Main) {
                delay(250)
                keyboardView.visibility = View.VISIBLE
                keyboardView.isEnabled = true
                Log.d("CustKeyb", "cust keyb visible")
            }
        }else{
            keyboardView.visibility = View.VISIBLE
            keyboardView.isEnabled = true
            Log.d("CustKeyb", "cust keyb visible")
        }
    }

}
