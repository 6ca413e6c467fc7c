/*
 * Applies synced changes to the issue_reason_type_lang table, where each row holds a name and
 * description for one code in one language. apply either wipes the table, deletes one code and
 * language row, or upserts one. It parses the payload into a FarmRecord only in the branches that
 * need it, and any other operation, null included, does nothing.
 */
package app.issue.event

import android.content.ContentValues
import android.util.Log
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.pigs.sync.CsvUtils.CsvReader
import com.teltetec.pigs.sync.entities.FarmRecord

object IssueReasonTypeLangSync {
    const val TABLE_NAME = "issue_reason_type_lang"
    @JvmStatic
    fun apply(operation: ChangeOperation?, payload: String?) {
        when (operation) {
            ChangeOperation.TRUNCATE -> {
                Log.d("IssueReas.T.Lang trun.", payload!!)
                // A null where clause deletes every row. The payload is only logged here, yet it
                // must be non-null or the !! throws.
                TelteTecApplication.database.delete(TABLE_NAME,null, arrayOf())
            }
            ChangeOperation.DELETE -> {
                // Only the row for this code in this language is removed.
                // The row's columns are code, language_id, name, description; FarmRecord reads
                // them as name, region, district, code.
                val record = FarmRecord(CsvReader(payload))
                TelteTecApplication.database.delete(
                    TABLE_NAME,
                    "code = ? and language_id = ?",
                    arrayOf(record.name, record.region)
                )
            }
            ChangeOperation.UPSERT -> {
                Log.d("issue reas.type lan.UP.", payload!!)
                val record = FarmRecord(CsvReader(payload))
                // Only the non-key columns go into the update, so an existing row keeps its code
                // and language_id.
                val cv = ContentValues().apply {
                    this.put("name", record.district)
                    this.put("description", record.code)
                }
                TelteTecApplication.Companion.let { mcf ->
                    if (mcf.database.update(
                            TABLE_NAME,
                            cv,
                            "code = ? and language_id = ?",
                            arrayOf(record.name, record.region)
                        ) == 0) {
                        // The key columns are added to the same ContentValues only after the
                        // update found nothing, which turns it into a full row for the insert.
                        cv.put( "code", record.name)
                        cv.put( "language_id", record.region)
                        mcf.database.insertOrThrow(TABLE_NAME, null, cv)
                    }
                }
            }
            else -> { }
        }
    }
}
