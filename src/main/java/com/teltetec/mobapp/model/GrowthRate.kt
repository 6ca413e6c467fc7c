/*
 * Reads growth rates from the growthrate table and applies synced upserts to it, with the record
 * key as the row id and its value as the name. Two growth rates are equal only when both rowId and
 * name match.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.updateOrInsertById
import com.teltetec.mobapp.db.putString
import com.teltetec.pigs.sync.CsvUtils.CsvReader
import com.teltetec.pigs.sync.entities.KeyValueRecord2

class GrowthRate(var rowId: Long, var name: String) {

    override fun equals(other: Any?): Boolean {
        if (other is GrowthRate) {
            if (rowId == other.rowId && name == other.name) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        // Hashes the id string joined with the name, so equal objects build the same string and
        // get the same hash.
        return (rowId.toString() + name).hashCode()
    }

    companion object {

        const val TABLE_NAME = "growthrate"

        fun listAll(app: TelteTecApplication): List<GrowthRate> {


            val res = arrayListOf<GrowthRate>()
            val db = TelteTecApplication.database

            val cur = db.rawQuery("select * from growthrate", null)

            while (cur.moveToNext()) {
                // select * is read by position: column 0 is the id and column 1 is the name.
                val id = cur.getLong(0)
                val name = cur.getString(1)

                res.add(GrowthRate(id, name))
            }
            cur.close()
            return res
        }

        fun applyUpdate(app: TelteTecApplication, updateType: ChangeOperation, data: String) {
            when (updateType) {
                ChangeOperation.UPSERT -> {
                    // The record's key becomes the row id and its value becomes the name column.
                    KeyValueRecord2(CsvReader(data)).apply {
                        val cv = ContentValues().putString("name", value)

                        updateOrInsertById(TelteTecApplication.database, "growthrate", key, cv)
                    }

                }
                ChangeOperation.DELETE -> {
                }
                else -> {
                }

            }
        }
    }
}
