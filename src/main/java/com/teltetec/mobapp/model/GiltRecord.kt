/*
 * Wraps a Gilt as an AnimalRecord and returns it unchanged through getGilt2.
 */
package com.teltetec.mobapp.model

class GiltRecord(private val gilt: Gilt) : AnimalRecord(gilt) {

    fun getGilt2(): Gilt {
        return gilt
    }
}
