package com.teltetec.mobapp.model.issues

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.pigs.sync.CsvUtils

/**
 * Category of an issue. Equality and hash use only code, as for IssueReasonType.
 */
class IssueType(var code: String, var name: String?, var description: String?, var isHidden: Boolean) :
    Parcelable {
    override fun equals(other: Any?): Boolean = other != null &&
            other is IssueType &&
            this.code == other.code

    override fun hashCode() = code.hashCode()

    override fun toString(): String = "$code - $name"

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.code)
        dest.writeString(this.name)
        dest.writeString(this.description)
        dest.writeInt(if (this.isHidden) 1 else 0)
    }

    class ParcelCreator : Parcelable.Creator<IssueType> {
        override fun createFromParcel(source: Parcel): IssueType
                = IssueType(source.readString()!!, source.readString(), source.readString(), source.readInt() == 1)

        override fun newArray(size: Int): Array<IssueType?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<IssueType> = ParcelCreator()

        const val TABLE_NAME = "issuetype"

        /**
         * Types with name and description in the current language, falling back to the defaults.
         * Disabled types are hidden and only listed when includeHidden is set.
         */
        fun loadTypes(includeHidden: Boolean): List<IssueType> {
            val ret = ArrayList<IssueType>()
            val language = TelteTecApplication.instance.languageId
            val params = arrayOf(language, language)
            val cursor = TelteTecApplication.database.rawQuery("select it.code," +
                    "coalesce ( (select name from issuetype_lang itl " +
                    "where itl.language_id = ? and itl.code = it.code) , it.name) , " +
                    "coalesce ( (select description from issuetype_lang itl " +
                    "where itl.language_id = ? and itl.code = it.code) , it.description), " +
                    "coalesce(it.disabled, 0) " +
                    " from $TABLE_NAME it" +
                    (if (includeHidden) "" else " where coalesce(it.disabled, 0) = 0") +
                    " order by it.code", params)
            while (cursor.moveToNext()) {
                ret.add(IssueType(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), cursor.getInt(3) != 0))
            }
            cursor.close()
            return ret
        }

        /**
         * Row: code, name, description, disabled. Deletes carry the bare code.
         */
        @JvmStatic
        fun applySync(application: TelteTecApplication, op: ChangeOperation?, data: String) {
            val db = TelteTecApplication.database
            when (op) {
                ChangeOperation.UPSERT -> {
                    val reader = CsvUtils.CsvReader(data)
                    val code = reader.readString()
                    val content = ContentValues()
                    content.put("name", reader.readString())
                    content.put("description", reader.readString())
                    content.put("disabled", reader.readBoolean())
                    // Update first and insert only when no row matched.
                    if (db.update(TABLE_NAME, content, "code = ?", arrayOf(code)) == 0) {
                        content.put("code", code)
                        db.insertOrThrow(TABLE_NAME, null, content)
                    }
                }
                ChangeOperation.DELETE -> {
                    db.delete(TABLE_NAME, "code = ?", arrayOf(data))
                }
                ChangeOperation.ID_CHANGE -> {
                    db.execSQL("update $TABLE_NAME set code = ? where code = ?",
                            TwoPartKey(data).toReversedArray())
                }
                ChangeOperation.TRUNCATE -> {
                    db.delete(TABLE_NAME, null, null)
                }
                else -> {}
            }
        }
    }
}
