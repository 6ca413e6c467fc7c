/*
 * Runs the main sync against the base sync URL and keeps the application's status, progress and
 * result fields updated while it runs. The upload body is an EventLogger snapshot. After server
 * data is applied to a temporary database, onApplied removes negative-id rows and ages out old
 * gilts and animal contexts. On success it raises due-sow and confinement alerts, applies any
 * selling and issue id renames, and requests another sync if non-login events are still queued and
 * the network is up. On failure it resets insnapshot on every eventlog row.
 */
package com.teltetec.mobapp.db;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;

import com.teltetec.mobapp.DateUtils;
import com.teltetec.mobapp.ResourceIds;
import com.teltetec.mobapp.SyncConfig;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.model.Settings2;
import com.teltetec.mobapp.screen.issues.IssueListActivity;
import com.teltetec.mobapp.screen.selling.SellingActivity;
import com.teltetec.mobapp.ui.UiUtils;
import com.teltetec.mobapp.ui.UiUtilsKtKt;
import com.teltetec.mobapp.ui.alerts.ConfinementAlertService;
import com.teltetec.mobapp.ui.alerts.FarrowingAlertService;
import com.teltetec.pigs.sync.CsvUtils;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

public class MainSyncService extends SyncService {

    public static final String ACTION_SYNC_FINISHED =
            "MainSyncService.action_sync_finished";

    public static final String ACTION_SYNC_FAILED =
            "MainSyncService.action_sync_failed";

    public static final String ACTION_SYNC_SUCCESSFUL =
            "MainSyncService.action_sync_successful";

    public static final String EXTRA_FLAG_MANUAL =
            "MainSyncService.extra_flag_manual";

    public static final int MAIN_SYNC_ID = 111111;
    public static final String ACTION_SYNC_STARTED =
            "MainSyncService.action_sync_started";

    /**
     * Set for each intent in onHandleWork; when true, getRequestParams sends the hurry parameter.
     */
    private boolean manualSync = false;



    private void showStatus(String status) {
        getApp().setSyncStatus(status);
    }

    /**
     * Status is the table name, with " / count" appended when rows were uploaded. A zero total
     * leaves the previously set progress or total value unchanged.
     */
    private void showRowProgress(String tableName, long uploadedRows, int totalRows, int totalUploadedRows) {
        if (uploadedRows > 0) {
            getApp().setSyncStatus(tableName + " / " + uploadedRows);
        } else {
            getApp().setSyncStatus(tableName);
        }

        if(totalRows != 0){
            getApp().setSyncProgress(totalRows);
        }

        if(totalUploadedRows != 0){
            getApp().setSyncTotal(totalUploadedRows);
        }
    }

    @Override
    protected void onProgress(long totalDownloaded) {
        showStatus("Downloading... " + CsvUtils.humanReadableSize(totalDownloaded));
    }

    @Override
    protected void onSyncDone(){
        // The base done handling runs first, then ACTION_SYNC_FINISHED is broadcast.
        super.onSyncDone();
        sendBroadcast(new Intent(ACTION_SYNC_FINISHED));
    }

    @Override
    protected void onRowProgress(String tableName, int uploadedRows, int totalRows, int totalUploadedRows) {
        showRowProgress(tableName, uploadedRows, totalRows, totalUploadedRows);
    }

    @Override
    protected void onPrepare() {
        showStatus("Loading data...");
        sendBroadcast(new Intent(ACTION_SYNC_STARTED));

    }


    @Override
    protected void onApplied(SQLiteDatabase tmpdb){
        // Deletes every negative-id row from these tables of the temporary database. For gilt only
        // the sow link is cleared, so the gilt rows themselves stay.
        tmpdb.execSQL("delete from issue where id < 0");
        tmpdb.execSQL("delete from issueevent where id < 0 or issue_id < 0");
        tmpdb.execSQL("delete from sow where id < 0");
        tmpdb.execSQL("delete from gilt where id < 0");
        tmpdb.execSQL("delete from boar where id < 0");
        tmpdb.execSQL("delete from serving where id < 0");
        tmpdb.execSQL("delete from servingevent where id < 0"); // keep this? :/
        tmpdb.execSQL("delete from sowscan where id < 0");
        tmpdb.execSQL("delete from weaned where id < 0");
        tmpdb.execSQL("delete from death where id < 0");
        tmpdb.execSQL("delete from farrowevent where id < 0");
        tmpdb.execSQL("delete from hop where id < 0");
        tmpdb.execSQL("delete from grouptransfer where id < 0");
        tmpdb.execSQL("delete from transferout where id < 0");
        tmpdb.execSQL("delete from transferindividualout where id < 0");
        tmpdb.execSQL("delete from pigqualityout where id < 0");
        tmpdb.execSQL("delete from medicineusage where id < 0");
        tmpdb.execSQL("delete from backfat where id < 0");
        tmpdb.execSQL("delete from issue where id < 0");
        tmpdb.execSQL("delete from issueevent where id < 0");
        tmpdb.execSQL("delete from testteam where id < 0");
        tmpdb.execSQL("delete from semenbatch where id < 0");
        // Runs after the sow delete above, so gilts pointing at a removed negative-id sow keep
        // their row but lose the link.
        tmpdb.execSQL("update gilt set sow_id = null where sow_id < 0");
        tmpdb.execSQL("delete from sparepart_log where id < 0");
        tmpdb.execSQL("delete from fostering where id < 0");
        tmpdb.execSQL("delete from news where id < 0");
        tmpdb.execSQL("delete from animal_defect where id < 0");
        tmpdb.execSQL("delete from worklist_line where id < 0");
        tmpdb.execSQL("delete from feedconsumption where id < 0");
        tmpdb.execSQL("delete from farrowevent_remark where id < 0");


        // cleanup the gilts that are dead or out
        DbUtils.cleanupOldRows(app, tmpdb, "gilt",
                "id in ( select g.id from gilt g left join death d on d.gilt_id = g.id    where g.active = 0 and     ( (forslaughter is not null and strftime('%J','now') - strftime('%J',forslaughter) > ?) or    strftime('%J','now') - strftime('%J',d.actordate) > ? ))",
                new String[]{"30", "365"}
                , 14, "maintanance_delete_gilts");

        // Cached setting with a default of 20, so by default the animalcontext cut-off below is
        // 200 minutes before now.
        int animalHistoryMinutes = Settings2.getCachedInt("last_animals_history_minutes", 20);

        DbUtils.cleanupOldRows(app, tmpdb, "animalcontext", "lastusedate < ?",
                new String[]{DbUtils.formatSqlDateTimeMillis(DateUtils.minusMinutes(new Date(),animalHistoryMinutes * 10))} // we keep the last used animals for animalHistoryMinutes * 10
                , 3, "maintanance_delete_gilts");
    }

