/*
 * Suggests active businesses whose companyname contains the typed text, sorted by name, and posts
 * a businessName Event when one is picked. Unlike the base class, it writes the chosen name into
 * the field after a long-click dialog choice.
 */
package com.teltetec.mobapp.ui.autocomplete

import android.database.Cursor
import android.provider.BaseColumns
import android.view.View
import android.widget.TextView

import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.ResourceIds.Layout
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.ui.Event
import com.teltetec.mobapp.ui.EventType
import com.teltetec.mobapp.ui.InputSource

class BusinessAutoComplete(activity: BaseActivity2, viewId: Int) : AutoCompleteBase(activity, viewId,
    arrayOf(BaseColumns._ID),
    intArrayOf(android.R.id.text1),
    Layout.autocomplete_search_line
) {
    private var _focusAfterSelect: Boolean = true

    override var isFocusAfterSelect: Boolean
        get() { return _focusAfterSelect }
        set(value: Boolean) { _focusAfterSelect = value }

    override var onEventType: EventType = EventType.businessName

    /**
     * Casts the row view's tag to an Item, so the binder must have set one; the event data is that
     * Item's data as text.
     */
    override fun onCreateSearchEvent(view: View, position: Int, id: Long) {
        this._activity.postEvent(
            Event(EventType.businessName, (view.tag as AutoCompleteBase.Item).data.toString(), InputSource.AutoComplete, view.id, id)
        )
    }

    override fun onCreateConverter(): AutoCompleteBinder {
        return object : AutoCompleteBinder() {
            override fun bindColumn(view: View, cursor: Cursor, columnIndex: Int) : Boolean {
                if (view.id == android.R.id.text1) {
                    (view as TextView).text = cursor.getString(cursor.getColumnIndex("companyname"))
                }
                // Returning true for every column stops SimpleCursorAdapter's own binding, so only
                // text1 gets the company name.
                return true
            }

            override fun toItem(cursor: Cursor?): AutoCompleteBase.Item {
                // Item data is the id from column 0, or 0 without a cursor.
                return AutoCompleteBase.Item(AutoCompleteBase.ItemType.businessName, cursor?.getLong(0) ?: 0L)
            }
        }
    }

    override fun onQueryText(constraint: CharSequence): SqlQuery {
        // id is aliased to _id, which the cursor adapter needs, and ?1 binds the %-wrapped text
        // for a substring match.
        return SqlQuery("select id as _id, companyname from business where active = 1 and companyname like ?1 order by companyname",
            arrayOf("%${constraint.toString()}%"))
    }
}
