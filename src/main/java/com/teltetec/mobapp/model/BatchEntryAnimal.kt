/*
 * Holds one batch entry animal row and builds it from a database cursor, reading each field by
 * column name from whichever row the cursor is currently on.
 */
package com.teltetec.mobapp.model

import android.database.Cursor

import com.teltetec.mobapp.db.getDate
import com.teltetec.mobapp.db.getIntOrMinusOne
import com.teltetec.mobapp.db.getIntOrNull
import com.teltetec.mobapp.db.getLongOrZero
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
        fun fromCursor(c: Cursor): BatchEntryAnimal {
            // Columns are looked up by name through the db cursor helpers, so the query that feeds
            // this cursor must alias its columns as batchId, date, amount and age; the date has no
            // default and must always be read.
            return BatchEntryAnimal(
                    batchId = c.getLongOrZero("batchId"),
                    date = c.getDate("date"),
                    amount = c.getIntOrMinusOne("amount"),
                    age = c.getIntOrNull("age")
            )
        }
    }
}
