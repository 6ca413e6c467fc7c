package com.teltetec.mobapp.ui.alerts

import android.app.AlarmManager
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Intent
import android.graphics.PixelFormat
import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.PrefsHelper
import com.teltetec.mobapp.R
import com.teltetec.mobapp.model.Settings2
import com.teltetec.mobapp.model.WeekHours
import java.lang.ref.WeakReference
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.roundToInt

/**
 * Abstract JobService for business-driven alerts, enriched with:
 * - Navigation to next/previous alerts.
 * - Minimizing and restoring the alert overlay with alert counter display.
 * - UI components (title, message, box layout, header, buttons) held by subclasses.
 *
 * ### Main features:
 * - Displays multiple sequential alerts with next/previous navigation.
 * - Shows a minimized counter state when recollapsing alerts.
 * - Requires overlay permission (`SYSTEM_ALERT_WINDOW`).
 *
 * ### Lifecycle:
 * Extends [JobService]; handles JobScheduler job lifecycle.
 */

abstract class AlertService : JobService() {

    /**
     * Keyed by Alert.timestamp.
     */
    abstract val alerts: ConcurrentHashMap<Long, Alert>

    abstract var alertIdCounter: Int

    abstract var rootView: View?
    abstract val rootViewReference: WeakReference<View>?

    abstract var titleText: TextView
    abstract var messageText: TextView
    abstract var counterTextView: TextView
    abstract var headerView: TextView
    abstract var minimizedCounter: TextView
    abstract var previousButton: Button
    abstract var nextButton: Button
    abstract var minimizeButton: Button
    abstract var closeButton: ImageButton
    abstract var alertTypeImage: ImageView
    abstract var headerLayout: LinearLayout
    abstract var buttonsLayout: View
    abstract var contentLayout: View
    abstract var isMinimized: Boolean

    abstract var currentAlertId: Long
    abstract var windowManager: WindowManager
    abstract var vibrator: Vibrator
    abstract var ringtone: Ringtone?
    abstract var savedX: Int

    companion object {
        const val TITLE_KEY = "EXTRA_TITLE"
        const val MESSAGE_KEY = "EXTRA_MESSAGE"
        const val SOUND_ON_KEY = "EXTRA_SOUND_ON"
        const val ALERT_TYPE_KEY = "EXTRA_ALERT_TYPE"
        const val ACTION_INTENT_KEY = "EXTRA_ACTION_INTENT"
        /**
         * TYPE_DEFAULT gets the alert icon and counts as critical.
         */
        const val TYPE_DEFAULT = 0
        const val TYPE_ALT = 1
        /**
         * Thirty minutes, that is 1,800,000 ms.
         */
        const val ALERT_TIMEOUT_MS = AlarmManager.INTERVAL_HALF_HOUR
        const val UPDATE_ALERTS_KEY = "EXTRA_UPDATE_ALERTS"

    }

    /** Returns the index of the current alert in the alerts map. */
    private fun currentAlertIndex(): Int {
        // Index in the map's iteration order, which also drives next/previous and the counter
        // text. When currentAlertId is not a key, the loop runs to the end and the result equals
        // alerts.size.
        var i = 0
        for (id in alerts.keys) {
            if (id == currentAlertId) break
            i++
        }
        return i
    }

    abstract val alertMode: PrefsHelper.OffHoursMode

    abstract val offHoursSchedule: String

    abstract val packageLabel: String

    /** When set, the close button is shown in the expanded overlay. */
    abstract var turnOffByAccept: Boolean

    /** Whether there is a next alert after the current one. */
    private fun hasNextAlert(): Boolean = currentAlertIndex() < alerts.keys.size - 1

    /** Whether there is a previous alert before the current one. */
    private fun hasPreviousAlert(): Boolean = currentAlertIndex() > 0

    /** Returns the next alert if available. */
    private fun nextAlert(): Alert? = if (hasNextAlert()) {
        alerts.values.toTypedArray()[currentAlertIndex() + 1]
    } else null

    /** Returns the previous alert if available. */
    private fun previousAlert(): Alert? = if (hasPreviousAlert()) {
        alerts.values.toTypedArray()[currentAlertIndex() - 1]
    } else null

    /** Checks if any alert is of type TYPE_DEFAULT (critical). */
    private fun hasCriticalAlert(): Boolean {
        if (alerts.isEmpty()) return false
        for (a in alerts.values) {
            if (a.type == TYPE_DEFAULT) return true
        }
        return false
    }

