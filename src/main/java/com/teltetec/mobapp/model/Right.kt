/*
 * Answers whether the logged-in user holds a given module role and applies synced inserts, updates
 * and deletes to the right table. hasRight checks an in-memory cache first and only queries the
 * database on a miss, storing the answer either way. Cached entries are keyed only by module, not
 * by account, so they hold until clearCache runs or a sync update clears them.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues

import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.ActivityRecord
import com.teltetec.pigs.sync.entities.Module

import java.util.EnumMap

/**
 * Represents a right.
 */
object Right {
    
    /**
     * A stored false is a real answer, so presence of the key, not a null value, decides whether
     * the database is queried.
     */
    private val permissionCache: MutableMap<Module, Boolean> = EnumMap(Module::class.java)
    
    /**Removes all things from permissionCache.*/
    @JvmStatic
    fun clearCache() {
        this.permissionCache.clear()
    }
    
    /**Gets/updates right for given [role].*/
    @JvmStatic
    fun hasRight(role: Module): Boolean {
        return if (this.permissionCache.containsKey(role)) {
            this.permissionCache[role] ?: false
        } else {
            var hasRight = false
            
            // When logged out the result is false and is still cached, so a later login keeps
            // seeing false until the cache is cleared.
            if (TelteTecApplication.instance.isLoggedIn) {
                // The role is matched by its enum ordinal, so reordering Module changes which rows
                // match.
                val c = TelteTecApplication.database.rawQuery("select * from 'right' where accountid = ? and role = ?",
                        arrayOf(TelteTecApplication.instance.currentUser.id!!.toString(), role.ordinal.toString()))
                
                // The right exists when at least one row matches; use closes the cursor even if
                // moveToFirst throws.
                hasRight = c.use {
                    it.moveToFirst()
                }
            }
            
            this.permissionCache[role] = hasRight
            hasRight
        }
    }
    
    @JvmStatic
    fun applySyncUpdate(updateType: ChangeOperation?, data: String) {
        when (updateType) {
            ChangeOperation.UPSERT -> {
                val activityRecord = ActivityRecord(CsvUtils.CsvReader(data))
                
                val contentValues = ContentValues()
                // The record's timestamp and count fill accountid and role, which together form
                // the key the update below matches on.
                contentValues.put("accountid", activityRecord.timestamp)
                contentValues.put("role", activityRecord.count)
                contentValues.put("poweruser", activityRecord.isActive)
                
                val rowsAffected = TelteTecApplication.database.update("right", contentValues, "accountid = ? and role = ?", arrayOf(activityRecord.timestamp.toString(), activityRecord.count.toString()))
                
                // No row matched the key, so the same values are inserted; insertOrThrow raises an
                // exception on failure rather than returning -1.
                if (rowsAffected == 0) {
                    contentValues.put("accountid", activityRecord.timestamp)
                    contentValues.put("role", activityRecord.count)

                    TelteTecApplication.database.insertOrThrow("right", null, contentValues)
                }
            }
            ChangeOperation.DELETE -> {
                // The payload is split at the first comma only, so the first part binds to
                // accountid and the rest, commas included, binds to role.
                TelteTecApplication.database.delete("right", "accountid = ? and role = ?", data.split(",", limit = 2).toTypedArray())
            }
            else -> {}
        }
        
        TelteTecApplication.instance.refreshUserInfo()   //refresh user info again
        
        // Cleared after the write so the next hasRight call re-reads the table.
        this.permissionCache.clear()
    }
}
