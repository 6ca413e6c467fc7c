/*
 * Loads the relocation (hop) records made since the start of the week and shows them in a grid.
 * onCreateLoader builds the query for loader id 0. onLoadFinished wraps the resulting cursor in a
 * ColoredCursorAdapter and sets it on the grid, replacing the previous adapter each time a load
 * finishes.
 */
package com.teltetec.mobapp.screen.boxrelocation

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.widget.GridView
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.ResourceIds
import com.teltetec.mobapp.ResourceIds.StringIds
import com.teltetec.mobapp.db.RawQueryLoader
import com.teltetec.mobapp.db.buildWeekdayExpression
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.ui.ColoredCursorAdapter
import java.util.Date

class RelocationHistoryLoader(val reportGridView: GridView): LoaderManager.LoaderCallbacks<Cursor?> {
    /**
     * Used for the localized type labels in the SQL and for building the adapter.
     */
    val context: Context = TelteTecApplication.instance

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor?> {
        // Only id 0 gets a real query. Name and type come from the first non-null of sow_id,
        // gilt_id and boar_id. The location is looked up from to_location_id. Rows start at the
        // start of the week computed from the current time and are ordered newest first.
        if (id == 0) {
            return RawQueryLoader(TelteTecApplication.instance,
                    "select id as '_id',\n" +
                    "        case\n" +
                    "    when sow_id is not null then (select sownumber from sow where id = sow_id)\n" +
                    "    when gilt_id is not null then (select animalnumber from gilt where id = gilt_id)\n" +
                    "    when boar_id is not null then (select boarnumber from boar where id = boar_id)\n" +
                    "  end as animalname,\n" +
                    "  case\n" +
                    "    when sow_id is not null then '${context.getString(StringIds.sow)}'\n" +
                    "    when gilt_id is not null then '${context.getString(StringIds.gilt)}'\n" +
                    "    when boar_id is not null then '${context.getString(StringIds.boar)}'\n" +
                    "  end as animaltype,\n" +
                    "${buildWeekdayExpression(TelteTecApplication.instance, "actordate")} as actordate,\n" +
                    "  (select longnumber from location where id = to_location_id) as location\n" +
                    "from hop where actordate >= ? order by hop.actordate desc", arrayOf(formatSqlDateTimeMillis(DateUtils.startOfWeekAdjusted(
                    Date()
            ))))
        } else {
            // Any other id gets a loader with empty SQL and no arguments.
            return RawQueryLoader(TelteTecApplication.instance, "", arrayOf())
        }
    }

    override fun onLoadFinished(loader: Loader<Cursor?>, data: Cursor?) {
        if (loader.id == 0) {
            // The four column names map, in order, to the four view ids. The final 2 is passed to
            // ColoredCursorAdapter as it stands.
            reportGridView.adapter = ColoredCursorAdapter(context, ResourceIds.Layout.history_row_relocation_individual,
                    data, arrayOf("animalname", "animaltype", "actordate","location"),
                    intArrayOf(ResourceIds.ViewIds.grid_animalname,
                            ResourceIds.ViewIds.grid_type,
                            ResourceIds.ViewIds.grid_when,
                            ResourceIds.ViewIds.grid_to),
                    2)
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor?>) {
    }
}
