/*
 * Lists the current week's medicine usage in a grid through the androidx loader framework.
 * onCreateLoader builds a raw SQL query for loader id 0. When it completes, onLoadFinished wraps
 * the cursor in a ColoredCursorAdapter and sets it on the GridView passed to the constructor.
 * Labels in the query are read from string resources at the moment the loader is created.
 */
package com.teltetec.mobapp.screen.medicine

import android.database.Cursor
import android.os.Bundle
import android.widget.GridView
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.ResourceIds
import com.teltetec.mobapp.ResourceIds.StringIds
import com.teltetec.mobapp.db.RawQueryLoader
import com.teltetec.mobapp.db.buildWeekdayExpression
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.DateUtils.startOfWeekAdjusted
import com.teltetec.mobapp.ui.ColoredCursorAdapter
import java.util.Date

internal class MedicineUsageLoaderCallbacks(reportGridView: GridView) : LoaderManager.LoaderCallbacks<Cursor> {

    val gridView = reportGridView

	/****
	 * LoaderCallbacks functions:
	 */
	override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
		when (id) {
			0 -> {
				// The type column takes the first match in order: a serving_id means piglet, then
				// sow, boar or gilt by whichever id is set. Otherwise the row's inhabitant-type
				// code is used, falling back to the location's code, and it is translated through
				// the localized labels. An unknown code is shown as it stands. The name column is
				// the first non-null of the boar, sow and gilt numbers. The mu.id is aliased to
				// _id because Android's CursorAdapter requires that column.
				return RawQueryLoader(TelteTecApplication.instance, "" +

                        "select mu.id as _id," +
                        "\n  case" +
                        "\n    when mu.serving_id is not null then '" + TelteTecApplication.instance.getString(StringIds.piglet) + "'\n" +
                        "    when mu.sow_id is not null then '" + TelteTecApplication.instance.getString(StringIds.sow) + "'\n" +
                        "    when mu.boar_id is not null then '" + TelteTecApplication.instance.getString(StringIds.boar) + "'\n" +
                        "    when mu.gilt_id is not null then '" + TelteTecApplication.instance.getString(StringIds.gilt) + "'" +
                        "\n    else case coalesce(mu.inhabitanttype_code, l.inhabitanttype)" +
                        "\n            when 'SOW' then '" + TelteTecApplication.instance.getString(StringIds.sow) + "'" +
                        "\n            when 'GILT' then '" + TelteTecApplication.instance.getString(StringIds.gilt) + "'" +
                        "\n            when 'BOAR' then '" + TelteTecApplication.instance.getString(StringIds.boar) + "'" +
                        "\n            when 'FATT' then '" + TelteTecApplication.instance.getString(StringIds.fattener) + "'" +
                        "\n            when 'WEAN' then '" + TelteTecApplication.instance.getString(StringIds.weaner) + "'" +
                        "\n            when 'PIGL' then '" + TelteTecApplication.instance.getString(StringIds.piglet) + "'" +
                        "\n            else coalesce(mu.inhabitanttype_code, l.inhabitanttype)" +
                        "         end" +
                        "\n  end as type," +
                        "\n  coalesce(b.boarnumber, s.sownumber, g.animalnumber) as name," +
                        "\n  mu.animalscount as animalscount," +
                        "\n  mu.amountused as amountused," +
                        "\n  p.unit as unit," +
                        "\n" + buildWeekdayExpression(TelteTecApplication.instance, "mu.actordate") +
                        " as actordate," +
                        "\n  coalesce(a.abbr, mu.actor_id) as who," +
                        "\n  coalesce(i.description, il.description) as illness," +
                        "\n  l.longnumber as location," +
                        "\n  m.name as medicine" +
                        "\nfrom medicineusage mu" +
                        "\n  left join boar b on mu.boar_id = b.id" +
                        "\n  left join sow s on mu.sow_id = s.id" +
                        "\n  left join gilt g on mu.gilt_id = g.id" +
                        "\n  left join location l on mu.location_id = l.id" +
                        "\n  left join illnesstype i on mu.illnesstype_code = i.code" +
                        "\n  left join illnesstype_lang il on il.code = i.code and il.language_id = ?" +
                        "\n  left join prescription p on mu.prescription_id = p.id" +
                        "\n  left join farmmedicine m on p.medicine_id = m.id" +
                        "\n  left join account a on mu.actor_id = a.id" +
                        "\nwhere mu.actordate >= ? order by mu.actordate desc",
						arrayOf(TelteTecApplication.instance.languageId,
                                formatSqlDateTimeMillis(startOfWeekAdjusted(Date()))))
			}
			else -> {
				// Any other id gets a loader with an empty query and no arguments.
				return RawQueryLoader(TelteTecApplication.instance, "", arrayOf())
			}
		}
	}

	override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
		when (loader.id) {
			// Column names and view ids pair up by position. For example, animalscount goes to
			// grid_amount and amountused goes to grid_dose. Results from loaders with other ids
			// are ignored.
			0 -> gridView.adapter = ColoredCursorAdapter(
					TelteTecApplication.instance,
					ResourceIds.Layout.history_row_medicine_usage,
					cursor,
					arrayOf("type", "name", "animalscount", "amountused", "unit", "actordate", "who", "illness", "location", "medicine", "actordate"),
					intArrayOf(
						ResourceIds.ViewIds.grid_type,
						ResourceIds.ViewIds.grid_animalname,
						ResourceIds.ViewIds.grid_amount,
						ResourceIds.ViewIds.grid_dose,
						ResourceIds.ViewIds.grid_unit,
						ResourceIds.ViewIds.grid_when,
						ResourceIds.ViewIds.grid_who,
						ResourceIds.ViewIds.grid_illness_type,
						ResourceIds.ViewIds.grid_location,
						ResourceIds.ViewIds.grid_medicine
					),
					2)
		}
	}
	override fun onLoaderReset(loader: Loader<Cursor>) {
	}
}
