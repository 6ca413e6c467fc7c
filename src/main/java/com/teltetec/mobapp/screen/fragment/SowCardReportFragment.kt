/*
 * Shows one of two reports for a sow, picked by the screen index argument. Screen 0 is a litter
 * history table, and any other index lists the animals recorded under the sow's latest serving.
 * onCreateView reads the sow and its latest serving id from the arguments and keeps both in fields
 * that the loader query reads later. For the table, loadLitterData walks the servings, deaths,
 * weanings and serving events in the database into HistoryRecord rows, and populateLitterTable
 * turns them into TableRows. onViewCreated starts loader 1, and onLoadFinished binds its cursor to
 * the grid through a cursor adapter and GridViewBinder, but only when the grid was found.
 */
package com.teltetec.mobapp.screen.fragment

import android.content.res.Resources
import android.database.Cursor
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.SimpleCursorAdapter
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.ResourceIds
import com.teltetec.mobapp.db.MILLIS_PER_DAY
import com.teltetec.mobapp.db.RawQueryLoader
import com.teltetec.mobapp.db.formatDisplayDate
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.Serving
import com.teltetec.mobapp.model.Settings2
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.ui.ColoredCursorAdapter
import com.teltetec.pigs.sync.entities.PigStatus2

import java.util.Date

