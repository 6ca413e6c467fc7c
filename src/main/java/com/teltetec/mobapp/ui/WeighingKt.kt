/*
 * Stores weighings and their weight rows in the application's shared SQLite database and shows
 * dialogs to pick or delete a weighing. The write helpers wrap their statements in a transaction.
 * Adding or removing a weight also refreshes the parent weighing's updatedate, so the
 * unused-weighings listing, which sorts by that column, puts recently edited weighings first. Only
 * weighings with used = 0 reach the picker and the cursor queries, and markWeighingUsed sets that
 * flag so a matched weighing drops out of both.
 */
package com.teltetec.mobapp.ui

import android.app.AlertDialog
import android.content.ContentValues
import android.content.DialogInterface
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.widget.ArrayAdapter
import android.widget.Toast
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.R
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.db.formatDate
import com.teltetec.mobapp.db.putBoolean
import com.teltetec.mobapp.db.putDouble
import com.teltetec.mobapp.db.putInt
import com.teltetec.mobapp.db.putLong
import com.teltetec.mobapp.db.putString
import com.teltetec.mobapp.db.runQuery
import java.util.ArrayList
import java.util.Date

// Marks the first weighing whose summed weight and count match the given totals as used.
fun markWeighingUsed(db: SQLiteDatabase, d : Double, n : Int) : Int {
    // Sums of weight and count are compared by absolute value, so totals of -12.5 and -3 match an
    // unused weighing whose weights add up to 12.5 over 3 items.
    val c = db.runQuery(SqlQuery("select weighing_id from weight where weighing_id in (select id from weighing where used = 0) group by weighing_id having abs(SUM(weight)) = abs(?1) and abs(SUM(count)) = abs(?2)", arrayOf(d.toString(), n.toString())))
    var r = 0
    // Only the first matching group is flagged, so other weighings with the same totals stay
    // unused; with no match the result stays 0.
    if (c.moveToFirst()) {
        val cv = ContentValues()
        r = db.update("weighing", cv.putBoolean("used", true), "id = ?", arrayOf(c.getLong(0).toString()))
    }
    c.close()
    return r
}

fun insertWeighing(app : TelteTecApplication, name : String) : Long {
    val db = TelteTecApplication.database
    db.beginTransaction()
    try {
        // SQLiteDatabase.insert returns the new row id, or -1 on failure.
        val r = db.insert("weighing", null, ContentValues().putString("name", name).putString("updatedate", Date().formatDate()))
        db.setTransactionSuccessful()
        return r
    } finally {
        db.endTransaction()
    }
}

fun deleteWeighing(app : TelteTecApplication, id : Long) : Int {
    val db = TelteTecApplication.database
    db.beginTransaction()
    try {
        // Weights go first in the same transaction, so a weighing is never removed while its
        // weight rows remain; the result counts only deleted weighing rows.
        db.delete("weight", "weighing_id = ?1", arrayOf(id.toString()))
        val r = db.delete("weighing", "id = ?1", arrayOf(id.toString()))
        db.setTransactionSuccessful()
        return r
    } finally {
        db.endTransaction()
    }
}

fun deleteWeight(app : TelteTecApplication, weightId : Long, weighingId : Long) : Int {
    val db = TelteTecApplication.database
    db.beginTransaction()
    try {
        // The date is refreshed even if the delete below matches nothing; requiring weighing_id as
        // well keeps a weight from being removed through another weighing's id.
        db.update("weighing", ContentValues().putString("updatedate", Date().formatDate()), "id = ?", arrayOf(weighingId.toString()))
        val r = db.delete("weight", "id = ? and weighing_id = ?", arrayOf(weightId.toString(), weighingId.toString()))
        db.setTransactionSuccessful()
        return r
    } finally {
        db.endTransaction()
    }
}

fun existsWeighingWithWeight(app : TelteTecApplication, d : Double) : Boolean {
    val db = TelteTecApplication.database
    // Unlike markWeighingUsed, this checks used weighings too and ignores the count.
    val c = db.runQuery(SqlQuery("select weighing_id from weight group by weighing_id having abs(SUM(weight)) = abs(?1)", arrayOf(d.toString())))
    val r = c.moveToFirst()
    c.close()
    return r
}

