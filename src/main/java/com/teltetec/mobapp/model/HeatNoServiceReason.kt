/*
 * Models a heat no-service reason as a code and description that can travel through a Parcel, be
 * read from the local database with a translated description, and be kept current by incremental
 * sync. loadByCode joins the base table to the language table for the application's language and
 * keeps only rows whose disabled flag is 0; loadList reuses that map. applySync chooses the table
 * from the entity kind and the action from the change operation, and inserts a row whenever an
 * update matches none.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.getStringOrQuestionMark
import com.teltetec.mobapp.db.putInt
import com.teltetec.mobapp.db.putNullableString
import com.teltetec.mobapp.db.putString
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.ContactRecord
import com.teltetec.pigs.sync.entities.FlaggedRecord

@Keep
class HeatNoServiceReason (

        val code: String,

        val description: String) : Parcelable {

    class HeatNoServiceReasonCreator : Parcelable.Creator<HeatNoServiceReason> {
        /**
         * Reads the two strings in the order writeToParcel writes them, so both methods must
         * change together; a null string throws through the non-null assertion.
         */
        override fun createFromParcel(parcel: Parcel) = HeatNoServiceReason(
                parcel.readString()!!,
                parcel.readString()!!
        )

        override fun newArray(size: Int): Array<HeatNoServiceReason?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(code)
        out.writeString(description)
    }

    enum class EntityType {
        Type,

        TypeLang
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HeatNoServiceReason> = HeatNoServiceReasonCreator()

        /**
         * Example: code "A" with a description equal to ifNoReason gives "A", while description
         * "Dry" gives "A - Dry".
         */
        fun formatLabel(it: HeatNoServiceReason, ifNoReason: String) =
                if (it.description == ifNoReason) it.code else "${it.code} - ${it.description}"

        fun loadByCode(app: TelteTecApplication): Map<String, HeatNoServiceReason> {
            val dct = HashMap<String, HeatNoServiceReason>()

            // The language filter sits in the join condition, not the where clause, so reasons
            // with no translation for app.languageId are kept, and ifnull then falls back to their
            // base description.
            val query = TelteTecApplication.database.rawQuery(
                    """select distinct
                        |hns.code, ifnull(hnsl.description, hns.description) description
                        |from heat_no_service_reason hns
                        |left outer join heat_no_service_reason_lang hnsl on hns.code = hnsl.code
                        |and hnsl.language_id = ?
                        |where hns.disabled = 0
                    """.trimMargin(),
                    arrayOf(app.languageId))

            // Rows are keyed by code, so if the join returns the same code twice with different
            // descriptions, the later row replaces the earlier one.
            while (query.moveToNext()) {
                dct[query.getStringOrQuestionMark("code")] = HeatNoServiceReason(
                        query.getStringOrQuestionMark("code"),
                        query.getStringOrQuestionMark("description")
                )
            }
            query.close()
            return dct
        }

        fun loadList(app: TelteTecApplication): List<HeatNoServiceReason> {
            // The list follows the HashMap's iteration order, not the query's row order.
            return loadByCode(app).values.toList()
        }

        /**
         * Applies incremental synchronization for the heat no service reasons
         */
        fun applySync(entity: EntityType, application: TelteTecApplication,
                      updateType: ChangeOperation, data: String) {
            val database = TelteTecApplication.database

            when (entity) {
                EntityType.Type -> {
                    when (updateType) {
                        ChangeOperation.UPSERT -> {
                            val heatNoServiceReason = FlaggedRecord(CsvUtils.CsvReader(data))
                            val vals = ContentValues()
                                    .putNullableString("external_code", heatNoServiceReason.altName)
                                    .putString("description", heatNoServiceReason.description)
                                    .putInt("disabled", if (heatNoServiceReason.isEnabled) 1 else 0)
                            // The update matches by code; when it changes no row, the code is
                            // added to the values and a new row is inserted. insertOrThrow raises
                            // an exception on failure rather than returning -1.
                            if (database.update(
                                            "heat_no_service_reason",
                                            vals,
                                            "code = ?",
                                            arrayOf(heatNoServiceReason.name)
                                    ) == 0) {
                                vals.put("code", heatNoServiceReason.name)
                                database.insertOrThrow("heat_no_service_reason", null, vals)
                            }
                        }

                        // For this operation, data is the bare code, not a CSV record.
                        ChangeOperation.DELETE -> database.delete(
                                "heat_no_service_reason",
                                "code = ?",
                                arrayOf(data))

                        ChangeOperation.ID_CHANGE -> {
                            // The first element of the reversed array becomes the new code and the
                            // second selects the existing row.
                            val key = TwoPartKey(data)
                            database.execSQL(
                                    "update heat_no_service_reason set code = ? where code = ?",
                                    key.toReversedArray())
                        }

                        else -> {}
                    }
                }
                EntityType.TypeLang -> {
                    // In this record, name carries the code, phone the language id and address the
                    // description.
                    val typeLang = ContactRecord(CsvUtils.CsvReader(data))

                    when (updateType) {
                        ChangeOperation.UPSERT -> {
                            val vals = ContentValues()
                                    .putString("code", typeLang.name)
                                    .putNullableString("description", typeLang.address)
                            // A translation row is identified by both code and language_id, so
                            // each language has its own row for a code.
                            if (database.update(
                                            "heat_no_service_reason_lang",
                                            vals,
                                            "code = ? and language_id = ?",
                                            arrayOf(typeLang.name, typeLang.phone)) == 0) {
                                vals.put("code", typeLang.name)
                                vals.put("language_id", typeLang.phone)
                                database.insertOrThrow("heat_no_service_reason_lang", null, vals)
                            }
                        }

                        // Unlike a base-table delete, this data is a CSV record parsed above, and
                        // only the row for that code and language is removed.
                        ChangeOperation.DELETE ->
                            database.delete(
                                    "heat_no_service_reason_lang",
                                    "code = ? and language_id = ?",
                                    arrayOf(typeLang.name, typeLang.phone))

                        else -> {}
                    }
                }
            }
        }
    }
}
