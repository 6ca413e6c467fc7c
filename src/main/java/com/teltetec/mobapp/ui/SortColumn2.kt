/*
 * Holds one sortable column's label, code and current order, and turns that order into an arrow
 * icon and a label suffix.
 */
package com.teltetec.mobapp.ui

import com.teltetec.mobapp.R

class SortColumn2(val labelRes: Int = 0, val code: SortColumn, var state: SortOrder, val labelIconRes: Int = 0) {
    fun getIconRes() = when (state) {
        SortOrder.NotSorted -> R.drawable.pixel_transparent
        SortOrder.Ascending -> R.drawable.v_arrow_up_24
        SortOrder.Descending -> R.drawable.v_arrow_down_24
    }

    fun formatLabel(columnName: String, shorten: Boolean = false) = columnName + " " +
                when {
                    // When the label is shortened and the column is sorted, the suffix is the
                    // opposite order's value, so an Ascending column shows Descending.value;
                    // otherwise the suffix is state.value.
                    shorten && ! isNotSorted() -> if (shorten && isAscending()) SortOrder.Descending.value else if (shorten && isDescending()) SortOrder.Ascending.value else ""
                    else -> state.value
                }

    fun isAscending() = state == SortOrder.Ascending
    fun isDescending() = state == SortOrder.Descending
    fun isNotSorted() = state == SortOrder.NotSorted

    /**
     * Cycles between the two directions; NotSorted leads to Ascending and is never returned to
     * here.
     */
    fun toggleOrder() {
        state = when (state) {
            SortOrder.Ascending -> SortOrder.Descending
            SortOrder.Descending -> SortOrder.Ascending
            SortOrder.NotSorted -> SortOrder.Ascending
        }
    }
}
