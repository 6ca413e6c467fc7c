/*
 * Declares a scanner lifecycle and a default handler that parses scanned text and hands the result
 * to the bound ScannerHost, either as a code or as plain text.
 */
package com.teltetec.mobapp.zbar

import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.TelteTecQrCode
import com.teltetec.mobapp.model.Settings2

interface ScannerApi {
    fun start()
    fun isActive(): Boolean
    fun scan(type: BarcodeType = BarcodeType.QR_CODE)
    fun stop()
    fun release()
    fun bindScanner(user: ScannerHost)


    /**
     * Returns false only when parsing gives null and force is false. With force true, the host
     * still gets onQrCodeResult, even with a null code.
     */
    fun handleScannedData(rawData: String, user: ScannerHost, force: Boolean = true):
        Boolean
    {
        // Plain text codes are only accepted after the first install and when enabled in the settings
        val groupsQrCodeEnabled = TelteTecApplication.instance.installState != TelteTecApplication.InstallState.fresh_install &&
                Settings2.getBoolean("qr_codes_allow_text", false)

        var qrCode = TelteTecQrCode.parse(
            rawData,
            groupsQrCodeEnabled,
            user.getUserSession()
        )
        var processed = true
        if (qrCode != null || force) {
            if (groupsQrCodeEnabled && qrCode != null) {
                when (qrCode.type) {
                    TelteTecQrCode.QrCodeType.PLAIN_TEXT -> {
                        // Characters at or below the space character are trimmed from both ends
                        // before the text reaches the host.
                        user.onPlainTextResult(rawData.trim { it <= ' ' })
                    }
                    else -> user.onQrCodeResult(qrCode, rawData)
                }
            } else {
                user.onQrCodeResult(qrCode, rawData)
            }
        } else {
            processed = false
        }
        return processed
    }




}