fun insertWeight(app : TelteTecApplication, weighingId : Long, weight : Weight) : Long {
    val db = TelteTecApplication.database
    db.beginTransaction()
    try {
        // Touching updatedate in the same transaction keeps the date change and the new weight
        // together: both commit or neither does.
        db.update("weighing", ContentValues().putString("updatedate", Date().formatDate()), "id = ?", arrayOf(weighingId.toString()))
        val cv = ContentValues().putInt("count", weight.count).putDouble("weight", weight.weight).putLong("weighing_id", weighingId)
        val l = db.insert("weight", null, cv)
        db.setTransactionSuccessful()
        return l
    } finally {
        db.endTransaction()
    }
}

internal fun showDeleteDialog(activity : BaseActivity2, weighing : WeighingSummary, onDelete : () -> Unit) {
    AlertDialog.Builder(activity, UiUtils.getDialogTheme(activity))
        .setTitle(activity.getString(R.string.delete_weighing))
        .setMessage(activity.getString(R.string.dialog_delete_weighing, weighing.toString()))
        .setNeutralButton(R.string.cancel) {di : DialogInterface, i : Int ->
            cancelDialog(di, i)
        }
        .setPositiveButton(R.string.delete) {di : DialogInterface, i : Int ->
            confirmDelete(onDelete, di, i)
        }
        .show()
}

private fun cancelDialog(di : DialogInterface, i : Int) {
    di.cancel()
}

private fun confirmDelete(onDelete : () -> Unit, di : DialogInterface, i : Int) {
    // The callback runs before the dialog closes.
    onDelete()
    di.dismiss()
}

internal fun showWeighingPicker(activity : BaseActivity2, onSelected : (WeighingSummary) -> Unit) {

    val db = TelteTecApplication.database

    // The join starts from weight, so a weighing without weights never appears here; the used
    // filter also drops weights whose weighing row is missing.
    val c = db.rawQuery("select we.id, we.name, sum(w.count), sum(w.weight) from weight w left join weighing we on w.weighing_id = we.id where we.used = 0 group by w.weighing_id ", arrayOf<String>())
    val weighings = ArrayList<WeighingSummary>()
    while (c.moveToNext()) {
        val w = WeighingSummary(activity.getApp(), c.getLong(0), c.getString(1), c.getInt(2), c.getDouble(3))
        weighings.add(w)
    }
    c.close()
    if (weighings.isEmpty()) {
        Toast.makeText(activity, R.string.toast_weighings_not_found, Toast.LENGTH_LONG).show()
    } else {
        val themeResId = UiUtils.getDialogTheme(activity)
        AlertDialog.Builder(activity, themeResId)
            .setTitle(activity.getString(R.string.select_weighing))
            .setAdapter(ArrayAdapter(activity, android.R.layout.simple_dropdown_item_1line, weighings)) { d: DialogInterface, n: Int ->
                selectWeighing(onSelected, weighings, d, n)
            }
            .setNegativeButton(R.string.cancel, null)
            .create().show()
    }
}

private fun  selectWeighing(onSelected : (WeighingSummary) -> Unit, weighings: ArrayList<WeighingSummary>, d : DialogInterface, n : Int) {
    onSelected(weighings[n])

}

fun queryUnusedWeighings() : Cursor {
    val db = TelteTecApplication.database
    // Starting from weighing keeps empty weighings, with null sums; the _id alias is the key
    // column Android cursor adapters look for. The caller must close the returned cursor.
    return db.rawQuery("select we.id as _id, we.name, sum(w.count) as sum_count, sum(w.weight) as sum_weight, we.updatedate " +
                "from weighing we left join weight w on w.weighing_id = we.id where we.used = 0 " +
                "group by we.id order by updatedate desc", arrayOf<String>())
}

fun queryWeights(weighingId : Long) : Cursor {
    val db = TelteTecApplication.database
    // num numbers each weight within its weighing by counting rows with an id no greater than its
    // own, so ids 4, 7 and 9 give 1, 2 and 3; no ORDER BY fixes the row order.
    return db.rawQuery("select id as _id, (select count(*) from weight w1 where w.id >= w1.id and w1.weighing_id = ?1) as num, w.count, w.weight from weight w where w.weighing_id = ?1",
                    arrayOf(weighingId.toString()))
}
