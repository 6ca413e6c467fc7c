/*
 * Gives the week date picker the activity's selected date, or the current moment when no date is
 * selected.
 */
package com.teltetec.mobapp.screen

import com.teltetec.mobapp.ui.WeekDatePickerDialog
import java.util.Date

class NewTransferOutDateProvider(private val activity: NewTransferOutActivity) : WeekDatePickerDialog.DateProvider {
    override fun getDate(): Date {
        return activity.selectedDate ?: Date()
    }
}
