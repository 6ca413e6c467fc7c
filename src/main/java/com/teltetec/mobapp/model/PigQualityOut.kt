/*
 * Keeps the local pigqualityout table in step with synced changes and totals pig counts per
 * transfer-out. applyUpdate takes a change kind and its payload. For an upsert the payload is a
 * CSV line read into a FeedRecord and written to the table's columns; for a delete it is the row
 * id; for an id change it is a key pair. sumPigAmount reads back the pigamount total for one
 * transfer-out id, and PigQualityColumn supplies every column name both paths use.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.runQuery
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.FeedRecord

class PigQualityOut  {

   /**
    * Each constant carries its SQL column name, so the query and the ContentValues keys are built
    * from these names.
    */
   enum class PigQualityColumn(var columnName:String) {
       ID("id"),
       TRANSFEROUTID("transferout_id"),
       PIGQUALITYTYPECODE("pigqualitytype_code"),
       PIGAMOUNT("pigamount"),
       PIGWEIGHT("pigweight"),
       PIGLIVEWEIGHT("pigliveweight"),
       PRICE("price"),
       LEANPERCENT("leanpercent"),
       COMMENT("comment"),
       DEADAMOUNT("deadamount"),
       DEADWEIGHT("deadweight"),
       LOCATIONID("location_id"),
       GROUPAGE("group_age")
   }

    companion object {

        const val TABLE_NAME = "pigqualityout"

        fun sumPigAmount(transferOutId: Long) :Int {

            // coalesce turns the null that sum gives when no row matches into 0, so the cursor
            // holds one row. For example, rows with 3 and 5 pigs give 8, and no rows give 0.
            val cursor = TelteTecApplication.database.runQuery(
                SqlQuery(
                    "select coalesce((select sum(${ PigQualityColumn.PIGAMOUNT.columnName }) as int from pigqualityout where ${PigQualityColumn.TRANSFEROUTID.columnName} = ?),0)",
                    arrayOf(transferOutId.toString())))
            var returnval = 0
            if (cursor.moveToFirst()) {
                returnval = cursor.getInt(0)
            }
            cursor.close()
            return returnval
        }

        /**
         * A null or any other change kind falls to the empty branch and changes nothing.
         */
        fun applyUpdate(updateType: ChangeOperation?, data: String) {
            when (updateType) {
                ChangeOperation.UPSERT -> {
                    // The FeedRecord fields are copied by position: startTick becomes the row id,
                    // endTick the transfer-out id, and the rest follow in the order written below.
                    val fre = FeedRecord(CsvUtils.CsvReader(data))

                    val cv = ContentValues()
                    cv.put(PigQualityColumn.TRANSFEROUTID.columnName, fre.endTick)
                    cv.put(PigQualityColumn.PIGQUALITYTYPECODE.columnName, fre.feedType)
                    cv.put(PigQualityColumn.PIGAMOUNT.columnName, fre.bags)
                    cv.put(PigQualityColumn.PIGWEIGHT.columnName, fre.amount)
                    cv.put(PigQualityColumn.PIGLIVEWEIGHT.columnName, fre.costPerUnit)
                    cv.put(PigQualityColumn.PRICE.columnName, fre.moisture)
                    cv.put(PigQualityColumn.LEANPERCENT.columnName, fre.protein)
                    cv.put(PigQualityColumn.COMMENT.columnName, fre.supplier)
                    cv.put(PigQualityColumn.DEADAMOUNT.columnName, fre.grade)
                    cv.put(PigQualityColumn.DEADWEIGHT.columnName, fre.weight)
                    cv.put(PigQualityColumn.LOCATIONID.columnName, fre.batchId)
                    cv.put(PigQualityColumn.GROUPAGE.columnName, fre.quota)

                    // The update by id runs first. Only when no row matched is the id added to the
                    // values and a new row inserted, and insertOrThrow raises an exception if that
                    // insert fails.
                    if (TelteTecApplication.database.update(TABLE_NAME, cv, "${ PigQualityColumn.ID.columnName} = ?", arrayOf(fre.startTick.toString())) == 0) {
                        cv.put(PigQualityColumn.ID.columnName, fre.startTick)
                        TelteTecApplication.database.insertOrThrow(TABLE_NAME, null, cv)
                    }
                }

                // Here the payload is the bare id of the row to delete.
                ChangeOperation.DELETE -> TelteTecApplication.database.delete(
                    TABLE_NAME,
                    "${ PigQualityColumn.ID.columnName} = ?",
                    arrayOf(data)
                )

                // The statement binds the new id first and the old id second, so the array from
                // TwoPartKey must follow that order.
                ChangeOperation.ID_CHANGE -> TelteTecApplication.database.execSQL(
                    "update $TABLE_NAME set ${ PigQualityColumn.ID.columnName} = ? where ${PigQualityColumn.ID.columnName} = ?",
                    TwoPartKey(data).toReversedArray()
                )

                else -> {
                }
            }
        }
    }
}
