package com.teltetec.mobapp.ui.alerts

import android.content.Intent
import com.teltetec.mobapp.PrefsHelper
import com.teltetec.mobapp.R
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.runQuery
import com.teltetec.mobapp.model.Location
import com.teltetec.mobapp.model.Right
import com.teltetec.mobapp.screen.confinementlist.ConfinementListActivity
import com.teltetec.pigs.sync.entities.Module
import java.util.Date

/**
 * The confinement alert overlay: after each main sync [alertConfinedSows] raises an alert for each
 * sow confined longer than a period allows (HopRange, ConfinementAlertPeriod, at most the period's
 * alert limit), whose text opens the confinement list. The location of an alert that is closed or
 * not shown is snoozed for [AlertService.ALERT_TIMEOUT_MS].
 */
class ConfinementAlertService : OverlayAlertService() {

    override val alertMode: PrefsHelper.OffHoursMode
        get() = PrefsHelper.OffHoursMode.values()[PrefsHelper.getIntPref(PrefsHelper.confinementAlertsSwitch, PrefsHelper.OffHoursMode.allOn.ordinal)]

    override val offHoursSchedule: String
        get() = PrefsHelper.getStringPref(PrefsHelper.confinementAlertsOffHours, "")

    override val packageLabel: String
        get() = getString(R.string.confinement_alerts)

    override fun removeAlert(alert: Alert) {
        val locationId = alert.intent?.getLongExtra(Location.EXTRA_LOCATION_ID, 0L) ?: return
        TelteTecApplication.database.execSQL("update location set alertsnoozedto = ? where id = ?",
            arrayOf(formatSqlDateTimeMillis(Date(System.currentTimeMillis() + ALERT_TIMEOUT_MS)), locationId))
    }

    override fun getIntentKey(intent: Intent): Any? = intent.getStringExtra(EXTRA_SOWNUMBER)

    /** The confinement list opens only for a user who works with sows. */
    override fun isInteractive(): Boolean = Right.hasRight(Module.sows)

    override fun currentKeys(): Set<String> = confinedSows().map { it.sowNumber }.toSet()

    companion object {
        const val EXTRA_SOWNUMBER = "EXTRA_SOWNUMBER"

        /** The sows to alert, per period, in locations that are not snoozed. */
        fun confinedSows(): List<AnimalInConfinement> {
            val confined = ArrayList<AnimalInConfinement>()
            val query = HopRange.buildSearchQuery("l.alertsnoozedto < ?1")
            query.args = arrayOf(formatSqlDateTimeMillis(Date())!!)
            val cursor = TelteTecApplication.database.runQuery(query)
            // one query serves every period: each reads the hops from the first row
            for (period in ConfinementAlertPeriod.values()) {
                if (cursor.moveToFirst()) {
                    confined.addAll(HopRange.loadConfinements(cursor, period))
                }
            }
            cursor.close()
            return confined
        }

        /**
         * After a main sync: the alerts of sows no longer confined too long go, and each such sow is
         * alerted, with the confinement list as its action.
         */
        @JvmStatic
        fun alertConfinedSows(app: TelteTecApplication) {
            raise(app, ConfinementAlertService::class.java, R.string.confinement_alerts, confinedSows().map { animal ->
                app.getString(R.string.sow) + " " + animal.sowNumber to Intent(app, ConfinementListActivity::class.java)
                    .putExtra(EXTRA_SOWNUMBER, animal.sowNumber)
                    .putExtra(Location.EXTRA_LOCATION_ID, animal.locationId)
            })
        }
    }
}
