/*
 * Builds the text bodies a feed sync sends to the sync URL plus "/feed", and broadcasts when each
 * run starts, fails or succeeds. buildPayload picks a builder from the work extras. The valve
 * builder turns every changed skiold_data row, joined to its feed station, into one "skioldvalve:"
 * line. The read builder emits a single "readskiold:" event line. Both builders start from the
 * EventLogger header and use payload id -1. The valvePayloadBuilt flag, set by whichever builder
 * ran, tells onSynced whether to clear the changed skiold_data rows once the server accepts the
 * run.
 */
package com.teltetec.mobapp.db;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.nordalio.NordaLio;
import app.nordalio.ValveData;

import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.PrefsHelper;
import com.teltetec.mobapp.SyncConfig;
import com.teltetec.mobapp.model.FeedSystem;
import com.teltetec.pigs.sync.entities.AnimalEvent;
import com.teltetec.pigs.sync.entities.FeedingRecord;
import com.teltetec.pigs.sync.entities.GroupType;
import com.teltetec.pigs.sync.entities.SyncStatus;

import java.util.Date;

public class FeedSyncService extends SyncService {
    public static final String ACTION_SYNC =
            "FeedSyncService.sync";

    public static final String ACTION_SYNC_STARTED =
            "FeedSyncService.sync_started";

    public static final String ACTION_SYNC_FAILED =
            "FeedSyncService.sync_failed";

    public static final String ACTION_SYNC_SUCCESSFUL =
            "FeedSyncService.sync_successful";

    public static final String ACTION_READ_SKIOLD =
            "FeedSyncService.read_skiold_data";

    public static final int FEED_SYNC_ID = 222222;

    /**
     * Set true by buildValvePayload and false by buildReadSkioldPayload, and read in onSynced, so
     * it always reflects the builder used by the current run.
     */
    private boolean valvePayloadBuilt;

    @Override
    protected void onProgress(long totalDownloaded) {
    }

    /**
     * Asks the server to read Skiold data with one AnimalEvent stamped now, whose version is the
     * current user's id. Its source is the DM feed system's id, set only when such a system
     * exists. Clearing valvePayloadBuilt stops onSynced from deleting local valve rows after this
     * request.
     */
    private SyncPayload buildReadSkioldPayload(){
        // Also stores the application in the inherited app field, which onPayloadSent later passes
        // to EventLogger.
        TelteTecApplication app = this.app = getApp();
        valvePayloadBuilt = false;

        StringBuffer sb = new StringBuffer(EventLogger.INSTANCE.buildHeader(app));


        AnimalEvent readSkiold = new AnimalEvent();
        readSkiold.setTimestamp(new Date());
        readSkiold.setVersion(app.getCurrentUser().getId());

        FeedSystem.CREATOR feedSystemCreator = FeedSystem.CREATOR;
        if(feedSystemCreator.hasDmFeedSystem()){
            readSkiold.setSourceId(feedSystemCreator.findIdByType(app, FeedSystem.FeedSystemType.DM));
        }

        sb.append("readskiold:").append(readSkiold.toString()).append("\n");

        // Id -1 is the value onPayloadSent hands to EventLogger.deleteUpTo for this payload.
        return new SyncPayload(-1,sb.toString());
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
        // After a valve payload, clears every skiold_data row still marked changed, the same filter
        // buildValvePayload reads. The match is on the enum ordinal, so reordering SyncStatus changes
        // which stored rows match.
        if(valvePayloadBuilt){
            TelteTecApplication.getDatabase().execSQL("delete from skiold_data where datatype = ?", new String[]{String.valueOf(SyncStatus.changed.ordinal())});
        }

        Log.d("Feed Sync", "onSyncSucceeded :)");

        sendBroadcast(new Intent(ACTION_SYNC_SUCCESSFUL));

        // The success time goes under the same preference key that IntegrationSyncService writes,
        // so either service updates it.
        PrefsHelper.setLongPref("LAST_SUCCESS_FEED_SYNC_TIME",System.currentTimeMillis());
    }

    @Override
    protected void onError(String message) {
        Intent errorIntent = new Intent(ACTION_SYNC_FAILED);
        // Listeners read the error text from the "SyncService.extra_message" extra, the key the
        // other sync services use as well.
        errorIntent.putExtra("SyncService.extra_message", message);
        sendBroadcast(errorIntent);
    }

