package com.teltetec.mobapp.ui.autocomplete

import android.database.Cursor
import android.view.View
import android.widget.TextView
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.ResourceIds.Layout
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.model.IllnessType
import com.teltetec.mobapp.ui.EventType

class DeathReasonAutoComplete(activity: BaseActivity2, textViewId: Int) : AutoComplete(
        activity,
        textViewId,
        from = arrayOf("_id", "description"),
        to = intArrayOf(android.R.id.text1, android.R.id.text2),
        layoutId = Layout.autocomplete_search_line){

    override var searchType = EventType.deathReason
    override fun onSuggestionSelected(view: View, position: Int, id: Long) {
        textView.text = view.findViewById<TextView>(android.R.id.text1).text
    }

    override fun createCursorConverter() = DeathReasonViewBinder()

    override fun buildQuery(constraint: CharSequence): SqlQuery {
        val query = IllnessType.createQuery(activity.queryScope())
        // quotes are doubled so the typed text stays inside the SQL literal
        val escaped = constraint.toString().replace("'", "''")
        query.sql = query.sql.replace("where", "where _id like '$escaped%' and ", false)
        return query
    }

    class DeathReasonViewBinder : AutoCompleteBinder() {
        override fun toItem(cursor: Cursor?) = Item(ItemType.deathReason, cursor?.getString(0) ?: "")

        override fun bindColumn(view: View, cursor: Cursor, columnIndex: Int): Boolean {
            if (view.id == android.R.id.text1) {
                (view as TextView).text = cursor.getString(cursor.getColumnIndex("_id"))
            }
            else if (view.id == android.R.id.text2) {
                (view as TextView).text = cursor.getString(cursor.getColumnIndex("description"))
            }
            return true
        }
    }
}
