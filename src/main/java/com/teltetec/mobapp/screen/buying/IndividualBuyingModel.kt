/*
 * Holds the state of a purchase form for individual animals: the numbering inputs, the list of
 * animal ids built from them with a check result per entry, and the save to the database.
 * generateSequentialNumbers expands a starting id into several ids, validateAnimal checks one
 * entry and revalidateAnimals refreshes every entry's result. save writes one transfer-in row,
 * then a gilt row and a link row per animal, logging a sync event for each, between one
 * beginTransaction and endTransaction. reset returns the inputs to their defaults but leaves
 * originalAnimalList as it is.
 */
package com.teltetec.mobapp.screen.buying

import android.content.ContentValues
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.EventLogger
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.insertWithNewId
import com.teltetec.mobapp.db.insertWithNewIdInto
import com.teltetec.mobapp.model.Boar
import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.model.getTableName
import com.teltetec.mobapp.screen.model.FormModel
import com.teltetec.mobapp.screen.model.tableName
import com.teltetec.pigs.sync.events.DatedEvent
import com.teltetec.pigs.sync.events.InspectionEvent
import kotlinx.parcelize.Parcelize
import java.util.Date

@Parcelize
data class IndividualBuyingModel(
    var sowNumber: String = "",
    var animalNumber: String = "",
    var isFemale: Boolean = true,
    var birthDate: Date? = null,
    var locationId: Long? = null,
    var amount: Int = 0,
    var breed: String = "",
    var animalList: MutableList<BuyingAnimal> = mutableListOf(),
    var originalAnimalList: MutableList<BuyingAnimal> = mutableListOf(),
    var uiState: IndividualBuyingActivity.BuyingUiState = IndividualBuyingActivity.BuyingUiState.FORM,
    val pattern: Regex = Regex("^(.*?)(\\d+)([^0-9]*)$"),
    val listPattern: Regex = Regex("^[\\p{L}\\d\\p{Punct}]+$")
) : FormModel() {

    // True when the id occurs at least twice in the animal list
    private fun hasDuplicate(id: String): Boolean {
        // The entry being checked is itself in the list, so one match is normal and the second
        // match means a real duplicate; every copy of that id is then flagged.
        var count = 0
        for (animal in animalList) {
            if (animal.number == id) {
                count++
                if (count == 2) return true
            }
        }
        return false
    }

    fun revalidateAnimals() {
        // Results are written onto the entries made by copyAnimalList, not onto the entry objects
        // the list held before.
        copyAnimalList()
        for (animal in animalList) {
            val result = validateAnimal(animal)
            animal.checkResult = result
        }
    }

    // Stores one transfer-in with a purchased gilt per animal and queues the matching sync events
    fun save() {
        TelteTecApplication.database.beginTransaction()
        try
        {
            val now = Date()

            val contentValues = ContentValues()
            contentValues.put("actor_date", formatSqlDateTimeMillis(now))

            // The new transfer-in id is the parent of every gilt link row below and goes into the
            // event's amount field.
            var transferInId = insertWithNewIdInto(tableName, contentValues, TelteTecApplication.database)

            var datedEvent = DatedEvent()

            datedEvent.setAmount(transferInId)

            // DatedEvent.toString escapes its texts without a null check: the unused ones are empty.
            datedEvent.setNote("")
            datedEvent.setReference("")

            datedEvent.setDate(now)

            datedEvent.setTimestamp(now)

            // Throws when the current user has no id, before setTransactionSuccessful, so the
            // transaction is not marked successful.
            datedEvent.setVersion(TelteTecApplication.instance.currentUser.id!!)

            EventLogger.logEvent("transfer_in", TelteTecApplication.database, datedEvent)

            for(animal in animalList)
            {
                // The same ContentValues is reused, so clearing stops keys of the previous row,
                // such as a sownumber, from leaking into this animal's gilt row.
                contentValues.clear()
                contentValues.put("breed", animal.breed)
                contentValues.put("sex", if (animal.isFemale) "female" else "male")

                if(animal.identifierType == IdentifierType.ANIMAL_NUMBER)
                {
                    contentValues.put("animalnumber", animal.number)
                }
                else
                    contentValues.put("sownumber", animal.number)

                // Location and birth date come from the form and are the same for every animal;
                // breed, sex and number come from each entry.
                contentValues.put("location_id", locationId)
                contentValues.put("birthdate", formatSqlDateTimeMillis(birthDate))
                contentValues.put("active", true)
                contentValues.put("giltdate", formatSqlDateTimeMillis(now))
                contentValues.put("actor_id", TelteTecApplication.instance.currentUser.id)

                val giltId = insertWithNewId("gilt", contentValues)

                contentValues.clear()

                contentValues.put("location_id", locationId)
                contentValues.put("transferin_id", transferInId)
                contentValues.put("gilt_id", giltId)

                // This row ties the transfer-in, the new gilt and the location together; its id
                // goes into the purchase event.
                val transferInUpdatesId: Long = insertWithNewIdInto(getTableName(), contentValues, TelteTecApplication.database)

                var inspectionEvent = InspectionEvent()

                inspectionEvent.setSequence3(transferInUpdatesId)

                inspectionEvent.setVisitId(transferInId)

                inspectionEvent.setScore(locationId)

                // The identifier type decides which event field carries the number, matching the
                // column chosen for the gilt row.
                if(animal.identifierType == IdentifierType.ANIMAL_NUMBER)
                {
                    inspectionEvent.setDiagnosis(animal.number)
                }
                else
                    inspectionEvent.setVeterinarian(animal.number)

                inspectionEvent.setUrgent(animal.isFemale)

                inspectionEvent.setDate(birthDate)

                inspectionEvent.setTreatment(animal.breed)

                inspectionEvent.setTimestamp(now)

                inspectionEvent.setVersion(TelteTecApplication.instance.currentUser.id!!)

                EventLogger.logEvent("yba_purchased", TelteTecApplication.database, inspectionEvent)
            }

            // Only reached when no step threw; otherwise endTransaction runs without a successful
            // mark and the writes are rolled back.
            TelteTecApplication.database.setTransactionSuccessful()
        }
        finally
        {
            TelteTecApplication.database.endTransaction()
        }
    }

    fun areAllAnimalsValid(): Boolean {
        // An empty list counts as invalid, so there is nothing to save.
        if(animalList.isEmpty()) return false

        for (animal in animalList) {
            if(!animal.checkResult.isValid()) return false
        }

        return true
    }

    fun isFormValid(): Boolean {
        // At least one number must contain digits: sowNumber "" with animalNumber "A7", amount 3
        // and a location passes, while "ABC" alone fails.
        return locationId != null && amount > 0 && (sowNumber.isNotEmpty() || animalNumber.isNotEmpty()) && (pattern.matches(sowNumber) || pattern.matches(animalNumber))
    }

    fun reset() {
        sowNumber = ""
        animalNumber = ""
        isFemale = true
        birthDate = null
        locationId = null
        amount = 0
        breed = ""
        animalList.clear()

        uiState = IndividualBuyingActivity.BuyingUiState.FORM
    }

    fun copyAnimalList() {
        val newList = animalList.map { animal ->
            animal.copy()
        }
        animalList = newList.toMutableList()
    }

    // Expands the trailing number of input into count consecutive ids, keeping its zero padding
    fun generateSequentialNumbers(input: String, count: Int): List<String> {
        val result = mutableListOf<String>()
        // Input with no digits yields an empty list.
        val match = pattern.find(input) ?: return result

        val prefix = match.groupValues[1]
        val numPart = match.groupValues[2]
        val suffix = match.groupValues[3]

        // A digit run too long for a Long makes toLong throw NumberFormatException.
        var numValue = numPart.toLong()
        val paddedLength = numPart.length

        // For "AB0098" and count 3 this gives AB0098, AB0099, AB0100; values past the padded width
        // grow, so "9" and 2 give "9" and "10", and a count of zero or less gives nothing.
        for (i in 0 until count) {
            val next = numValue.toString().padStart(paddedLength, '0')
            result.add(prefix + next + suffix)
            numValue++
        }

        return result
    }


    fun validateAnimal(animal: BuyingAnimal): BuyingCheckResult {
        // Checks run in order and the first failure is returned; the database lookups come only
        // after the list-local checks pass.
        if(animal.number.isEmpty()) return BuyingCheckResult.EMPTY_ID

        if(!listPattern.matches(animal.number)) return BuyingCheckResult.WRONG_FORMAT

        if(hasDuplicate(animal.number)) return BuyingCheckResult.PRESENT_IN_LIST

        // Animal numbers are checked against gilts, sows and boars, sow numbers against sows and
        // gilts only.
        if(animal.identifierType == IdentifierType.ANIMAL_NUMBER)
        {
            if(Gilt.findByAnimalNumber(animal.number) != null || Sow.findByAnimalNumber(animal.number) != null || Boar.existsByAnimalNumber(TelteTecApplication.instance, animal.number))
                return BuyingCheckResult.NOT_UNIQUE
        }
        else
            if(Sow.findBySowNumber(animal.number) != null || Gilt.findBySowNumber(animal.number, null) != null)
                return BuyingCheckResult.NOT_UNIQUE

        return BuyingCheckResult.VALID
    }
}
