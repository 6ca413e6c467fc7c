/*
 * Turns a scanned semen batch record, already split into text parts, into typed fields. It then
 * looks up a name and breed against stored batches and animals, and converts the result into an
 * InvoiceEvent for sync. The init block reads the parts by position as soon as the object is
 * built, so the parts must follow the layout that fromParts recognises. resolve is a separate
 * call: it mutates resolvedName, id and breed, so it must run before toSyncEvent if those values
 * matter. writeToParcel and createFromParcel must keep the same field order.
 */
package com.teltetec.mobapp.model

import android.os.Parcel
import android.os.Parcelable
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.DateUtils
import com.teltetec.pigs.sync.events.InvoiceEvent
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class HattingSemenBatch(
    var hattingSemenType: SemenType,
    var parts: Array<String>,

    var breedName: String? = null,
    var breed: String? = null,

    var tapDate: Date? = null,
    var expiry: Date? = null,
    var boarId: String? = null,
    var boarName: String? = null,
    var motility: Int? = null,

    var resolvedName: String? = null,
    var id: Long? = null,
    var aiStation: String? = null,
    var scannedBatchNumber: String? = null,
) : Parcelable {

    enum class SemenType {
        PRODUCTION,
        BREEDING;
    }

    enum class Breed(val label: String, val code: String) {
        DUROC("Duroc", "DD"),
        TopDUROC("Top Duroc", "TopDD");
    }

    /**
     * Fields are filled from parts by position: 0 is the breed label or boar name, 1 the tap date,
     * 2 the station, 3 the scanned batch number, 4 the motility, and 5 the boar id (breeding
     * only). Values passed to the constructor for these fields are overwritten here, and that
     * includes an object rebuilt from a parcel.
     */
    init {
        var parts0 = parts[0].trim()
        breedName =
            if(hattingSemenType == SemenType.PRODUCTION) parts0
            else null
        breed =
            if(hattingSemenType == SemenType.PRODUCTION)
                // breed is set only when the text exactly matches a Breed label: "Top Duroc" gives
                // "TopDD", while unknown or differently cased text leaves it null.
                Breed.values().firstOrNull {parts0 == it.label}?.code
            else null
        if(hattingSemenType != SemenType.BREEDING) Breed.values().firstOrNull {parts0 == it.label}?.label?.let { parts0 = it }
        boarName = parts0
        tapDate = parseDate(parts[1].trim())
        // expiry is the tap date plus the cached "semen_usage_days" setting, or plus 3 days when
        // that setting is absent; an unparsable tap date leaves both null.
        expiry = if(tapDate != null) DateUtils.plusDays(tapDate!!, Settings2.getCachedInt("semen_usage_days", 3)) else null
        aiStation = parts[2].trim()
        scannedBatchNumber = parts[3].trim()
        // Non-numeric motility text becomes null.
        motility = parts[4].trim().toIntOrNull()
        boarId =
            if(hattingSemenType == SemenType.BREEDING) parts[5].trim()
            else null
    }

    // Adds a suffix when batches with the same number already exist
    private fun makeUniqueName(application: TelteTecApplication, numberPart: String): String {
        var others = SemenBatch.findByBoarName(numberPart)
        // With two stored batches already named "DD", the result is "DD.21": the count followed by
        // a literal 1.
        return if(others.isEmpty()) {
            numberPart
        } else {
            "${numberPart}.${others.size}1"
        }
    }

    /**
     * A stored batch with the same scanned number, station and tap date takes priority, and its id
     * and batch number are reused. Otherwise a breeding batch is named from the found boar's
     * number, falling back to boarName, and a production batch is named from its breed code.
     * Returns this for chaining.
     */
    fun resolve(app: TelteTecApplication): HattingSemenBatch {
        val dups = SemenBatch.findByScannedNumberAndStation(this.scannedBatchNumber, this.aiStation, this.tapDate)
        resolvedName =
            if(dups != null) {
                this.id = dups.id
                dups.semenBatchNumber
            } else
                when (hattingSemenType) {
                    SemenType.BREEDING -> {
                        Boar.findByAnimalNumber(this.boarId)
                            ?.let { boar -> makeUniqueName(app, boar.boarNumber ?: "") }
                            ?: boarName!!
                    }

                   SemenType.PRODUCTION -> {
                     Breed.values().firstOrNull {this.breedName == it.label}?.code
                         ?.let { makeUniqueName(app, it) } ?: boarName ?: "?"
                   }
                else -> ""
            }
        // Runs only when no breed code came from the label and a boar id exists, which in practice
        // means breeding batches. It tries the breed record for the animal, then the comment of a
        // local boar, then the comment of an external boar.
        if((breed == null) && (boarId != null)) {
            breed = (com.teltetec.mobapp.model.Breed.findByAnimalId(boarId!!)?.breed
                ?: (if (boarName != null)
                    (Boar.findByBoarNumber(boarName!!)?.comment
                        ?: ExternalBoar.findByAnimalNumber(boarName!!)?.comment)
                else null))
        }
        return this
    }

    fun toSyncEvent(): InvoiceEvent {
        val evt = InvoiceEvent()
        // id stays null unless it was given at construction or set by resolve finding a stored
        // duplicate.
        evt.setInvoiceNo(id)
        evt.setTitle(breed)
        evt.setStartDate(tapDate)
        evt.setEndDate(expiry)
        evt.setOwner(aiStation)
        evt.setAmount(motility?.toDouble())
        evt.setCurrency(boarId)
        evt.setReference(scannedBatchNumber)
        return evt
    }

    override fun describeContents(): Int { return 0 }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(hattingSemenType.name)
        out.writeStringArray(parts)

        out.writeString(breedName)
        out.writeString(breed)
        out.writeSerializable(tapDate)
        out.writeSerializable(expiry)
        out.writeString(boarId)
        out.writeString(boarName)
        // A nullable number is written as a 0/1 presence flag followed by the value;
        // createFromParcel reads the flag first, in the same order.
        if(motility == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(motility!!)
        }
        out.writeString(resolvedName)
        if(id == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(id!!)
        }
        out.writeString(aiStation)
        out.writeString(scannedBatchNumber)
    }

    companion object CREATOR : Parcelable.Creator<HattingSemenBatch> {

        override fun createFromParcel(Source: Parcel): HattingSemenBatch {
            return HattingSemenBatch(
                hattingSemenType = SemenType.valueOf(Source.readString()!!),

                parts = Source.createStringArray()!!,
                breedName = Source.readString(),
                breed = Source.readString(),
                tapDate = Source.readSerializable() as Date?,
                expiry = Source.readSerializable() as Date?,
                boarId = Source.readString(),
                boarName = Source.readString(),
                motility = if(Source.readInt()==0) null else{ Source.readInt() },
                resolvedName = Source.readString(),
                id = if(Source.readInt()==0) null else{ Source.readLong() },
                aiStation = Source.readString(),
                scannedBatchNumber = Source.readString(),
            )
        }

        override fun newArray(size: Int): Array<HattingSemenBatch?> { return arrayOfNulls(size) }

        fun fromParts(parts: Array<String>): SemenType? {
            // Five parts mean production. Six parts mean breeding only if part 3 is six digits, a
            // dash and more digits, such as "123456-7". Any other shape returns null.
            if(parts.size == 5)
                return SemenType.PRODUCTION
            if((parts.size == 6)
                && "([0-9]{6}-[0-9]+)".toRegex().matches(parts.get(3).trim()))
                return SemenType.BREEDING
            return null
        }
    }

    fun parseDate(dateStr: String): Date? {
            try {
                val obj = SimpleDateFormat("dd.MM.yy", Locale.getDefault())
                return obj.parse(dateStr)
            } catch (e: NumberFormatException) {
            } catch (e: ParseException) {
            }
            return null
        }

}
