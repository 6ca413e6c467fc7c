/*
 * Cursor adapter for the autocomplete drop-down that differs from SimpleCursorAdapter only in
 * keeping the list's scrollbar visible longer.
 */
package com.teltetec.mobapp.ui.autocomplete

import android.content.Context
import android.database.Cursor
import android.view.View
import android.view.ViewGroup
import android.widget.SimpleCursorAdapter

class CursorAutoCompleteAdapter(
    context: Context?,
    layout: Int,
    c: Cursor?,
    from: Array<String>?,
    to: IntArray?,
    flags: Int
) : SimpleCursorAdapter(context, layout, c, from, to, flags) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Set on every row request; skipped when there is no parent.
        parent?.scrollBarFadeDuration = 9999

        return super.getView(position, convertView, parent)
    }
}
