/*
 * Builds a location description from one database row by splitting its area levels into a group
 * path and a display path. It then joins those paths for display, or makes the group the
 * application's current map node.
 */
package com.teltetec.mobapp.model

import android.database.Cursor
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.LocationNode

class LocationDescriptor(var areaId: Long?, var groupId: Long?,
                         var displayLocation: String,
                         var locationContext: String) {
    companion object {
        const val LocationCount = 7
    }

    fun getFullLocation(): String {
        // For display "A/B" and context "C" the result is "A/B/C"; if either part is empty, the
        // other is returned alone.
        return if (locationContext.isEmpty()) {
            displayLocation
        } else {
            if (displayLocation.isEmpty()) {
                locationContext
            } else {
                "$displayLocation/$locationContext"
            }
        }
    }

    fun getLeafName(): String {
        var ret = displayLocation
        if(ret.isEmpty()) {
            // Falls back to the last non-empty context segment, so "X/Y/" gives "Y" and an empty
            // context gives "".
            ret = locationContext.split("/").dropLastWhile { it.isEmpty() }.lastOrNull() ?: ""
        }
        return ret
    }

    constructor(c: Cursor) : this(null, null, "", "") {
        // Column i holds a level's id, i + 7 its name and i + 14 its type code; a null id skips
        // that level.
        for(i in 0 until LocationCount) {
            if(c.isNull(i)) continue
            val curAreaId = c.getLong(i)
            val displayLoc = c.getString(i + LocationCount)
            val areaType = c.getString(i + LocationCount * 2)
            if(setOf("ST", "HO", "SI", "AR", "FA", "BA").contains(areaType)) {
                // Only the first matching id is kept, but every matching name is appended to the
                // path.
                groupId = groupId ?: curAreaId
                locationContext += (if (locationContext.isEmpty()) "" else "/") + (displayLoc ?: "")
            } else {
                areaId = areaId ?: curAreaId
                displayLocation += (if (displayLocation.isEmpty()) "" else "/") + (displayLoc ?: "")
            }
        }
    }

    /**
     * Returns null and changes nothing when groupId is null.
     */
    fun openOnMap(): Unit? = groupId?.let {
        TelteTecApplication.instance.currentNode = LocationNode(it, locationContext)
    }
}
