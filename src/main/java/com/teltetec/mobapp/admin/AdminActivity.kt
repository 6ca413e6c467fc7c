package com.teltetec.mobapp.admin

import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.teltetec.mobapp.BuildConfig
import com.teltetec.mobapp.PrefsHelper
import com.teltetec.mobapp.R
import com.teltetec.mobapp.SharedTopLayoutActivity
import com.teltetec.mobapp.bluetooth.drivers.DriverFactory
import java.text.DateFormat
import java.util.Date

/**
 * The app's administration, opened from the top bar: version, farm ids, the last sync and its
 * state, a sync on demand, the choice of the handheld's built-in reader, of the Bluetooth tag
 * reader, of the Bluetooth scale and of the back-fat meter.
 */
class AdminActivity : SharedTopLayoutActivity() {

    /** The built-in reader models; the id is kept in the SELECTED_DEVICE_TYPE pref. */
    enum class ReaderModel(val id: Int) {
        /** No choice made: the connector goes by the device model. */
        automatic(-1),
        alpsvh_71t_64_uhf(1);

        companion object {
            fun fromId(id: Int): ReaderModel? = values().find { it.id == id }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin)
        findViewById<Button>(R.id.syncButton)!!.setOnClickListener {
            getApp().startSync(force = true, userInited = true)
        }
        findViewById<Button>(R.id.buttonSelectDeviceType)!!.setOnClickListener { selectDeviceType() }
        findViewById<Button>(R.id.buttonSelectReader)!!.setOnClickListener { selectReader() }
        findViewById<Button>(R.id.buttonSelectScale)!!.setOnClickListener { selectScale() }
        findViewById<Button>(R.id.buttonSelectBackFatScanner)!!.setOnClickListener { selectBackFatScanner() }
    }

    override fun updateSyncTime() {
        super.updateSyncTime()
        val app = getApp()
        findViewById<TextView>(R.id.versionValueText)!!.text = BuildConfig.VERSION_NAME
        findViewById<TextView>(R.id.currentFarmIdValueText)!!.text = app.getCurrentFarmId().toString()
        findViewById<TextView>(R.id.defaultFarmIdValueText)!!.text = app.getDefaultCustomerId().toString()
        findViewById<TextView>(R.id.lastSyncTimeValueText)!!.text =
            if (app.lastSyncTime == 0L) "-" else DateFormat.getDateTimeInstance().format(Date(app.lastSyncTime))
        findViewById<TextView>(R.id.lastSyncStateValueText)!!.text = when {
            app.isSyncing -> getString(R.string.synchronization)
            app.hasSyncError -> app.syncError
            else -> getString(R.string.state_synchronized)
        }
    }

    private fun selectDeviceType() {
        val models = ReaderModel.values()
        AlertDialog.Builder(this)
            .setTitle(R.string.select_device_type)
            .setItems(models.map { it.name }.toTypedArray()) { _, which ->
                PrefsHelper.setTelteTecIntPref(PrefsHelper.selectedDeviceType, models[which].id)
            }
            .show()
    }

    /** The paired devices that a reader driver takes; the screens start the chosen one. */
    private fun selectReader() {
        val readers = pairedDevices().filter { DriverFactory.isSupported(it.name, it.address, null) }
        selectDevice(R.string.select_bluetooth_device, readers) { getApp().readerAddress = it.address }
    }

    /** Any paired device; the live weight screen connects to the chosen one. */
    private fun selectScale() {
        val scales = pairedDevices().filter { it.name != null }
        selectDevice(R.string.select_scale, scales) { getApp().scaleAddress = it.address }
    }

    /** Any paired device; the back-fat screen reads the layers from the chosen one. */
    private fun selectBackFatScanner() {
        val meters = pairedDevices().filter { it.name != null }
        selectDevice(R.string.select_back_fat_scanner, meters) { getApp().backFatReaderAddress = it.address }
    }

    private fun pairedDevices(): List<BluetoothDevice> =
        BluetoothAdapter.getDefaultAdapter()?.bondedDevices?.toList() ?: listOf()

    private fun selectDevice(titleId: Int, devices: List<BluetoothDevice>, choose: (BluetoothDevice) -> Unit) {
        AlertDialog.Builder(this)
            .setTitle(titleId)
            .setItems(devices.map { it.name }.toTypedArray()) { _, which -> choose(devices[which]) }
            .show()
    }
}
