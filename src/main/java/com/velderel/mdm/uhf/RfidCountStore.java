/*
 * Keeps timestamped RFID counts in a SQLite table through SqliteDao. The constructor opens the DAO
 * and creates the table for RfidCountRecord, insertCount stamps each new row with the current
 * local time, and the range methods delete or sum rows with raw SQL. Dates are compared as text,
 * so range bounds must use the same yyyy-MM-dd HH:mm:ss layout as the stored rows for the ordering
 * to hold.
 */
package com.velderel.mdm.uhf;

import android.content.Context;

import database.RfidCountDatabase;
import app.model.RfidCountRecord;
import com.velderel.sqlite.SqliteDao;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RfidCountStore {
    private final Context context;
    private SqliteDao database;

    public RfidCountStore(Context context) {
        this.context = context;
        database = new SqliteDao(new RfidCountDatabase(context));
        database.createTable(RfidCountRecord.class);
    }

    public void deleteCountsBetween(String startDate, String endDate) {
        if (database != null) {
            // BETWEEN includes both bounds; a null bound passes through quote unchanged and
            // becomes the text null inside the query.
            database.deleteBySql("delete from UHF_rfidCountTable where date between '" + quote(startDate) + "' and '" + quote(endDate) + "'");
        }
    }

    public void deleteAllCounts() {
        if (database != null) {
            database.deleteBySql("delete from UHF_rfidCountTable");
        }
    }

    public int getCountBetween(String startDate, String endDate) {
        // -1 is returned only when no DAO exists; otherwise the DAO's result for the sum is
        // narrowed to int.
        int count = -1;
        if (database != null) {
            String sql = "select sum(icount) from UHF_rfidCountTable  where date between '" + quote(startDate) + "' and '" + quote(endDate) + "'";
            count = (int) database.countRowsByRawSql(sql);
        }
        return count;
    }

    public void insertCount(int count) {
        if (database != null) {
            // A fixed-width, most-significant-first layout makes string order match time order,
            // which the BETWEEN queries above depend on.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = formatter.format(new Date());
            RfidCountRecord rfidCountRecord= new RfidCountRecord();
            rfidCountRecord.setIcount(count);
            rfidCountRecord.setDate(date);
            database.insert2(RfidCountRecord.class,rfidCountRecord);
        }
    }

    // Doubles single quotes so a value cannot close the SQL string literal.
    private static String quote(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
