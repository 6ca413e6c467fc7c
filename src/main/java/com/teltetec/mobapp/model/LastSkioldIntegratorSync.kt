/*
 * Stores integrator sync timestamps in last_skiold_integrator_sync and reads back the newest one.
 * Synced changes arrive as CSV lines parsed into a Session. putColumns maps the Session's fields
 * onto columns, and applyUpdate then inserts or updates the row. queryLastSync filters on the
 * download flag, so rows with download true and false are looked up separately.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.mobapp.db.updateOrInsertById
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.Session
import java.util.Date

class LastSkioldIntegratorSync() {
    var integratorId: Long? = null
    var id: Long? = null
    var lastSync: Date? = null
    var download:Boolean?=null
    /**
     * Each entry's value is the SQL column name. integratorId maps to feed_system_id.
     */
    enum class LastSkioldIntegratorSyncColumn(var value: String) {
        id ("id"),
        integratorId("feed_system_id"),
        lastSync("last_sync"),
        download("download")
        ;
        companion object {
            // All columns except the id
            val writableColumns: Array<LastSkioldIntegratorSyncColumn>
                get() = values().filter { it != id }.toTypedArray()
        }
    }
    companion object LastSkioldIntegratorSyncCreator : Parcelable.Creator<LastSkioldIntegratorSync> {
        override fun createFromParcel(parcel: Parcel): LastSkioldIntegratorSync {
            return LastSkioldIntegratorSync(parcel)
        }

        override fun newArray(size: Int): Array<LastSkioldIntegratorSync?> {
            return arrayOfNulls(size)
        }

        const val TABLE_NAME = "last_skiold_integrator_sync"

        /**
         * Fills cv from a Session: userId goes to feed_system_id, startedAt (formatted with
         * milliseconds) goes to last_sync, and isClosed goes to download. Columns absent from
         * dbColumns are not written, and the id entry is skipped inside the loop.
         */
        fun putColumns(
            dto: Session,
            dbColumns: Array<LastSkioldIntegratorSyncColumn>,
            cv: ContentValues
        ) {
            for (column in dbColumns) {
                when (column) {
                    LastSkioldIntegratorSyncColumn.integratorId -> {
                        cv.put(column.value, dto.userId)
                    }
                    LastSkioldIntegratorSyncColumn.lastSync -> {
                        cv.put(column.value, formatSqlDateTimeMillis(dto.startedAt))
                    }
                    LastSkioldIntegratorSyncColumn.download -> {
                        cv.put(column.value, dto.isClosed)
                    }
                    else -> {}
                }
            }
            // The id column is set from animalId outside the loop. A null animalId is put as null,
            // any other value except -1 is put as is, and -1 leaves id out of cv.
            if (dto.animalId==null || dto.animalId != -1L) {
                cv.put(
                    LastSkioldIntegratorSyncColumn.id.value,
                    dto.animalId
                )
            }
        }
        fun queryLastSync(app:TelteTecApplication,download:Boolean): Date? {
            // The flag is bound as the text "1" or "0". Only the newest last_sync among matching
            // rows is read, and null is returned when no row matches.
            val boolean=if(download) "1" else "0"
            val db = TelteTecApplication.database
            val cursor: Cursor =db.rawQuery(
                "select ${LastSkioldIntegratorSyncColumn.lastSync.value} from $TABLE_NAME where download = ? order by last_sync desc limit 1",
                arrayOf(boolean)
            )
            val date = if (cursor.moveToFirst()) {
               parseSqlDate(cursor.getString(cursor.getColumnIndex(LastSkioldIntegratorSyncColumn.lastSync.value)))
            } else {
               null
            }
            cursor.close()
            return date
        }
        fun applyUpdate(app: TelteTecApplication, updateType: ChangeOperation, data: String) {
            val db = TelteTecApplication.database
            when (updateType) {
                ChangeOperation.ID_CHANGE -> {

                    throw NotImplementedError()
                }
                ChangeOperation.DELETE -> {
                    // data is used directly as the row id and is not parsed as CSV.
                    db.delete(TABLE_NAME, "id = ?", arrayOf(data))
                }
                ChangeOperation.UPSERT -> {
                    val dto = Session(CsvUtils.CsvReader(data))
                    val values = ContentValues()
                    putColumns(dto, LastSkioldIntegratorSyncColumn.writableColumns, values)

                    val animalId = dto.animalId
                    // With no animalId, the row is inserted as built. Otherwise updateOrInsertById
                    // receives that id, including -1, which putColumns kept out of values.
                    if (animalId == null) {
                        db.insert(TABLE_NAME, null, values)
                    } else {
                        updateOrInsertById(TelteTecApplication.database, TABLE_NAME, animalId, values)
                    }
                }

                ChangeOperation.TRUNCATE -> {
                    throw NotImplementedError()
                }
                ChangeOperation.RENAME -> {
                    throw NotImplementedError()
                }
                else -> {}
            }
        }
    }

    /**
     * Reads integratorId, id and lastSync in that order, so the parcel must hold them in that
     * order. download is not read and stays null. readLong always yields a number, so both ids end
     * up non-null.
     */
    constructor(parcel: Parcel) : this() {
        integratorId = parcel.readLong()
        id = parcel.readLong()
        lastSync = parcel.readValue(Date::class.java.classLoader) as? Date
    }
}
