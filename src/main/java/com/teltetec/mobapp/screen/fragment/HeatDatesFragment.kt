/*
 * Shows one of three gilt heat-date reports, chosen by the screen index argument that newInstance
 * stores. onCreateView reads that index to pick the layout and header text. onViewCreated then
 * starts a loader whose id is the same index. onCreateLoader and onLoadFinished use that id to
 * choose the SQL and the adapter. Creating the fragment through newInstance is needed, because
 * every step reads the index with requireArguments.
 */
package com.teltetec.mobapp.screen.fragment

import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.R
import com.teltetec.mobapp.db.RawQueryLoader
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.db.buildWeekdayExpression
import com.teltetec.mobapp.db.formatDateWithPattern
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.model.Settings2
import com.teltetec.mobapp.ui.ColoredCursorAdapter
import com.teltetec.mobapp.ui.ColoredCursorAdapter.RowColor
import java.util.Date

class HeatDatesFragment : Fragment(), LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Indexed by screen index, so only 0 to 2 are valid; all three reports share one layout.
     */
    private val fragmentLayouts = intArrayOf(
        R.layout.history_tools_firstheat,
        R.layout.history_tools_firstheat,
        R.layout.history_tools_firstheat)

    private lateinit var reportHeaderTextView : TextView
    private lateinit var reportGridView : GridView

    companion object {
        /**
         * Use this instead of the constructor, because the screen index must be in the arguments
         * before onCreateView runs.
         */
        fun newInstance(screenIndex: Int) : HeatDatesFragment {
            val f = HeatDatesFragment()
            val args = Bundle()
            args.putInt(screenIndexKey, screenIndex)
            f.arguments = args
            return f
        }

        val screenIndexKey: String = "screenIndex"
    }

    /**
     * All three reports show the same five columns in the same row layout. Any other index yields
     * null, which leaves the grid without an adapter.
     */
    private fun createAdapter(index : Int, data : Cursor): ColoredCursorAdapter? {
        return when(index) {
            0, 1, 2 -> ColoredCursorAdapter(
                requireContext(), R.layout.history_row_heatdates, data,
                arrayOf("animalnumber", "sownumber", "smallnumber", "theheatdate", "location"),
                intArrayOf(
                    R.id.grid_animalnumber,
                    R.id.grid_sownumber,
                    R.id.grid_smallnumber,
                    R.id.grid_heatdate,
                    R.id.grid_location
                ),
                2
            )
            else -> {
                null
            }
        }
    }

    /**
     * Index 0 shows the adjusted week start. Indexes 1 and 2 pass index plus one as the heat
     * ordinal together with the current week number, so index 1 reads as heat 2 and index 2 as
     * heat 3.
     */
    private fun headerTextFor(index: Int) : String {
        return when(index) {
            0 -> {
                val text = getString(R.string.gilt_heatdates_header)
                String.format(text,
                    formatDateWithPattern("yyyy-MM-dd HH:mm:ss", DateUtils.startOfWeekAdjusted(Date()))
                )
            }
            1, 2 -> {
                getString(R.string.report_expected_heat_header,
                    (index + 1).toString(),
                    DateUtils.getWeekNumber(Date()).toString())
            }
            else -> {
                "header2"
            }
        }
    }

    private fun createQuery(index : Int) : SqlQuery {
        return when(index) {
            // Lists gilts whose first heat is on or after the adjusted week start, newest first.
            0 -> SqlQuery(
                "select g.id as _id, animalnumber "+
                        ", sownumber, smallnumber, " +
                        "${buildWeekdayExpression(TelteTecApplication.instance, "g.heatdate")}"+
                        " as theheatdate, l.longnumber as location " +
                        " from gilt g " +
                        " join location l on l.id = location_id " +
                        " where heatdate >= ? " +
                        " order by heatdate desc",
                arrayOf(formatSqlDateTimeMillis(DateUtils.startOfWeekAdjusted(Date()))!!)
            )
            // Predicts each gilt's second heat as a window from heatdate plus cycle_period_from
            // days to heatdate plus cycle_period_to days, with 21 as the default for both. A row
            // is shown when that window overlaps the current week: its start lies inside, its end
            // lies inside, or it spans the whole week. A row is also shown when a second heat is
            // recorded within the week. With both defaults at 21, a first heat on day 0 gives a
            // window of day 21 to day 21. Numbered placeholders let ?3 and ?4 serve in several
            // places. Rows with a recorded second heat are colored orange, and the rest show '...'
            // in the date column.
            1 -> SqlQuery(
                "select g.id as _id, animalnumber, sownumber, smallnumber, \n" +
                    " coalesce(date(g.secondheatdate), '...') as theheatdate, \n" +
                    "   l.longnumber as location,\n" +
                    "   datetime(g.heatdate, '+' || ?1 || ' days') as theheatdate_from, \n" +
                    "   datetime(g.heatdate, '+' || ?2 || ' days') as theheatdate_to,\n" +
                    "${ColoredCursorAdapter.buildColorColumnSql(RowColor.ORANGE, "g.secondheatdate is not null")} \n" +
                    "    from gilt g\n" +
                    "    join location l on l.id = location_id \n" +
                    "    where \n" +
                    " ( g.heatdate is not null and \n" +
                    " ((theheatdate_from >= ?3 and theheatdate_from <= ?4)  \n" +
                    " or (theheatdate_to >= ?3 and theheatdate_to <= ?4)  \n" +
                    " or (theheatdate_from <= ?3  and ?4 <= theheatdate_to)) \n )\n" +
                    " or (g.secondheatdate is not null and (g.secondheatdate >= ?3 and g.secondheatdate <= ?4))\n " +
                    "\n" +
                    "    order by theheatdate_from desc",

                arrayOf(
                    Settings2.getCachedInt("cycle_period_from", 21).toString(),
                    Settings2.getCachedInt("cycle_period_to", 21).toString(),
                    formatSqlDateTimeMillis(DateUtils.currentWeekStart)!!,
                    formatSqlDateTimeMillis(DateUtils.currentWeekEnd)!!

                )
            )

            // Same window logic shifted one heat along: the third heat is predicted from
            // secondheatdate, and rows with a recorded third heat are colored red.
            2 -> SqlQuery(
                "select g.id as _id, animalnumber, sownumber, smallnumber, \n" +
                    " coalesce(date(g.thirdheatdate), '...') as theheatdate, \n" +
                    "   l.longnumber as location,\n" +
                    "   datetime(g.secondheatdate, '+' || ?1 || ' days') as theheatdate_from, \n" +
                    "   datetime(g.secondheatdate, '+' || ?2 || ' days') as theheatdate_to,\n" +
                    "${ColoredCursorAdapter.buildColorColumnSql(RowColor.RED, "g.thirdheatdate is not null")} \n" +
                    "    from gilt g\n" +
                    "    join location l on l.id = location_id \n" +
                    "    where \n" +
                    " ( g.secondheatdate is not null and \n" +
                    " ((theheatdate_from >= ?3 and theheatdate_from <= ?4)  \n" +
                    " or (theheatdate_to >= ?3 and theheatdate_to <= ?4)  \n" +
                    " or (theheatdate_from <= ?3  and ?4 <= theheatdate_to)) \n )\n" +
                    " or (g.thirdheatdate is not null and (g.thirdheatdate >= ?3 and g.thirdheatdate <= ?4))\n" +
                    " \n" +
                    "    order by theheatdate_from desc",

                arrayOf(
                    Settings2.getCachedInt("cycle_period_from", 21).toString(),
                    Settings2.getCachedInt("cycle_period_to", 21).toString(),
                    formatSqlDateTimeMillis(DateUtils.currentWeekStart)!!,
                    formatSqlDateTimeMillis(DateUtils.currentWeekEnd)!!

                )
            )
            else -> SqlQuery("", null)
        }
    }

    /**
     * The loader id equals the screen index, so the adapter matches the query that produced this
     * cursor.
     */
    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor) {
        reportGridView.adapter = createAdapter(loader.id, data)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Read before inflating, because it selects both the layout and the header.
        val screenIndex = requireArguments().getInt(screenIndexKey)
        // Inflate the layout for this fragment
        val root = inflater.inflate(fragmentLayouts[screenIndex], container, false)
        // These lateinit views must be assigned before any load finishes, which holds because the
        // loader is started only in onViewCreated.
        reportHeaderTextView = root.findViewById(R.id.reportHeaderTextView)!!
        reportGridView = root.findViewById(R.id.reportGridView)!!

        // localize header
        reportHeaderTextView.text = headerTextFor(screenIndex)

        // The report uses only the header and grid, so the free-text area is hidden.
        root.findViewById<View>(R.id.reportContentTextView)!!.visibility = View.GONE

        return root
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // The id is the screen index given to initLoader, so it selects the query. createQuery is
        // called twice: once for the SQL and once for its arguments.
        return RawQueryLoader(TelteTecApplication.instance, createQuery(id).sql, createQuery(id).args)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initLoader reuses an existing loader for this id if the manager still holds one;
        // otherwise it calls onCreateLoader.
        LoaderManager.getInstance(this).initLoader(requireArguments().getInt(screenIndexKey), null,
            this)


    }

}
