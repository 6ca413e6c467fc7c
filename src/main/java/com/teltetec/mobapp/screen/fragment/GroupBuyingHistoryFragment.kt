/*
 * Lists pigqualityin records whose actordate is on or after the adjusted start of the current
 * week, newest first, with each record's location long number. onCreateView writes that cutoff
 * into the header and hides the content text view. onViewCreated starts loader 0, and
 * onLoadFinished puts the returned cursor into a ColoredCursorAdapter. Its GroupBuyingViewBinder
 * formats the date and weight cells, while amount, location and price use default binding.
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
import com.teltetec.mobapp.db.formatDateWithPattern
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.ui.ColoredCursorAdapter
import java.util.Date

class GroupBuyingHistoryFragment : Fragment(), LoaderManager.LoaderCallbacks<Cursor> {
    private var headerTextView: TextView? = null
    private var gridView: GridView? = null

    /**
     * activity!! throws if the fragment is not attached when the loader is created.
     */
    private fun getTelteTecApp(): TelteTecApplication {
        return activity!!.getApplication() as TelteTecApplication
    }

    /**
     * The five column names map by position onto the five row views, so the two arrays must stay
     * aligned.
     */
    private fun createAdapter(cursor: Cursor): ColoredCursorAdapter {
        return ColoredCursorAdapter(
            activity,
            R.layout.history_row_groupbuying,
            cursor,
            arrayOf("actordate", "location", "pigamount", "pigliveweight", "price"),
            intArrayOf(
                R.id.grid_date, R.id.grid_location, R.id.grid_amount,
                R.id.grid_weight, R.id.grid_price
            ),
            2
        ).also { it.viewBinder = GroupBuyingViewBinder() }
    }

    private fun buildHeaderText(): String {
        val str = getString(R.string.group_buying_header)
        val startOfWeekAdjusted = DateUtils.startOfWeekAdjusted(Date())
        return String.format(str, formatDateWithPattern("yyyy-MM-dd HH:mm:ss", startOfWeekAdjusted))
    }

    private fun createQuery(): SqlQuery {
        // The select order matters beyond this query, because GroupBuyingViewBinder reads
        // actordate by index 4 (_id 0, pigamount 1, pigliveweight 2, price 3, actordate 4). The
        // _id alias is required by cursor adapters.
        val sql = "select pq.id as _id, " +
                "pigamount , pigliveweight, price, actordate, " +
                " l.longnumber as location " +
                " from pigqualityin pq " +
                " join location l on l.id = location_id " +
                " where actordate >= ? " +
                " order by actordate desc"
        // The placeholder takes the same kind of week-start cutoff shown in the header, and !!
        // throws if formatting returns null.
        val args =
            arrayOf(formatSqlDateTimeMillis(DateUtils.startOfWeekAdjusted(Date()))!!)
        return SqlQuery(sql, args)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        return RawQueryLoader(
            getTelteTecApp(),
            createQuery().sql,
            createQuery().args
        )
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor) {
        // Each finished load gets a fresh adapter and binder built on the delivered cursor.
        gridView!!.setAdapter(createAdapter(data))
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        //nothings to do
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.history_group_buying, container, false)
        headerTextView = rootView.findViewById<View>(R.id.reportHeaderTextView) as TextView
        gridView = rootView.findViewById<View>(R.id.reportGridView) as GridView
        headerTextView!!.setText(buildHeaderText())
        // The shared report layout's content text view is hidden, leaving only the header and the
        // grid.
        rootView.findViewById<View>(R.id.reportContentTextView)!!.setVisibility(View.GONE)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loader id 0 is reused if it already exists, so the query is built only when no loader is
        // present.
        LoaderManager.getInstance(this).initLoader(0, null, this)
    }

    companion object {
        val screenIndexKey: String = "screenIndex"

        fun newInstance(): GroupBuyingHistoryFragment {
            return GroupBuyingHistoryFragment()
        }
    }
}
