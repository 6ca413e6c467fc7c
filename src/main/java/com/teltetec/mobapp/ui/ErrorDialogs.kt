package com.teltetec.mobapp.ui

import android.app.AlertDialog
import android.content.Context
import android.view.ContextThemeWrapper
import com.teltetec.mobapp.R
import kotlin.jvm.JvmStatic

/**
 * Unlike the warning dialogs, these return nothing to the caller.
 */
object ErrorDialogs {
    /**
     * Show an error dialog with the given message.
     *
     * @param context Caller's context
     * @param message Message string
     */
    @JvmStatic
    fun showError(context: Context, message: String) {
        val builder = AlertDialog.Builder(
            ContextThemeWrapper(
                context,
                android.R.style.Theme_Holo_Light
            )
        )
        builder.setTitle(R.string.error)
        builder.setIcon(R.drawable.img_error)
        builder.setMessage(message)
        // A null listener makes OK simply dismiss.
        builder.setPositiveButton(R.string.ok, null)
        builder.show()
    }

    /**
     * Show error message.
     *
     * @param context Caller's context
     * @param resId   String resource for the error message
     */
    fun showErrorRes(context: Context, resId: Int) {
        showError(context, context.resources.getString(resId))
    }

    /**
     * Show localized error message with dynamic value appended.
     *
     * @param context Caller's context
     * @param resId   String resource for the error message
     * @param msg     Additional error message
     */
    fun showErrorWithDetail(context: Context, resId: Int, msg: String) {
        // Resource text "Save failed" with msg "timeout" gives "Save failed (timeout) ", ending in
        // a space.
        showError(context, context.resources.getString(resId) + " (" + msg + ") ")
    }
}
