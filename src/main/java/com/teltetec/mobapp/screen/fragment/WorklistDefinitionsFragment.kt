/*
 * Shows the worklist definitions as a list and forwards the tapped definition to a selection
 * listener. By default that listener is the host activity, set on attach, and setSelectionListener
 * can replace it. onCreate stores the application first, because reloadWorklist builds the adapter
 * with it. Each reload or resume starts a coroutine that counts every definition's animals for
 * today's date range and passes the counts to the adapter.
 */
package com.teltetec.mobapp.screen.fragment

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.ListFragment
import androidx.lifecycle.lifecycleScope
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.R
import com.teltetec.mobapp.model.WLDefinition
import com.teltetec.mobapp.model.loadAllWLDefinitions
import com.teltetec.mobapp.model.loadWorklistAnimals
import com.teltetec.mobapp.screen.WMActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Date
import java.util.HashMap

class WorklistDefinitionsFragment : ListFragment() {

    interface WLDefinitionSelectedListener {
        fun onDefinitionSelected(definition: WLDefinition)
    }

    private var selectionListener: WLDefinitionSelectedListener? = null

    lateinit var app: TelteTecApplication

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement the listener interface, or this cast throws when the
        // fragment attaches.
        selectionListener = activity as WLDefinitionSelectedListener
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        selectionListener?.let {
            // The adapter's item at a clicked position is expected to exist, so a null item is
            // asserted away.
            val wlDef = (listAdapter as WorklistDefinitionAdapter).getItem(position)!!
            it.onDefinitionSelected(wlDef)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        app = requireActivity().application as TelteTecApplication
        reloadWorklist()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.worklist_definition_fragment, container, false)
        return v
    }

    fun setSelectionListener(listener: WLDefinitionSelectedListener) {
        selectionListener = listener
    }

    fun reloadWorklist() {
        // The null check on listAdapter comes first, so the list view is not touched on the first
        // load from onCreate. On later reloads the scroll state is saved here and restored on the
        // new adapter.
        val state = if (listAdapter != null && listView != null) listView.onSaveInstanceState() else null

        val worklists = loadAllWLDefinitions()
        listAdapter = WorklistDefinitionAdapter(app, requireContext(), R.layout.worklist_definition_line, worklists.toTypedArray())
        state?.let { listView.onRestoreInstanceState(it) }
        refreshProgress()
    }

    override fun onResume() {
        super.onResume()
        (activity as WMActivity).syncFragmentWithStack()
        refreshProgress()
    }

    /**
     * Holds one definition's counts: every animal loaded for the current date range adds to
     * totalCount, and pending animals also add to urgentCount.
     */
    class ProgressCounts(var urgentCount: Int = 0, var totalCount: Int = 0)

    class WorklistParams(val app: TelteTecApplication, val defList: List<WLDefinition>, val adapter: WorklistDefinitionAdapter)

    // Counts the animals of each definition for the current date range and hands the counts to the adapter.
    private fun startUpdateProgress(params: WorklistParams) {
        /**
         * The adapter gets the map only once, after every definition has been counted.
         */
        lifecycleScope.launch(Dispatchers.Main) {
            val progress = HashMap<Long, ProgressCounts>()
            for (wl in params.defList) {
                Log.d("WLProgress", "Processing WLDefinition ${wl.definitionName}")
                val counts = ProgressCounts(0, 0)
                loadWorklistAnimals(wl, wl.indexOfDateRange(Date())).forEach {
                    counts.totalCount += 1
                    // For example, 5 animals of which 2 are pending give totalCount 5 and
                    // urgentCount 2.
                    if (it.isPending()) counts.urgentCount += 1
                }
                // Keyed by definition id, so two definitions with the same id keep only the later
                // counts.
                progress[wl.id] = counts
            }
            params.adapter.setProgressMap(progress)
        }
    }

    private fun refreshProgress() {
        // Counts a copy of the adapter's definitions, which are taken as they stand when the
        // refresh starts.
        val params = WorklistParams(app, (listAdapter as WorklistDefinitionAdapter).definitions.toList(), listAdapter as WorklistDefinitionAdapter)
        startUpdateProgress(params)
    }
}
