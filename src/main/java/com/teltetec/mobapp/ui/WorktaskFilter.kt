/*
 * Drives a worktask filter panel inside the host activity. It wires seven checkboxes, three period
 * text views and two date labels, keeps a from/to date range, and round-trips that state as JSON
 * in a stored preference. initialize must run first, because most members read lateinit views or
 * the activity. After that, loadFilterState or applyFilterState restore a saved state,
 * onDateSelected takes chosen dates, and saveFilterState persists the current snapshot. The filter
 * icon switches between two drawables depending on the checkbox state.
 */
package com.teltetec.mobapp.ui

import app.support.DateJsonAdapter
import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.TextView
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.R
import com.teltetec.mobapp.db.formatDateWithPattern
import com.teltetec.mobapp.db.datePattern
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.Date

class WorktaskFilter {
    /**
     * Captured once, when the object is built, so a long-lived instance keeps the day it was
     * created; initialize starts the range from these two values.
     */
    private val todayStart = DateUtils.startOfDay(Date())
    private val todayEnd = DateUtils.endOfDay(Date())
    /**
     * These only seed the pickers' default dates. For example, if the object is built on the 31st,
     * the from-picker default is 00:00 on the 1st of that month.
     */
    private var defaultFromDate =  DateUtils.minusDays(todayStart, 30)
    private var defaultToDate =  DateUtils.plusDays(todayEnd, 7)
    lateinit var activity: BaseActivity2
    private var filterView: View? = null
    /**
     * Assigned only by initialize, applyFilterState and onDateSelected; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fromDate: Date
         private set
    lateinit var toDate: Date
         private set
    private lateinit var checkBoxDone: CheckBox
    private lateinit var checkBoxToDo: CheckBox
    private lateinit var checkBoxIgnored: CheckBox
    private lateinit var checkBoxWLists: CheckBox
    private lateinit var checkBoxSimpleTasks: CheckBox
    private lateinit var checkBoxMyOnly: CheckBox
    private lateinit var checkBoxUnassigned: CheckBox
    lateinit var filterIcon: ImageButton

    private lateinit var todayTextView: TextView
    private lateinit var threeDaysTextView: TextView
    private lateinit var weekTextView: TextView

    private lateinit var textViewDateFrom: TextView
    private lateinit var textViewDateTo: TextView

    /**
     * Starts as CUSTOM; applyFilterState overwrites it only when the stored state carries a
     * non-null period.
     */
    var dateFilter: ReportPeriod = ReportPeriod.CUSTOM

    /**
     * Compares exact Date values with week bounds recomputed now, so it is true only when both
     * ends equal those bounds to the millisecond.
     */
    fun isWeekRange(): Boolean {
        return fromDate == DateUtils.startOfWeekAdjusted(Date()) && toDate == DateUtils.endOfWeekFor(Date())
    }

    /**
     * Gson uses these property names as the JSON keys of the saved preference, so renaming one
     * stops older saved values from mapping onto it.
     */
    data class FilterState(
        val checkBoxDone: Boolean,
        val checkBoxToDo: Boolean,
        val checkBoxIgnored: Boolean,
        val checkBoxWLists: Boolean,
        val checkBoxSimpleTasks: Boolean,
        val checkBoxMyOnly: Boolean,
        val checkBoxUnassigned: Boolean,
        val fromDate: Date,
        val toDate: Date,
        val dateFilter: ReportPeriod?,
    ) {
        fun isWorklistsChecked(): Boolean {
            return checkBoxWLists
        }
    }

    /**
     * Dates are written through DateJsonAdapter; loadFilterState reads with this instance first,
     * and saveFilterState writes with it.
     */
    private val gson = GsonBuilder()
        .registerTypeAdapter(Date::class.java, DateJsonAdapter())
        .create()

    fun isToDoChecked(): Boolean {
        return checkBoxToDo.isChecked
    }

    fun isDoneChecked(): Boolean {
        return checkBoxDone.isChecked
    }

    fun isIgnoredChecked(): Boolean {
        return checkBoxIgnored.isChecked
    }

    fun isWListsChecked(): Boolean {
        return checkBoxWLists.isChecked
    }

    fun isSimpleTasksChecked(): Boolean {
        return checkBoxSimpleTasks.isChecked
    }

        fun isUnassignedChecked(): Boolean {
        return checkBoxUnassigned.isChecked
    }

