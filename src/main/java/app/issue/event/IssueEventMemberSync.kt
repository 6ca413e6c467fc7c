/*
 * Applies synced changes to issueevent_member, where each row links one issue event to one account
 * and is identified by that pair. Sync data is read as a CSV RangeRecord whose startId is the
 * event id and whose endId is the account id.
 */
package app.issue.event

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.RangeRecord
import kotlin.jvm.JvmStatic

object IssueEventMemberSync {
  @JvmStatic
  fun applySyncChange(operation: ChangeOperation?, s: String?) {
    // The record is parsed before the operation is checked, so parsing happens for every
    // operation.
    val r = RangeRecord(CsvUtils.CsvReader(s))
    when (operation) {
      ChangeOperation.UPSERT -> {
        Log.d("IssueEventMember up.", s!!)
        val values = ContentValues().apply {
          put("issueevent_id", r.startId)
          put("account_id", r.endId)
        }
        // The update writes the same pair it matches on, so in effect it only checks whether the
        // link exists; an insert follows when no row matched.
        if (TelteTecApplication.database.update(
            "issueevent_member",
            values,
            "issueevent_id = ? and account_id = ?",
            arrayOf(r.startId.toString(), r.endId.toString())
          ) == 0
        ) {
          TelteTecApplication.database.insertOrThrow("issueevent_member", null, values)
        }
      }

      ChangeOperation.DELETE -> {
        Log.d("IssueEventMember delete", s!!)
        TelteTecApplication.database.delete(
          "issueevent_member",
          "issueevent_id = ? and account_id = ?",
          arrayOf(r.startId.toString(), r.endId.toString())
        )
      }

      else -> {

      }
    }
  }

  @JvmStatic
  fun remapIds(db: SQLiteDatabase, ss: Array<String>) {
    // ss holds the new event id first and the old one second, as IssueEvent.applySyncChange passes
    // it for ID_CHANGE.
    db.execSQL("update issueevent_member set issueevent_id = ? where issueevent_id = ?", ss)
  }

  fun insertMember(db: SQLiteDatabase, issueEventId: Long, accountId: Long) {
    db.execSQL(
      "insert into issueevent_member (issueevent_id,account_id) values (?,?) ",
      arrayOf(issueEventId.toString(), accountId.toString())
    )
  }
}
