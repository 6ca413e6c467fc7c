package com.teltetec.mobapp

import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.os.SystemClock
import androidx.core.app.JobIntentService
import com.datadog.android.log.Logger
import com.teltetec.mobapp.admin.AppLogger
import com.teltetec.mobapp.db.MainSyncService
import com.teltetec.mobapp.db.SyncAlarmReceiver
import com.teltetec.mobapp.db.TelteTecDatabaseHelper
import com.teltetec.mobapp.model.Account
import com.teltetec.mobapp.model.Grant
import com.teltetec.mobapp.model.Inhabitant
import com.teltetec.mobapp.model.InhabitantType
import com.teltetec.mobapp.model.Right
import com.teltetec.mobapp.model.Settings2
import com.teltetec.mobapp.ui.FarmSelection
import com.velderel.uhf.UhfAdapter
import com.velderel.uhf.UhfManager
import java.io.File
import java.util.Locale

/**
 * The app's process-wide state: the current farm (customer) and its database, the install state and
 * the sync state. Every caller reaches it through [instance] and the farm's database through [database].
 */
class TelteTecApplication : Application() {

    /** Ordered: a later state includes the earlier ones. */
    enum class InstallState { fresh_install, registered, initialized }

    enum class AppMode { working, editing, farmSwitching }

