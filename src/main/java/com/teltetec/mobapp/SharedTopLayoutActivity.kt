/*
 * Runs the shared top bar that every subclass screen shows: the user and farm name, time since the
 * last sync, sync state icons, and the session check that restarts the app. onCreate checks the
 * session once the install is registered, and onStart binds the top bar views and their click
 * handlers. onResume checks the session again, fills in the name, starts a one-second coroutine
 * that calls updateSyncTime and registers the wrong-time receiver. onPause undoes the timer and
 * receiver and stores APP_LEFT_TIMESTAMP, which isSessionTimedOut later compares against. All app
 * state is read from TelteTecApplication.instance, so the views must be bound in onStart before
 * any update runs.
 */
package com.teltetec.mobapp

import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.teltetec.mobapp.admin.AdminActivity
import com.teltetec.mobapp.admin.AppLogger
import com.teltetec.mobapp.db.initDateFormats
import com.teltetec.mobapp.ui.FarmSelection
import com.teltetec.mobapp.ui.UiUtils
import com.teltetec.mobapp.ui.WarningDialogs

import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Subclass layouts must contain inlineTopLayout, inlineTopLeftLayout and all five sync and name
 * view ids, because onStart looks each one up with !! and throws if one is missing.
 */
abstract class SharedTopLayoutActivity : FragmentActivity() {
    /**
     * Set in onStart, so reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var rotation: Animation
    private lateinit var userNameTextView: TextView
    private lateinit var syncTimeTextView: TextView
    private lateinit var graySyncImageView: ImageView
    private lateinit var whiteSyncImageView: ImageView
    private lateinit var syncErrorImageView: ImageView

    /**
     * Non-null only between onResume and onPause, so the receiver is registered at most once per
     * resume.
     */
    private var timeChangeReceiver: TimeChangeReceiver? = null
    private var wrongTimeDialog: AlertDialog? = null
    private var timerJob: Job? = null
    /**
     * True when onCreate already started the restart. onResume clears it and skips its own check
     * that one time.
     */
    private var restartStartedInCreate = false

    /**
     * Registers against this activity, and exported defaults to false.
     */
    fun registerReceiverCompat(
        receiver: BroadcastReceiver,
        filter: IntentFilter,
        exported: Boolean = false
    ) {
        UiUtils.registerReceiver(this, receiver, filter, exported)
    }

    private fun setViewVisible(view: View, visible: Boolean) {
        if (visible)
            view.visibility = View.VISIBLE
        else
            view.visibility = View.GONE
    }

    private fun openAdminActivity() {
        if (this !is AdminActivity)
            startActivity(
                Intent(
                    this, AdminActivity::class.java
                )
            )
    }

