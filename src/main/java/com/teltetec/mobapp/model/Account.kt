package com.teltetec.mobapp.model

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.getIntOrNull
import com.teltetec.mobapp.db.getLongOrNull
import com.teltetec.mobapp.db.getStringOrNull
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.BinaryRecord
import com.teltetec.pigs.sync.entities.SecureRecord

/**
 * A user of the farm (row of the account table): the people who log in with their PIN, act in
 * events and are assigned issues and tasks.
 */
class Account(
    var id: Long? = null,
    var name: String? = null,
    var abbr: String? = null,
    /** The hash of the PIN, salted with the account id (see [checkPin]). */
    var pinHash: String? = null,
    /** The avatar picture, as stored by the accountpic sync or the photo screen. */
    var image: ByteArray? = null,
    var inseminatorNumber: Int? = null,
    var isActive: Boolean = true
) : Parcelable {

    /**
     * True when pin hashes to the stored hash. An account without a stored hash accepts no PIN.
     */
    fun checkPin(pin: String): Boolean {
        return pinHash != null &&
                pinHash == CsvUtils.sha1Combined(SecureRecord.SECRET_KEY, java.lang.Long.toHexString(id ?: 0L), pin)
    }

    override fun toString(): String {
        return name ?: ""
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The field order here must match CREATOR exactly.
        dest.writeValue(id)
        dest.writeString(name)
        dest.writeString(abbr)
        dest.writeString(pinHash)
        dest.writeByteArray(image)
        dest.writeValue(inseminatorNumber)
        dest.writeByte(if (isActive) 1 else 0)
    }

    companion object {
        const val TABLE = "account"

        private const val BASE_QUERY =
            "select id, name, abbr, pinhash, image, inseminatorNumber, disabled from account "

        @JvmField
        val CREATOR: Parcelable.Creator<Account> = object : Parcelable.Creator<Account> {
            override fun createFromParcel(parcel: Parcel): Account {
                return Account(
                    parcel.readValue(Long::class.java.classLoader) as Long?,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.createByteArray(),
                    parcel.readValue(Int::class.java.classLoader) as Int?,
                    parcel.readByte().toInt() != 0
                )
            }

            override fun newArray(size: Int): Array<Account?> {
                return arrayOfNulls(size)
            }
        }

        private fun fromCursor(c: Cursor): Account {
            return Account(
                c.getLongOrNull("id"),
                c.getStringOrNull("name"),
                c.getStringOrNull("abbr"),
                c.getStringOrNull("pinhash"),
                c.getBlob(c.getColumnIndexOrThrow("image")),
                c.getIntOrNull("inseminatorNumber"),
                (c.getIntOrNull("disabled") ?: 0) == 0
            )
        }

        @JvmStatic
        fun findById(app: TelteTecApplication, id: Long): Account? {
            val cursor = TelteTecApplication.database.rawQuery(BASE_QUERY + "where id = ?", arrayOf(id.toString()))
            val account = if (cursor.moveToFirst()) fromCursor(cursor) else null
            cursor.close()
            return account
        }

        /**
         * Every account, disabled ones included, ordered by name.
         */
        @JvmStatic
        fun loadAll(): ArrayList<Account> {
            val result = ArrayList<Account>()
            val cursor = TelteTecApplication.database.rawQuery(BASE_QUERY + "order by name", null)
            while (cursor.moveToNext()) {
                result.add(fromCursor(cursor))
            }
            cursor.close()
            return result
        }

        /**
         * The enabled accounts that have an inseminator number, the given account first. The
         * select starts with "select id" and has a where clause, for callers that extend it.
         */
        @JvmStatic
        fun inseminatorQuery(accountId: Long): SqlQuery {
            return SqlQuery(
                "select id, inseminatorNumber, name from account where inseminatorNumber is not null and disabled = 0 " +
                        "order by id = ? desc, inseminatorNumber",
                arrayOf(accountId.toString())
            )
        }

        /**
         * Rows are SecureRecords: id, name, abbreviation (title), PIN hash, note, date, priority
         * (the inseminator number) and the active flag.
         */
        @JvmStatic
        fun applySync(app: TelteTecApplication, op: ChangeOperation?, data: String) {
            val db = TelteTecApplication.database
            when (op) {
                // "set id = ? where id = ?" binds the new id first, so the reversed key gives the
                // new id, then the old one.
                ChangeOperation.ID_CHANGE -> db.execSQL(
                    "update account set id = ? where id = ?",
                    TwoPartKey(data).toReversedArray()
                )
                // For a delete, data is the account id itself.
                ChangeOperation.DELETE -> db.delete(TABLE, "id = ?", arrayOf(data))
                ChangeOperation.UPSERT -> {
                    val record = SecureRecord(CsvUtils.CsvReader(data))
                    val values = ContentValues()
                    values.put("name", record.name)
                    values.put("abbr", record.title)
                    values.put("pinhash", record.encryptedValue)
                    values.put("inseminatorNumber", record.priority)
                    values.put("disabled", if (record.active == false) 1 else 0)
                    // Update first and insert only when no row matched; the picture column is
                    // left to the accountpic rows.
                    if (db.update(TABLE, values, "id = ?", arrayOf(record.recordId.toString())) == 0) {
                        values.put("id", record.recordId)
                        db.insertOrThrow(TABLE, null, values)
                    }
                }
                ChangeOperation.TRUNCATE -> db.delete(TABLE, null, null)
                else -> {}
            }
        }

        /**
         * Rows are BinaryRecords: the account id and the picture, Base64 encoded. A delete clears
         * the picture of the account whose id is given.
         */
        @JvmStatic
        fun applyPictureSync(app: TelteTecApplication, op: ChangeOperation?, data: String) {
            val db = TelteTecApplication.database
            when (op) {
                ChangeOperation.UPSERT -> {
                    val record = BinaryRecord(CsvUtils.CsvReader(data))
                    val values = ContentValues()
                    values.put("image", record.data)
                    db.update(TABLE, values, "id = ?", arrayOf(record.recordId.toString()))
                }
                ChangeOperation.DELETE -> {
                    val values = ContentValues()
                    values.putNull("image")
                    db.update(TABLE, values, "id = ?", arrayOf(data))
                }
                else -> {}
            }
        }
    }
}
