package com.teltetec.mobapp.screen.issues

import android.content.Intent
import android.os.Bundle
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.R
import com.teltetec.mobapp.model.CfContext
import com.teltetec.mobapp.model.issues.IssueType
import com.teltetec.mobapp.screen.IssueActivity
import com.teltetec.mobapp.screen.fragment.IssueListFragment
import com.teltetec.mobapp.screen.fragment.IssueSearchFragment

/**
 * The list of the farm's issues, opened from the menu and from a new-issue notification; an issue
 * opened from it is shown by IssueActivity under [EXTRA_ISSUE_ID].
 */
class IssueListActivity : BaseActivity2(), IssueSearchFragment.SearchListener {

    /** The farm's issue types by code, hidden ones included; the search offers the others. */
    val issueTypes: Map<String, IssueType> by lazy { IssueType.loadTypes(true).associateBy { it.code } }

    private lateinit var listFragment: IssueListFragment
    private lateinit var searchFragment: IssueSearchFragment

    override val cfContext: CfContext
        get() = CfContext.IssueManagement

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_issue_list)
        val restoredList = supportFragmentManager.findFragmentById(R.id.frame_issues) as? IssueListFragment
        val restoredSearch = supportFragmentManager.findFragmentById(R.id.searchFragmentContainer) as? IssueSearchFragment
        // Both are added in one transaction, so after a recreation both are restored.
        listFragment = restoredList ?: IssueListFragment()
        listFragment.search = IssueSearch.loadFilter()
        searchFragment = restoredSearch ?: IssueSearchFragment()
        searchFragment.setListener(this)
        if (restoredList == null) supportFragmentManager.beginTransaction()
            .add(R.id.frame_issues, listFragment)
            .add(R.id.searchFragmentContainer, searchFragment)
            .hide(searchFragment)
            .commitNow()
        // The search button shows or hides the search form.
        findViewById<android.view.View>(R.id.buttonSearch)!!.setOnClickListener {
            val transaction = supportFragmentManager.beginTransaction()
            if (searchFragment.isHidden) transaction.show(searchFragment) else transaction.hide(searchFragment)
            transaction.commitNow()
        }
        findViewById<android.view.View>(R.id.issueButton)!!.setOnClickListener { openIssue(0L) }
    }

    /** Opens the issue, or a new one for 0. */
    fun openIssue(issueId: Long) {
        if (issueId != 0L) openedIssueId = issueId
        startActivityForResult(Intent(this, IssueActivity::class.java).putExtra(EXTRA_ISSUE_ID, issueId), REQUEST_ISSUE)
    }

    override fun onSearch(search: IssueSearch?) {
        listFragment.search = search
        searchFragment.persistCriteria()
        listFragment.reload()
    }

    override fun onCancel() {
        searchFragment.reset()
        supportFragmentManager.beginTransaction().hide(searchFragment).commitNow()
    }

    /** An issue saved or its status changed (result 108): the list shows it. */
    override fun onActivityResultCustom(resultCode: Int, data: Intent?) {
        super.onActivityResultCustom(resultCode, data)
        if (resultCode == REQUEST_ISSUE) listFragment.reload()
    }

    override fun onSyncFinished(syncCode: String?) {
        super.onSyncFinished(syncCode)
        listFragment.reload()
    }

    companion object {
        const val EXTRA_ISSUE_ID = "issue_id"
        private const val REQUEST_ISSUE = 108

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
