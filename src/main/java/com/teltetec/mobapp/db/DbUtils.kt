/*
 * Provides shared database helpers: date formatting and parsing across Java patterns, SQLite
 * strftime expressions and a day-number mode, negative ids for locally created rows, Cursor and
 * ContentValues accessors, zip and file utilities, and a debug table view of a cursor.
 * initDateFormats sets the package-level datePattern, sqliteDatePattern and weekdayFormat, which
 * every formatter and SQL builder here reads. It must therefore run before dates are shown or date
 * SQL is built; until then the dd.MM.yyyy defaults apply. Dates are stored as yyyy-MM-dd
 * HH:mm:ss.SSS text, which putDate writes and parseSqlDate reads back.
 */
@file:JvmName("DbUtils")

package com.teltetec.mobapp.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.graphics.Color
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.PrefsHelper
import com.teltetec.mobapp.admin.AppLogger
import com.teltetec.mobapp.model.Boar
import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.Settings2
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.model.Taggable
import com.teltetec.mobapp.ui.FarmSelection

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.Scanner
import java.util.TimeZone
import java.util.zip.ZipException
import java.util.zip.ZipFile

/**
 * Milliseconds in one day (86,400,000); used for cleanup periods and to step through weekday
 * labels.
 */
const val MILLIS_PER_DAY = 1000L * 60 * 60 * 24

const val MAINTENANCE_DELETE_GILTS = "maintanance_delete_gilts"
const val MAINTENANCE_DELETE_ANIMAL_CONTEXT = "maintanance_delete_animal_context"

/**
 * Formats with the configured datePattern; a null date gives an empty string.
 */
fun formatDisplayDate(date: Date?): String {
    return formatDateWithPattern(datePattern, date)
}

fun formatSqlDateTime(date: Date): String {
    return formatDateWithPattern(SQL_DATETIME_SHORT_FORMAT, date)
}

fun formatSqlDateTimeSeconds(date: Date): String {
    return formatDateWithPattern(SQL_DATETIME_FORMAT, date)
}

/**
 * The !! cannot fail, because the receiver is non-null and formatSqlDateTimeMillis returns null
 * only for a null date.
 */
fun Date.formatDate(): String {
    return formatSqlDateTimeMillis(this)!!
}

/**
 * In day-number mode the pattern is only checked for "HH", to decide whether the time is appended;
 * otherwise DateUtils formats with the given pattern.
 */
fun formatDateWithPattern(pattern: String, date: Date?): String {
    if (date == null) {
        return ""
    }
    if (usesSqliteDates()) {
        return formatDayNumberDate(date, pattern)
    }
    return DateUtils.formatDate(date, pattern)
}

/**
 * Deletes matching rows at most once per period days and keeps the last run time under prefKey. A
 * stored 0 means never run, so the first call always deletes. Example: with period 7 and a last
 * run 8 days ago, last + 7 days is before now, so rows are deleted and the time is reset; after
 * only 6 days nothing happens. period * MILLIS_PER_DAY is computed as a Long.
 */
fun cleanupOldRows(
    app: TelteTecApplication, db: SQLiteDatabase?, tableName: String,
    condition: String?, conditionParam: Array<String>?, period: Int, prefKey: String?
) {
    val millis = PrefsHelper.getLongPref(prefKey, 0L)
    // A null db falls back to the application database.
    val db0 = db ?: TelteTecApplication.database
    if (millis == 0L ||
        millis + period * MILLIS_PER_DAY < System.currentTimeMillis()
    ) {
        db0.delete(tableName, condition, conditionParam)
        PrefsHelper.setLongPref(prefKey, System.currentTimeMillis())
    }
}

/**
 * A strftime pattern for SQLite, unlike the SimpleDateFormat patterns that follow.
 */
const val DATE_TIME_FORMAT_DMY_HM = "%d.%m.%Y %H:%M"
const val SQL_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss"
const val SQL_DATETIME_SHORT_FORMAT = "yyyy-MM-dd HH:mm"
const val TIME_FORMAT = "HH:mm"
const val TIME_SECONDS_FORMAT = "HH:mm:ss"
const val DAY_MONTH_TIME_FORMAT = "MM-dd HH:mm"
const val DATE_FORMAT_DMY = "dd.MM.yyyy"
const val DAY_MONTH_FORMAT = "dd.MM."
const val WEEKDAY_TIME_FORMAT = "EEE HH:mm"
const val DAY_SHORT_MONTH_FORMAT = "dd LLL"
const val DAY_SHORT_MONTH_YEAR_FORMAT = "dd LLL yyyy"

/**
 * The strftime form of datePattern, derived by updateSqlDateFormat; because of the private
 * setters, only initDateFormats changes these two values.
 */
