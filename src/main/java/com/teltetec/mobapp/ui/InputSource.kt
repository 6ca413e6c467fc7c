/*
 * Lists where an input value came from; matches is plain equality.
 */
package com.teltetec.mobapp.ui

enum class InputSource {
    Keyboard,
    LOV,
    QRScan,
    Rfid,
    AutoComplete,
    View,
    AnimalContext,
    Activity;

    fun matches(source: InputSource): Boolean {
        return this == source
    }
}
