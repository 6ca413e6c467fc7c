/*
 * Stores and queries sow servings (matings and the farrowing results that follow) in the local
 * SQLite database and applies serving changes sent from the server. The static lookups each run
 * one query against `TelteTecApplication.database`, read at most the first row and close the
 * cursor before returning. Several of them rank the serving's `servingevent` rows by `actordate`:
 * the earliest event supplies the boar q-index and the breed, and the earliest and latest events
 * supply the first and last actor dates. `applySyncChange` writes rows that `readFromCursor` later
 * maps back into `Serving` objects.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.getIntOrNull
import com.teltetec.mobapp.db.getShortOrNull
import com.teltetec.mobapp.db.stringOrNullAt
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.mobapp.db.runQuery
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.PigDetailRecord
import java.util.Date

/**
 * One serving row. The constructor's parameter order matches the column positions that
 * `readFromCursor` reads, so a change to one needs the same change to the other.
 */
class Serving
    (var servingId: Long,
     var sowId: Long,
     var remark: String?,
     var recordVersion: Long,
     var actorDate: Date?,
     var farrowStartTime: Date?,
     var farrowEndTime: Date?,
     var alarmTime: Date?,
     var liveborn: Int?,
     var stillborn: Int?,
     var mummificated: Int?,
     var femalePiglets: Int?,
     var weakBorn: Boolean?,
     var farrowComment: String?,
     var fatherBreed: String?,
     var farrowLocationId: Int?,
     var servingType: Int?,
     var pigletWeights: String?,
     var stillbornWeights: String?,
     var teatsFarrowing: Int?,
     var useCode: Short? = null,
     var locationId: Short? = null) {

    companion object {
        @JvmField val TABLE_NAME = "serving"

        /**
         * Loads serving or null if not found.
         */
        fun findServingById(id: Long): Serving? {
        // The query uses `select *`, so the table's column order must match the positions in
        // `readFromCursor`. The result is null when no row has the id.
        var cr: Cursor? = null
        cr = TelteTecApplication.database.rawQuery("select * from serving where id = ?", arrayOf(id.toString()))
        var serving: Serving? = null
        if (cr!!.moveToFirst()) {
            serving = Serving.fromCursor(cr)
        }
        cr.close()
        return serving
    }

        /**
         * Updates use code of the serving and of its gilts.
         */
        fun updateUseCode(db: SQLiteDatabase, id: Long, useCode: Short) {
            // Both updates run on the caller's `db`, and the second keeps the gilts of this
            // serving on the same use code; this method opens no transaction around them.
            db.execSQL("update serving set usecode = ? where id = ?", arrayOf(useCode.toString(), id.toString()))
            db.execSQL("update gilt set usecode = ? where serving_id = ?", arrayOf(useCode.toString(), id.toString()))
        }

        fun hasFarrowStartTime(app: TelteTecApplication, id: Long): Boolean {
            var cr: Cursor? = null
            cr = TelteTecApplication.database.rawQuery("select farrow_starttime from serving where id = ?", arrayOf(id.toString()))
            // Gives false both when the serving does not exist and when its start time is NULL.
            var has: Boolean = cr!!.moveToFirst() && !cr.isNull(0)
            cr.close()
            return has
        }

        @JvmStatic
        fun fromCursor(c : Cursor) : Serving {
            return Serving.readFromCursor(c);
        }

        @JvmStatic
        fun readFromCursor(c : Cursor, i : Int = 0) : Serving {
            // The first 19 fields are read by position from offset `i`, so a joined query can put
            // the serving columns after others, for example `i = 5` reads columns 5 to 23. The
            // last three are looked up by column name and do not depend on `i`. `weakBorn` is true
            // only for stored 1, and any other non-null value gives false.
            return Serving(c.getLong(i), c.getLong(i + 1), c.stringOrNullAt(i + 2), c.getLong(i + 3)
                    , if (c.isNull(i + 4)) null  else parseSqlDate(c.getString(i + 4))
                    , if (c.isNull(i + 5)) null  else parseSqlDate(c.getString(i + 5))
                    , if (c.isNull(i + 6)) null  else parseSqlDate(c.getString(i + 6))
                    , if (c.isNull(i + 7)) null  else parseSqlDate(c.getString(i + 7))
                    , if (c.isNull(i + 8)) null  else c.getInt(i + 8)
                    , if (c.isNull(i + 9)) null  else c.getInt(i + 9)
                    , if (c.isNull(i + 10)) null  else c.getInt(i + 10)
                    , if (c.isNull(i + 11)) null  else c.getInt(i + 11)
                    , if (c.isNull(i + 12)) null  else c.getInt(i + 12) == 1
                    , c.getString(i + 13)
                    , c.getString(i + 14)
                    , if (c.isNull(i + 15)) null  else c.getInt(i + 15)
                    , if (c.isNull(i + 16)) null  else c.getInt(i + 16)
                    , c.getString(i + 17)
                    , c.getString(i + 18)
                    , c.getIntOrNull("teats_farrowing")
                    , c.getShortOrNull("usecode")
                    , c.getShortOrNull("location_id")
            )
        }

        /**
         * Returns q-index of the boar used for the first serving event.
         */
        fun findQIndex(id: Long): Double? {
            // Takes the earliest event by `actordate`, and `coalesce` prefers the farm boar's
            // q-index over the external boar's for the same animal number.
            val cr = TelteTecApplication.database.rawQuery("select coalesce(b.q_index, eb.q_index) from servingevent se left join serving s on se.serving_id = s.id " +
                    "left join semenbatch sb on se.semenbatch_id = sb.id left join semen smn on smn.semenbatch_id = sb.id left join boar b on b.animalnumber = smn.animalnumber " +
                    "left join externalboar eb on eb.animalnumber = smn.animalnumber where serving_id = ? order by se.actordate limit 1", arrayOf(id.toString()))
            var q: Double? = null
            // A missing row, a NULL or an empty string all leave the result null.
            if (cr.moveToFirst() && !TextUtils.isEmpty(cr.getString(0))) {
                // a value that is not a number leaves the q-index unset
                try { q = cr.getString(0).toDouble() } catch (ex: NumberFormatException) {}
            }
            cr.close()
            return q
        }

        /**
         * Returns date of last serving event.
         */
        fun findLastActorDate(id: Long): Date? {
            // Sorting descending with `limit 1` gives the latest event; the result is null when
            // the serving has no events.
            val cr = TelteTecApplication.database.rawQuery("select actordate from servingevent where serving_id = ? order by actordate desc limit 1", arrayOf(id.toString()))
            var dt: Date? = null
            if (cr.moveToFirst()) {
                dt = parseSqlDate(cr.getString(0))
            }
            cr.close()
            return dt
        }

        /**
         * Counts number of serving events.
         */
        fun countEvents(id: Long): Int {
            // The count comes from the number of result rows, one per event row, rather than from
            // `count(*)`.
            val cr = TelteTecApplication.database.rawQuery("select 1 from servingevent where serving_id = ?", arrayOf(id.toString()))
            val cnt = cr.count
            cr.close()
            return cnt
        }

        /**
         * Returns breed used for first serving event.
         */
        fun findBreed(app: TelteTecApplication, id: Long): String? {
            // The left joins give a null breed when the earliest event has no semen batch, as well
            // as when there are no events.
            val cr = TelteTecApplication.database.rawQuery("select sb.breed from servingevent se left join serving s on se.serving_id = s.id " +
                    "left join semenbatch sb on se.semenbatch_id = sb.id " +
                    "where serving_id = ? order by se.actordate limit 1", arrayOf(id.toString()))
            var breed: String? = null
            if (cr.moveToFirst()) {
                breed = cr.getString(0)
            }
            cr.close()
            return breed
        }

        fun findLatestServingId(sow: Sow): Long {
            val db = TelteTecApplication.database
            val cr = db.rawQuery("select id from serving where sow_id = ? order by actordate desc limit 1", arrayOf(sow.id.toString()))
            // 0 means the sow has no serving.
            var id = 0L
            if (cr.moveToFirst()) {
                id = cr.getLong(0)
            }
            cr.close()
            return id
        }

        fun findTeatsFarrowing(id: Long): Int? {
            val db = TelteTecApplication.database
            // The id is matched against `sow_id`, so this returns the teat count of the sow's most
            // recent serving where that value is neither NULL nor empty. Only the first row is
            // read.
            val cr = db.runQuery(SqlQuery("select teats_farrowing from serving " +
                    "where teats_farrowing is not null and teats_farrowing != '' and sow_id = ? order by actordate desc ", arrayOf(id.toString())))
            var v: Int? = null
            if (cr.moveToFirst()) {
                v = cr.getIntOrNull("teats_farrowing")
            }
            cr.close()
            return v
        }

        fun findServingGroup(id: Long?): String? {
            // A null id returns null without running a query.
            if (id == null) {
                return null
            }
            val db = TelteTecApplication.database
            val cr = db.rawQuery("select serving_group from serving where id = ?", arrayOf(id.toString()))
            var group: String? = null
            if (cr.moveToFirst()) {
                group = cr.getString(0)
            }
            cr.close()
            return group
        }

        fun findFirstActorDate(app: TelteTecApplication, id: Long): Date? {
            // Ascending order gives the earliest event, the counterpart of `findLastActorDate`.
            val cr = TelteTecApplication.database.rawQuery("select actordate from servingevent where serving_id = ? order by actordate asc limit 1", arrayOf(id.toString()))
            var dt: Date? = null
            if (cr.moveToFirst()) {
                dt = parseSqlDate(cr.getString(0))
            }
            cr.close()
            return dt
        }

        /**
         * Returns use-code of the serving. The use code (usage purpose) is stored in gilt table too.
         */
        fun findUseCode(app: TelteTecApplication, id: Long): Int? {
            val cr = TelteTecApplication.database.rawQuery("select usecode from serving where id = ?", arrayOf(id.toString()))
            var code: Int? = null
            // The result is null only when no serving row matches the id.
            if (cr.moveToFirst()) {
                code = cr.getInt(0)
            }
            cr.close()
            return code
        }

        /**
         * Applies change received from server.
         */
        fun applySyncChange(application: TelteTecApplication, cmd: ChangeOperation?, data: String) {
            val db = TelteTecApplication.database
            when (cmd) {
                ChangeOperation.UPSERT -> {
                    // The record's fields are copied into serving columns one by one, and this
                    // list alone sets which field fills which column.
                    val rec = PigDetailRecord(CsvUtils.CsvReader(data))
                    val vals = ContentValues()
                    vals.put("sow_id", rec.ownerId)
                    vals.put("actordate", formatSqlDateTimeMillis(rec.birthDate))
                    vals.put("farrow_starttime", formatSqlDateTimeMillis(rec.weighDate))
                    vals.put("farrow_endtime", formatSqlDateTimeMillis(rec.saleDate))
                    vals.put("alarmtime", formatSqlDateTimeMillis(rec.deathDate))
                    vals.put("liveborn", rec.ageMonths)
                    vals.put("stillborn", rec.parity)
                    vals.put("mummificated", rec.lactation)
                    vals.put("femalepiglets", rec.groupNo)
                    vals.put("farrowingissue", rec.flagged)
                    vals.put("farrow_comment", rec.earTag)
                    vals.put("fatherbreed", rec.breedCode)
                    vals.put("usecode", rec.sireNo)
                    vals.put("weakborn", rec.damNo)
                    vals.put("pigletweights", CsvUtils.formatDoubleList(rec.weightsA))
                    vals.put("stillbornweights", CsvUtils.formatDoubleList(rec.weightsB))
                    vals.put("teats_farrowing", rec.score)
                    vals.put("litter", rec.feedCode)
                    vals.put("serving_group", rec.notes)
                    vals.put("farrow_location_id", rec.chipNo)
                    vals.put("servingtype", rec.zone)
                    vals.put("state", rec.shift)
                    vals.put("location_id", rec.barnNo)
                    // Runs as an upsert: the row keyed by `rec.plotId` is updated first, and only
                    // when no row matched is the id added and a new row inserted. `insertOrThrow`
                    // throws if that insert fails.
                    val updateCount: Int = db.update("serving", vals, "id = ?", arrayOf(rec.plotId.toString()))
                    if (updateCount == 0) {
                        vals.put("id", rec.plotId)
                        db.insertOrThrow("serving", null, vals)
                    }
                }
                ChangeOperation.DELETE -> {
                    // For a delete, `data` is the serving id itself.
                    db.delete("serving", "id = ?", arrayOf(data))
                }
                ChangeOperation.ID_CHANGE -> {
                    // The statement binds the new id first and the id to match second, so the
                    // array built from `data` must come in that order.
                    db.execSQL("update serving set id = ? where id = ?", TwoPartKey(data).toReversedArray())
                }
                else -> {}
            }
        }
    }

    fun getEventCount() : Int {
        // Runs one count query each time it is called, with this serving's id.
        return countEvents(servingId)
    }
}
