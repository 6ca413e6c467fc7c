/*
 * Wraps an event type with a payload that may be a model object, a string, a date or a number,
 * along with its input source, view id and database id. Callers test the payload with isOfType or
 * the is... predicates, then read it through the typed getters. Most getters cast or parse data
 * again on each read, and some load from the database by dataDbId when the payload alone does not
 * carry the object.
 */
package com.teltetec.mobapp.ui

import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.model.Boar
import com.teltetec.mobapp.model.Colorimeter
import com.teltetec.mobapp.model.FeedConsumption
import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.InhabitantType
import com.teltetec.mobapp.model.Location
import com.teltetec.mobapp.model.LocationDescriptor
import com.teltetec.mobapp.model.PigQualityType
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.model.Taggable
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.jvm.JvmOverloads

/**
 * Wrapper around a database object and/or string data
 */
class Event @JvmOverloads constructor(
    val type: EventType,
    val data: Any = "",
    val source: InputSource = InputSource.Keyboard,
    val viewId: Int = 0,
    val dataDbId: Long = 0
) {

    /**
     * True only when the type matches and the payload is a non-empty string. animalNotFound is the
     * one type accepted without string data, so object payloads such as a Sow never pass this
     * check.
     */
    fun isOfType(type: EventType): Boolean =
        this.type.matchesAny(type) && (type == EventType.animalNotFound || (data is String && data.length > 0))

    override fun toString(): String = "Event(type=$type, data=${if (data is Taggable) data.getDisplayName() else data}, source=$source, viewId=$viewId, dataDbId=$dataDbId)"

    //### Type specific info #################################

    val pigQuality: PigQualityType?
        get() = if (isPigQuality()) data as PigQualityType else null

    /**
     * The function is inline and reified so the check runs against T at the call site, as in
     * isDataObject<Location>().
     */
    inline fun <reified T> isDataObject(): Boolean = data is T

    fun isPigQuality(): Boolean=
        type.matchesAny(EventType.pigQuality) && data is PigQualityType

    /**
     * Builds a new list on every read, keeping only the Taggable elements of a List payload. A
     * payload that is not a list gives an empty list.
     */
    val taggables: MutableList<Taggable>
        get() = mutableListOf<Taggable>().apply {
            (data as? List<*>)?.forEach { if (it is Taggable) add(it) }
        }

    /**
     * Loads the measurement by dataDbId rather than from data. Because it goes through isOfType,
     * the payload must also be a non-empty string.
     */
    val measurement: Colorimeter?
        get() = if (isOfType(EventType.colorimeter)) Colorimeter.loadById(dataDbId) else null

    val date: Date?
        get() = if (isDate()) data as Date else null

    val dateText: String?
        get() = if (data is Date)
            SimpleDateFormat("dd.MM.yyyy", TelteTecApplication.instance.locale).format(data)
        else ""

    /**
     * Parses the payload's string form when it is not already a Double. For example, "12.5" gives
     * 12.5 and "abc" gives null.
     */
    val double: Double?
        get() = if (data is Double) data else {
            try { data.toString().toDouble() } catch (nve: NumberFormatException) { null }
        }

    /**
     * Looks the record up by dataDbId and inhabitantCode. It requires isOfType(feedName), so data
     * must be a non-empty string alongside the id.
     */
    fun getFeedConsumption(app: TelteTecApplication, inhabitantCode: String): FeedConsumption? =
        if (isOfType(EventType.feedName)) FeedConsumption.getById(dataDbId, inhabitantCode) else null

    /**
     * The cast is chosen by type, so type and payload class must agree or the cast throws.
     */
    val taggable: Taggable
        get() = when(type){
            EventType.sow -> this.sow
            EventType.boar -> this.boar
            EventType.gilt -> this.gilt
            else -> null!!
        }

    /**
     * Without a Location in data, the location is loaded by dataDbId.
     */
    val dataAsModel: Location
        get() = if (data is Location) data else Location.getById(dataDbId)

    /**
     * Payload class and type are checked separately, so a Sow payload with type boar still passes.
     */
    fun isInhabitant() =
        (data is Sow || data is Boar || data is Gilt) && type.matchesAny(EventType.sow, EventType.boar, EventType.gilt)

    /**
     * Goes through taggable, which picks its cast by type, then maps the entity kind's type code
     * to an InhabitantType.
     */
    val inhabitantType : InhabitantType?
        get() = if (isInhabitant()) InhabitantType.fromCode(taggable.getEntityKind().toType().code) else null

    fun isDate(): Boolean = data is Date

    val inhabitantTypeData : InhabitantType?
        get() = data as? InhabitantType

    /**
     * This is an unchecked cast. Call isSow first, because a payload that is not a Sow throws
     * ClassCastException.
     */
    val sow: Sow
        get() = data as Sow

    fun isSow(): Boolean = type.matchesAny(EventType.sow) && data is Sow

    /**
     * Parses the payload's string form when it is not already an Int. For example, "7" gives 7,
     * while "7.0" fails to parse and gives null.
     */
    val int: Int?
        get() = if (data is Int) data else {
            try { data.toString().toInt() } catch (nve: NumberFormatException) { null }
        }

    val boar: Boar
        get() = data as Boar

    fun isBoar(): Boolean = type.matchesAny(EventType.boar) && data is Boar

    val gilt: Gilt
        get() = data as Gilt

    fun isGilt(): Boolean = type.matchesAny(EventType.gilt) && data is Gilt

    /**
     * Unlike the other predicates, a positive dataDbId alone is enough here, because dataAsModel
     * can load the Location by that id.
     */
    fun isLocation(): Boolean =
        (type.matchesAny(EventType.location) && (data is Location || data is LocationDescriptor || dataDbId > 0))

    fun isFeedConsumption(): Boolean = type.matchesAny(EventType.feedName) && data is FeedConsumption


}
