/*
 * Offers entries of a fixed string array that start with the typed text, queried as a union of
 * one-row selects, and posts the chosen value as an event of the given type.
 */
package com.teltetec.mobapp.ui.autocomplete

import android.database.Cursor
import android.view.View
import android.widget.TextView
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.ResourceIds
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.ui.Event
import com.teltetec.mobapp.ui.EventType
import com.teltetec.mobapp.ui.InputSource

/**
 * Auto-complete sobre uma lista fixa de valores
 */
class SimpleAutoComplete(activity : BaseActivity2, textId: Int, val values: Array<String>, val eventType: EventType) : AutoCompleteBase(
        activity,
        textId,
        arrayOf("_id"),
        intArrayOf(android.R.id.text1),
        ResourceIds.Layout.autocomplete_search_line) {
    class SimpleBinder : AutoCompleteBinder() {
        /**
         * Column 1 holds the value text; column 0 is only the array index.
         */
        override fun toItem(c: Cursor?) : Item {
            return Item(
                    ItemType.UNKNOWN,
                    c?.getString(1) ?: "")
        }

        override fun bindColumn(view: View, cursor: Cursor, position: Int): Boolean {
            if (view.id == android.R.id.text1) {
                (view as TextView).setText(cursor.getString(1))
            }
            return true
        }

    }

    /**
     * Reads the Item from the clicked view's tag, which setViewValue stores on the parent of each
     * bound view. The event uses the constructor's eventType, not onEventType.
     */
    override fun onCreateSearchEvent(view: View, position: Int, id: Long) {
        _textView.setText((view.tag as Item).data.toString())
        _activity.postEvent(Event(eventType, (view.tag as Item).data.toString(), InputSource.AutoComplete, view.id, id))
    }

    override var onEventType : EventType = EventType.text

    override fun onCreateConverter() : AutoCompleteBinder{
        return SimpleBinder()
    }

    /**
     * Example: values [A, B] and typed x give select 0 as _id, 'A' as value where value like 'x%'
     * union select 1 as _id, 'B' as value where value like 'x%'. An empty array gives empty SQL,
     * and no arguments are bound.
     */
    override fun onQueryText(constraint: CharSequence): SqlQuery {
        val sb = StringBuffer()
        // Quotes are doubled so the typed text stays inside the SQL literal
        val safeConstraint = constraint.toString().replace("'", "''")
        var i = 0
        for (x in values) {
            sb.append((if (i > 0) " union " else "") + "select $i as _id, '$x' as value where value like '$safeConstraint%' ")
            i++
        }
        val q = sb.toString()
        return SqlQuery(q, null)
    }
}
