/*
 * Turns hop rows for sows in confinement locations into per-sow confinement totals for alerts.
 * buildQuery returns one row per hop, newest first, with the destination, sow number and minutes
 * since the hop. fromCursor maps each row, collectHops filters rows by period, groupByNumber
 * buckets them by sow number, and buildConfinement sums each sow's confined minutes. The search
 * and filter variants rewrite fragments of buildQuery's text, so those fragments must stay worded
 * exactly as written. collectHops needs at least one row, so callers check moveToFirst first.
 */
package com.teltetec.mobapp.ui.alerts

import android.database.Cursor
import android.util.Log
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.db.getIntOrMinusOne
import com.teltetec.mobapp.db.getLongOrZero
import com.teltetec.mobapp.db.getStringOrQuestionMark
import com.teltetec.mobapp.db.runQuery
import com.teltetec.mobapp.model.Location
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.model.Taggable

/**
 * Busca de hops
 */
data class HopRange(val locationId: Long, val isConfined : Boolean, val sowNumber: String, val minutesFromNow: Int) {
    companion object {
        /**
         * Orders confinements by total minutes, shortest first.
         */
        class ConfinementOrder : Comparator<AnimalInConfinement> {
            override fun compare(lh: AnimalInConfinement, rh: AnimalInConfinement): Int {
                return compareValues(lh.totalMinutes, rh.totalMinutes)
            }
        }

        /**
         * Expects the columns to_location_id, sownumber and time from buildQuery; isConfined comes
         * from Location.isLeaf on the same location id.
         */
        fun fromCursor(c: Cursor): HopRange {
            return HopRange(c.getLongOrZero("to_location_id"),
                    Location.isLeaf(c.getLongOrZero("to_location_id"), null),
                    c.getStringOrQuestionMark("sownumber"),
                    c.getIntOrMinusOne("time"))
        }

        /**
         * Keeps the hops inside the period and builds one confinement per sow, then narrows the
         * list with AnimalInConfinement.filterByLimit for the same period; the cursor must hold at
         * least one row.
         */
        fun loadConfinements(c : Cursor, limit : ConfinementAlertPeriod) : List<AnimalInConfinement> {
            val confinements: List<AnimalInConfinement> = collectHops(c, limit)
            return AnimalInConfinement.filterByLimit(confinements, limit)
        }

        /**
         * mutableMapOf keeps insertion order, so sow numbers stay in first-seen order and each
         * group keeps the cursor order of its hops, which buildConfinement relies on.
         */
        private fun groupByNumber (ranges : List<HopRange>) : List<AnimalInConfinement> {
            // Return list
            val confinements = mutableListOf<AnimalInConfinement>()

            // Group by number
            val groups = mutableMapOf<String, MutableList<HopRange>>()
            for (range in ranges) {
                val group = groups.getOrPut(range.sowNumber, { mutableListOf() })
                group.add(range)
            }

            // Build items
            for ((number, list) in groups) {
                val confinement = buildConfinement(list)
                confinements.add(confinement)
                Log.d("confinement", "sownumber $number: ${confinement.totalMinutes} minutes")
            }

            // Sort list
            if (confinements.size > 1)
                confinements.sortWith(ConfinementOrder())

            // Return
            return confinements
        }

        /**
         * Reads every row starting from the first. With LAST_24_HOURS a hop is kept only if
         * isWithinLimit passes; with LAST_30_DAYS every row is kept, since the query already
         * bounds the dates. Any other period keeps nothing and yields an empty list.
         */
        private fun collectHops(
                c : Cursor,
                limit : ConfinementAlertPeriod)
                : List<AnimalInConfinement> {
            // Load hops
            val list = mutableListOf<HopRange>()
            c.moveToFirst()
            do {
                val range = HopRange.fromCursor(c)
                if (limit == ConfinementAlertPeriod.LAST_24_HOURS &&  range.isWithinLimit(limit) ||
                    limit == ConfinementAlertPeriod.LAST_30_DAYS)
                    list.add(range)

            } while (c.moveToNext())

            // Finalize
            return groupByNumber(list)
        }

        /**
         * Location and sow number come from the newest hop. The Sow must exist, because the !!
         * throws otherwise. The result is marked alerted when it falls within either alert period.
         */
        private fun buildConfinement(hops: List<HopRange>): AnimalInConfinement {
            // Sum the minutes spent in confinement, counting the gaps between consecutive hops
            val minutesInHops: Int = if (hops.size == 1 && hops[0].isConfined) hops[0].minutesFromNow else {
                // minutesFromNow grows along the newest-first list. Each later confined hop adds
                // its gap to the hop before it. Example: 10 (confined), 50 (confined), 200 (not)
                // gives 10 + (50 − 10) = 50.
                var sum : Int = if (hops[0].isConfined) hops[0].minutesFromNow else 0
                for (i in 0 until hops.size - 1) {
                    val curr_hop = hops[i + 1]
                    if (curr_hop.isConfined) {
                        val prev_hop = hops[i]
                        sum += curr_hop.minutesFromNow - prev_hop.minutesFromNow
                    }
                }
                sum
            }

            val locationId = hops[0].locationId
            val sowNumber = hops[0].sowNumber
            val sow = Sow.findBySowNumber(hops[0].sowNumber)
            val ret = AnimalInConfinement(locationId, sowNumber, sow!!, minutesInHops)
            if (ret.isWithinPeriod(ConfinementAlertPeriod.LAST_24_HOURS)
                    || ret.isWithinPeriod(ConfinementAlertPeriod.LAST_30_DAYS))
                ret.setAlerted(true)
            return ret
        }

        /**
         * The moveToFirst check keeps an empty cursor away from collectHops, and the cursor is
         * closed before returning.
         */
        fun loadAll() : List<AnimalInConfinement> {
            val q = buildQuery()
            val c = TelteTecApplication.database.runQuery(q)
            val ret : List<AnimalInConfinement> = if (c.moveToFirst())
                collectHops(c, ConfinementAlertPeriod.LAST_30_DAYS)
            else
                listOf()
            c.close()
            return ret
        }

        // The always-true snooze condition is a placeholder that buildSearchQuery replaces
        fun buildQuery() =
            SqlQuery("select h.to_location_id, s.sownumber, cast(round((julianday('now', 'localtime') - julianday(h.actordate)) * 24 * 60) as int) as time from location l left join sow s on s.location_id = l.id left join hop h on h.sow_id = s.id where l.confinement = 1 and (l.alertsnoozedto is null or l.alertsnoozedto is not null) and datetime(h.actordate) >= datetime('now', 'localtime', '-' || ${ConfinementAlertPeriod.LAST_30_DAYS.getMaxHours()} || ' days') order by h.actordate desc")

        /**
         * Inserts constraint as raw SQL into the snooze condition, so rows with no snooze date
         * still pass. Example: l.alertsnoozedto < datetime('now') gives (l.alertsnoozedto is null
         * or l.alertsnoozedto < datetime('now')).
         */
        fun buildSearchQuery(constraint: CharSequence) : SqlQuery {
            val q = buildQuery()
            q.sql = q.sql.replace("(l.alertsnoozedto is null or l.alertsnoozedto is not null) and ",
                    "(l.alertsnoozedto is null or $constraint) and ")
            return q
        }

        /**
         * Replaces the leading where and confinement condition with constraint, which must begin
         * with its own where; whereArgs bind its placeholders.
         */
        fun buildFilteredQuery(constraint: CharSequence, whereArgs : Array<String>) : SqlQuery {
            val q = buildQuery()
            q.sql = q.sql.replace(
                    "where l.confinement = 1 and ",
                    "${constraint.toString()} and ")
            q.args = whereArgs
            return q
        }

        /**
         * A null taggable binds the string "null". The method returns the first alerted
         * confinement whose sow number equals the display name, or null.
         */
        fun findForTaggable(taggable: Taggable?): AnimalInConfinement? {
            val db = TelteTecApplication.database
            val q = buildFilteredQuery("where s.id = ?1", arrayOf(taggable?.id.toString()))
            var item : AnimalInConfinement? = null
            val c = db.runQuery(q)
            if (c.moveToFirst()) {
                val xes = collectHops(c, ConfinementAlertPeriod.LAST_30_DAYS)
                for (x in xes) {
                    if (x.isAlerted() && x.sowNumber == taggable?.getDisplayName()) {
                        item = x
                        break
                    }
                }
            }
            c.close()
            return item
        }
    }

    /**
     * Inclusive: a hop exactly at the window's minute count still counts as within the limit.
     */
    fun isWithinLimit(limit: ConfinementAlertPeriod) : Boolean {
        return minutesFromNow <= limit.getWindowMinutes()
    }
}
