/*
 * A single-method interface resolves a location id to a Location or to null. fromMap wraps a map
 * so that each lookup is a map read, and ids that are not in the map give null.
 */
package com.teltetec.pigsdomain.state

/**
 * Looks up locations by id.
 */
fun interface LocationLookup {
    fun findLocation(id: Long): Location?

    companion object {
        @JvmStatic
        fun fromMap(map: Map<Long, Location>): LocationLookup = MapLocationLookup(map)

        class MapLocationLookup(private val map: Map<Long, Location>) : LocationLookup {
            override fun findLocation(id: Long): Location? {
                return map[id]
            }
        }
    }
}
