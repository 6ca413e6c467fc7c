/*
 * Records weights into a "weighing", which is a group of weight rows kept in the database, and
 * lets the user switch between, add and delete the weighings that are still unused. onCreate
 * restores the last weighing from preferences (or inserts a new one), then wires the weight list,
 * the weighing spinner, the count and weight fields and their custom keyboards. Button clicks and
 * field edits arrive through onEvent. Each database change is followed by refreshLists, which
 * re-queries both cursors and then recomputes the summary and button states. The shared state is
 * weighingId: spinner selection changes it and writes it to preferences, and every insert and
 * query uses it.
 */
package com.teltetec.mobapp.screen

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.database.Cursor
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.cursoradapter.widget.SimpleCursorAdapter
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.PrefsHelper
import com.teltetec.mobapp.R
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.DateUtils.formatDate
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.db.getLongOrZero
import com.teltetec.mobapp.db.runQuery
import com.teltetec.mobapp.ui.CustomKeyboard
import com.teltetec.mobapp.ui.Event
import com.teltetec.mobapp.ui.EventType
import com.teltetec.mobapp.ui.UiUtils
import com.teltetec.mobapp.ui.Weight
import com.teltetec.mobapp.ui.WeighingItemAdapter
import com.teltetec.mobapp.ui.WeighingSummary
import com.teltetec.mobapp.ui.WeightsAdapter
import com.teltetec.mobapp.ui.deleteWeight
import com.teltetec.mobapp.ui.deleteWeighing
import com.teltetec.mobapp.ui.insertWeighing
import com.teltetec.mobapp.ui.insertWeight
import com.teltetec.mobapp.ui.queryUnusedWeighings
import com.teltetec.mobapp.ui.queryWeights
import com.teltetec.mobapp.ui.showDeleteDialog
import java.util.Date

/**
 * Listens to its own weighing spinner, so choosing an entry there switches the current weighing.
 */
class WeightsActivity : BaseActivity2(), AdapterView.OnItemSelectedListener {
    /**
     * The weighing that new weights are added to and whose rows the list shows; it is set by
     * loadLastWeighingId, createWeighing and onItemSelected.
     */
    public var weighingId: Long = 0

    private var deleteWeighingButton: ImageButton? = null
    private lateinit var listView: ListView
    private lateinit var weightKeyboard: CustomKeyboard
    private lateinit var numericKeyboard: CustomKeyboard
    private lateinit var countEdit: EditText
    private lateinit var weightEdit: EditText
    private var addWeighingButton: ImageButton? = null
    lateinit var weighingSpinner: Spinner

    /**
     * The new weighing is named by day and month, e.g. "05.03." on 5 March. refreshLists must run
     * before the spinner selection, or the loop there would not yet see the new row.
     */
    private fun createWeighing() {
        val name = formatDate(Date(), "dd.MM.")
        weighingId = insertWeighing(getApp(), name)
        refreshLists()
        selectWeighingInSpinner()
    }

    /**
     * The register button is enabled only when both fields are non-empty, see updateButtonStates.
     */
    private fun registerWeight() {
        //Remove decimal and group separators from the count before parsing it.
        val countString = countEdit.text.toString().replace(",", "").replace(".", "")
        // Dropping separators means "1.000" or "1,000" both parse as 1000.
        val count = Integer.parseInt(countString)

        // Convert to US-style number, if the decimal separator is comma.
        val value = weightEdit.text.toString()
            .replace(',', '.')
        // "12,5" becomes 12.5; a weight that still does not parse returns without saving anything.
        val weight = value.toDoubleOrNull() ?: return
        saveWeight(count, weight)
    }

    /**
     * Also used with count 0 for truck weights. Both fields are cleared so the next entry starts
     * empty, and the list scrolls to its end.
     */
    private fun saveWeight(count: Int, weight: Double) {
        insertWeight(getApp(), weighingId, Weight(count, weight))
        weightEdit.setText("")
        countEdit.setText("")
        refreshLists()
        listView.smoothScrollToPosition(listView.adapter.count)
        selectWeighingInSpinner()
    }