var sqliteDatePattern = "%d.%m.%Y"
    private set
var datePattern = DATE_FORMAT_DMY
    private set
/**
 * Marker value: when the configured date format is exactly "t", both patterns equal it and
 * usesSqliteDates switches to day numbers.
 */
private const val FLAG_TRUE = "t"

/**
 * Only year, month and day are set, so the start instant keeps the clock time and milliseconds of
 * the moment this value is initialized. Day-number mode counts days from it.
 */
val START_CALENDAR: Calendar = run {
    val c = Calendar.getInstance()
    c.set(Calendar.YEAR, 1971)
    c.set(Calendar.MONTH, 8)
    c.set(Calendar.DAY_OF_MONTH, 27)
    c
}
val START_DATE_FOR_1000DAYS_CALENDAR = START_CALENDAR.time

/**
 * The stored text form; parseSqlDate also accepts the seconds form below.
 */
private val SQL_DATETIME_MILLIS_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS"
private val SQL_DATETIME_SECONDS_FORMAT = "yyyy-MM-dd HH:mm:ss"

/**
 * Tries the millisecond form first, then the seconds form. The first failure is silent and only
 * the second is printed. Null or empty input, or text matching neither form, gives null.
 */
fun parseSqlDate(str: String?): Date? {
    if (str == null || str == "") {
        return null
    }
    try {
        return SimpleDateFormat(SQL_DATETIME_MILLIS_FORMAT, Locale.getDefault()).parse(str)
    } catch (e: ParseException) {
    }
    try {
        return SimpleDateFormat(SQL_DATETIME_SECONDS_FORMAT, Locale.getDefault()).parse(str)
    } catch (e: ParseException) {
        e.printStackTrace()
    }
    return null
}

fun formatSqlDateTimeMillis(date: Date?): String? {
    if (date == null) {
        return null
    }
    return SimpleDateFormat(SQL_DATETIME_MILLIS_FORMAT, Locale.getDefault()).format(date)
}

/**
 * Unlike parseSqlDate, this accepts only the millisecond form.
 */
fun parseDateStrict(str: String?): Date? {
    if (str == null || str == "") {
        return null
    }
    var format = SimpleDateFormat(SQL_DATETIME_MILLIS_FORMAT, Locale.getDefault())
    try {
        return format.parse(str)
    } catch (e: ParseException) {
        e.printStackTrace()
    }
    return null
}

/**
 * strftime patterns for use inside SQLite queries.
 */
val dayTimeFormatStrftime = "%d. %H:%M"
val shortDateTimeFormat = "%d.%m. %H:%M"
val dateFormatStrftime = "%d.%m.%Y"


/**
 * Text that cannot be parsed gives an empty string rather than an error.
 */
fun formatDateValue(value: String): String {
    val date = parseSqlDate(value) ?: return ""
    return formatDateWithPattern(datePattern, date)
}

/**
 * True when either pattern is the "t" marker; initDateFormats derives sqliteDatePattern from
 * datePattern, so after it runs both agree.
 */
fun usesSqliteDates(): Boolean {
    return datePattern == FLAG_TRUE || sqliteDatePattern == FLAG_TRUE
}

/**
 * Renders the day count as its first two characters, a dash, and the count modulo 1000 padded to
 * three digits. Example: 5007 days gives "50"; the remainder 7 gives the format string "%02d%2$s",
 * which applied to (0, "7") yields "007", so the result is "50-007". 15234 days gives "15-234",
 * where a three-digit remainder uses "%2$s" alone. buildDayNumberSql produces the same text in
 * SQL.
 */
private fun formatDayNumberDate(date: Date, pattern: String): String {
    val days = DateUtils.daysBetween(START_DATE_FOR_1000DAYS_CALENDAR, date)
    val day = days % 1000
    val dayStr = String.format("%.2s", days)
    var dayNumStr = day.toString()
    var s = if (dayNumStr.length == 3) "%2\$s" else "%0" + (3 - dayNumStr.length) + "d%2\$s"
    dayNumStr = String.format(s, 0, dayNumStr)
    // "HH" in the pattern marks a format that includes time, so HH:mm is appended after a space.
    if (pattern.contains("HH")) {
        dayNumStr += " " + SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).format(date)
    }
    return "$dayStr-$dayNumStr"
}

/**
 * In normal mode, weekdayFormat (built by initDateFormats) receives the field expression as %1$s;
 * in day-number mode the day number replaces the weekday.
 */
fun buildWeekdayExpressionWeek(app: TelteTecApplication, field: String, includeTime: Boolean = true): String {
    if (usesSqliteDates()) return buildDayNumberSql(field, includeTime)
    return weekdayFormat.format(app.locale, field)
}

fun buildWeekdayExpression(app: TelteTecApplication, field: String): String {
    return buildWeekdayExpressionWeek(app, field, true)
}

