package com.teltetec.mobapp.screen;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.teltetec.mobapp.BaseActivity;
import com.teltetec.mobapp.DateUtils;
import com.teltetec.mobapp.InputEvent;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.SwipeAction;
import com.teltetec.mobapp.SwipeNavigator;
import com.teltetec.mobapp.db.DbUtils;
import com.teltetec.mobapp.db.RawCursorLoader;
import com.teltetec.mobapp.model.AnimalSelection;
import com.teltetec.mobapp.model.AppSettings;
import com.teltetec.mobapp.model.FosteringRecord;
import com.teltetec.mobapp.model.Gilt;
import com.teltetec.mobapp.model.Litter;
import com.teltetec.mobapp.model.Location;
import com.teltetec.mobapp.model.LocationAutocomplete;
import com.teltetec.mobapp.model.Pregnancy;
import com.teltetec.mobapp.model.ScreenType;
import com.teltetec.mobapp.model.Animal;
import com.teltetec.mobapp.model.Sow;
import com.teltetec.mobapp.model.SowEvents;
import com.teltetec.mobapp.model.Weaning;
import com.teltetec.mobapp.ui.DialogBuilder;
import com.teltetec.mobapp.ui.HistoryCursorAdapter;
import com.teltetec.mobapp.ui.InfoListItem;
import com.teltetec.mobapp.ui.NumericKeyboard;
import com.teltetec.mobapp.ui.autocomplete.AnimalAutocomplete;
import com.teltetec.mobapp.ui.autocomplete.AutocompleteType;
import com.teltetec.mobapp.ui.autocomplete.LocationFieldAutocomplete;
import com.teltetec.pigs.sync.entities.SowStatus;
import com.teltetec.pigs.sync.events.FosteringEvent;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Instrumented
public class FosteringActivity extends BaseActivity implements View.OnClickListener, BaseActivity.ModeListener {

    public static final String EXTRA_MODE = "FosteringActivity.EXTRA_MODE";
    private final int defaultCount;
    private final short defaultType;
    private static final String TAG = FosteringActivity.class.getSimpleName();
    private Bundle savedState;
    private Button giveButton;
    private Button takeButton;
    private TextView captionText;
    private Button enterButton;
    private Button enterIndividualsButton;
    private TextView individualsCountText;
    private TextView teatsText;

    private TextView liveBornText;
    private TextView weanedCountText;
    private TextView deadCountText;
    private TextView fosterOutText;
    private TextView fosterInText;
    private TextView pigletsCountText;
    private TextView cartCountText;
    private ListView pigletsList;

    private boolean locationTouched;
    private Integer bornCount, weanedCount, deadCount, fosterOutCount;
    private Integer pigletsCount, teatsAvailable;
    private Integer cartCount = 0;
    private Integer fosterInCount;

    /**
     * Linked maps keep insertion order, which sets the summary order and which source sow
     * transferPiglet takes from first.
     */
    private HashMap<FosterPair, FosteringRecord> givenByPair = new LinkedHashMap<>();
    private HashMap<Sow, FosteringRecord> takenBySow = new LinkedHashMap<>();

    // used in individual mode
    private HashMap<Sow, Map<Long, FosteringRecord>> individualGiven = new LinkedHashMap<>();
    private HashMap<Sow, Map<Long, FosteringRecord>> individualTaken = new LinkedHashMap<>();

    private ListView cartList;
    private int pendingCount = 0;
    private int givenCount = 0;
    private NumericKeyboard keyboard;
    private GridView reportGridView;
    private Long farrowingId;
    private FosteringMode mode = FosteringMode.group;
    private FosteringLineAdapter pigletAdapter;
    private FosteringLineAdapter cartAdapter;
    private Map<Long, Location> animalCache = new HashMap<>();

    public FosteringActivity() {
        defaultCount = 0;
        defaultType = 1;
    }

    private void addToCart(FosteringRecord item) {
        if (cartAdapter == null) {
            cartAdapter = new FosteringLineAdapter(this, new ArrayList<FosteringRecord>());
            cartList.setAdapter(cartAdapter);
        }
        cartAdapter.insert(item, 0);
    }

    private void putInSowMap(Map<Sow, Map<Long, FosteringRecord>> map, Sow sow, FosteringRecord record) {
        Map<Long, FosteringRecord> records;
        if (map.containsKey(sow)) {
            records = map.get(sow);
        } else {
            records = new HashMap<>();
        }
        // Records are keyed by gilt id, so putting the same gilt again replaces its earlier record
        // for that sow.
        records.put(record.getGiltId(), record);
        map.put(sow, records);
    }

    private void showToast(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.show();
    }


    private List<String> givenSummary() {
        List<String> result = new ArrayList<>();
        for (FosterPair key : givenByPair.keySet()) {
            result.add(givenByPair.get(key).getAmount() + " " +
                    getString(R.string.from) + " " + key.from.getSowNumber() + " -> " + key.to.getSowNumber());
        }
        if (mode == FosteringMode.individual) {
            for (Map<Long, FosteringRecord> records : individualGiven.values()) {
                for (FosteringRecord item : records.values()) {
                    result.add("#" + item.getGilt(getDbHelper()).getSmallNumber() + " " +
                            getString(R.string.from) + " " + item.getFromSow(getDbHelper()).getSowNumber() +
                            " -> " + item.getToSow(getDbHelper()).getSowNumber());
                }
            }
        }

        return result;
    }

    private String farrowingFilterSql() {
        SQLiteDatabase db = getDbHelper().getDatabase();
        Cursor cursor = db.rawQuery("select count(*) from location where " +
                "inhabitanttype = 'SOW' and farrowingallowed = 1", null);
        cursor.moveToFirst();
        boolean noSowsWithFarrowing = cursor.getLong(0) == 0;
        // If no sow location allows farrowing, the search falls back to locations with no
        // inhabitant type. Otherwise only farrowing sow locations match. The count query runs on
        // every search.
        return noSowsWithFarrowing ?
                " l0.inhabitanttype is null" :
                " l0.inhabitanttype = 'SOW' and l0.farrowingallowed = 1 ";
    }

    private List<String> takenSummary() {
        List<String> result = new ArrayList<>();
        for (Sow key : takenBySow.keySet()) {
            if (takenBySow.get(key).getAmount() > 0) {
                result.add(takenBySow.get(key).getAmount() + " " +
                        getString(R.string.from) + " " + key.getSowNumber());
            }
        }
        return result;
    }

