/*
 * Keeps the breedeq table of paired breeds in step with synced change records and answers which
 * breed is paired with another. applyMutation parses a CSV record to truncate, delete or upsert
 * rows, then drops the in-memory map. isEquivalent and findEquivalent rebuild that map from the
 * table on their first use after a drop, and buildQuery emits SQL that finds the pair inside a
 * larger query.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import android.util.Log
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.Login

object BreedMatcher {
    const val TABLE = "breedeq"
    /**
     * Null until the first lookup and again after every applyMutation; once loaded it maps each
     * breed to its partner.
     */
    private var breedCache: MutableMap<String, String>? = null

    // stores each equivalence in both directions
    private fun loadCache() {
        val cache = HashMap<String, String>()
        this.breedCache = cache
        val c = TelteTecApplication.database.rawQuery("select * from breedeq", null)
        // Reads the first two columns as the pair; when a breed occurs in several rows the later
        // row wins, so rows (A,B) then (A,C) leave A→C, B→A and C→A.
        while (c.moveToNext()) {
            cache.put(c.getString(0), c.getString(1))
            cache.put(c.getString(1), c.getString(0))
        }
        c.close()
    }

    @JvmStatic
    fun applyMutation(operation: ChangeOperation?, data: String?) {
        when (operation) {
            ChangeOperation.TRUNCATE -> {
                Log.d("BreedEq truncate", data!!)
                TelteTecApplication.database.delete(TABLE, null, arrayOf<String>())
            }

            ChangeOperation.DELETE -> {
                val login = Login(CsvUtils.CsvReader(data))
                TelteTecApplication.database
                    .delete(TABLE, "breed2 = ?", arrayOf<String?>(login.password))
            }

            ChangeOperation.UPSERT -> {
                Log.d("BreedEq upsert", data!!)
                val login = Login(CsvUtils.CsvReader(data))
                val values = ContentValues()
                values.put("breed1", login.getUsername())
                // Matches rows on breed2 and rewrites breed1; a new row with both columns is
                // inserted only when no row has that breed2.
                val updated = TelteTecApplication.database
                    .update(TABLE, values, "breed2 = ?", arrayOf<String?>(login.password))
                if (updated == 0) {
                    values.put("breed2", login.password)
                    TelteTecApplication.database.insertOrThrow(TABLE, null, values)
                }
            }

            else -> {}
        }
        // Runs after every branch, including null and unlisted operations, so the next lookup
        // rereads the table.
        this.clearCache()
    }

    fun isEquivalent(animalBreed: String, orderedBreed: String): Boolean {
        if (this.breedCache == null) this.loadCache()
        // The two breeds must be each other's pair; any breed that has some pair, with any ordered
        // breed that is the pair of some breed, does not count.
        if (this.breedCache?.get(animalBreed) == orderedBreed) return true

        return false
    }

    fun clearCache() {
        // dropping the map makes the next lookup reload it
        this.breedCache = null
    }

    // this method returns selection that can be used with left join
    fun buildQuery(breedParameter: String, joinWith: String? = null, restriction: String? = null): String {
        // The case expression yields breed2 when breedParameter equals breed1 and breed1
        // otherwise, and any restriction is appended after an extra "and".
        return "select case when " + breedParameter + "=breed1 then breed2 else breed1 end from breedeq " + (if (joinWith != null) "left join " + joinWith else "") + " where " + breedParameter + " in (breed1, breed2) " + (if (restriction != null) " and " + restriction else "")
    }

    fun findEquivalent(breed: String): String? {
        if (this.breedCache == null) this.loadCache()
        return this.breedCache?.get(breed)
    }
}
