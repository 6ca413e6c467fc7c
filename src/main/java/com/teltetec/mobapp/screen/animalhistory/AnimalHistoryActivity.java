/*
 * Shows a history list either for one animal or for the screen's context, switched by tapping the
 * two titles. Animal kind, id, context and slide direction come from intent extras on first launch
 * and from saved state afterwards. onResume sets the titles, builds the list 100 ms later and
 * registers a receiver that refreshes the list after a successful sync; onPause unregisters it.
 * Back and swipe both go through the swipe listener to finishWithSlide, which animates toward the
 * side the screen came from unless "dontanimate" is present. Editing a farrowing or serving entry
 * opens its form with the event id.
 */
package com.teltetec.mobapp.screen.animalhistory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltetec.mobapp.R;
import com.teltetec.mobapp.HandSide;
import com.teltetec.mobapp.FormActivityUtilsKtKt;
import com.teltetec.mobapp.SharedTopLayoutActivity;
import com.teltetec.mobapp.model.Gilt;
import com.teltetec.mobapp.model.Sow;
import com.teltetec.mobapp.model.CfContext;
import com.teltetec.mobapp.model.Taggable;
import com.teltetec.mobapp.model.PigKind;
import com.teltetec.mobapp.screen.FarrowingActivity;
import com.teltetec.mobapp.screen.ServingActivity;
import com.teltetec.mobapp.ui.HistoryItemType;
import com.teltetec.mobapp.ui.OnSwipeListener;
import com.teltetec.mobapp.ui.AnimalHistoryAdapter;

public class AnimalHistoryActivity extends SharedTopLayoutActivity implements AnimalHistoryAdapter.EditRequestListener {

    /**
     * Null when no animal was given; then only the general history can be shown.
     */
    private PigKind animalType;
    /**
     * Zero when no animal id was given.
     */
    private long animalId;

    private AnimalHistoryAdapter historyAdapter;

    /**
     * Side the screen was entered from; it picks which swipe closes the screen and which exit
     * animation plays.
     */
    private HandSide slideDirection;

    private CfContext cfContext;

    private Taggable animal;

    private ListView actionListView;

    private OnSwipeListener swipeListener;

    /**
     * A new receiver is registered in each onResume and unregistered in onPause.
     */
    private SyncSuccessReceiver syncReceiver;

    private void setupViews(){
    }

    /**
     * For example, with slideDirection right the screen leaves using slide_in_from_left and
     * slide_out_to_right; any other value uses the mirrored pair.
     */
    private void finishWithSlide() {

        finish();
        if(!getIntent().hasExtra("dontanimate")) {
            overridePendingTransition(slideDirection == HandSide.right ? R.anim.slide_in_from_left : R.anim.slide_in_from_right,
                    slideDirection == HandSide.right ? R.anim.slide_out_to_right : R.anim.slide_out_to_left);
        }

    }

    private void onAnimalTitleClick(View v) {
        // The animal tab is only offered when an animal kind is known; otherwise a toast asks the
        // user to pick one.
        if(animalType != null) {
            showHistory(HistoryMode.animal);
        }else{
            Toast.makeText(this, R.string.toast_select_animal, Toast.LENGTH_SHORT).show();
        }
    }

    private void onGeneralTitleClick(View v) {
        showHistory(HistoryMode.general);
    }

    private void showHistory(HistoryMode historyType) {

        // A new adapter replaces the old one on every switch: animal mode passes the kind, general
        // mode passes null, and both pass the same id and context. The sync receiver refreshes
        // whichever adapter is current.
        historyAdapter = AnimalHistoryAdapter.Companion.createWithFilter(this, getApp(), historyType == HistoryMode.animal ? animalType : null,
                animalId, cfContext);
        historyAdapter.setEditListenerValue(this);
        actionListView = findViewById(R.id.actionListView);
        actionListView.setAdapter(historyAdapter);

        updateSelectionLayouts(historyType);
    }

