package com.teltetec.mobapp.screen.fragment

import com.teltetec.mobapp.model.medicine.MedicineUsage

/**
 * Mutable holder with no checks. Nullable fields start null, counters start at zero and litters
 * starts empty.
 */
class MedicineDraft {
    var litters: MutableList<HistoryRecord> = ArrayList()
    var daysToFirstServing: Int = 0
    var liveBornPerYear: Double? = null
    var littersPerYear: Double? = null
    var nonPregnantDaysPerLitter: Double? = null
    var averagePregnancyDays: Double? = null
    var farrowingInterval: Double? = null
    var weanedPerYear: Double? = null
    var withdrawalInfo: MedicineUsage.Companion.Info? = null
    var expectedPiglets: Int? = null
    var parity: Int = 0
    var parityIndex: String? = null
    var farrowingCount: Int = 0
}
