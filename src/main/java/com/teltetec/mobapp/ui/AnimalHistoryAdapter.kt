/*
 * Shows an event history as a list backed by an SQLite cursor, either for one sow or gilt or for
 * one kind of event across animals. In animal mode the companion unions per-event subqueries whose
 * columns are positional: 0 row key, 1 HistoryItemType ordinal, 2 event id, 3 event date, 4
 * comment, then type-specific values. In event mode the query comes from
 * HistoryItemType.historyQuery and binding mostly reads columns by name. A click opens an action
 * dialog that forwards edits to a listener, rewrites comments in a logged transaction, or deletes
 * and requeries. Adapters come from createWithFilter, which also sets static state that later
 * requeries read.
 */
package com.teltetec.mobapp.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.graphics.PorterDuff
import android.text.InputFilter
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.SimpleCursorAdapter
import android.widget.TextView
import android.widget.Toast
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.R
import com.teltetec.mobapp.db.EventLogger
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.db.weightSqlExpression
import com.teltetec.mobapp.db.formatDateWithPattern
import com.teltetec.mobapp.db.formatLocalDate
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.datePattern
import com.teltetec.mobapp.db.getIntOrMinusOne
import com.teltetec.mobapp.db.stringOrNullAt
import com.teltetec.mobapp.db.getStringOrNull
import com.teltetec.mobapp.db.getStringOrDefault
import com.teltetec.mobapp.db.getStringOrQuestionMark
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.mobapp.db.putString
import com.teltetec.mobapp.db.traceSql
import com.teltetec.mobapp.model.BodyConditionScore
import com.teltetec.mobapp.model.CfContext
import com.teltetec.mobapp.model.DeathType
import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.HeatNoServiceReason
import com.teltetec.mobapp.model.IllnessType
import com.teltetec.mobapp.model.PigKind
import com.teltetec.mobapp.model.Settings2
import com.teltetec.pigs.sync.entities.SyncState
import com.teltetec.pigs.sync.events.TagNumberEvent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The constructor is private, so instances come from createWithFilter, which fills the companion's
 * static state before returning. layout, from, to and flags go to SimpleCursorAdapter, but getView
 * inflates and binds rows itself without calling the superclass, so the empty from/to mappings
 * passed by the factory do not drive what a row shows.
 */
