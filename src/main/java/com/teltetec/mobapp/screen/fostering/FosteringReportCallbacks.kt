/*
 * Builds the fostering history report for the current user and binds it to a grid. The loader
 * manager calls onCreateLoader to build a raw SQL query for loader id 0. It then passes the
 * resulting cursor to onLoadFinished, which wraps it in a ColoredCursorAdapter and sets it on the
 * grid. Both callbacks act only on id 0.
 */
package com.teltetec.mobapp.screen.fostering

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
import com.teltetec.mobapp.db.traceSql
import com.teltetec.mobapp.ui.ColoredCursorAdapter
import java.util.Date

class FosteringReportCallbacks(val reportGridView: GridView) :
        LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Only id 0 gets the report query; any other id gets a loader with no SQL text and no
     * arguments, whose result onLoadFinished ignores.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        if (id == 0) {
            // The query lists every fostering row still in progress plus those after the adjusted
            // week start, for the acting user. In-progress rows come first, then the newest. The
            // taken mark is set only while a take is open, and the given mark is set once given or
            // no longer in progress. The status text comes from localized strings, and in-progress
            // rows get the red color column.
            val sql = "select f.id as _id, " +
                    "${buildWeekdayExpression(TelteTecApplication.instance, "f.actordate")} as actordate, " +
                    " sf.sownumber as from_sow, " +
                    " f.amount as amount, " +
                    " case when st.sownumber is not null then st.sownumber else '-' end as to_sow, " +
                    " case when f.taken = 1 and f.given is null and f.inprogress = 1 then 'X' else '' end " +
                    " as taken, " +
                    " case when f.given = 1 or f.inprogress = 0 then 'X' else '' end " +
                    " as given, " +
                    " case when f.gilt_id is not null then g.smallnumber else '' end " +
                    " as gilt, " +
                    " case when f.inprogress = 1 then '${context.getString(R.string.not_saved)}' else '${context.getString(R.string.saved)}' end " +
                    " as status, " +
                    "${ColoredCursorAdapter.buildColorColumnSql(ColoredCursorAdapter.RowColor.RED, "f.inprogress = 1")}" +
                    " from fostering f " +
                    " left join serving serf on f.fromserving_id = serf.id " +
                    " left join serving sert on f.toserving_id = sert.id " +
                    " left join sow sf on " +
                    " serf.sow_id = sf.id " +
                    " left join sow st on " +
                    " sert.sow_id = st.id " +
                    " left join gilt g on f.gilt_id = g.id " +
                    " where (f.inprogress = 1 or f.actordate > ?) and f.actor_id = ? " +
                    "order by f.inprogress desc, f.actordate desc"
            // The order matches the two placeholders in the where clause: first the adjusted week
            // start, then the current user id as text.
            val args = arrayOf(
                    formatSqlDateTimeMillis(DateUtils.startOfWeekAdjusted(Date()))!!,
                    TelteTecApplication.instance.currentUser.id.toString()
            )
            traceSql("Fost.report: ", sql, args)
            return RawQueryLoader(TelteTecApplication.instance, sql, args)
        }
        return RawQueryLoader(TelteTecApplication.instance, "", emptyArray())
    }

    /**
     * The app context is read here and by the adapter, so the report does not hold a screen
     * context.
     */
    val context: Context = TelteTecApplication.instance

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor) {
        if (loader.id == 0) {
            // The column names bind by position to the view ids below, so both arrays must stay
            // the same length and in the same order.
            val adapter = ColoredCursorAdapter(context,
                    R.layout.history_row_fostering,
                    data,
                    arrayOf("actordate", "from_sow", "amount", "to_sow", "taken", "given", "status", "gilt"),
                    intArrayOf(R.id.grid_when,
                            R.id.grid_from_sow,
                            R.id.grid_amount,
                            R.id.grid_to_sow,
                            R.id.grid_taken,
                            R.id.grid_given,
                            R.id.grid_status,
                            R.id.grid_gilt),
                    2
            )
            // Each finished load replaces the grid adapter with a fresh one around the new cursor.
            reportGridView.adapter = adapter
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {

    }
}
