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
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.teltetec.mobapp.BaseActivity;
import com.teltetec.mobapp.DateUtils;
import com.teltetec.mobapp.InputEvent;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.db.DbUtils;
import com.teltetec.mobapp.db.WeightUnitSql;
import com.teltetec.mobapp.model.Location;
import com.teltetec.mobapp.model.LocationAutocomplete;
import com.teltetec.mobapp.model.ScreenType;
import com.teltetec.mobapp.ui.HistoryCursorAdapter;
import com.teltetec.mobapp.ui.NumericKeyboard;
import com.teltetec.mobapp.ui.WeightCalculator;
import com.teltetec.mobapp.ui.autocomplete.GroupNameFieldAutocomplete;
import com.teltetec.mobapp.ui.autocomplete.LocationFieldAutocomplete;
import com.teltetec.pigs.sync.events.WeightGroupEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Portrait shows an entry form for a weighed group: amount, total weight, name and location.
 * Landscape shows a report grid of weighings since the report start date.
 */
public class WeightGroupsActivity extends BaseActivity implements View.OnClickListener {

    private EditText amountEditText;
    private EditText groupNameEditText;
    private EditText locationEditText;

    private WeightCalculator weightInput;
    private Bundle savedState;


    private GridView reportGridView;

    private Button registerButton;





    /**
     * No numeric-keyboard action is handled here; every id returns false.
     */
    private static boolean onNumericKey(int id, EditText edit) {
        return false;
    }

    /**
     * A locked location field keeps its value across entries.
     */
    private void resetForm() {
        if (!isFieldLocked(R.id.locationEditText))
            locationEditText.setText(null);
        clearFields(amountEditText, getWeightEditText(), groupNameEditText);
        onFormCleared();
    }

