/*
 * Connects the app's ScannerApi to a scanner service on the device that talks only through
 * broadcasts. bindScanner stores the host, registers this receiver for dataAction, then broadcasts
 * a claim asking the service to deliver results as dataAction intents. onReceive passes each
 * result's data string to handleScannedData. scan broadcasts a control intent that triggers a
 * read, and release stops listening and broadcasts a release to the same service package.
 */
package com.teltetec.mobapp.integration

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import com.teltetec.mobapp.ui.UiUtils
import com.teltetec.mobapp.zbar.BarcodeType
import com.teltetec.mobapp.zbar.ScannerApi
import com.teltetec.mobapp.zbar.ScannerHost

/**
 * Every member except bindScanner uses scannerUser, which is lateinit, so calling them before
 * bindScanner throws.
 */
class BarcodeReceiver : BroadcastReceiver(), ScannerApi {
    /**
     * dataAction is both the filter registered in bindScanner and the action named in the claim
     * properties, so changing it keeps the two ends matched.
     */
    val dataAction = "com.teltetec.action.BARCODE_DATA"
    val claimAction = "com.honeywell.aidc.action.ACTION_CLAIM_SCANNER"
    val releaseAction = "com.honeywell.aidc.action.ACTION_RELEASE_SCANNER"
    val scannerExtra = "com.honeywell.aidc.extra.EXTRA_SCANNER"
    val propertiesExtra = "com.honeywell.aidc.extra.EXTRA_PROPERTIES"
    val controlAction = "com.honeywell.aidc.action.ACTION_CONTROL_SCANNER"
    val scanExtra = "com.honeywell.aidc.extra.EXTRA_SCAN"

    /**
     * Set only by bindScanner; its activity is the Context used to register, unregister and send
     * every broadcast here.
     */
    private lateinit var scannerUser: ScannerHost

    /**
     * The properties name dataAction, so scan results arrive as broadcasts matching the filter
     * registered in bindScanner.
     */
    private fun claimScanner() {
        val properties = Bundle()
        properties.putBoolean("DPR_DATA_INTENT", true)
        properties.putString("DPR_DATA_INTENT_ACTION", dataAction)

        val claim_scanner = Intent()
        claim_scanner.action = claimAction
        // setPackage makes the claim an explicit broadcast that only that package receives.
        claim_scanner.setPackage("com.intermec.datacollectionservice")
        claim_scanner.putExtra(scannerExtra, "dcs.scanner.imager")
        claim_scanner.putExtra(propertiesExtra, properties);
        scannerUser.activity.sendBroadcast(claim_scanner)
    }

    override fun onReceive(c: Context, intent: Intent) {
        if (dataAction == intent.action) {
            // An intent with no version extra reads as 0 and is dropped. A missing data extra
            // becomes an empty string, so for example version 1 with data "123" forwards "123".
            val version = intent.getIntExtra("version", 0)
            if (version >= 1) {
                val data = intent.getStringExtra("data") ?: ""
                handleScannedData(data, scannerUser)
            }
        }
    }


    override fun bindScanner(user: ScannerHost) {
        scannerUser = user
        // Registering before claimScanner means results sent after the claim already match a live
        // filter.
        UiUtils.registerReceiver(scannerUser.activity, this, IntentFilter(dataAction), true)
        claimScanner()
    }

    override fun start() {
    }

    override fun stop() {
    }

    override fun release() {
        // A second release call would reach unregisterReceiver for a receiver that is no longer
        // registered, which Android rejects with IllegalArgumentException.
        scannerUser.activity.unregisterReceiver(this)
        val release_scanner = Intent()
        release_scanner.action = releaseAction
        release_scanner.setPackage("com.intermec.datacollectionservice")
        scannerUser.activity.sendBroadcast(release_scanner)
    }

    override fun scan(scanType: BarcodeType) {
        val scan = Intent()
        scan.action = controlAction
        scan.setPackage("com.intermec.datacollectionservice")
        // The scan extra set to true, sent to the service package, asks it to start one read.
        scan.putExtra(scanExtra, true)
        scannerUser.activity.sendBroadcast(scan)
    }

    override fun isActive(): Boolean = false
}
