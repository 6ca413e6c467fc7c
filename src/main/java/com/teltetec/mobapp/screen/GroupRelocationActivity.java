/*
 * A screen that moves animal groups between two farm locations, showing an input form in portrait
 * and a history grid in landscape. In portrait the user picks a from-location and a to-location
 * and enters an amount, an optional weight and a transfer name. In GROUP mode a confirmed transfer
 * writes a grouptransfer row and a relocation sync event in one transaction. In PIGLET_TRACKING
 * mode it is handed to Sow.transferPiglets. Picker, suggestion and scan results are limited by SQL
 * filters built from the mode and the from-location's inhabitant type, and frozen flags keep
 * chosen locations across form resets.
 */
package com.teltetec.mobapp.screen;

import android.content.ContentValues;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.teltetec.mobapp.BaseActivity;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.DateUtils;
import com.teltetec.mobapp.InputEvent;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.SwipeAction;
import com.teltetec.mobapp.SwipeNavigator;
import com.teltetec.mobapp.db.DbUtils;
import com.teltetec.mobapp.db.RawCursorLoader;
import com.teltetec.mobapp.model.AnimalType;
import com.teltetec.mobapp.model.AnimalSelection;
import com.teltetec.mobapp.model.Location;
import com.teltetec.mobapp.model.LocationSuggestions;
import com.teltetec.mobapp.model.ScreenType;
import com.teltetec.mobapp.model.Sow;
import com.teltetec.mobapp.ui.AppSettingsHolder;
import com.teltetec.mobapp.ui.DialogBuilder;
import com.teltetec.mobapp.ui.HistoryCursorAdapter;
import com.teltetec.mobapp.ui.NumericKeyboard;
import com.teltetec.mobapp.ui.TransferSummary;
import com.teltetec.mobapp.ui.WeightCalculator;
import com.teltetec.mobapp.ui.WeightDialogs;
import com.teltetec.mobapp.ui.autocomplete.LocationAutocomplete;
import com.teltetec.pigs.sync.events.RelocationEvent;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

/**
 * Portrait state lives in the input views, toLocationId and frozenState, while the from-location
 * id is kept by the base class through setLocationId and getLocationId. In landscape only the
 * history views exist, and a kept Bundle carries portrait values across the rotation.
 */
