/*
 * Keeps an event log in the SQLite eventlog table, where each row's data is an event name, a colon
 * and CSV fields, and turns it into sync payloads. Events enter through logEvent, which also flags
 * rows that carry media. takeSnapshot then marks a leading run of rows as in the snapshot, and
 * buildSnapshot writes a header plus those rows, returning the last included id. Once a payload is
 * handled, deleteSnapshotUpTo or deleteUpTo remove rows up to that id. The find methods rebuild
 * DTOs by reflection from rows matched with LIKE patterns, and remapIds rewrites issue rows in
 * place.
 */
package com.teltetec.mobapp.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import com.teltetec.mobapp.BuildConfig
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.events.FullEvent
import com.teltetec.pigs.sync.events.JsonEvent
import com.teltetec.pigs.sync.events.PigEvent
import org.json.JSONObject
import java.lang.reflect.InvocationTargetException
import java.util.Date

object EventLogger {
    private fun queryAllData(app: TelteTecApplication): Cursor {
        return TelteTecApplication.database.rawQuery("select data from eventlog", null)
    }

    /**
     * An eventId of -1 takes every row marked insnapshot; a larger id also caps rows at that id.
     * The returned id is the last row written, or -1 if none matched.
     */
    private fun buildSnapshot(app: TelteTecApplication, eventId: Long): SyncPayload {
        val result = StringBuilder(buildHeader(app))
        var lastId: Long = -1
        val c: Cursor = if (eventId > -1) {
            TelteTecApplication.database.rawQuery(
                "select id, data from eventlog where id <= ? and insnapshot = 1 order by id",
                arrayOf(eventId.toString()))
        } else {
            TelteTecApplication.database.rawQuery("select id, data from eventlog where insnapshot = 1 order by id",
                null)
        }

        while (c.moveToNext()) {

            // Splits only at the first colon, so colons inside the CSV part survive; the stored
            // data must contain a colon.
            val parts = c.getString(1).split(Regex(":"), 2).toTypedArray()
            result.append(parts[0])
            result.append(":")
            // The row id is spliced in after the name, e.g. data "issue:1,2" with id 7 becomes
            // "issue:7,1,2".
            result.append(c.getLong(0))
            result.append(",")
            result.append(parts[1])
            result.append("\n")
            lastId = c.getLong(0)
        }
        c.close()

        // A blank line and "*" close the payload after the last event.
        result.append("\n").append("*")

        return SyncPayload(lastId, result.toString())
    }

    /**
     * The event name chooses the cast, so an "issue" dto must be a PigEvent and a "medicineusage"
     * dto a FullEvent, or the cast throws; all other names count as media-free.
     */
    private fun hasMedia(eventName: String, dto: Any): Boolean {
        if (eventName == "issue") {
            val eventDto = dto as PigEvent
            return eventDto.imageData != null
        } else if (eventName == "medicineusage") {
            val eventDto = dto as FullEvent
            return eventDto.attachment != null
        }

        return false
    }

    /**
     * A null selection marks every row in the table.
     */
    private fun setInSnapshot(database: SQLiteDatabase,
                              selection: String?,
                              selectionArgs: Array<String>?) {
        val values = ContentValues().putInt("insnapshot", 1)
        database.update("eventlog", values, selection, selectionArgs)
    }

    fun deleteEvent(eventId: Long) {
        val db = TelteTecApplication.database
        db.beginTransaction()

        try {
            db.execSQL("delete from eventlog where id = ?", arrayOf<String>(eventId.toString()))
            db.setTransactionSuccessful()
        } finally {
            TelteTecApplication.database.endTransaction()
        }
    }

    /**
     * hasmedia is only written when media is present; otherwise the column keeps its table
     * default.
     */
    fun logEvent(eventName: String, db: SQLiteDatabase, dto: Any) {
        val cv = ContentValues()
        val eventData: String = formatEventData(eventName, dto)
        cv.put("data", eventData)
        if (hasMedia(eventName, dto)) {
            cv.put("hasmedia", 1)
        }
        db.insert("eventlog", null, cv)
    }

    fun logWarning(db: SQLiteDatabase, version: Long, eventName: String?, arguments: JSONObject) {
        val eventDto = JsonEvent(eventName, arguments)
        eventDto.version = version
        eventDto.timestamp = Date()
        eventDto.number = arguments.length()
        val eventData = eventDto.toString()
        logEvent("warning", db, eventData)
    }

