/*
 * Adapts the cursor from queryUnusedWeighings to the weighing_item layout, with
 * SimpleCursorAdapter binding the name, count and weight columns. getDropDownView also colours
 * each row and writes its update time. setViewText formats the count and weight cells and shows 0
 * when a value is empty.
 */
package com.teltetec.mobapp.ui

import android.annotation.SuppressLint
import android.database.sqlite.SQLiteCursor
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cursoradapter.widget.SimpleCursorAdapter
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.R
import com.teltetec.mobapp.db.formatDateWithPattern
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.mobapp.db.usesSqliteDates

internal class WeighingItemAdapter(val activity: BaseActivity2) : SimpleCursorAdapter(
    activity, R.layout.weighing_item, queryUnusedWeighings(),
    arrayOf("_id", "name", "sum_count", "sum_weight", "updatedate"),
    intArrayOf(
        0,
        R.id.textName,
        R.id.textSumCount,
        R.id.textSumWeight
    ),
    0
) {
    @SuppressLint("SetTextI18n")
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val retval = super.getDropDownView(position, convertView, parent)
        val cursor = getItem(position) as SQLiteCursor
        // A row is drawn grey when cursor columns 2 and 3 are both 0, and black otherwise.
        val color = if ((cursor.getInt(3) == 0) && (cursor.getInt(2) == 0)) Color.GRAY else Color.BLACK

        // Every row gets its colour set, so a recycled view that was grey is reset to black.
        for(id in intArrayOf(R.id.textName, R.id.textDateTimeUpdate, R.id.textSumCount, R.id.textSumWeight, R.id.textDivider))
            (retval.findViewById<View>(id) as TextView).setTextColor(color)

        (retval.findViewById<View>(R.id.textName) as TextView).text = cursor.getString(1)
        val updateDate = (retval.findViewById<View>(R.id.textDateTimeUpdate) as TextView)
        // The format depends on usesSqliteDates: it shows only HH:mm in that case, and otherwise
        // day plus time, e.g. 05.03. - 14:20.
        val date = parseSqlDate(cursor.getString(4))
        updateDate.visibility = View.VISIBLE
        updateDate.text = if (usesSqliteDates()) formatDateWithPattern("HH:mm", date) else DateUtils.formatDate(date, "dd.MM.") + " - " + DateUtils.formatDate(date, "HH:mm")

        return retval
    }

    @SuppressLint("SetTextI18n")
    override fun setViewText(view: TextView?, text: String?) {
        val viewId = view?.id
        // A null or empty weight shows as 0, followed by a space and UiUtils.unitLabel().
        if (viewId == R.id.textSumWeight) view!!.text = (if (text.isNullOrEmpty()) 0 else text).toString() + " " + UiUtils.unitLabel()
        else if (viewId == R.id.textSumCount) view!!.text = (if (text.isNullOrEmpty()) 0 else text).toString()
        else super.setViewText(view, text)
    }
}
