/*
 * Shows a single work task and lets the user change its status, comment and assignee, then writes
 * those changes to the local database. The task comes in through the "WT" argument and is kept in
 * task as the last saved state. bindViews copies that state into the views and attaches listeners,
 * and each edit compares the views against task to enable or disable the register button.
 * Registering updates the worktask row and logs a HerdEvent in one transaction, rebuilds task from
 * the views, rebinds, and returns to the previous screen after half a second.
 */
package com.teltetec.mobapp.screen.fragment

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ContentValues
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.R
import com.teltetec.mobapp.db.EventLogger
import com.teltetec.mobapp.db.putNullableLong
import com.teltetec.mobapp.db.putNullableString
import com.teltetec.mobapp.DateUtils.formatDate
import com.teltetec.mobapp.DateUtils.getEpoch
import com.teltetec.mobapp.DateUtils.maxDate
import com.teltetec.mobapp.model.Account
import com.teltetec.mobapp.screen.WMActivity
import com.teltetec.mobapp.screen.fragment.WorktaskFragment.Worktask
import com.teltetec.mobapp.ui.UiUtils
import com.teltetec.pigs.sync.events.HerdEvent
import java.util.Date

class WorktaskDetailFragment : Fragment() {
    private lateinit var app: TelteTecApplication
    private lateinit var root: View
    /**
     * Placeholder state until onCreate replaces it from the arguments; with no "WT" argument the
     * screen shows this empty task with status NotSet.
     */
    private var task: Worktask = Worktask(0, "", 0, getEpoch(), maxDate, 0, 0, "", Worktask.Status.NotSet)
    /**
     * Assignee chosen in this screen but not yet saved; isAssigneeChanged compares it against
     * task.assigneeId.
     */
    private var currentAssigneeId: Long? = null
    /**
     * Kept only so onDestroyView can cancel the delayed goBack if the view goes away before the
     * timer fires.
     */
    private var registerTimer: CountDownTimer? = null
    /**
     * The three status boxes act as one exclusive group; uncheckOtherStatuses and
     * updateStatusColors walk this array.
     */
    private val statusCheckboxIds = arrayOf(
        R.id.checkBoxWTDone,
        R.id.checkBoxWTIgnored,
        R.id.checkBoxWTToDo
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        app = requireActivity().application as TelteTecApplication
        arguments?.getParcelable<Worktask>("WT")?.let {
            task = it
        }
        // Starts equal to the saved assignee, so a fresh screen reports no assignee change.
        currentAssigneeId = task.assigneeId
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = inflater.inflate(R.layout.fragment_worktask_detail, container, false)
        bindViews()
        root.findViewById<TextView>(R.id.textViewWTAssignee)!!.setOnClickListener { chooseAssignee() }
        root.findViewById<Button>(R.id.registerButton)!!.apply {
            setOnClickListener {
                if (!canRegister()) {
                    return@setOnClickListener
                }

                // Writes the values still shown in the views, so it must run before task is
                // replaced below.
                saveWorktaskChanges()

                // Update task
                task = Worktask(
                    task.id,
                    task.title,
                    currentAssigneeId,
                    task.startDate,
                    task.endDate,
                    task.groupId,
                    task.version,
                    getCommentText(),
                    getSelectedStatus(),
                    task.note
                )

                // Rebinding from the updated task makes hasChanges false, which disables the
                // button and stops a second register before the screen closes.
                bindViews()

                // With interval and total both 500 ms, onTick does no work and onFinish navigates
                // back about half a second after the click.
                val timer = object: CountDownTimer(500, 500) {
                    override fun onTick(millisUntilFinished: Long) {}
                    override fun onFinish() {
                        (activity as WMActivity).goBack()
                    }
                }
                timer.start()
                registerTimer = timer
            }
        }
        return root
    }

    override fun onDestroyView() {
        registerTimer?.cancel()
        registerTimer = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        (activity as WMActivity).syncFragmentWithStack()
    }

