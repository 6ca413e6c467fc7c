package com.teltetec.mobapp.ui

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.ContextThemeWrapper
import com.teltetec.mobapp.R
import kotlin.jvm.JvmStatic

object WarningDialogs {
    @JvmStatic
    fun createWarningDialog(
        context: Context,
        warningMessageResId: Int,
        okListener: DialogInterface.OnClickListener?
    ): AlertDialog {
        return buildWarningDialog(
            context,
            context.resources.getString(warningMessageResId),
            okListener
        )
    }

    /**
     * Show localized warning message with format arguments.
     *
     * @param context          Caller's context
     * @param messageId        Message string identifier like R.string.hello_text
     * @param okListener       Optional listener for OK button click
     * @param formatArgs       Dynamic content to apply to the message text
     * @return Dynamic alert view dialog
     */
    @JvmStatic
    fun createWarningDialogWithArgs(
        context: Context,
        messageId: Int,
        okListener: DialogInterface.OnClickListener?,
        vararg formatArgs: String
    ): AlertDialog {
        return buildWarningDialog(
            context,
            context.resources.getString(messageId, *formatArgs),
            okListener
        )
    }

    @JvmStatic
    fun buildWarningDialog(
        context: Context,
        warningMessage: String?,
        okListener: DialogInterface.OnClickListener?
    ): AlertDialog {
        // The Holo Light wrapper styles the dialog the same whatever the caller's theme.
        val builder = AlertDialog.Builder(
            ContextThemeWrapper(
                context,
                android.R.style.Theme_Holo_Light
            )
        )
        builder.setTitle(R.string.warning)
        builder.setIcon(R.drawable.img_warning)
        builder.setMessage(warningMessage)
        // OK passes BUTTON_POSITIVE (-1) while the cancel path passes 1, so a listener can tell
        // them apart by which.
        builder.setPositiveButton(R.string.ok, okListener)
        // Cancelling the dialog also notifies the listener.
        builder.setOnCancelListener { di: DialogInterface ->
            okListener?.onClick(di, 1)
        }
        // show() displays the dialog and also returns it.
        return builder.show()
    }
}
