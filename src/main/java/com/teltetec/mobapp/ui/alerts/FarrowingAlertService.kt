package com.teltetec.mobapp.ui.alerts

import android.content.Intent
import com.teltetec.mobapp.PrefsHelper
import com.teltetec.mobapp.R
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.model.Right
import com.teltetec.mobapp.screen.FarrowingActivity
import com.teltetec.pigs.sync.entities.Module
import java.util.Date

/**
 * The farrowing alert overlay. A sow is due when the alarm time of her serving has passed and she
 * is not snoozed; after each main sync [alertDueSows] raises an alert for each due sow, whose text
 * opens the farrowing screen for her. The sow of an alert that is closed or not shown is snoozed
 * for [AlertService.ALERT_TIMEOUT_MS].
 */
class FarrowingAlertService : OverlayAlertService() {

    override val alertMode: PrefsHelper.OffHoursMode
        get() = PrefsHelper.OffHoursMode.values()[PrefsHelper.getIntPref(PrefsHelper.farrowingAlertsSwitch, PrefsHelper.OffHoursMode.allOn.ordinal)]

    override val offHoursSchedule: String
        get() = PrefsHelper.getStringPref(PrefsHelper.farrowingAlertsOffHours, "")

    override val packageLabel: String
        get() = getString(R.string.farrowing_alerts)

    override fun removeAlert(alert: Alert) {
        val sowNumber = alert.intent?.let { getIntentKey(it) } ?: return
        TelteTecApplication.database.execSQL("update sow set alertsnoozedto = ? where sownumber = ?",
            arrayOf(formatSqlDateTimeMillis(Date(System.currentTimeMillis() + ALERT_TIMEOUT_MS)), sowNumber))
    }

    override fun getIntentKey(intent: Intent): Any? = intent.getStringExtra(EXTRA_SOWNUMBER)

    /** The farrowing screen opens only for a user who works with sows. */
    override fun isInteractive(): Boolean = Right.hasRight(Module.sows)

    override fun currentKeys(): Set<String> = dueSows().toSet()

    companion object {
        const val EXTRA_SOWNUMBER = "EXTRA_SOWNUMBER"

        /** The numbers of the sows due, the earliest alarm first. */
        fun dueSows(): List<String> {
            val now = formatSqlDateTimeMillis(Date())
            val cursor = TelteTecApplication.database.rawQuery(
                "select s.sownumber from sow s join serving f on f.sow_id = s.id where f.alarmtime is not null and f.alarmtime < ?"
                        + " and (s.alertsnoozedto is null or s.alertsnoozedto < ?) order by f.alarmtime asc", arrayOf(now, now))
            val sows = ArrayList<String>()
            while (cursor.moveToNext()) {
                sows.add(cursor.getString(0))
            }
            cursor.close()
            return sows
        }

        /**
         * After a main sync: the alerts of sows no longer due go, and each due sow is alerted, with
         * the farrowing screen for her as its action.
         */
        @JvmStatic
        fun alertDueSows(app: TelteTecApplication) {
            raise(app, FarrowingAlertService::class.java, R.string.farrowing_alerts, dueSows().map { sowNumber ->
                app.getString(R.string.sow) + " " + sowNumber to
                        Intent(app, FarrowingActivity::class.java).putExtra(EXTRA_SOWNUMBER, sowNumber)
            })
        }
    }
}
