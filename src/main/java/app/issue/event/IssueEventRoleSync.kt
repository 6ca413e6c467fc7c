/*
 * Mirrors synced changes into the issueevent_role table, which pairs an issue event id with a role
 * type code. apply parses the CSV payload and upserts or deletes that pair on the application
 * database. The other two functions run plain SQL on a database that the caller supplies.
 */
package app.issue.event

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.pigs.sync.CsvUtils.CsvReader
import com.teltetec.pigs.sync.entities.TaggedRecord

object IssueEventRoleSync {

    /**
     * Placeholders bind in order, so ids[0] is the new id and ids[1] the old one: ["7","3"] moves
     * every row with issueevent_id 3 to 7.
     */
    @JvmStatic
    fun remapIssueEventIds(db: SQLiteDatabase, ids: Array<String>) =
        db.execSQL("update issueevent_role set issueevent_id = ? where issueevent_id = ?", ids)
    @JvmStatic
    fun apply(operation: ChangeOperation?, payload: String?) {
        val record = TaggedRecord(CsvReader(payload))
        when (operation) {
            ChangeOperation.UPSERT -> {
                Log.d("IssueEeventRole up.", payload!!)
                val cv = ContentValues()
                cv.put( "issueevent_id", record.refId)
                cv.put( "roletype_code", record.name)
                // The update sets the very columns it matches on, so it only counts matches. A
                // refId of 42 and name X return 1 if that pair exists and the insert is skipped;
                // otherwise they return 0 and the pair is inserted.
                TelteTecApplication.Companion.let { mcf ->
                    if (mcf.database.update(
                            "issueevent_role",
                            cv,
                            "issueevent_id = ? and roletype_code = ?",
                            arrayOf(record.refId.toString(), record.name)
                        ) == 0) {
                        mcf.database.insertOrThrow("issueevent_role", null, cv)
                    }
                }
            }
            ChangeOperation.DELETE -> {
                Log.d("IssueEventRole delete", payload!!)
                with(TelteTecApplication.database) {
                    this.delete(
                        "issueevent_role",
                        "issueevent_id = ? and roletype_code = ?",
                        arrayOf(record.refId.toString(), record.name)
                    )
                }

            }
            else -> { }
        }
    }

    fun insertRole(db: SQLiteDatabase, issueEventId: Long, code: String) =
        db.execSQL("insert into issueevent_role (issueevent_id, roletype_code) values (?,?) ",
            arrayOf(issueEventId.toString(), code))
}
