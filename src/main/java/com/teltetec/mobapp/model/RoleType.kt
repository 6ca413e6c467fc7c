package com.teltetec.mobapp.model

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.pigs.sync.CsvUtils

/**
 * A role that accounts can hold and that issues can be assigned to. Equality and hash use only
 * code, so a role loaded in another language still counts as equal.
 */
class RoleType(var code: String, var name: String?, var description: String?) : Parcelable {
    override fun equals(other: Any?): Boolean = other != null &&
            other is RoleType &&
            this.code == other.code

    override fun hashCode() = code.hashCode()

    override fun toString(): String = "$code - $name"

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order (code, name, description) must match the read order in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.code)
        dest.writeString(this.name)
        dest.writeString(this.description)
    }

    class ParcelCreator : Parcelable.Creator<RoleType> {
        override fun createFromParcel(source: Parcel): RoleType
                = RoleType(source.readString()!!, source.readString(), source.readString())

        override fun newArray(size: Int): Array<RoleType?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<RoleType> = ParcelCreator()

        const val TABLE_NAME = "roletype"

        /**
         * All roles with name and description in the current language, falling back to the
         * defaults.
         */
        @JvmStatic
        fun getAll(): List<RoleType> {
            val ret = ArrayList<RoleType>()
            val language = TelteTecApplication.instance.languageId
            val params = arrayOf(language, language)
            val cursor = TelteTecApplication.database.rawQuery("select rt.code," +
                    "coalesce ( (select name from roletype_lang rtl " +
                    "where rtl.language_id = ? and rtl.code = rt.code) , rt.name) , " +
                    "coalesce ( (select description from roletype_lang rtl " +
                    "where rtl.language_id = ? and rtl.code = rt.code) , rt.description) " +
                    " from $TABLE_NAME rt order by rt.code", params)
            while (cursor.moveToNext()) {
                ret.add(RoleType(cursor.getString(0), cursor.getString(1), cursor.getString(2)))
            }
            cursor.close()
            return ret
        }

        /**
         * Row: code, name, description. Deletes carry the bare code.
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
