/*
 * Represents one row of the tagpool table: a herd's numbered tag range with breed and major
 * counter. The companion's queries choose the first pool that fits a herd, breed, counter and
 * last-entered number, ordered by major counter and start number. The instance methods then
 * validate, step and count small numbers within that pool's range. applyChangeRecord keeps the
 * table in step with sync data by upserting, deleting or renumbering rows.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import android.util.Log
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.traceSql
import com.teltetec.mobapp.ui.UiUtils
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.SessionRecord

class TagPool(
        var id: Long, var poolType: Int, var herdNumber: Int,
        var tagType: Int?, var danavlType: Int, var colorType: Int,
        var majorCounter: Int, var startNumber: Int,
        private val endNumber: Int, var breed: String?,
        var statusType: Int, var extraCode: Int) {

    /**
     * A pool is usable only with a non-zero herd, a tag type and start below end; start 100 and
     * end 100 gives false.
     */
    fun hasRange() : Boolean {
        return herdNumber != 0 && tagType != null &&
                startNumber < endNumber;
    }

    /**
     * Accepts positive integers inside the inclusive start..end range; with 100..199, "150" passes
     * while "200" and "abc" fail.
     */
    fun isSmallNumberValid(smallNumber: String): Boolean {
        var numberValue : Int;
        try {
            numberValue  = Integer.parseInt(smallNumber)
        } catch (err: NumberFormatException) {
            return false;
        }
        return numberValue > 0 && isWithinRange(numberValue);
    }

    /**
     * Null never matches, but unparsable text is treated as 0, so "x" matches a pool whose
     * majorCounter is 0.
     */
    fun matchesMajorCounter(majorCounter: String?) : Boolean {
        if (majorCounter == null) return false;
        var counterValue : Int;
        try {
            counterValue  = Integer.parseInt(majorCounter)
        } catch (err: NumberFormatException) {
            counterValue = 0
        }
        return this.majorCounter == counterValue
    }

    /**
     * Compares the decimal text of the stored number, so "0123" does not match herd 123.
     */
    fun matchesHerdNumber(herdNumber: String?) : Boolean {
        return this.herdNumber.toString() == herdNumber;
    }

    private fun isWithinRange(smallNumber: Int) : Boolean {
        return smallNumber <= endNumber && startNumber <= smallNumber
    }

    /**
     * Empty, non-numeric or "0" input restarts at startNumber; otherwise it returns one more, e.g.
     * "150" gives "151", without clamping to endNumber.
     */
    fun nextSmallNumber(lastEntered: String) : String {
        var nextNumber = 0;
        try {
            nextNumber = Integer.parseInt(lastEntered)
        } catch (err: NumberFormatException) {}
        if (nextNumber == 0) {
            nextNumber = startNumber
        } else {
            nextNumber++
        }
        return nextNumber.toString()
    }

    /**
     * With 100..199, 150 gives 49. The result is 0 when the pool has no range, when the number is
     * at or below this pool's start, or when it is past the end.
     */
    fun countRemaining(startNumber: Int) : Int {
        if (!hasRange() || startNumber <= this.startNumber) {
            return 0;
        }
        val count = endNumber - startNumber;
        return if (count < 0) 0 else  count;
    }

    /**
     * Finds a pool of the same breed and herd that starts after this one ends or has a higher
     * major counter, taking the lowest by counter, then start.
     */
    fun findNextAvailable() : TagPool? {
        val cursor = TelteTecApplication.database.rawQuery(
                "select * from " + TABLE_NAME +
                " where breed = ? and herdnumber = ? and " +
                "(danavlstartnumber > ? or danavlmajorcounter > ?)" +
                " order by danavlmajorcounter asc, danavlstartnumber asc ",
                arrayOf(breed.toString(), herdNumber.toString(), endNumber.toString(),
                        majorCounter.toString())
        )
        val result = if (cursor.moveToNext()) TagPool.fromCursor(cursor) else null;
        cursor.close();
        // Only the first row is checked; if it has no usable range the result is null, even when
        // later rows would have one.
        return if (result != null && result.hasRange()) result else null
    }

    fun isTypeTwo() : Boolean {
        return this.tagType == 2
    }

    override fun toString(): String {
        return "$herdNumber / $startNumber..$endNumber / $majorCounter"
    }

    companion object {

        const val TABLE_NAME = "tagpool";

        /**
         * Reads columns by position, so it depends on the table's column order for select *
         * queries; trailing extras such as breedparam are ignored.
         */
        fun fromCursor(c: Cursor) : TagPool {
            return TagPool(
                    c.getLong(0), c.getInt(1), c.getInt(2), if (c.isNull(3)) null else c.getInt(3),
                    c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7),
                    c.getInt(8), c.getString(9), c.getInt(10),
                    c.getInt(11))
        }

        fun findById(id: Long) : TagPool? {
            val cursor = TelteTecApplication.database.rawQuery(
                    "select * from $TABLE_NAME where id = ?", arrayOf(id.toString()))
            val result = if (cursor.moveToFirst()) TagPool.fromCursor(cursor) else null;
            cursor.close();
            return result;
        }

        /**
         * param is spliced into the SQL as a column name, here the breedparam alias. Strict mode
         * accepts an exact match, the family mappings (D-DD, L-LL, Y-YY, X to YL/LY, S and
         * Z-prefixed pools to D-prefixed breeds except DD, Z to Y-/L-) and pools with a null or
         * empty breed. Non-strict mode ignores param and accepts only G, GALT, empty or null
         * pools.
         */
        private fun breedClause(param: String, isStrict: Boolean) : String {
            val clause = if (isStrict)
                    "(breed = $param or  (   (breed = 'D' and $param = 'DD') or \n   (breed = 'L' " +
                        " and  $param = 'LL') or \n   (breed = 'Y'  and  $param = 'YY') or \n   " +
                        "(breed = 'X'  and ($param = 'YL' or $param = 'LY')) or \n   " +
                        "(breed = 'S'  and ($param like 'D%' and $param != 'DD')) or \n   " +
                        "(breed = 'Z'  and ($param = 'Y-' or $param = 'L-')) or \n   " +
                        "(breed like 'Z%' and ($param like 'D%' and $param != 'DD')) or \n breed is null"+
                        " or breed = '' ))"
                    else "(breed in ('G','GALT','') or breed is null)";
            return clause
        }

        /**
         * Unparsable input counts as 0. The start bound is inclusive and is widened by one when
         * focused, while the end bound is exclusive. For 150 focused this gives start <= 151 and
         * 150 < end, so 199 never matches a pool ending at 199.
         */
        private fun rangeClause(lastEnteredSmallNumber: String, isFocused: Boolean) : String {
            var numberValue = 0;
            try {
                numberValue = Integer.parseInt(lastEnteredSmallNumber)
            } catch (err: NumberFormatException) {}
            return " danavlstartnumber <= ${numberValue + if (isFocused) 1 else 0}" +
                    " and $numberValue < danavlendnumber "
        }

        fun findFocused(herdNumber: String?,
                        lastEnteredHerdNumber: String?, lastEnteredSmallNumber: String,
                        counter: String?, isStrict: Boolean) : TagPool? {
            // Same as find with isFocused true, so a pool starting one above the last entered
            // number also matches.
            return find(herdNumber, lastEnteredHerdNumber, lastEnteredSmallNumber, counter, isStrict, true)
        }

        // Returns the first pool of the herd that has a usable range, or null.
        @JvmStatic
        fun find(herdNumber: String?,
                 lastEnteredHerdNumber: String?, lastEnteredSmallNumber: String?,
                 counter: String?, isStrict: Boolean, isFocused: Boolean) : TagPool? {
            if (TextUtils.isEmpty(lastEnteredHerdNumber)) return null
            // Parameters are numbered: ?1 is the herdNumber argument (or "#"), compared as the
            // breed through breedparam; ?2 is the entered herd, ?3 the counter, and ?4 the entered
            // herd without leading zeros.
            val searchQueryParams = mutableListOf(herdNumber ?: "#", lastEnteredHerdNumber!!)
            if (!TextUtils.isEmpty(counter)) {
                searchQueryParams.add(counter!!)
            }
            if (lastEnteredHerdNumber.startsWith("0")) {
                // Pads slot ?3 when there is no counter, so the stripped herd still binds to ?4;
                // "0123" with no counter gives ["#", "0123", "", "123"].
                if (TextUtils.isEmpty(counter)) searchQueryParams.add("")
                searchQueryParams.add(UiUtils.stripLeadingZeros(lastEnteredHerdNumber))
            }
            val isSessionMode = (herdNumber ?: "#").equals("#");
            // A null or "#" first argument drops the breed filter, and a "0" or empty small number
            // drops the range filter. Because of limit 1, only the lowest pool by counter and
            // start is considered, and it is discarded if it lacks a usable range.
            val searchQuery = "select *, ?1 as breedparam from $TABLE_NAME " +
                    "where ${ if (isSessionMode) "" else breedClause("breedparam", isStrict) + " and "} " +
                    "(herdnumber = ?2 ${ if (lastEnteredHerdNumber.startsWith("0")) "or herdnumber = ?4)" else ")"} " +
                    ( if (TextUtils.isEmpty(lastEnteredSmallNumber) || "0" == lastEnteredSmallNumber)
                        ""
                        else " and " + rangeClause(lastEnteredSmallNumber!!, isFocused) ) +
                    ( if (TextUtils.isEmpty(counter)) "" else " and danavlmajorcounter = ?3 ") +
                    " order by danavlmajorcounter asc, danavlstartnumber asc limit 1 "
            traceSql("TagPool", searchQuery, searchQueryParams.toTypedArray());
            val cursor = TelteTecApplication.database.rawQuery(
                    searchQuery, searchQueryParams.toTypedArray())
            val found = if (cursor.moveToNext()) fromCursor(cursor) else null

            cursor.close();
            if (found != null && found.hasRange()) {
                return found
            } else {
                return null
            }
        }

        /**
         * Mirrors most strict breed rules, but Z-prefixed pools accept L- and Y-, there is no S
         * rule, and a null breed on either side is never compatible.
         */
        fun isBreedCompatible(tagpool: TagPool?, breed: String?) : Boolean {
            val tagBreed = tagpool?.breed;
            if (tagBreed == null || breed == null) {
                return false
            }
            return if (tagBreed == breed) true else
                    (tagBreed == "D" && breed == "DD") ||
                    (tagBreed == "L" && breed == "LL") ||
                    (tagBreed == "Y" && breed == "YY") ||
                    (tagBreed == "X" && (breed == "YL" || breed == "LY")) ||
                    (tagBreed.startsWith("Z") && breed.startsWith("D") && breed != "DD") ||
                    (tagBreed.startsWith("Z") && (breed == "L-" || breed == "Y-"))
        }

        fun herdHasTags(herdNumber: String?) : Boolean {
            var result = false
            // A null or empty herd returns false without querying; otherwise any row with that
            // herd counts.
            if (!TextUtils.isEmpty(herdNumber)) {
                val cursor = TelteTecApplication.database.rawQuery(
                        "select count() from " + TABLE_NAME + " where herdnumber = ?",
                        arrayOf(herdNumber))
                cursor.moveToFirst();
                result = cursor.getInt(0) > 0;
                cursor.close();
            }
            return result;
        }

        @JvmStatic
        fun applyChangeRecord(operation: ChangeOperation?, data: String) {
            Log.d("TagPool", data);

            // Null and operations other than these three do nothing.
            when (operation) {
                ChangeOperation.UPSERT -> {
                    val formatter = CsvUtils.CsvReader(data)
                    val tagpool = SessionRecord(formatter)

                    val tagpoolArgs = ContentValues()
                    tagpoolArgs.put("pooltype", tagpool.cycle)
                    tagpoolArgs.put("herdnumber", tagpool.parity)
                    tagpoolArgs.put("danavltype", tagpool.primary)
                    tagpoolArgs.put("danavltagtype", tagpool.secondary)
                    tagpoolArgs.put("danavletagtype", tagpool.tertiary)
                    tagpoolArgs.put("danavlmajorcounter", tagpool.quaternary)
                    tagpoolArgs.put("danavlstartnumber", tagpool.quinary)
                    tagpoolArgs.put("danavlendnumber", tagpool.senary)
                    tagpoolArgs.put("breed", tagpool.label)
                    tagpoolArgs.put("danavlcolor", tagpool.extra)
                    tagpoolArgs.put("danavlstatus", tagpool.last)

                    val db = TelteTecApplication.database
                    // Updates by recordId first and inserts with that id only when no row changed;
                    // insertOrThrow raises SQLException if the insert fails.
                    val numUpdated = db.update("tagpool", tagpoolArgs,
                            "id = ?", arrayOf(tagpool.recordId.toString()))
                    if (numUpdated == 0) {
                        tagpoolArgs.put("id", tagpool.recordId)
                        TelteTecApplication.database.insertOrThrow("tagpool", null, tagpoolArgs)
                    }
                }
                // For DELETE the whole data string is the id.
                ChangeOperation.DELETE -> TelteTecApplication.database
                        .delete("tagpool", "id = ?", arrayOf(data))
                ChangeOperation.ID_CHANGE ->  {
                    // Binds the reversed key parts, so the first becomes the new id and the second
                    // selects the row to renumber.
                    TelteTecApplication.database.execSQL(
                            "update tagpool set id = ? where id = ?",
                            TwoPartKey(data).toReversedArray()
                    )
                }
                else -> {}
            }
        }

        /**
         * True when any pool passes the breed filter, matches the herd and counter, and contains
         * paritytId within its inclusive start..end range.
         */
        fun hasMatchingTag(paritytId: Int, breed: String?,
                           herdNumber: String?,
                           majorCounter: String?, isStrict: Boolean) : Boolean {
            val query = "select id, ? as breedparam from $TABLE_NAME " +
                    "where " +
                    breedClause("breedparam", isStrict) +
                    " and herdnumber = ? and danavlstartnumber <= ? and ? <= danavlendnumber " +
                    "and danavlmajorcounter = ?"
            // Order follows the placeholders: breed for the aliased ?, then herd, paritytId for
            // both range bounds, and counter.
            val args = arrayOf(breed, herdNumber, paritytId.toString(), paritytId.toString(),
                    majorCounter)
            val cursor = TelteTecApplication.database.rawQuery(query, args)
            val result = cursor.moveToFirst()
            cursor.close()
            return result
        }
    }


}
