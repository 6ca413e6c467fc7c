/*
 * Wraps a Sow as an AnimalRecord and exposes it through sow2.
 */
package com.teltetec.mobapp.model

class SowRecord(private val sow: Sow) : AnimalRecord(sow) {
    val sow2: Sow get() = sow

}
