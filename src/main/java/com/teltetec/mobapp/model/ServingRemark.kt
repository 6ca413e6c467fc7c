/*
 * Loads serving remarks with descriptions in the app's language, lets the user pick some in a
 * multi-select dialog, stores a serving event's chosen remarks, and applies sync changes to three
 * remark tables. The picker fills its list from loadRemarks and hands the chosen objects to a
 * callback; toCodes turns them into the code strings that hasRemarkChanges and saveEventRemarks
 * compare. saveEventRemarks moves a previous event's remark rows onto the new event, then writes
 * only the difference. applySyncUpdate stands apart from the UI path and writes whatever the sync
 * payload carries.
 */
package com.teltetec.mobapp.model

import android.app.Activity
import android.app.AlertDialog
import android.content.ContentValues
import android.content.DialogInterface
import android.database.sqlite.SQLiteDatabase
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.R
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

class ServingRemark(val code: String, val description: String)
{
    /**
     * Chooses the table applySyncUpdate writes: Type is servingremark, TypeLang is
     * servingremark_lang and ServingEventRemark is servingevent_remark.
     */
    enum class EntityKind
    {
        Type,
        TypeLang,
        ServingEventRemark
    }

    companion object {

        /**
         * The left join keeps enabled remarks that have no translation for app.languageId, giving
         * them the base description; rows with disabled other than 0 are left out.
         */
        fun loadRemarks(app: TelteTecApplication): ArrayList<ServingRemark> {
            val codeList = ArrayList<ServingRemark>()
            val remarkCursor = TelteTecApplication.database.rawQuery(
                "select distinct sr.code, ifnull(srl.description, sr.description) description " +
                      "from servingremark sr " +
                      "left outer join servingremark_lang srl " +
                      "on sr.code = srl.code and srl.language_id = ? " +
                      "where sr.disabled = 0", arrayOf(app.languageId)
            )
            while (remarkCursor.moveToNext()) {
                codeList.add(ServingRemark(
                    remarkCursor.getStringOrQuestionMark("code"),
                    remarkCursor.getStringOrQuestionMark("description")
                ))
            }

            remarkCursor.close()
            return codeList
        }

        fun applySyncUpdate(entity: EntityKind, application: TelteTecApplication, updateType: ChangeOperation, data: String)
        {
            val database = TelteTecApplication.database
            when (entity)
            {
                // Translation rows reuse ContactRecord: its name field carries the remark code and
                // its phone field the language_id, in both the delete filter and the insert.
                EntityKind.TypeLang  -> {
                    val reader = CsvUtils.CsvReader(data)
                    val record = ContactRecord(reader)
                    when(updateType)
                    {
                        ChangeOperation.DELETE -> {
                            database.delete("servingremark_lang", "code = ? and language_id = ?", arrayOf<String?>(record.name, record.phone))
                        }
                        ChangeOperation.UPSERT -> {
                            val contentValues = ContentValues().putString("code", record.name)
                                    .putNullableString("description",record.address)
                            // Updating first and inserting only when no row matched the code and
                            // language pair means a repeated upsert never adds a second row; the
                            // insert adds language_id, which the update values leave out.
                            val wasUpdated = database.update("servingremark_lang",contentValues,"code = ? and language_id = ?", arrayOf<String?>(record.name, record.phone)) > 0
                            if (!wasUpdated)
                            {
                                contentValues.put("code",record.name)
                                contentValues.put("language_id",record.phone)
                                database.insertOrThrow("servingremark_lang",null,contentValues)
                            }
                        }
                        else -> {}
                    }
                }
                EntityKind.Type -> {
                    when (updateType) {
                        // Unlike the other two kinds, a Type delete takes the payload as the bare
                        // code without parsing CSV.
                        ChangeOperation.DELETE -> database.delete("servingremark","code = ?", arrayOf(data))
                        ChangeOperation.UPSERT -> {
                            val reader = CsvUtils.CsvReader(data)
                            val record = FlaggedRecord(reader)
                            val contentValues = ContentValues()
                                    .putNullableString("external_code",record.altName)
                                    .putInt("disabled",if (record.isEnabled) 1 else 0)
                                    .putString("description",record.description)

                            // Same update-then-insert order as the translation branch; code is
                            // added only for the insert because the update selects by it.
                            val wasUpdated = database.update("servingremark",contentValues,"code = ?", arrayOf<String?>(record.name)) > 0
                            if (!wasUpdated)
                            {
                                contentValues.put("code",record.name)
                                database.insertOrThrow("servingremark",null,contentValues)
                            }
                        }
                        ChangeOperation.ID_CHANGE -> {
                            // The SQL binds the first array element as the new code and the second
                            // as the code being replaced, so the reversed array supplies them in
                            // that order.
                            val chunks = TwoPartKey(data).toReversedArray()
                            database.execSQL("update servingremark set code = ? where code = ?", chunks)
                        }
                        else -> {}
                    }
                }
                // Event remark rows reuse CountedRecord: total is the row id, parentId the serving
                // event and label the remark code; even a delete parses the CSV to get that id.
                EntityKind.ServingEventRemark -> {
                    val reader = CsvUtils.CsvReader(data)
                    val record = CountedRecord(reader)
                    when (updateType)
                    {
                        ChangeOperation.DELETE -> database.delete("servingevent_remark","id = ?", arrayOf(record.total.toString()))
                        ChangeOperation.UPSERT -> { updateOrInsertById(database, "servingevent_remark", record.total, ContentValues().putLong("servingevent_id", record.parentId).putString("remark_code",record.label)) }
                        else -> {}
                    }
                }
            }
        }

        /**
         * Compares as sets: updated [A, B] against current [B, C] gives added A and removed C, so
         * true; order and repeats are ignored, so [A, A] against [A] is false.
         */
        fun hasRemarkChanges(updatedRemarks: List<String>, currentRemarks: List<String>): Boolean
        {
            val addedRemarks = updatedRemarks.filter { !currentRemarks.contains(it) }
            val removedRemarks = currentRemarks.filter { !updatedRemarks.contains(it) }
            return addedRemarks.size + removedRemarks.size > 0
        }

        fun toCodes(instances: List<ServingRemark>): List<String> = instances.map {
            it.code
        }

        /**
         * Labels read as the description followed by the code in brackets, and item ids come from
         * the code's hash. Preselection matches by code, so a current code missing from the loaded
         * list is not shown.
         */
        fun showRemarkPicker(app: TelteTecApplication, activity: Activity, currentRemarks: List<String> = ArrayList<String>(), onRemarksSelected: (List<ServingRemark>)->Unit)
        {
            // Prepare for showing the dialog
            val typeList = loadRemarks(app)
            val listAdapter = MultiSelectAdapter<ServingRemark>(
                activity,
                R.id.textPart,
                typeList.toTypedArray(),
                {serving_remark: ServingRemark -> "${serving_remark.description} (${serving_remark.code})"},
                {serving_remark: ServingRemark -> serving_remark.code.hashCode()})
            listAdapter.setSelection(typeList.filter { currentRemarks.contains(it.code) })
            // Whichever way the dialog ends, the callback runs: Done passes the adapter's
            // selection and cancelling passes the preselected remarks again.
            AlertDialog.Builder(activity)
                .setAdapter(listAdapter) { di: DialogInterface, i: Int -> ignoreClick(di, i) }
                .setPositiveButton(R.string.button_done) { di: DialogInterface, i: Int -> onDoneClicked(onRemarksSelected, listAdapter, di, i) }
                .setOnCancelListener { di: DialogInterface -> onCancelled(onRemarksSelected, typeList, currentRemarks, di) }
                .show()
        }

        private fun ignoreClick(di: DialogInterface, i: Int) {

        }

        private fun onDoneClicked(onRemarksSelected: (List<ServingRemark>) -> Unit, listAdapter: MultiSelectAdapter<ServingRemark>, di: DialogInterface, i: Int) {
            onRemarksSelected(listAdapter.getSelectedItems())
        }

        /**
         * Rebuilds the starting selection from the loaded list, so the caller gets back the
         * remarks it passed in, minus codes not in that list.
         */
        private fun onCancelled(onRemarksSelected: (List<ServingRemark>) -> Unit, typeList: ArrayList<ServingRemark>, currentRemarks: List<String>, di: DialogInterface) {
            val selectedItems = typeList.filter { currentRemarks.contains(it.code) }
            onRemarksSelected(selectedItems)
        }

        /**
         * With no previousEventId the earlier selection is empty and every updated code is
         * inserted. Example: previous [A, B] and updated [B, C] move both rows to servingEventId,
         * then delete A and insert C.
         */
        fun saveEventRemarks(
            app: TelteTecApplication,
            servingEventId: Long,
            previousEventId: Long?,
            updatedRemarks: MutableList<String>,
            db: SQLiteDatabase = TelteTecApplication.database) {

            // Depending on what remarks have been changed, remove or add them to the DB
            val previouslySelectedRemarks =
                previousEventId?.let { ServingEvent.listRemarks(it).map { it.code } } ?: ArrayList<String>()

            // Runs before and outside the transaction, so the rows stay moved even when the
            // selection is unchanged and the method returns early.
            previousEventId?.also {
                reassignEventRemarks(it, servingEventId, db)
            }

            // Two-way containsAll compares as sets, so order and duplicates in updatedRemarks do
            // not count as changes.
            if (updatedRemarks.containsAll(previouslySelectedRemarks) && previouslySelectedRemarks.containsAll(
                    updatedRemarks
                )) {
                return
            }

            db.beginTransaction()
            try {
                // true marks a code to insert and false one to delete; no code passes both
                // filters, and a repeated updated code becomes one key, so it is inserted once.
                val remarkIntentions = HashMap<String, Boolean>()
                updatedRemarks.filter{ !previouslySelectedRemarks.contains(it)}.forEach{
                    remarkIntentions[it] = true
                }
                previouslySelectedRemarks.filter { !updatedRemarks.contains(it) }.forEach {
                    remarkIntentions[it] = false
                }
                for ((key, value) in remarkIntentions.entries) {
                    // Matching on servingEventId finds the previous rows because they were moved
                    // to that id above.
                    if (!value) {
                        db.delete(
                            "servingevent_remark",
                            "servingevent_id = ? and remark_code = ?", arrayOf<String?>(
                                servingEventId.toString(),
                                key
                            )
                        )
                    } else {
                        insertWithNewIdInto(
                            "servingevent_remark", ContentValues().putLong(
                                "servingevent_id",
                                servingEventId
                            ).putString("remark_code", key), db
                        )
                    }
                }
                // Without this call endTransaction rolls back every delete and insert made in the
                // loop.
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }

        /**
         * Moves every remark row of the old event to the new event id; the number of moved rows is
         * not used.
         */
        private fun reassignEventRemarks(
            fromEventId: Long,
            toEventId: Long,
            database: SQLiteDatabase
        ) {
            database.update(
                "servingevent_remark",
                ContentValues().putLong("servingevent_id", toEventId),
                "servingevent_id = ?", arrayOf<String?>(fromEventId.toString())
            )
        }
    }

    class ServingEventRemarkItem(val eventId: Long, val remarkId: Long, val code: String)
}
