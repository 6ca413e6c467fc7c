/*
 * Holds the state of one fostering session, in which piglets are taken from sows into a cart and
 * given to other sows. Depending on currentMode, the piglets are tracked either as counts in group
 * mode or one record per piglet in individual mode. Group mode keys taken records by source sow
 * and given records by FosterKey(from, to); individual mode nests maps keyed by sow, then by
 * piglet id. addTakenSow, transferToSow and addToCart move piglets through cartCount, and
 * collectFosterings hands records to Fostering.persistAll. saveAll writes the given records and
 * FOSTER events in one transaction, and the model parcels itself with reads in exactly the order
 * of the writes.
 */
package com.teltetec.mobapp.screen.fostering

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.ResourceIds
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.db.EventLogger
import com.teltetec.mobapp.db.insertWithNewId
import com.teltetec.mobapp.db.runQuery
import com.teltetec.mobapp.model.Fostering
import com.teltetec.mobapp.model.Serving
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.screen.model.FormModel
import com.teltetec.mobapp.ui.Message
import com.teltetec.mobapp.ui.Warnings
import com.teltetec.pigs.sync.entities.PigStatus2
import com.teltetec.pigs.sync.events.EventTypes
import com.teltetec.pigs.sync.events.MetricEvent
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * The fostering model is the object that holds all form information of the current fostering
 * session.
 */
