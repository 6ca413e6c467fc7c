package com.teltetec.mobapp.screen.fragment

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.ListFragment
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.R
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.getDateOrNull
import com.teltetec.mobapp.db.getIntOrNull
import com.teltetec.mobapp.db.getLongOrNull
import com.teltetec.mobapp.db.getLongOrZero
import com.teltetec.mobapp.db.getStringOrNull
import com.teltetec.mobapp.db.getStringOrQuestionMark
import com.teltetec.mobapp.model.Account
import com.teltetec.mobapp.model.AnimalRecord
import com.teltetec.mobapp.screen.WMActivity
import kotlinx.parcelize.Parcelize
import java.util.Date

/**
 * The farm's work tasks (table worktask with the name and description of its definition). A tap
 * hands the task to the host: a task of a worklist opens that list, any other its detail.
 */
class WorktaskFragment : ListFragment() {

    interface Listener {
        fun onWorktaskSelected(task: Worktask)
    }

    /**
     * A task as the list and the detail show it: title and note come from its definition, and a
     * task of a worklist carries that list's id, range and range index.
     */
    @Parcelize
    data class Worktask(
        val id: Long,
        val title: String,
        val assigneeId: Long?,
        val startDate: Date,
        val endDate: Date,
        val groupId: Long,
        val version: Long,
        val comment: String?,
        val status: Status,
        val note: String? = null,
        val worklistId: Long? = null,
        val wlFrom: Date? = null,
        val wlTo: Date? = null,
        val worklistIdx: Int? = null
    ) : Parcelable {
        /** The codes of the worktask's status column; NotSet has none. */
        enum class Status(val code: String?) {
            NotSet(null),
            ToDo("N"),
            Done("D"),
            Ignored("I");

            companion object {
                fun fromCode(code: String?): Status = values().firstOrNull { it.code == code } ?: NotSet
            }
        }
    }

    private var listener: Listener? = null

    /** The tasks of a worklist, whose animals LoadWorklistJob loads into [items]. */
    var worklists: List<Worktask> = emptyList()

    /** Each task of [worklists] with the animals of its list. */
    var items: List<Pair<Worktask, List<AnimalRecord>>> = emptyList()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = activity as Listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.worktask_list_fragment, container, false)

    /** Reloaded on each return, so a task registered in its detail shows its new state. */
    override fun onResume() {
        super.onResume()
        (activity as WMActivity).syncFragmentWithStack()
        val tasks = loadWorktasks()
        worklists = tasks.filter { it.worklistId != null }
        listAdapter = WorktaskAdapter(requireContext(), tasks)
        LoadWorklistJob(this).run()
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        listener?.onWorktaskSelected(listAdapter!!.getItem(position) as Worktask)
    }

    private fun loadWorktasks(): List<Worktask> {
        val result = mutableListOf<Worktask>()
        val c = TelteTecApplication.database.rawQuery(
            "select w.*, d.name, d.comment as note, d.worklist_definition_id from worktask w " +
                    "left join worktask_definition d on d.id = w.worktask_definition_id " +
                    "order by w.to_be_done_from, d.name", null
        )
        while (c.moveToNext()) {
            val worklistId = c.getLongOrNull("worklist_definition_id")
            val from = c.getDateOrNull("to_be_done_from")
            val to = c.getDateOrNull("to_be_done_to")
            result.add(
                Worktask(
                    c.getLongOrZero("id"),
                    c.getStringOrQuestionMark("name"),
                    c.getLongOrNull("assignee_id"),
                    from ?: DateUtils.getEpoch(),
                    to ?: DateUtils.maxDate,
                    c.getLongOrZero("worktask_definition_id"),
                    c.getLongOrZero("actor_id"),
                    c.getStringOrNull("comment"),
                    Worktask.Status.fromCode(c.getStringOrNull("status")),
                    c.getStringOrNull("note"),
                    worklistId,
                    if (worklistId != null) from else null,
                    if (worklistId != null) to else null,
                    c.getIntOrNull("worklist_idx")
                )
            )
        }
        c.close()
        return result
    }

    /**
     * One row per task: its title, days and status (for a worklist task, done of all its
     * animals), and its assignee.
     */
    inner class WorktaskAdapter(context: Context, tasks: List<Worktask>) :
        ArrayAdapter<Worktask>(context, R.layout.worktask_list_item, tasks) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.worktask_list_item, parent, false)
            val task = getItem(position)!!
            val status = when (task.status) {
                Worktask.Status.Done -> context.getString(R.string.done)
                Worktask.Status.ToDo -> context.getString(R.string.todo)
                Worktask.Status.Ignored -> context.getString(R.string.ignored)
                Worktask.Status.NotSet -> ""
            }
            val animals = items.firstOrNull { it.first.id == task.id }?.second
            val progress = animals?.let { list -> " ${list.count { it.isDone() }}/${list.size}" } ?: ""
            view.findViewById<TextView>(R.id.wtName)!!.text = task.title
            view.findViewById<TextView>(R.id.wtDescription)!!.text =
                DateUtils.formatDate(task.startDate, "dd.MM.") + " - " + DateUtils.formatDate(task.endDate, "dd.MM.") +
                        "  " + status + progress
            view.findViewById<TextView>(R.id.textViewWTUserName)!!.text =
                task.assigneeId?.let { Account.findById(TelteTecApplication.instance, it)?.name } ?: "-"
            return view
        }
    }
}
