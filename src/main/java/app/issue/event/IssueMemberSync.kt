/*
 * Mirrors synced changes into the issue_member table, which links an issue id to an account id.
 * apply parses the CSV payload into a link record and upserts or deletes that pair on the
 * application database. The other functions delete, remap or insert rows through a database that
 * the caller passes in.
 */
package app.issue.event

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.pigs.sync.CsvUtils.CsvReader
import com.teltetec.pigs.sync.entities.LinkRecord

object IssueMemberSync {

    @JvmStatic
    fun deleteByIssue(db: SQLiteDatabase, issueId: Long) =
        db.execSQL("delete from issue_member where issue_id = ?", arrayOf(issueId.toString()))

    /**
     * ids[0] becomes the new issue_id of every row whose issue_id equals ids[1], for example
     * ["12","5"] moves issue 5's members to issue 12.
     */
    @JvmStatic
    fun remapIssueIds(db: SQLiteDatabase,
                          ids: Array<String>) =
    db.execSQL("update issue_member set issue_id = ? where issue_id = ?", ids)

    @JvmStatic
    fun apply(operation: ChangeOperation?, payload: String?) {
        // The payload is parsed before the operation is checked, so operations other than UPSERT
        // or DELETE, null included, are parsed and then ignored.
        val record = LinkRecord(CsvReader(payload))
        when (operation) {
            ChangeOperation.UPSERT -> {
                Log.d("IssueMember up.", payload!!)
                val cv = ContentValues().apply {
                    this.put("issue_id", record.fromId)
                    this.put("account_id", record.toId)
                }
                TelteTecApplication.Companion.let { mcf ->
                    if (mcf.database.update(
                            "issue_member",
                            cv,
                            "issue_id = ? and account_id = ?",
                            arrayOf(record.fromId.toString(), record.toId.toString())
                        ) == 0) {
                        // Reached only when the update matched no row; insertOrThrow raises
                        // SQLException on failure instead of returning -1.
                        mcf.database.insertOrThrow(
                            "issue_member", null, cv)
                    }
                }
            }
            ChangeOperation.DELETE -> {
                Log.d("IssueMember delete", payload!!)
                TelteTecApplication.database.delete(
                    "issue_member",
                    "issue_id = ? and account_id = ?",
                    arrayOf(record.fromId.toString(), record.toId.toString())
                )
            }
            else -> { }
        }
    }

    fun insertMember(db: SQLiteDatabase, issueId: Long, accountId: Long) =
        db.execSQL("insert into issue_member (issue_id, account_id) values (?,?) ",
            arrayOf(issueId.toString(), accountId.toString()))
}
