package com.teltetec.mobapp

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.teltetec.mobapp.db.EventLogger
import com.teltetec.mobapp.ui.task.FarmEntry
import com.teltetec.mobapp.ui.task.LoginRequest
import com.teltetec.mobapp.ui.task.SimpleTask
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.Login
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Registers this device for a farm: the user's login gets the farms they may register for, the
 * chosen farm gets an application id from the server, and the farm becomes the current one. Opened
 * on a fresh install and from the farm selection (adding a farm).
 */
class RegisterActivity : FragmentActivity() {
    private lateinit var emailEditText: EditText
    private lateinit var passwordEditText: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration)
        emailEditText = findViewById(R.id.emailEditText)!!
        passwordEditText = findViewById(R.id.passwordEditText)!!
        emailEditText.setText(PrefsHelper.getTelteTecPrefs().getString(PrefsHelper.lastUserEmail, ""))
        findViewById<Button>(R.id.registerButton)!!.setOnClickListener { register() }
    }

    private fun register() {
        val login = emailEditText.text.toString().trim()
        val password = passwordEditText.text.toString()
        if (login.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, R.string.check_login_and_password, Toast.LENGTH_LONG).show()
            return
        }
        val url = SyncConfig.getSyncUrl() + "/register"
        request(LoginRequest(LoginRequest.RequestType.GetFarmList, login, password, FarmEntry(), url)) { answer ->
            val farms = answer.farms
            if (farms.isEmpty())
                Toast.makeText(this, R.string.toast_no_farms_found, Toast.LENGTH_LONG).show()
            else
                AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_title_select_farm)
                    .setItems(farms.map { it.name }.toTypedArray()) { _, which ->
                        request(LoginRequest(LoginRequest.RequestType.GetAppId, login, password, farms[which], url)) {
                            onRegistered(login, farms[which], it.applicationId)
                        }
                    }
                    .show()
        }
    }

    /** The farm becomes current, keeps the server it was registered with, and syncs for the first time. */
    private fun onRegistered(login: String, farm: FarmEntry, applicationId: String?) {
        val app = TelteTecApplication.instance
        val host = SyncConfig.getDefaultSyncHost()
        app.setCurrentFarm(farm.farmId, farm.name)
        SyncConfig.setSyncUrl(host)
        app.applicationId = applicationId
        app.installState = TelteTecApplication.InstallState.registered
        PrefsHelper.getTelteTecPrefs().edit()
            .putString(PrefsHelper.lastUserEmail, login)
            .putLong(PrefsHelper.lastRegisterCredentialsMillis, System.currentTimeMillis())
            .apply()
        app.startSync(force = true, userInited = false)
        startActivity(Intent(this, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        finish()
    }

    private class Answer(val applicationId: String?, val farms: List<FarmEntry>)

    private fun request(request: LoginRequest, onAnswer: (Answer) -> Unit) {
        SimpleTask(lifecycleScope, Dispatchers.IO, task = { post(request) },
            onSuccess = { answer -> runOnUiThread { onAnswer(answer) } },
            onFailed = { e -> runOnUiThread { Toast.makeText(this, e?.message, Toast.LENGTH_LONG).show() } }
        ).start()
    }

    /**
     * Posts the sync header with the login (and, for an application id, the farm), and reads the
     * answer: "For:<application id> <farm name>" and the table "farm" of "+,<id>,<name>" rows.
     */
    private suspend fun post(request: LoginRequest): Answer = withContext(Dispatchers.IO) {
        val login = Login()
        login.username = request.login
        login.password = request.password
        val body = StringBuilder(EventLogger.buildHeader(TelteTecApplication.instance))
            .append("login:").append(login).append('\n')
        if (request.type == LoginRequest.RequestType.GetAppId)
            body.append("farm:").append(request.farm.farmId).append('\n')
        body.append("*")
        val conn = URL(request.registerUrls[0]).openConnection() as HttpURLConnection
        try {
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8")
            conn.outputStream.use { it.write(body.toString().toByteArray(CsvUtils.UTF8)) }
            if (conn.responseCode >= 400)
                throw IOException(conn.errorStream?.bufferedReader()?.use { it.readText() } ?: conn.responseMessage)
            val lines = conn.inputStream.bufferedReader(CsvUtils.UTF8).use { it.readLines() }
            val header = lines.takeWhile { it.isNotEmpty() }
            val applicationId = header.firstOrNull { it.startsWith("For:") }?.substring(4)?.trim()?.substringBefore(' ')
            val farmRows = lines.dropWhile { it != "farm" }.drop(1).takeWhile { it.startsWith("+,") }
            val farms = farmRows.map {
                val reader = CsvUtils.CsvReader(it.substring(2))
                FarmEntry(request.registerUrls[0], reader.readLong(), reader.readString())
            }
            Answer(applicationId, farms)
        } finally {
            conn.disconnect()
        }
    }

    companion object {
        const val addFarmExtra = "add_farm"
        const val scanQrCodeExtra = "scan_qr_code"
    }
}
