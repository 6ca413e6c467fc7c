package com.teltetec.mobapp.screen;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.viewpager.widget.ViewPager;

import com.teltetec.mobapp.DateUtils;
import com.teltetec.mobapp.InputEvent;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.SwipeAction;
import com.teltetec.mobapp.db.DbUtils;
import com.teltetec.mobapp.model.AnimalCategory;
import com.teltetec.mobapp.model.AnimalSelection;
import com.teltetec.mobapp.model.AnimalType;
import com.teltetec.mobapp.model.AppSettings;
import com.teltetec.mobapp.model.Boar;
import com.teltetec.mobapp.model.DefectUtils;
import com.teltetec.mobapp.model.Gilt;
import com.teltetec.mobapp.model.Location;
import com.teltetec.mobapp.model.LocationSearch;
import com.teltetec.mobapp.model.ScreenType;
import com.teltetec.mobapp.model.SlaughterType;
import com.teltetec.mobapp.model.Sow;
import com.teltetec.mobapp.BaseActivity;
import com.teltetec.mobapp.SwipeNavigator;
import com.teltetec.mobapp.screen.fragment.ReportFragment;
import com.teltetec.mobapp.screen.model.HeatInfo;
import com.teltetec.mobapp.screen.model.HeatState;
import com.teltetec.mobapp.ui.ActionEvent;
import com.teltetec.mobapp.ui.AlertHelper;
import com.teltetec.mobapp.ui.AppSettingsHolder;
import com.teltetec.mobapp.ui.DialogHelper;
import com.teltetec.mobapp.ui.NumericKeyboard;
import com.teltetec.mobapp.ui.autocomplete.AnimalAutocomplete;
import com.teltetec.mobapp.ui.autocomplete.AutocompleteType;
import com.teltetec.mobapp.ui.autocomplete.LocationAutocomplete;
import com.teltetec.pigs.sync.entities.SowStatus;
import com.teltetec.pigs.sync.events.DnaTestEvent;
import com.teltetec.pigs.sync.events.GiltEvent;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

/**
 * Gilt registration screen. In portrait it shows the edit form. In landscape it shows a three-page
 * report pager, and the form's view fields stay null.
 */
@Instrumented
public class ToolsActivity extends BaseActivity implements View.OnClickListener {

    protected static final int REQUEST_NEW_SOW = 1001;

    public static final String EXTRA_SOW_NUMBER = "sowNumber";
    public static final String EXTRA_LOCATION_NAME = "locationName";
    public static final String EXTRA_ANIMAL_NUMBER = "animalNumber";
    public static final String EXTRA_LOCATION_ID = "locationId";
    public static final String EXTRA_LOCATION_FROZEN = "locationFrozen";

    public static final String EXTRA_HEAT_STATE = "heatState";
    public static final String EXTRA_OBSERVATION_BUTTON = "observationButton";
    public static final String EXTRA_NON_BREED_BUTTON = "nonBreedButton";
    public static final String EXTRA_OWN_USE = "ownUse";

    public static final String EXTRA_DNA_TEST_ID = "DNATestId";

    public static final String EXTRA_SLAUGHTER_TYPE_CODE = "forslaughterTypeCode";
    public static final String EXTRA_SLAUGHTER_FLAG = "forslaughterFlag";
    public static final String EXTRA_FOR_SALE = "forSale";

    private ToggleButton saleButton;
    private ToggleButton ownUseButton;
    private ToggleButton forSlaughterButton;
    private ToggleButton defectsButton;

    private Boolean forSlaughterFlag;
    private Boolean forSale;
    private Button heatCountButton;
    private HeatState heatState;
    private String dnaTestId;
    private Button registerButton;

    private EditText animalNumberEditText;
    private EditText sowNumberEditText;

    private ToggleButton heatToggleButton;
    private ToggleButton observationButton;
    private ToggleButton nonBreedButton;

    private Button dnaScanButton;
    private Bundle savedArguments;
    private List<String> selectedDefects = new ArrayList<>();

    private SlaughterType slaughterType;

    private void updateLocationTextColor(long locationId) {
        String inhabitantType = Location.getInhabitantType(getDbHelper(), locationId);
        // && binds tighter than ||, so the text turns red for a SOW location where serving is not
        // allowed, or for any BOAR location.
        if (!Location.isServingAllowed(getDbHelper(), locationId) && inhabitantType != null && inhabitantType.equals("SOW")
                || inhabitantType != null && inhabitantType.equals("BOAR")) {
            locationEditText().setTextColor(Color.RED);
        } else {
            locationEditText().setTextColor(Color.BLACK);
        }
    }

    /**
     * For a loaded gilt, the button is enabled when any field differs from the stored gilt. For a
     * new entry, it needs a sow number or an animal number of exactly 11 characters: "12345678901"
     * qualifies, "1234567890" does not. In both cases a location text and id are required.
     */
    private void updateRegisterButton() {
        boolean locationValid = !TextUtils.isEmpty(locationEditText().getText()) && getLocationId() != null;
        boolean changed = false;
        if (getCurrentGilt() != null) {
            boolean sowChanged = TextUtils.isEmpty(getCurrentGilt().getSowNumber()) && !TextUtils.isEmpty(sowNumberEditText.getText());
            boolean observationChanged = observationButton.isChecked() && !getCurrentGilt().isObservation() || !observationButton.isChecked() && getCurrentGilt().isObservation();
            boolean nonBreedChanged = nonBreedButton.isChecked() && getCurrentGilt().getNonBreedDate() == null || !nonBreedButton.isChecked() && getCurrentGilt().getNonBreedDate() != null;
            boolean ownUseChanged = ownUseButton.isChecked() && !getCurrentGilt().isOwnUse() || !ownUseButton.isChecked() && getCurrentGilt().isOwnUse();
            boolean dnaTestChanged = !TextUtils.isEmpty(dnaTestId);
            // A null forSale means no value and never counts as a change. The same holds for
            // forSlaughterFlag below.
            boolean saleChanged = forSale != null && (getCurrentGilt().getForSale() == null || getCurrentGilt().getForSale() != forSale);
            boolean defectsChanged = DefectUtils.Defects.matches(selectedDefects, getCurrentGilt().getDefects(getDbHelper()));
            boolean forSlaughterChanged = forSlaughterFlag != null && (getCurrentGilt().getForSlaughterFlag() == null || getCurrentGilt().getForSlaughterFlag() != forSlaughterFlag);

            changed = sowChanged
                    || dnaTestChanged
                    || (heatState != null && heatState.hasChanges())
                    || observationChanged
                    || nonBreedChanged
                    || ownUseChanged
                    || forSlaughterChanged
                    || saleChanged
                    || defectsChanged;
        } else {
            String animalNumber = getAnimalNumber();
            boolean sowInfo = !TextUtils.isEmpty(getSowNumber());
            boolean correctAnimal = !TextUtils.isEmpty(animalNumber) && animalNumber.length() == 11;
            changed = sowInfo || correctAnimal;
        }

        registerButton.setEnabled(changed && locationValid);
    }

