/*
 * Keeps the local catalogue of defect types, their translations and the defects recorded on each
 * gilt. Sync messages arrive as CSV text and are written into the defecttype, defecttype_lang and
 * animal_defect tables. Screens load the types for one sex and let the user pick several in a
 * dialog. The picked codes are then compared with the gilt's stored defects; each added or removed
 * code becomes a row change plus a logged "defect" event, all in one transaction.
 */
package com.teltetec.mobapp.model

import android.app.Activity
import android.app.AlertDialog
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.R
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.EventLogger
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.getStringOrQuestionMark
import com.teltetec.mobapp.db.isNullOrMissing
import com.teltetec.mobapp.db.insertWithNewIdInto
import com.teltetec.mobapp.db.putInt
import com.teltetec.mobapp.db.putLong
import com.teltetec.mobapp.db.putNullableString
import com.teltetec.mobapp.db.putString
import com.teltetec.mobapp.db.updateOrInsertById
import com.teltetec.mobapp.ui.MultiSelectAdapter
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.AnimalRecord3
import com.teltetec.pigs.sync.entities.LitterTags
import com.teltetec.pigs.sync.entities.TitledCountRecord
import com.teltetec.pigs.sync.events.ReportEvent
import java.util.Date

class Defects {

    /**
     * Selects which table applySyncUpdate writes to for an incoming message.
     */
    enum class SyncEntity {
        Type, TypeLang, AnimalDefect,
    }

    // an empty value means the defect type applies to both sexes
    enum class ForSex(val value: String) {
        Male("male"),
        Female("female"),
        Both("");
        companion object {
            /**
             * Throws NoSuchElementException when no constant has the code, so a stored sex outside
             * the three values makes the caller fail.
             */
            fun fromCode(code:String) = ForSex.values().first { it.value == code }
            fun fromGilt(gilt: Gilt) = if (gilt.isFemale()) Female else Male
        }
    }

    class GiltDefect(val id: Long, val giltId: Long, val defectCode: String)

    class DefectType(val code: String, val description: String, val sex: ForSex);

