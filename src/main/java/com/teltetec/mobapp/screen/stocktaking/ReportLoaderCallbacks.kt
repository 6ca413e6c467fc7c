/*
 * Builds the stocktaking report for one day and hands its cursor to a listener through the
 * AndroidX loader framework. onCreateLoader reads the day id from the bundle and returns a
 * RawQueryLoader that joins stocktaking rows with location and account and turns inhabitant type
 * codes into localized labels. onLoadFinished passes the resulting cursor to the
 * ReportCallbackListener only for loader id 0.
 */
package com.teltetec.mobapp.screen.stocktaking

import android.database.Cursor
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.ResourceIds
import com.teltetec.mobapp.db.RawQueryLoader

class ReportLoaderCallbacks(private val reportCallbackListener: ReportCallbackListener) : LoaderManager.LoaderCallbacks<Cursor> {

    override fun onLoadFinished(cursorLoader: Loader<Cursor>, cursor: Cursor) {
        // Results from any other loader id are dropped without notifying the listener.
        if (cursorLoader.id != 0) return

        reportCallbackListener.onReportReady(cursor)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // A null bundle or a missing key both give 0, so the query then filters on day id 0.
        val stockDayId = args?.getLong("stock_day_id") ?: 0
        val dbApplication = TelteTecApplication.Companion
        // Labels are read from string resources when the loader is created and inlined as SQL
        // literals; a code not listed gives a NULL animaltype, "who" falls back to the raw
        // actor_id when no account matches, and rows come newest first.
        return RawQueryLoader(
            dbApplication.instance,
            "select s.id as '_id', l.longnumber as location,\n        case s.inhabitanttype when 'BOAR' then '${dbApplication.instance.getString(
                ResourceIds.StringIds.boars)}'\n        when 'FATT' then '${dbApplication.instance.getString(
                ResourceIds.StringIds.fatteners)}'\n        when 'GILT' then '${dbApplication.instance.getString(
                ResourceIds.StringIds.maidens)}'\n        when 'PAR0' then '${dbApplication.instance.getString(
                ResourceIds.StringIds.gilts)}'\n        when 'PIGL' then '${dbApplication.instance.getString(
                ResourceIds.StringIds.piglets)}'\n        when 'SOW' then '${dbApplication.instance.getString(
                ResourceIds.StringIds.sows)}'\n        when 'WEAN' then '${dbApplication.instance.getString(
                ResourceIds.StringIds.weaners)}'\n        end as animaltype, s.pigsamount as amount, coalesce(a.abbr, s.actor_id) as who,\n        strftime('%d.%m.%Y %H:%M', s.actordate) as actordate from stocktaking s\n   " +
                    "left join location l on s.location_id = l.id\n   left" +
                    " join account a on s.actor_id = a.id\n where\n   s.stocktakingday_id = ? order by s.actordate desc;", arrayOf(stockDayId.toString())
        )
    }

    /**
     * No cursor reference is kept here, so there is nothing to release.
     */
    override fun onLoaderReset(cursorLoader: Loader<Cursor>) {
    }

    interface ReportCallbackListener {
        fun onReportReady(cursor: Cursor)
    }
}
