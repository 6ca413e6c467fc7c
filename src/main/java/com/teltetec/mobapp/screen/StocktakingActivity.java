/*
 * Records animal counts for the current stocktaking day. In portrait the user finds a location,
 * the inhabitant type is derived or picked with buttons, counts and group weights are typed on
 * custom keyboards, and the enter button saves them through the model. In landscape only a grid of
 * the day's entries is shown, fed by a loader. Text-change and location events reach onEvent,
 * which resets or sets the location and refreshes the enter button. The stocktaking day must be
 * stored in the model before setupViews reads its date, and only portrait creates the input views
 * the other methods use.
 */
package com.teltetec.mobapp.screen;

import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;

import com.teltetec.mobapp.BaseActivity2;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.model.CfContext;
import com.teltetec.mobapp.model.Location;
import com.teltetec.mobapp.model.StockTakingDay;
import com.teltetec.mobapp.screen.stocktaking.ReportLoaderCallbacks;
import com.teltetec.mobapp.screen.stocktaking.StockTakingModel;
import com.teltetec.mobapp.ui.ColoredCursorAdapter;
import com.teltetec.mobapp.ui.CustomKeyboard;
import com.teltetec.mobapp.ui.Event;
import com.teltetec.mobapp.ui.EventType;
import com.teltetec.mobapp.ui.GroupWeightInput;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Counts the animals of a location on the current stocktaking day, per inhabitant type, with the
 * weight of the piglets, weaners and fatteners. {@link StockTakingModel} keeps the day, the
 * location and its flags, and writes and queues the counts; landscape lists the day's counts.
 */