class SowCardReportFragment : Fragment(),
    LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Set in onCreateView from the sow id argument. It is null when no id was passed, and then
     * neither screen fills in any data.
     */
    private var sow: Sow? = null
    /**
     * Id of the sow's latest serving. It selects the gilt list and is the bound argument of the
     * loader query, and it stays null without a sow.
     */
    private var lastServingId: Long? = null
    /**
     * Assigned only on the animal screen when a sow is present. onLoadFinished checks it, so on
     * the litter screen the loader result is ignored.
     */
    private var reportGridView: GridView? = null

    /**
     * A null value shows as an empty cell rather than the text null.
     */
    private fun addIntCell(row: TableRow, value: Int?) {
        addTextCell(row, value?.toString() ?: "", false)
    }

    /**
     * Padding is 4 pixels left and right; a highlighted cell gets cyan text and otherwise keeps
     * the default colour.
     */
    private fun addTextCell(row: TableRow, value: String?, highlight: Boolean) {
        val cell = TextView(context)
        cell.text = value
        cell.setPadding(4, 0, 4, 0)
        if (highlight) {
            cell.setTextColor(Color.CYAN)
        }
        row.addView(cell)
    }

    /**
     * Uses the same padding as data cells, so headers line up with their columns.
     */
    private fun addHeaderCell(row: TableRow, stringId: Int) {
        val cell = TextView(context)
        cell.text = resources.getString(stringId)
        cell.typeface = Typeface.DEFAULT_BOLD
        cell.setPadding(4, 0, 4, 0)
        row.addView(cell)
    }

    /**
     * Clears the table first so repeated calls do not stack rows. The header has 15 columns and
     * each record adds 15 cells in the same order, so cell position matches header position. The
     * sow is only used to decide whether the last row gets an expected farrowing date.
     */
    private fun populateLitterTable(table: TableLayout, sow: Sow?, rows: List<HistoryRecord>) {
        table.removeAllViews()

        // Column headers
        val headers = createHeaderRow()
        table.addView(headers)
        addHeaderCell(headers, ResourceIds.StringIds.number)
        addHeaderCell(headers, ResourceIds.StringIds.serving_date)
        addHeaderCell(headers, ResourceIds.StringIds.semen_batch_number)
        addHeaderCell(headers, ResourceIds.StringIds.farrowing_date)
        addHeaderCell(headers, ResourceIds.StringIds.user)
        addHeaderCell(headers, ResourceIds.StringIds.liveborn)
        addHeaderCell(headers, ResourceIds.StringIds.stillborn)
        addHeaderCell(headers, ResourceIds.StringIds.female)
        addHeaderCell(headers, ResourceIds.StringIds.mummified)
        addHeaderCell(headers, ResourceIds.StringIds.dead)
        addHeaderCell(headers, ResourceIds.StringIds.weaning)
        addHeaderCell(headers, ResourceIds.StringIds.amount)
        addHeaderCell(headers, ResourceIds.StringIds.weight)
        addHeaderCell(headers, ResourceIds.StringIds.wasted_days)
        addHeaderCell(headers, ResourceIds.StringIds.weaned_to_served)

        for (i in rows.indices) {
            // The row index drives the striping, so shading alternates by record and not by
            // serving.
            val row = createStripedRow(i)
            val line: HistoryRecord = rows[i]
            // Column 1: #
            addIntCell(row, line.rowId)
            // Column 2: Serving date
            addTextCell(row, if (line.servingDate != null) formatDisplayDate(line.servingDate!!) else "", false)
            // Column 3: Semen batch
            addTextCell(row, line.semenBatches, false)
            // Column 4: Farrowing date; an expected date is marked with '*'
            var farrowingDateText: String? = ""
            if (line.farrowingDate != null) {
                farrowingDateText = formatDisplayDate(line.farrowingDate!!)
            } else if (sow != null) {
                // Only the last row, for a sow whose state is served, that has a serving date but
                // no farrowing date gets an expected date. It is the serving date plus the average
                // gestation, shown with a leading '*'. Every other row without a farrowing date
                // gets an empty cell.
                if ((sow.getStateOrDefault() == PigStatus2.served && (i + 1) == rows.size) && line.servingDate != null) {
                    // With the fixed setting on, every sow uses the farm average gestation (116
                    // days if unset). Otherwise the per-sow value from getAveragePregnancyDays is used.
                    if (Settings2.getBoolean("fixed_pregnancy_days", false)) {
                        // MILLIS_PER_DAY is a Long, which matters because 116 days is
                        // 10,022,400,000 ms, more than an Int can hold.
                        val farrowingDate =
                            Date(line.servingDate!!.time + Settings2.getCachedInt(
                                "pregnancy_days_avg",
                                116
                            ) * MILLIS_PER_DAY)
                        farrowingDateText = "*" + formatDisplayDate(farrowingDate)
                    } else {
                        // Same sum as above, but the number of days comes from the sow-specific
                        // average.
                        val farrowingDate = Date(
                            line.servingDate!!.time + Sow.Companion.getAveragePregnancyDays(
                                sow
                            ) * MILLIS_PER_DAY
                        )
                        farrowingDateText = "*" + formatDisplayDate(farrowingDate)
                    }
                }
            }
            addTextCell(row, farrowingDateText, false)
            // Column 5: User
            addTextCell(row, line.actors, false)

            // Column 6: Live
            addIntCell(row, line.liveborn)

            // Column 7: Still
            addIntCell(row, line.stillborn)

            // Column 8: Female
            addIntCell(row, line.femalePiglets)

            // Column 9: Mummified
            addIntCell(row, line.mummified)

            // Column 10: Dead
            addIntCell(row, line.dead)

            // Column 11: Weaned date
            var weanedDateText: String? = ""
            // Without a weaning the cell stays empty.
            if (line.weaningDate != null) {
                weanedDateText = formatDisplayDate(line.weaningDate!!)
            }
            // The weaning date is highlighted when the weaning went to nursery.
            addTextCell(row, weanedDateText, line.nursery)

            // Column 12: Weaned amount
            addIntCell(row, line.weanedAmount)

            // Column 13: Weaned weight
            val formattedWeight = String.format("%,.1f", line.weanedWeight)
            addTextCell(row, formattedWeight, false)

            // Column 14: Wasted days
            addIntCell(row, line.wastedDays)

            // Column 15: Weaned to served
            addIntCell(row, line.weanedToServed)
            // Each data row fills the table width and is only as tall as its text.
            table.addView(
                row, TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT
                )
            )
        }
    }

    /**
     * Dark grey background that sets the header apart from the striped data rows.
     */
    private fun createHeaderRow(): TableRow {
        val row = TableRow(context)
        row.setBackgroundColor(Color.parseColor("#404040"))
        row.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return row
    }

    /**
     * Odd positions get a darker background and even ones keep the default, so for rows 0, 1 and 2
     * only row 1 is shaded.
     */
    private fun createStripedRow(pos: Int): TableRow {
        val row = TableRow(context)
        if (pos % 2 != 0) {
            row.setBackgroundColor(Color.parseColor("#202020"))
        }
        row.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return row
    }

    /**
     * Sets the icon columns of the animal grid itself. Columns it does not handle fall back to the
     * adapter's default binding.
     */
    class GridViewBinder : SimpleCursorAdapter.ViewBinder {
        override fun setViewValue(view: View, cursor: Cursor, columnIndex: Int): Boolean {
            val id = view.id
            if (id == ResourceIds.ViewIds.grid_sex) {
                // Reads column 1 by position, which is sex only because the loader query selects
                // _id first and sex second.
                val sex = cursor.getString(1)
                if (sex == "male") {
                    (view as ImageView).setImageResource(ResourceIds.Drawable2.v_male_24)
                } else {
                    (view as ImageView).setImageResource(ResourceIds.Drawable2.v_female_24)
                }
                // Returning true tells the adapter this view is already bound.
                return true
            } else if (id == ResourceIds.ViewIds.grid_active) {
                // Only a value of exactly 1 shows the green check; 0 or any other value shows the
                // grey icon.
                if (cursor.getInt(cursor.getColumnIndex("active")) == 1) {
                    (view as ImageView).setImageResource(ResourceIds.Drawable2.check_green_small)
                } else {
                    (view as ImageView).setImageResource(ResourceIds.Drawable2.cancel_grey)
                }
                return true
            }
            // False lets the adapter put the column value into the view as text.
            return false
        }
    }

    /**
     * Runs on both screens, but has an effect only when onCreateView found the animal grid.
     */
    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        if (reportGridView != null) {
            val columns = arrayOf("sex", "animalnumber", "smallnumber", "farmnumber", "active")
            val views = intArrayOf(
                ResourceIds.ViewIds.grid_sex,
                ResourceIds.ViewIds.grid_animalnumber,
                ResourceIds.ViewIds.grid_smallnumber,
                ResourceIds.ViewIds.grid_farmnumber,
                ResourceIds.ViewIds.grid_active
            )
            // A new adapter wraps each delivered cursor. The columns map by position to the views,
            // so sex goes to grid_sex and active goes to grid_active.
            val adapter: SimpleCursorAdapter = ColoredCursorAdapter(
                context,
                ResourceIds.Layout.history_row_sowcard_farrowing,
                data,
                columns,
                views,
                2
            )
            reportGridView!!.setAdapter(adapter)
            // The binder is attached to the adapter read back from the grid, so the sex and active
            // views get icons instead of text.
            val binderAdapter =
                reportGridView!!.getAdapter() as ColoredCursorAdapter
            binderAdapter.setViewBinder(GridViewBinder())
        }
    }

    /**
     * Nothing is released here; the adapter built in onLoadFinished is left as it is.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view: View? = null
        try {
            val args = requireArguments()
            // A missing id reads as 0, and newInstance leaves the id out for a null sow, so 0
            // means no sow.
            val sowId = args.getLong(ARG_SOW_ID, 0L)
            sow = if (0L != sowId) Sow.Companion.findById(sowId) else null
            // The latest serving is looked up only when a sow id was given.
            lastServingId = if (0L != sowId) Serving.Companion.findLatestServingId(
                sow!!
            ) else null
            val screenIndex = requireArguments().getInt(ARG_SCREEN_INDEX)
            if (screenIndex == 0) {
                view = inflater.inflate(
                    ResourceIds.Layout.fragment_sowcard_report_litter,
                    container,
                    false
                )
                // The table is filled only when a sow was found; otherwise it stays as the layout
                // defines it.
                val litterTable = view.findViewById<TableLayout>(ResourceIds.ViewIds.litterTable)!!
                if (sow != null) {
                    // MedicineDraft is the result type of loadLitterData and carries the list of
                    // litter records.
                    val data: MedicineDraft = loadLitterData(sow!!)
                    populateLitterTable(litterTable, sow, data.litters)
                }
            } else {
                view = inflater.inflate(
                    ResourceIds.Layout.history_sowcard_farrowing,
                    container,
                    false
                )
                if (sow != null) {
                    val app = TelteTecApplication.instance
                    // Lists the gilts of the latest serving only, not of the sow's earlier
                    // servings.
                    val allGilts: List<Gilt> = Gilt.Companion.listByServing(app, lastServingId!!)
                    // Gilts whose isFemale() is not true, null included, are counted as boars. For
                    // example, 10 gilts with 6 females give 4 boars.
                    val allFemales = allGilts.count { it.isFemale() == true }
                    val boar = allGilts.size - allFemales
                    val header: TextView =
                        view.findViewById(ResourceIds.ViewIds.reportHeaderTextView)!!
                    header.text = requireContext().getString(
                        ResourceIds.StringIds.report_title_animal_ids_created_for_sow,
                        sow!!.sowNumber
                    )
                    val content: TextView =
                        view.findViewById(ResourceIds.ViewIds.reportContentTextView)!!
                    val totalPiglets = allGilts.size
                    content.text = requireContext().getString(
                        ResourceIds.StringIds.report_title_animals,
                        totalPiglets.toString(),
                        boar.toString(),
                        allFemales.toString(),
                        (if (allGilts.isNotEmpty()) allGilts.get(0).breed else "")
                    )
                    // Storing the grid is what lets onLoadFinished attach the adapter later.
                    reportGridView =
                        view.findViewById<GridView?>(ResourceIds.ViewIds.reportGridView)
                }
            }
        } catch (nfe: Resources.NotFoundException) {
            // A missing resource leaves the fragment with no view at all.
            view = null
        }
        return view
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // The _id alias is needed because cursor adapters identify rows by that column. The column
        // order also matters to GridViewBinder.
        val query =
            "select g.id as _id, g.sex, g.animalnumber, g.smallnumber, g.farmnumber, g.active from gilt g where g.serving_id = ?"
        // Reads lastServingId when the loader is created, so onCreateView must have run first;
        // starting the loader in onViewCreated keeps that order.
        return RawQueryLoader(
            TelteTecApplication.instance,
            query,
            arrayOf<String>(lastServingId.toString())
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val loaderManager = LoaderManager.getInstance(this)
        // initLoader with id 1 reuses an existing loader of that id instead of creating a new one,
        // for example after a configuration change.
        loaderManager.initLoader(1, null, this)
    }

    companion object {
        /**
         * Argument keys shared by newInstance and onCreateView.
         */
        private const val ARG_SCREEN_INDEX = "screenIndex"
        private const val ARG_SOW_ID = "sow_id"
        /**
         * Builds one table row per weaning, or one row for a serving with no weaning. On the
         * result, daysToFirstServing and farrowingCount are filled in as well.
         */
        fun loadLitterData(sow: Sow): MedicineDraft {
            // The # column. It advances only after a serving that has at least one weaning, so a
            // serving without a weaning shares its number with the next one: servings A (weaned),
            // B (not weaned) and C (weaned) are numbered 1, 2, 2.
            var litterNumber = 1
            val result = MedicineDraft()
            // Maps each serving id to that serving's first record, so the serving-event pass can
            // add semen batches and actors. Later weaning records of the same serving are not in
            // the map.
            val map: MutableMap<Long?, HistoryRecord> = HashMap<Long?, HistoryRecord>()
            // Servings come in date order. This matters because each step fills in the intervals
            // of the previous record.
            var cursor: Cursor = TelteTecApplication.database.rawQuery(
                "select id, actordate,liveborn, stillborn, femalepiglets, mummificated, farrow_starttime from serving where sow_id = ? order by actordate",
                arrayOf<String>(sow.id.toString())
            )

            // On an empty cursor isAfterLast is already true, so a sow without servings gets an
            // empty litter list.
            cursor.moveToFirst()
            var prevLine: HistoryRecord? = null
            while (!cursor.isAfterLast) {
                val servingId = cursor.getLong(cursor.getColumnIndex("id"))
                val servingDate: Date? = parseSqlDate(
                    cursor.getString(
                        cursor.getColumnIndex("actordate")
                    )
                )
                val farrowingDate: Date? =
                    parseSqlDate(cursor.getString(cursor.getColumnIndex("farrow_starttime")))
                // The gap up to this serving is written on the previous record, because it is
                // known only once the next serving is read. For example, a weaning 5 days before
                // this serving gives weanedToServed = wastedDays = 5, and a missing serving date
                // gives 0.
                if (prevLine != null) {
                    if (prevLine.weaningDate != null) {
                        // days from weaning to this serving
                        val days =
                            if (servingDate != null) DateUtils.daysBetween(
                                prevLine.weaningDate!!,
                                servingDate
                            ) else 0
                        prevLine.weanedToServed = days
                        prevLine.wastedDays = prevLine.weanedToServed
                    } else if (prevLine.servingDate != null && servingDate != null) {
                        // days from the previous serving to this one
                        val days = DateUtils.daysBetween(prevLine.servingDate!!, servingDate)
                        prevLine.wastedDays = days
                    } else {
                        prevLine.wastedDays = 0
                    }
                } else if (sow.birthDate != null) {
                    val days =
                        if (servingDate != null) DateUtils.daysBetween(
                            sow.birthDate!!,
                            servingDate
                        ) else 0
                    result.daysToFirstServing = days
                }
                // Counts servings that have a farrowing start time, whether or not they were
                // weaned.
                if (farrowingDate != null) {
                    result.farrowingCount += 1
                }

                var line: HistoryRecord =
                    HistoryRecord()
                map.put(servingId, line)
                line!!.rowId = litterNumber
                line.servingDate = servingDate
                line.semenBatches = ""
                line.actors = ""
                line.farrowingDate = farrowingDate
                // Count columns that are NULL in the database become 0.
                line.liveborn =
                    if (!cursor.isNull(cursor.getColumnIndex("liveborn"))) cursor.getInt(
                        cursor.getColumnIndex(
                            "liveborn"
                        )
                    ) else 0
                line.stillborn =
                    if (!cursor.isNull(cursor.getColumnIndex("stillborn"))) cursor.getInt(
                        cursor.getColumnIndex(
                            "stillborn"
                        )
                    ) else 0
                line.femalePiglets =
                    if (!cursor.isNull(cursor.getColumnIndex("femalepiglets"))) cursor.getInt(
                        cursor.getColumnIndex(
                            "femalepiglets"
                        )
                    ) else 0
                line.mummified =
                    if (!cursor.isNull(cursor.getColumnIndex("mummificated"))) cursor.getInt(
                        cursor.getColumnIndex(
                            "mummificated"
                        )
                    ) else 0

                // An aggregate sum returns one row even when no death rows match, so moveToFirst
                // succeeds for every serving.
                val deaths: Cursor = TelteTecApplication.database.rawQuery(
                    "select sum(amount) as total_amount from death where serving_id = ?",
                    arrayOf<String>(
                        servingId.toString()
                    )
                )
                if (deaths.moveToFirst()) {
                    line.dead = deaths.getInt(deaths.getColumnIndexOrThrow("total_amount"))
                }
                deaths.close()

                // one table line per weaning of this serving
                val weaned: Cursor = TelteTecApplication.database.rawQuery(
                    "select id, actordate,amount, weight,nursery from weaned where serving_id = ? order by actordate",
                    arrayOf<String>(
                        servingId.toString()
                    )
                )
                // With no weaning, the serving gets a single record and litterNumber stays the
                // same.
                weaned.moveToFirst()
                if (weaned.isAfterLast) {
                    result.litters.add(line)
                    prevLine = line
                } else {
                    // Each weaning fills the current record and adds it, then starts a fresh
                    // record with the same # that has only weaning fields set. The second and
                    // later weanings of a serving therefore show no serving date, farrowing date
                    // or counts, and the fresh record left after the last weaning is not added.
                    while (!weaned.isAfterLast) {
                        line.weaningDate = parseSqlDate(weaned.getString(weaned.getColumnIndex("actordate")))
                        line.weanedAmount = weaned.getInt(weaned.getColumnIndex("amount"))
                        line.weanedWeight = weaned.getDouble(weaned.getColumnIndex("weight"))
                        line.nursery = (weaned.getInt(weaned.getColumnIndex("nursery")) == 1)
                        result.litters.add(line)
                        prevLine = line
                        line = HistoryRecord()
                        line.rowId = litterNumber
                        weaned.moveToNext()
                    }
                    litterNumber++
                }
                weaned.close()

                cursor.moveToNext()
            }
            cursor.close()

            // Second pass over all serving events of the sow, in event date order, so batches and
            // actors appear in the order the events happened.
            cursor = TelteTecApplication.database.rawQuery(
                "select e.serving_id, b.semenbatchnumber semenbatch, a.abbr actor\n" +
                        "from servingevent e\n" +
                        "  join serving s on s.id = e.serving_id\n" +
                        "  left join account a on e.actor_id = a.id\n" +
                        "  left join semenbatch b on e.semenbatch_id = b.id\n" +
                        "where s.sow_id = ?\n" +
                        "order by e.actordate;\n",
                arrayOf<String>(sow.id.toString())
            )

            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                // Columns are read by position: serving_id, semen batch number, account
                // abbreviation.
                val servingId = cursor.getLong(0)
                val semenBatch =
                    cursor.getString(1)
                val actor =
                    cursor.getString(2)
                // The join keeps only servings of this sow, each of which the first pass put into
                // the map.
                val line: HistoryRecord? = map.get(servingId)
                // The left joins give null for an event without a batch or account, and such
                // values are skipped. Each value gets a trailing space, so two events with batches
                // X and Y give "X Y ".
                if (semenBatch != null) {
                    line!!.semenBatches = line.semenBatches + semenBatch + " "
                }
                if (actor != null) {
                    line!!.actors = line.actors + actor + " "
                }
                cursor.moveToNext()
            }

            cursor.close()

            return result
        }

        /**
         * The sow id is stored only when a sow is given, and onCreateView reads its absence as 0,
         * meaning no sow.
         */
        fun newInstance(index: Int, sow: Sow?): SowCardReportFragment {
            val fragment = SowCardReportFragment()
            val args = Bundle()
            args.putInt(ARG_SCREEN_INDEX, index)
            if (sow != null) {
                args.putLong(ARG_SOW_ID, sow.id)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