    /**
     * Every row up to and including the fifth media row is marked and sent, so the payload carries
     * at most five media objects.
     */
    fun takeSnapshot(app: TelteTecApplication): SyncPayload {
        // limit the number of media objects that end up in the snapshot

        val mediaQuery = SqlQuery("select count(*) from eventlog where hasmedia = 1")
        val mediaCursor = TelteTecApplication.database.runQuery(mediaQuery)
        val mediaCount: Int? = if (mediaCursor.moveToFirst()) mediaCursor.getInt(0) else null
        mediaCursor.close()

        var lastId: Long = -1
        // With no media rows, lastId stays -1, which makes buildSnapshot take every marked row
        // without an id cap.
        if (mediaCount!! == 0) {
            // just mark them all as being in the snapshot
            setInSnapshot(TelteTecApplication.database, null, null)
        } else {
            val cursor = TelteTecApplication.database.rawQuery("select id, hasmedia from eventlog order by id asc",
                null)
            var i: Int = 0
            // The cursor advances before i is checked, but lastId is only set inside the body, so
            // it ends at the fifth media row or at the last row if there are fewer. E.g. media at
            // ids 2, 4, 6, 8, 9, 11 gives lastId 9.
            while (cursor.moveToNext() && i <= 4) {
                lastId = cursor.getLong(0)
                val mediaFlag = cursor.getIntOrNull("hasmedia")
                if (mediaFlag != null) {
                    if (1 == mediaFlag) {
                        i++
                    }
                }
            }
            cursor.close()

            // Only rows with ids up to lastId are marked, so later rows wait for a later snapshot.
            setInSnapshot(TelteTecApplication.database, "id <= ?", arrayOf(lastId.toString()))
        }
        return buildSnapshot(app, lastId)
    }

