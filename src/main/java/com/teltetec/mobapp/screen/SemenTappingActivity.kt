package com.teltetec.mobapp.screen

import android.app.AlertDialog
import android.content.ContentValues
import android.os.Bundle
import android.text.InputType
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.SimpleCursorAdapter
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.R
import com.teltetec.mobapp.ResourceIds.Drawable2
import com.teltetec.mobapp.ResourceIds.Layout
import com.teltetec.mobapp.ResourceIds.StringIds
import com.teltetec.mobapp.ResourceIds.ViewIds
import com.teltetec.mobapp.ResourceIds.XmlIds
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.EventLogger
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.insertWithNewIdInto
import com.teltetec.mobapp.integration.pingPrinter
import com.teltetec.mobapp.integration.showPrinterIpDialog
import com.teltetec.mobapp.model.Boar
import com.teltetec.mobapp.model.CfContext
import com.teltetec.mobapp.model.Semen
import com.teltetec.mobapp.model.Settings2
import com.teltetec.mobapp.ui.CustomKeyboard
import com.teltetec.mobapp.ui.Event
import com.teltetec.mobapp.ui.EventType
import com.teltetec.mobapp.ui.Warnings
import com.teltetec.mobapp.ui.autocomplete.AnimalAutoComplete
import com.teltetec.mobapp.ui.autocomplete.AutoCompleteType
import com.teltetec.pigs.sync.events.ProductEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Date

/**
 * Registers a boar collection: the semen (raw ml, motility, diluent, colour and movement) and the
 * semen batch of its portions, queued as a semen_tapping event, then prints the batch's label on
 * the ZPL printer whose address is the ZPL_PRINTER_IP setting (a long press on the register
 * button sets it). The list shows the last collections.
 */
class SemenTappingActivity : BaseActivity2() {

    override val cfContext: CfContext
        get() = CfContext.SemenTapping

    val telteTecApp: TelteTecApplication
        get() = TelteTecApplication.instance

    /** The semen just registered, which the label shows (see [PrintSemenAction]). */
    lateinit var selectedSemen: Semen

    private var boar: Boar? = null
    private lateinit var boarEdit: EditText
    private lateinit var rawMlEdit: EditText
    private lateinit var motilityEdit: EditText
    private lateinit var diluentEdit: EditText
    private lateinit var portionsEdit: EditText
    private lateinit var batchEdit: EditText
    private lateinit var colorOk: CheckBox
    private lateinit var movingOk: CheckBox

