/*
 * Records one relocation of a sow, gilt or boar from a portrait form, and in landscape shows a
 * grid of recent relocations fed by a loader. onEvent sends the base screen's selection and text
 * events to onFieldChanged and the on*Selected handlers. These fill the source-location text and
 * enable the move button. onClick validates the destination and the weight, then branches on
 * relocationType: sows go through relocateSelectedAnimal, boars straight to relocateWithType, and
 * gilts through confirmGiltRelocation's Warnings dialog. The save paths end in saveRelocation,
 * which writes inside one transaction and then clears the inputs that are not frozen. onCreate
 * must resolve relocationType before setupViews and onResume, because most methods switch on it.
 */
package com.teltetec.mobapp.screen.individualrelocation;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;

import com.teltetec.mobapp.BaseActivity2;
import com.teltetec.mobapp.DateUtils;
import com.teltetec.mobapp.FormActivityUtilsKtKt;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.SwipeAction;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.TelteTecQrCode;
import com.teltetec.mobapp.db.DbUtils;
import com.teltetec.mobapp.db.EventLogger;
import com.teltetec.mobapp.model.Boar;
import com.teltetec.mobapp.model.CfContext;
import com.teltetec.mobapp.model.EventDraft;
import com.teltetec.mobapp.model.Gilt;
import com.teltetec.mobapp.model.IllnessType;
import com.teltetec.mobapp.model.IndividualRelocation;
import com.teltetec.mobapp.model.InhabitantType;
import com.teltetec.mobapp.model.Location;
import com.teltetec.mobapp.model.LocationDescriptor;
import com.teltetec.mobapp.model.PigType;
import com.teltetec.mobapp.model.Settings2;
import com.teltetec.mobapp.model.Sow;
import com.teltetec.mobapp.model.Taggable;
import com.teltetec.mobapp.model.TestTeam;
import com.teltetec.mobapp.screen.IllnessTypeDialogs;
import com.teltetec.mobapp.ui.CustomKeyboard;
import com.teltetec.mobapp.ui.Event;
import com.teltetec.mobapp.ui.EventType;
import com.teltetec.mobapp.ui.InputUtilsKt;
import com.teltetec.mobapp.ui.UiUtils;
import com.teltetec.mobapp.ui.Warnings;
import com.teltetec.mobapp.ui.autocomplete.AnimalAutoComplete;
import com.teltetec.mobapp.ui.autocomplete.AutoCompleteType;
import com.teltetec.mobapp.ui.autocomplete.IllnessTypeAutoComplete;
import com.teltetec.mobapp.ui.autocomplete.LocationAutoComplete;
import com.teltetec.pigs.sync.entities.ParticipationStatus;
import com.teltetec.pigs.sync.entities.PigStatus2;
import com.teltetec.pigs.sync.events.RelocationEvent2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

/**
 * Moves one sow, gilt or boar to another location: a hop row, the animal's new location and a
 * "hop" sync event. The kind comes from the "type" extra (a [PigType]), the gilt extra of the
 * test-team screen, or the menu's context (RelocationSow, RelocationBoar, RelocationIndividual).
 */
public class IndividualRelocationActivity extends BaseActivity2 implements View.OnClickListener {
    private final int defaultCode;
    /**
     * Only assigned in landscape, where it receives the relocation history from
     * RelocationHistoryCallbacks.
     */
    private GridView historyGrid;
    /**
     * Decides the autocomplete types, the destination inhabitant filter, the illness scope, the
     * CfContext and the save branch. onCreate leaves it non-null, and in portrait it is restored
     * from the saved state.
     */
    private PigType relocationType;
    private EditText toLocationEditText;
    private EditText weightEditText;
    private EditText illnessTypeEditText;
    /**
     * Set by the illness dialog or the illnessType event. It is cleared by a nothingFound event on
     * the illness field, or by clearInputs when that field is not frozen. While it is null, no
     * illnesstype_code is written.
     */
    private IllnessType illnessType;
    /**
     * Filled from the comment event and passed into each save. clearInputs does not reset it, so
     * it carries over to the next animal.
     */
    private String comment;
    /** Set when the typed number matches several animals; the move button then offers them. */
    private boolean ambiguousAnimalNumber;
    /**
     * A copy of the event's taggables, used only while ambiguousAnimalNumber is true.
     * onAnimalsSelected removes inactive gilts from this same list.
     */
    private List<Taggable> ambiguousAnimals = new ArrayList<>();
    private TextView fromLocationText;
    private Button moveButton;
    /**
     * Built in onCreate with keys for SOW, BOAR and GILT only. It supplies the inhabitant-type SQL
     * list for the destination search and for the scanned-location check.
     */
    private HashMap<PigType, ArrayList<String>> inhabitantTypesByMode;
    /**
     * The location last shown in fromLocationText; it lets updateFromLocationName skip reloading
     * the same summary.
     */
    private Long lastLocationId;
    private View locationCountLayout;
    private TextView locationCountText;
    /**
     * Kept only in landscape. A scanned location is stored here, and onSaveInstanceState copies
     * the bundle into the new state so portrait values survive a landscape pass.
     */
    private Bundle savedState;
    /**
     * Read in onCreate from the gilt_testing setting; it gates every test-team step in
     * confirmGiltRelocation and saveRelocation.
     */
    private boolean giltTestingEnabled;
    /**
     * Set once the user ignores the high-weight warning, and reset by clearInputs so the next
     * animal is checked again.
     */
    private boolean weightWarningConfirmed;

    public IndividualRelocationActivity() {
        defaultCode = 0;
        weightWarningConfirmed = false;
    }

    /**
     * A snapshot of the form taken at click time, so a dialog callback saves the values captured
     * before the dialog opened. Each constructor fills a different subset, and unset fields stay
     * null or false. For example, the eight-argument form leaves boar null and both test flags
     * false.
     */
    class RelocationParams {
        IllnessType illnessType;
        Long toLocationId;
        boolean hasWeight;
        Double weight;
        String animalNumber;
        String comment;
        Sow sow;
        Gilt gilt;
        Boar boar;
        boolean inTest;
        boolean hasTestResult;

        public RelocationParams() {
        }

        public RelocationParams(IllnessType illnessType, Long toLocationId, boolean hasWeight, Double weight, String animalNumber, String comment, Sow sow, Gilt gilt) {
            this.illnessType = illnessType;
            this.toLocationId = toLocationId;
            this.hasWeight = hasWeight;
            this.weight = weight;
            this.animalNumber = animalNumber;
            this.comment = comment;
            this.sow = sow;
            this.gilt = gilt;
        }

