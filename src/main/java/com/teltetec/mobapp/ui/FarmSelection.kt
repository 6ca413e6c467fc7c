/*
 * Lists the farms registered on the device and shows them in a dialog where the user can switch
 * to, remove or add a farm. Farms are parsed from the "FARM_LIST" preference set, then
 * showFarmSelection sorts them by name and marks each one's unsent events and database size before
 * FarmListAdapter draws the rows. showFarmSelection also stores the listener, adapter and dialog
 * in companion fields, and the removal path reads those fields later, so it depends on the dialog
 * having been shown. Closing, cancelling, adding, scanning and switching all report
 * onSwitchFinished to the listener that showFarmSelection notified with onSwitchStarted.
 */
package com.teltetec.mobapp.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Paint
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.LoginActivity
import com.teltetec.mobapp.PrefsHelper
import com.teltetec.mobapp.RegisterActivity
import com.teltetec.mobapp.ResourceIds
import com.teltetec.mobapp.ResourceIds.StringIds
import com.teltetec.mobapp.ResourceIds.ViewIds
import com.teltetec.mobapp.SharedTopLayoutActivity
import com.teltetec.mobapp.SyncConfig
import com.teltetec.mobapp.admin.AppLogger
import com.teltetec.mobapp.ui.task.FarmEntry
import com.teltetec.pigs.sync.CsvUtils
import java.util.LinkedList

class FarmSelection {
    companion object {
        /**
         * Keeps only farms whose stored sync URL equals the default sync host; farms synced to
         * another server are dropped.
         */
        fun getFarmsForServer(app: TelteTecApplication): LinkedList<FarmEntry> {
            return loadFarms(app, true)
        }
        fun getFarms(app: TelteTecApplication): LinkedList<FarmEntry> {
            return loadFarms(app, false)
        }

        /**
         * Each set entry must look like "<id>_<name>": "12_North" gives id 12 and name "North". An
         * entry whose first part is not a number, or that has no "_", makes toLong or the index
         * access throw. The set has no order, so callers sort the result if they need one.
         */
        private fun loadFarms(app: TelteTecApplication, currentServer: Boolean): LinkedList<FarmEntry> {
            val ss = PrefsHelper.getTelteTecPrefs().getStringSet("FARM_LIST", HashSet())
            val defaultHost = SyncConfig.getDefaultSyncHost()
            val farms = LinkedList<FarmEntry>()
            for (farmStr in ss!!) {
                val farmSplit = farmStr.split("_")
                val farmId = farmSplit[0].toLong()
                val farmName = farmSplit[1]
                val syncUrl = SyncConfig.readSyncUrl(app, farmId)
                val farm = FarmEntry(syncUrl, farmId, farmName)
                if (!currentServer || syncUrl == defaultHost) farms.add(farm)
            }
            return farms
        }

        /**
         * Assigned in showFarmSelection; reading it before the first call throws
         * UninitializedPropertyAccessException, so the removal and timer callbacks rely on the
         * dialog having been shown.
         */
        private lateinit var listener: FarmSwitchListener

        /**
         * Adapter and dialog from the most recent showFarmSelection call; removeFarmFromList
         * dereferences both with !!, so they must be set before any farm is removed.
         */
        private var farmAdapter: ArrayAdapter<FarmEntry>? = null
        private var farmDialog: AlertDialog? = null

        /**
         * removeFarm passes the current farm id as farmId, not the removed farm's id. If no farm
         * remains, the user is sent to registration and the preferences under farmId are deleted
         * at once. Otherwise the row leaves the adapter and a one-second RemoveFarmTimer handles
         * the current-farm case. The dialog is dismissed either way.
         */
        private fun removeFarmFromList(farms: LinkedList<FarmEntry>, farm: FarmEntry, activity: SharedTopLayoutActivity, farmId: Long, app: TelteTecApplication) {
            farms.remove(farm) // remove farm from list

            if (farms.size == 0) { // if it was the last farm
                navigateToRegister(activity)
                PrefsHelper.deleteUserPrefsFile(app, farmId)
                listener.onSwitchFinished()
            } else {
                farmAdapter!!.remove(farm) // remove farm from adapter
                farmAdapter!!.notifyDataSetChanged() // update list
                val farmRemoveTimer = RemoveFarmTimer(farmId, farm, app, farms, activity)
                farmRemoveTimer.start()
            }
            farmDialog!!.dismiss()
        }

        /**
         * Uses the natural String order, which is case-sensitive: "Zeta" sorts before "alpha".
         */
        class FarmNameComparator : Comparator<FarmEntry> {
            override fun compare(arg1: FarmEntry, arg2: FarmEntry): Int {
                return compareValues(arg1.name, arg2.name)
            }
        }

        /**
         * onTick does nothing and onFinish runs once, about one second after start(), so any
         * switch of the current farm happens a second after its row has disappeared.
         */
        public class RemoveFarmTimer(private val currentFarmId: Long, private val farm: FarmEntry,
                                     private val app: TelteTecApplication, private val farms: LinkedList<FarmEntry>,
                                     private val activity: SharedTopLayoutActivity) :
                CountDownTimer(1000 , 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                // Runs when the removed farm was the active one, or when no farm was active (id
                // 0). farms[0] is then the remaining farm that comes first by name. farms cannot
                // be empty here, because removeFarmFromList starts the timer only when farms
                // remain.
                if (currentFarmId == farm.farmId || currentFarmId == 0L) { // if also the current farm is removed

                    app.setCurrentFarm(farms[0].farmId, farms[0].name)
                    PrefsHelper.deleteUserPrefsFile(app, currentFarmId)
                    activity.updateUserName()

                    // Replaces the current screen with LoginActivity, the same way a manual switch
                    // in showFarmSelection does.
                    activity.finish()
                    val intent = Intent(activity, LoginActivity::class.java)
                    activity.startActivity(intent) // and start the LoginActivity

                    listener.onSwitchFinished()
                }
            }
        }

