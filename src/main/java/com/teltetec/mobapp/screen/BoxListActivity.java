/*
 * Screen where the user picks a location and sees the animals housed there. A location arrives in
 * one of two ways: through setLocationField, or, in portrait only, as a location event while the
 * location field has focus. Both paths lead to selectLocation, which fills the field, records the
 * selected id, shows the inhabitant type, then clears and reloads the list through loadBoxes.
 * Tapping a sow or gilt opens its card, and a lone result opens by itself. Emptying the field
 * forgets the location, blanks the type label and clears the list.
 */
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
import com.teltetec.mobapp.BaseActivity2;
import com.teltetec.mobapp.model.CfContext;
import com.teltetec.mobapp.model.EventDraft;
import com.teltetec.mobapp.model.Gilt;
import com.teltetec.mobapp.model.InhabitantType;
import com.teltetec.mobapp.model.Location;
import com.teltetec.mobapp.model.Sow;
import com.teltetec.mobapp.model.Taggable;
import com.teltetec.mobapp.screen.sowcard.SowCardActivity;
import com.teltetec.mobapp.ui.AnimalListAdapter;
import com.teltetec.mobapp.ui.CustomKeyboard;
import com.teltetec.mobapp.ui.Event;
import com.teltetec.mobapp.ui.EventType;
import com.teltetec.mobapp.ui.autocomplete.LocationAutoComplete;

import java.util.ArrayList;
import java.util.List;

/*
 * Lists the animals of a selected box
 */
public class BoxListActivity extends BaseActivity2 implements AnimalListAdapter.ItemClickListener {

    /**
     * Shows the inhabitant type of the selected location; it is blanked when the field is emptied.
     */
    private TextView locationTypeView;

    private EditText locationEditText;

    private ListView animalListView;

    private CustomKeyboard suggestionPanel;

    /**
     * Items of the current location, created on first load and then reused; clearResults empties
     * it and the adapter is built on this same list.
     */
    private List<Taggable> boxes;

    private AnimalListAdapter boxListAdapter;


    /**
     * The adapter is only detached when the list actually shows rows, and the item list is emptied
     * so the next load starts from nothing.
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
     * Appends the location's taggables to boxes, so callers must clear first; selectLocation does
     * this through clearResults. An empty result clears the view and shows a toast instead of an
     * adapter.
     */
    private void loadBoxes(long locationId){

        if(boxes == null){
            boxes = new ArrayList<Taggable>();
        }

        // Appends rather than replaces; without the earlier clear the old location's animals would
        // stay in the list.
        boxes.addAll(Location.getTaggables(locationId));

        if(hasItems(boxes)) {
            boxListAdapter = new AnimalListAdapter(this, boxes);

            boxListAdapter.setClickable(true);

            animalListView.setAdapter(boxListAdapter);

            boxListAdapter.setClickListener(this);

        }else{
            clearResults();
            Toast.makeText(this, R.string.location_is_empty, Toast.LENGTH_LONG).show();
        }
        //hide keyboard
        suggestionPanel.hideKeyboard();

        //open card automatically if only one item found for this search
        if(boxes.size() ==  1){
            // For example, a location holding exactly one sow opens SowCardActivity without a tap;
            // a single item that is neither Sow nor Gilt opens nothing.
            onItemClick(0, boxes.get(0));

        }

    }