        /**
         * Gilt-only form used by confirmGiltRelocation; sow and boar stay null. inTest and
         * hasTestResult carry canAddGiltToTest and canRemoveGiltFromTest.
         */
        public RelocationParams(IllnessType illnessType, Long toLocationId, boolean hasWeight, Double weight, String animalNumber, String comment, Gilt gilt, boolean inTest, boolean hasTestResult) {
            this.illnessType = illnessType;
            this.toLocationId = toLocationId;
            this.hasWeight = hasWeight;
            this.weight = weight;
            this.animalNumber = animalNumber;
            this.comment = comment;
            this.gilt = gilt;
            this.inTest = inTest;
            this.hasTestResult = hasTestResult;
        }

        /**
         * Full form used by relocateWithType, so whatever sow, gilt or boar is selected travels
         * together.
         */
        public RelocationParams(IllnessType illnessType, Long toLocationId, boolean hasWeight, Double weight, String animalNumber, String comment, Sow sow, Gilt gilt, Boar boar, boolean inTest, boolean hasTestResult) {
            this.illnessType = illnessType;
            this.toLocationId = toLocationId;
            this.hasWeight = hasWeight;
            this.weight = weight;
            this.animalNumber = animalNumber;
            this.comment = comment;
            this.sow = sow;
            this.gilt = gilt;
            this.boar = boar;
            this.inTest = inTest;
            this.hasTestResult = hasTestResult;
        }
    }

    /**
     * Runs when the sow warnings dialog is accepted. The same dialog goes to saveRelocation, which
     * reads its FutureWeanings and TrackPiglets flags and extras.
     */
    private void relocateAsSow(final Warnings dialog, final RelocationParams params) {
        saveRelocation(PigType.SOW, dialog, params);
    }

    @Override
    public List<Location> findLocations(EditText et_location, String filter) {
        List<Location> res = new ArrayList<>();
        if (et_location == toLocationEditText) {
            // Destinations are filtered by the inhabitant types allowed for the current relocation
            // type. Any other edit text gets none.
            res = Location.Companion.querySearch(createEventDraft(et_location, filter));
        }

        return res;
    }

    /**
     * Runs on the caller's db inside the save transaction, so these updates roll back with the
     * hop. It writes the teamCancel ordinal into testresult for each other gilt of the team.
     */
    private void cancelGiltTests(SQLiteDatabase db, Long teamId) {
        List<Gilt> members = Gilt.findByTestTeam(teamId);
        for (Gilt gilt : members) {
            // The currently selected gilt is skipped; saveRelocation stores its own result as
            // left.
            if (gilt.getId() == getGilt().getId()) continue;
            String sql = "update gilt set testresult = ? where id = ?";
            String[] args = new String[2];

            // Stored as the enum ordinal, so the stored numbers depend on the declaration order of
            // ParticipationStatus.
            args[0] = String.valueOf(ParticipationStatus.teamCancel.ordinal());
            args[1] = String.valueOf(gilt.getId());

            db.execSQL(sql, args);
        }
    }

    /**
     * Builds one Warnings dialog from the gilt's relocation checks, the test-team info, warnings
     * about moves earlier today and an optional reclassify button. It then shows the dialog or
     * proceeds through relocateConfirmed.
     */
    private void confirmGiltRelocation(final Gilt gilt) {
        final Warnings dialog = new Warnings();
        // When the weight field is empty, 0 is passed and hasWeight is false, so no weight reaches
        // the hop row or the event.
        final RelocationParams params = new RelocationParams(illnessType, getToLocationId(), isWeightEnabled(), isWeightEnabled() ? Double.parseDouble(getWeightEditText().getText().toString()) : 0, getAnimalNameEditText().getText().toString(),
                getComment(), gilt, canAddGiltToTest(), canRemoveGiltFromTest());
        // Read on each click, so a changed setting takes effect on the next relocation.
        final boolean reclassifyOnRelocation = Settings2.getBoolean(Settings2.RECLASSIFY_ON_RELOCATION, false);
        gilt.checkRelocation(Location.getById(getToLocationId()), dialog);
        // Adding to a test is checked before removing; both depend on the selected gilt, and
        // adding also depends on the destination.
        if (giltTestingEnabled && canAddGiltToTest()) {
            // The destination's current team goes into the dialog's extras as "testteam_id".
            dialog.mergeFrom(Location.Companion.buildTestTeam(getToLocationId(), false));
            dialog.setTitleWithArgs(R.string.title_gilt_to_test, new String[]{describeGilt(gilt)});
            // The gilt details are added only when buildTestTeam found a team; otherwise only the
            // title changes.
            if (dialog.hasExtra("testteam_id")) {
                dialog.addInfoText(getString(R.string.name)
                        + ": "
                        + gilt.getAnimalName()
                        + ", "
                        + getString("female".equals(gilt.getSex())
                        ? R.string.female
                        : R.string.male)
                        + "\n" + getString(R.string.birth_date) + ": " + DateUtils.formatDate(gilt.getBirthDate(), "yyyy-MM-dd")
                        + "\n" + getString(R.string.breed) + ": " + gilt.getBreed()
                        + "\n\n" + getString(R.string.dialog_msg_adding_gilt_to_test));
            }
        } else if (giltTestingEnabled && canRemoveGiltFromTest()) {
            // With no illness typed, the gilt leaves the test as left under a removal title; with
            // an illness it becomes illOrDead. saveRelocation reads this result flag when
            // hasTestResult is set.
            if (TextUtils.isEmpty(illnessTypeEditText.getText())) {
                dialog.withTitle(R.string.dialog_title_remove_gilt_from_test);
                dialog.setResultFlag(ParticipationStatus.left);
            } else {
                dialog.setResultFlag(ParticipationStatus.illOrDead);
            }
        }
        // Lists this gilt's relocations since the start of today; each one becomes a warning with
        // its time and destination. A move at 09:15 gives one warning showing 09:15 and that
        // location's full name.
        List<IndividualRelocation.RelocationEvent> lastRelocations  = IndividualRelocation.Companion.listSince(getApp(), gilt.getId(), DateUtils.startOfDay(new Date()));
        if (!lastRelocations.isEmpty()) {
            for (IndividualRelocation.RelocationEvent entry : lastRelocations) {
                dialog.addWarningWithArgs(R.string.gilt_was_already_relocated_today, DateUtils.formatDate(entry.getActorDate(), "HH:mm"), Location.getById(entry.getToLocationId()).getFullName());
            }
        }
        // Reclassification is offered only when the setting is on, a non-breeding date exists and
        // the gilt is not breeding. Its button routes through reclassifyAndSave, which adds the
        // extra the GILT branch checks.
        if (reclassifyOnRelocation && gilt.getNonBreedingSince() != null && !gilt.isBreeding()) {
            dialog.addInfoWithArgs(R.string.gilt_non_breeding_since, gilt.getId(), DbUtils.formatDisplayDate(gilt.getNonBreedingSince()));
            dialog.setNeutralRes(R.string.button_enter_and_reclassify);
            dialog.setNeutralListener(() -> reclassifyAndSave(dialog, params));
        }
        // relocateConfirmed saves with relocationType rather than a fixed GILT, so
        // saveRelocation's GILT branch runs only when that is the current type.
        dialog.showOrIgnoreListener(this, () -> relocateConfirmed(dialog, params));
    }

