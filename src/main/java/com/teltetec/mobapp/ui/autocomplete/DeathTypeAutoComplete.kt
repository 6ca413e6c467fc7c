/*
 * Suggests death types by code prefix, with the code and description on each row. It uses
 * DeathType.selectQuery rewritten by plain text replacement. Picking a row writes its code into
 * the text field and posts nothing.
 */
package com.teltetec.mobapp.ui.autocomplete

import android.database.Cursor
import android.view.View
import android.widget.TextView
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.ResourceIds.Layout
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.model.DeathType
import com.teltetec.mobapp.ui.EventType

class DeathTypeAutoComplete(activity: BaseActivity2, textViewId: Int) : AutoCompleteBase(
        activity,
        textViewId,
        queryColumns = arrayOf("_id", "description"),
        textFields = intArrayOf(android.R.id.text1, android.R.id.text2),
        layoutResId = Layout.autocomplete_search_line){

    override var onEventType = EventType.deathType
    override fun onCreateSearchEvent(view: View, position: Int, id: Long) {
        _textView.setText(view.findViewById<TextView>(android.R.id.text1)!!.text)
    }

    override fun onCreateConverter() = DeathTypeViewBinder()

    override fun onQueryText(constraint: CharSequence): SqlQuery {
        val query = DeathType.selectQuery()
        // quotes are doubled so the typed text stays inside the SQL literal
        val escaped = constraint.toString().replace("'", "''")
        // Aliasing dt.code to _id gives the cursor the _id column that Android's CursorAdapter
        // requires, and the added filter refers to that alias. The alias is only added if the SQL
        // contains exactly the lowercase text select dt.code. Every lowercase where gets the
        // prefix test, so typing 7 adds _id like '7%'.
        query.sql = query.sql.replace("select dt.code", "select dt.code as _id", false)
                .replace("where", "where _id like '$escaped%' and ", false)
        return query
    }

    class DeathTypeViewBinder : AutoCompleteBinder() {
        /**
         * A null cursor yields an Item holding an empty string.
         */
        override fun toItem(cursor: Cursor?) = Item(ItemType.deathType, cursor?.getString(0) ?: "")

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
