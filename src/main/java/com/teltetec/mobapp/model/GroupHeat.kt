/*
 * Holds per-location group heat counts and deletes stored groupheat rows that are newer than a
 * given day.
 */
package com.teltetec.mobapp.model

import android.database.sqlite.SQLiteDatabase
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import java.util.Date

// Per location
class GroupHeat(
        var locationId: Long,
        var groupId: Long,
        var updateDate: Date,
        var heatCount: Int) {

    companion object {
        fun deleteUpdatedSince(locationId: Long, updateDate: Date?, db: SQLiteDatabase) {
            // Index 0 binds location_id and index 1 the cutoff, which is the start of updateDate's
            // day; for an update at 14:30, rows updated after midnight that day are deleted and a
            // row stamped exactly at midnight is kept.
            db.execSQL("delete from groupheat where location_id = ? and updatedate > ?",
                    Array(2) { i ->
                        return@Array when (i) {
                            0 -> locationId.toString()
                            else -> formatSqlDateTimeMillis(if (updateDate != null) DateUtils.startOfDay(updateDate) else null)
                        }
                    }
            )
        }
    }
}