// Day count since START_DATE_FOR_1000DAYS_CALENDAR, rendered in SQL as "NN-DDD" (optionally with time)
private fun buildDayNumberSql(valueExpr: String, includeTime: Boolean): String {
    // The julianday difference is rounded to whole days and cast to int, then split as in
    // formatDayNumberDate: printf('%.2s') keeps the first two characters and printf('%03d',
    // days%1000) pads the remainder. The start instant is embedded as a millisecond-format SQL
    // literal.
    var numberSql = "(select printf('%.2s',days) || '-' || printf('%03d',days%1000) from (select cast(round(julianday($valueExpr) - julianday('${formatSqlDateTimeMillis(START_DATE_FOR_1000DAYS_CALENDAR)}')" +
            ") as int) as days))"
    if (includeTime) {
        numberSql += " || ' ' || strftime('%H:%M',$valueExpr)"
    }
    return numberSql
}

/**
 * field is pasted into the SQL text, so it must be a column or SQL expression.
 */
fun buildDateSqlExpression(field: String): String {
    return if (usesSqliteDates()) buildDayNumberSql(field, false) else "strftime('" + sqliteDatePattern + "'," + field + ")"
}

/**
 * Uses the application database; see insertWithNewIdInto.
 */
public fun insertWithNewId(tableName: String, contentValues: ContentValues): Long {
    val db = TelteTecApplication.database
    return insertWithNewIdInto(tableName, contentValues, db)
}


/**
 * Writes the row with the id from nextNegativeId. If the database reports a different row id, an
 * update rewrites the id of the row matching that value to the chosen one. The chosen negative id
 * is returned in both cases, and insertOrThrow throws on constraint failures.
 */
public fun insertWithNewIdInto(tableName: String, contentValues: ContentValues, db: SQLiteDatabase): Long {
    val id = nextNegativeId(tableName)
    contentValues.put("id", id)
    val actualId = db.insertOrThrow(tableName, null, contentValues)
    if (actualId != id) {
        db.execSQL("update $tableName set id = ? where id = ?", arrayOf(id.toString(), actualId.toString()))
    }
    return id
}

/**
 * Picks the lower of the application's nextTempId and the table's min(id) - 1, using -1 when the
 * table is empty or that value is not negative. Example: nextTempId -5 against min id -8 gives a
 * table value of -9, so -9 is used and stored as nextTempId. With nextTempId -12, -12 is kept and
 * nothing is stored. Nothing is decremented here, so the next call returns a lower id only after
 * this one has been inserted.
 */
public fun nextNegativeId(tableName: String): Long {
    val app = TelteTecApplication.instance
    var id = app.nextTempId
    val cursor =
        TelteTecApplication.database.rawQuery("select min(id) - 1 from $tableName", null)
    var tableId = -1L
    if (cursor.moveToFirst() && cursor.getLong(0) < 0) {
        tableId = cursor.getLong(0)
    }
    if (id > tableId) {
        app.nextTempId = tableId
        id = tableId
    }
    cursor.close()
    return id
}

/**
 * Opens the farm's own database through a new helper, deletes every eventlog row and returns the
 * number removed, computed as the row count before minus the count after. The helper is closed
 * before returning.
 */
public fun clearEventLogCount(application: TelteTecApplication?, farmId: Long): Int {
    val helper = TelteTecDatabaseHelper(application, farmId)
    val db = helper.getReadableDatabase()
    val cursorBefore: Cursor = db.rawQuery("select * from eventlog", null)
    val countBefore = cursorBefore.count
    cursorBefore.close()
    db.execSQL("delete from eventlog")
    val cursorAfter: Cursor = db.rawQuery("select * from eventlog", null)
    val size = cursorAfter.count
    cursorAfter.close()
    helper.close()
    return countBefore - size
}

/**
 * Returns one "name count" line per farm from FarmSelection, each ending in a newline; application
 * must be non-null.
 */
fun clearAllEventLogs(application: TelteTecApplication?): String {
    var result = ""
    for (farm in FarmSelection.getFarms(application!!)) {
        val count = clearEventLogCount(application, farm.farmId)
        result = result + farm.name + " " + count + "\n"
    }
    return result
}

/**
 * Before initDateFormats runs, this yields a plain strftime weekday number and time; String.format
 * turns %% into % when a field is inserted.
 */
private var weekdayFormat: String = "strftime('%%w %%H:%%M', %1\$s)"

/**
 * Converts the Java datePattern to strftime by runs of equal characters. A d, M or y run becomes
 * %d, %m or %Y whatever its length, % becomes %%, and any other run is copied as is. Examples:
 * "dd.MM.yyyy" gives "%d.%m.%Y" and "M/d/yy" gives "%m/%d/%Y". Single quotes are stripped at the
 * end.
 */