        private fun confirmRemoveFarm(app: TelteTecApplication,
                                      activity: SharedTopLayoutActivity, farm: FarmEntry,
                                      currentFarmId: Long, farms: LinkedList<FarmEntry>) {
            // hasUnsentEvents is set in showFarmSelection. Such farms are removed only after the
            // user confirms.
            if (farm.hasUnsentEvents) { // ask user whether he wants to remove the farm with unsent events
                Warnings().addWarning(StringIds.dialog_farm_has_unsent_events)
                        .setPositiveRes(StringIds.button_remove_anyway).showDialogOrIgnore(activity) {
                    removeFarm(app, activity, farm, currentFarmId, farms)
                }
            } else {
                removeFarm(app, activity, farm, currentFarmId, farms)
            }
        }

        /**
         * Deletes through app.deleteFarm. On success, removeFarmFromList updates the list, the
         * adapter and possibly the current farm; on failure only an error log is written. The
         * "please wait" toast appears before deleteFarm runs and the result toast after it, both
         * on the calling thread. confirmRemoveFarm ignores the returned value.
         */
        private fun removeFarm(app: TelteTecApplication, activity: SharedTopLayoutActivity, farm: FarmEntry, currentFarmId: Long, farms: LinkedList<FarmEntry>): Boolean {
            Toast.makeText(activity, StringIds.toast_removing_farm_please_wait, Toast.LENGTH_LONG).show()
            val removed = app.deleteFarm(farm.farmId)
            if (removed) {
                removeFarmFromList(farms, farm, activity, currentFarmId, app)
            } else {
                Log.e("FARM NOT REMOVED", farm.name + " - " + farm.farmId)
            }
            Toast.makeText(activity, if (removed) StringIds.farm_removed else StringIds.farm_not_removed, Toast.LENGTH_SHORT).show()
            return removed
        }

        private fun navigateToRegister(activity: Activity) {
            openRegisterActivity(activity, false, false)
        }

        /**
         * navigateToRegister passes neither flag, the Add button sets only addFarmExtra, and the
         * scan button sets both extras.
         */
        private fun openRegisterActivity(activity: Activity, scanQRCode: Boolean, scanQRIntent: Boolean) {
            val registerIntent = Intent(activity, RegisterActivity::class.java)
            val app = activity.application
            // With no current farm (id 0), the new task replaces the whole back stack. Otherwise
            // CLEAR_TOP brings back a RegisterActivity already in the task and closes the
            // activities above it.
            registerIntent.flags =
                if ((app as TelteTecApplication).getCurrentFarmId() == 0L) Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK // no back button
                else Intent.FLAG_ACTIVITY_CLEAR_TOP
            if (scanQRCode) {
                registerIntent.putExtra(RegisterActivity.addFarmExtra, true)
            }
            if (scanQRIntent) { // scan automatically
                registerIntent.putExtra(RegisterActivity.scanQrCodeExtra, true)
            }
            activity.startActivity(registerIntent)
        }