    /**
     * Restores the stored weighing only while its row still exists with used = 0. With no stored
     * value the preference default 0 is looked up, and a new weighing is inserted when nothing
     * matches.
     */
    private fun loadLastWeighingId(): Long {
        var weighingId: Long
        val db = TelteTecApplication.database
        val query = SqlQuery("select id from weighing where used = 0 and id = :id", arrayOf(readLastUsedWeighing().toString()))
        val cursor = db.runQuery(query)
        if (cursor.moveToFirst()) {
            //Restore the last weighing id if it still exists
            weighingId = cursor.getLongOrZero("id")
        } else {
            //Otherwise create a new weighing
            val date = formatDate(Date(), "dd.MM.")
            weighingId = insertWeighing(getApp(), date)
        }
        // The cursor is closed in both branches before the id is returned.
        cursor.close()
        return weighingId
    }

    /**
     * changeCursor also closes the previous cursor. The summary and buttons are updated last
     * because they read the freshly loaded adapter.
     */
    private fun refreshLists() {
        (listView.adapter as SimpleCursorAdapter).changeCursor(queryWeights(weighingId))
        (weighingSpinner.adapter as SimpleCursorAdapter).changeCursor(queryUnusedWeighings())
        updateSummary()
        updateButtonStates()
    }

    /**
     * createWeighing calls back into this method after refreshing, and by then the spinner has the
     * new row to select.
     */
    private fun selectWeighingInSpinner() {
        //If there are no weighings, create one
        if (weighingSpinner.adapter.count == 0) {
            createWeighing()
        }

        //Select correct item in the spinner
        for (i in 0 until weighingSpinner.adapter.count) {
            val item: Any = weighingSpinner.getItemAtPosition(i)
            // Column 0 of each spinner row is taken as the weighing id; if no row matches, the
            // current selection stays as it is.
            val selectedId = (item as Cursor).getLong(0)
            if (selectedId == weighingId) {
                weighingSpinner.setSelection(i)
                break
            }
        }
    }

    //The last selected weighing, stored in the preferences
    fun readLastUsedWeighing(): Long {
        // Returns 0 when nothing has been stored yet.
        return PrefsHelper.getLongPref("LAST_USED_WEIGHING", 0)
    }

    private fun saveLastUsedWeighing(lastused: Long) {
        PrefsHelper.setLongPref("LAST_USED_WEIGHING", lastused)
    }

    /**
     * The truck button needs only a weight, and it is hidden once the adapter reports mixed
     * trucks. Registering needs both weight and count.
     */
    private fun updateButtonStates() {
        val addTruckButton = findViewById<Button>(R.id.addTruckButton)!!
        val buttonEnabled = !BaseActivity2.anyEmpty(*arrayOf(weightEdit))
        addTruckButton.setClickable(buttonEnabled)
        addTruckButton.setEnabled(buttonEnabled)

        val weightsAdapter = listView.getAdapter() as WeightsAdapter
        addTruckButton.setVisibility(if (!weightsAdapter.hasMixedTrucks()) View.VISIBLE else View.GONE)

        val addButton = findViewById<Button>(R.id.registerButton)!!
        val registerEnabled = !BaseActivity2.anyEmpty(*arrayOf(weightEdit, countEdit))
        addButton.setClickable(registerEnabled)
        addButton.setEnabled(registerEnabled)
    }

    override fun getCycle(): BaseActivity2 = this

    override fun getReadonlyIds(): IntArray {
        return intArrayOf(0)
    }

