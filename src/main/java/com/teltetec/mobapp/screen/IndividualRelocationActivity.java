package com.teltetec.mobapp.screen;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.teltetec.mobapp.BaseActivity;
import com.teltetec.mobapp.DateUtils;
import com.teltetec.mobapp.InputEvent;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.SwipeAction;
import com.teltetec.mobapp.SwipeNavigator;
import com.teltetec.mobapp.db.DbUtils;
import com.teltetec.mobapp.db.RawCursorLoader;
import com.teltetec.mobapp.model.Animal;
import com.teltetec.mobapp.model.AnimalSelection;
import com.teltetec.mobapp.model.AnimalType;
import com.teltetec.mobapp.model.AnimalType3;
import com.teltetec.mobapp.model.AppSettings;
import com.teltetec.mobapp.model.Boar;
import com.teltetec.mobapp.model.Gilt;
import com.teltetec.mobapp.model.IllnessType;
import com.teltetec.mobapp.model.Location;
import com.teltetec.mobapp.model.LocationSearch;
import com.teltetec.mobapp.model.RelocationLog;
import com.teltetec.mobapp.model.ScreenType;
import com.teltetec.mobapp.model.Sow;
import com.teltetec.mobapp.model.TestTeam;
import com.teltetec.mobapp.ui.DecimalInputHelper;
import com.teltetec.mobapp.ui.DialogBuilder;
import com.teltetec.mobapp.ui.DialogHelper;
import com.teltetec.mobapp.ui.HistoryCursorAdapter;
import com.teltetec.mobapp.ui.NumericKeyboard;
import com.teltetec.mobapp.ui.WeightConverter;
import com.teltetec.mobapp.ui.autocomplete.AnimalAutocomplete;
import com.teltetec.mobapp.ui.autocomplete.AutocompleteType;
import com.teltetec.mobapp.ui.autocomplete.IllnessAutocomplete;
import com.teltetec.mobapp.ui.autocomplete.LocationAutocomplete;
import com.teltetec.pigs.sync.entities.SowStatus;
import com.teltetec.pigs.sync.entities.TestResult;
import com.teltetec.pigs.sync.events.RelocationEvent2;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

@Instrumented
public class IndividualRelocationActivity extends BaseActivity implements View.OnClickListener {
    private final int defaultCode;
    private GridView historyGrid;
    private AnimalType3 relocationType;
    private EditText toLocationEditText;
    private TextView fromLocationText;
    private Button moveButton;
    private HashMap<AnimalType3, ArrayList<String>> inhabitantTypesByMode;
    private Long lastLocationId;
    private View locationCountLayout;
    private TextView locationCountText;
    private Bundle savedState;
    private boolean giltTestingEnabled;
    private boolean weightWarningConfirmed;

    public IndividualRelocationActivity() {
        defaultCode = 0;
        weightWarningConfirmed = false;
    }

