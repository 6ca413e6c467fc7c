/*
 * Models one sparepart_log row and keeps that table in step with sync. applySync writes upserts,
 * deletes and id changes keyed by id. findByIssueId reads every entry of one issue, newest actor
 * date first, and adds the type name in the app's language, the storage name and the actor's
 * abbreviation; only that query fills in these three.
 */
package app.sparepart

import android.content.ContentValues
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.pigs.sync.CsvUtils.CsvReader
import com.teltetec.pigs.sync.entities.EventRecord5
import java.util.Date

class SparePartLog(
    var id: Long?,
    var packages: Int?,
    var fraction: Double?,
    var serial: String?,
    var actorDate: Date?,
    var actorId: Long?,
    var sparepartStorageId: Long?,
    var sparepartTypeCode: String?,
    var issueId: Long?,
    var price: Double?,
    var updateDate: Date?
) {
    /**
     * These three display fields are not columns of sparepart_log. They stay null unless
     * findByIssueId sets them, and also stay null when its lookup finds no matching row.
     */
    var typeName: String? = null
    var storageName: String? = null
    var actorAbbr: String? = null

    companion object {
        const val TABLE_NAME = "sparepart_log"

        @JvmStatic
        fun applySync(change: ChangeOperation?, data: String) {
            when (change) {
                ChangeOperation.UPSERT -> {
                    val record = EventRecord5(CsvReader(data))
                    val values = ContentValues()
                    // The record's field names differ from the columns they fill. This mapping,
                    // not the names, defines which CSV field lands in which column. The actor id
                    // is the base event's version column.
                    values.put("packages", record.parity)
                    values.put("fraction", record.weight)
                    values.put("serial", record.remarks)
                    // Both dates are written in the millisecond datetime format, which
                    // findByIssueId reads back with parseSqlDate.
                    values.put("actordate", formatSqlDateTimeMillis(record.eventDate))
                    values.put("actorid", record.version)
                    values.put("sparepart_storage_id", record.groupId)
                    values.put("sparepart_type_code", record.source)
                    values.put("issueid", record.sessionId)
                    values.put("price", record.score)
                    values.put("updatedate", formatSqlDateTimeMillis(record.lastCheckDate))
                    // The id is matched here but added to values only for the insert, so an update
                    // never rewrites the key.
                    if (TelteTecApplication.database.update(TABLE_NAME, values, "id = ?", arrayOf(record.recordNo.toString())) == 0) {
                        values.put("id", record.recordNo)
                        TelteTecApplication.database.insertOrThrow(TABLE_NAME, null, values)
                    }
                }
                // For a delete, data is the bare id, not a CSV row.
                ChangeOperation.DELETE -> TelteTecApplication.database.delete(TABLE_NAME, "id = ?", arrayOf(data))
                ChangeOperation.ID_CHANGE -> {
                    val key = TwoPartKey(data)
                    // The first array element is bound as the new id and the second selects the
                    // row to change.
                    TelteTecApplication.database.execSQL("update $TABLE_NAME set id = ? where id = ?", key.toReversedArray())
                }
                else -> { }
            }
        }

        fun findByIssueId(issueId: Long?): List<SparePartLog> {
            val list = arrayListOf<SparePartLog>()
            // Bind order matters: the first ? is the language id inside the type subquery, and the
            // second is the issue id. The left join with ifnull falls back to the base type name
            // when that language has no translation, so a type with no lang row still shows its
            // own name.
            val cursor = TelteTecApplication.database.rawQuery("select  spl.id," +
                    "  spl.packages," +
                    "  spl.fraction," +
                    "  spl.serial," +
                    "  spl.actordate," +
                    "  spl.actorid," +
                    "  spl.sparepart_storage_id," +
                    "  spl.sparepart_type_code," +
                    "  spl.issueid," +
                    "  spl.price," +
                    "  spl.updatedate," +
                    "  (select ifnull(sptl.name, spt.name) name from sparepart_type spt " +
                    " left join sparepart_type_lang sptl" +
                    " on spt.code = sptl.code and sptl.language_id = ?" +
                    " where spt.code = spl.sparepart_type_code) as type," +
                    "   (select st.name from sparepart_storage st where st.id = spl.sparepart_storage_id ) as storage," +
                    "   (select a.abbr from account a where a.id = spl.actorid) " +
                    " from sparepart_log spl" +
                    " where spl.issueid = ?" +
                    " order by spl.actordate desc",
                arrayOf(
                    TelteTecApplication.instance.languageId,
                    issueId.toString())
            )

            while (cursor.moveToNext()) {
                // Indexes 0 to 10 follow the selected columns. A NULL read with getLong, getInt or
                // getDouble comes back as 0, not null.
                val item = SparePartLog(
                    id = cursor.getLong(0),
                    packages = cursor.getInt(1),
                    fraction = cursor.getDouble(2),
                    serial = cursor.getString(3),
                    actorDate = parseSqlDate(cursor.getString(4)),
                    actorId = cursor.getLong(5),
                    sparepartStorageId = cursor.getLong(6),
                    sparepartTypeCode = cursor.getString(7),
                    issueId = cursor.getLong(8),
                    price = cursor.getDouble(9),
                    updateDate = parseSqlDate(cursor.getString(10))
                )
                // Indexes 11 to 13 are the three subquery results, in the order they are selected.
                item.typeName = cursor.getString(11)
                item.storageName = cursor.getString(12)
                item.actorAbbr = cursor.getString(13)

                list.add(item)
            }
            cursor.close()
            return list
        }
    }
}