    fun deleteUpTo(application: TelteTecApplication, maxId: Long) {
        val db = TelteTecApplication.database
        db.beginTransaction()
        try {
            db.execSQL("delete from eventlog where id <= ?", arrayOf(maxId.toString()))
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Rows added after the snapshot was marked have insnapshot unset and survive, even when their
     * id is at or below maxId.
     */
    fun deleteSnapshotUpTo(application: TelteTecApplication, maxId: Long) {
        val db = TelteTecApplication.database
        db.beginTransaction()
        try {
            db.execSQL("delete from eventlog where id <= ? and insnapshot = 1", arrayOf(maxId.toString()))
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Drops the first two characters of dto.toString(), e.g. "XY5,3" under "issue" is stored as
     * "issue:5,3".
     */
    fun formatEventData(eventName: String, dto: Any): String {
        val data = dto.toString().substring(2)
        return "$eventName:$data"
    }

    fun <T> findDtoByDate(db: SQLiteDatabase, eventName: String, timestamp: Date?,
                          dtoClass: Class<T>): T? {
        var result: T? = null
        val args = arrayOf(eventName, CsvUtils.formatDate(timestamp))
        // Matches rows whose data starts with the event name and a colon and has the formatted
        // date right after any comma; "%" or "_" in the arguments act as wildcards too.
        val query = "select * from eventlog where data like ?1 || ':%,' || ?2 || '%' limit 1 "
        val c = db.rawQuery(query, args)
        traceSql("EventLogger", query, args)
        try {
            // The DTO class needs a public constructor taking a CsvReader. Reflection failures
            // are printed and give null.
            val initString = dtoClass.getConstructor(CsvUtils.CsvReader::class.java)
            if (c.moveToFirst()) {
                val dtoString = c.getString(1)
                val version = c.getInt(0)
                // The CSV part after the first colon is prefixed with column 0 of the row and a
                // comma before it goes to the DTO constructor.
                val csv = dtoString.substring(dtoString.indexOf(':') + 1)

                result = initString.newInstance(CsvUtils.CsvReader(version.toString() + "," + csv))
            }
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }
        c.close()

        return result
    }

    fun buildFullSnapshot(): SyncPayload {
        val result = StringBuilder(buildHeader(TelteTecApplication.instance))
        // Unlike buildSnapshot, ignores insnapshot and sends every row; the returned id is the
        // last row, or -1 when the table is empty.
        val c = TelteTecApplication.database.rawQuery("select id, data from eventlog order by id", null)
        var eventId: Long = -1
        while (c.moveToNext()) {

            val parts = c.getString(1).split(Regex(":"), 2).toTypedArray()
            result.append(parts[0])
            result.append(":")
            result.append(c.getLong(0))
            result.append(",")
            result.append(parts[1])
            result.append("\n")
            eventId = c.getLong(0)
        }
        c.close()

        result.append("\n").append("*")

        return SyncPayload(eventId, result.toString())
    }

    /**
     * Counts every row whose data does not start with "account.login" by reading the cursor's row
     * count.
     */
    fun countNonLoginEvents(): Int {
        val c = TelteTecApplication.database.rawQuery("select 1 from eventlog where data not like 'account.login%'",
            null)
        val result = c.count
        c.close()

        return result
    }

    fun buildHeader(app: TelteTecApplication): String {
        val builder = StringBuilder()
        // Null application id or cookie become empty values; the trailing empty line separates the
        // header from the events.
        return builder.append("Teltetec:").append("0.1.0").append("\n")
            .append("From:").append(app.applicationId ?: "").append("\n")
            .append("Version:").append(BuildConfig.VERSION_CODE).append("\n")
            .append("Timestamp:").append(app.syncTime).append("\n")
            .append("Android SDK version:").append(Build.VERSION.SDK_INT).append("\n")
            .append("Cookie:").append(app.cookie ?: "").append("\n")
            .append("\n")
            .toString()
    }

    fun hasNonLoginEvents(app: TelteTecApplication): Boolean {
        var hasNonLoginEvents = false

        val c = queryAllData(app)

        while (c.moveToNext()) {
            // Rows with null data are skipped, and the scan stops at the first non-login event.
            val data = c.getString(0) ?: continue
            if (!data.startsWith("account.login")) {
                hasNonLoginEvents = true
                break
            }
        }
        c.close()
        return hasNonLoginEvents
    }

    fun <T> findDtoByValue(db: SQLiteDatabase, eventName: String,
                           dtoClass: Class<T>, dtoValueString: String): T? {
        var result: T? = null
        // The value is cut the same way formatEventData cuts a DTO string, so it lines up with
        // stored data.
        val args = arrayOf(eventName, dtoValueString.substring(2))
        val query = "select * from eventlog where data like ?||':'||?||'%'"
        val c = db.rawQuery(query, args)
        traceSql("EventLogger", query, args)

        try {
            val initString = dtoClass.getConstructor(CsvUtils.CsvReader::class.java)
            var dto: T? = null
            if (c.moveToFirst()) {
                val dtoString = c.getString(1)
                val version = c.getInt(0)
                dto = initString.newInstance(
                    CsvUtils.CsvReader(version.toString() + "," +
                            dtoString.substring(dtoString.indexOf(':') + 1)))
            }
            // only a unique match is returned
            if (!c.moveToNext()) {
                result = dto
            }
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }
        c.close()

        return result
    }

    fun <T> findDto(db: SQLiteDatabase, eventName: String, eventVersion: Long,
                    timestamp: Date?,
                    personId: Long, dtoClass: Class<T>): T? {
        // A personId of 0 becomes the wildcard "%", so the person field then matches any value.
        val args = arrayOf(eventName,
            if (personId.toInt() == 0) "%"
            else personId.toString(),
            CsvUtils.formatDate(timestamp),
            eventVersion.toString())

        // Data must read name:person,date, then any text, then ",version," before any remaining
        // fields.
        val query = "select * from eventlog where data like ?1||':'||?2||','||?3||'%'||','||?4||','||'%' limit 1 "
        val c = db.rawQuery(query, args)
        traceSql("EventLogger", query, args)

        var result: T? = null

        try {
            val initString = dtoClass.getConstructor(CsvUtils.CsvReader::class.java)
            if (c.moveToFirst()) {
                val dtoString = c.getString(1)
                val version = c.getInt(0)
                val csv = dtoString.substring(dtoString.indexOf(':') + 1)

                result = initString.newInstance(CsvUtils.CsvReader(version.toString() + "," + csv))
            }
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }
        c.close()

        return result
    }

    /**
     * Replaces a temporary id with a pig number in every issue row whose timestamp2 equals the
     * temporary id.
     */
    fun remapIds(app: TelteTecApplication, idChange: TwoPartKey) {
        val tempId: Long = idChange.first.toLong()
        val pigNumber: Long = idChange.second.toLong()
        val c: Cursor = TelteTecApplication.database.rawQuery(
            "select id, data from eventlog where data like 'issue:%' order by id asc",
            null)

        // Reused for each update; both keys are overwritten every time, so no value from an
        // earlier row leaks.
        val values = ContentValues()

        while (c.moveToNext()) {
            val data = c.getString(1)
            val csv = data.split(":", limit = 2)[1]
            // The "0," prefix fills the leading field the CsvReader constructor reads before the
            // stored CSV.
            val dto = PigEvent(CsvUtils.CsvReader("0,$csv"))
            if (dto.timestamp2 == tempId) {
                dto.setTimestamp(pigNumber)
                values.put("data", formatEventData("issue", dto))
                // hasmedia is recomputed from the re-parsed event, so the flag follows the
                // rewritten data.
                values.put("hasmedia", dto.imageData != null)
                TelteTecApplication.database.update("eventlog", values, "id = ?", arrayOf(c.getInt(0).toString()))
            }
        }

        c.close()
    }
}
