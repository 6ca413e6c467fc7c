package com.teltetec.mobapp.model

import android.database.Cursor

import com.teltetec.mobapp.db.getDateByColumn
import com.teltetec.mobapp.db.getIntByColumn
import com.teltetec.mobapp.db.getIntOrNullByColumn
import com.teltetec.mobapp.db.getLongByColumn

import java.util.Date

/**
 * Represents a row of batch entry animal data.
 */
data class BatchEntryAnimal(
        val batchId: Long = 0,
        val date: Date,
        val amount: Int = 0,
        val age: Int? = null
) {
    companion object {
        /**
         * Columns are read by name, so their order in the query does not matter. Only age is read
         * as nullable.
         */
        fun fromCursor(c: Cursor): BatchEntryAnimal {
            return BatchEntryAnimal(
                    batchId = c.getLongByColumn("batchId"),
                    date = c.getDateByColumn("date"),
                    amount = c.getIntByColumn("amount"),
                    age = c.getIntOrNullByColumn("age")
            )
        }
    }
}
