package com.teltetec.mobapp.model

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.Drug

/**
 * A reason for setting a gilt aside from breeding (table forslaughtertype); a gilt stores its code
 * in forslaughtertypecode.
 */
class ForSlaughterType(val code: String, val type: String?, val description: String?) : Parcelable {

    override fun toString(): String {
        return "$code - $description"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(code)
        dest.writeString(type)
        dest.writeString(description)
    }

    companion object {
        const val TABLE_NAME = "forslaughtertype"

        @JvmField
        val CREATOR: Parcelable.Creator<ForSlaughterType> = object : Parcelable.Creator<ForSlaughterType> {
            override fun createFromParcel(parcel: Parcel): ForSlaughterType {
                return ForSlaughterType(parcel.readString()!!, parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<ForSlaughterType?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * A null code, or one without a row, gives null.
         */
        @JvmStatic
        fun fromCode(code: String?): ForSlaughterType? {
            if (code == null) return null
            val cursor = TelteTecApplication.database.rawQuery(
                "select code, type, description from $TABLE_NAME where code = ?", arrayOf(code))
            val result = if (cursor.moveToFirst())
                ForSlaughterType(cursor.getString(0), cursor.getString(1), cursor.getString(2))
            else null
            cursor.close()
            return result
        }

        /**
         * The reasons that are not disabled, by code; the gilt tools offer them when non-breed is
         * set.
         */
        @JvmStatic
        fun getAll(): List<ForSlaughterType> {
            val result = ArrayList<ForSlaughterType>()
            val cursor = TelteTecApplication.database.rawQuery(
                "select code, type, description from $TABLE_NAME where disabled = ? order by code", arrayOf("0"))
            while (cursor.moveToNext()) {
                result.add(ForSlaughterType(cursor.getString(0), cursor.getString(1), cursor.getString(2)))
            }
            cursor.close()
            return result
        }

        /**
         * Rows are Drug records: code, type, description, then the forecast and disabled flags.
         */
        @JvmStatic
        fun applySync(op: ChangeOperation?, data: String) {
            val db = TelteTecApplication.database
            when (op) {
                ChangeOperation.UPSERT -> {
                    val record = Drug(CsvUtils.CsvReader(data))
                    val values = ContentValues()
                    values.put("type", record.batch)
                    values.put("description", record.route)
                    values.put("forecast", record.isActive)
                    values.put("disabled", record.isWithdrawn)
                    // Update first and insert only when no row has this code.
                    if (db.update(TABLE_NAME, values, "code = ?", arrayOf(record.name)) == 0) {
                        values.put("code", record.name)
                        db.insertOrThrow(TABLE_NAME, null, values)
                    }
                }
                // For a delete, data is the code itself.
                ChangeOperation.DELETE -> db.delete(TABLE_NAME, "code = ?", arrayOf(data))
                // The reversed key puts the new code in the set clause and the old one in the
                // where clause.
                ChangeOperation.ID_CHANGE -> db.execSQL(
                    "update $TABLE_NAME set code = ? where code = ?",
                    TwoPartKey(data).toReversedArray()
                )
                ChangeOperation.TRUNCATE -> db.delete(TABLE_NAME, null, null)
                else -> {}
            }
        }
    }
}