@Suppress("DEPRECATION")
class AnimalHistoryAdapter private constructor(
    private val context: Context,
    private val activity: Activity,
    private val app: TelteTecApplication,
    private val animalType: PigKind?,
    layout: Int,
    cursor: Cursor?,
    from: Array<String>,
    to: IntArray,
    flags: Int,
    private val itemType: HistoryItemType,
    private val animalId: Long
) : SimpleCursorAdapter(context, layout, cursor, from, to, flags) {

    private var selectionListener: OnSwipeListener? = null
    private var editListener: EditRequestListener? = null
    /**
     * These lookup tables are keyed by code and loaded once per adapter. The row binders turn
     * illness, death, heat-no-service and body condition codes into descriptions through them.
     * When a code is missing from a map, they fall back to the raw code, "-" or "?".
     */
    private val illnessTypes: Map<String, IllnessType> = IllnessType.loadAll(null, true)
    private val deathTypes: Map<String, DeathType> = DeathType.mapByCode()
    private val heatNoServiceReasons: Map<String, HeatNoServiceReason> = HeatNoServiceReason.loadByCode(app)
    private val bodyConditionScores: Map<String, BodyConditionScore> = BodyConditionScore.load()
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * The three cutoffs are fixed when the adapter is built, so an adapter kept alive for a long
     * time keeps judging rows against its construction time. editCutoff uses the editDays of the
     * adapter's own itemType, not of each row's type. For example, with editDays 7, a synced row
     * dated 5 days back passes the EditSynced date check and one dated 8 days back does not.
     */
    private val editCutoff: Date = DateUtils.minusDays(Date(), itemType.editDays)
    /**
     * Rows not yet synced may be edited or deleted only when dated on or after this point, one day
     * back from construction.
     */
    private val recentCutoff: Date = DateUtils.minusDays(Date(), 1)
    /**
     * Comment edits need an event dated after this point, 183 days back from construction.
     */
    private val commentCutoff: Date = DateUtils.minusDays(Date(), 183)

    /**
     * These are the five things a row may offer. isActionAllowed tells the Synced and NotSynced
     * variants apart by the sign of the event id, and HistoryItemType.supports gates each of them
     * too.
     */
    enum class RowAction {
        DeleteSynced, DeleteNotSynced, EditSynced, EditNotSynced, EditComment
    }

    /**
     * Receives the row's type and event id when the user picks Edit. showItemActions calls it only
     * when a listener is set and the type supports an edit action.
     */
    interface EditRequestListener {
        fun onEditRequested(type: HistoryItemType, id: Long)
    }

    fun setEditListenerValue(v: EditRequestListener?) {
        editListener = v
    }

    fun setSelectionListenerValue(v: OnSwipeListener?) {
        selectionListener = v
    }

    /**
     * Requeries with the arguments this adapter was built with and swaps the new cursor in. In
     * event mode it also reuses the companion's animalTypeCode, which holds whatever the most
     * recent createWithFilter call stored.
     */
    fun refresh() {
        swapCursor(queryHistory(app, animalType, itemType, animalId))
    }

    /**
     * Lets the user rewrite one event's comment. The table updated here is the event's storage
     * table, which can differ from the name getDbTable gives the logged event. For example, a
     * Serving row updates servingevent but is logged as serving.
     */
    private fun showEditCommentDialog(id: Long, type: HistoryItemType) {
        var comment = ""
        val tableName = when (type) {
            HistoryItemType.Serving -> "servingevent"
            HistoryItemType.Sowscan -> "sowscan"
            HistoryItemType.Farrowing -> "farrowevent"
            HistoryItemType.Weaning -> "weaned"
            HistoryItemType.HopGroup -> "grouptransfer"
            HistoryItemType.Medicine -> "medicineusage"
            HistoryItemType.BackFat, HistoryItemType.SowTools, HistoryItemType.SowToolsAll -> "backfat"
            HistoryItemType.DeathSelected, HistoryItemType.DeathAll -> "death"
            else -> ""
        }
        run {
            // Reads the current comment so the editor starts from it. A missing row or a null
            // comment leaves the field empty.
            val c = TelteTecApplication.database.rawQuery("select comment from $tableName where id = ?", arrayOf(id.toString()))
            if (c.moveToFirst()) {
                comment = c.getStringOrNull("comment") ?: ""
            }
            c.close()
        }
        val edit = EditText(context)
        edit.hint = context.getString(R.string.comment)
        edit.setText(comment)
        // Puts the caret after the prefilled text; the filter below caps input at 300 characters.
        edit.setSelection(edit.text.toString().length)
        edit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(300))
        val dialog = AlertDialog.Builder(context, UiUtils.getDialogTheme(activity))
            .setTitle(context.getString(R.string.edit_comment))
            .setView(edit)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.save) { _, _ ->
                val value = edit.text.toString()
                // The update and the event log share one transaction, so the log entry commits
                // together with the changed comment. changed is true only when exactly one row was
                // updated. With zero rows nothing is logged, yet the transaction is still marked
                // successful and the toast reports the failure.
                val db = TelteTecApplication.database
                db.beginTransaction()
                var changed = false
                try {
                    changed = TelteTecApplication.database.update(tableName, ContentValues().putString("comment", value), "id = ?", arrayOf(id.toString())) == 1
                    val ev = TagNumberEvent().apply {
                        // The event carries the current user's id as version, the getDbTable name,
                        // the row id as number and the new text as tag. currentUser.id must be
                        // non-null, or the !! throws.
                        version = app.currentUser.id!!
                        timestamp = Date()
                        name = this@AnimalHistoryAdapter.getDbTable(type)
                        number = id
                        tag = edit.text.toString()
                    }
                    if (changed) EventLogger.logEvent("comment", db, ev)
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
                Toast.makeText(activity,
                    if (changed) R.string.saved else R.string.toast_update_failed, Toast.LENGTH_SHORT).show()
                // Requeries so the row shows the stored comment, whether or not the update took.
                refresh()
            }
            .show()
        // Asks for the soft keyboard once the field gains focus. The requestFocus call right after
        // the dialog is shown triggers this.
        edit.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            }
        }
        edit.requestFocus()
    }

    /**
     * Gives a localized label per type, used for dialog headers, toasts, sow rows' action text and
     * the edit type lookup. Types without a label fall back to an asterisk plus the enum name; for
     * example, Heat gives "*Heat".
     */
    private fun getTypeLabel(type: HistoryItemType): String =
        when (type) {
            HistoryItemType.Serving -> context.getString(R.string.serving)
            HistoryItemType.Sowscan -> context.getString(R.string.pregnancy_check)
            HistoryItemType.Farrowing -> context.getString(R.string.farrowing)
            HistoryItemType.Weaning -> context.getString(R.string.weaning)
            HistoryItemType.Medicine -> context.getString(R.string.medicine)
            HistoryItemType.BackFat -> context.getString(R.string.backFat)
            HistoryItemType.DeathPiglets -> context.getString(R.string.dead_piglets)
            HistoryItemType.Sold -> context.getString(R.string.sold)
            HistoryItemType.HopIndividual -> context.getString(R.string.relocation)
            HistoryItemType.Birth -> context.getString(R.string.birth)
            HistoryItemType.Death -> context.getString(R.string.death)
            else -> "*" + type.name
        }

    /**
     * Rows from today show only HH:mm. Earlier rows show the date in datePattern, followed by the
     * time only for Farrowing. For example, a Farrowing at 14:30 yesterday shows the date then
     * 14:30, while a Serving at the same moment shows the date and a trailing space. A null date
     * shows "?".
     */
    private fun formatEventTime(type: HistoryItemType, eventDate: Date?): String {
        val today = DateUtils.startOfDay(Date())
        return eventDate?.let {
            val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault()).format(it)
            if (it.before(today)) formatDateWithPattern("${datePattern} ${if (type == HistoryItemType.Farrowing) timeFormat else ""}", it)
            else timeFormat
        } ?: "?"
    }

    /**
     * Gives the event name written into the comment log entry. For Serving, Farrowing, Weaning and
     * HopGroup it differs from the table that showEditCommentDialog updates. Unlisted types give
     * an empty string.
     */
    private fun getDbTable(type: HistoryItemType): String =
        when (type) {
            HistoryItemType.Serving -> "serving"
            HistoryItemType.Sowscan -> "sowscan"
            HistoryItemType.Farrowing -> "farrow"
            HistoryItemType.Weaning -> "weaning"
            HistoryItemType.HopGroup -> "relocation"
            HistoryItemType.Medicine -> "medicineusage"
            HistoryItemType.BackFat, HistoryItemType.SowTools, HistoryItemType.SowToolsAll -> "backfat"
            HistoryItemType.DeathSelected, HistoryItemType.DeathAll -> "death"
            HistoryItemType.Sold -> "individualsell"
            else -> ""
        }

    /**
     * Builds and shows the action dialog for the clicked row, and column 3 must parse as a date or
     * the !! throws. Actions are listed as edit, edit comment, delete, each added when some
     * matching RowAction passes isActionAllowed. With none, a toast appears and no dialog opens.
     */
    private fun showItemActions(i: Int, view: View) {
        val c = getItem(i) as Cursor
        val actorDate = parseSqlDate(c.getString(3))!!
        val eventId: Long = c.getLong(2)
        // In animal mode the type comes from column 1, and first throws if no ordinal matches. In
        // event mode every row takes the adapter's itemType.
        val type = if (animalType != null) HistoryItemType.values().first { it.ordinal == c.getInt(1) } else itemType

        val actions = ArrayList<Pair<String, Int>>()
        if (actorDate.anyActionAllowed(eventId, type, RowAction.EditNotSynced, RowAction.EditSynced))
            actions.add(context.getString(R.string.action_edit) to R.drawable.v_edit_24)
        if (actorDate.isActionAllowed(RowAction.EditComment, eventId, type))
            actions.add(context.getString(R.string.edit_comment) to R.drawable.v_edit_24)
        if (actorDate.anyActionAllowed(eventId, type, RowAction.DeleteNotSynced, RowAction.DeleteSynced))
            actions.add(context.getString(R.string.delete) to R.drawable.v_delete_24)

        if (actions.isEmpty()) {
            Toast.makeText(context, R.string.changes_not_supported, Toast.LENGTH_SHORT).show()
            return
        }

        // The holder that getView stored in the tag supplies the row's rendered texts, which the
        // title and the edit type lookup both reuse.
        val holder = view.tag as ViewHolder
        val titleTemplate = getTypeLabel(type)
        val headerTitle = "$titleTemplate, ${formatDateWithPattern(datePattern, parseSqlDate(c.getString(3)))}"
        // The app mode stays editing while the dialog is open. The dismiss listener, and a delete
        // attempt, put it back to working.
        app.appMode = TelteTecApplication.AppMode.editing
        // each row shows the action name together with its icon
        val actionsAdapter = object : ArrayAdapter<String>(context, R.layout.dialog_history_item_actions,
            R.id.eventActionName, actions.map { it.first }) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val row = super.getView(position, convertView, parent)
                row.findViewById<TextView>(R.id.eventActionName)!!
                    .setCompoundDrawablesWithIntrinsicBounds(actions[position].second, 0, 0, 0)
                return row
            }
        }
        // Choices are dispatched by comparing the picked label with the localized strings, so the
        // edit, edit comment and delete labels must stay distinct.
        val dialog = AlertDialog.Builder(context, UiUtils.getDialogTheme(activity))
            .setCancelable(true)
            .setTitle("$headerTitle, ${holder.buildTitle(titleTemplate)}")
            .setAdapter(actionsAdapter) { _, which ->
                val selected = actions[which].first
                if (selected == context.getString(R.string.delete)) {
                    // On success the row slides out and the list is requeried when the animation
                    // ends. On failure the list is left unchanged.
                    if (!type.delete(app, eventId)) {
                        Toast.makeText(context, R.string.delete_failed, Toast.LENGTH_SHORT).show()
                    } else {
                        animateRowRemoval(view)
                        Toast.makeText(context, context.getString(R.string.toast_event_deleted, getTypeLabel(type)),
                            Toast.LENGTH_SHORT).show()
                    }
                    // Working mode is restored right after the delete attempt, before the dismiss
                    // listener runs as well.
                    app.appMode = TelteTecApplication.AppMode.working
                } else if (selected == context.getString(R.string.action_edit)) {
                    // Nothing happens when no listener is set or the type supports neither edit
                    // action.
                    if (type.supportsAny(RowAction.EditNotSynced, RowAction.EditSynced) && editListener != null) {
                        // the row label tells which concrete event type is being edited
                        val label = holder.actionText.text.toString()
                        // For example, a row whose action text equals the Farrowing label is sent
                        // as Farrowing even when the adapter's itemType is another type. Any other
                        // label keeps the row's type.
                        var editType = type
                        if (label == getTypeLabel(HistoryItemType.Serving)) {
                            editType = HistoryItemType.Serving
                        } else if (label == getTypeLabel(HistoryItemType.Farrowing)) {
                            editType = HistoryItemType.Farrowing
                        }
                        editListener!!.onEditRequested(editType, eventId)
                    }
                } else if (selected == context.getString(R.string.edit_comment)) {
                    showEditCommentDialog(eventId, type)
                }
            }
            .setPositiveButton(R.string.cancel) { d, _ -> d.dismiss() }
            .create()
        // Dismissal by any path, including after a choice, restores working mode.
        dialog.setOnDismissListener {
            app.appMode = TelteTecApplication.AppMode.working
        }
        dialog.show()
    }

    private fun Date.allActionsAllowed(id: Long, type: HistoryItemType): Boolean =
        RowAction.values().all { isActionVisible(it, this, id, type) == (it == RowAction.EditComment) }

    /**
     * Slides the row out and swaps in a fresh cursor only when the animation ends, so the deleted
     * row stays visible while it slides.
     */
    private fun animateRowRemoval(view: View) {
        val anim = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_left)
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }
            override fun onAnimationRepeat(animation: Animation) {
            }
            override fun onAnimationEnd(animation: Animation) {
                swapCursor(queryHistory(app, animalType, itemType, animalId))
            }
        })
        view.startAnimation(anim)
    }

    /**
     * Binds a row of the gilt union by column position, following the layout of giltSubQueries.
     * Each branch sets the icon, the action text and two info lines, and empty info lines are
     * hidden. The icon is tinted white, and the comment from column 4 shows in quotes when
     * non-empty.
     */
    private fun bindGiltRow(type: HistoryItemType, c: Cursor, holder: ViewHolder) {
        holder.dateText.text = formatEventTime(type, parseSqlDate(c.getString(3)))
        holder.actionInfoText.text = null
        holder.stateIcon.visibility = View.GONE

        val icon: Int
        val actionText: String
        var info: String? = ""
        val info3: String?

        when (type) {
            HistoryItemType.Weaning -> {
                icon = R.drawable.v_menu_weaning_80
                actionText = context.getString(R.string.weaned)
                // Columns 5 and 6 are the weaned amount and the location; for example, 10 piglets
                // to a location give "10 <piglets> -> <location>".
                info3 = "${c.getString(5)} ${context.getString(R.string.piglets)} -> ${c.getString(6)}"
            }
            HistoryItemType.Medicine -> {
                val medicineLabel = context.getString(R.string.medicine)
                // Column 8 is the cure's repetition and column 10 the repeat number, so repetition
                // 3 with repeat 2 reads "<medicine> (2.)". Column 5 is the medicine name, and
                // columns 6 and 7 are the amount and unit written together. Column 9 is the
                // illness code, shown by its description or raw.
                actionText = if (c.getInt(8) > 1) "$medicineLabel (${c.getInt(10)}.)" else medicineLabel
                icon = R.drawable.v_menu_medicine_usage_80
                info3 = c.getString(5)
                val illness = if (illnessTypes[c.getString(9)] != null) illnessTypes[c.getString(9)]!!.description else c.getString(9)
                info = "${c.getString(6)}${c.getString(7)}, $illness"
            }
            HistoryItemType.BackFat -> {
                icon = R.drawable.v_menu_back_fat_80
                // Layers 1 to 3 come from columns 5 to 7 and body length from column 10. A
                // separator follows a layer when a later layer column is non-null, so layer1 12
                // with layer3 10 gives "L1: 12 | L3: 10".
                info = (if (!TextUtils.isEmpty(c.getString(5)))
                    "L1: ${c.getString(5)}" + (if (c.getString(6) == null && c.getString(7) == null) "" else " | ") else "") +
                    (if (!TextUtils.isEmpty(c.getString(6)))
                        "L2: ${c.getString(6)}" + (if (c.getString(7) != null) " | " else "") else "") +
                    (if (!TextUtils.isEmpty(c.getString(7))) "L3: ${c.getString(7)}" else "") +
                    (if (!TextUtils.isEmpty(c.getString(10)))
                        " | ${context.getString(R.string.length)}: ${c.getString(10)}" else "")
                info3 = ""
                actionText = ""
            }
            // Column 5 is the slaughter type description. It moves to the third line, and the info
            // line becomes the column 3 date formatted for the locale.
            HistoryItemType.Reclassification -> {
                actionText = context.getString(R.string.non_breding)
                icon = R.drawable.v_label_meat_small_32
                val reason = c.getString(5)
                if (!TextUtils.isEmpty(reason)) info = reason
                info3 = info
                info = formatLocalDate(context, c.getString(3))
            }
            HistoryItemType.Heat -> {
                // Column 5 is the literal 'H1', 'H2' or 'H3' from the three heat subqueries.
                // Dropping the first character gives the index, so 'H2' yields 2, "#2" and the
                // second heat label. Any index other than 1 or 2 uses the third heat label.
                val heatCode: String = c.getString(5)
                val heatIdx = heatCode.substring(1).toInt()
                val heatLabel = context.getString(when (heatIdx) {
                    1 -> R.string.first_heat
                    2 -> R.string.second_heat
                    else -> R.string.third_heat
                })
                actionText = "#$heatIdx $heatLabel"
                icon = R.drawable.v_label_heat_32
                info = heatLabel + " " + context.getString(R.string.registered_on_date) + " " +
                    formatDateWithPattern(datePattern, parseSqlDate(c.getString(3)))
                info3 = ""
            }
            HistoryItemType.Sold -> {
                actionText = context.getString(R.string.sold)
                icon = R.drawable.v_menu_selling_80
                info = c.getString(5)
                info3 = ""
            }
            // Column 6 is the previous location, or '-' when there is none, and column 5 is the
            // destination, giving "from -> to".
            HistoryItemType.HopIndividual -> {
                actionText = context.getString(R.string.relocation)
                icon = R.drawable.v_menu_relocation_80
                info3 = "${c.getString(6)} -> ${c.getString(5)}"
            }
            HistoryItemType.Birth -> {
                actionText = context.getString(R.string.birth)
                icon = R.drawable.v_label_sow_32
                info3 = ""
            }
            HistoryItemType.Death -> {
                actionText = context.getString(R.string.death)
                icon = R.drawable.v_menu_death_80
                // Column 6 is the death type code and column 5 the illness code. Codes missing
                // from the maps show as "-".
                val deathType = if (deathTypes.containsKey(c.getString(6))) deathTypes[c.getString(6)]!!.description else "-"
                val illness = if (illnessTypes[c.getString(5)] != null) illnessTypes[c.getString(5)]!!.description else "-"
                info = "$deathType, $illness"
                info3 = ""
            }
            else -> {
                actionText = ""
                info3 = ""
                icon = 0
            }
        }

        // Visibility is set on every bind because getView reuses row views, so a line left visible
        // by an earlier row would otherwise keep its stale text.
        holder.actionInfoText.visibility = if (TextUtils.isEmpty(info)) View.GONE else View.VISIBLE
        holder.info3Text.visibility = if (TextUtils.isEmpty(info3)) View.GONE else View.VISIBLE
        holder.actionInfoText.text = info
        holder.info3Text.text = info3
        holder.actionIcon.setImageDrawable(UiUtils.tintedDrawable(app, icon, android.R.color.white, PorterDuff.Mode.SRC_ATOP))
        holder.actionText.text = actionText
        // The small action-text icon is reset and hidden for every gilt row.
        holder.iconActionText.setImageResource(R.drawable.v_label_sow_32)
        holder.iconActionText.visibility = View.GONE
        val hasComment = !TextUtils.isEmpty(c.getString(4))
        if (hasComment) holder.commentText.text = "\"${c.getString(4)}\""
        holder.commentText.visibility = if (hasComment) View.VISIBLE else View.GONE
    }

    /**
     * Binds a row of an event-type query by column name, except that BackFat, Sold and Death also
     * read fixed positions, so their historyQuery must keep those positions. Missing values become
     * defaults such as "?" or "-". The action icon is hidden and the horizontal spacer shown for
     * every row.
     */
    private fun bindGenericRow(type: HistoryItemType, c: Cursor, holder: ViewHolder) {
        holder.dateText.text = formatEventTime(type, parseSqlDate(c.getString(3)))
        holder.actionInfoText.text = null
        holder.stateIcon.visibility = View.GONE

        val actionText: String?
        val info: String?
        val info3: String?

        when (type) {
            HistoryItemType.Serving -> {
                // The order text appears only when more than one serving exists. For example,
                // reserving_order 2 of reservings_count 3 gives "2. / 3", while a single serving
                // leaves it empty.
                actionText = c.getStringOrDefault("sownumber", "?") + " " + c.getStringOrDefault("breed", "-")
                info = c.getStringOrDefault("semenbatchnumber", "?")
                var servingOrder = ""
                val servingCnt = c.getIntOrMinusOne("reservings_count")
                if (servingCnt > 0 && servingCnt > 1) {
                    val order = c.getIntOrMinusOne("reserving_order")
                    if (servingCnt > 1) {
                        servingOrder = "/ $servingCnt"
                    }
                    servingOrder = "$order. $servingOrder"
                }
                holder.iconActionText.setImageResource(R.drawable.v_label_sow_32)
                holder.iconActionInfo.setImageResource(R.drawable.v_label_semen_batch_number_32)
                holder.iconActionText.visibility = View.VISIBLE
                holder.iconActionInfo.visibility = View.VISIBLE
                info3 = servingOrder
            }
            HistoryItemType.Sowscan -> {
                actionText = c.getStringOrDefault("sownumber", "?")
                val location = c.getStringOrNull("longnumber")
                // The location shows as is when present, otherwise "?". The state icon is a green
                // check for pregnancy 1 and a red cross for any other value.
                info3 = if (!location.isNullOrEmpty()) c.getStringOrQuestionMark("longnumber") else "?"
                holder.stateIcon.visibility = View.VISIBLE
                holder.stateIcon.setImageResource(
                    if (c.getIntOrMinusOne("pregnancy") == 1) R.drawable.v_check_green_round_24 else R.drawable.v_cancel_red_24)
                info = ""
            }
            HistoryItemType.Farrowing -> {
                actionText = c.getStringOrDefault("sownumber", "?")
                holder.iconActionText.setImageResource(R.drawable.v_label_sow_32)
                // The farrowing_hide_female_entry setting moves live born from the third line into
                // the info line. With 12 live born, 5 female and 1 stillborn, the setting off
                // gives "12, <female>: 5" and "<stillborn>: 1". With it on, the third line is
                // empty and the info line is "12, <stillborn>: 1".
                info3 = if (!farrowingHideFemale)
                    "${c.getStringOrQuestionMark("liveborn")}, ${context.getString(R.string.female)}: ${c.getStringOrQuestionMark("femalepiglets")}"
                else ""
                var stillbornText = ""
                if (farrowingHideFemale)
                    stillbornText = "${c.getStringOrQuestionMark("liveborn")}, "
                stillbornText = "$stillbornText${context.getString(R.string.stillborn)}: ${c.getStringOrQuestionMark("stillborn")}"
                // The finish icon shows only when the stored state equals the ordinal of
                // SyncState.finished.
                val showCheckmark = c.getIntOrMinusOne("state") == SyncState.finished.ordinal
                holder.iconActionInfo.setImageResource(R.drawable.v_label_finish2_32)
                holder.iconActionInfo.visibility = if (showCheckmark) View.VISIBLE else View.GONE
                info = stillbornText
            }
            HistoryItemType.Weaning -> {
                actionText = c.getStringOrDefault("sownumber", "?")
                holder.iconActionText.setImageResource(R.drawable.v_label_sow_32)
                holder.iconActionInfo.visibility = View.GONE
                val quantity = c.getStringOrQuestionMark("amount")
                val piglets = context.getString(R.string.piglets)
                val longnumber = c.getStringOrNull("longnumber") ?: "?"
                info3 = "$quantity $piglets -> $longnumber"
                info = ""
            }
            HistoryItemType.HopGroup -> {
                // The animaltype column holds a string resource id, resolved here to a label; for
                // example, amount 20 gives "<label> (20)". The third line is the destination and
                // the info line the origin.
                val animaltype = context.getString(c.getIntOrMinusOne("animaltype"))
                actionText = "$animaltype (${c.getStringOrQuestionMark("amount")})"
                info3 = c.getStringOrQuestionMark("tolocation")
                holder.stateIcon.setImageResource(R.drawable.v_label_location_32)
                holder.iconActionInfo.visibility = View.GONE
                holder.stateIcon.visibility = View.VISIBLE
                val fromLabel = context.getString(R.string.from_label)
                val locname = c.getStringOrQuestionMark("fromlocation")
                info = "$fromLabel: $locname"
            }
            HistoryItemType.Medicine -> {
                // Rows with an animal name are individual treatments, labeled with the kind from
                // the animaltype resource id (blank when 0) and a sow icon. Other rows show the
                // location number and animal count with a location icon. A repeat_no above 1 is
                // appended, for example "(2.)".
                val animal = if (c.getStringOrNull("animalname") != null) {
                    val kind = if (c.getIntOrMinusOne("animaltype") == 0) "" else context.getString(c.getIntOrMinusOne("animaltype"))
                    val text = "$kind ${c.getStringOrQuestionMark("animalname")}"
                    holder.iconActionText.setImageResource(R.drawable.v_label_sow_32)
                    text
                } else {
                    val num = c.getStringOrNull("longnumber") ?: "?"
                    val count = c.getStringOrNull("animalscount") ?: "?"
                    val text = "$num  $count"
                    holder.iconActionText.setImageResource(R.drawable.v_label_location_32)
                    text
                }
                actionText = if (c.getIntOrMinusOne("repeat_no") > 1) "$animal (${c.getIntOrMinusOne("repeat_no")}.)" else animal
                info3 = c.getStringOrQuestionMark("name")
                val usage = c.getStringOrQuestionMark("amountused")
                val unit = c.getStringOrQuestionMark("unit")
                val illness = if (illnessTypes[c.getStringOrQuestionMark("illnesstype_code")] != null)
                    illnessTypes[c.getStringOrQuestionMark("illnesstype_code")]!!.description
                else c.getStringOrQuestionMark("illnesstype_code")
                info = "$usage$unit, $illness"
            }
            HistoryItemType.BackFat -> {
                // Columns 8 and 9 form the action text, columns 5 to 7 the layers and column 10
                // the length, so the BackFat historyQuery must keep that order.
                actionText = "${c.getString(8)} ${c.getString(9)}"
                holder.iconActionText.setImageResource(R.drawable.v_label_sow_32)
                holder.iconActionInfo.setImageResource(R.drawable.v_label_backfat_32)
                holder.iconActionText.visibility = View.VISIBLE
                holder.iconActionInfo.visibility = View.VISIBLE
                val hasMeasures = !(TextUtils.isEmpty(c.getString(5)) && TextUtils.isEmpty(c.getString(6)) &&
                    TextUtils.isEmpty(c.getString(7)) && TextUtils.isEmpty(c.getString(10)))
                var separator = " | "
                val l1 = if (!TextUtils.isEmpty(c.getString(5)))
                    "L1: ${c.getString(5)}" + (if (c.getString(6) == null && c.getString(7) == null) "" else " | ") else ""
                val l2 = if (!TextUtils.isEmpty(c.getString(6)))
                    "L2: ${c.getString(6)}" + (if (c.getString(7) != null) " | " else "") else ""
                val l3 = if (!TextUtils.isEmpty(c.getString(7))) "L3: ${c.getString(7)}" else ""
                val length = if (!TextUtils.isEmpty(c.getString(10)))
                    " | ${context.getString(R.string.length)}: ${c.getString(10)}" else ""
                val bodyScore = c.getStringOrNull("body_condition_score_code")
                // The BCS part leads with " | " only when a layer or length is present; otherwise
                // the info line starts at "BCS: ". An unknown code shows "?".
                val bodyScoreText = if (bodyScore != null) {
                    if (!hasMeasures) separator = ""
                    separator + "BCS: " + (bodyConditionScores[bodyScore]?.description ?: "?")
                } else ""
                info = l1 + l2 + l3 + length + bodyScoreText
                info3 = ""
            }
            HistoryItemType.SowToolsAll, HistoryItemType.SowTools -> {
                // A heat without service shows the abbreviation, plus ": code - description" when
                // a reason code is set. The info line is the location, or "?" when absent.
                val reasonCode = c.getStringOrNull("heat_no_service_reason_code")
                val heatNoService = c.getIntOrMinusOne("heat_no_service") == 1
                actionText = c.getStringOrDefault("sownumber", "?")
                var heatText = ""
                if (heatNoService) {
                    val reason = context.getString(R.string.label_heat_no_service_abbr)
                    val reasonText = if (reasonCode != null) {
                        ": $reasonCode - ${heatNoServiceReasons[reasonCode]?.description}"
                    } else ""
                    heatText = "$reason$reasonText"
                }
                info = c.getStringOrDefault("longnumber", "?")
                info3 = heatText
            }
            HistoryItemType.DeathAll, HistoryItemType.DeathSelected -> {
                // Individual deaths show the animal name. Group deaths show the amount in brackets
                // and the location instead, for example "<type> (3), <location>".
                val animaltype = context.getString(c.getIntOrMinusOne("animaltype"))
                val animalname = c.getStringOrNull("animalname")
                    ?: ("(${c.getStringOrQuestionMark("amount")}), ${c.getStringOrNull("longnumber") ?: ""}")
                actionText = "$animaltype $animalname"
                val typeOfDeath = if (deathTypes.containsKey(c.getStringOrQuestionMark("deathtype_code")))
                    deathTypes[c.getStringOrQuestionMark("deathtype_code")]!!.description else "-"
                val illness = if (illnessTypes[c.getStringOrNull("illnesstype_code")] == null) "-" else
                    illnessTypes[c.getStringOrQuestionMark("illnesstype_code")]!!.description
                info = "$typeOfDeath, $illness"
                info3 = ""
            }
            HistoryItemType.Sold -> {
                actionText = context.getString(R.string.sold)
                info = c.getString(5)
                info3 = ""
            }
            HistoryItemType.HopIndividual -> {
                val animaltype = context.getString(c.getIntOrMinusOne("animaltype"))
                val animalName = c.getStringOrDefault("animalname", "?")
                val breed = c.getStringOrDefault("breed", "-")
                val toLocname = c.getStringOrDefault("tolocation", "?")
                actionText = "$animaltype  $animalName, $breed"
                info3 = " -> $toLocname"
                holder.iconActionInfo.visibility = View.GONE
                info = ""
            }
            HistoryItemType.Birth -> {
                actionText = context.getString(R.string.birth)
                info3 = ""
                info = ""
            }
            HistoryItemType.Death -> {
                actionText = context.getString(R.string.death)
                val deathType = if (deathTypes.containsKey(c.getString(6))) deathTypes[c.getString(6)]!!.description else "-"
                val illness = if (illnessTypes[c.getString(5)] != null) illnessTypes[c.getString(5)]!!.description else "-"
                info = "$deathType, $illness"
                info3 = ""
            }
            else -> {
                actionText = ""
                info = ""
                info3 = ""
            }
        }

        // This tail is shared by every generic row: it hides empty lines, sets the texts, and
        // shows the named comment column in quotes.
        holder.horizontalSpace.visibility = View.VISIBLE
        holder.actionInfoText.visibility = if (TextUtils.isEmpty(info)) View.GONE else View.VISIBLE
        holder.info3Text.visibility = if (TextUtils.isEmpty(info3)) View.GONE else View.VISIBLE
        holder.actionInfoText.text = info
        holder.info3Text.text = info3
        holder.actionIcon.visibility = View.GONE
        holder.actionText.text = actionText
        val hasComment = !TextUtils.isEmpty(c.getStringOrNull("comment"))
        if (hasComment) holder.commentText.text = "\"${c.getStringOrQuestionMark("comment")}\""
        holder.commentText.visibility = if (hasComment) View.VISIBLE else View.GONE
    }

    /**
     * Binds a row of the sow union by column position, following sowSubQueries. The action text
     * starts as the type label, and a branch may replace it or append to it. Both small icons are
     * hidden up front, so a reused view does not keep an icon from another type.
     */
    private fun bindSowRow(type: HistoryItemType, c: Cursor, holder: ViewHolder) {
        if (!c.isNull(3))
            holder.dateText.text = formatEventTime(type, parseSqlDate(c.getString(3)))
        holder.actionInfoText.text = null
        holder.stateIcon.visibility = View.GONE
        var actionText = getTypeLabel(type)
        holder.iconActionInfo.visibility = View.GONE
        holder.iconActionText.visibility = View.GONE
        var icon: Int
        val info: String?
        var info3: String? = ""

        when (type) {
            HistoryItemType.Serving -> {
                icon = R.drawable.v_menu_serving_80
                // Column 5 is the semen batch number. Column 6 counts this serving's events up to
                // this one's date and column 7 counts all of them, so the second of three events
                // shows "2 / 3".
                info = c.getString(5)
                val stotal = c.getInt(7)
                if (stotal > 0) {
                    info3 = "${c.getInt(6)} / $stotal"
                }
                holder.iconActionInfo.setImageResource(R.drawable.v_label_semen_batch_number_32)
                holder.iconActionInfo.visibility = View.VISIBLE
            }
            HistoryItemType.Sowscan -> {
                icon = R.drawable.v_menu_pregnancy_check_80
                holder.stateIcon.visibility = View.VISIBLE
                // Column 5 is the pregnancy flag: 1 shows the green check and any other value the
                // red cross.
                holder.stateIcon.setImageResource(
                    if (c.getInt(5) == 1) R.drawable.check_green_small
                    else R.drawable.cancel_red)
                info = ""
            }
            HistoryItemType.Farrowing -> {
                icon = R.drawable.v_menu_farrowing_80
                // Column 5 is live born, column 8 female piglets and column 6 stillborn.
                info3 = "${c.getString(5)}, ${context.getString(R.string.female)}: ${c.getString(8)}"
                info = "${context.getString(R.string.stillborn)}: ${c.getString(6)}"
                // Column 9 is the farrowing state; a finished farrowing shows the finish icon.
                val finished = c.getInt(9) == SyncState.finished.ordinal
                holder.iconActionInfo.setImageResource(R.drawable.v_label_finish2_32)
                holder.iconActionInfo.visibility = if (finished) View.VISIBLE else View.GONE
            }
            HistoryItemType.Weaning -> {
                icon = R.drawable.v_menu_weaning_80
                info3 = "${c.getString(5)}  ${context.getString(R.string.piglets)} -> ${c.getString(6)}"
                info = ""
            }
            HistoryItemType.Medicine -> {
                // Column 8 is the cure's repetition and column 10 this usage's repeat number;
                // repetition 3 with repeat 2 gives "<label> (2.)".
                if (c.getInt(8) > 1) actionText = "$actionText (${c.getInt(10)}.)"
                icon = R.drawable.v_menu_medicine_usage_80
                info3 = c.getString(5)
                val illness = if (illnessTypes[c.getString(9)] != null) illnessTypes[c.getString(9)]!!.description else c.getString(9)
                info = "${c.getString(6)}${c.getString(7)}, $illness"
            }
            HistoryItemType.BackFat -> {
                icon = R.drawable.v_menu_back_fat_80
                // Column 8 equal to 1 marks a heat without service, which swaps the label and the
                // icon. Column 9 is the reason code, column 10 the body condition code and column
                // 11 the weight produced by weightSqlExpression.
                val isHeatNoService = c.getInt(8) == 1
                val layers = buildBackFatLayers(c)
                val heatNoServiceReason = c.getString(9)
                val bodyScoreCode = c.getString(10)
                val bodyCondition: String = if (bodyScoreCode != null) bodyConditionScores[bodyScoreCode]?.description ?: "" else ""
                val anyLayer = !TextUtils.isEmpty(layers)
                val weight = c.stringOrNullAt(11)
                if (isHeatNoService) {
                    actionText = context.getString(R.string.heat_no_service)
                    icon = R.drawable.v_menu_sow_80
                } else {
                    actionText = context.getString(R.string.sow_observation)
                }
                val reasonText = if (heatNoServiceReason != null) {
                    ": $heatNoServiceReason - ${heatNoServiceReasons[heatNoServiceReason]?.description}"
                } else ""
                // Parts are joined with ", " only between present parts. For example, layers "L1:
                // 12", no body condition, a heat without service with no reason and weight 95 give
                // "L1: 12, <abbr>, 95 <unit>". With only a weight, the text is "95 <unit>".
                info = (if (anyLayer) layers + (if (bodyCondition.length > 0 || isHeatNoService) ", " else "") else "") +
                    (if (bodyCondition.length > 0)
                        "${context.getString(R.string.backFatBodyConditionScore)}: $bodyCondition" + (if (isHeatNoService) ", " else "")
                    else "") +
                    (if (isHeatNoService) context.getString(R.string.label_heat_no_service_abbr) + reasonText else "") +
                    (if (weight != null)
                        (if (!isHeatNoService && bodyCondition.length <= 0 && !anyLayer) "" else ", ") + weight + " " + UiUtils.unitLabel()
                    else "")
            }
            HistoryItemType.Sold -> {
                icon = R.drawable.v_menu_selling_80
                info = c.getString(5)
            }
            HistoryItemType.HopIndividual -> {
                icon = R.drawable.v_menu_relocation_80
                info3 = "${c.getString(6)} -> ${c.getString(5)}"
                info = ""
            }
            // Column 5 is the illness code, column 6 the death type code and column 7 the number
            // of dead piglets.
            HistoryItemType.DeathPiglets -> {
                icon = R.drawable.v_menu_death_80
                val deathType = if (deathTypes.containsKey(c.getString(6))) deathTypes[c.getString(6)]!!.description else "-"
                val illness = if (illnessTypes[c.getString(5)] != null) illnessTypes[c.getString(5)]!!.description else "-"
                info3 = "$deathType, $illness"
                info = "${context.getString(R.string.amount)}: ${c.getString(7)}"
            }
            HistoryItemType.Birth -> {
                icon = R.drawable.v_label_sow_32
                info = ""
            }
            HistoryItemType.Death -> {
                icon = R.drawable.v_menu_death_80
                val deathType = if (deathTypes.containsKey(c.getString(6))) deathTypes[c.getString(6)]!!.description else "-"
                val illness = if (illnessTypes[c.getString(5)] != null) illnessTypes[c.getString(5)]!!.description else "-"
                info = "$deathType, $illness"
            }
            else -> {
                icon = 0
                info = ""
            }
        }

        holder.actionInfoText.visibility = if (TextUtils.isEmpty(info)) View.GONE else View.VISIBLE
        holder.info3Text.visibility = if (TextUtils.isEmpty(info3)) View.GONE else View.VISIBLE
        holder.actionInfoText.text = info
        holder.info3Text.text = info3
        holder.actionIcon.setImageDrawable(UiUtils.tintedDrawable(
            app, icon, android.R.color.white, PorterDuff.Mode.SRC_ATOP))
        holder.actionText.text = actionText
        val hasComment = !TextUtils.isEmpty(c.getString(4))
        if (hasComment) holder.commentText.text = "\"${c.getString(4)}\""
        holder.commentText.visibility = if (hasComment) View.VISIBLE else View.GONE
    }

    /**
     * True when at least one of the given actions passes isActionAllowed for this date.
     */
    private fun Date.anyActionAllowed(eventId: Long, type: HistoryItemType, vararg actions: RowAction): Boolean =
        actions.any { isActionAllowed(it, eventId, type) }

    private fun isActionVisible(action: RowAction, date: Date, eventId: Long, type: HistoryItemType): Boolean {
        // A negative event id counts as not synced. Such rows are judged against recentCutoff
        // inclusively, and the others against editCutoff exclusively (a synced delete against
        // the edit days of the row's type).
        val isNotSynced = eventId < 0
        return when (action) {
            RowAction.EditComment -> type.supports(RowAction.EditComment) && date.after(commentCutoff)
            RowAction.EditNotSynced, RowAction.EditSynced ->
                type.isEditable && if (isNotSynced) date >= recentCutoff else date > editCutoff
            RowAction.DeleteNotSynced -> type.supports(RowAction.DeleteNotSynced) && if (isNotSynced) date >= recentCutoff else date > editCutoff
            RowAction.DeleteSynced -> type.supports(RowAction.DeleteSynced) && if (isNotSynced) date >= recentCutoff else date > DateUtils.minusDays(Date(), type.editDays)
        }
    }

    /**
     * The receiver is the event date. An id above 0 counts as synced, so 0 and negative ids take
     * the not-synced branches, which need a date on or after recentCutoff. Synced edits compare
     * against editCutoff. Synced deletes compare against the row type's own editDays counted back
     * from now at call time. With editDays 7, a synced row 3 days old may be edited and deleted if
     * supported; an unsynced row 3 days old may do neither.
     */
    private fun Date.isActionAllowed(action: RowAction, eventId: Long, type: HistoryItemType): Boolean {
        val isSynced = eventId > 0
        return when (action) {
            RowAction.EditComment -> type.supports(RowAction.EditComment) && this > commentCutoff
            RowAction.EditNotSynced -> type.supports(RowAction.EditNotSynced) && !isSynced && this >= recentCutoff
            RowAction.EditSynced -> type.supports(RowAction.EditSynced) && this > editCutoff && isSynced
            RowAction.DeleteNotSynced -> type.supports(RowAction.DeleteNotSynced) && !isSynced && this >= recentCutoff
            RowAction.DeleteSynced -> type.supports(RowAction.DeleteSynced) && this > DateUtils.minusDays(Date(), type.editDays) && isSynced
        }
    }

    /**
     * Rows that still allow an edit or delete use the selected color (white), and the others
     * gray80. createWithFilter sets both colors in the companion.
     */
    private fun applyTextColor(isItemAffected: Boolean, holder: ViewHolder) {
        val color = if (isItemAffected) selectedTextColor else normalTextColor
        holder.countText.setTextColor(color)
        holder.actionText.setTextColor(color)
        holder.dateText.setTextColor(color)
        holder.info3Text.setTextColor(color)
        holder.actionInfoText.setTextColor(color)
        holder.info1Text.setTextColor(color)
        holder.info2Text.setTextColor(color)
        holder.commentText.setTextColor(color)
    }

    /**
     * Joins layers 1 to 3 from columns 5 to 7, and " | " follows a layer when a later layer column
     * is non-null. Layer1 12 with layer2 11 gives "L1: 12 | L2: 11", and layer2 alone gives "L2:
     * 11".
     */
    private fun buildBackFatLayers(c: Cursor): String =
        "${if (!TextUtils.isEmpty(c.getString(5))) "L1: ${c.getString(5)}" + (
            if (c.getString(6) == null && c.getString(7) == null) "" else " | ") else ""}" +
        "${if (!TextUtils.isEmpty(c.getString(6))) "L2: ${c.getString(6)}" + (
            if (c.getString(7) == null) "" else " | ") else ""}" +
        "${if (!TextUtils.isEmpty(c.getString(7))) "L3: ${c.getString(7)}" else ""}"

    /**
     * EditComment is left out, so a row that allows only comment edits keeps the normal color.
     */
    private fun Date.hasAnyAction(eventId: Long, type: HistoryItemType): Boolean =
        RowAction.values().any { a -> a != RowAction.EditComment && isActionAllowed(a, eventId, type) }

    /**
     * Reuses or inflates a row view with its ViewHolder in the tag, then binds by animal kind. No
     * kind uses the generic binder, sows and gilts use their positional binders, and other kinds
     * bind nothing. A date that fails to parse counts as now for the color check. Click and long
     * click both open the action dialog for this position.
     */
    override fun getView(i: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ViewHolder
        if (convertView == null) {
            // The view is inflated without a parent. The tag set below is what showItemActions
            // reads back.
            view = inflater.inflate(R.layout.animal_history_line, null)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }

        val c = getItem(i) as Cursor
        // Column 1 must hold a valid HistoryItemType ordinal, or the index throws; the subqueries
        // write it as a literal.
        val eventType = HistoryItemType.values()[c.getInt(1)]
        val actorDate = parseSqlDate(c.getString(3)) ?: Date()
        val eventId: Long = c.getLong(2)

        when (animalType) {
            null -> bindGenericRow(eventType, c, holder)
            PigKind.sow -> bindSowRow(eventType, c, holder)
            PigKind.gilt -> bindGiltRow(eventType, c, holder)
            else -> {}
        }

        val countView: TextView = view.findViewById(R.id.countTextView)!!
        // Rows are numbered from 1 in cursor order, which the animal queries sort newest first.
        countView.text = (i + 1).toString()

        view.setOnClickListener {
            showItemActions(i, it)
        }
        view.setOnLongClickListener {
            showItemActions(i, it)
            true
        }

        applyTextColor(actorDate.hasAnyAction(eventId, eventType), holder)
        return view
    }

    /**
     * Looks up the row's views once per inflated layout. Every lookup uses !!, so the layout must
     * contain each id.
     */
    class ViewHolder(convertView: View) {
        var countText: TextView = convertView.findViewById(R.id.countTextView)!!
        var actionText: TextView = convertView.findViewById(R.id.actionTextView)!!
        var dateText: TextView = convertView.findViewById(R.id.dateTextView)!!
        var info3Text: TextView = convertView.findViewById(R.id.info3TextView)!!
        var actionInfoText: TextView = convertView.findViewById(R.id.actionInfoTextView)!!
        var info1Text: TextView = convertView.findViewById(R.id.info1TextView)!!
        var info2Text: TextView = convertView.findViewById(R.id.info2TextView)!!
        var commentText: TextView = convertView.findViewById(R.id.commentTextView)!!
        var actionIcon: ImageView = convertView.findViewById(R.id.actionIconImage)!!
        var stateIcon: ImageView = convertView.findViewById(R.id.stateIconImageView)!!
        var iconActionInfo: ImageView = convertView.findViewById(R.id.iconActionInfo)!!
        var horizontalSpace: View = convertView.findViewById(R.id.horizontalSpace)!!
        var iconActionText: ImageView = convertView.findViewById(R.id.iconActionText)!!
        var itemContent: View = convertView.findViewById(R.id.item_content)!!
        var rowLayout: View = convertView.findViewById(R.id.rowLayout)!!
        var animalInfo: View = convertView.findViewById(R.id.animalInfo)!!
        var editFlagLayout: View = convertView.findViewById(R.id.editFlagLayout)!!
        var linearLayout6: View = convertView.findViewById(R.id.linearLayout6)!!
        var editFlag: View = convertView.findViewById(R.id.editFlag)!!

        /**
         * Builds the part of the dialog title that follows the type and date, and s must be
         * non-null. When s starts with the Farrowing enum name, it returns "Sow " plus the action
         * text, or nothing if the action text already starts with s. Otherwise it joins the action
         * text (skipped when it begins with s), the third line and the info line, each followed by
         * a space.
         */
        fun buildTitle(s: String?): String {
            val buffer = StringBuffer()
            if (s?.startsWith(HistoryItemType.Farrowing.name)!!) {
                if (!actionText.text.toString().startsWith(s)) {
                    buffer.append(if (!TextUtils.isEmpty(actionText.text)) "Sow " + actionText.text else "")
                }
                return buffer.toString()
            }
            if (!actionText.text.toString().startsWith(s!!)) {
                buffer.append(if (!TextUtils.isEmpty(actionText.text)) "${actionText.text} " else "")
            }
            return buffer.append(if (!TextUtils.isEmpty(info3Text.text)) "${info3Text.text} " else "")
                .append(if (!TextUtils.isEmpty(actionInfoText.text)) "${actionInfoText.text} " else "")
                .toString()
        }
    }

    /**
     * Every adapter shares this state. Each createWithFilter call writes the colors, the farrowing
     * setting and the animal type code, and all instances read them, including on later refreshes.
     */
    companion object {
        private var selectedTextColor = 0
        private var normalTextColor = 0
        private var farrowingHideFemale = false
        private var animalTypeCode: String? = ""

        /**
         * This is a single-statement gilt history with one placeholder for the gilt id and one for
         * the start date. It keeps the first five columns of the subqueries but pads only up to
         * column 10.
         */
        var unionQuery: String = "select * from ( " +
            "select gi.id as _id, '${HistoryItemType.Birth.ordinal}', gi.id, gi.birthdate as actordate, '' as comment,'5-','6-','7-','8-','9-','10-' from gilt gi " +
            " union " +
            "select tr.gilt_id as _id, '${HistoryItemType.Sold.ordinal}', tr.id, coalesce(t.shippingdate,t.actordate) as actordate, tr.comment as comment, b.companyname," +
            "'6-','7-','8-','9-','10-' from transferindividualout tr " +
            " left join transferout t on tr.transferout_id = t.id " +
            " left join business b on b.id = t.business_id" +
            " union " +
            "select gilt_id as _id,'${HistoryItemType.Medicine.ordinal}', med.id, med.actordate as actordate, med.comment as comment, fm.name," +
            "med.amountused,fm.unit,c.repetition, med.illnesstype_code, med.repeat_no" +
            " from medicineusage med " +
            "  left join prescription p on med.prescription_id = p.id " +
            " left join farmmedicine fm on p.medicine_id = fm.id " +
            " join cure c on c.id = med.cure_id" +
            " union " +
            "select gilt_id as _id, '${HistoryItemType.HopIndividual.ordinal}', " +
            "  ho.id, ho.actordate as actordate, ho.comment as comment, l.longnumber, " +
            " coalesce ( (select loc.longnumber from hop prevhop left join location loc on loc.id = prevhop.to_location_id where prevhop.actordate < ho.actordate and prevhop.sow_id = ho.sow_id order by prevhop.actordate desc limit 1) , '-'), '7-','8-','9-','10-'" +
            " from hop ho " +
            " join location l on ho.to_location_id = l.id" +
            " union " +
            "select d.gilt_id as _id,'${HistoryItemType.Death.ordinal}', d.id, d.actordate as actordate, d.comment as comment, d.illnesstype_code, d.deathtype_code,'7-','8-','9-','10-' from death d " +
            ") where _id = ? and actordate > ? order by actordate desc"

        /**
         * Each gilt subquery yields 14 columns, 0 to 13, so they can be unioned; literals such as
         * '7-' only pad unused positions. Each has two placeholders, id then start date, matching
         * buildQuery. A heat row appears only when that heat date is set and later than the start,
         * since a null date fails the comparison. The Reclassification bound from
         * Gilt.forSlaughterLimit() is read once, when the companion is initialized.
         */
        var giltSubQueries: Array<String> = arrayOf(
            " select gi.id as _id, '${HistoryItemType.Birth.ordinal}', gi.id, gi.birthdate as actordate, '' as comment,'5-','6-','7-','8-','9-','10-','11-','12-','13-' from gilt gi" +
            " where _id = ? and actordate > ? ",

            " select tr.gilt_id as _id, '${HistoryItemType.Sold.ordinal}', tr.id, coalesce(t.shippingdate,t.actordate) as actordate, tr.comment as comment, b.companyname," +
            "'6-','7-','8-','9-','10-','11-','12-','13-' from transferindividualout tr " +
            " left join transferout t on tr.transferout_id = t.id " +
            " left join business b on b.id = t.business_id " +
            " where _id = ? and actordate > ? ",

            " select gilt_id as _id,'${HistoryItemType.Medicine.ordinal}', med.id, med.actordate as actordate, med.comment as comment, fm.name," +
            "med.amountused,fm.unit,c.repetition, med.illnesstype_code, med.repeat_no, '11-','12-','13-' from medicineusage med " +
            "  left join prescription p on med.prescription_id = p.id " +
            " left join farmmedicine fm on p.medicine_id = fm.id " +
            " left join cure c on c.id = med.cure_id " +
            " where _id = ? and med.actordate > ? ",

            "select gilt_id as _id, '${HistoryItemType.HopIndividual.ordinal}', " +
            "  ho.id, ho.actordate as actordate, ho.comment as comment, l.longnumber, " +
            " coalesce ( (select loc.longnumber from hop prevhop left join location loc on loc.id = prevhop.to_location_id where prevhop.actordate < ho.actordate and prevhop.sow_id = ho.sow_id order by prevhop.actordate desc limit 1) , '-'), '7-','8-','9-','10-','11-','12-','13-'" +
            " from hop ho " +
            " join location l on ho.to_location_id = l.id " +
            " where _id = ? and ho.actordate > ? ",

            "select d.gilt_id as _id,'${HistoryItemType.Death.ordinal}', d.id, d.actordate as actordate, d.comment as comment, d.illnesstype_code, d.deathtype_code," +
            "'7-','8-','9-','10-','11-','12-','13-' from death d" +
            " where _id = ? and d.actordate > ? ",

            "select g.id as _id, '${HistoryItemType.Reclassification.ordinal}', g.id, g.forslaughter, '' as comment, ft.description as reason,'6-','7-','8-','9-','10-','11-','12-','13-' from gilt g" +
            " left join forslaughtertype ft on g.forslaughtertypecode = ft.code where _id = ? and g.forslaughter is not null and g.forslaughter > ? and g.forslaughter < '${Gilt.forSlaughterLimit()}' ",

            " select h.gilt_id as _id,'${HistoryItemType.BackFat.ordinal}', h.id, h.actordate, bf.comment as comment, bf.layer1, bf.layer2, bf.layer3, coalesce(g.smallnumber, g.animalnumber),g.breed, bf.bodylength, bf.teatsleft, bf.teatsright, bf.teatsdefective " +
            " from backfat bf " +
            " left join hop h on h.id = bf.id " +
            " left join sow s on s.id = h.sow_id " +
            " left join gilt g on g.id = h.gilt_id " +
            " where h.gilt_id = ? and  h.actordate > ? ",

            "select g.id as _id, '${HistoryItemType.Weaning.ordinal}', we.id, we.actordate, we.comment as comment, we.amount, l.longnumber,s.sownumber,'8-','9-','10-','11-','12-','13-' from weaned we " +
            " left join serving se on se.id = we.serving_id " +
            " left join sow s on se.sow_id = s.id " +
            " left join gilt g on g.weaned_id = we.id " +
            " join location l on we.location_id = l.id " +
            " where _id = ? and we.actordate > ?",

            "select g.id as _id, '${HistoryItemType.Heat.ordinal}', g.id, g.heatdate as actordate,'' as comment,'H1','6-','7-','8-','9-','10-','11-','12-','13-' from gilt g where _id = ? and actordate > ?",
            "select g.id as _id, '${HistoryItemType.Heat.ordinal}', g.id, g.secondheatdate as actordate,'' as comment,'H2','6-','7-','8-','9-','10-','11-','12-','13-' from gilt g where _id = ? and actordate > ?",
            "select g.id as _id, '${HistoryItemType.Heat.ordinal}', g.id, g.thirdheatdate as actordate,'' as comment,'H3','6-','7-','8-','9-','10-','11-','12-','13-' from gilt g where _id = ? and actordate > ?"
        )

        /**
         * Each sow subquery yields 12 columns, 0 to 11, in the positions bindSowRow reads. Serving
         * counts events of the same serving up to and including this one's date for the order, and
         * all of them for the total. HopIndividual keeps only moves whose destination differs from
         * the previous location, with '-' when there is no earlier move. BackFat keeps hop rows
         * that have back fat data or a weight.
         */
        private val sowSubQueries: Array<String> = arrayOf(
            " select s.id as _id, '${HistoryItemType.Birth.ordinal}', s.id, s.birthdate as actordate, '' as comment,'5-','6-','7-','8-','9-','10-','11-' from sow s" +
            " where _id = ? and actordate > ? ",

            " select s.id as _id, '${HistoryItemType.Serving.ordinal}', se.id, se.actordate, se.comment as comment, sb.semenbatchnumber, " +
            "( select count(*) from servingevent se1 where se1.serving_id = se.serving_id and se1.actordate <= se.actordate ) as sorder," +
            "( select count(*) from servingevent se1 where se1.serving_id = se.serving_id ) as stotal," +
            "'8-','9-','10-','11-' " +
            " from sow s " +
            " left join serving sv on sv.sow_id = s.id " +
            " left join servingevent se on se.serving_id = sv.id " +
            " left join semenbatch sb on sb.id = se.semenbatch_id " +
            " where _id = ? and se.actordate > ? ",

            " select ss.id as _id,'${HistoryItemType.Sowscan.ordinal}', ss.id, ss.actordate, ss.comment as comment, ss.pregnancy, '6-','7-','8-','9-','10-','11-' " +
            " from sow s " +
            " left join serving se on se.sow_id = s.id " +
            "  left join sowscan ss on ss.serving_id = se.id " +
            " where s.id = ? and ss.actordate > ? ",

            " select s.id as _id, '${HistoryItemType.Farrowing.ordinal}', fa.id, fa.actordate, fa.comment as comment, fa.liveborn," +
            "fa.stillborn,fa.mummificated,fa.femalepiglets, fa.state, '10-','11-' " +
            " from sow s " +
            " left join serving se on se.sow_id = s.id " +
            "  left join farrowevent fa on fa.serving_id = se.id " +
            " where _id = ? and fa.actordate > ? ",

            " select s.id as _id, '${HistoryItemType.Weaning.ordinal}', we.id, we.actordate, we.comment as comment, we.amount, l.longnumber," +
            "'7-','8-','9-','10-','11-' " +
            " from sow s " +
            " left join serving se on se.sow_id = s.id " +
            " left join weaned we on we.serving_id = se.id " +
            " join location l on we.location_id = l.id " +
            " where _id = ? and we.actordate > ? ",

            " select sow_id as _id, '${HistoryItemType.HopIndividual.ordinal}', " +
            "  ho.id, ho.actordate, ho.comment as comment, l.longnumber, " +
            " coalesce ( (select loc.longnumber from hop prevhop left join location loc on loc.id = prevhop.to_location_id where prevhop.actordate < ho.actordate and prevhop.sow_id = ho.sow_id order by prevhop.actordate desc limit 1) , '-') as prevhop, " +
            " '7-','8-','9-','10-','11-'" +
            " from hop ho " +
            " join location l on ho.to_location_id = l.id " +
            " where l.longnumber != prevhop and _id = ? and ho.actordate > ? ",

            " select sow_id as _id,'${HistoryItemType.Medicine.ordinal}', med.id, med.actordate, med.comment as comment, fm.name," +
            "med.amountused,fm.unit,c.repetition, med.illnesstype_code, med.repeat_no, '11-'" +
            " from medicineusage med " +
            "  left join prescription p on med.prescription_id = p.id " +
            " left join farmmedicine fm on p.medicine_id = fm.id " +
            " join cure c on c.id = med.cure_id " +
            " where _id = ? and med.actordate > ? ",

            " select tr.sow_id as _id,'${HistoryItemType.Sold.ordinal}', tr.id, coalesce(t.shippingdate,t.actordate) as actordate, tr.comment as comment," +
            "b.companyname,'6-','7-','8-','9-','10-','11-' from transferindividualout tr " +
            " left join transferout t on tr.transferout_id = t.id " +
            " left join business b on b.id = t.business_id " +
            " where _id = ? and actordate > ? ",

            " select d.sow_id as _id,'${HistoryItemType.Death.ordinal}', d.id, " +
            "d.actordate, d.comment as comment, d.illnesstype_code, d.deathtype_code,'7-','8-','9-','10-','11-' from death d " +
            "where _id = ? and d.actordate > ? ",

            " select s.id as _id,'${HistoryItemType.DeathPiglets.ordinal}', " +
            "d.id, d.actordate, d.comment as comment, d.illnesstype_code, d.deathtype_code, d.amount, '8-','9-','10-','11-'" +
            " from sow s " +
            " join serving se on s.id = se.sow_id " +
            " join death d on se.id = d.serving_id " +
            " where _id = ? and d.actordate > ? ",

            " select h.sow_id as _id,'${HistoryItemType.BackFat.ordinal}', " +
            "h.id, h.actordate, bf.comment as comment, bf.layer1, bf.layer2, bf.layer3, bf.heat_no_service, bf.heat_no_service_reason_code, bf.body_condition_score_code, " +
            weightSqlExpression("h.weight") +
            " from hop h " +
            " left join backfat bf on bf.id = h.id " +
            " left join sow s on s.id = h.sow_id " +
            " where _id = ? and h.actordate > ? and (bf.id is not null or h.weight is not null) "
        )

        /**
         * Shows the history of one animal. CfContext.General maps to AnimalHistory as itemType,
         * whose editDays set editCutoff, and to an empty animal type code.
         */
        fun createForAnimal(activity: Activity, app: TelteTecApplication, animalType: PigKind?, animalId: Long): AnimalHistoryAdapter {
            Log.d("anim.history", "create adapter [2]")
            return createWithFilter(activity, app, animalType, animalId, CfContext.General)
        }

        /**
         * Shows one event type across animals. queryHistory ignores the id when no animal kind is
         * given.
         */
        fun createForEventType(activity: Activity, app: TelteTecApplication, filter: CfContext?): AnimalHistoryAdapter {
            Log.d("anim.history", "create adapter [1]")
            return createWithFilter(activity, app, null, 0L, filter)
        }

        /**
         * Sets the companion state before building the adapter: the farrowing setting, the animal
         * type code and both text colors. A null cursor, or one with no columns, is replaced by
         * null after a toast, which leaves the list empty.
         */
        fun createWithFilter(activity: Activity, app: TelteTecApplication, animalType: PigKind?, animalId: Long, filter: CfContext?): AnimalHistoryAdapter {
            farrowingHideFemale = Settings2.getBoolean("farrowing_hide_female_entry", false)
            animalTypeCode = toAnimalTypeCode(filter)
            val itemType = toItemType(filter)
            var cursor: Cursor? = queryHistory(app, animalType, itemType, animalId)
            if (cursor == null || cursor.columnCount == 0) {
                Toast.makeText(activity, "Not supported yet", Toast.LENGTH_SHORT).show()
                cursor = null
            }
            selectedTextColor = UiUtils.appColor(android.R.color.white)
            normalTextColor = UiUtils.appColor(R.color.gray80)
            return AnimalHistoryAdapter(activity, activity, app, animalType,
                R.layout.animal_history_line, cursor, arrayOf(), intArrayOf(), 0, itemType, animalId)
        }

        /**
         * Animal mode builds the sow union for sows and the gilt union for any other kind, over
         * events dated after a start 3500 days before now. Event mode runs the type's
         * historyQuery, with the animal type code as its only argument when one is set. A null
         * query gives a null cursor. The builders run twice, once for the SQL and once for the
         * arguments, with the same date, so both halves match.
         */
        private fun queryHistory(app: TelteTecApplication, animalType: PigKind?, itemType: HistoryItemType, animalId: Long): Cursor? {
            val date = DateUtils.minusDays(Date(), 3500)
            val query: String? = when {
                animalType != null ->
                    if (animalType == PigKind.sow) buildSowQuery(animalId, date).sql else buildGiltQuery(animalId, date).sql
                else ->
                    itemType.historyQuery
            }

            val params: Array<String>? = when {
                animalType != null ->
                    if (animalType == PigKind.sow) buildSowQuery(animalId, date).args else buildGiltQuery(animalId, date).args
                else -> {
                    val code = animalTypeCode
                    if (!code.isNullOrEmpty()) arrayOf(code) else null
                }
            }
            if (query != null) traceSql("history sql", query, params)
            return query?.let { TelteTecApplication.database.rawQuery(it, params) }
        }

        /**
         * All individual-death contexts share DeathSelected, and toAnimalTypeCode supplies the
         * code that tells them apart in the query. Unlisted contexts, General among them, fall
         * back to AnimalHistory.
         */
        private fun toItemType(filter: CfContext?) = when (filter) {
            CfContext.Serving -> HistoryItemType.Serving
            CfContext.Farrowing -> HistoryItemType.Farrowing
            CfContext.Weaning -> HistoryItemType.Weaning
            CfContext.RelocationIndividual -> HistoryItemType.HopIndividual
            CfContext.RelocationGroup -> HistoryItemType.HopGroup
            CfContext.MedicineUsage -> HistoryItemType.Medicine
            CfContext.PlannedMedicine -> HistoryItemType.Medicine
            CfContext.BackFatScanning -> HistoryItemType.BackFat
            CfContext.GiltTesting -> HistoryItemType.BackFat
            CfContext.DeathIndividual -> HistoryItemType.DeathSelected
            CfContext.DeathAll -> HistoryItemType.DeathAll
            CfContext.DeathBoar -> HistoryItemType.DeathSelected
            CfContext.DeathWeaners -> HistoryItemType.DeathSelected
            CfContext.DeathFinishers -> HistoryItemType.DeathSelected
            CfContext.PregnancyScanning -> HistoryItemType.Sowscan
            CfContext.DeathSow -> HistoryItemType.DeathSelected
            CfContext.SowTools -> HistoryItemType.SowTools
            CfContext.SowToolsAll -> HistoryItemType.SowToolsAll
            else -> HistoryItemType.AnimalHistory
        }

        /**
         * These codes become the single parameter of event-mode queries. An empty result means the
         * query gets no parameters.
         */
        private fun toAnimalTypeCode(filter: CfContext?) = when (filter) {
            CfContext.DeathIndividual -> "GILT"
            CfContext.DeathSow -> "SOW"
            CfContext.DeathBoar -> "BOAR"
            CfContext.DeathWeaners -> "WEAN"
            CfContext.DeathFinishers -> "FATT"
            else -> ""
        }

        // every subquery takes the animal id and the start date as parameters
        private fun buildQuery(id: Long, date: Date, subQueries: Array<String>): SqlQuery {
            val sb = StringBuilder("select * from ( ")
            val params = ArrayList<String>()
            // Each subquery appends its own pair of arguments, animal id then start date, so the
            // list has two entries per subquery in placeholder order. UNION also drops fully
            // identical rows.
            for (i in subQueries.indices) {
                sb.append(if (i > 0) " union " else "")
                sb.append(subQueries[i])
                params.add(id.toString())
                params.add(formatSqlDateTimeMillis(date)!!)
            }
            // The outer sort puts the newest events first across all event kinds.
            return SqlQuery(sb.append(") order by actordate desc").toString(), params.toTypedArray())
        }

        private fun buildGiltQuery(id: Long, date: Date): SqlQuery =
            buildQuery(id, date, giltSubQueries)

        private fun buildSowQuery(id: Long, date: Date): SqlQuery =
            buildQuery(id, date, sowSubQueries)
    }

}