@Instrumented
public class GroupRelocationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra holding a ScreenMode ordinal; when it is absent, 0 selects GROUP.
     */
    public static final String MODE_EXTRA = "GroupRelocationActivity_mode";
    /**
     * Maps a from-location's inhabitant type to the types a destination may hold in GROUP mode,
     * and is read by buildLocationFilter and onScanResult. BOAR has no key, and the from-side
     * filters already exclude BOAR locations.
     */
    private static HashMap<String, ArrayList<String>> compatibleTypes = new HashMap<String, ArrayList<String>>();

    static {
        // One list object is stored under both GILT and SOW, so changing it changes the allowed
        // destinations for both types.
        ArrayList<String> gilt = new ArrayList<String>();
        gilt.add("GILT");
        gilt.add("WEAN");
        gilt.add("FATT");
        gilt.add("SOW");
        gilt.add("BOAR");
        compatibleTypes.put("GILT", gilt);
        compatibleTypes.put("SOW", gilt);

        // A WEAN source allows WEAN, FATT, BOAR and GILT destinations, but not SOW.
        ArrayList<String> wean = new ArrayList<String>();
        wean.add("WEAN");
        wean.add("FATT");
        wean.add("BOAR");
        wean.add("GILT");
        compatibleTypes.put("WEAN", wean);

        // A FATT source allows SOW, FATT, BOAR and GILT destinations, but not WEAN.
        ArrayList<String> fatt = new ArrayList<String>();
        fatt.add("SOW");
        fatt.add("FATT");
        fatt.add("BOAR");
        fatt.add("GILT");
        compatibleTypes.put("FATT", fatt);
    }

    private final int initialState = 0;
    private TableLayout contentTable;
    private TextView fromLocationType;
    private TextView toLocationType;
    private EditText transferNameEdit;
    private EditText fromLocationEdit;
    private EditText toLocationEdit;
    /**
     * Null until a to-location is accepted in onLocationSelected, and reset to null whenever the
     * to-field gains focus.
     */
    private Long toLocationId;
    private EditText amountEdit;
    private NumericKeyboard locationKeyboard;
    private Button enterButton;
    private WeightCalculator weightCalculator;
    private GridView reportGridView;
    /**
     * Set only when the activity is created in a non-portrait orientation with a saved Bundle.
     * onScanResult writes scans into it and onSaveInstanceState copies it forward, so portrait
     * values survive a stay in landscape.
     */
    private Bundle savedState;
    /**
     * Created only in portrait, so code that reads it assumes the portrait views exist.
     */
    private FrozenState frozenState;
    private ScreenMode mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configuration config = getResources().getConfiguration();
        int orientation = config.orientation;

        setContentView(R.layout.activity_group_transfers);
        // In landscape the input fields are never created, so the incoming Bundle is kept whole
        // instead of being applied to views.
        if (orientation != Configuration.ORIENTATION_PORTRAIT && savedInstanceState != null) {
            savedState = savedInstanceState;
        }
        // Default mode before the views exist; portrait setup below replaces it with the saved or
        // intent value.
        mode = ScreenMode.GROUP;
        setupViews();

        if (isPortrait()) {
            // A null view skips both location branches of onFieldFocused, so this only sets the
            // enter button's initial enabled state; it must run after setupViews creates
            // enterButton.
            onFieldFocused(null);
            frozenState = new FrozenState();
            if (savedInstanceState != null) {
                // The text is set quietly first and the id second, then onLocationSelected refills
                // the type label from the database.
                if (savedInstanceState.containsKey("fromLocationId")) {
                    setTextQuietly(fromLocationEdit, savedInstanceState.getString("fromLocation"));
                    setLocationId(savedInstanceState.getLong("fromLocationId"));
                    onLocationSelected(savedInstanceState.getLong("fromLocationId"), fromLocationEdit, true);
                }
                if (savedInstanceState.containsKey("toLocationId")) {
                    setTextQuietly(toLocationEdit, savedInstanceState.getString("toLocation"));
                    // The id is assigned before onLocationSelected, and that call reassigns it
                    // only when the location has an inhabitant.
                    toLocationId = savedInstanceState.getLong("toLocationId");
                    onLocationSelected(savedInstanceState.getLong("toLocationId"), toLocationEdit, true);
                }
                amountEdit.setText(savedInstanceState.getString("amount"));
                getWeightEditText().setText(savedInstanceState.getString("weight"));
                transferNameEdit.setText(savedInstanceState.getString("transferName"));
                frozenState.fromLocationFrozen = savedInstanceState.getBoolean("fromLocationFrozen", frozenState.fromLocationFrozen);
                frozenState.toLocationFrozen = savedInstanceState.getBoolean("toLocationFrozen", frozenState.toLocationFrozen);
                // The saved ordinal takes precedence over the intent extra, so a rotated
                // PIGLET_TRACKING screen stays in that mode.
                mode = ScreenMode.values()[savedInstanceState.getInt("mode")];
                weightCalculator.setInputMode(savedInstanceState.getInt("weightInput"));
            } else {
                mode = ScreenMode.values()[getIntent().getIntExtra(MODE_EXTRA, 0)];
            }
            // Styles are refreshed after the frozen flags are restored, and applyMode runs once
            // the final mode is known.
            frozenState.refreshFrozenStyles();
            applyMode(mode);
        }

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Loader id 0 matches the only case that HistoryLoaderCallbacks.onCreateLoader builds.
            LoaderManager.getInstance(this).initLoader(0, null, new HistoryLoaderCallbacks());
        }

        SwipeNavigator.attach(SwipeAction.swipeRightToHistory, this, ScreenType.RelocationGroup);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPortrait()) {
            // Both fields get fresh location autocompletes on every resume, and each one queries
            // through createLocationAdapter with this screen's filters.
            this.setAutocompletes(new LocationAutocomplete(getApp(), this, R.id.locationEditText),
                    new LocationAutocomplete(getApp(), this, R.id.toLocationEditText));
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // onPause destroys loader 0, so it has to be created again here each time the
            // landscape screen resumes.
            LoaderManager.getInstance(this).initLoader(0, null, new HistoryLoaderCallbacks());
        }
    }

    /**
     * PIGLET_TRACKING hides the transfer name and all weight views and changes the caption. GROUP
     * keeps the layout built by setupViews.
     */
    public void applyMode(ScreenMode mode) {
        switch (mode) {
            case PIGLET_TRACKING:
                setViewsVisibility(View.GONE,
                        findViewById(R.id.nameLayout),
                        findViewById(R.id.imgLabelWeight),
                        getWeightEditText(), weightLayout);
                ((TextView)findViewById(R.id.captionTextView)).setText(R.string.sucklings_transfers);
                break;
            case GROUP:
                break;
        }
    }

    /**
     * In portrait this wires every input field and keyboard. In landscape it only prepares the
     * report grid and a header showing the history start date.
     */
    private void setupViews() {
        if (isPortrait()) {
            ((TextView) findViewById(R.id.captionTextView)).setText(R.string.group_transfer);
            fromLocationType = (TextView) findViewById(R.id.locationTypeFrom);
            fromLocationType.setText("");
            toLocationType = (TextView) findViewById(R.id.locationTypeTo);
            toLocationType.setText("");
            transferNameEdit = (EditText) findViewById(R.id.transferNameEditText);
            fromLocationEdit = findEditText(R.id.locationEditText);
            amountEdit = findEditText(R.id.amountEditText);
            toLocationEdit = findEditText(R.id.toLocationEditText);
            initWeightEditText(R.id.weightEditText);
            // A single location keyboard serves both location fields: it is created for the
            // from-field and then attached to the to-field.
            locationKeyboard = createLocationKeyboard(fromLocationEdit);
            locationKeyboard.attach(toLocationEdit);
            toLocationEdit.setOnFocusChangeListener(this::onToLocationFocusChange);
            toLocationEdit.setOnLongClickListener(this::onToLocationLongClick);
            // The amount field has its own numeric keyboard, and its key codes go to
            // onKeyboardAction.
            new NumericKeyboard(this, R.id.numericKeyboardView, R.xml.keyboard_numeric, this::onKeyboardAction).attach(amountEdit);
            enterButton = (Button) findViewById(R.id.enterButton);
            enterButton.setOnClickListener(this);
            initCommentButton(R.id.commentButton);
            findViewById(R.id.locationContextTextView).setVisibility(View.INVISIBLE);
            findViewById(R.id.sideMenuButton).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.fromLocationIcon)).setOnLongClickListener(this::toggleFromFrozen);
            ((ImageView) findViewById(R.id.toLocationIcon)).setOnLongClickListener(this::toggleToFrozen);
            // The calculator is given both the weight and amount fields, and saveTransfer and
            // warnIfWeightTooHigh read totals and averages from it.
            weightCalculator = new WeightCalculator(this,
                    getWeightEditText(),
                    amountEdit,
                    (TextView) findViewById(R.id.weightInfoText),
                    (ImageView) findViewById(R.id.imgLabelWeight));
            getWeightEditText().setOnLongClickListener(this::onWeightLongClick);
        } else {
            // The header is formatted with the same history start that the loader query uses as
            // its lower bound.
            findViewById(R.id.reportContentTextView).setVisibility(View.GONE);
            reportGridView = (GridView) findViewById(R.id.reportGridView);
            ((TextView) findViewById(R.id.reportHeaderTextView)).setText(String.format(
                    getString(R.string.relocations_since_date),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(DateUtils.getHistoryStart(getApp(), new Date()))));
        }
    }

    /**
     * When the to-field loses focus with text in it, the entry is validated right away. An empty
     * field is left for onClick to check.
     */
    private void onToLocationFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            locationKeyboard.show(view);
        } else {
            locationKeyboard.hide();
            if (toLocationEdit.getText().length() > 0) {
                validateLocationField(toLocationEdit, R.string.locations_to);
            }
        }
    }

    /**
     * A long press on a filled to-field clears it. On an empty field it opens a picker listing
     * searchLocations results for empty text, so the mode's filters still apply. Returning true
     * consumes the press.
     */
    private boolean onToLocationLongClick(View view) {
        if (!isEmpty(toLocationEdit)) {
            toLocationEdit.setText(null);
        } else {
            showLocationPicker(searchLocations(toLocationEdit, toLocationEdit.getText().toString()), toLocationEdit, R.string.toLocation);
        }
        return true;
    }

    /**
     * Returning false for any other code leaves that key to the keyboard's default handling.
     */
    private boolean onKeyboardAction(int code, EditText target) {
        // 55000 is the keyboard's enter key code
        if (code == 55000) {
            onEnterPressed();
            return true;
        }
        return false;
    }

    /**
     * The from-frozen flag is kept only in memory and the saved Bundle. It starts as false on a
     * fresh screen.
     */
    private boolean toggleFromFrozen(View view) {
        frozenState.fromLocationFrozen = !frozenState.fromLocationFrozen;
        frozenState.refreshFrozenStyles();
        return true;
    }

    private boolean toggleToFrozen(View view) {
        frozenState.toLocationFrozen = !frozenState.toLocationFrozen;
        frozenState.refreshFrozenStyles();
        // The to-frozen flag is also written to app settings, and FrozenState reads that setting
        // as its initial value.
        AppSettingsHolder.Companion.putBoolean(getApp(), "GROUP_RELOCATION_TO_FROZEN", frozenState.toLocationFrozen);
        return true;
    }

    /**
     * Called by the weight dialog with the chosen summary. The calculator is reset before both
     * fields are overwritten, and null is returned to satisfy the Unit-returning callback type.
     */
    private Unit onWeightSelected(TransferSummary summary) {
        weightCalculator.reset();
        getWeightEditText().setText(String.valueOf(summary.getWeight()));
        amountEdit.setText(String.valueOf(summary.getAmount()));
        return null;
    }

    /**
     * The weight dialog opens only in GROUP mode; in PIGLET_TRACKING the press is consumed and
     * does nothing.
     */
    private boolean onWeightLongClick(View view) {
        switch (mode) {
            case PIGLET_TRACKING:
                break;
            case GROUP:
                WeightDialogs.show(this, this::onWeightSelected);
                break;
        }
        return true;
    }

    /**
     * Callback passed to the confirmation dialog in onClick, so the save runs only after the user
     * confirms.
     */
    private void confirmGroupTransfer() {
        saveTransfer();
    }

    private void addExtraWarnings(DialogBuilder dialog) {
        // Group transfers have no additional warnings.
    }

    /**
     * The check runs only when a weight was entered; for example, an average above 200 adds a
     * formatted message that includes that average.
     */
    private void warnIfWeightTooHigh(DialogBuilder dialog) {
        if (!isEmpty(getWeightEditText()) && weightCalculator.getAverageWeight() > 200) {
            dialog.addFormattedMessage(R.string.warning_average_weight_too_high, weightCalculator.getAverageWeight());
        }
    }

    /**
     * The insert, the sync event and the optional weighing share one transaction. If any step
     * throws, endTransaction runs without success, everything rolls back, and resetForm is never
     * reached.
     */
    private void saveTransfer() {
        SQLiteDatabase database = getApp().getDatabase();
        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            Date date = new Date();

            long fromLocationId = getLocationId();
            long toLocationId = this.toLocationId;

            values.put("actor_id", getApp().getCurrentUser().getId());
            values.put("actordate", DbUtils.formatDateTime(date));
            values.put("from_location_id", fromLocationId);
            values.put("to_location_id", toLocationId);
            values.put("comment", getComment());
            // An empty or non-numeric amount throws NumberFormatException here, which rolls back
            // the transaction.
            int amountValue = Integer.valueOf(amountEdit.getText().toString());
            values.put("amount", String.valueOf(amountValue));

            // A null total weight leaves the weight column unset, gives the event a null weight,
            // and skips the weighing record below.
            Double weight = weightCalculator.getTotalWeight(getApp());
            if (weight != null) {
                values.put("weight", String.valueOf(weight));
            }
            values.put("transfername", transferNameEdit.getText().toString());
            // The returned row id becomes the sync event's id, which ties the event to this
            // grouptransfer row.
            long groupTransferId  = DbUtils.insert(getApp(), "grouptransfer", values);

            RelocationEvent event = new RelocationEvent();
            event.setId(groupTransferId);
            event.setActorId(getApp().getCurrentUser().getId());
            event.setActorDate(date);
            // getLocationId is read again here and returns the same id that was stored in
            // from_location_id.
            event.setFromLocationId(getLocationId());
            event.setToLocationId(this.toLocationId);
            event.setAmount(amountValue);
            event.setWeight(weight);
            event.setComment(getComment());
            // The transfer name is written into the sync event as well as into the grouptransfer
            // row.
            event.setTransferName(transferNameEdit.getText().toString());
            // The event is added through the same database handle, so it commits or rolls back
            // together with the row.
            getApp().addSyncEvent("relocation", database, event);

            if (weight != null) {
                WeightDialogs.saveWeighing(database, weight, amountValue);
            }

            // The transaction is marked successful only after every write has succeeded, and only
            // then does endTransaction commit.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        resetForm();
    }

    /**
     * Ordinals are stored in the intent extra and the Bundle, so reordering these constants
     * changes which mode a stored value restores.
     */
    public enum ScreenMode {GROUP, PIGLET_TRACKING}

    /**
     * Returns the SQL filter expression for the locations offered in the given field.
     */
    private String buildLocationFilter(EditText field) {

        // Returns a SQL condition over alias l0, or an empty string when nothing is restricted. An
        // empty result occurs for the GROUP to-field before a from-location is chosen.
        String filter = "";

        String ctype = null;
        switch (mode) {
            case PIGLET_TRACKING:
                // In PIGLET_TRACKING each field excludes the location chosen in the other field.
                // For example, with from-location 12, the to-field gets " l0.inhabitanttype =
                // 'SOW' and l0.farrowingallowed = 1  and l0.id != 12".
                Long excludeId = null;
                if (field == fromLocationEdit && toLocationId != null) {
                    excludeId = toLocationId;
                } else if (field == toLocationEdit && getLocationId() != null) {
                    excludeId = getLocationId();
                }
                if (excludeId != null) {
                    filter = " and l0.id != " + excludeId;
                }
                filter = " l0.inhabitanttype = 'SOW' and l0.farrowingallowed = 1 " + filter;
                break;
            case GROUP:
                if (field == fromLocationEdit) {
                    if (toLocationId != null) {
                        filter = " and l0.id != " + toLocationId;
                    }
                    // The GROUP from-field offers typed, non-BOAR locations that are not fornamed,
                    // excluding any chosen to-location.
                    filter = " l0.inhabitanttype is not null and l0.inhabitanttype not like 'BOAR' and not l0.fornamed " + filter;
                } else if (field == toLocationEdit && getLocationId() != null) {
                    SQLiteDatabase database = getApp().getDatabase();
                    if (getLocationId() != null) {
                        Cursor c = database.rawQuery("select inhabitanttype from location where id = " + getLocationId(), null);
                        c.moveToFirst();
                        ctype = c.getString(0);
                        c.close();
                    }
                    // An untyped from-location limits the destination to untyped locations, and in
                    // this case the from id is not excluded.
                    if (ctype == null) {
                        filter = " l0.inhabitanttype is null";
                    } else {
                        if (getLocationId() != null) {
                            filter = " and l0.id != " + getLocationId();
                        }
                        // For example, a WEAN from-location with id 7 gives " l0.inhabitanttype in
                        // " plus the SQL list of WEAN, FATT, BOAR and GILT, followed by " and
                        // l0.id != 7".
                        ArrayList<String> allowedInhabitantTypes = compatibleTypes.get(ctype);
                        filter = " l0.inhabitanttype in " + AnimalType.toSqlList(allowedInhabitantTypes) + filter;
                    }
                }
                break;
            default:
                break;
        }
        return filter;
    }

    /**
     * Returns null except for the GROUP to-field when the from-location is SOW or GILT. In that
     * case destinations are limited to GILT locations or SOW locations that allow serving.
     */
    private String buildServingFilter(EditText field) {

        String servingFilter = null;
        if (mode == ScreenMode.GROUP) {

            if (field == toLocationEdit) {
                String ctype = null;

                SQLiteDatabase database = getApp().getDatabase();
                if (getLocationId() != null) {
                    Cursor c = database.rawQuery("select inhabitanttype from location where id = " + getLocationId(), null);
                    c.moveToFirst();
                    ctype = c.getString(0);
                    c.close();
                }
                if (ctype != null && (ctype.equals("SOW") || ctype.equals("GILT"))) {
                    servingFilter = " l0.inhabitanttype = 'GILT' or (l0.inhabitanttype = 'SOW' and l0.servingallowed)";
                }
            }
        }
        return servingFilter;
    }

    /**
     * Maps the mode to the ScreenType passed to location searches. General is returned only if the
     * mode matches neither case.
     */
    private ScreenType getRelocationType() {
        ScreenType basicScreenType = ScreenType.General;
        switch (mode) {
            case PIGLET_TRACKING:
                basicScreenType = ScreenType.Farrowing;
                break;
            case GROUP:
                basicScreenType = ScreenType.RelocationGroup;
                break;
        }
        return basicScreenType;
    }

    @Override
    protected List<Location> searchLocations(EditText field, String name) {

        return Location.search(getApp(), name, buildLocationFilter(field), null, buildServingFilter(field), getRelocationType());
    }

    @Override
    public LocationSuggestions createLocationAdapter(EditText field, String name) {

        return new LocationSuggestions(getApp(), name,
                buildLocationFilter(field),
                buildServingFilter(field),
                getRelocationType());
    }

    @Override
    protected boolean validateLocationField(EditText field, int fieldName) {
        boolean result = false;
        if (field == fromLocationEdit) {
            result = super.validateLocationField(fromLocationEdit, fieldName);
        } else if (field == toLocationEdit) {
            if (toLocationId != null) {
                result = true;
            } else {
                result = validateLocationText(toLocationEdit, fieldName);
            }
        }
        return result;
    }

    @Override
    protected void resetForm() {
        if (!frozenState.fromLocationFrozen) {
            fromLocationEdit.setText(null);
        }
        if (!frozenState.toLocationFrozen) {
            toLocationEdit.setText(null);
        }
        amountEdit.setText(null);
        getWeightEditText().setText(null);
        transferNameEdit.setText(null);
        resetComment();
        if (!frozenState.fromLocationFrozen) {
            fromLocationEdit.requestFocus();
        } else if (!frozenState.toLocationFrozen) {
            toLocationEdit.requestFocus();
        } else {
            amountEdit.requestFocus();
        }
    }

    @Override
    protected void onFieldFocused(View view) {

        super.onFieldFocused(view);
        if (!ignoreFieldChanges) {
            if (view == fromLocationEdit) {
                clearLocation();
                if (!frozenState.toLocationFrozen) {
                    toLocationEdit.setText(null);
                }
                fromLocationType.setText("");
            } else if (view == toLocationEdit) {
                toLocationId = null;
                toLocationType.setText("");
            }
        }
        // The enter button's enabled state is recalculated from the amount and both location
        // fields on every focus change.
        enterButton.setEnabled(!isEmpty(amountEdit, fromLocationEdit, toLocationEdit));
    }

    @Override
    protected void onLocationSelected(long locationId, EditText field, boolean finalSelection) {
        if (field == fromLocationEdit) {
            super.onLocationSelected(locationId, field, finalSelection);

            SQLiteDatabase db = getApp().getDatabase();
            // The inner join finds no row when the location's inhabitant type has no
            // inhabitanttype entry. Here moveToFirst is checked, as in the to-field branch
            // below.
            Cursor cursor = db.rawQuery("select name, code from inhabitanttype it inner join location l on it.code = l.inhabitanttype where l.id = ?", new String[]{String.valueOf(locationId)});

            if (cursor.moveToFirst()) {
                AnimalType t = new AnimalType(this, cursor.getString(1), cursor.getString(0), null);
                fromLocationType.setText(t.toString());
            }
            cursor.close();
        } else if (field == toLocationEdit) {
            AnimalSelection inhabitant = null;
            inhabitant = Location.findInhabitant(getApp(), locationId);
            if (inhabitant != null) {
                // The typed text is replaced quietly by the inhabitant's name, so the field's
                // listeners do not react to it as user input.
                setTextQuietly(toLocationEdit, inhabitant.getName());
                toLocationId = locationId;

                SQLiteDatabase db = getApp().getDatabase();
                Cursor cursor = db.rawQuery("select name, code from inhabitanttype it inner join location l on it.code = l.inhabitanttype where l.id = ?", new String[]{String.valueOf(locationId)});

                if (cursor.moveToFirst()) {
                    AnimalType t = new AnimalType(this, cursor.getString(1), cursor.getString(0), null);
                    toLocationType.setText(t.toString());
                    // The cursor is moved to the start of the name, and this happens only when the
                    // type row was found.
                    toLocationEdit.setSelection(0);
                }
                cursor.close();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (validateLocation(fromLocationEdit)) {
            if (validateLocationField(toLocationEdit, R.string.locations_to)) {
                rememberLocation(getLocationId());

                if (view.equals(enterButton)) {
                    switch (mode) {
                        case GROUP:
                            // In GROUP mode the builder collects warnings, and
                            // confirmGroupTransfer runs only once the user confirms.
                            DialogBuilder builder = new DialogBuilder();
                            warnIfWeightTooHigh(builder);
                            addExtraWarnings(builder);
                            builder.confirm(this, this::confirmGroupTransfer);
                            break;
                        case PIGLET_TRACKING:
                            validatePigletTransfer().confirm(this, () -> {
                                savePigletTransfer();
                            });
                            break;
                    }
                }
            }
        }
    }

    /**
     * Collects a message for each failed check: an empty or "0" amount, a missing location id, or
     * the same id on both sides. For example, from 5 and to 5 adds only the "must be different"
     * message.
     */
    private DialogBuilder validatePigletTransfer() {
        DialogBuilder builder = new DialogBuilder();
        if (isEmpty(amountEdit) || amountEdit.getText().toString().equals("0")) {
            builder.addMessage(R.string.warning_enter_number_of_sucklings);
        }
        if (getLocationId() == null || toLocationId == null) {
            builder.addMessage(R.string.warning_enter_locations);
        }
        if (getLocationId() != null && toLocationId != null && getLocationId().equals(toLocationId)) {
            builder.addMessage(R.string.warning_locations_must_be_different);
        }
        return builder;
    }

    private void savePigletTransfer() {
        // The amount is parsed again here, and the piglet move itself is done by
        // Sow.transferPiglets before the form resets.
        Sow.transferPiglets(Integer.parseInt(amountEdit.getText().toString()), getLocationId(), toLocationId, getApp());
        resetForm();
    }

    @Override
    public ScreenType getModelType() {
        return ScreenType.RelocationGroup;
    }

    @Override
    protected void onScanResult(@androidx.annotation.NonNull InputEvent event) {

        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {

            if (event.getType() == InputEvent.InputField.LOCATION) {
                View view = getWindow().getCurrentFocus();
                if (view != null && view.equals(fromLocationEdit)) {
                    // A scanned from-location is rejected for BOAR, for untyped and
                    // for fornamed locations, and a rejected scan clears the field. matchesFilter
                    // uses the alias "l", not "l0".
                    if (Location.matchesFilter(getApp(), event.getLocationId(), " l.inhabitanttype is not null and l.inhabitanttype not like 'BOAR' and not l.fornamed ")) {
                        onLocationSelected(event.getLocationId(), fromLocationEdit, true);
                    } else {
                        fromLocationEdit.setText(null);
                    }
                } else if (view != null && view.equals(toLocationEdit)) {
                    SQLiteDatabase database = getApp().getDatabase();

                    String ctype = null;

                    // The from-location's type is read here to build the to-side filter, using the
                    // alias l that matchesFilter expects.
                    if (getLocationId() != null) {
                        Cursor c = database.rawQuery("select inhabitanttype from location where id = " + getLocationId(), null);
                        c.moveToFirst();
                        ctype = c.getString(0);
                        c.close();
                    }

                    // With no from-location or an untyped one, only untyped locations are
                    // accepted. For example, a FATT from-location accepts SOW, FATT, BOAR or GILT.
                    // Unlike the suggestion filter, no id exclusion or serving restriction is
                    // added here.
                    String filter = " l.inhabitanttype is null ";
                    if (ctype != null) {
                        ArrayList<String> allowedInhabitantTypes = compatibleTypes.get(ctype);
                        filter = " l.inhabitanttype in " + AnimalType.toSqlList(allowedInhabitantTypes) + " ";
                    }
                    if (Location.matchesFilter(getApp(), event.getLocationId(), filter)) {
                        onLocationSelected(event.getLocationId(), toLocationEdit, true);
                    } else {
                        toLocationEdit.setText(null);
                    }
                }
            } else {
                super.onScanResult(event);
            }

        } else if (savedState != null) {

            if (event.getType() == InputEvent.InputField.LOCATION) {
                int focus = savedState.getInt("_focus", 0);
                switch (focus) {
                    case 1:
                        savedState.putLong("fromLocationId", event.getLocationId());
                        break;
                    case 0:
                    case 2:
                        savedState.putLong("toLocationId", event.getLocationId());
                        break;
                }
            } else {
                super.onScanResult(event);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the initLoader call in onResume, so the history query runs again on every
        // return to landscape.
        LoaderManager.getInstance(this).destroyLoader(0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        if (fromLocationEdit != null) {

            outState.putString("fromLocation", fromLocationEdit.getText().toString());
            outState.putString("toLocation", toLocationEdit.getText().toString());
            outState.putString("amount", amountEdit.getText().toString());
            outState.putString("weight", getWeightEditText().getText().toString());
            outState.putString("transferName", transferNameEdit.getText().toString());
            outState.putInt("mode", mode.ordinal());
            outState.putInt("weightInput", weightCalculator.getInputMode());
            // The focus code is 1 for the from-field, 2 for the to-field and 0 otherwise, and
            // onScanResult reads it in landscape.
            View view = getWindow().getCurrentFocus();
            if (view == null) {
                outState.putInt("_focus", 0);
            } else if (view.equals(fromLocationEdit)) {
                outState.putInt("_focus", 1);
            } else if (view.equals(toLocationEdit)) {
                outState.putInt("_focus", 2);
            } else {
                outState.putInt("_focus", 0);
            }

            if (getLocationId() != null) {
                outState.putLong("fromLocationId", getLocationId());
            }
            if (toLocationId != null) {
                outState.putLong("toLocationId", toLocationId);
            }
            if (frozenState != null) {
                outState.putBoolean("toLocationFrozen", frozenState.toLocationFrozen);
                outState.putBoolean("fromLocationFrozen", frozenState.fromLocationFrozen);
            }
        } else if (savedState != null) {
            // The comment the base class just wrote is read first, because putAll would overwrite
            // it with the older value from savedState.
            String comment = outState.getString("comment");
            outState.putAll(savedState);
            outState.putString("comment", comment);
        }
    }

    @Override
    protected String getCommentHint() {
        return getResources().getString(R.string.group_transfer_comment);
    }

    /**
     * The to-frozen flag starts from the saved setting and defaults to true when unset. The
     * from-frozen flag starts false. The instance must be built after the location fields exist,
     * because refreshFrozenStyles styles them.
     */
    private class FrozenState {
        public boolean toLocationFrozen = AppSettingsHolder.Companion.getBoolean(getApp(), "GROUP_RELOCATION_TO_FROZEN", true);
        public boolean fromLocationFrozen = false;

        public void refreshFrozenStyles() {
            TelteTecApplication app = getApp();
            if (toLocationFrozen) {
                // A frozen field gets the frozen selector background, and an unfrozen one gets the
                // normal selector.
                AppSettingsHolder.Companion.applyBackground(app, toLocationEdit, R.drawable.selector_edit_text_frozen);
            } else {
                AppSettingsHolder.Companion.applyBackground(app, toLocationEdit, R.drawable.selector_edit_text);
            }
            if (fromLocationFrozen) {
                AppSettingsHolder.Companion.applyBackground(app, fromLocationEdit, R.drawable.selector_edit_text_frozen);
            } else {
                AppSettingsHolder.Companion.applyBackground(app, fromLocationEdit, R.drawable.selector_edit_text);
            }
        }
    }

    /**
     * Supplies the landscape history: grouptransfer rows since the history start, newest first,
     * with from and to long numbers and a localized type label.
     */
    public class HistoryLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            switch (id) {
                case 0:
                    // The animaltype subquery translates FATT, WEAN and GILT on the from-location
                    // into localized strings written into the SQL; any other type yields null. The
                    // start date is passed as a bound argument.
                    return new RawCursorLoader(getApp(),
                            "select gt.id as '_id',\n  " +
                                    "(select lf.longnumber from location lf where id = gt.from_location_id) as fromlocation,\n  " +
                                    "(select lt.longnumber from location lt where id = gt.to_location_id) as tolocation,\n  " +
                                    "(select case when lf.inhabitanttype = 'FATT' then '" + getString(R.string.fattener) + "' " +
                                    " when lf.inhabitanttype = 'WEAN' then '" + getString(R.string.weaner) + "' " +
                                    "  when lf.inhabitanttype = 'GILT' then '" + getString(R.string.gilt) + "' end " +
                                    "  from location lf where id = gt.from_location_id) as animaltype,\n  " +
                                    "gt.amount,\n  gt.transfername, \n" +
                                    DbUtils.formatDateColumn(getApp(), "gt.actordate") + " as actordate, gt.actordate as sortdate \n" +
                                    "from grouptransfer gt where sortdate >= ? order by sortdate desc",
                            new String[]{DbUtils.formatDate(DateUtils.getHistoryStart(getApp(), new Date()))});
            }

            // Any loader id other than 0 gets no loader.
            return null;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // The result is ignored when the report grid was never set up, which happens on the
            // portrait layout.
            if (reportGridView == null) {
                return;
            }
            switch (loader.getId()) {
                case 0:
                    // Each named cursor column fills the grid cell with the matching position in
                    // the id array, so the two arrays must stay the same length and in the same
                    // order.
                    HistoryCursorAdapter adapter = new HistoryCursorAdapter(GroupRelocationActivity.this,
                            R.layout.history_row_relocation_group,
                            cursor,
                            new String[]{"fromlocation", "tolocation", "transfername", "animaltype", "amount", "actordate"},
                            new int[] {R.id.grid_from, R.id.grid_to, R.id.grid_name, R.id.grid_type, R.id.grid_amount, R.id.grid_when},
                            2
                    );
                    reportGridView.setAdapter(adapter);
                    break;
            }
        }

        /**
         * Nothing is released here because the adapter is replaced on every finished load.
         */
        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }
}
