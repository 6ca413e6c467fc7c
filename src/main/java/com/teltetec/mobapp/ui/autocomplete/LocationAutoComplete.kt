/*
 * Suggests farm locations while the user types a location number and turns the chosen row into a
 * location event. onQueryText takes the search query Location builds for the current draft and
 * rewrites its SQL text. It names the id _id, adds prefix filters on number and long number, can
 * require animals at the location, and adds an exactmatch column. onCreateItem reads that column
 * to decide whether the typed text names a real location. LocationViewBinder splits each row's
 * full location over two lines, and picking a row hands its id to the activity's setLocationField.
 */
package com.teltetec.mobapp.ui.autocomplete

import android.database.Cursor
import android.util.Log
import android.view.View
import android.widget.TextView
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.ResourceIds
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.db.getIntOrMinusOne
import com.teltetec.mobapp.model.Location
import com.teltetec.mobapp.model.LocationDescriptor
import com.teltetec.mobapp.ui.EventType

class LocationAutoComplete : AutoCompleteBase {

    /**
     * Both constructors show the l0number and _id columns in text1 and text2 of the shared
     * search-line layout; the second also passes a view to the base class.
     */
    constructor(activity: BaseActivity2, textViewResource: Int) : super(activity, textViewResource,
            arrayOf("l0number", "_id"), intArrayOf(android.R.id.text1, android.R.id.text2), ResourceIds.Layout.autocomplete_search_line)

    constructor(activity: BaseActivity2, textViewResource: Int, view: View? = null) : super(activity, textViewResource,
            arrayOf("l0number", "_id"), intArrayOf(android.R.id.text1, android.R.id.text2), ResourceIds.Layout.autocomplete_search_line, view)

    override var onEventType: EventType = EventType.location

    init {
        // After a pick, the field text becomes the row's bare location number rather than the
        // two-line display.
        adapter.setCursorToStringConverter(::formatLocationNumber)
    }

    private fun formatLocationNumber(c: Cursor): CharSequence {
        return c.getString(c.getColumnIndexOrThrow("l0number"))
    }

    val matchAlias = "exactmatch"
    /**
     * Sums the gilts, sows and boars whose location is the row's _id and requires the total to be
     * above zero; the trailing and lets this be spliced in front of the query's existing
     * conditions.
     */
    private fun animalCountSql(): String {
        return " ((select count() from gilt g left join location l on g.location_id = l.id where l.id = _id) \n" +
                "+ (select count() from sow s left join location l on s.location_id = l.id where l.id = _id) \n" +
                "+ (select count() from boar b left join location l on b.location_id = l.id where l.id = _id) )\n" +
                " > 0 and "
    }
    override fun onCreateSearchEvent(view: View, position: Int, id: Long) {
        _activity.setLocationField(id, _textView, true)
    }

    override fun onDefaultEventType(): EventType {
        return  EventType.locationNotFound
    }

    override fun onEventType(item: Item): EventType {
        return when (item.itemType) {
            ItemType.UNKNOWN -> EventType.locationNotFound
            ItemType.location -> EventType.location
            else -> EventType.text
        }
    }

    override fun onCreateItem(c: Cursor): Item? {
        // exactmatch is 1 only when the number equals the typed text with no wildcard. For
        // example, typing A12 gives 1 for A12 but 0 for A123, so only an exact hit becomes a
        // location item looked up by column 0.
        return when(c.getIntOrMinusOne(matchAlias)){
            1-> Item(ItemType.location, Location.getById(c.getLong(0)))
            else -> Item(ItemType.UNKNOWN)
            }
    }
    override fun onCreateConverter(): AutoCompleteBinder {
        return LocationViewBinder()
    }


    // true means only locations that currently hold animals are suggested
    private var animalFilterDisabled = false
    /**
     * Stores the opposite of the argument: passing false sets the field true, which makes
     * onQueryText add the animal-count condition; returns this for chaining.
     */
    fun setAnimalFilterDisabled(disabled: Boolean): AutoCompleteBase {
        animalFilterDisabled = !disabled
        return this
    }

    override fun onQueryText(constraint: CharSequence): SqlQuery {
        val q = Location.buildSearchQuery(_activity.createEventDraft(_textView, constraint.toString()))
        Log.d("LocationAutoComplete", q.sql)
        var filter = ""
        if(animalFilterDisabled)
            filter = animalCountSql()

        // Doubles single quotes so the typed text can sit inside an SQL string literal, e.g. O'B
        // becomes O''B.
        val pattern = constraint.toString().replace("'", "''")
        // The where rewrite runs before the alias step, so the alias lands on the first l0.number
        // left in the text, which must be the select-list column for l0number to exist.
        q.sql =  q.sql.replace(Regex("select *l0.id"), "select l0.id as _id")
        .replaceFirst("where", "where (l0.number like '$pattern%' or l0.longnumber like '$pattern%') and $filter ")
        .replaceFirst("l0.number", "l0.number as l0number")
        // Adds the exactmatch column just before from location; onCreateItem depends on it being
        // present.
        q.sql = q.sql.replaceFirst("from location", ",(case when (l0.number like '$pattern') then 1 else 0 end) as $matchAlias \n from location")
        Log.d("LocationAutoComplete", q.sql)
        return q
    }

    class LocationViewBinder : AutoCompleteBinder() {

        override fun toItem(c: Cursor?): Item {
            // Reads column 0, the _id alias, and uses 0 when there is no cursor.
            return Item(ItemType.location, c?.getLong(0) ?: 0)
        }

        override fun bindColumn(view: View, cursor: Cursor, columnIndex: Int): Boolean {
            val location = LocationDescriptor(cursor)
            // Rows are split at the first slash: Barn1/Pen4 shows Barn1 on text1 and /Pen4, slash
            // included, on text2; without a slash both lines show the whole text.
            val withSlash = location.getFullLocation().indexOf("/") != -1
            if (view.id == android.R.id.text1) {
                val t = view as TextView
                t.text = if(withSlash)location.getFullLocation().substring(0, location.getFullLocation().indexOf("/"))
                else location.getFullLocation()
            }
            else if (view.id == android.R.id.text2) {
                val t = view as TextView
                t.text = if(withSlash)location.getFullLocation().substring(location.getFullLocation().indexOf("/"), location.getFullLocation().length)
                else location.getFullLocation()
            }
            return true
        }
    }
}
