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
import com.teltetec.mobapp.TelteTecApplication
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/**
 * The state and views of an [AlertService] overlay, shared by the farrowing and the confinement
 * alerts. Each alert comes as an intent to [onStartCommand]; its action intent is opened from the
 * alert, and one alert is queued per key of [getIntentKey]. An intent with [UPDATE_ALERTS_KEY]
 * drops the alerts whose key is no longer in [currentKeys].
 */
abstract class OverlayAlertService : AlertService() {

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
    override var turnOffByAccept = true

    /** The keys of the alerts that still hold. */
    abstract fun currentKeys(): Set<String>

    override fun parseAlert(intent: Intent?): Alert {
        val alert = createAlertFromIntent(intent)
        alert.intent = intent?.getParcelableExtra(ACTION_INTENT_KEY)
        return alert
    }

    override fun prepareAlert(alert: Alert, intent: Intent?) {
        val key = alert.intent?.let { getIntentKey(it) }
        if (alerts.values.none { queued -> queued.intent?.let { getIntentKey(it) } == key }) {
            alerts[alert.timestamp] = alert
        }
    }

    override fun onStartJob(params: JobParameters?): Boolean = false

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when {
            intent == null -> stopSelf()
            intent.hasExtra(UPDATE_ALERTS_KEY) -> pruneAlerts(currentKeys())
            else -> handleAlertIntent(intent)
        }
        return START_NOT_STICKY
    }

    companion object {
        /**
         * After a main sync: the service drops the alerts that no longer hold, then raises one
         * alert for each message, whose text opens its action.
         */
        fun raise(app: TelteTecApplication, service: Class<out OverlayAlertService>, titleId: Int, alerts: List<Pair<String, Intent>>) {
            app.startService(Intent(app, service).putExtra(UPDATE_ALERTS_KEY, true))
            for ((message, action) in alerts) {
                app.startService(Intent(app, service)
                    .putExtra(TITLE_KEY, app.getString(titleId))
                    .putExtra(MESSAGE_KEY, message)
                    .putExtra(SOUND_ON_KEY, true)
                    .putExtra(ACTION_INTENT_KEY, action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)))
            }
        }
    }
}
