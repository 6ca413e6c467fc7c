/*
 * Suggests feed names containing the typed text that are valid today, not disabled, and allowed
 * for the group held in consumption. Rows come from feedtype left-joined to feedconsumption and
 * grouped by name. The adapter's string converter makes a chosen row insert its feed name, and
 * onCreateSearchEvent posts that name as a feedName event.
 */
package com.teltetec.mobapp.ui.autocomplete

import android.database.Cursor
import android.view.View
import android.widget.TextView
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.ResourceIds.Layout
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.db.formatDate
import com.teltetec.mobapp.model.Inhabitant
import com.teltetec.mobapp.ui.Event
import com.teltetec.mobapp.ui.EventType
import com.teltetec.mobapp.ui.InputSource
import java.util.Date

class FeedNameAutoComplete(activity: BaseActivity2, textViewId: Int) : AutoCompleteBase(
        activity,
        textViewId,
        queryColumns = arrayOf("_id"),
        textFields = intArrayOf(android.R.id.text1),
        layoutResId = Layout.autocomplete_search_line){

    override var onEventType = EventType.feedName
    init {
        enableAutoSearch()
    }
    /**
     * Chooses which flag column must equal 1. While it is null, the text null stands in for the
     * column, and null = 1 matches no row.
     */
    var consumption : Inhabitant? = null

    override fun onCreateConverter() = FeedNameViewBinder()

    override fun onQueryText(constraint: CharSequence) : SqlQuery {
        // The constraint is wrapped in % for a substring match. Today's date is bound once as ?2
        // and serves both validity bounds.
        val array = arrayOf("%$constraint%", Date().formatDate())
        // parity 0 animals are filtered by the gilt column
        val condition = if (consumption == Inhabitant.par0) Inhabitant.gilt else consumption?.name
        // group by feed_name keeps one row per name when several consumption rows join to it.
        return SqlQuery("select fc.id as _id, ft.feed_name from feedtype ft left join feedconsumption fc on ft.feed_name = fc.feedname where " +
                "feed_name like ?1 and (valid_from is null or valid_from <= ?2) and (valid_to is null or valid_to >= ?2) and " +
                condition + " = 1 and disabled = 0 group by feed_name", array)
    }

    override fun onCreateSearchEvent(view: View, position: Int, id: Long) {
        val feed = (view.tag as Item).data.toString()
        _activity.postEvent(Event(EventType.feedName, feed, InputSource.AutoComplete, view.id, id))
    }

    class FeedNameViewBinder : AutoCompleteBinder() {
        /**
         * Reads column 1, the feed name, rather than the _id.
         */
        override fun toItem(cursor: Cursor?) = Item(ItemType.feedName, cursor?.getString(1) ?: "")

        override fun bindColumn(view: View, cursor: Cursor, columnIndex: Int): Boolean {
            if (view.id == android.R.id.text1) {
                (view as TextView).text = cursor.getString(cursor.getColumnIndex("feed_name"))
            }
            return true
        }
    }

    init {
        adapter.setCursorToStringConverter { cursor ->
            val index = cursor.getColumnIndexOrThrow("feed_name")
            return@setCursorToStringConverter cursor.getString(index)
        }
    }
}
