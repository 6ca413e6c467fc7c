/*
 * Lists locations so the user can start a test team in one of them. onCreate loads the locations
 * and builds a LocationListAdapterHelper with this activity as its listener; onLocationsLoaded
 * then fills the list and unlocks the filter field, and until then listLoaded keeps onTextChanged
 * from filtering. Typing in the field or toggling the show-empty checkbox runs the filter again
 * over the loaded locations. Tapping a row opens showLocationDetails, whose dialog leads to
 * createTestTeam, which stores the team, queues a sync event, attaches the gilts found at the
 * location and reloads the list. Some dialog choices then close this screen and open
 * IndividualRelocationActivity for that location.
 */
package com.teltetec.mobapp.screen;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.teltetec.mobapp.BaseActivity;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.db.DbUtils;
import com.teltetec.mobapp.model.Animal;
import com.teltetec.mobapp.model.Gilt;
import com.teltetec.mobapp.model.Location;
import com.teltetec.mobapp.model.TestTeam;
import com.teltetec.mobapp.ui.DialogBuilder;
import com.teltetec.mobapp.ui.LocationListAdapterHelper;
import com.teltetec.mobapp.ui.NumericKeyboard;
import com.teltetec.mobapp.ui.task.LocationStats;
import com.teltetec.pigs.sync.entities.TestTeamEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TestTeamActivity extends BaseActivity implements LocationListAdapterHelper.LocationListener {

    /**
     * Intent extra key; startRelocation sets it to true next to the location id under
     * "extra_location_id".
     */
    public final static String GILT_RELOCATION_EXTRA = "EXTRA_GILT_RELOCATION";

    private ListView locationListView;

    private List<Location> locations;

    private SimpleAdapter locationAdapter;

    private EditText locationEditText;


    private String filterText;

    /**
     * Reused result list: it is cleared and refilled on every filter pass, then handed to
     * showLocations.
     */
    private List<Location> filteredLocations = new ArrayList<>();

    private LinearLayout locationLayout;
    private ImageView backImageView;

    private NumericKeyboard keyboard;

    // set when user selects one location.
    private Location selectedLocation;

    /**
     * Stays false until onLocationsLoaded runs; while false, onTextChanged ignores text and
     * checkbox changes.
     */
    private boolean listLoaded;

    /**
     * Mirrors the show-empty checkbox; when false, the filter drops locations whose stats report
     * no animals.
     */
    private boolean showEmpty = true;

    private CheckBox showEmptyCheckBox;


    /**
     * Parses the text of id as a long and scans the loaded locations for an equal id. Returns null
     * when nothing matches; a non-numeric id makes Long.parseLong throw NumberFormatException.
     */
    private Location findLocationById(Object id) {
        long locationId = Long.parseLong(id.toString());
        for (Location location: locations) {
            if (location.getId().equals(locationId)) {
                return location;
            }
        }
        return null;
    }

    /**
     * finish() runs before startActivity, so this screen leaves the back stack and pressing back
     * in the relocation screen does not come back here.
     */
    private void startRelocation(Location location) {
        Intent testIntent = new Intent(this, IndividualRelocationActivity.class);
        testIntent.setPackage(getApp().getPackageName());
        testIntent.putExtra(GILT_RELOCATION_EXTRA, true);
        testIntent.putExtra("extra_location_id", location.getId());
        finish();
        startActivity(testIntent);
    }

    private boolean hasMultipleGroups(List<Animal> animals) {
        String prevGroup = null;
        for (Animal animal: animals) {
            if (prevGroup == null)
                prevGroup = animal.getGroup();
            if (!prevGroup.equals(animal.getGroup())) {
                return true;
            }
        }
        return false;
    }

    private boolean hasMixedStatus(List<Animal> animals) {
        int marked = 0;
        int unmarked = 0;
        for (Animal animal: animals) {
            if (animal.isMarked())
                marked++;
            else
                unmarked++;
        }

        return marked > 0 && unmarked > 0;
    }

    /**
     * Adapter rows are Maps; the row's "id" entry is mapped back to its Location before the dialog
     * is built.
     */
    private void onLocationClick(AdapterView<?> av, View view, int pos, long id) {
        Map location = (Map) av.getItemAtPosition(pos);
        showLocationDetails(findLocationById(location.get("id")));
    }

    /**
     * Action id 55000 starts a QR scan with the inherited qrRequestCode and reports the action
     * handled; every other id returns false.
     */
    private boolean onKeyboardAction(int actionId, EditText focusCurrent) {
        if (actionId == 55000) {
            scanQrCode(qrRequestCode);
            return true;
        }

        return false;
    }


    /**
     * Stores the new state and runs the filter again with the current text, so the list changes at
     * once.
     */
    private void onShowEmptyChanged(CompoundButton cb, boolean isChecked) {
        showEmpty = isChecked;
        onTextChanged(locationEditText);
    }

    /**
     * Reached from the "add animals" button shown when a test team is already active; it only
     * opens relocation and creates no team.
     */
    private void addAnimalsThenCreate(Location location) {
        startRelocation(location);

    }

    private void createTestTeamFromDialog(Location location) {
        createTestTeam(location);
    }

    /**
     * Creates the team and stays on this screen; createTestTeam still attaches any gilts already
     * at the location.
     */
    private void createTestTeamWithoutAnimals(Location location, DialogInterface dialog, int btn) {
        createTestTeam(location);
    }

    /**
     * The team is created before leaving for relocation, so it already exists when animals are
     * moved in.
     */
    private void createTestTeamAndAddAnimals(Location location, DialogInterface dialog, int btn) {
        createTestTeam(location);
        startRelocation(location);
    }

    /**
     * One Date serves as both the row's teststart and the entity's start and actor dates. The id
     * returned by the insert goes into the entity before the sync event is queued, and the same id
     * is written onto each gilt that Gilt.findByLocation returns for the location. Afterwards the
     * toast names the gilt count: for example, 3 gilts give the gilts-added message with "3".
     */
    private void createTestTeam(Location location) {
        Date date = new Date();
        TestTeamEntity testTeamEntity = new TestTeamEntity();
        testTeamEntity.setTestStart(date);
        testTeamEntity.setActorId(getApp().getUser().getId());
        testTeamEntity.setLocationId(location.getId());
        testTeamEntity.setActorDate(date);
        SQLiteDatabase db = getApp().getDatabase();
        long testTeamId;
        List<Gilt> gilts;
        db.beginTransaction();
        try {
            ContentValues testTeamValues = new ContentValues();
            testTeamValues.put("teststart", DbUtils.formatDateTime(date));
            testTeamValues.put("location_id", location.getId());
            testTeamId =  DbUtils.insert(getApp(), "testteam", testTeamValues);
            testTeamEntity.setId(testTeamId);
            getApp().addSyncEvent("testteams", db, testTeamEntity);
            db.setTransactionSuccessful();
            gilts = Gilt.findByLocation(db, location.getId(), true);
            for (Gilt gilt : gilts) {
                Gilt.setTestTeam(db, gilt.getId(), testTeamId);
            }
        }
        finally {
            // Runs even when an insert throws; the exception then propagates, and the reload and
            // toast are skipped.
            db.endTransaction();
        }
        reloadLocationList();
        if (gilts.size() > 0) {
            Toast.makeText(this, getString(R.string.toast_test_team_created_gilts_added, String.valueOf(gilts.size())), Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(this, R.string.toast_test_team_created, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Swaps in a new helper bound to this activity, clears the filter text without firing text
     * events, and hides the keyboard.
     */
    private void reloadLocationList() {
        locationListHelper = new LocationListAdapterHelper(getApp(), this, this);
        setTextSilently(locationEditText, null);
        keyboard.hide();
    }

    /**
     * A new adapter is built for each list passed in, and the list view is rebound to it rather
     * than updated in place.
     */
    private void showLocations(List<Location> showLocations) {
            locationAdapter = locationListHelper.createAdapter(showLocations, true, true);
            locationListView.setAdapter(locationAdapter);
    }

    /**
     * Listener callback: shows the full list, enables the filter field and sets listLoaded, so
     * later text changes filter the list.
     */
    @Override
    public void onLocationsLoaded() {
        showLocations(locations);
        locationEditText.setEnabled(true);
        listLoaded = true;
    }

    /**
     * Case-sensitive substring match on location names. With showEmpty off, a match must also have
     * LocationStats, looked up by location id, with more than zero animals. For example, text "B"
     * matches "B12" and "AB3", and with showEmpty off a "B12" holding 0 animals is dropped.
     */
    @Override
    protected void onTextChanged(View v) {

        if (suppressTextEvents || !listLoaded)
            return;

        filterText = locationEditText.getText().toString();
        filteredLocations.clear();
        for (Location location: locations) {
            if (location.getName().contains(filterText)) {
                if (!showEmpty) {
                    LocationStats stats = (LocationStats) locationListHelper.getLocationStats().get(location.getId());
                    if (stats.getAnimalCount() > 0)
                        filteredLocations.add(location);
                }
                else {
                    filteredLocations.add(location);
                }
            }
        }
        showLocations(filteredLocations);
    }


    /**
     * A first back press closes an open keyboard; only a back press with no keyboard showing
     * leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (keyboard.isShown()) {
            keyboard.hide();
        }
        else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_teams);
        locationListView = (ListView) findViewById(R.id.locationListView);
        backImageView = (ImageView) findViewById(R.id.imgButtonBack);
        locationLayout = (LinearLayout) findViewById(R.id.layoutLocation);

        locationListView.setOnItemClickListener(this::onLocationClick);

        keyboard = new NumericKeyboard(this, R.id.locationKeyboardView, R.xml.keyboard_location_nolist, this::onKeyboardAction);

        locationEditText = findEditText(R.id.locationEditText);
        keyboard.attach(locationEditText);

        // Locations are loaded before the helper is created below, so onLocationsLoaded has a list
        // to show.
        locations = Location.loadAll(getApp());

        locationListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Starting to drag the list hides the keyboard so it does not cover the rows.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL &&
                        keyboard.isShown())
                {
                    keyboard.hide();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        locationListHelper = new LocationListAdapterHelper(getApp(), this, this);
        showEmptyCheckBox = (CheckBox) findViewById(R.id.checkboxShowEmpty);
        showEmptyCheckBox.setOnCheckedChangeListener(this::onShowEmptyChanged);
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Refresh passes this activity as the listener again, so reloaded data reaches
        // onLocationsLoaded.
        if (locationListHelper != null) {
            locationListHelper.refresh(this);
        }
    }

    /**
     * An active test team adds a warning with its start date. Each animal at the location is cast
     * to Gilt and listed as a numbered line such as "1: <number> <group> <sex>". The repeat check
     * runs only when no team is active.
     */
    public void showLocationDetails(final Location location) {
        this.selectedLocation = location;
        TestTeam testTeam = TestTeam.findActive(getApp(), location.getId());
        DialogBuilder ad = new DialogBuilder();

        if (testTeam != null) {
            ad.addWarning(R.string.warning_test_team_already_started, DbUtils.toDisplayDate(testTeam.getTestStart()));
        }

        List<Animal> animals = Location.getAnimals(getApp(), location.getId());
        if (animals != null && !animals.isEmpty()) {
            List<String> animalIds = new ArrayList<>();
            List<Gilt> gilts = new ArrayList<>();
            int i = 1;
            for (Animal animal : animals) {
                Gilt gilt = ((Gilt) animal);
                animalIds.add(i++ + ": " + gilt.getNumber() + " " + gilt.getGroup() + " " + getString((gilt.getSex().equals("female") ? R.string.female : R.string.male)));
                gilts.add(gilt);
            }
            ad.addInfo(R.string.info_location_has_animals, String.valueOf(animals.size()),animalIds);
            if (testTeam == null) {
                ad.setRepeat(Gilt.checkRepeat(getApp(), gilts, location.getId(), true));
            }
        }

        // Without a repeat, the DialogBuilder offers Create, plus Add animals when the active-team
        // warning is present.
        if (!ad.isRepeat()) {
            if (ad.hasWarning(R.string.warning_test_team_already_started)) {
                ad.setNeutralButton(R.string.add_animals);
                ad.setNeutralAction(() -> addAnimalsThenCreate(location));
            }
            ad.setTitle(R.string.title_create_test_in_location, new String[]{location.getName()});
            ad.setPositiveButton(R.string.create);
            ad.show(this, () -> createTestTeamFromDialog(location));
        }
        else {
            // With a repeat, a plain AlertDialog shows the repeat count and lets the user create
            // the team alone, create it and open relocation, or cancel.
            int daysRepeat = TestTeam.getRepeatCount(getApp(), location.getId());
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.title_create_test_team))
                    .setMessage(getString(R.string.dialog_msg_create_test_team_with_repeat, location.getName(), String.valueOf(daysRepeat)))
                    .setNeutralButton(R.string.yes, (dialog, btn) -> createTestTeamWithoutAnimals(location, dialog, btn))
                    .setPositiveButton(R.string.yes_add_animals, (dialog, btn) -> createTestTeamAndAddAnimals(location, dialog, btn))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }

    }

}