    /**
     * The DNA scan button is shown only when the breeding category is enabled and the
     * dna_testid_assignment setting is true; the setting is true if absent. The defects button is
     * shown only when at least one defect is defined.
     */
    private void updateButtonVisibility() {
        dnaScanButton.setVisibility(AppSettings.isEnabled(getDbHelper(), AnimalCategory.breeding)
                && AppSettings.getBoolean(getDbHelper(), "dna_testid_assignment", true) ? View.VISIBLE : View.GONE);

        defectsButton.setVisibility(DefectUtils.Defects.listDefects(getDbHelper(), DefectUtils.DefectKind.Both).size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Counts slaughter types with disabled = 0. The reasons dialog is offered only when at least
     * one exists.
     */
    private boolean hasSlaughterTypes() {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        Cursor cursor = db.rawQuery("select count() from forslaughtertype where disabled = ?", new String[]{"0"});
        cursor.moveToFirst();
        int num = cursor.getInt(0);
        cursor.close();
        return num > 0;
    }

    private void reset() {
        // While resetting is true, onContentChanged skips its per-field reactions, so clearing
        // fields here does not trigger gilt or location lookups. The flag must be cleared before
        // the state objects below are rebuilt.
        resetting = true;
        clearSelection();

        slaughterType = null;

        if (searchEditText() != null) {
            setGilt(null);
            animalNumberEditText.setText(null);
            searchEditText().requestFocus();
            sowNumberEditText.setText(null);
            sowNumberEditText.setEnabled(true);
            locationEditText().setText(null);
            setAnimalType(null);
            setObservationButton(false, false);
            setNonBreedState(false, false);
            updateOwnUseButton(false, false);
        } else if (savedArguments != null) {
            boolean locationFrozen = savedArguments.getBoolean(EXTRA_LOCATION_FROZEN, false);
            Long locationId = locationFrozen && savedArguments.containsKey(EXTRA_LOCATION_ID) ? savedArguments.getLong(EXTRA_LOCATION_ID) : null;
            String locationName = locationFrozen && savedArguments.containsKey(EXTRA_LOCATION_NAME) ? savedArguments.getString(EXTRA_LOCATION_NAME) : null;
            // Clears everything the landscape bundle carried except the location. The location id
            // and name survive only when EXTRA_LOCATION_FROZEN was true, and the frozen flag
            // itself is always kept.
            savedArguments.clear();
            savedArguments.putBoolean(EXTRA_LOCATION_FROZEN, locationFrozen);
            if (locationId != null) {
                savedArguments.putLong(EXTRA_LOCATION_ID, locationId);
            }
            if (locationName != null) {
                savedArguments.putString(EXTRA_LOCATION_NAME, locationName);
            }
        }
        resetting = false;

        // reset() always leaves a fresh HeatState and no DNA test id, and the heat and DNA buttons
        // are redrawn from them.
        heatState = new HeatState(getDbHelper());
        dnaTestId = null;
        updateHeatButtons();
        // The DNA button is enabled only if a gilt is still loaded.
        setDnaButton(null, getCurrentGilt() != null);

        forSale = null;
        forSlaughterFlag = null;
        // A new list replaces the old one; the defects button goes back to its default label.
        selectedDefects = new ArrayList<>();
        updateDefectsButton(0);
        updateForSlaughterButton();
        updateSaleButton();
    }

    /**
     * In portrait this reads the text field, in landscape the saved bundle, and otherwise returns
     * null.
     */
    private String getSowNumber() {
        if (locationEditText() != null) {
            return sowNumberEditText.getText().toString();
        } else if (savedArguments != null) {
            return savedArguments.getString(EXTRA_SOW_NUMBER);
        } else {
            return null;
        }
    }

    /**
     * A non-empty sow number takes precedence over the animal number.
     */
    private String getAnimalOrSowNumber() {
        String sowNumber = getSowNumber();
        String animalNumber = getAnimalNumber();
        return TextUtils.isEmpty(sowNumber) ? animalNumber : sowNumber;
    }

    private String getAnimalNumber() {
        if (animalNumberEditText != null) {
            return animalNumberEditText.getText().toString();
        } else if (savedArguments != null) {
            return savedArguments.getString(EXTRA_ANIMAL_NUMBER);
        } else {
            return null;
        }
    }

    /**
     * Views are bound only in portrait. In landscape every form field stays null, which the
     * getters and save/restore paths check for.
     */
    private void initViews() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            TextView captionTextView = (TextView) findViewById(R.id.captionTextView);
            registerButton = (Button) findViewById(R.id.registerButton);
            heatCountButton = (Button) findViewById(R.id.buttonNumberOfHeat);
            heatToggleButton = (ToggleButton) findViewById(R.id.toggleButtonHeat);
            observationButton = (ToggleButton) findViewById(R.id.toggleButtonObservation);
            nonBreedButton = (ToggleButton) findViewById(R.id.nonBreedSinceButton);
            ownUseButton = (ToggleButton) findViewById(R.id.toggleButtonOwnUse);

            captionTextView.setText(R.string.tools_gilts);
            findViewById(R.id.leftActionsButton).setVisibility(View.INVISIBLE);

            animalNumberEditText = findEditText(R.id.animalNumberEditText);
            sowNumberEditText = findEditText(R.id.sowNumberEditText);
            sowNumberEditText.setOnFocusChangeListener((view, hasFocus) -> onSowNumberFocusChange(view, hasFocus));
            sowNumberEditText.setOnLongClickListener(v -> onSowNumberLongClick(v));
            animalNumberEditText.setOnFocusChangeListener((view, hasFocus) -> onAnimalNumberFocusChange(view, hasFocus));
            this.registerButton.setOnClickListener(this);
            // The search field, sow number and animal number each get their own keyboard. All
            // three treat the same action code as "search done".
            NumericKeyboard animalEarTagKeyboard = new NumericKeyboard(this, R.id.numericKeyboardView, R.xml.keyboard_numeric_abc,
                    (code, edit) -> onAnimalNumberKeyboardAction(code, edit));
            NumericKeyboard sowKeyboard = new NumericKeyboard(this, R.id.sowNumberKeyboardView, R.xml.keyboard_numeric_abc, (code, edit) -> onSowNumberKeyboardAction(code, edit));
            NumericKeyboard animalKeyboard = new NumericKeyboard(this, R.id.animalNumberKeyboardView, R.xml.keyboard_numeric_abc, (code, edit) -> onAnimalKeyboardAction(code, edit));
            setupSearch(R.id.searchEditText, R.id.toolsAnimalName, animalEarTagKeyboard, R.id.locationEditText);
            searchEditText().setOnFocusChangeListener((view, hasFocus) -> onSearchFocusChange(animalEarTagKeyboard, view, hasFocus));
            searchEditText().setOnLongClickListener(v -> onSearchLongClick(v));
            sowKeyboard.attach(sowNumberEditText);
            animalKeyboard.attach(animalNumberEditText);

            heatCountButton.setOnClickListener(v -> onHeatCountClick(v));
            heatToggleButton.setOnClickListener(v -> onHeatToggleClick(v));
            updateHeatButtons();

            observationButton.setOnClickListener(v -> onObservationClick(v));
            nonBreedButton.setOnClickListener(v -> onNonBreedClick(v));
            ownUseButton.setOnClickListener(v -> onOwnUseClick(v));

            dnaScanButton = (Button) findViewById(R.id.buttonDNAScan);
            dnaScanButton.setOnClickListener(v -> onDnaScanClick(v));
            dnaScanButton.setOnLongClickListener(v -> onDnaScanLongClick(v));

            forSlaughterButton = (ToggleButton) findViewById(R.id.toggleButtonForSlaughterFlag);
            forSlaughterButton.setOnClickListener(v -> onSlaughterFlagClick(v));

            saleButton = (ToggleButton) findViewById(R.id.toggleButtonSale);
            saleButton.setOnClickListener(v -> onSaleClick(v));

            defectsButton = (ToggleButton) findViewById(R.id.toggleButtonDefects);
            defectsButton.setOnClickListener(v -> onDefectsClick(v));

            setupLocationIcon(R.id.imageLocationIcon, R.id.locationEditText);
            updateButtonVisibility();
        }
    }

