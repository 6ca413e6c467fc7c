/*
 * Models a breeding order stored in the local "breedingorder" table and checks gilts against its
 * plan lines. Query helpers in the companion build orders from cursors whose column order matches
 * BASE_QUERY, while applySyncRow writes rows received from sync. Plan lines are loaded lazily:
 * instances built from cursors or parcels start with an empty plans list, and the date lookups and
 * dedupePlans call loadPlans when that list is empty. checkGilt compares a gilt with candidate
 * plans and reports every mismatch through Warnings instead of failing. The Parcelable pair writes
 * and reads fields in one fixed order, so the two must change together.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import androidx.annotation.Keep
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.ResourceIds
import com.teltetec.mobapp.ResourceIds.StringIds
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.getNextParamNumber
import com.teltetec.mobapp.db.stringOrNullAt
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.mobapp.db.putEnumOrdinal
import com.teltetec.mobapp.db.traceSql
import com.teltetec.mobapp.ui.Warnings
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.Deal
import com.teltetec.pigs.sync.entities.DealStage
import java.util.Date

@Keep
data class BreedingOrder(
    var id: Long,
    var comment: String?,
    var businessId: Long,
    var distributorId: Long?,
    var actorDate: Date?,
    var state: DealStage?,
    var useCode: Short?,
    var toleranceYounger: Short?,
    var toleranceOlder: Short?,
    var plans: List<PlanLine> = emptyList()
) : Parcelable {

    /**
     * Joins values with commas and no trailing comma, for example {"LW","DU"} gives "LW,DU"; an
     * empty collection gives "".
     */
    private fun joinWithCommas(arr: Collection<String>): String {
        val b = StringBuilder()
        for (s in arr) {
            b.append(s).append(",")
        }
        return if (b.isNotEmpty()) b.substring(0, b.length - 1) else ""
    }

    /**
     * True when at least one tolerance bound is set, even if the other is null.
     */
    fun hasTolerance(): Boolean {
        return this.toleranceOlder != null || this.toleranceYounger != null
    }

    fun hasPlans(): Boolean {
        return this.plans.isNotEmpty()
    }

    fun hasPlanOn(date: Date?): Boolean {
        return findPlanForDate(date) != null
    }

    /**
     * Replaces plans with what the database holds for this id, so any in-memory list is discarded;
     * the return value says whether any rows were found.
     */
    fun loadPlans(): Boolean {
        plans = PlanLine.findByBreedingOrderId(id)
        return plans.isNotEmpty()
    }

    /**
     * An empty list triggers one reload, so an order with no plan rows queries the database on
     * each call.
     */
    private fun findPlanForDate(date: Date?): PlanLine? {
        if (plans.isEmpty()) {
            loadPlans()
        }
        if (plans.isEmpty()) {
            return null
        }
        // With a null date, bdWeek is null and the loop matches the first plan whose deliveryDate
        // is also null. Only the week field of getWeekInfo is compared.
        val bdWeek = date?.let { DateUtils.getWeekInfo(it) }
        for (planLine in plans) {
            val pdWeek = planLine.deliveryDate?.let { pdate -> DateUtils.getWeekInfo(pdate) }
            if (bdWeek?.week == pdWeek?.week) {
                return planLine
            }
        }
        return null
    }

    /**
     * Null or empty candidates yield only the no-plan warning and skip all other checks, including
     * the use code check.
     */
    fun checkGilt(warnings: Warnings, gilt: Gilt, candidatePlans: List<PlanLine>?) {
        if (candidatePlans.isNullOrEmpty()) {
            warnings.addWarning(ResourceIds.StringIds.dialog_msg_no_plan_for_breeding_order)
            return
        }

        // breedFound and sexFound stay true once set, so later plans do not clear them.
        var breedFound = false
        var sexFound = false
        var weeksGap: Int? = null
        var weeksGapGen: Int? = null
        var refDealDate: Date? = null
        val breeds = HashSet<String>()
        val sexes = HashSet<String>()

        for (plan in candidatePlans) {
            if (!breedFound) {
                breedFound = gilt.breed == plan.breed ||
                        BreedMatcher.isEquivalent(gilt.breed.orEmpty(), plan.breed)
            }
            if (!sexFound) {
                sexFound = plan.sex == gilt.sex
            }
            // Recomputed for each plan after breed and sex have matched, until some plan gives 0.
            // For example, gaps of 2 and then 0 leave 0, so no age warning follows.
            if (weeksGap != 0 && breedFound && sexFound)
                weeksGap = DateUtils.compareWeekGap(
                    gilt.birthDate,
                    plan.birthDate,
                    this.toleranceYounger,
                    this.toleranceOlder
                )
            // Set from the first plan that gives a non-null gap, whatever its breed or sex; it is
            // the fallback when no breed-and-sex match produced a gap.
            if (weeksGapGen == null) weeksGapGen = DateUtils.compareWeekGap(
                gilt.birthDate,
                plan.birthDate,
                this.toleranceYounger,
                this.toleranceOlder
            )
            breeds.add(plan.breed)
            sexes.add(plan.sex)
            // The first non-null delivery date among the plans is used to report the week count in
            // the age warning.
            if (refDealDate == null) refDealDate = plan.deliveryDate
        }

        if (weeksGap == null) weeksGap = weeksGapGen

        if (!breedFound) warnings.addWarningWith3Args(
            StringIds.warning_gilt_breed_dont_match_order,
            gilt.getDisplayName(), gilt.breed,
            joinWithCommas(breeds)
        )

        if (!sexFound) warnings.addWarningWithArgs(
            StringIds.warning_gilt_sex_differs_from_order,
            gilt.getDisplayName(),
            joinWithCommas(sexes)
        )
        // Negative gaps mean the gilt is older than the plan allows, positive ones younger. The
        // birthdate-not-validated and missing-birthdate warnings are only reached when no age
        // warning is raised.
        if (weeksGap != null && weeksGap != 0) warnings.addWarningWithArgs(
            if (weeksGap < 0) StringIds.warning_gilt_too_old_for_order else StringIds.warning_gilt_too_young_for_order,
            gilt.getDisplayName(),
            DateUtils.weeksBetween(gilt.birthDate, refDealDate)
        )
        else if (weeksGapGen == null && weeksGap == null)
            warnings.addWarningWithArg(
                StringIds.warning_gilt_birthdate_not_validated,
                gilt.getDisplayName()
            )
        else if (gilt.birthDate == null)
            warnings.addWarningWithArg(
                StringIds.warning_gilt_without_birthdate,
                gilt.getDisplayName()
            )
        // Compares as Int. A set order use code with a missing gilt code warns and shows "unknown"
        // in parentheses; a null order use code skips the check.
        if (useCode != null && (gilt.useCode == null || useCode!!.toInt() != gilt.useCode!!.toInt())) {
            warnings.addWarningWithArgs(
                StringIds.warning_gilt_no_has_wrong_usecode,
                gilt.getDisplayName(),
                gilt.useCode?.toString() ?: "(${TelteTecApplication.instance.getString(StringIds.unknown)})"
            )
        }
    }

    fun dedupePlans() {
        if (plans.isEmpty()) {
            loadPlans()
        }
        val breeds = HashSet<String>()
        val dupes = ArrayList<PlanLine>()
        for (plan in plans) {
            if (breeds.add(plan.breed)) {
                dupes.add(plan)
            }
        }
        val set = dupes.map { p -> p.breed }
    }

    /**
     * Unlike findPlanForDate, a null date returns an empty list, and plans without a delivery date
     * never match.
     */
    fun findPlansForDate(date: Date?): List<PlanLine> {
        val res = ArrayList<PlanLine>()
        if (date == null) {
            return res
        }
        if (plans.isEmpty()) {
            loadPlans()
        }
        if (plans.isEmpty()) {
            return res
        }
        val bdWeek = DateUtils.getWeekInfo(date)
        for (p in plans) {
            val pdWeek = p.deliveryDate?.let { pdate -> DateUtils.getWeekInfo(pdate) }
            if (pdWeek != null && bdWeek.week == pdWeek.week) {
                res.add(p)
            }
        }
        return res
    }

    override fun describeContents() = 0

    /**
     * Nullable fields are preceded by an Int flag (0 absent, 1 present). The stage is written by
     * name here, while the database stores its ordinal. createFromParcel reads in exactly this
     * order.
     */
    override fun writeToParcel(out: Parcel, oFlags: Int) {
        out.writeLong(id)
        out.writeString(comment)
        out.writeLong(businessId)
        if (distributorId == null) out.writeInt(0) else {
            out.writeInt(1); out.writeLong(distributorId!!)
        }
        out.writeSerializable(actorDate)
        if (state == null) out.writeInt(0)
        else {
            out.writeInt(1); out.writeString(state!!.name)
        }
        if (useCode == null) out.writeInt(0)
        else {
            out.writeInt(1); out.writeInt(useCode!!.toInt())
        }
        if (toleranceYounger == null) out.writeInt(0)
        else {
            out.writeInt(1); out.writeInt(toleranceYounger!!.toInt())
        }
        if (toleranceOlder == null) out.writeInt(0)
        else {
            out.writeInt(1); out.writeInt(toleranceOlder!!.toInt())
        }
        // The count comes first so the reader knows how many PlanLine entries follow.
        out.writeInt(plans.size)
        plans.forEach { it.writeToParcel(out, oFlags) }
    }

    companion object {
        private const val TABLE_NAME = "breedingorder"
        /**
         * Column order here is the index order fromCursor reads; it ends with a space so a "where"
         * clause can be appended directly.
         */
        const val BASE_QUERY = "select id, comment, business_id, distributor_id, actordate, state, " +
                "usecode, toleranceyounger, toleranceolder from $TABLE_NAME "

        @JvmField
        val CREATOR: Parcelable.Creator<BreedingOrder> = BreedingOrderCreator()

        /**
         * The state column holds a DealStage ordinal, mapped back through values(). Plans start
         * empty and are loaded on demand.
         */
        private fun fromCursor(cursor: Cursor): BreedingOrder {
            return BreedingOrder(
                cursor.getLong(0),
                cursor.stringOrNullAt(1),
                cursor.getLong(2),
                if (cursor.isNull(3)) null else cursor.getLong(3),
                parseSqlDate(cursor.getString(4)),
                if (cursor.isNull(5)) null else DealStage.values()[cursor.getShort(5).toInt()],
                if (cursor.isNull(6)) null else cursor.getShort(6),
                if (cursor.isNull(7)) null else cursor.getShort(7),
                if (cursor.isNull(8)) null else cursor.getShort(8),
                listOf()
            )
        }

        fun findById(id: Long): BreedingOrder? {
            val db = TelteTecApplication.database
            val cursor = db.rawQuery(
                "${BASE_QUERY}where id = ?",
                arrayOf(id.toString())
            )
            var breedingOrder: BreedingOrder? = null
            // Only the first row is used; a missing id returns null.
            if (cursor.moveToFirst()) {
                breedingOrder = fromCursor(cursor)
            }
            cursor.close()
            return breedingOrder
        }

        /**
         * Returns an open cursor with one row per delivery week and order for confirmed orders;
         * the caller must close it.
         */
        fun queryPlanRows(
            pastWeeks: Int,
            forCompany: Long? = null
        ): Cursor {
            val db = TelteTecApplication.database
            // week is the Sunday on or before the delivery date, for example a Wednesday delivery
            // maps to the previous Sunday. daystoorder is the number of days from now until
            // delivery, negative for past deliveries.
            var sb = StringBuilder(
                "select p.breedingorder_id, " +
                        " (select companyname from business bus where bus.id = b.business_id) as forcompany, " +
                        " (select companyname from business bus where bus.id = b.distributor_id) as distributor, " +
                        " (select sum(pl.amount) from planline pl where pl.breedingorder_id = b.id and date(pl.deliverydate,'-6 days','weekday 0') = date(p.deliverydate,'-6 days','weekday 0') ) as sum, " +
                        " group_concat(DISTINCT p.breed) as breeds, " +
                        " p.deliverydate, group_concat(distinct p.sex) as sexes, " +
                        " case when date(p.deliverydate,'weekday 0') = date(p.deliverydate) then date(p.deliverydate) else date(p.deliverydate,'weekday 0','-7 days') end as week, " +
                        " p.birthdate, " +
                        " julianday(deliverydate) - julianday('now') as daystoorder " +
                        " from planline p " +
                        " left join breedingorder b on p.breedingorder_id = b.id " +
                        " where b.state = ?1 "
            )
            val whereClauseArray = ArrayList<String>()
            // Binds ?1, the confirmed stage stored as its ordinal.
            whereClauseArray.add(DealStage.confirmed.ordinal.toString())
            if (pastWeeks > 0) {
                // The same numbered placeholder is used twice for the end date, and the next one
                // takes the day count. For pastWeeks = 3 the range covers 21 days back from the
                // end of the current week.
                val placeholderIndex = getNextParamNumber(sb.toString())
                sb.append(
                    " and date(p.deliverydate) between date(?$placeholderIndex, '-'|| ?${placeholderIndex + 1}||' days') and " +
                            "date(?$placeholderIndex) "
                )
                whereClauseArray.add(formatSqlDateTimeMillis(DateUtils.endOfWeekFor(Date()))!!)
                whereClauseArray.add((pastWeeks * 7).toString())
            } else {
                // Without a past window, keeps deliveries from at most seven days ago onward.
                sb.append(" and daystoorder >= -7 ")
            }
            if (forCompany != null) {
                whereClauseArray.add(forCompany.toString())
                // The company id is appended to the argument list before its placeholder number is
                // taken from the query text, so number and position agree.
                sb.append(
                            " and b.business_id = ?${getNextParamNumber(sb.toString())} "
                )
            }
            sb.append(" group by week, p.breedingorder_id order by ")
            if (pastWeeks > 0) {
                sb.append(" p.deliverydate asc ")
            } else {
                sb.append(" daystoorder asc ")
            }
            val query = sb.toString()
            traceSql("BreedingOrder", query, whereClauseArray.toTypedArray())
            return db.rawQuery(query, whereClauseArray.toTypedArray())
        }

        /**
         * Returns null when neither partner nor distributor is given or the date is missing.
         * Otherwise it returns orders below the canceled stage that have a plan delivery from the
         * end of that date's week through seven days later.
         */
        fun findActiveOrders(
            partnerId: Long?, deliveryDate: Date?, distributor: Long?,
            loadPlans: Boolean
        ): List<BreedingOrder>? {
            if ((partnerId == null && distributor == null) || deliveryDate == null) return null
            val dateStr: String = formatSqlDateTimeMillis(DateUtils.endOfWeekFor(deliveryDate))!!
            val whereClauseArray = ArrayList<String>()
            whereClauseArray.add(DealStage.canceled.ordinal.toString())
            // A missing partner or distributor filters for a null column rather than dropping the
            // condition.
            var orderFilter1 = "b.business_id is null"
            if (partnerId != null) {
                whereClauseArray.add(partnerId.toString())
                orderFilter1 = "b.business_id = ?"
            }
            var orderFilter2 = "b.distributor_id is null"
            if (distributor != null) {
                whereClauseArray.add(distributor.toString())
                orderFilter2 = "b.distributor_id = ?"
            }
            // Arguments are added in placeholder order: stage, then the optional partner and
            // distributor, then the date twice for both ends of the range.
            whereClauseArray.add(dateStr)
            whereClauseArray.add(dateStr)
            // distinct is needed because the plan-line join gives one row per matching plan line.
            val query = "select distinct b.id, b.comment, b.business_id, b.distributor_id, b.actordate, b.state, " +
                    "b.usecode, b.toleranceyounger, b.toleranceolder from $TABLE_NAME " +
                    "b left join planline p on b.id = p.breedingorder_id " +
                    " where b.state < ? and $orderFilter1 AND $orderFilter2" +
                    " AND date(p.deliverydate) between date(?) and date(?, '+7 days')"
            val db = TelteTecApplication.database
            val cursor = db.rawQuery(query, whereClauseArray.toTypedArray())
            val list = ArrayList<BreedingOrder>()
            while (cursor.moveToNext()) {
                val breedingOrder = fromCursor(cursor)
                // Plans are fetched per order, costing one extra query for each order in the
                // result.
                if (loadPlans) {
                    breedingOrder.loadPlans()
                }
                list.add(breedingOrder)
            }
            cursor.close()
            return list
        }

        /**
         * A null or unhandled operation is ignored.
         */
        fun applySyncRow(op: ChangeOperation?, row: String) {
            Log.d("BreedingOrder", "sync row: $row")
            when (op) {
                ChangeOperation.UPSERT -> {
                    val tuple = CsvUtils.CsvReader(row)
                    val entity = Deal(tuple)

                    val vals = ContentValues()
                    vals.put("comment", entity.code)
                    vals.put("business_id", entity.total)
                    vals.put("distributor_id", entity.discount)
                    vals.put("actordate", formatSqlDateTimeMillis(entity.date))
                    vals.put("usecode", entity.score)
                    vals.put("toleranceyounger", entity.rank)
                    vals.put("toleranceolder", entity.level)
                    putEnumOrdinal(vals, entity.stage, "state")
                    // Update first; when no row has this id, the same values plus the id are
                    // inserted, and insertOrThrow raises on failure.
                    if (TelteTecApplication.database.update(
                            TABLE_NAME, vals, "id = ?", arrayOf(
                                entity.id.toString()
                            )
                        ) == 0
                    ) {
                        vals.put("id", entity.id)
                        TelteTecApplication.database.insertOrThrow(TABLE_NAME, null, vals)
                    }
                }
                ChangeOperation.DELETE -> {
                    // For DELETE the whole row text is the id.
                    TelteTecApplication.database.delete(
                        TABLE_NAME, "id = ?",
                        arrayOf(row)
                    )
                }
                ChangeOperation.ID_CHANGE -> {
                    val keyPair = TwoPartKey(row)
                    // The first element of the reversed key array binds the new id and the second
                    // selects the existing row.
                    TelteTecApplication.database.execSQL(
                        "update $TABLE_NAME set id = ? where id = ?",
                        keyPair.toReversedArray()
                    )
                }
                else -> {}
            }
        }
    }

    class BreedingOrderCreator : Parcelable.Creator<BreedingOrder> {
        /**
         * Reads in the order writeToParcel writes; each flag Int decides whether the following
         * value is present.
         */
        override fun createFromParcel(source: Parcel): BreedingOrder {
            val res = BreedingOrder(
                source.readLong(),
                source.readString(),
                source.readLong(),
                if (source.readInt() == 0) null else source.readLong(),
                source.readSerializable() as Date?,
                if (source.readInt() == 0) null else DealStage.valueOf(source.readString()!!),
                if (source.readInt() == 0) null else source.readInt().toShort(),
                if (source.readInt() == 0) null else source.readInt().toShort(),
                if (source.readInt() == 0) null else source.readInt().toShort(),
                listOf()
            )
            // Plans are read after the order is built because the constructor gets an empty list
            // first.
            val lppl = source.readInt()
            val plans = ArrayList<PlanLine>(lppl)
            for (idx in 0 until lppl) {
                plans.add(PlanLine.CREATOR.createFromParcel(source))
            }
            res.plans = plans
            return res
        }

        /**
         * Entries start as null.
         */
        override fun newArray(size: Int): Array<out BreedingOrder?> {
            return Array(size) { null }
        }
    }
}
