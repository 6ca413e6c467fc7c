package com.teltetec.mobapp.cfon

import android.util.Log
import android_serialport_api.SerialPort
import java.io.File
import java.io.IOException

/**
 * The serial port of the CFON handheld's UHF module: powered on, it sends commands and writes what
 * the module answers into the frame channel of the running scan round.
 */
class SerialDevice private constructor() {

    private var port: SerialPort? = null

    /** Where the module's bytes go; null drops them. */
    @Volatile
    var frameChannel: FrameChannel? = null

    @Synchronized
    fun powerOn() {
        if (port != null) return
        try {
            val opened = SerialPort(File(PATH), BAUD_RATE, 0)
            port = opened
            Thread {
                val buffer = ByteArray(1024)
                try {
                    while (true) {
                        val n = opened.inputStream.read(buffer)
                        if (n < 0) break
                        frameChannel?.write(buffer.copyOf(n))
                    }
                } catch (e: IOException) {
                    Log.e(TAG, "Serial read failed", e)
                }
            }.start()
        } catch (e: IOException) {
            Log.e(TAG, "Cannot open $PATH", e)
        }
    }

    @Synchronized
    fun powerOff() {
        port?.close()
        port = null
    }

    fun send(bytes: ByteArray) {
        try {
            port?.outputStream?.write(bytes)
        } catch (e: IOException) {
            Log.e(TAG, "Serial write failed", e)
        }
    }

    companion object {
        private const val TAG = "SerialDevice"
        private const val PATH = "/dev/ttyS1"
        private const val BAUD_RATE = 115200
        private val INSTANCE = SerialDevice()

        fun getInstance(): SerialDevice = INSTANCE
    }
}