    private void onSowNumberFocusChange(View view, boolean hasFocus) {
        if (hasFocus && !TextUtils.isEmpty(sowNumberEditText.getText())) {
            sowNumberEditText.setSelection(sowNumberEditText.getText().length());
        }
    }

    private boolean onSowNumberLongClick(View v) {
        if (!TextUtils.isEmpty(sowNumberEditText.getText())) {
            sowNumberEditText.setText(null);
        }
        return true;
    }

    private void onHeatToggleClick(View v) {
        if (heatState != null) {
            heatState.clearHeat();
            updateRegisterButton();
        }
        updateHeatButtons();
    }

    private void onObservationClick(View v) {
        boolean checked = observationButton.isChecked();
        observationButton.setChecked(checked);
        setObservationButton(checked, true);
        updateRegisterButton();
    }

    private void onNonBreedClick(View v) {
        boolean checked = nonBreedButton.isChecked();
        nonBreedButton.setChecked(checked);

        // The reason list is shown only when non-breed is being switched on. Switching it off
        // drops any chosen reason.
        if (checked && hasSlaughterTypes()) {
            showSlaughterReasons();
        }
        if (!checked) {
            slaughterType = null;
        }
        updateNonBreedView(checked, true, null);
        updateRegisterButton();
    }

    private void onOwnUseClick(View v) {
        boolean checked = ownUseButton.isChecked();
        ownUseButton.setChecked(checked);
        updateOwnUseButton(checked, true);
        updateRegisterButton();
    }

    private void onDnaScanClick(View v) {
        dispatchKeyCode(128);
    }

    private boolean onDnaScanLongClick(View v) {
        dnaTestId = null;
        setDnaButton(null, true);
        updateRegisterButton();
        return true;
    }

    private void onSlaughterFlagClick(View v) {
        // The button is enabled only when forSlaughterFlag is non-null (see
        // updateForSlaughterButton), so the unboxing here always has a value.
        forSlaughterFlag = !forSlaughterFlag;
        updateForSlaughterButton();
        updateRegisterButton();
    }

    private void onSaleClick(View v) {
        // The button is enabled only when forSale is non-null (see updateSaleButton), so the
        // unboxing here always has a value.
        forSale = !forSale;
        updateSaleButton();
        updateRegisterButton();
    }

    private void onDefectsClick(View v) {
        DefectUtils.Defects.showSelection(this.getDbHelper(), this, this.selectedDefects,
                DefectUtils.DefectKind.Companion.ofGilt(this.currentGilt), selectedDefects -> {
                    this.selectedDefects = DefectUtils.Defects.toDefects(selectedDefects);
                    updateDefectsButton(selectedDefects.size());
                    updateRegisterButton();
                    return null;
                });

    }

    private void onAnimalNumberFocusChange(View view, boolean hasFocus) {
        if (hasFocus && !TextUtils.isEmpty(animalNumberEditText.getText())) {
            animalNumberEditText.setSelection(animalNumberEditText.getText().length());
        }
    }

    private boolean onAnimalNumberKeyboardAction(int code, EditText edit) {
        if (code == 55000) {
            onSearchDone();
            return true;
        }
        return false;
    }

    private boolean onSowNumberKeyboardAction(int code, EditText edit) {
        if (code == 55000) {
            onSearchDone();
            return true;
        }
        return false;
    }

    private boolean onAnimalKeyboardAction(int code, EditText edit) {
        if (code == 55000) {
            onSearchDone();
            return true;
        }
        return false;
    }

    /**
     * On losing focus, the typed name is resolved. One match loads the gilt directly. Several
     * matches prompt a choice, but only when no gilt is loaded. No match changes nothing.
     */
    private void onSearchFocusChange(NumericKeyboard keyboard, View view, boolean hasFocus) {
        if (!hasFocus) {
            if (!TextUtils.isEmpty(searchEditText().getText())) {
                List<Gilt> gilts = findGiltsByName(searchEditText().getText().toString());
                if (gilts.size() == 1) {
                    setGiltWithFlag(gilts.get(0), true);
                } else if (gilts.size() != 0) {
                    if (getCurrentGilt() == null) {
                        showGiltChoice(gilts, (dialog, idx) -> {
                            setGiltWithFlag(gilts.get(idx), true);
                        });
                    }
                }
            }
            keyboard.hide();
        } else {
            keyboard.show(searchEditText());
        }
    }

    /**
     * A long press on an empty field runs the search; on a non-empty field it clears the text.
     */
    private boolean onSearchLongClick(View view) {
        if (TextUtils.isEmpty(searchEditText().getText())) {
            onSearchDone();
        } else {
            searchEditText().setText(null);
        }
        return true;
    }

    private void onHeatCountClick(View buttonNumberOfHeat) {
        if (heatState != null) {
            heatState.addHeat();
        }
        updateHeatButtons();
    }

    private void saveExistingGilt(Gilt gilt) {
        saveGiltRecord(null, gilt);
    }

