package com.teltetec.mobapp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.GridView
import com.teltetec.mobapp.db.MainSyncService
import com.teltetec.mobapp.model.Account

/**
 * The launcher: the accounts of the current farm as a grid; picking one asks for its PIN. A fresh
 * install goes to registration first. The grid is refilled after each sync, which brings the
 * accounts.
 */
class LoginActivity : SharedTopLayoutActivity() {
    private lateinit var gridView: GridView

    private val syncFinishedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            loadAccounts()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (getApp().installState == TelteTecApplication.InstallState.fresh_install) {
            startActivity(Intent(this, RegisterActivity::class.java))
            finish()
            return
        }
        setContentView(R.layout.activity_login)
        gridView = findViewById(R.id.gridView)!!
        gridView.setOnItemClickListener { parent, _, position, _ ->
            val account = parent.getItemAtPosition(position) as Account
            startActivity(Intent(this, PinActivity::class.java).putExtra(PinActivity.EXTRA_ACCOUNT_ID, account.id))
        }
    }

    override fun onResume() {
        super.onResume()
        registerReceiverCompat(syncFinishedReceiver, IntentFilter(MainSyncService.ACTION_SYNC_FINISHED))
        loadAccounts()
    }

    override fun onPause() {
        super.onPause()
        unregisterReceiver(syncFinishedReceiver)
    }

    private fun loadAccounts() {
        val showTeltetec = PrefsHelper.getBooleanPref(PrefsHelper.showTeltetecAccounts, false)
        gridView.adapter = AccountAdapter(this, Account.loadAll(), showTeltetec)
    }
}
