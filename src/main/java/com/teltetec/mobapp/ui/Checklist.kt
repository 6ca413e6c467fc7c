/*
 * Shows a checklist panel over the activity's content view so a user can compare scanned animals
 * with the animals of a group, and keeps that comparison between sessions in the checklist table.
 * Each row of the AnimalListAdapter carries one of three statuses: scannedInChecklist (in the
 * group and scanned), notScannedInChecklist (in the group, not yet scanned) or
 * scannedNotInChecklist (scanned but not in the group). The constructor reads the saved rows and
 * then deletes them. show() must run before any method that touches checklistContent or listView,
 * and close() writes the rows back and hands control to the processor. Group changes go out
 * through ChecklistProcessor.performAction, and their outcomes come back through onActionResult;
 * markScanned and syncAnimals update statuses from scans and from a refreshed group list.
 */
package com.teltetec.mobapp.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.pm.ActivityInfo
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.SimpleAdapter
import android.widget.TextView
import android.widget.Toast
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.R
import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.model.Boar
import com.teltetec.mobapp.model.CfContext
import com.teltetec.mobapp.model.Taggable
import com.teltetec.mobapp.setActionButtonsVisible

/**
 * Listens to the three count buttons itself, so onClick can scroll to the first row with the
 * matching status.
 */
