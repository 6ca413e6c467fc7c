/*
 * Runs the piglet fostering screen. In portrait it records sow and location input, take and give
 * actions and a cart, and in landscape it loads a report grid through a loader. A sow event runs
 * onSowSelected, which clears the fields, recomputes the sow's counts from her latest serving with
 * updateCounts, enables the buttons and, in individual mode, loads her piglet list. All counts,
 * the taken and given maps and the cart count live in the shared FosteringModel. Pending work is
 * collected as drafts in onPause, rebuilt from in-progress records by reloadState on create, and
 * persisted only by saveAll after the enter dialog is confirmed.
 */
package com.teltetec.mobapp.screen.fostering;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;

import com.teltetec.mobapp.BaseActivity2;
import com.teltetec.mobapp.DateUtils;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.db.DbUtils;
import com.teltetec.mobapp.model.AnimalStats;
import com.teltetec.mobapp.model.CfContext;
import com.teltetec.mobapp.model.Death;
import com.teltetec.mobapp.model.EventDraft;
import com.teltetec.mobapp.model.Fostering;
import com.teltetec.mobapp.model.Gilt;
import com.teltetec.mobapp.model.Location;
import com.teltetec.mobapp.model.Serving;
import com.teltetec.mobapp.model.Settings2;
import com.teltetec.mobapp.model.Sow;
import com.teltetec.mobapp.model.WeanedRecord;
import com.teltetec.mobapp.ui.CustomKeyboard;
import com.teltetec.mobapp.ui.Event;
import com.teltetec.mobapp.ui.EventType;
import com.teltetec.mobapp.ui.Message;
import com.teltetec.mobapp.ui.Warnings;
import com.teltetec.mobapp.ui.autocomplete.AnimalAutoComplete;
import com.teltetec.mobapp.ui.autocomplete.AutoCompleteType;
import com.teltetec.mobapp.ui.autocomplete.LocationAutoComplete;
import com.teltetec.pigs.sync.entities.PigStatus2;
import com.newrelic.agent.android.instrumentation.Instrumented;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Moves piglets between sows: taken from one sow into the cart, given from the cart to another.
 * In group mode piglets are counted per sow, in individual mode they are single (ear-tagged)
 * piglets. The take, give and cart steps and the save run through {@link FosteringModel}; until
 * they are entered the fosterings are kept as drafts. Landscape shows the fostering report.
 */
@Instrumented
public class FosteringActivity extends BaseActivity2 implements View.OnClickListener {

    /** Piglets counted per sow, or single piglets. */
    public enum FosteringMode {
        Group, Individual
    }

    /**
     * Intent extra holding a FosteringMode ordinal. onCreate reads it only when there is no saved
     * state, and defaults it from the intent's CfContext.
     */
    public static final String EXTRA_MODE = "FosteringActivity.EXTRA_MODE";
    private static final String TAG = FosteringActivity.class.getSimpleName();
    /**
     * Set only in landscape: the bundle the activity was created with. onSaveInstanceState copies
     * it back so the portrait values survive a pass through the report orientation.
     */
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

    /** The fostering being entered: its counts, its taken and given piglets and its cart. */
    private FosteringModel model = new FosteringModel();

    private ListView cartList;
    /**
     * Landscape-only given count, restored from the "given" key before bindViews writes it into
     * the report header.
     */
    private int givenCount = 0;
    private CustomKeyboard keyboard;
    private EditText locationField;
    private GridView reportGridView;
    /**
     * Group until onCreate replaces it from saved state or the intent. bindViews reads it, so it
     * must be set before the views are bound.
     */
    private FosteringMode mode = FosteringMode.Group;
    /**
     * Current sow's piglet rows (individual mode). Like cartAdapter it is created lazily on first
     * use, which is why callers check both for null.
     */
    private FosteringLineAdapter pigletAdapter;
    /**
     * Taken but not yet given individual piglets. In individual mode its row count is the cart
     * size.
     */
    private FosteringLineAdapter cartAdapter;