    /**
     * This is a snapshot of the inputs taken when the relocation is requested. Dialog callbacks
     * capture it, so edits made while a dialog is open do not change what gets saved. The
     * 8-argument constructor leaves inTest, hasTestResult and boar at false or null.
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

    private void relocateAsSow(final DialogBuilder dialog, final RelocationParams params) {
        saveRelocation(AnimalType3.SOW, dialog, params);
    }

    @Override
    protected void showLocationSuggestions(List<Location> locations, EditText editText, int selectionStart) {
        locationSuggestions.setOnSelectListener(location -> selectLocationSuggestion(editText, location));
        locationSuggestions.show(locations, true);
    }

    private void selectLocationSuggestion(EditText locationText, Location location) {
        setLocationId(location.getId(), locationText, true);
    }

    @Override
    protected List<Location> searchLocations(EditText et_location, String filter) {
        List<Location> res = null;
        if (et_location == toLocationEditText) {
            // Destinations are filtered by the inhabitant types allowed for the current relocation
            // type. Any other edit text gets null.
            res = Location.search(getDbHelper(), filter, " l0.inhabitanttype in " + AnimalType.toSqlList(inhabitantTypesByMode.get(relocationType)), null, null, ScreenType.RelocationIndividual);
        }

        return res;
    }

    /**
     * This runs on the caller's db, so the team update commits or rolls back together with the
     * relocation.
     */
    private void cancelGiltTests(SQLiteDatabase db, Long teamId) {
        List<Gilt> members = Gilt.findByTestTeam(getDbHelper(), teamId);
        for (Gilt gilt : members) {
            if (gilt.getId() == getGilt().getId()) continue;
            String sql = "update gilt set testresult = ? where testteam_id = ?";
            String[] args = new String[2];

            args[0] = String.valueOf(TestResult.teamCancel.ordinal());
            args[1] = String.valueOf(teamId);

            if (db instanceof SQLiteDatabase) {
                SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql, args);
            }
            else
            {
                db.execSQL(sql, args);
            }
        }
    }

    private void confirmGiltRelocation(final Gilt gilt) {
        final DialogBuilder dialog = new DialogBuilder();
        // When weight is on, the field must hold a parseable number, or parseDouble throws. When
        // weight is off, 0 is stored but hasWeight is false, so it is never written.
        final RelocationParams params = new RelocationParams(illnessType, getToLocationId(), isWeightEnabled(), Double.valueOf(isWeightEnabled() ? Double.parseDouble(getWeightEditText().getText().toString()) : 0), getAnimalNameEditText().getText().toString(),
                getComment(), gilt, canAddGiltToTest(), canRemoveGiltFromTest());
        final boolean reclassifyOnRelocation = AppSettings.getBoolean(getDbHelper(), "reclassify_on_relocation", false);
        gilt.checkRelocation(getDbHelper(), Location.findById(getDbHelper(), getToLocationId()), dialog);
        // Adding to a test takes precedence over removing from one. Both checks apply only when
        // gilt testing is enabled in the app settings.
        if (giltTestingEnabled && canAddGiltToTest()) {
            dialog.setChoices(gilt.getTestTeamChoices(getDbHelper(), getToLocationId()));
            dialog.setTitleWithArgs(R.string.title_gilt_to_test, new String[]{describeGilt(gilt)});
            // If the destination offers no team choices, choices from the destination's test area
            // are offered instead.
            if (!dialog.hasChoices()) {
                Gilt.addTestTeamChoices(getDbHelper(), Location.findTestArea(getDbHelper(), getToLocationId()), dialog);
            } else {
                dialog.setMessage(getString(R.string.name)
                        + ": "
                        + gilt.getName()
                        + ", "
                        + getString(gilt.getSex().equals("female")
                        ? R.string.female
                        : R.string.male)
                        + "\n" + getString(R.string.birth_date) + ": " + gilt.getBirthDate()
                        + "\n" + getString(R.string.breed) + ": " + gilt.getBreed()
                        + "\n\n" + getString(R.string.dialog_msg_adding_gilt_to_test));
            }
        } else if (giltTestingEnabled && canRemoveGiltFromTest()) {
            // Without an illness the gilt leaves the test as "left". With an illness the result is
            // illOrDead.
            if (TextUtils.isEmpty(illnessTypeEditText.getText())) {
                dialog.setTitle(R.string.dialog_title_remove_gilt_from_test);
                dialog.setResult(TestResult.left);
            } else {
                dialog.setResult(TestResult.illOrDead);
            }
        }
        // The dialog gets one warning for every relocation of this gilt since the start of today,
        // showing its time and destination.
        List<RelocationLog.Entry> lastRelocations  = RelocationLog.Companion.findSince(getDbHelper(), gilt.getId(), DateUtils.startOfDay(new Date()));
        if (!lastRelocations.isEmpty()) {
            for (RelocationLog.Entry entry : lastRelocations) {
                dialog.addWarning(R.string.gilt_was_already_relocated_today, DateUtils.format(entry.getDate(), "HH:mm"), Location.findById(getDbHelper(), entry.getToLocationId()).getName());
            }
        }
        // The reclassify button is offered only when the setting is on and the gilt has been
        // non-breeding since a recorded date.
        if (reclassifyOnRelocation && gilt.getNonBreedingSince() != null && !gilt.isBreeding()) {
            dialog.addInfo(R.string.gilt_non_breeding_since, gilt.getId(), DbUtils.formatDate(gilt.getNonBreedingSince()));
            dialog.setNeutralButton(R.string.button_enter_and_reclassify);
            dialog.setOnNeutralClick(() -> reclassifyAndSave(dialog, params));
        }
        // The relocation is saved only when the dialog is confirmed. It is saved with the current
        // relocationType and the answers held in the dialog.
        dialog.show(this, () -> relocateConfirmed(dialog, params));
    }

    private void applyGiltExtra(Intent intent) {
        if (intent.hasExtra("EXTRA_GILT_RELOCATION")) {
            relocationType = AnimalType3.GILT;
        }
    }

    private void applyLocationExtra(Intent intent) {
        // The location extra is honoured only together with the gilt extra. An id of 0 means no
        // location was passed.
        if (intent.hasExtra("EXTRA_GILT_RELOCATION")) {
            long locationId = intent.getLongExtra("extra_location_id", 0);
            if (locationId != 0) {
                setLocationId(locationId, toLocationEditText, false);
                // The destination is frozen only if that field allows freezing, so it survives
                // clearInputs.
                if (isFreezable(R.id.toLocationEditText)) {
                    setFrozen(R.id.toLocationEditText, true);
                    applyFrozenFields();
                }
            }
        }
    }

    private void relocateSelectedAnimal() {
        final RelocationParams params;
        // params is built here for the sow branch only. The gilt branches go through
        // relocateWithType, which rebuilds params so that a gilt set below is included.
        params = new RelocationParams(illnessType, getToLocationId(), isWeightEnabled(), Double.valueOf(isWeightEnabled() ? Double.parseDouble(getWeightEditText().getText().toString()) : 0), getAnimalNameEditText().getText().toString(),
                getComment(), getSow(), getGilt());
        if (getSow() == null) {
            // no sow with this number: move as gilt if a female gilt has it, else as sow
            setGilt(Gilt.findByNumber(getDbHelper(), getAnimalNameEditText().getText().toString(), "female"));
            if (getGilt() != null) {
                relocateWithType(AnimalType3.GILT);
            } else {
                relocateWithType(AnimalType3.SOW);
            }

        } else if (getSow().getStatus() == null || !getSow().getStatus().isAnyOf(SowStatus.inactive, SowStatus.dead)) {
            DialogBuilder dialog = new DialogBuilder();

            // The sow adds its own questions, such as future weanings and tracking piglets.
            // saveRelocation reads the answers from the same dialog.
            getSow().addRelocationQuestions(dialog, getToLocationId(), this);

            dialog.show(this, () -> relocateAsSow(dialog, params));

        } else {
            // the sow is inactive or dead: move a breeding gilt with this number instead, if any

            Gilt gilt = Gilt.findByNumber(getDbHelper(), getAnimalNameEditText().getText().toString(), "female");

            if (gilt != null && gilt.isBreeding()) {
                setGilt(gilt);
                relocateWithType(AnimalType3.GILT);
            } else {
                final String planMsg = getString(R.string.trying_to_register_event_on_dead_sow,
                        getSow().getName());
                // Relocation continues only on the positive button. The sow is then moved as a sow
                // despite its status.
                DialogHelper.confirm(this, planMsg, (di, which) -> onSowRelocationConfirmed(di, which));
            }
        }
    }

    private void relocateWithType(AnimalType3 type) {
        final RelocationParams params;
        params = new RelocationParams(illnessType, getToLocationId(), isWeightEnabled(), Double.valueOf(isWeightEnabled() ? Double.parseDouble(getWeightEditText().getText().toString()) : 0),
                getAnimalNameEditText().getText().toString(), getComment(),
                getSow(), getGilt(), getBoar(), canAddGiltToTest(), canRemoveGiltFromTest());
        saveRelocation(type, new DialogBuilder(), params);
    }

    private void saveRelocation(final AnimalType3 relocType, DialogBuilder dialog, RelocationParams params) {

        SQLiteDatabase db = getDbHelper().getDatabase();
        RelocationEvent2 re = new RelocationEvent2();

        long id = 0;
        ContentValues record = new ContentValues();
        // One timestamp is shared by the hop row, the sync event and any cancelled future
        // weanings, so all of them carry the same actor date.
        Date actorDate = new Date();
        // The hop row, the animal's new location_id and the sync event are written in one
        // transaction, so a failure leaves none of them. Rows inserted through DbUtils.insert go
        // through getDbHelper() rather than db.
        db.beginTransaction();
        try {
            // table names the animal table whose row gets the new location_id below. It must be
            // set by every branch of the switch.
            String table = "";
            switch (relocType) {
                case SOW:
                    if (params.sow != null) {
                        table = "sow";
                        id = params.sow.getId();

                        re.setSowNumber(params.sow.getSowNumber());

                        // if sow then cancel future weanings, if any selected
                        if (dialog.isChecked(Sow.DialogKey.future_weanings)) {
                            params.sow.cancelFutureWeanings(getDbHelper(), dialog.getValue(Sow.DialogKey.future_weanings.name()), actorDate, db);
                        }

                        // if sow then track its piglets, if selected
                        if (dialog.isChecked(Sow.DialogKey.track_piglets)) {
                            params.sow.trackPiglets(dialog.getInt(Sow.DialogKey.piglets_count.name(), 0), params.toLocationId, getDbHelper(), db);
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
                        id = DbUtils.insert(getDbHelper(), table, animal);
                    }
                    record.put("sow_id", id);
                    re.setSowId(id);
                    break;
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
                        id = DbUtils.insert(getDbHelper(), table, animal);
                    }
                    record.put("gilt_id", id);
                    re.setGiltId(id);

                    if (giltTestingEnabled) {
                        // inTest and hasTestResult are true only when a gilt was selected at the
                        // time params were built, so params.gilt is set in these branches.
                        if (params.inTest) {
                            if (dialog.hasValue("testteam_id")) {
                                ContentValues cv = new ContentValues();
                                Long testTeamId = (Long) dialog.getValue("testteam_id");
                                cv.put("testteam_id", testTeamId);
                                SQLiteInstrumentation.update(db, "gilt", cv, "id = ?", new String[]{String.valueOf(params.gilt.getId())});
                            }
                        } else if (params.hasTestResult) {
                            if (dialog.getResult() != null) {
                                TestResult selectedResult = (TestResult) dialog.getResult();
                                // a cancelled team is stored as "left" for this gilt
                                TestResult testResult = selectedResult == TestResult.teamCancel ? TestResult.left : selectedResult;
                                ContentValues cv = new ContentValues();
                                cv.put("testresult", Integer.valueOf(testResult.ordinal()));
                                SQLiteInstrumentation.update(db, "gilt", cv, "id = ?", new String[]{String.valueOf(params.gilt.getId())});

                                if (selectedResult == TestResult.teamCancel) {
                                    cancelGiltTests(db, params.gilt.getTestTeamId());
                                }
                            }
                        }
                    }

                    // The flag is present only when the neutral "enter and reclassify" button was
                    // pressed, because reclassifyAndSave puts it into the dialog values.
                    if (dialog.hasValue("enterAndReclassifyButtonPressed") && (Boolean) dialog.getValue("enterAndReclassifyButtonPressed")) {
                        params.gilt.reclassify(getDbHelper(), db);
                    }

                    break;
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
                        id = DbUtils.insert(getDbHelper(), table, animal);
                    }
                    record.put("boar_id", id);
                    re.setBoarId(id);
                    break;
            }

            // Put record into hop table
            record.put("to_location_id", params.toLocationId);
            record.put("actor_id", getDbHelper().getUser().getId());
            record.put("actordate", DbUtils.formatDateTime(actorDate));
            record.put("comment", params.comment);
            if (params.illnessType != null) {
                record.put("illnesstype_code", params.illnessType.getCode());
            }

            if (params.hasWeight) {
                // The weight is converted to the storage unit here and again for the event, so the
                // hop row and the synced event hold the same value.
                record.put("weight", WeightConverter.Companion.toStorageWeight(params.weight, getDbHelper()));
            }

            Long hopId = DbUtils.insert(getDbHelper(), "hop", record);

            // update the animal record
            ContentValues animalRecord = new ContentValues();
            animalRecord.put("location_id", params.toLocationId);
            SQLiteInstrumentation.update(db, table, animalRecord, "id = ?", new String[]{String.valueOf(id)});

            // update the event to sync on server
            re.setActorId(getDbHelper().getUser().getId());
            re.setHopId(hopId);
            re.setActorDate(actorDate);
            re.setToLocationId(params.toLocationId);

            if (params.hasWeight) {
                re.setWeight(WeightConverter.Companion.toStorageWeight(params.weight, getDbHelper()));
            }
            if (params.illnessType != null) {
                re.setIllnessTypeCode(params.illnessType.getCode());
            }

            getDbHelper().addSyncEvent("hop", db, re);
            // This runs before setTransactionSuccessful, so an exception thrown here also rolls
            // back the relocation.
            onEventSaved();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // This is reached only when no exception escaped the transaction. After a failed save the
        // inputs stay filled for another try.
        clearInputs();
    }

    private void refreshLocationCount() {
        updateLocationCount(getToLocationId());
    }

    /**
     * The count is shown only for a countable location. Otherwise the layout is made INVISIBLE, so
     * it keeps its space.
     */
    private void updateLocationCount(Long locationId) {
        boolean changed = false;
        if (locationId != null && Location.findById(getDbHelper(), locationId).isCountable()) {
            locationCountText.setText(String.valueOf(Location.countAnimals(getDbHelper(), locationId.longValue())));
            changed = true;
        }

        locationCountLayout.setVisibility(changed ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * This is only consulted when weight input is on. Any value above 200 in the field counts as
     * too high.
     */
    private boolean isWeightTooHigh() {
        return !isWeightEnabled() || (Double.valueOf(Double.parseDouble(getWeightEditText().getText().toString())) > 200);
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

        refreshLocationCount();

        if (!isFrozen(R.id.illnessTypeEditText)) {
            illnessTypeEditText.setText(null);
            illnessType = null;
        }

        weightWarningConfirmed = false;
    }

    /**
     * The location name is looked up again only when the id changed or the shown name is blank.
     * lastLocationId remembers the last id looked up.
     */
    private void updateFromLocationName(Long locationId) {
        if (isInputLayout()) {
            if (lastLocationId == null || !lastLocationId.equals(locationId) || BaseActivity.isBlank(fromLocationText.getText().toString())) {
                AnimalSelection loc = Location.findName(getDbHelper(), locationId);
                if (loc != null) {
                    fromLocationText.setText(loc.getName());
                }
                else {
                    fromLocationText.setText(null);
                }
                lastLocationId = locationId;
            }
        }
    }

    /**
     * This maps each relocation type to the location inhabitant types allowed as a destination. A
     * gilt may go to gilt, sow, boar, weaner or fattener locations. Types without an entry get
     * null from the map.
     */
    public static HashMap<AnimalType3, ArrayList<String>> buildInhabitantTypeMap()
    {
        HashMap<AnimalType3, ArrayList<String>> map = new HashMap<>();
        ArrayList<String> types = new ArrayList<>();

        types.add("SOW");
        map.put(AnimalType3.SOW, types);

        types = new ArrayList<>();
        types.add("BOAR");
        map.put(AnimalType3.BOAR, types);

        types = new ArrayList<>();
        types.add("GILT");
        types.add("SOW");
        types.add("BOAR");
        types.add("WEAN");
        types.add("FATT");
        map.put(AnimalType3.GILT, types);

        return map;
    }

    private AutocompleteType[] getAutocompleteTypes() {
        switch (relocationType) {
            case SOW:
                return new AutocompleteType[] {AutocompleteType.SOW};
            case BOAR:
                return new AutocompleteType[] {AutocompleteType.BOAR};
            // Piglet relocation looks up animals through the sow autocomplete.
            case PIGLET:
                return new AutocompleteType[] {AutocompleteType.SOW};
            case GILT:
                return new AutocompleteType[] {AutocompleteType.FEMALE_GILT, AutocompleteType.MALE_GILT};
            default:
                return null;
        }
    }

    private String describeGilt(Gilt gilt) {
        StringBuilder sb = new StringBuilder();
        sb.append(gilt.getName());
        sb.append(" (");
        sb.append(getString("female".equals(gilt.getSex()) ? R.string.female : R.string.male));
        sb.append(", ");
        sb.append(TextUtils.isEmpty(gilt.getBreed()) ? "??" : gilt.getBreed());
        sb.append(TextUtils.isEmpty(gilt.getTagNumber()) ? "" : ", " + gilt.getAnimalNumber());
        sb.append(")");
        return sb.toString();
    }

    private void setupViews() {
        if (isInputLayout()) {
            String animalDescription = "";
            String animalNumberHint = "";
            if (relocationType == AnimalType3.SOW) {
                animalDescription = getString(R.string.sow);
                animalNumberHint = getString(R.string.sow_number);
            } else if (relocationType == AnimalType3.BOAR) {
                animalDescription = getString(R.string.boar);
                animalNumberHint = getString(R.string.boar_number);
            } else if (relocationType == AnimalType3.GILT) {
                animalDescription = getString(R.string.gilt);
                animalNumberHint = getString(R.string.animal_id);
            }

            ((TextView) findViewById(R.id.captionTextView)).setText(animalDescription + " " + getString(R.string.relocation));
            toLocationEditText = initLocationEditText(R.id.toLocationEditText);
            fromLocationText = (TextView) findViewById(R.id.fromLocationTextView);
            moveButton = (Button) findViewById(R.id.moveButton);
            moveButton.setOnClickListener(this);
            moveButton.setEnabled(false);
            locationCountLayout = findViewById(R.id.locationCountLayout);
            locationCountText = (TextView) findViewById(R.id.locationCountText);
            locationCountLayout.setOnClickListener(v -> onLocationCountClicked(v));
            initAnimalInput(R.id.animalNameEditText, R.id.animalTypeTextView, new NumericKeyboard(this, R.id.numericKeyboardViewAbc, R.xml.keyboard_numeric_abc, (keyCode, et) -> onNumericKey(keyCode, et)), R.id.fromLocationEditText);
            getAnimalNameEditText().setHint(animalNumberHint);
            getAnimalNameEditText().setOnLongClickListener(v -> onAnimalNameLongClick(v));

            Button leftActionsButton = (Button) findViewById(R.id.leftActionsButton);
            if (relocationType.equals(AnimalType3.SOW)) {
                initLeftActions(R.id.leftActionsButton, R.id.leftActionsNotificatonTextView, R.id.animalNameEditText);
            } else {
                leftActionsButton.setVisibility(View.INVISIBLE);
                findViewById(R.id.leftActionsNotificatonTextView).setVisibility(View.INVISIBLE);
            }

            initLocationInput(toLocationEditText);
            findViewById(R.id.locationContextTextView).setVisibility(View.INVISIBLE);
            initCommentButton(R.id.commentButton);
            initLocationIcon(R.id.toLocationIcon, R.id.toLocationEditText);
            initWeightInput(R.id.weightEditText);
            // This limits the weight field to the range 0 to 999.99.
            DecimalInputHelper.Companion.applyRange(getWeightEditText(), -0.0, 999.99, 6);
            initIllnessInput(R.id.illnessTypeEditText);
        }
        else {
            ((TextView) findViewById(R.id.reportHeaderTextView)).setText(String.format(getString(R.string.relocations_since_date), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(DateUtils.getHistoryStart(getDbHelper(), new Date()))));
            historyGrid = (GridView) findViewById(R.id.reportGridView);
            findViewById(R.id.reportContentTextView).setVisibility(View.GONE);
        }

    }

    /**
     * Removal needs all three conditions at the gilt's current location: a test location, an
     * existing test team there, and a test result of started.
     */
    private boolean canRemoveGiltFromTest() {
        boolean canBeRemoved = false;
        if (relocationType != null && relocationType.equals(AnimalType3.GILT) && getGilt() != null) {
            boolean atTestLocation = Location.isTestLocation(getDbHelper(), getGilt().getLocationId());
            boolean inTest = TestTeam.existsAtLocation(getDbHelper(), getGilt().getLocationId());
            boolean testStarted = getGilt().getTestResult() != null && getGilt().getTestResult().isAnyOf(TestResult.started);
            if (atTestLocation && inTest && testStarted) {
                canBeRemoved = true;
            }
        }
        return canBeRemoved;
    }

    /**
     * Adding needs a destination that is a test location and that has a test team.
     */
    private boolean canAddGiltToTest() {
        return relocationType != null
                && relocationType.equals(AnimalType3.GILT)
                && getGilt() != null
                && getToLocationId() != null
                && TestTeam.findAtLocation(getDbHelper(), getToLocationId()) != null
                && Location.isTestLocation(getDbHelper(), getToLocationId());
    }

    private void onLocationCountClicked(View v) {
        showLocationAnimals(getToLocationId());
    }

    private boolean onNumericKey(int keyCode, EditText editText) {
        // the scan key starts scanning the destination location
        if (keyCode == 55000) {
            scanQrCode(toLocationEditText);
            return true;
        }

        return false;
    }

    private boolean onAnimalNameLongClick(View v) {
        showAnimalPicker();
        return true;
    }

    @Override
    protected boolean handleLocationKey(EditText editText, int keyCode) {
        if (editText == toLocationEditText) {
            return super.handleLocationKey(editText, keyCode);
        }

        return false;
    }

    private void confirmWeightWarning(View v) {
        weightWarningConfirmed = true;
        onClick(v);
    }

    private void reclassifyAndSave(DialogBuilder dialog, RelocationParams params) {
        // The flag is put into the dialog's values before saving. saveRelocation reads it to
        // reclassify the gilt inside the same transaction.
        saveRelocation(relocationType, dialog.putValue("enterAndReclassifyButtonPressed", Boolean.TRUE), params);
    }

    private void relocateConfirmed(DialogBuilder dialog, RelocationParams params) {
        saveRelocation(relocationType, dialog, params);
    }

    private void onSowRelocationConfirmed(DialogInterface di, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            relocateWithType(AnimalType3.SOW);
        }
    }

    @Override
    protected String getRelocationTypeName() {
        if (relocationType != null) {
            return relocationType.getKey();
        }

        return null;
    }

    @Override
    public void onSowSelected(Sow sow, boolean isPastSearch) {
        super.onSowSelected(sow, isPastSearch);

        if (getSow() != null && sow.getLocationId() != null) {
            updateFromLocationName(getSow().getLocationId());
        } else {
            fromLocationText.setText(null);
        }
    }
    @Override
    public void onBoarSelected(Boar boar, boolean isPastSearch) {
        super.onBoarSelected(boar, isPastSearch);

        if (getBoar() != null && getBoar().getLocationId() != null) {
            updateFromLocationName(getBoar().getLocationId());
        } else {
            fromLocationText.setText(null);
        }
    }

    @Override
    protected boolean isGiltOrBoarRelocation() {
        return relocationType == AnimalType3.GILT || relocationType == AnimalType3.BOAR;
    }

    @Override
    protected boolean isSowOrGiltRelocation() {
        return relocationType == AnimalType3.GILT || relocationType == AnimalType3.SOW;
    }

    @Override
    protected boolean isSowRelocation() {
        return relocationType == AnimalType3.SOW;
    }

    @Override
    protected boolean isGiltRelocation() {
        return relocationType == AnimalType3.GILT;
    }

    @Override
    protected boolean isBoarRelocation() {
        return relocationType == AnimalType3.BOAR;
    }

    @Override
    public void onGiltSelected(Gilt gilt, boolean isPastSearch) {
        super.onGiltSelected(gilt, isPastSearch);

        // A gilt location id of 0 is treated as no location.
        if (getGilt() != null && getGilt().getLocationId() != 0) {
            updateFromLocationName(getGilt().getLocationId());
        } else {
            fromLocationText.setText(null);
        }
    }

    @Override
    public LocationSearch createLocationSearch(EditText editText, String startOfName) {
        return new LocationSearch(getDbHelper(), startOfName, " l0.inhabitanttype in " + AnimalType.toSqlList(inhabitantTypesByMode.get(relocationType)), null, ScreenType.RelocationIndividual);
    }

    @Override
    protected void setLocationId(long locationId, EditText et, boolean updateLocationCount) {
        // Only the destination field is handled, and a null field is ignored. The animal count is
        // always refreshed, whatever updateLocationCount says.
        if (et == null) {
            return;
        }

        if (et == toLocationEditText) {
            AnimalSelection selection = Location.findName(getDbHelper(), locationId);
            toLocationEditText.setText(selection.getName());
            setToLocationId(locationId);
            updateLocationCount(locationId);
        }
    }

    @Override
    protected void onFieldChanged(View v) {
        super.onFieldChanged(v);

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
            onLocationChanged();
            refreshLocationCount();
        }

        // The move button is enabled only when both the destination text and the animal number are
        // non-empty.
        boolean ready = (!(toLocationEditText.getText().toString().length() > 0 && getAnimalNameEditText().getText().toString().length() > 0));
        moveButton.setEnabled(!ready);
    }

    @Override
    protected void onScanResult(@androidx.annotation.k0_2 InputEvent e) {
        // Scans are handled only in portrait. In the other layout, only a scanned location is
        // kept, in savedState under "toLocationId", so it is carried into the saved instance
        // state.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (e.getType() == InputEvent.Type.SOW_NUMBER && relocationType.equals(AnimalType3.SOW)) {
                setSow(Sow.findById(getDbHelper(), e.getId()));
                getAnimalNameEditText().setText(getSow() != null ? getSow().getSowNumber() : "");
                showAnimal(getSow());
            }
            else if (e.getType() == InputEvent.Type.GILT) {
                Gilt gilt = Gilt.findById(getDbHelper(), e.getId());
                if (gilt != null) {
                    // The tag number is shown when present, with the animal number as a fallback.
                    getAnimalNameEditText().setText((gilt.getTagNumber() != null) ? gilt.getTagNumber() : gilt.getAnimalNumber());
                    onGiltSelected(gilt, false);
                }
                showAnimal(getSelectedAnimal());
            }
            else if (e.getType() == InputEvent.Type.LOCATION) {
                // A scanned location is accepted only if it matches the allowed inhabitant types.
                // Otherwise the destination field is cleared.
                if (Location.matchesFilter(getDbHelper(), e.getId(), " l.inhabitanttype in " + AnimalType.toSqlList(inhabitantTypesByMode.get(relocationType)))) {
                    setLocationId(e.getId(), toLocationEditText, true);
                } else {
                    toLocationEditText.setText(null);
                }
            }
            else if (e.getType() == InputEvent.Type.BOAR && relocationType.equals(AnimalType3.BOAR)) {
                getAnimalNameEditText().setText(e.getText());
                toLocationEditText.requestFocus();
            }
            else {
                super.onScanResult(e);
            }
        }
        else if (savedState != null) {
            if (e.getType() == InputEvent.Type.LOCATION) {
                savedState.putLong("toLocationId", e.getId());
            }
            else
                super.onScanResult(e);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(moveButton)) {
            // An ambiguous gilt number first goes through the animal picker. Nothing is relocated
            // on this click.
            if (relocationType == AnimalType3.GILT && ambiguousAnimalNumber) {
                onAnimalsSelected(findAnimals(getAnimalNameEditText().getText().toString()), true);
            }
            else {
                // A destination that cannot be resolved stops the move here.
                if (!handleLocationKey(toLocationEditText, R.string.toLocation)) {
                    return;
                }
                rememberLocation(getToLocationId());
                // The warning is shown once per relocation. Confirming sets weightWarningConfirmed
                // and runs onClick again, and clearInputs resets the flag after a save.
                if (!weightWarningConfirmed && isWeightEnabled() && isWeightTooHigh()) {
                    new DialogBuilder()
                            .setMessageRes(R.string.warning_weight_too_high, String.valueOf(getWeightEditText().getText().toString()))
                            .setTitle(R.string.warning)
                            .setPositiveButton(R.string.ignore)
                            .showWarning(this, () -> confirmWeightWarning(v));
                    return;
                }

                if (relocationType.equals(AnimalType3.SOW)) {
                    relocateSelectedAnimal();
                }
                else if (relocationType.equals(AnimalType3.BOAR)) {
                    relocateWithType(AnimalType3.BOAR);
                }
                else if (getGilt() != null) {
                    confirmGiltRelocation(getGilt());
                }
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relocation_individual);

        // relocationType is taken from the gilt extra first, then from saved state in the input
        // layout, and finally from the "type" intent extra if it is still null.
        applyGiltExtra(getIntent());

        if (isInputLayout()) {
            if (savedInstanceState != null) {
                relocationType = (AnimalType3) savedInstanceState.getSerializable("individualType");
            }
        }
        else if (savedInstanceState != null) {
            // In the history layout, the incoming state is kept so that onSaveInstanceState can
            // pass it on unchanged.
            savedState = savedInstanceState;
        }

        if (relocationType == null) {
            relocationType = (AnimalType3) getIntent().getSerializableExtra("type");
        }

        // The map is built before the views and autocompletes are set up, so location searches and
        // scans can read it.
        inhabitantTypesByMode = buildInhabitantTypeMap();
        setupViews();
        if (isInputLayout()) {
            if (savedInstanceState != null) {
                getAnimalNameEditText().setText(savedInstanceState.getString("animalName"));
                toLocationEditText.setText(savedInstanceState.getString("toLocationName"));
                // The restored freeze flags default to the current frozen state when the keys are
                // missing.
                setFrozen(R.id.toLocationEditText, savedInstanceState.getBoolean("toLocationFrozen", isFrozen(R.id.toLocationEditText)));
                setFrozen(R.id.fromLocationEditText, savedInstanceState.getBoolean("fromLocationFrozen", isFrozen(R.id.fromLocationEditText)));
            }
            applyFrozenFields();
        }
        // The history loader exists only in landscape. Its id 0 must match the id checked in the
        // callbacks and the one destroyed in onPause.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LoaderManager.getInstance(this).initLoader(0, null, new HistoryLoaderCallbacks());
        }

        // This runs after setupViews, because it writes into toLocationEditText.
        applyLocationExtra(getIntent());

        giltTestingEnabled = AppSettings.isGiltTestingEnabled(getDbHelper());

        SwipeNavigator.setupSwipeLeft(SwipeAction.swipeLeftToAnimalCard, this);
        SwipeNavigator.setupSwipeRight(SwipeAction.swipeRightToHistory, this, ScreenType.RelocationIndividual);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LoaderManager.getInstance(this).destroyLoader(0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isInputLayout()) {
            // Destination text restored or typed before a pause is resolved again to a location
            // id.
            if (toLocationEditText != null && toLocationEditText.getText().length() > 0) {
                resolveLocation(toLocationEditText);
            }

            // Autocompletes are rebuilt on every resume. The animal autocomplete uses the types
            // returned for the current relocationType.
            initAutocomplete(
                    new AnimalAutocomplete(getDbHelper(), this, R.id.animalNameEditText, getAutocompleteTypes()).build(),
                    new LocationAutocomplete(getDbHelper(), this, R.id.toLocationEditText),
                    new IllnessAutocomplete(getDbHelper(), this, R.id.illnessTypeEditText)
            );
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null animal field means the history layout. Then the kept state is copied over, but
        // the comment written by super is preserved.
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
    public ScreenType getRelocationMode() {
        switch (relocationType) {
            case SOW:
                return ScreenType.RelocationSow;
            case BOAR:
                return ScreenType.RelocationBoar;
            case GROUP:
                return ScreenType.RelocationGroup;
            case BOX:
            case SCANNING:
            case PIGLET:
            // Gilt, box, scanning and piglet relocations all report the individual relocation
            // screen.
            case GILT:
                return ScreenType.RelocationIndividual;
            default:
                return ScreenType.RelocationIndividual;
        }
    }

    @Override
    public void onAnimalsSelected(List<Animal> selectedAnimals, boolean isFromPastSearch) {

        // Inactive gilts are dropped before deciding. An empty result is ignored, and a single
        // remaining animal is selected directly without the picker.
        ListIterator<Animal> it = selectedAnimals.listIterator();

        while (it.hasNext()) {
            Animal animal = it.next();
            if (animal instanceof Gilt && !animal.isActive()) {
                it.remove();
            }
        }
        if (selectedAnimals.isEmpty()) return;
        if (selectedAnimals.size() == 1) {
            Animal selected = selectedAnimals.get(0);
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

        super.onAnimalsSelected(selectedAnimals, isFromPastSearch);
    }

    public class HistoryLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // In portrait there is no grid, so the loaded cursor is ignored.
            if (historyGrid == null) {
                return;
            }

            if (loader.getId() == 0) {
                String[] from = new String[]{"animalname", "animaltype", "breed", "actordate", "location"};
                int[] to = new int[]{R.id.grid_animalname, R.id.grid_type, R.id.grid_breed, R.id.grid_when, R.id.grid_to};
                HistoryCursorAdapter adap = new HistoryCursorAdapter(IndividualRelocationActivity.this, R.layout.history_row_relocation_individual, data, from, to, 2);
                historyGrid.setAdapter(adap);
            }
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            if (id == 0) {
                // CursorAdapter needs the _id alias. Name, type and breed come from the first of
                // sow_id, gilt_id and boar_id that is set. Hops are listed from the history start,
                // newest first.
                final String SQL = "select id as '_id', " + "  case " + "  when sow_id is not null then (select sownumber from sow where id = sow_id) " + "  when gilt_id is not null then (select animalnumber from gilt where id = gilt_id) " + "  when boar_id is not null then (select boarnumber from boar where id = boar_id) " + "  end as animalname, " + "  case " + "    when sow_id is not null then '" + getString(R.string.sow) + "' " + "    when gilt_id is not null then '" + getString(R.string.gilt) + "' " + "    when boar_id is not null then '" + getString(R.string.boar) + "' " + "  end as animaltype, " + "  case " + "    when sow_id is not null then (select breed from sow where id = sow_id) " + "   when gilt_id is not null then (select breed from gilt where id = gilt_id) " + "   when boar_id is not null then (select breed from boar where id = boar_id) " + " end as breed, " + DbUtils.localTime(IndividualRelocationActivity.this.getDbHelper(), "actordate") + " as actordate, " + "  (select longnumber from location where id = to_location_id) as location " + "from hop where actordate >= ? order by actordate desc";
                return new RawCursorLoader(IndividualRelocationActivity.this.getDbHelper(), SQL, new String[]{DbUtils.toDbString(DateUtils.getHistoryStart(IndividualRelocationActivity.this.getDbHelper(), new Date()))});
            }

            return null;
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }
}
