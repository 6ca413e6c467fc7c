/*
 * Drives a VH-75 UHF reader over a serial stream. start() launches a background thread that sends
 * one ReadFactoryParameter command, checks the reply, and then scans the input for tag records,
 * reporting each new tag ID. The thread does not call the driver's callbacks directly: it posts
 * Runnables to a main-looper Handler, so publishReading, onDisconnected and onConnectionError run
 * on the main thread. buildFrame builds outgoing frames with a checksum, and readFrame reads
 * replies under a 3-second deadline. ResponseChecker interprets replies and holds the factory, the
 * only way code outside this class can create a driver.
 */
package com.teltetec.mobapp.bluetooth.drivers

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import com.teltetec.mobapp.bluetooth.protocol.Command
import com.teltetec.mobapp.bluetooth.protocol.FrameType
import com.teltetec.mobapp.model.EarTag
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.nio.ByteBuffer
import util.HexUtils

/**
 * Драйвер для UHF-считывателей VH-75
 */
class Vh75Driver private constructor() : ReaderDriver() {

    /**
     * The reader thread posts these to the main looper, so onDisconnected() and onConnectionError()
     * run on the main thread.
     */
    private val closeTask = Runnable { onDisconnected() }

    /**
     * Posted when the reader thread catches any Throwable, whereas closeTask is posted when the
     * stream simply ends.
     */
    private val disconnectTask = Runnable { onConnectionError() }

    /**
     * Carries one tag ID string from the reader thread to publishReading on the main thread.
     */
    private inner class LogMessage(val message: String) : Runnable {
        override fun run() {
            publishReading(message)
        }
    }

    override fun getType() = ConnectionType.serial

    override fun getTagType() = EarTag.RfidType.UHF

    private fun startReader(input: InputStream, output: OutputStream) {
        Log.i("VH75Driver", "Connection to VH75 opening")
        // Created on the calling thread but bound to the main looper, so everything the reader
        // thread posts runs on the main thread.
        val handler = Handler(Looper.getMainLooper())
        val readerThread = Thread(ReaderTask(input, handler, this, output))

        readerThread.isDaemon = false
        readerThread.name = "TslReaderThread"
        readerThread.start()
    }

    override fun start() {
        val input = inputStream
        val output = outputStream
        startReader(input, output)
    }

    /**
     * Negates the byte sum so that all frame bytes plus the checksum add to 0 mod 256. Example:
     * bytes 0x01, 0x02 sum to 3, giving 0xFD, and 3 + 0xFD = 0x100.
     */
    private fun checksum(bytes: ByteArray, len: Int): Byte {
        var checksum: Byte = 0
        for (i in 0 until len) {
            checksum = (checksum + bytes[i]).toByte()
        }
        checksum = (checksum.toInt().inv() + 1).toByte()
        return checksum
    }

    private fun buildFrame(command: Command, data: ByteArray?): ByteArray {

        // The layout is type, length, command, optional data, then checksum. With 2 data bytes the
        // buffer holds 6 bytes and the length byte is 4, the count of bytes after it.
        var buffer = ByteBuffer.allocate(
                if (data == null) 4 else 4 + data.size)
            .put(FrameType.SEND.code)
            .put((if (data == null) 2 else + 2 + data.size).toByte())
            .put(command.code)

        if (data != null)
            buffer = buffer.put(data)

        // array() returns the backing array, whose last slot is still zero. The checksum covers
        // only the bytes before it, and the put below fills that same slot.
        val frame = buffer.array()
        buffer = buffer.put(checksum(frame, frame.size - 1))

        return buffer.array()
    }