    /**
     * Form views are bound only in portrait, and only the grid in landscape. Any code touching
     * form fields must check orientation or null first.
     */
    private void setupViews(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            registerButton = (Button) findViewById(R.id.registerButton);
            registerButton.setOnClickListener(this);

            amountEditText = findEditText(R.id.amountEditText);
            groupNameEditText = findEditText(R.id.groupNameEditText);
            findEditText(R.id.weightEditText);
            setupWeightField(R.id.weightEditText);
            locationEditText = findEditText(R.id.locationEditText);

            NumericKeyboard keyboard = new NumericKeyboard(this, R.id.numericKeyboardView, R.xml.keyboard_numeric,
                    WeightGroupsActivity::onNumericKey);
            keyboard.attach(amountEditText);

            setupLocationField(locationEditText);
            setupCommentButton(R.id.commentButton);

            linkLocationIcon(R.id.imageLocationIcon, R.id.locationEditText);


            weightInput = new WeightCalculator(this, getWeightEditText(), amountEditText, (TextView) findViewById(R.id.weightInfoText), (ImageView) findViewById(R.id.imgLabelWeight));
        }
        else {
            reportGridView = (GridView) findViewById(R.id.reportGridView);
        }
    }

    @Override
    protected List<Location> queryLocations(EditText symbolEditText, String symbol) {
        return Location.search(getApp(), symbol, locationFilterSql(), null, ScreenType.WeightGroups);
    }

    /**
     * Excludes locations with no inhabitant type and boar locations. The fragment uses the alias
     * l0, so the embedding query must use it too.
     */
    private String locationFilterSql() {
        return " l0.inhabitanttype is not null and  l0.inhabitanttype != 'BOAR' ";
    }

    @Override
    public LocationAutocomplete createLocationSource(EditText v, String symbol) {
        return new LocationAutocomplete(getApp(), symbol, locationFilterSql(), null, ScreenType.WeightGroups);
    }

    /**
     * Enabled only with a chosen location and non-empty amount and weight text.
     */
    private void updateRegisterButton() {
        registerButton.setEnabled(getLocationId() != null &&
                !isAnyEmpty(amountEditText.getText().toString(),
                        getWeightEditText().getText().toString()));
    }

    @Override
    protected void onTextChanged(View v) {
        if (!suppressTextEvents) {
            if (v == locationEditText) {
                updateLocation();
            }
            updateRegisterButton();
        }
    }

    /**
     * The row and its sync event are committed together or not at all. The event carries the new
     * row id. The form is reset only when no exception escapes.
     */
    @Override
    public void onClick(View v) {
        SQLiteDatabase db;
        db = getApp().getDatabase();
        db.beginTransaction();
        try {

            Double weight = weightInput.getWeight(getApp());
            String name = groupNameEditText.getText().toString();
            // Throws NumberFormatException if the amount text is not an integer.
            int amount = Integer.parseInt(amountEditText.getText().toString());


            Date now = new Date();
            ContentValues groupValues = new ContentValues();
            groupValues.put("location_id", getLocationId());
            groupValues.put("weight", weight);
            groupValues.put("amount", amount);
            groupValues.put("actor_id", getApp().getUser().getId());
            groupValues.put("comment", getComment());
            groupValues.put("actordate", DbUtils.formatDateTime(now));
            groupValues.put("name", name);

            long groupId = DbUtils.insert(getApp(), "weightgroup", groupValues);

            WeightGroupEvent group = new WeightGroupEvent();
            group.setWeight(weight);
            group.setName(name);
            group.setAmount(amount);
            group.setActorDate(new Date());
            group.setActorId(getApp().getUser().getId());
            group.setComment(getComment());
            group.setLocationId(getLocationId());
            group.setId(groupId);

            getApp().addSyncEvent("weightgroups", db, group);

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }

        resetForm();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Landscape has no form fields, so the portrait state bundle is kept and handed on in
        // onSaveInstanceState. This way, form input survives a portrait, landscape, portrait turn.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation != Configuration.ORIENTATION_PORTRAIT)
            savedState = savedInstanceState;

        setContentView(R.layout.activity_weight_groups);
        super.onCreate(savedInstanceState);
        setupViews(orientation);

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((TextView) findViewById(R.id.captionTextView)).setText(R.string.menu_weight_groups);
            if (savedInstanceState != null) {
                String amount = savedInstanceState.getString("amount");
                String weight = savedInstanceState.getString("weight");
                String locationName = savedInstanceState.getString("locationName");
                long locationId = savedInstanceState.getLong("locationId", 0);

                setTextSilently(amountEditText, amount);
                getWeightEditText().setText(weight);
                setTextSilently(locationEditText, locationName);
                setTextSilently(groupNameEditText, savedInstanceState.getString("name"));

                if (locationId != 0) {
                    setLocationId(locationId);
                }
                weightInput.setInputMode(savedInstanceState.getInt("weightInput"));
                updateRegisterButton();
            }

        }
        else {
            findViewById(R.id.reportContentTextView).setVisibility(View.GONE);
            logDebug("creating report loader");
            ReportLoaderCallbacks callbacks = new ReportLoaderCallbacks();
            LoaderManager.getInstance(this).g(0, null, callbacks);
            ((TextView) findViewById(R.id.reportHeaderTextView)).setText(String.format(getString(R.string.weight_groups_header),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(DateUtils.getReportStartDate(getApp(), new Date()))));

        }

    }
    @Override
    public void onPause()
    {
        super.onPause();
        LoaderManager.getInstance(WeightGroupsActivity.this).a(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isAutocompleteEnabled()) {
            setupAutocomplete(new LocationFieldAutocomplete(getApp(), this, R.id.locationEditText),
                    new GroupNameFieldAutocomplete(getApp(), this, R.id.groupNameEditText).configure());
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A non-null field means the portrait form exists and holds the current input.
        if (locationEditText != null) {
            outState.putString("amount", amountEditText.getText().toString());
            outState.putString("name", groupNameEditText.getText().toString());
            outState.putString("weight", getWeightEditText().getText().toString());
            // 0 stands for no location; the restore code only sets a location when the value is
            // not 0.
            outState.putLong("locationId", getLocationId() != null ? getLocationId() : 0);
            outState.putString("locationName", locationEditText.getText().toString());
            outState.putInt("weightInput", weightInput.getInputMode());
        }
        else if (savedState != null)
            outState.putAll(savedState);
    }

    @Override
    public ScreenType getModelType() {
        return ScreenType.WeightGroups;
    }

    @Override
    protected void onSyncEvent(@androidx.annotation.k0_2 InputEvent event) {
        // Location input is applied only in portrait, where the field exists. A known location is
        // shown; an unknown value clears the field.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (event.getField() == InputEvent.InputField.LOCATION) {
                if (Location.exists(getApp(), event.getValue(), null))
                    showLocation(event.getValue(), locationEditText, true);
                else
                    locationEditText.setText(null);
            }
        }
        updateRegisterButton();
    }

    private class ReportLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            WeightGroupsActivity.this.logDebug("onCreateLoader");

            // Only loader id 0, the one started in onCreate, builds a query.
            if (id == 0) {
                // Weights are converted to the display unit. The _id alias is required by cursor
                // adapters. Average is weight / amount rounded to 2 places, e.g. 250 over 10
                // animals gives 25.00. In SQLite, an amount of 0 yields a NULL average.
                String sql = "select w.id as _id,  l.longnumber as location, amount," +
                        WeightUnitSql.toDisplay("weight", getApp()) +
                        " as weight," +
                        "round(" + WeightUnitSql.toDisplay("weight / amount", getApp()) + ", 2) as average," +
                        DbUtils.dateTimeColumn(getApp(), "w.actordate") + " as date " +
                        "from weightgroup w join location l on l.id = location_id " +
                        "where actordate >= ? " +
                        "order by actordate desc";

                // Rows are limited to this start date and sorted newest first; the header in
                // onCreate uses the same date.
                Date date = DateUtils.getReportStartDate(getApp(), new Date());
                WeightGroupsActivity.this.logDebug("report from date: " + date.toString());
                return new com.teltetec.mobapp.db.RawCursorLoader(getApp(), sql, new String[] {DbUtils.formatDateTime(date)});
            }
            else
                return null;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

            // The grid exists only in landscape, so a load finishing without it is logged and
            // ignored.
            if (reportGridView == null)
                WeightGroupsActivity.this.logDebug("gridView null, onLoadFinished fails.");
            else {
                WeightGroupsActivity.this.logDebug("onLoadFinished");
                if (loader.getId() == 0) {
                    HistoryCursorAdapter cnAdapter = new HistoryCursorAdapter(WeightGroupsActivity.this, R.layout.history_row_weightgroups, cursor,
                            new String[]{"location", "amount", "weight", "average", "date"},
                            new int[]{R.id.grid_location, R.id.grid_amount, R.id.grid_weight, R.id.grid_average, R.id.grid_date}, 2);
                    reportGridView.setAdapter(cnAdapter);
                }

            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }
}
