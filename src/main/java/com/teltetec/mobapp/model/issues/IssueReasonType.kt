/*
 * Holds the issue reason types as rows of a local SQLite table and lets them be read, looked up by
 * code, passed between Android components as Parcelables, and changed by sync data. Every lookup
 * goes through queryAll, which resolves the name and description for the current language.
 * applyChange is the single write path: it takes a change operation plus a CSV or key string and
 * updates the table in place. Identity is the code alone, so two instances with different names
 * but the same code are equal and hash alike.
 */
package com.teltetec.mobapp.model.issues

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.SummaryRecord

class IssueReasonType(var code: String, var name: String?, var description: String?) :
    Parcelable {
    override fun equals(other: Any?): Boolean = other != null &&
            other is IssueReasonType &&
            this.code == other.code

    override fun hashCode() = code.hashCode()

    override fun toString(): String = "$code - $name"

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.code)
        dest.writeString(this.name)
        dest.writeString(this.description)
    }

    class ParcelCreator : Parcelable.Creator<IssueReasonType> {
        /**
         * Reads the fields in the order writeToParcel writes them: code, name, description. The
         * code is asserted non-null, so a parcel holding a null code throws here.
         */
        override fun createFromParcel(source: Parcel): IssueReasonType
                = IssueReasonType(source.readString()!!, source.readString(), source.readString())

        override fun newArray(size: Int): Array<IssueReasonType?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<IssueReasonType> = ParcelCreator()

        const val TABLE_NAME = "issue_reason_type"

        fun queryAll(): List<IssueReasonType> {
            val ret = ArrayList<IssueReasonType>()
            val language = TelteTecApplication.instance.languageId
            // The language id is passed twice, once for each placeholder in the query below.
            val params = arrayOf(language, language)
            // Name and description in the current language, falling back to the defaults
            val cursor = TelteTecApplication.database.rawQuery("select rt.code," +
                    "coalesce ( (select name from issue_reason_type_lang rtl " +
                    "where rtl.language_id = ? and rtl.code = rt.code) , rt.name) , " +
                    "coalesce ( (select description from issue_reason_type_lang rtl " +
                    "where rtl.language_id = ? and rtl.code = rt.code) , rt.description) " +
                    " from $TABLE_NAME rt", params)
            // Each row becomes one instance; the cursor is closed only after the loop, so an
            // exception while reading leaves it open.
            while (cursor.moveToNext()) {
                val type = IssueReasonType(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2))
                ret.add(type)
            }
            cursor.close()
            return ret
        }

        @JvmStatic
        fun mapByCode(): MutableMap<String, IssueReasonType> {
            val types = queryAll()
            val ret = HashMap<String, IssueReasonType>()
            // If two types share a code, the later one in query order replaces the earlier one in
            // the map.
            for (t in types) {
                ret[t.code] = t
            }
            return ret
        }

        fun findByCode(code: String?): IssueReasonType? {
            // A null or empty code returns null at once, without querying the table.
            if (code == null || code.isEmpty()) return null
            // Loads the whole table and scans it, so each call costs one full query.
            val reasons = queryAll()
            for (r in reasons) {
                if (code == r.code)
                    return r
            }
            return null
        }

        @JvmStatic
        fun applyChange(application: TelteTecApplication, op: ChangeOperation?, data: String) {
            val db = TelteTecApplication.database
            when (op) {
                ChangeOperation.UPSERT -> {
                    val summaryRecord = SummaryRecord(CsvUtils.CsvReader(data))
                    val params = arrayOf(summaryRecord.code)

                    val content = ContentValues()
                    content.put("code", summaryRecord.code)
                    content.put("name", summaryRecord.title)
                    content.put("description", summaryRecord.summary)

                    // Tries an update first; when no row matched the code, the record is new and
                    // is inserted instead, and insertOrThrow raises on failure rather than
                    // returning -1.
                    val changed = db.update(TABLE_NAME, content, "code = ?", params)
                    if (changed == 0) {
                        content.put("code", summaryRecord.code)
                        db.insertOrThrow(TABLE_NAME, null, content)
                    }
                }
                ChangeOperation.DELETE -> {
                    // For DELETE the data string is the code itself, not a CSV record.
                    db.delete(TABLE_NAME, "code = ?", arrayOf(data))
                }
                ChangeOperation.ID_CHANGE -> {
                    val idChange = TwoPartKey(data)
                    // The placeholders bind the new code first and the old code second, so the
                    // reversed array must list them in that order.
                    db.execSQL("update $TABLE_NAME set code = ? where code = ?",
                            idChange.toReversedArray())
                }
                else -> {}
            }
        }
    }
}