    private class ReaderTask(
        private val input: InputStream,
        private val handler: Handler,
        private val driver: Vh75Driver,
        private val output: OutputStream)
            : Runnable {

        val reader = BufferedReader(InputStreamReader(input))

        /**
         * Reads one reply byte by byte, polling available() instead of blocking, so a single
         * 3-second deadline from the start of the call covers the header and body together.
         * Returns the trimmed frame, null on timeout, or a fixed frame after discarding
         * unrecognised input.
         */
        private fun readFrame(stream: InputStream): ByteArray? {
            val start = SystemClock.uptimeMillis()
            val header = ByteArray(5)
            var i = 0

            while(i < header.size) {
                // give up after 3 seconds without a complete header
                if (SystemClock.uptimeMillis() - start > 3000) {
                    return null
                }
                val available = stream.available()
                if (available > 0) {
                    stream.read(header, i, 1)
                    i++
                }

            }

            val success = header[0] == FrameType.RECEIVE_OK.code
            val head = header[0]
            if (success || head == FrameType.RECEIVE_FAIL.code) {
                // header[1] counts the bytes after itself, so a whole frame is header[1] + 2
                // bytes, and header[1] - 3 remain after the 5 header bytes. If that is 0 or less,
                // a 1-byte placeholder keeps the arrays valid and no body bytes are read.
                val body = if (header[1] - 3 > 0) ByteArray(header[1] - 3) else ByteArray(1)

                var j = 0
                while(j < header[1] - 3) {
                    if (SystemClock.uptimeMillis() - start > 3000) {
                        return null
                    }
                    val available = stream.available()
                    if (available > 0) {
                        stream.read(body, j, 1)

                        j++
                    }
                }

                val packet = ByteArray(header.size + body.size)
                var k = 0
                var l = 0
                while (k < header.size) {
                    packet[l] = header[k]
                    k++
                    l++
                }
                k = 0
                while (l < packet.size)
                    packet[l++] = body[k++]

                // Copies exactly header[1] + 2 bytes. Example: header[1] = 6 gives a 3-byte body
                // and an 8-byte result, while header[1] = 3 gives a 6-byte packet, placeholder
                // included, trimmed to the 5 header bytes.
                val packetSize = header[1] + 2;
                val bufferByteBuffer = ByteBuffer.allocate(packetSize)
                    .put(head).put(header[1])
                var n = 0
                while (n < header[1]) {
                    bufferByteBuffer.put(packet[n + 2])
                    n++
                }
                return bufferByteBuffer.array()
            } else {
                // The 5 header bytes already read plus up to 245 more make the 250 named in this
                // log line.
                Log.w("VH75Driver", "Get other data, skip 250 bytes [head] ${header[0].toInt()} ${head.toInt()} / ${HexUtils.toHex(header)}")
                System.currentTimeMillis()
                val buf = ByteArray(1024)
                var i = 0
                // skip up to 245 bytes, stopping early once 3 seconds have passed
                while (i < 245 && SystemClock.uptimeMillis() - start <= 3000) {
                    val available = stream.available()
                    if (available > 0) {
                        stream.read(buf, i, 1)
                        i++
                    }
                }

                if (i > 0)
                    Log.w("VH75Driver", "Skipped: $i / ${HexUtils.toHexUntil(buf, i - 1)}")
                // Returned in place of a reply, so run() checks this fixed frame with
                // isSuccessFrame as it would a real one.
                return getDefaultFrame()
            }
        }

        private fun getDefaultFrame(): ByteArray? {
            return byteArrayOf(0xF4.toByte(), 0x03.toByte(), 0xEE.toByte(), 0x02.toByte(), 0x19.toByte())
        }

        private fun postCloseTask() {
            handler.post(driver.closeTask)
        }

        private fun postDisconnectTask() {
            handler.post(driver.disconnectTask)
        }

        private fun postLog(s: String) {
            // Empty IDs are dropped before a Runnable is created.
            if (s.isEmpty()) return
            val logMessage = driver.LogMessage(s)
            handler.post(logMessage)
        }

        /**
         * Blocks on input.read() while scanning for 0x55 followed by 0xAA, and a second byte other
         * than 0xAA sends it back to scanning. Each match is followed by 8 skipped bytes and a
         * 12-byte tag ID. Returns false, after posting closeTask, as soon as any read hits end of
         * stream; there is no other exit.
         */
        private fun pollFrames(): Boolean {

            // Reused for every tag. frameData and lastFrameTime start as null and 0, so the first
            // ID is always reported.
            val cardId = ByteArray(12)
            var frameData: String? = null
            var lastFrameTime = 0L

            while (true) {

                var check = input.read()
                if (check  < 0) {
                    postCloseTask()
                    return false
                }

                if (check.toByte() == 0x55.toByte())
                {
                    check = input.read()
                    if (check < 0) {
                        postCloseTask()
                        return false
                    }
                    if (check.toByte() == 0xAA.toByte())
                    {
                        // skip the 8 bytes that follow the 0x55 0xAA preamble
                        for (i in 0..7)
                        {
                            val skipped = input.read()
                            if (skipped < 0) {
                                postCloseTask()
                                return false
                            }
                        }

                        for (i in cardId.indices)
                        {
                            val value = input.read()
                            if (value < 0) {
                                postCloseTask()
                                return false
                            }
                            cardId[i] = value.toByte()
                        }

                        // report the tag again only if it changed or 5 seconds have passed
                        val tag = HexUtils.toHex(cardId)
                        val now = SystemClock.uptimeMillis()
                        // Example: the same ID read again after 2 s is suppressed but reported
                        // after 6 s, and a different ID is reported at once.
                        if (tag != frameData || now - lastFrameTime > 5000L) {
                            lastFrameTime = SystemClock.uptimeMillis()
                            postLog(tag)
                            frameData = tag
                        }
                    }
                }
            }
        }

        override fun run() {
            try {
                Log.i("VH75Driver", "Connection to VH75 open")

                // Sends the command once and retries only the read if the first attempt times out.
                // The result is only logged and does not stop polling.
                var cmd = driver.buildFrame(Command.ReadFactoryParameter, null)
                output.write(cmd)
                output.flush()

                var frame = readFrame(input) ?: readFrame(input)
                if (frame == null)
                    Log.e("VH75Driver", "No response from VH75")
                else
                {
                    if (!ResponseChecker.isSuccessFrame(frame))
                        Log.e("VH75Driver", ResponseChecker.resultMessage(frame))
                    else
                        Log.i("VH75Driver", "Ok")
                }

                // pollFrames returns only when the stream ends, and then with false, so this loop
                // makes a single call.
                while (pollFrames())
                {

                }
            }
            catch (t: Throwable) {
                // Any failure, including an IOException from a read or write, posts disconnectTask
                // rather than closeTask.
                Log.e("VH75Driver", "Failed", t)
                postDisconnectTask()
            }
            finally {
                // Both streams are closed however the thread ends, and close errors are ignored so
                // the second close still runs.
                try {
                    input.close()
                } catch (ignored: IOException) {
                }
                try {
                    output.close()
                } catch (ignored: IOException) {
                }
            }
        }
    }