private fun updateSqlDateFormat() {
    val b = StringBuilder()
    // The zero char means "no run yet", so the first loop step appends nothing.
    var lastc = 0.toChar()
    var cnt = 0
    for (c in datePattern.toCharArray()) {
        if (lastc == c) {
            cnt = cnt + 1
        } else {
            appendDatePart(b, lastc, cnt)
            lastc = c
            cnt = 1
        }
    }
    appendDatePart(b, lastc, cnt)
    sqliteDatePattern = Regex("'").replace(b.toString(), "")
}

/**
 * A string DATEFORMAT setting wins. Otherwise the locale's short date pattern is used, or
 * dd.MM.yyyy when that format is not a SimpleDateFormat or the result is empty. This sets the
 * shared patterns, so it must run before dates are displayed or date SQL is built.
 */
public fun initDateFormats(app: TelteTecApplication) {
    val pattern = Settings2.getJsonValue("DATEFORMAT")
    val format: String? =
        if (pattern is String) {
            pattern
        } else {
            val dateInstance = DateFormat.getDateInstance(DateFormat.SHORT, app.locale)
            if (dateInstance is SimpleDateFormat) dateInstance.toPattern() else DATE_FORMAT_DMY
        }
    datePattern = if (format != null && format.length > 0) format else DATE_FORMAT_DMY
    updateSqlDateFormat()
    val date = Date(1403395200000L) // 2014.06.22 00:00:00 UTC+00:00 (Sunday)
    val fmt = SimpleDateFormat("E", app.locale)
    val tz = TimeZone.getTimeZone("UTC")
    // Formatting in UTC keeps each label on the same calendar day as its UTC instant, whatever the
    // device's time zone.
    fmt.timeZone = tz
    val labels = arrayOfNulls<String>(7)
    // labels[k] is the short weekday name of the day k days after the start instant; the CASE
    // below maps strftime('%w') value k to labels[k].
    for (k in 0..6) {
        labels[k] = fmt.format(date)
        date.time += MILLIS_PER_DAY
    }
    // The string is formatted twice. Here %1$s to %7$s take the labels, %%%% becomes %% and %%1$s
    // becomes %1$s. Later, buildWeekdayExpressionWeek formats it again, turning %% into % and %1$s
    // into the field. The result is a CASE on strftime('%w', field) that yields the label,
    // followed by a space and HH:MM.
    weekdayFormat = String.format(
        "case when strftime('%%%%w', %%1\$s) = '0' then '%1\$s' \n" +
        "       when strftime('%%%%w', %%1\$s) = '1' then '%2\$s'\n" +
        "       when strftime('%%%%w', %%1\$s) = '2' then '%3\$s'\n" +
        "       when strftime('%%%%w', %%1\$s) = '3' then '%4\$s'\n" +
        "       when strftime('%%%%w', %%1\$s) = '4' then '%5\$s'\n" +
        "       when strftime('%%%%w', %%1\$s) = '5' then '%6\$s'\n" +
        "       when strftime('%%%%w', %%1\$s) = '6' then '%7\$s' end || ' ' || strftime('%%%%H:%%%%M', %%1\$s)",
        *labels)
}

/**
 * Appends the strftime code for one run; the zero char adds nothing.
 */
private fun appendDatePart(b: StringBuilder, prevc: Char, cnt: Int) {
    if (prevc == 0.toChar()) {
        return
    }
    when (prevc) {
        'd' -> b.append("%d")
        'M' -> b.append("%m")
        'y' -> b.append("%Y")
        '%' -> b.append("%%")
        else -> {
            var i = 0
            while (i < cnt) {
                b.append(prevc)
                i++
            }
        }
    }
}

fun traceSql(opt: String?, sqlQuery: String, args: Array<String>?) {
}

/**
 * Extracts every entry under path. It throws a ZipException as soon as an entry resolves outside
 * the canonical target folder, such as a name containing "../"; files extracted before that entry
 * stay on disk. Only the target folder itself is made with mkdir, while subfolders come from
 * mkdirs on each entry's parent. Each file is read fully into memory before being written, and the
 * archive is closed in finally.
 */
