/*
 * Hosts the pig-screener worklists and the task assistant in one fragment frame, and picks the
 * start screen from the intent action: "wt" gives tasks, anything else gives worklist definitions.
 * Picking a definition or a task pushes an AnimalWorkListFragment or WorktaskDetailFragment onto
 * the back stack with Bundle arguments and updates the wide caption. The fragment field follows
 * the last fragment shown, so that a finished sync can tell it to reload. A back press first
 * closes open keyboards, then pops the stack, and only then leaves the screen.
 */
package com.teltetec.mobapp.screen

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.R
import com.teltetec.mobapp.model.CfContext
import com.teltetec.mobapp.model.WLDefinition
import com.teltetec.mobapp.model.loadWLDefinitions
import com.teltetec.mobapp.screen.fragment.AnimalWorkListFragment
import com.teltetec.mobapp.screen.fragment.WorklistDefinitionsFragment
import com.teltetec.mobapp.screen.fragment.WorktaskDetailFragment
import com.teltetec.mobapp.screen.fragment.WorktaskFragment
import java.util.Date

class WMActivity : BaseActivity2(), WorklistDefinitionsFragment.WLDefinitionSelectedListener, WorktaskFragment.Listener {
    /**
     * Last fragment placed in the frame or found there. ensureFragment, openWorklist, openWorktask
     * and syncFragmentWithStack set it, and onSyncFinished reads it.
     */
    private var fragment: Fragment? = null
    private enum class ViewType { Worklists, Worktasks }

    private fun applyViewType(viewType: ViewType) {
        val title: String
        val iconId: Int

        when(viewType) {
            ViewType.Worklists -> {
                title = getString(R.string.pig_screener)
                iconId = R.drawable.v_worklists_24
            }
            ViewType.Worktasks -> {
                title = getString(R.string.tasks)
                iconId = R.drawable.v_user_task_24
            }
            else -> {
                title = ""
                iconId = 0
            }
        }

        showCaption(true, title, iconId)
    }

    override fun getCycle() = this

    /**
     * Before any fragment is attached, the context comes from the intent action, "wl" or "wt".
     * After that it follows the type of the first attached fragment, so any other fragment type,
     * such as an open worklist, yields General.
     */
    override val cfContext: CfContext get() {
        if (supportFragmentManager.fragments.isEmpty() && intent != null && intent.action != null) {
            return when(intent.action) {
                "wl" -> CfContext.PigScreener
                "wt" -> CfContext.TaskAssistant
                else -> CfContext.General
            }
        } else {
            val f = supportFragmentManager.fragments.firstOrNull()
            return if (f is WorklistDefinitionsFragment) {
                CfContext.PigScreener
            } else if (f is WorktaskFragment) {
                CfContext.TaskAssistant
            } else {
                CfContext.General
            }
        }
    }

    override fun onDefinitionSelected(def: WLDefinition) {
        openWorklist(def, def.currentWLRange?.start, def.currentWLRange?.end, null)
    }

    override fun getReadonlyIds(): IntArray = IntArray(0)

    /**
     * Reads the first attached fragment and resets the field and caption from it. A worktask list
     * gives the tasks caption, and every other fragment the worklists caption.
     */
    fun syncFragmentWithStack() {
        val f = supportFragmentManager.fragments[0]
        var viewType = ViewType.Worklists

        if (f is WorklistDefinitionsFragment) {
            fragment = supportFragmentManager.fragments[0] as WorklistDefinitionsFragment
        } else if (f is WorktaskFragment) {
            fragment = supportFragmentManager.fragments[0] as WorktaskFragment
            viewType = ViewType.Worktasks
        }

        applyViewType(viewType)
    }

    fun goBack() {
        handleBack()
    }

    override fun isSecondaryPanelVisible() = false

    override fun ensureFragment() {
        super.ensureFragment()

        // Reusing a fragment already in the frame, such as one restored after recreation, avoids
        // stacking a second copy over it.
        val fr = supportFragmentManager.findFragmentById(R.id.frame_work_fragment)
        if (fr == null) {
            fragment = if ("wt" == intent.action) WorktaskFragment() else WorklistDefinitionsFragment()

            supportFragmentManager.beginTransaction().replace(R.id.frame_work_fragment, fragment!!).commit()
        } else {
            fragment = fr
        }
    }

    override fun handleBack() {
        // A true result from closeKeyboards counts as handling the press, so nothing is popped.
        if (!closeKeyboards(R.id.locationKeyboardView, R.id.numericKeyboardViewAbc)) {
            if (supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStack()
            } else {
                super.handleBack()
            }
        }
    }

