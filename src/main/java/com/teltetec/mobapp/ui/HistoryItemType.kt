package com.teltetec.mobapp.ui

import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.ResourceIds.StringIds
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.model.AnimalStats
import com.teltetec.mobapp.model.ServingEvent
import com.teltetec.mobapp.ui.AnimalHistoryAdapter.RowAction
import java.util.Date

/**
 * The kinds of rows in the history list. The ordinal is written into the history SQL (column 1)
 * and read back by AnimalHistoryAdapter, so both always use this enum.
 *
 * [historyQuery] lists the recent events of one kind (event-type mode, rows bound by column
 * name); kinds shown only in an animal's history have none. [editDays] is how long a synced event
 * stays editable or deletable.
 */
enum class HistoryItemType(
    val editDays: Int,
    private val actions: Set<RowAction>
) {
    Farrowing(7, setOf(RowAction.EditNotSynced, RowAction.DeleteNotSynced, RowAction.DeleteSynced, RowAction.EditComment)),
    Serving(0, setOf(RowAction.EditNotSynced, RowAction.DeleteNotSynced, RowAction.EditComment)),
    Medicine(0, setOf(RowAction.EditComment)),
    BackFat(0, setOf(RowAction.EditComment)),
    DeathSelected(0, setOf(RowAction.EditComment)),
    Weaning(0, setOf(RowAction.EditComment)),
    Sowscan(0, setOf(RowAction.EditComment)),
    Sold(0, setOf()),
    HopIndividual(0, setOf()),
    HopGroup(0, setOf(RowAction.EditComment)),
    SowTools(0, setOf(RowAction.EditComment)),
    SowToolsAll(0, setOf(RowAction.EditComment)),
    DeathAll(0, setOf(RowAction.EditComment)),
    Birth(0, setOf()),
    Death(0, setOf()),
    DeathPiglets(0, setOf()),
    Reclassification(0, setOf()),
    Heat(0, setOf()),
    AnimalHistory(0, setOf());

    val isEditable: Boolean
        get() = supportsAny(RowAction.EditNotSynced, RowAction.EditSynced)

    fun supports(action: RowAction): Boolean = actions.contains(action)

    fun supportsAny(vararg actions: RowAction): Boolean = actions.any { supports(it) }

    /**
     * Deletes the event: a serving event or farrowing made on this device (negative id) together
     * with what it changed, and for a synced farrowing a delete is queued for the server. Other
     * kinds cannot be deleted and give false.
     */
    fun delete(app: TelteTecApplication, eventId: Long): Boolean {
        return when (this) {
            Serving -> ServingEvent.deleteWithTransaction(eventId)
            Farrowing -> if (eventId <= 0) {
                AnimalStats.deleteFarrowEvent(eventId)
            } else {
                AnimalStats.deleteFarrow(eventId)
                true
            }
            else -> false
        }
    }

    /**
     * The events of this kind since the start of the history period (DateUtils.startOfWeekAdjusted),
     * newest first. Columns 0 to 3 are _id, the ordinal, the event id and actordate; the others
     * are named as AnimalHistoryAdapter.bindGenericRow reads them. The death query of one animal
     * type takes that type's code as ?1.
     */
    val historyQuery: String?
        get() {
            val since = formatSqlDateTimeMillis(DateUtils.startOfWeekAdjusted(Date()))
            val head = "'$ordinal' as itemtype"
            return when (this) {
                Serving ->
                    "select se.id as _id, $head, se.id, se.actordate as actordate, se.comment as comment, s.sownumber, s.breed, sb.semenbatchnumber," +
                    " (select count(*) from servingevent se1 where se1.serving_id = se.serving_id) as reservings_count," +
                    " (select count(*) from servingevent se1 where se1.serving_id = se.serving_id and se1.actordate <= se.actordate) as reserving_order" +
                    " from servingevent se join serving sv on sv.id = se.serving_id join sow s on s.id = sv.sow_id" +
                    " left join semenbatch sb on sb.id = se.semenbatch_id" +
                    " where se.actordate >= '$since' order by se.actordate desc"
                Sowscan ->
                    "select ss.id as _id, $head, ss.id, ss.actordate as actordate, ss.comment as comment, s.sownumber, l.longnumber, ss.pregnancy" +
                    " from sowscan ss join serving sv on sv.id = ss.serving_id join sow s on s.id = sv.sow_id" +
                    " left join location l on l.id = ss.location_id" +
                    " where ss.actordate >= '$since' order by ss.actordate desc"
                Farrowing ->
                    "select fe.id as _id, $head, fe.id, fe.actordate as actordate, fe.comment as comment, s.sownumber, fe.liveborn, fe.stillborn, fe.femalepiglets, fe.state" +
                    " from farrowevent fe join serving sv on sv.id = fe.serving_id join sow s on s.id = sv.sow_id" +
                    " where fe.actordate >= '$since' order by fe.actordate desc"
                Weaning ->
                    "select we.id as _id, $head, we.id, we.actordate as actordate, we.comment as comment, s.sownumber, we.amount, l.longnumber" +
                    " from weaned we join serving sv on sv.id = we.serving_id join sow s on s.id = sv.sow_id" +
                    " left join location l on l.id = we.location_id" +
                    " where we.actordate >= '$since' order by we.actordate desc"
                HopGroup ->
                    "select gt.id as _id, $head, gt.id, gt.actordate as actordate, gt.comment as comment, gt.amount," +
                    " lf.longnumber as fromlocation, lt.longnumber as tolocation, ${animalTypeLabel("lf.inhabitanttype")} as animaltype" +
                    " from grouptransfer gt left join location lf on lf.id = gt.from_location_id" +
                    " left join location lt on lt.id = gt.to_location_id" +
                    " where gt.actordate >= '$since' order by gt.actordate desc"
                HopIndividual ->
                    "select ho.id as _id, $head, ho.id, ho.actordate as actordate, ho.comment as comment, l.longnumber as tolocation," +
                    " ${animalKindLabel("ho", StringIds.gilt)} as animaltype, ${animalName()} as animalname, coalesce(s.breed, b.breed, g.breed) as breed" +
                    " from hop ho left join location l on l.id = ho.to_location_id ${animalJoins("ho")}" +
                    " where ho.actordate >= '$since' order by ho.actordate desc"
                Medicine ->
                    "select med.id as _id, $head, med.id, med.actordate as actordate, med.comment as comment, fm.name, med.amountused, fm.unit," +
                    " med.illnesstype_code, med.repeat_no, med.animalscount, l.longnumber, ${animalName()} as animalname," +
                    " ${animalKindLabel("med", 0)} as animaltype" +
                    " from medicineusage med left join prescription p on p.id = med.prescription_id" +
                    " left join farmmedicine fm on fm.id = p.medicine_id left join location l on l.id = med.location_id ${animalJoins("med")}" +
                    " where med.actordate >= '$since' order by med.actordate desc"
                BackFat ->
                    "select h.id as _id, $head, h.id, h.actordate as actordate, bf.comment as comment, bf.layer1, bf.layer2, bf.layer3," +
                    " coalesce(s.sownumber, g.smallnumber, g.animalnumber), coalesce(s.breed, g.breed), bf.bodylength, bf.body_condition_score_code" +
                    " from backfat bf join hop h on h.id = bf.id left join sow s on s.id = h.sow_id left join gilt g on g.id = h.gilt_id" +
                    " where h.actordate >= '$since' order by h.actordate desc"
                SowTools, SowToolsAll ->
                    "select h.id as _id, $head, h.id, h.actordate as actordate, bf.comment as comment," +
                    " coalesce(s.sownumber, g.smallnumber, g.animalnumber) as sownumber, l.longnumber, bf.heat_no_service, bf.heat_no_service_reason_code" +
                    " from backfat bf join hop h on h.id = bf.id left join sow s on s.id = h.sow_id left join gilt g on g.id = h.gilt_id" +
                    " left join location l on l.id = h.to_location_id" +
                    " where h.actordate >= '$since'" + (if (this == SowTools) " and h.sow_id is not null" else "") +
                    " order by h.actordate desc"
                DeathSelected, DeathAll ->
                    "select d.id as _id, $head, d.id, d.actordate as actordate, d.comment as comment," +
                    " coalesce(d.animalname, ${animalName()}) as animalname, d.amount, l.longnumber, d.deathtype_code, d.illnesstype_code," +
                    " ${animalTypeLabel("d.inhabitanttype_code")} as animaltype" +
                    " from death d left join location l on l.id = d.location_id ${animalJoins("d")}" +
                    " where d.actordate >= '$since'" + (if (this == DeathSelected) " and d.inhabitanttype_code = ?1" else "") +
                    " order by d.actordate desc"
                else -> null
            }
        }

    companion object {
        /** The string resource id naming an inhabitant type code. */
        private fun animalTypeLabel(codeColumn: String): String =
            "(case $codeColumn when 'SOW' then ${StringIds.sow} when 'BOAR' then ${StringIds.boar}" +
            " when 'GILT' then ${StringIds.gilt} when 'WEAN' then ${StringIds.weaner}" +
            " when 'FATT' then ${StringIds.fattener} when 'PIGL' then ${StringIds.piglets} else ${StringIds.animal} end)"

        /** The string resource id naming the kind of the row's animal, or the default without one. */
        private fun animalKindLabel(alias: String, default: Int): String =
            "(case when $alias.sow_id is not null then ${StringIds.sow} when $alias.boar_id is not null then ${StringIds.boar}" +
            " when $alias.gilt_id is not null then ${StringIds.gilt} else $default end)"

        private fun animalJoins(alias: String): String =
            " left join sow s on s.id = $alias.sow_id left join boar b on b.id = $alias.boar_id left join gilt g on g.id = $alias.gilt_id"

        private fun animalName(): String = "coalesce(s.sownumber, b.boarnumber, g.animalnumber, g.smallnumber)"
    }
}