    @Override
    protected void onSynced(String infoMsg) {
        // Clears the status line before the server's result text is published.
        showStatus(null);
        getApp().setSyncResult(infoMsg);
        sendBroadcast(new Intent(ACTION_SYNC_SUCCESSFUL));
        FarrowingAlertService.alertDueSows(getApp());
        if (UiUtilsKtKt.hasConfinedLocations())
            ConfinementAlertService.alertConfinedSows(getApp());

        // Each id map is broadcast and applied once, then set to null so a later success does not
        // apply it again.
        if(sellingIdMap != null){
            Intent i = new Intent("com.teltetec.mobapp.sync.renames");
            i.putExtra("idmap",sellingIdMap);
            sendBroadcast(i);

            SellingActivity.Companion.renameSellingIds(sellingIdMap);

            sellingIdMap = null;
        }
        if(issueIdMap != null){

            IssueListActivity.renameIssueIds(issueIdMap);

            Intent i = new Intent("com.teltetec.mobapp.sync.renames_issue");
            i.putExtra("idmap",issueIdMap);
            sendBroadcast(i);

            issueIdMap = null;
        }


        // Chains another non-manual sync while events other than logins are still queued and the
        // network is up.
        if(EventLogger.INSTANCE.hasNonLoginEvents(app) && UiUtils.Companion.isNetworkConnected(this)) {
            getApp().requestSync(false);
        }
    }

    @Override
    public void onError(String message) {
        showStatus(null);
        getApp().setSyncError(message);
        Intent errorIntent = new Intent(ACTION_SYNC_FAILED);
        errorIntent.putExtra("SyncService.extra_message", message);
        sendBroadcast(errorIntent);
        // Runs on every error, leaving no eventlog row marked as belonging to a snapshot.
        TelteTecApplication.getDatabase().execSQL("update eventlog set insnapshot = null");
    }

    @Override
    protected void onPayloadSent(SyncPayload payload) {
        // Uses the snapshot-specific delete, matching the snapshot built in buildPayload, up to
        // the sent payload's id.
        EventLogger.INSTANCE.deleteSnapshotUpTo(app, payload.getId());
    }

    @Override
    protected SyncPayload buildPayload() {
        return EventLogger.INSTANCE.takeSnapshot(getApp());
    }


    @Override
    public String getBaseUrl() {
        return SyncConfig.getSyncUrl();
    }

    @Override
    public Map<String, String> getRequestParams() {
        // Hurry is the number of minutes since the last successful sync, capped at 1000. A sync 90
        // minutes ago sends "90", one five days ago sends "1000", and a last sync time of 0 sends
        // "0".
        if (manualSync) {
            long lastSuccess = app.getLastSyncTime();
            long delta = 0;
            if (lastSuccess != 0) {
                delta = Math.min(1000, (System.currentTimeMillis() - lastSuccess) / 1000 / 60);
            }
            // A single-entry map replaces the base class parameters rather than adding to them.
            return Collections.singletonMap("hurry", String.valueOf(delta));
        }

        return super.getRequestParams();
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Log.d("MainSyncService:","onHandleIntent start, manual ? " + intent.hasExtra(EXTRA_FLAG_MANUAL));
        if(UiUtils.Companion.isNetworkConnected(getBaseContext())){
            // The presence of EXTRA_FLAG_MANUAL alone marks the sync as manual.
            manualSync = intent.hasExtra(EXTRA_FLAG_MANUAL);
            startSync();
        } else {
            onError(getBaseContext().getString(ResourceIds.StringIds.no_internet_connection));
        }


        Log.d("MainSyncService:","onHandleIntent end");
    }
}
