/*
 * Lists event actions: ArrayAdapter inflates each row from the objects list, then getView
 * overwrites its name and icon from the entry of actions at the same position, so both lists must
 * be indexed alike.
 */
package com.teltetec.mobapp.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.teltetec.mobapp.R

/**
 * Show available event actions with icon and title.
 */
class EventActionAdapter(
    private val actions: MutableList<Pair<String, Int>>,
    context: Context,
    resource: Int,
    textViewResourceId: Int,
    objects: MutableList<String>
) : ArrayAdapter<String>(context, resource, textViewResourceId, objects) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v = super.getView(position, convertView, parent)
        // An actions list shorter than objects throws IndexOutOfBoundsException here.
        val currentAction = actions[position].first
        v.findViewById<TextView>(R.id.eventActionName)!!.text = currentAction
        v.findViewById<ImageView>(R.id.eventActionImage)!!
            .setImageResource(actions[position].second)
        return v
    }
}