    /**
     * Sets the range to today, not to the 30-day and 7-day picker defaults. The !! on filterView
     * throws if the activity's layout lacks R.id.filterWorktasks.
     */
    fun initialize(activity: BaseActivity2, filterIcon: ImageButton) {
        this.activity = activity
        this.filterIcon = filterIcon
        fromDate = todayStart
        toDate = todayEnd

        filterView = activity.findViewById<View>(R.id.filterWorktasks)
        val view = filterView!!

        // Each box is found inside the filter view and only its id is passed on. The fourth
        // argument is false for the my-tasks box alone, and the my-tasks and unassigned boxes
        // share EventType.checkBoxFilter.
        checkBoxDone = activity.setupCheckBox(
            view.findViewById<View>(R.id.wtFilterDoneCheckBox)!!.id,
            R.string.done,
            0,
            true,
            EventType.checkBoxCompleted,
            R.drawable.v_green_check_24
        )
        checkBoxToDo = activity.setupCheckBox(
            view.findViewById<View>(R.id.wtFilterToDoCheckBox)!!.id,
            R.string.todo,
            0,
            true,
            EventType.checkBoxToDo,
            R.drawable.v_time_24
        )
        checkBoxIgnored = activity.setupCheckBox(
            view.findViewById<View>(R.id.wtFilterIgnoredCheckBox)!!.id,
            R.string.ignored,
            0,
            true,
            EventType.checkBoxIgnored,
            R.drawable.v_warning_grey_24
        )
        checkBoxWLists = activity.setupCheckBox(
            view.findViewById<View>(R.id.wtFilterWListCheckBox)!!.id,
            R.string.pig_screener,
            0,
            true,
            EventType.checkBoxWorklists,
            R.drawable.v_worklists_24
        )
        checkBoxSimpleTasks = activity.setupCheckBox(
            view.findViewById<View>(R.id.wtFilterSimpleTaskCheckBox)!!.id,
            R.string.tasks,
            0,
            true,
            EventType.checkBoxSimpleTasks,
            R.drawable.v_tool_24
        )
        checkBoxMyOnly = activity.setupCheckBox(
            view.findViewById<View>(R.id.wtFilterMyOnlyCheckBox)!!.id,
            R.string.label_my_tasks,
            0,
            false,
            EventType.checkBoxFilter,
            R.drawable.v_label_user_24
        )
        checkBoxUnassigned = activity.setupCheckBox(
            view.findViewById<View>(R.id.wtFilterUnassignedCheckBox)!!.id,
            R.string.label_include_unassigned,
            0,
            true,
            EventType.checkBoxFilter,
            R.drawable.v_user_gray_square_24
        )

        // These three views are only looked up here; no action is bound to them in this class.
        todayTextView = activity.findTextView(view.findViewById<TextView>(R.id.todayTextView)!!.id)
        threeDaysTextView = activity.findTextView(view.findViewById<TextView>(R.id.threeDaysTextView)!!.id)
        weekTextView = activity.findTextView(view.findViewById<TextView>(R.id.weekTextView)!!.id)

        // The provider reads fromDate when the dialog asks, so a click always sees the latest
        // value, while defaultFromDate is passed separately.
        textViewDateFrom = activity.bindTextViewAction(view.findViewById<TextView>(R.id.fromDateTextView)!!.id) {
            WeekDatePickerDialog().show(this.activity, EventType.dateFrom, defaultFromDate, object: WeekDatePickerDialog.DateProvider {
                override fun getDate(): Date {
                    return fromDate;
                }
            })
        }
        // Same as the from label, but reads toDate and uses the 7-days-ahead default.
        textViewDateTo = activity.bindTextViewAction(view.findViewById<TextView>(R.id.toDateTextView)!!.id) {
            WeekDatePickerDialog().show(this.activity, EventType.dateTo, defaultToDate,  object: WeekDatePickerDialog.DateProvider {
                override fun getDate(): Date {
                    return toDate;
                }
            })
        }

        // The labels show today's range until a saved state is applied.
        updateDateLabel(EventType.dateFrom, fromDate)
        updateDateLabel(EventType.dateTo, toDate)
        updateFilterIcon()
    }

    fun updateFilterIcon() {
        filterIcon.setImageResource(if (isFilterActive()) R.drawable.v_filter_24 else R.drawable.v_filter_empty_24)
    }

    /**
     * The my-tasks box is not part of this check. If the other six are all checked, the filter
     * counts as inactive; unchecking any one of them makes it active.
     */
    fun isFilterActive(): Boolean {
        return !(checkBoxToDo.isChecked
                && checkBoxIgnored.isChecked
                && checkBoxDone.isChecked
                && checkBoxWLists.isChecked
                && checkBoxSimpleTasks.isChecked
                && checkBoxUnassigned.isChecked)
    }

    /**
     * Looks the view up again in the given activity rather than using filterView, so it does not
     * depend on initialize having run.
     */
    fun isFilterVisible(activity: Activity): Boolean {
        val view = activity.findViewById<View>(R.id.filterWorktasks)!!
        return view != null && view.visibility == View.VISIBLE
    }

    fun isMyOnlyChecked(): Boolean {
        return checkBoxMyOnly.isChecked
    }

    /**
     * An empty stored string means no saved state, and nothing changes. Only a
     * NumberFormatException from the adapter-based parse triggers the retry with plain Gson. Any
     * failure of the retry is swallowed, so the current state stays.
     */
    fun loadFilterState() {
        val filterStateSet = UiUtils.getScopedString("MOBILE_WORKTASKS_FILTER", "")
        if (filterStateSet.length > 0) {
            try {
                val state = gson.fromJson(filterStateSet, FilterState::class.java)
                applyFilterState(state)
            } catch (e: NumberFormatException) {
                // Retry with a plain Gson when the date adapter cannot parse the stored value
                try {
                    val oldFilterState: FilterState = Gson().fromJson(filterStateSet, FilterState::class.java)
                    applyFilterState(oldFilterState)
                } catch (e: Exception) {
                    // do nothing
                }
            }
        }
        return
    }

