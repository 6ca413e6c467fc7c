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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.teltetec.mobapp.BaseActivity;
import com.teltetec.mobapp.InputEvent;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.db.DbUtils;
import com.teltetec.mobapp.db.RawCursorLoader;
import com.teltetec.mobapp.model.Location;
import com.teltetec.mobapp.model.ScreenType;
import com.teltetec.mobapp.model.StocktakingDay;
import com.teltetec.mobapp.ui.AccountImages;
import com.teltetec.mobapp.ui.HistoryCursorAdapter;
import com.teltetec.mobapp.ui.NumericKeyboard;
import com.teltetec.pigs.sync.events.StocktakingEvent;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Instrumented
public class StocktakingActivity extends BaseActivity implements View.OnClickListener {

    // Views
    private LinearLayout pigletsRow;
    private LinearLayout sowsAndGiltsRow;
    private LinearLayout boarsRow;
    private LinearLayout weanersRow;
    private LinearLayout fattenersRow;
    private LinearLayout maidensRow;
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
    private NumericKeyboard numericKeyboard;
    private NumericKeyboard decimalKeyboard;
    private ArrayList<EditText> amountEdits;
    private Button enterButton;
    private TextView captionView;
    private GridView reportGrid;
    private EditText locationEdit;

    private StocktakingDay stocktakingDay;
    private Bundle savedState;
    private String inhabitantType;

    private boolean farrowingAllowed;
    private boolean servingAllowed;
    private boolean weaningAllowed;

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
     * Portrait builds the entry form; landscape only shows the day's history grid. Form fields
     * stay null in landscape.
     */
    private void setupViews() {
        if (isPortrait()) {
            captionView = (TextView) findViewById(R.id.captionTextView);
            // Portrait caption shows day.month. and time only; the landscape header shows the full
            // timestamp.
            SimpleDateFormat fmt = new SimpleDateFormat("dd.MM.");
            SimpleDateFormat timeFmt = new SimpleDateFormat("HH:mm");
            TextView effectiveDate = (TextView) findViewById(R.id.effectiveDateTextView);
            effectiveDate.setText(fmt.format(stocktakingDay.getDate()) + " " + timeFmt.format(stocktakingDay.getDate()));
            locationEdit = findEditText(R.id.locationEditText);
            setupLocationField(locationEdit);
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
            sowAmountEdit = findEditText(R.id.sowAmountEditText);
            amountEdits.add(sowAmountEdit);
            boarAmountEdit = findEditText(R.id.boarAmountEditText);
            amountEdits.add(boarAmountEdit);
            giltAmountEdit = findEditText(R.id.giltAmountEditText);
            amountEdits.add(giltAmountEdit);
            maidenAmountEdit = findEditText(R.id.maidenAmountEditText);
            amountEdits.add(maidenAmountEdit);
            pigletAmountEdit = findEditText(R.id.pigletAmountEditText);
            amountEdits.add(pigletAmountEdit);
            weanerAmountEdit = findEditText(R.id.weanerAmountEditText);
            amountEdits.add(weanerAmountEdit);
            fattenerAmountEdit = findEditText(R.id.fattenerAmountEditText);
            amountEdits.add(fattenerAmountEdit);

            pigletsWeightEdit = findEditText(R.id.pigletsWeightEditText);
            weanersWeightEdit = findEditText(R.id.weanersWeightEditText);
            fattenersWeightEdit = findEditText(R.id.fattenersWeightEditText);

            enterButton = (Button) findViewById(R.id.enterButton);
            enterButton.setOnClickListener(this);

            decimalKeyboard = new NumericKeyboard(this, R.id.decimalKeyboardView, R.xml.keyboard_decimal_numeric,
                    (k, e) -> onDecimalKey(k, e));
            decimalKeyboard.attach(weanersWeightEdit);
            decimalKeyboard.attach(fattenersWeightEdit);
            decimalKeyboard.attach(pigletsWeightEdit);

            numericKeyboard = new NumericKeyboard(this, R.id.numericKeyboardView, R.xml.keyboard_numeric,
                    (k, e) -> onNumericKey(k, e));
            for (EditText v : amountEdits) {
                numericKeyboard.attach(v);
            }

            View.OnClickListener click = view -> onAnimalButtonClick(view);

            findViewById(R.id.sowsButton).setOnClickListener(click);
            findViewById(R.id.finishersButton).setOnClickListener(click);
            findViewById(R.id.weanersButton).setOnClickListener(click);
            findViewById(R.id.boarsButton).setOnClickListener(click);

            // Rows stay hidden until a location is selected.
            hideRows();
            updateEnterButton();
        } else {
            TextView captionView = (TextView) findViewById(R.id.reportHeaderTextView);
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            captionView.setText(String.format(getString(R.string.stocktakings_for_day), fmt.format(stocktakingDay.getDate())));
            findViewById(R.id.reportContentTextView).setVisibility(View.GONE);
            reportGrid = (GridView) findViewById(R.id.reportGridView);
        }
    }

