/*
 * Shows, in a grid, the batch locations whose batch_location actor date is on or after the
 * adjusted start of the current week, newest first. onCreateView puts that cutoff in the header
 * and hides the content text view. onViewCreated then starts loader 0, and onCreateLoader binds
 * the same cutoff into a raw SQL query. When the cursor arrives, onLoadFinished wraps it in a
 * ColoredCursorAdapter whose BatchViewBinder formats the inhabitant and date cells.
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

class BatchHistoryFragment : Fragment(),
    LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Both are set in onCreateView and later read with !!, so the code relies on that call having
     * run first.
     */
    private var headerTextView: TextView? = null
    private var gridView: GridView? = null
    /**
     * The getter is evaluated on each access, and requireActivity throws if the fragment is not
     * attached.
     */
    private val telteTecApp: TelteTecApplication
        get() = (requireActivity().application as TelteTecApplication)

    /**
     * The column names and view ids pair up by position, so "number" fills grid_name and "date"
     * fills grid_date. Both arrays must keep the same order.
     */
    private fun createAdapter(cursor: Cursor): ColoredCursorAdapter {
        return ColoredCursorAdapter(
            activity,
            R.layout.history_row_batches,
            cursor,
            arrayOf("number", "location", "inhabitant", "date"),
            intArrayOf(
                R.id.grid_name,
                R.id.grid_location,
                R.id.grid_inhabitant,
                R.id.grid_date
            ),
            2
        ).also {
            // The binder gets the adapter's cursor and this fragment, so it can read columns and
            // resolve strings through the fragment's activity.
            it.viewBinder = BatchViewBinder(
                cursor,
                this
            )
        }
    }

    /**
     * The batches_created_since string is a format pattern, and the cutoff is inserted into it as
     * yyyy-MM-dd HH:mm:ss.
     */
    private fun buildHeaderText(): String {
        val str = getString(R.string.batches_created_since)
        val startOfWeekAdjusted = DateUtils.startOfWeekAdjusted(Date())
        return String.format(str, formatDateWithPattern("yyyy-MM-dd HH:mm:ss", startOfWeekAdjusted))
    }

    private fun createQuery(): SqlQuery {
        // The batch id is aliased to _id because cursor adapters require that column. Because the
        // where clause tests bl.actordate, a batch with no batch_location row has a null date,
        // fails the >= test and is left out.
        val sql =
            "select l.id as _id, l.number as number, subloc.longnumber as location, subloc.inhabitanttype" +
                    " as inhabitant, bl.actordate as date" +
                    " from location l " +
                    " left join batch_location bl on bl.batch_location_id = l.id" +
                    " left join location subloc on bl.location_id = subloc.id" +
                    " where l.type = 'BA' and bl.actordate >= ? order by actordate desc"
        // The single placeholder takes the cutoff in SQL millisecond form, and !! throws if
        // formatting returns null.
        val args = arrayOf(
            formatSqlDateTimeMillis(
                DateUtils.startOfWeekAdjusted(
                    Date()
                )
            )!!
        )
        return SqlQuery(sql, args)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        return RawQueryLoader(
            telteTecApp,
            createQuery().sql,
            createQuery().args
        )
    }

    override fun onLoadFinished(
        loader: Loader<Cursor>,
        data: Cursor
    ) {
        // Each finished load installs a new adapter built on the delivered cursor.
        gridView!!.setAdapter(createAdapter(data))
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // nothing to do
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.history_batches, container, false)
        headerTextView = rootView.findViewById<View>(R.id.reportHeaderTextView) as TextView
        gridView = rootView.findViewById<View>(R.id.reportGridView) as GridView
        headerTextView!!.text = buildHeaderText()
        // The shared report layout's content text view is hidden because this screen shows only
        // the header and the grid.
        rootView.findViewById<View>(R.id.reportContentTextView)!!.visibility = View.GONE
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initLoader reuses an existing loader with id 0 if there is one, so onCreateLoader runs
        // only when none exists yet.
        LoaderManager.getInstance(this).initLoader(0, null, this)
    }

    companion object {
        val screenIndexKey: String = "screenIndex"

        fun newInstance(): BatchHistoryFragment {
            return BatchHistoryFragment()
        }
    }
}
