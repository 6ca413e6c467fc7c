package com.teltetec.mobapp.screen.fragment

import java.util.Date

/**
 * Mutable record. Unset ints read as 0 and unset dates as null, so zero means the same as missing.
 */
class HistoryRecord {
    var rowId: Int = 0
    var transferDate: Date? = null
    var endDate: Date? = null
    var sowNumber: Int = 0
    var age: Int = 0
    var giltId: Int = 0
    var locationId: Int = 0
    var transferInId: Int = 0
    var animalNumber: Int = 0
    var sortDate: Date? = null
    var breedCode: Int = 0
    var sexCode: Int = 0
    var selected: Boolean = false
    var label: String = ""
    var name: String = ""
    var weight: Double = 0.0

}
