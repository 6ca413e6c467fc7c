/*
 * Mirrors per-account location restrictions from sync and turns them into the list of location
 * prefixes the current user may not use. applySyncAction writes or deletes a forbidden_location
 * row keyed by account id and location id. getForbiddenPrefixes joins those rows to location for
 * the signed-in user's account.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import android.database.Cursor
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.pigs.sync.CsvUtils.CsvReader
import com.teltetec.pigs.sync.entities.SyncProgress

object ForbiddenLocation {
    const val FORBIDDEN_LOCATION_TABLE = "forbidden_location"
    @JvmStatic
    fun applySyncAction(syncAction: ChangeOperation?, data: String?) {
        // The record is parsed before the operation is checked, so DELETE takes its key from the
        // same fields as UPSERT, and ignored operations still parse data.
        val progress = SyncProgress(CsvReader(data))
        when (syncAction) {
            ChangeOperation.UPSERT -> {
                val values = ContentValues()
                // Flags are stored as "1" or "0": isComplete becomes forbidden and isDirty becomes
                // selfrestricted.
                values.put(
                    "forbidden",
                    if (progress.isComplete) "1" else "0"
                )
                values.put(
                    "selfrestricted",
                    if (progress.isDirty) "1" else "0"
                )
                // Insert when no existing row was updated
                if (TelteTecApplication.database.update(
                        FORBIDDEN_LOCATION_TABLE,
                        values,
                        "account_id = ? and location_id = ?",
                        arrayOf(
                            progress.lastSyncTime.toString(),
                            progress.lastSyncId.toString()
                        )
                    ) === 0
                ) {
                    // lastSyncTime holds the account id and lastSyncId the location id; both are
                    // added only for the insert, since the update already matches on them.
                    values.put("account_id", progress.lastSyncTime)
                    values.put("location_id", progress.lastSyncId)
                    TelteTecApplication.database.insertOrThrow(
                        FORBIDDEN_LOCATION_TABLE,
                        null,
                        values
                    )
                }
            }

            ChangeOperation.DELETE -> {
                TelteTecApplication.database.delete(
                    FORBIDDEN_LOCATION_TABLE,
                    "account_id = ? and location_id = ?",
                    arrayOf(
                        progress.lastSyncTime.toString(),
                        progress.lastSyncId.toString()
                    )
                )
            }

            else -> {}
        }
    }

    fun getForbiddenPrefixes(app: TelteTecApplication): List<String> {
        val prefixes: MutableList<String> = ArrayList<String>()
        // A location is listed when either flag is set, so forbidden 0 with selfrestricted 1 still
        // yields its prefix; locations with no row for this account are not returned.
        val cursor: Cursor = TelteTecApplication.database.rawQuery("select l.prefix from location l " +
                " join $FORBIDDEN_LOCATION_TABLE fl on fl.location_id = l.id " +
                "  where fl.account_id = ? and (fl.forbidden = 1 or fl.selfrestricted = 1)",
                arrayOf(app.currentUser.id.toString()))
        while (cursor.moveToNext()) {
            val prefix = cursor.getString(0)
            prefixes.add(prefix)
        }
        cursor.close()
        return prefixes
    }

}