    /**
     * Minimizes or restores the alert overlay view.
     * @param minimize True to shrink into minimized counter state.
     */
    private fun applyMinimized(minimize: Boolean) {
        val v = if (minimize) View.GONE else View.VISIBLE
        contentLayout.visibility = v
        // Navigation buttons are shown only for more than one alert.
        buttonsLayout.visibility = if (alerts.size > 1) v else View.GONE
        headerView.visibility = v
        minimizeButton.visibility = v

        minimizedCounter.visibility = if (minimize) View.VISIBLE else View.GONE
        minimizedCounter.text = alerts.size.toString()
        headerLayout.gravity = if (!minimize) Gravity.START else Gravity.CENTER_HORIZONTAL
        closeButton.setImageResource(
            if (minimize) {
                // The minimized icon signals whether any TYPE_DEFAULT alert is queued.
                if (hasCriticalAlert()) android.R.drawable.ic_dialog_alert
                else android.R.drawable.ic_dialog_info
            } else {
                android.R.drawable.ic_menu_close_clear_cancel
            }
        )
        // When minimized, the close button stays visible and acts as the restore button.
        closeButton.visibility = if (!minimize && !turnOffByAccept) View.GONE else View.VISIBLE

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Only valid once rootView has been added with addView; before that the cast of its layout
        // params throws.
        val params = rootView?.layoutParams as WindowManager.LayoutParams
        if (minimize) {
            savedX = params.x
            // With gravity CENTER, x is an offset from the screen center, so a full screen width
            // (e.g. 1080) pushes the minimized view to the right. savedX keeps the dragged
            // position so restoring puts it back.
            params.x = displayMetrics.widthPixels.toFloat().roundToInt()
        } else {
            params.x = savedX
        }

        windowManager.updateViewLayout(rootView, params)
    }

    /**
     * Determines whether the alert overlay should be shown.
     * False when DND is "allOff"; otherwise checks "daysAndHours" schedule.
     * Also false when the overlay permission is still needed.
     */
    private fun shouldShowAlert(): Boolean {
        var showAlert = true

        when (alertMode) {
            PrefsHelper.OffHoursMode.allOff -> showAlert = false

            PrefsHelper.OffHoursMode.daysAndHours -> {
                val now = Date()
                val schedules = WeekHours.parse(offHoursSchedule)
                if (schedules.isNotEmpty()) {
                    // Schedule entries mark off hours: a match for now hides the alert, and an
                    // empty schedule shows it.
                    if (schedules.any { it.containsDate(now) }) {
                        showAlert = false
                    }
                }
            }
            else -> {

            }
        }

        // Checked only when the mode still allows showing.
        if (showAlert && PrefsHelper.needsOverlayPermission(TelteTecApplication.instance)) {
            showAlert = false
        }

        return showAlert
    }

    /**
     * Dismisses the currently displayed alert and navigates
     * to the next or previous alert if available.
     */
    private fun dismissCurrentAlert() {
        if (alerts.size > 0) {
            val currentAlert = currentAlert()
            if (currentAlert != null) {
                // Alerts are keyed by their timestamp.
                alerts.remove(currentAlert.timestamp)

                currentAlertId = if (alerts.isNotEmpty()) {
                    alerts.keys.iterator().next()
                } else {
                    0
                }
                // removeAlert runs after the map and currentAlertId are updated.
                removeAlert(currentAlert)
            }
        }
        if (alerts.isNotEmpty()) {
            // currentAlertId now names the first key, so previousAlert() is null. This binds the
            // second alert when two or more remain, otherwise the only one.
            bindAlert(firstNonNullAlert(previousAlert(), nextAlert(), alerts[currentAlertId]))
        } else {
            removeOverlayAndStop()
        }
    }
    private fun currentAlert() : Alert? = alerts[currentAlertId]