    /**
     * Checkboxes are set first, then the dates are chosen by period. Relative periods are
     * recomputed from the current date, and the stored from/to are used only for CUSTOM.
     */
    fun applyFilterState(state: FilterState) {
        activity.setCheckBoxChecked(checkBoxDone, state.checkBoxDone)
        activity.setCheckBoxChecked(checkBoxToDo, state.checkBoxToDo)
        activity.setCheckBoxChecked(checkBoxIgnored, state.checkBoxIgnored)
        activity.setCheckBoxChecked(checkBoxWLists, state.checkBoxWLists)
        activity.setCheckBoxChecked(checkBoxSimpleTasks, state.checkBoxSimpleTasks)
        activity.setCheckBoxChecked(checkBoxMyOnly, state.checkBoxMyOnly)
        activity.setCheckBoxChecked(checkBoxUnassigned, state.checkBoxUnassigned)
        if (state.dateFilter != null) {
            dateFilter = state.dateFilter
        }
        when (dateFilter) {
            ReportPeriod.TODAY -> {
                fromDate = DateUtils.startOfDay(Date())
                toDate = DateUtils.endOfDay(Date())
            }
            // Spans the start of today to the end of the day two days later; applied on a Monday,
            // it covers Monday 00:00 through the end of Wednesday.
            ReportPeriod.THREE_DAYS -> {
                fromDate = DateUtils.startOfDay(Date())
                toDate = DateUtils.endOfDay(Date())
                toDate = DateUtils.plusDays(toDate, 2)
            }
            ReportPeriod.WEEK -> {
                fromDate = DateUtils.startOfWeekAdjusted(Date())
                toDate = DateUtils.endOfWeekFor(Date())
            }
            ReportPeriod.CUSTOM -> {
                fromDate = state.fromDate
                toDate = state.toDate
            }
            else -> {
            }
        }
        // The labels and icon are refreshed here because setting the fields alone does not touch
        // the views.
        updateDateLabel(EventType.dateFrom, fromDate)
        updateDateLabel(EventType.dateTo, toDate)

        updateFilterIcon()
    }

    /**
     * Reads the live checkbox state together with the current range and period; dateFilter is
     * never null here.
     */
    fun getFilterState(): FilterState {
        val isDone = checkBoxDone.isChecked
        val isToDo = checkBoxToDo.isChecked
        val isIgnored = checkBoxIgnored.isChecked
        val isWLists = checkBoxWLists.isChecked
        val isSimpleTasks = checkBoxSimpleTasks.isChecked
        val isMyOnly = checkBoxMyOnly.isChecked
        val isUnassigned = checkBoxUnassigned.isChecked

        return FilterState(isDone, isToDo, isIgnored, isWLists, isSimpleTasks, isMyOnly, isUnassigned, fromDate, toDate, dateFilter)
    }

    /**
     * Written under the same key that loadFilterState reads, using the application instance rather
     * than the activity.
     */
    fun saveFilterState() {
        val settingsValue = gson.toJson(getFilterState())
        UiUtils.saveStringPref(TelteTecApplication.instance, "MOBILE_WORKTASKS_FILTER", settingsValue)
    }

    /**
     * A picked date is widened to a whole day: the start of the day for the from end, the end of
     * the day for the to end. dateFilter is not changed here, so under TODAY, THREE_DAYS or WEEK a
     * later applyFilterState replaces the picked dates.
     */
    fun onDateSelected(eventType: EventType, date: Date) {
        val from = DateUtils.startOfDay(date)
        val to = DateUtils.endOfDay(date)
        when (eventType) {
            EventType.dateFrom -> {
                fromDate = from
            }
            EventType.dateTo -> {
                toDate = to
            }
            else -> {}
        }
        // The label receives the start-of-day value for either event type.
        updateDateLabel(eventType, from)
    }

    /**
     * Event types other than dateFrom and dateTo leave both labels untouched.
     */
    private fun updateDateLabel(eventType: EventType, date: Date) {
        when (eventType) {
            EventType.dateFrom -> textViewDateFrom.text =
                activity.getString(R.string.from_date, formatDateWithPattern(datePattern, date))

            EventType.dateTo -> textViewDateTo.text =
                activity.getString(R.string.to_date, formatDateWithPattern(datePattern, date))

            else -> {}
        }
    }

    /**
     * The !! throws if this is called before initialize.
     */
    fun showFilter() {
        filterView!!.visibility = View.VISIBLE
        updateFilterIcon()
    }

    /**
     * The safe call makes this a no-op before initialize.
     */
    fun hideFilter() {
        filterView?.visibility = View.GONE
    }

}