    override fun getOptionalIds(): IntArray = intArrayOf(ViewIds.semenTapBoarName, ViewIds.semenTapRawML,
        ViewIds.semenTapMotility, ViewIds.semenTapDiluent, ViewIds.semenTapPortions, ViewIds.semenTapBatchNumber)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layout.activity_semen_tapping)
        findViewById<TextView>(ViewIds.captionTextView)?.setText(StringIds.semen_tapping)

        boarEdit = addTextField(EventType.animalNumber, ViewIds.semenTapBoarName, Drawable2.v_label_boar_32, StringIds.boar_number, true)
        rawMlEdit = addTextField(EventType.rawSemenMl, ViewIds.semenTapRawML, 0, StringIds.raw_ml, true, InputType.TYPE_CLASS_NUMBER)
        motilityEdit = addTextField(EventType.semenMotility, ViewIds.semenTapMotility, 0, StringIds.hint_motility, false, InputType.TYPE_CLASS_NUMBER)
        diluentEdit = addTextField(EventType.semenDiluent, ViewIds.semenTapDiluent, 0, StringIds.diluent, false, InputType.TYPE_CLASS_NUMBER)
        portionsEdit = addTextField(EventType.semenPortion, ViewIds.semenTapPortions, 0, StringIds.hint_portions, true, InputType.TYPE_CLASS_NUMBER)
        batchEdit = addTextField(EventType.batchNumber, ViewIds.semenTapBatchNumber, Drawable2.v_label_semen_batch_number_32,
            StringIds.semen_batch_number, true)
        colorOk = setupCheckBox(ViewIds.semenTapColorOk, StringIds.label_color_ok, 0, false, EventType.checkBoxFilter)
        movingOk = setupCheckBox(ViewIds.semenTapMovingOk, StringIds.label_moving_ok, 0, false, EventType.checkBoxFilter)

        val animalKeyboard = CustomKeyboard(this, ViewIds.animalNumberKeyboardView, XmlIds.keyboard_numeric_abc)
        attachKeyboard(ViewIds.semenTapBoarName, 0, animalKeyboard, ViewIds.semenTapRawML)
        animalKeyboard.bindEditText(batchEdit)
        val integerKeyboard = CustomKeyboard(this, ViewIds.integerKeyboardView, XmlIds.keyboard_numeric_no_qr)
        listOf(rawMlEdit, motilityEdit, diluentEdit, portionsEdit).forEach { integerKeyboard.bindEditText(it) }
        setAutoCompletes(AnimalAutoComplete(this, ViewIds.semenTapBoarName, arrayOf(AutoCompleteType.BOAR, AutoCompleteType.NO_INACTIVE)))

        setupButton(ViewIds.registerButton).setOnLongClickListener {
            showPrinterIpDialog(telteTecApp, this)
            true
        }
        refreshHistory()
        updateRegisterButton()

        // The printer icon on the register button tells whether the label printer answers.
        lifecycleScope.launch(Dispatchers.IO) {
            val connected = pingPrinter(this@SemenTappingActivity)
            withContext(Dispatchers.Main) { showConnectionResult(connected) }
        }
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.type) {
            EventType.boar -> boar = event.boar
            // Typing in the boar field drops the chosen boar; the autocomplete chooses it again.
            EventType.animalNumber, EventType.animalNotFound -> boar = null
            EventType.buttonClick -> if (event.viewId == ViewIds.registerButton) register()
            else -> {}
        }
        updateRegisterButton()
    }

    private fun updateRegisterButton() {
        findViewById<TextView>(ViewIds.registerButton)?.isEnabled =
            boar != null && !anyEmpty(rawMlEdit, portionsEdit, batchEdit)
    }

    private fun intOf(editText: EditText): Int? = editText.text.toString().trim().toIntOrNull()

    /**
     * A batch number that the farm already has is refused. Otherwise the semen batch and the
     * semen are stored with the event in one transaction, and the labels can be printed.
     */
    private fun register() {
        val boar = this.boar ?: return
        val batchNumber = batchEdit.text.toString().trim()
        val portions = intOf(portionsEdit) ?: return
        val db = TelteTecApplication.database
        val existing = db.rawQuery("select id from semenbatch where semenbatchnumber = ?", arrayOf(batchNumber))
        val used = existing.moveToFirst()
        existing.close()
        if (used) {
            Warnings().addErrorWithArg(StringIds.invalid_semen_batch_number, batchNumber).showDefault(this)
            return
        }
        val now = Date()
        val actorId = telteTecApp.currentUser.id!!
        val semenId: Long
        db.beginTransaction()
        try {
            val batch = ContentValues()
            batch.put("semenbatchnumber", batchNumber)
            batch.put("actordate", formatSqlDateTimeMillis(now))
            batch.put("breed", boar.breed)
            batch.put("portionnumber", portions)
            batch.put("usableuntil", formatSqlDateTimeMillis(DateUtils.plusDays(now, Settings2.getCachedInt("semen_usage_days", 3))))
            batch.put("animalnumber", boar.animalNumber)
            val batchId = insertWithNewIdInto("semenbatch", batch, db)

            val semen = ContentValues()
            semen.put("boar_id", boar.id)
            semen.put("semenbatch_id", batchId)
            semen.put("amountrawsemen", intOf(rawMlEdit))
            semen.put("colorright", colorOk.isChecked)
            semen.put("spermmoving", movingOk.isChecked)
            semen.put("motilitypercent", intOf(motilityEdit))
            semen.put("portionnumber", portions)
            semen.put("diluentamount", intOf(diluentEdit))
            semen.put("actorid", actorId)
            semen.put("actordate", formatSqlDateTimeMillis(now))
            semen.put("animalnumber", boar.animalNumber)
            semen.put("breed", boar.breed)
            semenId = insertWithNewIdInto("semen", semen, db)

            EventLogger.logEvent("semen_tapping", db, ProductEvent().apply {
                setVersion(actorId)
                setTimestamp(now)
                setBatchId(batchId)
                setLotId(boar.id)
                setSerial(semenId)
                setLabel(batchNumber)
                setUnit(boar.breed)
                setQuantity(intOf(rawMlEdit))
                setGrade(intOf(motilityEdit))
                setFlagA(colorOk.isChecked)
                setFlagC(movingOk.isChecked)
                setTotal(portions)
                setShift(intOf(diluentEdit))
                setMemo("")
            })
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        selectedSemen = Semen(semenId, boar.id, boar.boarNumber, boar.breed, batchNumber, portions)
        AlertDialog.Builder(this)
            .setTitle(StringIds.semen_tapping)
            .setMessage(StringIds.print_labels_q)
            .setPositiveButton(StringIds.print) { _, _ -> PrintSemenAction(this)() }
            .setNegativeButton(StringIds.cancel) { _, _ -> finishPrinting() }
            .setCancelable(false)
            .show()
    }

    /** Empties the form for the next collection and shows it in the list. */
    fun finishPrinting() {
        boar = null
        listOf(boarEdit, rawMlEdit, motilityEdit, diluentEdit, portionsEdit, batchEdit).forEach { setFieldText(it, null) }
        setCheckBoxChecked(colorOk, false)
        setCheckBoxChecked(movingOk, false)
        refreshHistory()
        updateRegisterButton()
        focusInputField()
    }

    override fun onDestroy() {
        (findViewById<ListView>(R.id.semenTapHistoryView)?.adapter as? SimpleCursorAdapter)?.changeCursor(null)
        super.onDestroy()
    }

    private fun refreshHistory() {
        val cursor = TelteTecApplication.database.rawQuery(
            "select s.id as _id, substr(s.actordate, 1, 16) as thedate, b.boarnumber, sb.semenbatchnumber, s.amountrawsemen," +
                    " s.portionnumber from semen s left join boar b on b.id = s.boar_id" +
                    " left join semenbatch sb on sb.id = s.semenbatch_id order by s.actordate desc limit 50", null)
        val list = findViewById<ListView>(R.id.semenTapHistoryView)!!
        // A new cursor replaces (and closes) the one shown before.
        (list.adapter as? SimpleCursorAdapter)?.changeCursor(cursor) ?: run {
            list.adapter = SimpleCursorAdapter(this, Layout.history_row_semen_tapping, cursor,
                arrayOf("thedate", "boarnumber", "semenbatchnumber", "amountrawsemen", "portionnumber"),
                intArrayOf(ViewIds.grid_date, ViewIds.grid_boar, ViewIds.grid_semenbatchnumber, ViewIds.grid_raw_ml, ViewIds.grid_dose), 0)
        }
    }
}
