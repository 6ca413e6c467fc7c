/*
 * Shows a grid of individual animals transferred in since the adjusted start of the current week,
 * joined with their gilt, location and transfer data. onCreateView inflates the layout, writes
 * that week start into the header and hides the content text view. onViewCreated then starts
 * loader 0, whose RawQueryLoader runs the query with the same cutoff as its parameter. When the
 * cursor arrives, onLoadFinished binds it to the grid through ColoredCursorAdapter, and
 * DateViewBinder reformats only the transfer date cell.
 */
package com.teltetec.mobapp.screen.fragment

import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.SimpleCursorAdapter
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.R
import com.teltetec.mobapp.db.RawQueryLoader
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.db.formatDateWithPattern
import com.teltetec.mobapp.db.formatDisplayDate
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.mobapp.ui.ColoredCursorAdapter
import java.util.Date

class IndividualBuyingFragment : Fragment(), LoaderManager.LoaderCallbacks<Cursor> {

    private var reportHeaderTextView: TextView? = null
    private var reportGridView: GridView? = null

    companion object {
        fun newInstance(): IndividualBuyingFragment = IndividualBuyingFragment()
    }

    /**
     * Fills the string resource's format placeholder with the week start, so the header names the
     * same cutoff that buildQuery binds.
     */
    private fun buildHeaderText(): String {
        val pattern = "yyyy-MM-dd HH:mm:ss"
        val headerRes = getString(R.string.individual_buying_header)
        val date = DateUtils.startOfWeekAdjusted(Date())
        return String.format(headerRes, formatDateWithPattern(pattern, date))
    }

    /**
     * Keeps rows whose actor_date is at or after the week start, newest first, and aliases the
     * transfer row id as _id because the cursor adapter requires that column.
     */
    private fun buildQuery(): SqlQuery = SqlQuery(
        "select tii.id as _id, gilt_id , " +
            " l.longnumber as location, " +
            " t.actor_date as transferDate, " +
            " g.sownumber as sowNumber, " +
            " g.animalnumber as animalNumber, " +
            " g.breed as breed, " +
            " g.sex as sex " +
            " from transferindividualin tii " +
            " join gilt g on g.id = gilt_id " +
            " join location l on l.id = tii.location_id " +
            " join transferin t on t.id = transferin_id " +
            " where actor_date >= ? " +
            " order by actor_date desc",
        arrayOf(formatSqlDateTimeMillis(DateUtils.startOfWeekAdjusted(Date()))!!)
    )

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> =
        RawQueryLoader(TelteTecApplication.instance, buildQuery().sql, buildQuery().args)

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        // Each finished load replaces the adapter. The non-null assertion holds because the loader
        // is only started from onViewCreated, after onCreateView has set the grid.
        reportGridView!!.adapter = buildHistoryAdapter(cursor)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.history_individual_buying, container, false)
        reportHeaderTextView = root.findViewById<View>(R.id.reportHeaderTextView) as TextView
        reportGridView = root.findViewById<View>(R.id.reportGridView) as GridView

        reportHeaderTextView!!.text = buildHeaderText()
        // This layout's content text view is not used here, so it is hidden.
        val contentView: View = root.findViewById(R.id.reportContentTextView)!!
        contentView.visibility = View.GONE

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The loader starts here rather than in onCreate, so the grid field exists before
        // onLoadFinished can run. Id 0 reuses an existing loader.
        LoaderManager.getInstance(this).initLoader(0, null, this)
    }

    private fun buildHistoryAdapter(cursor: Cursor): ColoredCursorAdapter {
        val adapter = ColoredCursorAdapter(requireContext(),
            R.layout.history_row_individualbuying,
            cursor,
            arrayOf("transferDate", "gilt_id", "sowNumber", "animalNumber", "location", "breed", "sex"),
            intArrayOf(
                R.id.grid_date,
                R.id.grid_gilt_id,
                R.id.grid_sow_number,
                R.id.grid_animal_number,
                R.id.grid_location,
                R.id.grid_breed,
                R.id.grid_sex
            ), 2
        )
        adapter.setViewBinder(DateViewBinder())
        return adapter
    }

    class DateViewBinder : SimpleCursorAdapter.ViewBinder {
        override fun setViewValue(view: View, cursor: Cursor, columnIndex: Int): Boolean {
            // Only the date cell is formatted here. Returning false lets the adapter bind every
            // other column as plain text.
            if (view.id == R.id.grid_date) {
                // column 3 of the query is transferDate
                (view as TextView).text = formatDisplayDate(parseSqlDate(cursor.getString(3)))
                return true
            }
            return false
        }
    }
}