@Throws(ZipException::class, IOException::class)
fun unzip(zipFile: File?, path: String?) {
    val dir = if (path == null) null else File(path)
    if (dir != null && !dir.exists()) {
        dir.mkdir()
    }
    val baseDir = File(path, "").canonicalFile
    val zipfile = ZipFile(zipFile)
    try {
        val enu = zipfile.entries()
        while (enu.hasMoreElements()) {
            val zipEntry = enu.nextElement()
            val name = zipEntry.name
            val file = File(path, name)
            if (!isInsideDir(baseDir, file)) {
                throw ZipException("Entry outside of target folder: $name")
            }
            file.parentFile?.mkdirs()
            if (zipEntry.isDirectory) {
                continue
            }
            BufferedInputStream(zipfile.getInputStream(zipEntry)).use { inputStream ->
                val buff = ByteArray(1024)
                FileOutputStream(file).use { fileoutputstream ->
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    while (true) {
                        val position = inputStream.read(buff)
                        if (position == -1) {
                            break
                        }
                        byteArrayOutputStream.write(buff, 0, position)
                    }
                    byteArrayOutputStream.writeTo(fileoutputstream)
                    byteArrayOutputStream.close()
                }
            }
        }
    } finally {
        zipfile.close()
    }
}

@Throws(IOException::class)
private fun isInsideDir(baseDir: File, file: File): Boolean {
    val basePath = baseDir.path
    val filePath = file.canonicalPath
    if (filePath == basePath) {
        return true
    }
    val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
    return filePath.startsWith(prefix)
}

@Throws(Exception::class)
private fun createFolder(path: String) {
    logMessage("creating folder $path")
    val exportFolder = File(path)
    if (!exportFolder.exists()) {
        val result = exportFolder.mkdir()
        if (!result) {
            throw Exception("Can't create folder $path")
        }
        logMessage("... created")
    }
}

@Throws(IOException::class)
public fun copyFile(sourceFile: File?, destFile: File?) {
    FileInputStream(sourceFile).use { `in` ->
        FileOutputStream(destFile).use { out ->
            val buf = ByteArray(1024)
            var len: Int
            while (`in`.read(buf).also { len = it } > 0) {
                out.write(buf, 0, len)
            }
        }
    }
}

/**
 * "\\A" matches only at the start of input, so the single token is the whole stream; an empty
 * stream has no token and gives "".
 */
fun readStreamToString(inputStream: InputStream?): String? {
    return try {
        Scanner(inputStream).useDelimiter("\\A").next()
    } catch (e: NoSuchElementException) {
        ""
    }
}

private fun logMessage(message: String) {
    AppLogger.logMessage(message)
}

/**
 * Deletes children first, recursing into subfolders, because delete fails on a non-empty folder.
 * Only the final delete of path decides the result; failures inside are not reported. A missing
 * path returns false.
 */
fun deleteRecursively(path: String?): Boolean {
    val dir = File(path)
    if (dir.exists()) {
        // If the path cannot be listed, such as a regular file, it is deleted directly.
        val list = dir.listFiles() ?: return dir.delete()
        for (file in list) {
            if (file.isDirectory) {
                deleteRecursively(file.absolutePath)
            } else {
                file.delete()
            }
        }
    }
    return dir.delete()
}

/**
 * Index-based helpers such as this one do not check the index; it must be a valid column.
 */
fun Cursor.intOrNullAt(index: Int): Int? {
    return if (isNull(index)) null else getInt(index)
}

/**
 * The name-based helpers below treat a missing column (getColumnIndex gives -1) like a NULL value
 * and return their stated fallback.
 */
fun Cursor.getIntOrNull(columnName: String): Int? {
    val columnIndex = getColumnIndex(columnName)
    if (columnIndex >= 0 && !isNull(columnIndex)) {
        return getInt(columnIndex)
    }
    return null
}

fun Cursor.getIntOrMinusOne(columnName: String): Int {
    val columnIndex = getColumnIndex(columnName)
    if (columnIndex >= 0 && !isNull(columnIndex)) {
        return getInt(columnIndex)
    }
    return -1
}

fun Cursor.getIntOrDefault(columnName: String, defaultValue: Int): Int {
    val columnIndex = getColumnIndex(columnName)
    if (columnIndex >= 0 && !isNull(columnIndex)) {
        return getInt(columnIndex)
    }
    return defaultValue
}

fun Cursor.getLongOrZero(columnName: String): Long {
    val columnIndex = getColumnIndex(columnName)
    if (columnIndex >= 0 && !isNull(columnIndex)) {
        return getLong(columnIndex)
    }
    return 0L
}

fun Cursor.getLongOrNull(columnName: String): Long? {
    val columnIndex = getColumnIndex(columnName)
    if (columnIndex >= 0 && !isNull(columnIndex)) {
        return getLong(columnIndex)
    }
    return null
}

fun Cursor.getShortOrMinusOne(columnName: String): Short {
    val columnIndex = getColumnIndex(columnName)
    if (columnIndex >= 0 && !isNull(columnIndex)) {
        return getShort(columnIndex)
    }
    return -1
}

fun Cursor.getShortOrNull(columnName: String): Short? {
    val columnIndex = getColumnIndex(columnName)
    if (columnIndex >= 0 && !isNull(columnIndex)) {
        return getShort(columnIndex)
    }
    return null
}

