package com.teltetec.mobapp.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.loader.content.AsyncTaskLoader;

import com.teltetec.mobapp.TelteTecApplication;

/**
 * Runs the raw query off the main thread. The loader owns the cursor and closes it on reset,
 * cancel or replacement.
 */
public class RawQueryLoader extends AsyncTaskLoader<Cursor> {

    private SQLiteDatabase database;
    private Cursor cursor;

    private String sql;
    private String[] selectionArgs;


    public RawQueryLoader(TelteTecApplication app,String sql,String[] selectionArgs) {
        super(app);
        database = TelteTecApplication.getDatabase();
        this.sql = sql;
        this.selectionArgs = selectionArgs;
    }

    @Override
    public void deliverResult(Cursor data) {
        if (isReset()) {
            // The Loader has been reset; ignore the result and invalidate the data.
            if (data != null) {
                data.close();
            }
            return;
        }

        // Hold a reference to the old data so it doesn't get garbage collected.
        // We must protect it until the new data has been delivered.
        Cursor oldCursor = cursor;
        cursor = data;

        // When the loader is stopped, the cursor is only cached, and onStartLoading delivers it
        // later.
        if (isStarted()) {
            super.deliverResult(data);
        }

        // Invalidate the old data as we don't need it any more.
        if (oldCursor != null && oldCursor != data && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    @Override
    public Cursor loadInBackground() {
        Cursor result = database.rawQuery(sql,selectionArgs);
        if (result != null) {
            // Fill the cursor window here so the query does not run on the main thread.
            result.getCount();
        }
        return result;
    }

    @Override
    public void onCanceled(Cursor cursor) {
        // A cursor that finishes after cancelLoad is never delivered, so it is closed here.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }

    @Override
    protected void onStartLoading() {
        if (cursor != null) {
            deliverResult(cursor);
        }
        // Reloads only when the content has changed or nothing is cached yet; otherwise the cached
        // cursor alone is redelivered.
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
