/*
 * Shows a list of sort columns in a dialog and tracks which column is active. Each row shows the
 * column's label, an optional label icon and its current order icon. Tapping a row toggles that
 * column's order, resets every other column to NotSorted and sends a sort event to the activity.
 */
package com.teltetec.mobapp.ui

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.R

class SortingMenu (val activity: BaseActivity2, val items: Array<SortColumn2>) {

    /**
     * Returns the first column whose state is Ascending or Descending, and falls back to the first
     * column when none is sorted. An empty items array throws.
     */
    fun getActiveItem(): SortColumn2 {
        for (item in items) {
            if (item.state in arrayOf(SortOrder.Ascending, SortOrder.Descending)) {
                return item
            }
        }
        return items[0]
    }

    fun showDialog() {
        // The dialog's own item callback also sends a sort event, but it does not toggle the order
        // or reset the other columns.
        AlertDialog.Builder(activity, UiUtils.getDialogTheme(activity))
            .setTitle(R.string.label_sort_by)
            .setPositiveButton(R.string.button_close, null)
            .setAdapter(SortAdapter(activity, R.layout.sort_list_line, items)) { dialogInterface, index ->
                activity.onEvent(Event(EventType.sort, items[index]))
            }
            .show();
    }


    private class SortAdapter(val activity: BaseActivity2, resource: Int, val items: Array<SortColumn2>) : ArrayAdapter<SortColumn2>(activity, resource, items) {

        @SuppressLint("SetTextI18n")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses the recycled row when one is given, otherwise inflates a new one. Every field
            // is set again each time, so a reused row never keeps stale values.
            val result = convertView ?: (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.sort_list_line, null)
            val item = items[position]
            // A labelIconRes of 0 means there is no label icon.
            result.findViewById<TextView>(R.id.sortItemText)!!.text = context.getString(item.labelRes)
            val iconView = result.findViewById<ImageView>(R.id.sortItemIcon)!!
            if (item.labelIconRes != 0) {
                iconView.setImageResource(item.labelIconRes)
                iconView.visibility = View.VISIBLE
            } else
                iconView.visibility = View.GONE
            result.findViewById<ImageView>(R.id.sortIcon)!!.setImageResource(item.getIconRes())

            // Columns are matched by code, so two columns that share a code are not reset against
            // each other.
            result.setOnClickListener {
                item.toggleOrder()
                this.notifyDataSetChanged()
                for (other in this.items)
                    if (item.code != other.code)
                        other.state = SortOrder.NotSorted
                activity.onEvent(Event(EventType.sort, item));
            }
            return result
        }
    }
}
