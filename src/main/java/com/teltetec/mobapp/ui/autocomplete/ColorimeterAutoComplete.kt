/*
 * Offers colorimeter suggestions while the user types the start of an id, with each row shown as
 * "id - name". A picked row fills the field with its item data and posts a colorimeter event to
 * the activity. onTextCommitted then writes the chosen colorimeter's name into the view with id
 * targetId. Rows become Items through onCreateItem or the binder's toItem.
 */
package com.teltetec.mobapp.ui.autocomplete

import android.database.Cursor
import android.view.View
import android.widget.TextView
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.ResourceIds.Layout
import com.teltetec.mobapp.ResourceIds.StringIds
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.model.Colorimeter
import com.teltetec.mobapp.model.Colorimeter.DBColumns
import com.teltetec.mobapp.ui.Event
import com.teltetec.mobapp.ui.EventType
import com.teltetec.mobapp.ui.InputSource

class ColorimeterAutoComplete(activity: BaseActivity2, val targetId: Int) :
            AutoCompleteBase(activity, targetId, queryColumns = arrayOf("_id"), textFields = intArrayOf(android.R.id.text1), layoutResId = Layout.autocomplete_search_line){

    override var onEventType = EventType.colorimeter

    /**
     * The typed text is bound as ?1 with a trailing %, so typing 12 matches ids 12, 120 and 1275.
     * Aliasing id to _id gives the cursor the _id column the adapter needs.
     */
    override fun onQueryText(constraint: CharSequence) = SqlQuery("select id as _id, name from colorimeter where " + "id like ?1 ", arrayOf(constraint.toString() + "%"))

    override fun onCreateSearchEvent(view: View, position: Int, id: Long) {
        _textView.setText((view.tag as Item).data.toString())

        val colorimeterUid = Colorimeter.loadById(id)
        // The event carries the loaded Colorimeter, or the text now in the field when no
        // colorimeter exists for that row id.
        _activity.postEvent(Event(EventType.colorimeter, colorimeterUid ?: _textView.text.toString(), InputSource.AutoComplete, view.id, id))
    }

    override fun onTextCommitted(item: AutoCompleteBase.Item, text: String) {
        val target = _activity.findTextView(targetId)
        // Anything that is not a Colorimeter, including the Any() placeholder from onCreateItem,
        // shows the generic colorimeter string.
        val colorimeter = item.data as? Colorimeter
        target.text = colorimeter?.name ?: _activity.getString(StringIds.colorimeter)
    }

    override fun onCreateItem(cursor: Cursor): Item =
            Item(ItemType.colorimeter, Colorimeter.loadById(cursor.getLong(0)) ?: Any())

    override fun onCreateConverter() = ColorimeterViewBinder()

    class ColorimeterViewBinder : AutoCompleteBinder() {

        override fun toItem(cursor: Cursor?) = Item(ItemType.colorimeter, cursor?.getInt(0) ?: "")

        override fun bindColumn(view: View, cursor: Cursor, columnIndex: Int): Boolean {
            if (view.id == android.R.id.text1) {
                (view as TextView).text = cursor.getInt(0).toString() + " - " + cursor.getString(cursor.getColumnIndex(DBColumns.colName.dbName))
            }
            // Returns true for every view id, including views it leaves unchanged.
            return true
        }
    }


}
