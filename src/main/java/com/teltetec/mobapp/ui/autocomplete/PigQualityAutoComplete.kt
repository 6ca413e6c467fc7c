/*
 * Suggests pig quality codes by prefix and shows the chosen quality's text in a separate view.
 * onQueryText renames the code column to _id and appends a prefix filter. The binder fills each
 * row with code and name, and the converter puts the bare code into the field. On a pick or a
 * committed text, the code is looked up with PigQualityType.fromCode and written to the view named
 * by viewId; picks are also posted as a pigQuality event.
 */
package com.teltetec.mobapp.ui.autocomplete

import android.database.Cursor
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.ResourceIds
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.db.getStringOrQuestionMark
import com.teltetec.mobapp.model.PigQualityType
import com.teltetec.mobapp.ui.Event
import com.teltetec.mobapp.ui.EventType
import com.teltetec.mobapp.ui.InputSource

class PigQualityAutoComplete(activity: BaseActivity2, textViewId: Int) : AutoCompleteBase(activity,
        textViewId,arrayOf("_id", "description"),
        intArrayOf(android.R.id.text1, android.R.id.text2), ResourceIds.Layout.autocomplete_search_line) {

    override var onEventType: EventType = EventType.pigQuality

    init {
        adapter.setCursorToStringConverter(::formatCode)
    }

    private fun formatCode(cursor: Cursor): CharSequence {
        return cursor.getStringOrQuestionMark("_id")
    }

    private fun showPigQuality(pqt: PigQualityType?){
        // Shows ... when the code matched no quality.
        _activity.findTextView(viewId).text =  pqt?.toString()?: "..."
    }

    override fun onCreateSearchEvent(view: View, position: Int, id: Long) {
        // The clicked row's tag must be an Item; its data is read as the code string.
        val pqt= PigQualityType.fromCode((view.tag as Item).data.toString())
        showPigQuality(pqt)
        // The event carries the found quality, or the raw row tag when the code is unknown.
        val fmt = pqt ?: view.tag
        _activity.postEvent(Event(EventType.pigQuality, fmt, InputSource.AutoComplete, _textView.id))
    }

    override fun onTextCommitted(item: Item, text: String) {
        showPigQuality(item.data as? PigQualityType)
    }

    override fun onCreateItem(c: Cursor): Item {
        // Ignores the cursor and resolves the field's current text instead; an unknown code gives
        // a plain Any(), so item data is never null.
        return Item(ItemType.pigQualityType, PigQualityType.fromCode(_textView.text.toString())?: Any())
    }
    override fun onCreateConverter(): AutoCompleteBinder {
        return PigQualityViewBinder()
    }
    override fun onQueryText(constraint: CharSequence): SqlQuery {
        val q = PigQualityType.selectQuery()
        val pattern = constraint.toString().replace("'", "''")
        // The where clause is appended at the very end, so selectQuery's SQL must have no where
        // clause or trailing clauses of its own.
        q.sql = q.sql.replace("select pq.code", "select pq.code as _id") + " where _id like '$pattern%' "
        return q
    }

    class PigQualityViewBinder : AutoCompleteBinder() {
        override fun toItem(c: Cursor?): Item {
            return Item(ItemType.pigQualityType, c?.getString(0) ?: "")
        }

        override fun bindColumn(view: View, cursor: Cursor, columnIndex: Int): Boolean {
            if (view.id == android.R.id.text1) {
                val p = view as TextView
                p.text = cursor.getStringOrQuestionMark("_id")
            } else if (view.id == android.R.id.text2) {
                val span = view as TextView
                span.text =cursor.getStringOrQuestionMark("name")
            }
            // Each child view gets the code as its tag only while the row itself has no tag.
            val parent = view.parent as ViewGroup
            if (parent.tag == null) {
                view.tag = cursor.getStringOrQuestionMark("_id")
            }
            return true
        }
    }
}
