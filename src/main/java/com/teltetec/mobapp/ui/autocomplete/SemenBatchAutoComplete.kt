/*
 * Offers semen batches whose number starts with the typed text and shows number and breed per row;
 * picking a row writes that batch's number into the text field.
 */
package com.teltetec.mobapp.ui.autocomplete

import android.database.Cursor
import android.util.Log
import android.view.View
import android.widget.TextView
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.ResourceIds
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.model.SemenBatch
import com.teltetec.mobapp.ui.EventType

/**
 * Auto-complete para lotes de sêmen
 */
class SemenBatchAutoComplete(activity : BaseActivity2, textId: Int) : AutoCompleteBase(
        activity,
        textId,
        arrayOf("semenbatchnumber", "_id"),
        intArrayOf(android.R.id.text1, android.R.id.text2),
        ResourceIds.Layout.autocomplete_search_line) {
    class SemenBatchBinder : AutoCompleteBinder() {
        /**
         * Column 0 is the batch id that onQueryText aliases to _id; a null cursor gives id 0.
         */
        override fun toItem(c: Cursor?) : Item {
            return Item(
                    ItemType.semenBatch,
                    c?.getLong(0) ?: 0L)
        }

        /**
         * text2 shows the breed column, which usableQuery must return.
         */
        override fun bindColumn(view: View, cursor: Cursor, position: Int): Boolean {
            if (view.id == android.R.id.text1) {
                (view as TextView).setText(cursor.getString(cursor.getColumnIndex("semenbatchnumber")))
            } else if (view.id == android.R.id.text2) {
                (view as TextView).setText(cursor.getString(cursor.getColumnIndex("breed")))
            }
            return true
        }

    }

    override fun onCreateSearchEvent(view: View, position: Int, id: Long) {
        // An id that matches no batch clears the text field.
        val sb = SemenBatch.findById(id)
        _textView.setText(sb?.semenBatchNumber ?: "")
    }

    override var onEventType : EventType = EventType.semenBatch

    override fun onCreateConverter() : AutoCompleteBinder{
        return SemenBatchBinder()
    }

    override fun onQueryText(constraint: CharSequence): SqlQuery {
        val q = SemenBatch.usableQuery()
        Log.d("SBAC", q.sql)
        // Quotes are doubled so the typed text stays inside the SQL literal
        val safeConstraint = constraint.toString().replace("'", "''")
        // The _id alias is the id column the cursor adapter needs. String.replace changes every
        // "where", so each one gains the prefix. Example: typing O'B gives where semenbatchnumber
        // like 'O''B%' and …
        q.sql = q.sql
                .replace("select id", "select id as _id")
            .replace("where", "where semenbatchnumber like '${safeConstraint}%' and ")
        return q
    }
}
