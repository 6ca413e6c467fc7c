/*
 * Writes the open-issue count into the fragment's header label from a plural resource, with count
 * choosing the plural form and filling the text.
 */
package com.teltetec.mobapp.screen.fragment

import com.teltetec.mobapp.R

class SetOpenIssuesTextJob(
    private val fragment: IssueListFragment,
    private val count: Int
) {

    fun run() {
        // update open issue count label
        if (fragment.context != null) {   // fragment attached
            fragment.headerTextIssueCount.text = fragment.resources.getQuantityString(R.plurals.numberOfOpenIssues, count, count)
        }
    }
}
