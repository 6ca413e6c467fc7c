/*
 * Loads a named feed station of the DM feed system, together with its skiold_data rows, and keeps
 * those rows in three slots keyed by SyncStatus: success, changed and pending. findByName fills
 * the slots from a joined query, and the predicate methods compare the slots' contents and
 * creation dates. save and discardStale first reload the station by name, so each write or delete
 * of the changed row is checked against what the database currently holds rather than against this
 * in-memory copy.
 */
package app.nordalio

import android.content.ContentValues
import android.database.Cursor
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.model.FeedSystem.FeedSystemType
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.parseDateStrict
import com.teltetec.pigs.sync.entities.GroupType
import com.teltetec.pigs.sync.entities.SyncStatus
import java.util.Date

class NordaLio(
    var nordaLioId: Long,
    var feedSystemId: Long,
    var name: String,
    var date: Date?,
    var valveType: GroupType
) {
    /**
     * Filled only by findByName. A row with success status goes here, a changed row goes to
     * changedEntry and a pending row goes to latestEntry.
     */
    var successEntry: ValveData? = null
    var latestEntry: ValveData? = null
    var changedEntry: ValveData? = null

    fun isGroup(): Boolean {
        return valveType == GroupType.group
    }

    fun isSow(): Boolean {
        return valveType == GroupType.sow
    }

    /**
     * True only when both the changed and success slots are set and
     * successEntry.hasChanges(changedEntry) returns true.
     */
    fun isSyncedWithChange(): Boolean {
        return changedEntry != null && successEntry != null && successEntry!!.hasChanges(changedEntry!!)
    }

    /**
     * An error entry in latestEntry counts as stale on its own. When a success entry also exists,
     * it counts only if the success was created strictly earlier. For example, success at 10:00
     * and error at 10:05 gives true, while equal timestamps give false. Both createDate values
     * must be non-null.
     */
    fun isErrorStale(): Boolean {
        val isStale: Boolean = latestEntry != null && latestEntry!!.isSameDataType(SyncStatus.error)
        if (isStale && successEntry != null) {
            return successEntry!!.createDate!!.before(latestEntry!!.createDate)
        }
        return isStale
    }

    fun isPendingStale(): Boolean {
        val isStale: Boolean = latestEntry != null && latestEntry!!.isSameDataType(SyncStatus.pending)
        if (isStale && successEntry != null) {
            return successEntry!!.createDate!!.before(latestEntry!!.createDate)
        }
        return isStale
    }

    /**
     * Because && binds tighter than ||, this is true when a success entry exists and there is
     * either no latest entry or the success was created strictly after it.
     */
    fun isSuccessNewer(): Boolean {
        return successEntry != null && latestEntry == null || successEntry != null && latestEntry != null && successEntry!!.createDate!!.after(
            latestEntry!!.createDate
        )
    }

    fun isSynced(): Boolean {
        return successEntry != null && changedEntry != null && successEntry!!.hasChanges(changedEntry!!)
    }

    /**
     * Checks the success entry's feed curve first. The changed entry's curve is consulted only
     * under the isSyncedWithChange condition.
     */
    fun hasZeroStatus(): Boolean {
        if (successEntry != null && successEntry!!.feedCurve == 0) {
            return true
        } else if (isSyncedWithChange()
            && changedEntry!!.feedCurve == 0
        ) {
            return true
        }
        return false
    }

    /**
     * Deletes this station's changed rows, matched by nordaLioId, after reloading the station by
     * name. It deletes in two cases: when the database has a changed row and the local changed
     * entry is absent or reports no changes against it, or when the database's success entry
     * reports no changes against the local changed entry.
     */
    fun discardStale(app: TelteTecApplication) {
        val freshStation: NordaLio? = findByName(app, name)
        val freshChanged: ValveData? = freshStation?.changedEntry
        if (freshChanged != null) {
            if (changedEntry == null || !freshChanged.hasChanges(changedEntry!!)) {
                TelteTecApplication.database.execSQL(
                    "delete from skiold_data where feed_station_id = ? and datatype = ?",
                    arrayOf(this.nordaLioId.toString(), SyncStatus.changed.ordinal.toString())
                )
                return
            }
        }
        if (freshStation?.successEntry == null
            || changedEntry == null
        ) {
            return
        }
        if (freshStation.successEntry!!.hasChanges(changedEntry!!)) {
            return
        }
        TelteTecApplication.database.execSQL(
            "delete from skiold_data where feed_station_id = ? and datatype = ?",
            arrayOf(this.nordaLioId.toString(), SyncStatus.changed.ordinal.toString())
        )
    }

    fun createChangedEntry() {
        changedEntry = ValveData(this)
    }

    enum class SaveResult {
        notSaved, saved, updated, changeDeleted
    }

    fun save(app: TelteTecApplication): SaveResult {
        val cvChangedData = ContentValues()
        // The creation time includes milliseconds because findByName sorts its rows by createdate.
        cvChangedData.put("createdate", formatSqlDateTimeMillis(Date()))

        // This expects a station with this name to exist, and both changedEntry and successEntry
        // to be set, for example through createChangedEntry.
        val freshNordaLio: NordaLio? = findByName(app, this.name)
        // If the database already holds a changed row that reports no changes against this one,
        // nothing is written.
        if (freshNordaLio!!.changedEntry != null
            && !freshNordaLio.changedEntry!!.hasChanges(changedEntry!!)
        ) {
            return SaveResult.notSaved
        }
        changedEntry!!.putChanges(successEntry!!, cvChangedData, app)
        val whereArgs = arrayOf(nordaLioId.toString(), SyncStatus.changed.ordinal.toString())
        // This is an upsert. It updates the existing changed row and inserts one only if no row
        // matched. The key columns are added only for the insert, because the update's where
        // clause already fixes them.
        val affectedRows: Int = TelteTecApplication.database.update(
            "skiold_data", cvChangedData, "feed_station_id = ? and datatype = ?",
            whereArgs
        )
        if (affectedRows == 0) {
            cvChangedData.put("feed_station_id", nordaLioId)
            cvChangedData.put("datatype", SyncStatus.changed.ordinal)
            TelteTecApplication.database.insertOrThrow("skiold_data", null, cvChangedData)
        }
        return if (affectedRows > 0) SaveResult.updated else SaveResult.saved
    }

    companion object {
        /**
         * Shared across the whole process and never reset. A failed lookup leaves it null, so the
         * query runs again on the next call.
         */
        private var cachedFeedSystemId: Long? = null

        @JvmStatic
        fun fromCursor(c: Cursor, firstStationCol: Int): NordaLio {
            return NordaLio(
                c.getLong(firstStationCol),
                c.getLong(firstStationCol + 1),
                c.getString(firstStationCol + 2),
                parseDateStrict(c.getString(firstStationCol + 3)),
                GroupType.values()[c.getInt(firstStationCol + 4)]
            )
        }

        fun findFeedSystemId(app: TelteTecApplication): Long? {
            if (cachedFeedSystemId == null) {
                val rCombi = TelteTecApplication.database.rawQuery("select id from feed_system where type = ?", arrayOf<String?>(FeedSystemType.DM.code))
                if (rCombi.moveToFirst()) {
                    cachedFeedSystemId = rCombi.getLong(0)
                }
                rCombi.close()
            }
            return cachedFeedSystemId
        }

        @JvmStatic
        fun findByName(app: TelteTecApplication, name: String): NordaLio? {
            // The left join returns one row even for a station without data rows. The condition
            // valvetype < unknown.ordinal keeps only GroupType values ordered before unknown.
            val combiSql = "select sd.*,fs.* from feed_station fs" +
                    " left join skiold_data sd on sd.feed_station_id = fs.id" +
                    " where fs.feedsystem_id = ? and fs.valvetype < ? and fs.name = ?" +
                    " order by createdate desc"

            var fs: NordaLio? = null
            val c = TelteTecApplication.database.rawQuery(
                combiSql,
                arrayOf<String>(
                    findFeedSystemId(
                        app
                    ).toString(), GroupType.unknown.ordinal.toString(),
                    name
                )
            )

            // The station is built from the first row. Every row, the first included, is also
            // parsed as a ValveData and placed into a slot by its status.
            while (c.moveToNext()) {
                if (fs == null) {
                    // the five feed_station columns come last in the joined row
                    fs = fromCursor(c, c.columnCount - 5)
                }
                val vd: ValveData = ValveData.createFromCursor(fs, c, app)
                if (vd.isSameDataType(SyncStatus.success)) {
                    fs.successEntry = vd
                } else if (vd.isSameDataType(SyncStatus.changed)) {
                    fs.changedEntry = vd
                } else if (vd.isSameDataType(SyncStatus.pending)) {
                    fs.latestEntry = vd
                }
            }
            c.close()
            // Returns null when no station matches the feed system, valve type and name.
            return fs
        }
    }
}
