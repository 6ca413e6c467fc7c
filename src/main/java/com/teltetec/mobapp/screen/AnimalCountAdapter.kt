/*
 * Adds count badges to each row of an animal list, using a map from animal id to an integer
 * triple. getView lets the base adapter build the row, then compares the triple's second and third
 * values to choose which of three text views to show, and finally fills in the sow's location
 * number. Rows whose id has no triple, or whose third value is 0, show only the data text.
 */
package com.teltetec.mobapp.screen

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.R
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.model.Taggable
import com.teltetec.mobapp.ui.AnimalListAdapter

class AnimalCountAdapter(
    context: Context,
    animals: List<Taggable>,
    private val counts: Map<Long, Triple<Int, Int, Int>>, app: TelteTecApplication,
    layoutResId: Int
) : AnimalListAdapter(context, animals, layoutResId) {

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The base adapter builds or reuses the row; this override only adjusts extra views, so
        // the row layout must contain each looked-up id or the !! throws.
        val view = super.getView(position, convertView, parent)
        val animal = items[position]
        val sowCounts = counts[animal.id]
        val countText = view.findViewById<TextView>(R.id.missingCountText)!!
        if (sowCounts == null || sowCounts.third == 0) {
            countText.visibility = View.GONE
        } else {
            // For example, second 5 and third 3 shows "-2". The text is set even when the view is
            // hidden.
            countText.visibility = if (sowCounts.second > sowCounts.third) View.VISIBLE else View.GONE
            countText.text = "" + (sowCounts.third -  sowCounts.second)
        }
        val spareCountText = view.findViewById<TextView>(R.id.spareCountText)!!
        if (sowCounts == null || sowCounts.third == 0) {
            spareCountText.visibility = View.GONE
        } else {
            // For example, second 5 and third 7 shows "+2".
            spareCountText.visibility = if (sowCounts.third > sowCounts.second) View.VISIBLE else View.GONE
            spareCountText.text = "+" + (sowCounts.third -  sowCounts.second)
        }
        // Shown unless the missing/spare counters above already explain a mismatch
        val missingDataText = view.findViewById<TextView>(R.id.missingDataText)!!
        if (sowCounts == null || sowCounts.third == 0 || sowCounts.second == sowCounts.third) {
            missingDataText.visibility = View.VISIBLE
        } else {
            missingDataText.visibility = View.GONE
        }
        // Equal values, e.g. both 4, show "4"; a missing triple or a third value of 0 shows "?".
        if(sowCounts?.let { it.second == it.third } == true)
            missingDataText.text = sowCounts.second.toString()
        else
            missingDataText.text = "?"
        val locText = view.findViewById<TextView>(R.id.locationText)!!
        // The cast assumes every item is a Sow, so any other Taggable throws ClassCastException.
        locText.text = (animal as Sow).location?.number ?: ""

        return view
    }
}