    private void transferPiglet(Sow toSow) {
        if (takenBySow.isEmpty()) {
            return;
        }
        FosteringRecord item = null;
        Sow fromSow = null;
        // Giving back to the sow the piglet came from only cancels one take and records no
        // transfer. Otherwise the first sow in insertion order that still has piglets in the cart
        // is the source.
        if (takenBySow.containsKey(toSow) && takenBySow.get(toSow).getAmount() > 0) {
            fromSow = toSow;
            item = takenBySow.get(toSow);
        } else {
            for (Sow taken : takenBySow.keySet()) {
                if (takenBySow.get(taken).getAmount() > 0) {
                    fromSow = taken;
                    item = takenBySow.get(taken);
                    break;
                }
            }
        }
        item.decrement();

        FosterPair key = new FosterPair(fromSow, toSow);
        if (fromSow != toSow) {
            if (givenByPair.containsKey(key)) {
                FosteringRecord taken = givenByPair.get(key);
                taken.increment();
            } else {
                // The first transfer for a pair starts from a clone of the taken record, so actor,
                // date, source sow and serving carry over. Later transfers for the same pair only
                // increment it.
                FosteringRecord given = item.clone();
                given.setKind((short) 1);
                given.setToSowId(toSow.getId());
                given.setToServingId(SowEvents.INSTANCE.getFarrowingId(getDbHelper(), toSow));
                given.setToLocationId(getSelectedLocationId() != null ? getSelectedLocationId() : toSow.getLocationId());
                given.setGiven(Boolean.TRUE);
                givenByPair.put(key, given);
            }
        }
        // Decremented on every give, including the same-sow case, so cartCount always matches the
        // sum of remaining taken amounts.
        cartCount--;
    }

    private void bindViews() {
        // The sow number field exists only in the register layout. Without it, the screen is the
        // history report with a grid instead.
        if (findViewById(R.id.sowNumberEditText) != null) {
            captionText = (TextView) findViewById(R.id.captionTextView);
            liveBornText = (TextView) findViewById(R.id.livebornText);
            weanedCountText = (TextView) findViewById(R.id.weanedCountText);
            deadCountText = (TextView) findViewById(R.id.deadCountText);
            fosterOutText = (TextView) findViewById(R.id.fosterOutText);
            fosterInText = (TextView) findViewById(R.id.fosterInText);
            pigletsCountText = (TextView) findViewById(R.id.pigletsCountTextView);
            cartCountText = (TextView) findViewById(R.id.cartCountText);

            takeButton = (Button) findViewById(R.id.takeButton);
            giveButton = (Button) findViewById(R.id.giveButton);
            pigletsList = (ListView) findViewById(R.id.pigletsList);
            cartList = (ListView) findViewById(R.id.cartList);

            enterIndividualsButton = (Button) findViewById(R.id.enterIndividualsButton);
            enterIndividualsButton.setOnClickListener(this);
            individualsCountText = (TextView) findViewById(R.id.individualsCountText);
            teatsText = (TextView) findViewById(R.id.teatsAvailable);

            keyboard = new NumericKeyboard(this, R.id.numericKeyboardView, R.xml.keyboard_numeric_abc,
                    (keyCode, editText) -> onKeypadDone(keyCode, editText));

            setupSowInput(R.id.sowNumberEditText, R.id.animalTypeTextView, keyboard, R.id.locationEditText);
            getSowNumberField().setOnLongClickListener( view -> onSowFieldLongClick(view));
            enterButton = (Button) findViewById(R.id.enterButton);
            enterButton.setOnClickListener(this);

            setupLeftActions(R.id.leftActionsButton, R.id.leftActionsNotificatonTextView, R.id.sowNumberEditText);
            takeButton.setOnClickListener((view) -> onTakeClick(view));
            giveButton.setOnClickListener((view) -> onGiveClick(view));

            setupLocationLabel(R.id.locationLabelImageView, R.id.locationEditText);

            // Move comment panel
            setCommentLayout(findViewById(R.id.commentLayout).getId());
            View commentPanel = findViewById(R.id.commentLayout);
            moveView(
                    commentPanel,
                    (LinearLayout) commentPanel.getParent(),
                    (LinearLayout)findViewById(mode == FosteringMode.group ?
                            R.id.layoutRegister : R.id.layoutRegisterIndividuals),
                    0
            );

        } else {
            findViewById(R.id.reportContentTextView).setVisibility(View.GONE);
            reportGridView = (GridView) findViewById(R.id.reportGridView);
            TextView headerView = (TextView) findViewById(R.id.reportHeaderTextView);
            headerView.setText(getResources().getString(R.string.unfinished_fostering) +
                    " (" + givenCount + " " + getString(R.string.given) + ")");
        }
        getString(R.string.fostering);
    }

    private void reloadState() {
        cartCount = 0;
        takenBySow.clear();
        givenByPair.clear();
        individualTaken.clear();
        individualGiven.clear();
        if (cartAdapter != null) {
            cartAdapter.clear();
        }
        List<FosteringRecord> records = FosteringRecord.loadInProgress(getDbHelper());
        if (!records.isEmpty()) {
            for (FosteringRecord f : records) {
                // Only records taken and not yet given count toward the cart. Given records are
                // checked first below, so a record marked both is treated as given.
                if (f.isTaken() && !f.isGiven()) {
                    cartCount += f.getAmount();
                }
                Sow sowFrom = Sow.findById(getDbHelper(), f.getFromSowId());
                Sow sowTo = null;
                if (f.isGiven()) {
                    sowTo = Sow.findById(getDbHelper(), f.getToSowId());
                }
                // One missing source or target sow aborts the whole restore: the warning names the
                // missing id, clearAll drops everything rebuilt so far, and the loop stops.
                if (sowFrom == null || (f.isGiven() && sowTo == null)) {
                    new DialogBuilder()
                            .setMessage(R.string.warning_sow_not_found_in_fostering,
                                    sowFrom == null ? f.getFromSowId() : f.getToSowId())
                            .setCancelable(true).setCloseButton(R.string.button_close)
                            .show(this);
                    clearAll();
                    break;
                }
                if (f.isGiven()) {
                    switch (mode) {
                        case group:
                            FosterPair pair = new FosterPair(sowFrom, sowTo);
                            // Several draft rows for the same pair or sow are merged by adding
                            // their amounts into the first record loaded.
                            if (givenByPair.containsKey(pair)) {
                                FosteringRecord given = givenByPair.get(pair);
                                given.addAmount(f.getAmount());
                            } else {
                                givenByPair.put(pair, f);
                            }
                            break;
                        case individual:
                            putInSowMap(individualGiven, sowTo, f);
                            break;
                    }
                } else if (f.isTaken()) {
                    switch (mode) {
                        case group:
                            if (takenBySow.containsKey(sowFrom)) {
                                FosteringRecord taken = takenBySow.get(sowFrom);
                                taken.addAmount(f.getAmount());
                            } else {
                                takenBySow.put(sowFrom, f);
                            }
                            break;
                        case individual:
                            putInSowMap(individualTaken, sowFrom, f);
                            // In individual mode each taken piglet is a separate cart line,
                            // whereas group mode only tracks the count.
                            addToCart(f);
                            break;
                    }
                }
            }
        }
        updateCartCount();
        if (getSelectedSow() != null) {
            updateCounts(getSelectedSow());
        }
    }