    companion object {

        enum class UpdateResult { NoNeed, Updated, Error }

        /**
         * Counts codes found in only one of the two lists; for example, updated [A, B] against
         * current [B, C] gives 1 + 1 = 2, so the result is true.
         */
        fun hasChanges(updatedCodes: List<String>, currentCodes: List<String>) = updatedCodes.filterNot { currentCodes.contains(it) }.size + currentCodes.filterNot { updatedCodes.contains(it) }.size > 0

        fun extractCodes(list: List<Defects.DefectType>) = list.map { it.code }

        /**
         * Returns enabled types ordered by code; with Both no sex filter is added, otherwise only
         * types for that sex or with no sex are kept.
         */
        fun loadDefectTypes(application: TelteTecApplication, forSex: ForSex = ForSex.Both): ArrayList<DefectType> {
            val db = TelteTecApplication.database
            val result = ArrayList<DefectType>()
            val extraCondition = if (forSex.value.isEmpty()) "" else "and (dt.sex = '${forSex.value}' or dt.sex is null)"
            // The left join keeps types that have no translation for the user's language, and
            // ifnull then falls back to the base description.
            db.rawQuery("select distinct dt.code, ifnull(dtl.description, dt.description) description, sex from defecttype dt left outer join defecttype_lang dtl on dt.code = dtl.code and dtl.language_id = ? where dt.disabled = 0 " + extraCondition + " order by 1",
                    arrayOf(application.languageId))
                    .use {
                        while (it.moveToNext()) {
                            val code = it.getStringOrQuestionMark("code")
                            val description = it.getStringOrQuestionMark("description")
                            // A null sex column means the type applies to either sex.
                            val rowSex = if (it.isNullOrMissing("sex")) ForSex.Both else ForSex.fromCode(it.getStringOrQuestionMark("sex"))
                            result += DefectType(code, description, rowSex)
                        }
                    }
            return result
        }

        /**
         * Applies one synced change; operations not handled for an entity are ignored.
         */
        fun applySyncUpdate(entity: SyncEntity, application: TelteTecApplication, updateType: ChangeOperation, data: String) {
            val db = TelteTecApplication.database
            when (entity) {
                SyncEntity.Type -> {
                    when (updateType) {
                        ChangeOperation.UPSERT -> {
                            // Fields of the parsed record go to columns: herdName to
                            // external_code, groupName to sex, alternateTag to description, and
                            // primaryTag is the key code.
                            val code = arrayOf(AnimalRecord3(CsvUtils.CsvReader(data)))
                                    .map{ ContentValues().putNullableString("external_code", it.herdName).putNullableString("sex", it.groupName).putInt("disabled", if (it.isActive) 1 else 0)
                                            .putString("description", it.alternateTag) to it.primaryTag
                                    }.first()

                            // Update first and insert only when no row matched; the key column is
                            // added just for the insert.
                            if (db.update("defecttype", code.first, "code = ?", arrayOf(code.second)) == 0) {
                                db.insertOrThrow("defecttype",null, code.first.apply { put("code", code.second)})
                            }
                        }
                        // The first bound value becomes the new code and the second selects the
                        // old one, so the reversed key array must supply them in that order.
                        ChangeOperation.ID_CHANGE -> db.execSQL("update defecttype set code = ? where code = ?", TwoPartKey(data).toReversedArray())
                        // For a type delete, data is the raw code, not a CSV record.
                        ChangeOperation.DELETE -> db.delete("defecttype", "code = ?", arrayOf(data))
                        else -> {}
                    }
                }
                SyncEntity.TypeLang -> {
                    val lang = listOf(LitterTags(CsvUtils.CsvReader(data)))
                    when (updateType) {
                        ChangeOperation.UPSERT -> {
                            // firstTag is the type code, secondTag the language id and thirdTag
                            // the description.
                            val code = lang.map { ContentValues().putString("code", it.firstTag).putNullableString("description", it.thirdTag) to it }.first()
                            if (db.update("defecttype_lang", code.first, "code = ? and language_id = ?", arrayOf(code.second.firstTag, code.second.secondTag)) == 0) {
                                // Insert uses the same values plus both key columns, which the
                                // update only uses to find the row.
                                db.insertOrThrow("defecttype_lang", null, code.first.apply { put("code", code.second.firstTag); put("language_id", code.second.secondTag)})
                            }
                        }
                        ChangeOperation.DELETE -> {
                            db.delete("defecttype_lang", "code = ? and language_id = ?", arrayOf(lang.first().firstTag, lang.first().secondTag))
                        }
                        else -> {}
                    }
                }
                SyncEntity.AnimalDefect -> {
                    val correction = listOf(TitledCountRecord(CsvUtils.CsvReader(data)))
                    when (updateType) {
                        // ownerId holds the row id, so the delete is by primary key.
                        ChangeOperation.DELETE -> db.delete("animal_defect", "id = ?", arrayOf(correction.first().ownerId.toString()))
                        ChangeOperation.UPSERT -> {
                            // In this record count holds the gilt id and title the defect type
                            // code.
                            val cow = correction.map { it.ownerId to ContentValues().putLong("gilt_id", it.count).putString("defecttype_code", it.title) }.first()
                            updateOrInsertById(db, "animal_defect", cow.first, cow.second)
                        }
                        else -> {}
                    }
                }
            }
        }

        fun showDefectPicker(app: TelteTecApplication,
                             activity: Activity,
                             currentDefectCodes: List<String> = ArrayList<String>(),
                             forSex: ForSex,
                             onDefectsSelected: (List<DefectType>) -> Unit) {
            // Options are filtered by the gilt's sex before the dialog is built.
            val options = loadDefectTypes(app, forSex)
            val adapter = MultiSelectAdapter<DefectType>(
                    activity,
                    R.id.textPart,
                    options.toTypedArray(),
                    { "${it.description} (${it.code})" },
                    { it.code.hashCode() })
            // Codes already on the animal start out selected.
            adapter.setSelection(options.filter { currentDefectCodes.contains(it.code) })
            // The row click handler does nothing; the chosen items are read from the adapter when
            // Done is pressed.
            AlertDialog.Builder(activity).setAdapter(adapter) { d, i -> }
                    .setPositiveButton(R.string.button_done) { dialog, which ->
                        onDefectsSelected(adapter.getSelectedItems())
                    }.setOnCancelListener {
                        // Cancelling reports the starting selection again, so the callback fires
                        // on Done and on cancel.
                        onDefectsSelected(options.filter { currentDefectCodes.contains(it.code) })
                    }
                    .show()
        }

        /**
         * Returns only NoNeed or Updated; a failure is thrown after endTransaction rolls back the
         * unfinished transaction. With a null gilt the current set is empty, so every updated code
         * is inserted.
         */
        fun updateGiltDefects(app: TelteTecApplication, giltId: Long, gilt: Gilt? = null, updatedCodes: List<String>, db: SQLiteDatabase = TelteTecApplication.database): UpdateResult {
            val currentDefects = gilt?.loadDefects(app) ?: arrayListOf()
            val existingCodes = currentDefects.map { it.defectCode }
            // Comparing with containsAll both ways ignores order and duplicates, so [A, A, B]
            // equals [B, A].
            if (updatedCodes.containsAll(existingCodes) && existingCodes.containsAll(updatedCodes)) return UpdateResult.NoNeed
            db.beginTransaction()
            try {
                // Maps each changed code to true for an add and false for a removal; for example,
                // existing [A, B] and updated [B, C] give C to true and A to false.
                val defectsToReport = HashMap<String, Boolean>()
                updatedCodes.filterNot { existingCodes.contains(it) }.forEach { code -> defectsToReport[code] = true }
                existingCodes.filterNot { updatedCodes.contains(it) }.forEach { code -> defectsToReport[code] = false }

                for (defect in defectsToReport) {
                    val event = ReportEvent()
                    if (!defect.value) { // removing defect
                        db.delete("animal_defect", "gilt_id = ? and defecttype_code = ?", arrayOf(giltId.toString(), defect.key))
                        // The event gets the removed row's id only when the loaded defects had
                        // that code for this gilt.
                        currentDefects.find { cd -> cd.giltId == giltId && cd.defectCode == defect.key }?.let { event.recordId = it.id }
                    } else { // defect didn't exist before, it is an insert
                        // The new row's id becomes the event's record id.
                        event.recordId = insertWithNewIdInto("animal_defect", ContentValues().putLong("gilt_id", giltId).putString("defecttype_code", defect.key), db)
                    }
                    event.setStartMillis(giltId)
                    event.nameC = defect.key
                    event.isEnabled = defect.value
                    event.timestamp = Date()
                    // Throws when the current user has no id, which aborts the whole transaction.
                    event.version = app.currentUser.id!!
                    EventLogger.logEvent("defect", db, event)
                }
                // Rows and events are committed only if every change succeeded.
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            return UpdateResult.Updated
        }

    }
}