    /**
     * False for both a null list and an empty one.
     */
    private boolean hasItems(List<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    private void bindViews(){
        ((TextView) findViewById(R.id.captionTextView)).setText(R.string.box_list);

        animalListView = (ListView)findViewById(R.id.animalListView);

        locationTypeView = (TextView) findViewById(R.id.locationTypeFrom);
        locationTypeView.setText("");

        locationEditText = addLocationField(R.id.locationEditText, 0, R.string.location, true);
        bindPrimaryInput(locationEditText);
        // Edits to this field raise locationInputChanged events, which onEvent uses to reset the
        // screen when the field becomes empty.
        bindTextChangeEvent(locationEditText, EventType.locationInputChanged);

        suggestionPanel = getCustomKeyboard();

        findViewById(R.id.locationContextTextView).setVisibility(View.GONE);
    }

    /*
     * Selects the location picked from the search results
     */
    @Override
    public void setLocationField(Long locationId, EditText locationEditText, boolean saveLastKnownLocation) {
        // Only a non-null id for this screen's own location field is handled here, and it also
        // loads the list; the saveLastKnownLocation flag is not used on this branch. Everything
        // else goes to the base class.
        if (locationId != null && locationEditText == this.locationEditText) {
            selectLocation(locationId, locationEditText, true);
        } else {
            super.setLocationField(locationId, locationEditText, saveLastKnownLocation);
        }
    }

    @Override
    public void onItemClick(int index, Taggable data) {
        // Only Sow and Gilt open a card; any other Taggable is ignored.
        if (data instanceof Sow) {
            Intent intent = new Intent(this, SowCardActivity.class);

            // The context travels as an ordinal int, so the card screen must map it back with
            // CfContext.values().
            intent.putExtra("cfcontext_extra", CfContext.BoxList.ordinal());

            intent.putExtra("sownumber", ((Sow)data).getSowNumber());


            startActivity(intent);
            this.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);

        } else if (data instanceof Gilt) {
            Intent intent = new Intent(this, BreedingAnimalCardActivity.class);

            intent.putExtra("cfcontext_extra", CfContext.BoxList.ordinal());

            intent.putExtra("animalnumber", ((Gilt) data).getAnimalNumber());


            startActivity(intent);
            this.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        }
    }

    @Override
    public void onItemLongClick(int index, Taggable data) {

    //ignore
    }

    @Override
    public EventDraft createEventDraft(EditText locationInput, String beginsWith) {
        // The condition limits suggestions to locations that have an inhabitant type, with the
        // typed text passed as the prefix.
        return new EventDraft(beginsWith, " l0.inhabitanttype is not null",
                null, null, CfContext.General);
    }

    private void selectLocation(long locationId, EditText locationEditText, boolean isSrc) {

        // Order matters: field text and selected id first, then the type label, and only then
        // clear and reload, because loadBoxes appends to the existing list.
        String locationName = Location.Companion.findById(locationId).getFullName();

        setFieldText(locationEditText, locationName);

        setSelectedLocationId(locationId);

        String locationType = Location.getInhabitantType(locationId);

        // With no inhabitant type the label keeps whatever it showed before.
        if (!TextUtils.isEmpty(locationType)) {
            InhabitantType locationTypeObj = InhabitantType.fromCode(locationType);
            locationTypeView.setText(locationTypeObj.toString());
        }

        clearResults();

        loadBoxes(locationId);

    }

    @Override
    public void handleBack(){

        // A first back press only hides the custom keyboard; the screen is left on the next press.
        if(suggestionPanel.isKeyboardVisible()){
            suggestionPanel.hideKeyboard();
        }else{
            super.handleBack();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_box_list);

        bindViews();

        setAutoCompletes(new LocationAutoComplete(this, R.id.locationEditText));
    }

    @Override
    public CfContext getCfContext() {
        return CfContext.General;
    }


    @Override
    public void onEvent(Event event){
        // Base handling runs first, then this screen's reset and selection rules.
        super.onEvent(event);
        // Emptying the location field forgets the location and its list.
        if (event.getType() == EventType.locationInputChanged && TextUtils.isEmpty(locationEditText.getText())) {
            setSelectedLocationId(null);

            locationTypeView.setText("");

            clearResults();
        }
        //check orientation
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The event must carry a Location object; its id is then checked against the leaf
            // condition below.
            if (event.getType() == EventType.location && event.getData() instanceof Location) {
                long locationId = ((Location) event.getData()).getId();
                //is the location field focused?
                View v = getWindow().getCurrentFocus();
                if (v != null) {
                    // A location is taken only while the location field itself has focus;
                    // otherwise the event is ignored here.
                    if(v.equals(locationEditText)) {
                        // The condition goes after "and" in isLeaf's query: its "or"s are kept in
                        // parentheses so they cannot accept another location.
                        if(Location.isLeaf(locationId,
                                " (l.inhabitanttype is not null and l.inhabitanttype like 'SOW' or l.inhabitanttype like 'BOAR' or l.inhabitanttype like 'GILT') ")) {
                            //ok, selected value is acceptable
                            selectLocation(locationId, locationEditText, true);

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
