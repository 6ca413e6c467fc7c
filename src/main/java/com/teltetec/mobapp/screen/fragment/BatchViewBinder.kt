/*
 * Binds the inhabitant and date cells of a batch history row and returns true for those two views,
 * so the adapter skips its default text binding. For all other views it returns false. Inhabitant
 * codes become display names through InhabitantType, and dates are parsed from SQL form and
 * reformatted for display.
 */
package com.teltetec.mobapp.screen.fragment

import android.database.Cursor
import android.view.View
import android.widget.SimpleCursorAdapter
import android.widget.TextView
import com.teltetec.mobapp.R
import com.teltetec.mobapp.db.formatDisplayDate
import com.teltetec.mobapp.db.getStringOrQuestionMark
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.mobapp.model.InhabitantType

class BatchViewBinder(private val cursor: Cursor, private val fragment: BatchHistoryFragment) :
    SimpleCursorAdapter.ViewBinder {
    override fun setViewValue(view: View, c: Cursor, i: Int): Boolean {
        when (view.id) {
            // requireActivity throws if the fragment has detached while rows are still being
            // bound.
            R.id.grid_inhabitant -> {
                (view as TextView).text =
                    InhabitantType.displayName(
                        fragment.requireActivity(),
                        InhabitantType.Lookup.fromCode(
                            c.getStringOrQuestionMark("inhabitant"
                            )
                        ),
                        fragment.requireActivity()
                            .getString(R.string.group)
                    )
                return true
            }

            R.id.grid_date -> {
                // reads from the cursor the adapter was created with
                (view as TextView).text =
                    formatDisplayDate(parseSqlDate(cursor.getStringOrQuestionMark("date")))
                return true
            }

            else -> return false
        }
    }
}