public class StocktakingActivity extends BaseActivity2 implements View.OnClickListener,
        ReportLoaderCallbacks.ReportCallbackListener {

    // Views
    private LinearLayout pigletsRow;
    private LinearLayout sowsAndGiltsRow;
    private LinearLayout boarsRow;
    private LinearLayout weanersRow;
    private LinearLayout fattenersRow;
    private LinearLayout maidensRow;
    /**
     * The six row layouts, collected in setupViews so hideRows can hide them all at once; filled
     * only in portrait.
     */
    private ArrayList<LinearLayout> rows;
    private final int defaultValue = 0;
    private EditText sowAmountEdit;
    private EditText pigletAmountEdit;
    private EditText maidenAmountEdit;
    private EditText giltAmountEdit;
    private EditText boarAmountEdit;
    private EditText weanerAmountEdit;
    private EditText fattenerAmountEdit;
    private EditText pigletsWeightEdit;
    private EditText weanersWeightEdit;
    private EditText fattenersWeightEdit;
    private GroupWeightInput pigletsWeightInput;
    private GroupWeightInput weanersWeightInput;
    private GroupWeightInput fattenersWeightInput;
    private CustomKeyboard numericKeyboard;
    private CustomKeyboard decimalKeyboard;
    /**
     * The seven count fields that are bound to the numeric keyboard and checked by hasAmounts; the
     * three weight fields are not in this list, so a weight alone never enables the enter button.
     */
    private ArrayList<EditText> amountEdits;
    private Button enterButton;
    private TextView captionView;
    private GridView reportGrid;
    private EditText locationEdit;

    // The day, the location, its inhabitant type and the flags of its sow locations
    private StockTakingModel model = new StockTakingModel();
    /**
     * Kept only when the activity is created in landscape with a saved state; onSaveInstanceState
     * writes it back so portrait entries survive a rotation to landscape and back, and onEvent
     * stores a picked location id in it.
     */
    private Bundle savedState;

    /**
     * setText(null) empties each field; the count fields raise animalCount text-change events, and
     * onEvent handles those by refreshing the enter button.
     */
    private void clearAmounts() {
        sowAmountEdit.setText(null);
        boarAmountEdit.setText(null);
        giltAmountEdit.setText(null);
        maidenAmountEdit.setText(null);
        pigletAmountEdit.setText(null);
        weanerAmountEdit.setText(null);
        fattenerAmountEdit.setText(null);
        pigletsWeightEdit.setText(null);
        weanersWeightEdit.setText(null);
        fattenersWeightEdit.setText(null);
    }

    /**
     * loadLocation shows these buttons again only for a location whose several inhabitant types
     * include sows.
     */
    private void hideAnimalButtons() {
        findViewById(R.id.sowsButton).setVisibility(View.GONE);
        findViewById(R.id.finishersButton).setVisibility(View.GONE);
        findViewById(R.id.weanersButton).setVisibility(View.GONE);
        findViewById(R.id.boarsButton).setVisibility(View.GONE);
    }

    private void hideRows() {
        for (LinearLayout row : rows) {
            row.setVisibility(View.GONE);
        }
    }

    /**
     * Portrait finds and binds every input view; landscape only sets the report header and
     * reportGrid, so a non-null reportGrid is how onResume and onReportReady tell that the screen
     * is in landscape.
     */
    private void setupViews() {
        StockTakingDay stocktakingDay = model.getCurrentStockTakingDay();
        if (isPortrait()) {
            captionView = (TextView) findViewById(R.id.captionTextView);
            // Together these show the effective date as day and month followed by hours and
            // minutes, both in the default locale.
            SimpleDateFormat fmt = new SimpleDateFormat("dd.MM.");
            SimpleDateFormat timeFmt = new SimpleDateFormat("HH:mm");
            TextView effectiveDate = (TextView) findViewById(R.id.effectiveDateTextView);
            effectiveDate.setText(fmt.format(stocktakingDay.getEffectiveDate()) + " " + timeFmt.format(stocktakingDay.getEffectiveDate()));
            locationEdit = addLocationField(R.id.locationEditText, 0, R.string.location, true);
            bindTextChangeEvent(locationEdit, EventType.locationInputChanged);
            rows = new ArrayList<LinearLayout>();
            sowsAndGiltsRow = (LinearLayout) findViewById(R.id.sowsAndGiltsRow);
            rows.add(sowsAndGiltsRow);
            boarsRow = (LinearLayout) findViewById(R.id.boarsRow);
            rows.add(boarsRow);
            maidensRow = (LinearLayout) findViewById(R.id.maidensRow);
            rows.add(maidensRow);
            pigletsRow = (LinearLayout) findViewById(R.id.pigletsRow);
            rows.add(pigletsRow);
            weanersRow = (LinearLayout) findViewById(R.id.weanersRow);
            rows.add(weanersRow);
            fattenersRow = (LinearLayout) findViewById(R.id.fattenersRow);
            rows.add(fattenersRow);

            amountEdits = new ArrayList<EditText>();
            sowAmountEdit = (EditText) findViewById(R.id.sowAmountEditText);
            amountEdits.add(sowAmountEdit);
            boarAmountEdit = (EditText) findViewById(R.id.boarAmountEditText);
            amountEdits.add(boarAmountEdit);
            giltAmountEdit = (EditText) findViewById(R.id.giltAmountEditText);
            amountEdits.add(giltAmountEdit);
            maidenAmountEdit = (EditText) findViewById(R.id.maidenAmountEditText);
            amountEdits.add(maidenAmountEdit);
            pigletAmountEdit = (EditText) findViewById(R.id.pigletAmountEditText);
            amountEdits.add(pigletAmountEdit);
            weanerAmountEdit = (EditText) findViewById(R.id.weanerAmountEditText);
            amountEdits.add(weanerAmountEdit);
            fattenerAmountEdit = (EditText) findViewById(R.id.fattenerAmountEditText);
            amountEdits.add(fattenerAmountEdit);

            // The weight fields sit in included field layouts; createWeightInput uses the same
            // view id to find the description and icon views of that layout.
            pigletsWeightEdit = (EditText) findTextView(R.id.pigletsWeightView);
            weanersWeightEdit = (EditText) findTextView(R.id.weanersWeightView);
            fattenersWeightEdit = (EditText) findTextView(R.id.fattenersWeightView);
            pigletsWeightInput = createWeightInput(R.id.pigletsWeightView, pigletAmountEdit);
            weanersWeightInput = createWeightInput(R.id.weanersWeightView, weanerAmountEdit);
            fattenersWeightInput = createWeightInput(R.id.fattenersWeightView, fattenerAmountEdit);

            enterButton = (Button) findViewById(R.id.enterButton);
            enterButton.setOnClickListener(this);

            // The submit key of either keyboard acts like pressing the enter button, but only
            // while that button is enabled.
            decimalKeyboard = new CustomKeyboard(this, R.id.decimalKeyboardView, R.xml.keyboard_decimal_numeric,
                    (k, e) -> onDecimalKey(k, e));
            decimalKeyboard.bindEditText(weanersWeightEdit);
            decimalKeyboard.bindEditText(fattenersWeightEdit);
            decimalKeyboard.bindEditText(pigletsWeightEdit);

            numericKeyboard = new CustomKeyboard(this, R.id.numericKeyboardView, R.xml.keyboard_numeric,
                    (k, e) -> onNumericKey(k, e));
            // Each count field gets the numeric keyboard and raises an animalCount event on every
            // change, which keeps the enter button state in step with the typed counts.
            for (EditText v : amountEdits) {
                numericKeyboard.bindEditText(v);
                bindTextChangeEvent(v, EventType.animalCount);
            }

            View.OnClickListener click = view -> onAnimalButtonClick(view);

            findViewById(R.id.sowsButton).setOnClickListener(click);
            findViewById(R.id.finishersButton).setOnClickListener(click);
            findViewById(R.id.weanersButton).setOnClickListener(click);
            findViewById(R.id.boarsButton).setOnClickListener(click);

            // No row is shown until a location is set; updateEnterButton then sets the label and
            // enabled state from the model's location and the location text.
            hideRows();
            updateEnterButton();
        } else {
            TextView captionView = (TextView) findViewById(R.id.reportHeaderTextView);
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The landscape header puts the day's full date and time into the stocktakings_for_day
            // format string.
            captionView.setText(String.format(getString(R.string.stocktakings_for_day), fmt.format(stocktakingDay.getEffectiveDate())));
            findViewById(R.id.reportContentTextView).setVisibility(View.GONE);
            reportGrid = (GridView) findViewById(R.id.reportGridView);
        }
    }

    /**
     * The weight field of an included field layout, whose label switches between total and single
     * weight and whose description line shows the other one.
     */
    private GroupWeightInput createWeightInput(int viewId, EditText amountEdit) {
        TextView weightInfo = findDescriptionView(viewId);
        weightInfo.setVisibility(View.VISIBLE);
        return new GroupWeightInput(this, (EditText) findTextView(viewId), amountEdit, weightInfo, findIconView(viewId));
    }

    /**
     * Returns true at the first count field with any text, so one non-empty field is enough; only
     * count fields are checked.
     */
    private boolean hasAmounts() {
        for (EditText e : amountEdits) {
            if (e.getText().length() > 0)
                return true;
        }
        return false;
    }

    /**
     * Consumes only the submit key and returns true for it even when the enter button is disabled;
     * every other key returns false.
     */
    private boolean onNumericKey(int keyCode, EditText target) {
        boolean result = false;

        if (keyCode == CustomKeyboard.KEY_ACTION_SUBMIT) {
            result = true;
            if (enterButton.isEnabled())
                onClick(enterButton);
        }
        return result;
    }

    /**
     * Same handling as onNumericKey, for the weight keyboard.
     */
    private boolean onDecimalKey(int keyCode, EditText target) {
        boolean result = false;

        if (keyCode == CustomKeyboard.KEY_ACTION_SUBMIT) {
            result = true;
            if (enterButton.isEnabled())
                onClick(enterButton);
        }
        return result;
    }

    private void onAnimalButtonClick(View view) {

        selectAnimalType(view.getId());

    }

    /**
     * Hides every row first so only the chosen type's row is visible; the type code stored in the
     * model decides which fields saveAmounts writes. An id that matches no button leaves all rows
     * hidden and the type unchanged.
     */
    private void selectAnimalType(int id) {
        hideRows();

        if (id == R.id.sowsButton) {
            showRow("SOW");
            model.setCurrentInhabitantTypeCode("SOW");
        } else if (id == R.id.finishersButton) {
            showRow("FATT");
            model.setCurrentInhabitantTypeCode("FATT");
        } else if (id == R.id.weanersButton) {
            showRow("WEAN");
            model.setCurrentInhabitantTypeCode("WEAN");
        } else if (id == R.id.boarsButton) {
            showRow("BOAR");
            model.setCurrentInhabitantTypeCode("BOAR");
        }
    }

    /**
     * The current type chooses which fields are written. For SOW four entries are saved: the sow
     * field as SOW, the maiden field as GILT, the piglet field with its weight as PIGL and the
     * gilt field as PAR0. A type with no branch here, such as PIGL, saves nothing, but the fields
     * are still cleared.
     */
    private void saveAmounts() {
        String inhabitantType = model.getCurrentInhabitantTypeCode();

        if (inhabitantType.equals("SOW")) {
            saveAmount("SOW", sowAmountEdit);
            saveAmount("GILT", maidenAmountEdit);
            saveAmountWithWeight("PIGL", pigletAmountEdit, pigletsWeightInput);
            saveAmount("PAR0", giltAmountEdit);
        } else if (inhabitantType.equals("WEAN")) {
            saveAmountWithWeight("WEAN", weanerAmountEdit, weanersWeightInput);
        } else if (inhabitantType.equals("FATT")) {
            saveAmountWithWeight("FATT", fattenerAmountEdit, fattenersWeightInput);
        } else if (inhabitantType.equals("BOAR")) {
            saveAmount("BOAR", boarAmountEdit);
        } else if (inhabitantType.equals("GILT")) {
            saveAmount("GILT", maidenAmountEdit);
        }

        clearAmounts();
    }

    /**
     * Builds the input area for a location. A type already set on the location shows its row at
     * once. With no own type and exactly one distinct type below, that type becomes current and
     * the loop shows its row. For types SOW and FATT, isMulti is true, so the sow and finisher
     * buttons appear and the user picks with them. For FATT and WEAN, both rows are shown and
     * focus ends on the row shown last.
     */
    private void loadLocation(long locationId) {
        hideRows();
        hideAnimalButtons();
        String inhabitantType = model.getCurrentInhabitantTypeCode();

        if (!isEmpty(inhabitantType)) {
            showRow(inhabitantType);
        }
        List<String> distinctTypes = Location.Companion.getInhabitantTypes(locationId);
        if (isEmpty(inhabitantType) && distinctTypes.size() == 1) {
            model.setCurrentInhabitantTypeCode(distinctTypes.get(0));
        }

        // several types including sows: let the user pick the type with buttons
        boolean isMulti = distinctTypes.size() > 1 && distinctTypes.contains("SOW");
        // Flags are loaded before the loop because showRow for SOW reads the serving and farrowing
        // flags to decide on the maiden and piglet rows.
        if ((!isEmpty(inhabitantType) && inhabitantType.equals("SOW")) || distinctTypes.contains("SOW")) {
            model.loadAllowedFlags();
        }

        for (String type : distinctTypes) {
            if (isMulti) {
                if (type.equals("SOW")) {
                    findViewById(R.id.sowsButton).setVisibility(View.VISIBLE);
                }

                if (type.equals("FATT")) {
                    findViewById(R.id.finishersButton).setVisibility(View.VISIBLE);
                }

                if (type.equals("WEAN")) {
                    findViewById(R.id.weanersButton).setVisibility(View.VISIBLE);
                }

                if (type.equals("BOAR")) {
                    findViewById(R.id.boarsButton).setVisibility(View.VISIBLE);
                }
            } else {
                showRow(type);
            }
        }
    }

    /**
     * Shows the row for a type code and focuses its count field; a SOW location also gets the
     * maiden row when serving is allowed and the piglet row when farrowing is allowed, while focus
     * stays on the sow field. Nothing is hidden here, so repeated calls add rows and the last call
     * takes focus. Unknown codes change nothing.
     */
    private void showRow(String type) {

        if (type.equals("BOAR")) {
            boarsRow.setVisibility(View.VISIBLE);
            boarAmountEdit.requestFocus();
        } else if (type.equals("FATT")) {
            fattenersRow.setVisibility(View.VISIBLE);
            fattenerAmountEdit.requestFocus();
        } else if (type.equals("WEAN")) {
            weanersRow.setVisibility(View.VISIBLE);
            weanerAmountEdit.requestFocus();
        } else if (type.equals("GILT")) {
            maidensRow.setVisibility(View.VISIBLE);
            maidenAmountEdit.requestFocus();
        } else if (type.equals("PIGL")) {
            pigletsRow.setVisibility(View.VISIBLE);
            pigletAmountEdit.requestFocus();
        } else if (type.equals("SOW")) {
            sowsAndGiltsRow.setVisibility(View.VISIBLE);

            if (model.getServingAllowed()) {
                maidensRow.setVisibility(View.VISIBLE);
            }

            if (model.getFarrowingAllowed()) {
                pigletsRow.setVisibility(View.VISIBLE);
            }

            sowAmountEdit.requestFocus();
        }
    }

    /**
     * Two modes. With no location the button reads find and is enabled once any location text is
     * typed; with a location it reads enter and is enabled once any count is typed.
     */
    private void updateEnterButton() {
        if (model.getLocationId() == null) {
            enterButton.setText(getString(R.string.find));
            if (locationEdit.getText().length() > 0) {
                enterButton.setEnabled(true);
            } else {
                enterButton.setEnabled(false);
            }
        } else {
            enterButton.setText(getString(R.string.enter));
            if (hasAmounts()) {
                enterButton.setEnabled(true);
            } else {
                enterButton.setEnabled(false);
            }
        }
    }

    private void saveAmount(String type, EditText amountText) {
        saveAmountWithWeight(type, amountText, null);
    }

    /**
     * Keeps one stocktaking row per (day, location, type): an existing row is updated, otherwise a
     * new one is inserted, and an event with the row id is queued (see
     * {@link StockTakingModel#saveStocktakingAmount}). The caller must have selected a location.
     */
    private void saveAmountWithWeight(String type, EditText amountText, GroupWeightInput weightInput) {
        model.saveStocktakingAmount(type, amountText, weightInput);
    }

    @Override
    public List<Location> findLocations(EditText anchorView, String query) {

        // Accepts a location only if some location whose prefix starts with l0's prefix has an
        // inhabitant type, so the location itself or one below it must house animals.
        String clause = " exists (select distinct inhabitanttype from location where prefix like l0.prefix || '%' and inhabitanttype is not null)  ";
        return Location.Companion.searchLocationsWithFlag(query, clause, null, null, CfContext.Stocktaking, true);
    }

    /**
     * Only a change of the location field resets the model, the counts, the rows and the buttons;
     * other events pass a null anchor and just refresh the button.
     */
    private void onLocationFieldChanged(View anchorView) {
        if (anchorView == locationEdit) {
            model.clear();
            clearAmounts();
            hideRows();
            hideAnimalButtons();
        }

        updateEnterButton();

    }

    @Override
    public void setLocationField(Long id, EditText anchorView, boolean updateErrors) {
        // need to check location type
        Location location = Location.Companion.findById(id);
        String inhabitantType = location.inhabitantTypeCode;
        // A location with neither its own type nor any type below it is rejected: the model is
        // cleared and super is not called, so the field is not set.
        if (isEmpty(inhabitantType) && Location.Companion.getInhabitantTypes(id).size() == 0) {
            model.clear();
            return;
        }
        model.setLocationId(id);
        // An empty type is stored as null so that loadLocation can derive it from the types below
        // the location.
        model.setCurrentInhabitantTypeCode(isEmpty(inhabitantType) ? null : inhabitantType);

        // The flags are stored before loadLocation, whose showRow calls read them.
        model.setFarrowingAllowed(location.getFarrowingAllowed());
        model.setServingAllowed(location.getServingAllowed());
        model.setWeaningAllowed(location.getWeaningAllowed());

        super.setLocationField(id, anchorView, updateErrors);

        loadLocation(id);

        updateEnterButton();
    }

    /**
     * Enter works in two steps. Without a location the typed text is checked against the
     * locations. With a location the counts are saved, and emptying the location field raises a
     * change event that resets the model for the next location.
     */
    @Override
    public void onClick(View view) {

        if (view.equals(enterButton)) {
            if (model.getLocationId() == null) {
                validateLocationText(locationEdit, R.string.locations);
            } else {
                saveAmounts();
                locationEdit.setText(null);
                locationEdit.requestFocus();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stocktaking);

        // Only a landscape restart keeps the bundle, so it can be handed on again in
        // onSaveInstanceState.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
            savedInstanceState != null) {
            savedState = savedInstanceState;
        }

        // The day must be set before setupViews, which reads its effective date.
        model.setCurrentStockTakingDay(StockTakingDay.Companion.findCurrent());

        setupViews();

        if (savedInstanceState != null &&
            getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The location name is restored first, then the location itself, then the counts and
            // weights.
            locationEdit.setText(savedInstanceState.getString("locationName"));

            // The location may still be rejected and cleared.
            if (savedInstanceState.containsKey("locationId")) {
                setLocationField(savedInstanceState.getLong("locationId"), locationEdit, true);
            }
            sowAmountEdit.setText(savedInstanceState.getString("sowAmount"));
            boarAmountEdit.setText(savedInstanceState.getString("boarAmount"));
            giltAmountEdit.setText(savedInstanceState.getString("giltAmount"));
            maidenAmountEdit.setText(savedInstanceState.getString("maidenAmount"));
            pigletAmountEdit.setText(savedInstanceState.getString("pigletAmount"));
            weanerAmountEdit.setText(savedInstanceState.getString("weanerAmount"));
            fattenerAmountEdit.setText(savedInstanceState.getString("fattenerAmount"));
            pigletsWeightEdit.setText(savedInstanceState.getString("pigletsWeight"));
            weanersWeightEdit.setText(savedInstanceState.getString("weanersWeight"));
            fattenersWeightEdit.setText(savedInstanceState.getString("fattenersWeight"));
            updateEnterButton();
        } else {
            // Reached on a fresh start in either orientation and on a landscape restart; loader 0
            // reports the current day's entries, and in portrait onReportReady drops the cursor
            // because reportGrid is null.
            Bundle args = new Bundle();
            args.putLong("stock_day_id", model.getCurrentStockTakingDay().getId());
            LoaderManager.getInstance(this).initLoader(0, args, new ReportLoaderCallbacks(this));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The loader is destroyed on every pause and created again in onResume only in landscape,
        // where reportGrid is set.
        LoaderManager.getInstance(this).destroyLoader(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reportGrid != null) {
            Bundle args = new Bundle();
            args.putLong("stock_day_id", model.getCurrentStockTakingDay().getId());
            LoaderManager.getInstance(this).initLoader(0, args, new ReportLoaderCallbacks(this));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // sowAmountEdit is set only in portrait, so this branch saves every field's text and, when
        // one is chosen, the location id.
        if (sowAmountEdit != null) {

            outState.putString("sowAmount", sowAmountEdit.getText().toString());
            outState.putString("boarAmount", boarAmountEdit.getText().toString());
            outState.putString("giltAmount", giltAmountEdit.getText().toString());
            outState.putString("maidenAmount", maidenAmountEdit.getText().toString());
            outState.putString("pigletAmount", pigletAmountEdit.getText().toString());
            outState.putString("weanerAmount", weanerAmountEdit.getText().toString());
            outState.putString("fattenerAmount", fattenerAmountEdit.getText().toString());
            outState.putString("pigletsWeight", pigletsWeightEdit.getText().toString());
            outState.putString("weanersWeight", weanersWeightEdit.getText().toString());
            outState.putString("fattenersWeight", fattenersWeightEdit.getText().toString());
            outState.putString("locationName", locationEdit.getText().toString());
            if (model.getLocationId() != null) {
                outState.putLong("locationId", model.getLocationId());
            }
        } else if (savedState != null) {
            // In landscape the bundle carried over from portrait is written back; the comment
            // value already in outState is kept so the copy does not replace it.
            String comment = outState.getString("comment");
            outState.putAll(savedState);
            outState.putString("comment", comment);
        }
    }

    @Override
    public CfContext getCfContext() {
        return CfContext.Stocktaking;
    }

    @Override
    public void onReportReady(Cursor cursor) {

        // Only landscape has a grid to fill.
        if (reportGrid == null)
            return;

        // Maps five cursor columns onto the views of each grid row.
        ColoredCursorAdapter adapter = new ColoredCursorAdapter(StocktakingActivity.this,
                R.layout.history_row_stocktaking, cursor,
                new String[] { "location", "animaltype", "amount", "who", "actordate" },
                new int[] { R.id.grid_location, R.id.grid_type, R.id.grid_amount, R.id.grid_who,
                        R.id.grid_when },
                2);
        reportGrid.setAdapter(adapter);
    }

    @Override
    public void onEvent(Event event) {
        super.onEvent(event);

        // In portrait a picked location with its own type is set as the location; one without a
        // type empties the field, and the resulting text change resets the screen. Any other event
        // only refreshes the enter button.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (event.getType() == EventType.location) {
                if (!isEmpty(Location.Companion.getById(event.getDataDbId()).inhabitantTypeCode)) {
                    setLocationField(event.getDataDbId(), locationEdit, true);
                } else {
                    locationEdit.setText(null);
                }
            } else if (event.getType() == EventType.locationInputChanged) {
                onLocationFieldChanged(locationEdit);
            } else {
                onLocationFieldChanged(null);
            }
        } else {
            // In landscape only a picked location id is recorded, in the carried bundle, so it
            // takes effect when the screen returns to portrait.
            if (savedState != null) {
                if (event.getType() == EventType.location) {
                    savedState.putLong("locationId", event.getDataDbId());
                }
            }
        }
    }
}
