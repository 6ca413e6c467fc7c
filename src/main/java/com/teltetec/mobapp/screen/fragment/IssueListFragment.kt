package com.teltetec.mobapp.screen.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.issue.event.Issue
import com.teltetec.mobapp.R
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.admin.AppLogger
import com.teltetec.mobapp.screen.issues.IssueListActivity
import com.teltetec.mobapp.screen.issues.IssueSearch
import com.teltetec.pigs.sync.entities.OpenState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The issues of the list screen that the search lets through, a page at a time (LoadIssuesJob),
 * under a header with the number of open issues (SetOpenIssuesTextJob). A tap opens the issue.
 */
class IssueListFragment : Fragment() {

    lateinit var issuesAdapter: ArrayAdapter<Issue>
    lateinit var headerTextIssueCount: TextView

    /** The criteria of the list; null lists every issue the user may see. */
    var search: IssueSearch? = null

    private lateinit var listView: ListView
    private lateinit var emptyView: View
    private lateinit var progressBar: View
    private var loadJob: Job? = null
    private var loading = false
    /** 1 after the first page, 2 after a further one (see LoadIssuesJob). */
    private var loadingState = 0
    private var issueCount = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_issue_list, container, false)
        listView = view.findViewById(R.id.listView)!!
        emptyView = view.findViewById(R.id.empty_list_view)!!
        progressBar = view.findViewById(R.id.progressBarLoading)!!
        val header = inflater.inflate(R.layout.list_issues_header, listView, false)
        headerTextIssueCount = header.findViewById(R.id.textIssueCount)!!
        listView.addHeaderView(header, null, false)
        issuesAdapter = object : ArrayAdapter<Issue>(requireContext(), R.layout.list_item_issue, R.id.textIssueSubject) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val line = super.getView(position, convertView, parent)
                val issue = getItem(position)!!
                line.findViewById<TextView>(R.id.textIssueId)!!.text = issue.issueId.toString()
                line.findViewById<TextView>(R.id.textIssueSubject)!!.text = issue.subject
                line.findViewById<ImageView>(R.id.imageIssue)!!.setImageResource(
                    if (issue.status == OpenState.open) R.drawable.exclamation_orange else R.drawable.v_check_24)
                line.findViewById<ImageView>(R.id.imageIssueSeverity)!!.setImageResource(
                    when (issue.severity) { 2 -> R.drawable.exclamation_red; 1 -> R.drawable.exclamation_orange; else -> R.drawable.severity_low })
                return line
            }
        }
        listView.adapter = issuesAdapter
        listView.setOnItemClickListener { _, _, position, _ ->
            val issue = listView.getItemAtPosition(position) as Issue
            (requireActivity() as IssueListActivity).openIssue(issue.issueId)
        }
        // The next page loads when the end of the list comes into view and the last page was full.
        listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {}

            override fun onScroll(view: AbsListView?, first: Int, visible: Int, total: Int) {
                if (!loading && loadingState > 0 && issueCount > 0 && issueCount % PAGE_SIZE == 0 && first + visible >= total)
                    load(issueCount / PAGE_SIZE)
            }
        })
        return view
    }

    override fun onResume() {
        super.onResume()
        reload()
    }

    /** Lists the issues again from the first page. */
    fun reload() {
        if (view == null) return
        issuesAdapter.clear()
        loadingState = 0
        load(0)
    }

    private fun load(page: Int) {
        loadJob?.cancel()
        updateLoadingState(true, loadingState)
        setRefreshing(true)
        val criteria = search
        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            val (where, args) = whereClause(criteria)
            val issues = withContext(Dispatchers.IO) { Issue.listIssues(PAGE_SIZE, page * PAGE_SIZE, where, args) }
            val open = withContext(Dispatchers.IO) { Issue.countOpen(TelteTecApplication.instance) }
            LoadIssuesJob(this, this@IssueListFragment, issues, page).run()
            SetOpenIssuesTextJob(this@IssueListFragment, open).run()
        }
    }

    fun logMessage(message: String) {
        AppLogger.logMessage(message)
    }

    fun updateListVisibility() {
        emptyView.visibility = if (issuesAdapter.isEmpty) View.VISIBLE else View.GONE
    }

    fun updateLoadingState(loading: Boolean, state: Int) {
        this.loading = loading
        loadingState = state
        if (!loading) updateListVisibility()
    }

    fun setIssueCount(count: Int) {
        issueCount = count
    }

    fun setRefreshing(refreshing: Boolean) {
        progressBar.visibility = if (refreshing) View.VISIBLE else View.GONE
    }

    companion object {
        const val PAGE_SIZE = 50

        /** The search's conditions for Issue.listIssues, with their values. */
        fun whereClause(search: IssueSearch?): Pair<String?, List<String>> {
            if (search == null) return Pair(null, emptyList())
            val conditions = ArrayList<String>()
            val args = ArrayList<String>()
            search.locationId?.let { conditions.add("location_id = ?"); args.add(it.toString()) }
            search.accountId?.let { conditions.add("assignee_id = ?"); args.add(it.toString()) }
            if (search.typeList.isNotEmpty()) {
                conditions.add("issuetype_code in (" + search.typeList.joinToString(",") { "?" } + ")")
                args.addAll(IssueSearch.typeCodes(search.typeList))
            }
            if (search.severities.isNotEmpty()) {
                conditions.add("severity in (" + search.severities.joinToString(",") { "?" } + ")")
                args.addAll(search.severities.map { it.toString() })
            }
            return Pair(if (conditions.isEmpty()) null else conditions.joinToString(" and "), args)
        }
    }
}
