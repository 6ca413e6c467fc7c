package com.teltetec.mobapp.screen.issues

import com.teltetec.mobapp.SharedTopLayoutActivity

/**
 * The list of the farm's issues, opened from the menu and from a new-issue notification; an issue
 * opened from it is shown by IssueActivity under [EXTRA_ISSUE_ID].
 */
class IssueListActivity : SharedTopLayoutActivity() {

    companion object {
        const val EXTRA_ISSUE_ID = "issue_id"

        /** The issue last opened from the list, kept to show it again when the list returns. */
        @JvmStatic
        var openedIssueId: Long? = null

        /** After a sync gave issues created here their server ids (old id to new id). */
        @JvmStatic
        fun renameIssueIds(idMap: HashMap<Long, Long>) {
            openedIssueId = openedIssueId?.let { idMap[it] ?: it }
        }
    }
}
