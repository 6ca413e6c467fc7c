package com.teltetec.mobapp.screen;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltetec.mobapp.R;
import com.teltetec.mobapp.InputEvent;
import com.teltetec.mobapp.BaseActivity;
import com.teltetec.mobapp.model.AnimalType;
import com.teltetec.mobapp.model.Animal;
import com.teltetec.mobapp.model.Gilt;
import com.teltetec.mobapp.model.Location;
import com.teltetec.mobapp.model.ScreenType;
import com.teltetec.mobapp.model.Sow;
import com.teltetec.mobapp.ui.NumericKeyboard;
import com.teltetec.mobapp.ui.BoxListAdapter;
import com.teltetec.mobapp.ui.autocomplete.LocationAutocomplete;

import java.util.ArrayList;
import java.util.List;

/*
 * Lists the animals of a selected box
 */
public class BoxListActivity extends BaseActivity implements BoxListAdapter.BoxSelectionListener {

    private TextView locationTypeView;

    private EditText locationEditText;

    private ListView animalListView;

    private NumericKeyboard suggestionPanel;

    private List<Animal> boxes;

    private BoxListAdapter boxListAdapter;


    /**
     * Detaches the adapter only when rows are shown. The boxes list is cleared in place, because
     * the adapter holds the same list instance.
     */
    private void clearResults(){

        if(animalListView != null && animalListView.getCount() > 0){
            animalListView.setAdapter(null);
        }
        if(boxes != null){
            boxes.clear();
        }
    }

    /**
     * Appends to boxes instead of replacing them, so callers clear the results first, as
     * selectLocation does.
     */
    private void loadBoxes(long locationId){

        if(boxes == null){
            boxes = new ArrayList<Animal>();
        }

        boxes.addAll(Location.findAnimals(getSession(), locationId));

        if(hasItems(boxes)) {
            boxListAdapter = new BoxListAdapter(this, boxes, getSession());

            boxListAdapter.setSelectionEnabled(false);
            boxListAdapter.setClickEnabled(true);

            animalListView.setAdapter(boxListAdapter);

            boxListAdapter.setSelectionListener(this);

        }else{
            clearResults();
            Toast.makeText(this, R.string.location_is_empty, Toast.LENGTH_LONG).show();
        }
        //hide keyboard
        suggestionPanel.hide();

        //open card automatically if only one item found for this search
        if(boxes.size() ==  1){
            // A location with exactly one animal opens that animal's card at once.
            onAnimalClick(0, boxes.get(0));

        }

    }

    /**
     * Treats null and empty alike.
     */
    private boolean hasItems(List<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    private void bindViews(){
        ((TextView) findViewById(R.id.captionTextView)).setText(R.string.box_list);

        animalListView = (ListView)findViewById(R.id.animalListView);

        locationTypeView = (TextView) findViewById(R.id.locationTypeFrom);
        locationTypeView.setText("");

        locationEditText = findEditText(R.id.locationEditText);

        suggestionPanel = attachKeyboard(locationEditText);

        findViewById(R.id.locationContextTextView).setVisibility(View.GONE);
    }

    /*
     * Selects the location picked from the search results
     */
    private void selectBox(EditText locationEditText, Location selectedBox){
        selectLocation(selectedBox.getId(), locationEditText, true);
    }

    @Override
    protected String getTransferComment() {
        return this.getResources().getString(R.string.group_transfer_comment);
    }

    @Override
    protected void showResults(List<Location> hostList, EditText locationEditText, int inputNumberFrom2) {
        // The listener is set again for each search so the picked result goes to the field that
        // searched.
        autocompleteAdapter.setOnItemSelectedListener(searchResult -> selectBox(locationEditText, searchResult));

        autocompleteAdapter.setItems(hostList, false);
    }

    @Override
    public void onAnimalClick(int index, Animal data) {
        // Sows open the sow card by sow number and gilts open the breeding animal card by animal
        // number. Other Animal types are ignored. Both cards receive BoxList as the context
        // ordinal.
        if (data instanceof Sow) {
            Intent intent = new Intent(this, SowCardActivity.class);

            intent.putExtra("cfcontext_extra", ScreenType.BoxList.ordinal());

            intent.putExtra("sownumber", ((Sow)data).getSowNumber());


            startActivity(intent);
            this.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);

        } else if (data instanceof Gilt) {
            Intent intent = new Intent(this, BreedingAnimalCardActivity.class);

            intent.putExtra("cfcontext_extra", ScreenType.BoxList.ordinal());

            intent.putExtra("animalnumber", data.getNumber());


            startActivity(intent);
            this.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        }
    }

