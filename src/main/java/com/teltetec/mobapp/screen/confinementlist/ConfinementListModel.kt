/*
 * Keeps one location id, a flat list of confined animals and per-location summaries built from
 * that list. Location lookups filter the flat list by id. The summary-based queries (the location
 * name, the labels with counts and the shared-location check) only reflect the animals after
 * groupAnimalsIntoLocations has run. Parceling writes the id and then each list as a count
 * followed by its items, and createFromParcel reads them back in the same order.
 */
package com.teltetec.mobapp.screen.confinementlist

import android.os.Parcel
import android.os.Parcelable

import com.teltetec.mobapp.model.Location
import com.teltetec.mobapp.screen.model.FormModel
import com.teltetec.mobapp.ui.alerts.AnimalInConfinement

class ConfinementListModel(
    var locationId: Long = 0,
    var animals: List<AnimalInConfinement> = listOf(),
    var confinementLocations: List<ConfinementLocation> = listOf()
) : FormModel() {

    /**
     * Builds one summary per distinct locationId, in first-seen order, taking each name from
     * Location.getById; for example, animals at 5, 5 and 7 give (5, count 2) and (7, count 1).
     */
    fun groupAnimalsIntoLocations() {
        val groupedAnimals = animals.groupBy { it.locationId }
        confinementLocations = groupedAnimals.map { (locationId, locationAnimals) ->
            ConfinementLocation(
                locationId = locationId,
                locationName = Location.getById(locationId).fullName,
                animalCount = locationAnimals.size
            )
        }
    }

    fun getAnimalsInLocation(locationId: Long): List<AnimalInConfinement> {
        return animals.filter { it.locationId == locationId }
    }

    fun getAnimalNamesInLocation(locationId: Long): Array<String> {
        return getAnimalsInLocation(locationId)
            .map { it.name }
            .toTypedArray()
    }

    fun loadAnimals() {
        // The default of 0 keeps every animal. A positive id replaces the list with only that
        // location's animals and leaves the summaries as they were.
        if (locationId > 0) {
            animals = getAnimalsInLocation(locationId)
        }
    }

    fun getLocationName(): String {
        // Returns the summary's full toString text, not only its name, or an empty string when no
        // summary matches.
        return confinementLocations.find { it.locationId == locationId }?.toString() ?: ""
    }

    fun getLocationNamesWithCounts(): List<String> {
        return confinementLocations.map { it.toString() }
    }

    // True when the animal's location holds more than one animal
    fun isAnimalInSharedLocation(animal: AnimalInConfinement): Boolean {
        // Returns false for every animal until the summaries have been filled.
        return confinementLocations
            .any { it.locationId == animal.locationId && it.animalCount > 1 }
    }

    companion object CREATOR : Parcelable.Creator<ConfinementListModel> {
        override fun createFromParcel(parcel: Parcel): ConfinementListModel {
            val locationId = parcel.readLong()

            // Each list's size comes before its items, so the loops know how many records to read.
            val animalsSize = parcel.readInt()
            val animals = mutableListOf<AnimalInConfinement>()
            for (i in 0 until animalsSize) {
                animals.add(AnimalInConfinement.CREATOR.createFromParcel(parcel))
            }

            val locationsSize = parcel.readInt()
            val confinementLocations = mutableListOf<ConfinementLocation>()
            for (i in 0 until locationsSize) {
                confinementLocations.add(ConfinementLocation.CREATOR.createFromParcel(parcel))
            }

            return ConfinementListModel(
                locationId = locationId,
                animals = animals,
                confinementLocations = confinementLocations
            )
        }

        override fun newArray(size: Int): Array<ConfinementListModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Field order here must match createFromParcel exactly, or every later read is misaligned.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(locationId)

        parcel.writeInt(animals.size)
        animals.forEach { it.writeToParcel(parcel, flags) }

        parcel.writeInt(confinementLocations.size)
        confinementLocations.forEach { it.writeToParcel(parcel, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }
}
