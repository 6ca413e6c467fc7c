/*
 * Keeps the local feedtype table in step with sync messages and answers lookups against it.
 * applyFeedTypeUpdate writes rows keyed by feed_name. searchFeedNames lists names that are
 * enabled, valid today and flagged for one inhabitant. warnIfFeedNameMissing only checks that an
 * exact name has a row. All three use the shared TelteTecApplication.database, and both readers
 * close their cursors before returning.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import android.util.Log
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.R
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.formatDate
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.getStringOrQuestionMark
import com.teltetec.mobapp.db.putBoolean
import com.teltetec.mobapp.db.putInt
import com.teltetec.mobapp.db.putNullableDouble
import com.teltetec.mobapp.db.putNullableString
import com.teltetec.mobapp.db.putString
import com.teltetec.mobapp.db.runQuery
import com.teltetec.mobapp.ui.Warnings
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.FlaggedRecord2
import java.util.Date

private const val TABLE_NAME = "feedtype"



/**
 * Search for *feedNames
 */
fun searchFeedNames(
        searchString: String,
        inhabitant: Inhabitant
): List<String> {
    val feednames: MutableList<String> = ArrayList()
    // The inhabitant is spliced into the SQL as a column name that must equal 1, and par0 is
    // checked through the gilt entry. Today's formatted date is bound once as ?2 and used for both
    // validity bounds. For example, searchString "Gro" binds "Gro%" and can match "Grower".
    val cursor = TelteTecApplication.database.runQuery(
        SqlQuery(
            "select feed_name from $TABLE_NAME where feed_name like ?1 and feed_name is not null and (valid_from is null or valid_from <= ?2) and (valid_to is null or valid_to >= ?2) and ${
                if (inhabitant == Inhabitant.par0) Inhabitant.gilt else inhabitant.name
            } = 1 and disabled = 0 order by feed_name asc ",
                arrayOf("$searchString%", Date().formatDate())
        )
    )
    // Names come back in ascending order, and no match gives an empty list.
    if (cursor.moveToFirst()) {
        do feednames.add(cursor.getStringOrQuestionMark("feed_name"))
        while (cursor.moveToNext())
    }
    cursor.close()
    return feednames
}

/**
 * Apply updates, created by \com\cloudfarms\pigs\sync
 */
fun applyFeedTypeUpdate(
        app: TelteTecApplication,
        updateType: ChangeOperation,
        data: String
) {
    val database = TelteTecApplication.database
    when (updateType) {
        ChangeOperation.UPSERT -> {
            val syncedFeedType = FlaggedRecord2(CsvUtils.CsvReader(data))
            // A record without a code has no key to match on, so it is logged and dropped and the
            // table is not touched.
            if (syncedFeedType.code == null) {
                Log.e("ExampleMobApp sync",  "Received empty feedName from server, ignoring ")
                return
            }

            // Each boolean flag of the synced record fills one inhabitant column. The isSold flag
            // becomes disabled = 1, which hides the name from searchFeedNames.
            val row = ContentValues()
                .putString("feed_name", syncedFeedType.code)
                .putNullableString("valid_from", formatSqlDateTimeMillis(syncedFeedType.startDate))
                .putNullableString("valid_to", formatSqlDateTimeMillis(syncedFeedType.endDate))
                .putNullableDouble("min_weight", syncedFeedType.minWeight)
                .putNullableDouble("max_weight", syncedFeedType.maxWeight)
                .putBoolean("piglet", syncedFeedType.isVaccinated)
                .putBoolean("weaner", syncedFeedType.isPregnant)
                .putBoolean("fattener", syncedFeedType.isDry)
                .putBoolean("sow", syncedFeedType.isSick)
                .putBoolean("gilt", syncedFeedType.isCulled)
                .putBoolean("boar", syncedFeedType.isTagged)
                .putInt("disabled", if (syncedFeedType.isSold) 1 else 0)

            val numRowsAffected = database.update(
                TABLE_NAME, row,
                "feed_name = ?",
                arrayOf(syncedFeedType.code)
            )
            // Zero updated rows means no row has this name yet, so the same values are inserted
            // instead. insertOrThrow raises on a constraint failure rather than returning -1.
            if (numRowsAffected == 0) {
                row.put("feed_name", syncedFeedType.code)
                database.insertOrThrow(TABLE_NAME, null, row)
            }
        }
        ChangeOperation.DELETE -> {
            // For DELETE the payload is the bare feed name, not a CSV record.
            database.delete(TABLE_NAME,
                "feed_name = ?",
                arrayOf(data))
        }
        ChangeOperation.RENAME -> throw NotImplementedError()
        ChangeOperation.TRUNCATE -> throw NotImplementedError()
        ChangeOperation.ID_CHANGE -> {
            val sql = "update $TABLE_NAME set feed_name = ? where feed_name = ?"
            // The reversed key array binds its first element as the new feed_name and its second
            // as the name being replaced.
            val ids = TwoPartKey(data)
            database.execSQL(sql, ids.toReversedArray())
        }
        else -> {}
    }
}

fun warnIfFeedNameMissing(
        app: TelteTecApplication,
        warnings: Warnings,
        feedName: String
) {
    val cursor = TelteTecApplication.database.runQuery(
            SqlQuery(
                    "select * from $TABLE_NAME where feed_name = ?1",
                    arrayOf(
                            feedName
                    )
            ))
    // Any row with this exact name counts, even a disabled or expired one, because the query
    // applies no other filter.
    if (cursor.moveToFirst()) {
        // ok
    } else {
        warnings.addErrorWithArg(R.string.warning_feedname_not_existing, feedName)
    }
    cursor.close()
}
