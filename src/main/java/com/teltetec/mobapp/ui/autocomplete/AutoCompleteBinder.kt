/*
 * Base cursor binder for auto-complete rows: the parent of each bound view gets the row's Item as
 * its tag, and subclasses then fill in the view.
 */
package com.teltetec.mobapp.ui.autocomplete

import android.database.Cursor
import android.view.View
import android.view.ViewGroup
import android.widget.SimpleCursorAdapter
import com.teltetec.mobapp.ui.autocomplete.AutoCompleteBase.Item

abstract class AutoCompleteBinder : SimpleCursorAdapter.ViewBinder {

    abstract fun toItem(c : Cursor?) : Item

    abstract fun bindColumn(view: View, cursor: Cursor, position: Int) : Boolean

    /**
     * The tag is set before the null check. Returning false leaves the binding to
     * SimpleCursorAdapter's default.
     */
    override fun setViewValue(view: View?, c: Cursor?, position: Int): Boolean {
        if (view != null) {
            val parent: ViewGroup = view.parent as ViewGroup
            parent.tag = toItem(c)
        }
        return if (view == null || c == null) false else bindColumn(view, c, position)
    }
}
