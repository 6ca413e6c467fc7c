/*
 * Suggests illness types by code prefix, optionally limited to the codes supplied by
 * illnessFilter. Each row maps to its IllnessType. The SQL comes from IllnessType.createQuery and
 * is reshaped by text replacement. A chosen row's code is copied into the text field.
 */
package com.teltetec.mobapp.ui.autocomplete

import android.database.Cursor
import android.view.View
import android.widget.TextView
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.ResourceIds.Layout
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.model.IllnessType
import com.teltetec.mobapp.ui.EventType

class IllnessTypeAutoComplete @JvmOverloads constructor(activity: BaseActivity2, textViewId: Int, var illnessFilter: StringSuggestionSource? = null) : AutoCompleteBase(
        activity,
        textViewId,
        queryColumns = arrayOf("_id", "description"),
        textFields = intArrayOf(android.R.id.text1, android.R.id.text2),
        layoutResId = Layout.autocomplete_search_line) {

    override var onEventType: EventType = EventType.illnessType

    override fun onQueryText(constraint: CharSequence): SqlQuery {
        val query = IllnessType.createQuery(_activity.queryScope())
        // quotes are doubled so the typed text stays inside the SQL literal
        val escaped = constraint.toString().replace("'", "''")
        // The alias gives the cursor its required _id column, and each lowercase where receives
        // the prefix test, so typing K1 adds _id like 'K1%'.
        query.sql = query.sql.replace("select dt.code", "select dt.code as _id", false)
                .replace("where", "where _id like '$escaped%' and ", false)
        if (illnessFilter != null) {
            // Suggestions are joined with a comma and space and inserted without quoting, so each
            // must already be an SQL literal. For example, 'A1' and 'B2' give _id in ('A1', 'B2').
            // Every where clause receives this list.
            val filterString = illnessFilter!!.suggestions.joinToString()
            query.sql = query.sql.replace("where", "where _id in ($filterString) and", false)
        }

        return query
    }

    override fun onCreateSearchEvent(view: View, position: Int, id: Long) {
        // Fill correct description in AutoCompleteTextView after suggestion is chosen
        this._textView.setText(view.findViewById<TextView>(android.R.id.text1)!!.text)
    }

    // Maps the result of the SQL query to a domain typed format
    override fun onCreateItem(cursor: Cursor): Item? {
        // The !! throws when a returned code has no IllnessType, so every code the query yields
        // must resolve.
        val item = IllnessType.findByCode(cursor.getString(0), null)!!
        return Item(ItemType.illness, item)
    }


    override fun onCreateConverter() = IllnessTypeViewBinder()

    class IllnessTypeViewBinder : AutoCompleteBinder() {
        // With a null cursor the empty code is looked up, and !! throws unless it resolves.
        override fun toItem(cursor: Cursor?) = Item(ItemType.illness, IllnessType.findByCode(cursor?.getString(0) ?: "", null)!!)

        override fun bindColumn(view: View, cursor: Cursor, columnIndex: Int): Boolean {
            when (view.id) {
                android.R.id.text1 -> (view as TextView).text = cursor.getString(cursor.getColumnIndex("_id"))
                android.R.id.text2 -> (view as TextView).text = cursor.getString(cursor.getColumnIndex("description"))
            }
            return true
        }
    }
}