    /**
     * The adapter is created on the first insert. Inserting at position 0 keeps the newest taken
     * piglet at the top of the cart.
     */
    private void addToCart(Fostering item) {
        if (cartAdapter == null) {
            cartAdapter = new FosteringLineAdapter(this, new ArrayList<Fostering>());
            cartList.setAdapter(cartAdapter);
        }
        cartAdapter.insert(item, 0);
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Portrait and landscape share one layout name, and the presence of the sow number field tells
     * the portrait form from the report. Only the portrait branch binds the buttons, lists and
     * keyboard, so landscape code paths must not touch them.
     */
    private void bindViews() {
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

            keyboard = new CustomKeyboard(this, R.id.numericKeyboardView, R.xml.keyboard_numeric_abc);

            addTextField(EventType.sowNumber, R.id.sowNumberEditText, R.drawable.v_label_sow_32, R.string.sow_number, true,
                    InputType.TYPE_CLASS_TEXT, 0);
            locationField = addLocationField(R.id.locationEditText, R.drawable.v_label_location_32, R.string.location, true);
            attachKeyboard(R.id.sowNumberEditText, R.id.animalTypeTextView, keyboard, R.id.locationEditText);
            getInputField().setOnLongClickListener( view -> onSowFieldLongClick(view));
            enterButton = (Button) findViewById(R.id.enterButton);
            enterButton.setOnClickListener(this);

            takeButton.setOnClickListener((view) -> onTakeClick(view));
            giveButton.setOnClickListener((view) -> onGiveClick(view));

            setupFrozenField(R.id.locationEditText, null, R.id.locationEditText);

            // Move comment panel
            setupCommentButton(R.id.commentButton);
            // The comment panel is moved into whichever register layout matches the mode at bind
            // time. A later setMode call does not move it again.
            View commentPanel = findViewById(R.id.commentLayout);
            ((LinearLayout) commentPanel.getParent()).removeView(commentPanel);
            ((LinearLayout) findViewById(mode == FosteringMode.Group ?
                    R.id.layoutRegister : R.id.layoutRegisterIndividuals)).addView(commentPanel, 0);

        } else {
            // Landscape shows only the report grid. Its header reads, for example, "<unfinished>
            // (3 <given>)" when givenCount is 3.
            findViewById(R.id.reportContentTextView).setVisibility(View.GONE);
            reportGridView = (GridView) findViewById(R.id.reportGridView);
            TextView headerView = (TextView) findViewById(R.id.reportHeaderTextView);
            headerView.setText(getResources().getString(R.string.unfinished_fostering) +
                    " (" + givenCount + " " + getString(R.string.given) + ")");
        }
        getString(R.string.fostering);
    }

    /**
     * Rebuilds the model from records still in progress. For each record, the amount of one taken
     * but not yet given is added to the cart count. Its source sow, and its target sow when given,
     * must exist, and the record is then added to the model. If a sow is missing, a dialog names
     * the missing id, the whole page is cleared and the loop stops, so later records are not
     * loaded.
     */
    private void reloadState() {
        model.setCartCount(0);
        model.clearAll();
        if (cartAdapter != null) {
            cartAdapter.clear();
        }
        List<Fostering> records = Fostering.loadInProgress();
        if (!records.isEmpty()) {
            for (Fostering f : records) {
                if (f.isTaken() && !f.isGiven()) {
                    // This is the group-mode cart: a sum of amounts. Individual mode instead
                    // counts the cart adapter rows added below.
                    model.addToCart(f.getAmount());
                }
                Sow sowFrom = Sow.Companion.findById(f.getFromSowId());
                Sow sowTo = null;
                if (f.isGiven()) {
                    sowTo = Sow.Companion.findById(f.getToSowId());
                }
                // The dialog reports the source sow's id when she is missing, otherwise the target
                // sow's id.
                if (sowFrom == null || (f.isGiven() && sowTo == null)) {
                    model.createSowNotFoundDialog(sowFrom == null ? f.getFromSowId() : f.getToSowId()).showDefault(this);
                    clearAll();
                    break;
                }
                model.addFostering(f, sowFrom, sowTo);
                if (!f.isGiven() && f.isTaken() && mode == FosteringMode.Individual) {
                    addToCart(f);
                }
            }
        }
        updateCartCount();
        // The counts refresh only if a sow is already selected, because updateCounts dereferences
        // the sow.
        if (selectedSow() != null) {
            updateCounts(selectedSow());
        }
    }

    private boolean onSowFieldLongClick(View view) {
        // A long press on a filled field clears the sow and, in individual mode, the piglet list.
        if (!TextUtils.isEmpty(getInputField().getText())) {
            getInputField().setText("");
            if (mode == FosteringMode.Individual && pigletAdapter != null) {
                pigletAdapter.clear();
            }
        }
        // Returning true consumes the long press, so it does not also trigger the normal
        // long-click handling.
        return true;
    }

    /**
     * The take button is enabled only with a selected sow and a resolved location, so
     * selectedSow() is non-null here. updateCounts must run before updateActionButtons, because it
     * sets the piglet count that decides whether take stays enabled.
     */
    private void onTakeClick(View view) {
        model.setLocationId(getSelectedLocationId());
        model.addTakenSow(selectedSow());
        updateCounts(selectedSow());
        updateCartCount();
        updateEnterButton();
        updateActionButtons();
        updateButtonColor(takeButton);
    }