    private var databaseHelper: TelteTecDatabaseHelper? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        AppLogger.initialize()
    }

    /** The farm whose database is open. Its prefs file is TelteTec_<id>.pref; 0 before registration. */
    fun getCurrentFarmId(): Long = PrefsHelper.getTelteTecPrefs().getLong(CURRENT_FARM_ID, 0L)

    /** The first farm registered on this device; its database keeps the plain name TelteTec.db. */
    fun getDefaultCustomerId(): Long = PrefsHelper.getTelteTecPrefs().getLong(DEFAULT_FARM_ID, 0L)

    @Synchronized
    private fun openDatabase(): SQLiteDatabase {
        val helper = databaseHelper ?: TelteTecDatabaseHelper(this).also { databaseHelper = it }
        return helper.writableDatabase
    }

    /**
     * Closes the current farm's database. The next [database] call opens the database of whatever
     * farm is current then.
     */
    @Synchronized
    fun closeCurrentFarm() {
        databaseHelper?.close()
        databaseHelper = null
        // The cached settings and grants were read from the database just closed.
        Settings2.clearCache()
        Grant.clearCache()
    }

    /**
     * Makes the farm current: its entry "<id>_<name>" is put in FARM_LIST (see
     * FarmSelection.getFarms), the first farm ever set becomes the default one, and whoever was
     * logged in is logged out, since accounts belong to a farm.
     */
    fun setCurrentFarm(farmId: Long, farmName: String) {
        closeCurrentFarm()
        logout()
        val editor = PrefsHelper.getTelteTecPrefs().edit()
            .putLong(CURRENT_FARM_ID, farmId)
            .putStringSet(FARM_LIST, farmListWith(farmId, farmName))
        if (getDefaultCustomerId() == 0L) {
            editor.putLong(DEFAULT_FARM_ID, farmId)
        }
        // commit, not apply: the per-farm prefs below are found through the new current farm id.
        editor.commit()
        PrefsHelper.setStringPref(FARM_NAME, farmName)
    }

    /**
     * Deletes the farm's database and its FARM_LIST entry. Returns false when there was no database
     * file to delete. Deleting the current farm leaves no farm current; deleting the last one also
     * clears the default farm, as on a fresh install.
     */
    fun deleteFarm(farmId: Long): Boolean {
        val isCurrent = farmId == getCurrentFarmId()
        if (isCurrent) {
            closeCurrentFarm()
        }
        val deleted = deleteDatabase(TelteTecDatabaseHelper.databaseNameFor(this, farmId))
        if (deleted) {
            val farms = farmListWithout(farmId)
            val editor = PrefsHelper.getTelteTecPrefs().edit().putStringSet(FARM_LIST, farms)
            if (isCurrent) {
                editor.remove(CURRENT_FARM_ID)
            }
            if (farms.isEmpty()) {
                editor.remove(DEFAULT_FARM_ID)
            }
            editor.commit()
        }
        return deleted
    }

    private fun farmListWithout(farmId: Long): MutableSet<String> {
        val farms = HashSet(PrefsHelper.getTelteTecPrefs().getStringSet(FARM_LIST, HashSet())!!)
        farms.removeAll { it.substringBefore("_") == farmId.toString() }
        return farms
    }

    private fun farmListWith(farmId: Long, farmName: String): MutableSet<String> {
        val farms = farmListWithout(farmId)
        farms.add(farmId.toString() + "_" + farmName)
        return farms
    }

    /**
     * The current farm's name: set on registration and from the "For:" line of every sync answer,
     * and kept in the farm's FARM_LIST entry too.
     */
    var farmName: String
        get() = PrefsHelper.getStringPref(FARM_NAME, "")
        set(value) {
            PrefsHelper.setStringPref(FARM_NAME, value)
            PrefsHelper.getTelteTecPrefs().edit()
                .putStringSet(FARM_LIST, farmListWith(getCurrentFarmId(), value))
                .apply()
        }

    /**
     * The id the server issued to this device for the current farm (the "For:" line of the
     * registration and sync answers). Every request names it first on its "From:" line. Null
     * before registration.
     */
    var applicationId: String?
        get() = PrefsHelper.getStringPref(APPLICATION_ID, null)
        set(value) = PrefsHelper.setStringPref(APPLICATION_ID, value)

    /** The last "Cookie:" of a successful sync answer, sent back with the next request. */
    var cookie: String?
        get() = PrefsHelper.getStringPref(COOKIE, null)
        set(value) = PrefsHelper.setStringPref(COOKIE, value)

    /**
     * The Bluetooth address of the back-fat reader that BackFatReaderService connects to, chosen in
     * the admin screen; null when none is stored.
     */
    var backFatReaderAddress: String?
        get() = PrefsHelper.getStringPref(BACKFAT_READER_ADDRESS, null)
        set(value) = PrefsHelper.setStringPref(BACKFAT_READER_ADDRESS, value)

    /** The Bluetooth address of the weight scale the live weight screen reads; null when none is stored. */
    var scaleAddress: String?
        get() = PrefsHelper.getStringPref(SCALE_ADDRESS, null)
        set(value) = PrefsHelper.setStringPref(SCALE_ADDRESS, value)

    /** The Bluetooth address of the tag reader the screens start; null when none is stored. */
    var readerAddress: String?
        get() = PrefsHelper.getStringPref(READER_ADDRESS, null)
        set(value) = PrefsHelper.setStringPref(READER_ADDRESS, value)

    /** The kind of tag reader the built-in connector found (AlpsConnector's modes); 0 while unknown. */
    var readerMode: Int
        get() = PrefsHelper.getIntPref(READER_MODE, 0)
        set(value) = PrefsHelper.setIntPref(READER_MODE, value)

    /**
     * With the farm setting "gilt_default_date" on, a gilt set to non-breed gets
     * Gilt.defaultDate() instead of today (the gilt tools).
     */
    fun useGiltDefaultDate(): Boolean = Settings2.getBoolean("gilt_default_date", false)

    /**
     * False when the settings synced into the database name another farm or another application
     * id than the app holds; the sync then stops rather than mix two farms. Settings not synced
     * yet count as consistent.
     */
    fun isDatabaseConsistent(): Boolean {
        val farmIdInDb = Settings2.getCachedLong(Settings2.APP_FARM_ID, -1L)
        val appIdInDb = Settings2.getString(Settings2.APP_APPLICATION_ID, "")
        return (farmIdInDb == -1L || farmIdInDb == getCurrentFarmId())
                && (appIdInDb.isEmpty() || appIdInDb == applicationId)
    }

    /**
     * fresh_install until a farm is registered, registered until that farm's first sync
     * succeeded, then initialized. Kept per farm.
     */
    var installState: InstallState
        get() = if (getCurrentFarmId() == 0L) InstallState.fresh_install
            else InstallState.values()[PrefsHelper.getIntPref(INSTALL_STATE, InstallState.registered.ordinal)]
        set(value) = PrefsHelper.setIntPref(INSTALL_STATE, value.ordinal)

    /** Screens set editing while a form holds unsaved input; see [canSync]. */
    var appMode = AppMode.working

    /** Handed to FarmSelection.showFarmSelection: farmSwitching while its dialog is open. */
    val farmSwitchListener = object : FarmSelection.FarmSwitchListener {
        override fun onSwitchStarted() {
            super.onSwitchStarted()
            appMode = AppMode.farmSwitching
        }

        override fun onSwitchFinished() {
            super.onSwitchFinished()
            appMode = AppMode.working
        }
    }

    /** The account logged in; before login and after logout an empty, inactive one (no id). */
    var currentUser = Account(isActive = false)
        private set

    val isLoggedIn: Boolean
        get() = currentUser.id != null

    fun login(account: Account) {
        currentUser = account
        // Rights are cached per module only, for whoever was logged in.
        Right.clearCache()
    }

    fun logout() {
        currentUser = Account(isActive = false)
        Right.clearCache()
    }

    /** Reloads the logged-in account from the database, e.g. after its rights were synced. */
    fun refreshUserInfo() {
        val id = currentUser.id ?: return
        Account.findById(this, id)?.let { currentUser = it }
    }

    /** True when some location of the farm holds one of these kinds of animals. */
    fun hasAnyInhabitant(vararg inhabitants: Inhabitant): Boolean {
        val codesInUse = InhabitantType.list(true).map { it.code }
        return inhabitants.any { codesInUse.contains(it.toType().code) }
    }

    /**
     * The kinds of animals the logged-in user works with: those whose module
     * (Inhabitant.toEntityType) is among the user's rights. Location searches offer only
     * locations of these kinds.
     */
    fun inhabitantTypes(): List<Inhabitant> = Inhabitant.values().filter { Right.hasRight(it.toEntityType()) }

    /** The language of the app's texts, e.g. "en"; the language_id of the *_lang tables. */
    val languageId: String
        get() = locale.language

    val locale: Locale
        get() = resources.configuration.locales[0]

    /** New issues are notified (Issue.notifyNewIssue) only while a user, whom they may be assigned to, is logged in. */
    val isNotificationEnabled: Boolean
        get() = isLoggedIn

    /** Where the app keeps files of its own, such as issue pictures: its external files dir, or its internal one without external storage. */
    fun getStorageDir(): File = getExternalFilesDir(null) ?: filesDir

    /** The current farm's folder under [getStorageDir], named like its database file without the suffix ("TelteTec", "TelteTec_47"). */
    fun getStorageFolderName(): String =
        TelteTecDatabaseHelper.databaseNameFor(this, getCurrentFarmId()).removeSuffix(TelteTecDatabaseHelper.DATABASE_NAME_SUFFIX)

    /**
     * The next temporary (negative) id of the current farm's database: each read hands out one
     * below the last handed out and keeps it, so that a device never repeats one, not even after
     * a sync has renamed the rows; see nextNegativeId in DbUtils.
     */
    var nextTempId: Long
        get() = (PrefsHelper.getLongPref(NEXT_TEMP_ID, 0L) - 1).also { PrefsHelper.setLongPref(NEXT_TEMP_ID, it) }
        set(value) = PrefsHelper.setLongPref(NEXT_TEMP_ID, value)

    /** A logger named after its user (AppLogger, timeline, side menu...). */
    fun createLogger(name: String): Logger = Logger.Builder().setName(name).build()

    /** Layout id of the screen whose content was set last. */
    var currentLayout = 0

    /**
     * The location the user works in, whose subtree location fields fill in partly (see
     * FormFragment.applyLocation); null for the whole farm.
     */
    var currentNode: LocationNode? = null

    fun onActivityCreated(activity: Activity) {
        AppLogger.logWithContext(activity, "created, farm " + getCurrentFarmId() + ", mode " + appMode)
    }

    /** Each time a screen of an initialized install comes to the front the sync alarm is (re)set. */
    fun onAppResumed() {
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val alarmIntent = PendingIntent.getBroadcast(this, 0, Intent(this, SyncAlarmReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val interval = SyncConfig.getSyncIntervalSeconds() * 1000L
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
            SystemClock.elapsedRealtime() + interval, interval, alarmIntent)
    }

    // ---- sync state: set by the sync services, shown by SharedTopLayoutActivity

    /** True from the start of a sync service until it reports done or failed. */
    var isSyncing = false
        private set
    private var syncStartTime = 0L

    /** True after a failed sync, until one succeeds. */
    var hasSyncError = false
        private set
    var syncError: String? = null
        private set

    /** When the last sync error was logged (ms), 0 if none. */
    var lastLogTime = 0L
        private set

    /** True while the device clock is off the server's by more than SyncConfig.getSyncThreshold(). */
    var hasTimeError = false
        private set

    var syncStatus: String? = null
    var syncProgress = 0
    var syncTotal = 0

    /** When the last sync succeeded, by the device clock (ms); 0 if never. */
    val lastSyncTime: Long
        get() = PrefsHelper.getLongPref(PrefsHelper.lastSuccessSyncTime, 0L)

    /**
     * The server's time from the last sync answer ("Timestamp:" / "synctime:"), sent back on the
     * "Timestamp:" line of the next request. Setting it also checks the device clock against it
     * (getSyncThreshold is in hours); when the clock is found off, screens get the
     * "com.teltetec.mobapp.wrong.time" broadcast.
     */
    var syncTime: Long
        get() = PrefsHelper.getLongPref(SYNC_TIME, 0L)
        set(value) {
            PrefsHelper.setLongPref(SYNC_TIME, value)
            val offHours = Math.abs(System.currentTimeMillis() - value) / 3_600_000.0
            val timeError = offHours > SyncConfig.getSyncThreshold()
            if (timeError && !hasTimeError) {
                sendBroadcast(Intent(WRONG_TIME_ACTION).setPackage(packageName))
            }
            hasTimeError = timeError
        }

    /** A sync succeeded; result is the "Timestamp:" value of its answer. */
    fun setSyncResult(result: String?) {
        PrefsHelper.setLongPref(PrefsHelper.lastSuccessSyncTime, System.currentTimeMillis())
        hasSyncError = false
        syncError = null
        if (installState == InstallState.registered) {
            installState = InstallState.initialized
        }
        AppLogger.logMessage("* sync result: " + result)
    }

    fun setSyncError(message: String?) {
        hasSyncError = true
        syncError = message
        lastLogTime = System.currentTimeMillis()
        isSyncing = false
    }

    /** The sync service finished, whatever its result. A sync requested meanwhile starts now. */
    fun notifySyncDone() {
        isSyncing = false
        syncStatus = null
        syncProgress = 0
        syncTotal = 0
        if (syncRequested) {
            syncRequested = false
            startSync(force = syncRequestForced, userInited = false)
        }
    }

    private var syncRequested = false
    private var syncRequestForced = false

    /**
     * Asks for another main sync once the running one is done (MainSyncService, when events are
     * still queued after a success); with no sync running it starts at once.
     */
    fun requestSync(force: Boolean) {
        if (isSyncing) {
            syncRequested = true
            syncRequestForced = force
        } else {
            startSync(force, userInited = false)
        }
    }

    /** No sync while a screen edits or the farm is being switched. */
    fun canSync(): Boolean = appMode == AppMode.working

    /**
     * Starts a main sync unless one is running (one that has run longer than
     * SyncConfig.getSyncTimeoutSeconds() no longer counts). Unless forced, nothing starts while
     * syncing is switched off (PrefsHelper.syncDisabled). A sync the user started is a manual one
     * (the server is told how long the last success is ago).
     */
    fun startSync(force: Boolean, userInited: Boolean) {
        val running = isSyncing &&
                System.currentTimeMillis() - syncStartTime < SyncConfig.getSyncTimeoutSeconds() * 1000L
        if (running || (!force && PrefsHelper.getBooleanPref(PrefsHelper.syncDisabled, false))) {
            return
        }
        val args = Bundle()
        if (userInited) {
            args.putBoolean(MainSyncService.EXTRA_FLAG_MANUAL, true)
        }
        startSyncService(MainSyncService::class.java, args, MainSyncService.MAIN_SYNC_ID)
    }

    /** The sync alarm (SyncAlarmReceiver): a main sync once the install is initialized. */
    fun startMainSync() {
        if (installState == InstallState.initialized && canSync()) {
            startSync(force = false, userInited = false)
        }
    }

    /** Enqueues a sync service (a JobIntentService) with args as the intent's extras. */
    fun startSyncService(serviceClass: Class<*>, args: Bundle?, jobId: Int) {
        isSyncing = true
        syncStartTime = System.currentTimeMillis()
        val intent = Intent(this, serviceClass)
        if (args != null) {
            intent.putExtras(args)
        }
        JobIntentService.enqueueWork(this, serviceClass, jobId, intent)
    }

    companion object {
        private const val CURRENT_FARM_ID = "CURRENT_FARM_ID"
        private const val DEFAULT_FARM_ID = "DEFAULT_FARM_ID"
        /** In TelteTec.pref, read by FarmSelection.getFarms. */
        private const val FARM_LIST = "FARM_LIST"
        // Per farm (PrefsHelper's TelteTec_<farmId>.pref):
        private const val FARM_NAME = "FARM_NAME"
        private const val APPLICATION_ID = "APPLICATION_ID"
        private const val COOKIE = "COOKIE"
        private const val BACKFAT_READER_ADDRESS = "BACKFAT_READER_ADDRESS"
        private const val SCALE_ADDRESS = "SCALE_ADDRESS"
        private const val READER_ADDRESS = "READER_ADDRESS"
        private const val READER_MODE = "READER_MODE"
        private const val INSTALL_STATE = "INSTALL_STATE"
        private const val NEXT_TEMP_ID = "NEXT_TEMP_ID"
        private const val SYNC_TIME = "SYNC_TIME"

        /** Received by SharedTopLayoutActivity.TimeChangeReceiver. */
        const val WRONG_TIME_ACTION = "com.teltetec.mobapp.wrong.time"

        @JvmStatic
        lateinit var instance: TelteTecApplication
            private set

        /** The current farm's database, opened (and created or upgraded) on first use. */
        @JvmStatic
        val database: SQLiteDatabase
            get() = instance.openDatabase()

        /** The handheld's UHF system service; null on a device without one. */
        val uhfDevice: UhfManager?
            get() = UhfAdapter.getUhfManager(instance)
    }
}
