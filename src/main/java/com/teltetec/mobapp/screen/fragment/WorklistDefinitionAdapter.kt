/*
 * Supplies one row view per worklist definition to a list. getView fills the title, goal label and
 * icon, animal type with breed and use code, date range and active indicator. Progress counts
 * arrive later through setProgressMap, which stores them by definition id and asks the list to
 * redraw. Rows are then rebuilt with a progress bar and count.
 */
package com.teltetec.mobapp.screen.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.R
import com.teltetec.mobapp.model.InhabitantType
import com.teltetec.mobapp.model.WLDefinition
import java.util.Locale

class WorklistDefinitionAdapter(app: TelteTecApplication, context: Context,
                                resourceId: Int,
                                val definitions: Array<WLDefinition>
                                )
    : ArrayAdapter<WLDefinition>(context, resourceId, definitions) {
    /**
     * Replaces the whole map and forces a redraw, so rows already on screen pick up the new
     * counts.
     */
    fun setProgressMap(progressMap: Map<Long, WorklistDefinitionsFragment.ProgressCounts>) {
        progressByDefinitionId = progressMap
        notifyDataSetChanged()
    }

    /**
     * Stays null until setProgressMap is called; until then no row touches its progress bar or
     * count.
     */
    private var progressByDefinitionId: Map<Long, WorklistDefinitionsFragment.ProgressCounts>? = null

    /**
     * Keys are type names; getView looks them up with the animal type in upper case.
     */
    private var inhabitantTypes : Map<String, InhabitantType> = InhabitantType.typesByName(false)

    /**
     * Returns a view for each object in a data set.
     */
    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled view is reused as is, and a new one is inflated only when the list passes
        // none.
        var currentView: View? = null

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            currentView = inflater.inflate(R.layout.worklist_definition_line, null)
        }
        else {
            currentView = convertView
        }

        val view = currentView!!
        val item = definitions[position]

        // First line
        with(view.findViewById<TextView>(R.id.wlTitle)!!) {
            text = item.definitionName
        }

        // Goal
        with(view.findViewById<TextView>(R.id.textViewGoal)!!) {
            text = this@WorklistDefinitionAdapter.context.getString(item.goal.labelRes) + ":"
        }
        with(view.findViewById<ImageView>(R.id.imageIconGoal)!!) {
            setImageResource(item.goal.iconRes)
        }

        // Second line and beyond...
        with(view.findViewById<TextView>(R.id.wlDescription)!!) {
            val type = this@WorklistDefinitionAdapter.inhabitantTypes.get(item.animalType.uppercase(Locale.getDefault()))
            val title = type?.name
            // The comma appears only when a use code exists. For example, a breed with no use code
            // gives "title breed", while both give "title breed, code".
            val separator = if (item.useCode != null) ", " else ""
            text = "$title ${item.breed ?: ""}$separator${item.useCode ?: ""}"
        }

        // Date range
        view.findViewById<TextView>(R.id.textViewDateRange)!!.text = (item.currentWLRange?.toString() ?: "...")

        // greenlight, if active
        view.findViewById<View>(R.id.imageGreenLight)!!.visibility = if (item.isActiveNow()) View.VISIBLE else View.INVISIBLE

        // Only definitions present in the map update their bar and count.
        if (progressByDefinitionId?.containsKey(item.id) == true) {
            val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)!!
            with(progressBar) {
                // The total count becomes the bar maximum and the urgent count its progress; a
                // missing entry gives 0 for both. For example, 3 urgent of 10 fills the bar to 3
                // of 10 and shows "3/10". A maximum of 0 hides both the bar and the count.
                max = progressByDefinitionId!!.get(item.id)?.totalCount ?: 0
                progress = progressByDefinitionId!!.get(item.id)?.urgentCount ?: 0
                visibility = if (max == 0) View.GONE else View.VISIBLE
            }
            with(view.findViewById<TextView>(R.id.textCount)!!) {
                text = "${progressBar.progress}/" +
                        "${progressBar.max}"
                visibility = if (progressBar.max == 0)
                    View.GONE else View.VISIBLE
            }
        }

        return view
    }

}