    /**
     * Called before the saved state is read; in portrait a saved individualType then overrides it.
     */
    private void applyGiltExtra(Intent intent) {
        if (intent.hasExtra("EXTRA_GILT_RELOCATION")) {
            relocationType = PigType.GILT;
        }
    }

    /**
     * Runs at the end of onCreate, because setLocationField needs toLocationEditText to exist. A
     * missing extra yields 0 from getLongExtra, which is treated as no location.
     */
    private void applyLocationExtra(Intent intent) {
        if (intent.hasExtra("EXTRA_GILT_RELOCATION")) {
            long locationId = intent.getLongExtra("extra_location_id", 0);
            if (locationId != 0) {
                setLocationField(locationId, toLocationEditText, true);
                // The destination is frozen, so it survives clearInputs.
                setFrozen(R.id.toLocationEditText, true);
                applyFrozenFields();
            }
        }
    }

    /**
     * Sow-mode path that decides whether the typed number is an active sow, a gilt, or an inactive
     * or dead sow. params is captured with the current sow and gilt before any setGilt call.
     */
    private void relocateSelectedAnimal() {
        final RelocationParams params;
        params = new RelocationParams(illnessType, getToLocationId(), isWeightEnabled(), isWeightEnabled() ? Double.parseDouble(getWeightEditText().getText().toString()) : 0, getAnimalNameEditText().getText().toString(),
                getComment(), getSow(), getGilt());
        if (getSow() == null) {
            // no sow with this number: move as gilt if a female gilt has it, else as sow
            setGilt(Gilt.findBySowNumber(getAnimalNameEditText().getText().toString(), "female"));
            if (getGilt() != null) {
                relocateWithType(PigType.GILT);
            } else {
                // With neither sow nor gilt selected, saveRelocation's SOW branch inserts a new
                // sow row under the typed number.
                relocateWithType(PigType.SOW);
            }

        } else if (!getSow().getStateOrDefault().isOneOf(PigStatus2.inactive, PigStatus2.dead)) {
            Warnings dialog = new Warnings();

            getSow().checkMoveWarnings(dialog, getToLocationId(), getCfContext());

            dialog.showOrIgnoreListener(this, () -> relocateAsSow(dialog, params));

        } else {
            // the sow is inactive or dead: move a breeding gilt with this number instead, if any

            Gilt gilt = Gilt.findBySowNumber(getAnimalNameEditText().getText().toString(), "female");

            if (gilt != null && gilt.isBreeding()) {
                setGilt(gilt);
                relocateWithType(PigType.GILT);
            } else {
                // A dead or inactive sow with no breeding gilt of that number is saved only after
                // the user accepts this message; OK goes to onSowRelocationConfirmed.
                final String planMsg = getString(R.string.trying_to_register_event_on_dead_sow,
                        getSow().getAnimalName());
                new AlertDialog.Builder(this, UiUtils.Companion.getDialogTheme(this))
                        .setMessage(planMsg)
                        .setPositiveButton(android.R.string.ok, (di, which) -> onSowRelocationConfirmed(di, which))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        }
    }

    /**
     * Reads the fields afresh and saves with an empty Warnings. No dialog flags or extras are set,
     * so the weaning, piglet, test-team and reclassify steps keyed on them do not run.
     */
    private void relocateWithType(PigType type) {
        final RelocationParams params;
        params = new RelocationParams(illnessType, getToLocationId(), isWeightEnabled(), isWeightEnabled() ? Double.parseDouble(getWeightEditText().getText().toString()) : 0,
                getAnimalNameEditText().getText().toString(), getComment(),
                getSow(), getGilt(), getBoar(), canAddGiltToTest(), canRemoveGiltFromTest());
        saveRelocation(type, new Warnings(), params);
    }

    /**
     * Picks the animal table and id from relocType and params, writes the hop row, moves the
     * animal and logs the sync event. Each branch sets the event's number fields to match the
     * animal kind.
     */
    private void saveRelocation(final PigType relocType, Warnings dialog, RelocationParams params) {

        SQLiteDatabase db = TelteTecApplication.getDatabase();
        RelocationEvent2 re = new RelocationEvent2();

        long id = 0;
        ContentValues record = new ContentValues();
        Date actorDate = new Date();
        // The hop row, the animal's new location_id and the sync event are written in one
        // transaction, so a failure leaves none of them.
        db.beginTransaction();
        try {
            String table = "";
            switch (relocType) {
                case SOW:
                    // Preference order is the selected sow, then the selected gilt, then a new sow
                    // row.
                    if (params.sow != null) {
                        table = "sow";
                        id = params.sow.getId();

                        re.setSowNumber(params.sow.getSowNumber());

                        // if sow then cancel future weanings, if any selected
                        if (dialog.hasFlag(Sow.WarningKind.FutureWeanings)) {
                            // The weanings chosen in the dialog are passed as the FutureWeanings
                            // extra, together with this save's actor date.
                            params.sow.updateWeaningDates(dialog.getExtra("FutureWeanings"), actorDate);
                        }

                        // if sow then track its piglets, if selected
                        if (dialog.hasFlag(Sow.WarningKind.TrackPiglets)) {
                            // The piglet count comes from the dialog extra, defaulting to 0, and
                            // goes with the destination id.
                            params.sow.recordPigletTransfer(dialog.getExtraInt("PigletsCount", 0), params.toLocationId);
                        }
                    }
                    else if (params.gilt != null) {
                        table = "gilt";
                        id = params.gilt.getId();

                        re.setAnimalNumber(params.gilt.getAnimalNumber());
                        re.setSowNumber(params.gilt.getSowNumber());
                        record.put("gilt_id", id);
                        re.setGiltId(id);
                    }
                    else {
                        table = "sow";
                        re.setSowNumber(params.animalNumber);

                        // if no number registered, this is a new one
                        ContentValues animal = new ContentValues();
                        animal.put("sownumber", params.animalNumber);
                        // The new row is inserted on the same db within the transaction, so a
                        // later failure removes the new animal too.
                        id = DbUtils.insertWithNewIdInto(table, animal, db);
                    }
                    record.put("sow_id", id);
                    re.setSowId(id);
                    break;
                // Uses the selected gilt, or inserts a gilt row keyed by animalnumber.
                case GILT:
                    if (params.gilt != null) {
                        table = "gilt";
                        id = params.gilt.getId();

                        re.setAnimalNumber(params.gilt.getAnimalNumber());
                        re.setSowNumber(params.gilt.getSowNumber());
                    }
                    else {
                        table = "gilt";
                        re.setAnimalNumber(params.animalNumber);

                        // if no number registered, this is a new one
                        ContentValues animal = new ContentValues();
                        animal.put("animalnumber", params.animalNumber);
                        id = DbUtils.insertWithNewIdInto(table, animal, db);
                    }
                    record.put("gilt_id", id);
                    re.setGiltId(id);

                    // The test steps follow the flags captured at click time. A gilt entering a
                    // test gets the dialog's team id; a gilt leaving gets the chosen result.
                    if (giltTestingEnabled) {
                        if (params.inTest) {
                            if (dialog.hasExtra("testteam_id")) {
                                ContentValues cv = new ContentValues();
                                // The extra is cast to Long, so the code that put testteam_id must
                                // have stored a Long.
                                Long testTeamId = (Long) dialog.getExtra("testteam_id");
                                cv.put("testteam_id", testTeamId);
                                db.update("gilt", cv, "id = ?", new String[]{String.valueOf(params.gilt.getId())});
                            }
                        } else if (params.hasTestResult) {
                            if (dialog.getResultFlag() != null) {
                                ParticipationStatus selectedResult = (ParticipationStatus) dialog.getResultFlag();
                                // a cancelled team is stored as "left" for this gilt
                                ParticipationStatus testResult = selectedResult == ParticipationStatus.teamCancel ? ParticipationStatus.left : selectedResult;
                                ContentValues cv = new ContentValues();
                                cv.put("testresult", testResult.ordinal());
                                db.update("gilt", cv, "id = ?", new String[]{String.valueOf(params.gilt.getId())});

                                if (selectedResult == ParticipationStatus.teamCancel) {
                                    cancelGiltTests(db, params.gilt.getTestTeamId());
                                }
                            }
                        }
                    }

                    // The extra is present only after reclassifyAndSave; the Boolean check also
                    // treats a stored false as not pressed.
                    if (dialog.hasExtra("enterAndReclassifyButtonPressed") && (Boolean) dialog.getExtra("enterAndReclassifyButtonPressed")) {
                        params.gilt.reclassify(db);
                    }

                    break;
                // Uses the selected boar, then a selected gilt, then a new boar row; the hop
                // record gets boar_id in each case.
                case BOAR:
                    if (params.boar != null) {
                        table = "boar";
                        id = params.boar.getId();

                        re.setBoarNumber(params.boar.getBoarNumber());
                    }
                    else if (params.gilt != null) {
                        table = "gilt";
                        id = params.gilt.getId();

                        re.setAnimalNumber(params.gilt.getAnimalNumber());
                        re.setSowNumber(params.gilt.getSowNumber());
                        record.put("gilt_id", id);
                        re.setGiltId(id);
                    }
                    else {
                        table = "boar";
                        re.setBoarNumber(params.animalNumber);

                        // if no number registered, this is a new one
                        ContentValues animal = new ContentValues();
                        animal.put("boarnumber", params.animalNumber);
                        id = DbUtils.insertWithNewIdInto(table, animal, db);
                    }
                    record.put("boar_id", id);
                    re.setBoarId(id);
                    break;
            }

            // Put record into hop table
            record.put("to_location_id", params.toLocationId);
            record.put("actor_id", getApp().getCurrentUser().getId());
            record.put("actordate", DbUtils.formatSqlDateTimeMillis(actorDate));
            record.put("comment", params.comment);
            if (params.illnessType != null) {
                record.put("illnesstype_code", params.illnessType.getCode());
            }

            if (params.hasWeight) {
                // The typed weight is converted with fromDisplayWeight before storing; the event
                // uses the same conversion.
                record.put("weight", UiUtils.Companion.fromDisplayWeight(params.weight));
            }

            // The returned id links the sync event to this hop row.
            Long hopId = DbUtils.insertWithNewIdInto("hop", record, db);

            // update the animal record
            ContentValues animalRecord = new ContentValues();
            animalRecord.put("location_id", params.toLocationId);
            // Moves the animal by id in the table chosen above, so the location update hits the
            // same row the hop refers to.
            db.update(table, animalRecord, "id = ?", new String[]{String.valueOf(id)});

            // update the event to sync on server
            re.setActorId(getApp().getCurrentUser().getId());
            re.setHopId(hopId);
            re.setActorDate(actorDate);
            re.setToLocationId(params.toLocationId);

            if (params.hasWeight) {
                re.setWeight(UiUtils.Companion.fromDisplayWeight(params.weight));
            }
            if (params.illnessType != null) {
                re.setIllnessTypeCode(params.illnessType.getCode());
            }

            // Logged on the same db, so the event commits or rolls back with the hop.
            EventLogger.INSTANCE.logEvent("hop", db, re);
            // Runs before setTransactionSuccessful, so an exception here also rolls the save back.
            onEventSaved();
            db.setTransactionSuccessful();
        } finally {
            // Commits only when the transaction was marked successful; on an exception it rolls
            // back and the exception propagates, so clearInputs is skipped.
            db.endTransaction();
        }

        clearInputs();
    }

    private void refreshLocationCount() {
        updateLocationCount(getToLocationId());
    }

    /**
     * A count is shown only for a leaf location; a null or non-leaf id hides the layout with
     * INVISIBLE, which keeps its space.
     */
    private void updateLocationCount(Long locationId) {
        boolean changed = false;
        if (locationId != null && Location.isLeaf(locationId, null)) {
            locationCountText.setText(String.valueOf(Location.Companion.countTaggables(getApp(), locationId)));
            changed = true;
        }

        locationCountLayout.setVisibility(changed ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Compares the typed value with 200: 250 gives true and 180 gives false. It also gives true
     * for an empty field, but onClick calls it only after isWeightEnabled.
     */
    private boolean isWeightTooHigh() {
        return !isWeightEnabled() || (Double.parseDouble(getWeightEditText().getText().toString()) > 200);
    }

    private void clearInputs() {
        // clear all fields for next event input, except frozen ones
        getAnimalNameEditText().setText(null);
        getAnimalNameEditText().requestFocus();
        fromLocationText.setText(null);
        getWeightEditText().setText(null);
        if (!isFrozen(R.id.toLocationEditText)) {
            toLocationEditText.setText(null);
        }

        // Shows the count for a frozen destination that remains, or hides it once the destination
        // is cleared.
        refreshLocationCount();

        if (!isFrozen(R.id.illnessTypeEditText)) {
            illnessTypeEditText.setText(null);
            illnessType = null;
        }

        weightWarningConfirmed = false;
    }

    /**
     * Portrait only. The summary reloads when the id differs from lastLocationId or the text is
     * blank. onFieldChanged sets lastLocationId first, so on that path the reload happens only
     * when the text is blank.
     */
    private void updateFromLocationName(Long locationId) {
        if (isPortrait()) {
            if (lastLocationId == null || !lastLocationId.equals(locationId) || TextUtils.isEmpty(fromLocationText.getText().toString().trim())) {
                LocationDescriptor loc = Location.loadSummary(locationId);
                if (loc != null) {
                    fromLocationText.setText(loc.getFullLocation());
                }
                else {
                    fromLocationText.setText(null);
                }
                lastLocationId = locationId;
            }
        }
    }

    /**
     * A gilt may go to a location of any of the five inhabitant types, while a sow or boar needs
     * its own type. Types without a key, such as PIGLET, get null from the map.
     */
    public static HashMap<PigType, ArrayList<String>> buildInhabitantTypeMap()
    {
        HashMap<PigType, ArrayList<String>> map = new HashMap<>();
        ArrayList<String> types = new ArrayList<>();

        types.add("SOW");
        map.put(PigType.SOW, types);

        types = new ArrayList<>();
        types.add("BOAR");
        map.put(PigType.BOAR, types);

        types = new ArrayList<>();
        types.add("GILT");
        types.add("SOW");
        types.add("BOAR");
        types.add("WEAN");
        types.add("FATT");
        map.put(PigType.GILT, types);

        return map;
    }

    /**
     * Used in onResume for the animal autocomplete: PIGLET searches sows, gilt mode searches both
     * sexes, and any other type yields null.
     */
    private AutoCompleteType[] getAutocompleteTypes() {
        switch (relocationType) {
            case SOW:
                return new AutoCompleteType[] {AutoCompleteType.SOW};
            case BOAR:
                return new AutoCompleteType[] {AutoCompleteType.BOAR};
            case PIGLET:
                return new AutoCompleteType[] {AutoCompleteType.SOW};
            case GILT:
                return new AutoCompleteType[] {AutoCompleteType.FEMALE_GILT, AutoCompleteType.MALE_GILT};
            default:
                return null;
        }
    }

    /**
     * Builds a label for the dialog title. A female gilt G12 with no breed, an ear tag and animal
     * number 1234 gives G12 followed by the female label, ??, and 1234 in parentheses. The ear tag
     * decides whether the animal number is appended.
     */
    private String describeGilt(Gilt gilt) {
        StringBuilder sb = new StringBuilder();
        sb.append(gilt.getAnimalName());
        sb.append(" (");
        sb.append(getString("female".equals(gilt.getSex()) ? R.string.female : R.string.male));
        sb.append(", ");
        sb.append(TextUtils.isEmpty(gilt.getBreed()) ? "??" : gilt.getBreed());
        sb.append(TextUtils.isEmpty(gilt.getEarTag()) ? "" : ", " + gilt.getAnimalNumber());
        sb.append(")");
        return sb.toString();
    }

    /**
     * Portrait builds the entry form; landscape sets the report header and grid. Form fields stay
     * null in landscape.
     */
    private void setupViews() {
        if (isPortrait()) {
            String animalDescription = "";
            String animalNumberHint = "";
            if (relocationType == PigType.SOW) {
                animalDescription = getString(R.string.sow);
                animalNumberHint = getString(R.string.sow_number);
            } else if (relocationType == PigType.BOAR) {
                animalDescription = getString(R.string.boar);
                animalNumberHint = getString(R.string.boar_number);
            } else if (relocationType == PigType.GILT) {
                animalDescription = getString(R.string.gilt);
                animalNumberHint = getString(R.string.animal_id);
            }

            ((TextView) findViewById(R.id.captionTextView)).setText(animalDescription + " " + getString(R.string.relocation));
            toLocationEditText = addLocationField(R.id.toLocationEditText, 0, R.string.toLocation, true);
            fromLocationText = (TextView) findViewById(R.id.fromLocationTextView);
            moveButton = (Button) findViewById(R.id.moveButton);
            moveButton.setOnClickListener(this);
            // Stays disabled until refreshMoveButton sees text in both the animal and destination
            // fields.
            moveButton.setEnabled(false);
            locationCountLayout = findViewById(R.id.locationCountLayout);
            locationCountText = (TextView) findViewById(R.id.locationCountText);
            locationCountLayout.setOnClickListener(v -> onLocationCountClicked(v));
            // The numeric keyboard serves the animal field; onNumericKey intercepts its scan key.
            attachKeyboard(R.id.animalNameEditText, R.id.animalTypeTextView, new CustomKeyboard(this, R.id.numericKeyboardViewAbc, R.xml.keyboard_numeric_abc, (keyCode, et) -> onNumericKey(keyCode, et)), R.id.toLocationEditText);
            getAnimalNameEditText().setHint(animalNumberHint);
            bindTextChangeEvent(getAnimalNameEditText(), EventType.animalNumber);

            Button leftActionsButton = (Button) findViewById(R.id.leftActionsButton);
            // The action menu exists only in sow mode; other modes hide the button and its
            // notification text.
            if (relocationType.equals(PigType.SOW)) {
                leftActionsButton.setOnClickListener(v -> FormActivityUtilsKtKt.buildActionMenu(this).show());
            } else {
                leftActionsButton.setVisibility(View.INVISIBLE);
                findViewById(R.id.leftActionsNotificatonTextView).setVisibility(View.INVISIBLE);
            }

            bindTextChangeEvent(toLocationEditText, EventType.locationInputChanged);
            findViewById(R.id.locationContextTextView).setVisibility(View.INVISIBLE);
            setupCommentButton(R.id.commentButton);
            // The icon freezes the destination, so it is kept for the next animal.
            findViewById(R.id.toLocationIcon).setOnClickListener(v -> {
                setFrozen(R.id.toLocationEditText, !isFrozen(R.id.toLocationEditText));
                applyFrozenFields();
            });
            weightEditText = findViewById(R.id.weightEditText);
            // The field accepts up to 999.99, so values above 200 still get through here and raise
            // the warning in onClick.
            InputUtilsKt.applyDoubleRange(getWeightEditText(), -0.0, 999.99, 6);
            illnessTypeEditText = findViewById(R.id.illnessTypeEditText);
            // A long press picks the illness from its type names.
            illnessTypeEditText.setOnLongClickListener(v -> {
                IllnessTypeDialogs.chooseIllnessByResId(this, R.string.illness_type, R.string.illness_type, queryScope(), this::onIllnessChosen);
                return true;
            });
        }
        else {
            ((TextView) findViewById(R.id.reportHeaderTextView)).setText(String.format(getString(R.string.relocations_since_date), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(DateUtils.startOfWeekAdjusted(new Date()))));
            historyGrid = (GridView) findViewById(R.id.reportGridView);
            findViewById(R.id.reportContentTextView).setVisibility(View.GONE);
        }

    }

    /**
     * All three conditions use the gilt's current location: it is a test location, it has an
     * active test, and the gilt's result equals the started ordinal.
     */
    private boolean canRemoveGiltFromTest() {
        boolean canBeRemoved = false;
        if (relocationType != null && relocationType.equals(PigType.GILT) && getGilt() != null) {
            boolean atTestLocation = getGilt().getLocationId() != null && Location.isForTest(getGilt().getLocationId());
            boolean inTest = getGilt().getLocationId() != null && TestTeam.Companion.hasActiveTest(getGilt().getLocationId());
            boolean testStarted = getGilt().getTestResult() != null && getGilt().getTestResult() == ParticipationStatus.started.ordinal();
            if (atTestLocation && inTest && testStarted) {
                canBeRemoved = true;
            }
        }
        return canBeRemoved;
    }

    /**
     * Checks the destination instead: a current test team and a test location. The && chain skips
     * the lookups once an earlier condition fails.
     */
    private boolean canAddGiltToTest() {
        return relocationType != null
                && relocationType.equals(PigType.GILT)
                && getGilt() != null
                && getToLocationId() != null
                && TestTeam.Companion.findCurrentByLocation(getToLocationId()) != null
                && Location.isForTest(getToLocationId());
    }

    private void onLocationCountClicked(View v) {
        showLocationAnimals(getToLocationId());
    }

    /**
     * Other keys return false, meaning this method did not handle them.
     */
    private boolean onNumericKey(int keyCode, EditText editText) {
        // the scan key starts scanning the destination location
        if (keyCode == 55000) {
            scanQrCode(toLocationEditText);
            return true;
        }

        return false;
    }

    /**
     * Only the destination field is validated; for any other field it returns false, which stops
     * onClick.
     */
    private boolean validateToLocation(EditText editText, int captionId) {
        if (editText == toLocationEditText) {
            return validateField(editText, captionId);
        }

        return false;
    }

    /**
     * Reruns onClick with the same view; destination validation repeats, but the weight check is
     * skipped.
     */
    private void confirmWeightWarning(View v) {
        weightWarningConfirmed = true;
        onClick(v);
    }

    /**
     * putExtra returns the dialog, so the flag travels into saveRelocation, whose GILT branch
     * calls reclassify.
     */
    private void reclassifyAndSave(Warnings dialog, RelocationParams params) {
        saveRelocation(relocationType, dialog.putExtra("enterAndReclassifyButtonPressed", Boolean.TRUE), params);
    }

    private void relocateConfirmed(Warnings dialog, RelocationParams params) {
        saveRelocation(relocationType, dialog, params);
    }

    /**
     * Only the positive button saves, as a SOW relocation using the sow still selected.
     */
    private void onSowRelocationConfirmed(DialogInterface di, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            relocateWithType(PigType.SOW);
        }
    }

    /** The illness types offered are those meant for the relocated kind of animal. */
    @Override
    public String queryScope() {
        // Maps the type code to an IllnessType column. If that column were x, the scope would be
        // it.x = 1. With no type or no column it returns null.
        String column = relocationType == null ? null : IllnessType.Companion.getTypeColumns().get(relocationType.getCode());
        return column == null ? null : "it." + column + " = 1";
    }

    private void onIllnessChosen(IllnessType illness) {
        illnessType = illness;
        setFieldText(illnessTypeEditText, illness != null ? illness.getCode() : null);
    }

    /**
     * Derived from the base selection, so a selected sow or boar makes this null.
     */
    private Gilt getGilt() {
        return getSelectedTaggable() instanceof Gilt ? (Gilt) getSelectedTaggable() : null;
    }

    private void setGilt(Gilt gilt) {
        setSelectedTaggable(gilt);
    }

    private Boar getBoar() {
        return getSelectedTaggable() instanceof Boar ? (Boar) getSelectedTaggable() : null;
    }

    private Sow getSow() {
        return selectedSow();
    }

    /**
     * Null in landscape; callers rely on running in portrait.
     */
    private EditText getAnimalNameEditText() {
        return isPortrait() ? getInputField() : null;
    }

    private EditText getWeightEditText() {
        return weightEditText;
    }

    /**
     * Comes from the base class's resolved selection, not from the field's text.
     */
    private Long getToLocationId() {
        return getSelectedLocationId();
    }

    private String getComment() {
        return comment;
    }

    /** Weight is written only when one was typed. */
    private boolean isWeightEnabled() {
        return !isEmpty(weightEditText);
    }

    /** The frozen destination shows its icon selected. */
    private void applyFrozenFields() {
        findViewById(R.id.toLocationIcon).setSelected(isFrozen(R.id.toLocationEditText));
    }

    /** The relocated animal goes to the recently used animals of the side menu. */
    private void onEventSaved() {
        if (getSelectedTaggable() != null) {
            FormActivityUtilsKtKt.saveLastUsedAnimal(getApp(), getSelectedTaggable(), getCfContext());
        }
    }

    /** Lists the animals in the location. */
    private void showLocationAnimals(Long locationId) {
        // A null id is ignored, so no dialog opens without a destination.
        if (locationId == null) return;
        List<String> names = new ArrayList<>();
        for (Taggable animal : Location.getTaggables(locationId)) {
            names.add(animal.getDisplayName());
        }
        // The items have no listener, so the list is for viewing only.
        new AlertDialog.Builder(this, UiUtils.Companion.getDialogTheme(this))
                .setTitle(Location.getById(locationId).getFullName())
                .setItems(names.toArray(new String[0]), null)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** The picked animal becomes the selected one. */
    private void showAnimalPicker(List<Taggable> animals) {
        String[] names = new String[animals.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = animals.get(i).getDisplayName();
        }
        new AlertDialog.Builder(this, UiUtils.Companion.getDialogTheme(this))
                .setItems(names, (di, which) -> {
                    Taggable picked = animals.get(which);
                    ambiguousAnimalNumber = false;
                    setFieldText(getAnimalNameEditText(), picked.getAnimalName());
                    postEvent(new Event(EventType.Companion.fromAnimal(picked), picked));
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Shows where the selected sow currently is, or clears the source text.
     */
    public void onSowSelected(Sow sow, boolean isPastSearch) {

        if (getSow() != null && sow.getLocationId() != null) {
            updateFromLocationName(getSow().getLocationId());
        } else {
            fromLocationText.setText(null);
        }
    }
    public void onBoarSelected(Boar boar, boolean isPastSearch) {

        if (getBoar() != null && getBoar().getLocationId() != null) {
            updateFromLocationName(getBoar().getLocationId());
        } else {
            fromLocationText.setText(null);
        }
    }

    /**
     * A gilt location of 0 is treated like no location.
     */
    public void onGiltSelected(Gilt gilt, boolean isPastSearch) {
        if (getGilt() != null && getGilt().getLocationId() != null && getGilt().getLocationId() != 0) {
            updateFromLocationName(getGilt().getLocationId());
        } else {
            fromLocationText.setText(null);
        }
    }

    @Override
    public EventDraft createEventDraft(EditText editText, String startOfName) {
        // Limits destinations to locations whose inhabitant type is allowed for the current mode;
        // in BOAR mode only BOAR locations match. The context is RelocationIndividual whatever the
        // mode.
        return new EventDraft(startOfName, " l0.inhabitanttype in " + InhabitantType.toSqlList(inhabitantTypesByMode.get(relocationType)), null, CfContext.RelocationIndividual);
    }

    @Override
    public void setLocationField(Long locationId, EditText et, boolean updateLocationCount) {
        if (et == null) {
            return;
        }

        if (et == toLocationEditText) {
            super.setLocationField(locationId, et, true);
            updateLocationCount(locationId);
            refreshMoveButton();
        }
    }

    /**
     * A change to the animal number refreshes the source location for the current mode, and a
     * destination change refreshes the count. Both refresh the move button.
     */
    private void onFieldChanged(View v) {
        if (v == getAnimalNameEditText()) {
            if (getAnimalNameEditText().getText().toString().length() > 0) {
                switch (relocationType) {
                    case SOW:
                        if (getSow() != null) {
                            lastLocationId = getSow().getLocationId();
                            updateFromLocationName(getSow().getLocationId());
                        } else {
                            fromLocationText.setText(null);
                        }
                        break;
                    case GILT:
                        if (getGilt() != null) {
                            lastLocationId = getGilt().getLocationId();
                            updateFromLocationName(getGilt().getLocationId());
                        } else {
                            fromLocationText.setText(null);
                        }
                        break;
                    case BOAR:
                        if (getBoar() != null) {
                            lastLocationId = getBoar().getLocationId();
                            updateFromLocationName(getBoar().getLocationId());
                        } else {
                            fromLocationText.setText(null);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                fromLocationText.setText(null);
            }
        }

        if (v == toLocationEditText) {
            refreshLocationCount();
        }

        refreshMoveButton();
    }

    private void refreshMoveButton() {
        // Checks only that both fields have text, not that they resolved to a selected animal or
        // location.
        boolean incomplete = (!(toLocationEditText.getText().toString().length() > 0 && getAnimalNameEditText().getText().toString().length() > 0));
        moveButton.setEnabled(!incomplete);
    }

    @Override
    public void onEvent(Event e) {
        // The base class handles the event first, so the selection accessors already reflect it in
        // the cases below.
        super.onEvent(e);
        switch (e.getType()) {
            case sow:
                ambiguousAnimalNumber = false;
                onSowSelected(e.getSow(), false);
                break;
            case gilt:
                ambiguousAnimalNumber = false;
                onGiltSelected(e.getGilt(), false);
                break;
            case boar:
                ambiguousAnimalNumber = false;
                onBoarSelected(e.getBoar(), false);
                break;
            case animals:
                // The typed number belongs to several animals; the move button offers them.
                ambiguousAnimalNumber = true;
                ambiguousAnimals = new ArrayList<>(e.getTaggables());
                // The selection is cleared, so getSow, getGilt and getBoar return null until an
                // animal is picked.
                setSelectedTaggable(null);
                fromLocationText.setText(null);
                break;
            case animalNotFound:
                ambiguousAnimalNumber = false;
                fromLocationText.setText(null);
                break;
            case animalNumber:
                onFieldChanged(getAnimalNameEditText());
                break;
            case locationInputChanged:
                onFieldChanged(toLocationEditText);
                break;
            case illnessType:
                // Any data that is not an IllnessType clears the illness.
                illnessType = e.getData() instanceof IllnessType ? (IllnessType) e.getData() : null;
                break;
            case nothingFound:
                if (e.getViewId() == R.id.illnessTypeEditText) {
                    illnessType = null;
                }
                break;
            case comment:
                comment = (String) e.getData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onQrCodeScanned(TelteTecQrCode qrCode) {
        // Codes that are not locations, or have no id, are left to the base class.
        if (qrCode.getType() != TelteTecQrCode.QrCodeType.LOCATION || qrCode.getLocationId() == null) {
            super.onQrCodeScanned(qrCode);
            return;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Accepted only when the location is a leaf of an allowed inhabitant type; otherwise
            // the destination is cleared, as when a sow location is scanned in boar mode.
            if (Location.isLeaf(qrCode.getLocationId(), " l.inhabitanttype in " + InhabitantType.toSqlList(inhabitantTypesByMode.get(relocationType)))) {
                setLocationField(qrCode.getLocationId(), toLocationEditText, true);
            } else {
                toLocationEditText.setText(null);
            }
        }
        else if (savedState != null) {
            // In landscape the id goes into savedState under toLocationId, and onSaveInstanceState
            // copies it into the next state.
            savedState.putLong("toLocationId", qrCode.getLocationId());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(moveButton)) {
            // In gilt mode an ambiguous number makes the button offer the matching animals instead
            // of saving.
            if (relocationType == PigType.GILT && ambiguousAnimalNumber) {
                onAnimalsSelected(ambiguousAnimals, true);
            }
            else {
                if (!validateToLocation(toLocationEditText, R.string.toLocation)) {
                    return;
                }
                // The order is destination validation, then the weight warning, then the per-type
                // save path.
                if (!weightWarningConfirmed && isWeightEnabled() && isWeightTooHigh()) {
                    new Warnings()
                            .addWarningWithArg(R.string.warning_weight_too_high, getWeightEditText().getText().toString())
                            .withTitle(R.string.warning)
                            .setPositiveRes(R.string.ignore)
                            .showOrIgnoreListener(this, () -> confirmWeightWarning(v));
                    return;
                }

                // onCreate leaves relocationType non-null, so these equals calls do not see null.
                if (relocationType.equals(PigType.SOW)) {
                    relocateSelectedAnimal();
                }
                else if (relocationType.equals(PigType.BOAR)) {
                    relocateWithType(PigType.BOAR);
                }
                else if (getGilt() != null) {
                    confirmGiltRelocation(getGilt());
                }
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // relocationType is resolved in this order: the gilt extra, then in portrait the saved
        // type, then the type extra, then the menu context, defaulting to GILT.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relocation_individual);

        applyGiltExtra(getIntent());

        if (isPortrait()) {
            if (savedInstanceState != null) {
                relocationType = (PigType) savedInstanceState.getSerializable("individualType");
            }
        }
        else if (savedInstanceState != null) {
            savedState = savedInstanceState;
        }

        if (relocationType == null) {
            relocationType = (PigType) getIntent().getSerializableExtra("type");
        }
        // The main menu names the screen's context instead.
        if (relocationType == null) {
            String contextName = getIntent().getStringExtra(CfContext.EXTRA_KEY);
            // A missing context name counts as RelocationIndividual, which falls to the default
            // GILT.
            switch (contextName == null ? CfContext.RelocationIndividual : CfContext.Companion.fromName(contextName)) {
                case RelocationSow:
                    relocationType = PigType.SOW;
                    break;
                case RelocationBoar:
                    relocationType = PigType.BOAR;
                    break;
                default:
                    relocationType = PigType.GILT;
                    break;
            }
        }

        inhabitantTypesByMode = buildInhabitantTypeMap();
        setupViews();
        if (isPortrait()) {
            if (savedInstanceState != null) {
                // Text and frozen flags are restored after setupViews has created the fields; each
                // frozen flag defaults to its current value.
                getAnimalNameEditText().setText(savedInstanceState.getString("animalName"));
                toLocationEditText.setText(savedInstanceState.getString("toLocationName"));
                setFrozen(R.id.toLocationEditText, savedInstanceState.getBoolean("toLocationFrozen", isFrozen(R.id.toLocationEditText)));
                setFrozen(R.id.fromLocationEditText, savedInstanceState.getBoolean("fromLocationFrozen", isFrozen(R.id.fromLocationEditText)));
            }
            applyFrozenFields();
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape starts loader 0 to fill the history grid.
            LoaderManager.getInstance(this).initLoader(0, null, new RelocationHistoryCallbacks(historyGrid));
        }

        applyLocationExtra(getIntent());

        // Read after the views and location extra are set, since it is used only when saving.
        giltTestingEnabled = Settings2.getBoolean("gilt_testing", false);

        FormActivityUtilsKtKt.handleSwipe(SwipeAction.swipeLeftToAnimalCard, this);
        FormActivityUtilsKtKt.handleSwipe(SwipeAction.swipeRightToHistory, this, CfContext.RelocationIndividual);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The loader is destroyed here and started again in onResume, so the history reloads each
        // time the screen returns.
        LoaderManager.getInstance(this).destroyLoader(0);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LoaderManager.getInstance(this).initLoader(0, null, new RelocationHistoryCallbacks(historyGrid));
        }

        if (isPortrait()) {
            if (toLocationEditText != null && toLocationEditText.getText().length() > 0) {
                // A destination already typed, for instance after a restore, is validated again on
                // resume.
                validateField(toLocationEditText, R.string.toLocation);
            }

            // Autocompletes are rebuilt on every resume. The animal autocomplete uses the types
            // returned for the current relocationType; a long press lists the matching animals.
            setAutoCompletes(
                    new AnimalAutoComplete(this, R.id.animalNameEditText, getAutocompleteTypes()).enableAutoSearch().enableLongClickDialog(),
                    new LocationAutoComplete(this, R.id.toLocationEditText),
                    new IllnessTypeAutoComplete(this, R.id.illnessTypeEditText).enableAutoSearch()
            );
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // In portrait the form values are saved. In landscape the kept savedState is passed
        // through, while outState keeps its own comment value.
        if (getAnimalNameEditText() != null) {
            outState.putString("animalName", getAnimalNameEditText().getText().toString());
            outState.putString("toLocationName", toLocationEditText.getText().toString());
            outState.putSerializable("individualType", relocationType);
            outState.putBoolean("fromLocationFrozen", isFrozen(R.id.fromLocationEditText));
            outState.putBoolean("toLocationFrozen", isFrozen(R.id.toLocationEditText));
        }
        else if (savedState != null) {
            String comment = outState.getString("comment");
            outState.putAll(savedState);
            outState.putString("comment", comment);
        }
    }

    @Override
    public CfContext getCfContext() {
        // GROUP maps to RelocationGroup; every other type, and null, maps to its sow, boar or
        // individual context.
        if (relocationType == null) {
            return CfContext.RelocationIndividual;
        }
        switch (relocationType) {
            case SOW:
                return CfContext.RelocationSow;
            case BOAR:
                return CfContext.RelocationBoar;
            case GROUP:
                return CfContext.RelocationGroup;
            case BOX:
            case SCANNING:
            case PIGLET:
            case GILT:
                return CfContext.RelocationIndividual;
            default:
                return CfContext.RelocationIndividual;
        }
    }

    /**
     * Removes inactive gilts from the given list in place, then selects the single remaining
     * animal or opens a picker for several. An empty result does nothing. For example, an active
     * sow and an inactive gilt leave only the sow, which is selected directly.
     */
    public void onAnimalsSelected(List<Taggable> selectedAnimals, boolean isFromPastSearch) {

        ListIterator<Taggable> it = selectedAnimals.listIterator();

        while (it.hasNext()) {
            Taggable animal = it.next();
            if (animal instanceof Gilt && !animal.isActive()) {
                it.remove();
            }
        }
        if (selectedAnimals.isEmpty()) return;
        if (selectedAnimals.size() == 1) {
            Taggable selected = selectedAnimals.get(0);
            setSelectedTaggable(selected);
            ambiguousAnimalNumber = false;
            if (selected instanceof Sow) {
                onSowSelected((Sow) selected, false);
            }
            else if (selected instanceof Boar) {
                onBoarSelected((Boar) selected, false);
            }
            else if (selected instanceof Gilt) {
                onGiltSelected((Gilt) selected, false);
            }

            return;
        }

        showAnimalPicker(selectedAnimals);
    }
}
