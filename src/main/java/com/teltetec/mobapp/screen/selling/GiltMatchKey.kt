/*
 * Holds gilt attributes for the selling screens and offers two different comparisons: matches
 * tests a Gilt by sex, by exact or equivalent breed, and by birth date in the same week, while
 * equals and hashCode compare only sex, breed, parity and formatted service date. Equal keys can
 * therefore match different gilts.
 */
package com.teltetec.mobapp.screen.selling

import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.DateUtils.isSameWeek
import com.teltetec.mobapp.model.BreedMatcher
import com.teltetec.mobapp.model.Gilt
import java.util.Date

class GiltMatchKey(
    var sex: String,
    var breed: String,
    var parity: Int,
    var birthDate: Date?,
    var serviceDate: Date?,
    var litterNumber: Int,
    var dbBirthWeek: String
) {

    // Identity used by equals and hashCode.
    private val key: String
        get() = sex + breed + parity +
                formatSqlDateTimeMillis(serviceDate)

    fun matches(gilt: Gilt?): Boolean {
        // A null gilt gives false, and a null gilt breed goes to the equivalence check as an empty
        // string.
        return gilt != null &&
                gilt.sex == sex &&
                (gilt.breed == breed || BreedMatcher.isEquivalent(gilt.breed ?: "", breed)) &&
                isSameWeek(gilt.birthDate, birthDate, TelteTecApplication.instance)
    }

    override fun equals(other: Any?): Boolean {
        return other is GiltMatchKey && other.key == key
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }
}
