package com.teltetec.mobapp.screen

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import app.nordalio.NordaLio
import com.teltetec.mobapp.R
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.FeedSyncService
import com.teltetec.mobapp.screen.model.ModelScreen
import com.teltetec.mobapp.screen.model.SkioldValveScreen
import com.teltetec.mobapp.ui.UiUtils
import com.teltetec.mobapp.ui.Warnings
import com.teltetec.pigs.sync.entities.GroupType

/**
 * The valves of the Skiold feed stations: a valve is looked up by its name and its settings are
 * edited in the form of [SkioldValveScreen]. Sync saves the valve's changes and sends them with
 * the feed sync, reset zeroes its totals and sends them too; the valve is read again when the
 * sync is done.
 */
class SkioldValveActivity : ModelScreen() {
    private lateinit var form: SkioldValveScreen

    private val feedSyncReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == FeedSyncService.ACTION_SYNC_SUCCESSFUL) {
                // The valve held in the form has been sent; it is dropped unsaved and read anew.
                val name = form.valve?.name ?: return
                form.valve = null
                searchField().setText(name)
            } else {
                Toast.makeText(context, intent.getStringExtra("SyncService.extra_message"), Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_skiold_valve)
        findViewById<TextView>(R.id.captionTextView)?.setText(R.string.feeding)
        form = SkioldValveScreen(this)
        form.attach(this)
        form.setState(SkioldValveScreen.ValveState.Empty)
    }

    override fun onResume() {
        super.onResume()
        val filter = IntentFilter(FeedSyncService.ACTION_SYNC_SUCCESSFUL)
        filter.addAction(FeedSyncService.ACTION_SYNC_FAILED)
        registerReceiverCompat(feedSyncReceiver, filter)
    }

    override fun onPause() {
        super.onPause()
        unregisterReceiver(feedSyncReceiver)
    }

    private fun searchField(): EditText = findViewById(R.id.valveNumberEditText)!!

    /** The buttons, which the form passes on as unfocused fields. */
    override fun onFieldUnfocused(id: Int) {
        val valve = form.valve
        when (id) {
            R.id.buttonSync -> {
                // Saved as the form's resetValve saves it, then searched again to show it as stored.
                if (valve != null) {
                    if (valve.isSynced()) valve.save(getApp())
                    searchField().setText(valve.name)
                }
                startFeedSync(FeedSyncService.ACTION_SYNC)
            }
            R.id.buttonResetValve -> if (valve != null) {
                AlertDialog.Builder(this, UiUtils.getDialogTheme(this))
                    .setMessage(getString(R.string.dialog_msg_reset_valve, valve.name))
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        form.resetValve()
                        startFeedSync(FeedSyncService.ACTION_SYNC)
                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
            }
            R.id.buttonRefreshSkioldData -> startFeedSync(FeedSyncService.ACTION_READ_SKIOLD)
            R.id.buttonNextValve -> showNeighbour(valve, 1)
            R.id.buttonPreviousValve -> showNeighbour(valve, -1)
        }
    }

    private fun startFeedSync(action: String) {
        val args = Bundle()
        args.putBoolean(action, true)
        getApp().startSyncService(FeedSyncService::class.java, args, FeedSyncService.FEED_SYNC_ID)
    }

    /** Searches the valve that follows (step 1) or precedes (-1) this one by name. */
    private fun showNeighbour(valve: NordaLio?, step: Int) {
        val names = ArrayList<String>()
        val c = TelteTecApplication.database.rawQuery(
            "select name from feed_station where feedsystem_id = ? and valvetype < ? order by name",
            arrayOf(NordaLio.findFeedSystemId(getApp()).toString(), GroupType.unknown.ordinal.toString())
        )
        while (c.moveToNext()) names.add(c.getString(0))
        c.close()
        if (names.isNotEmpty()) {
            // Without a valve, the next is the first and the previous the last.
            val i = names.indexOf(valve?.name).let { if (it < 0 && step < 0) names.size else it }
            searchField().setText(names[Math.floorMod(i + step, names.size)])
        }
    }

    /** The search's messages show under the search field, not in a dialog for each key. */
    override fun runOnAccept(id: Int, warnings: Warnings) {
        showSearchMessage(warnings)
    }

    override fun runOnCancel(id: Int, warnings: Warnings?) {
        showSearchMessage(warnings)
    }

    private fun showSearchMessage(warnings: Warnings?) {
        findViewById<TextView>(R.id.valveSearchText)?.text =
            if (warnings == null || warnings.isEmpty) "" else warnings.firstMessage.buildText(this)
    }
}
