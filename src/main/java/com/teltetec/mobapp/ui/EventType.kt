/*
 * Names the kinds of events or inputs the UI passes around, with helpers that test a value against
 * a set of kinds and derive the kind from an animal model object.
 */
package com.teltetec.mobapp.ui

import com.teltetec.mobapp.model.Boar
import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.Sow

enum class EventType {
    text, sow, boar, gilt, animalNotFound, animals, animalNumber, sowNumber, description, location, toLocation, locationNotFound,
    locationInputChanged, illnessType, inhabitantType, inseminator, issueType, useCode, deathType, deathReason, deathHistoryType,
    serviceType, semenBatch, weight, backFat, backFat2, backFat3, medicine, prescription, pigQuality, animalCount, pigletCount, otherCount, feedName,
    filterAnimal, filterLocation, buttonClick, colorimeter, colorimeterReading, batchNumber,
    rawSemenMl, reason, semenMotility, semenPortion, semenDiluent, usedSemenDiluent,
    accountAbbr, feedCurve, feedDeviation, price, itemName, dnaTestId, date, dateFrom, dateTo,
    batchTargetDate, growthRate, validFromDate, weightGroupName, nothingFound, semenmeter20Calculation,
    dosage, newsTitle, newsContent, farm,
    liveBorn, stillBorn, mummyfied, weakBorn, femalesCount, teatsCount, sort, subject,
    checkBoxCompleted, checkBoxToDo, checkBoxIgnored, checkBoxWorklists, checkBoxSimpleTasks, checkBoxFilter,
    age, comment, bodyConditionScore, businessName, boarBreed, heatNoService, transferName;

    /**
     * True only for the six constants that carry or concern an animal, such as sow or
     * animalNumber.
     */
    fun isAnimalEvent() = matchesAny(sow, boar, gilt, animalNotFound, animals, animalNumber)

    /**
     * Membership test over the vararg array; called with no arguments it returns false.
     */
    fun matchesAny(vararg type: EventType) = type.contains(this)
    companion object {
        fun fromAnimal(animal: Any): EventType {
            // Picks the kind from the runtime class of the object, so a Sow instance yields sow.
            return when (animal) {
                is Sow -> sow
                is Boar -> boar
                is Gilt -> gilt
                else -> null!!
            }
        }
    }
}
