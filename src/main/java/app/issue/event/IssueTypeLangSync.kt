/*
 * Applies synced changes to the issuetype_lang table, which holds a name and description for each
 * code and language. apply wipes the table, deletes one code and language row, or upserts one. It
 * parses the payload into a Batch only in those last two branches, and other operations, null
 * included, do nothing.
 */
package app.issue.event

import android.content.ContentValues
import android.util.Log
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.pigs.sync.CsvUtils.CsvReader
import com.teltetec.pigs.sync.entities.Batch

object IssueTypeLangSync {
    @JvmStatic
    fun apply(operation: ChangeOperation?, payload: String?) {
        when (operation) {
            ChangeOperation.TRUNCATE -> {
                Log.d("IssueTypeLang truncate", payload!!)
                // With a null where clause every row is removed. The payload is only logged here
                // and must be non-null for the !! to pass.
                TelteTecApplication.database.delete("issuetype_lang", null, arrayOf())
            }
            ChangeOperation.DELETE -> {
                // The row's columns are code, language_id, name, description; Batch reads them as
                // code, label, region, status.
                val record = Batch(CsvReader(payload))
                // Removes only the row matching both code and language, so the same code in other
                // languages stays in place.
                TelteTecApplication.database.delete(
                    "issuetype_lang",
                    "code = ? and language_id = ?",
                    arrayOf(record.code, record.label)
                )
            }
            ChangeOperation.UPSERT -> {
                Log.d("IssueTypeLang upsert", payload!!)
                val record = Batch(CsvReader(payload))
                // The update writes name and description for an existing row.
                val cv = ContentValues().apply {
                    this.put("name", record.region)
                    this.put("description", record.status )
                }
                // The update returns the number of rows changed. A result of 0, for example a new
                // language for an existing code, leads to the insert.
                TelteTecApplication.Companion.let { mcf ->
                    if (mcf.database.update(
                            "issuetype_lang",
                            cv,
                            "code = ? and language_id = ?",
                            arrayOf(record.code, record.label)
                        ) == 0) {
                        // code and language_id are set only when no row matched.
                        cv.put( "code", record.code)
                        cv.put( "language_id", record.label)
                        mcf.database.insertOrThrow("issuetype_lang", null, cv)
                    }
                }
            }
            else -> { }
        }
    }
}
