package com.teltetec.mobapp.model

import android.content.ContentValues
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.putLong
import com.teltetec.mobapp.db.putNullableInt
import com.teltetec.mobapp.db.putNullableLong
import com.teltetec.mobapp.db.putNullableString
import com.teltetec.mobapp.db.upsertById
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.BreedRecord
import com.teltetec.pigs.sync.entities.PigRecord5
import com.teltetec.pigs.sync.entities.TimeSpan

const val worktaskDefinitionTable = "worktask_definition"
const val worktaskTable = "worktask"
const val worktaskLocationTable = "worktask_location"

/**
 * Applies one synced change to the local worktask tables. For UPSERT, data holds a single CSV
 * record; for DELETE, data is only the row id, bound as the sole argument of "id = ?".
 */
fun applyUpdate(app: TelteTecApplication, updateType: ChangeOperation, data: String, type: SyncType) {
    when (updateType) {
        ChangeOperation.UPSERT -> {
            when (type) {
                SyncType.Definition -> {
                    // The field names of PigRecord5 do not match these columns; the chained puts
                    // below alone decide which value lands in which definition column.
                    val row = PigRecord5(CsvUtils.CsvReader(data))
                    // The record id is both the upsert key and the stored "id" column, so
                    // receiving the same record again replaces its row rather than adding one.
                    app.getDatabase().upsertById(worktaskDefinitionTable, row.rowId.toLong(), ContentValues()
                        .putLong("id", row.rowId.toLong())
                        .putNullableString("name", row.pigCode)
                        .putNullableString("comment", row.tagNumber)
                        .putNullableLong("assignee_id", row.motherId)
                        .putNullableString("active_from", row.birthDate.formatSqlDateTimeMillis())
                        .putNullableString("active_to", row.weanDate.formatSqlDateTimeMillis())
                        .putNullableString("animaltype", row.breedCode)
                        .putNullableString("role_type_code", row.statusCode)
                        .putNullableLong("worklist_definition_id", row.pensId)
                    )
                }
                SyncType.Worktask -> {
                    val row = BreedRecord(CsvUtils.CsvReader(data))
                    app.getDatabase().upsertById(worktaskTable, row.recordId.toLong(), ContentValues()
                        .putLong("id", row.recordId.toLong())
                        .putNullableLong("actor_id", row.breedId)
                        .putNullableLong("assignee_id", row.parentId)
                        .putNullableString("comment", row.breedCode)
                        .putNullableLong("worktask_definition_id", row.sequence)
                        .putNullableString("status", row.name)
                        .putNullableString("finished", row.createdOn.formatSqlDateTimeMillis())
                        .putNullableString("started", row.updatedOn.formatSqlDateTimeMillis())
                        .putNullableString("to_be_done_from", row.expiresOn.formatSqlDateTimeMillis())
                        .putNullableString("to_be_done_to", row.approvedOn.formatSqlDateTimeMillis())
                        .putNullableString("actordate", row.closedOn.formatSqlDateTimeMillis())
                        .putNullableInt("worklist_idx", row.rank)
                    )
                }
                SyncType.Locations -> {
                    val row = TimeSpan(CsvUtils.CsvReader(data))
                    // startTime gives the row id and endTime the definition id; both go through
                    // putLong, while the other location columns are nullable.
                    app.getDatabase().upsertById(worktaskLocationTable, row.startTime.toLong(), ContentValues()
                        .putLong("id", row.startTime.toLong())
                        .putLong("worktask_definition_id", row.endTime.toLong())
                        .putNullableLong("worktask_id", row.durationLimit)
                        .putNullableLong("location_id", row.totalCount)
                    )
                }
            }
        }
        ChangeOperation.DELETE -> {
            when (type) {
                // An id that matches no row deletes nothing and is not an error.
                SyncType.Definition -> app.getDatabase().delete(worktaskDefinitionTable, "id = ?", arrayOf(data))
                SyncType.Worktask -> app.getDatabase().delete(worktaskTable, "id = ?", arrayOf(data))
                else -> app.getDatabase().delete(worktaskLocationTable, "id = ?", arrayOf(data))
            }
        }
    }
}
