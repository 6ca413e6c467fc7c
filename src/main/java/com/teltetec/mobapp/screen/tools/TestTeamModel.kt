/*
 * Creates a test team for a location and builds warnings about that location. createTestTeam
 * writes a testteam row, logs a DatedEvent and assigns the location's gilts to the new team, all
 * in one database transaction, then shows a toast with how many gilts were added.
 * buildLocationAlert warns about a current test team and lists the gilts present. When no team is
 * current, it also merges in the results of creating those gilts as test animals. filterString is
 * carried with the parcelable form state.
 */
package com.teltetec.mobapp.screen.tools

import android.content.ContentValues
import android.widget.Toast
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.ResourceIds
import com.teltetec.mobapp.db.EventLogger
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.formatSqlDateTimeSeconds
import com.teltetec.mobapp.db.insertWithNewId
import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.Location
import com.teltetec.mobapp.model.TestTeam
import com.teltetec.mobapp.screen.model.FormModel
import com.teltetec.mobapp.ui.Warnings
import com.teltetec.pigs.sync.entities.DatedEvent
import kotlinx.parcelize.Parcelize
import java.util.Date

@Parcelize
data class TestTeamModel(
    var filterString: String = ""
) : FormModel() {

    fun createTestTeam(location: Location) {
        // One instant serves as the event start, the event end and the row's teststart, so all
        // three match.
        val startTime = Date()
        val appl = TelteTecApplication

        // Create test team entity
        val team = DatedEvent().apply {
            setStartDate(startTime)
            // Throws if there is no current user id, before any database work starts. The actor
            // travels as the version.
            version = appl.instance.currentUser.id!!
            toId = location.id
            // The end date carries the actor date, the same instant as the start.
            setEndDate(startTime)
        }

        // Save test team with transaction
        val updated = appl.database.let { db ->
            db.beginTransaction()
            try {
                // Create the DB row
                val cv = ContentValues()
                cv.put("teststart", formatSqlDateTimeMillis(startTime))
                cv.put("location_id", location.id)
                // The generated id links both the event (through fromId) and each gilt to this
                // row.
                val testTeamId = insertWithNewId("testteam", cv)

                // Save the team
                team.fromId = testTeamId
                EventLogger.logEvent(
                    "testteams", db, team
                )

                val locationGilts = Gilt.listByLocation(location.id, true)
                locationGilts.forEach { gilt ->
                    Gilt.setTestTeam(db, gilt.id, testTeamId)
                }
                // This is reached only if every write succeeded. An exception skips it, so
                // endTransaction rolls back, and the exception propagates before any toast is
                // shown.
                db.setTransactionSuccessful()
                locationGilts
            } finally {
                db.endTransaction()
            }
        }

        // A location with no gilts gets the plain message instead of a count.
        if (updated.isNotEmpty())
        {
            Toast.makeText(
                appl.instance,
                appl.instance.getString(
                    ResourceIds.StringIds.toast_test_team_created_gilts_added,
                    updated.size.toString()),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            Toast.makeText(
                appl.instance,
                ResourceIds.StringIds.toast_test_team_created,
                Toast.LENGTH_SHORT
            ).show()
        }
    }


    fun buildLocationAlert(location: Location): Warnings {
        val result = Warnings()

        val existingTestTeam = TestTeam.findCurrentByLocation(location.id)
        // A current team with no start date is reported with the present time instead.
        if (existingTestTeam != null) {
            // Warn that there's already test team events
            result.addWarningWithArg(
                ResourceIds.StringIds.warning_test_team_already_started,
                formatSqlDateTimeSeconds(existingTestTeam.startDate ?: Date())
            )
        }

        val existingAnimals =
            Location.getTaggables(location.id)
        if (existingAnimals.isNotEmpty()) {
            // List the gilts found at the location
            val animalListing = mutableListOf<String>()
            val developers = mutableListOf<Gilt>()
            // Numbering starts at 1 and counts only gilts, so the listing runs 1, 2, 3 while the
            // size passed to the info counts every taggable, gilt or not.
            var seqNo = 1

            existingAnimals.filterIsInstance<Gilt>().forEach { gilt ->
                animalListing.add("$seqNo: ${gilt.earTag} ${gilt.birthDate} " +
                        TelteTecApplication
                            .instance.getString(
                                if (gilt.sex == "female") {
                                    // Any sex value other than "female" is labelled male.
                                    ResourceIds.StringIds.female
                                } else {
                                    ResourceIds.StringIds.male
                                }
                            )
                )
                seqNo++
                developers.add(gilt)
            }
            result.addInfoWithArgs(
                ResourceIds.StringIds.info_location_has_animals,
                existingAnimals.size.toString(), animalListing)

            // Gilts are created as test animals only when no test team is current. Otherwise only
            // the warning and the listing are returned.
            if (existingTestTeam == null) {
                val createResults = Gilt.createGilts(
                    TelteTecApplication.instance,
                    developers,
                    location.id,
                    test = true
                )

                result.mergeFrom(createResults)
            }
        }

        return result
    }
}
