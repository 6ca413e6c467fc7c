/*
 * Keeps a sow both as an object and as a row in the local SQLite sow table, and links her to the
 * serving, weaning, hop, gilt and fostering tables. Companion functions load sows through
 * BASE_QUERY and fromCursor, count them by location, and apply sync changes that arrive as CSV
 * text. Instance methods write edits back and log an event for each through EventLogger; save,
 * updateNationalId and updateTeats do this inside one transaction so the row and the event commit
 * together. Move checks build Warnings from her state and future weanings, and the weaning list
 * they attach is the form updateWeaningDates and shiftWeanings accept. Instances pass between
 * screens as Parcelables. Two caches are kept: lastServingId for each object, and state labels for
 * each language, shared by all sows.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteConstraintException
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.R
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.EventLogger
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.buildDateSqlExpression
import com.teltetec.mobapp.db.buildPlaceholders
import com.teltetec.mobapp.db.formatDateValue
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.getIntOrNull
import com.teltetec.mobapp.db.getLongOrZero
import com.teltetec.mobapp.db.getDateOrNull
import com.teltetec.mobapp.db.getLongOrNull
import com.teltetec.mobapp.db.getShortOrNull
import com.teltetec.mobapp.db.stringOrNullAt
import com.teltetec.mobapp.db.getStringOrNull
import com.teltetec.mobapp.db.insertWithNewId
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.mobapp.db.traceSql
import com.teltetec.mobapp.model.EarTag.RfidType
import com.teltetec.mobapp.ui.Warnings
import com.teltetec.pigs.sync.CsvUtils.CsvReader
import com.teltetec.pigs.sync.entities.Pig2
import com.teltetec.pigs.sync.entities.PigStatus2
import com.teltetec.pigs.sync.events.FlagEvent
import com.teltetec.pigs.sync.events.MeasurementEvent
import com.teltetec.pigs.sync.events.RelocationEvent2
import com.teltetec.pigs.sync.events.StatusEvent
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * The constructor parameters are plain values, except id, locationId and lastServingId, which are
 * properties. Each value is copied into its field by the initializers below and again by init. A
 * new field therefore needs a parameter, a field and an init line, plus matching places in
 * writeToParcel, CREATOR, fromCursor, and save or applySyncChange as it applies.
 */
