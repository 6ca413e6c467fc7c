package com.teltetec.mobapp.integration

import ZPL.ZplPrinter
import android.app.Activity
import android.util.Log
import android.widget.EditText
import android.widget.Toast
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.PrefsHelper
import com.teltetec.mobapp.R
import com.teltetec.mobapp.model.Semen
import com.teltetec.mobapp.model.Settings2
import com.teltetec.mobapp.ui.Message
import com.teltetec.mobapp.ui.Warnings
import java.util.Date

/**
 * In ZPL, ^FO places a field, ^BQN draws a QR code and ^PQ sets how many copies print. Compared
 * with this wide layout, the narrow one sits 30 dots higher for the QR code and 25 dots higher for
 * each text line.
 */
const val labelTemplateWide = "^XA^FO450,35^BQN,2,5^FDQA,<qr_code_data>^FS^CF0,23^FO240,215^FDBoar ID: <boar_id>, Farm ID: <farm_id>^FS^FO240,245^FDBreed: <breed>^FS^FO240,275^FDProduction date: <production_date>^FS^FO240,305^FDExpiry date: <expiry_date>^FS^FO240,335^FDBatch number: <batch_number>^FS^PQ<count>^XZ"

const val labelTemplateNarrow = "^XA^FO450,5^BQN,2,5^FDQA,<qr_code_data>^FS^CF0,23^FO240,190^FDBoar ID: <boar_id>, Farm ID: <farm_id>^FS^FO240,220^FDBreed: <breed>^FS^FO240,250^FDProduction date: <production_date>^FS^FO240,280^FDExpiry date: <expiry_date>^FS^FO240,310^FDBatch number: <batch_number>^FS^PQ<count>^XZ"

/**
 * Returns null when getInstance gives null, otherwise the checkConnection result; it never opens a
 * connection itself.
 */
fun isPrinterConnected(activity: Activity): Boolean? {
    val printerObj = ZplPrinter.getInstance(activity)
    return printerObj?.checkConnection()
}

fun pingPrinter(activity: Activity): Boolean {
    val ip = PrefsHelper.getStringPref("ZPL_PRINTER_IP", "192.168.1.1")
    val printerObj = ZplPrinter.getInstance(activity)
    // A connect result of 0 counts as success. With a null instance, the safe call yields null,
    // which is not 0, so the result is false.
    val result = printerObj?.connect("WiFi,$ip,9100") == 0
    printerObj?.checkConnection()
    return result
}

fun printSemenLabel(semen: Semen, app: TelteTecApplication, activity: Activity) {
    val dateFormat = "dd.MM.yyyy"
    val production_date = DateUtils.formatDate(Date(), dateFormat)
    // Expiry is today plus semen_usage_days, which defaults to 3. A label printed on the 1st
    // therefore shows an expiry on the 4th.
    val expiryDays = Settings2.getCachedInt("semen_usage_days", 3)
    val expiry_date = DateUtils.formatDate(DateUtils.plusDays(Date(), expiryDays), dateFormat)
    // Each field prefers the semen's own value, then the linked boar's, then "?", so no
    // placeholder is ever filled with null.
    val boar_id = semen.boarNumber ?: semen.boar?.boarNumber ?: "?"
    val breed = semen.breed ?: semen.boar?.comment ?: "?"
    val batchNumber = semen.batchNumber ?: "?"
    val farmId = app.getCurrentFarmId().toString()
    // doseCount becomes the ^PQ copy count, so a null count prints one copy.
    val count = semen.doseCount?.toString() ?: "1"
    // The QR payload joins the fields with colons in this order: the CF-BN prefix, batch,
    // production date, expiry, boar, breed and farm.
    val qr_code_data = "CF-BN:${batchNumber}:${production_date}:${expiry_date}:${boar_id}:${breed}:${farmId}"
    val zplString = labelTemplateNarrow
        .replace("<qr_code_data>", qr_code_data)
        .replace("<boar_id>", boar_id!!)
        .replace("<farm_id>", farmId)
        .replace("<breed>", breed!!)
        .replace("<production_date>", production_date)
        .replace("<expiry_date>", expiry_date)
        .replace("<batch_number>", batchNumber)
        .replace("<count>", count)

    val printerObj = ZplPrinter.getInstance(activity)
    val ip = PrefsHelper.getStringPref("ZPL_PRINTER_IP", "192.168.1.1")
    // If connect does not return 0, only an error toast is shown and nothing is sent.
    if (printerObj.connect("WiFi,$ip,9100") == 0) {
        Toast.makeText(activity, R.string.toast_printing_started, Toast.LENGTH_SHORT).show()
        printerObj.startLabel()
        // ^CI14 is sent ahead of the label so the printer applies that character-set setting to
        // the text that follows.
        printerObj.sendRaw("^CI14\r\n")

        printerObj.sendRaw(zplString)
        printerObj.endLabel();
    } else {
        Toast.makeText(activity, R.string.toast_connection_error, Toast.LENGTH_SHORT).show()
    }
    // The label text is logged whether or not the connection succeeded.
    Log.d("ZPL printer", "printing zebra: $zplString")
}

fun showPrinterIpDialog(app: TelteTecApplication, activity: Activity) {
    val currentIP = PrefsHelper.getStringPref("ZPL_PRINTER_IP", "")
    // an empty value clears the printer address, anything else must be a valid IP
    val ipValidator: (String) -> Unit = { it: String ->
        if (it != "" && !android.util.Patterns.IP_ADDRESS.matcher(it).matches()) {
            // Invalid input only shows this toast and leaves the stored address unchanged.
            android.widget.Toast.makeText(activity, "Entered IP address is not correct", android.widget.Toast.LENGTH_LONG).show()
        } else {
            PrefsHelper.setStringPref("ZPL_PRINTER_IP", it)
        }
    }
    // The single input is prefilled with the stored address, and ipValidator is the callback given
    // for the entered text.
    Warnings()
        .withTitle(R.string.zpl_printer_setup)
        .setPositiveRes(R.string.save)
        .addInput(Warnings.Input(
            "ip",
            Message(R.string.label_ip_address),
            "",
            currentIP,
            { _: EditText -> },
            ipValidator
        ))
        .showDefault(activity)
}
