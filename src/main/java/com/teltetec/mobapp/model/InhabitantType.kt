package com.teltetec.mobapp.model

import android.content.ContentValues
import android.content.Context
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.pigs.sync.CsvUtils

/**
 * A row of the inhabitanttype table (code, name): the kind of animals a location holds. toString
 * gives the name, so a type can be shown directly in lists and spinners.
 */
class InhabitantType(val lookup: Lookup, val name: String, val code: String) {

    /**
     * The codes the app itself knows. A code that is none of these maps to UNKNOWN, as does a
     * location without an inhabitant type.
     */
    enum class Lookup(val code: String) {
        UNKNOWN(""),
        SOW("SOW"),
        GILT("GILT"),
        BOAR("BOAR"),
        PIGLET("PIGL"),
        WEANER("WEAN"),
        FATTENER("FATT"),
        PAR0("PAR0");

        companion object {
            @JvmStatic
            fun fromCode(code: String?): Lookup {
                for (lookup in values()) {
                    if (lookup.code == code) {
                        return lookup
                    }
                }
                return UNKNOWN
            }
        }
    }

    override fun toString(): String {
        return name
    }

    companion object {
        const val TABLE = "inhabitanttype"

        /**
         * The name comes from the inhabitanttype row. A code without a row keeps the code as its
         * name.
         */
        @JvmStatic
        fun fromCode(code: String): InhabitantType {
            val cursor = TelteTecApplication.database
                .rawQuery("select name from $TABLE where code = ?", arrayOf(code))
            val name = if (cursor.moveToFirst()) cursor.getString(0) else null
            cursor.close()
            return InhabitantType(Lookup.fromCode(code), name ?: code, code)
        }

        @JvmStatic
        fun create(lookup: Lookup): InhabitantType {
            return fromCode(lookup.code)
        }

        /**
         * All types ordered by code. With onlyInUse, only the types that some location holds.
         */
        @JvmStatic
        fun list(onlyInUse: Boolean): List<InhabitantType> {
            val result = ArrayList<InhabitantType>()
            val cursor = TelteTecApplication.database.rawQuery(
                "select code, name from $TABLE it" +
                        (if (onlyInUse) " where exists (select 1 from location l where l.inhabitanttype = it.code)" else "") +
                        " order by code", null
            )
            while (cursor.moveToNext()) {
                val code = cursor.getString(0)
                result.add(InhabitantType(Lookup.fromCode(code), cursor.getString(1) ?: code, code))
            }
            cursor.close()
            return result
        }

        /**
         * The same types as [list], keyed by code.
         */
        @JvmStatic
        fun typesByName(onlyInUse: Boolean): Map<String, InhabitantType> {
            val result = LinkedHashMap<String, InhabitantType>()
            for (type in list(onlyInUse)) {
                result[type.code] = type
            }
            return result
        }

        /**
         * The name of the type, or the fallback text for UNKNOWN.
         */
        @JvmStatic
        fun displayName(context: Context, lookup: Lookup, fallback: String): String {
            return if (lookup == Lookup.UNKNOWN) fallback else create(lookup).name
        }

        /**
         * Example: SOW and GILT give "('SOW','GILT')", for use after "in".
         */
        @JvmStatic
        fun toSqlList(codes: Collection<String>): String {
            return codes.joinToString(",", "(", ")") { "'$it'" }
        }

        @JvmStatic
        fun applySync(app: TelteTecApplication, op: ChangeOperation?, data: String) {
            val db = TelteTecApplication.database
            when (op) {
                // The reversed key puts the new code in the set clause and the old one in the
                // where clause.
                ChangeOperation.ID_CHANGE -> db.execSQL(
                    "update $TABLE set code = ? where code = ?",
                    TwoPartKey(data).toReversedArray()
                )
                // For a delete, data is the code itself.
                ChangeOperation.DELETE -> db.delete(TABLE, "code = ?", arrayOf(data))
                ChangeOperation.UPSERT -> {
                    val csv = CsvUtils.CsvReader(data)
                    val code = csv.readString()
                    val values = ContentValues()
                    values.put("name", csv.readString())
                    if (db.update(TABLE, values, "code = ?", arrayOf(code)) == 0) {
                        values.put("code", code)
                        db.insertOrThrow(TABLE, null, values)
                    }
                }
                ChangeOperation.TRUNCATE -> db.delete(TABLE, null, null)
                else -> {}
            }
        }
    }
}