    private boolean onKeypadDone(int keyCode, EditText editText) {
        // Only key code 55000 opens the sow search and returns true. Every other key returns
        // false.
        if (keyCode == 55000) {
            showSowSearch();
            return true;
        }
        return false;
    }

    private boolean onSowFieldLongClick(View view) {
        // A long press on an empty field opens search. On a filled field it clears the sow and, in
        // individual mode, the piglet list.
        if (TextUtils.isEmpty(getSowNumberField().getText())) {
            showSowSearch();
        } else {
            getSowNumberField().setText("");
            if (mode == FosteringMode.individual && pigletAdapter != null) {
                pigletAdapter.clear();
            }
        }
        return true;
    }

    private void onTakeClick(View view) {
        addTakenPiglet(getSelectedSow());
        updateCounts(getSelectedSow());
        updateCartCount();
        updateEnterButton();
        updateActionButtons();
        updateButtonColor(takeButton);
    }

    private void onGiveClick(View view) {
        transferPiglet(getSelectedSow());
        updateCounts(getSelectedSow());
        updateButtonColor(giveButton);
        updateCartCount();
        updateActionButtons();
        updateEnterButton();
    }

    private void confirmSave() {
        saveAll();
    }

    private void closeScreen() {
        finish(); // without saving
    }

    private void logSummary() {
        for (Sow key : takenBySow.keySet()) {
            Log.d(TAG, "taken " + takenBySow.get(key).getAmount() + " from sow " + key.getSowNumber());
        }
        for (FosterPair key : givenByPair.keySet()) {
            Log.d(TAG, "given " + givenByPair.get(key).getAmount() +
                    " from " + key.from.getSowNumber() + " to -> " + key.to.getSowNumber());
        }
    }

    private void logProgress(String message) {
        logMessage(TAG + ": " + message + " " + new Date(System.currentTimeMillis()));
    }