    private void onCreateGiltConfirmed(DialogInterface dialogInterface, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Intent intent = new Intent(this, NewSowActivity.class);
            intent.putExtra(NewSowActivity.Companion.getTitleExtra(), R.string.gilt_information);
            intent.putExtra(NewSowActivity.Companion.getSourceExtra(), "ToolsActivity");
            startActivityForResult(intent, REQUEST_NEW_SOW);
        }
    }


    /**
     * Cancelling clears the reason. Both cancel and select redraw the button so its label matches
     * slaughterType.
     */
    private void onReasonCancelled(DialogInterface dialogInterface, int which) {
        slaughterType = null;
        setNonBreedState(nonBreedButton.isChecked(), true);
    }

    private void onReasonSelected(List<SlaughterType> slaughterTypes, DialogInterface dialogInterface, int which) {
        Toast.makeText(this, "selected: " + slaughterTypes.get(which), Toast.LENGTH_SHORT).show();
        slaughterType = slaughterTypes.get(which);
        setNonBreedState(nonBreedButton.isChecked(), true);

    }

    private void saveGilt() {
        Gilt gilt = getCurrentGilt();
        String sowNumber = sowNumberEditText.getText().toString();

        // A sow number already in use blocks the save before anything is written.
        if (!TextUtils.isEmpty(sowNumber) && isSowNumberInUse(sowNumber)) {
            showMessageDialog(R.string.dialog_title_sow_number_used, R.string.dialog_msg_sow_number_used, new String[]{sowNumber});
            return;
        }

        if (gilt != null) {
            if (heatState != null) {
                // For an existing gilt, any heat change is confirmed first, and the save runs in
                // the confirmation callback.
                heatState.getHeatConfirmation().confirm(this, () -> saveExistingGilt(gilt));
            } else {
                saveGiltRecord(null, gilt);
            }
        } else {
            // With no matching gilt, the user is offered creation through NewSowActivity. Its
            // result returns in onActivityResult, which performs the save.
            DialogHelper.show(this, String.format(getResources().getString(R.string.gilt_does_not_exist_do_you_want_to_create_gilt),
                            getAnimalOrSowNumber()),
                    getString(R.string.dialog_title_gilt_does_not_exist),
                    (dialogInterface, which) -> onCreateGiltConfirmed(dialogInterface, which));
        }
    }

    private void saveGiltRecord(HashMap<String, String> extras, Gilt gilt) {
        String sowNumber = getSowNumber();
        Date observationDate = getCheckedDate(heatToggleButton);
        // getCheckedDate returns the current time for a checked button, so a newly set non-breed
        // date is the save time, not a date picked by the user.
        Date nonBreedDate = getCheckedDate(nonBreedButton);

        GiltEvent giltEvent = new GiltEvent();

        //save non-breed status
        Boolean staticVar = null;
        // Tri-state for the non-breed change: true when non-breed is newly set on a gilt that had
        // no date, false when it is cleared from a gilt that had one, and null when unchanged.
        // Only a non-null value writes forslaughter, the reason code and setNonBreed.
        if (Objects.nonNull(nonBreedDate) && Objects.nonNull(gilt) && gilt.getNonBreedDate() == null) {
            staticVar = true;
        } else if (Objects.isNull(nonBreedDate) && Objects.nonNull(gilt) && gilt.getNonBreedDate() != null) {
            staticVar = false;
        }

        boolean observationChecked = observationButton.isChecked();
        boolean ownUseChecked = ownUseButton.isChecked();

        SQLiteDatabase db = getDbHelper().getWritableDatabase();

        // The gilt insert or update, the giltactions event, the optional dna_test event and the
        // defects all commit together. If any step throws, endTransaction rolls them all back and
        // the exception skips reset(), so the form keeps its input.
        db.beginTransaction();

        String animalNumber = null;
        try {
            // The new-gilt branch is reached only from onActivityResult, which always passes
            // extras. saveGilt never calls this with a null gilt, so extras is non-null here.
            if (gilt == null) {
                animalNumber = getAnimalNumber();

                ContentValues contentValues = new ContentValues();
                contentValues.put("breed", extras.get("breed"));
                contentValues.put("birthdate", extras.get("birthdate"));
                contentValues.put("eartag", extras.get("eartag"));
                if (!TextUtils.isEmpty(animalNumber)) {
                    contentValues.put("animalnumber", animalNumber);
                }
                if (!TextUtils.isEmpty(sowNumber)) {
                    contentValues.put("sownumber", sowNumber);
                    contentValues.put("sex", "female");
                    giltEvent.setSex("female");
                    giltEvent.setSowNumber(sowNumber);
                }
                putHeatValues(contentValues, giltEvent);
                if (isBlank(giltEvent.getSowNumber()) && heatState.isFemale()) {
                    contentValues.put("sex", "female");
                    giltEvent.setSex("female");
                }
                if (nonBreedDate != null) {
                    contentValues.put("forslaughter", DbUtils.toDbDate(nonBreedDate));
                } else {
                    contentValues.putNull("forslaughter");
                }
                contentValues.put("observation", observationChecked);
                contentValues.put("ownuse", ownUseChecked);
                contentValues.put("location_id", getLocationId());
                Long id = DbUtils.insert(getDbHelper(), "gilt", contentValues);
                // Builds an in-memory Gilt from the inserted values so the event code below treats
                // new and existing gilts the same way.
                gilt = new Gilt(id, getLocationId(), animalNumber, extras.get("breed"), extras.get("eartag"), DbUtils.parseDate(extras.get("birthdate")), sowNumber, observationDate);
            } else {
                ContentValues cv = new ContentValues();
                if (staticVar != null) {
                    if (nonBreedDate != null) {
                        cv.put("forslaughter", DbUtils.toDbDate(nonBreedDate));
                        // Setting non-breed also marks the gilt inactive. Clearing it only nulls
                        // the date and leaves active unchanged.
                        cv.put("active", 0);
                    } else {
                        cv.putNull("forslaughter");
                    }
                    if (slaughterType != null) {
                        cv.put("forslaughtertypecode", slaughterType.getCode());
                        giltEvent.setForSlaughterTypeCode(slaughterType.getCode());
                    }
                    giltEvent.setNonBreed(staticVar);
                }
                cv.put("observation", observationChecked);
                cv.put("ownuse", ownUseChecked);

                // Both flags are nullable Booleans. Null means no value was loaded or chosen and
                // is written as NULL.
                cv.put("forslaughterflag", forSlaughterFlag);
                cv.put("forsale", forSale);

                // The sow number and heat dates are written only for gilts whose isSowed() is
                // true.
                if (gilt.isSowed() && !TextUtils.isEmpty(sowNumber)) {
                    cv.put("sownumber", sowNumber);
                }
                if (gilt.isSowed()) {
                    putHeatValues(cv, giltEvent);
                }
                // Compares by value because the ids are boxed Longs. getLocationId() must be
                // non-null here, which the register button's locationValid check and
                // isLocationValid in onClick require.
                if (gilt.getLocationId().longValue() != getLocationId().longValue()) {
                    cv.put("location_id", getLocationId());
                }
                if (!TextUtils.isEmpty(dnaTestId)) {
                    cv.put("dnatestid", dnaTestId);
                }
                SQLiteInstrumentation.update(db, "gilt", cv, "id = ?", new String[]{String.valueOf(gilt.getId())});

                animalNumber = gilt.getAnimalNumber();
            }

            if (!TextUtils.isEmpty(animalNumber)) {
                giltEvent.setAnimalNumber(animalNumber);
            }
            if (!TextUtils.isEmpty(sowNumber)) {
                giltEvent.setSowNumber(sowNumber);
            }
            giltEvent.setGiltId(gilt.getId());
            giltEvent.setBreed(gilt.getBreed());
            giltEvent.setEarTag(gilt.getEarTag());
            giltEvent.setBirthDate(gilt.getBirthDate());
            giltEvent.setObservation(observationChecked);
            giltEvent.setOwnUse(ownUseChecked);

            giltEvent.setForSale(forSale);
            giltEvent.setForSlaughterFlag(forSlaughterFlag);

            giltEvent.setLocationId(getLocationId());
            giltEvent.setDate(new Date());
            giltEvent.setUserId(getDbHelper().getSession().getUserId());
            getDbHelper().saveEvent("giltactions", db, giltEvent);

            if (!TextUtils.isEmpty(dnaTestId)) {
                DnaTestEvent dnaTestEvent = new DnaTestEvent();
                // The DNA test event takes its animal, location, gilt and date from the gilt
                // event, so both records describe the same registration.
                dnaTestEvent.setAnimalId(giltEvent.getAnimalId());
                dnaTestEvent.setLocationId(giltEvent.getLocationId());
                dnaTestEvent.setGiltId(giltEvent.getGiltId());
                dnaTestEvent.setCreateDate(giltEvent.getDate());
                dnaTestEvent.setDnaTestId(dnaTestId);
                getDbHelper().saveEvent("dna_test", db, dnaTestEvent);
            }

            DefectUtils.Defects.saveDefects(getDbHelper(), giltEvent.getGiltId(), gilt, selectedDefects, db);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // The form is cleared only after the transaction has committed.
        reset();

        setTextValue(searchEditText(), null);
    }

    /**
     * Writes only the heat stages whose isSet() is true. A set stage with a date stores it and
     * sends true. A set stage without a date clears the column and sends false. Unset stages leave
     * their columns untouched.
     */
    private void putHeatValues(ContentValues contentValues, GiltEvent giltEvent) {
        if (heatState != null) {
            HeatInfo firstHeat = heatState.getHeat(HeatState.HeatStage.firstHeat);
            HeatInfo secondHeat = heatState.getHeat(HeatState.HeatStage.secondHeat);
            HeatInfo thirdHeat = heatState.getHeat(HeatState.HeatStage.thirdHeat);
            if (firstHeat.isSet()) {
                if (firstHeat.getDate() != null) {
                    contentValues.put("heatdate", DbUtils.toDbDate(firstHeat.getDate()));
                    giltEvent.setFirstHeat(true);
                } else {
                    contentValues.putNull("heatdate");
                    giltEvent.setFirstHeat(false);
                }
            }
            if (secondHeat.isSet()) {
                if (secondHeat.getDate() != null) {
                    contentValues.put("secondheatdate", DbUtils.toDbDate(secondHeat.getDate()));
                    giltEvent.setSecondHeat(true);
                } else {
                    contentValues.putNull("secondheatdate");
                    giltEvent.setSecondHeat(false);
                }
            }
            if (thirdHeat.isSet()) {
                if (thirdHeat.getDate() != null) {
                    contentValues.put("thirdheatdate", DbUtils.toDbDate(thirdHeat.getDate()));
                    giltEvent.setThirdHeat(true);
                } else {
                    contentValues.putNull("thirdheatdate");
                    giltEvent.setThirdHeat(false);
                }
            }
        }
    }

    private void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
        AlertHelper.show(this, message, listener);
    }

    private void showSlaughterReasons() {
        List<SlaughterType> slaughterTypes = SlaughterType.getAll(getDbHelper());

        ArrayAdapter<SlaughterType> arrayAdapter = new ArrayAdapter<>(ToolsActivity.this,
                android.R.layout.simple_dropdown_item_1line, slaughterTypes);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.reason))
                .setNegativeButton(getString(R.string.cancel), (dialogInterface, which) -> onReasonCancelled(dialogInterface, which))
                .setAdapter(arrayAdapter, (dialog, which) -> onReasonSelected(slaughterTypes, dialog, which)).create().show();
    }

    private static void ignoreDialogClick(DialogInterface dialog, int which) {

    }

    private void showMessageDialog(int title, int message, Object... messageArgs) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(messageArgs != null ? String.format(getString(R.string.dialog_msg_sow_number_used), messageArgs) : getString(message))
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Skipped when the number is the current gilt's own sow number. Otherwise the number counts as
     * taken if a sow has it and is either in a status ordered after dead or younger than the age
     * limit below, or if a female gilt has it and is in use.
     */
    private boolean isSowNumberInUse(String sowNumber) {
        // if it's not the currently edited gilt that with that number
        if (getCurrentGilt() == null || TextUtils.isEmpty(getCurrentGilt().getSowNumber()) || !getCurrentGilt().getSowNumber().equals(sowNumber)) {
            Sow sow = Sow.findSow(getDbHelper(), sowNumber);
            if (sow != null) {
                long age = System.currentTimeMillis() - sow.getBirthDate().getTime();
                // 30758400000 ms = 356 days
                if (sow.getStatus().ordinal() > SowStatus.dead.ordinal() || age < 30758400000L) {
                    return true;
                }
            }

            Gilt gilt = Gilt.findGilt(getDbHelper(), sowNumber, "female");
            return gilt != null && gilt.isInUse();
        }
        return false;
    }

    private void setDnaButton(String dnaTestCode, boolean enabled) {
        dnaScanButton.setText(TextUtils.isEmpty(dnaTestCode) ? this.getString(R.string.button_scan_dna_qr_code) : dnaTestCode);
        dnaScanButton.setEnabled(enabled);
    }

    /**
     * The Unit return type lets Kotlin callers use this method; the result is always null.
     */
    private Unit updateDefectsButton(int defectsNumber) {
        // Defects can be chosen only for a loaded gilt. The button turns orange when
        // DefectUtils.Defects.matches returns true for the selection against the stored defects.
        defectsButton.setEnabled(currentGilt != null);
        defectsButton.setText(defectsNumber == 0 ? getString(R.string.button_defects) : "(" + defectsNumber + ")");
        boolean changed = (currentGilt != null && DefectUtils.Defects.matches(selectedDefects, currentGilt.getDefects(getDbHelper())));
        defectsButton.setBackground(ResourcesCompat.getDrawable(getResources(), changed ? R.drawable.btn_orange_matte : R.drawable.btn_grey_matte, null));
        defectsButton.setEnabled(currentGilt != null);

        return null;
    }

    private void updateSaleButton() {
        // Enabled only for a loaded gilt with a non-null flag, and checked only when the flag is
        // true.
        saleButton.setChecked(forSale != null && forSale);
        saleButton.setEnabled(currentGilt != null && forSale != null);
        saleButton.setBackground(ResourcesCompat.getDrawable(getResources(), saleButton.isChecked() ? R.drawable.btn_red_dark_matte : R.drawable.btn_grey_matte, null));
    }

    private void updateForSlaughterButton() {
        forSlaughterButton.setChecked(forSlaughterFlag != null && forSlaughterFlag);
        forSlaughterButton.setEnabled(currentGilt != null && forSlaughterFlag != null);
        forSlaughterButton.setBackground(ResourcesCompat.getDrawable(getResources(), forSlaughterButton.isChecked() ? R.drawable.btn_blue_matte_dark : R.drawable.btn_grey_matte, null));
    }

    /**
     * Does nothing until the activity is ready.
     */
    private void showGilt(Gilt gilt) {
        log("--> updateGilt");
        if (!isReady()) {
            return;
        }

        animalNumberEditText.setEnabled(true);
        applyLocation(gilt.getLocationId(), locationEditText(), true);
        locationEditText().setEnabled(true);
        setTextValue(animalNumberEditText, gilt.getAnimalNumber());

        if (!TextUtils.isEmpty(gilt.getSowNumber())) {
            setTextValue(sowNumberEditText, gilt.getSowNumber());
            sowNumberEditText.setEnabled(false);
        } else {
            setTextValue(sowNumberEditText, "");
            sowNumberEditText.setEnabled(true);
        }

        boolean female = gilt.getSex().equals("female");
        sowNumberEditText.setEnabled(female);

        // A gilt whose non-breed date is before today has its sow number, location and animal
        // number fields locked.
        if (gilt.getNonBreedDate() != null && gilt.getNonBreedDate().before(DateUtils.startOfDay(new Date()))) {
            sowNumberEditText.setEnabled(false);
            heatState = null;
            observationButton.setEnabled(true);
            locationEditText().setEnabled(false);
            animalNumberEditText.setEnabled(false);
        }

        updateHeatButtons();
        setDnaButton(!TextUtils.isEmpty(dnaTestId) ? dnaTestId : gilt.getDnaTestId(), true);
        updateNonBreedFromDate(gilt.getNonBreedDate());

        // The sale and slaughter flags come from the stored gilt. A gilt with null values leaves
        // both buttons disabled.
        forSale = gilt.getForSale();
        forSlaughterFlag = gilt.getForSlaughterFlag();
        updateSaleButton();
        updateForSlaughterButton();
        selectedDefects = gilt.getDefects(getDbHelper());
        updateDefectsButton(selectedDefects.size());

        setObservationButton(gilt.isObservation(), true);
        updateOwnUseButton(gilt.isOwnUse(), true);

        heatState = female ? new HeatState(gilt.getFirstHeatDate(), gilt.getSecondHeatDate(), gilt.getThirdHeatDate(),
                getDbHelper()) : null;
        log("<-- updateGilt");
    }

    /**
     * A checked toggle shows the current heat date. The toggle is enabled only if heat can be set
     * today. With no heat state, both buttons are disabled.
     */
    private void updateHeatButtons() {
        if (heatState != null) {

            Date nominalHeatDate = heatState.getDate();
            boolean heatCouldBeSetToday = heatState.canHeatOn(new Date());

            if (nominalHeatDate != null) {
                heatToggleButton.setTextOn(DbUtils.formatDisplay(nominalHeatDate));
                heatToggleButton.setChecked(true);
                heatToggleButton.setBackground(getResources().getDrawable(R.drawable.btn_red_matte));
            } else {
                heatToggleButton.setChecked(false);
                heatToggleButton.setBackground(getResources().getDrawable(R.drawable.btn_grey_matte));
            }
            heatToggleButton.setEnabled(heatCouldBeSetToday);

            String heatLabel = heatState.getLabel();
            heatCountButton.setText(heatLabel);
            heatCountButton.setBackground(getResources().getDrawable(R.drawable.btn_blue_matte));
            heatCountButton.setEnabled(true);

        } else {
            heatCountButton.setText("");
            heatCountButton.setEnabled(false);
            heatCountButton.setBackground(getResources().getDrawable(R.drawable.btn_grey_matte));
            heatToggleButton.setChecked(false);
            heatToggleButton.setEnabled(false);
        }
    }

    private void updateNonBreedFromDate(Date nonBreedDate) {
        if (getCurrentGilt() != null && nonBreedDate != null) {
            updateNonBreedView(true, true, nonBreedDate);
        } else {
            updateNonBreedView(false, true, null);
        }
    }

    private void setNonBreedState(boolean checked, boolean enabled) {
        updateNonBreedView(checked, enabled, null);
    }

    /**
     * todayIfChecked is the date shown on the button. It defaults to now when the button is
     * checked and enabled. When it stays null, the existing on-text is left as it is.
     */
    private void updateNonBreedView(boolean checked, boolean enabled, Date todayIfChecked) {
        boolean reasonSpecified = slaughterType != null;
        if (todayIfChecked == null && checked && enabled) {
            todayIfChecked = new Date();
        }
        if (todayIfChecked != null) {
            nonBreedButton.setTextOn(DbUtils.formatDisplay(todayIfChecked) + (reasonSpecified ? "\n" + slaughterType.getName() : ""));
        }
        // Size 14 is used only for an unchecked button without a reason. Otherwise 10 is used so
        // the date and the reason name fit on two lines.
        nonBreedButton.setTextSize(!reasonSpecified && !checked ? 14 : 10);
        nonBreedButton.setEnabled(enabled);
        nonBreedButton.setChecked(checked);
        nonBreedButton.setBackground(getResources().getDrawable(checked ? R.drawable.btn_blue_matte : R.drawable.btn_grey_matte));
        nonBreedButton.setCompoundDrawablesWithIntrinsicBounds(checked ? R.drawable.v_label_meat_small_24 : R.drawable.v_label_breed_small_24, 0, 0, 0);
    }

    private void setObservationButton(boolean observation, boolean enabled) {
        observationButton.setEnabled(enabled);
        observationButton.setChecked(observation);
        observationButton.setBackground(getResources().getDrawable(observation ? R.drawable.btn_orange_matte : R.drawable.btn_grey_matte));
    }

    /**
     * The first argument sets the checked state and the second enables the button.
     */
    private void updateOwnUseButton(boolean enabled, boolean visible) {
        ownUseButton.setEnabled(visible);
        ownUseButton.setChecked(enabled);
        ownUseButton.setBackground(getResources().getDrawable(enabled ? R.drawable.btn_green_dark_matte : R.drawable.btn_grey_matte));
    }

    @Override
    protected String getServingCommentText() {
        return getResources().getString(R.string.serving_comment);
    }

    /**
     * Returns the current time for a checked button, not a stored date.
     */
    public Date getCheckedDate(ToggleButton checkedButton) {
        if (checkedButton.isChecked()) {
            return new Date();
        } else {
            return null;
        }
    }

    @Override
    protected List<Location> searchAnimals(EditText animalSearch, String filter) {
        return Location.findLocations(getDbHelper(), filter, getInhabitantFilter(), null, ScreenType.IndividualGilts);
    }

    @Override
    protected boolean isLocationSearchBlocked(int locationFieldId) {
        if (locationFieldId == R.id.locationEditText) {
            Long locationId = getLocationId();
            // BOAR locations, and SOW locations without serving allowed, return false. Every other
            // case defers to the base class.
            if (locationId != null && !Location.getInhabitantType(getDbHelper(), locationId).equals("BOAR")) {
                if (!Location.getInhabitantType(getDbHelper(), locationId).equals("SOW")
                        || Location.isServingAllowed(getDbHelper(), locationId)) {
                    return super.isLocationSearchBlocked(locationFieldId);
                }
            }
            return false;
        }
        return super.isLocationSearchBlocked(locationFieldId);
    }

    @Override
    protected TextView getLocationContextView() {
        return (TextView) findViewById(R.id.toolsLocationContext);
    }

    @Override
    public LocationSearch createLocationAutocomplete(EditText locationEditText, String inhabitantFilter) {
        return new LocationSearch(getDbHelper(), inhabitantFilter, getInhabitantFilter(), null, ScreenType.IndividualGilts);
    }

    @Override
    protected void onContentChanged(View changed) {
        log("> contentChanged " + (changed != null ? "view id:" + changed.getId() : " view is null"));
        super.onContentChanged(changed);
        if (locationEditText() == null) {
            return;
        }

        if (getLocationId() != null) {
            updateLocationTextColor(getLocationId());
        }

        // The field reactions run only outside reset(); the register button state is refreshed in
        // every case.
        if (!resetting) {
            if (changed == searchEditText()) {
                // When the search field changes and no gilt is loaded, or the field is empty, the
                // animal and sow numbers from the previous search are cleared.
                if (getCurrentGilt() == null || TextUtils.isEmpty(searchEditText().getText())) {
                    animalNumberEditText.setText(null);
                    sowNumberEditText.setText(null);
                }
            } else if (changed == sowNumberEditText && currentGilt == null) {
                clearLocation();
                if (getCurrentGilt() != null) {
                    setTextValue(animalNumberEditText, getCurrentGilt().getAnimalNumber());
                    animalNumberEditText.setEnabled(false);
                    if (!TextUtils.isEmpty(getCurrentGilt().getSowNumber())) {
                        setTextValue(sowNumberEditText, getCurrentGilt().getSowNumber());
                    }
                } else {
                    setTextValue(animalNumberEditText, null);
                    animalNumberEditText.setEnabled(true);
                    if (!isFieldFrozen(R.id.locationEditText)) {
                        locationEditText().setText(null);
                    }
                    // With a sow number typed, the observation and non-breed buttons are disabled
                    // but keep their checked state.
                    boolean sowNumber = !TextUtils.isEmpty(sowNumberEditText.getText());
                    setObservationButton(observationButton.isChecked(), !sowNumber);
                    setNonBreedState(nonBreedButton.isChecked(), !sowNumber);
                }
            } else if (changed == animalNumberEditText) {
                // Typing an animal number drops any loaded gilt, so the entry is treated as a new
                // GILT.
                setGilt(null);
                setAnimalType(AnimalType.getByCode(getDbHelper(), "GILT"));
                sowNumberEditText.setEnabled(true);
                setObservationButton(false, true);
                setNonBreedState(false, true);
            } else if (changed == locationEditText()) {
                System.out.println("view == getAnimalLocationEditText()");
            }
        }
        updateRegisterButton();
    }

    @Override
    public void setGilt(Gilt gilt) {
        if (gilt == null && getCurrentGilt() != null) {

            if (gilt != null
                    && getCurrentGilt().getAnimalNumber() != null
                    && getCurrentGilt().getAnimalNumber().equals(getAnimalNumber())) {
                return;
            }

            // When clearing while a gilt is loaded, the gilt is kept if the typed animal number
            // equals its ear tag number after leading zeros are stripped, e.g. "000123" and "123".
            if (getCurrentGilt().getEarTagNumber() != null && getAnimalNumber() != null && getAnimalNumber().replaceFirst("^0+", "")
                    .equals(getCurrentGilt().getEarTagNumber().replaceFirst("^0+", ""))) {
                return;
            }
        }

        if (gilt != null) {
            showGilt(gilt);
        }

        super.setGilt(gilt);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // breed, eartag and birthdate come from the NewSowActivity result. saveGiltRecord reads
        // these three keys and parses birthdate with DbUtils.parseDate.
        if (requestCode == REQUEST_NEW_SOW && resultCode == RESULT_OK) {
            HashMap<String, String> extras = new HashMap<String, String>();
            extras.put("breed", data.getStringExtra("breed"));
            extras.put("eartag", data.getStringExtra("eartag"));
            extras.put("birthdate", data.getStringExtra("birthdate"));
            saveGiltRecord(extras, null);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(registerButton)) {
            // A new gilt may not reuse an animal number already held by a sow or a gilt. The
            // dialog only informs the user, and registration stops.
            if (getCurrentGilt() == null && animalNumberEditText.getText().length() > 0) {
                String animalNumber = getCurrentGilt() == null ? getAnimalNumber() : getCurrentGilt().getAnimalNumber();
                if (Sow.findSowByNumber(getDbHelper(), animalNumber) != null || Gilt.findGiltByNumber(getDbHelper(), animalNumber) != null) {
                    showConfirmDialog(String.format(getString(R.string.animal_number_already_exists), animalNumber), (dialog, which) -> ignoreDialogClick(dialog, which));
                    return;
                }
            }

            // A location id that no longer exists is cleared before validation, so isLocationValid
            // judges the emptied field.
            if (getLocationId() != null && !Location.exists(getDbHelper(), getLocationId(), null)) {
                clearLocation();
            }
            if (isLocationValid(locationEditText())) {
                saveGilt();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation != Configuration.ORIENTATION_PORTRAIT) {
            // Only outside portrait is the saved bundle kept as savedArguments. In that layout the
            // form views are not bound, so getSowNumber, getAnimalNumber, reset and onInputEvent
            // read and write this bundle instead, and onSaveInstanceState hands it on to the next
            // rotation. In portrait it stays null.
            savedArguments = savedInstanceState;
        }
        setContentView(R.layout.activity_tools);
        initViews();

        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // Passing null runs the general updates, such as the location colour and the register
            // button state, without any field-specific reaction.
            onContentChanged(null);
            initSwipe();

            SwipeNavigator.bind(SwipeAction.swipeLeftToAnimalCard, this, ScreenType.IndividualCard);

            SwipeNavigator.bind(SwipeAction.swipeRightToHistory, this, ScreenType.IndividualCard);

        } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewPager viewPager = (ViewPager) findViewById(R.id.reportViewPager);
            viewPager.setAdapter(new ReportPagerAdapter(getSupportFragmentManager()));
            CirclePageIndicator lineIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
            lineIndicator.setViewPager(viewPager);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        LoaderManager.getInstance(this).a(0);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Only the portrait layout has the form, so nothing is restored into views otherwise.
        if (searchEditText() != null) {
            super.onRestoreInstanceState(savedInstanceState);

            String sowNumber = savedInstanceState.getString(EXTRA_SOW_NUMBER);
            heatState = (HeatState) savedInstanceState.getSerializable(EXTRA_HEAT_STATE);
            updateHeatButtons();
            setObservationButton(savedInstanceState.getBoolean(EXTRA_OBSERVATION_BUTTON), true);
            updateOwnUseButton(savedInstanceState.getBoolean(EXTRA_OWN_USE), true);
            setDnaButton(dnaTestId = savedInstanceState.getString(EXTRA_DNA_TEST_ID, null), true);

            // Restored only when present, so a flag saved as null stays null and its button stays
            // disabled.
            if (savedInstanceState.containsKey(EXTRA_FOR_SALE)) {
                forSale = savedInstanceState.getBoolean(EXTRA_FOR_SALE);
            }
            if (savedInstanceState.containsKey(EXTRA_SLAUGHTER_FLAG)) {
                forSlaughterFlag = savedInstanceState.getBoolean(EXTRA_SLAUGHTER_FLAG);
            }
            updateSaleButton();
            updateForSlaughterButton();

            if (sowNumber != null && !sowNumber.isEmpty()) {
                setTextValue(searchEditText(), sowNumber);
            }
            String animalNumber = savedInstanceState.getString(EXTRA_ANIMAL_NUMBER);
            if (animalNumber != null && !animalNumber.isEmpty()) {
                setTextValue(animalNumberEditText, animalNumber);
            }

            // The reason must be restored before setNonBreedState so the button label includes its
            // name.
            if (!isBlank(savedInstanceState.getString(EXTRA_SLAUGHTER_TYPE_CODE))) {
                slaughterType = SlaughterType.getByCode(getDbHelper(), savedInstanceState.getString(EXTRA_SLAUGHTER_TYPE_CODE));
            }
            setNonBreedState(savedInstanceState.getBoolean(EXTRA_NON_BREED_BUTTON), true);

            updateDefectsButton(selectedDefects.size());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location autocomplete, plus gilt search by female, male and animal number.
        if (isReady()) {
            setAutocompletes(new LocationAutocomplete(getDbHelper(), this, locationEditText().getId()).withContainer(R.id.contentLinearLayout),
                    new AnimalAutocomplete(getDbHelper(), this, R.id.searchEditText, new AutocompleteType[]{AutocompleteType.FEMALE_GILT, AutocompleteType.MALE_GILT, AutocompleteType.GILTS_BY_ANIMAL_NUMBER}).withContainer(R.id.contentLinearLayout));
            updateRegisterButton();
        }
        // Runs whether or not the screen is ready.
        AppSettingsHolder.Companion.applyButtons(forSlaughterButton, saleButton, ownUseButton);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (searchEditText() != null) {
            // These keys are the ones reset() and the landscape getters read from savedArguments.
            outState.putString(EXTRA_SOW_NUMBER, getSowNumber());
            outState.putString(EXTRA_LOCATION_NAME, locationEditText().getText().toString());

            outState.putString(EXTRA_ANIMAL_NUMBER, getAnimalNumber());

            outState.putSerializable(EXTRA_HEAT_STATE, heatState);
            outState.putBoolean(EXTRA_OBSERVATION_BUTTON, observationButton.isChecked());
            outState.putBoolean(EXTRA_NON_BREED_BUTTON, nonBreedButton.isChecked());
            outState.putBoolean(EXTRA_OWN_USE, ownUseButton.isChecked());
            outState.putString(EXTRA_DNA_TEST_ID, dnaTestId);

            // putBoolean cannot store null, so the key is left out for a null flag.
            // onRestoreInstanceState checks containsKey, which keeps null as null.
            if (forSlaughterFlag != null) {
                outState.putBoolean(EXTRA_SLAUGHTER_FLAG, forSlaughterFlag);
            }
            if (forSale != null) {
                outState.putBoolean(EXTRA_FOR_SALE, forSale);
            }
            outState.putString(EXTRA_SLAUGHTER_TYPE_CODE, slaughterType != null ? slaughterType.getCode() : null);

            if (getLocationId() != null) {
                outState.putLong(EXTRA_LOCATION_ID, getLocationId());
            }
            // Saved so that reset() in landscape knows whether to keep the location.
            outState.putBoolean(EXTRA_LOCATION_FROZEN, isFieldFrozen(R.id.locationEditText));
        } else if (savedArguments != null) {
            // putAll would overwrite the "comment" value that super.onSaveInstanceState just wrote
            // with the older one from savedArguments. Reading it first and putting it back keeps
            // the current comment.
            String comment = outState.getString("comment");
            outState.putAll(savedArguments);
            outState.putString("comment", comment);
        }
    }

    @Override
    public void onActionEvent(ActionEvent event) {
        if (event.isGiltEvent()) {
            log("Gilt event!");
        }
        super.onActionEvent(event);
    }

    @Override
    public ScreenType getAnimalListType() {
        return ScreenType.IndividualGilts;
    }

    @Override
    protected boolean isSearchEnabled() {
        return false;
    }

    @Override
    protected boolean isRegisterEnabled() {
        return true;
    }

    @Override
    protected boolean isHeatEnabled() {
        return true;
    }

    @Override
    protected boolean isBackEnabled() {
        return false;
    }

    @Override
    protected boolean isOptionsEnabled() {
        return true;
    }

    @Override
    public void setGiltWithFlag(Gilt gilt, boolean flag) {
        super.setGiltWithFlag(gilt, flag);
        if (gilt != null && isReady()) {
            showGilt(gilt);
        }
    }

    @Override
    protected void onLocationResult(AnimalSelection animalSelection) {
        Long locationId = animalSelection.getLocationId() != null ? animalSelection.getLocationId() : animalSelection.getFallbackId();
        if (locationId != null) {
            updateLocationTextColor(locationId);
        }

        updateRegisterButton();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Every visibility change clears the form.
        reset();
    }

    @Override
    protected void onInputEvent(@androidx.annotation.k0_2 InputEvent event) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (event.getField() == InputEvent.InputField.SOW_NUMBER) {
                handleSowNumber(event);
                switchListType(getSowListType());
            } else if (event.getField() == InputEvent.InputField.GILT) {
                if (event.getValue() != null) {
                    searchEditText().setText(event.getValue());
                } else if (event.getId() != null) {
                    Gilt gilt = Gilt.findGiltById(getDbHelper(), event.getId());
                    if (gilt != null) {
                        searchEditText().setText(gilt.getDisplayName());
                    }
                }
                switchListType(getGiltListType());
            } else if (event.getField() == InputEvent.InputField.LOCATION) {
                // A scanned location is accepted only if it is a SOW location with serving
                // allowed; otherwise the field is emptied.
                if (Location.exists(getDbHelper(), event.getId(), " l.inhabitanttype = 'SOW' and servingallowed = 1 ")) {
                    applyLocation(event.getId(), locationEditText(), true);
                } else {
                    locationEditText().setText(null);
                }
            } else if (event.getField() == InputEvent.InputField.DNA_TEST_CODE) {
                Toast.makeText(this, "DNA test id scanned:" + event.getValue(), Toast.LENGTH_LONG).show();
                setDnaButton(dnaTestId = event.getValue(), true);
            } else {
                super.onInputEvent(event);
            }
        } else if (savedArguments != null) {
            // In landscape, scans are stored in savedArguments so the form shows them after
            // rotating back to portrait.
            if (event.getField() == InputEvent.InputField.SOW_NUMBER) {
                savedArguments.putString(EXTRA_SOW_NUMBER, event.getValue());
            } else if (event.getField() == InputEvent.InputField.LOCATION) {
                savedArguments.putLong(EXTRA_LOCATION_ID, event.getId());
            } else {
                super.onInputEvent(event);
            }
        }

        updateRegisterButton();
    }

    private String getInhabitantFilter() {
        // Excludes BOAR locations from location search and autocomplete.
        return " (l0.inhabitanttype != 'BOAR') ";
    }


    @Override
    public void onSowSelected(Sow sow, boolean modeStateShouldBeUpdated) {
    }

    @Override
    public void onBoarSelected(Boar boar, boolean modeStateShouldBeUpdated) {
    }

    public class ReportPagerAdapter extends androidx.fragment.app.q_2 {

        public ReportPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return String.valueOf(position);
        }

        @Override
        public Fragment getItem(int position) {
            return ReportFragment.Companion.newInstance(position);
        }

        @Override
        public int getCount() {
            // Three report pages, titled by their index.
            return 3;
        }
    }
}
