/*
 * Sends an integration request to the sync URL plus "/integration", asking the server either to
 * send full sow data or to read Skiold ESF data for one feed system. onHandleWork copies whether
 * the intent has EXTRA_SYNC_SOWS, and its EXTRA_FEED_SYSTEM_ID, into static fields. It then calls
 * startSync, which leads to buildPayload appending the matching command and id to the EventLogger
 * header. Without a network connection no sync starts, and onError broadcasts the no-connection
 * message instead.
 */
package com.teltetec.mobapp.db;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;

import com.teltetec.mobapp.PrefsHelper;
import com.teltetec.mobapp.ResourceIds;
import com.teltetec.mobapp.SyncConfig;
import com.teltetec.mobapp.ui.UiUtils;

public class IntegrationSyncService extends SyncService {
    public static final String ACTION_SYNC =
            "IntegrationSyncService.sync";

    public static final String ACTION_SYNC_STARTED =
            "IntegrationSyncService.sync_started";

    public static final String ACTION_SYNC_FAILED =
            "IntegrationSyncService.sync_failed";

    public static final String ACTION_SYNC_SUCCESSFUL =
            "IntegrationSyncService.sync_successful";

    public static final String ACTION_READ_SKIOLD =
            "IntegrationSyncService.read_skiold_data";

    public static final int INTEGRATION_SYNC_ID = 222333;
    public static final String EXTRA_SYNC_SOWS = "IntegrationSyncService.sync_sows";
    public static final String EXTRA_FEED_SYSTEM_ID = "IntegrationSyncService.feed_system_id";
    /**
     * These fields are static, so the values set in onHandleWork reach buildPayload. They also
     * persist into the next intent if that one never reaches startSync.
     */
    public static boolean sowsRequested = false;
    /**
     * Starts at -1, the same value getLongExtra returns when an intent carries no feed system id.
     */
    public static long feedSystemId = -1;

    @Override
    protected void onProgress(long totalDownloaded) {
    }


    @Override
    protected void onRowProgress(String tableName, int uploadedRows, int totalRows, int totalUploadedRows) {
    }

    @Override
    protected void onPrepare() {
        sendBroadcast(new Intent(ACTION_SYNC_STARTED));
    }

    @Override
    protected void onApplied(SQLiteDatabase tmpdb){
    }


    @Override
    protected void onSynced(String infoMsg) {
        Log.d("Feed Sync", "onSyncSucceeded :)");

        Intent si = new Intent(ACTION_SYNC_SUCCESSFUL);
        // The success broadcast carries EXTRA_SYNC_SOWS as true whichever command was sent.
        si.putExtra(EXTRA_SYNC_SOWS,true);

        sendBroadcast(si);

        PrefsHelper.setLongPref("LAST_SUCCESS_FEED_SYNC_TIME",System.currentTimeMillis());
    }

    @Override
    protected void onError(String message) {
        Intent errorIntent = new Intent(ACTION_SYNC_FAILED);
        errorIntent.putExtra("SyncService.extra_message", message);
        sendBroadcast(errorIntent);
    }

    @Override
    protected void onPayloadSent(SyncPayload payload) {
        EventLogger.INSTANCE.deleteUpTo(app, payload.getId());
    }

    @Override
    protected SyncPayload buildPayload() {


        StringBuffer sb = new StringBuffer(EventLogger.INSTANCE.buildHeader(app));

        // The command and id are comma-separated with no trailing newline. For example, with
        // sowsRequested true and id 7 the body ends in "SendFullSowsData,7".
        if(sowsRequested) {
            sb.append("SendFullSowsData,");
            sb.append(feedSystemId);
        }
        else {
            sb.append("ReadSkioldESF,");
            sb.append(feedSystemId);
        }

        return new SyncPayload(-1,sb.toString());
    }

    @Override
    protected String getBaseUrl() {
        return SyncConfig.getSyncUrl() + "/integration";
    }


    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Log.d("IntegrationSyncService:","onHandleIntent start, should sync sows ? " + intent.hasExtra(EXTRA_SYNC_SOWS));
        if(UiUtils.Companion.isNetworkConnected(getBaseContext())){
            // hasExtra only checks presence, so any value under EXTRA_SYNC_SOWS, even false,
            // requests sow data.
            sowsRequested = intent.hasExtra(EXTRA_SYNC_SOWS);
            feedSystemId = intent.getLongExtra(EXTRA_FEED_SYSTEM_ID,-1);
            startSync();
        } else {
            // Failure takes the same broadcast path as a server error, and startSync is never
            // called.
            onError(getBaseContext().getString(ResourceIds.StringIds.no_internet_connection));
        }


        Log.d("IntregrationSyncServic:","onHandleIntent end");
    }
}
