/*
 * Drives a gilt registration form in portrait and, in landscape, a heat report pager in which
 * every form view stays null, so most methods first check for a bound view. Text, gilt-pick and
 * location events arrive in onEvent and reach onContentChanged, setGilt and onLocationResult,
 * while each toggle button writes its value into the ToolsModel; updateRegisterButton then
 * compares the form with the loaded gilt to enable the register button. A register click checks
 * the animal number and location, runs saveGilt and the model's validation, then saveGiltRecord
 * directly, or first NewSowActivity when no gilt exists; after a save, reset empties the form. The
 * resetting flag is shared state that silences field reactions while the screen writes its own
 * fields.
 */
package com.teltetec.mobapp.screen.tools;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.viewpager.widget.ViewPager;

import com.teltetec.mobapp.BaseActivity2;
import com.teltetec.mobapp.DateUtils;
import com.teltetec.mobapp.FormActivityUtilsKtKt;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.SwipeAction;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.TelteTecQrCode;
import com.teltetec.mobapp.db.DbUtils;
import com.teltetec.mobapp.model.CfContext;
import com.teltetec.mobapp.model.Defects;
import com.teltetec.mobapp.model.EventDraft;
import com.teltetec.mobapp.model.ForSlaughterType;
import com.teltetec.mobapp.model.Gilt;
import com.teltetec.mobapp.model.Grant;
import com.teltetec.mobapp.model.Location;
import com.teltetec.mobapp.model.LocationDescriptor;
import com.teltetec.mobapp.model.Settings2;
import com.teltetec.mobapp.screen.NewSowActivity;
import com.teltetec.mobapp.screen.fragment.HeatDatesFragment;
import com.teltetec.mobapp.screen.model.CycleTracker;
import com.teltetec.mobapp.screen.model.FormModel;
import com.teltetec.mobapp.ui.CustomKeyboard;
import com.teltetec.mobapp.ui.Event;
import com.teltetec.mobapp.ui.EventType;
import com.teltetec.mobapp.ui.autocomplete.AnimalAutoComplete;
import com.teltetec.mobapp.ui.autocomplete.AutoCompleteType;
import com.teltetec.mobapp.ui.autocomplete.LocationAutoComplete;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import kotlin.Unit;

/**
 * Gilt registration screen. In portrait it shows the edit form. In landscape it shows a three-page
 * report pager, and the form's view fields stay null. The form's state is the [ToolsModel], which
 * also saves the gilt with its sync events.
 */