    private fun canRegister(): Boolean {
        return true
    }

    /**
     * The HerdEvent fields are filled from the task and the current user: task id into farmId,
     * user id into version, status code into label, comment into note.
     */
    private fun saveWorktaskChanges() {
        val appl = app
        val herdEvent = HerdEvent().apply {
            farmId = task.id
            timestamp = Date()
            version = appl.currentUser.id!!
            label = getSelectedStatus().code
            // With no assignee chosen, the current user's id is recorded instead.
            herdId = currentAssigneeId ?: appl.currentUser.id!!
            note = getCommentText()
        }

        val db = TelteTecApplication.database
        // The row update and the event log commit together; if either throws, endTransaction runs
        // without setTransactionSuccessful and the transaction is rolled back.
        db.beginTransaction()
        try {
            var values = ContentValues().putNullableString("status", getSelectedStatus().code)
            values = values.putNullableString("comment", getCommentText())
            values = values.putNullableLong("assignee_id", currentAssigneeId)

            db.update("worktask", values, "id = ?", arrayOf(task.id.toString()))
            EventLogger.logEvent("worktask", db, herdEvent)

            db.setTransactionSuccessful()
        }
        finally {
            db.endTransaction()
        }
    }

    /**
     * Offers the farm's accounts; the chosen one is shown and becomes the assignee on register.
     */
    private fun chooseAssignee() {
        // The dialog index which is also the index into accounts, so the list order must stay as
        // loaded.
        val accounts = Account.loadAll()
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.search_assignee)
            .setItems(accounts.map { it.name }.toTypedArray()) { _, which ->
                currentAssigneeId = accounts[which].id
                root.findViewById<TextView>(R.id.textViewWTAssignee)!!.text = accounts[which].name
                updateRegisterButton()
            }
            .show()
    }

    private fun isAssigneeChanged(): Boolean {
        return task.assigneeId != currentAssigneeId
    }

    private fun isCommentChanged(): Boolean {
        val oldComment = task.comment
        val newComment = getCommentText()
        // Null and empty count as the same, so an old null comment and a new "" give false, while
        // "a" to "" gives true.
        return ((!TextUtils.isEmpty(oldComment) || !TextUtils.isEmpty(newComment)) && oldComment != newComment)
    }

    private fun isStatusChanged(): Boolean {
        return task.status != getSelectedStatus()
    }

    private fun hasChanges(): Boolean {
        // Drives the enabled state of the register button.
        return isCommentChanged() || isStatusChanged() || isAssigneeChanged()
    }

    private fun getCommentText(): String {
        return root.findViewById<TextView>(R.id.editTextWTComment)!!.text.toString()
    }

    private fun getSelectedStatus(): Worktask.Status {
        return when {
            root.findViewById<CheckBox>(R.id.checkBoxWTDone)!!.isChecked -> Worktask.Status.Done
            root.findViewById<CheckBox>(R.id.checkBoxWTIgnored)!!.isChecked -> Worktask.Status.Ignored
            root.findViewById<CheckBox>(R.id.checkBoxWTToDo)!!.isChecked -> Worktask.Status.ToDo
            else -> Worktask.Status.NotSet
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindViews() {
        // Dates
        root.findViewById<TextView>(R.id.textViewWTDates)!!.text =
            formatDate(task.startDate, "dd.MM.") + " - " + formatDate(task.endDate, "dd.MM.")

        // Assignee
        root.findViewById<TextView>(R.id.textViewWTAssignee)!!.text =
            (if (task.assigneeId != null) Account.findById(app, task.assigneeId!!)?.name else "-")

        // Comment
        root.findViewById<TextView>(R.id.editTextWTComment)!!.apply {
            // Setting the text here runs any watcher already attached, which recomputes the button
            // state.
            text = task.comment ?: ""
            addTextChangedListener(object: TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    updateRegisterButton()
                }
            })
        }

        // Status
        root.findViewById<CheckBox>(R.id.checkBoxWTDone)!!.apply {
            // Setting isChecked before setOnCheckedChangeListener keeps this initial value from
            // reaching onStatusCheckChanged.
            isChecked = task.status == Worktask.Status.Done
            setOnCheckedChangeListener { _, checked -> onStatusCheckChanged(R.id.checkBoxWTDone, checked) }
        }
        root.findViewById<CheckBox>(R.id.checkBoxWTIgnored)!!.apply {
            isChecked = task.status == Worktask.Status.Ignored
            setOnCheckedChangeListener { _, checked -> onStatusCheckChanged(R.id.checkBoxWTIgnored, checked) }
        }
        root.findViewById<CheckBox>(R.id.checkBoxWTToDo)!!.apply {
            isChecked = task.status == Worktask.Status.ToDo
            setOnCheckedChangeListener { _, checked -> onStatusCheckChanged(R.id.checkBoxWTToDo, checked) }
        }

        // Colors and button state are recomputed only after all three boxes reflect the task.
        updateStatusColors()
        updateRegisterButton()
    }

    private fun updateStatusColors() {
        // Read before any repainting, because it decides whether the highlight is drawn at all.
        val statusChanged = isStatusChanged()

        val selectedStatus = getSelectedStatus()
        val selectedStatusId = when (selectedStatus) {
            Worktask.Status.Done -> R.id.checkBoxWTDone
            Worktask.Status.ToDo -> R.id.checkBoxWTToDo
            Worktask.Status.Ignored -> R.id.checkBoxWTIgnored
            Worktask.Status.NotSet -> 0
        }

        // Every box is first reset to white, so a box that is no longer selected does not keep its
        // old color.
        statusCheckboxIds.forEach {
            val drawable = root.findViewById<CheckBox>(it)!!.compoundDrawables[0]
            UiUtils.tintWith(app, drawable, R.color.white, PorterDuff.Mode.MULTIPLY)
            root.findViewById<CheckBox>(it)!!.setTextColor(UiUtils.appColor(R.color.white))
        }

        // The color is shown only for the saved status; while a different status is pending, or
        // none is checked, all boxes stay white.
        if (selectedStatusId != 0 && !statusChanged) {
            val drawable = root.findViewById<CheckBox>(selectedStatusId)!!.compoundDrawables[0]
            UiUtils.tintWith(app, drawable, getStatusColor(selectedStatusId), PorterDuff.Mode.MULTIPLY)
            root.findViewById<CheckBox>(selectedStatusId)!!
                    .setTextColor(UiUtils.colorOf(app, getStatusColor(selectedStatusId)))
        }
    }

    /**
     * Maps a checkbox id to a color resource, for example checkBoxWTDone to green; any other id,
     * including 0, gives white.
     */
    private fun getStatusColor(statusId: Int): Int {
        return when (statusId) {
            R.id.checkBoxWTDone -> R.color.green
            R.id.checkBoxWTIgnored -> R.color.gray_light
            R.id.checkBoxWTToDo -> R.color.light_blue
            else -> R.color.white
        }
    }

    private fun updateRegisterButton() {
        // Called after every edit, so the button is enabled exactly when the views differ from the
        // saved task.
        root.findViewById<Button>(R.id.registerButton)!!.isEnabled = hasChanges()
    }

    private fun onStatusCheckChanged(id: Int, checked: Boolean) {
        // Unchecking a box leaves the others alone, so the user can clear every box and the status
        // becomes NotSet.
        if (checked) {
            uncheckOtherStatuses(id)
        }
        updateStatusColors()
        updateRegisterButton()
    }

    private fun uncheckOtherStatuses(currentId: Int) {
        // Each box it unchecks fires onStatusCheckChanged with checked false, which only refreshes
        // colors and the button.
        statusCheckboxIds.filter { it != currentId }.forEach {
            root.findViewById<CheckBox>(it)!!.isChecked = false
        }
    }
}
