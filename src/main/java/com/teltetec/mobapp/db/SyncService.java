/*
 * Runs a two-way sync with a server as background work: onHandleWork checks the network and calls
 * startSync, which takes a partial wake lock and runs SyncTask off the main thread. SyncTask posts
 * the body from the subclass's buildPayload to getBaseUrl plus getRequestParams, gzipping it when
 * that makes it smaller, then branches on the response code into error reporting, a host migration
 * followed by a fresh sync, or success. On success the response is copied to a cache file, scanned
 * once to count rows per table, then read again so that applyLine can route every table row to its
 * model inside one database transaction. A static RUNNING flag prevents overlapping syncs in the
 * process, and subclass hooks report each stage.
 */
package com.teltetec.mobapp.db;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.teltetec.mobapp.ResourceIds;
import com.teltetec.mobapp.SyncConfig;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.admin.AppLogger;
import com.teltetec.mobapp.model.Account;
import com.teltetec.mobapp.model.AccountRoleUpdater;
import com.teltetec.mobapp.model.AccountSurveyUpdater;
import com.teltetec.mobapp.model.AnimalStats;
import com.teltetec.mobapp.model.BatchLocation;
import com.teltetec.mobapp.model.Boar;
import com.teltetec.mobapp.model.BodyConditionScore;
import com.teltetec.mobapp.model.BreedConfig;
import com.teltetec.mobapp.model.BreedMatcher;
import com.teltetec.mobapp.model.Breed;
import com.teltetec.mobapp.model.BreedingOrder;
import com.teltetec.mobapp.model.Business;
import com.teltetec.mobapp.model.ColorimeterLine;
import com.teltetec.mobapp.model.Colorimeter;
import com.teltetec.mobapp.model.Death;
import com.teltetec.mobapp.model.DeathType;
import com.teltetec.mobapp.model.DeathTypeLang;
import com.teltetec.mobapp.model.Defects;
import com.teltetec.mobapp.model.ExternalBoar;
import com.teltetec.mobapp.model.FeedConsumption;
import com.teltetec.mobapp.model.FeedSystem;
import com.teltetec.mobapp.model.FeedTypeKt;
import com.teltetec.mobapp.model.FarrowingRemark;
import com.teltetec.mobapp.model.FlexField;
import com.teltetec.mobapp.model.ForSlaughterType;
import com.teltetec.mobapp.model.ForbiddenLocation;
import com.teltetec.mobapp.model.Fostering;
import com.teltetec.mobapp.model.Gilt;
import com.teltetec.mobapp.model.GrowthRate;
import com.teltetec.mobapp.model.GroupTransfer;
import com.teltetec.mobapp.model.Grant;
import com.teltetec.mobapp.model.HeatNoServiceReason;
import com.teltetec.mobapp.model.HerdConfig;
import com.teltetec.mobapp.model.IllnessType;
import com.teltetec.mobapp.model.IllnessTypeLang;
import com.teltetec.mobapp.model.InhabitantType;
import com.teltetec.mobapp.model.IndividualRelocation;
import com.teltetec.mobapp.model.LastSkioldIntegratorSync;
import com.teltetec.mobapp.model.Location;
import com.teltetec.mobapp.model.MeasureUnit;
import com.teltetec.mobapp.model.MenuSection;
import com.teltetec.mobapp.model.News;
import com.teltetec.mobapp.model.PigQualityOut;
import com.teltetec.mobapp.model.PigQualityType;
import com.teltetec.mobapp.model.PigQualityTypeLang;
import com.teltetec.mobapp.model.PlanLine;
import com.teltetec.mobapp.model.RoleType;
import com.teltetec.mobapp.model.RoleTypeLangSync;
import com.teltetec.mobapp.model.Right;
import com.teltetec.mobapp.model.Semen;
import com.teltetec.mobapp.model.SemenBatch;
import com.teltetec.mobapp.model.ServiceType;
import com.teltetec.mobapp.model.ServiceTypeLangSync;
import com.teltetec.mobapp.model.Serving;
import com.teltetec.mobapp.model.ServingEvent;
import com.teltetec.mobapp.model.ServingRemark;
import com.teltetec.mobapp.model.Settings2;
import com.teltetec.mobapp.model.Sow;
import com.teltetec.mobapp.model.SowScanChange;
import com.teltetec.mobapp.model.StockTakingDay;
import com.teltetec.mobapp.model.StocktakingChange;
import com.teltetec.mobapp.model.TagPool;
import com.teltetec.mobapp.model.TestTeam;
import com.teltetec.mobapp.model.TransferIndividualInKt;
import com.teltetec.mobapp.model.TransferIndividualOut;
import com.teltetec.mobapp.model.TransferLocUpdateKt;
import com.teltetec.mobapp.model.TransferOut;
import com.teltetec.mobapp.model.UseCodeConfig;
import com.teltetec.mobapp.model.WeanedRecord;
import com.teltetec.mobapp.model.WeightGroup;
import com.teltetec.mobapp.model.WorklistKt;
import com.teltetec.mobapp.model.WorktaskSyncKt;
import com.teltetec.mobapp.model.EntityKind;
import com.teltetec.mobapp.model.issues.IssueReasonType;
import com.teltetec.mobapp.model.issues.IssueType;
import com.teltetec.mobapp.model.medicine.Cure;
import com.teltetec.mobapp.model.medicine.FarmMedicine;
import com.teltetec.mobapp.model.medicine.MedicineUsage;
import com.teltetec.mobapp.model.medicine.MultiPrescription;
import com.teltetec.mobapp.model.medicine.Prescription;
import com.teltetec.mobapp.screen.buying.GroupBuying;
import com.teltetec.mobapp.screen.fragment.BackFatFragment;
import com.teltetec.mobapp.screen.model.TransferInUpdatesKt;
import com.teltetec.mobapp.ui.UiUtils;
import com.teltetec.pigs.sync.CsvUtils;

