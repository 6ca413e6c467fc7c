/*
 * Registers group weighings in portrait and shows them as a report in landscape. In portrait,
 * setupViews builds the form for location, animal count, total weight and group name. onEvent
 * follows location, comment and text events to enable the register button, and onClick stores one
 * weightgroup row plus a WEIGHT_GROUPS event in one transaction before clearing the form. In
 * landscape only the report grid exists: loader 0 queries this week's groups, is destroyed in
 * onPause and is started again in onResume. The portrait form state is passed through landscape
 * unchanged via savedState.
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
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.teltetec.mobapp.BaseActivity2;
import com.teltetec.mobapp.DateUtils;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.admin.AppLogger;
import com.teltetec.mobapp.db.DbUtils;
import com.teltetec.mobapp.db.EventLogger;
import com.teltetec.mobapp.db.RawQueryLoader;
import com.teltetec.mobapp.model.CfContext;
import com.teltetec.mobapp.model.EventDraft;
import com.teltetec.mobapp.model.Location;
import com.teltetec.mobapp.ui.ColoredCursorAdapter;
import com.teltetec.mobapp.ui.CustomKeyboard;
import com.teltetec.mobapp.ui.Event;
import com.teltetec.mobapp.ui.EventType;
import com.teltetec.mobapp.ui.GroupWeightInput;
import com.teltetec.mobapp.ui.autocomplete.LocationAutoComplete;
import com.teltetec.mobapp.ui.autocomplete.WeightGroupAutoComplete;
import com.teltetec.pigs.sync.events.EventTypes;
import com.teltetec.pigs.sync.events.WeightGroupEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WeightGroupsActivity extends BaseActivity2 implements View.OnClickListener {

    private EditText amountEditText;
    private EditText groupNameEditText;
    private EditText locationEditText;
    private EditText weightEditText;
    private String comment;

    private GroupWeightInput weightInput;
    /**
     * Bundle received while in landscape. It is kept so onSaveInstanceState can pass the portrait
     * form values on, because the form fields are null in landscape.
     */
    private Bundle savedState;


    private GridView reportGridView;

    private Button registerButton;





    /**
     * Numeric keyboard callback that reports no action as handled.
     */
    private static boolean onNumericKey(int id, EditText edit) {
        return false;
    }

    /**
     * Clears count, weight and name. The location is cleared too unless it was frozen with the
     * location icon. Then onClearModel runs.
     */
    @Override
    public void resetForm() {
        if (!isFrozen(R.id.locationEditText))
            locationEditText.setText(null);
        for (EditText field : new EditText[] {amountEditText, weightEditText, groupNameEditText})
            field.setText(null);
        onClearModel();
    }

    /**
     * Only portrait binds the form. Landscape looks up only the report grid, so the form fields,
     * registerButton and weightInput stay null there; onEvent, onResume and onSaveInstanceState
     * check orientation or the field before using them.
     */
    private void setupViews(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            registerButton = (Button) findViewById(R.id.registerButton);
            registerButton.setOnClickListener(this);

            amountEditText = addTextField(EventType.animalCount, R.id.amountEditText, 0, 0, false, 0, 0);
            groupNameEditText = addTextField(EventType.weightGroupName, R.id.groupNameEditText, 0, 0, false, 0, 0);
            weightEditText = addTextField(EventType.weight, R.id.weightEditText, 0, 0, false, 0, 0);
            locationEditText = addLocationField(R.id.locationEditText, 0, R.string.location, true);
            bindTextChangeEvent(locationEditText, EventType.locationInputChanged);

            CustomKeyboard keyboard = new CustomKeyboard(this, R.id.numericKeyboardView, R.xml.keyboard_numeric,
                    WeightGroupsActivity::onNumericKey);
            // Only the count field is bound to this keyboard.
            keyboard.bindEditText(amountEditText);

            setupCommentButton(R.id.commentButton);

            // The location icon locks the location, which then stays for the next group.
            findViewById(R.id.imageLocationIcon).setOnClickListener(icon -> {
                setFrozen(R.id.locationEditText, !isFrozen(R.id.locationEditText));
                icon.setSelected(isFrozen(R.id.locationEditText));
            });


            // GroupWeightInput works on the weight and count fields together; its count is saved
            // and restored across rotation.
            weightInput = new GroupWeightInput(this, weightEditText, amountEditText, (TextView) findViewById(R.id.weightInfoText), (ImageView) findViewById(R.id.imgLabelWeight));
        }
        else {
            reportGridView = (GridView) findViewById(R.id.reportGridView);
        }
    }

    @Override
    public List<Location> findLocations(EditText symbolEditText, String symbol) {
        return Location.Companion.searchLocationsWithFlag(symbol, locationFilterSql(), null, null, CfContext.WeightGroups, true);
    }

    /**
     * Used by both the location search and event drafts: only locations whose inhabitant type is
     * set and is not 'BOAR'.
     */
    private String locationFilterSql() {
        return " l0.inhabitanttype is not null and  l0.inhabitanttype != 'BOAR' ";
    }

    @Override
    public EventDraft createEventDraft(EditText v, String symbol) {
        return new EventDraft(symbol, locationFilterSql(), null, CfContext.WeightGroups);
    }

    /**
     * Enabled only with a selected location and non-empty count and weight; the group name may
     * stay empty.
     */
    private void updateRegisterButton() {
        registerButton.setEnabled(getSelectedLocationId() != null &&
                !anyEmpty(amountEditText, weightEditText));
    }

    /** Text set by code posts no events; a new location text is looked up again. */
    private void onTextChanged(View v) {
        if (v == locationEditText) {
            resetLocationSearch();
        }
        updateRegisterButton();
    }

    /**
     * All writes happen between beginTransaction and endTransaction. The weightgroup row gets a
     * new id, and the WeightGroupEvent reuses that id before EventLogger logs it with the same
     * database. A count that is not an integer makes parseInt throw before
     * setTransactionSuccessful, so endTransaction rolls the transaction back and resetForm is not
     * reached.
     */
    @Override
    public void onClick(View v) {
        SQLiteDatabase db;
        db = TelteTecApplication.getDatabase();
        db.beginTransaction();
        try {

            Double weight = weightInput.getWeightDouble();
            String name = groupNameEditText.getText().toString();
            int amount = Integer.parseInt(amountEditText.getText().toString());


            Date now = new Date();
            ContentValues groupValues = new ContentValues();
            groupValues.put("location_id", getSelectedLocationId());
            groupValues.put("weight", weight);
            groupValues.put("amount", amount);
            groupValues.put("actor_id", getApp().getCurrentUser().getId());
            groupValues.put("comment", comment);
            groupValues.put("actordate", DbUtils.formatSqlDateTimeMillis(now));
            groupValues.put("name", name);

            long groupId = DbUtils.insertWithNewId("weightgroup", groupValues);

            WeightGroupEvent group = new WeightGroupEvent();
            group.setWeight(weight);
            group.setName(name);
            group.setAmount(amount);
            // The event gets its own new Date, separate from the actordate stored in the row.
            group.setTimestamp(new Date());
            // setVersion receives the current user id, the same value stored as actor_id.
            group.setVersion(getApp().getCurrentUser().getId());
            group.setComment(comment);
            group.setLocationId(getSelectedLocationId());
            group.setId(groupId);

            EventLogger.INSTANCE.logEvent(EventTypes.WEIGHT_GROUPS, db, group);

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }

        resetForm();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int orientation = getResources().getConfiguration().orientation;
        // In landscape the incoming bundle is only kept, for onSaveInstanceState; in portrait it
        // refills the fields below.
        if (orientation != Configuration.ORIENTATION_PORTRAIT)
            savedState = savedInstanceState;

        setContentView(R.layout.activity_weight_groups);
        super.onCreate(savedInstanceState);
        setupViews(orientation);

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((TextView) findViewById(R.id.captionTextView)).setText(R.string.menu_weight_groups);
            // Reads the keys written by onSaveInstanceState; a stored locationId of 0 means no
            // location was selected, so none is applied.
            if (savedInstanceState != null) {
                String amount = savedInstanceState.getString("amount");
                String weight = savedInstanceState.getString("weight");
                String locationName = savedInstanceState.getString("locationName");
                long locationId = savedInstanceState.getLong("locationId", 0);

                setFieldText(amountEditText, amount);
                weightEditText.setText(weight);
                setFieldText(locationEditText, locationName);
                setFieldText(groupNameEditText, savedInstanceState.getString("name"));

                if (locationId != 0) {
                    setSelectedLocationId(locationId);
                }
                weightInput.setCount(savedInstanceState.getInt("weightInput"));
                updateRegisterButton();
            }

        }
        else {
            // The header shows the adjusted start of the week, the same lower bound the loader
            // query uses.
            findViewById(R.id.reportContentTextView).setVisibility(View.GONE);
            AppLogger.Logger.logWithContext(this, "creating report loader");
            ReportLoaderCallbacks callbacks = new ReportLoaderCallbacks();
            LoaderManager.getInstance(this).initLoader(0, null, callbacks);
            ((TextView) findViewById(R.id.reportHeaderTextView)).setText(String.format(getString(R.string.weight_groups_header),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(DateUtils.INSTANCE.startOfWeekAdjusted(new Date()))));

        }

    }
    @Override
    public void onPause()
    {
        super.onPause();
        // Destroying loader 0 here makes initLoader in onResume create a new one, so the report is
        // queried again on each resume.
        LoaderManager.getInstance(WeightGroupsActivity.this).destroyLoader(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPortrait()) {
            // Autocompletes exist only in portrait, where their fields are bound.
            setAutoCompletes(new LocationAutoComplete(this, R.id.locationEditText),
                    new WeightGroupAutoComplete(this, R.id.groupNameEditText));
        }
        else {
            LoaderManager.getInstance(this).initLoader(0, null, new ReportLoaderCallbacks());
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Portrait writes the form under the keys onCreate reads back, with 0 standing for no
        // selected location. In landscape locationEditText is null, so the kept bundle is copied
        // forward: for example, a count of 10 typed in portrait survives a turn to landscape and
        // back.
        super.onSaveInstanceState(outState);
        if (locationEditText != null) {
            outState.putString("amount", amountEditText.getText().toString());
            outState.putString("name", groupNameEditText.getText().toString());
            outState.putString("weight", weightEditText.getText().toString());
            outState.putLong("locationId", getSelectedLocationId() != null ? getSelectedLocationId() : 0);
            outState.putString("locationName", locationEditText.getText().toString());
            outState.putInt("weightInput", weightInput.getCount());
        }
        else if (savedState != null)
            outState.putAll(savedState);
    }

    @Override
    public CfContext getCfContext() {
        return CfContext.WeightGroups;
    }

    @Override
    public void onEvent(Event event) {
        super.onEvent(event);
        // Ignored in landscape. A location event fills the field only if the location is still
        // found in the database and otherwise clears it. A comment event stores its text for the
        // next insert. Any other event counts as text input, and only locationInputChanged passes
        // the location field, so only that event starts a new location search.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (event.getType() == EventType.location) {
                if (Location.Companion.findById(event.getDataDbId()) != null)
                    setLocationField(event.getDataDbId(), locationEditText, true);
                else
                    locationEditText.setText(null);
            } else if (event.getType() == EventType.comment) {
                comment = event.getData().toString();
            } else {
                onTextChanged(event.getType() == EventType.locationInputChanged ? locationEditText : null);
            }
            updateRegisterButton();
        }
    }

    /**
     * Supplies the landscape report grid from a raw query.
     */
    private class ReportLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            AppLogger.Logger.logWithContext(WeightGroupsActivity.this, "onCreateLoader");

            // Loader 0 selects groups whose actordate is at or after the adjusted start of the
            // week, newest first. The id is aliased to _id, the column name Android cursor
            // adapters look for. The average is weight / amount passed through the weight
            // expression and rounded to two places: weight 250 and amount 10 give 25 before that
            // expression.
            if (id == 0) {
                String sql = "select w.id as _id,  l.longnumber as location, amount," +
                        DbUtils.weightSqlExpression("weight") +
                        " as weight," +
                        "round(" + DbUtils.weightSqlExpression("weight / amount") + ", 2) as average," +
                        DbUtils.buildWeekdayExpression(getApp(), "w.actordate") + " as date " +
                        "from weightgroup w join location l on l.id = location_id " +
                        "where actordate >= ? " +
                        "order by actordate desc";

                Date date = DateUtils.INSTANCE.startOfWeekAdjusted(new Date());
                AppLogger.Logger.logWithContext(WeightGroupsActivity.this, "report from date: " + date.toString());
                return new RawQueryLoader(getApp(), sql, new String[] {DbUtils.formatSqlDateTimeMillis(date)});
            }
            else
                return null;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

            // reportGridView is set only in landscape, so a load that finishes without it is
            // logged and dropped.
            if (reportGridView == null)
                AppLogger.Logger.logWithContext(WeightGroupsActivity.this, "gridView null, onLoadFinished fails.");
            else {
                AppLogger.Logger.logWithContext(WeightGroupsActivity.this, "onLoadFinished");
                if (loader.getId() == 0) {
                    // The five query columns are bound to the five cells of each report row.
                    ColoredCursorAdapter cnAdapter = new ColoredCursorAdapter(WeightGroupsActivity.this, R.layout.history_row_weightgroups, cursor,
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
