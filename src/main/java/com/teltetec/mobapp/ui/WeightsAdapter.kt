/*
 * Binds the weight rows of one weighing to the weight_item layout through SimpleCursorAdapter,
 * whose cursor comes from queryWeights in the superclass constructor call. getView rewrites the
 * count and divider texts by row type and wires the delete button to post an event carrying the
 * row id. Rows with count 0 mark trucks, negative weight meaning empty and positive loaded.
 * sumCount and sumWeight run their own SQL aggregates on the application database for any weighing
 * id.
 */
package com.teltetec.mobapp.ui

import android.annotation.SuppressLint
import android.database.sqlite.SQLiteCursor
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cursoradapter.widget.SimpleCursorAdapter
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.R
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.db.runQuery

/**
 * Result of weight list query for a specific weighing event.
 */
class WeightsAdapter(
    val activity: BaseActivity2,
    private val weighingId: Long
) : SimpleCursorAdapter(
    activity,
    R.layout.weight_item,
    queryWeights(weighingId),
    arrayOf("_id", "num", "count", "weight"),
    intArrayOf(0, R.id.textOrder, R.id.textCount, R.id.textWeight),
    0
) {
    /**
     * Returns true on the first row matching the predicate; columns 2 and 3 are read as count and
     * weight, as in getView.
     */
    private fun countMatches(predicate: (SQLiteCursor) -> Boolean): Boolean {
        for (i in 0 until count) {
            val cursor = getItem(i) as SQLiteCursor
            if (predicate(cursor)) return true
        }
        return false
    }

    fun hasLoadedTrucks(): Boolean = countMatches {
        it.getInt(2) == 0 && it.getDouble(3) > 0
    }

    /**
     * True only when the list holds both a loaded and an empty truck row.
     */
    fun hasMixedTrucks(): Boolean = hasLoadedTrucks() && hasEmptyTrucks()

    fun hasEmptyTrucks(): Boolean = countMatches {
        it.getInt(2) == 0 && it.getDouble(3) < 0
    }

    /**
     * Duplicate values are each counted: counts 5, 5 and 3 sum to 13.
     */
    fun sumCount(id: Long): Int {
        val cur = TelteTecApplication.database
            .runQuery(SqlQuery("select sum(count) from weight where weighing_id = ? ", arrayOf(id.toString())))
        // A sum aggregate returns one row, so moveToFirst normally succeeds; the cursor is closed
        // before returning either way.
        val n = if (cur.moveToFirst())
            cur.getInt(0)
        else
            0
        cur.close()
        return n
    }

    fun sumWeight(id: Long): Double {
        val cur = TelteTecApplication.database
            .runQuery(SqlQuery("select sum(weight) from weight where weighing_id = ?", arrayOf(id.toString())))
        val n = if (cur.moveToFirst())
            cur.getDouble(0)
        else
            0.0
        cur.close()
        return n
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val v = super.getView(position, convertView, parent)
        val cur = getItem(position) as SQLiteCursor
        // A count of 0 marks a truck row: the count is blanked and the divider shows the empty or
        // loaded label.
        if (cur.getInt(2) == 0) {
            // Empty row indicating empty or loaded truck.
            v.findViewById<TextView>(R.id.textCount)!!.text = ""
            v.findViewById<TextView>(R.id.textDivider)!!.setText(
                if (cur.getDouble(3) < 0) R.string.empty_truck
                else R.string.loaded_truck
            )
        } else {
            v.findViewById<TextView>(R.id.textCount)!!.text =
                cur.getInt(2)
                    .toString()
            v.findViewById<TextView>(R.id.textDivider)!!.text = ". . . . . . . . . . . . ."
        }
        v.findViewById<View>(R.id.deleteButton)!!
            .setOnClickListener {
                // data carries the adapter position and dataDbId the row id, so a handler can
                // delete by id.
                activity.postEvent(
                    Event(
                        type = EventType.buttonClick,
                        data = position,
                        source = InputSource.View,
                        viewId = R.id.deleteButton,
                        dataDbId = getItemId(position)
                    )
                )
            }
        return v
    }

    @SuppressLint("SetTextI18n")
    override fun setViewText(v: TextView?, text: String?) {
        // Only the weight column gets the unit label appended, so "12.5" becomes "12.5" plus the
        // unit; other columns use the default binding.
        if (v != null && v.id == R.id.textWeight)
            v.text = text + UiUtils.unitLabel()
        else
            super.setViewText(v, text)
    }
}
