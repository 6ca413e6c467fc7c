/*
 * Turns raw reader bytes into 15-digit ID strings: a prefix padded to 3 digits followed by a
 * number padded to 12. decodeNumber reads both values as little-endian binary. decodeIdField and
 * decodeLongIdField take two ASCII-hex fields, reverse each one character by character, and parse
 * them as hex. The helpers at the bottom do the reversing and the hex parsing, and bad lengths or
 * non-hex characters yield null instead of an exception.
 */
@file:JvmName("BcdCodec")

package com.teltetec.mobapp.alps

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.Locale

/**
 * Decodes 7 bytes into a 15-digit string: a 3-digit prefix followed by a 12-digit number,
 * both zero-padded.
 */
fun decodeNumber(bytes: ByteArray, length: Int): String? {
    // The widths are minimums, so a prefix above 999 or a number above 999999999999 (both possible
    // here) makes the string longer than 15 digits.
    if (length < 7) return null
    // Masking with 0xFF stops sign extension, so byte 0x84 adds 132 rather than -124. Example:
    // bytes 0x84, 0x03 give prefix 0x0384 = 900.
    val prefix: Long = (
            (bytes[0].toLong() and 0xFF) or
            ((bytes[1].toLong() and 0xFF) shl 8)
            )
    val number: Long = (
            (bytes[2].toLong() and 0xFFL)         or
            ((bytes[3].toLong() and 0xFFL) shl 8) or
            ((bytes[4].toLong() and 0xFFL) shl 16)or
            ((bytes[5].toLong() and 0xFFL) shl 24)or
            ((bytes[6].toLong() and 0xFFL) shl 32)
            )
    return String.format(Locale.US, "%03d%012d", prefix, number)
}

/**
 * Reads two reversed ASCII-hex fields (10 and 4 characters, starting at offset 1)
 * and formats them as a 15-digit number.
 */
fun decodeIdField(bytes: ByteArray): String? {
    // Needs at least 30 bytes, although only indices 1 to 14 are read.
    if (bytes.size < 30) return null

    val crXdata = ByteArray(10)
    val yyydata = ByteArray(4)
    System.arraycopy(bytes, 1, crXdata, 0, 10)
    System.arraycopy(bytes, 11, yyydata, 0, 4)

    // Reversal works on characters, so hex text "1234" becomes "4321", which parses to 0x4321 =
    // 17185.
    reverseBytes(crXdata)
    reverseBytes(yyydata)

    // crXLong is set inside the try, so a failure on either field leaves a null and the method
    // returns null.
    var crXLong: Long? = null
    val yyyLong: Long? = try {
        crXLong = bytesToLong(hexToBytes(String(crXdata, Charset.forName("ASCII"))))
        bytesToLong(hexToBytes(String(yyydata, Charset.forName("ASCII"))))
    } catch (e: UnsupportedEncodingException) { e.printStackTrace(); null }
    catch (e: NumberFormatException) { e.printStackTrace(); null }

    if (crXLong == null || yyyLong == null) return null
    return String.format(Locale.US, "%03d%012d", yyyLong, crXLong)
}

/**
 * Reads the same fields with the same null rules as decodeIdField, but parses each reversed field
 * with parseHexLong. For fields made only of hex digits, the result is the same.
 */
fun decodeLongIdField(bytes: ByteArray, length: Int): String? {
    if (bytes.size < 30) return null
    val crXdata = ByteArray(10)
    val yyydata = ByteArray(4)
    System.arraycopy(bytes, 1, crXdata, 0, 10)
    System.arraycopy(bytes, 11, yyydata, 0, 4)

    reverseBytes(crXdata)
    reverseBytes(yyydata)

    val crX = parseHexLong(crXdata)
    val yyy = parseHexLong(yyydata)
    if (crX == null || yyy == null) return null

    return String.format(Locale.US, "%03d%012d", yyy, crX)
}

/**
 * Reads big-endian: [0x01, 0x02] gives 1 * 256 + 2 = 258, and an empty array gives 0.
 */
fun bytesToLong(bytes: ByteArray): Long {
    var result: Long = 0
    for (i in bytes.indices) {
        result += (bytes[i].toInt() and 0xFF).toLong() *
                (Math.pow(256.0, (bytes.size - i - 1).toDouble())).toLong()
    }
    return result
}

fun parseHexLong(byteArray: ByteArray): Long? {
    return try {
        // The "#" prefix makes Long.decode read the text as hex. An empty array gives "#", which
        // throws and yields null.
        java.lang.Long.decode("#" + String(byteArray, Charset.forName("ASCII")))
    } catch (e: UnsupportedEncodingException) {
        e.printStackTrace()
        null
    } catch (e: NumberFormatException) {
        e.printStackTrace()
        null
    }
}

// ── Hex / byte helpers ───────────────────────────────────────────────────────

fun hexToBytes(src: String): ByteArray {
    // Each output byte takes two characters, and an odd trailing character is ignored, so "A5F"
    // gives one byte.
    val dst = ByteArray(src.length / 2)
    val srcBytes = src.toByteArray()
    for (i in dst.indices) {
        dst[i] = packNibbles(srcBytes[i * 2], srcBytes[i * 2 + 1])
    }
    return dst
}

fun reverseBytes(array: ByteArray) {
    val len = array.size
    var i = 0
    // Swaps len / 2 pairs in place, and the middle element of an odd-length array stays where it
    // is.
    val iters = len / 2
    while (i < iters) {
        val tmp = array[i]
        array[i] = array[len - i - 1]
        array[len - i - 1] = tmp
        i++
    }
}

fun packNibbles(highDigit: Byte, lowDigit: Byte): Byte {
    // Each digit is parsed alone as hex, so a non-hex character throws NumberFormatException. The
    // high part's low four bits are zero, so xor merges like or: 'A' and '5' give 0xA0 xor 0x05 =
    // 0xA5.
    val hi = (java.lang.Byte.decode("0x" + String(byteArrayOf(highDigit))).toInt() shl 4).toByte()
    val lo = java.lang.Byte.decode("0x" + String(byteArrayOf(lowDigit)))
    return (hi.toInt() xor lo.toInt()).toByte()
}