    /**
     * Creates and configures the `WindowManager.LayoutParams` for the overlay.
     * Uses corresponding overlay type based on Android version.
     */
    protected fun createWindowParams(): WindowManager.LayoutParams {
        // TYPE_APPLICATION_OVERLAY is required for overlays from Android O; TYPE_PHONE is used
        // before that. FLAG_NOT_FOCUSABLE lets key input go to the window behind.
        val params = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
            )
        } else {
            WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
            )
        }
        // With CENTER gravity, x and y are offsets from the screen center; dragging and minimizing
        // rely on this.
        params.gravity = Gravity.CENTER
        return params
    }
    /**
     * Enables drag-to-move behavior for the given view.
     * @param view Root view that must be draggable.
     * @param params The overlay's layout params.
     */
    protected fun setDragListener(view: View?, params: WindowManager.LayoutParams) {
        // Throws if view is null.
        view!!.setOnTouchListener(DragListener(params, view))
    }

    /**
     * Binds all layout views from [rootView].
     * Invoked before overlay display to ensure proper UI state.
     */
    protected fun bindViews() {
        rootView?.let { view ->
            closeButton = view.findViewById(R.id.imgButtonClose)!!
            minimizeButton = view.findViewById(R.id.buttonMinimize)!!
            nextButton = view.findViewById(R.id.buttonNext)!!
            previousButton = view.findViewById(R.id.buttonPrevious)!!
            titleText = view.findViewById(R.id.textTitle)!!
            messageText = view.findViewById(R.id.textMessage)!!
            counterTextView = view.findViewById(R.id.textCounter)!!
            headerView = view.findViewById(R.id.textHeader)!!
            minimizedCounter = view.findViewById(R.id.textCountMinimized)!!
            alertTypeImage = view.findViewById(R.id.imageAlertType)!!
            headerLayout = view.findViewById(R.id.layoutHeader)!!
            buttonsLayout = view.findViewById(R.id.rellayoutButtons)!!
            contentLayout = view.findViewById(R.id.layoutContent)!!
        }

        // Runs after the views are looked up. If rootView is null, the previously bound views are
        // used.
        buttonsLayout.visibility =
            if (alerts.size > 1 && !isMinimized) View.VISIBLE else View.GONE

        nextButton.setOnClickListener {
            if (alerts.isNotEmpty() && alerts.size > 1) {
                val nextAlert = nextAlert()
                if (nextAlert != null) {
                    bindAlert(nextAlert)
                }
            }
        }

        previousButton.setOnClickListener {
            if (alerts.isNotEmpty() && alerts.size > 1) {
                val prevAlert = previousAlert()
                if (prevAlert != null) {
                    bindAlert(prevAlert)
                }
            }
        }

        closeButton.setOnClickListener {
            if (isMinimized)
                applyMinimized(false)
            else
                dismissCurrentAlert()

        }

        minimizeButton.setOnClickListener { applyMinimized(!isMinimized) }
        // The setting defaults to true when unset, and it overrides the close button visibility
        // set elsewhere.
        turnOffByAccept = Settings2.getBoolean("alert_turn_off_by_accept_notf", true)
        closeButton.visibility = if(turnOffByAccept) View.VISIBLE else View.GONE
    }

    /**
     * Handles alert intents received by the service.
     * Shows the parsed alert on the main thread, or hands it to [removeAlert] when alerts are off.
     * @param intent Received intent with alert data.
     */
    fun handleAlertIntent(intent: Intent) {
        val alert = parseAlert(intent)
        Log.d("ALERT / onHandleWork", "alert notification ${alert.message}")
        if (shouldShowAlert()) {
            prepareAlert(alert, intent)
            val handler = Handler(Looper.getMainLooper())
            // The overlay is shown from the main looper. The show/hide check and prepareAlert run
            // on the calling thread first.
            handler.post { showAlert(alert, intent) }
        } else {
            removeAlert(alert)
        }
    }

    /**
     * Displays the alert overlay with all queued alerts.
     * Updates view state and triggers sound and vibration.
     *
     * @param alert The current alert being displayed.
     * @param intent The originating intent.
     */
    @Synchronized
    fun showAlert(alert: Alert, intent: Intent) {
        // An attached view is detached and its views rebound before being added again, since
        // addView on an attached view throws.
        if (rootView?.parent != null) {

            Log.d("ALERT / onCreate", "rootView removed ${alert.message}")
            windowManager.removeView(rootView)
            bindViews()
        }

        try {
            // Usually throws for a view that is already detached; the exception is only logged.
            windowManager.removeView(rootView)
        } catch (e: Exception) {
            Log.d("ALERT / onHandleWork", "Cannot remove rootView")
        }
        val params = createWindowParams()
        setDragListener(rootView, params)
        windowManager.addView(rootView, params)
        Log.d("ALERT / onHandleWork", "rootView added ${alert.message}")

        // Binding every alert leaves the last one in iteration order displayed.
        for (a in alerts.values) {
            currentAlertId = a.timestamp
            bindAlert(a)
        }
        minimizedCounter.text = alerts.size.toString()
        // A new alert always brings a minimized overlay back to full size.
        if (isMinimized)
        {
            applyMinimized(false)
        }

        if (intent.getBooleanExtra(SOUND_ON_KEY, false)) {
            if (ringtone != null) {
                // While the ringtone is still playing, the new ringtone and the vibration are both
                // skipped.
                if (ringtone?.isPlaying!!) return
            }
            ringtone = RingtoneManager.getRingtone(
                baseContext, RingtoneManager.getDefaultUri(
                    RingtoneManager.TYPE_NOTIFICATION
                )
            )
            ringtone?.play()

            // Vibrates for one second.
            vibrator.vibrate(1000L)
        }
    }

    /**
     * Checks whether the provided DND mode is turned fully off.
     * @param offMode The current selected off-hours mode.
     */
    fun isAllOff(offMode: PrefsHelper.OffHoursMode): Boolean =
        offMode == PrefsHelper.OffHoursMode.allOff

    /**
     * Removes queued alerts whose intent key equals the key of the given intent.
     * @param intent Intent whose key selects the alerts to remove.
     */
    fun dismissAlertsForIntent(intent: Intent) {
        val actionIntent = getIntentKey(intent)
        // Returns early only when the key's string form is empty.
        if (TextUtils.isEmpty(actionIntent.toString())) return

        for (alert in alerts.values) {
            val alertIntent = alert.intent ?: continue
            val alertId = getIntentKey(alertIntent) ?: continue

            if (alertId != actionIntent) continue

            // Removing during iteration is allowed because ConcurrentHashMap iterators are weakly
            // consistent and never throw ConcurrentModificationException.
            alerts.remove(alert.timestamp)
            if (alerts.isEmpty()) {
                removeOverlayAndStop()
            } else {
                // Rebinds after each removal so the counter and the enabled state of the
                // navigation buttons match the shrunken map.
                firstNonNullAlert(previousAlert(), nextAlert(), currentAlert())?.let { bindAlert(it) }
                if (isMinimized) {
                    minimizedCounter.text = alerts.size.toString()
                }
            }
        }
    }

    /** Removes queued alerts not included in the provided keep-set. */
    fun pruneAlerts(keepAlertsFor: Set<String>) {

        val iterator = alerts.values.iterator()
        while (iterator.hasNext()) {
            val alert = iterator.next()
            // Alerts without an intent or without a key are always kept.
            val intent = alert.intent ?: continue
            val key = getIntentKey(intent)
            if (key == null) continue
            // Keys are compared by their string form.
            if (keepAlertsFor.contains(key.toString())) continue
            iterator.remove()
        }

        if (alerts.isEmpty()) {
            removeOverlayAndStop()
        } else {
            val prev = previousAlert()
            val next = nextAlert()
            // Prefers previous, then next, then the current alert. If the current alert was
            // pruned, its index equals alerts.size, so prev is the last remaining alert.
            var newAlert = if (prev == null && next == null) {
                currentAlert()
            } else if (prev == null) {
                next
            } else {
                prev
            }

            bindAlert(newAlert)
            if (isMinimized) {
                minimizedCounter.text = alerts.size.toString()
            }
        }
    }

    fun createAlertFromIntent(intent: Intent?) : Alert {
        // Missing extras fall back to the warning title, an empty message and TYPE_DEFAULT.
        val title = intent?.getStringExtra(TITLE_KEY) ?: getString(R.string.warning)
        val message = intent?.getStringExtra(MESSAGE_KEY) ?: ""
        var alertType = intent?.getIntExtra(ALERT_TYPE_KEY, TYPE_DEFAULT) ?: TYPE_DEFAULT
        return Alert(title, message, alertType)
    }

    protected fun firstNonNullAlert(vararg alerts: Alert?): Alert? =
        alerts.firstOrNull { it != null }

    /**
     * Removes the overlay view and stops this service.
     * Should be called when no alerts remain.
     */
    protected fun removeOverlayAndStop() {
        try {
            windowManager.removeView(rootView)
        } catch (e: IllegalArgumentException) {
            Log.e("AlertService", "can not remove view!")
        }
        stopSelf()
    }

    /**
     * Updates the overlay UI with data from the provided alert.
     * Handles the counter text, icons, and click listeners.
     *
     * @param alert Alert to display.
     */
    protected fun bindAlert(alert: Alert?) {
        if (alert == null) return
        // Set first so the index and counter below refer to this alert.
        currentAlertId = alert.timestamp

        titleText.text = alert.title
        messageText.text = alert.message
        alertTypeImage.setImageResource(
            if (alert.type == TYPE_DEFAULT) android.R.drawable.ic_dialog_alert
            else android.R.drawable.ic_dialog_info
        )

        if (alerts.size > 1) {
            buttonsLayout.visibility = if (isMinimized) View.GONE else View.VISIBLE
            nextButton.isEnabled = hasNextAlert()
            previousButton.isEnabled = hasPreviousAlert()
            // Arguments are 1-based: the third of five alerts passes 3 and 5.
            counterTextView.text = getString(
                R.string.alert_counter_text,
                currentAlertIndex() + 1,
                alerts.size
            )
        } else {
            buttonsLayout.visibility = View.GONE
        }

        val intent = alert.intent

        val clickListener = View.OnClickListener {
            // The activity is started only when every condition holds; after launch the overlay is
            // minimized rather than dismissed.
            if (TelteTecApplication.instance.isLoggedIn && alert.intent != null && isInteractive()) {
                startActivity(intent)
                applyMinimized(true)
            }
        }
        headerView.setOnClickListener(clickListener)
        messageText.setOnClickListener(clickListener)
        headerView.isClickable = true
        messageText.isClickable = true
    }

    abstract fun parseAlert(intent: Intent?) : Alert
    abstract fun prepareAlert(alert: Alert, intent: Intent?)
    /** Called for an alert that is dismissed or not shown. */
    abstract fun removeAlert(alert: Alert)
    /** Returns the key that identifies the alerts of an intent. */
    abstract fun getIntentKey(intent: Intent) : Any?
    abstract fun isInteractive() : Boolean

    /**
     * Called when the service is created.
     * Gets the window manager and vibrator and inflates the overlay view.
     */
    override fun onCreate() {
        Log.d("ALERT / onCreate", "alert notification")
        super.onCreate()
        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator

        val inflater: LayoutInflater

        // An attached view is reused; a new one is inflated when none exists or the existing one
        // is detached.
        if (rootView != null) {
            if (rootView?.parent == null) {
                inflater = LayoutInflater.from(baseContext)
                rootView = inflater.inflate(R.layout.alert_window, null)
            }
        } else {
            inflater = LayoutInflater.from(baseContext)
            rootView = inflater.inflate(R.layout.alert_window, null)
        }

        bindViews()
    }

    /**
     * Called when the system stops the job.
     * Returns false, so the job is not rescheduled.
     */
    override fun onStopJob(params: JobParameters?): Boolean {
        Log.d("ALERT / onStopCurrWork", "alert notification")
        // Return false to drop the job.
        return false
    }

    /**
     * Drag listener implementation for moving the overlay view.
     * @param params Current layout params (for x/y).
     * @param view The view being dragged.
     */
    private inner class DragListener(
        private val params: WindowManager.LayoutParams,
        private val view: View
    ) : View.OnTouchListener {
        private var startParamX = 0
        private var startParamY = 0
        private var startTouchX = 0f
        private var startTouchY = 0f

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // DOWN records the origin, and MOVE adds the raw finger delta. For example,
                    // x=100 with touch at 500 moving to 560 gives x=160. Returning true keeps the
                    // following events coming.
                    startParamX = params.x
                    startParamY = params.y
                    startTouchX = event.rawX
                    startTouchY = event.rawY
                    return true
                }

                MotionEvent.ACTION_MOVE -> {
                    params.x = startParamX + (event.rawX - startTouchX).toInt()
                    params.y = startParamY + (event.rawY - startTouchY).toInt()
                    windowManager.updateViewLayout(view, params)
                    return true
                }
                MotionEvent.ACTION_UP -> return true
            }
            return false
        }
    }

    /**
     * Alert object representing a single displayed notification.
     * @property title Alert title text.
     * @property message Alert message text.
     * @property type Alert type.
     */
    inner class Alert(var title: String?, var message: String?, var type: Int) {
        var timestamp: Long
        var intent: Intent? = null

        init {
            // The counter is added to the current time, so two alerts created in the same
            // millisecond still get distinct keys. For example, at 1000 ms with the counter moving
            // from 4 to 5 the key is 1005, and a second alert in that millisecond gets 1006.
            alertIdCounter++
            timestamp = System.currentTimeMillis() + alertIdCounter
        }
    }
}