    /**
     * countEdit and weightEdit are created before selectWeighingInSpinner runs, because that call
     * may go through createWeighing, refreshLists and updateButtonStates, which read both lateinit
     * fields.
     */
    override fun onCreate(savedinstance: Bundle?) {
        super.onCreate(savedinstance)
        Log.println(Log.DEBUG, "preference", "Last selected weighing is " + readLastUsedWeighing())

        setContentView(R.layout.activity_weights)

        //Title caption
        (findViewById<View>(R.id.captionTextView) as TextView?)!!.setText(R.string.weighing)
        listView = findViewById<View>(R.id.weightsListView) as ListView

        //Load the last used weighing, or create one if it is not available
        weighingId = loadLastWeighingId()

        //Load the weights of the weighing
        val adapter = WeightsAdapter(this, weighingId)
        listView.setAdapter(adapter)

        //Initialize weighing spinner
        val spinnerView = findViewById<View>(R.id.spinnerWeighings)!!
        val labelImageView = spinnerView.findViewById<ImageView>(R.id.formSpinnerLabelImageView)!!
        labelImageView.setImageResource(R.drawable.pixel_transparent)
        weighingSpinner = spinnerView.findViewById<View>(R.id.formSpinner) as Spinner
        weighingSpinner.setAdapter(WeighingItemAdapter(this))
        weighingSpinner.setOnItemSelectedListener(this)

        //Weight inputs
        countEdit = addTextField(EventType.animalCount,
            R.id.animalCount,
            R.drawable.v_label_piglets_inv_32,
            R.string.count,
            false,
            InputType.TYPE_CLASS_NUMBER,
            3)
        weightEdit = addTextField(EventType.weight,
            R.id.animalWeight,
            R.drawable.v_label_weight_32,
            R.string.weight,
            false,
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL,
            7
            )

        // The count field gets the plain numeric keyboard, while the weight field further down
        // gets the decimal one.
        numericKeyboard = CustomKeyboard(this, R.id.numericKeyboardView, R.xml.keyboard_numeric_no_qr)
        numericKeyboard.bindEditText(countEdit)
        addWeighingButton = findImageButton(R.id.addWeighingButton)
        deleteWeighingButton = findImageButton(R.id.deleteWeighingButton)

        val registerButton = setupButton(R.id.registerButton)
        val addTruckButton = setupButton(R.id.addTruckButton)

        //Select the current weighing in the spinner
        selectWeighingInSpinner()

        UiUtils.applyTintList(addTruckButton)
        UiUtils.applyTintList(registerButton)

        weightKeyboard = CustomKeyboard(this, R.id.decimalKeyboardView, R.xml.keyboard_decimal_numeric_no_qr)
        weightKeyboard.bindEditText(weightEdit)

        //Hide the weight keyboard when the weight list is scrolled
        listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                weightKeyboard.hideKeyboard()
            }

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            }
        })

        findOptionalView()?.visibility = View.GONE

        updateButtonStates()
        updateSummary()
    }

    /**
     * Every event, handled or not, ends with the summary and button states being recomputed before
     * the superclass sees it.
     */
    override fun onEvent(event: Event) {
        when (event.type) {
            EventType.buttonClick -> {
                if (event.viewId == R.id.registerButton) {
                    //Add weight record button
                    registerWeight()
                } else if (event.viewId == R.id.deleteButton) {
                    //Delete list row button
                    val rowsDeleted = deleteWeight(getApp(), event.dataDbId, weighingId)
                    if (rowsDeleted == 1) {
                        refreshLists()
                    } else {
                        Toast.makeText(this, R.string.delete_failed, Toast.LENGTH_SHORT).show()
                    }
                } else if (event.viewId == R.id.addTruckButton) {
                    // Truck weights are saved with count 0. An empty truck is stored negated: an
                    // input of 8,5 offers -8.5 as the empty truck and 8.5 as the loaded one.
                    val value = weightEdit.text.toString().replace(',', '.')
                    val newWeight = value.toDouble()
                    val themeId = UiUtils.getDialogTheme(this)
                    val builder = AlertDialog.Builder(this, themeId)
                    var dialog: AlertDialog?
                    dialog = builder.setNeutralButton(R.string.cancel, null).create()
                    val listWeights = listView.adapter as WeightsAdapter
                    // The empty-truck choice is offered only while the list has no empty truck,
                    // and the loaded-truck choice only while it has no loaded truck. Cancel is
                    // always present.
                    if (!listWeights.hasEmptyTrucks()) {
                        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.add_empty_truck_weight, -newWeight, UiUtils.unitLabel())) { _: DialogInterface, _: Int -> saveWeight(0, -newWeight) }
                    }
                    if (!(listView.adapter as WeightsAdapter).hasLoadedTrucks()) {
                        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.add_full_truck_weight, newWeight, UiUtils.unitLabel())) { _: DialogInterface, _: Int -> saveWeight(0, newWeight) }
                    }
                    dialog.show()
                } else if (event.viewId == R.id.addWeighingButton) {
                    createWeighing()
                } else if (event.viewId == R.id.deleteWeighingButton) {
                    // Columns 0 to 3 of the selected spinner row are read as id, name, count and
                    // weight sum for the delete dialog.
                    val summary = weighingSpinner.getItemAtPosition(weighingSpinner.selectedItemPosition)
                    val cursor = summary as Cursor
                    val weighing = WeighingSummary(getApp(),
                        cursor.getLong(0),
                        cursor.getString(1),
                        cursor.getInt(2),
                        cursor.getDouble(3))
                    // After deleting, the spinner is reselected, which creates a fresh weighing if
                    // none are left.
                    showDeleteDialog(this, weighing) {
                        deleteWeighing(getApp(), weighing.keyValue)
                        refreshLists()
                        selectWeighingInSpinner()
                    }
                }
            }
            // Editing either field re-enables or disables registering at once; updateButtonStates
            // below then sets the full button state.
            EventType.weight, EventType.animalCount -> {
                val addButton = findViewById<View>(R.id.registerButton) as Button?
                addButton!!.isEnabled = !BaseActivity2.anyEmpty(*arrayOf(countEdit, weightEdit))
                val addTruckButton = findViewById<View>(R.id.addTruckButton) as Button?
                //Add truck button is clickable only when a weight is entered
                addTruckButton!!.isClickable = !BaseActivity2.anyEmpty(*arrayOf(weightEdit))
            }
            else -> {}
        }
        updateSummary()
        updateButtonStates()
        super.onEvent(event)
    }

    /**
     * The adapter row id is persisted first and then read back, so the current weighing and the
     * stored preference stay equal. The refresh then loads that weighing's weights.
     */
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        saveLastUsedWeighing(id)
        if (weighingId != readLastUsedWeighing()) {
            weighingId = readLastUsedWeighing()
        }
        refreshLists()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    @SuppressLint("SetTextI18n")
    public fun updateSummary() {
        val totalView = findViewById<View>(R.id.summaryText) as TextView?
        val labelTotal = getString(R.string.label_total)
        val listWeights = listView.adapter as WeightsAdapter
        val totalCount = listWeights.sumCount(weighingId)
        val totalSum = (listView.adapter as WeightsAdapter).sumWeight(weighingId)
        totalView!!.text = "$labelTotal $totalCount, ${"%.2f".format(totalSum)} ${UiUtils.unitLabel()}"
    }

    /**
     * Back first closes any open custom keyboard, and the normal back handling runs only when
     * closeKeyboards reports that none was closed.
     */
    override fun handleBack() {
        val keyboards = arrayOf(weightKeyboard, numericKeyboard)
        if (!closeKeyboards(*keyboards)) {
            super.handleBack()
        }
    }

    /**
     * Accessors for the delete-weighing button found in onCreate.
     */
    public fun getDeleteWeighingButton(): ImageButton? {
        return deleteWeighingButton
    }

    public fun setDeleteWeighingButton(deleteWeighingButton: ImageButton?) {
        this.deleteWeighingButton = deleteWeighingButton
    }
}