    /**
     * Mirrors onTakeClick: the location is set first so the model records it, then the cart is
     * moved to the selected sow. The button state is recomputed from the new counts.
     */
    private void onGiveClick(View view) {
        model.setLocationId(getSelectedLocationId());
        model.transferToSow(selectedSow());
        updateCounts(selectedSow());
        updateButtonColor(giveButton);
        updateCartCount();
        updateActionButtons();
        updateEnterButton();
    }

    /**
     * Positive action of the enter confirmation dialog built in onClick.
     */
    private void confirmSave() {
        saveAll();
    }

    private void closeScreen() {
        finish(); // without saving
    }

    /**
     * Enter fostering records with source sow/given sow single/multiple
     */
    private void saveAll() {
        // The model persists first. clearAll then empties the model, adapters and fields, so
        // nothing pending is left behind after a save.
        model.saveAll();
        clearAll(); // clear page
    }

    /**
     * Removes the piglet, keyed by its gilt id, from the sow's inner map. An emptied inner map
     * stays in the outer map. A sow with no map only shows a toast.
     */
    private void removeFromSowMap(Map<Sow, Map<Long, Fostering>> map, Sow sow, Fostering record) {
        Map<Long, Fostering> records = map.get(sow);
        if (records != null) {
            records.remove(record.getGiltId());
        }
        else {
            showToast("removeFromIndividualFosteringMap error");
        }
    }

    /**
     * Called only from onGiveItem for a row shown in the cart, so the cart adapter already exists
     * there.
     */
    private void removeFromCart(Fostering fostering) {
        cartAdapter.remove(fostering);
        cartAdapter.notifyDataSetChanged();
    }

    /**
     * Setting the model counts to null disables the take button in updateActionButtons. The cart
     * count is left alone, so give still depends on the cart. The text views show "-" until a
     * sow's counts are loaded.
     */
    private void clearFields() {
        model.setLivebornCount(null);
        model.setWeanedCount(null);
        model.setDeadCount(null);
        model.setFosterOut(null);
        model.setFosterIn(null);
        model.setPigletsCount(null);
        model.setLastServingId(null);
        model.setTeatsCount(null);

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
        // Called from onPause in portrait, so pending fosterings survive leaving the screen before
        // enter is pressed.
        model.collectFosterings();
    }

    /**
     * On resume, this dialog is shown only when something is taken or given.
     */
    private void showGivenSummaryDialog() {
        if (countGiven() > 0 || countTaken() > 0) {
            model.createUnfinishedDialog().showDefault(this);
        }
    }

    public int countGiven() {
        return model.getGivenPigletsCount();
    }

    @Override
    public EventDraft createEventDraft(EditText editText, String text) {
        // The draft carries the typed text, the model's location condition and the mode-based
        // context from getCfContext.
        return new EventDraft(text, model.getInhabitantTypeLocationCondition(), null, null, getCfContext());
    }

    public int countTaken() {
        return model.getTakenPigletsCount();
    }

    private void showUnfinishedDialog() {
        // closeScreen runs only if the dialog is confirmed.
        model.createFinishDialog().showDialog(this, this::closeScreen);
    }

    @SuppressWarnings("ResourceType")
    private void updateButtonColor(Button button) {
        // An enabled take button is light blue, and any other enabled button (the give button) is
        // light green. A disabled button is light gray.
        int colorId;
        if (button.isEnabled()) {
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
            case Group:
                // Group mode shows the model's summed amount, for example 5 piglets taken from two
                // sows.
                cartCountText.setText(String.valueOf(model.getCartCount()));
                break;
            case Individual:
                // In individual mode the cart size is the number of cart lines.
                int cartCount = 0;
                if (cartAdapter != null) {
                    cartCount = cartAdapter.getCount();
                }
                TextView view = (TextView)findViewById(R.id.individualCartCountText);
                view.setText(String.valueOf(cartCount));
                break;
        }

    }

