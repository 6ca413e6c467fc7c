package com.teltetec.mobapp.model.medicine

import android.content.ContentValues
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.updateOrInsertById
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.pigs.sync.CsvUtils

/**
 * A named set of up to four prescriptions that are given together.
 */
class MultiPrescription(
    var id: Long,
    var name: String?,
    var prescription1: Prescription?,
    var prescription2: Prescription?,
    var prescription3: Prescription?,
    var prescription4: Prescription?,
    var comment: String?
) {

    companion object {
        const val TABLE_NAME = "multiprescription"

        /**
         * Offset added to multi-prescription ids in [query], so they do not collide with
         * prescription ids in one list.
         */
        private const val ID_OFFSET = 100_000_000_000

        /**
         * Null when there is no such row. Prescriptions that no longer exist stay null.
         */
        fun byId(id: Long): MultiPrescription? {
            val cursor = TelteTecApplication.database.rawQuery(
                "select id, name, prescription1_id, prescription2_id, prescription3_id, prescription4_id, comment " +
                        "from $TABLE_NAME where id = ?", arrayOf(id.toString()))
            var result: MultiPrescription? = null
            if (cursor.moveToFirst()) {
                result = MultiPrescription(
                    cursor.getLong(0),
                    cursor.getString(1),
                    if (cursor.isNull(2)) null else Prescription.findById(cursor.getLong(2)),
                    if (cursor.isNull(3)) null else Prescription.findById(cursor.getLong(3)),
                    if (cursor.isNull(4)) null else Prescription.findById(cursor.getLong(4)),
                    if (cursor.isNull(5)) null else Prescription.findById(cursor.getLong(5)),
                    cursor.getString(6)
                )
            }
            cursor.close()
            return result
        }

        /**
         * Prescriptions and multi-prescriptions in one list with the columns _id, name1, name2,
         * pres_id and mul_id. A prescription has its own id, its medicine's name as name1 and its
         * name as name2; a multi-prescription has its id plus 100_000_000_000, its name as name1
         * and the names of its prescriptions as name2. whereClause may use all five columns.
         */
        fun query(whereClause: String): SqlQuery {
            return SqlQuery(
                "select * from (" +
                        "select p.id as _id, fm.name as name1, p.name as name2, p.id as pres_id, null as mul_id " +
                        "from ${Prescription.TABLE_NAME} p left join farmmedicine fm on p.medicine_id = fm.id " +
                        "union all " +
                        "select m.id + $ID_OFFSET as _id, m.name as name1, " +
                        "(select group_concat(p.name, ', ') from ${Prescription.TABLE_NAME} p " +
                        "where p.id in (m.prescription1_id, m.prescription2_id, m.prescription3_id, m.prescription4_id)) as name2, " +
                        "null as pres_id, m.id as mul_id " +
                        "from $TABLE_NAME m" +
                        ") where $whereClause order by name1"
            )
        }

        /**
         * Row in the column order of the multiprescription table: id, name, prescription1_id,
         * prescription2_id, prescription3_id, comment, expiration_date (ms), prescription4_id.
         */
        fun applySync(application: TelteTecApplication, op: ChangeOperation?, data: String) {
            val db = TelteTecApplication.database
            when (op) {
                ChangeOperation.UPSERT -> {
                    val reader = CsvUtils.CsvReader(data)
                    val id = reader.readLong()
                    val values = ContentValues()
                    values.put("name", reader.readString())
                    values.put("prescription1_id", reader.readLong())
                    values.put("prescription2_id", reader.readLong())
                    values.put("prescription3_id", reader.readLong())
                    values.put("comment", reader.readString())
                    values.put("expiration_date", reader.readDate()?.let { formatSqlDateTimeMillis(it) })
                    values.put("prescription4_id", reader.readLong())
                    updateOrInsertById(db, TABLE_NAME, id, values)
                }
                ChangeOperation.DELETE -> db.delete(TABLE_NAME, "id = ?", arrayOf(data))
                ChangeOperation.ID_CHANGE -> db.execSQL("update $TABLE_NAME set id = ? where id = ?",
                    TwoPartKey(data).toReversedArray())
                else -> {}
            }
        }
    }
}
