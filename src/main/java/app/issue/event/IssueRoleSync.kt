/*
 * Mirrors synced changes into the issue_role table, which holds pairs of issue id and role type
 * code. apply parses the CSV payload into an IdLabel and, depending on the operation, upserts or
 * deletes that pair on the application database. The helpers delete all roles of an issue, remap
 * an issue id, or insert one pair on a database handle that the caller supplies.
 */
package app.issue.event

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.pigs.sync.CsvUtils.CsvReader
import com.teltetec.pigs.sync.entities.IdLabel

object IssueRoleSync {

    @JvmStatic
    fun deleteByIssue(db: SQLiteDatabase, issueId: Long) =
        db.execSQL("delete from issue_role where issue_id = ?", arrayOf(issueId.toString()))

    /**
     * Binds ids[0] as the new issue_id and ids[1] as the one matched, so ["12","5"] moves every
     * role of issue 5 to issue 12.
     */
    @JvmStatic
    fun remapIssueIds(db: SQLiteDatabase,
                          ids: Array<String>) =
        db.execSQL("update issue_role set issue_id = ? where issue_id = ?", ids)

    @JvmStatic
    fun apply(operation: ChangeOperation?, payload: String?) {
        val record = IdLabel(CsvReader(payload))
        when (operation) {
            ChangeOperation.UPSERT -> {
                Log.d("IssueRole up.", payload!!)
                val cv = ContentValues()
                cv.put( "issue_id", record.key)
                cv.put( "roletype_code", record.label)
                // The upsert works as update-then-insert. The update rewrites the same key values,
                // so its return value only tells whether the pair already exists.
                TelteTecApplication.Companion.let { mcf ->
                    if (mcf.database.update(
                            "issue_role",
                            cv,
                            "issue_id = ? and roletype_code = ?",
                            arrayOf(record.key.toString(), record.label)
                        ) == 0) {
                        mcf.database.insertOrThrow("issue_role",
                            null, cv)
                    }
                }
            }
            ChangeOperation.DELETE -> {
                Log.d("IssueRole delete", payload!!)
                with(TelteTecApplication.database) {
                    this.delete(
                        "issue_role",
                        "issue_id = ? and roletype_code = ?",
                        arrayOf(record.key.toString(), record.label)
                    )
                }
            }
            else -> { }
        }
    }

    fun insertRole(db: SQLiteDatabase, issueId: Long, code: String) =
       db.execSQL("insert into issue_role (issue_id,roletype_code) values (?,?) ",
            arrayOf(issueId.toString(), code))
}