    /**
     * Only the amount fields are checked, not the weights.
     */
    private boolean hasAmounts() {
        for (EditText e : amountEdits) {
            if (e.getText().length() > 0)
                return true;
        }
        return false;
    }

    private boolean onNumericKey(int keyCode, EditText target) {
        boolean result = false;

        if (keyCode == 55000) {
            result = true;
            onKeyboardDone();
        }
        return result;
    }

    private boolean onDecimalKey(int keyCode, EditText target) {
        boolean result = false;

        if (keyCode == 55000) {
            result = true;
            onKeyboardDone();
        }
        return result;
    }

    private void onAnimalButtonClick(View view) {

        int id = view.getId();
        selectAnimalType(id);

    }

    /**
     * Rows are hidden first so only the picked type's rows stay visible. An unknown id leaves
     * every row hidden and inhabitantType unchanged.
     */
    private void selectAnimalType(int id) {
        hideRows();

        switch (id) {
        case R.id.sowsButton:
            showRow("SOW");
            inhabitantType = "SOW";
            break;
        case R.id.finishersButton:
            showRow("FATT");
            inhabitantType = "FATT";
            break;
        case R.id.weanersButton:
            showRow("WEAN");
            inhabitantType = "WEAN";
            break;
        case R.id.boarsButton:
            showRow("BOAR");
            inhabitantType = "BOAR";
            break;
        }
    }

    /**
     * Only the rows for the chosen type are saved. In SOW mode the field names do not match the
     * stored types: maidenAmountEdit is stored as GILT and giltAmountEdit as PAR0.
     */
    private void saveAmounts() {

        if (inhabitantType.equals("SOW")) {
            saveAmount("SOW", sowAmountEdit);
            saveAmount("GILT", maidenAmountEdit);
            saveAmountWithWeight("PIGL", pigletAmountEdit, pigletsWeightEdit);
            saveAmount("PAR0", giltAmountEdit);
        } else if (inhabitantType.equals("WEAN")) {
            saveAmountWithWeight("WEAN", weanerAmountEdit, weanersWeightEdit);
        } else if (inhabitantType.equals("FATT")) {
            saveAmountWithWeight("FATT", fattenerAmountEdit, fattenersWeightEdit);
        } else if (inhabitantType.equals("BOAR")) {
            saveAmount("BOAR", boarAmountEdit);
        } else if (inhabitantType.equals("GILT")) {
            saveAmount("GILT", maidenAmountEdit);
        }

        // Cleared after saving so the next location starts empty.
        clearAmounts();
    }

