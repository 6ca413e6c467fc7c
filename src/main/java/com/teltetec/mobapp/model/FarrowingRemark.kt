/*
 * Reads the farrowing remark types in the app's language, applies sync changes to the remark,
 * translation and event-link tables, and keeps the set of remark codes linked to a farrow event.
 * Sync data arrives as an entity kind, an operation and a data string, and applySyncUpdate chooses
 * the table and the SQL from the first two. The selection dialog builds its options with
 * loadRemarks and hands the chosen remarks to a callback. toCodes turns them into codes, and
 * saveEventRemarks moves an event's links to a new id and then adds or removes links. Every method
 * writes through the shared TelteTecApplication.database.
 */
package com.teltetec.mobapp.model

import android.app.Activity
import android.app.AlertDialog
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.ResourceIds
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.getStringOrQuestionMark
import com.teltetec.mobapp.db.insertWithNewIdInto
import com.teltetec.mobapp.db.putInt
import com.teltetec.mobapp.db.putLong
import com.teltetec.mobapp.db.putNullableString
import com.teltetec.mobapp.db.putString
import com.teltetec.mobapp.db.updateOrInsertById
import com.teltetec.mobapp.ui.MultiSelectAdapter
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.ContactRecord
import com.teltetec.pigs.sync.entities.CountedRecord
import com.teltetec.pigs.sync.entities.FlaggedRecord

/**
 * A remark that can be attached to a farrow event.
 */
class FarrowingRemark(val code: String, val description: String) {