class Sow (
    override var id: Long = 0,
    sowNumber: String? = null,
    animalNumber: String? = null,
    override var locationId: Long? = null,
    breed: String? = null,
    toBeKilled: Int = 0,
    toBeCured: Int = 0,
    hasIssue: Int = 0,
    badNurse: Int = 0,
    flag1: Int = 0,
    flag2: Int = 0,
    flag3: Int = 0,
    comment: String? = null,
    sowDateStr: String? = null,
    birthDateStr: String? = null,
    earTag: String? = null,
    sowIndex: String? = null,
    sireName: String? = null,
    damName: String? = null,
    smallNumber: String? = null,
    birthDate: Date? = null,
    since: Date? = null,
    state: PigStatus2? = null,
    rfidLf: String? = null,
    rfidUhf: String? = null,
    useCode: Short? = null,
    farmNumber: String? = null,
    flex1: String? = null,
    flex2: String? = null,
    flex3: String? = null,
    flex4: String? = null,
    flex5: String? = null,
    teats: Int? = null,
    nationalId: String? = null,
    parity: Short = 0,
    private var lastServingId: Long? = null
) : Parcelable, Taggable {
    var sowNumber: String? = sowNumber
    override var animalNumber: String? = animalNumber
    var earTag: String? = earTag
    var sowIndex: String? = sowIndex
    /**
     * This field starts as null and takes the parameter's value only in init, as do the other
     * fields below that are declared with null or 0.
     */
    var sireName: String? = null
    var damName: String? = null
    var smallNumber: String? = smallNumber
    override var birthDate: Date? = null
    var since: Date? = null
    /**
     * The state is private. It is read through getStateOrDefault, getStateLabel, isAlive,
     * isInactive and addMoveWarnings, and set only by the constructor, the parcel and fromCursor.
     * recomputeState writes only the database column and not this field.
     */
    private var state: PigStatus2? = null
    var rfidLf: String? = null
    var rfidUhf: String? = null

    /**
     * Exposed to Java as a plain field, without a getter or setter.
     */
    @JvmField
    var useCode: Short? = null
    var farmNumber: String? = null
    var birthDateStr: String? = null
    override var breed: String? = null
    var sowDateStr: String? = null
    /**
     * The seven flags toBeKilled through flag3 hold 0 or 1, as the setters below write them.
     * flagCount adds them up, and save sends each as a boolean that is true only for exactly 1.
     */
    var toBeKilled: Int = 0
    var toBeCured = 0
    var hasIssue = 0
    var badNurse = 0
    var comment: String? = null
    var flag1 = 0
    var flag2 = 0
    var flag3 = 0
    var flex1: String? = null
    var flex2: String? = null
    var flex3: String? = null
    var flex4: String? = null
    var flex5: String? = null
    var teats: Int? = null
    var nationalId: String? = null
    var parity: Short = 0
    /**
     * fromCursor does not load this, and the parcel does not carry it. findByStateSince fills it;
     * elsewhere it stays null unless a caller sets it.
     */
    var location: Location? = null

    /**
     * Runs after all property initializers, so these assignments decide the final values,
     * including those of fields declared with null.
     */
    init {
        this.sireName = sireName
        this.damName = damName
        this.breed = breed
        this.sowDateStr = sowDateStr
        this.sowNumber = sowNumber
        this.animalNumber = animalNumber
        this.toBeKilled = toBeKilled
        this.toBeCured = toBeCured
        this.hasIssue = hasIssue
        this.badNurse = badNurse
        this.comment = comment
        this.flag1 = flag1
        this.flag2 = flag2
        this.flag3 = flag3
        this.since = since
        this.state = state
        this.rfidLf = rfidLf
        this.rfidUhf = rfidUhf
        this.farmNumber = farmNumber
        this.earTag = earTag
        this.useCode = useCode
        this.birthDateStr = birthDateStr
        this.birthDate = birthDate
        this.sowIndex = sowIndex
        this.smallNumber = smallNumber
        this.flex1 = flex1
        this.flex2 = flex2
        this.flex3 = flex3
        this.flex4 = flex4
        this.flex5 = flex5
        this.teats = teats
        this.nationalId = nationalId
        this.parity = parity
    }

    /**
     * Adds the warnings that a move to locationId needs. It only does so for a sow that is
     * lactating or in nursery, or that has a weaning dated in the future. For such a sow it warns
     * about a target that does not allow farrowing and lists future weanings. It may also add a
     * piglet counter when piglet tracking applies.
     */
    private fun addMoveWarnings(warnings: Warnings, locationId: Long, addPigletTracking: Boolean, context: CfContext) {
        // Copied to a local so the null check also holds for the isOneOf call.
        val state = this.state
        val isLactating = state != null && state.isOneOf(PigStatus2.lactating, PigStatus2.nursery)

        val ctx = TelteTecApplication.instance
        val allowWhileServing = Settings2.getBoolean("serv_lactating", false)

        // True only when she is not lactating or in nursery but her last serving has a weaning
        // dated after now. hasFutureWeaning also loads lastServingId, so the !! below cannot fail
        // while this is true.
        val isRecentlyWeaned = !isLactating && hasFutureWeaning()
        if (isLactating || isRecentlyWeaned) {
            val location = Location.getById(locationId)
            // Warns when the target does not allow farrowing. It also warns when the move is part
            // of serving and the serv_lactating setting (false by default) does not permit it.
            if (!location.farrowingAllowed || (context.isOneOf(CfContext.Serving) && !allowWhileServing)) {
                warnings.addWarningWithArgs(
                    R.string.warning_lactating_sow_moved_to_nonfarrowing_location,
                    if (isRecentlyWeaned) "(" + ctx.getString(R.string.weaned_in_future) + ")" else "",
                    location.fullName
                )
                // For a future weaning, each upcoming weaning is listed with its own date and the
                // current time, both as MM-dd HH:mm. The list is then attached under
                // FutureWeanings in the form updateWeaningDates and shiftWeanings take.
                if (isRecentlyWeaned) {
                    val weanings = WeanedRecord.findUpcomingByServingId(lastServingId!!)
                    for (weaning in weanings) {
                        warnings.addWarningWithArgs(
                            R.string.warning_date_of_future_weaning_will_be_moved_to_now,
                            DateUtils.formatDate(weaning.actorDate, "MM-dd HH:mm"),
                            DateUtils.formatDate(Date(), "MM-dd HH:mm")
                        )
                    }
                    warnings.addFlag(WarningKind.FutureWeanings)
                    warnings.putExtra("FutureWeanings", weanings)
                }
            }

            // Piglet tracking needs all of these: the caller asks for it, the pigl_tracking
            // setting is on, the move is not within a single journal, and it is not done during
            // serving. The current locationId must be set.
            if (addPigletTracking && Settings2.getBoolean("pigl_tracking", false)) {
                if (!Location.isSingleJournal(this.locationId!!, locationId, ctx) && !context.isOneOf(CfContext.Serving)) {
                    val inflater =
                        ctx.applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    // The counter layout is inflated without a parent, from the application
                    // context.
                    val pl = inflater.inflate(R.layout.warnings_count_input, null)
                    val text = pl.findViewById<TextView>(R.id.countText)!!
                    // the piglet count can be stepped between 0 and 30
                    pl.findViewById<View>(R.id.buttonPlus)!!.setOnClickListener {
                        // The number is read back from the field on each click, so the text of the
                        // field is the only place the count is kept.
                        var count = text.text.toString().toInt()
                        if (count < 30) {
                            count++
                            text.text = count.toString()
                        }
                    }
                    pl.findViewById<View>(R.id.buttonMinus)!!.setOnClickListener {
                        var count = text.text.toString().toInt()
                        if (count > 0) {
                            count--
                            text.text = count.toString()
                        }
                    }
                    // The counter starts at the piglet estimate, with the state check skipped, or
                    // at 0 when there is no estimate.
                    text.text = (estimatePiglets(this, true) ?: 0).toString()
                    warnings.addWarningWithCallback(
                        R.string.warning_enter_number_of_piglets_moved,
                        pl,
                        PigletsCountListener(warnings, text)
                    )
                    warnings.addFlag(WarningKind.TrackPiglets)
                }
            }
        }
    }

    /**
     * Public entry point for move checks; it always asks for piglet tracking as well.
     */
    fun checkMoveWarnings(warnings: Warnings, locationId: Long, context: CfContext) {
        addMoveWarnings(warnings, locationId, true, context)
    }

    /**
     * Maps the two RFID kinds to their fields; setTag writes the same pair.
     */
    override fun getTag(type: RfidType): String? {
        return when (type) {
            RfidType.LF -> rfidLf
            RfidType.UHF -> rfidUhf
        }
    }

    override fun setTag(type: RfidType, tag: String?) {
        when (type) {
            RfidType.LF -> rfidLf = tag
            RfidType.UHF -> rfidUhf = tag
        }
    }

    /**
     * Each of these setters stores the boolean as 1 or 0, the form that flagCount, save and the
     * database columns use.
     */
    fun setFlag1(isOn: Boolean) {
        this.flag1 = if (isOn) 1 else 0
    }

    fun setFlag2(isOn: Boolean) {
        this.flag2 = if (isOn) 1 else 0
    }

    fun setFlag3(isOn: Boolean) {
        this.flag3 = if (isOn) 1 else 0
    }

    fun setBadNurse(isOn: Boolean) {
        this.badNurse = if (isOn) 1 else 0
    }

    fun setHasIssue(isOn: Boolean) {
        this.hasIssue = if (isOn) 1 else 0
    }

    fun setToBeCured(isOn: Boolean) {
        this.toBeCured = if (isOn) 1 else 0
    }

    fun setToBeKilled(isOn: Boolean) {
        this.toBeKilled = if (isOn) 1 else 0
    }

    /**
     * Queries the id of her serving with the newest actordate, but only while no id is cached.
     * Once found, the id is kept on this object and carried in the parcel, so a serving added
     * later is not seen. With no serving it returns null and queries again on the next call.
     */
    fun getLastServingId(): Long? {
        if (lastServingId == null) {
            val cursor =
                TelteTecApplication.database.rawQuery("select f.id from serving f where f.sow_id = ? order by f.actordate desc", arrayOf(id.toString()))
            if (cursor.moveToFirst()) {
                lastServingId = cursor.getLong(0)
            }
            cursor.close()
        }

        return lastServingId
    }

    override fun getEntityKind(): Inhabitant {
        return Inhabitant.sow
    }

    override fun getDisplayName(): String {
        return TelteTecApplication.instance.getString(R.string.sow) + " " + sowNumber
    }

    /**
     * Returns the first non-null of sowNumber, smallNumber and animalNumber, or an empty string
     * when all three are null.
     */
    override fun getAnimalName(): String {
        return sowNumber ?: smallNumber ?: animalNumber ?: ""
    }

    /**
     * Reads the usecode of her serving with the newest actordate. Returns an empty string when she
     * has no serving or its usecode is null. Unlike getLastServingId, it queries on every call.
     */
    fun getLatestUseCode(): String {
        var useCode = ""

        val reader =
            TelteTecApplication.database.rawQuery("select s.usecode from serving s where s.sow_id = ? order by s.actordate desc", arrayOf(id.toString()))
        if (reader.moveToFirst()) {
            useCode = reader.stringOrNullAt(0) ?: ""
        }

        reader.close()

        return useCode
    }

    /**
     * Flags that Warnings carries to say which follow-up steps a move needs; addMoveWarnings sets
     * FutureWeanings and TrackPiglets.
     */
    enum class WarningKind {
        FutureWeanings,
        TrackPiglets,
        PigletsCount
    }

    /**
     * The result of findStateChangeAt: when a change happened and the state it led to.
     */
    class StateChange(@JvmField var date: Date?, @JvmField var state: PigStatus2, @JvmField var servingId: Long?)

    override fun getAnimalType(): PigKind {
        return PigKind.sow
    }

    /**
     * A comment of one to four characters, such as AB, is looked up as an illness code. An empty
     * comment, or one of five or more characters such as free text, gives null.
     */
    val illnessType: IllnessType?
        get() = if (TextUtils.isEmpty(comment) || comment!!.length >= 5) {
            null
        } else IllnessType.findByCode(comment, null)

    val flagCount: Int
        get() {
            // Adds up the seven 0/1 flags and counts a non-empty comment as one more. For example,
            // toBeKilled = 1, flag2 = 1 and the comment x give 3.
            var count = toBeKilled + toBeCured + hasIssue + badNurse + flag1 + flag2 + flag3
            if (comment != null && comment!!.isNotEmpty()) {
                count++
            }
            return count
        }

    /**
     * Parses sowIndex as a double, so 12.5 gives 12.5. Empty, null or non-numeric text such as n/a
     * gives null.
     */
    val indexAsDouble: Double?
        get() = if (TextUtils.isEmpty(this.sowIndex)) null else {
            try {
                java.lang.Double.valueOf(this.sowIndex!!)
            } catch (e: NumberFormatException) {
                null
            }
        }

    /**
     * Returns flex1 to flex5 in order, in a new array on each call, so writing into the array does
     * not change the sow.
     */
    fun getFlexFields(): Array<String?> {
        return arrayOf(flex1, flex2, flex3, flex4, flex5)
    }

    /**
     * A null state gives an empty string. Labels are built once for each language id and kept in
     * the shared stateLabelCache, keyed by language and then by state ordinal. A state outside the
     * eight labelled ones gives null. clearStateLabelCache drops the cache so the labels are
     * rebuilt from the current resources.
     */
    fun getStateLabel(): String? {
        if (state == null) return ""
        val ctx = TelteTecApplication.instance
        val lang: String = TelteTecApplication.instance.languageId
        if (stateLabelCache == null || stateLabelCache!![lang] == null) {
            if (stateLabelCache == null) stateLabelCache = HashMap()
            val labels = HashMap<Int, String>()
            labels[PigStatus2.onFarm.ordinal] = ctx.getString(R.string.on_farm)
            labels[PigStatus2.alive.ordinal] = ctx.getString(R.string.alive)
            labels[PigStatus2.empty.ordinal] = ctx.getString(R.string.empty)
            labels[PigStatus2.served.ordinal] = ctx.getString(R.string.served)
            labels[PigStatus2.farrowing.ordinal] = ctx.getString(R.string.farrowing)
            labels[PigStatus2.lactating.ordinal] = ctx.getString(R.string.lactating)
            labels[PigStatus2.nursery.ordinal] = ctx.getString(R.string.nursery)
            labels[PigStatus2.inactive.ordinal] = ctx.getString(R.string.inactive)
            stateLabelCache!![lang] = labels
        }
        val labels = stateLabelCache!![lang]!!
        return labels[state!!.ordinal]
    }

    /**
     * Treats a missing state as onFarm, whereas isAlive treats a missing state as not alive.
     */
    fun getStateOrDefault(): PigStatus2 {
        return if (state == null) PigStatus2.onFarm else state!!
    }

    /**
     * Equality and hashCode use only id and require exactly the Sow class. So two unsaved sows
     * with id 0 count as equal, and changing the id of a sow held in a set changes her hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || Sow::class.java != other.javaClass) return false
        other as Sow
        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the fields in the exact order CREATOR reads them back as constructor arguments.
     * Nullable numbers and the state are preceded by a 0 or 1 marker so that null survives the
     * trip. location is not written.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(this.id)
        parcel.writeString(this.sowNumber)
        parcel.writeString(this.animalNumber)

        if (this.locationId == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(this.locationId!!)
        }

        parcel.writeString(this.breed)
        parcel.writeInt(this.toBeKilled)
        parcel.writeInt(this.toBeCured)
        parcel.writeInt(this.hasIssue)
        parcel.writeInt(this.badNurse)
        parcel.writeInt(this.flag1)
        parcel.writeInt(this.flag2)
        parcel.writeInt(this.flag3)
        parcel.writeString(this.comment)
        parcel.writeString(this.sowDateStr)
        parcel.writeString(this.birthDateStr)
        parcel.writeString(this.earTag)
        parcel.writeString(this.sowIndex)
        parcel.writeString(this.sireName)
        parcel.writeString(this.damName)
        parcel.writeString(this.smallNumber)
        parcel.writeSerializable(this.birthDate)
        parcel.writeSerializable(this.since)
        // The state is written by its enum name and read back with valueOf, so it depends on the
        // constant names, not on their ordinals.
        if (this.state == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeString(this.state!!.name)
        }
        parcel.writeString(this.rfidLf)
        parcel.writeString(this.rfidUhf)
        // useCode travels as an int and is narrowed back to Short when read.
        if (this.useCode == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(this.useCode!!.toInt())
        }
        parcel.writeString(this.farmNumber)
        parcel.writeString(this.flex1)
        parcel.writeString(this.flex2)
        parcel.writeString(this.flex3)
        parcel.writeString(this.flex4)
        parcel.writeString(this.flex5)
        if (teats == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(this.teats!!)
        }
        parcel.writeString(this.nationalId)
        // parity cannot be null, so it is written without a marker.
        parcel.writeInt(parity.toInt())
        if (lastServingId == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(this.lastServingId!!)
        }
    }

    companion object Companion {
        const val TYPE_NAME: String = "sow"

        /**
         * Reads the values by position into the primary constructor, so each read must match both
         * the write order and the parameter order. For example, the fifth value is breed in both.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Sow> = object : Parcelable.Creator<Sow> {
            override fun createFromParcel(`in`: Parcel): Sow {
                return Sow(
                    `in`.readLong(),
                    `in`.readString(),
                    `in`.readString(),
                    if (`in`.readInt() == 0) null else `in`.readLong(),
                    `in`.readString(),

                    `in`.readInt(),
                    `in`.readInt(),
                    `in`.readInt(),
                    `in`.readInt(),
                    `in`.readInt(),
                    `in`.readInt(),
                    `in`.readInt(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readSerializable() as Date?,
                    `in`.readSerializable() as Date?,
                    if (`in`.readInt() == 0) null else PigStatus2.valueOf(`in`.readString()!!),
                    `in`.readString(),
                    `in`.readString(),
                    if (`in`.readInt() == 0) null else `in`.readInt().toShort(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    if (`in`.readInt() == 0) null else `in`.readInt(),
                    `in`.readString(),
                    `in`.readInt().toShort(),
                    if (`in`.readInt() == 0) null else `in`.readLong()
                )
            }

            override fun newArray(size: Int): Array<Sow?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The column list that fromCursor reads. sowdate and birthdate are also selected as
         * formatted date expressions. The query ends after "from sow ", so callers append a where
         * clause or, as findByServingId does, a table alias.
         */
        private val BASE_QUERY = "select id, sownumber, animalnumber, tobekilled, tobecured, hasissue, badnurse, comment, breed, " +
            "${buildDateSqlExpression("sowdate")} as sowdate, location_id, " +
            "${buildDateSqlExpression("birthdate")} as birthdate" +
            ", eartag, sowindex, sirename, damname, smallnumber, birthdate, since, state, flag1, flag2, flag3, rfidlf, rfiduhf, usecode, farmnumber," +
            "flex1, flex2, flex3, flex4, flex5, teats, nationalid, parity from sow "

        private val BY_ID_QUERY: String = "$BASE_QUERY where id = ? "

        /**
         * Shared by all sows: maps a language id to a map from state ordinal to label.
         */
        private var stateLabelCache: HashMap<String, HashMap<Int, String>>? = null

        fun clearStateLabelCache() {
            stateLabelCache = null
        }

        /**
         * Logs a pigl_trans measurement event for piglets moved between two locations by the
         * current user, with no sow attached. Both location ids and the user's id must be
         * non-null.
         */
        fun recordPigletTransferBetween(count: Int, fromLocationId: Long?, toLocationId: Long?) {
            val transfer = MeasurementEvent()
            transfer.setTimestamp(fromLocationId!!)
            transfer.setDuration(toLocationId!!)
            transfer.setCount(count)
            transfer.setTimestamp(Date())

            val app = TelteTecApplication.instance
            transfer.setVersion(app.currentUser.id!!)

            EventLogger.logEvent("pigl_trans", TelteTecApplication.database, transfer)
        }

        /**
         * Builds an unsaved sow from a breeding record, with sowNumber set to ? and gIndex kept as
         * text in sowIndex. Nothing is written to the database.
         */
        fun createFromBreedingSource(motherBreed: Breed): Sow {
            val sow = Sow()
            sow.animalNumber = motherBreed.animalId
            sow.breed = motherBreed.breed
            sow.damName = motherBreed.damId
            sow.sireName = motherBreed.sireId
            sow.farmNumber = motherBreed.farmNumber
            sow.birthDate = motherBreed.birthDate
            sow.sowIndex = motherBreed.gIndex.toString()
            sow.sowNumber = "?"
            return sow
        }

        /**
         * True when any sow row has this animal number; the ordering and the limit only keep the
         * result to one row.
         */
        fun hasAnimalNumber(animalNumber: String): Boolean {
            val db = TelteTecApplication.database
            val reader = db.rawQuery("select id from sow where animalnumber = ? order by state asc limit 1", arrayOf(animalNumber))
            val exists = reader.moveToFirst()
            reader.close()
            return exists
        }

        @JvmOverloads
        fun hasSowNumber(sowNumber: String?, ignoreActive: Boolean = false): Boolean {
            val db = TelteTecApplication.database
            val reader =
                db.rawQuery("select id from sow where sownumber = ? and state < ?", arrayOf(sowNumber, (if (ignoreActive) PigStatus2.inactive.ordinal else 99).toString()))
            val exists = reader.moveToFirst()
            reader.close()
            return exists
        }

        /**
         * Inserts a new sow row from the gilt. When the insert returns an id other than 0, the
         * gilt is marked inactive, linked to the sow through sow_id, the stored sow is reloaded and
         * the server is told of her ([logNewSow]). Returns null for a null gilt or an id of 0.
         */
        fun createFromGilt(gilt: Gilt?): Sow? {
            if (gilt == null) return null
            val values = ContentValues()
            values.put("sownumber", gilt.sowNumber)
            values.put("animalnumber", gilt.animalNumber)
            values.put("birthdate", formatSqlDateTimeMillis(gilt.birthDate))
            values.put("breed", gilt.breed)
            values.put("eartag", gilt.earTag)
            values.put("location_id", gilt.locationId)

            val id = insertWithNewId("sow", values)
            var sow: Sow? = null

            if (id != 0L) {
                // The same values object is cleared and reused for the gilt update, so none of the
                // sow columns reach the gilt row.
                values.clear()
                values.put("active", 0)
                values.put("sow_id", id)
                TelteTecApplication.database.update("gilt", values, "id = ?", arrayOf(gilt.id.toString()))
                // Reloaded so the returned object carries the columns and defaults as stored.
                sow = findById(id)
                logNewSow(id, gilt.sowNumber, gilt.animalNumber, gilt.locationId)
            }
            return sow
        }

        /**
         * Tells the server of a sow made on the device (negative id) with her sowdata event, and puts
         * her at her location as the relocation screen puts a sow new to the farm there: a hop and its
         * event, which tell the server where she is.
         */
        fun logNewSow(id: Long, sowNumber: String?, animalNumber: String?, locationId: Long?) {
            val db = TelteTecApplication.database
            // A missing user id is sent as 0 here, where the other writers in this class use !! on
            // the id.
            val actorId = TelteTecApplication.instance.currentUser.id ?: 0
            // One timestamp is shared by the sowdata event, the hop row and the hop event, so all
            // three agree.
            val now = Date()
            EventLogger.logEvent("sowdata", db, StatusEvent().apply {
                setVersion(actorId)
                setTimestamp(now)
                setStatusId(id)
                setStatusText(sowNumber)
                setStatusNote(animalNumber)
            })
            locationId?.let {
                // The hop row is inserted first so its new id can go into the hop event.
                val hopId = insertWithNewId("hop", ContentValues().apply {
                    put("sow_id", id)
                    put("to_location_id", it)
                    put("actor_id", actorId)
                    put("actordate", formatSqlDateTimeMillis(now))
                })
                EventLogger.logEvent("hop", db, RelocationEvent2().apply {
                    setActorId(actorId)
                    setActorDate(now)
                    setHopId(hopId)
                    setSowId(id)
                    setToLocationId(it)
                    setSowNumber(sowNumber)
                    setAnimalNumber(animalNumber)
                })
            }
        }

        /**
         * Reads columns by name, so column order does not matter, but the cursor must select the
         * BASE_QUERY columns. Null flags and parity become 0, null birthdate text becomes ?, and a
         * null state becomes index 0. lastServingId and location are not loaded.
         */
        fun fromCursor(reader: Cursor): Sow {
            val sow = Sow()
            sow.id = reader.getLongOrZero("id")
            sow.sowNumber = reader.getStringOrNull("sownumber")
            sow.animalNumber = reader.getStringOrNull("animalnumber")
            sow.toBeKilled = reader.getIntOrNull("tobekilled") ?: 0
            sow.toBeCured = reader.getIntOrNull("tobecured") ?: 0
            sow.hasIssue = reader.getIntOrNull("hasissue") ?: 0
            sow.badNurse = reader.getIntOrNull("badnurse") ?: 0
            sow.comment = reader.getStringOrNull("comment")
            sow.breed = reader.getStringOrNull("breed")
            sow.sowDateStr = reader.getStringOrNull("sowdate")
            sow.locationId = reader.getLongOrNull("location_id")
            var birthDate = reader.getStringOrNull("birthdate")

            // The text is reformatted for display by formatDateValue; birthDate below is parsed
            // separately as a Date.
            if (birthDate != null) {
                birthDate = formatDateValue(birthDate)
            }

            sow.birthDateStr = birthDate ?: "?"

            sow.earTag = reader.getStringOrNull("eartag")
            sow.sowIndex = reader.getStringOrNull("sowindex")
            sow.sireName = reader.getStringOrNull("sirename")
            sow.damName = reader.getStringOrNull("damname")
            sow.smallNumber = reader.getStringOrNull("smallnumber")
            sow.birthDate = reader.getDateOrNull("birthdate")
            sow.since = reader.getDateOrNull("since")
            sow.state = PigStatus2.fromIndex(reader.getIntOrNull("state") ?: 0)
            sow.flag1 = reader.getIntOrNull("flag1") ?: 0
            sow.flag2 = reader.getIntOrNull("flag2") ?: 0
            sow.flag3 = reader.getIntOrNull("flag3") ?: 0
            sow.rfidLf = reader.getStringOrNull("rfidlf")
            sow.rfidUhf = reader.getStringOrNull("rfiduhf")
            sow.useCode = reader.getShortOrNull("usecode")
            sow.farmNumber = reader.getStringOrNull("farmnumber")
            sow.flex1 = reader.getStringOrNull("flex1")
            sow.flex2 = reader.getStringOrNull("flex2")
            sow.flex3 = reader.getStringOrNull("flex3")
            sow.flex4 = reader.getStringOrNull("flex4")
            sow.flex5 = reader.getStringOrNull("flex5")
            sow.teats = reader.getIntOrNull("teats")
            sow.nationalId = reader.getStringOrNull("nationalid")
            sow.parity = reader.getShortOrNull("parity") ?: 0
            return sow
        }

        @JvmStatic
        fun findById(id: Long?): Sow? {
            if (id == null) return null
            val reader = TelteTecApplication.database.rawQuery(BY_ID_QUERY, arrayOf(id.toString()))
            var sow: Sow? = null

            if (reader.moveToFirst()) {
                sow = fromCursor(reader)
            }

            reader.close()
            return sow
        }

        /**
         * Averages the days from serving to farrow end over her servings that have farrowed, and
         * rounds up, so 115.2 gives 116. With no such serving the query returns no row, and the
         * pregnancy_days_avg setting (default 116) is used.
         */
        fun getAveragePregnancyDays(sow: Sow): Int {
            val reader =
                TelteTecApplication.database.rawQuery(
                    "select avg(julianday(farrow_endtime) - julianday(actordate)) from serving where sow_id = ? " +
                        "and farrow_endtime is not null group by sow_id", arrayOf(sow.id.toString())
                )
            val average = if (reader.moveToFirst()) BigDecimal.valueOf(reader.getDouble(0)) else null
            val rounded = average?.setScale(0, RoundingMode.CEILING)
            reader.close()

            return rounded?.toInt() ?: Settings2.getCachedInt("pregnancy_days_avg", 116)
        }

        @JvmStatic
        fun findByAnimalNumber(animalNumber: String?): Sow? {
            val reader = TelteTecApplication.database.rawQuery(BASE_QUERY + "where animalnumber = ? order by state asc limit 1", arrayOf(animalNumber))
            val sow = if (reader.moveToFirst()) fromCursor(reader) else null
            reader.close()
            return sow
        }

        @JvmStatic
        fun listByLocation(locationId: Long, activeOnly: Boolean): List<Sow> {
            val result = ArrayList<Sow>()
            val db = TelteTecApplication.database
            val query = BASE_QUERY + "where location_id = ? " + (if (activeOnly) " and state < ?" else "")
            val stringId = locationId.toString()
            val reader = db.rawQuery(query, if (activeOnly) arrayOf(
                stringId,
                PigStatus2.inactive.ordinal.toString()
            ) else arrayOf(stringId))

            while (reader.moveToNext()) {
                result.add(fromCursor(reader))
            }

            reader.close()
            return result
        }

        @JvmStatic
        fun findByNationalId(nationalId: String): Sow? {
            val reader =
                TelteTecApplication.database.rawQuery(BASE_QUERY + " where nationalid = ? order by state asc limit 1", arrayOf(nationalId))
            val sow = if (reader.moveToFirst()) fromCursor(reader) else null
            reader.close()
            return sow
        }

        /**
         * Finds the sow through the serving's sow_id. A null id or an unknown serving gives null.
         */
        fun findByServingId(servingId: Long?): Sow? {
            if (servingId == null) return null
            val reader =
                TelteTecApplication.database.rawQuery(
                    BASE_QUERY + " s where s.id = (select sow_id from serving where id = ? ) ",
                    arrayOf(servingId.toString())
                )
            var sow: Sow? = null

            if (reader.moveToFirst()) {
                sow = fromCursor(reader)
            }

            reader.close()
            return sow
        }

        /**
         * Returns every sow with this small number, lowest state first. If none has it, the text
         * is tried as an animal number, which gives at most one sow.
         */
        fun findBySmallNumber(smallNumber: String): List<Sow> {
            val list: MutableList<Sow> = ArrayList()
            val reader =
                TelteTecApplication.database.rawQuery(BASE_QUERY + "where smallnumber = ? order by state asc", arrayOf(smallNumber))

            if (reader.count > 0) {
                while (reader.moveToNext()) {
                    list.add(fromCursor(reader))
                }
            } else {
                val sow = findByAnimalNumber(smallNumber)
                if (sow != null) list.add(sow)
            }

            reader.close()
            return list
        }

        @JvmStatic
        fun findBySowNumber(sowNumber: String?): Sow? {
            var sow: Sow? = null

            if (sowNumber != null) {
                val reader = TelteTecApplication.database.rawQuery(
                    BASE_QUERY + "where sowNumber = ? order by state asc, sowdate desc limit 1 ", arrayOf(
                        sowNumber
                    )
                )
                if (reader.moveToFirst()) sow = fromCursor(reader)
                reader.close()
            }

            return sow
        }

        /**
         * Counts in SQL instead of loading rows; activeOnly means the same as in listByLocation.
         */
        fun countByLocation(locationId: Long, activeOnly: Boolean): Int {
            val db = TelteTecApplication.database
            val query = "select count(*) from sow where location_id = ? " + (if (activeOnly) " and state < ?" else "")
            val stringId = locationId.toString()
            val reader =
                db.rawQuery(query, if (activeOnly) arrayOf(stringId, PigStatus2.inactive.ordinal.toString()) else arrayOf(
                    stringId
                )
                )
            val value = if (reader.moveToFirst()) reader.getInt(0) else 0
            reader.close()
            return value
        }

        // returns Map<LocationId, Count>
        fun countsByLocation(activeOnly: Boolean): Map<Long, Int> {
            val result = HashMap<Long, Int>()
            val reader =
                TelteTecApplication.database
                    .rawQuery(
                        "select s.location_id, count() from sow s ${if (activeOnly) "where s.state < ?" else ""} group by s.location_id",
                        if (activeOnly) arrayOf(PigStatus2.inactive.ordinal.toString()) else null
                    )
            while (reader.moveToNext()) {
                result[reader.getLong(0)] = reader.getInt(1)
            }
            reader.close()
            return result
        }

        /**
         * The gilt's newest fostering names the sow she went to. Without a fostering, the sow
         * whose serving the gilt came from is used. In either case the sow is returned only if she
         * is now lactating or in nursery; otherwise the result is null.
         */
        fun findMotherOfGilt(gilt: Gilt?): Sow? {
            var sow: Sow? = null

            if (gilt != null) {
                val reader =
                    TelteTecApplication.database.rawQuery("select tosow_id from fostering where gilt_id = ? order by actordate desc limit 1", arrayOf(gilt.id.toString()))

                if (reader.moveToFirst()) {
                    sow = findById(reader.getLong(0))
                    reader.close()
                } else {
                    reader.close()
                    val reader2 = TelteTecApplication.database.rawQuery(
                        "select s.id from sow s left join serving se on s.id = se.sow_id " +
                            "left join gilt g on g.serving_id = se.id where g.id = ?",
                        arrayOf(gilt.id.toString())
                    )

                    if (reader2.moveToFirst()) {
                        sow = findById(reader2.getLong(0))
                    }

                    reader2.close()
                }
            }

            return if (sow == null) null else if (sow.getStateOrDefault()
                    .isOneOf(PigStatus2.lactating, PigStatus2.nursery)
            ) sow else null
        }

        /**
         * Same as the two-argument form with the state check applied.
         */
        fun estimatePiglets(sow: Sow): Int? {
            return estimatePiglets(sow, false)
        }

        /**
         * Unless ignoreState is set, only a lactating, nursery or farrowing sow gets an estimate.
         * From her latest serving it takes femalePiglets of the latest litter stats (0 if none),
         * subtracts the weaned, dead and fostered-out piglets, and adds the fostered-in ones.
         * Element 0 of countsFor is read as fostered in and element 1 as fostered out. For
         * example, 12 − 0 − 1 − 2 + 1 = 10. Nothing stops the result from going below 0.
         */
        fun estimatePiglets(sow: Sow, ignoreState: Boolean): Int? {
            if (!ignoreState && !sow.getStateOrDefault()
                    .isOneOf(PigStatus2.lactating, PigStatus2.nursery, PigStatus2.farrowing)
            ) {
                return null
            }

            val servingId = Serving.findLatestServingId(sow)
            val littersStats = AnimalStats.findLatestByServingId(servingId)
            val births: Int = if (littersStats != null) littersStats.femalePiglets.toInt() else 0
            val weaned = WeanedRecord.sumNurseryAmount(servingId)
            val lostToDeath = Death.sumAmountForServing(servingId)
            val adjustments = Fostering.countsFor(servingId, false)
            val fosteredInto = adjustments[0]
            val fosteredOutOf = adjustments[1]
            return births - weaned - lostToDeath - fosteredOutOf + fosteredInto
        }

        /**
         * Lists sows in the given state whose since is after the given date. Each sow's latest
         * serving (no later serving of the same sow exists) must have farrowing teats above 0, or,
         * failing that, her own teats must be above 0. The inner join leaves out sows without any
         * serving. Each sow is reloaded by id and gets her location attached, so each must have a
         * locationId.
         */
        fun findByStateSince(state: PigStatus2, since: Date?): List<Sow> {
            val result = ArrayList<Sow>()
            val reader = TelteTecApplication.database.rawQuery(
                "select s.id from sow s " +
                    " join serving se on se.sow_id = s.id " +
                    "and not exists (select 1 from serving se2 where se2.sow_id = se.sow_id and julianday(se2.actordate) > julianday(se.actordate)) " +
                    " where s.state = ? and since > ? and coalesce(se.teats_farrowing, s.teats) > 0",
                arrayOf(state.ordinal.toString(), formatSqlDateTimeMillis(since))
            )

            while (reader.moveToNext()) {
                val sow = findById(reader.getLong(0))
                sow!!.location = Location.getById(sow.locationId!!)
                result.add(sow)
            }
            reader.close()

            return result
        }

        /**
         * Returns null when the serving does not belong to that sow. A stored 0 counts as missing
         * too, so farrowing teats 0 and sow teats 14 give 14.
         */
        fun getTeatsAtServing(servingId: Long, sowId: Long): Int? {
            val db = TelteTecApplication.database
            val reader = db.rawQuery(
                "select s.teats_farrowing, so.teats from serving s join sow so on s.sow_id = so.id where s.id = ? and s.sow_id = ?",
                arrayOf(servingId.toString(), sowId.toString())
            )
            // falls back to the sow's teats when the serving has no farrowing teats
            val teats = if (reader.moveToFirst()) reader.getInt(if (reader.getInt(0) == 0) 1 else 0) else null
            reader.close()
            return teats
        }

        /**
         * Returns the target location of her newest hop that came before a weaning of one of her
         * servings, where that weaning is dated after the current local time. Returns null when
         * there is none.
         */
        fun findRecentHopLocation(sowId: Long): Long? {
            val db = TelteTecApplication.database
            val reader = db.rawQuery(
                "select h.to_location_id from hop h left join location l on l.id = h.to_location_id where exists (select 1 from weaned w left join serving se on se.id = w.serving_id where h.sow_id = se.sow_id " +
                    "and w.actordate > datetime('now','localtime') and h.actordate < w.actordate) " +
                    "and h.sow_id = ? order by h.actordate desc limit 1", arrayOf(sowId.toString())
            )
            val result = if (reader.moveToFirst()) reader.getLong(0) else null
            reader.close()

            return result
        }

        /**
         * Merges the farrowing, weaning, serving and scan events of all her servings into one
         * list, newest first. Returns the first event dated before at, or null when none is. Each
         * row's state_after number is used as an index into PigStatus2.values(), so those numbers
         * must follow the enum order.
         */
        @JvmStatic
        fun findStateChangeAt(sowId: Long, at: Date?): StateChange? {
            val db = TelteTecApplication.database
            // Both $1 markers are the same SQLite named parameter, so the one argument fills both.
            // For a scan whose pregnancy is not 0, the date used is her newest serving event
            // instead of the scan's own date.
            val query =
                "select * from (\n" +
                    " select f.actordate as ad, null as loc, case when f.state = 1 then 4 when f.state = 2 then 5 end as state_after, f.serving_id as svid, 'F' " +
                    " from farrowevent f\n" +
                    " union select w.actordate as ad, w.sow_location_id as loc, case when w.nursery = 1 then 6 else 2 end as state_after, w.serving_id as svid, 'W' " +
                    " from weaned w\n" +
                    " union select se.actordate as ad, null as loc, 3 as state_after, se.serving_id as svid, 'S' " +
                    " from servingevent se\n" +
                    " union select" +
                    "    (case when sc.pregnancy = 0 then " +
                    "sc.actordate else      " +
                    "(select sev.actordate from servingevent sev left join serving se on se.id = sev.serving_id where se.sow_id = $1 order by sev.actordate desc limit 1) end" +
                    ")    " +
                    "as ad,    null as loc, case when sc.pregnancy = 0 then 2 else 3 end as state_after, sc.serving_id as svid, 'SC' " +
                    " from sowscan sc" +
                    "\n ) \n" +

                    " where svid in (select id from serving where sow_id = $1)" +
                    "\n order by ad desc"
            val reader = db.rawQuery(query, arrayOf(sowId.toString()))
            traceSql("ServingEvent", query, arrayOf(sowId.toString()))
            var result: StateChange? = null

            while (reader.moveToNext()) {
                val date = parseSqlDate(reader.getString(0))!!

                // Rows come newest first, so the first one earlier than at is the latest change
                // before it.
                if (date.before(at)) {
                    result = StateChange(date, PigStatus2.values()[reader.getInt(2)],
                        if (reader.isNull(1)) null else reader.getLong(1))
                    break
                }
            }

            reader.close()

            return result
        }

        /**
         * Returns the newest date of a hop of this sow that is joined by id to a backfat row
         * marked heat_no_service, or null.
         */
        fun findLastNoServiceHeat(sowId: Long): Date? {
            val db = TelteTecApplication.database
            val reader = db.rawQuery(
                "select h.actordate from backfat bf left join hop h on h.id = bf.id where bf.heat_no_service = 1" +
                    " and h.sow_id = ? order by h.actordate desc limit 1", arrayOf(sowId.toString())
            )
            val date = if (reader.moveToFirst()) parseSqlDate(reader.getString(0)) else null
            reader.close()

            return date
        }

        /**
         * Applies one synced change to the sow table. DELETE takes csv as the id, UPSERT parses a
         * Pig2 row from it, and ID_CHANGE renumbers. Any other operation, including null, is
         * ignored.
         */
        @JvmStatic
        fun applySyncChange(operation: ChangeOperation?, csv: String) {
            when (operation) {
                ChangeOperation.DELETE -> TelteTecApplication.database
                    .delete("sow", "id = ?", arrayOf(csv))

                ChangeOperation.UPSERT -> {
                    // Each Pig2 getter below feeds the column named beside it. Keep this pairing
                    // in step with fromCursor when columns change.
                    val animal = Pig2(CsvReader(csv))
                    val values = ContentValues()
                    values.put("sownumber", animal.getHerd())
                    values.put("animalnumber", animal.getLocation())

                    values.put("tobekilled", animal.isBred())
                    values.put("tobecured", animal.isPregnant())
                    values.put("hasissue", animal.isLactating())
                    values.put("badnurse", animal.isDry())
                    values.put("state", animal.getStatus().ordinal)
                    values.put("since", formatSqlDateTimeMillis(animal.getBirthDate()))
                    values.put("comment", animal.getNotes())
                    values.put("sowdate", formatSqlDateTimeMillis(animal.getServiceDate()))

                    // The synced pig number is used as the local sow id.
                    val oldSow = findById(animal.getPigNumber())

                    // While the local sow has a pending future weaning, her location comes from
                    // the first upcoming weaning instead of the synced farm id, so the pending
                    // move is kept. If that list is empty, location_id is left out and the stored
                    // value stays.
                    if (oldSow != null && oldSow.isWeaningPending()) {
                        val upcoming = WeanedRecord.findUpcomingByServingId(oldSow.getLastServingId()!!)

                        if (upcoming.isNotEmpty()) {
                            values.put("location_id", upcoming[0].locationId)
                        }
                    } else {
                        values.put("location_id", animal.getFarmId())
                    }

                    values.put("birthdate", formatSqlDateTimeMillis(animal.getLastEventDate()))
                    values.put("eartag", animal.getMother())
                    values.put("breed", animal.getFather())
                    values.put("sowindex", animal.getBoar())

                    values.put("sirename", animal.getOrigin())
                    values.put("damname", animal.getSource())
                    values.put("smallnumber", animal.getSupplier())
                    values.put("rfidlf", animal.getComment())
                    values.put("rfiduhf", animal.getRemarks())
                    values.put("flag1", animal.isScanned())
                    values.put("flag2", animal.isConfirmed())
                    values.put("flag3", animal.isArchived())
                    values.put("usecode", animal.getParity())
                    values.put("farmnumber", animal.getTag())
                    values.put("flex1", animal.getSire())
                    values.put("flex2", animal.getDam())
                    values.put("flex3", animal.getColour())
                    values.put("flex4", animal.getPen())
                    values.put("flex5", animal.getGroup())
                    values.put("teats", animal.getCycle())
                    values.put("nationalid", animal.getCause())
                    // parity is narrowed to Short; a null value stays null.
                    values.put("parity", animal.getBornAlive()?.toShort())

                    // Updates first, and inserts with the synced id only when no row changed. A
                    // constraint failure is caught, and that change is left unapplied.
                    try {
                        if (TelteTecApplication.database
                                .update(
                                    "sow", values, "id = ?", arrayOf(
                                        animal.getPigNumber().toString()
                                    )
                                ) == 0
                        ) {
                            values.put("id", animal.getPigNumber())
                            TelteTecApplication.database.insertOrThrow("sow", null, values)
                        }
                    } catch (e: SQLiteConstraintException) {
                    }
                }

                ChangeOperation.ID_CHANGE -> {
                    // The first element of the reversed key becomes the new id, and the second
                    // selects the row to change. The same pair renumbers animalcontext.sow_id so
                    // the links follow the sow.
                    TelteTecApplication.database.execSQL(
                        "update sow set id = ? where id = ?", TwoPartKey(csv).toReversedArray()
                    )
                    TelteTecApplication.database.execSQL(
                        "update animalcontext set sow_id = ? where sow_id = ?", TwoPartKey(csv).toReversedArray()
                    )
                }

                else -> {
                }
            }
        }
    }

    /**
     * Takes the untyped extra attached in addMoveWarnings and keeps only its WeanedRecord items;
     * anything else gives no work. Each weaning is moved to one minute before actorDate (10:00
     * becomes 09:59), so it falls before an event stamped at actorDate. It is then saved to its
     * weaned row and sent as a weaning event.
     */
    fun updateWeaningDates(weanings: Any?, actorDate: Date) {
        val weaningList = mutableListOf<WeanedRecord>()
        if (weanings is List<*>) { weanings.forEach { if (it is WeanedRecord) weaningList.add(it) } }

        for (weaning in weaningList) {
            val weaningValues = ContentValues()
            weaning.actorDate = DateUtils.minusMinutes(actorDate, 1)
            weaningValues.put("actordate", formatSqlDateTimeMillis(weaning.actorDate))
            TelteTecApplication.database.update("weaned", weaningValues, "id = ?", arrayOf(weaning.id.toString()))
            EventLogger.logEvent("weaning", TelteTecApplication.database, weaning.toEvent(id, sowNumber))
        }
    }

    /**
     * Makes the same one-minute shift as updateWeaningDates, but only the objects and the logged
     * events change; the weaned rows keep their stored dates.
     */
    fun shiftWeanings(weanings: Any?, actorDate: Date) {
        val weaningList = mutableListOf<WeanedRecord>()
        if (weanings is List<*>) { weanings.forEach { if (it is WeanedRecord) weaningList.add(it) } }

        for (weaning in weaningList) {
            weaning.actorDate = DateUtils.minusMinutes(actorDate, 1)

            EventLogger.logEvent("weaning", TelteTecApplication.database, weaning.toEvent(id, sowNumber))
        }
    }

    /**
     * Logs a pigl_trans event with this sow's id, her current location as the source, the given
     * location as the target, the count and the current user. Both location ids must be non-null.
     */
    fun recordPigletTransfer(count: Int, locationId: Long?) {
        val transfer = MeasurementEvent()
        transfer.setSequence4(this.id)
        transfer.setTimestamp(this.locationId!!)
        transfer.setDuration(locationId!!)    // to location
        transfer.setCount(count)
        transfer.setTimestamp(Date())

        val app = TelteTecApplication.instance
        transfer.setVersion(app.currentUser.id!!)

        EventLogger.logEvent("pigl_trans", TelteTecApplication.database, transfer)
    }

    /**
     * Writes the flag columns and the comment, then logs a sow.flags event with the same values,
     * all in one transaction. If either step throws, endTransaction runs without
     * setTransactionSuccessful and rolls both back. No other fields are saved here. A current user
     * with an id is required.
     */
    fun save() {
        val app = TelteTecApplication.instance
        TelteTecApplication.database.beginTransaction()

        try {
            val values = ContentValues()
            values.put("sownumber", this.sowNumber)
            values.put("animalnumber", this.animalNumber)
            values.put("tobekilled", this.toBeKilled)
            values.put("tobecured", this.toBeCured)
            values.put("hasissue", this.hasIssue)
            values.put("badnurse", this.badNurse)
            values.put("comment", this.comment)
            values.put("flag1", this.flag1)
            values.put("flag2", this.flag2)
            values.put("flag3", this.flag3)
            TelteTecApplication.database.update("sow", values, "id = ?", arrayOf(this.id.toString()))

            val event = FlagEvent()
            event.setVersion(app.currentUser.id!!)
            event.setTimestamp(Date())
            event.setFlagSeq(this.id)
            event.setNameA(this.sowNumber)
            event.setNameB(this.animalNumber)
            // Each event flag is true only for a stored value of exactly 1.
            event.setEnabledA(this.toBeKilled == 1)
            event.setEnabledB(this.toBeCured == 1)
            event.setEnabledC(this.hasIssue == 1)
            event.setEnabledD(this.badNurse == 1)
            event.setFlagE(this.flag1 == 1)
            event.setFlagF(this.flag2 == 1)
            event.setFlagG(this.flag3 == 1)
            event.setLabelB(this.comment)
            EventLogger.logEvent("sow.flags", TelteTecApplication.database, event)

            TelteTecApplication.database.setTransactionSuccessful()
        } finally {
            TelteTecApplication.database.endTransaction()
        }
    }

    /**
     * Rebuilds state and since as of at from her history, in a fixed order where each later step
     * overrides an earlier one: the newest serving before at, then an empty scan, then a weaning,
     * then a death. For example, served on day 0, farrow end on day 115, weaned on day 140 and at
     * on day 150 gives lactating since 115, then empty or nursery since 140. The result is written
     * only when some step matched.
     */
    fun recomputeState(app: TelteTecApplication, at: Date?) {
        val db = TelteTecApplication.database
        val atStr = formatSqlDateTimeMillis(at)
        // A serving counts when any of its three dates is before at; the newest by actordate is
        // taken.
        var query = "select s.actordate, s.farrow_starttime, s.farrow_endtime from serving s where s.sow_id = ? and (" +
            "(s.farrow_endtime is not null and s.farrow_endtime < ?) or" +
            " (s.farrow_starttime is not null and s.farrow_starttime < ?) or" +
            " (s.actordate < ?)) " +
            "order by s.actordate desc, s.farrow_starttime desc, s.farrow_endtime desc limit 1"
        var args = arrayOf<String?>(id.toString(), atStr, atStr, atStr)
        var cursor = db.rawQuery(query, args)

        var state: PigStatus2? = null
        // since starts at the epoch, so with no serving the later queries search all history up to
        // at.
        var since: Date? = Date(0L)

        if (cursor.moveToFirst()) {
            val actorDate = cursor.getString(0)
            val farrowStart = cursor.getString(1)
            val farrowEnd = cursor.getString(2)

            // The furthest step present decides: a farrow end means lactating, otherwise a farrow
            // start means farrowing, otherwise she is only served.
            if (farrowEnd != null) {
                state = PigStatus2.lactating
                since = parseSqlDate(farrowEnd)
            } else if (farrowStart != null) {
                state = PigStatus2.farrowing
                since = parseSqlDate(farrowStart)
            } else {
                state = PigStatus2.served
                since = parseSqlDate(actorDate)
            }
        }

        cursor.close()
        // A scan with pregnancy 0, after since and before at, makes her empty from the scan date.
        // The query has no ordering, so with several scans the first row returned is used.
        query = "select ssc.actordate from sowscan ssc " +
            "left join serving s on ssc.serving_id = s.id " +
            "where s.sow_id = ? and ssc.actordate > ? and ssc.actordate < ?\n" +
            "  and ssc.pregnancy = 0"
        cursor = db.rawQuery(query, arrayOf(id.toString(), formatSqlDateTimeMillis(since), atStr))

        if (cursor.moveToFirst()) {
            state = PigStatus2.empty
            since = parseSqlDate(cursor.getString(0))
        }

        cursor.close()
        query =
            "select w.actordate, w.nursery from weaned w " +
                "left join serving s on w.serving_id = s.id " +
                "where s.sow_id = ? and w.actordate > ? and w.actordate < ?\n" +
                "  order by w.actordate desc"
        // Searched only after the since found so far, so only a weaning after the chosen serving
        // or scan counts; the newest such weaning is used.
        cursor = db.rawQuery(query, arrayOf(id.toString(), formatSqlDateTimeMillis(since), atStr))

        if (cursor.moveToFirst()) {
            // A weaning ends the lactation: the sow is empty, or nursery after a nursery weaning,
            // as findStateChangeAt and WeanedRecord.toEvent read it.
            state = if (cursor.getInt(1) == 1) PigStatus2.nursery else PigStatus2.empty
            since = parseSqlDate(cursor.getString(0))
        }

        cursor.close()
        // Any death before at makes her inactive, whatever came before.
        query = "select d.actordate from Death d where d.sow_id = ? and d.actordate < ?"
        cursor = db.rawQuery(query, arrayOf(id.toString(), atStr))

        if (cursor.moveToFirst()) {
            state = PigStatus2.inactive
            since = parseSqlDate(cursor.getString(0))
        }

        // When no step matched, the row is left unchanged.
        if (state != null) {
            this.since = since
            val values = ContentValues()
            values.put("state", state.ordinal)
            values.put("since", formatSqlDateTimeMillis(since))
            db.update("sow", values, "id = ?", arrayOf(this.id.toString()))
        }

        cursor.close()
    }

    /**
     * Saves the national id and logs a sowdata status event in one transaction. An empty or null
     * id is sent as - in the event, while the column gets the value as given. The field on this
     * object changes only after the transaction is marked successful.
     */
    fun updateNationalId(nationalId: String?) {
        val app = TelteTecApplication.instance
        TelteTecApplication.database.beginTransaction()

        try {
            val values = ContentValues()
            values.put("nationalid", nationalId)
            val event = StatusEvent()
            event.setVersion(app.currentUser.id!!)
            event.setTimestamp(Date())
            event.setStatusText(this.sowNumber)
            event.setStatusNote(this.animalNumber)
            event.setStatusId(this.id)
            event.setStatusCode(if (TextUtils.isEmpty(nationalId)) "-" else nationalId)

            TelteTecApplication.database.update("sow", values, "id = ?", arrayOf(this.id.toString()))
            EventLogger.logEvent("sowdata", TelteTecApplication.database, event)

            TelteTecApplication.database.setTransactionSuccessful()
            this.nationalId = nationalId
        } finally {
            TelteTecApplication.database.endTransaction()
        }
    }

    /**
     * Stores teats on the sow and, when a serving is given, also as that serving's
     * teats_farrowing, which getTeatsAtServing and findByStateSince prefer. The event is stamped
     * with actorDate, not the current time. All the writes commit together or not at all.
     */
    fun updateTeats(teats: Int, servingId: Long?, actorDate: Date) {
        val app = TelteTecApplication.instance
        TelteTecApplication.database.beginTransaction()

        try {
            val sowValues = ContentValues()
            sowValues.put("teats", teats)
            val event = StatusEvent()
            event.setVersion(app.currentUser.id!!)
            event.setTimestamp(actorDate)
            event.setStatusText(this.sowNumber)
            event.setStatusNote(this.animalNumber)
            event.setStatusId(this.id)
            event.setSizeA(teats)

            TelteTecApplication.database.update("sow", sowValues, "id = ?", arrayOf(this.id.toString()))

            if (servingId != null) {
                val servingValues = ContentValues()
                servingValues.put("teats_farrowing", teats)
                TelteTecApplication.database.update("serving", servingValues, "id = ?", arrayOf(servingId.toString()))
            }

            EventLogger.logEvent("sowdata", TelteTecApplication.database, event)

            TelteTecApplication.database.setTransactionSuccessful()
        } finally {
            TelteTecApplication.database.endTransaction()
        }
    }

    /**
     * Alive means a known state with an ordinal below inactive; a null state counts as not alive.
     */
    override fun isAlive(): Boolean {
        return this.state != null && this.state!!.ordinal < PigStatus2.inactive.ordinal
    }

    override fun isFemale(): Boolean {
        return true
    }

    override fun isInactive(): Boolean {
        return this.state == PigStatus2.inactive
    }

    override fun isReadOnly(): Boolean {
        return false
    }

    /**
     * True only when she has a last serving, that serving has upcoming weanings, and
     * hasFutureWeaning confirms a weaning dated after now.
     */
    fun isWeaningPending(): Boolean {
        val lastServingId = getLastServingId()
        return lastServingId != null && WeanedRecord.findUpcomingByServingId(lastServingId).isNotEmpty() && hasFutureWeaning()
    }

    /**
     * Looks for a weaned row of her last serving dated after the current local time. The serving
     * id is cached on the first call, through getLastServingId.
     */
    fun hasFutureWeaning(): Boolean {
        if (lastServingId == null) lastServingId = this.getLastServingId()
        val servingId = lastServingId
        var result = false

        if (servingId != null) {
            val reader =
                TelteTecApplication.database.rawQuery(
                    "select w.id from weaned  w " +
                        " left join serving s on s.id = w.serving_id " +
                        " where s.id = ? and w.actordate > datetime('now','localtime') ",
                    arrayOf(servingId.toString()))
            result = reader.moveToFirst()
            reader.close()
        }

        return result
    }


    /**
     * Takes her newest weaning across all servings and compares the hours since then, as
     * DateUtils.hoursBetween counts them, with the limit. For example, weaned 5 hours ago with
     * hours = 24 gives true. No weaning gives false. A date that does not parse counts as 0 hours,
     * so any positive limit gives true.
     */
    fun weanedWithinHours(hours: Int): Boolean {
        val reader =
            TelteTecApplication.database
                .rawQuery(
                    "select w.actordate from weaned w " +
                        "left join serving s on w.serving_id = s.id " +
                        "left join sow so on s.sow_id = so.id where so.id = ? " +
                        "order by w.actordate desc limit 1", arrayOf(id.toString())
                )
        val result = if (reader.moveToFirst()) {
            val weanedDate = parseSqlDate(reader.getString(0))
            if (weanedDate != null) DateUtils.hoursBetween(weanedDate, Date()) else 0
        } else {
            null
        }
        reader.close()
        return result != null && result < hours
    }

    /**
     * Builds draft Fostering entries keyed by gilt id for the serving's piglets. It takes her own
     * active gilts, adds active gilts whose finished fostering went into this serving, and removes
     * gilts whose grouped fostering row names this serving as the source. A gilt found by both
     * queries keeps the second entry but its first place in the LinkedHashMap order. A current
     * user with an id is required.
     */
    fun getFosteringsForServing(servingId: Long): MutableMap<Long, Fostering> {
        val map = LinkedHashMap<Long, Fostering>()
        val userId = TelteTecApplication.instance.currentUser.id!!
        var reader = TelteTecApplication.database
            .rawQuery("select g.id, g.location_id from gilt g where g.serving_id = ? and active = 1", arrayOf(servingId.toString()))

        while (reader.moveToNext()) {
            // pre-populate with relevant gilts for this serving
            val fostering = Fostering(
                0L, Date(), 1, userId, servingId,
                null, reader.getLong(1),
                null, null, false,
                null, null, null, null, reader.getLong(0)
            )
            // Only these own-litter entries get their Gilt object loaded.
            fostering.gilt = Gilt.findById(reader.getLong(0))
            // The piglet's own sow is its source.
            fostering.fromSowId = id
            map[reader.getLong(0)] = fostering
        }
        reader.close()
        reader =
            TelteTecApplication.database.rawQuery(
                "select g.id, g.location_id from gilt g left join fostering f on f.gilt_id = g.id where g.active = 1 " +
                    "and f.toserving_id = ? and f.inprogress = 0 " +
                    "group by g.id order by f.actordate desc ", arrayOf(servingId.toString())
            )

        while (reader.moveToNext()) {
            // add gilts fostered into this serving
            val fostering = Fostering(
                0L, Date(), 1, userId, servingId,
                null, reader.getLong(1),
                null, null, false,
                this.id, null, null, null, reader.getLong(0)
            )
            map[reader.getLong(0)] = fostering
        }
        reader.close()
        if (map.isNotEmpty()) {
            val paramList = ArrayList<String>()

            map.keys.forEach { paramList.add(it.toString()) }
            // buildPlaceholders makes one placeholder per key, matching the ids in paramList.
            reader = TelteTecApplication.database.rawQuery(
                "select f.gilt_id, f.fromserving_id from fostering f where f.gilt_id in (${buildPlaceholders(map.size)})" +
                    "group by f.gilt_id order by f.actordate desc", paramList.toTypedArray()
            )

            // drop gilts fostered out of this serving
            while (reader.moveToNext()) {
                if (reader.getLong(1) == servingId) {
                    map.remove(reader.getLong(0))
                }
            }

            reader.close()
        }

        return map
    }
}
