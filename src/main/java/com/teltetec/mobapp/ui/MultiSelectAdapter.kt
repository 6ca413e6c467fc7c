/*
 * Backs a list of checkable rows and keeps the ticked items in a map keyed by the id function, so
 * their state survives view recycling. Tapping a row flips its checkbox, and the checkbox listener
 * adds or removes that row's item; getView restores each checkbox from the map. Callers read the
 * result as ids, items or joined text, and can preload ticks with setSelection.
 */
package com.teltetec.mobapp.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.teltetec.mobapp.R

/*
  Adapter showing checkable list lines, keeping track of the selected items by their id
 */
class MultiSelectAdapter<T>(
    context: Context, resource: Int, var values: Array<T>,
    val toText: (T) -> String, val id: (T) -> Int
) :
    ArrayAdapter<T>(context, resource, values) {

    /**
     * One entry per id, so two values sharing an id count as one selection; iteration follows the
     * HashMap order, not the list order.
     */
    private val selectedById = HashMap<Int, T>()

    private fun toggleCheckBox(cb: CheckBox, v: View) {
        cb.isChecked = !cb.isChecked
    }

    private fun toggleItem(
        pos: Int,
        button: CompoundButton,
        checked: Boolean
    ) {
        // compoundbutton i.e checkbox clicked
        val item = values[pos]

        if (checked) {
            selectedById[id(item)] = item
        } else if (selectedById.containsKey(id(item))) {
            selectedById.remove(id(item))
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            val inflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(R.layout.list_line_checkable, null)
            val chb = convertView!!.findViewById<CheckBox>(R.id.checkSelected)!!
            // Only a freshly inflated row gets this click listener; flipping the box then fires
            // the checkbox listener installed further down in getView.
            convertView.setOnClickListener { v -> toggleCheckBox(chb, v) }
        }
        val item = values[position]

        item?.let {

            (convertView!!.findViewById<TextView>(R.id.textPart))!!.text = toText(it)

            convertView!!.findViewById<View>(R.id.checkSelected)!!.visibility = View.VISIBLE
            val cb = convertView!!.findViewById<CheckBox>(R.id.checkSelected)!!
            // The listener is replaced before isChecked is set, because restoring a recycled view
            // would otherwise run the old listener and change the selection of the row that view
            // showed before.
            cb.setOnCheckedChangeListener(fun(button: CompoundButton, checked: Boolean) {
                toggleItem(
                    position,
                    button, checked
                )
            })
            cb.isChecked = selectedById.containsKey(id(it))

        }

        return convertView!!
    }

    fun getSelectedIds(): List<Int> {
        return ArrayList(selectedById.values.map { id(it) })
    }
    fun getSelectedItems(): List<T> {
        return ArrayList(selectedById.values)
    }
    fun getSelectedText(): String {
        return selectedById.values.joinToString(transform = { toText(it) })
    }

    /**
     * Adds to the current selection without clearing earlier entries; an empty list only refreshes
     * the rows.
     */
    fun setSelection(selection: List<T>) {
        if (! selection.isEmpty()) {
            selection.forEach {
                selectedById[id(it)] = it
            }
        }
        notifyDataSetChanged()
    }

}