fun Cursor.getDoubleOrZero(columnName: String): Double {
    val columnIndex = getColumnIndex(columnName)
    if (columnIndex >= 0 && !isNull(columnIndex)) {
        return getDouble(columnIndex)
    }
    // This is plain zero, which formats as "0.0".
    return 0.0
}

fun Cursor.getDoubleOrNull(columnName: String): Double? {
    val columnIndex = getColumnIndex(columnName)
    if (columnIndex >= 0 && !isNull(columnIndex)) {
        return getDouble(columnIndex)
    }
    return null
}

fun Cursor.getStringOrQuestionMark(columnName: String): String {
    val columnIndex = getColumnIndex(columnName)
    if (columnIndex >= 0 && !isNull(columnIndex)) {
        return getString(columnIndex)
    }
    return "?"
}

fun Cursor.stringOrNullAt(index: Int): String? {
    return if (isNull(index)) null else getString(index)
}

fun Cursor.stringAtOrDefault(index: Int, ifNull: String): String? {
    return if (!isNull(index)) getString(index) else ifNull
}

/**
 * Only a missing column returns null directly; a NULL value is passed to getString without an
 * isNull check.
 */
fun Cursor.getStringOrNull(columnName: String): String? {
    val columnIndex = getColumnIndex(columnName)
    if (columnIndex < 0) {
        return null
    }
    return getString(columnIndex)
}

fun Cursor.getStringOrDefault(columnName: String, ifNull: String): String {
    val columnIndex = getColumnIndex(columnName)
    if (columnIndex >= 0 && !isNull(columnIndex)) {
        return getString(columnIndex)
    }
    return ifNull
}

/**
 * True for a missing column as well as for a NULL value.
 */
fun Cursor.isNullOrMissing(columnName: String): Boolean {
    val columnIndex = getColumnIndex(columnName)
    if (columnIndex < 0) {
        return true
    }
    return isNull(columnIndex)
}

/**
 * Unlike getDate, a NULL value or text that cannot be parsed throws on the !!.
 */
fun Cursor.dateAt(index: Int): Date {
    return parseSqlDate(getString(index))!!
}

fun Cursor.getDate(columnName: String): Date {
    val columnIndex = getColumnIndex(columnName)
    if (columnIndex >= 0 && !isNull(columnIndex)) {
        // A missing or NULL column gives DateUtils.getEpoch(). A value that cannot be parsed
        // throws on the !!.
        return parseSqlDate(getString(columnIndex))!!
    }
    return DateUtils.getEpoch()
}

/**
 * Text that cannot be parsed also gives null, since parseSqlDate returns null.
 */
fun Cursor.getDateOrNull(columnName: String): Date? {
    val columnIndex = getColumnIndex(columnName)
    if (columnIndex >= 0 && !isNull(columnIndex)) {
        return parseSqlDate(getString(columnIndex))
    }
    return null
}

/**
 * Returns the setting, or 24 when it is unset.
 */
fun getMobileHistoryHours(): Int {
    return Settings2.getIntOrNull("mobile_history_hours") ?: 24
}

// Highest "?N" parameter number used in the query, plus one
fun getNextParamNumber(sql: String): Int {
    // All digits after '?' are read. Example: "?1 and
    // ?3" gives 4.
    val matches = Regex("\\?\\d+").findAll(sql)
    if (matches.count() > 0) {
        return matches.maxOf { it.value.substring(1).toInt() } + 1
    }
    return 1
}

fun updateOrInsert(db: SQLiteDatabase, tableName: String, id: Int, cv: ContentValues) {
    updateOrInsertById(db, tableName, id.toLong(), cv)
}

/**
 * Tries the update first. Zero changed rows means no row has this id, so the id is added to cv and
 * the row is inserted. putLong modifies cv, so the caller's ContentValues carries the id
 * afterwards.
 */
fun updateOrInsertById(db: SQLiteDatabase, tableName: String, id: Long, cv: ContentValues) {
    if (db.update(tableName, cv, "id = ?", arrayOf(id.toString())) == 0) {
        db.insertOrThrow(tableName, null, cv.putLong("id", id))
    }
}

/**
 * Returns a comma-separated "?" list: 3 gives "?,?,?" and 0 gives "".
 */
fun buildPlaceholders(count: Int): String {
    var s = ""
    for (i in 0 until count) {
        s = if (s.length == 0) "?" else "$s,?"
    }
    return s
}

/**
 * Returns numbered placeholders counting from start, each followed by a space: start 2 with three
 * items gives "?2 ,?3 ,?4 ". Combine with getNextParamNumber to continue numbering after existing
 * parameters.
 */
