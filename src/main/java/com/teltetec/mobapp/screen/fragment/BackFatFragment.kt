package com.teltetec.mobapp.screen.fragment

import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.teltetec.mobapp.ResourceIds.Layout
import com.teltetec.mobapp.ResourceIds.ViewIds
import com.teltetec.mobapp.SharedTopLayoutActivity
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.updateOrInsertById
import com.teltetec.mobapp.integration.BackFatReaderService
import com.teltetec.mobapp.ui.CustomKeyboard
import com.teltetec.pigs.sync.CsvUtils

/**
 * The back-fat registration of a sow, gilt or boar (table backfat, one row per hop of the same id):
 * the three fat layers, typed on the screen's keypad or read from the back-fat meter.
 */
class BackFatFragment : Fragment() {

    /** The screen holding the fragment. */
    interface Callbacks {
        /** A layer changed. */
        fun onRefreshRequest()

        /** The meter sent a complete reading. */
        fun onScanRequested()
    }

    private lateinit var layerEdits: List<EditText>

    /** Readings of the back-fat meter (integration.BackFatReaderService) fill the layers. */
    private val readerReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val fields = arrayOf(BackFatReaderService.EXTRA_FIELD_1, BackFatReaderService.EXTRA_FIELD_2, BackFatReaderService.EXTRA_FIELD_3)
            fields.forEachIndexed { i, field ->
                if (intent.hasExtra(field)) layerEdits[i].setText(intent.getByteExtra(field, 0).toString())
            }
            if (intent.getBooleanExtra(BackFatReaderService.EXTRA_IS_OK, false)) {
                (activity as? Callbacks)?.onScanRequested()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(Layout.fragment_back_fat, container, false)
        layerEdits = listOf(ViewIds.backFatEditText1, ViewIds.backFatEditText2, ViewIds.backFatEditText3)
            .map { view.findViewById<EditText>(it)!! }
        for (edit in layerEdits) {
            edit.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    (activity as? Callbacks)?.onRefreshRequest()
                }
            })
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        (activity as SharedTopLayoutActivity).registerReceiverCompat(readerReceiver, IntentFilter(BackFatReaderService.ACTION_DATA_AVAILABLE))
    }

    override fun onPause() {
        super.onPause()
        requireActivity().unregisterReceiver(readerReceiver)
    }

    /** The keypad that types the layers. */
    fun setKeyboard(keyboard: CustomKeyboard) {
        layerEdits.forEach { keyboard.bindEditText(it) }
    }

    fun getLayer1(): Int? = layerEdits[0].text.toString().toIntOrNull()

    fun getLayer2(): Int? = layerEdits[1].text.toString().toIntOrNull()

    fun getLayer3(): Int? = layerEdits[2].text.toString().toIntOrNull()

    fun setLayer1(text: String?) = layerEdits[0].setText(text)

    fun setLayer2(text: String?) = layerEdits[1].setText(text)

    fun setLayer3(text: String?) = layerEdits[2].setText(text)

    fun resetLayers() {
        layerEdits.forEach { it.text = null }
        layerEdits[0].requestFocus()
    }

    companion object {
        private const val TABLE_NAME = "backfat"

        /**
         * Rows of the sync table "backfat" in the table's column order: id, layer1, layer2, layer3,
         * comment, feedcurve, feeddeviation, teatsleft, teatsright, teatsdefective, bodylength,
         * bodycondition, heat_no_service, heat_no_service_reason_code, body_condition_score_code.
         */
        fun applySync(@Suppress("UNUSED_PARAMETER") app: TelteTecApplication, op: ChangeOperation, body: String) {
            val db = TelteTecApplication.database
            when (op) {
                ChangeOperation.UPSERT -> {
                    val r = CsvUtils.CsvReader(body)
                    val id = r.readLong()
                    val cv = ContentValues()
                    cv.put("layer1", r.readInt())
                    cv.put("layer2", r.readInt())
                    cv.put("layer3", r.readInt())
                    cv.put("comment", r.readString())
                    cv.put("feedcurve", r.readInt())
                    cv.put("feeddeviation", r.readDouble())
                    cv.put("teatsleft", r.readInt())
                    cv.put("teatsright", r.readInt())
                    cv.put("teatsdefective", r.readInt())
                    cv.put("bodylength", r.readInt())
                    cv.put("bodycondition", r.readInt())
                    cv.put("heat_no_service", r.readBooleanOrDefault(false))
                    cv.put("heat_no_service_reason_code", r.readString())
                    cv.put("body_condition_score_code", r.readString())
                    updateOrInsertById(db, TABLE_NAME, id, cv)
                }
                ChangeOperation.DELETE -> db.delete(TABLE_NAME, "id = ?", arrayOf(body))
                ChangeOperation.ID_CHANGE ->
                    db.execSQL("update $TABLE_NAME set id = ? where id = ?", TwoPartKey(body).toReversedArray())
                ChangeOperation.TRUNCATE -> db.delete(TABLE_NAME, null, null)
                else -> {}
            }
        }
    }
}