    /**
     * Exactly one selection layout is visible: the general one in general mode, the animal one in
     * animal mode.
     */
    private void updateSelectionLayouts(HistoryMode historyType) {
        findViewById(R.id.generalSelectionLayout).setVisibility(historyType == HistoryMode.general ? View.VISIBLE : View.GONE);
        findViewById(R.id.animalSelectionLayout).setVisibility(historyType != HistoryMode.animal ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onEditRequested(HistoryItemType historyEventType, long eventId) {
        Intent i = new Intent();
        // The edit form receives the event id under "updatedeventid".
        i.putExtra("updatedeventid", eventId);
        Class<?> targetClass = null;
        switch(historyEventType){
            case Farrowing:
                targetClass = FarrowingActivity.class;
                break;
            case Serving:
                targetClass = ServingActivity.class;
                break;
        }
        i.setClass(this, targetClass);
        startActivity(i);
    }

    public enum HistoryMode{
        animal,
        general
    }

    @Override
    public void onBackPressed(){
        // Back runs the same swipe that carries the finish action, so back and swipe leave with
        // the same animation.
        if (slideDirection == HandSide.right) {
            swipeListener.swipeRight();
        } else {
            swipeListener.swipeLeft();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_animal_history);

        // first read from saved state
        if (savedInstanceState != null) {
            // Enums travel as ordinals, so reordering the constants of PigKind, CfContext or
            // HandSide changes the meaning of saved state and incoming extras.
            if (savedInstanceState.containsKey("animaltype")) {
                this.animalType = PigKind.values()[savedInstanceState.getInt("animaltype")];
                this.animalId = savedInstanceState.getLong("animalid");
            }
            // Saved state always holds cfcontext and fromdirection, because onSaveInstanceState
            // writes both.
            this.cfContext = CfContext.values()[savedInstanceState.getInt("cfcontext")];
            this.slideDirection = HandSide.values()[savedInstanceState.getInt("fromdirection")];
        }else {
            if (getIntent().hasExtra("animaltype") && getIntent().hasExtra("animalid")) {
                // Kind and id are read only when both extras are present, so the defaults here are
                // never used.
                this.animalType = PigKind.values()[getIntent().getIntExtra("animaltype", 0)];
                this.animalId = getIntent().getLongExtra("animalid", 0);
            }

            // Defaults are the General context and the HandSide at ordinal 0.
            this.cfContext = CfContext.values()[getIntent().getIntExtra("cfcontext", CfContext.General.ordinal())];
            this.slideDirection = HandSide.values()[getIntent().getIntExtra("fromdirection", 0)];

        }
        // A General context with no animal has nothing to show. finish() does not return from
        // onCreate, so the swipe setup below still runs.
        if((animalType == null || animalId == 0) && cfContext == CfContext.General) {
            Log.e("History" ,"no data!");
            //no data to display
            finish();
        }

        final Runnable finishAction = () -> finishWithSlide();

        this.swipeListener = new OnSwipeListener(this);
        // The finish action is bound only to the swipe on the entry side, and the swipe button is
        // placed on the opposite side of the layout.
        if(slideDirection == HandSide.right) {
            swipeListener.setRightAction(finishAction);
        }else{
            swipeListener.setLeftAction(finishAction);
        }

        findViewById(R.id.dataLayout).setOnTouchListener(swipeListener);

        if(slideDirection == HandSide.right){
            FormActivityUtilsKtKt.setupLeftSwipeButton(R.id.content, this, swipeListener);
        }else {
            FormActivityUtilsKtKt.setupRightSwipeButton(R.id.content, this, swipeListener);
        }

        setupViews();

    }

    @Override
    protected void onPause() {
        if(syncReceiver != null){
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // which is ignored here.
                this.unregisterReceiver(syncReceiver);
            }catch(IllegalArgumentException e){}
        }
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Kind and id are restored together, only when the kind was saved; slideDirection is not
        // re-read here.
        if (savedInstanceState != null && savedInstanceState.containsKey("animaltype")) {
            this.animalType = PigKind.values()[savedInstanceState.getInt("animaltype")];
            this.animalId = savedInstanceState.getLong("animalid");
        }
        this.cfContext = CfContext.values()[savedInstanceState.getInt("cfcontext")];
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The countdown runs a single 100 ms interval, and onFinish builds the list in animal mode
        // when a kind is set, else in general mode.
        new CountDownTimer(100, 100){
            @Override
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish() {
                showHistory(animalType != null ?
                        HistoryMode.animal : HistoryMode.general);
            }
        }.start();

        // Any kind other than sow, including null, is looked up as a Gilt. For a sow named 12 the
        // title reads as the sow label, "12", a dash and the history label.
        animal = this.animalType == PigKind.sow ? Sow.findById(Long.valueOf(this.animalId))
                : Gilt.findById(Long.valueOf(this.animalId));

        ((TextView)findViewById(R.id.animalTitleTextView)).setText(getString(animalType == null ? R.string.animal : (animalType == PigKind.sow ? R.string.sow : R.string.gilt)) +
                " " + (animal != null ? animal.getAnimalName() : "") + " - " + getString(R.string.history));

        ((TextView)findViewById(R.id.generalTitleTextView)).setText(getString(cfContext.getCode()) + " " + getString(R.string.history).toLowerCase());

        // On the card contexts only the animal history is offered.
        if(cfContext.isOneOf(CfContext.SowCard, CfContext.IndividualCard)){ //hide general switcher view on card screens
            findViewById(R.id.generalTabLayout).setVisibility(View.GONE);
        }

        this.findViewById(R.id.animalTitleTextView).setOnClickListener(this::onAnimalTitleClick);
        this.findViewById(R.id.generalTitleTextView).setOnClickListener(this::onGeneralTitleClick);

        // Created fresh each resume to pair with the unregister in onPause.
        syncReceiver = new SyncSuccessReceiver();
        registerReceiverCompat(syncReceiver, new IntentFilter("MainSyncService.action_sync_successful"), false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Kind and id are saved only together and only when a kind is set, which matches how
        // onCreate and onRestoreInstanceState read them back.
        if(animalType != null){
            outState.putInt("animaltype", animalType.ordinal());
            outState.putLong("animalid", animalId);
        }

        outState.putInt("cfcontext", cfContext.ordinal());
        // A null direction is saved as left.
        outState.putInt("fromdirection", (slideDirection == null ? HandSide.left.ordinal() : slideDirection.ordinal()));
    }


    /**
     * Refreshes the current history adapter when the sync-success broadcast arrives; nothing
     * happens before the first list is built.
     */
    private class SyncSuccessReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("MainSyncService.action_sync_successful")) {
                if(historyAdapter != null) {
                    historyAdapter.refresh();
                }
            }
        }

    }
}
