/*
 * Suggests weight group names as the user types, limited to groups whose actordate falls within
 * the last 720 days. onQueryText builds a parameterised prefix query that aliases name to _id.
 * WeightGroupViewBinder shows that _id text in each row's text1 view, and choosing a row copies
 * its text into the input view.
 */
package com.teltetec.mobapp.ui.autocomplete

import android.database.Cursor
import android.view.View
import android.widget.TextView
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.ResourceIds
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.traceSql
import com.teltetec.mobapp.ui.EventType
import java.util.Date

class WeightGroupAutoComplete(activity: BaseActivity2, inputId: Int) :
    AutoCompleteBase(
        activity = activity, viewId = inputId, queryColumns = arrayOf("_id"),
        textFields = intArrayOf(android.R.id.text1),
        layoutResId = ResourceIds.Layout.autocomplete_search_line
    ) {

    class WeightGroupViewBinder : AutoCompleteBinder() {
        override fun toItem(cursor: Cursor?): Item {
            // A null cursor yields id 0.
            return Item(ItemType.useCode, cursor?.getLong(0) ?: 0L)
        }

        override fun bindColumn(view: View, cursor: Cursor, columnIndex: Int): Boolean {
            if (view.id == android.R.id.text1) {
                (view as TextView).text = cursor.getString(cursor.getColumnIndex("_id"))
            }
            // Returns true for every view, whether or not it was filled.
            return true
        }
    }

    /**
     * Selections are reported with the weight-group event type.
     */
    override var onEventType: EventType = EventType.weightGroupName

    override fun onCreateSearchEvent(view: View, position: Int, id: Long) {
        view.findViewById<TextView>(android.R.id.text1).also {
            _textView.setText(it!!.text)
        }
    }

    override fun onCreateConverter(): AutoCompleteBinder {
        return WeightGroupViewBinder()
    }

    override fun onQueryText(constraint: CharSequence): SqlQuery {
        // Logs a query and its arguments under the WG_AC tag before the query that runs is built.
        traceSql(
            "WG_AC",
            "select name as _id from weightgroup where _id like '?1' and actordate > ?2",
            arrayOf(constraint.toString(), formatSqlDateTimeMillis(DateUtils.minusDays(Date(), 720))!!)
        )
        // Both values are bound as parameters rather than pasted into the SQL, so quotes in the
        // typed text need no escaping. Typing Heavy binds ?1 to Heavy% and ?2 to the moment 720
        // days before now, formatted by formatSqlDateTimeMillis. The !! throws if that formatting
        // returns null.
        return SqlQuery(
            "select name as _id from weightgroup where _id like ?1 and actordate > ?2",
            arrayOf(constraint.toString() + "%", formatSqlDateTimeMillis(DateUtils.minusDays(Date(), 720))!!)
        )
    }
}
