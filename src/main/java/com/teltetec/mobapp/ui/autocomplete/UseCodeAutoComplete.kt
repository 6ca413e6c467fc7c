/*
 * Offers use-code suggestions as the user types into the input view. onQueryText turns the typed
 * text into a prefix search over the query from UseCodeConfig. UseCodeViewBinder shows each row's
 * _id text in the row's text1 view, and picking a row copies that text back into the input.
 */
package com.teltetec.mobapp.ui.autocomplete

import android.database.Cursor
import android.view.View
import android.widget.TextView
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.ResourceIds
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.model.UseCodeConfig
import com.teltetec.mobapp.ui.EventType

class UseCodeAutoComplete(activity: BaseActivity2, inputId: Int) :
    AutoCompleteBase(
        activity = activity, viewId = inputId, queryColumns = arrayOf("_id"),
        textFields = intArrayOf(android.R.id.text1),
        layoutResId = ResourceIds.Layout.autocomplete_search_line
    ) {

    class UseCodeViewBinder : AutoCompleteBinder() {
        override fun toItem(cursor: Cursor?): Item {
            // With a null cursor the item id falls back to 0.
            return Item(ItemType.useCode, cursor?.getLong(0) ?: 0L)
        }

        override fun bindColumn(view: View, cursor: Cursor, columnIndex: Int): Boolean {
            // Only the text1 view is filled, yet true is returned for every view.
            if (view.id == android.R.id.text1) {
                (view as TextView).text = cursor.getString(cursor.getColumnIndex("_id"))
            }
            return true
        }
    }

    override var onEventType: EventType = EventType.useCode

    override fun onCreateSearchEvent(view: View, position: Int, id: Long) {
        view.findViewById<TextView>(android.R.id.text1).also {
            // Assumes the row layout holds a text1 view; its text replaces the input's text.
            _textView.setText(it!!.text)
        }
    }

    override fun onCreateConverter(): AutoCompleteBinder {
        return UseCodeViewBinder()
    }

    override fun onQueryText(constraint: CharSequence): SqlQuery {
        val q = UseCodeConfig.buildUseCodeQuery(null)
        // Quotes are doubled so the typed text stays inside the SQL string literal
        val escaped = constraint.toString().replace("'", "''")
        // The alias names the column that the where clause filters and the binder reads. It only
        // takes effect if the built SQL contains exactly "select usecode". Typing AB appends where
        // _id like 'AB%'.
        q.sql = q.sql.replace("select usecode", "select usecode as _id") + " where _id like '$escaped%' "
        return q
    }
}