    companion object {
        /**
         * Uses the translated description when a farrowingremark_lang row exists for
         * app.languageId and falls back to the base description otherwise. Disabled types are left
         * out, and with no order by clause the row order is up to SQLite. A missing code or
         * description becomes "?" through getStringOrQuestionMark.
         */
        fun loadRemarks(app: TelteTecApplication) : ArrayList<FarrowingRemark> {
            val results = ArrayList<FarrowingRemark>()
            val cursor = TelteTecApplication.database.rawQuery(
                "select distinct fr.code, ifnull(frl.description, fr.description) description"
                + " from farrowingremark fr"
                + " left outer join farrowingremark_lang frl on fr.code = frl.code and frl.language_id = ?"
                + " where fr.disabled = 0",
                arrayOf(app.languageId))
            while (cursor.moveToNext()) {
                results.add(
                    FarrowingRemark(
                        cursor.getStringOrQuestionMark("code"),
                        cursor.getStringOrQuestionMark("description")
                    )
                )
            }
            cursor.close()

            return results
        }

        /**
         * Operations that no branch handles fall into the empty else branches and change nothing.
         * For TypeLang and FarrowEventRemark the data is parsed as CSV before the operation is
         * checked, so ignored operations are still parsed.
         */
        fun applySyncUpdate(
            entity: EntityType,
            application: TelteTecApplication,
            updateType: ChangeOperation,
            data: String
        ) {
            val db = TelteTecApplication.database
            when (entity) {
                EntityType.Type -> when (updateType) {
                    ChangeOperation.ID_CHANGE -> {
                        // The first element of key.toReversedArray() is bound as the new code and
                        // the second selects the rows to rename.
                        val key = TwoPartKey(data)
                        db.execSQL("update farrowingremark"
                            + " set code = ?"
                            + " where code = ?",
                            key.toReversedArray())
                    }
                    // For a type delete, data is the bare code, not a CSV record.
                    ChangeOperation.DELETE -> db.delete(
                        "farrowingremark",
                        "code = ?",
                        arrayOf(data)
                    )
                    ChangeOperation.UPSERT -> {
                        val toUpsert =
                            FlaggedRecord(CsvUtils.CsvReader(data))
                        val values = ContentValues()
                            .putNullableString(
                                "external_code",
                                toUpsert.altName
                            )
                            .putInt("disabled", if (toUpsert.isEnabled) 1 else 0)
                            .putString("description", toUpsert.description)
                        // Upsert pattern: update by code first and insert only when no row
                        // matched. The code is added to values only for the insert, because the
                        // update already matches on it. insertOrThrow raises an exception if the
                        // insert fails.
                        val updated = db.update(
                            "farrowingremark",
                            values,
                            "code = ?",
                            arrayOf(toUpsert.name)
                        )
                        if (updated == 0) {
                            values.put("code", toUpsert.name)
                            db.insertOrThrow(
                                "farrowingremark",
                                null,
                                values
                            )
                        }
                    }
                    else -> {}
                }

                // The record's name is used as the remark code and its phone as the language_id,
                // both when matching rows and when inserting them.
                EntityType.TypeLang -> {
                    val toUpsert =
                        ContactRecord(CsvUtils.CsvReader(data))

                    when (updateType) {
                        ChangeOperation.DELETE -> db.delete(
                            "farrowingremark_lang",
                            "code = ? and language_id = ?",
                            arrayOf(toUpsert.name, toUpsert.phone)
                        )
                        ChangeOperation.UPSERT -> {
                            val values = ContentValues()
                                .putString("code", toUpsert.name)
                                .putNullableString("description", toUpsert.address)
                            val updated = db.update(
                                "farrowingremark_lang",
                                values,
                                "code = ? and language_id = ?",
                                arrayOf(toUpsert.name, toUpsert.phone)
                            )

                            if (updated == 0) {
                                values.put("code", toUpsert.name)
                                // The language_id is put only on the insert path, as with the code
                                // in the Type upsert.
                                values.put("language_id", toUpsert.phone)
                                db.insertOrThrow(
                                    "farrowingremark_lang",
                                    null,
                                    values
                                )
                            }
                        }
                        else -> {}
                    }
                }

                // The record's total is the link row id, parentId is the farrow event, and label
                // is the remark code.
                EntityType.FarrowEventRemark -> {
                    val toUpsert =
                        CountedRecord(CsvUtils.CsvReader(data))
                    when (updateType) {
                        ChangeOperation.DELETE -> db.delete(
                            "farrowevent_remark",
                            "id = ?",
                            arrayOf(toUpsert.total.toString())
                        )
                        ChangeOperation.UPSERT -> {
                            val id = toUpsert.total
                            val values = ContentValues()
                                .putLong("farrowevent_id", toUpsert.parentId)
                                .putString("remark_code", toUpsert.label)
                            updateOrInsertById(db, "farrowevent_remark", id, values)
                        }
                        else -> {}
                    }
                }
            }
        }

        /**
         * Compares the lists as sets, so order and duplicates make no difference. For example,
         * ["A","B"] against ["B","A"] gives false, while ["A"] against ["A","C"] finds "C" removed
         * and gives true.
         */
        fun hasRemarkChanges(updatedRemarks: List<String>, currentRemarks: List<String>): Boolean {
            val added = updatedRemarks.filter { !currentRemarks.contains(it) }
            val removed = currentRemarks.filter { !updatedRemarks.contains(it) }
            return added.size + removed.size > 0
        }

        fun toCodes(list: List<FarrowingRemark>): List<String> = list.map { it.code }

        /**
         * Options are loaded fresh each time and preselected by matching their codes against
         * currentRemarks. Codes not among the loaded, enabled types are dropped.
         */
        fun showSelectionDialog(
            app: TelteTecApplication,
            activity: Activity,
            currentRemarks: List<String> = ArrayList(),
            onRemarksSelected: (List<FarrowingRemark>) -> Unit
        ) {
            val options: List<FarrowingRemark> = loadRemarks(app)
            // Each row is labelled "description (code)", and the hash of the code serves as the
            // item id.
            val adapter = MultiSelectAdapter(
                activity,
                ResourceIds.ViewIds.textPart,
                options.toTypedArray(),
                { it.description + " (" + it.code + ")" },
                { it.code.hashCode() })

            adapter.setSelection(options.filter { currentRemarks.contains(it.code) })
            // The item click listener is empty, and the chosen items are read from the adapter
            // with getSelectedItems.
            AlertDialog.Builder(activity)
                .setAdapter(adapter) { _, _ -> }
                .setPositiveButton(ResourceIds.StringIds.button_done) { _, _ ->
                    onRemarksSelected(adapter.getSelectedItems())
                }
                .setOnCancelListener {
                    // Cancelling hands back the preselection, so the callback always fires and
                    // gets the unchanged state.
                    onRemarksSelected(options.filter { currentRemarks.contains(it.code) })
                }.show()
        }

        fun saveEventRemarks(
            remarkId: Long,
            farrowEventId: Long?,
            updatedRemarks: List<String>,
        ) {

            // The current links are read before reassignEvent runs, so the diff sees the event's
            // old codes, which afterwards sit under remarkId. With a null farrowEventId the
            // current list is empty, and every updated code is inserted.
            val currentRemarks = farrowEventId?.let { AnimalStats.listRemarksByFarrowEventId(it) } ?: emptyList()
            val currentCodes = currentRemarks.map { it.code }

            if (farrowEventId != null) {
                reassignEvent(farrowEventId, remarkId, TelteTecApplication.database)
            }

            // Skips the transaction when both lists hold the same codes.
            if (!updatedRemarks.containsAll(currentCodes) || !currentCodes.containsAll(updatedRemarks)) {
                TelteTecApplication.database.let { db ->
                    db.beginTransaction()
                    try {
                        // Maps each code to true to insert a link or false to delete one. No code
                        // can pass both filters, so no entry is overwritten.
                        val toHandle = HashMap<String, Boolean>()
                        updatedRemarks.filter { it !in currentCodes }
                            .forEach { toHandle[it] = true }
                        currentCodes.filter { it !in updatedRemarks }
                            .forEach { toHandle[it] = false }


                        toHandle.forEach { (code, isSelected) ->
                            if (!isSelected) {
                                // Deletes by remarkId because the links were already moved there.
                                db.delete(
                                    "farrowevent_remark",
                                    "farrowevent_id = ? and remark_code = ?",
                                    arrayOf(remarkId.toString(), code)
                                )
                            } else {
                                ContentValues()
                                    .putLong("farrowevent_id", remarkId)
                                    .putString("remark_code", code)
                                    .let {
                                        insertWithNewIdInto("farrowevent_remark", it, TelteTecApplication.database)
                                    }
                            }
                        }
                        // Only reaching this line commits. An exception skips it, and
                        // endTransaction then rolls back every insert and delete. The earlier
                        // reassignEvent update is outside the transaction and is not undone.
                        db.setTransactionSuccessful()
                    } finally {
                        db.endTransaction()
                    }
                }
            }
        }

        /**
         * Moves every link row from oldID to newID. This changes nothing when no rows match or the
         * two ids are equal.
         */
        private fun reassignEvent(oldID: Long, newID: Long, db: SQLiteDatabase) {
            db.update(
                "farrowevent_remark",
                ContentValues().putLong("farrowevent_id", newID),
                "farrowevent_id = ?",
                arrayOf(oldID.toString())
            )
        }

    }

    /**
     * Tells applySyncUpdate which table the incoming data targets.
     */
    enum class EntityType {
        /** Entity represents a remark type */
        Type,
        /** Entity represents a remark type translation. */
        TypeLang,
        /** Entity represents a relation between a farrow event and a remark type. */
        FarrowEventRemark
    }

    class RemarkItem(val remarkId: Long, val farrowEventId: Long, val code: String)

}
