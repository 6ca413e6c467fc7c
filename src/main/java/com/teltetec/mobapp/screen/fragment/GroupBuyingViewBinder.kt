/*
 * Formats the date and live-weight cells of a group buying row and returns false for other views,
 * so the adapter binds them itself.
 */
package com.teltetec.mobapp.screen.fragment

import android.database.Cursor
import android.view.View
import android.widget.SimpleCursorAdapter
import android.widget.TextView
import com.teltetec.mobapp.R
import com.teltetec.mobapp.db.formatDisplayDate
import com.teltetec.mobapp.db.getDoubleOrZero
import com.teltetec.mobapp.db.getDoubleOrNull
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.mobapp.ui.UiUtils

class GroupBuyingViewBinder : SimpleCursorAdapter.ViewBinder {
    override fun setViewValue(view: View, cursor: Cursor, i: Int): Boolean {
        // Reading by index ties this binder to the select order in GroupBuyingHistoryFragment.
        if (view.id == R.id.grid_date) {
            // column 4 is actordate in the query
            (view as TextView).text = formatDisplayDate(parseSqlDate(cursor.getString(4)))
            return true
        }
        // A null pigliveweight is shown as "-". Otherwise the value passes through
        // UiUtils.toDisplayWeight and is shown as a string.
        if (view.id == R.id.grid_weight) {
            (view as TextView).text = (if (cursor.getDoubleOrNull("pigliveweight"
                ) != null
            ) UiUtils.toDisplayWeight(
                cursor.getDoubleOrZero("pigliveweight"
                )
            ).toString() else "-")
            return true
        }
        return false
    }
}