        /**
         * Draws rows over the same farms list the dialog uses. currentFarmId is fixed when the
         * adapter is built, so the highlighted row stays the same until the dialog is shown again.
         */
        class FarmListAdapter(private val activity: SharedTopLayoutActivity,
                              private val farms: LinkedList<FarmEntry>,
                              private val app: TelteTecApplication,
                              private val currentFarmId: Long,
                              private val selectedColor: Int,
                              private val normalColor: Int,
                              layout: Int,
                              textVewId: Int)
            : ArrayAdapter<FarmEntry>(activity, layout, textVewId, farms) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent)
                val farm = farms[position]
                // dbSize is set in showFarmSelection.
                val line2 = CsvUtils.humanReadableSize(farm.dbSize) + " ID: " + farm.farmId + "\n" +
                        SyncConfig.readSyncUrl(app, farm.farmId)
                (view.findViewById<View>(ViewIds.text1) as TextView).text = farm.name
                (view.findViewById<View>(ViewIds.text2) as TextView).text = line2
                var flags = (view.findViewById<View>(ViewIds.text1) as TextView).paintFlags
                flags = if (currentFarmId == farm.farmId) { // current farm is underlined
                    flags or Paint.UNDERLINE_TEXT_FLAG
                } else {
                    // Rows are recycled through convertView, so a non-current row must have its
                    // underline flag cleared. The other paint flags are kept.
                    flags and Paint.UNDERLINE_TEXT_FLAG.inv()
                }
                (view.findViewById<View>(ViewIds.text1) as TextView).paintFlags = flags
                (view.findViewById<View>(ViewIds.text1) as TextView)
                    .setTextColor(if (currentFarmId == farm.farmId) selectedColor else normalColor)

                // The layout must contain buttonRemoveFarm and iconUnsynced, or the !! throws. The
                // click removes this row's farm, asking for confirmation first if it has unsent
                // events.
                val removeFarmButton = view.findViewById<View>(ViewIds.buttonRemoveFarm)!!
                removeFarmButton.setOnClickListener {
                    confirmRemoveFarm(app, activity, farm, currentFarmId, farms)
                }

                val imageView = view.findViewById<View>(ViewIds.iconUnsynced)!!
                // INVISIBLE rather than GONE keeps the icon's space, so rows line up the same way
                // with or without it.
                imageView.visibility=if (farm.hasUnsentEvents) View.VISIBLE else View.INVISIBLE
                return view
            }
        }

        /**
         * Each call replaces the listener, adapter and dialog fields. It loads all farms, sorts
         * them by name, then queries events and database size for every farm on the calling thread
         * before the dialog is built.
         */
        fun showFarmSelection(app: TelteTecApplication, activity: SharedTopLayoutActivity,
                              farmSwitchListener: FarmSwitchListener) {
            listener = farmSwitchListener
            listener.onSwitchStarted()

            val farms = getFarms(app)
            //sort farms by name
            if (farms.size > 1) farms.sortWith(FarmNameComparator())

            // SHOW FARMS IN DIALOG..

            for (farm: FarmEntry in farms) { // mark farms with unsent events and read their database size
                farm.hasUnsentEvents = farm.hasEvents(app, true)
                farm.dbSize = farm.getDbSize(app)
            }

            val selectedColor = UiUtils.appColor(android.R.color.holo_blue_light)
            val normalColor = UiUtils.appColor(android.R.color.white)

            val currentFarmId = app.getCurrentFarmId()
            farmAdapter = FarmListAdapter(activity, farms, app, currentFarmId, selectedColor, normalColor, ResourceIds.Layout.farm_list_item, ViewIds.text1)

            // which is the row position, and the adapter and this listener share the same sorted
            // list, so farms[which] is the farm that was tapped. The check uses the current farm
            // id at click time, not the value captured for the adapter. The current farm is closed
            // before the new one is set.
            val farmClickListener = DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                val farm = farms[which]
                if (farm.farmId != app.getCurrentFarmId()) { // switch only to a different farm
                    app.closeCurrentFarm()
                    app.setCurrentFarm(farm.farmId, farm.name)
                    activity.finish()
                    val intent = Intent(activity, LoginActivity::class.java)
                    activity.startActivity(intent)

                    listener.onSwitchFinished()
                }
            }
            val builder = AlertDialog.Builder(activity, UiUtils.getDialogTheme(activity))
                    .setTitle(StringIds.registered_farms).setNegativeButton(StringIds.add) { dialog1: DialogInterface?, which: Int ->
                        openRegisterActivity(activity, true, false)
                        listener.onSwitchFinished()
                    }.setPositiveButton(StringIds.button_close) { dialog1, which ->
                        dialog1.dismiss()
                        listener.onSwitchFinished()
                    }
            // The QR scan button is offered only in portrait orientation.
            if (activity.getResources().configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                builder.setNeutralButton(StringIds.button_scan_qr_code) { dialog1: DialogInterface?, which: Int ->
                    openRegisterActivity(activity, true, true)
                    listener.onSwitchFinished()
                }
            }
            // The cancel listener covers a back press or a touch outside the dialog, since neither
            // goes through the button handlers.
            farmDialog = builder.setAdapter(farmAdapter, farmClickListener).setOnCancelListener {
                listener.onSwitchFinished()
            }.show()
        }
    }

    /**
     * Both methods have default bodies that only log, so an implementer may override either one,
     * both or neither.
     */
    interface FarmSwitchListener {
        fun onSwitchStarted() {
            AppLogger.logMessage("switching farm")
        }

        fun onSwitchFinished() {
            AppLogger.logMessage("farm switch finished")
        }
    }
}
