/*
 * Writes debug messages to logcat with a timestamp, and also to a Datadog logger once initialize()
 * has created it. Until then the logger field is null, so calls reach only logcat.
 */
package com.teltetec.mobapp.admin

import android.content.Context
import android.util.Log
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.DateUtils
import java.util.Date

class AppLogger {
    companion object Logger {

        private var logger: com.datadog.android.log.Logger? = null
        const val TAG = "TelteTecMobApp"

        fun logWithContext(context: Context, message: String) {
            Log.d(TAG, DateUtils.formatDate(Date(), "dd.MM HH:mm:ss") + " " + context::class.java.simpleName + ": " + message)
            // The remote entry gets the caller's class name as a "context" attribute instead of a
            // text prefix.
            logger?.d(message, null, mapOf("context" to context::class.java.simpleName))
        }
        fun logMessage(message: String) {
            Log.d(TAG, DateUtils.formatDate(Date(), "dd.MM HH:mm:ss") + ": " + message)
            logger?.d(message)
        }
        fun initialize() {
            logger = TelteTecApplication.instance.createLogger("AppLog")
        }

        /**
         * Skips logcat entirely, so before initialize() this does nothing.
         */
        fun logWithPrefix(context: String, message: String) {
            logger?.d(context + ": " + message)
        }

    }
}