    @Override
    protected void onPayloadSent(SyncPayload payload) {
        EventLogger.INSTANCE.deleteUpTo(app, payload.getId());
    }

    @Override
    protected SyncPayload buildPayload() {
        // ACTION_SYNC takes precedence when both keys are present. With no extras, or with neither
        // key, the valve payload is built.
        if(hasExtras()){
            if(getExtras().containsKey(FeedSyncService.ACTION_SYNC)){
                return buildValvePayload();
            }
            if(getExtras().containsKey(FeedSyncService.ACTION_READ_SKIOLD)){
                return buildReadSkioldPayload();
            }
        }

        return buildValvePayload();
    }

    @Override
    protected String getBaseUrl() {
        return SyncConfig.getSyncUrl() + "/feed";
    }

    /**
     * Appends one line per skiold_data row whose datatype equals the changed ordinal, newest
     * createdate first. An empty result still gives a header-only payload, and valvePayloadBuilt
     * is set either way, so onSynced runs its delete regardless.
     */
    private SyncPayload buildValvePayload() {
        TelteTecApplication app = this.app = getApp();
        valvePayloadBuilt = true;

        StringBuffer sb = new StringBuffer(EventLogger.INSTANCE.buildHeader(app));

        // The where filter on sd.datatype drops stations with no matching changed row, so each
        // cursor row is one changed valve record followed by its station's columns.
        Cursor cursor = TelteTecApplication.getDatabase().rawQuery("select sd.*,fs.* from feed_station fs left join skiold_data sd on sd.feed_station_id = fs.id where sd.datatype = ? order by createdate desc"
                ,new String[]{String.valueOf(SyncStatus.changed.ordinal())});

        while(cursor.moveToNext()){


            // the feed_station columns are the last five of the row
            NordaLio nordaLio = NordaLio.fromCursor(cursor,cursor.getColumnCount() - 5);
            // The valve values come from the same cursor row, built together with the station's
            // NordaLio.
            ValveData valve = ValveData.createFromCursor(nordaLio,cursor,app);

            FeedingRecord feedingRecord = new FeedingRecord();
            feedingRecord.setTimestamp(valve.getCreateDate());
            feedingRecord.setVersion(app.getCurrentUser().getId());

            // these are specific the the station
            feedingRecord.setSowId(nordaLio.getNordaLioId());
            feedingRecord.setLabel(nordaLio.getName());
            feedingRecord.setFarmId(nordaLio.getFeedSystemId());
            feedingRecord.setPhase(SyncStatus.changed);

            // these are in skiolddata
            feedingRecord.setPigsWeight(valve.getFeedDays());
            feedingRecord.setGroupType(nordaLio.getValveType());
            feedingRecord.setDeviation(valve.getDeviation());
            feedingRecord.setEnergyPerDay(valve.getSickDeviation());
            feedingRecord.setPenDays(valve.getSickDays());
            feedingRecord.setFeedPlan(valve.getFeedPlan());
            feedingRecord.setEnergyTotal(valve.getEnergyPerDay());
            feedingRecord.setPigsAmount(valve.getPenDays());
            feedingRecord.setRationPerDose(valve.getEnergyTotal());
            feedingRecord.setWeightTotal(valve.getWeightTotal());
            feedingRecord.setSowDate(valve.getResetDate());


            // specific if is a group
            if(nordaLio.getValveType() == GroupType.group){
                feedingRecord.setResetDay(valve.getPigAmount());
                feedingRecord.setFeedCurve(valve.getRationPerDose());
                feedingRecord.setSickDeviation(valve.getEatingPercentage());
                feedingRecord.setCycleNumber(valve.getFeedCurve());
                feedingRecord.setEatenPercent(valve.getPigsWeight());
            }
            // specific if is a sow
            if(nordaLio.getValveType() == GroupType.sow){
                feedingRecord.setFeedDays(valve.getSowsAmount());
                feedingRecord.setSowCount(valve.getCycleDays());
                feedingRecord.setResetDay(valve.getPigletAmount());
                feedingRecord.setEatenPercent(valve.getPigletWeight());
                feedingRecord.setSickDays(valve.getFeedCurve());
            }


            // Each record ends with a newline, so the body is the header followed by exactly one
            // line per valve.
            sb.append("skioldvalve:" + feedingRecord.toString() + "\n");


        }
        cursor.close();

        return new SyncPayload(-1,sb.toString());
    }


}
