/*
 * Resolves location ids to PigLocation values for LocationLookup, reading each Location2 row once.
 * It memoizes both found locations and ids that resolved to nothing, so repeated lookups skip the
 * database.
 */
package com.teltetec.mobapp.timeline

import com.teltetec.mobapp.model.Location2
import com.teltetec.pigsdomain.state.LocationLookup
import com.teltetec.pigsdomain.state.PigCategory
import com.teltetec.pigsdomain.state.PigLocation

object LocationHolderRepository : LocationLookup {
    private val cache = mutableMapOf<Long, PigLocation>() // cache for found locations
    /**
     * Ids whose lookup returned null. Nothing in this object clears either this set or the cache.
     */
    private val missingIds = mutableSetOf<Long>()

    private fun Location2?.toPigState() =
        this?.run {
            // The flags invert the permission fields; for example, isServingAllowed true gives
            // weanerOnly false.
            PigLocation(
                id = id,
                farrow = parseCode(inhabitantTypeCode),
                weanerOnly = !isServingAllowed,
                isFarrowing = !isFarrowingAllowed,
                isPigletCare = !isWeaningAllowed,
                activeFrom = validFrom?.toInstant(),
                activeTo = validTo?.toInstant(),
            )
        }

    override fun findLocation(id: Long): PigLocation? {
        cache[id]?.let { return it } // cache hit
        if (id in missingIds) return null // already known missing
        return Location2.getById(id).toPigState()?.also {
            cache[id] = it
        } ?: run {
            missingIds += id
            null
        }
    }

    /**
     * Unknown codes, including empty or lowercase ones, fall back to VARIOUS.
     */
    fun parseCode(code: String): PigCategory = when (code) {
        "SOW" -> PigCategory.SOW
        "BOAR" -> PigCategory.BOAR
        "FATT" -> PigCategory.FINISHER
        "GILT" -> PigCategory.YOUNG
        "PIGL" -> PigCategory.PIGLET
        "WEAN" -> PigCategory.WEANER
        else -> PigCategory.VARIOUS
    }
}
