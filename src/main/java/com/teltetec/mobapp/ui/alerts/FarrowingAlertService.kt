package com.teltetec.mobapp.ui.alerts

import android.app.job.JobParameters
import android.content.Intent
import android.media.Ringtone
import android.os.Vibrator
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.teltetec.mobapp.PrefsHelper
import com.teltetec.mobapp.R
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.model.Right
import com.teltetec.mobapp.screen.FarrowingActivity
import com.teltetec.pigs.sync.entities.Module
import java.lang.ref.WeakReference
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

/**
 * The farrowing alert overlay. A sow is due when the alarm time of her serving has passed and she
 * is not snoozed; after each main sync [alertDueSows] raises an alert for each due sow, whose text
 * opens the farrowing screen for her. The sow of an alert that is closed or not shown is snoozed
 * for [AlertService.ALERT_TIMEOUT_MS].
 */
class FarrowingAlertService : AlertService() {

    override val alerts = ConcurrentHashMap<Long, Alert>()
    override var alertIdCounter = 0
    override var rootView: View? = null
    override val rootViewReference: WeakReference<View>?
        get() = rootView?.let { WeakReference(it) }

    override lateinit var titleText: TextView
    override lateinit var messageText: TextView
    override lateinit var counterTextView: TextView
    override lateinit var headerView: TextView
    override lateinit var minimizedCounter: TextView
    override lateinit var previousButton: Button
    override lateinit var nextButton: Button
    override lateinit var minimizeButton: Button
    override lateinit var closeButton: ImageButton
    override lateinit var alertTypeImage: ImageView
    override lateinit var headerLayout: LinearLayout
    override lateinit var buttonsLayout: View
    override lateinit var contentLayout: View

    /** Minimized is read back from the content, which only the minimized overlay hides. */
    override var isMinimized: Boolean
        get() = contentLayout.visibility == View.GONE
        set(@Suppress("UNUSED_PARAMETER") value) {}

    override var currentAlertId = 0L
    override lateinit var windowManager: WindowManager
    override lateinit var vibrator: Vibrator
    override var ringtone: Ringtone? = null
    override var savedX = 0

    override val alertMode: PrefsHelper.OffHoursMode
        get() = PrefsHelper.OffHoursMode.values()[PrefsHelper.getIntPref(PrefsHelper.farrowingAlertsSwitch, PrefsHelper.OffHoursMode.allOn.ordinal)]

    override val scheduleKey: String
        get() = PrefsHelper.getStringPref(PrefsHelper.farrowingAlertsOffHours, "")

    override val packageLabel: String
        get() = getString(R.string.farrowing_alerts)

    override var turnOffByAccept = true

    override fun parseAlert(intent: Intent?): Alert {
        val alert = createAlertFromIntent(intent)
        alert.intent = intent?.getParcelableExtra(ACTION_INTENT_KEY)
        return alert
    }

    /** A sow has one alert: a sow already queued is not queued again. */
    override fun prepareAlert(alert: Alert, intent: Intent?) {
        val sowNumber = alert.intent?.let { getIntentKey(it) }
        if (alerts.values.none { queued -> queued.intent?.let { getIntentKey(it) } == sowNumber }) {
            alerts[alert.timestamp] = alert
        }
    }

    override fun removeAlert(alert: Alert) {
        val sowNumber = alert.intent?.let { getIntentKey(it) } ?: return
        TelteTecApplication.database.execSQL("update sow set alertsnoozedto = ? where sownumber = ?",
            arrayOf(formatSqlDateTimeMillis(Date(System.currentTimeMillis() + ALERT_TIMEOUT_MS)), sowNumber))
    }

    override fun getIntentKey(intent: Intent): Any? = intent.getStringExtra(EXTRA_SOWNUMBER)

    /** The farrowing screen opens only for a user who works with sows. */
    override fun isInteractive(): Boolean = Right.hasRight(Module.sows)

    override fun onStartJob(params: JobParameters?): Boolean = false

    /** An alert, or with [UPDATE_ALERTS_KEY] the drop of the alerts of sows no longer due. */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when {
            intent == null -> stopSelf()
            intent.hasExtra(UPDATE_ALERTS_KEY) -> pruneAlerts(dueSows().toSet())
            else -> handleAlertIntent(intent)
        }
        return START_NOT_STICKY
    }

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
            app.startService(Intent(app, FarrowingAlertService::class.java).putExtra(UPDATE_ALERTS_KEY, true))
            for (sowNumber in dueSows()) {
                val action = Intent(app, FarrowingActivity::class.java)
                    .putExtra(EXTRA_SOWNUMBER, sowNumber)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                app.startService(Intent(app, FarrowingAlertService::class.java)
                    .putExtra(TITLE_KEY, app.getString(R.string.farrowing_alerts))
                    .putExtra(MESSAGE_KEY, app.getString(R.string.sow) + " " + sowNumber)
                    .putExtra(SOUND_ON_KEY, true)
                    .putExtra(ACTION_INTENT_KEY, action))
            }
        }
    }
}