    /**
     * Enter fostering records with source sow/given sow single/multiple
     */
    private void saveAll() {
        SQLiteDatabase db = getDbHelper().getDatabase();
        db.beginTransaction();
        try {
            switch (mode) {
                case group:
                    for (FosterPair pair : givenByPair.keySet()) {
                        FosteringRecord record = givenByPair.get(pair);
                        record.setInProgress(false);
                        // The id of the inserted fostering row becomes the event id, so the queued
                        // "foster" event and the row stay paired. The same screen comment goes on
                        // every event.
                        long id = DbUtils.insert(getDbHelper(), "fostering", record.toContentValues());

                        FosteringEvent fe = new FosteringEvent();
                        fe.setId(id);
                        fe.setActorDate(record.getActorDate());
                        fe.setAmount(record.getAmount());
                        fe.setActorId(record.getActorId());
                        fe.setComment(getComment());
                        fe.setFromServingId(record.getFromServingId());
                        fe.setToServingId(record.getToServingId());
                        fe.setFromSowId(record.getFromSowId());
                        fe.setToSowId(record.getToSowId());
                        fe.setFromSowNumber(pair.from.getSowNumber());
                        fe.setToSowNumber(pair.to.getSowNumber());

                        getDbHelper().queueEvent("foster", db, fe);
                    }
                    break;
                case individual:
                    for (Map<Long, FosteringRecord> given : individualGiven.values()) {
                        for (FosteringRecord f : given.values()) {
                            f.setInProgress(false);
                            long id = DbUtils.insert(getDbHelper(), "fostering", f.toContentValues());

                            FosteringEvent fe = new FosteringEvent();
                            fe.setId(id);
                            fe.setActorDate(f.getActorDate());
                            fe.setAmount(f.getAmount());
                            fe.setActorId(f.getActorId());
                            fe.setComment(getComment());
                            fe.setFromServingId(f.getFromServingId());
                            fe.setToServingId(f.getToServingId());
                            fe.setFromSowId(f.getFromSowId());
                            fe.setToSowId(f.getToSowId());
                            fe.setFromSowNumber(f.getFromSow(getDbHelper()).getSowNumber());
                            fe.setToSowNumber(f.getToSow(getDbHelper()).getSowNumber());
                            fe.setGiltId(f.getGiltId());
                            fe.setGiltNumber(f.getGilt(getDbHelper()).getAnimalNumber());

                            getDbHelper().queueEvent("foster", db, fe);
                        }
                    }
                    break;
            }
            // Deletes every draft row, including piglets still in the cart, inside the same
            // transaction as the inserts. If any insert or queued event throws, endTransaction
            // rolls back both the new rows and this delete.
            SQLiteInstrumentation.execSQL(db,"delete from fostering where inprogress = ?",
                    new String[]{String.valueOf(1)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        clearAll(); // clear page
    }

    private void removeFromSowMap(Map<Sow, Map<Long, FosteringRecord>> map, Sow sow, FosteringRecord record) {
        Map<Long, FosteringRecord> records = map.get(sow);
        if (records != null) {
            records.remove(record.getGiltId());
        }
        else {
            // A sow with no entry in the map only produces this toast. Nothing is removed.
            showToast("removeFromIndividualFosteringMap error");
        }
    }

    private void removeFromCart(FosteringRecord fostering) {
        cartAdapter.remove(fostering);
        cartAdapter.notifyDataSetChanged();
    }

    private void clearFields() {
        bornCount = null;
        weanedCount = null;
        deadCount = null;
        fosterOutCount = null;
        fosterInCount = null;
        pigletsCount = null;
        farrowingId = null;
        teatsAvailable = null;

        liveBornText.setText("-");
        weanedCountText.setText("-");
        deadCountText.setText("-");
        fosterOutText.setText("-");
        fosterInText.setText("-");
        pigletsCountText.setText("-");
        teatsText.setText("-");
        updateActionButtons();
        if (pigletAdapter != null) {
            pigletAdapter.clear();
        }
    }

    /**
     * Save all uncommitted records
     */
    private void saveDraft() {
        List<FosteringRecord> output = new ArrayList<>();
        switch (mode) {
            case group:
                if (givenByPair.isEmpty() && takenBySow.isEmpty()) {
                    break;
                }
                for (Sow key : takenBySow.keySet()) {
                    if (takenBySow.get(key).getAmount() > 0) {
                        output.add(takenBySow.get(key));
                    }
                }
                for (FosterPair key : givenByPair.keySet()) {
                    if (givenByPair.get(key).getAmount() > 0) {
                        output.add(givenByPair.get(key));
                    }
                }
                break;
            case individual:
                if (individualGiven != null && !individualGiven.isEmpty()) {
                    for (Map<Long, FosteringRecord> map : individualGiven.values()) {
                        output.addAll(map.values());
                    }
                }
                if (individualTaken != null && !individualTaken.isEmpty()) {
                    for (Map<Long, FosteringRecord> map : individualTaken.values()) {
                        output.addAll(map.values());
                    }
                }
                break;
        }
        FosteringRecord.saveInProgress(getDbHelper(), output);
    }

    private void showGivenSummaryDialog() {
        DialogBuilder dlg = new DialogBuilder();
        if (countGiven() > 0) {
            dlg.addItem(
                    new InfoListItem(InfoListItem.MessageKind.info, givenSummary(),
                            R.string.given_piglets, new Object[]{countGiven()})
            );
        }
        if (countTaken() > 0) {
            dlg.addItem(
                    new InfoListItem(InfoListItem.MessageKind.info, takenSummary(),
                            R.string.taken_piglets, new Object[]{countTaken()})
            );
        }
        dlg.setTitle(R.string.title_unfinished_fostering);
        dlg.setCloseButton(R.string.button_close);
        dlg.setCancelable(true);
        dlg.showWithDismiss(this, () -> ignoreDialogResult());
    }

    public int countGiven() {
        int result = 0;
        switch (mode) {
            case group:
                // Group mode sums amounts. Individual mode counts one per gilt record.
                for (FosterPair p : givenByPair.keySet()) {
                    result += givenByPair.get(p).getAmount();
                }
                break;
            case individual:
                for (Map<Long, FosteringRecord> map : individualGiven.values()) {
                    result += map.size();
                }
                break;
        }
        return result;
    }

    @Override
    protected List<Location> searchAnimals(EditText editText, String text) {
        return Location.search(getDbHelper(), text,
                farrowingFilterSql(), null,
                getSearchScope()
        );
    }

    public int countTaken() {
        int result = 0;
        switch (mode) {
            case group:
                for (Sow p : takenBySow.keySet()) {
                    result += takenBySow.get(p).getAmount();
                }
                break;
            case individual:
                for (Map<Long, FosteringRecord> records : individualTaken.values()) {
                    result += records.size();
                }
                break;
        }
        return result;
    }

    @Override
    public LocationAutocomplete buildSearchQuery(EditText editText, String keywords) {
        return new LocationAutocomplete(getDbHelper(), keywords,
                farrowingFilterSql(), null,
                getSearchScope()
        );
    }

    private void showUnfinishedDialog() {
        DialogBuilder dlg = new DialogBuilder();
        String line1 = "";
        String line2 = "";
        int countTaken = countTaken();
        int countGiven = countGiven();
        if (countTaken > 0) {
            line1 = getString(R.string.taken_piglets, String.valueOf(countTaken));
        }
        if (countGiven > 0) {
            // The comma is added only when both the taken and the given part are present.
            line2 = (TextUtils.isEmpty(line1) ? "" : ", ")
                    + getString(R.string.given_piglets, String.valueOf(countGiven));
        }
        dlg.setFormattedMessage(R.string.warning_fostering_not_finished,
                line1,
                line2
        );
        dlg.setTitle(R.string.title_unfinished_fostering);
        dlg.setCloseButton(R.string.button_finish_later);
        dlg.showWithConfirm(this, () -> closeScreen());
    }

    private void addTakenPiglet(Sow fromSow) {
        if (takenBySow.isEmpty() || !takenBySow.containsKey(fromSow)) {
            FosteringRecord f = new FosteringRecord();
            f.setTaken(Boolean.TRUE);
            f.setActorDate(new Date());
            f.setActorId(getDbHelper().getCurrentUser().getId());
            // The selected location wins over the sow's own location. The serving is the farrowing
            // loaded by the last updateCounts, which onTakeClick calls only after this.
            f.setFromLocationId(getSelectedLocationId() != null ? getSelectedLocationId() : fromSow.getLocationId());
            f.setFromServingId(farrowingId);
            f.setInProgress(true);
            f.setFromSowId(fromSow.getId());
            // Taken records get kind defaultType (1), the same kind transferPiglet sets on given
            // records.
            f.setKind(defaultType);
            takenBySow.put(fromSow, f);
        } else {
            FosteringRecord f = takenBySow.get(fromSow);
            f.increment();
        }
        cartCount++;
    }

    @SuppressWarnings("ResourceType")
    private void updateButtonColor(Button button) {
        int colorId;
        if (button.isEnabled()) {
            // Enabled Take is light blue and enabled Give light green. A disabled button of either
            // kind is light gray.
            colorId = button.getId() == R.id.takeButton ? R.color.light_blue : R.color.light_green;
        } else {
            colorId = R.color.gray_light;
        }
        button.setTextColor(getResources().getColor(colorId));
    }

    private void updateButtonColors() {
        updateButtonColor(takeButton);
        updateButtonColor(giveButton);
    }

    private void updateCartCount() {
        switch (mode) {
            case group:
                cartCountText.setText(String.valueOf(cartCount));
                break;
            case individual:
                // This local shadows the field. In individual mode the cart size is the number of
                // cart lines.
                int cartCount = 0;
                if (cartAdapter != null) {
                    cartCount = cartAdapter.getCount();
                }
                TextView view = (TextView)findViewById(R.id.individualCartCountText);
                view.setText(String.valueOf(cartCount));
                break;
        }

    }

    private void updateEnterButton() {
        if (mode == FosteringMode.group) {
            // In group mode, Enter is offered only after something has been given and the cart is
            // empty. The Give button is hidden while Enter shows.
            boolean visible = !givenByPair.isEmpty() && cartCount == 0;
            findViewById(R.id.layoutRegister).setVisibility(visible ? View.VISIBLE : View.GONE);
            giveButton.setVisibility(visible ? View.GONE : View.VISIBLE);
            if (visible) {
                enterButton.setText(getString(R.string.enter) + "(" + countGiven() + ")");
            } else {
                enterButton.setText(getString(R.string.enter));
            }
        } else {
            updateIndividualEnter();
        }
    }

    private void updateIndividualEnter() {
        int count = 0;
        for (Map<Long, FosteringRecord> records : individualGiven.values()) {
            count += records.size();
        }
        // In individual mode, Enter shows only when the cart is empty and at least one piglet has
        // been given.
        boolean visible = (cartAdapter == null || cartAdapter.getCount() == 0) && count > 0;
        findViewById(R.id.layoutRegisterIndividuals).setVisibility(visible ? View.VISIBLE : View.GONE);
        enterIndividualsButton.setText(getString(R.string.enter_count, count));
    }


    private void updateCounts(Sow sow) {
        farrowingId = SowEvents.INSTANCE.getFarrowingId(getDbHelper(), sow);
        Litter record = Litter.findByFarrowing(getDbHelper(), farrowingId);
        bornCount = record != null ?
                Integer.parseInt(Short.toString(record.getLiveBorn())) : 0;
        weanedCount = Weaning.countWeaned(getDbHelper(), farrowingId);
        deadCount = Pregnancy.PregnancyCalculator.countDead(getDbHelper(), farrowingId);
        teatsAvailable = Sow.countAvailableTeats(getDbHelper(), farrowingId, sow.getId());

        // [0] fostered in, [1] fostered out
        int[] initialFostering = FosteringRecord.countFostered(getDbHelper(), farrowingId, false);
        int gilts = Gilt.countByFarrowing(getDbHelper(), farrowingId);
        boolean groupedTaken = AppSettings.getBoolean(getDbHelper(), "fosters_group_only", false);
        switch (mode) {
            case group:
                int giveCount = 0, takeCount = 0;
                if (takenBySow.containsKey(sow)) {
                    takeCount = takenBySow.get(sow).getAmount();
                }
                for (FosterPair key : givenByPair.keySet()) {
                    // The taken-by-sow amount counts only piglets still in the cart, so piglets
                    // already handed on from this sow are added back here. Fostered out is then
                    // pending takes plus given-out amounts.
                    giveCount += key.to.equals(sow) ? givenByPair.get(key).getAmount() : 0;
                    takeCount  += key.from.equals(sow) ? givenByPair.get(key).getAmount() : 0;
                }

                fosterInCount = initialFostering[0] + giveCount;
                fosterOutCount = initialFostering[1] + takeCount;
                // Piglets left on the sow: live born, minus gilts unless "fosters_group_only" is
                // set, minus weaned, dead and fostered out, plus fostered in, floored at 0.
                // Example: 12 born, 2 gilts, 0 weaned, 1 dead, 3 out, 0 in gives 6.
                pigletsCount = bornCount -
                        (groupedTaken ? 0 : gilts) -
                        weanedCount - deadCount - fosterOutCount + fosterInCount;
                pigletsCount = pigletsCount >= 0 ? pigletsCount : 0;
                break;

            case individual:
                int take = 0, give = 0;
                Map<Long, FosteringRecord> records = individualTaken.get(sow);
                if (records != null) {
                    take = records.values().size();
                }

                // piglets of this sow already given to other sows
                for (Sow key : individualGiven.keySet()) {
                    if (key.getId().equals(sow.getId())) {
                        continue;
                    }
                    for (FosteringRecord item : individualGiven.get(key).values()) {
                        if (item.getFromSowId().equals(sow.getId())) {
                            take ++;
                        }
                    }
                }

                Map<Long, FosteringRecord> map = individualGiven.get(sow);
                if (map != null) {
                    give += map.values().size();
                }

                if (pigletAdapter != null) {
                    pigletsCount = pigletAdapter.getCount();
                } else {
                    pigletsCount = 0;
                }

                fosterInCount = initialFostering[0] + give;
                fosterOutCount = initialFostering[1] + take;
                break;
        }

        liveBornText.setText(String.valueOf(bornCount));
        weanedCountText.setText(String.valueOf(weanedCount));
        deadCountText.setText(String.valueOf(deadCount));
        fosterOutText.setText(String.valueOf(fosterOutCount));
        fosterInText.setText(String.valueOf(fosterInCount));
        pigletsCountText.setText(String.valueOf(pigletsCount));
        individualsCountText.setText(String.valueOf(gilts));
        // A teat count of 0 is shown as "?".
        teatsText.setText((teatsAvailable == 0 ? "?" : String.valueOf(teatsAvailable)));
    }

    private void loadPigletList(Sow sow) {
        if (pigletAdapter == null) {
            pigletAdapter = new FosteringLineAdapter(this, new ArrayList<FosteringRecord>());
            pigletsList.setAdapter(pigletAdapter);
        }

        // Start from the sow's own piglets keyed by gilt id. Then drop those in the cart, add
        // those given to her from other sows, and drop those she has given away.
        Map<Long, FosteringRecord> map = sow.loadPiglets(getDbHelper(), farrowingId);

        Map<Long, FosteringRecord> taken = individualTaken.get(sow);
        Map<Long, FosteringRecord> given = individualGiven.get(sow);   // Previously given --> display with given status
        if (taken != null) {
            for (Long key : taken.keySet()) {
                if (map.containsKey(key)) {
                    map.remove(key);
                }
            }
        }
        // Add given
        if (given != null) {
            for (FosteringRecord record : given.values()) {
                // A piglet given back to its own sow is not kept in the given map, so this skips
                // nothing in practice. It only keeps source-sow records out.
                if (!record.getFromSowId().equals(sow.getId())) {
                    map.put(record.getGiltId(), record);
                }
            }
        }

        // Remove all transferred
        for (Map<Long, FosteringRecord> pending : individualGiven.values()) {
            for (Long key : pending.keySet()) {
                if (map.containsKey(key)
                        && pending.get(key).getFromSowId().equals(sow.getId())) {
                    map.remove(key);
                }
            }
        }

        pigletAdapter.clear();
        pigletAdapter.addAll(map.values());
        pigletsCount = pigletAdapter.getCount();
        // Set here because updateCounts runs before the list is rebuilt and read the adapter while
        // it was still empty.
        pigletsCountText.setText(String.valueOf(pigletsCount));
    }


    private void updateActionButtons() {
        boolean hasSowNumber = !TextUtils.isEmpty(getLocationField().getText()) &&
                getSelectedSow() != null && getSelectedLocationId() != null;
        // Take needs piglets left and Give needs piglets in the cart. Both also need a selected
        // sow, a location id and non-empty location text.
        takeButton.setEnabled(pigletsCount != null && pigletsCount > 0 && hasSowNumber);
        giveButton.setEnabled(cartCount != null && cartCount > 0 && hasSowNumber);
        updateButtonColors();
    }

    @Override
    public void onSowSelected(Sow sow, boolean locationChanged) {
        super.onSowSelected(sow, locationChanged);
        if (!isRegisterScreen()) {
            return;
        }
        clearFields();
        getSowNumberField().setSelection(getSowNumberField().getText().length());
        if (sow != null) {
            // Counts and buttons are loaded only for sows farrowing, lactating or in nursery, or
            // empty sows weaned within 24. Any other sow keeps the "-" fields and disabled buttons
            // set by clearFields.
            boolean wasRecentlyLactating = sow.getStatus() == SowStatus.empty &&
                    sow.wasWeanedWithin(getDbHelper(), 24);
            if (sow.getStatus().isAnyOf(SowStatus.farrowing, SowStatus.lactating, SowStatus.nursery) ||
                    wasRecentlyLactating) {
                updateCounts(sow);
                updateActionButtons();
                if (mode == FosteringMode.individual) {
                    // Must follow updateCounts, which sets the farrowingId this list is loaded
                    // for.
                    loadPigletList(sow);
                }
            }
        }
        if (cartAdapter != null) {
            cartAdapter.notifyDataSetChanged();
        }
        if (pigletAdapter != null) {
            pigletAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected String getCommentHint() {
        return getResources().getString(R.string.backfat_comment);
    }

    @Override
    protected void clearAll() {
        givenByPair.clear();
        takenBySow.clear();
        individualTaken.clear();
        individualGiven.clear();
        cartCount = 0;
        if (pigletAdapter != null) {
            pigletAdapter.clear();
        }
        if (cartAdapter != null) {
            cartAdapter.clear();
        }
        updateEnterButton();
        getSowNumberField().setText(null);
        getLocationField().setText(null);
        clearFields();
        resetInputs();
        updateCartCount();
    }

    @Override
    protected void onFieldFocus(View view) {
        if (!isRegisterScreen() || suppressFocusHandling) {
            return;
        }
        // Refocusing the sow field refills the location from the selected sow unless the location
        // is frozen.
        if (view == getSowNumberField() && !isFieldFrozen(R.id.locationEditText)) {
            clearSearchResults();
            if (getSelectedSow() != null) {
                locationTouched = false;
                onAnimalLoaded(getSelectedSow().getLocationId(), getLocationField(), true);
                selectLocation(getSelectedSow().getLocationId());
            } else {
                getLocationField().setText(null);
            }

        } else if (view == getLocationField()) {
            // The first focus on the location field keeps the search results. Later focuses clear
            // them until the sow field is focused again.
            if (locationTouched) {
                clearSearchResults();
            }
            locationTouched = true;
            if (getSelectedLocationId() == null) {
                updateActionButtons();
            }
        }
    }

    @Override
    protected void onAnimalLoaded(long animalId, EditText editText, boolean noAnimation) {
        super.onAnimalLoaded(animalId, editText, noAnimation);
        if (getSelectedLocationId() != null) {
            updateActionButtons();
        }
    }

    @Override
    protected boolean allowsSowSearch() {
        return false;
    }

    @Override
    protected boolean allowsLocationSearch() {
        return false;
    }

    @Override
    protected boolean showsCommentField() {
        return false;
    }

    @Override
    protected List<Animal> filterResults(String text) {
        List<Animal> filtered = super.filterResults(text);
        // Removal works on a copy, so the list being iterated is never modified during the loop.
        List<Animal> items = new ArrayList<>();
        items.addAll(filtered);
        for (Animal item : filtered) {
            if (!item.isActive()) {
                items.remove(item);
            }
        }
        return items;
    }

    @Override
    public void onBackPressed() {
        // Order matters: close the side menu first, then hide the keyboard, and only then check
        // for unfinished fostering.
        if (sideMenu.isOpen()) {
            sideMenu.close();
        } else if (!hideKeyboard(keyboardTarget, keyboard)) {
            // Prevent accidental exit
            if (countGiven() > 0 || countTaken() > 0) {
                showUnfinishedDialog();
            } else {
                super.onBackPressed(); // Exits as currently no fosters registered
            }
        }
    }

    @Override
    protected boolean keepsScreenOn() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Both Enter buttons show the same summary, and saving happens only on confirm.
        if (v.getId() == R.id.enterButton || v.getId() == R.id.enterIndividualsButton) {
            DialogBuilder dlg = new DialogBuilder();
            dlg.addItem(
                    new InfoListItem(InfoListItem.MessageKind.info, givenSummary(),
                            R.string.given_piglets, new Object[]{countGiven()})
            );
            dlg.setTitle(R.string.enter_fostering);
            dlg.setCloseButton(R.string.enter);
            dlg.showWithConfirm(this, () -> confirmSave());
        }
    }

    @Override
    protected boolean showsKeyboard() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isRegisterScreen()) {
            // Only the history screen keeps the original state, so onSaveInstanceState can hand it
            // back unchanged.
            savedState = savedInstanceState;
        }

        setContentView(R.layout.activity_fostering);

        if (!isRegisterScreen() && savedInstanceState != null) {
            givenCount = savedInstanceState.getInt("given");
        }
        // Mode is stored and passed by enum ordinal, and a saved state wins over the intent extra
        // (default 0 = group). Reordering FosteringMode changes how existing values are read.
        if (savedInstanceState != null) {
            mode = FosteringMode.values()[savedInstanceState.getInt("currentMode")];
        } else {
            mode = FosteringMode.values()[getIntent().getIntExtra(EXTRA_MODE, 0)];
        }
        // bindViews reads mode to pick where the comment panel goes, so mode has to be set first.
        // reloadState then needs the bound views.
        bindViews();

        if (isRegisterScreen()) {
            reloadState();
            if (savedInstanceState != null) {
                getSowNumberField().setText(savedInstanceState.getString("sowNumber"));
                getLocationField().setText(savedInstanceState.getString("locationName"));
                // Overwrites the cart count recomputed by reloadState with the value saved with
                // the instance.
                cartCount = savedInstanceState.getInt("cartCount");

                setFieldFrozen(R.id.locationEditText,
                        savedInstanceState.getBoolean("locationFrozen", isFieldFrozen(R.id.locationEditText)));
            }

            restoreInputs();
            updateActionButtons();
            updateEnterButton();
            setMode(mode.ordinal());
            SwipeNavigator.register(SwipeAction.swipeLeftToAnimalCard, this, ScreenType.FosteringIndividual);
            SwipeNavigator.register(SwipeAction.swipeRightToHistory, this, ScreenType.FosteringIndividual);

        } else {
            LoaderManager.getInstance(this).g(0, null, new HistoryLoaderCallbacks());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        logMessage("Fostering - saving progress");
        if (getSowNumberField() != null) {
            // Runs on every pause of the register screen, so closing with "finish later" still
            // stores the draft that reloadState restores on the next onCreate.
            saveDraft();
        }
        LoaderManager.getInstance(this).a(0);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRegisterScreen()) {
            showGivenSummaryDialog();

            setAutocompletes(new LocationFieldAutocomplete(getDbHelper(), this, R.id.locationEditText),
                    new AnimalAutocomplete(getDbHelper(), this, R.id.sowNumberEditText,
                            new AutocompleteType[]{AutocompleteType.NO_INACTIVE, AutocompleteType.SOW}).build());
        }
    }

    @Override
    protected void  onSaveInstanceState(Bundle out) {
        out.putInt("currentMode", mode.ordinal());
        if (getSowNumberField() != null) {
            out.putString("sowNumber", getSowNumberField().getText().toString());
            out.putString("locationName", getLocationField().getText().toString());
            out.putBoolean("locationFrozen", isFieldFrozen(R.id.locationEditText));
            out.putInt("cartCount", cartCount);
            out.putInt("given", countGiven());
        } else if (savedState != null) {
            // The current comment, if present in out, is kept over the one in the saved history
            // state.
            String comment = out.getString("comment"); // keep the current comment
            out.putAll(savedState);
            out.putString("comment", comment);
        }

        super.onSaveInstanceState(out);
    }

    @Override
    public void setMode(int position) {
        switch (FosteringMode.values()[position]) {
            case group:
                setSectionVisibility(View.VISIBLE, findViewById(R.id.layoutGroup));
                setSectionVisibility(View.GONE, findViewById(R.id.layoutIndividual));
                break;
            case individual:
                // Switching to individual mode drops the selected sow. Mode is assigned only after
                // the sections are switched.
                if (getSelectedSow() != null) {
                    selectSow(null);
                }
                setSectionVisibility(View.GONE, findViewById(R.id.layoutGroup));
                setSectionVisibility(View.VISIBLE, findViewById(R.id.layoutIndividual));
                break;
        }
        mode = FosteringMode.values()[position];
        captionText.setText(getString(R.string.fostering) +
                " - " +
                (mode == FosteringMode.group ? getString(R.string.group) : getString(R.string.individual)));
    }

    @Override
    public ScreenType getSearchScope() {
        // A null mode maps to the general scope. Otherwise the scope follows the group or
        // individual mode.
        return mode == null ? ScreenType.General : mode ==
                FosteringMode.individual ? ScreenType.FosteringIndividual : ScreenType.FosteringGroup;
    }

    @Override
    protected void onSelectionChanged(AnimalSelection selected) {
        super.onSelectionChanged(selected);
        if (AppSettings.getBoolean(getDbHelper(), "search_sow_by_location", false)) {
            onSowSelected(getSelectedSow(), false);
        }
    }

    @Override
    public void onSowCleared(boolean fromSearch) {
        super.onSowCleared(fromSearch);
        clearFields();
    }

    @Override
    protected void onInputEvent(@androidx.annotation.k0_2 InputEvent event) {
        if (event.getField() == InputEvent.InputField.SOW_NUMBER) {
            applyInputEvent(event);
            showSowDetails(getSelectedSow());
        } else if (event.getField() == InputEvent.InputField.LOCATION) {
            // Only locations holding a sow are accepted. Any other location clears the field.
            if (Location.matchesFilter(getDbHelper(), event.getId(), " l.inhabitanttype = 'SOW' ")) {
                onAnimalLoaded(event.getId(), getLocationField(), true);
            } else { // not a sow location
                getLocationField().setText(null);
            }
        } else {
            super.onInputEvent(event);
        }
    }

    private static void ignoreDialogResult() {}


    /**
     * Key for group-mode transfers. Two pairs match when their source and target sows are equal by
     * Sow.equals.
     */
    private class FosterPair {
        Sow from;
        Sow to;

        public FosterPair(Sow from, Sow to) {
            this.from = from;
            this.to = to;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || o.getClass() != o.getClass()) return false;

            FosterPair other = (FosterPair) o;
            return !(!from.equals(other.from) || !to.equals(other.to));
        }

        @Override
        public int hashCode() {
            int result = from.hashCode();
            result += to.hashCode();
            return result;
        }
    }

    public class FosteringLineAdapter extends ArrayAdapter {
        private List<FosteringRecord> entries;

        public FosteringLineAdapter(Context context, List<FosteringRecord> items) {
            super(context, R.layout.animal_list_lines_fostering, items);
            this.entries = items;
        }

        private String formatAge(Date birthDate) {
            DateUtils.DateParts fields = DateUtils.splitDate(getDbHelper(), birthDate);
            return fields.first + "/" + fields.second;
        }

        private Location loadAnimal(long locationId) {
            // The lookup result is cached even when it is null, because the check uses containsKey
            // rather than a non-null value.
            if (animalCache.containsKey(locationId)) {
                return animalCache.get(locationId);
            }
            Location animal = Location.findById(getDbHelper(), locationId);
            animalCache.put(locationId, animal);
            return animal;
        }

        private String formatAgeDays(Date birthDate) {
            String result;
            if (birthDate != null) {
                result = "("
                        + String.valueOf(DateUtils.ageBetween(birthDate, new Date(), getDbHelper()))
                        + ")";
            } else {
                result = "?";
            }
            return result;
        }

        private void onTakeItem(FosteringRecord item, View view) {
            // A piglet with no source sow is one currently under the selected sow, so that sow
            // becomes its source.
            Sow individualSow = item.getFromSowId() != null ? item.getFromSow(getDbHelper()) : getSelectedSow();
            putInSowMap(individualTaken, individualSow, item);
            addToCart(item);
            // Taking back a piglet just given to this sow cancels that pending give.
            if (item.isGiven()) {
                removeFromSowMap(individualGiven, getSelectedSow(), item);
            }
            item.setGiven(null);
            item.setTaken(Boolean.TRUE);
            item.setInProgress(true);
            pigletAdapter.remove(item);
            updateCounts(getSelectedSow());
            updateIndividualEnter();
            updateCartCount();
        }

        private void onGiveItem(FosteringRecord item, View view) {
            removeFromCart(item);
            removeFromSowMap(individualTaken, item.getFromSow(getDbHelper()), item);
            item.setTaken(null);
            item.setGiven(Boolean.TRUE);
            item.setInProgress(true);
            item.setToSowId(getSelectedSow().getId());
            item.setToLocationId(getSelectedSow().getLocationId());
            item.setToServingId(getSelectedSow().getActiveServingId(getDbHelper()));
            // A piglet returned to its source sow is not recorded as a transfer. The list is
            // reloaded so it shows up again as her own piglet.
            if (!getSelectedSow().getId().equals(item.getFromSowId())) {
                putInSowMap(individualGiven, getSelectedSow(), item);
                pigletAdapter.insert(item, 0);
                pigletAdapter.notifyDataSetChanged();
            } else {
                // Piglet was taken from the same animal
                loadPigletList(getSelectedSow());
            }
            updateCounts(getSelectedSow());
            updateIndividualEnter();
            updateCartCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.animal_list_lines_fostering, null);
            }
            final FosteringRecord item = entries.get(position);
            Gilt gilt = item.getGilt(getDbHelper());
            boolean isTaken = item.getTaken() != null && item.getTaken();
            TextView textName = (TextView) view.findViewById(R.id.animalNameTextView);
            TextView textSmallNumber = (TextView) view.findViewById(R.id.textSmallNumber);
            TextView textBreed = (TextView) view.findViewById(R.id.animalBreedTextView);
            TextView textBirthDate = (TextView) view.findViewById(R.id.animalBirthDateTextView);
            TextView textAge = (TextView) view.findViewById(R.id.ageText);
            TextView textSowNumber = (TextView) view.findViewById(R.id.sowNameTextView);
            View buttonTakeIndividual = view.findViewById(R.id.buttonTakeIndividual);
            View buttonGiveIndividual = view.findViewById(R.id.buttonGiveIndividual);

            TextView textCount = (TextView) view.findViewById(R.id.countTextView);
            textCount.setText(String.valueOf(position + 1));

            textBirthDate.setText(gilt.getBirthDate() != null ? formatAge(gilt.getBirthDate()) : "?");
            textAge.setText(formatAgeDays(gilt.getBirthDate()));
            // Source sow id value 0 means no source sow and shows "-".
            textSowNumber.setText(item.getFromSowIdValue() == 0 ? "-" :
                    item.getFromSow(getDbHelper()).getSowNumber()
            );
            textBreed.setText(gilt.getBreed());
            textSmallNumber.setText(gilt.getSmallNumber());
            buttonTakeIndividual.setVisibility(isTaken ? View.GONE : View.VISIBLE);
            buttonGiveIndividual.setVisibility(isTaken ? View.VISIBLE : View.GONE);
            textName.setText(
                    isTaken ?
                            getAbbreviatedString(R.string.sow, 6) + " " + item.getFromSow(getDbHelper()).getSowNumber()
                            : gilt.getAnimalNumber());
            textName.setTextColor(
                    (item.isGiven() && item.isConfirmed() ? Color.GREEN : Color.WHITE)
            );
            boolean take = true, give = true;
            if (!isTaken) {
                // not taken, perform on this item
                take = loadAnimal(gilt.getLocationId()).isActive() &&
                        "SOW".equals(loadAnimal(gilt.getLocationId()).getInhabitantType()) &&
                        gilt.getAgeDays() <= 50;
                give = true;
            } else {
                // Can't give if not on a sow
                give = getSelectedSow() != null &&
                        getSelectedSow().getStatus().isAnyOf(SowStatus.lactating, SowStatus.nursery,
                                SowStatus.farrowing);
            }
            buttonTakeIndividual.setEnabled(take);
            buttonGiveIndividual.setEnabled(give);
            // A click listener is attached only when the button is enabled.
            if (take) {
                buttonTakeIndividual.setOnClickListener((clicked) -> onTakeItem(item, clicked));
            }
            if (give) {
                buttonGiveIndividual.setOnClickListener((clicked) -> onGiveItem(item, clicked));
            }
            return view;
        }

    }

    public class HistoryLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Lists this user's draft rows plus rows after the report start date, with drafts
            // first. "taken" is marked only for pending takes, and "given" for given or saved
            // rows.
            if (id == 0) {
                Date today = new Date();
                String sql = "select f.id as _id, " +
                        DbUtils.formatDateColumn(getDbHelper(), "f.actordate")
                        + " as actordate, " +
                        " sf.sownumber as from_sow, " +
                        " f.amount as amount, " +
                        " case when st.sownumber is not null then st.sownumber else '-' end as to_sow, " +
                        " case when f.taken = 1 and f.given is null and f.inprogress = 1 then 'X' else '' end  as taken, " +
                        " case when f.given = 1 or f.inprogress = 0 then 'X' else '' end  as given, " +
                        " case when f.gilt_id is not null then g.smallnumber else '' end  as gilt, " +
                        " case when f.inprogress = 1 then '" + getString(R.string.not_saved) + "' else '" +
                        getString(R.string.saved) + "' end  as status, " +
                        HistoryCursorAdapter.highlightRow(HistoryCursorAdapter.HighlightColor.RED, "f.inprogress = 1") +
                        " from fostering f " +
                        " left join serving serf on f.fromserving_id = serf.id " +
                        " left join serving sert on f.toserving_id = sert.id " +
                        " left join sow sf on  serf.sow_id = sf.id " +
                        " left join sow st on  sert.sow_id = st.id " +
                        " left join gilt g on f.gilt_id = g.id " +
                        " where (f.inprogress = 1 or f.actordate > ?) and f.actor_id = ?" +
                        " order by f.inprogress desc, f.actordate desc";
                String[] args2 = {DbUtils.formatDate(DateUtils.getReportStartDate(getDbHelper(), today)),
                        String.valueOf(getDbHelper().getCurrentUser().getId())};
                DbUtils.traceSql("Fost.report: ", sql, args2);
                return new RawCursorLoader(getDbHelper(), sql, args2);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> objectLoader, Cursor list) {
            // The grid exists only in the history layout.
            if (reportGridView == null) {
                return;
            }
            switch (objectLoader.getId()) {
                case 0:
                    HistoryCursorAdapter adapter = new HistoryCursorAdapter(
                            FosteringActivity.this, R.layout.history_row_fostering, list,
                            new String[]{"actordate", "from_sow", "amount", "to_sow",
                                    "taken", "given", "status", "gilt"},
                            new int[]{R.id.grid_when, R.id.grid_from_sow, R.id.grid_amount,
                                    R.id.grid_to_sow, R.id.grid_taken, R.id.grid_given,
                                    R.id.grid_status, R.id.grid_gilt},
                            2
                    );
                    reportGridView.setAdapter(adapter);
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> objectLoader) {
        }
    }

    private enum FosteringMode {
        group, individual
    }

}
