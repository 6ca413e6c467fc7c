/*
 * Parses a serialized event and, when a change is an upsert, writes the event's start date into
 * the account table's nextsurvey column. A singleton instance exposes one static entry point, and
 * that entry point reaches the database through the application-wide handle.
 */
package com.teltetec.mobapp.model;

import android.database.sqlite.SQLiteDatabase;

import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.db.ChangeOperation;
import com.teltetec.mobapp.db.DbUtils;
import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.entities.EventRecord2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.JvmStatic;

public final class AccountSurveyUpdater {
    @NotNull
    public static final AccountSurveyUpdater INSTANCE = new AccountSurveyUpdater();

    private AccountSurveyUpdater() {
    }

    @JvmStatic
    public static void updateNextSurvey(@Nullable ChangeOperation op, @Nullable String serializedEvent) {
        // A null operation, and every operation other than UPSERT, leaves the table unchanged.
        if (op != null) {
            switch (op) {
                case UPSERT:
                    EventRecord2 event = new EventRecord2(new CsvUtils.CsvReader(serializedEvent));
                    SQLiteDatabase database = TelteTecApplication.getDatabase();
                    // The formatted start date and the event's version fill the two placeholders
                    // in that order, passed as bind arguments rather than spliced into the SQL
                    // text.
                    database.execSQL(
                            "update account set nextsurvey = ? where id = ?",
                            new String[]{DbUtils.formatSqlDateTimeMillis(event.getStartDate()), String.valueOf(event.getVersion())});
                    break;
                default:
            }
        }
    }
}
