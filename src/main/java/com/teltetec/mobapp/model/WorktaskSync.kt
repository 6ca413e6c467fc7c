/*
 * Applies one incoming sync change to the local SQLite tables for worktask definitions, worktasks
 * and worktask locations. For an upsert, the CSV payload in data is parsed into the record type
 * matching the menu section, and its fields are copied into ContentValues keyed by the record's
 * identifier column. For a delete, data is used directly as the row id. Any other change operation
 * is ignored.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.putLong
import com.teltetec.mobapp.db.putNullableInt
import com.teltetec.mobapp.db.putNullableLong
import com.teltetec.mobapp.db.putNullableString
import com.teltetec.mobapp.db.updateOrInsertById
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.BreedRecord
import com.teltetec.pigs.sync.entities.PigRecord5
import com.teltetec.pigs.sync.entities.TimeSpan

/**
 * Both the upsert and the delete branches use these names, so each section is written to and
 * removed from the same table.
 */
const val worktaskDefinitionTable = "worktask_definition"
const val worktaskTable = "worktask"
const val worktaskLocationTable = "worktask_location"

/**
 * The meaning of data depends on updateType: a full CSV row for UPSERT, and only the id string for
 * DELETE.
 */
fun applyUpdate(app: TelteTecApplication, updateType: ChangeOperation, data: String, type: MenuSection) {
    when (updateType) {
        ChangeOperation.UPSERT -> {
            when (type) {
                MenuSection.Definition -> {
                    // The parsed rowId is both the key passed to updateOrInsertById and the stored
                    // "id" column. Re-applying the same row therefore targets the same id. Date
                    // fields pass through formatSqlDateTimeMillis and are stored as strings.
                    val row = PigRecord5(CsvUtils.CsvReader(data))
                    updateOrInsertById(TelteTecApplication.database, worktaskDefinitionTable, row.rowId.toLong(), ContentValues()
                        .putLong("id", row.rowId.toLong())
                        .putNullableString("name", row.pigCode)
                        .putNullableString("comment", row.tagNumber)
                        .putNullableLong("assignee_id", row.motherId)
                        .putNullableString("active_from", formatSqlDateTimeMillis(row.birthDate))
                        .putNullableString("active_to", formatSqlDateTimeMillis(row.weanDate))
                        .putNullableString("animaltype", row.breedCode)
                        .putNullableString("role_type_code", row.statusCode)
                        .putNullableLong("worklist_definition_id", row.pensId)
                    )
                }
                MenuSection.Worktask -> {
                    // The recordId is the key and the "id" column here. Five timestamps are
                    // formatted to SQL date-time strings, and rank is stored as the integer column
                    // worklist_idx.
                    val row = BreedRecord(CsvUtils.CsvReader(data))
                    updateOrInsertById(TelteTecApplication.database, worktaskTable, row.recordId.toLong(), ContentValues()
                        .putLong("id", row.recordId.toLong())
                        .putNullableLong("actor_id", row.breedId)
                        .putNullableLong("assignee_id", row.parentId)
                        .putNullableString("comment", row.breedCode)
                        .putNullableLong("worktask_definition_id", row.sequence)
                        .putNullableString("status", row.name)
                        .putNullableString("finished", formatSqlDateTimeMillis(row.createdOn))
                        .putNullableString("started", formatSqlDateTimeMillis(row.updatedOn))
                        .putNullableString("to_be_done_from", formatSqlDateTimeMillis(row.expiresOn))
                        .putNullableString("to_be_done_to", formatSqlDateTimeMillis(row.approvedOn))
                        .putNullableString("actordate", formatSqlDateTimeMillis(row.closedOn))
                        .putNullableInt("worklist_idx", row.rank)
                    )
                }
                MenuSection.Locations -> {
                    // The startTime is used as the key and the "id" column. The endTime is written
                    // with putLong rather than a nullable put, unlike the two reference columns
                    // after it.
                    val row = TimeSpan(CsvUtils.CsvReader(data))
                    updateOrInsertById(TelteTecApplication.database, worktaskLocationTable, row.startTime.toLong(), ContentValues()
                        .putLong("id", row.startTime.toLong())
                        .putLong("worktask_definition_id", row.endTime.toLong())
                        .putNullableLong("worktask_id", row.durationLimit)
                        .putNullableLong("location_id", row.totalCount)
                    )
                }
            }
        }
        // The data string is bound as the single argument of "id = ?" without any CSV parsing.
        // Every section other than Definition and Worktask falls through to the location table.
        ChangeOperation.DELETE -> {
            when (type) {
                MenuSection.Definition -> TelteTecApplication.database.delete(worktaskDefinitionTable, "id = ?", arrayOf(data))
                MenuSection.Worktask -> TelteTecApplication.database.delete(worktaskTable, "id = ?", arrayOf(data))
                else -> TelteTecApplication.database.delete(worktaskLocationTable, "id = ?", arrayOf(data))
            }
        }
        else -> {}
    }
}
