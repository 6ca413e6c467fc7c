/*
 * Stores spare part types in the sparepart_type table and reads them back with names and category
 * names in the app's current language. search and loadAllByCode run nearly the same query and turn
 * each row into an object through fromCursor, so both must keep its six-column order. applySync is
 * the write path. It applies one synced change, whose data is either a CSV row or a plain code, to
 * the same table.
 */
package app.sparepart

import android.content.ContentValues
import android.database.Cursor
import android.util.Log
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.pigs.sync.CsvUtils.CsvReader
import com.teltetec.pigs.sync.entities.Consent
import com.teltetec.pigs.sync.entities.SlaughterRecord

class SparePartType {

    /**
     * Key of the row. Every lookup, update and delete in applySync matches on it.
     */
    var code: String = ""
    var name: String? = null
    var altName: String? = null
    var category: String? = null
    var packaging: String? = null
    var packageSize: Double? = null
    var serialNumbers: Consent? = null

    /**
     * altName is set only here. The full constructor delegates with null, so objects built from
     * the database always have a null altName.
     */
    constructor(code: String, altName: String?) {
        this.code = code
        this.altName = altName
    }

    constructor(code: String, name: String?, category: String?, packaging: String?, packageSize: Double?, serialNumbers: Consent?) : this(code, null) {
        this.name = name
        this.category = category
        this.packaging = packaging
        this.packageSize = packageSize
        this.serialNumbers = serialNumbers
    }

    /**
     * Produces "(A1) Filter" for code A1 and name Filter. A null name prints as "(A1) null".
     */
    override fun toString(): String {
        return "($code) $name"
    }

    companion object {
        private const val TABLE_NAME = "sparepart_type"

        /**
         * Column order is code, name, category name, packaging, package size, serialnumbers. The
         * last is stored as a Consent ordinal, so the integer must index an existing constant or
         * values() throws.
         */
        private fun fromCursor(cursor: Cursor): SparePartType {
            return SparePartType(
                cursor.getString(0),
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getDouble(4),
                Consent.values()[cursor.getInt(5)]
            )
        }

        /**
         * Both language placeholders come first in args because they precede the three LIKE
         * placeholders in the SQL text. Searching "oil" binds "%oil%" three times, so a row
         * matches if "oil" appears anywhere in its category name, part name or code.
         */
        fun search(searchString: String): List<SparePartType> {
            val results = ArrayList<SparePartType>()
            val args = arrayOfNulls<String>(5)
            args[0] = TelteTecApplication.instance.languageId
            args[1] = args[0]

            val likeSearchString = "%$searchString%"
            args[2] = likeSearchString
            args[3] = likeSearchString
            args[4] = likeSearchString

            // coalesce falls back to the raw category code when no localized category name is
            // found. The translated part name likewise falls back to spt.name.
            TelteTecApplication.database.rawQuery(
                "select spt.code, ifnull(sptl.name, spt.name) partname, " +
                        " coalesce( " +
                        " ( select " +
                        " ifnull(spctl.name, spct.name) name from sparepart_category_type spct left outer " +
                        " join sparepart_category_type_lang spctl on spct.code = spctl.code " +
                        "   where spctl.language_id = ? and spct.code = spt.category) ,spt.category " +
                        " ) categoryname, " +
                        " spt.packaging, spt.packagesize, spt.serialnumbers " +
                        " from sparepart_type spt " +
                        " left join sparepart_type_lang sptl on spt.code = sptl.code " +
                        " and sptl.language_id = ? where categoryname like ? or partname like ? or spt.code like ?",
                args
            ).run {
                // On an empty result moveToFirst leaves the cursor after the last row, so the loop
                // body never runs and an empty list is returned.
                moveToFirst()
                while (!isAfterLast) {
                    results.add(fromCursor(this))
                    moveToNext()
                }
                close()
            }

            return results
        }

        /**
         * The map is keyed by column 0. If the join yields two rows for one code, the later row
         * replaces the earlier.
         */
        fun loadAllByCode(): Map<String, SparePartType> {

            val rs = HashMap<String, SparePartType>()

            val langCode = TelteTecApplication.instance.languageId
            val args = arrayOfNulls<String>(2)
            args[0] = langCode
            args[1] = langCode

            TelteTecApplication.database.rawQuery(
                "select spt.code, ifnull(sptl.name, spt.name) name, " +
                        "coalesce(( select  " +
                        "ifnull(spctl.name, spct.name) name from sparepart_category_type spct left outer " +
                        " join sparepart_category_type_lang spctl on spct.code = spctl.code " +
                        "  where spctl.language_id = ? and spct.code = spt.category) ,spt.category), " +
                        "spt.packaging, spt.packagesize, spt.serialnumbers " +
                        "from sparepart_type spt " +
                        " left join sparepart_type_lang sptl on spt.code = sptl.code " +
                        "and sptl.language_id = ?", args
            ).run {
                moveToFirst()
                while (!isAfterLast) {
                    val code = getString(0)
                    rs[code] = fromCursor(this)
                    moveToNext()
                }
                close()
            }

            return rs
        }

        @JvmStatic
        fun applySync(operation: ChangeOperation?, data: String) {
            // A null operation or any operation not listed falls into the empty branch and changes
            // nothing.
            when(operation) {
                ChangeOperation.UPSERT -> {
                    // The CSV row is read through SlaughterRecord fields. firstName is the code,
                    // and lastName, middleName, nickname, weight and slaughterType fill name,
                    // category, packaging, packagesize and serialnumbers.
                    val dto = SlaughterRecord(CsvReader(data))
                    Log.d("SparePartType", "dto: $dto")

                    val cv = ContentValues()
                    cv.put("name", dto.lastName)
                    cv.put("category", dto.middleName)
                    cv.put("packaging", dto.nickname)
                    cv.put("packagesize", dto.weight)
                    cv.put("serialnumbers", dto.slaughterType?.ordinal)

                    val db = TelteTecApplication.database
                    val upRes = db.update(TABLE_NAME, cv, "code = ?", arrayOf(dto.firstName))
                    Log.d("SparePartType", "update result: $upRes")

                    // Zero updated rows means the code is new. The code column is added only then,
                    // and insertOrThrow raises on a constraint failure instead of returning -1.
                    if ( upRes == 0 ) {
                        cv.put("code", dto.firstName)
                        val r = TelteTecApplication.database.insertOrThrow(TABLE_NAME, null, cv)
                        Log.d("SparePartType", "insertOrThrow result: $r")
                    }
                }
                ChangeOperation.ID_CHANGE -> {
                    // The reversed two-part key fills the placeholders in array order. Its first
                    // element becomes the new code and its second is the code matched.
                    TelteTecApplication.database.execSQL("update $TABLE_NAME set code = ? where code = ?",
                        TwoPartKey(data).toReversedArray()
                    )
                }
                ChangeOperation.DELETE -> {
                    // For DELETE the data string is the code itself, not a CSV row.
                    TelteTecApplication.database.delete(TABLE_NAME, "code = ?", arrayOf(data))
                }
                else -> {}
            }
        }
    }
}
