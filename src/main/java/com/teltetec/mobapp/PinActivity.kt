package com.teltetec.mobapp

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.teltetec.mobapp.db.EventLogger
import com.teltetec.mobapp.model.Account
import com.teltetec.mobapp.screen.PhotoActivity
import com.teltetec.mobapp.screen.PinChangeActivity
import com.teltetec.pigs.sync.events.EventTypes
import com.teltetec.pigs.sync.events.IdEvent
import java.util.Date

/**
 * Asks the PIN of the account picked on the login screen. The right PIN logs the account in (the
 * login is queued for the server) and opens the main menu, or the PIN change or user photo screen
 * above this one; a wrong one is refused.
 */
class PinActivity : SharedTopLayoutActivity() {
    private lateinit var account: Account
    private lateinit var pinEditView: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        account = Account.findById(getApp(), intent.getLongExtra(EXTRA_ACCOUNT_ID, 0L)) ?: run {
            finish()
            return
        }
        setContentView(R.layout.activity_pin)
        findViewById<TextView>(R.id.userTextView)!!.text = account.name
        pinEditView = findViewById(R.id.pinEditView)!!
        findViewById<Button>(R.id.loginButton)!!.setOnClickListener { login(MenuActivity::class.java) }
        findViewById<Button>(R.id.changePinButton)!!.setOnClickListener { login(PinChangeActivity::class.java) }
        findViewById<Button>(R.id.changePhotoButton)!!.setOnClickListener { login(PhotoActivity::class.java) }
    }

    private fun login(screen: Class<out Activity>) {
        if (!account.checkPin(pinEditView.text.toString())) {
            pinEditView.text.clear()
            Toast.makeText(this, R.string.invalid_pin, Toast.LENGTH_LONG).show()
            return
        }
        val app = getApp()
        app.login(account)
        val event = IdEvent()
        event.version = account.id!!
        event.timestamp = Date()
        EventLogger.logEvent(EventTypes.ACCOUNT_LOGIN, TelteTecApplication.database, event)
        startActivity(Intent(this, screen))
        if (screen == MenuActivity::class.java) finish()
    }

    companion object {
        const val EXTRA_ACCOUNT_ID = "account_id"
    }
}