import app.issue.event.Issue;
import app.issue.event.IssueEvent;
import app.issue.event.IssueEventMemberSync;
import app.issue.event.IssueEventRoleSync;
import app.issue.event.IssueMemberSync;
import app.issue.event.IssueReasonTypeLangSync;
import app.issue.event.IssueRoleSync;
import app.issue.event.IssueTypeLangSync;
import app.sparepart.CategoryTypeLangSync;
import app.sparepart.CategoryTypeSync;
import app.sparepart.SparePartLog;
import app.sparepart.SparePartStorage;
import app.sparepart.SparePartType;
import app.sparepart.SparePartTypeLangSync;
import app.nordalio.ValveData;
import support.SslSocketFactories;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipException;

import javax.net.ssl.HttpsURLConnection;

/**
 * Base service that uploads the local changes to the server and applies
 * the server's response to the local database.
 */
public abstract class SyncService extends JobIntentService {
    /**
     * Tag given to the partial wake lock created in acquireWakeLock.
     */
    private static final String WAKE_LOCK_TAG = "teltetec_app:TelteTecSyncWakeLock";

    public static final String EXTRA_MESSAGE = "SyncService.extra_message";

    public static final String RENAMES_ACTION = "com.teltetec.mobapp.sync.renames";
    public static final String RENAMES_ISSUE_ACTION = "com.teltetec.mobapp.sync.renames_issue";
    public static final String ID_MAP_KEY = "idmap";

    /**
     * Process-wide guard shared by every instance and subclass. SyncTask claims it with getAndSet
     * and clears it in a finally block, so a task started while another is running returns
     * SyncResult.undefined without contacting the server.
     */
    private static final AtomicBoolean RUNNING = new AtomicBoolean(false);

    /**
     * Set by applyLine whenever a "location" row is applied. processSyncStream resets it before
     * the transaction and, if it is set, recalculates location numbers once after all tables
     * instead of once per row.
     */
    private boolean locationChanged;

    /**
     * Held from startSync until SyncTask.onPostExecute calls releaseWakeLock; acquireWakeLock
     * overwrites this reference each time it runs.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Assigned in onCreate and used by the row handlers, the background task and the failure path,
     * so it must be set before onHandleWork runs.
     */
    protected TelteTecApplication app;

    /**
     * Extras of the intent currently being handled, stored by onHandleWork; null when that intent
     * carried none.
     */
    private Bundle extras;

    /**
     * The response is written here so it can be read twice, once to count rows and once to apply
     * them. It is deleted after a successful apply or by onSyncFailed.
     */
    private File cacheFile;
    /**
     * Raw value of the "Timestamp" header passed to onSynced; for a header "Timestamp:123,abc" it
     * holds "123,abc" while only 123 goes to setSyncTime. It is not assigned in a sync whose
     * response lacks that header.
     */
    private String timeStamp;

    /**
     * Total number of rows over all tables, summed by scanCache and passed unchanged as the total
     * to every onRowProgress call.
     */
    private int totalRowCount;
    /**
     * Rows applied in tables that have already finished; readTable adds its count after each
     * table, so processedRowCount + row is the running overall count.
     */
    private int processedRowCount;
    /**
     * Row count per table name, filled by scanCache; if a name appears twice, the later count
     * replaces the earlier one.
     */
    private Map<String, Integer> tableRowCounts = new HashMap<String, Integer>();

    /**
     * Filled from ID_CHANGE rows of the "selling" table, first field as key and second as value.
     * It is created lazily on the first such row, so it stays null when none arrive.
     */
    protected HashMap<Long, Long> sellingIdMap;
    /**
     * Same as sellingIdMap, but filled from ID_CHANGE rows of the "issue" table.
     */
    protected HashMap<Long, Long> issueIdMap;

    /**
     * Called inside the background task before the database consistency check and before any
     * request is made.
     */
    protected abstract void onPrepare();
    /**
     * Receives the number of bytes cached so far, starting with 0 and then growing after each
     * chunk is written.
     */
    protected abstract void onProgress(long len);

    /**
     * Called before each row is applied, with the row's number within its table, the overall total
     * from scanCache and the running overall count.
     */
    protected abstract void onRowProgress(String tableName, int uploadedRows, int totalRows, int totalUploadedRows);

    /**
     * Called once the server answered with a success code, before the response body is cached or
     * applied.
     */
    protected abstract void onPayloadSent(SyncPayload payload);
    /**
     * Called after the transaction has committed, with the raw Timestamp header value.
     */
    protected abstract void onSynced(String timeStamp);
    /**
     * Called from onSyncFailed with the failure text, after the cache file has been deleted.
     */
    protected abstract void onError(String errorMessage);

    /**
     * Runs inside the open transaction after every table has been applied and before it is marked
     * successful, so an exception thrown here rolls back the whole sync.
     */
    protected abstract void onApplied(SQLiteDatabase db);

    /**
     * Base address of the request; resolveUrl calls it and the query string is appended to its
     * result.
     */
    protected abstract String getBaseUrl();
    /**
     * Called once per request; its body is sent as UTF-8 text, compressed when that is smaller.
     */
    protected abstract SyncPayload buildPayload();