    @Override
    public void onAnimalDeselected(int index, Animal data) {

    //ignore
    }

    /**
     * Returns the name of the selected location's animal type, not the location's own name. It is
     * null when the location has no type.
     */
    @Override
    protected String getLocationName() {
        if(getSelectedLocation() != null){
            return getSelectedLocation().getName();
        }
        return null;
    }

    @Override
    protected List<Location> searchBoxes(EditText locationInput, String beginsWith) {
        // Only locations with an inhabitant type are offered. The locationInput argument is not
        // used.
        return Location.search(getSession(), beginsWith, " l0.inhabitanttype is not null",
                null, null, ScreenType.General);
    }

    @Override
    protected boolean isLocationInput(EditText locationInput, int pigCategory) {
        // Only this screen's single location field counts as a location input.
        if(locationInput == locationEditText) {
            return super.isLocationInput(this.locationEditText, pigCategory);
        }
        return false;
    }

    @Override
    protected void onClearClick(View v) {
        super.onClearClick(v);

        // Reset only when the location field itself was cleared and clearing is not suppressed.
        if (!clearSuppressed && v == locationEditText) {
            setSelectedLocationId(null);

            locationTypeView.setText("");

            clearResults();
        }
    }

    @Override
    protected void selectLocation(long locationId, EditText locationEditText, boolean isSrc) {

        // Assumes the id exists: findById's result is used without a null check.
        String locationName = Location.findById(getSession(), locationId).getName();

        setTextSilently(locationEditText, locationName);

        setSelectedLocationId(locationId);

        String locationType = Location.getLocationType(getSession(), locationId);

        // The type label is updated only when the location has a type; otherwise the previous text
        // stays.
        if (!TextUtils.isEmpty(locationType)) {
            AnimalType locationTypeObj = AnimalType.findByCode(getSession(), locationType);
            locationTypeView.setText(locationTypeObj.toString());
        }

        // Must run before loadBoxes, which appends to the existing list.
        clearResults();

        loadBoxes(locationId);

    }

    /**
     * Returns null when the selected location has no inhabitant type code.
     */
    protected AnimalType getSelectedLocation() {
        String locationType = Location.getLocationType(getSession(), getSelectedLocationId());
        return locationType != null ? AnimalType.findByCode(getSession(), locationType) : null;
    }

    @Override
    public void onBackPressed(){

        // Back first closes the keyboard and only leaves the screen on a second press.
        if(suggestionPanel.isShown()){
            suggestionPanel.hide();
        }else{
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_box_list);

        bindViews();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(this.needsAutocomplete()){
            setAutocomplete(new LocationAutocomplete(getSession(), this, R.id.locationEditText));
        }
    }

    @Override
    public ScreenType getCfContext() {
        // Always General, whatever screen launched this one.
        return ScreenType.General;
    }


    @Override
    protected void onSearchItemPicked(@androidx.annotation.k0_2 InputEvent resultWrapper){
        //check orientation
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (resultWrapper.getField() == InputEvent.InputField.LOCATION) {
                //is the location field focused?
                View v = getWindow().getCurrentFocus();
                if (v != null) {
                    if(v.equals(locationEditText)) {
                        if(Location.matchesCondition(getSession(), resultWrapper.getId(),
                                " l.inhabitanttype is not null and l.inhabitanttype like 'SOW' or l.inhabitanttype like 'BOAR' or l.inhabitanttype like 'GILT' ")) {
                            //ok, selected value is acceptable
                            selectLocation(resultWrapper.getId(), locationEditText, true);

                        }else{
                            //selected value is not acceptable for this list, clear the text field
                            locationEditText.setText(null);
                        }
                    }
                }

            }

        }

    }
}
