package com.teltetec.mobapp

import com.teltetec.mobapp.model.CfContext

/**
 * A code read by the scanner. Farm labels carry "CF-" codes like the semen label
 * (ZplPrinterHelper): "CF-LO:<location id>" for a location and "CF-SN:<sow id>" for a sow. Any other
 * text is a plain-text code, accepted only where the farm allows text codes.
 */
class TelteTecQrCode(val type: QrCodeType, val value: Long?, private val text: String) {

    enum class QrCodeType { LOCATION, SOW_NUMBER, PLAIN_TEXT }

    val locationId: Long?
        get() = if (type == QrCodeType.LOCATION) value else null

    override fun toString(): String = text

    companion object {
        private val FARM_CODE = Regex("CF-(LO|SN):(\\d+)")

        /**
         * Null when the text is no farm code and plain text is not allowed. The screen the scan
         * came from does not change how a code reads.
         */
        @JvmStatic
        fun parse(text: String, allowPlainText: Boolean, @Suppress("UNUSED_PARAMETER") context: CfContext?): TelteTecQrCode? {
            val match = FARM_CODE.matchEntire(text.trim())
            return when {
                match == null -> if (allowPlainText) TelteTecQrCode(QrCodeType.PLAIN_TEXT, null, text) else null
                match.groupValues[1] == "LO" -> TelteTecQrCode(QrCodeType.LOCATION, match.groupValues[2].toLong(), text)
                else -> TelteTecQrCode(QrCodeType.SOW_NUMBER, match.groupValues[2].toLong(), text)
            }
        }
    }
}