    /**
     * In group mode the register layout replaces the give button once the model allows
     * registering. The enter label then carries the given count, for example "<enter>(4)".
     */
    private void updateEnterButton() {
        if (mode == FosteringMode.Group) {
            boolean visible = model.getCanRegister();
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

    /**
     * Sums the given piglets over all sows. Enter is offered only when the cart is empty and at
     * least one piglet was given. For example, 1 and 2 given with an empty cart shows enter with
     * 3; one piglet still in the cart hides it.
     */
    private void updateIndividualEnter() {
        int count = 0;
        for (Map<Long, Fostering> records : model.getGivenIndividualList().values()) {
            count += records.size();
        }
        boolean visible = (cartAdapter == null || cartAdapter.getCount() == 0) && count > 0;
        findViewById(R.id.layoutRegisterIndividuals).setVisibility(visible ? View.VISIBLE : View.GONE);
        enterIndividualsButton.setText(getString(R.string.enter_count, count));
    }


    /**
     * All figures come from the sow's latest serving, whose id is stored in the model so
     * loadPigletList can use it. Foster in and out are the stored counts for that serving plus
     * this session's pending transfers. Group mode derives the piglets on the sow; individual mode
     * uses the rows in the piglet list.
     */
    private void updateCounts(Sow sow) {
        long farrowingId = Serving.Companion.findLatestServingId(sow);
        model.setLastServingId(farrowingId);
        AnimalStats record = AnimalStats.Companion.findLatestByServingId(farrowingId);
        int bornCount = record != null ? record.liveborn : 0;
        int weanedCount = WeanedRecord.Companion.sumNurseryAmount(farrowingId);
        int deadCount = Death.Companion.sumAmountForServing(farrowingId);
        Integer teats = Sow.Companion.getTeatsAtServing(farrowingId, sow.getId());
        int teatsAvailable = teats != null ? teats : 0;

        // [0] fostered in, [1] fostered out
        int[] initialFostering = Fostering.countsFor(farrowingId, false);
        int gilts = Gilt.Companion.countByFarrowing(farrowingId);
        // When this setting is true, gilts are not subtracted from the group piglet count.
        boolean groupedTaken = Settings2.INSTANCE.getBoolean("fosters_group_only", false);
        int pigletsCount;
        switch (mode) {
            case Group:
                int giveCount = 0, takeCount = 0;
                // Piglets taken from this sow into the cart count as fostered out.
                if (model.getTakenList().containsKey(sow)) {
                    takeCount = model.getTakenList().get(sow).getAmount();
                }
                // Each pending transfer key has a source and a target sow. Amounts given to this
                // sow add to foster in, and amounts taken from her add to foster out.
                for (FosterKey key : model.getGivenList().keySet()) {
                    giveCount += sow.equals(key.getTo()) ? model.getGivenList().get(key).getAmount() : 0;
                    takeCount  += sow.equals(key.getFrom()) ? model.getGivenList().get(key).getAmount() : 0;
                }

                model.setFosterIn(initialFostering[0] + giveCount);
                model.setFosterOut(initialFostering[1] + takeCount);
                // Worked case: 12 live born, 2 gilts (setting off), 0 weaned, 1 dead, foster out
                // 1+3=4, foster in 0+2=2 gives 12-2-0-1-4+2 = 7 piglets.
                pigletsCount = bornCount -
                        (groupedTaken ? 0 : gilts) -
                        weanedCount - deadCount - model.getFosterOut() + model.getFosterIn();
                // A negative result, possible when stored counts disagree, is shown as 0.
                pigletsCount = pigletsCount >= 0 ? pigletsCount : 0;
                break;

            case Individual:
            default:
                int take = 0, give = 0;
                // Taken piglets of this sow that are still in the cart count as fostered out.
                Map<Long, Fostering> records = model.getTakenIndividualList().get(sow);
                if (records != null) {
                    take = records.values().size();
                }

                // piglets of this sow already given to other sows
                for (Sow key : model.getGivenIndividualList().keySet()) {
                    // Null keys and this sow's own map are skipped, so only piglets moved from her
                    // to other sows add to her foster out.
                    if (key == null || key.getId() == sow.getId()) {
                        continue;
                    }
                    for (Fostering item : model.getGivenIndividualList().get(key).values()) {
                        if (item.getFromSowId() != null && item.getFromSowId() == sow.getId()) {
                            take ++;
                        }
                    }
                }

                // Piglets given to this sow in this session count as fostered in.
                Map<Long, Fostering> map = model.getGivenIndividualList().get(sow);
                if (map != null) {
                    give += map.values().size();
                }

                // This uses the rows currently listed. After clearFields the list is empty, so
                // onSowSelected shows 0 until loadPigletList replaces the count.
                if (pigletAdapter != null) {
                    pigletsCount = pigletAdapter.getCount();
                } else {
                    pigletsCount = 0;
                }

                model.setFosterIn(initialFostering[0] + give);
                model.setFosterOut(initialFostering[1] + take);
                break;
        }
        model.setLivebornCount(bornCount);
        model.setWeanedCount(weanedCount);
        model.setDeadCount(deadCount);
        model.setTeatsCount(teatsAvailable);
        model.setPigletsCount(pigletsCount);

        liveBornText.setText(String.valueOf(bornCount));
        weanedCountText.setText(String.valueOf(weanedCount));
        deadCountText.setText(String.valueOf(deadCount));
        fosterOutText.setText(String.valueOf(model.getFosterOut()));
        fosterInText.setText(String.valueOf(model.getFosterIn()));
        pigletsCountText.setText(String.valueOf(pigletsCount));
        individualsCountText.setText(String.valueOf(gilts));
        // A teat count of zero, including an unknown one, is shown as "?".
        teatsText.setText((teatsAvailable == 0 ? "?" : String.valueOf(teatsAvailable)));
    }

    /**
     * Lists the piglets now on the sow. It starts from her fosterings for the serving set by
     * updateCounts, then drops those in her taken map. It adds records given to her from another
     * sow or with no source, replacing any entry with the same gilt id. Finally it drops her
     * piglets that are pending as given to any sow. The list is replaced wholesale and its size
     * becomes the model's piglet count.
     */
    private void loadPigletList(Sow sow) {
        if (pigletAdapter == null) {
            pigletAdapter = new FosteringLineAdapter(this, new ArrayList<Fostering>());
            pigletsList.setAdapter(pigletAdapter);
        }

        Map<Long, Fostering> map = sow.getFosteringsForServing(model.getLastServingId());

        Map<Long, Fostering> taken = model.getTakenIndividualList().get(sow);
        Map<Long, Fostering> given = model.getGivenIndividualList().get(sow);   // Previously given --> display with given status
        if (taken != null) {
            for (Long key : taken.keySet()) {
                if (map.containsKey(key)) {
                    map.remove(key);
                }
            }
        }
        // Add given
        if (given != null) {
            for (Fostering record : given.values()) {
                if (record.getFromSowId() == null || record.getFromSowId() != sow.getId()) {
                    map.put(record.getGiltId(), record);
                }
            }
        }

        // Remove all transferred
        for (Map<Long, Fostering> pending : model.getGivenIndividualList().values()) {
            for (Long key : pending.keySet()) {
                if (map.containsKey(key) && pending.get(key).getFromSowId() != null
                        && pending.get(key).getFromSowId() == sow.getId()) {
                    map.remove(key);
                }
            }
        }

        pigletAdapter.clear();
        pigletAdapter.addAll(map.values());
        model.setPigletsCount(pigletAdapter.getCount());
        pigletsCountText.setText(String.valueOf(model.getPigletsCount()));
    }


    /**
     * Both actions need location text, a selected sow and a resolved location id. Take also needs
     * a positive piglet count and give a positive cart count. Null counts, as left by clearFields,
     * disable the buttons.
     */
    private void updateActionButtons() {
        boolean hasSowNumber = !TextUtils.isEmpty(locationField.getText()) &&
                selectedSow() != null && getSelectedLocationId() != null;
        takeButton.setEnabled(model.getPigletsCount() != null && model.getPigletsCount() > 0 && hasSowNumber);
        giveButton.setEnabled(model.getCartCount() != null && model.getCartCount() > 0 && hasSowNumber);
        updateButtonColors();
    }

    /**
     * Landscape ignores sow selection because its views are not bound. clearFields runs first, so
     * a sow that fails the status check below keeps empty fields. The cursor is moved to the end
     * of the sow number.
     */
    private void onSowSelected(Sow sow) {
        if (!isPortrait()) {
            return;
        }
        clearFields();
        getInputField().setSelection(getInputField().getText().length());
        model.setSow(sow);
        if (sow != null) {
            // Counts and buttons are loaded only for sows farrowing, lactating or in nursery, or
            // empty sows weaned within 24 days. Any other sow keeps the "-" fields and disabled
            // buttons set by clearFields.
            if (model.isFarrowingOrLactatingOrNursery() || model.isEmptyAndFosterable()) {
                updateCounts(sow);
                updateActionButtons();
                if (mode == FosteringMode.Individual) {
                    // Must follow updateCounts, which sets the farrowing this list is loaded for.
                    loadPigletList(sow);
                }
            }
        }
        // Both lists are refreshed so rows re-evaluate their enabled buttons against the new
        // selection.
        if (cartAdapter != null) {
            cartAdapter.notifyDataSetChanged();
        }
        if (pigletAdapter != null) {
            pigletAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getCommentHint() {
        return getResources().getString(R.string.backfat_comment);
    }

    /**
     * Resets the model, both lists, the input fields and the counts. updateEnterButton runs after
     * the model is cleared, so the register layout is hidden. The cart count is set to zero after
     * model.clearAll, and the cart text is refreshed last.
     */
    private void clearAll() {
        model.clearAll();
        model.setCartCount(0);
        if (pigletAdapter != null) {
            pigletAdapter.clear();
        }
        if (cartAdapter != null) {
            cartAdapter.clear();
        }
        updateEnterButton();
        getInputField().setText(null);
        locationField.setText(null);
        clearFields();
        onClearModel();
        updateCartCount();
    }

    /** Choosing a sow refills the location from her unless the location is frozen. */
    private void onFieldFocus(View view) {
        if (!isPortrait()) {
            return;
        }
        if (view == getInputField() && !isFrozen(R.id.locationEditText)) {
            if (selectedSow() != null) {
                locationTouched = false;
                setLocationField(selectedSow().getLocationId(), locationField, true);
            } else {
                locationField.setText(null);
            }
        }
    }

    @Override
    public void setLocationField(Long locationId, EditText locationEditText, boolean saveLastKnownLocation) {
        super.setLocationField(locationId, locationEditText, saveLastKnownLocation);
        if (getSelectedLocationId() != null && takeButton != null) {
            updateActionButtons();
        }
    }

    /**
     * If closeKeyboards reports a keyboard was closed, this back press does nothing more.
     */
    @Override
    public void handleBack() {
        // Order matters: hide the keyboard first, and only then check for unfinished fostering.
        if (!closeKeyboards(keyboard)) {
            // Prevent accidental exit
            if (countGiven() > 0 || countTaken() > 0) {
                showUnfinishedDialog();
            } else {
                super.handleBack(); // Exits as currently no fosters registered
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both enter buttons show one confirmation that lists the given piglets and their count.
        // Only its positive button saves.
        if (v.getId() == R.id.enterButton || v.getId() == R.id.enterIndividualsButton) {
            new Warnings()
                    .addMessageObject(new Message(Message.Severity.Info, model.getGivenPigletsList(),
                            R.string.given_piglets, countGiven()))
                    .withTitle(R.string.enter_fostering)
                    .setPositiveRes(R.string.enter)
                    .showDialog(this, this::confirmSave);
        }
    }

    /**
     * In landscape the incoming bundle is kept so onSaveInstanceState can hand it back unchanged.
     * givenCount is read before bindViews, which writes it into the report header. The mode is
     * settled before bindViews because the comment panel placement depends on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isPortrait()) {
            savedState = savedInstanceState;
        }

        setContentView(R.layout.activity_fostering);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (!isPortrait() && savedInstanceState != null) {
            givenCount = savedInstanceState.getInt("given");
        }
        // Mode is stored and passed by enum ordinal, and a saved state wins over the intent extra
        // (the menu's context, else group). Reordering FosteringMode changes how existing values
        // are read.
        if (savedInstanceState != null) {
            mode = FosteringMode.values()[savedInstanceState.getInt("currentMode")];
        } else {
            // The intent's context picks the default ordinal: 1 for the individual context, else
            // 0. An explicit EXTRA_MODE overrides it.
            int menuMode = CfContext.FosteringIndividual.name().equals(getIntent().getStringExtra(CfContext.EXTRA_KEY)) ? 1 : 0;
            mode = FosteringMode.values()[getIntent().getIntExtra(EXTRA_MODE, menuMode)];
        }
        model.setCurrentMode(mode);
        bindViews();

        if (isPortrait()) {
            // reloadState rebuilds the cart from stored records. The saved cartCount then
            // overwrites the rebuilt group cart count.
            reloadState();
            if (savedInstanceState != null) {
                setFieldText(getInputField(), savedInstanceState.getString("sowNumber"));
                setFieldText(locationField, savedInstanceState.getString("locationName"));
                model.setCartCount(savedInstanceState.getInt("cartCount"));

                setFrozen(R.id.locationEditText,
                        savedInstanceState.getBoolean("locationFrozen", isFrozen(R.id.locationEditText)));
                updateFrozenState();
            }

            setAutoCompletes(new LocationAutoComplete(this, R.id.locationEditText),
                    new AnimalAutoComplete(this, R.id.sowNumberEditText,
                            new AutoCompleteType[]{AutoCompleteType.NO_INACTIVE, AutoCompleteType.SOW}));
            updateActionButtons();
            updateEnterButton();
            // Applies the layout visibility and caption for the mode chosen above.
            setMode(mode.ordinal());

        } else {
            // Loader id 0 fills the report grid. onResume starts it again after onPause destroys
            // it.
            LoaderManager.getInstance(this).initLoader(0, null, new FosteringReportCallbacks(reportGridView));
        }
    }

    @Override
    protected void onPause() {
        // Only portrait collects drafts. The report loader is destroyed in both orientations, and
        // onResume starts it again in landscape.
        Log.d(TAG, "Fostering - saving progress");
        if (isPortrait()) {
            saveDraft();
        }
        LoaderManager.getInstance(this).destroyLoader(0);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPortrait()) {
            showGivenSummaryDialog();
        } else {
            LoaderManager.getInstance(this).initLoader(0, null, new FosteringReportCallbacks(reportGridView));
        }
    }

    @Override
    protected void  onSaveInstanceState(Bundle out) {
        // The mode is written in both orientations, so rotating keeps it.
        out.putInt("currentMode", mode.ordinal());
        if (isPortrait()) {
            out.putString("sowNumber", getInputField().getText().toString());
            out.putString("locationName", locationField.getText().toString());
            out.putBoolean("locationFrozen", isFrozen(R.id.locationEditText));
            out.putInt("cartCount", model.getCartCount());
            out.putInt("given", countGiven());
        } else if (savedState != null) {
            String comment = out.getString("comment"); // keep the current comment
            out.putAll(savedState);
            out.putString("comment", comment);
        }

        super.onSaveInstanceState(out);
    }

    /**
     * The position is a FosteringMode ordinal. Switching to individual calls
     * setSelectedTaggable(null) when a sow is selected. The caption then reads, for example,
     * "<fostering> - <group>".
     */
    public void setMode(int position) {
        switch (FosteringMode.values()[position]) {
            case Group:
                setViewsVisibility(View.VISIBLE, findViewById(R.id.layoutGroup));
                setViewsVisibility(View.GONE, findViewById(R.id.layoutIndividual));
                break;
            case Individual:
                if (selectedSow() != null) {
                    setSelectedTaggable(null);
                }
                setViewsVisibility(View.GONE, findViewById(R.id.layoutGroup));
                setViewsVisibility(View.VISIBLE, findViewById(R.id.layoutIndividual));
                break;
        }
        mode = FosteringMode.values()[position];
        model.setCurrentMode(mode);
        captionText.setText(getString(R.string.fostering) +
                " - " +
                (mode == FosteringMode.Group ? getString(R.string.group) : getString(R.string.individual)));
    }

    @Override
    public CfContext getCfContext() {
        // The scope follows the group or individual mode.
        return mode == FosteringMode.Individual ? CfContext.FosteringIndividual : CfContext.FosteringGroup;
    }

    /**
     * After the base handling: typing a sow number clears the fields in portrait, and a sow event
     * loads her counts and then her location. A location is kept only when it is a leaf location
     * for SOW inhabitants; otherwise the field is emptied. A comment event is stored in the model.
     */
    @Override
    public void onEvent(Event event) {
        super.onEvent(event);
        if (event.getType() == EventType.sowNumber) {
            // Typing drops the chosen sow; the number's sow event sets it again.
            setSelectedTaggable(null);
            if (isPortrait()) {
                clearFields();
            }
        } else if (event.getType() == EventType.sow) {
            onSowSelected(selectedSow());
            onFieldFocus(getInputField());
        } else if (event.getType() == EventType.location && event.getData() instanceof Location) {
            long locationId = ((Location) event.getData()).getId();
            if (Location.isLeaf(locationId, " l.inhabitanttype = 'SOW' ")) {
                setLocationField(locationId, locationField, true);
            } else { // not a sow location
                locationField.setText(null);
            }
        } else if (event.getType() == EventType.comment) {
            model.setComment((String) event.getData());
        }
    }

    /**
     * List rows for both the sow's piglets and the cart. The constructor list is kept as entries,
     * so getView reads rows from the same list the adapter changes.
     */
    public class FosteringLineAdapter extends ArrayAdapter<Fostering> {
        private List<Fostering> entries;

        public FosteringLineAdapter(Context context, List<Fostering> items) {
            super(context, R.layout.animal_list_lines_fostering, items);
            this.entries = items;
        }

        /**
         * A birth date 10 days ago gives "(10)". No birth date gives "?".
         */
        private String formatAgeDays(Date birthDate) {
            String result;
            if (birthDate != null) {
                result = "("
                        + String.valueOf(DateUtils.INSTANCE.daysBetween(birthDate, new Date()))
                        + ")";
            } else {
                result = "?";
            }
            return result;
        }

        /**
         * The piglet's own source sow, or the selected sow if it has none, owns the taken entry. A
         * piglet that was given to the selected sow is first removed from her given map. The flags
         * then mark it taken and in progress, the row leaves the piglet list, and the counts,
         * enter button and cart count are refreshed.
         */
        private void onTakeItem(Fostering item, View view) {
            Sow individualSow = item.getFromSowId() != null ? item.getFromSow() : selectedSow();
            model.putFostering(model.getTakenIndividualList(), individualSow, item);
            addToCart(item);
            if (item.isGiven()) {
                removeFromSowMap(model.getGivenIndividualList(), selectedSow(), item);
            }
            item.setGiven(null);
            item.setTaken(Boolean.TRUE);
            item.setInProgress(true);
            pigletAdapter.remove(item);
            updateCounts(selectedSow());
            updateIndividualEnter();
            updateCartCount();
        }

        /**
         * The give button is enabled only with a selected sow, so selectedSow() is non-null here.
         * The piglet leaves the cart and its source sow's taken map, and records the selected
         * sow's id, location and latest serving as its destination.
         */
        private void onGiveItem(Fostering item, View view) {
            removeFromCart(item);
            removeFromSowMap(model.getTakenIndividualList(), item.getFromSow(), item);
            item.setTaken(null);
            item.setGiven(Boolean.TRUE);
            item.setInProgress(true);
            item.setToSowId(selectedSow().getId());
            item.setToLocationId(selectedSow().getLocationId());
            item.setToServingId(Serving.Companion.findLatestServingId(selectedSow()));
            // A piglet given to a different sow is recorded as given and shown at the top of her
            // list. One returned to its own source sow is not recorded as given, and her list is
            // rebuilt from the serving so it shows as her own piglet again.
            if (item.getFromSowId() == null || selectedSow().getId() != item.getFromSowId()) {
                model.putFostering(model.getGivenIndividualList(), selectedSow(), item);
                pigletAdapter.insert(item, 0);
                pigletAdapter.notifyDataSetChanged();
            } else {
                // Piglet was taken from the same animal
                loadPigletList(selectedSow());
            }
            updateCounts(selectedSow());
            updateIndividualEnter();
            updateCartCount();
        }

        /**
         * Rows are recycled, so every field and both button states are set on each call. The row
         * number is position+1. A taken row (a cart entry) shows only the give button, and any
         * other row shows only take.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.animal_list_lines_fostering, null);
            }
            final Fostering item = entries.get(position);
            Gilt gilt = item.getGilt();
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

            textBirthDate.setText(gilt.getBirthDate() != null ? DbUtils.formatDisplayDate(gilt.getBirthDate()) : "?");
            textAge.setText(formatAgeDays(gilt.getBirthDate()));
            // No source sow shows "-".
            textSowNumber.setText(item.getFromSowId() == null ? "-" :
                    item.getFromSow().getSowNumber()
            );
            textBreed.setText(gilt.getBreed());
            textSmallNumber.setText(gilt.getSmallNumber());
            buttonTakeIndividual.setVisibility(isTaken ? View.GONE : View.VISIBLE);
            buttonGiveIndividual.setVisibility(isTaken ? View.VISIBLE : View.GONE);
            // Taken rows show the sow label, cut by abbreviate to its first three characters plus
            // "..." when longer than six, then the source sow number. Other rows show the piglet's
            // animal number.
            textName.setText(
                    isTaken ?
                            StringUtils.abbreviate(getString(R.string.sow), 6) + " " + item.getFromSow().getSowNumber()
                            : gilt.getAnimalNumber());
            // Green marks records already given before this session (given and not in progress).
            // Everything changed in this session stays white.
            textName.setTextColor(
                    (item.isGiven() && !item.getInProgress() ? Color.GREEN : Color.WHITE)
            );
            boolean take = true, give = true;
            if (!isTaken) {
                // not taken, perform on this item: a piglet of at most 50 days in a sow location
                take = gilt.getLocationId() != null && Location.isLeaf(gilt.getLocationId(), " l.inhabitanttype = 'SOW' ") &&
                        gilt.getBirthDate() != null && DateUtils.INSTANCE.daysBetween(gilt.getBirthDate(), new Date()) <= 50;
                give = true;
            } else {
                // Can't give if not on a sow
                give = selectedSow() != null &&
                        selectedSow().getStateOrDefault().isOneOf(PigStatus2.lactating, PigStatus2.nursery,
                                PigStatus2.farrowing);
            }
            // A recycled view may keep an old listener, but a disabled button does not fire
            // clicks, so listeners are set only when the action is allowed.
            buttonTakeIndividual.setEnabled(take);
            buttonGiveIndividual.setEnabled(give);
            if (take) {
                buttonTakeIndividual.setOnClickListener((clicked) -> onTakeItem(item, clicked));
            }
            if (give) {
                buttonGiveIndividual.setOnClickListener((clicked) -> onGiveItem(item, clicked));
            }
            return view;
        }

    }
}
