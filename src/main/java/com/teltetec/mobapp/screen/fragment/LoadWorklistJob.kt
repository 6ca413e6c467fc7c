/*
 * Pairs each of the fragment's worklists with its loaded animals, stores the pairs as the
 * fragment's items and refreshes its adapter, dropping entries with no definition.
 */
package com.teltetec.mobapp.screen.fragment

import android.util.Log
import com.teltetec.mobapp.model.WLDefinition
import com.teltetec.mobapp.model.loadWLDefinitions
import com.teltetec.mobapp.model.loadWorklistAnimals

class LoadWorklistJob(private val fragment: WorktaskFragment) {

    fun run() {
        // build the list of pairs <worklist, loaded animals>, caching definitions by id
        val wlDefinitionsCache = mutableMapOf<Long, WLDefinition?>()
        val data = fragment.worklists.mapNotNull { it ->  
            var wlDefinition = wlDefinitionsCache.getOrPut(it.worklistId!!) {
                loadWLDefinitions(it.worklistId).firstOrNull()
            }
            if (wlDefinition != null) {
                Pair( it, loadWorklistAnimals( wlDefinition,  it.worklistIdx,  it.wlFrom!!,  it.wlTo ))
            } else {
                null
            }
        }

        Log.d("WT fragment", " -> loadWorklistData() ")
        fragment.items = data
        (fragment.listAdapter as WorktaskFragment.WorktaskAdapter).notifyDataSetChanged()
    }
}
