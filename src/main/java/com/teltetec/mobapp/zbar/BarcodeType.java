/*
 * Selects which symbologies the scanner enables: QR, Code 128, or both.
 */
package com.teltetec.mobapp.zbar;

public enum BarcodeType {
    QR_CODE,
    BAR_CODE,
    QR_BAR_CODE,
}
