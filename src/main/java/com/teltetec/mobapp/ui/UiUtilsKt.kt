/*
 * Small helpers that hide Android API-level differences when reading Parcelable extras and
 * activity info, compare Build fields against a given name, and parse or pick text values. One
 * helper queries the application database for confined locations. The activity-info helpers chain
 * from getScreenOrientation through getActivityInfo2 to getActivityInfo3.
 */
package com.teltetec.mobapp.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.TIRAMISU
import android.os.Bundle
import android.os.Parcelable
import android.widget.EditText
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.db.runQuery

/**
 * From API 33 (TIRAMISU) the class-typed overload is used, with the class taken from the reified
 * T. Older versions call the untyped overload and rely on the inferred T.
 */
inline fun <reified T: Parcelable> Intent.getParcelableExtra(key: String): T? =
        if (SDK_INT >= TIRAMISU)
            getParcelableExtra(key, T::class.java)
        else
            getParcelableExtra(key)

inline fun <reified T: Parcelable> Bundle.getParcelable(key: String): T? =
        if (SDK_INT >= TIRAMISU)
            getParcelable(key, T::class.java)
        else
            getParcelable(key)

/**
 * Case-insensitive; a null name never matches.
 */
fun isBrand(name: String?) =
    Build.BRAND.equals(name, ignoreCase = true)

fun isHardware(name: String?) =
    Build.HARDWARE.equals(name, ignoreCase = true)

fun isManufacturer(name: String?) =
    Build.MANUFACTURER.equals(name, ignoreCase = true)

fun isModel(name: String?) =
    Build.MODEL.equals(name, ignoreCase = true)

/**
 * Skips null and empty strings, but a whitespace-only string counts as a match. It returns null
 * when every argument is empty or none is given.
 */
fun firstNonBlank(vararg strings: String?): String? =
        strings.firstOrNull { !it.isNullOrEmpty() }

/**
 * From API 33 the Int flags are wrapped into ComponentInfoFlags as a Long; older versions pass
 * them directly.
 */
fun PackageManager.getActivityInfo3(activity: Activity, flags: Int = 0): ActivityInfo =
        if (SDK_INT >= TIRAMISU)
            getActivityInfo(ComponentName(activity, activity.javaClass), PackageManager.ComponentInfoFlags.of(flags.toLong()))
        else
            getActivityInfo(
                    ComponentName(activity, activity.javaClass),
                    flags
            )

/**
 * Uses the application's package manager, so it goes through TelteTecApplication.instance.
 */
fun getActivityInfo2(activity: Activity, flags: Int = 0): ActivityInfo {
    val app = TelteTecApplication.instance
    return app.packageManager.getActivityInfo3(activity, flags)
}

fun getScreenOrientation(activity: Activity): Int = getActivityInfo2(activity).screenOrientation

/**
 * Any text that Int parsing rejects, such as "", "12a", " 7" or a number beyond Int range, leaves
 * the default in place.
 */
fun EditText.parseIntOrDefault(default: Int): Int {
    var result = default
    try {
        result = text.toString().toInt()
    } catch (e: NumberFormatException) {
    }
    return result
}

fun hasConfinedLocations(): Boolean {
    val cursor = TelteTecApplication.database.runQuery(
        SqlQuery(
            "select count(*) from location where confinement = 1"
        )
    )

    // count(*) yields one row; if the cursor has none, the null is treated as 0.
    val confinedLocations = if (cursor.moveToFirst()) { cursor.getInt(0) } else null
    // Closed before returning so the cursor is released in both branches.
    cursor.close()
    return (confinedLocations ?: 0) > 0
}
