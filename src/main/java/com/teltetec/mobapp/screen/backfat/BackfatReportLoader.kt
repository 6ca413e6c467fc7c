/*
 * Loads the backfat measurements recorded since the start of the week and hands the resulting
 * cursor to a listener. onCreateLoader builds one raw SQL query over hop rows joined to backfat,
 * location and account. The localized animal type labels are written into that query as literals.
 * onLoadFinished forwards the cursor only for loader id 0, so the loader must be started with that
 * id for the listener to be called.
 */
package com.teltetec.mobapp.screen.backfat

import android.database.Cursor
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.ResourceIds.StringIds
import com.teltetec.mobapp.db.RawQueryLoader
import com.teltetec.mobapp.db.buildWeekdayExpression
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.model.BodyConditionScore
import java.util.Date

class BackfatReportLoader(private val reportCallbackListener: ReportListener) : LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The query is built whatever the id is. Its single bind argument is the start of the week,
     * taken from DateUtils.startOfWeekAdjusted for the current time and formatted by
     * formatSqlDateTimeMillis. The inner join keeps only hop rows that have a backfat row with the
     * same id. Name and type come from the first non-null of sow_id, gilt_id and boar_id, checked
     * in that order, and both are null if all three are null. The who column falls back to the raw
     * actor_id when no account row matches.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        val tmpCal = Date()
        val context = TelteTecApplication.instance
        return RawQueryLoader(TelteTecApplication.instance,
                "select h.id as '_id',\n" +
                        "    case\n" +
                        "    when h.sow_id is not null then (select sownumber from sow where id = sow_id)\n" +
                        "    when h.gilt_id is not null then (select animalnumber from gilt where id = gilt_id)\n" +
                        "    when h.boar_id is not null then (select boarnumber from boar where id = boar_id)\n" +
                        "    end as animalname,\n" +
                        "    case\n" +
                        "      when h.sow_id is not null then '${context.getString(StringIds.sow)}'\n" +
                        "      when h.gilt_id is not null then '${context.getString(StringIds.gilt)}'\n" +
                        "      when h.boar_id is not null then '${context.getString(StringIds.boar)}'\n" +
                        "    end as animaltype,\n" +
                        "    ${buildWeekdayExpression(TelteTecApplication.instance, "h.actordate")} as actordate,\n" +
                        "    coalesce(a.abbr, h.actor_id) as who,\n" +
                        "    l.longnumber as location,\n" +
                        "    b.layer1 as layer1,\n" +
                        "    b.layer2 as layer2,\n" +
                        "    b.layer3 as layer3,\n" +
                        "    (${BodyConditionScore.ConditionScoreColumns.scoreColumn("b.body_condition_score_code")}) as bodycondition\n" +
                        "    from hop h\n" +
                        "    left join location l on h.to_location_id = l.id\n" +
                        "    left join account a on h.actor_id = a.id\n" +
                        "    inner join backfat b on b.id = h.id\n" +
                        "    where actordate >= ? order by h.actordate desc", arrayOf(formatSqlDateTimeMillis(DateUtils.startOfWeekAdjusted(tmpCal))))
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor) {
        // Cursors from loaders with any other id are ignored.
        if (loader.id == 0) {
            reportCallbackListener.onReportLoaded(data)
        }
    }

    /**
     * This class keeps no reference to the cursor, so there is nothing to clear on reset.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {
    }

    /**
     * Called with the finished cursor, and only for loader id 0.
     */
    interface ReportListener {
        fun onReportLoaded(cursor: Cursor)
    }
}
