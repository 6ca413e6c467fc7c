/*
 * Offers service types whose code starts with the typed text, showing code and name per row;
 * choosing a row copies the code shown in text1 into the text field.
 */
package com.teltetec.mobapp.ui.autocomplete

import android.database.Cursor
import android.view.View
import android.widget.TextView
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.ResourceIds
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.model.ServiceType
import com.teltetec.mobapp.ui.EventType

/**
 * Auto-complete para tipos de serviço
 */
class ServiceTypeAutoComplete(activity : BaseActivity2, textId: Int) : AutoCompleteBase(
        activity,
        textId,
        arrayOf("_id", "name"),
        intArrayOf(android.R.id.text1, android.R.id.text2),
        ResourceIds.Layout.autocomplete_search_line) {
    class ServiceTypeBinder : AutoCompleteBinder() {
        /**
         * Column 0 is the code aliased to _id; a null cursor gives an empty string.
         */
        override fun toItem(c: Cursor?) : Item {
            return Item(
                    ItemType.serviceType,
                    c?.getString(0) ?: "")
        }

        override fun bindColumn(view: View, cursor: Cursor, position: Int): Boolean {
            if (view.id == android.R.id.text1) {
                (view as TextView).setText(cursor.getString(cursor.getColumnIndex("_id")))
            } else if (view.id == android.R.id.text2) {
                (view as TextView).setText(cursor.getString(cursor.getColumnIndex("name")))
            }
            return true
        }

    }

    override fun onCreateSearchEvent(view: View, position: Int, id: Long) {
        // The row must contain text1, because the !! throws when the view is missing.
        val label = view.findViewById<TextView>(android.R.id.text1)
        _textView.setText(label!!.text)
    }

    override var onEventType : EventType = EventType.serviceType

    override fun onCreateConverter() : AutoCompleteBinder{
        return ServiceTypeBinder()
    }

    override fun onQueryText(constraint: CharSequence): SqlQuery {
        val q = ServiceType.localizedQuery
        // Quotes are doubled so the typed text stays inside the SQL literal
        val safeConstraint = constraint.toString().replace("'", "''")
        // The filter is appended after the entire localized query and compares against the _id
        // alias; the rewritten text is stored back on the object localizedQuery returns. Example:
        // typing IA adds where _id like 'IA%'.
        q.sql = q.sql.replace("select st.code", "select st.code as _id") +
            " where _id like '$safeConstraint%' "
        return q
    }
}
