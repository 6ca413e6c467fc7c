/*
 * Suggests the logged-in account's inseminators by number prefix, with the number and name on each
 * row. The adapter's string converter puts the number into the field when a row is chosen.
 * onCreateSearchEvent also copies text1, the number, and posts no event.
 */
package com.teltetec.mobapp.ui.autocomplete

import android.database.Cursor
import android.view.View
import android.widget.TextView
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.ResourceIds.Layout
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.model.Account
import com.teltetec.mobapp.ui.EventType

class InseminatorAutoComplete(activity: BaseActivity2, textViewId: Int) : AutoCompleteBase(
        activity,
        textViewId,
        queryColumns = arrayOf("_id", "inseminatorNumber"),
        textFields = intArrayOf(android.R.id.text1, android.R.id.text2),
        layoutResId = Layout.autocomplete_search_line){

    override var onEventType = EventType.inseminator

    init {
        adapter.setCursorToStringConverter { cursor ->
            val index = cursor.getColumnIndex("inseminatorNumber")
            // The number is read as an integer and turned back into text for the field.
            return@setCursorToStringConverter cursor.getInt(index).toString()
        }
    }

    override fun onCreateSearchEvent(view: View, position: Int, id: Long) {
        _textView.setText(view.findViewById<TextView>(android.R.id.text1)!!.text)
    }

    override fun onCreateConverter() = InseminatorViewBinder()

    override fun onQueryText(constraint: CharSequence): SqlQuery {
        // The !! throws when the current user has no id, before any query is built.
        val accountId = TelteTecApplication.instance.currentUser.id!!
        val query = Account.inseminatorQuery(accountId)
        // quotes are doubled so the typed text stays inside the SQL literal
        val escaped = constraint.toString().replace("'", "''")
        // Aliasing id to _id supplies the cursor's required _id column. Every lowercase where gets
        // the number prefix test, so typing 15 adds inseminatorNumber like '15%'.
        query.sql = query.sql.replace("select id", "select id as _id", false)
                .replace("where", "where inseminatorNumber like '$escaped%' and ", false)

        return query
    }

    class InseminatorViewBinder : AutoCompleteBinder() {

        /**
         * A null cursor gives an Item holding 0L.
         */
        override fun toItem(cursor: Cursor?) : Item = Item(ItemType.inseminator, cursor?.getLong(0) ?: 0L)

        /**
         * The passed column index is ignored; both fields are read by column name.
         */
        override fun bindColumn(view: View, cursor: Cursor, colun: Int): Boolean {
            if (view.id == android.R.id.text1) {
                (view as TextView).text = cursor.getString(cursor.getColumnIndex("inseminatorNumber"))
            } else if (view.id == android.R.id.text2) {
                (view as TextView).text = cursor.getString(cursor.getColumnIndex("name"))
            }
            return true
        }
    }
}