class Checklist(
    private val activity: Activity,
    animals: List<Taggable>,
    private val processor: ChecklistProcessor,
    private val cfContext: CfContext,
    private val header: String
) : View.OnClickListener {

    /**
     * Only hasPendingAction reads this here; other code assigns it.
     */
    var pendingAction: ActionRequest? = null
    /**
     * Built during construction, so it depends on processor and cfContext for the database lookup,
     * but not on any view; checklistContent and listView stay unset until show().
     */
    private var adapter: AnimalListAdapter = run {
        val a = AnimalListAdapter(activity, animals, R.layout.animal_checklist_line)
        // Runs for each row the adapter binds and turns the row's status tags into colours, icons
        // and click handlers.
        a.setRowBinder { row, tags, animal, _ ->
            val hasMedicine = tags.contains(ItemStatus.medicineUsage)
            // A row may carry medicine and state tags alongside its checklist status; these only
            // change decoration, never the checklist logic.
            val hasInfo = tags.contains(ItemStatus.stateWarning) || tags.contains(ItemStatus.stateOk)

            row.imageLayout.setBackgroundResource(
                if (hasMedicine) R.color.warning_background_red else android.R.color.transparent
            )
            row.medicineView.visibility = if (hasMedicine) View.VISIBLE else View.GONE
            row.stateIcon.visibility = if (hasInfo) View.VISIBLE else View.GONE
            // When a row has both stateOk and stateWarning, stateOk wins; the empty flag is only
            // used while the icon is hidden.
            row.stateIcon.setImageResource(
                when {
                    tags.contains(ItemStatus.stateOk) -> R.drawable.check_green_small
                    tags.contains(ItemStatus.stateWarning) -> R.drawable.img_warning
                    else -> R.drawable.img_flag_empty
                }
            )
            // For a Gilt the name label shows animalNumber; other animal types keep what the
            // adapter bound.
            if (animal is Gilt) {
                row.nameLabel.text = animal.animalNumber
            }

            // Defaults are the plain selector and a delete icon, which are used for group members
            // that have not been checked.
            var layout = R.drawable.selector_animal_list
            var actionIcon = android.R.drawable.ic_menu_delete
            // The branches are checked in order, so notScannedInChecklist takes priority. A row
            // that carries it together with scannedInChecklist still gets the plain background.
            when {
                tags.contains(ItemStatus.notScannedInChecklist) -> {}
                tags.contains(ItemStatus.scannedInChecklist) -> {
                    layout = R.drawable.selector_animal_list_green
                }

                else -> {
                    // A row without either in-group status gets the add icon. It turns yellow only
                    // when it is scannedNotInChecklist.
                    actionIcon = android.R.drawable.ic_input_add
                    if (tags.contains(ItemStatus.scannedNotInChecklist)) {
                        layout = R.drawable.selector_animal_list_yellow
                    }
                }
            }

            row.lineLayout.setBackgroundResource(layout)
            row.actionButton.setImageResource(actionIcon)
            // The icon button acts directly, through confirmAnimalAction, using the tags captured
            // for this bind. Tapping the row opens the full menu instead.
            row.actionButton.setOnClickListener { confirmAnimalAction(animal, tags) }
            row.lineLayout.setOnClickListener { showAnimalActions(animal) }
        }

        // Reads the rows saved for this group and the current user's id.
        var groupAnimals = loadChecklist()
        // With nothing saved, every group animal starts as unchecked. The list is returned without
        // setClickable and without a delete, because there are no rows to remove.
        if (groupAnimals.isEmpty()) {
            for (animal in animals) {
                a.addState(animal.id, ItemStatus.notScannedInChecklist)
            }
            return@run a
        }

        // Restore the saved state; the stored rows are removed here and written again on close
        for (taggable in groupAnimals) {
            // Membership uses Taggable equality, so a saved animal counts as checked only if it
            // equals an entry in the current group list.
            if (animals.contains(taggable)) {
                a.addState(taggable.id, ItemStatus.scannedInChecklist)
            } else {
                // A saved animal that is no longer in the group is shown again as new rather than
                // dropped.
                a.addItem(taggable)
                a.addState(taggable.id, ItemStatus.scannedNotInChecklist)
            }
        }
        // Group animals that had no saved row still need a status; without one the sort comparator
        // would not place them.
        for (animal in animals) {
            if (!a.hasStates(animal)) {
                a.addState(animal.id, ItemStatus.notScannedInChecklist)
            }
        }

        a.setClickable(true)
        // If close() never runs after this point, the checked state of this session is not written
        // back.
        deleteChecklistRows()
        a
    }
    /**
     * The parent view that checklistContent is inserted into by show() and removed from by
     * close().
     */
    private var contentLayout: RelativeLayout? = null
    private lateinit var checklistContent: View
    /**
     * Created on the first call to sortAdapter and reused after that.
     */
    private var comparator: Comparator<Taggable>? = null
    private var listView: ListView? = null
    /**
     * The orientation in place before show() locked it; close() restores it.
     */
    private var savedOrientation = 0

    /**
     * Implemented by the host screen. groupId keys the saved rows, animals is the group list used
     * by a reset, performAction carries out group changes, and onChecklistClosed runs last in
     * close().
     */
    interface ChecklistProcessor {
        val groupId: Long
        val animals: List<Taggable>
        fun performAction(action: AnimalAction, animals: Array<Taggable>)
        fun onChecklistClosed()
    }

    /**
     * Adapter for the bulk-action dialog. It greys out, and disables, each entry whose target set
     * of animals is empty.
     */
    inner class ChecklistAdapter(
        context: Context?,
        data: List<Map<String, *>>?,
        resource: Int,
        from: Array<String>?,
        to: IntArray?
    ) : SimpleAdapter(context, data, resource, from, to) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = super.getView(position, convertView, parent)
            val textView = view.findViewById<TextView>(R.id.textViewItem)!!
            val color = if (isEnabled(position)) R.color.white else R.color.gray_disabled
            textView.setTextColor(UiUtils.appColor(color))
            return view
        }

        /**
         * Positions follow the item order in showMoreActions. For example, when no animal is
         * scannedNotInChecklist, positions 0 and 1 (add all new, remove all new) are disabled,
         * while 2 and 3 depend on the unchecked and checked sets.
         */
        override fun isEnabled(position: Int): Boolean {
            val data = when (position) {
                0, 1 -> adapter.getItemsWithState(ItemStatus.scannedNotInChecklist)
                2 -> adapter.getItemsWithState(ItemStatus.notScannedInChecklist)
                3 -> adapter.getItemsWithState(ItemStatus.scannedInChecklist)
                else -> return true
            }
            return !data.isEmpty()
        }
    }

    /**
     * Pairs an action with the animals it targets.
     */
    class ActionRequest(var action: AnimalAction, var animals: Array<Taggable>)

    enum class AnimalAction {
        DeleteAnimal, AddAnimal, RemoveFromChecklist
    }

    /**
     * Removing a group member from the group needs a confirmation. A new animal is added to the
     * group without a dialog, and a row with no checklist status does nothing.
     */
    private fun confirmAnimalAction(animal: Taggable, tags: Set<ItemStatus>) {
        if (tags.contains(ItemStatus.notScannedInChecklist) || tags.contains(ItemStatus.scannedInChecklist)) {
            AlertDialog.Builder(activity)
                .setMessage(R.string.dialog_msg_remove_animal_from_selling)
                .setPositiveButton(R.string.yes) { _, _ -> processor.performAction(AnimalAction.DeleteAnimal, arrayOf(animal)) }
                .setNegativeButton(R.string.cancel, null)
                .create().show()
        } else if (tags.contains(ItemStatus.scannedNotInChecklist)) {
            processor.performAction(AnimalAction.AddAnimal, arrayOf(animal))
        }
    }

    /**
     * After confirmation, clears every status, deletes the saved rows, and rebuilds the list from
     * processor.animals with every animal unchecked. Animals that were only scanned are dropped.
     */
    private fun confirmReset() {
        AlertDialog.Builder(activity)
            .setMessage(R.string.dialog_reset_checklist)
            .setPositiveButton(R.string.yes) { _, _ ->
                adapter.removeStatesFromAll(
                    ItemStatus.scannedInChecklist,
                    ItemStatus.scannedNotInChecklist,
                    ItemStatus.notScannedInChecklist
                )
                uncheckAll()
                deleteChecklistRows()
                listView!!.isEnabled = false
                // Iterates over a copy because remove changes the adapter's own item list.
                for (animal in adapter.getItemsCopy()) {
                    adapter.remove(animal)
                }
                for (animal in processor.animals) {
                    adapter.addItem(animal)
                    adapter.addState(animal.id, ItemStatus.notScannedInChecklist)
                }
                adapter.notifyDataSetChanged()
                updateCounts()
                sortAdapter()
            }
            .setNegativeButton(R.string.cancel, null)
            .create().show()
    }

    /**
     * Offers four bulk actions; each entry shows a title and a description.
     */
    private fun showMoreActions() {
        val items = arrayOf(
            activity.getString(R.string.button_add_all_new_to_selling),
            activity.getString(R.string.button_remove_all_new_from_checklist),
            activity.getString(R.string.button_remove_unchecked_from_selling),
            activity.getString(R.string.button_remove_all_checked_from_selling)
        )
        val descriptions = arrayOf(
            activity.getString(R.string.button_desc_add_all_new_to_selling),
            activity.getString(R.string.button_desc_remove_all_new_from_checklist),
            activity.getString(R.string.button_desc_remove_unchecked_from_selling),
            activity.getString(R.string.button_desc_remove_all_checked_from_selling)
        )
        // The "item" and "desc" keys must match the from array passed to ChecklistAdapter below.
        val entries = ArrayList<Map<String, String>>()
        for (i in items.indices) {
            val entry = HashMap<String, String>()
            entry["item"] = items[i]
            entry["desc"] = descriptions[i]
            entries.add(entry)
        }
        val listAdapter = ChecklistAdapter(
            activity, entries, R.layout.list_item_with_description,
            arrayOf("item", "desc"),
            intArrayOf(R.id.textViewItem, R.id.textViewDescription)
        )
        AlertDialog.Builder(activity)
            .setAdapter(listAdapter) { dialog, which ->
                when (which) {
                    // Entries 0, 2 and 3 go through the processor, which reports back through
                    // onActionResult. Entry 1 only changes this list and does not touch the group.
                    2 -> processor.performAction(AnimalAction.DeleteAnimal, adapter.getItemsWithState(ItemStatus.notScannedInChecklist).toTypedArray())
                    3 -> processor.performAction(AnimalAction.DeleteAnimal, adapter.getItemsWithState(ItemStatus.scannedInChecklist).toTypedArray())
                    1 -> {
                        adapter.removeItemsWithState(ItemStatus.scannedNotInChecklist)
                        adapter.notifyDataSetChanged()
                        updateCounts()
                    }
                    0 -> processor.performAction(AnimalAction.AddAnimal, adapter.getItemsWithState(ItemStatus.scannedNotInChecklist).toTypedArray())
                    4 -> dialog.cancel()
                }
            }
            .setNeutralButton(R.string.cancel, null)
            .create().show()
    }

    /**
     * Row-menu choices. The order of this enum has no effect, because showAnimalActions pairs each
     * label with its action explicitly.
     */
    private enum class MenuAction {
        SetChecked, SetUnchecked, RemoveFromChecklist, Delete, Add
    }

    /**
     * Builds labels and actions as parallel lists, so the index of the tapped entry picks the
     * action. For example, a checked animal gets "remove from <group>", "remove from checklist"
     * and "mark not checked".
     */
    private fun showAnimalActions(item: Taggable) {
        val labels = ArrayList<String>()
        val actions = ArrayList<MenuAction>()
        if (adapter.hasAnyState(item, ItemStatus.scannedNotInChecklist)) {
            labels.add(activity.getString(R.string.button_add_to) + " " + activity.getString(cfContext.code))
            actions.add(MenuAction.Add)
        }
        if (adapter.hasAnyState(item, ItemStatus.scannedInChecklist, ItemStatus.notScannedInChecklist)) {
            labels.add(activity.getString(R.string.button_remove_from) + " " + activity.getString(cfContext.code))
            actions.add(MenuAction.Delete)
        }
        labels.add(activity.getString(R.string.button_remove_from) + " " + activity.getString(R.string.checklist))
        actions.add(MenuAction.RemoveFromChecklist)
        if (adapter.hasAnyState(item, ItemStatus.scannedInChecklist)) {
            labels.add(activity.getString(R.string.button_mark_not_checked))
            actions.add(MenuAction.SetUnchecked)
        }
        if (adapter.hasAnyState(item, ItemStatus.notScannedInChecklist)) {
            labels.add(activity.getString(R.string.button_mark_checked))
            actions.add(MenuAction.SetChecked)
        }
        AlertDialog.Builder(activity)
            .setAdapter(ArrayAdapter(activity, android.R.layout.simple_list_item_1, labels)) { _, which ->
                val action = actions[which]
                // Every checklist status is cleared before the action runs. For Add and Delete the
                // row therefore has no checklist status until onActionResult changes it.
                adapter.removeStates(item.id, ItemStatus.scannedInChecklist, ItemStatus.scannedNotInChecklist, ItemStatus.notScannedInChecklist)
                when (action) {
                    MenuAction.Add -> processor.performAction(AnimalAction.AddAnimal, arrayOf(item))
                    MenuAction.Delete -> processor.performAction(AnimalAction.DeleteAnimal, arrayOf(item))
                    MenuAction.RemoveFromChecklist -> {
                        // clearStates also drops the medicine and state tags before the row is
                        // removed.
                        adapter.clearStates(item.id)
                        adapter.remove(item)
                    }
                    MenuAction.SetChecked -> adapter.addState(item.id, ItemStatus.scannedInChecklist)
                    MenuAction.SetUnchecked -> adapter.addState(item.id, ItemStatus.notScannedInChecklist)
                }
                updateCounts()
                sortAdapter()
            }
            .create().show()
    }

    /**
     * Sorts the adapter in place and then refreshes the list.
     */
    private fun sortAdapter() {
        if (comparator == null) {
            // Checked animals first, then new ones, then unchecked ones
            comparator = Comparator { o1, o2 ->
                val checked1 = adapter.hasItemState(o1, ItemStatus.scannedInChecklist)
                val checked2 = adapter.hasItemState(o2, ItemStatus.scannedInChecklist)
                val added1 = adapter.hasItemState(o1, ItemStatus.scannedNotInChecklist)
                val added2 = adapter.hasItemState(o2, ItemStatus.scannedNotInChecklist)
                val unchecked1 = adapter.hasItemState(o1, ItemStatus.notScannedInChecklist)
                val unchecked2 = adapter.hasItemState(o2, ItemStatus.notScannedInChecklist)
                // Examples: checked against unchecked gives -1, so checked comes first; new
                // against checked gives 1; two unchecked animals give 0, so they keep their
                // relative order only if the adapter's sort is stable.
                when {
                    (checked1 && checked2) || (added1 && added2) || (unchecked1 && unchecked2) -> 0
                    (checked1 && (added2 || unchecked2)) || (added1 && unchecked2) -> -1
                    else -> 1
                }
            }
        }
        adapter.sort(comparator!!)
        adapter.notifyDataSetChanged()
    }

    /**
     * Needs checklistContent, so it may only run after show(). The checked button shows checked
     * against total, for example "3 / 10" for three checked among ten rows.
     */
    @SuppressLint("SetTextI18n")
    private fun updateCounts() {
        (checklistContent.findViewById<View>(R.id.buttonNew) as Button).text =
            activity.getString(R.string.new_count, adapter.countItemsWithState(ItemStatus.scannedNotInChecklist))
        (checklistContent.findViewById<View>(R.id.buttonChecked) as Button).text =
            adapter.countItemsWithState(ItemStatus.scannedInChecklist).toString() + " / " + adapter.count
        (checklistContent.findViewById<View>(R.id.buttonUnchecked) as Button).text =
            adapter.countItemsWithState(ItemStatus.notScannedInChecklist).toString()
    }

    /**
     * Deletes all saved rows for this group id and the current user's id.
     */
    private fun deleteChecklistRows() {
        val app = activity.application as TelteTecApplication
        val database: SQLiteDatabase = TelteTecApplication.database
        database.execSQL(
            "delete from checklist where " + columnFor(cfContext) + " = ? and account_id = ? ",
            arrayOf<String>(processor.groupId.toString(), app.currentUser.id.toString())
        )
    }

    /**
     * Adds notScannedInChecklist to every row without removing any status the row already has.
     */
    private fun uncheckAll() {
        for (animal in adapter.getItemsCopy()) {
            adapter.addState(animal.id, ItemStatus.notScannedInChecklist)
        }
    }

    /**
     * Column indexes 3, 4 and 5 are sow_id, boar_id and gilt_id in the select list. The first
     * non-null one decides the animal type, and ids that findById cannot resolve are skipped.
     */
    private fun loadChecklist(): List<Taggable> {
        val app = activity.application as TelteTecApplication
        val database: SQLiteDatabase = TelteTecApplication.database
        val cursor = database.rawQuery(
            "select id, account_id, transferout_id, sow_id, boar_id, gilt_id from checklist where " +
                columnFor(cfContext) + " =  ? and account_id = ? ",
            arrayOf<String>(processor.groupId.toString(), app.currentUser.id.toString())
        )
        val animals = ArrayList<Taggable>()
        while (cursor.moveToNext()) {
            if (!cursor.isNull(3)) {
                val sow = Sow.findById(cursor.getLong(3))
                if (sow != null) {
                    animals.add(sow)
                }
            } else if (!cursor.isNull(4)) {
                val boar = Boar.findById(cursor.getLong(4))
                if (boar != null) {
                    animals.add(boar)
                }
            } else if (!cursor.isNull(5)) {
                val gilt = Gilt.findById(cursor.getLong(5))
                if (gilt != null) {
                    animals.add(gilt)
                }
            }
        }
        cursor.close()
        return animals
    }

    /**
     * Finds the first row in the current adapter order that has the tag. The scroll is posted so
     * it runs after the list has finished any pending layout.
     */
    private fun scrollToTag(tag: ItemStatus) {
        if (adapter.isEmpty) {
            return
        }
        var foundPosition = 0
        var found = false
        for (i in adapter.getItemsCopy()) {
            found = adapter.hasItemState(i, tag)
            if (found) {
                break
            }
            foundPosition++
        }
        if (found) {
            listView!!.post {
                listView!!.smoothScrollToPosition(foundPosition)
                listView!!.setSelection(foundPosition)
            }
        }
    }

    /**
     * An unknown animal becomes new, and an unchecked group member becomes checked. An animal that
     * is already checked or new only triggers a refresh.
     */
    fun markScanned(animal: Taggable) {
        if (!adapter.containsItem(animal)) {
            adapter.addItem(animal)
            adapter.addState(animal.id, ItemStatus.scannedNotInChecklist)
        } else if (adapter.hasItemState(animal, ItemStatus.notScannedInChecklist)) {
            adapter.replaceState(animal, ItemStatus.notScannedInChecklist, ItemStatus.scannedInChecklist)
        }
        adapter.notifyDataSetChanged()
        sortAdapter()
        updateCounts()
    }

    /**
     * A null list is ignored. Rows missing from synced are removed unless they are new, and synced
     * animals not yet listed are added as unchecked. Example: five rows, synced lacks one
     * unchecked animal and has two unknown ones, so removed=1, added=2, giving six rows.
     */
    fun syncAnimals(synced: List<Taggable>?) {
        if (synced == null) {
            return
        }
        // The list is disabled while rows are removed and added, and re-enabled once the toast is
        // shown.
        listView!!.isEnabled = false
        var removed = 0
        for (animal in adapter.getItemsCopy()) {
            if (!synced.contains(animal) && !adapter.hasItemState(animal, ItemStatus.scannedNotInChecklist)) {
                adapter.remove(animal)
                removed++
            }
        }
        var added = 0
        for (animal in synced) {
            if (!adapter.containsItem(animal)) {
                adapter.addItem(animal)
                adapter.addState(animal.id, ItemStatus.notScannedInChecklist)
                added++
            }
        }
        adapter.notifyDataSetChanged()
        sortAdapter()
        updateCounts()
        val listName = activity.getString(cfContext.code)
        val message = activity.getString(R.string.toast_list_synchronized, listName, added.toString() + "", removed.toString() + "")
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
        listView!!.isEnabled = true
    }

    /**
     * Only checked and new rows are stored. Unchecked rows are rebuilt from the group list on the
     * next load, so an empty adapter writes nothing.
     */
    fun saveChecklist() {
        if (adapter.count == 0) {
            return
        }
        val database: SQLiteDatabase = TelteTecApplication.database
        for (animal in adapter.getItemsCopy()) {
            if (adapter.hasAnyState(animal, ItemStatus.scannedInChecklist, ItemStatus.scannedNotInChecklist)) {
                val values = ContentValues()
                values.put("account_id", (activity.application as TelteTecApplication).currentUser.id)
                when (cfContext) {
                    // The group id column is filled only for the two selling contexts.
                    CfContext.SellingGroup, CfContext.SellingIndividual -> values.put(columnFor(cfContext), processor.groupId)
                    else -> {}
                }
                // The key of the animal's type names the column that holds its id.
                values.put(animal.getAnimalType().getKey(), animal.id)
                database.insert("checklist", null, values)
            }
        }
    }

    /**
     * Inflates the panel, wires its buttons, inserts it into the activity's content layout, and
     * locks the orientation. It must run before updateCounts, scrollToTag, syncAnimals and
     * confirmReset.
     */
    fun show() {
        checklistContent = activity.layoutInflater.inflate(R.layout.checklist, null)
        listView = checklistContent.findViewById(R.id.listView)
        listView!!.adapter = adapter

        checklistContent.findViewById<View>(R.id.buttonClose)!!
            .setOnClickListener { close() }
        checklistContent.findViewById<View>(R.id.buttonReset)!!
            .setOnClickListener { confirmReset() }
        checklistContent.findViewById<View>(R.id.buttonChecked)!!
            .setOnClickListener(this)
        checklistContent.findViewById<View>(R.id.buttonUnchecked)!!
            .setOnClickListener(this)
        checklistContent.findViewById<View>(R.id.buttonNew)!!
            .setOnClickListener(this)

        contentLayout = activity.findViewById(R.id.content)
        // The panel is inserted just before the last existing child of the content layout, so that
        // child stays above it.
        contentLayout!!.addView(checklistContent, contentLayout!!.childCount - 1)
        savedOrientation = activity.requestedOrientation
        // NOSENSOR keeps the screen orientation fixed until close() sets savedOrientation again.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
        val params = checklistContent.layoutParams as RelativeLayout.LayoutParams
        // Places the panel directly below inlineTopLayout.
        params.addRule(RelativeLayout.BELOW, R.id.inlineTopLayout)

        val descView = checklistContent.findViewById<TextView>(R.id.checklistDescription)!!
        descView.text = if (!TextUtils.isEmpty(header)) header else ""
        descView.visibility = if (!TextUtils.isEmpty(header)) View.VISIBLE else View.GONE
        checklistContent.findViewById<View>(R.id.buttonMoreActions)!!
            .setOnClickListener { showMoreActions() }

        // The side action buttons are made visible only for a BaseActivity2 whose layout contains
        // side_buttons.
        if (activity is BaseActivity2 && activity.findViewById<View>(R.id.side_buttons) != null) {
            setActionButtonsVisible(activity, true)
        }

        sortAdapter()
        updateCounts()
    }

    /**
     * saveChecklist has to run before clear, because it reads the adapter's rows and statuses.
     */
    fun close() {
        saveChecklist()
        adapter.clear()
        contentLayout?.removeView(checklistContent)
        activity.requestedOrientation = savedOrientation
        processor.onChecklistClosed()
    }

    /**
     * Each count button scrolls to the first row with its status.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.buttonChecked -> scrollToTag(ItemStatus.scannedInChecklist)
            R.id.buttonUnchecked -> scrollToTag(ItemStatus.notScannedInChecklist)
            R.id.buttonNew -> scrollToTag(ItemStatus.scannedNotInChecklist)
        }
    }

    /**
     * Lets the host ask for an animal's status without access to the adapter.
     */
    fun isTagged(animal: Taggable?, tag: ItemStatus?): Boolean {
        return adapter.hasItemState(animal, tag)
    }

    fun hasPendingAction(): Boolean {
        return pendingAction != null
    }

    /**
     * For DeleteAnimal, a row is removed only when resultTag is deleted; other results keep the
     * row. For AddAnimal with scannedInChecklist, each row's tags are replaced by that one status
     * and a toast reports the count. Every call ends with a re-sort.
     */
    fun onActionResult(action: AnimalAction?, resultTag: ItemStatus, animals: Array<Taggable>) {
        when (action) {
            AnimalAction.DeleteAnimal -> {
                for (animal in animals) {
                    if (resultTag == ItemStatus.deleted) {
                        adapter.remove(animal)
                    }
                }
                adapter.notifyDataSetChanged()
                updateCounts()
            }
            AnimalAction.AddAnimal -> {
                if (resultTag == ItemStatus.scannedInChecklist) {
                    for (animal in animals) {
                        adapter.clearStates(animal.id)
                        adapter.addState(animal.id, resultTag)
                        adapter.notifyDataSetChanged()
                    }
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.toast_animal_added, animals.size.toString(), activity.getString(cfContext.code)),
                        Toast.LENGTH_SHORT
                    ).show()
                    updateCounts()
                }
            }
            else -> {}
        }
        sortAdapter()
    }

    companion object {
        // Checklist column that links the rows to the group of the given context
        private fun columnFor(context: CfContext): String {
            return when (context) {
                CfContext.SellingGroup, CfContext.SellingIndividual -> "transferout_id"
                else -> ""
            }
        }

        /**
         * Returns true when at least one saved row for this group and user refers to a sow, boar
         * or gilt; moveToFirst returns false on an empty result.
         */
        fun hasCheckedRows(app: TelteTecApplication, processor: ChecklistProcessor, context: CfContext): Boolean {
            val database: SQLiteDatabase = TelteTecApplication.database
            val cursor = database.rawQuery(
                "select id, account_id, transferout_id, sow_id, boar_id, gilt_id from checklist where " +
                    columnFor(context) + " =  ? and account_id = ? " +
                    "and (sow_id is not null or boar_id is not null or gilt_id is not null)",
                arrayOf<String>(processor.groupId.toString(), app.currentUser.id.toString())
            )
            val hasRows = cursor.moveToFirst()
            cursor.close()
            return hasRows
        }
    }
}
