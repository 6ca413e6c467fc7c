/*
 * Supplies a grid with the animal relocations recorded since the start of the current week, read
 * from the hop table through a raw SQL loader. The loader manager calls onCreateLoader to build
 * the query, and onLoadFinished then hands the resulting cursor to a colored cursor adapter set on
 * the grid passed to the constructor. Both steps act only on loader id 0.
 */
package com.teltetec.mobapp.screen.individualrelocation

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.widget.GridView
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.R
import com.teltetec.mobapp.db.RawQueryLoader
import com.teltetec.mobapp.db.buildWeekdayExpression
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.ui.ColoredCursorAdapter
import java.util.Date

class RelocationHistoryCallbacks : LoaderManager.LoaderCallbacks<Cursor> {
    val gridView: GridView
    /**
     * Application context, used both for the localized animal type labels embedded in the SQL and
     * for building the adapter.
     */
    val context: Context = TelteTecApplication.instance

    constructor(reportGridView: GridView) : super() {
        gridView = reportGridView
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // Relocations with the animal's number, type, breed and target location, newest first
        if (id == 0) {
            val c = TelteTecApplication
            // Each CASE tests sow_id, then gilt_id, then boar_id, so the first non-null link
            // decides the number, type label and breed; when none is set those columns come back
            // null. The id is aliased to _id because Android cursor adapters require that column.
            // The single ? is bound to the adjusted start of the current week, formatted as an SQL
            // date-time.
            return RawQueryLoader(c.instance, "select id as '_id',   " +
                    "case   when sow_id is not null then (select sownumber from sow where id = sow_id)" +
                    "   when gilt_id is not null then (select animalnumber from gilt where id = gilt_id)" +
                    "   when boar_id is not null then (select boarnumber from boar where id = boar_id)" +
                    "   end as animalname,   " +
                    "case     when sow_id is not null then '" + context.getString(R.string.sow) + "'" +
                    "     when gilt_id is not null then '" + context.getString(R.string.gilt) + "'" +
                    "     when boar_id is not null then '" + context.getString(R.string.boar) + "'" +
                    "   end as animaltype,   " +
                    "case     when sow_id is not null then (select breed from sow where id = sow_id)" +
                    "    when gilt_id is not null then (select breed from gilt where id = gilt_id)" +
                    "    when boar_id is not null then (select breed from boar where id = boar_id)" +
                    "  end as breed, " +
                    buildWeekdayExpression(c.instance, "actordate") + " as actordate,   " +
                    "(select longnumber from location where id = to_location_id) as location from hop " +
                    "where actordate >= ? order by hop.actordate desc", arrayOf(formatSqlDateTimeMillis(DateUtils.startOfWeekAdjusted(Date()))))

        }
        return RawQueryLoader(TelteTecApplication.instance, "", arrayOf())
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor) {
        if (loader.id == 0) {
            // The column names follow the query aliases and pair by position with the view ids, so
            // both arrays must change together.
            val sca = ColoredCursorAdapter(context, R.layout.history_row_relocation_individual, data,
                    arrayOf("animalname", "animaltype", "breed", "actordate", "location"),
                    intArrayOf(R.id.grid_animalname, R.id.grid_type, R.id.grid_breed,
                            R.id.grid_when, R.id.grid_to), 2)
            gridView.setAdapter(sca)
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
    }

}