    /**
     * Moves the reader past one table's rows without applying them, counting lines until a blank
     * line or the end of the stream; scanCache uses it to compute totals. Any error is rethrown
     * with the reader's current line number.
     */
    private int countTableRows(LineNumberReader rd, String tableName) throws LineParseException, IOException {
        int rowCount = 0;
        try {
            Log.d("readTable: tableName", tableName);
            String line = rd.readLine();

            while (line != null && !"".equals(line)) {
                rowCount++;
                line = rd.readLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new LineParseException(rd.getLineNumber(), e.getMessage(), e);
        }

        return rowCount;
    }

    /**
     * Splits a row into its operation and body and passes the body to the handler for tableName.
     * For example, row "-,42" in table "sow" calls Sow.applySyncChange(DELETE, "42"). A table name
     * with no branch falls through, and its row is skipped without error. The earlier branches
     * compare names case-sensitively; the later ones use equalsIgnoreCase. A line shorter than two
     * characters makes substring throw, and readTable reports that as a LineParseException.
     */
    private void applyLine(String tableName, String line) throws SyncException {
        // every row starts with a two character operation prefix
        ChangeOperation op;
        String prefix = line.substring(0, 2);
        // The comma is part of the prefix, so a line starting "+5" is rejected rather than read as
        // an upsert.
        if ("+,".equals(prefix))
            op = ChangeOperation.UPSERT;
        else if ("-,".equals(prefix))
            op = ChangeOperation.DELETE;
        else if ("*,".equals(prefix))
            op = ChangeOperation.ID_CHANGE;
        else if ("$,".equals(prefix))
            op = ChangeOperation.TRUNCATE;
        else
            throw new SyncException("Invalid line prefix: '" + prefix + "'");

        // The body keeps all of its remaining commas; each handler parses its own columns.
        String body = line.substring(2);
        if ("account".equals(tableName))
            Account.Companion.applySync(app, op, body);
        else if ("accountpic".equals(tableName))
            Account.Companion.applyPictureSync(app, op, body);
        else if ("sow".equals(tableName))
            Sow.applySyncChange(op, body);
        else if ("gilt".equals(tableName))
            Gilt.Companion.applySync(app, op, body);
        else if ("semenbatch".equals(tableName))
            SemenBatch.applySyncUpdate(op, body);
        else if ("serving".equals(tableName))
            Serving.Companion.applySyncChange(app, op, body);
        else if ("servingevent".equals(tableName))
            ServingEvent.sync(op, body);
        else if ("illnesstype".equals(tableName))
            IllnessType.Companion.applyChange(op, body);
        else if ("illnesstype_lang".equals(tableName))
            IllnessTypeLang.Companion.applyChange(op, body);
        else if ("inhabitanttype".equals(tableName))
            InhabitantType.Companion.applySync(app, op, body);
        else if ("farrowevent".equals(tableName))
            AnimalStats.applyChange(op, body);
        else if ("sowscan".equals(tableName))
            SowScanChange.Companion.apply(app, op, body);
        else if ("settings".equals(tableName))
            Settings2.applySyncEntry(op, body);
        else if ("weaned".equals(tableName))
            WeanedRecord.Companion.applyUpdate(app, op, body);
        else if ("death".equals(tableName))
            Death.Companion.applySyncChange(app, op, body);
        else if ("boar".equals(tableName))
            Boar.applySyncChange(op, body);
        else if ("externalboar".equals(tableName))
            ExternalBoar.applyUpdate(op, body);
        else if ("location".equals(tableName)) {
            Location.applyChange(app, op, body);
            // Only recorded here; the renumbering happens once, at the end of processSyncStream.
            locationChanged = true;
        } else if ("deathtype".equals(tableName))
            DeathType.Companion.applyUpdate(op, body);
        else if ("deathtype_lang".equals(tableName))
            DeathTypeLang.Companion.applyUpdate(op, body);
        else if ("issuetype".equals(tableName))
            IssueType.applySync(app, op, body);
        else if ("issuetype_lang".equals(tableName))
            IssueTypeLangSync.apply(op, body);
        else if ("individual_relocation".equals(tableName))
            IndividualRelocation.Companion.applyUpdate(app, op, body);
        else if ("group_relocation".equals(tableName))
            GroupTransfer.Companion.applySync(op, body);
        else if ("stocktaking".equals(tableName))
            StocktakingChange.apply(op, body);
        else if ("stocktaking_day".equals(tableName))
            StockTakingDay.applyUpdate(app, op, body);
        else if ("selling".equals(tableName)) {
            // ID_CHANGE bodies are read as two comma-separated longs before the handler runs; body
            // "17,905" stores 17 → 905. A body without a second number throws, which readTable
            // wraps, rolling back the whole sync.
            if (op.equals(ChangeOperation.ID_CHANGE)) {
                if (sellingIdMap == null)
                    sellingIdMap = new HashMap<>();
                String[] parts = body.split(",");
                sellingIdMap.put(Long.parseLong(parts[0]), Long.parseLong(parts[1]));
            }
            TransferOut.Companion.applySync(op, body);
        }
        else if ("selling_individual".equals(tableName))
            TransferIndividualOut.applyChange(op, body);
        else if ("selling_group".equals(tableName))
            PigQualityOut.Companion.applyUpdate(op, body);
        else if ("business".equals(tableName))
            Business.Companion.applySync(op, body);
        else if ("medicineusage".equals(tableName))
            MedicineUsage.Companion.applyChange(op, body);
        else if ("farmmedicine".equals(tableName))
            FarmMedicine.Companion.applySync(op, body);
        else if ("prescription".equals(tableName))
            Prescription.Companion.applyChange(op, body);
        else if ("cure".equals(tableName))
            Cure.Companion.applySync(op, body);
        else if ("unit".equals(tableName))
            MeasureUnit.Companion.applySync(op, body);
        else if ("backfat".equals(tableName))
            BackFatFragment.Companion.applySync(app, op, body);
        else if ("issue".equals(tableName)) {
            // Same pairing as for "selling", stored in issueIdMap with the first field as key and
            // the second as value.
            if (op.equals(ChangeOperation.ID_CHANGE)) {
                if (issueIdMap == null)
                    issueIdMap = new HashMap<>();
                String[] parts = body.split(",");
                issueIdMap.put(Long.parseLong(parts[0]), Long.parseLong(parts[1]));
            }
            Issue.applySyncChange(app, op, body);
        } else if ("issueevent".equals(tableName))
            IssueEvent.applySyncChange(op, body);
        else if ("grant".equals(tableName))
            Grant.Companion.applyMutation(op, body);
        else if ("right".equals(tableName))
            Right.applySyncUpdate(op, body);
        else if ("herd_config".equals(tableName))
            HerdConfig.Companion.applyUpdate(op, body);
        else if ("breed_config".equals(tableName))
            BreedConfig.applyUpdate(op, body);
        else if ("usecode_config".equals(tableName))
            UseCodeConfig.applySyncUpdate(op, body);
        else if ("testteam".equals(tableName))
            TestTeam.applyUpdate(op, body);
        else if ("weightgroup".equals(tableName))
            WeightGroup.sync(op, body);
        else if ("breedingorder".equals(tableName))
            BreedingOrder.Companion.applySyncRow(op, body);
        else if ("planline".equals(tableName))
            PlanLine.Companion.applySync(app, op, body);
        else if ("breedeq".equals(tableName))
            BreedMatcher.applyMutation(op, body);
        else if ("forslaughtertype".equals(tableName))
            ForSlaughterType.applySync(op,body);
        else if ("semen".equals(tableName))
            Semen.Companion.applySync(app, op, body);
        else if ("sparepart_storage".equals(tableName))
            SparePartStorage.applySync(op, body);
        else if ("sparepart_type".equals(tableName))
            SparePartType.applySync(op, body);
        else if ("sparepart_type_lang".equals(tableName))
            SparePartTypeLangSync.applySync(op, body);
        else if ("sparepart_category_type".equals(tableName))
            CategoryTypeSync.applyChange(op, body);
        else if ("sparepart_category_type_lang".equals(tableName))
            CategoryTypeLangSync.applyChange(op, body);
        else if ("sparepart_log".equals(tableName))
            SparePartLog.applySync(op, body);
        else if ("roletype".equals(tableName))
            RoleType.applySync(app, op, body);
        else if ("roletype_lang".equals(tableName))
            RoleTypeLangSync.applyRoleTypeLangSync(op, body);
        else if ("account_role".equals(tableName))
            AccountRoleUpdater.apply(op, body);
        else if ("issue_role".equals(tableName))
            IssueRoleSync.apply(op, body);
        else if ("issueevent_role".equals(tableName))
            IssueEventRoleSync.apply(op, body);
        else if ("issue_member".equals(tableName))
            IssueMemberSync.apply(op, body);
        else if ("issue_event_member".equals(tableName))
            IssueEventMemberSync.applySyncChange(op, body);
        else if ("issue_reason_type".equals(tableName))
            IssueReasonType.applyChange(app, op, body);
        else if ("issue_reason_type_lang".equals(tableName))
            IssueReasonTypeLangSync.apply(op, body);
        else if ("service_type".equals(tableName))
            ServiceType.Companion.applySyncAction(op, body);
        else if ("service_type_lang".equals(tableName))
            ServiceTypeLangSync.Companion.applyUpdate(op, body);
        else if ("fostering".equals(tableName))
            Fostering.Companion.applySync(op, body);
        else if ("skiold_data".equals(tableName))
            ValveData.handleSyncRow(app, op, body);
        else if ("survey_schedule".equals(tableName))
            AccountSurveyUpdater.updateNextSurvey(op, body);
        else if ("forbidden_loc".equals(tableName))
            ForbiddenLocation.applySyncAction(op, body);
        else if ("batch_location".equals(tableName))
            BatchLocation.applySync(app, op, body);
        else if ("tag_pool".equals(tableName))
            TagPool.applyChangeRecord(op, body);
        else if ("breed".equals(tableName))
            Breed.applySyncAction(op, body);
        else if ("multiprescription".equals(tableName))
            MultiPrescription.Companion.applySync(app, op, body);
        else if ("pigqualitytype".equals(tableName))
            PigQualityType.Companion.applySync(op, body);
        else if ("pigqualitytype_lang".equals(tableName))
            PigQualityTypeLang.Companion.applyChange(op, body);
        else if ("feedconsumption".equals(tableName))
            FeedConsumption.Companion.applySync(op, body);
        else if ("feed_system".equals(tableName))
            FeedSystem.CREATOR.applySync(app, op, body);
        else if ("colorimeter".equals(tableName))
            Colorimeter.Companion.applyUpdate(app, op, body);
        else if ("colorimeter_line".equals(tableName))
            ColorimeterLine.Companion.applyUpdate(app, op, body);
        else if ("last_skiold_esf_sync".equals(tableName))
            LastSkioldIntegratorSync.LastSkioldIntegratorSyncCreator.applyUpdate(app, op, body);
        else if ("transfer_in".equals(tableName))
            TransferInUpdatesKt.applyUpdate(app, op, body);
        else if ("buying_group".equals(tableName))
            GroupBuying.Companion.applySync(app, op, body);
        else if ("growthrate".equals(tableName))
            GrowthRate.Companion.applyUpdate(app, op, body);
        else if ("flexfield".equals(tableName))
            FlexField.Companion.applyUpdate(app, op, body);
        else if ("flexfield_lang".equals(tableName))
            FlexField.Companion.applyLangUpdate(app, op, body);
        else if ("news".equalsIgnoreCase(tableName))
            News.Companion.applyUpdate(app, op, body);
        else if ("defecttype".equalsIgnoreCase(tableName))
            Defects.Companion.applySyncUpdate(Defects.SyncEntity.Type, app, op, body);
        else if ("defecttype_lang".equalsIgnoreCase(tableName))
            Defects.Companion.applySyncUpdate(Defects.SyncEntity.TypeLang, app, op, body);
        else if ("animaldefect".equalsIgnoreCase(tableName))
            Defects.Companion.applySyncUpdate(Defects.SyncEntity.AnimalDefect, app, op, body);
        else if ("worklist_definition".equalsIgnoreCase(tableName))
            WorklistKt.applySyncUpdate(app, op, body, EntityKind.definition);
        else if ("worklist_line".equalsIgnoreCase(tableName))
            WorklistKt.applySyncUpdate(app, op, body, EntityKind.line);
        else if ("worktask_definition".equalsIgnoreCase(tableName))
            WorktaskSyncKt.applyUpdate(app, op, body, MenuSection.Definition);
        else if ("worktask".equalsIgnoreCase(tableName))
            WorktaskSyncKt.applyUpdate(app, op, body, MenuSection.Worktask);
        else if ("worktask_location".equalsIgnoreCase(tableName))
            WorktaskSyncKt.applyUpdate(app, op, body, MenuSection.Locations);
        else if ("cookie".equalsIgnoreCase(tableName))
            {} // nothing to apply for cookie rows
        else if ("transferloc".equals(tableName))
            TransferLocUpdateKt.apply(app, op, body);
        else if ("feedtype".equals(tableName))
            FeedTypeKt.applyFeedTypeUpdate(app, op, body);
        else if ("servingremark".equalsIgnoreCase(tableName))
            ServingRemark.Companion.applySyncUpdate(ServingRemark.EntityKind.Type, app, op, body);
        else if ("servingremark_lang".equalsIgnoreCase(tableName))
            ServingRemark.Companion.applySyncUpdate(ServingRemark.EntityKind.TypeLang, app, op, body);
        else if ("servingevent_remark".equalsIgnoreCase(tableName))
            ServingRemark.Companion.applySyncUpdate(ServingRemark.EntityKind.ServingEventRemark, app, op, body);
        else if ("farrowingremark".equalsIgnoreCase(tableName))
            FarrowingRemark.Companion.applySyncUpdate(FarrowingRemark.EntityType.Type, app, op, body);
        else if ("farrowingremark_lang".equalsIgnoreCase(tableName))
            FarrowingRemark.Companion.applySyncUpdate(FarrowingRemark.EntityType.TypeLang, app, op, body);
        else if ("farrowevent_remark".equalsIgnoreCase(tableName))
            FarrowingRemark.Companion.applySyncUpdate(FarrowingRemark.EntityType.FarrowEventRemark, app, op, body);
        else if ("heat_no_service_reason".equalsIgnoreCase(tableName))
            HeatNoServiceReason.Companion.applySync(HeatNoServiceReason.EntityType.Type, app, op, body);
        else if ("heat_no_service_reason_lang".equalsIgnoreCase(tableName))
            HeatNoServiceReason.Companion.applySync(HeatNoServiceReason.EntityType.TypeLang, app, op, body);
        else if ("transfer_individual_in".equalsIgnoreCase(tableName))
            TransferIndividualInKt.applyUpdate(op, body);
        else if ("body_condition_score".equalsIgnoreCase(tableName))
            BodyConditionScore.ConditionScoreColumns
                    .applySync(BodyConditionScore.EntityType.Type, app, op, body);
        else if ("body_condition_score_lang".equalsIgnoreCase(tableName))
            BodyConditionScore.ConditionScoreColumns
                    .applySync(BodyConditionScore.EntityType.TypeLang, app, op, body);
    }

    /**
     * Reads the response in two parts. First come "Key:value" header lines up to the first blank
     * line. Then come tables, each a name line followed by rows and a blank line, with a lone "*"
     * ending the list. Every table row is applied in one transaction, so a single failing row
     * rolls back the whole sync, and the new cookie is then not stored.
     */
    private void processSyncStream(InputStream is) throws LineParseException, IOException {
        // Decodes explicitly as UTF-8, so the result does not depend on the device's default
        // charset.
        LineNumberReader rd = new LineNumberReader(new InputStreamReader(is, "UTF-8"));
        String line;
        // Held until the transaction has been marked successful, so a cookie is stored only with
        // committed data.
        String cookie = null;
        try {
            line = rd.readLine();
            while(line != null && !line.trim().isEmpty()) {
                // The limit of 2 keeps later colons in the value: "Cookie:a:b" gives key "Cookie"
                // and value "a:b".
                String[] parts = line.trim().split(":", 2);
                // The "Teltetec" header line is recognised and skipped. Unknown header keys are
                // ignored.
                if (!"Teltetec".equals(parts[0]))
                    if ("For".equals(parts[0])) {
                        // Splits the value at its first whitespace: "For:A17 North Farm" sets
                        // application id "A17" and farm name "North Farm". A value with no space
                        // sets only the id.
                        parts = parts[1].split("\\s", 2);
                        if (parts.length > 0 && parts[0].length() > 0)
                            app.setApplicationId( parts[0]);
                        if (parts.length > 1 && parts[1].length() > 0)
                            app.setFarmName(parts[1]);
                    } else if ("Timestamp".equals(parts[0])) {
                        timeStamp = parts[1];
                        // Only the part before the first comma must parse as a long. A non-numeric
                        // value throws before the transaction starts and ends in onSyncFailed.
                        app.setSyncTime(Long.valueOf(timeStamp.split(",")[0]));
                        Log.d("timeStamp", timeStamp);
                    }
                    else if ("Cookie".equals(parts[0]))
                        cookie = parts[1];
                    else if ("synctime".equals(parts[0])) {
                        // If both "Timestamp" and "synctime" are present, whichever line comes
                        // later sets the sync time.
                        app.setSyncTime(Long.valueOf(parts[1]));
                        Log.d("timeStamp", parts[1]);
                    }
                line = rd.readLine();
            }

            SQLiteDatabase db = TelteTecApplication.getDatabase();

            // Reset here so that only location rows from this response trigger the recalculation.
            locationChanged = false;
            db.beginTransaction();
            try {
                // The first line after the header's terminating blank line is the first table
                // name; any further blank lines are skipped.
                line = rd.readLine();
                Log.d("SyncService", "table:" + line);
                while ("".equals(line))
                    line = rd.readLine();
                // Each pass consumes one table, including its terminating blank line, and then
                // reads the next name; "*" is the only way the loop ends.
                while (!"*".equals(line)) {
                    readTable(rd, line);

                    line = rd.readLine();
                    while ("".equals(line))
                        line = rd.readLine();
                }
                // Runs once, inside the same transaction, after all rows are in place.
                if (locationChanged)
                    TelteTecDatabaseHelper.recalculateLocationNumbers(db);
                onApplied(db);
                // Without this call, endTransaction below rolls back every row applied above.
                db.setTransactionSuccessful();
                // The cookie is written only when it differs from the stored one, and only on this
                // success path.
                if (cookie != null && !cookie.equals(app.getCookie()))
                    app.setCookie(cookie);
            } finally {
                db.endTransaction();
            }

            // end of sync
            line = rd.readLine();
        } finally {
            rd.close();
        }
    }

    /**
     * Applies each row of one table until a blank line. For the third row of a table that follows
     * a 10-row table, it reports onRowProgress(name, 3, total, 13). Every failure, including
     * SyncException, is wrapped in a LineParseException carrying the reader's line number. If the
     * stream ends before the blank line, applyLine receives null, which fails and is reported the
     * same way.
     */
    private void readTable(LineNumberReader rd, String tableName) throws LineParseException, IOException {
        int row;
        try {
            Log.d("readTable: tableName", tableName);
            String line = rd.readLine();
            row = 0;
            while (!"".equals(line)) {
                row++;
                onRowProgress(tableName, row, totalRowCount, processedRowCount + row);
                applyLine(tableName, line);

                line = rd.readLine();
                Log.d("SyncService", tableName + ", " + row + ", row:" + line);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new LineParseException(rd.getLineNumber(), e.getMessage(), e);
        }
        // Added only after the whole table succeeds, so the next table's running count starts from
        // here.
        processedRowCount += row;
    }

    /**
     * Copies the network stream to the cache file while reporting the growing size. scanCache then
     * settles whether the data is compressed and counts rows, and processSyncStream applies the
     * file. Any existing cache file is deleted first, so output from an earlier sync is never
     * mixed in.
     */
    private void cacheAndApply(InputStream is, boolean isCompressed) throws LineParseException, IOException {
        cacheFile = new File(getCacheDir(), "cacheSync.cfs");
        if(cacheFile.exists())
            cacheFile.delete();

        OutputStream os = new FileOutputStream(cacheFile);

        try {
            int bytesRead;
            // A 100 KiB buffer; onProgress fires once per chunk with the file's current length in
            // bytes.
            byte[] buffer = new byte[100 * 1024];

            onProgress(0);
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
                onProgress(cacheFile.length());
            }
            Log.d("MainSyncService", "cache file size:" + CsvUtils.humanReadableSize(cacheFile.length()));
            os.flush();
        } finally {
            os.close();
        }

        // The network stream is closed once copied, because both later passes read from the file.
        is.close();

        Log.d("MainSyncService", "analyzing started..");
        // scanCache may switch compression off: if the header said gzip but the bytes are plain,
        // the ZipException path returns false, and the apply pass opens the file without
        // GZIPInputStream.
        isCompressed = scanCache(cacheFile, isCompressed);
        Log.d("MainSyncService", "analyzing finished..");

        Log.d("SyncService", "---> starting sync - - - ");
        processSyncStream(isCompressed
                ? new GZIPInputStream(new FileInputStream(cacheFile))
                : new FileInputStream(cacheFile));

        // The file is deleted and progress reset only when applying succeeded; on an exception,
        // onSyncFailed deletes the file instead.
        cacheFile.delete();
        getApp().setSyncProgress(0);
        Log.d("SyncService", "- - - sync finished <---");
    }

    /**
     * Shared failure path used by the task's catch block, readErrorResponse and onHandleWork when
     * there is no network. It deletes any cache file before reporting to the subclass and the log.
     */
    private void onSyncFailed(String message) {
        if(cacheFile != null && cacheFile.exists())
            cacheFile.delete();

        onError(message);
        AppLogger.Logger.logMessage("* sync failed (" + message + ")");
    }

    /**
     * First pass over the cached response: skips the header, then adds each table's row count to
     * totalRowCount and tableRowCounts. It returns the compression flag the apply pass should use.
     * A ZipException retries the scan as uncompressed. Any other exception shows a toast and
     * returns the given flag, so the apply pass still runs.
     */
    private boolean scanCache(File cacheFile, boolean isCompressed) {
        try {
            InputStream is = isCompressed
                    ? new GZIPInputStream(new FileInputStream(cacheFile))
                    : new FileInputStream(cacheFile);
            LineNumberReader rd = new LineNumberReader(new InputStreamReader(is, "UTF-8"));
            String line;
            try {
                while ((line = rd.readLine()) != null &&  !line.trim().isEmpty()) ;

                // As in processSyncStream, the first table name follows the header's blank line.
                line = rd.readLine();
                while ("".equals(line))
                    line = rd.readLine();

                // Unlike the apply loop, this one also stops at the end of the stream.
                while (line != null && !"*".equals(line)) {
                    int rows = countTableRows(rd, line);
                    totalRowCount += rows;
                    tableRowCounts.put(line, rows);

                    line = rd.readLine();
                    while ("".equals(line))
                        line = rd.readLine();
                }
            }

            finally{
                rd.close();
            }
        } catch (ZipException e) {
            // The data is not gzip after all, so the whole scan is repeated on the plain file, and
            // its false result is returned.
            return scanCache(cacheFile, false);

        }catch (Exception ex) {
            Toast.makeText(app.getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
        return isCompressed;
    }

    /**
     * Called twice per request, for the log line and for the URL. The override takes effect only
     * while the default host still matches the first literal.
     */
    private String resolveUrl() {
        // replaces the old default sync host with the new one
        if ("legacy-sync.example".equals(SyncConfig.getDefaultSyncHost())) {
            SyncConfig.setSyncUrl("current-sync.example");
        }
        return getBaseUrl();
    }

    /**
     * Carries one service through a sync. doInBackground does the network exchange and database
     * apply off the main thread; onPostExecute runs on the main thread to release the wake lock,
     * notify the app and restart after a migration.
     */
    private static class SyncTask extends AsyncTask<SyncService, Void, SyncResult> {
        /**
         * Kept so that onPostExecute and the helper methods can reach the service that started
         * this task.
         */
        private SyncService service;

        @Override
        protected SyncResult doInBackground(SyncService... params) {

            service = params[0];

            // Stays undefined when another sync is running or when an exception is caught (after
            // onSyncFailed has reported it); it becomes error, migration or ok only from the
            // response code.
            SyncResult ret = SyncResult.undefined;

            // Atomic test-and-set, so of two tasks starting together, only one proceeds.
            if (RUNNING.getAndSet(true)) {
                return ret;
            }

            try {
                // Runs inside the outer try, so RUNNING is still cleared if it throws.
                service.onPrepare();

                try {
                    // A mismatch between the stored farm and app ids and the current farm stops
                    // the sync before any request. The thrown message carries those ids and
                    // reaches onSyncFailed through the catch below.
                    if (! service.app.isDatabaseConsistent()) {
                        throw new Exception(
                                service.app.getString(ResourceIds.StringIds.synchronization_failed_db_inconsistent) + ": "
                                + "FarmIdInDb: "  + Settings2.getCachedLong("app_farm_id", -1L) + ", "
                                + "AppIdInDb: " + Settings2.getString("app_application_id", "-") + ", "
                                + "CurrentFarmId: " + service.app.getCurrentFarmId() );
                    }

                    AppLogger.Logger.logMessage("connecting to: " + service.resolveUrl());

                    URL url;
                    Map<String, String> requestParams = service.getRequestParams();
                    // Parameters become a query string, with each key and value URL-encoded;
                    // {"a":"1","b":"x y"} yields "?a=1&b=x+y", in the map's iteration order.
                    if (requestParams.isEmpty()) {
                        url = new URL(service.resolveUrl());
                    } else {
                        StringBuilder suffix = new StringBuilder();
                        char prefix = '?';
                        for (Map.Entry<String, String> entry : requestParams.entrySet()) {
                            suffix.append(prefix)
                                    .append(URLEncoder.encode(entry.getKey(), "UTF8"))
                                    .append('=')
                                    .append(URLEncoder.encode(entry.getValue(), "UTF8"));
                            prefix = '&';
                        }
                        url = new URL(service.resolveUrl() + suffix);
                    }
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    try {
                        conn.setRequestMethod("POST");
                        // A custom socket factory is installed only for HTTPS connections on API
                        // level 24 and below.
                        if (conn instanceof HttpsURLConnection && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N)) {
                            ((HttpsURLConnection) conn).setSSLSocketFactory(SslSocketFactories.create(service.getApp()));
                        }
                        SyncPayload syncBody = service.buildPayload();
                        Log.d("eventlog", syncBody.getBody() );

                        OutputStream os;
                        // Connecting may take 5 seconds, but reading may take up to 15 minutes,
                        // the same span as the wake lock timeout.
                        conn.setConnectTimeout(5000);
                        conn.setDoOutput(true);
                        conn.setReadTimeout(15 * 60 * 1000);
                        byte[] bytes = syncBody.getBody().getBytes("UTF-8");
                        // The body is compressed in memory and sent compressed only if that is
                        // smaller: a 2000-byte body that gzips to 600 bytes is sent as 600 bytes
                        // with Content-Encoding gzip, while a tiny body that grows is sent plain.
                        boolean writeZip = false;
                        {
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            OutputStream gos = new GZIPOutputStream(bos);
                            gos.write(bytes);
                            gos.flush();
                            gos.close();
                            if (bytes.length > bos.size()) {
                                writeZip = true;
                                bytes = bos.toByteArray();
                            }
                        }
                        if (writeZip) {
                            conn.setRequestProperty("Content-Encoding", "gzip");
                        }
                        // Needs the final byte count, so it must come after the compression
                        // choice.
                        conn.setFixedLengthStreamingMode(bytes.length);
                        conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
                        // Asks for a compressed response; the success branch checks the returned
                        // Content-Encoding to decide how to read it.
                        conn.setRequestProperty("Accept-Encoding", "gzip");
                        os = new BufferedOutputStream(conn.getOutputStream());
                        os.write(bytes);
                        os.flush();

                        int responseCode = conn.getResponseCode();
                        String responseMessage = conn.getResponseMessage();
                        // 400 and above is treated as an error and 307 or 308 as a host migration;
                        // any other code is treated as success.
                        if (responseCode >= 400) {

                            readErrorResponse(conn, (BufferedOutputStream) os, responseMessage);

                            ret = SyncResult.error;
                        } else if (responseCode == 307 || responseCode == 308) { // redirection
                            // try to handle the migration:
                            String migrateUrl = conn.getHeaderField("Location");
                            // The new host is taken from the Location header; the result is
                            // migration even if that URL cannot be parsed.
                            handleMigration(migrateUrl);

                            ret = SyncResult.migration;
                        } else { // handle success
                            String contentEncoding = conn.getHeaderField("Content-Encoding");
                            boolean isCompressed = contentEncoding != null && contentEncoding.contains("gzip");

                            InputStream is = new BufferedInputStream(conn.getInputStream());

                            // Runs before the response is read, so it also fires when caching or
                            // applying later fails.
                            service.onPayloadSent(syncBody);
                            service.cacheAndApply(is, isCompressed);
                            // Reached only after the transaction has committed and the cache file
                            // has been deleted.
                            service.onSynced(service.timeStamp);

                            AppLogger.Logger.logMessage("* sync successful");

                            ret = SyncResult.ok;
                        }
                    } finally {
                        // The connection is disconnected on every path, including exceptions.
                        conn.disconnect();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    service.onSyncFailed(ex.getMessage());
                }
            } finally {
                // Cleared in finally so that a failed sync does not block later ones.
                RUNNING.set(false);
            }

            return ret;
        }

        /**
         * Reads the whole error body byte by byte and closes the request's output stream. It then
         * tries to decode the bytes as gzip, falling back to plain bytes when the gzip header read
         * fails. The lines are joined with newlines, using the platform default charset, and
         * reported as "message: body"; for example, "Bad Request" with body lines "x" and "y"
         * gives "Bad Request: x\ny".
         */
        private void readErrorResponse(HttpURLConnection conn, BufferedOutputStream os, String message) throws IOException {
            BufferedInputStream is = new BufferedInputStream(conn.getErrorStream());
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                int value = is.read();
                while (value >= 0) {
                    byteArrayOutputStream.write(value);
                    value = is.read();
                }
            } finally {
                is.close();
                os.close();
            }

            InputStream gis;
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            try {
                gis = new GZIPInputStream(new ByteArrayInputStream(byteArray));
            } catch (IOException ex) {
                gis = new ByteArrayInputStream(byteArray);
            }

            BufferedReader rd = new BufferedReader(new InputStreamReader(gis));
            StringBuffer errMsg = new StringBuffer();
            try {
                String line = rd.readLine();
                // The first line is appended without a separator, so the message never starts with
                // a newline.
                if(line != null) {
                    errMsg.append(line);
                    line = rd.readLine();
                }
                while(line != null) {
                    errMsg.append('\n');
                    errMsg.append(line);
                    line = rd.readLine();
                }

                service.onSyncFailed(message + ": " + errMsg.toString());
            } finally {
                rd.close();
            }

        }

        /**
         * Runs on the main thread after doInBackground, whose finally has already cleared RUNNING,
         * so startSync can take a new wake lock and launch a fresh task against the migrated host.
         */
        @Override
        protected void onPostExecute(SyncResult result) {
            service.releaseWakeLock();
            service.onSyncDone();

            if (result == SyncResult.migration)
                service.startSync();

            AppLogger.Logger.logMessage("* app id is: " + service.app.getApplicationId());
        }

        /**
         * Stores only the host of the Location value; its scheme, port and path are dropped. An
         * unparsable value is logged and shown as a toast, and the restart then uses the unchanged
         * host.
         */
        private void handleMigration(String migrateUrl) {
            AppLogger.Logger.logWithContext(service, "--> handleURLMigration to: " + migrateUrl);
            try {
                URL url = new URL(migrateUrl);
                SyncConfig.setSyncUrl(url.getHost());
            } catch (MalformedURLException e) {
                AppLogger.Logger.logWithContext(service, "Migration URL is not valid: " + migrateUrl);
                Toast.makeText(service.getApp(),
                        service.getApp().getString(ResourceIds.StringIds.error) + " " + migrateUrl.toString(),
                        Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Result of one task run; onPostExecute acts only on migration, by restarting the sync.
     */
    enum SyncResult {
        undefined,
        ok,
        migration,
        error;
    }

    /**
     * Default end-of-sync notification, called from onPostExecute after the wake lock is released;
     * subclasses may override it.
     */
    protected void onSyncDone() {
        app.notifySyncDone();
    }

    /**
     * Checks isHeld because the lock's 15-minute timeout may already have released it.
     */
    protected void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public SyncService() {
        super();

    }

    /**
     * False both for a missing bundle and for an empty one.
     */
    public boolean hasExtras() {
        return getExtras() != null && ! extras.isEmpty();
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }

    /**
     * By default no query parameters, so the request goes to the base URL unchanged.
     */
    protected Map<String, String> getRequestParams() {
        return Collections.emptyMap();
    }

    /**
     * If the application has no id, the stored setting is applied before the request is built. It
     * then holds the wake lock and starts SyncTask, which returns immediately, so the sync
     * continues after this method and onHandleWork have returned.
     */
    protected void startSync() {
        AppLogger.Logger.logMessage("* starting sync");
        AppLogger.Logger.logMessage("* app id is: " + app.getApplicationId());
        if (app.getApplicationId() == null) {
            // try to recover by reading the app id again from the stored settings
            String appIdInSettings = Settings2.getString("app_application_id", "");
            if (appIdInSettings != null) {
                AppLogger.Logger.logWithContext(this, "app id is null. setting from db: " + appIdInSettings);
                app.setApplicationId(appIdInSettings);
                AppLogger.Logger.logMessage("* app id is: " + app.getApplicationId());
            }
        }
        // Taken before the task starts; onPostExecute releases it.
        acquireWakeLock();
        new SyncTask().execute(this);
    }

    protected void acquireWakeLock() {
        PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
        // The timeout releases the lock on its own if onPostExecute never runs.
        wakeLock.acquire(15 * 60 * 1000);
    }

    /**
     * Entry point for queued work: stores the intent's extras for subclasses and either starts a
     * sync or, without a network connection, reports the failure through onSyncFailed.
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Log.d("MainSyncService:", "onHandleIntent start");
        setExtras(intent.getExtras());

        if(UiUtils.Companion.isNetworkConnected(this.getBaseContext()))
            startSync();
        else
            onSyncFailed(this.getBaseContext().getString(ResourceIds.StringIds.no_internet_connection));

        Log.d("MainSyncService:", "onHandleIntent end");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before onHandleWork, because startSync and the failure path both use app.
        app = (TelteTecApplication) getApplication();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected TelteTecApplication getApp() {
        return app;
    }
}
