/*
 * Orders multi-prescriptions, which may be null, by name, and a null prescription or null name
 * sorts first.
 */
package com.teltetec.mobapp.screen.medicine

import com.teltetec.mobapp.model.medicine.MultiPrescription

class PrescriptionNameComparator : Comparator<MultiPrescription?> {
    override fun compare(a: MultiPrescription?, b: MultiPrescription?) = compareValues(a?.name, b?.name)
}