public class ToolsActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * Request code for NewSowActivity; onActivityResult saves a new gilt only for this code with
     * RESULT_OK.
     */
    protected static final int REQUEST_NEW_SOW = 1001;

    /**
     * These keys are used both by onSaveInstanceState and onRestoreInstanceState and, in
     * landscape, as the keys read from and trimmed in savedArguments.
     */
    public static final String EXTRA_SOW_NUMBER = "sowNumber";
    public static final String EXTRA_LOCATION_NAME = "locationName";
    public static final String EXTRA_ANIMAL_NUMBER = "animalNumber";
    public static final String EXTRA_LOCATION_ID = "locationId";
    public static final String EXTRA_LOCATION_FROZEN = "locationFrozen";

    /**
     * Keys for the checked state of the observation, non-breed and own-use toggles, kept across a
     * rotation.
     */
    public static final String EXTRA_OBSERVATION_BUTTON = "observationButton";
    public static final String EXTRA_NON_BREED_BUTTON = "nonBreedButton";
    public static final String EXTRA_OWN_USE = "ownUse";

    /** The hardware key of the scanner's trigger; the scan comes back in onQrCodeScanned. */
    private static final int SCAN_KEY_CODE = 128;

    /**
     * Every view field below is bound by initViews only in portrait; in landscape each stays null.
     */
    private ToggleButton saleButton;
    private ToggleButton ownUseButton;
    private ToggleButton forSlaughterButton;
    private ToggleButton defectsButton;

    private Button heatCountButton;
    private Button registerButton;

    private EditText searchEditText;
    private EditText locationEditText;
    private EditText animalNumberEditText;
    private EditText sowNumberEditText;

    private ToggleButton heatToggleButton;
    private ToggleButton observationButton;
    private ToggleButton nonBreedButton;

    private Button dnaScanButton;
    /**
     * Instance-state bundle kept only outside portrait (see onCreate); reset trims it and
     * onSaveInstanceState copies it forward.
     */
    private Bundle savedArguments;

    /** The gilt, the flags, the heats, the DNA test id, the reason and the defects of the form. */
    private ToolsModel model = new ToolsModel();

    /** While true, text changes made by the screen itself get no field reactions. */
    private boolean resetting;

    /**
     * The same context is also passed into every EventDraft built by createEventDraft.
     */
    @Override
    public CfContext getCfContext() {
        return CfContext.IndividualGilts;
    }

    private Gilt getCurrentGilt() {
        return model.getGilt();
    }

    /**
     * Reads the selection kept by the base class, which onEvent sets from location events and
     * clears on locationNotFound.
     */
    private Long getLocationId() {
        return getSelectedLocationId();
    }

    /**
     * Red when the location holds sows but serving is not allowed, or when it holds boars; the &&
     * binds first, so a BOAR location is red whatever the serving rule. Example: a SOW location
     * without serving goes red, a SOW location with serving stays black, and an unknown inhabitant
     * type stays black.
     */
    private void updateLocationTextColor(long locationId) {
        String inhabitantType = Location.getInhabitantType(locationId);
        if (!Location.Companion.isServingAllowed(locationId) && inhabitantType != null && inhabitantType.equals("SOW")
                || inhabitantType != null && inhabitantType.equals("BOAR")) {
            locationEditText.setTextColor(Color.RED);
        } else {
            locationEditText.setTextColor(Color.BLACK);
        }
    }

    private void updateRegisterButton() {
        // In landscape no register button is bound, so there is nothing to update.
        if (registerButton == null) {
            return;
        }
        // The location counts only when the field has text and a location id was actually
        // selected; typed text alone is not enough.
        boolean locationValid = !TextUtils.isEmpty(locationEditText.getText()) && getLocationId() != null;
        boolean changed = false;
        // With a loaded gilt, the button needs at least one difference between the form or model
        // and the stored gilt.
        if (getCurrentGilt() != null) {
            // A sow number counts only when the gilt has none yet; a stored sow number locks the
            // field (see showGilt).
            boolean sowChanged = TextUtils.isEmpty(getCurrentGilt().getSowNumber()) && !TextUtils.isEmpty(sowNumberEditText.getText());
            boolean observationChanged = observationButton.isChecked() && !getCurrentGilt().isInObservation() || !observationButton.isChecked() && getCurrentGilt().isInObservation();
            boolean nonBreedChanged = nonBreedButton.isChecked() && getCurrentGilt().getForSlaughterDate() == null || !nonBreedButton.isChecked() && getCurrentGilt().getForSlaughterDate() != null;
            boolean ownUseChanged = ownUseButton.isChecked() && !getCurrentGilt().isOwnUse() || !ownUseButton.isChecked() && getCurrentGilt().isOwnUse();
            // Only a new, non-empty DNA test id that differs from the stored one counts; clearing
            // it with a long click does not.
            boolean dnaTestChanged = !TextUtils.isEmpty(model.getDnaTestId()) && !model.getDnaTestId().equals(getCurrentGilt().getDnaTestId());
            boolean saleChanged = getCurrentGilt().isForSale() != model.getForSale();
            // Compares the picked defect codes with the codes freshly loaded from the database for
            // this gilt.
            boolean defectsChanged = Defects.Companion.hasChanges(model.getSelectedDefectCodes(), currentDefectCodes());
            boolean forSlaughterChanged = getCurrentGilt().isForSlaughterFlag() != model.getForSlaughterFlag();

            changed = sowChanged
                    || dnaTestChanged
                    || (model.getHeatStates() != null && model.getHeatStates().hasOverride())
                    || observationChanged
                    || nonBreedChanged
                    || ownUseChanged
                    || forSlaughterChanged
                    || saleChanged
                    || defectsChanged;
        } else {
            // Without a loaded gilt, the form describes a new animal: a sow number of any length,
            // or an animal number of exactly 11 characters, is enough. Example: "12345678901"
            // enables the button once a location is chosen, while "1234567890" with no sow number
            // keeps it disabled.
            String animalNumber = getAnimalNumber();
            boolean sowInfo = !TextUtils.isEmpty(getSowNumber());
            boolean correctAnimal = !TextUtils.isEmpty(animalNumber) && animalNumber.length() == 11;
            changed = sowInfo || correctAnimal;
        }

        registerButton.setEnabled(changed && locationValid);
    }

    /**
     * Loads the stored defects on each call and returns only their codes; with no gilt loaded the
     * list is empty.
     */
    private List<String> currentDefectCodes() {
        List<String> codes = new ArrayList<>();
        if (getCurrentGilt() != null) {
            for (Defects.GiltDefect defect : getCurrentGilt().loadDefects(TelteTecApplication.getInstance())) {
                codes.add(defect.getDefectCode());
            }
        }
        return codes;
    }

    /**
     * The DNA button shows only with the breeding grant and the DNA assignment setting, which
     * defaults to true; the defects button shows only when at least one defect type applies to
     * both sexes.
     */
    private void updateButtonVisibility() {
        dnaScanButton.setVisibility(Grant.Companion.isGranted(Grant.GrantModule.breeding)
                && Settings2.getBoolean(Settings2.DNA_TESTID_ASSIGNMENT, true) ? View.VISIBLE : View.GONE);

        defectsButton.setVisibility(Defects.Companion.loadDefectTypes(TelteTecApplication.getInstance(), Defects.ForSex.Both).size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Called at the end of onCreate in portrait and after each successful save.
     */
    private void reset() {
        // While resetting is true, the field reactions of onContentChanged are skipped, so
        // clearing fields here does not trigger gilt or location lookups. The flag must be cleared
        // before the state objects below are rebuilt.
        resetting = true;
        // Clears the gilt, the numbers and every flag; the location id is kept.
        model.clear();

        // A bound search field means portrait, so the form views can be cleared.
        if (searchEditText != null) {
            setFieldText(animalNumberEditText, null);
            searchEditText.requestFocus();
            setFieldText(sowNumberEditText, null);
            sowNumberEditText.setEnabled(true);
            // A frozen location survives the reset so the next gilt can reuse it.
            if (!isFrozen(R.id.locationEditText)) {
                setFieldText(locationEditText, null);
                resetLocationSearch();
            }
            setObservationButton(false, false);
            setNonBreedState(false, false);
            updateOwnUseButton(false, false);
        } else if (savedArguments != null) {
            boolean locationFrozen = savedArguments.getBoolean(EXTRA_LOCATION_FROZEN, false);
            Long locationId = locationFrozen && savedArguments.containsKey(EXTRA_LOCATION_ID) ? savedArguments.getLong(EXTRA_LOCATION_ID) : null;
            String locationName = locationFrozen && savedArguments.containsKey(EXTRA_LOCATION_NAME) ? savedArguments.getString(EXTRA_LOCATION_NAME) : null;
            savedArguments.clear();
            savedArguments.putBoolean(EXTRA_LOCATION_FROZEN, locationFrozen);
            if (locationId != null) {
                savedArguments.putLong(EXTRA_LOCATION_ID, locationId);
            }
            if (locationName != null) {
                savedArguments.putString(EXTRA_LOCATION_NAME, locationName);
            }
            resetting = false;
            return;
        }
        resetting = false;

        // reset() always leaves a fresh heat tracker and no DNA test id, and the heat and DNA
        // buttons are redrawn from them.
        model.setHeatStates(new CycleTracker(TelteTecApplication.getInstance()));
        updateHeatButtons();
        setDnaButton(null, getCurrentGilt() != null);

        // The defects button goes back to its default label.
        updateDefectsButton(0);
        updateForSlaughterButton();
        updateSaleButton();
    }

    /**
     * In portrait the location and sow fields are bound together, so a bound location field means
     * the sow field can be read; in landscape the value comes from savedArguments, and with
     * neither the result is null.
     */
    private String getSowNumber() {
        if (locationEditText != null) {
            return sowNumberEditText.getText().toString();
        } else if (savedArguments != null) {
            return savedArguments.getString(EXTRA_SOW_NUMBER);
        } else {
            return null;
        }
    }

    /**
     * A non-empty sow number wins; otherwise the animal number is used, which may be empty or
     * null.
     */
    private String getAnimalOrSowNumber() {
        String sowNumber = getSowNumber();
        String animalNumber = getAnimalNumber();
        return TextUtils.isEmpty(sowNumber) ? animalNumber : sowNumber;
    }

    /**
     * Same source order as getSowNumber: the bound field first, then savedArguments, else null.
     */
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
     * Binds views and listeners only in portrait; in landscape every form field stays null, which
     * the guards in the other methods rely on.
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

            // Each text change posts a text event with the field's id; onEvent passes it to
            // onContentChanged.
            searchEditText = addTextField(EventType.text, R.id.searchEditText, 0, 0, false, 0, 0);
            animalNumberEditText = addTextField(EventType.text, R.id.animalNumberEditText, 0, 0, false, 0, 0);
            sowNumberEditText = addTextField(EventType.text, R.id.sowNumberEditText, 0, 0, false, 0, 0);
            locationEditText = addLocationField(R.id.locationEditText, 0, 0, false);
            // Each field gets a focus listener that moves the cursor to the end, and the sow and
            // search fields get a long click that clears them.
            sowNumberEditText.setOnFocusChangeListener((view, hasFocus) -> onSowNumberFocusChange(view, hasFocus));
            sowNumberEditText.setOnLongClickListener(v -> onSowNumberLongClick(v));
            animalNumberEditText.setOnFocusChangeListener((view, hasFocus) -> onAnimalNumberFocusChange(view, hasFocus));
            this.registerButton.setOnClickListener(this);
            // Each of the three keyboards sends its action keys to a handler that runs
            // onSearchDone for the key code 55000.
            CustomKeyboard animalEarTagKeyboard = new CustomKeyboard(this, R.id.numericKeyboardView, R.xml.keyboard_numeric_abc,
                    (code, edit) -> onAnimalNumberKeyboardAction(code, edit));
            CustomKeyboard sowKeyboard = new CustomKeyboard(this, R.id.sowNumberKeyboardView, R.xml.keyboard_numeric_abc, (code, edit) -> onSowNumberKeyboardAction(code, edit));
            CustomKeyboard animalKeyboard = new CustomKeyboard(this, R.id.animalNumberKeyboardView, R.xml.keyboard_numeric_abc, (code, edit) -> onAnimalKeyboardAction(code, edit));
            attachKeyboard(R.id.searchEditText, R.id.toolsAnimalName, animalEarTagKeyboard, R.id.locationEditText);
            searchEditText.setOnFocusChangeListener((view, hasFocus) -> onSearchFocusChange(animalEarTagKeyboard, view, hasFocus));
            searchEditText.setOnLongClickListener(v -> onSearchLongClick(v));
            sowKeyboard.bindEditText(sowNumberEditText);
            animalKeyboard.bindEditText(animalNumberEditText);

            heatCountButton.setOnClickListener(v -> onHeatCountClick(v));
            heatToggleButton.setOnClickListener(v -> onHeatToggleClick(v));
            // Draws the heat buttons from whatever heat tracker the model holds at this point;
            // reset later installs a fresh tracker and redraws them.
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

            // A tap on the location icon freezes the location, so it is kept for the next gilt.
            findViewById(R.id.imageLocationIcon).setOnClickListener(v -> {
                setFrozen(R.id.locationEditText, !isFrozen(R.id.locationEditText));
                v.setSelected(isFrozen(R.id.locationEditText));
            });
            // Runs last, once the DNA and defects buttons are bound.
            updateButtonVisibility();
        }
    }

    private void onSowNumberFocusChange(View view, boolean hasFocus) {
        // Places the cursor after the existing text so typing continues it rather than replacing a
        // selection.
        if (hasFocus && !TextUtils.isEmpty(sowNumberEditText.getText())) {
            sowNumberEditText.setSelection(sowNumberEditText.getText().length());
        }
    }

    private boolean onSowNumberLongClick(View v) {
        // The long click only clears the field when there is text, and it always consumes the
        // event.
        if (!TextUtils.isEmpty(sowNumberEditText.getText())) {
            sowNumberEditText.setText(null);
        }
        return true;
    }

    /**
     * Sets or clears the current heat for today.
     */
    private void onHeatToggleClick(View v) {
        // Without a heat tracker there is nothing to toggle, and the buttons are only redrawn in
        // their disabled state.
        if (model.getHeatStates() != null) {
            model.getHeatStates().toggleCurrent();
            updateRegisterButton();
        }
        updateHeatButtons();
    }

    private void onObservationClick(View v) {
        // The toggle has already flipped itself on click; setObservationButton redraws its colour
        // to match.
        boolean checked = observationButton.isChecked();
        observationButton.setChecked(checked);
        setObservationButton(checked, true);
        updateRegisterButton();
    }

    private void onNonBreedClick(View v) {
        boolean checked = nonBreedButton.isChecked();
        nonBreedButton.setChecked(checked);

        // With active slaughter reasons, checking the button also opens the reason dialog; the
        // label drawn below has no reason yet, and the dialog's callbacks redraw it.
        if (checked && model.hasActiveForSlaughterTypes()) {
            showSlaughterReasons();
        }
        // Unchecking drops any chosen reason so it cannot linger into the save.
        if (!checked) {
            model.setForSlaughterType(null);
        }
        updateNonBreedView(checked, true, null);
        updateRegisterButton();
    }

    /**
     * The model is not written here; applyFormToModel reads the toggle when saving.
     */
    private void onOwnUseClick(View v) {
        boolean checked = ownUseButton.isChecked();
        ownUseButton.setChecked(checked);
        updateOwnUseButton(checked, true);
        updateRegisterButton();
    }

    /**
     * Presses the scanner's trigger; the scanned DNA test id comes back in onQrCodeScanned.
     */
    private void onDnaScanClick(View v) {
        // A down and an up event together make one full press of the trigger key.
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, SCAN_KEY_CODE));
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, SCAN_KEY_CODE));
    }

    private boolean onDnaScanLongClick(View v) {
        // A long click clears the DNA test id and restores the default scan label, leaving the
        // button enabled.
        model.setDnaTestId(null);
        setDnaButton(null, true);
        updateRegisterButton();
        return true;
    }

    private void onSlaughterFlagClick(View v) {
        // The button is enabled only for a loaded gilt (see updateForSlaughterButton).
        model.setForSlaughterFlag(!model.getForSlaughterFlag());
        updateForSlaughterButton();
        updateRegisterButton();
    }

    private void onSaleClick(View v) {
        // The button is enabled only for a loaded gilt (see updateSaleButton).
        model.setForSale(!model.getForSale());
        updateSaleButton();
        updateRegisterButton();
    }

    private void onDefectsClick(View v) {
        // The picker starts from the current selection and offers the defect types for the gilt's
        // sex.
        Defects.Companion.showDefectPicker(TelteTecApplication.getInstance(), this, model.getSelectedDefectCodes(),
                Defects.ForSex.Companion.fromGilt(getCurrentGilt()), selectedDefects -> {
                    // The callback stores the picked codes, shows their count, and recomputes the
                    // register button, whose defects check compares these codes with the stored
                    // ones.
                    model.setSelectedDefectCodes(Defects.Companion.extractCodes(selectedDefects));
                    updateDefectsButton(selectedDefects.size());
                    updateRegisterButton();
                    return null;
                });

    }

    private void onAnimalNumberFocusChange(View view, boolean hasFocus) {
        // Same cursor handling as the sow number field.
        if (hasFocus && !TextUtils.isEmpty(animalNumberEditText.getText())) {
            animalNumberEditText.setSelection(animalNumberEditText.getText().length());
        }
    }

    private boolean onAnimalNumberKeyboardAction(int code, EditText edit) {
        // Only the key code 55000 is handled here: it runs the search and consumes the key, and
        // any other code returns false.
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

    private void onSearchFocusChange(CustomKeyboard keyboard, View view, boolean hasFocus) {
        // Leaving the search field resolves its text and hides the keyboard; entering it shows the
        // keyboard for that field.
        if (!hasFocus) {
            onSearchDone();
            keyboard.hideKeyboard();
        } else {
            keyboard.showKeyboard(searchEditText);
        }
    }

    /**
     * Resolves the text of the search field to a gilt, see onSearchFocusChange.
     */
    private void onSearchDone() {
        // Empty text does nothing. One match is loaded directly; several matches open a choice
        // dialog, but only while no gilt is loaded yet; no match leaves the form as it is.
        if (!TextUtils.isEmpty(searchEditText.getText())) {
            List<Gilt> gilts = findGiltsByName(searchEditText.getText().toString());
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
    }

    /** The gilts whose sow number or animal number is the name. */
    private List<Gilt> findGiltsByName(String name) {
        // At most two gilts result: one found by sow number and one by animal number, with the
        // second skipped when it equals the first.
        List<Gilt> gilts = new ArrayList<>();
        Gilt bySowNumber = Gilt.findBySowNumber(name, null);
        if (bySowNumber != null) {
            gilts.add(bySowNumber);
        }
        Gilt byAnimalNumber = Gilt.findByAnimalNumber(name);
        if (byAnimalNumber != null && !gilts.contains(byAnimalNumber)) {
            gilts.add(byAnimalNumber);
        }
        return gilts;
    }

    private void showGiltChoice(List<Gilt> gilts, DialogInterface.OnClickListener listener) {
        // The names are built in list order, so the index the dialog returns picks the same gilt
        // from the list.
        String[] names = new String[gilts.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = gilts.get(i).getDisplayName();
        }
        // The cancel button has no listener; the dialog simply closes.
        new AlertDialog.Builder(this).setItems(names, listener).setNegativeButton(R.string.cancel, null).show();
    }

    private boolean onSearchLongClick(View view) {
        // A long click on a non-empty field clears it and is always consumed.
        if (TextUtils.isEmpty(searchEditText.getText())) {
            onSearchDone();
        } else {
            searchEditText.setText(null);
        }
        return true;
    }

    /**
     * Moves to the next heat (1, 2, 3, then 1 again).
     */
    private void onHeatCountClick(View buttonNumberOfHeat) {
        // With no heat tracker, the count is left alone and the buttons are redrawn disabled.
        if (model.getHeatStates() != null) {
            model.getHeatStates().advance();
        }
        updateHeatButtons();
    }

    private void onCreateGiltConfirmed(DialogInterface dialogInterface, int which) {
        // Only the OK button starts NewSowActivity; its result returns to onActivityResult under
        // REQUEST_NEW_SOW.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Intent intent = new Intent(this, NewSowActivity.class);
            intent.putExtra(NewSowActivity.Companion.getTitleExtra(), R.string.gilt_information);
            intent.putExtra(NewSowActivity.Companion.getSourceExtra(), "ToolsActivity");
            startActivityForResult(intent, REQUEST_NEW_SOW);
        }
    }


    /**
     * Cancelling clears the reason. Both cancel and select redraw the button so its label matches
     * the reason.
     */
    private void onReasonCancelled(DialogInterface dialogInterface, int which) {
        // The reason is cleared before the redraw, so the label loses the reason line.
        model.setForSlaughterType(null);
        setNonBreedState(nonBreedButton.isChecked(), true);
    }

    private void onReasonSelected(List<ForSlaughterType> slaughterTypes, DialogInterface dialogInterface, int which) {
        // The index of the clicked row picks the reason from the same list the adapter shows.
        Toast.makeText(this, "selected: " + slaughterTypes.get(which), Toast.LENGTH_SHORT).show();
        model.setForSlaughterType(slaughterTypes.get(which));
        setNonBreedState(nonBreedButton.isChecked(), true);

    }

    /**
     * Takes the form's input into the model, whose checks (sow number in use or reused early,
     * heat intervals) are shown first: an error stops the save, a warning asks before it.
     */
    private void saveGilt() {
        // The gilt is read before the form is copied into the model; the null case leads to the
        // create dialog instead of a direct save.
        Gilt gilt = getCurrentGilt();
        applyFormToModel();

        // The save or the create dialog runs only if validation passes or the user accepts its
        // warning.
        model.validate().showOrIgnore(this, () -> {
            if (gilt != null) {
                saveGiltRecord(null, gilt);
            } else {
                // The message names the sow number if one was typed, else the animal number.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.dialog_title_gilt_does_not_exist)
                        .setMessage(String.format(getResources().getString(R.string.gilt_does_not_exist_do_you_want_to_create_gilt),
                                getAnimalOrSowNumber()))
                        .setPositiveButton(R.string.ok, (dialogInterface, which) -> onCreateGiltConfirmed(dialogInterface, which))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Copies numbers, the selected location id and four toggle states into the model; it must run
     * before validate and before the model saves.
     */
    private void applyFormToModel() {
        model.setAnimalNumber(getAnimalNumber());
        model.setSowNumber(getSowNumber());
        model.setLocationId(getLocationId());
        model.setInObservation(observationButton.isChecked());
        model.setOwnUse(ownUseButton.isChecked());
        model.setNonBreedSet(nonBreedButton.isChecked());
        model.setHeatSet(heatToggleButton.isChecked());
    }

    /**
     * The gilt insert or update, the giltactions event, the optional dna_test event and the
     * defects all commit together in ToolsModel.saveGilt. If any step throws, the exception skips
     * reset(), so the form keeps its input.
     */
    private void saveGiltRecord(HashMap<String, String> extras, Gilt gilt) {
        // Applied again because onActivityResult calls this directly after NewSowActivity, without
        // going through saveGilt.
        applyFormToModel();
        model.saveGilt(extras, gilt);

        // Runs only after the model's save returns normally, so a failed save leaves the form
        // filled.
        reset();

        // The search field is cleared separately, after reset has already cleared the resetting
        // flag.
        setFieldText(searchEditText, null);
    }

    private void showSlaughterReasons() {
        // The adapter shows each reason's string form, and a row click passes its index to
        // onReasonSelected.
        List<ForSlaughterType> slaughterTypes = ForSlaughterType.getAll();

        ArrayAdapter<ForSlaughterType> arrayAdapter = new ArrayAdapter<>(ToolsActivity.this,
                android.R.layout.simple_dropdown_item_1line, slaughterTypes);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.reason))
                .setNegativeButton(getString(R.string.cancel), (dialogInterface, which) -> onReasonCancelled(dialogInterface, which))
                .setAdapter(arrayAdapter, (dialog, which) -> onReasonSelected(slaughterTypes, dialog, which)).create().show();
    }

    /**
     * Listener for the OK button of the duplicate-number message; the dialog closes on its own.
     */
    private static void ignoreDialogClick(DialogInterface dialog, int which) {

    }

    private void setDnaButton(String dnaTestCode, boolean enabled) {
        // An empty or null code shows the default scan label; otherwise the scanned id itself is
        // the label.
        dnaScanButton.setText(TextUtils.isEmpty(dnaTestCode) ? this.getString(R.string.button_scan_dna_qr_code) : dnaTestCode);
        dnaScanButton.setEnabled(enabled);
    }

    /**
     * Returns null typed as Unit. Example: 3 picked defects show "(3)", and 0 shows the default
     * defects label.
     */
    private Unit updateDefectsButton(int defectsNumber) {
        // Defects can be chosen only for a loaded gilt. The button turns orange when the selection
        // differs from the stored defects.
        Gilt currentGilt = getCurrentGilt();
        defectsButton.setEnabled(currentGilt != null);
        defectsButton.setText(defectsNumber == 0 ? getString(R.string.button_defects) : "(" + defectsNumber + ")");
        boolean changed = (currentGilt != null && Defects.Companion.hasChanges(model.getSelectedDefectCodes(), currentDefectCodes()));
        defectsButton.setBackground(ResourcesCompat.getDrawable(getResources(), changed ? R.drawable.btn_orange_matte : R.drawable.btn_grey_matte, null));
        defectsButton.setEnabled(currentGilt != null);

        return null;
    }

    private void updateSaleButton() {
        // Enabled only for a loaded gilt, and checked only when the flag is true.
        saleButton.setChecked(model.getForSale());
        saleButton.setEnabled(getCurrentGilt() != null);
        saleButton.setBackground(ResourcesCompat.getDrawable(getResources(), saleButton.isChecked() ? R.drawable.btn_red_dark_matte : R.drawable.btn_grey_matte, null));
    }

    private void updateForSlaughterButton() {
        // The flag button is checked from the model, is enabled only for a loaded gilt, and turns
        // dark blue when checked.
        forSlaughterButton.setChecked(model.getForSlaughterFlag());
        forSlaughterButton.setEnabled(getCurrentGilt() != null);
        forSlaughterButton.setBackground(ResourcesCompat.getDrawable(getResources(), forSlaughterButton.isChecked() ? R.drawable.btn_blue_matte_dark : R.drawable.btn_grey_matte, null));
    }

    /**
     * Loads the gilt into the model and shows it. Does nothing in landscape.
     */
    private void showGilt(Gilt gilt) {
        // In landscape there are no fields to fill, so the gilt is not loaded into the model here
        // either.
        if (searchEditText == null) {
            return;
        }
        // Only the exact value "female" counts as female; any other value, including null, is
        // treated as not female.
        boolean female = "female".equals(gilt.getSex());
        // The model takes the stored flags, reason, defects, DNA test id and, for a female, the
        // heats.
        model.setGilt(gilt);
        model.loadFromGilt(gilt, female);

        // Field writes below must not trigger the lookups and clears of onContentChanged.
        resetting = true;
        animalNumberEditText.setEnabled(true);
        setLocationField(gilt.getLocationId(), locationEditText, true);
        locationEditText.setEnabled(true);
        setFieldText(animalNumberEditText, gilt.getAnimalNumber());

        // A stored sow number is shown and locked; without one, the field is emptied and left
        // editable.
        if (!TextUtils.isEmpty(gilt.getSowNumber())) {
            setFieldText(sowNumberEditText, gilt.getSowNumber());
            sowNumberEditText.setEnabled(false);
        } else {
            setFieldText(sowNumberEditText, "");
            sowNumberEditText.setEnabled(true);
        }

        // A sow number can be entered only for a female gilt. Example: a male gilt with no sow
        // number gets an empty, disabled field.
        sowNumberEditText.setEnabled(female && sowNumberEditText.isEnabled());

        // A for-slaughter date before the start of today locks the number and location fields; the
        // observation toggle stays enabled.
        if (gilt.getForSlaughterDate() != null && gilt.getForSlaughterDate().before(DateUtils.INSTANCE.startOfDay(new Date()))) {
            sowNumberEditText.setEnabled(false);
            observationButton.setEnabled(true);
            locationEditText.setEnabled(false);
            animalNumberEditText.setEnabled(false);
        }
        resetting = false;

        updateHeatButtons();
        setDnaButton(model.getDnaTestId(), true);
        // The stored for-slaughter date, when present, checks the non-breed button and becomes its
        // label.
        updateNonBreedFromDate(gilt.getForSlaughterDate());

        // The sale and slaughter flags come from the stored gilt.
        updateSaleButton();
        updateForSlaughterButton();
        updateDefectsButton(model.getSelectedDefectCodes().size());

        // Observation and own use come from the stored gilt, and both buttons stay enabled.
        setObservationButton(gilt.isInObservation(), true);
        updateOwnUseButton(gilt.isOwnUse(), true);
    }

    /**
     * A checked toggle shows the current heat date. The toggle is enabled only if heat can be set
     * today. With no heat tracker, both buttons are disabled.
     */
    private void updateHeatButtons() {
        CycleTracker heatState = model.getHeatStates();
        if (heatState != null) {

            // The toggle shows the date of the current heat if one is set, and its enabled state
            // depends on whether the current heat is active today.
            Date nominalHeatDate = heatState.getCurrentDate();
            boolean heatCouldBeSetToday = heatState.isCurrentActive(new Date());

            if (nominalHeatDate != null) {
                heatToggleButton.setTextOn(DbUtils.formatDisplayDate(nominalHeatDate));
                heatToggleButton.setChecked(true);
                heatToggleButton.setBackground(getResources().getDrawable(R.drawable.btn_red_matte));
            } else {
                heatToggleButton.setChecked(false);
                heatToggleButton.setBackground(getResources().getDrawable(R.drawable.btn_grey_matte));
            }
            heatToggleButton.setEnabled(heatCouldBeSetToday);

            // The count button carries the tracker's label for the current heat.
            String heatLabel = heatState.getCurrentLabel();
            heatCountButton.setText(heatLabel);
            heatCountButton.setBackground(getResources().getDrawable(R.drawable.btn_blue_matte));
            heatCountButton.setEnabled(true);

        } else {
            // Without a tracker, both buttons are cleared and disabled.
            heatCountButton.setText("");
            heatCountButton.setEnabled(false);
            heatCountButton.setBackground(getResources().getDrawable(R.drawable.btn_grey_matte));
            heatToggleButton.setChecked(false);
            heatToggleButton.setEnabled(false);
        }
    }

    private void updateNonBreedFromDate(Date nonBreedDate) {
        // A date is shown only while a gilt is loaded; otherwise the button is drawn unchecked but
        // enabled.
        if (getCurrentGilt() != null && nonBreedDate != null) {
            updateNonBreedView(true, true, nonBreedDate);
        } else {
            updateNonBreedView(false, true, null);
        }
    }

    /**
     * Passes no date, so a checked, enabled button shows today.
     */
    private void setNonBreedState(boolean checked, boolean enabled) {
        updateNonBreedView(checked, enabled, null);
    }

    /**
     * Builds the checked label from a date, plus the reason on a second line when one is chosen. A
     * null date on a checked, enabled button becomes now; when the button is unchecked or disabled
     * and no date is passed, the checked label is left as it was.
     */
    private void updateNonBreedView(boolean checked, boolean enabled, Date todayIfChecked) {
        ForSlaughterType slaughterType = model.getForSlaughterType();
        boolean reasonSpecified = slaughterType != null;
        if (todayIfChecked == null && checked && enabled) {
            todayIfChecked = new Date();
        }
        if (todayIfChecked != null) {
            nonBreedButton.setTextOn(DbUtils.formatDisplayDate(todayIfChecked) + (reasonSpecified ? "\n" + slaughterType.getDescription() : ""));
        }
        // The text is 14 points only when the button is unchecked with no reason; otherwise it is
        // 10 points, so two lines fit.
        nonBreedButton.setTextSize(!reasonSpecified && !checked ? 14 : 10);
        nonBreedButton.setEnabled(enabled);
        nonBreedButton.setChecked(checked);
        nonBreedButton.setBackground(getResources().getDrawable(checked ? R.drawable.btn_blue_matte : R.drawable.btn_grey_matte));
        // The leading icon switches between the meat and the breed label.
        nonBreedButton.setCompoundDrawablesWithIntrinsicBounds(checked ? R.drawable.v_label_meat_small_24 : R.drawable.v_label_breed_small_24, 0, 0, 0);
    }

    private void setObservationButton(boolean observation, boolean enabled) {
        // Orange when checked, grey otherwise; enabled is set independently of the checked state.
        observationButton.setEnabled(enabled);
        observationButton.setChecked(observation);
        observationButton.setBackground(getResources().getDrawable(observation ? R.drawable.btn_orange_matte : R.drawable.btn_grey_matte));
    }

    private void updateOwnUseButton(boolean checked, boolean enabled) {
        // Dark green when checked, grey otherwise.
        ownUseButton.setEnabled(enabled);
        ownUseButton.setChecked(checked);
        ownUseButton.setBackground(getResources().getDrawable(checked ? R.drawable.btn_green_dark_matte : R.drawable.btn_grey_matte));
    }

    /**
     * Location search and autocomplete leave out BOAR locations (ToolsModel's condition).
     */
    @Override
    public EventDraft createEventDraft(EditText sourceEditText, String entryString) {
        // The condition comes from the model, so the location autocomplete and the location search
        // both use the same filter.
        return new EventDraft(entryString, model.getInhabitantTypeLocationCondition(), null, null, getCfContext());
    }

    @Override
    public void setLocationField(Long locationId, EditText locationEditText, boolean saveLastKnownLocation) {
        super.setLocationField(locationId, locationEditText, saveLastKnownLocation);
        // The location context line of this screen.
        LocationDescriptor descriptor = Location.loadSummary(locationId);
        ((TextView) findViewById(R.id.toolsLocationContext)).setText(descriptor != null ? descriptor.getLocationContext() : "");
        // Runs after the base class has set the field and the context line, so the colour and the
        // register button see the new location.
        onLocationResult(locationId);
    }

    /**
     * Reacts to a text change of one of the form's fields; null runs only the general updates.
     */
    private void onContentChanged(View changed) {
        // In landscape no field is bound, so text events have nothing to update.
        if (locationEditText == null) {
            return;
        }

        // The colour is refreshed on every change, even while resetting.
        if (getLocationId() != null) {
            updateLocationTextColor(getLocationId());
        }

        if (!resetting) {
            // A search edit clears both number fields when no gilt is loaded, or when the search
            // text was emptied.
            if (changed == searchEditText) {
                if (getCurrentGilt() == null || TextUtils.isEmpty(searchEditText.getText())) {
                    setFieldText(animalNumberEditText, null);
                    setFieldText(sowNumberEditText, null);
                }
            } else if (changed == sowNumberEditText && getCurrentGilt() == null) {
                setFieldText(animalNumberEditText, null);
                animalNumberEditText.setEnabled(true);
                if (!isFrozen(R.id.locationEditText)) {
                    setFieldText(locationEditText, null);
                    resetLocationSearch();
                }
                boolean hasSowNumber = !TextUtils.isEmpty(sowNumberEditText.getText());
                setObservationButton(observationButton.isChecked(), !hasSowNumber);
                setNonBreedState(nonBreedButton.isChecked(), !hasSowNumber);
            } else if (changed == animalNumberEditText) {
                setGilt(null);
                sowNumberEditText.setEnabled(true);
                setObservationButton(false, true);
                setNonBreedState(false, true);
            }
        }
        // Runs in every case, including null, which is why onCreate passes null to set the initial
        // button state.
        updateRegisterButton();
    }

    private void setGilt(Gilt gilt) {
        // Clearing is ignored while the animal field still matches the loaded gilt, so edits that
        // leave its number in place keep the gilt.
        if (gilt == null && getCurrentGilt() != null) {

            if (gilt == null
                    && getCurrentGilt().getAnimalNumber() != null
                    && getCurrentGilt().getAnimalNumber().equals(getAnimalNumber())) {
                return;
            }

            // Leading zeros are ignored when comparing with the ear tag. Example: ear tag "00123"
            // and typed "123" both become "123", so the gilt stays loaded.
            if (getCurrentGilt().getEarTag() != null && getAnimalNumber() != null && getAnimalNumber().replaceFirst("^0+", "")
                    .equals(getCurrentGilt().getEarTag().replaceFirst("^0+", ""))) {
                return;
            }
        }

        // showGilt fills the form; the model is then set in every case, so clearing stores null.
        if (gilt != null) {
            showGilt(gilt);
        }

        model.setGilt(gilt);
    }

    /**
     * The flag argument is not read; the gilt is set and the register button recomputed.
     */
    private void setGiltWithFlag(Gilt gilt, boolean flag) {
        setGilt(gilt);
        updateRegisterButton();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // breed, eartag and birthdate come from the NewSowActivity result. ToolsModel.saveGilt
        // reads these three keys and parses birthdate with parseSqlDate.
        if (requestCode == REQUEST_NEW_SOW && resultCode == RESULT_OK) {
            // The three values are passed with a null gilt, so saveGiltRecord creates a new one
            // from them.
            HashMap<String, String> extras = new HashMap<String, String>();
            extras.put("breed", data.getStringExtra("breed"));
            extras.put("eartag", data.getStringExtra("eartag"));
            extras.put("birthdate", data.getStringExtra("birthdate"));
            saveGiltRecord(extras, null);
        }
    }

    @Override
    public void onClick(View view) {
        // A new animal number already used by a sow or a gilt stops the save with a message naming
        // the number.
        if (view.equals(registerButton)) {
            // Only a new animal with a typed animal number is checked; a loaded gilt skips the
            // check.
            if (getCurrentGilt() == null && animalNumberEditText.getText().length() > 0) {
                String animalNumber = getCurrentGilt() == null ? getAnimalNumber() : getCurrentGilt().getAnimalNumber();
                if (com.teltetec.mobapp.model.Sow.findByAnimalNumber(animalNumber) != null || Gilt.findByAnimalNumber(animalNumber) != null) {
                    new AlertDialog.Builder(this).setMessage(String.format(getString(R.string.animal_number_already_exists), animalNumber))
                            .setPositiveButton(R.string.ok, (dialog, which) -> ignoreDialogClick(dialog, which)).show();
                    return;
                }
            }

            // A location id that no longer exists is cleared before validation, so the check
            // judges the emptied field.
            if (getLocationId() != null && Location.loadSummary(getLocationId()) == null) {
                setFieldText(locationEditText, null);
                resetLocationSearch();
            }
            // The save runs only if the location field passes the base class's validation.
            if (validateField(locationEditText, R.string.locations)) {
                saveGilt();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation decides which layout parts exist and which branch below runs.
        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation != Configuration.ORIENTATION_PORTRAIT) {
            // Only outside portrait is the saved bundle kept as savedArguments. In that layout the
            // form views are not bound, so getSowNumber, getAnimalNumber and reset read and write
            // this bundle instead, and onSaveInstanceState hands it on to the next rotation. In
            // portrait it stays null.
            savedArguments = savedInstanceState;
        }
        // The layout holds the form in portrait and the report pager in landscape, as the two
        // branches below read.
        setContentView(R.layout.activity_tools);
        initViews();

        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // The search autocomplete offers female gilts, male gilts and gilts by animal number;
            // picks arrive in onEvent as gilt events.
            setAutoCompletes(new AnimalAutoComplete(this, R.id.searchEditText, new AutoCompleteType[]{AutoCompleteType.FEMALE_GILT, AutoCompleteType.MALE_GILT, AutoCompleteType.GILTS_BY_ANIMAL_NUMBER}),
                    new LocationAutoComplete(this, R.id.locationEditText));
            // reset clears the form and installs a fresh heat tracker, and onContentChanged(null)
            // then sets the location colour and the register button.
            reset();
            onContentChanged(null);

            // Swipes open the animal card to one side and the history to the other, both in the
            // individual card context.
            FormActivityUtilsKtKt.handleSwipe(SwipeAction.swipeLeftToAnimalCard, this, CfContext.IndividualCard);

            FormActivityUtilsKtKt.handleSwipe(SwipeAction.swipeRightToHistory, this, CfContext.IndividualCard);

        } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Three report pages share one indicator.
            ViewPager viewPager = (ViewPager) findViewById(R.id.reportViewPager);
            viewPager.setAdapter(new ReportPagerAdapter(getSupportFragmentManager()));
            CircleIndicator lineIndicator = (CircleIndicator) findViewById(R.id.indicator);
            lineIndicator.setViewPager(viewPager);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Destroys loader 0 of this activity's LoaderManager on every pause.
        LoaderManager.getInstance(this).destroyLoader(0);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores only in portrait; in landscape the base class restore is skipped as well.
        if (searchEditText != null) {
            super.onRestoreInstanceState(savedInstanceState);

            // The saved model replaces the current one, bringing back the gilt, heats, flags,
            // reason, defects and DNA test id.
            if (savedInstanceState.containsKey(FormModel.MODEL_KEY)) {
                model = savedInstanceState.getParcelable(FormModel.MODEL_KEY);
            }
            // The restored field texts must not trigger the clearing reactions of
            // onContentChanged.
            resetting = true;
            String sowNumber = savedInstanceState.getString(EXTRA_SOW_NUMBER);
            if (sowNumber != null && !sowNumber.isEmpty()) {
                setFieldText(sowNumberEditText, sowNumber);
            }
            String animalNumber = savedInstanceState.getString(EXTRA_ANIMAL_NUMBER);
            if (animalNumber != null && !animalNumber.isEmpty()) {
                setFieldText(animalNumberEditText, animalNumber);
            }
            // The location id is written only when it was saved, which happens only when one was
            // selected.
            if (savedInstanceState.containsKey(EXTRA_LOCATION_ID)) {
                setLocationField(savedInstanceState.getLong(EXTRA_LOCATION_ID), locationEditText, true);
            }
            resetting = false;

            updateHeatButtons();
            setObservationButton(savedInstanceState.getBoolean(EXTRA_OBSERVATION_BUTTON), true);
            updateOwnUseButton(savedInstanceState.getBoolean(EXTRA_OWN_USE), true);
            setDnaButton(model.getDnaTestId(), true);
            updateSaleButton();
            updateForSlaughterButton();

            // The reason is restored with the model, before setNonBreedState, so the button label
            // includes its name.
            setNonBreedState(savedInstanceState.getBoolean(EXTRA_NON_BREED_BUTTON), true);

            updateDefectsButton(model.getSelectedDefectCodes().size());
            updateRegisterButton();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The base class writes first; the entries below are added on top of its state.
        super.onSaveInstanceState(outState);
        // In portrait, the numbers, the location name and id, the model, the three toggles and the
        // frozen flag are all saved.
        if (searchEditText != null) {
            outState.putString(EXTRA_SOW_NUMBER, getSowNumber());
            outState.putString(EXTRA_LOCATION_NAME, locationEditText.getText().toString());

            outState.putString(EXTRA_ANIMAL_NUMBER, getAnimalNumber());

            // The heats, flags, reason, defects and DNA test id travel in the model.
            outState.putParcelable(FormModel.MODEL_KEY, model);
            // The toggle states are saved apart from the model because the model reads them only
            // in applyFormToModel.
            outState.putBoolean(EXTRA_OBSERVATION_BUTTON, observationButton.isChecked());
            outState.putBoolean(EXTRA_NON_BREED_BUTTON, nonBreedButton.isChecked());
            outState.putBoolean(EXTRA_OWN_USE, ownUseButton.isChecked());

            if (getLocationId() != null) {
                outState.putLong(EXTRA_LOCATION_ID, getLocationId());
            }
            // Saved so that landscape, through savedArguments and reset, knows whether to keep the
            // location.
            outState.putBoolean(EXTRA_LOCATION_FROZEN, isFrozen(R.id.locationEditText));
        } else if (savedArguments != null) {
            // In landscape, savedArguments is carried over, but the "comment" value already in the
            // new state is read first and put back afterwards, so a copied value cannot replace
            // it.
            String comment = outState.getString("comment");
            outState.putAll(savedArguments);
            outState.putString("comment", comment);
        }
    }

    /**
     * A location chosen in the location field.
     */
    private void onLocationResult(Long locationId) {
        // Without an id, only the register button is refreshed.
        if (locationId != null) {
            updateLocationTextColor(locationId);
        }

        updateRegisterButton();
    }

    @Override
    public void onEvent(Event event) {
        // The base class handles the event first; in landscape nothing more follows.
        super.onEvent(event);
        if (searchEditText == null) {
            return;
        }
        if (event.getType() == EventType.gilt) {
            // A gilt picked from the search field's list.
            setGiltWithFlag(event.getGilt(), true);
        } else if (event.getType() == EventType.text) {
            // The view is found by the id carried by the event and passed to onContentChanged,
            // whose branches compare it with the bound fields.
            onContentChanged(findViewById(event.getViewId()));
        } else if (event.getType() == EventType.location && event.getViewId() == R.id.locationEditText) {
            // A data id of 0 means no location was chosen, and the selection becomes null.
            setSelectedLocationId(event.getDataDbId() != 0L ? event.getDataDbId() : null);
            onLocationResult(getLocationId());
        } else if (event.getType() == EventType.locationNotFound && event.getViewId() == R.id.locationEditText) {
            // An unknown location clears the selection, so updateRegisterButton disables the
            // button.
            setSelectedLocationId(null);
        }

        // Runs after every event type, including those handled only by the base class.
        updateRegisterButton();
    }

    /**
     * A scanned location is accepted only if it is a SOW location with serving allowed; otherwise
     * the field is emptied. Any other code is the DNA test id for the DNA button.
     */
    @Override
    public void onQrCodeScanned(TelteTecQrCode qrCode) {
        if (searchEditText == null) {
            return;
        }
        if (qrCode.getType() == TelteTecQrCode.QrCodeType.LOCATION) {
            // The location id comes from the scanned code; the check matches the rule for a black
            // location in updateLocationTextColor.
            long locationId = qrCode.getLocationId();
            if ("SOW".equals(Location.getInhabitantType(locationId)) && Location.Companion.isServingAllowed(locationId)) {
                setLocationField(locationId, locationEditText, true);
            } else {
                setFieldText(locationEditText, null);
                resetLocationSearch();
            }
        } else {
            // The code's string form becomes the DNA test id and the button's label.
            Toast.makeText(this, "DNA test id scanned:" + qrCode, Toast.LENGTH_LONG).show();
            model.setDnaTestId(qrCode.toString());
            setDnaButton(model.getDnaTestId(), true);
        }
        updateRegisterButton();
    }

    /**
     * Three report pages, each a HeatDatesFragment built for its page position.
     */
    public class ReportPagerAdapter extends FragmentPagerAdapter {

        public ReportPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Page titles are the positions as text: "0", "1" and "2".
            return String.valueOf(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Each position gets a new HeatDatesFragment instance built for that position.
            return HeatDatesFragment.Companion.newInstance(position);
        }

        @Override
        public int getCount() {
            // Fixed at three pages, matching the positions 0 to 2.
            return 3;
        }
    }
}
