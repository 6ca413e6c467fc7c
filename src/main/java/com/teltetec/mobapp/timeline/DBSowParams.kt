/*
 * An immutable bundle of a sow's database fields: number, dates, created and current location ids,
 * and status.
 */
package com.teltetec.mobapp.timeline

import com.teltetec.pigs.sync.entities.PigStatus2
import java.time.Instant

data class DBSowParams(
    val sowNumber: String,
    val sowDate: Instant,
    val createdLocationId: Long,
    val lastSeen: Instant,
    val locationId: Long,
    val sowState: PigStatus2,
)
