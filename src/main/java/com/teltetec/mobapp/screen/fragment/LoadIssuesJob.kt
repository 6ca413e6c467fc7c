/*
 * Applies one finished issue load to an IssueListFragment: logs the result, appends a non-empty
 * list to its adapter while the scope is active, then clears the loading and refreshing state and
 * publishes the count.
 */
package com.teltetec.mobapp.screen.fragment

import app.issue.event.Issue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

class LoadIssuesJob(

    private val scope: CoroutineScope,
    private val fragment: IssueListFragment,
    private val issues: List<Issue>?,
    private val page: Int
) {

    fun run() {

        fragment.logMessage("LoadIssuesTask finished, list " + when {
            issues != null && issues.isNotEmpty() -> " of size: " + issues.size
            issues == null                        -> "is null!"
            else                                  -> "is empty"
        })
        // add the loaded issues only if the job was not cancelled
        if (issues != null && issues.isNotEmpty()) {
            if (scope.isActive) {
                fragment.issuesAdapter.addAll(issues)
                fragment.issuesAdapter.notifyDataSetChanged()
                fragment.updateListVisibility()
            } 
        }
        // Page 0 passes 1 and any later page passes 2; loading is cleared either way.
        if (page == 0) {
            fragment.updateLoadingState(false, 1)
        } else {
            fragment.updateLoadingState(false, 2)
        }
        // Adapter count, so earlier pages are included.
        fragment.setIssueCount(fragment.issuesAdapter.count)
        fragment.setRefreshing(false)
    }
}
