/*
 * Holds one use code and whether it is marked for test, and wraps the usecodeconfig table:
 * existence checks, listing all, test or non-test codes, and applying synced upserts and deletes.
 * Listing goes through buildUseCodeQuery, which adds a fortest filter only when a flag is given,
 * then queryUseCodes maps the two selected columns of each row to an instance. Each query opens a
 * cursor on the application database and closes it before returning.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import android.util.Log

import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.StatusFlag

/**
 * Represents usecode config row.
 */
class UseCodeConfig(
        var useCode: Short,
        var forTest: Boolean
) {

    /**
     * Only the code is returned, so showing an instance as text shows just the number.
     */
    override fun toString(): String {
        return this.useCode.toString()
    }

    companion object {
    
        private const val USE_CODE_CONFIG_TABLE = "usecodeconfig"
        
        fun hasAnyUseCode(): Boolean {
            val c = TelteTecApplication.database.rawQuery(
                    "select usecode from $USE_CODE_CONFIG_TABLE", null)
            
            val hasAny = c.moveToFirst()
            c.close()
            return hasAny
        }
    
        /**
         * The argument is bound as a parameter against the usecode column, so true means at least
         * one row has that code.
         */
        fun hasUseCode(useCode: String?): Boolean {
            val c = TelteTecApplication.database.rawQuery(
                    "select usecode from $USE_CODE_CONFIG_TABLE where usecode = ?",
                    arrayOf(useCode))
        
            val found = c.moveToFirst()
            c.close()
            return found
        }
    
        fun getAllUseCodes(): List<UseCodeConfig> {
            return queryUseCodes(null)
        }
    
        fun queryUseCodes(forTestFlags: Boolean?): List<UseCodeConfig> {
            val query = buildUseCodeQuery(forTestFlags)
        
            val c = TelteTecApplication.database.rawQuery(query.sql, query.args)
        
            // The list is sized from the row count; moveToNext starts before the first row, so an
            // empty result yields an empty list.
            val useCodes = ArrayList<UseCodeConfig>(c.count)
        
            while (c.moveToNext()) {
                // Column 0 is usecode and column 1 is fortest, in the order of the select in
                // buildUseCodeQuery; only a stored 1 counts as true.
                useCodes.add(UseCodeConfig(c.getShort(0), c.getInt(1) == 1))
            }
        
            c.close()
            return useCodes
        }
    
        /**
         * Example: null gives the unfiltered select with null args, true gives where fortest = ?
         * bound to "1", and false binds "0".
         */
        fun buildUseCodeQuery(forTestFlags: Boolean?): SqlQuery {
            return SqlQuery("select usecode, fortest from $USE_CODE_CONFIG_TABLE" +
                    if (forTestFlags != null) " where fortest = ?" else "",
                    if (forTestFlags != null) arrayOf(if (forTestFlags) "1" else "0") else null)
        }
    
        /**
         * Selects the same rows as queryUseCodes(true) but returns the bare codes.
         */
        fun getTestUseCodes(): List<Short> {
            val c = TelteTecApplication.database.rawQuery(
                    "select usecode from $USE_CODE_CONFIG_TABLE where fortest = ?",
                    arrayOf("1"))
        
            val useCodes = ArrayList<Short>(c.count)
        
            while (c.moveToNext()) {
                useCodes.add(c.getShort(0))
            }
        
            c.close()
            return useCodes
        }
    
        /**
         * A null code returns false without touching the database; otherwise all test codes are
         * loaded and scanned linearly.
         */
        fun containsTestUseCode(useCode: Short?): Boolean {
            if (useCode != null) {
                val testUseCodes = queryUseCodes(true)
            
                for (useCodeConfig in testUseCodes) {
                    if (useCodeConfig.useCode == useCode) {
                        return true
                    }
                }
            }
        
            return false
        }
        
        @JvmStatic
        fun applySyncUpdate(updateType: ChangeOperation, data: String) {
            when (updateType) {
                ChangeOperation.UPSERT -> {
                    // The CSV line is parsed into a StatusFlag whose code and isEnabled become
                    // usecode and fortest.
                    val statusFlag = StatusFlag(CsvUtils.CsvReader(data))
                    
                    val contentValues = ContentValues()
                    contentValues.put("fortest", statusFlag.isEnabled)
                    
                    val updateCount = TelteTecApplication.database.update("usecodeconfig", contentValues, "usecode = ?", arrayOf(statusFlag.code.toString()))
                    
                    // Update first and insert only when no row matched; usecode is added just for
                    // the insert because the update already keys on it in its where clause.
                    if (updateCount == 0) {
                        contentValues.put("usecode", statusFlag.code)
                        
                        TelteTecApplication.database.insertOrThrow("usecodeconfig", null, contentValues)
                    }
                }
                ChangeOperation.DELETE -> {
                    // With limit 1, split returns the whole string as its only element, so all of
                    // data is bound as the usecode.
                    TelteTecApplication.database.delete("usecodeconfig", "usecode = ?", data.split(",", limit = 1).toTypedArray())
                }
                else -> {
                    // Unknown operations are only logged here, and nothing is written.
                    Log.w("UseCodeConfig", "Unknown updateType! updateType=$updateType.")
                }
            }
        }
    }
}
