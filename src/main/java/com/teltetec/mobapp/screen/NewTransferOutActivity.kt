package com.teltetec.mobapp.screen

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.SimpleAdapter
import android.widget.Spinner
import android.widget.TextView
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.R
import com.teltetec.mobapp.db.formatDisplayDate
import com.teltetec.mobapp.model.BreedingOrder
import com.teltetec.mobapp.model.CfContext
import com.teltetec.mobapp.model.TransferOut
import com.teltetec.mobapp.ui.Event
import com.teltetec.mobapp.ui.EventType
import com.teltetec.mobapp.ui.WeekDatePickerDialog
import com.teltetec.mobapp.ui.autocomplete.BusinessAutoComplete
import java.util.Date

/**
 * A new transfer-out (selling) for the selling screen that starts this one: shipping date (week
 * picker), buyer, transfer name, reservation, and for breeding animals the buyer's breeding order
 * of that week. OK creates it and returns its id under [EXTRA_TRANSFER_OUT_ID].
 */
class NewTransferOutActivity : BaseActivity2() {

    /** The picked shipping date; the date picker opens on it (NewTransferOutDateProvider). */
    var selectedDate: Date? = null
    private var businessId: Long? = null
    private var orders: List<BreedingOrder> = emptyList()
    private lateinit var dateEdit: EditText
    private lateinit var orderSpinner: Spinner

    override val cfContext: CfContext
        get() = CfContext.fromName(intent.getStringExtra(CfContext.EXTRA_KEY) ?: CfContext.SellingSow.name)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_transfer_out)
        findViewById<TextView>(R.id.captionTextView)!!.setText(R.string.title_activity_new_transfer_out)
        dateEdit = addTextField(null, R.id.shippingDateView, R.drawable.v_label_calendar_32, R.string.hint_shipping_date, true, 0)
        dateEdit.isFocusable = false
        dateEdit.setOnClickListener { WeekDatePickerDialog().showWithPrefill(this, NewTransferOutDateProvider(this)) }
        addTextField(null, R.id.sellingToView, 0, R.string.selling_to, false)
        addTextField(null, R.id.transferNameView, R.drawable.v_label_abc_32, R.string.transfer_name, false, 0, 50)
        orderSpinner = findViewById<View>(R.id.breedingOrderLayout)!!.findViewById(R.id.formSpinner)!!
        setupButton(R.id.registerButton).isEnabled = false
    }

    override fun onResume() {
        super.onResume()
        setAutoCompletes(BusinessAutoComplete(this, R.id.sellingToView))
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.type) {
            EventType.date -> {
                selectedDate = event.date
                setFieldText(dateEdit, formatDisplayDate(event.date))
                loadOrders()
            }
            EventType.businessName -> {
                businessId = if (event.dataDbId > 0) event.dataDbId else null
                loadOrders()
            }
            EventType.buttonClick -> if (event.viewId == R.id.registerButton) create()
            else -> {}
        }
        findViewById<Button>(R.id.registerButton)!!.isEnabled = selectedDate != null
    }

    /** The buyer's breeding orders delivered in the shipping week, offered for breeding animals. */
    private fun loadOrders() {
        orders = if (cfContext == CfContext.SellingGroup) emptyList()
        else BreedingOrder.findActiveOrders(businessId, selectedDate, null, false) ?: emptyList()
        val rows = listOf(mapOf("name" to getString(R.string.non_breeding_order))) +
            orders.map { mapOf("name" to (it.comment ?: it.id.toString()), "date" to formatDisplayDate(it.actorDate)) }
        orderSpinner.adapter = SimpleAdapter(this, rows, R.layout.item_breeding_order, arrayOf("name", "date"),
            intArrayOf(R.id.name, R.id.dateText))
    }

    private fun create() {
        val date = selectedDate ?: return
        val position = orderSpinner.selectedItemPosition
        val transferOut = TransferOut.create(getApp(), businessId,
            findTextView(R.id.transferNameView).text.toString().trim().ifEmpty { null }, date,
            findViewById<CheckBox>(R.id.checkBox)!!.isChecked,
            if (position > 0) orders[position - 1].id else null, null)
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_TRANSFER_OUT_ID, transferOut.id))
        finish()
    }

    companion object {
        const val EXTRA_TRANSFER_OUT_ID = "transferOutId"
    }
}