    /**
     * Declared inner so it can reach wrongTimeDialog. While a dialog is already showing, further
     * broadcasts are ignored, so dialogs never stack.
     */
    inner class TimeChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (wrongTimeDialog?.isShowing == true) return
            wrongTimeDialog = WarningDialogs.buildWarningDialog(
                context, getString(R.string.please_check_if_time_is_set_correctly), null
            )
        }
    }

    private fun startTimerUpdate() {
        // onPause cancels the job, and lifecycleScope also cancels it on destroy. Each resume
        // launches a fresh loop, and isActive ends it once the job is cancelled.
        timerJob = lifecycleScope.launch {
            while (isActive) {
                updateSyncTime()
                delay(UPDATE_INTERVAL_MS)
            }
        }
    }

    /**
     * Returns false when a restart was started and true otherwise. Login, PIN and admin screens
     * skip the logged-in test but still face the timeout.
     */
    private fun restartIfSessionExpired(): Boolean {
        val app = TelteTecApplication.instance
        val isPreLogin =
            this is LoginActivity || this is PinActivity || this is AdminActivity
        if ((!isPreLogin && !app.isLoggedIn) || isSessionTimedOut()) {
            // Restart the app from its launch activity
            val packageManager = baseContext.packageManager
            val intent = packageManager.getLaunchIntentForPackage(baseContext.packageName)?.apply {
                // CLEAR_TOP removes activities above the launch activity if it is already in the
                // task.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            startActivity(intent)
            return false
        }
        return true
    }

    /**
     * elapsed is in seconds. The hours field appears only when nonzero, so 125 gives "02:05" and
     * 3725 gives "01:02:05".
     */
    private fun formatElapsed(elapsed: Long): String {
        val hours = elapsed / 3600
        val minutes = elapsed % 3600 / 60
        val seconds = elapsed % 60
        return if (hours == 0L) {
            String.format(Locale.getDefault(), "%02d", minutes) +
                    ":" + String.format(Locale.getDefault(), "%02d", seconds)
        } else
            String.format(Locale.getDefault(), "%02d", hours) +
                    ":" + String.format(Locale.getDefault(), "%02d", minutes) +
                    ":" + String.format(Locale.getDefault(), "%02d", seconds)
    }

    private fun isSessionTimedOut(): Boolean {
        val currentTs = System.currentTimeMillis()
        val lastLeftTs = PrefsHelper.getTelteTecPrefs()
            .getLong("APP_LEFT_TIMESTAMP", System.currentTimeMillis())
        val limitMinutes = PrefsHelper.getTelteTecPrefs()
            .getInt("mobile_logout_timeout", 60)
        // The limit in minutes becomes milliseconds, so the default of 60 gives 3,600,000.
        return currentTs - lastLeftTs > limitMinutes * 60 * 1000
    }

    private fun onTopLayoutClick(@Suppress("UNUSED_PARAMETER") view: View) {
        openAdminActivity()
    }

    /**
     * Returning true consumes the long press. Switching farms is blocked while a sync runs.
     */
    private fun onTopLayoutLongClick(@Suppress("UNUSED_PARAMETER") view: View): Boolean {
        val app = getApp()
        if (app.isSyncing)
            Toast.makeText(
                this,
                R.string.toast_please_wait_for_sync,
                Toast.LENGTH_SHORT
            )
                .show()
        else
            FarmSelection.showFarmSelection(app, this, app.farmSwitchListener)
        return true
    }

    private fun onTopLeftLayoutClick(@Suppress("UNUSED_PARAMETER") view: View) {
        val app = getApp()
        // The sync it starts is not forced and is marked as started by the user.
        if (app.canSync())
            app.startSync(force = false, userInited = true)
        else
            Toast.makeText(
                this,
                R.string.toast_please_finish_editing_before_sync,
                Toast.LENGTH_LONG
            ).show()
    }

    fun registerReceiverCompat(
        activity: Activity,
        receiver: BroadcastReceiver,
        filter: IntentFilter,
        exported: Boolean = false
    ) {
        UiUtils.registerReceiver(activity, receiver, filter, exported)
    }

    /**
     * top_layout_title is filled with the user name, or the not-logged-in text, plus the farm
     * name.
     */
    fun updateUserName() {
        val app = getApp()
        if (!app.isLoggedIn)
            userNameTextView.text = getString(
                R.string.top_layout_title,
                getString(R.string.not_logged_in),
                app.farmName
            )
        else
            userNameTextView.text = getString(
                R.string.top_layout_title,
                app.currentUser.name,
                app.farmName
            )
    }

    /**
     * The session check runs before super.onCreate and only once install has passed registered.
     * Its result is kept so onResume does not start the launch activity again, and creation
     * continues even after the launch activity has been started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val app = getApp()
        val registered = app.installState > TelteTecApplication.InstallState.registered
        if (registered) {
            restartStartedInCreate = !restartIfSessionExpired()
            initDateFormats(app)
        }
        super.onCreate(savedInstanceState)
        // The app is notified only after super.onCreate has run.
        app.onActivityCreated(this)
        AppLogger.logWithContext(this, "onCreate, app id: ${app.applicationId}")
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // On the login screens the menu key opens the admin activity.
            if (this is LoginActivity || this is PinActivity)
                openAdminActivity()
            else if (getApp().installState == TelteTecApplication.InstallState.initialized && this !is MenuActivity) {
                val menuIntent = Intent(this, MenuActivity::class.java)
                // Finishing first and using CLEAR_TOP means this screen is not kept below the
                // menu.
                finish()
                menuIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(menuIntent)
            }
            return true
        } else
            return super.onKeyUp(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        timerJob?.cancel()
        if (timeChangeReceiver != null) {
            // Unregistering here and clearing the field lets onResume register a new receiver.
            unregisterReceiver(timeChangeReceiver)
            timeChangeReceiver = null
        }
        // apply writes in the background. The stored time is what the next create or resume
        // compares against.
        PrefsHelper.getTelteTecPrefs()
            .edit()
            .putLong("APP_LEFT_TIMESTAMP", System.currentTimeMillis())
            .apply()
    }

    override fun onResume() {
        super.onResume()
        val app = getApp()
        if (app.installState == TelteTecApplication.InstallState.initialized)
            // This runs before the session check, so it happens even when a restart follows.
            app.onAppResumed()
        if (restartStartedInCreate) {
            restartStartedInCreate = false
            return
        }
        // When a restart is started, the name, timer and receiver setup are skipped.
        if (!restartIfSessionExpired())
            return
        updateUserName()
        startTimerUpdate()
        if (timeChangeReceiver == null) {
            timeChangeReceiver = TimeChangeReceiver()
            registerReceiverCompat(
                this, timeChangeReceiver!!, IntentFilter(
                    "com.teltetec.mobapp.wrong.time"
                )
            )
        }
        AppLogger.logWithContext(this, "onResume, app id: ${app.applicationId}")
    }

    override fun onStart() {
        super.onStart()
        // Binding happens in onStart, after the subclass onCreate has called setContentView.
        findViewById<View>(R.id.inlineTopLayout)!!.apply {
            setOnClickListener(this@SharedTopLayoutActivity::onTopLayoutClick)
            setOnLongClickListener(this@SharedTopLayoutActivity::onTopLayoutLongClick)
        }
        findViewById<View>(R.id.inlineTopLeftLayout)!!
            .setOnClickListener(this::onTopLeftLayoutClick)
        rotation = AnimationUtils.loadAnimation(this, R.anim.rotation)
        userNameTextView = findViewById(R.id.userNameTextView)!!
        graySyncImageView = findViewById(R.id.graySyncImageView)!!
        syncTimeTextView = findViewById(R.id.syncTimeTextView)!!
        whiteSyncImageView = findViewById(R.id.whiteSyncImageView)!!
        syncErrorImageView = findViewById(R.id.syncErrorImageView)!!
    }

    fun getApp(): TelteTecApplication {
        return TelteTecApplication.instance
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Stores the current layout id on the application.
        getApp().currentLayout = layoutResID
    }

    /**
     * Subclasses may override it. The timer calls it once a second.
     */
    protected open fun updateSyncTime() {
        val app = getApp()
        if (app.appMode == TelteTecApplication.AppMode.farmSwitching || app.getCurrentFarmId() == 0L)
        // Skip calls made while no farm is active
            return
        val time = Date().time
        // Seconds since the last sync: a gap of 125000 ms gives 125, which shows as "02:05".
        val timeAfterSync = (time - app.lastSyncTime)/1000
        val lastLogTime = app.lastLogTime
        val timeAfterLog = (time - lastLogTime)/1000
        when {
            // A time error takes priority, so "XX" replaces any elapsed time.
            getApp().hasTimeError ->
                syncTimeTextView.text = "XX"
            app.hasSyncError && lastLogTime > 0 ->
                // Show time since last server log entry while a sync error is flagged
                syncTimeTextView.text = formatElapsed(timeAfterLog)
            else ->
                syncTimeTextView.text = formatElapsed(timeAfterSync)
        }
        // The three icon conditions never hold together, so exactly one of the gray, white and
        // error icons shows. The time text is hidden during sync, before the install is
        // initialized, or when the elapsed value is zero or less.
        setViewVisible(graySyncImageView, !app.isSyncing && !app.hasSyncError)
        setViewVisible(syncTimeTextView, app.installState == TelteTecApplication.InstallState.initialized &&
                timeAfterSync > 0 && !app.isSyncing)
        setViewVisible(whiteSyncImageView, app.isSyncing)
        setViewVisible(syncErrorImageView, !app.isSyncing && app.hasSyncError)
        // The rotation starts only if no animation is already attached, so ticks during a sync do
        // not restart it.
        if (app.isSyncing && whiteSyncImageView.animation == null)
            whiteSyncImageView.startAnimation(rotation)
        if (!app.isSyncing) {
            // clearAnimation stops the rotation, and setting the field to null lets the check
            // above start it again on the next sync.
            whiteSyncImageView.clearAnimation()
            whiteSyncImageView.animation = null
        }
    }

    companion object {
        /**
         * The timer tick is one second, which matches the seconds shown by formatElapsed.
         */
        protected const val UPDATE_INTERVAL_MS = 1000L
    }
}
