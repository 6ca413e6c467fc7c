/*
 * Suggests prescriptions and multi-prescriptions whose names start with the typed text, limited to
 * the ids offered by provider. Multi-prescription ids arrive offset by 100_000_000_000.
 * onQueryText uses this offset to split provider.ids into two id lists for the query, and
 * onCreateSearchEvent uses it to choose between selectMultiPrescription and selectPrescription.
 * The binder shows name1 and name2 on the two lines of each row.
 */
package com.teltetec.mobapp.ui.autocomplete

import android.database.Cursor
import android.view.View
import android.widget.TextView
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.ResourceIds
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.model.medicine.MultiPrescription
import com.teltetec.mobapp.model.medicine.Prescription
import com.teltetec.mobapp.ui.EventType

/**
 * provider.ids is read on every query, so replacing provider changes the next suggestions.
 */
class PrescriptionAutoComplete(activity: BaseActivity2, var provider: IdSuggestionSource, textViewId: Int) : AutoCompleteBase(activity,
        textViewId, arrayOf("name1", "name2"),
        intArrayOf(android.R.id.text1, android.R.id.text2), ResourceIds.Layout.autocomplete_search_line) {

    override var onEventType: EventType = EventType.prescription

    override fun onCreateSearchEvent(view: View, position: Int, id: Long) {
        // For example, id 100_000_000_042 selects multi-prescription 42 and fills the field from
        // name1; smaller ids fill it from name2 and select the prescription directly.
        if(id > 100_000_000_000) {
            //multiprescription
            val name1 = view.findViewById<TextView>(android.R.id.text1)
            _textView.setText(name1!!.text)
            _activity.selectMultiPrescription(MultiPrescription.byId(id - 100_000_000_000))
            return
        }
        val name2= view.findViewById<TextView>(android.R.id.text2)
        _textView.setText(name2!!.text)
        _activity.selectPrescription(Prescription.findById(id))
    }

    override fun onQueryText(constraint: CharSequence): SqlQuery {
        // ids above 100_000_000_000 are multi-prescription ids shifted by that offset
        val pres = provider.ids.filter {
            it <= 100_000_000_000
        }.map { it.toString() }.joinToString()
        // An id exactly equal to 100_000_000_000 counts as a single prescription.
        val multipres = provider.ids.filter {
            it > 100_000_000_000
        }.map { (it - 100_000_000_000).toString() }.joinToString()
        val pattern = constraint.toString().replace("'", "''")
        // Names are compared lowercased. A row matches when either name starts with the pattern
        // and its pres_id or mul_id is in the offered lists.
        return MultiPrescription.query(whereClause =
            "(lower(name1) like '$pattern%' or lower(name2) like '$pattern%')" +
                    "and (pres_id in ($pres) or mul_id in ($multipres))"
        )
    }

    override fun onCreateConverter(): AutoCompleteBinder {
        return PrescriptionViewBinder()
    }

    class PrescriptionViewBinder : AutoCompleteBinder() {
        override fun toItem(c: Cursor?): Item {
            // Reads column 0 as a long, or uses 0 without a cursor.
            return Item(ItemType.prescription, c?.getLong(0) ?: 0)
        }

        override fun bindColumn(view: View, cursor: Cursor, columnIndex: Int): Boolean {
            if (view.id == android.R.id.text1) {
                val p = view as TextView
                p.text = cursor.getString(cursor.getColumnIndex("name1"))
            } else if (view.id == android.R.id.text2) {
                val span = view as TextView
                span.text =cursor.getString(cursor.getColumnIndex("name2"))
            }
            return true
        }
    }
}