    /**
     * Rows for the location's own type are shown before the aggregate query below. Its SOW
     * sub-rows therefore use the flags copied from the location in onLocationSelected.
     */
    private void loadLocation(long locationId) {
        hideRows();
        hideAnimalButtons();

        if (!isNullOrEmpty(inhabitantType)) {
            showRow(inhabitantType);
        }
        List<String> distinctTypes = Location.getInhabitantTypes(getDbHelper(), locationId);

        // several types including sows: let the user pick the type with buttons
        boolean isMulti = distinctTypes.size() > 1 && distinctTypes.contains("SOW");
        // The max over every SOW location whose prefix starts with this location's prefix sets a
        // flag if any of them allows it. An aggregate always returns one row; with no matches the
        // values are NULL and read as false.
        if ((!isNullOrEmpty(inhabitantType) && inhabitantType.equals("SOW")) || distinctTypes.contains("SOW")) {
            Cursor cursor = null;
            SQLiteDatabase db = getDbHelper().getDatabase();
            String args[] = new String[] { String.valueOf(locationId) };
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.rawQuery(
                    "select max(farrowingallowed), max(weaningAllowed), max(servingallowed) from location where inhabitanttype = 'SOW' and prefix like (select prefix from location where id = ?) || '%'",
                    args);
            } else {
                cursor = SQLiteInstrumentation.rawQuery(db,
                    "select max(farrowingallowed), max(weaningAllowed), max(servingallowed) from location where inhabitanttype = 'SOW' and prefix like (select prefix from location where id = ?) || '%'",
                    args);
            }

            if (cursor.moveToFirst()) {
                farrowingAllowed = !cursor.isNull(0) && cursor.getInt(0) == 1;
                weaningAllowed = !cursor.isNull(1) && cursor.getInt(1) == 1;
                servingAllowed = !cursor.isNull(2) && cursor.getInt(2) == 1;
            }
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
     * Each branch requests focus, so when several rows are shown the last call decides which field
     * has the cursor. SOW also reveals the maidens row if serving is allowed and the piglets row
     * if farrowing is allowed.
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

            if (servingAllowed) {
                maidensRow.setVisibility(View.VISIBLE);
            }

            if (farrowingAllowed) {
                pigletsRow.setVisibility(View.VISIBLE);
            }

            sowAmountEdit.requestFocus();
        }
    }

    /**
     * Two modes. With no location the button reads Find and needs some location text. With a
     * location it reads Enter and needs at least one amount; weight fields do not count.
     */
    private void updateEnterButton() {
        if (getLocationId() == null) {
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
     * new one is inserted. Both paths publish an event with the row id. The caller must have
     * selected a location, since getLocationId() is unboxed here.
     */
    private void saveAmountWithWeight(String type, EditText amountText, EditText weightText) {
        long locationId = getLocationId();

        // A blank amount writes nothing, even if a weight was typed.
        if (amountText.getText().length() == 0) {
            return;
        }
        Cursor cursor = null;
        SQLiteDatabase db = getDbHelper().getDatabase();
        String[] args = new String[] { String.valueOf(stocktakingDay.getId()), String.valueOf(locationId), type };
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.rawQuery(
                "select id from stocktaking where stocktakingday_id = ? and location_id = ? and inhabitanttype = ?",
                args);
        } else {
            cursor = SQLiteInstrumentation.rawQuery(db,
                "select id from stocktaking where stocktakingday_id = ? and location_id = ? and inhabitanttype = ?",
                args);
        }

        ContentValues args1 = new ContentValues();
        args1.put("stocktakingday_id", stocktakingDay.getId());
        args1.put("location_id", locationId);
        args1.put("inhabitanttype", type);
        int isvalid = Integer.valueOf(amountText.getText().toString());
        args1.put("pigsamount", isvalid);
        Double weight = null;
        // Weight is only put when its field has text. On update, an omitted column keeps its
        // stored value, while the event carries a null weight.
        if (weightText != null && weightText.getText().length() > 0) {
            weight = AccountImages.AppSettingsHolder.convertWeight(Double.valueOf(weightText.getText().toString()), getDbHelper());
            args1.put("weight", weight);
        }
        // The same Date goes into the row and the event so their actor dates match.
        Date actorDate = new Date();
        args1.put("actordate", DbUtils.formatDate(actorDate));
        args1.put("actor_id", getDbHelper().getAccount().getId());
        long id = 0;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            id = cursor.getLong(0);
            String[] args2 = new String[] { String.valueOf(id) };
            if (!(db instanceof SQLiteDatabase)) {
                db.update("stocktaking", args1, "id = ?", args2);
            } else {
                SQLiteInstrumentation.update(db, "stocktaking", args1, "id = ?", args2);
            }
        } else {
            id = DbUtils.insert(getDbHelper(), "stocktaking", args1);
        }
        StocktakingEvent event = new StocktakingEvent();
        event.setId(id);
        event.setStocktakingDayId(stocktakingDay.getId());
        event.setLocationId(locationId);
        event.setInhabitantType(type);
        event.setPigsAmount(isvalid);
        event.setWeight(weight);
        event.setActorDate(actorDate);
        event.setActorId(getDbHelper().getAccount().getId());

        getDbHelper().publishEvent("stocktaking", db, event);
    }

    @Override
    protected List<Location> findLocations(EditText anchorView, String query) {

        // Accepts a location if it, or any location whose prefix starts with its prefix, has an
        // inhabitant type. Example: prefix "A1" also matches "A12".
        String clause = " exists (select distinct inhabitanttype from location where prefix like l0.prefix || '%' and inhabitanttype is not null)  ";
        List<Location> locations = null;
        locations = Location.search(getDbHelper(), query, clause, null, null, ScreenType.Stocktaking);
        return locations;
    }

    /**
     * Only the location field resets the form; any field change refreshes the button.
     */
    @Override
    protected void onLocationFieldChanged(View anchorView) {
        super.onLocationFieldChanged(anchorView);
        if (anchorView == locationEdit) {
            clearLocation();
            clearAmounts();
            hideRows();
            hideAnimalButtons();
        }

        updateEnterButton();

    }

    /**
     * Rejected when the location has no type of its own and no inhabitant types are found for it.
     * The base class is only told about accepted locations.
     */
    @Override
    protected void onLocationSelected(long id, EditText anchorView, boolean updateErrors) {
        // need to check location type
        Location location = Location.findById(getDbHelper(), id);
        inhabitantType = location.getInhabitantType();
        if (inhabitantType == null && Location.getInhabitantTypes(getDbHelper(), id).size() == 0) {
            clearLocation();
            return;
        }

        farrowingAllowed = location.isFarrowingAllowed();
        servingAllowed = location.isServingAllowed();
        weaningAllowed = location.isWeaningAllowed();

        super.onLocationSelected(id, anchorView, updateErrors);

        loadLocation(id);

        updateEnterButton();
    }

    @Override
    public void onClick(View view) {

        if (view.equals(enterButton)) {
            if (getLocationId() == null) {
                searchLocation(locationEdit);
            } else {
                // After saving, the location field is emptied and focused for the next entry.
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

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
            savedInstanceState != null) {
            savedState = savedInstanceState;
        }

        stocktakingDay = StocktakingDay.getCurrent(getDbHelper());

        setupViews();

        // Portrait restore only. Landscape and fresh starts load the history grid instead.
        if (savedInstanceState != null &&
            getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            locationEdit.setText(savedInstanceState.getString("locationName"));

            // The id is set before onLocationSelected, which may still reject the location and
            // clear it.
            if (savedInstanceState.containsKey("locationId")) {
                setLocationId(savedInstanceState.getLong("locationId"));
                onLocationSelected(savedInstanceState.getLong("locationId"), locationEdit, true);
            }
            // Amounts are restored after the location is selected, because selecting it shows rows
            // and moves focus to an amount field.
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
            LoaderManager.getInstance(this).initLoader(0, null, new HistoryLoaderCallbacks());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LoaderManager.getInstance(this).destroyLoader(0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // sowAmountEdit is only set up in portrait, so null here means the landscape report layout
        // is active.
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
            if (getLocationId() != null) {
                outState.putLong("locationId", getLocationId());
            }
        } else if (savedState != null) {
            String comment = outState.getString("comment");
            outState.putAll(savedState);
            outState.putString("comment", comment);
        }
    }

    @Override
    public ScreenType getEntityType() {
        return ScreenType.Stocktaking;
    }

    public class HistoryLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {

            Loader<Cursor> result = null;

            if (id == 0) {
                // Type codes are turned into localized labels inside the SQL. The left joins keep
                // rows whose location or account is missing, and coalesce shows the actor id when
                // no account abbreviation exists. Newest entries come first.
                String sql = "select s.id as '_id', l.longnumber as location,  case s.inhabitanttype when 'BOAR' then '"
                        + getString(R.string.boars) + "'  when 'FATT' then '" + getString(R.string.fatteners)
                        + "'  when 'GILT' then '" + getString(R.string.maidens) + "'  when 'PIGL' then '"
                        + getString(R.string.piglets) + "'  when 'SOW' then '" + getString(R.string.sows)
                        + "'  when 'WEAN' then '" + getString(R.string.weaners)
                        + "' end as animaltype, s.pigsamount as amount, coalesce(a.abbr, s.actor_id) as who, "
                        + "strftime('%d.%m.%Y %H:%M', s.actordate) as actordate from stocktaking s\n"
                        + "   left join location l on s.location_id = l.id\n"
                        + "   left join account a on s.actor_id = a.id\n" + " where\n"
                        + "   s.stocktakingday_id = ? order by s.actordate desc;";
                result = new RawCursorLoader(getDbHelper(), sql,
                        new String[] { String.valueOf(stocktakingDay.getId()) });
            }
            return result;
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

            // The grid only exists in the landscape layout; in portrait the result is ignored.
            if (reportGrid == null)
                return;

            if (loader.getId() == 0) {
                HistoryCursorAdapter adapter = new HistoryCursorAdapter(StocktakingActivity.this,
                        R.layout.history_row_stocktaking, cursor,
                        new String[] { "location", "animaltype", "amount", "who", "actordate" },
                        new int[] { R.id.grid_location, R.id.grid_type, R.id.grid_amount, R.id.grid_who,
                                R.id.grid_when },
                        2);
                reportGrid.setAdapter(adapter);
            }
        }
    }

    @Override
    protected void onSelectionEvent(@androidx.annotation.k0_2 InputEvent event) {

        // Portrait accepts a picked location only if that location has an inhabitant type itself;
        // otherwise the field is emptied.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (event.getField() == InputEvent.InputField.LOCATION) {
                if (Location.matches(getDbHelper(), event.getId(), " l.inhabitanttype is not null ")) {
                    onLocationSelected(event.getId(), locationEdit, true);
                } else {
                    locationEdit.setText(null);
                }
            } else {
                super.onSelectionEvent(event);
            }
        } else {
            // Landscape has no form, so a picked location id is only stored for the next portrait
            // restore. Without a saved bundle, the event is dropped.
            if (savedState != null) {
                if (event.getField() == InputEvent.InputField.LOCATION) {
                    savedState.putLong("locationId", event.getId());
                } else {
                    super.onSelectionEvent(event);
                }
            }
        }
    }
}
