package com.teltetec.mobapp.screen.fragment

import com.teltetec.mobapp.model.medicine.MedicineUsage

/**
 * Mutable holder with no checks. Nullable fields start null, counters start at zero and items
 * starts empty.
 */
class MedicineDraft {
    var items: MutableList<HistoryRecord> = ArrayList()
    var quantity: Int = 0
    var dosage: Double? = null
    var weight: Double? = null
    var volume: Double? = null
    var amount: Double? = null
    var total: Double? = null
    var rate: Double? = null
    var listener: MedicineUsage.Companion.Info? = null
    var dayCount: Int? = null
    var phase: Int = 0
    var note: String? = null
    var index: Int = 0
}
