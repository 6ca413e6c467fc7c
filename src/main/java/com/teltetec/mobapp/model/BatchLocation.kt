/*
 * Keeps the batch_location table in step with sync messages and reads its rows back as
 * BatchLocation objects. applySync applies one ChangeOperation at a time: an id swap, an
 * update-then-insert from a CSV record, or a delete by id. The two finders build a select over
 * batch_location that joins location twice, once for the row's location_id and once for its
 * batch_location_id. They bind the location id and the inhabitant type codes as arguments and pass
 * each row to fromCursor, which also loads two Location objects for that row.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.buildPlaceholders
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.mobapp.ui.Warnings
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.EventRecord3
import java.util.Date

/**
 * The first constructor argument goes to Location as the parent id; fromCursor fills it from the
 * first column that bl.* returns.
 */
class BatchLocation(parentId: Long,
                    @JvmField var batchLocationId: Long,
                    var locationId: Long,
                    var entryDate: Date?,
                    var actorDate: Date?,
                    var actorId: Long,
                    @JvmField var location: Location,
                    @JvmField var batchLocation: Location?
                    )
    : Location(parentId) {

    init {
        // Set on every instance so a BatchLocation is told apart from other Location kinds by its
        // type code.
        type = Location.LocationKind.batch.code
    }

    companion object {
        const val TABLE_NAME = "batch_location"
        /**
         * Applies one sync change to batch_location; a null op or any unlisted op does nothing.
         * data is a two-part key for ID_CHANGE, a CSV record for UPSERT and the bare id text for
         * DELETE.
         */
        @JvmStatic
        fun applySync(application: TelteTecApplication, op: ChangeOperation?, data: String) {
            val dto: EventRecord3
            val db = TelteTecApplication.database
            when (op) {
                ChangeOperation.ID_CHANGE -> {
                    val pk = TwoPartKey(data)
                    // The reversed key is bound in order, so its first element becomes the new id
                    // and its second selects the row that still has the old id.
                    db.execSQL("update $TABLE_NAME set id = ? where id = ?", pk.toReversedArray())
                }
                ChangeOperation.UPSERT -> {
                    // Field mapping: firstId is the row id, secondId the location_id, thirdId the
                    // batch_location_id and total the actor_id; startDate and endDate become
                    // entrydate and actordate as millisecond SQL text.
                    dto = EventRecord3(CsvUtils.CsvReader(data))
                    ContentValues().apply {
                        put("id", dto.firstId)
                        put("batch_location_id", dto.thirdId)
                        put("location_id", dto.secondId)
                        put("entrydate", formatSqlDateTimeMillis(dto.startDate))
                        put("actor_id", dto.total)
                        put("actordate", formatSqlDateTimeMillis(dto.endDate))

                        // Updates first, and inserts the same values only when no row has this id;
                        // insertOrThrow raises if that insert fails. For example, if firstId 42 is
                        // absent, update returns 0 and a row with id 42 is inserted.
                        if (db.update(TABLE_NAME, this, "id = ?", arrayOf(dto.firstId.toString())) == 0) {
                            put("id", dto.firstId)
                            db.insertOrThrow(TABLE_NAME, null, this)
                        }
                    }
                }
                ChangeOperation.DELETE -> {
                    // data is bound whole as the id, and nothing is parsed from it.
                    db.delete(TABLE_NAME, "id = ?", arrayOf(data))
                }
                else -> {}
            }

        }

        fun createView(location: Location?, batchLocation: Location?): Warnings {
            return Warnings()
        }

        /**
         * Reads by column position, so it relies on the column order that bl.* returns. Each row
         * also costs two Location.getById lookups.
         */
        private fun fromCursor(cursor: Cursor): BatchLocation {
            return BatchLocation(cursor.getLong(0), cursor.getLong(1),
                    cursor.getLong(2), parseSqlDate(cursor.getString(3)),
                    parseSqlDate(cursor.getString(4)), cursor.getLong(5),
                    Location.getById(cursor.getLong(1)),
                    Location.getById(cursor.getLong(2)))
        }

        /**
         * locationId is always bound as the first argument and the type codes follow it, one
         * placeholder each. condition is appended as raw SQL, not as search text.
         */
        fun findByLocation(condition: String?, locationId: Long, vararg inhabitantTypeCodes: String): List<BatchLocation> {
            var byLocationQuery = "select bl.* " +
                    "from $TABLE_NAME bl " +
                    " left join location inLocation on bl.location_id = inLocation.id " +
                    " left join location batchLocation on bl.batch_location_id = batchLocation.id " +
                    " where bl.location_id = ? "
            // An empty vararg skips the type filter entirely, and a null or empty condition skips
            // the appended clause.
            val hasTypes = inhabitantTypeCodes.isNotEmpty()
            val hasSearch = !TextUtils.isEmpty(condition)
            val args: ArrayList<String> = ArrayList()
            args.add(locationId.toString())
            if (hasTypes) {
                // The query is rebuilt so the IN filter follows the location test. Because the
                // filter tests batchLocation.inhabitanttype, rows with no matching batch location
                // drop out despite the left join. For example, locationId 5 with codes SOW and
                // GILT binds 5, SOW, GILT.
                byLocationQuery = "select bl.* " +
                        "from $TABLE_NAME bl " +
                        " left join location inLocation on bl.location_id = inLocation.id " +
                        " left join location batchLocation on bl.batch_location_id = batchLocation.id " +
                        " where bl.location_id = ? " +
                        " and batchLocation.inhabitanttype in (" + buildPlaceholders(inhabitantTypeCodes.size) + ")"
                for (code in inhabitantTypeCodes) {
                    args.add(code)
                }
            }
            if (hasSearch) {
                // condition may use the aliases bl, inLocation and batchLocation.
                byLocationQuery += " and " + condition
            }
            val results: ArrayList<BatchLocation> = ArrayList()
            // Arguments are bound in list order, which matches the placeholder order: the location
            // first, then the type codes.
            val cursor = TelteTecApplication.database.rawQuery(byLocationQuery, args.toArray(arrayOfNulls<String>(0)))
            // Adds one BatchLocation per row in query order; no rows gives an empty list.
            while (cursor.moveToNext()) {
                results.add(fromCursor(cursor))
            }
            cursor.close()
            return results
        }

        /**
         * Uses the same joins as findByLocation but has no location test, so any batch_location
         * row can match. The results are BatchLocation objects returned as Location.
         */
        fun findByCondition(condition: String, vararg inhabitantTypeCodes: String): List<Location> {
            val hasTypes = inhabitantTypeCodes.isNotEmpty()
            val hasSearch = !TextUtils.isEmpty(condition)
            var batchByCondition = "select bl.* from batch_location bl " +
                    " left join location inLocation on bl.location_id = inLocation.id " +
                    " left join location batchLocation on bl.batch_location_id = batchLocation.id "
            val args: ArrayList<String> = ArrayList()
            if (hasTypes) {
                batchByCondition = "select bl.* from batch_location bl " +
                        " left join location inLocation on bl.location_id = inLocation.id " +
                        " left join location batchLocation on bl.batch_location_id = batchLocation.id " +
                        " where batchLocation.inhabitanttype in (" + buildPlaceholders(inhabitantTypeCodes.size) + ")"
                for (code in inhabitantTypeCodes) {
                    args.add(code)
                }
            }
            // The condition opens the WHERE clause when no type filter wrote one, and is joined
            // with "and" otherwise. For example, no codes and the condition inLocation.id = 3 give
            // " where inLocation.id = 3". With neither codes nor a condition, every row is
            // returned.
            if (hasSearch) {
                if (hasTypes) {
                    batchByCondition += " and "
                } else {
                    batchByCondition += " where "
                }
                batchByCondition += condition
            }
            val cursor = TelteTecApplication.database.rawQuery(batchByCondition, args.toArray(arrayOfNulls<String>(0)))
            val results: ArrayList<Location> = ArrayList()
            while (cursor.moveToNext()) {
                results.add(fromCursor(cursor))
            }
            cursor.close()
            return results
        }
    }
}
