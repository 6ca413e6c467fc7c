/*
 * Holds the form state for recording a DNA test against exactly one boar, sow or gilt, and writes
 * it out as a breed-identity event. A selection comes in through selectFromEvent, isReadyToSubmit
 * gates submission, and saveRecord logs the event inside a database transaction. Only the ids and
 * text fields survive parcelling; the Boar, Sow and Gilt objects are transient and come back as
 * null.
 */
package com.teltetec.mobapp.screen

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.EventLogger
import com.teltetec.mobapp.model.Boar
import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.Inhabitant
import com.teltetec.mobapp.model.InhabitantType
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.screen.model.FormModel
import com.teltetec.mobapp.ui.Event
import com.teltetec.mobapp.ui.EventType
import com.teltetec.pigs.sync.events.BreedIdentityEvent

import java.util.Date

class DNATest() : FormModel() {
    var boarId: Long? = null
    var sowId: Long? = null
    var giltId: Long? = null
    var dnaTestId: String? = null
    var animalName: String? = null
    var animalNumber: String? = null

    @Transient
    var boar: Boar? = null

    @Transient
    var sow: Sow? = null

    @Transient
    var gilt: Gilt? = null

    var inhabitant: Inhabitant? = null

    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing either method means
     * changing both.
     */
    constructor(parcel: Parcel) : this() {
        sowId = parcel.readValue(Long::class.java.classLoader) as? Long
        boarId = parcel.readValue(Long::class.java.classLoader) as? Long
        giltId = parcel.readValue(Long::class.java.classLoader) as? Long
        dnaTestId = parcel.readString()
        // -1 marks a missing inhabitant
        val pos = parcel.readInt()
        if (-1 != pos) {
            // The stored ordinal indexes Inhabitant.values(), so reordering that enum would
            // restore a different inhabitant from an old parcel.
            inhabitant = Inhabitant.values()[pos]
        }
        animalName = parcel.readString()
        animalNumber = parcel.readString()

    }

    fun isReadyToSubmit(): Boolean {
        // True only when exactly one id is set; for example boarId = 5 with the others null gives
        // a count of 1, while a sow and a gilt together give 2 and block submission.
        val boarOrSowSelected: Boolean =
                listOf(boarId, sowId, giltId).filter { it != null }.size == 1
        val allFieldsEntered: Boolean =
                (!TextUtils.isEmpty(dnaTestId)) && (!TextUtils.isEmpty(animalName))
        val submitReady = boarOrSowSelected && allFieldsEntered
        return submitReady
    }

    /**
     * Unlike clearSelections, this also drops the test id; inhabitant is kept by both.
     */
    fun reset() {
        dnaTestId = null
        clearSelections();
    }

    fun clearSelections() {
        sowId = null
        boarId = null
        giltId = null
        sow = null
        boar = null
        gilt = null
        animalNumber = null
        animalName = null
    }

    fun getInhabitantType(
            app: TelteTecApplication,
            inhabitant: Inhabitant
    ): InhabitantType {
        // Any inhabitant other than sow, gilt or boar maps to the GILT type.
        return when (inhabitant) {
            Inhabitant.sow -> InhabitantType.fromCode("SOW")
            Inhabitant.gilt -> InhabitantType.fromCode("GILT")
            Inhabitant.boar -> InhabitantType.fromCode("BOAR")
            else -> InhabitantType.fromCode("GILT")
        }
    }

    fun saveRecord(app: TelteTecApplication) {

        val db = TelteTecApplication.database
        db.beginTransaction()
        // If logging throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // write back.
        try {
            val breedIdentity = BreedIdentityEvent()
            // The sow goes to the primary slot, the boar to the secondary and the gilt to the
            // tertiary; the name and animal number go into the name and colour fields.
            breedIdentity.setSecondaryId(boarId)
            breedIdentity.setPrimaryId(sowId)
            breedIdentity.setTertiaryId(giltId)
            breedIdentity.breed = dnaTestId
            // Throws if the current user has no id, before anything is logged.
            val version = app.currentUser.id!!
            breedIdentity.version = version
            breedIdentity.timestamp = Date()
            breedIdentity.name = animalName
            breedIdentity.colour = animalNumber
            EventLogger.logEvent("dna_test", TelteTecApplication.database, breedIdentity)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun selectFromEvent(event: Event, id: Long) {
        // Clearing first keeps only one id set, which isReadyToSubmit requires. It also empties
        // animalName, so the user must enter it again after a new selection.
        clearSelections()
        when (event.type) {
            EventType.boar -> {
                boarId = id
                boar = event.boar
            }
            EventType.gilt -> {
                giltId = id
                gilt = event.gilt
            }
            EventType.sow -> {
                sowId = id
                sow = event.sow
            }
            else -> {}
        }
        // Taken from the event for every event type, including types that set no id.
        animalNumber = event.taggable.animalNumber
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(sowId)
        parcel.writeValue(boarId)
        parcel.writeValue(giltId)
        parcel.writeString(dnaTestId)
        parcel.writeInt(inhabitant?.ordinal ?: -1)
        parcel.writeString(animalName)
        parcel.writeString(animalNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DNATest> {
        override fun createFromParcel(parcel: Parcel): DNATest {
            return DNATest(parcel)
        }

        override fun newArray(size: Int): Array<DNATest?> {
            return arrayOfNulls(size)
        }
    }
}