    override fun onSyncFinished(syncCode: String?) {
        // Only this sync code triggers a reload, and only definition lists and animal worklists
        // react to it.
        if (syncCode == "MainSyncService.action_sync_finished" && fragment != null) {
            val f = fragment!!
            if (f is WorklistDefinitionsFragment) {
                f.reloadWorklist()
            } else if (f is AnimalWorkListFragment) {
                f.reloadAnimals()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_work_management)

        applyViewType(when(intent.action) {
            "wt" -> ViewType.Worktasks
            else -> ViewType.Worklists
        })

        findViewById<TextView>(R.id.locationContextTextView)!!.visibility = View.GONE
    }

    private fun openWorktask(worktask: WorktaskFragment.Worktask) {
        val fr = WorktaskDetailFragment()

        fr.arguments = Bundle()
        // The task is passed as the "WT" parcelable. The transaction goes on the back stack, so
        // Back returns with the reverse slide.
        fr.requireArguments().putParcelable("WT", worktask)

        val trans = supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
            .replace(R.id.frame_work_fragment, fr)
            .addToBackStack(null)

        trans.commit()

        showCaption(true, worktask.title, R.drawable.v_user_task_24)

        fragment = fr
    }

    override fun onWorktaskSelected(task: WorktaskFragment.Worktask) {
        // A task tied to a worklist opens that worklist for the task's own date range and index.
        // If no definition is found for the id, nothing opens. A task with no worklist opens the
        // detail view.
        val worklistId = task.worklistId
        if (worklistId != null) {
            val worklist = loadWLDefinitions(worklistId).firstOrNull()
            if (worklist != null) {
                openWorklist(worklist, task.wlFrom, task.wlTo, task.worklistIdx)
            }
        } else {
            openWorktask(task)
        }
    }

    /**
     * The when has no else branch, so every WorklistGoal value needs an icon here.
     */
    private fun getCaptionIconId(def: WLDefinition) = when(def.goal) {
        com.teltetec.mobapp.model.WorklistGoal.CHECK -> R.drawable.v_check_24
        com.teltetec.mobapp.model.WorklistGoal.MEDICINE_USAGE -> R.drawable.v_medicine_24
        com.teltetec.mobapp.model.WorklistGoal.BACKFAT -> R.drawable.v_label_backfat_24
        com.teltetec.mobapp.model.WorklistGoal.PREGNANCY_CHECK -> R.drawable.v_pregnancy_check_24
        com.teltetec.mobapp.model.WorklistGoal.BODY_CONDITION_SCORE -> R.drawable.v_star_half_24
    }

    private fun openWorklist(def: WLDefinition, wlFrom: Date? = null, wlTo: Date? = null, worklistIdx: Int? = null) {
        val fr = AnimalWorkListFragment()

        fr.arguments = Bundle()
        fr.requireArguments().putParcelable("WL", def)

        // Dates are passed as epoch milliseconds under "from" and "to", and left out when null.
        wlFrom?.let {
            fr.requireArguments().putLong("from", it.time)
        }
        wlTo?.let {
            fr.requireArguments().putLong("to", it.time)
        }

        (worklistIdx?:def.indexOfCurrentRange()).takeIf { it >= 0 }?.let {
            fr.requireArguments().putInt("index", it)
        }

        val trans = supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
            .replace(R.id.frame_work_fragment, fr)
            .addToBackStack(null)

        trans.commit()

        showCaption(true, def.definitionName, getCaptionIconId(def))

        fragment = fr
    }

    /**
     * With subCaption true, the wide caption shows and the normal one turns INVISIBLE but keeps
     * its layout space. Otherwise the wide one is GONE. The icon is always shown.
     */
    private fun showCaption(subCaption: Boolean, text: String, captionIconId: Int) {
        val captionTextViewWide = findViewById<TextView>(R.id.wideCaptionTextView)!!
        captionTextViewWide.text = text

        val captionTextIcon = findViewById<ImageView>(R.id.captionTextIcon)!!
        captionTextIcon.visibility = View.VISIBLE
        captionTextIcon.setImageResource(captionIconId)

        findViewById<TextView>(R.id.captionTextView)!!.visibility = if (subCaption) View.INVISIBLE else View.VISIBLE
        captionTextViewWide.visibility = if (subCaption) View.VISIBLE else View.GONE
    }

    companion object {
        const val ACTION_ENTER_MEDICINE_USAGE = "action_enter_medicine_usage"
        const val ACTION_ENTER_BACKFAT = "action_enter_backfat"
        const val ACTION_ENTER_PREGNANCY_CHECK = "action_enter_pregnancy_check"
        const val ACTION_ENTER_BCS = "action_enter_bcs"
    }
}