fun buildNumberedPlaceholders(start: Int, list: List<Any>): String {
    var s = ""
    for (i in 0 until list.size) {
        s = s + "?" + (i + start) + " " + (if (list.size > i + 1) "," else "")
    }
    return s
}

/**
 * Builds one select of per-table count() subqueries, e.g. "select (select count() from a),(select
 * count() from b)", and returns true only when every count is above zero. No names, or an
 * SQLiteException such as a missing table, gives false. Table names are pasted into the SQL.
 */
fun tablesHaveRows(app: TelteTecApplication, vararg tableNames: String): Boolean {
    var result = false
    if (tableNames.isNotEmpty()) {
        try {
            val count = tableNames.size
            var sql = "select "
            for (i in 0 until count) {
                val separator = if (count > 1 && i < count - 1) "," else ""
                sql = sql + "(select count() from " + tableNames[i] + ")" + separator
            }
            val cursor = TelteTecApplication.database.rawQuery(sql, null)
            cursor.moveToFirst()
            result = false
            for (i in 0 until count) {
                result = if (i > 0) result && cursor.getInt(i) > 0 else cursor.getInt(0) > 0
            }
            cursor.close()
        } catch (e: SQLiteException) {
        }
    }
    return result
}

/**
 * Negates tablesHaveRows, so a missing table also counts as empty.
 */
fun isTableEmpty(app: TelteTecApplication, tableName: String?): Boolean {
    return !tablesHaveRows(app, tableName!!)
}

/**
 * Returns string followed by the items of list; list must be non-null.
 */
fun prependToArray(string: String, list: List<String>?): Array<String> {
    val result: MutableCollection<String> = ArrayList()
    result.add(string)
    result.addAll(list!!)
    return result.toTypedArray()
}

/**
 * The result holds string first, then the items of each array in argument order.
 */
fun prependToArrays(string: String, vararg arrays: Array<String>): Array<String> {
    val result: MutableCollection<String> = ArrayList()
    result.add(string)
    for (array in arrays) {
        Collections.addAll(result, *array)
    }
    return result.toTypedArray()
}

fun concatArrays(vararg arrays: Array<String>): Array<String> {
    val result: MutableCollection<String> = ArrayList()
    for (array in arrays) {
        Collections.addAll(result, *array)
    }
    return result.toTypedArray()
}

/**
 * A null or empty list gives null, not an empty array.
 */
fun listToArrayOrNull(list: List<String>?): Array<String?>? {
    if (list != null && !list.isEmpty()) {
        val array = arrayOfNulls<String>(list.size)
        for (i in 0 until list.size) {
            array[i] = list[i]
        }
        return array
    }
    return null
}

/**
 * The first row is current when ifResultExists runs. The cursor is closed afterwards, so the
 * lambda must not keep it. The default ifNotExists returns Unit cast to T, which fits only T =
 * Unit.
 */
inline fun <reified T> SQLiteDatabase.withQuery(
    query: SqlQuery,
    ifResultExists: (Cursor) -> T,
    ifNotExists: () -> T = { Unit as T },
    tag: String = "sql"
): T {
    val cursor = runQuery(query)
    val result = if (cursor.moveToFirst()) ifResultExists(cursor) else ifNotExists()
    cursor.close()
    return result
}

fun SQLiteDatabase.runQuery(query: SqlQuery): Cursor {
    return this.rawQuery(query.sql, query.args)
}

/**
 * setTransactionSuccessful runs only when func returns normally. If func throws, endTransaction
 * rolls back and the exception propagates. Otherwise func's result is returned.
 */
inline fun <T> SQLiteDatabase.inTransaction(func: (SQLiteDatabase) -> T): T {
    beginTransaction()
    try {
        val result = func(this)
        setTransactionSuccessful()
        return result
    } finally {
        endTransaction()
    }
}

/**
 * Follows the same commit and rollback rule as inTransaction; it returns true whenever it returns,
 * and errors surface as exceptions.
 */
inline fun SQLiteDatabase.runInTransaction(func: (SQLiteDatabase) -> Unit): Boolean {
    beginTransaction()
    try {
        func(this)
        setTransactionSuccessful()
    } finally {
        endTransaction()
    }
    return true
}

/**
 * Replaces the layout's contents with a bold header of column names and one row per cursor row,
 * with odd rows shaded darker. Reading starts at the first row and leaves the cursor after the
 * last; the cursor is not closed here. Blob columns show "blob" or an empty cell, so getString is
 * never called on them.
 */
