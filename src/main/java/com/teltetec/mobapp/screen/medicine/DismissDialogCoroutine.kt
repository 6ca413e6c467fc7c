/*
 * On the main thread, cancels the dialog, which must not be null, and then tells the activity that
 * the usages were saved.
 */
package com.teltetec.mobapp.screen.medicine

import android.app.AlertDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun dismissDialog(dialog: AlertDialog?, activity: MedicineUsageActivity) {
    withContext(Dispatchers.Main) {
        dialog!!.cancel()
        activity.onUsagesSaved()
    }
}
