/*
 * Shows a dialog with a DatePicker and a label giving the week number and year of the chosen day,
 * and posts a date Event when the user confirms. show inflates the layout and stores the activity,
 * label and picker in fields that setWeekLabel, onDateSet and onPositiveClicked read later, so
 * those methods only work after show has run. The picker starts from an optional DateProvider and
 * falls back to the current date.
 */
package com.teltetec.mobapp.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.ResourceIds
import com.teltetec.mobapp.ResourceIds.StringIds
import java.util.Calendar
import java.util.Date

class WeekDatePickerDialog {
    interface DateProvider {
        fun getDate(): Date?
    }

    private var activity: Activity? = null

    private var weekText: TextView? = null
    private var datePicker: DatePicker? = null

    /**
     * Builds the label from the week string resource, for example "<week>: 7 / <year>", using the
     * week and year from DateUtils.getWeekInfo.
     */
    private fun setWeekLabel(calendar: Calendar) {
        // update week label
        val date = calendar.getTime()
        val week_info = DateUtils.getWeekInfo(date)
        weekText!!.text = activity!!.getString(StringIds.week) + ": " + week_info.week + " / " + week_info.year
    }

    /**
     * The picker calls this on every change, so the week label follows the selection. The hour
     * field keeps the current time of day.
     */
    private fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, monthOfYear)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        setWeekLabel(calendar)
    }

    private fun onPositiveClicked(
            activity: BaseActivity2,
            eventType: EventType,
            dialogInterface: DialogInterface,
            which: Int
    ) {
        // Sets year, month and day through the index operator. Month is 0-based as in DatePicker,
        // and the hour, minute and second keep the time at which OK was pressed.
        val calendar = Calendar.getInstance()
        calendar[datePicker!!.year, datePicker!!.month] = datePicker!!.dayOfMonth
        val date = calendar.getTime()
        activity.postEvent(Event(eventType, date, InputSource.View))
    }

    fun show(
            activity: BaseActivity2,
            eventType: EventType,
            title: Date?,
            preFillDateProvider: DateProvider?
    ) {
        this.activity = activity
        val inflater = activity.layoutInflater
        val view: View = inflater.inflate(ResourceIds.Layout.week_date_picker, null)
        weekText = view.findViewById<View>(ResourceIds.ViewIds.weekText) as TextView
        datePicker = view.findViewById<View>(ResourceIds.ViewIds.datePicker) as DatePicker

        // init the day calendar
        var date = preFillDateProvider?.getDate()
        // A missing provider or a null date from it both fall back to now.
        if (date == null) date = Date()
        val calendar = Calendar.getInstance()
        calendar.setTime(date)
        // init date picker
        val year = calendar[Calendar.YEAR]
        val monthOfYear = calendar[Calendar.MONTH]
        val dayOfMonth = calendar[Calendar.DAY_OF_MONTH]
        setWeekLabel(calendar)
        datePicker!!.init(year, monthOfYear, dayOfMonth) { view: DatePicker?, y: Int, m: Int, d: Int ->
            onDateSet(view, y, m, d)
        }
        val builder = AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog)
        builder.setView(view)
        builder.setPositiveButton(StringIds.ok) { dialogInterface: DialogInterface, i: Int ->
            onPositiveClicked(activity, eventType, dialogInterface, i)
        }
        // A null listener means Cancel only closes the dialog and posts no event.
        builder.setNegativeButton(StringIds.cancel, null)
        builder.show()
    }

    /**
     * Always posts EventType.date and passes no title.
     */
    fun showWithPrefill(activity: BaseActivity2, preFillDateProvider: DateProvider) {
        this.show(activity, EventType.date, null, preFillDateProvider)
    }
}