fun showCursorInTable(context: Context?, cursor: Cursor, tableLayout: TableLayout) {
    tableLayout.removeAllViews()
    val header = TableRow(context)
    header.setBackgroundColor(Color.parseColor("#404040"))
    header.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    tableLayout.addView(header)
    for (i in 0 until cursor.columnCount) {
        val view = TextView(context)
        view.text = cursor.getColumnName(i)
        view.setTypeface(Typeface.DEFAULT_BOLD)
        view.setPadding(10, 0, 10, 0)
        header.addView(view)
    }
    cursor.moveToFirst()
    var rowNumber = 0
    while (!cursor.isAfterLast) {
        val row = TableRow(context)
        if (rowNumber % 2 != 0) {
            row.setBackgroundColor(Color.parseColor("#202020"))
        }
        row.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        for (i in 0 until cursor.columnCount) {
            val view = TextView(context)
            view.setMaxLines(1)
            view.setTextIsSelectable(true)
            if (cursor.getType(i) == Cursor.FIELD_TYPE_BLOB) {
                view.text = if (cursor.isNull(i)) "" else "blob"
            } else {
                view.text = cursor.getString(i)
            }
            view.setPadding(4, 0, 4, 0)
            row.addView(view)
        }
        tableLayout.addView(row, TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT))
        rowNumber++
        cursor.moveToNext()
    }
}

/**
 * Divides by the kilograms in one pound, so the stored value is taken as kilograms and shown in
 * pounds, rounded to 4 decimals; otherwise the column is used as is.
 */
fun weightSqlExpression(name: String): String {
    return if (Settings2.isWeightInPounds()) "round($name / 0.45359237,4)" else name
}

/**
 * Stores the ordinal, so reordering the enum's constants changes what stored values mean.
 */
fun putEnumOrdinal(cv: ContentValues, value: Enum<*>?, key: String?) {
    if (value == null) {
        cv.putNull(key)
    } else {
        cv.put(key, value.ordinal)
    }
}

/**
 * Returns the id column for a Boar, Sow or Gilt; any other Taggable, or null, gives null.
 */
fun animalIdColumn(taggable: Taggable?): String? {
    if (taggable == null) {
        return null
    }
    if (taggable is Boar) {
        return "boar_id"
    }
    if (taggable is Sow) {
        return "sow_id"
    }
    return if (taggable is Gilt) "gilt_id" else null
}

/**
 * Uses the device's date format from Android settings, not datePattern.
 */
fun formatLocalDate(context: Context?, value: String?): String {
    val date = parseSqlDate(value) ?: return ""
    return android.text.format.DateFormat.getDateFormat(context).format(date)
}

/**
 * Writes the millisecond form that parseSqlDate tries first.
 */
fun ContentValues.putDate(key: String, date: Date) {
    put(key, formatSqlDateTimeMillis(date))
}

/**
 * The put wrappers return the receiver so calls can be chained, as updateOrInsertById does with
 * putLong.
 */
fun ContentValues.putDouble(key: String, value: Double): ContentValues {
    put(key, value)
    return this
}

fun ContentValues.putFloat(key: String, value: Float): ContentValues {
    put(key, value)
    return this
}

fun ContentValues.putInt(key: String, value: Int): ContentValues {
    put(key, value)
    return this
}

fun ContentValues.putLong(key: String, value: Long): ContentValues {
    put(key, value)
    return this
}

fun ContentValues.putString(key: String, value: String): ContentValues {
    put(key, value)
    return this
}

fun ContentValues.putShort(key: String, value: Short): ContentValues {
    put(key, value)
    return this
}

fun ContentValues.putBoolean(key: String, value: Boolean): ContentValues {
    put(key, value)
    return this
}

/**
 * The nullable variants store SQL NULL through putNull when the value is null.
 */
fun ContentValues.putNullableBoolean(key: String, value: Boolean?): ContentValues {
    if (value != null) {
        put(key, value)
    } else {
        putNull(key)
    }
    return this
}

fun ContentValues.putNullableDouble(key: String, value: Double?): ContentValues {
    if (value != null) {
        put(key, value)
    } else {
        putNull(key)
    }
    return this
}

fun ContentValues.putNullableFloat(key: String, value: Float?): ContentValues {
    if (value != null) {
        put(key, value)
    } else {
        putNull(key)
    }
    return this
}

fun ContentValues.putNullableInt(key: String, value: Int?): ContentValues {
    if (value != null) {
        put(key, value)
    } else {
        putNull(key)
    }
    return this
}

fun ContentValues.putNullableLong(key: String, value: Long?): ContentValues {
    if (value != null) {
        put(key, value)
    } else {
        putNull(key)
    }
    return this
}

fun ContentValues.putNullableShort(key: String, value: Short?): ContentValues {
    if (value != null) {
        put(key, value)
    } else {
        putNull(key)
    }
    return this
}

fun ContentValues.putNullableString(key: String, value: String?): ContentValues {
    if (value != null) {
        put(key, value)
    } else {
        putNull(key)
    }
    return this
}
