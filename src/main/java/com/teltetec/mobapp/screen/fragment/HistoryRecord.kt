/*
 * Mutable holder for one record's serving, farrowing and weaning dates and its piglet counts, with
 * no checks: dates start null, counts zero, text empty and nursery false.
 */
package com.teltetec.mobapp.screen.fragment

import java.util.Date

class HistoryRecord {
    var rowId: Int = 0
    var servingDate: Date? = null
    var farrowingDate: Date? = null
    var liveborn: Int = 0
    var wastedDays: Int = 0
    var stillborn: Int = 0
    var femalePiglets: Int = 0
    var mummified: Int = 0
    var dead: Int = 0
    var weaningDate: Date? = null
    var weanedAmount: Int = 0
    var weanedToServed: Int = 0
    var nursery: Boolean = false
    var semenBatches: String = ""
    var actors: String = ""
    var weanedWeight: Double = 0.0

}