    /**
     * Its private members are still reachable from ReaderTask, because ReaderTask is nested in the
     * same class.
     */
    companion object ResponseChecker {
        private const val TAG = "VH75Driver"

        private fun errorMessage(code: Int): String {
            return when (code) {
                0x10 -> "invalid command"
                0x11 -> "Param error"
                0x12 -> "checksum error"
                0x20 -> "command executing error"
                else -> "unkown error"
            }
        }

        private fun resultMessage(receiveFrame: ByteArray): String {
            // In a failure reply the error code sits at byte 4, so such a frame must be at least 5
            // bytes long.
            return if (!isSuccessFrame(receiveFrame)) errorMessage(receiveFrame[4].toInt())
            else "Success"
        }

        private fun isSuccessFrame(receiveFrame: ByteArray): Boolean {
            // Any first byte other than RECEIVE_FAIL counts as success.
            return receiveFrame[0] != FrameType.RECEIVE_FAIL.code
        }

        val factory: DriverFactory = object: DriverFactory() {
            override fun getTagType() = EarTag.RfidType.UHF
            override fun matches(name: String?, address: String)
                    = !TextUtils.isEmpty(name) && (name?.contains("Dual-SPP") == true || name?.contains("VH-75") == true)
            override fun createDriver() = Vh75Driver()
        }
    }
}