class FosteringModel(
        var sow: Sow? = null,
        var sowNumber: String? = null,
        var locationId: Long? = null,
        var livebornCount: Int? = null, var weanedCount: Int? = null, var deadCount: Int? = null,
        var fosterOut: Int? = null, var fosterIn: Int? = null, var cartCount: Int? = 0,
        var pigletsCount: Int? = null, var teatsCount: Int? = null, var lastServingId: Long? = null,
        var taken: Int = 0, var given: Int = 0, var currentMode:FosteringActivity.FosteringMode = FosteringActivity.FosteringMode.Group,
        var comment: String? = null,
        val givenList: HashMap<FosterKey, Fostering> = LinkedHashMap(),
        val takenList: HashMap<Sow, Fostering> = LinkedHashMap(),
        val givenIndividualList: HashMap<Sow?, MutableMap<Long, Fostering>> = LinkedHashMap(),
        val takenIndividualList: HashMap<Sow?, MutableMap<Long, Fostering>> = LinkedHashMap()) : FormModel() {

    val isIndividualMode: Boolean
        get() = currentMode == FosteringActivity.FosteringMode.Individual

    val isGroupMode: Boolean
        get() = currentMode == FosteringActivity.FosteringMode.Group

    /**
     * Goes through givenPigletsCount, so which collection is checked follows currentMode.
     */
    val isGivenPigletsCountEmpty: Boolean
        get() = givenPigletsCount == 0

    val isTakenPigletsCountEmpty: Boolean
        get() = takenPigletsCount == 0

    /**
     * An empty sow only counts as fosterable if it was weaned within the last 24 hours.
     */
    val isEmptyAndFosterable: Boolean
        get() = sow != null && sow!!.getStateOrDefault() == PigStatus2.empty && sow!!.weanedWithinHours(24)

    /**
     * A null sow yields false through the safe-call chain, and any state outside these three, such
     * as empty, also yields false.
     */
    val isFarrowingOrLactatingOrNursery: Boolean
        get() = sow?.getStateOrDefault()?.isOneOf(PigStatus2.farrowing, PigStatus2.lactating, PigStatus2.nursery) ?: false

    /**
     * Group mode sums each given record's amount, while individual mode counts inner map entries,
     * one per piglet, so amount is ignored there. For example, inner maps holding 3 and 2 records
     * give 5.
     */
    val givenPigletsCount: Int
        get() {
            var numberOfPiglets = 0
            when(currentMode){
                FosteringActivity.FosteringMode.Group ->
                    for (key in givenList.keys) {
                        numberOfPiglets += givenList[key]!!.amount
                    }
                FosteringActivity.FosteringMode.Individual ->
                    for(sow in givenIndividualList.values)
                        numberOfPiglets += sow.size
            }
            return numberOfPiglets
        }

    /**
     * Mirrors givenPigletsCount over the taken collections.
     */
    val takenPigletsCount: Int
        get() {
            var numberOfPiglets = 0
            when(currentMode){
                FosteringActivity.FosteringMode.Group ->
                    for (key in takenList.keys) {
                        numberOfPiglets += takenList[key]!!.amount
                    }
                FosteringActivity.FosteringMode.Individual ->
                    for(sow in takenIndividualList.values)
                        numberOfPiglets += sow.size
            }

            return numberOfPiglets
        }

    /**
     * Group mode keeps only records with amount > 0, taken ones first and then given ones.
     * Individual mode adds every inner record, given ones first and then taken ones. The list goes
     * to Fostering.persistAll in that order.
     */
    fun collectFosterings() {
        val fosterings = ArrayList<Fostering>()

        when(currentMode){
            FosteringActivity.FosteringMode.Group -> {
                // With both group maps empty, persistAll still runs, with the empty list, and the
                // filtering below is skipped.
                if (givenList.isEmpty() && takenList.isEmpty())
                    return Fostering.persistAll(fosterings)

                for (fostering in takenList.keys) {
                    if (takenList[fostering]!!.amount > 0)
                        fosterings.add(takenList[fostering]!!)
                }
                for (fostering in givenList.keys) {
                    if (givenList[fostering]!!.amount > 0)
                        fosterings.add(givenList[fostering]!!)
                }
            }
            FosteringActivity.FosteringMode.Individual ->{
                if(givenIndividualList.isNotEmpty()){
                    for(sow in givenIndividualList.values)
                        fosterings.addAll(sow.values)
                }

                if(takenIndividualList.isNotEmpty()){
                    for(sow in takenIndividualList.values)
                        fosterings.addAll(sow.values)
                }
            }
        }

        Fostering.persistAll(fosterings)
    }

    /**
     * Inside one transaction, each given record is inserted as a finished row and a FOSTER
     * MetricEvent is logged for it; taken records are not inserted here. If anything throws,
     * setTransactionSuccessful is skipped and endTransaction rolls back every insert, event and
     * the delete.
     */
    fun saveAll() {
        val database = TelteTecApplication.database
        database.beginTransaction()
        try {
            when(currentMode){
                FosteringActivity.FosteringMode.Group ->{
                    for (key in givenList.keys) {
                        val fostering = givenList[key]
                        if (fostering != null) {
                            // Cleared before toContentValues so the inserted row is not removed by
                            // the in-progress delete at the end.
                            fostering.inProgress = false
                            val fosterId = insertWithNewId("fostering", fostering.toContentValues())

                            val event = MetricEvent()
                            // The new row id goes into the event, tying the logged event to the
                            // inserted fostering row.
                            event.setStamp(fosterId)

                            val actorId = fostering.actorId

                            // Group mode tolerates a missing actor, but individual mode applies !!
                            // to actorId, so a null there throws and rolls back the whole save.
                            if (actorId != null)
                                event.setVersion(actorId)

                            event.setMode(fostering.amount.toShort())
                            event.setTimestamp(fostering.actorDate)
                            // MetricEvent.toString escapes its texts without a null check: none is left null.
                            event.setUnit(comment ?: "")
                            // All four ids must be set; a null throws NullPointerException and
                            // aborts the transaction.
                            event.setLimit(fostering.fromSowId!!)
                            event.setOffset(fostering.toSowId!!)
                            event.setBase(fostering.fromServingId!!)
                            event.setPrimaryKey(fostering.toServingId!!)

                            // The sow numbers come from the FosterKey rather than from the record
                            // itself.
                            event.setSource(key.from!!.sowNumber)
                            event.setTarget(key.to!!.sowNumber)
                            event.setNote("")

                            EventLogger.logEvent(EventTypes.FOSTER, database, event)
                        }
                    }
                }

                FosteringActivity.FosteringMode.Individual ->{
                    for(sow in givenIndividualList.values) {
                        for ((_,fostering) in sow) {
                            if (fostering != null) {
                                fostering.inProgress = false
                                val fosterId = insertWithNewId("fostering", fostering.toContentValues())

                                val event = MetricEvent()
                                event.setStamp(fosterId)

                                event.setVersion(fostering.actorId!!)
                                event.setMode(fostering.amount.toShort())
                                event.setTimestamp(fostering.actorDate)
                                event.setUnit(comment ?: "")
                                event.setLimit(fostering.fromSowId!!)
                                event.setOffset(fostering.toSowId!!)
                                event.setBase(fostering.fromServingId!!)
                                event.setPrimaryKey(fostering.toServingId!!)

                                // A missing sow reference falls back to an empty text rather than
                                // null.
                                event.setSource(fostering.fromSow?.sowNumber ?: "")
                                event.setTarget(fostering.toSow?.sowNumber ?: "")

                                // Individual events also carry the piglet's giltId and animal
                                // number.
                                event.setExtra(fostering.giltId)
                                event.setNote(fostering.gilt?.animalNumber ?: "")

                                EventLogger.logEvent(EventTypes.FOSTER, database, event)
                            }
                        }
                    }
                }
            }

            // Runs after all inserts in the same transaction, so rows still flagged in progress
            // are deleted only when every insert and event succeeded.
            database.execSQL("delete from fostering where inprogress = ?", arrayOf("1"))
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Only the four collections are emptied; cartCount, the counts and the mode keep their values.
     */
    fun clearAll() {
        givenList.clear()
        takenList.clear()
        takenIndividualList.clear()
        givenIndividualList.clear()
    }

    /**
     * The group pairs are listed in both modes, and individual entries are appended only in
     * individual mode. A group line reads like "3 <from text> 12 -> 45", with the word taken from
     * the string resource.
     */
    val givenPigletsList: List<String>
        get() {
            val list = ArrayList<String>()
            for (fostering in givenList.keys) {
                val desc = givenList[fostering]!!.amount.toString() + " " +
                        TelteTecApplication.instance.getString(ResourceIds.StringIds.from) +
                        " " + fostering.from!!.sowNumber + " -> " + fostering.to!!.sowNumber

                list.add(desc)
            }

            if(currentMode == FosteringActivity.FosteringMode.Individual){
                for(sow in givenIndividualList.values){
                    for((_,fostering) in sow){
                        val desc = "#${fostering.gilt?.earTag} " +
                                TelteTecApplication.instance.getString(ResourceIds.StringIds.from) +
                                " ${fostering.fromSow?.sowNumber} -> ${fostering.toSow?.sowNumber}"

                        list.add(desc)
                    }
                }
            }

            return list
        }

    /**
     * Lists only group taken records with amount > 0; individual taken maps are not described
     * here.
     */
    val takenPigletsList: List<String>
        get() {
            val list = ArrayList<String>()
            for (sow in takenList.keys) {
                val fostering = takenList[sow]

                if (fostering!!.amount > 0) {
                    val desc = takenList[sow]!!.amount.toString() + " " +
                            TelteTecApplication.instance.getString(ResourceIds.StringIds.from) +
                            " " + sow.sowNumber

                    list.add(desc)
                }
            }

            return list
        }

    /**
     * Moves one piglet from the cart to toSow. The source is toSow's own taken record if it still
     * holds piglets; otherwise it is the first taken record with amount > 0 in map iteration
     * order, which is insertion order for the LinkedHashMaps built by default or from a parcel. At
     * least one taken record must have piglets left, or fostering stays null and the !! below
     * throws.
     */
    fun transferToSow(toSow: Sow) {
        if (takenList.isEmpty()) {
            return
        }

        var from: Sow?
        var fostering: Fostering?

        if (takenList.containsKey(toSow) && takenList[toSow]!!.amount > 0) {
            from = toSow
            fostering = takenList[toSow]
        } else {
            from = null
            fostering = null
            for (sow in takenList.keys) {
                if (takenList[sow]!!.amount > 0) {
                    from = sow
                    fostering = takenList[sow]
                    break
                }
            }
        }

        // Lowers the source record's count before any given record is touched.
        fostering!!.takeOne()

        val key = FosterKey(from, toSow)

        // Compared by identity: a piglet put back on its own sow creates no given record, yet
        // still leaves the cart.
        if (from !== toSow) {
            // An existing pair only gets one more piglet; a new pair takes the record returned by
            // splitOff.
            if (givenList.containsKey(key)) {
                givenList[key]!!.addOne()
            } else {
                // The split record gets its target from toSow, with the serving looked up for that
                // sow and the location taken from the model's locationId when set.
                val transferred = fostering.splitOff()
                transferred.taken = true
                transferred.toSowId = toSow.id
                transferred.toServingId = Serving.findLatestServingId(toSow)
                transferred.toLocationId = locationId ?: toSow.locationId
                transferred.given = true

                givenList[key] = transferred
            }
        }

        // cartCount must be non-null here; it defaults to 0 and drops by one on every transfer.
        cartCount = cartCount!! - 1
    }

    /**
     * A given record is merged into the pair map in group mode, or filed under toSow in individual
     * mode. A taken record goes under fromSow. Merging adds amounts: an existing amount of 3 plus
     * an incoming 2 gives 5. A record that is neither given nor taken is ignored.
     */
    fun addFostering(fostering: Fostering, fromSow: Sow, toSow: Sow?) {

        if (fostering.isGiven)
            when(currentMode){
                FosteringActivity.FosteringMode.Group -> {
                    val key = FosterKey(fromSow, toSow)
                    if (givenList.containsKey(key)) {
                        val given = givenList[key]
                        given!!.addCount(fostering.amount)
                    } else {
                        givenList[key] = fostering
                    }
                }
                FosteringActivity.FosteringMode.Individual ->
                    putFostering(givenIndividualList, toSow, fostering)
            }

        else if (fostering.isTaken)
            when(currentMode){
                FosteringActivity.FosteringMode.Group -> {
                    if (takenList.containsKey(fromSow)) {
                        takenList[fromSow]!!.addCount(fostering.amount)
                    } else {
                        takenList[fromSow] = fostering
                    }
                }
                FosteringActivity.FosteringMode.Individual ->
                    putFostering(takenIndividualList, fromSow, fostering)
            }
    }

    /**
     * No bounds check: a negative amount lowers the cart, and a null cartCount throws.
     */
    fun addToCart(amount: Int) {
        cartCount = cartCount!! + amount
    }

    /**
     * Yields an SQL fragment for a location aliased l0. If no location is a SOW location with
     * farrowing allowed, the fragment falls back to locations whose inhabitanttype is null.
     */
    val inhabitantTypeLocationCondition: String
        get() {
            val query = SqlQuery("select count(*) from location where inhabitanttype = 'SOW' and farrowingallowed = 1", null)

            val allowed = TelteTecApplication.database.runQuery(query)

            // An empty cursor counts as zero, and the cursor is closed once this value has been
            // read.
            val count = if (allowed.moveToFirst()) allowed.getLong(0) else 0

            allowed.close()

            return if (count == 0L) {
                " l0.inhabitanttype is null "
            } else " l0.inhabitanttype = 'SOW' and l0.farrowingallowed = 1 "
        }

    /**
     * The first piglet from a sow creates an in-progress taken record with amount 1. Later piglets
     * call addOne on that record. Taking twice from the same sow gives amount 2 and raises
     * cartCount by 2.
     */
    fun addTakenSow(fromSow: Sow) {
        if (takenList.isNotEmpty() && takenList.containsKey(fromSow)) {
            val fostering = takenList[fromSow]
            fostering!!.addOne()
        } else {
            val fostering = Fostering()
            // The first piglet taken from this sow.
            fostering.amount = 1
            fostering.actorDate = Date()
            // The current user is the actor.
            fostering.actorId = TelteTecApplication.instance.currentUser.id
            fostering.fromLocationId = locationId ?: fromSow.locationId
            // Uses the model's lastServingId rather than looking up a serving for fromSow.
            fostering.fromServingId = lastServingId
            fostering.inProgress = true
            fostering.fromSowId = fromSow.id
            fostering.taken = true

            takenList[fromSow] = fostering
        }

        cartCount = cartCount!! + 1
    }

    /**
     * Needs at least one group given pair and an empty cart, so every taken piglet has been
     * placed; individual maps are not consulted.
     */
    val canRegister: Boolean
        get() = givenList.isNotEmpty() && cartCount != null && cartCount == 0

    /**
     * Adds an info message for each side that holds piglets, built from the list texts and counts;
     * only a close button is shown.
     */
    fun createUnfinishedDialog(): Warnings {
        val warnings = Warnings()
        if (!isGivenPigletsCountEmpty)
            warnings.addMessageObject(Message(Message.Severity.Info, givenPigletsList,
                        ResourceIds.StringIds.given_piglets,
                        givenPigletsCount))

        if (!isTakenPigletsCountEmpty)
            warnings.addMessageObject(Message(Message.Severity.Info, takenPigletsList,
                        ResourceIds.StringIds.taken_piglets,
                        takenPigletsCount))

        warnings.withTitle(ResourceIds.StringIds.title_unfinished_fostering)
        warnings.setPositiveRes(ResourceIds.StringIds.button_close)
        warnings.setHideNegative(true)
        return warnings
    }

    /**
     * The comma prefix appears only when both texts exist. With 2 taken and 3 given, both
     * arguments are filled; with neither, both are empty.
     */
    fun createFinishDialog(): Warnings {
        val warnings = Warnings()

        val amounts = if (takenPigletsCount > 0)
            TelteTecApplication.instance
                    .getString(ResourceIds.StringIds.taken_piglets, takenPigletsCount.toString())
        else
            ""

        val givenAmounts = if (givenPigletsCount > 0)
            (if (!TextUtils.isEmpty(amounts)) ", " else "") +
                    TelteTecApplication.instance
                            .getString(ResourceIds.StringIds.given_piglets, givenPigletsCount.toString())
        else
            ""

        warnings.addWarningWithArgs(ResourceIds.StringIds.warning_fostering_not_finished, amounts, givenAmounts)
        warnings.withTitle(ResourceIds.StringIds.title_unfinished_fostering)
        warnings.setPositiveRes(ResourceIds.StringIds.button_finish_later)

        return warnings
    }

    fun createSowNotFoundDialog(sowId: Long?): Warnings {
        return Warnings().addWarningWithArg(ResourceIds.StringIds.warning_sow_not_found_in_fostering, sowId)
                .setHideNegative(true)
                .setPositiveRes(ResourceIds.StringIds.button_close)
    }

    /**
     * Reuses the sow's inner map or creates one, then stores the record under its giltId, so a
     * second record with the same giltId replaces the first.
     */
    fun putFostering(map: MutableMap<Sow?, MutableMap<Long, Fostering>>, forSow: Sow?, foster: Fostering) {
        val sowMap: MutableMap<Long, Fostering>? = if(map.containsKey(forSow)) map[forSow] else HashMap()

        if (sowMap != null) {
            val pigletId = foster.giltId

            // A record without giltId is not stored, though a new sow still gets its empty inner
            // map registered, adding nothing to the counts.
            if (pigletId != null)
                sowMap[pigletId.toLong()] = foster

            map[forSow] = sowMap
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes must stay in exactly the order createFromParcel reads them. Each nullable value is
     * written as a flag int, 0 for null or 1, followed by the value, and each map is written as
     * its size followed by its entries.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Fixed fields
        if (sow == null) parcel.writeInt(0) else {parcel.writeInt(1);sow!!.writeToParcel(parcel, flags)}
        parcel.writeString(sowNumber)
        if (locationId == null) parcel.writeInt(0) else {parcel.writeInt(1);parcel.writeLong(locationId!!)}

        fun writeNullableInt(v: Int?) {
            if (v == null) parcel.writeInt(0) else {parcel.writeInt(1);parcel.writeInt(v)}
        }
        writeNullableInt(livebornCount)
        writeNullableInt(weanedCount)
        writeNullableInt(deadCount)
        writeNullableInt(fosterOut)
        writeNullableInt(fosterIn)
        writeNullableInt(cartCount)
        writeNullableInt(pigletsCount)
        writeNullableInt(teatsCount)

        if (lastServingId == null) parcel.writeInt(0) else {parcel.writeInt(1);parcel.writeLong(lastServingId!!)}

        parcel.writeInt(taken)
        parcel.writeInt(given)
        // Stored by enum name and restored with valueOf, so renaming a mode constant breaks
        // restoring saved state.
        parcel.writeString(currentMode.name)
        parcel.writeString(comment)

        // givenList: HashMap<FosterKey, Fostering>
        parcel.writeInt(givenList.size)
        for ((k, v) in givenList) {
            k.writeToParcel(parcel, flags)
            v.writeToParcel(parcel, flags)
        }

        // takenList: HashMap<Sow, Fostering>
        parcel.writeInt(takenList.size)
        for ((k, v) in takenList) {
            k.writeToParcel(parcel, flags)
            v.writeToParcel(parcel, flags)
        }

        // givenIndividualList and takenIndividualList: HashMap<Sow?, MutableMap<Long, Fostering>>
        fun writeIndividualMap(map2: HashMap<Sow?, MutableMap<Long, Fostering>>) {
            parcel.writeInt(map2.size)
            for ((k, v) in map2) {
                if (k == null) parcel.writeInt(0) else {parcel.writeInt(1);k.writeToParcel(parcel, flags)}
                parcel.writeInt(v.size)
                for ((pk, fv) in v) {
                    parcel.writeLong(pk)
                    fv.writeToParcel(parcel, flags)
                }
            }
        }
        writeIndividualMap(givenIndividualList)
        writeIndividualMap(takenIndividualList)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FosteringModel> = object : Parcelable.Creator<FosteringModel> {
            override fun createFromParcel(source: Parcel): FosteringModel {
                // Reads the flag int, then the value only when the flag is nonzero, matching
                // writeNullableInt.
                fun readNullableInt(): Int? = if (source.readInt() == 0) null else source.readInt()

                val sow = if (source.readInt() == 0) null else Sow.CREATOR.createFromParcel(source)
                val sowNumber = source.readString()
                val locationId = if (source.readInt() == 0) null else source.readLong()

                val livebornCount = readNullableInt()
                val weanedCount = readNullableInt()
                val deadCount = readNullableInt()
                val fosterOut = readNullableInt()
                val fosterIn = readNullableInt()
                val cartCount = readNullableInt()
                val pigletsCount = readNullableInt()
                val teatsCount = readNullableInt()

                val lastServingId = if (source.readInt() == 0) null else source.readLong()
                val taken = source.readInt()
                val given = source.readInt()
                val currentMode = FosteringActivity.FosteringMode.valueOf(source.readString()!!)
                val comment = source.readString()

                // givenList
                val givenSize = source.readInt()
                // Rebuilt as LinkedHashMap with the written size, so entries keep the order in
                // which they were written.
                val givenList = LinkedHashMap<FosterKey, Fostering>(givenSize)
                for (i in 0 until givenSize) {
                    givenList[FosterKey.CREATOR.createFromParcel(source)] = Fostering.CREATOR.createFromParcel(source)
                }

                // takenList
                val takenSize = source.readInt()
                val takenList = LinkedHashMap<Sow, Fostering>(takenSize)
                for (i in 0 until takenSize) {
                    takenList[Sow.CREATOR.createFromParcel(source)] = Fostering.CREATOR.createFromParcel(source)
                }

                // Mirrors writeIndividualMap, reading a null flag for each sow key and the inner
                // size before the piglet entries.
                fun readIndividualMap(): HashMap<Sow?, MutableMap<Long, Fostering>> {
                    val size = source.readInt()
                    val result = LinkedHashMap<Sow?, MutableMap<Long, Fostering>>(size)
                    for (i in 0 until size) {
                        val s = if (source.readInt() == 0) null else Sow.CREATOR.createFromParcel(source)
                        val innerSize = source.readInt()
                        val inner = LinkedHashMap<Long, Fostering>(innerSize)
                        for (j in 0 until innerSize) {
                            inner[source.readLong()] = Fostering.CREATOR.createFromParcel(source)
                        }
                        result[s] = inner
                    }
                    return result
                }

                val givenIndividualList = readIndividualMap()
                val takenIndividualList = readIndividualMap()

                // Arguments follow the constructor's positional parameter order, so this call must
                // change whenever that order does.
                return FosteringModel(
                    sow, sowNumber, locationId,
                    livebornCount, weanedCount, deadCount,
                    fosterOut, fosterIn, cartCount,
                    pigletsCount, teatsCount, lastServingId,
                    taken, given, currentMode, comment,
                    givenList, takenList,
                    givenIndividualList, takenIndividualList
                )
            }

            override fun newArray(size: Int): Array<FosteringModel?> = arrayOfNulls(size)
        }
    }
}
