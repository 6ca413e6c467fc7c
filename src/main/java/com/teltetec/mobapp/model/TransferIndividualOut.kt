/*
 * Keeps the local transferindividualout table, where each row links one sow, boar or gilt to a
 * transfer-out record, in step with synced data and with user deletions. Incoming changes arrive
 * through applyChange as an id change, a delete or a CSV-encoded upsert. User deletions go through
 * deleteRecord, which either drops a still-unsent sell event or logs a delete event before it
 * removes the row. All work runs directly on the shared application database.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.EventLogger
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.Pig
import com.teltetec.pigs.sync.events.LinkEvent
import com.teltetec.pigs.sync.events.PigSlaughterEvent
import java.util.Date

/**
 * Holds only the row id and the parent transfer-out id; the other columns are read and written
 * through the companion's SQL.
 */
class TransferIndividualOut(var id:Long, var transferOutId:Long ) {

/*
yksilön myynti:
id
transferout_id
sow_id
boar_id
gilt_id
location_id
dead
pigweight
pigliveWeight
leanpercent
price
comment
illnesstype_code

 */
companion object {

    const val TABLE_NAME = "transferindividualout"

    private fun removeChecklistEntries(id:Long) {
        // Removes checklist rows whose sow, boar or gilt id matches the given row's, so it must
        // run before that row is deleted, because the subquery reads it.
        TelteTecApplication.database.execSQL("delete from checklist where id in ( select c.id from checklist c left join transferindividualout tri on (c.sow_id = tri.sow_id or c.boar_id = tri.boar_id or c.gilt_id = tri.gilt_id)  where tri.id = ? )", arrayOf(id.toString()))
    }

    @JvmStatic
    fun findByType(sowId:Long, inhabitantType:String):TransferIndividualOut? {
        // Any type other than SOW or BOAR falls through to gilt_id.
        val columnName = when (inhabitantType) {
            "SOW" -> "sow_id"
            "BOAR" -> "boar_id"
            else -> "gilt_id"
        }
        val cursor = TelteTecApplication.database.rawQuery("select id, transferout_id from transferindividualout where "+columnName+" = ?", arrayOf(sowId.toString()))
        // Returns only the first matching row, or null when there is none.
        val result =if (cursor.moveToFirst())
            TransferIndividualOut(cursor.getLong(0), cursor.getLong(1)) else
            null
        cursor.close()
        return result
    }
@JvmStatic
    fun findSow(sowId:Long) = findByType(sowId, "SOW")
@JvmStatic
    fun findGilt(sowId:Long) = findByType(sowId, "GILT")
@JvmStatic
    fun findBoar(sowId:Long) = findByType(sowId, "BOAR")

    fun findById(id:Long):TransferIndividualOut? {
        val cursor = TelteTecApplication.database.rawQuery("select id, transferout_id from "+ TABLE_NAME +" where id = ?", arrayOf(id.toString()))
        val result =if (cursor.moveToFirst())
            TransferIndividualOut(cursor.getLong(0), cursor.getLong(1)) else
            null
        cursor.close()
        return result
    }


    @JvmStatic
    fun applyChange(op:ChangeOperation?, data:String) {
        when (op) {
            // The two bound values fill the placeholders in order: first the new id, then the
            // current id.
            ChangeOperation.ID_CHANGE ->
                TelteTecApplication.database.execSQL("update "+ TABLE_NAME +" " +
                        " set id = ? where id = ?", TwoPartKey(data).toReversedArray())
            ChangeOperation.DELETE -> {
                // Runs before the delete below, since the checklist subquery needs the row to
                // still exist.
                removeChecklistEntries(data.toLong())
                TelteTecApplication.database.delete(TABLE_NAME, "id = ?", arrayOf(data))
            }
            ChangeOperation.UPSERT -> {
                // Decodes the CSV into a Pig and copies its fields into this table's columns as
                // paired below.
                val pig = Pig(CsvUtils.CsvReader(data))
                val vals = ContentValues()
                vals.put("transferout_id", pig.herdId)
                vals.put("sow_id", pig.fatherId)
                vals.put("boar_id", pig.motherId)
                vals.put("gilt_id", pig.groupId)
                vals.put("pigweight", pig.weight)
                vals.put("pigliveWeight", pig.height)
                vals.put("price", pig.length)
                vals.put("leanpercent", pig.girth)
                vals.put("comment", pig.name)
                vals.put("dead", pig.isAlive)
                vals.put("location_id", pig.ageDays)
                vals.put("illnesstype_code", pig.colour)
                val application = TelteTecApplication.instance
                val modCount = TelteTecApplication.database.update(TABLE_NAME,
                        vals, "id = ?", arrayOf(pig.id.toString()))
                // No row had the id, so the same values plus the id are inserted; insertOrThrow
                // throws if the insert fails.
                if (modCount == 0) {
                    vals.put("id", pig.id
                    )
                    TelteTecApplication.database.insertOrThrow(TABLE_NAME, null, vals)
                }

            }
            else -> {}
        }
    }

    private fun sendDeleteEvent(transferindividualout_id:Long) {
        val e = LinkEvent()
        e.linkId = transferindividualout_id
        val application = TelteTecApplication.instance
        e.version = application.currentUser.id!!
        e.timestamp = Date()
        // Reads the row before deleteRecord removes it, joined to its transfer-out for the
        // reservation flag and actor date.
        val cursor = TelteTecApplication.database.rawQuery("select tro.reservation, tro.actordate, tio.boar_id, tio.sow_id, tio.gilt_id from transferindividualout tio left join transferout tro on tio.transferout_id = tro.id where tio.id = ?",
                arrayOf(transferindividualout_id.toString()))
        if (cursor.moveToFirst()) {
            val reservation = cursor.getInt(0) /* Entry with reservation can be deleted without restoring last individual status */
            val actorDate = parseSqlDate(cursor.getString(1))
            var boarId : Long? = if (cursor.isNull(2)) null else cursor.getLong(2)
            var sowId : Long? = if (cursor.isNull(3)) null else cursor.getLong(3)
            var giltId : Long? = if (cursor.isNull(4)) null else cursor.getLong(4)

            e.middleId = boarId
            e.leftId = sowId
            e.rightId = giltId

            // Without a reservation, the individual's state is restored from the actor date; boar
            // is checked first, then sow, then gilt, so only one is updated.
            if (reservation ==0) {
                if (boarId != null) {
                    Boar.Companion.findById(boarId)?.updateStateByDeath(actorDate)
                }
                else if (sowId != null) {
                    Sow.findById(sowId)?.recomputeState(application, actorDate)
                } else {
                    if (giltId != null) {
                        Gilt.findById(giltId)?.giltDate = actorDate
                    }
                }
            }
        }
        cursor.close()

        // Logged even when no row was found, in which case the event carries no individual ids.
        EventLogger.logEvent("delindividualsell", TelteTecApplication.database, e)
    }

    @JvmStatic
    fun deleteRecord(id: Long):Boolean {
        val application = TelteTecApplication.instance


        // Looks for a matching individualsell event that has not been sent yet.
        val event = EventLogger.findDto(TelteTecApplication.database, "individualsell", id, null, 0L,
                PigSlaughterEvent::class.java)
        if (event != null)
            EventLogger.deleteEvent(event.sequence) // Unsent delete effectively removed
        else
            sendDeleteEvent(id)
        // True only when exactly one row was removed.
        return TelteTecApplication.database.delete(TABLE_NAME, "id = ?", arrayOf(id.toString())) == 1
    }
}

}
