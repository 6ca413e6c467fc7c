package com.teltetec.mobapp.ui.autocomplete

import android.database.Cursor
import android.view.View
import android.widget.TextView
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.ResourceIds.Layout
import com.teltetec.mobapp.ResourceIds.StringIds
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.model.Colorimeter
import com.teltetec.mobapp.model.Colorimeter.ColorimeterColumn
import com.teltetec.mobapp.ui.Event
import com.teltetec.mobapp.ui.EventType
import com.teltetec.mobapp.ui.InputSource

class ColorimeterAutoComplete(activity: BaseActivity2, val targetId: Int) :
            AutoComplete(activity, targetId, from = arrayOf("_id"), to = intArrayOf(android.R.id.text1), layoutId = Layout.autocomplete_search_line){

    override var searchType = EventType.colorimeter

    override fun buildQuery(constraint: CharSequence) = SqlQuery("select id as _id, name from colorimeter where " + "id like ?1 ", arrayOf(constraint.toString()))

    override fun onSuggestionSelected(view: View, position: Int, id: Long) {
        textView.text = (view.tag as Item).data.toString()

        val colorimeterUid = Colorimeter.findById(id)
        activity.handleEvent(Event(EventType.colorimeter, colorimeterUid ?: textView.text.toString(), InputSource.AutoComplete, view.id, id))
    }

    override fun onTextCommitted(item: AutoComplete.Item, text: String) {
        val target = activity.findTextView(targetId)
        val colorimeter = item.data as? Colorimeter
        target.text = colorimeter?.name ?: activity.getString(StringIds.colorimeter)
    }

    override fun createItem(cursor: Cursor): Item =
            Item(ItemType.colorimeter, Colorimeter.findById(cursor.getLong(0)) ?: Any())

    override fun createCursorConverter() = ColorimeterViewBinder()

    class ColorimeterViewBinder : AutoCompleteBinder() {

        override fun toItem(cursor: Cursor?) = Item(ItemType.colorimeter, cursor?.getInt(0) ?: "")

        override fun bindColumn(view: View, cursor: Cursor, columnIndex: Int): Boolean {
            if (view.id == android.R.id.text1) {
                (view as TextView).text = cursor.getInt(0).toString() + " - " + cursor.getString(cursor.getColumnIndex(ColorimeterColumn.colName.dbName))
            }
            return true
        }
    }


}
