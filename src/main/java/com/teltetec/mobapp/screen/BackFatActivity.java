/*
 * Android screen for recording back-fat layer readings for a sow, gilt or boar, with separate work
 * for each screen orientation. In portrait it builds the entry form: a number field with animal
 * autocompletes, a location field, three layer values kept by BackFatFragment and typed on a
 * custom keyboard, and an optional weight and comment. The enter button or a scan request from the
 * fragment calls submitEvent. submitEvent checks the animal's state and move warnings, then calls
 * saveBackFatRecord, which writes the hop row, the backfat row, the animal's new location and a
 * logged sync event in one database transaction. In landscape it only shows a history grid filled
 * by BackfatReportLoader. The selected animal, selectedAnimalType, locationFocused and
 * submitRequested are shared across these steps.
 */
package com.teltetec.mobapp.screen;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;

import com.teltetec.mobapp.BaseActivity2;
import com.teltetec.mobapp.DateUtils;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.db.DbUtils;
import com.teltetec.mobapp.db.EventLogger;
import com.teltetec.mobapp.integration.BackFatReaderService;
import com.teltetec.mobapp.model.Boar;
import com.teltetec.mobapp.model.CfContext;
import com.teltetec.mobapp.model.EventDraft;
import com.teltetec.mobapp.model.Gilt;
import com.teltetec.mobapp.model.InhabitantType;
import com.teltetec.mobapp.model.Location;
import com.teltetec.mobapp.model.Sow;
import com.teltetec.mobapp.screen.backfat.BackfatReportLoader;
import com.teltetec.mobapp.screen.fragment.BackFatFragment;
import com.teltetec.mobapp.ui.ColoredCursorAdapter;
import com.teltetec.mobapp.ui.CustomKeyboard;
import com.teltetec.mobapp.ui.Event;
import com.teltetec.mobapp.ui.EventType;
import com.teltetec.mobapp.ui.UiUtils;
import com.teltetec.mobapp.ui.Warnings;
import com.teltetec.mobapp.ui.autocomplete.AnimalAutoComplete;
import com.teltetec.mobapp.ui.autocomplete.AutoCompleteType;
import com.teltetec.mobapp.ui.autocomplete.LocationAutoComplete;
import com.teltetec.pigs.sync.entities.PigStatus;
import com.teltetec.pigs.sync.entities.PigStatus2;
import com.teltetec.pigs.sync.events.BackFatEvent;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as the fragment's callbacks (onRefreshRequest, onScanRequested) and as the click handler of
 * the enter button; portrait sets only the form view fields and landscape only historyGrid, so
 * each method checks which ones exist.
 */
@Instrumented
public class BackFatActivity extends BaseActivity2 implements View.OnClickListener, BackFatFragment.Callbacks {
	private final static String TAG = BackFatActivity.class.getSimpleName();

    private TextView captionTextView;
    private GridView historyGrid;
    private CustomKeyboard singleNumericKeyboard;
    private CustomKeyboard numericKeyboard;
    private Button enterButton;
    private final int defaultMode = 0;
    private BackFatFragment backFatFragment;
    /**
     * Set only in landscape; onSaveInstanceState copies it back out, so values saved in portrait
     * survive a turn to landscape and back.
     */
    private Bundle savedBundle;
	/**
	 * True only for a submit started by onScanRequested, which then gets a toast and a beep after
	 * saving; the enter button sets it to false.
	 */
	private boolean submitRequested = false;
    /**
     * Remembers that a location event already arrived, so the next one clears the field first; it
     * is reset when an animal's own location is filled in.
     */
    private boolean locationFocused = false;
    private EditText locationInput;
    private EditText weightInput;
    /**
     * Latest text from a comment event; written both to the backfat row and to the sync event.
     */
    private String comment;
    /**
     * Created on the first scan-submit and released in onDestroy.
     */
    private ToneGenerator toneGenerator;
    /** The kind of animal an unknown number is created as: SOW, GILT or BOAR. */
    private String selectedAnimalType = InhabitantType.Lookup.SOW.getCode();
	
    private void updateEnterButton() {
		enterButton.setEnabled(isFormValid());
    }
    
    /**
     * Needs a non-empty number, at least one layer and a location id; for example, only layer2 set
     * plus a location and number is enough.
     */
    private boolean isFormValid() {
    	return getInputField().getText().length() > 0 &&
    			 (backFatFragment.getLayer1() != null ||  backFatFragment.getLayer2() != null  || backFatFragment.getLayer3() != null) &&
    			   getSelectedLocationId() != null;
    }

	private void submitIfValid() {
		if (isFormValid())
			submitEvent();
	}
    
    /**
     * Each orientation has its own layout: portrait gets the form and keyboards, landscape only
     * the report grid, so all other view fields stay null there.
     */
    private void setupViews() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            captionTextView = findViewById(R.id.captionTextView);
            captionTextView.setText(R.string.backFat);

            singleNumericKeyboard = new CustomKeyboard(this, R.id.singleNumericKeyboardView,
                    R.xml.keyboard_single_numeric_5_24, this::onSingleKeyboardKey);

            // The fragment must get the keyboard before the layer fields are used, because it
            // types its values through it.
            backFatFragment = (BackFatFragment)getSupportFragmentManager().findFragmentById(R. id.fragmentBackFat);
            backFatFragment.setKeyboard(singleNumericKeyboard);

            numericKeyboard = new CustomKeyboard(this, R.id.numericKeyboardView,
					R.xml.keyboard_numeric_abc, this::onNumericKeyboardKey);
            addTextField(EventType.sowNumber, R.id.sowNumberEditText, R.drawable.v_label_sow_32, R.string.sow_number, true,
                    InputType.TYPE_CLASS_TEXT, 0);
            locationInput = addLocationField(R.id.locationEditText, R.drawable.v_label_location_32, R.string.location, true);
            attachKeyboard(R.id.sowNumberEditText, R.id.animalTypeTextView, numericKeyboard, R.id.locationEditText);

            getInputField().setOnLongClickListener(x -> onSowNumberLongClick(x));
            findViewById(R.id.animalTypeTextView).setOnClickListener(x -> onSelectionChanged(true));

            enterButton = findViewById(R.id.enterButton);
            enterButton.setOnClickListener(this);

            setupCommentButton(R.id.commentButton);

            setupFrozenField(R.id.locationEditText, null, R.id.locationEditText);
            weightInput = addTextField(EventType.weight, R.id.weightEditText, R.drawable.v_label_weight_32, R.string.weight, false,
                    InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, 0);
        } else {
            historyGrid = (GridView) findViewById(R.id.reportGridView);
        }
    }

    /**
     * Returns true when the key was handled here and false for any other code. Delete clears the
     * whole value rather than one digit. Value keys carry their number as an offset, so code 56012
     * writes "12".
     */
    private boolean onSingleKeyboardKey(int primaryCode, EditText edit) {
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            edit.setText(null);
            return true;
        } else if (primaryCode >= 56000 && primaryCode < 56099) {
            // value keys carry their number as an offset from 56000
            edit.setText("" + (primaryCode - 56000));
            // Keeps the cursor after the new digits.
            edit.setSelection(edit.getText().length());
            return true;
        } else if (primaryCode == 56099) {
            // switches between the two value ranges of the keyboard
            if (singleNumericKeyboard.getLayoutId() == R.xml.keyboard_single_numeric_5_24)
            	singleNumericKeyboard.setLayout(R.xml.keyboard_single_numeric_0_4__25_39);
            else
            	singleNumericKeyboard.setLayout(R.xml.keyboard_single_numeric_5_24);
            return true;
        } else if (primaryCode == 55000) {
            // The scan always fills the animal number field, not the layer field passed in.
            scanQrCode(getInputField());
            return true;
        }

        return false;
    }

	/**
	 * The alphanumeric keyboard only adds the scan key; every other code returns false.
	 */
	private boolean onNumericKeyboardKey(int primaryCode, EditText x) {
		if (primaryCode == 55000) {
			scanQrCode(getInputField());
			return true;
		}
		return false;
	}

	/**
	 * A long press scans when the number is empty and clears it otherwise; returning true consumes
	 * the long press.
	 */
	private boolean onSowNumberLongClick(View numberEdit) {
		if (isEmpty(getInputField()))
			scanQrCode(getInputField());
		else
			getInputField().setText(null);

		return true;
    }

    /**
     * Reads the chosen type from the dialog's own adapter at the clicked position. The location is
     * then emptied, unless it is frozen, when looking up its text finds no location.
     */
    private void onAnimalTypeSelected(DialogInterface dlgInterface, int which) {
		setAnimalType(((InhabitantType)((AlertDialog)dlgInterface).getListView().getAdapter().getItem(which)).getCode());

		if (!isFrozen(R.id.locationEditText) && findLocations(locationInput, locationInput.getText().toString()).isEmpty())
			locationInput.setText(null);
	}

	/**
	 * All confirm handlers save with an empty Warnings, so no warning flags reach
	 * saveBackFatRecord on these paths.
	 */
	private void onConfirmNewEvent() {
		saveBackFatRecord(new Warnings());
	}

	/**
	 * Passes on the builder filled by checkMoveWarnings, whose flags saveBackFatRecord reads for
	 * weaning dates and piglet transfers.
	 */
	private void saveEventCallback(Warnings config) {
		saveBackFatRecord(config);
	}

	private void onConfirmNewBoarEvent() {
		saveBackFatRecord(new Warnings());
	}

	private void onConfirmNewGiltEvent() {
		saveBackFatRecord(new Warnings());
	}

	private void onConfirmCreateAnimal() {
		saveBackFatRecord(new Warnings());
	}

	/**
	 * Null when nothing is selected or the selection is a sow or gilt.
	 */
	private Boar getBoar() {
		return getSelectedTaggable() instanceof Boar ? (Boar) getSelectedTaggable() : null;
	}

	private Gilt getGilt() {
		return getSelectedTaggable() instanceof Gilt ? (Gilt) getSelectedTaggable() : null;
	}

	/**
	 * The stored code decides the scan filter and which table an unknown number is inserted into;
	 * the label shows the type's display text.
	 */
	private void setAnimalType(String code) {
		selectedAnimalType = code;
		((TextView) findViewById(R.id.animalTypeTextView)).setText(InhabitantType.fromCode(code).toString());
	}

	/** Asks before a save; confirming runs the action. */
	private void confirm(String message, Runnable action) {
		// The Kotlin callback must return Unit, so the action is wrapped in a lambda.
		new Warnings().addWarningText(message).showDialogOrIgnore(this, () -> {
			action.run();
			return kotlin.Unit.INSTANCE;
		});
	}

	/**
	 * Checks the selection in the order sow, boar, gilt, then no animal. A status ordinal at or
	 * past dead counts as dead and needs a confirmation. A living sow's move to the selected
	 * location may add warnings, which are shown or skipped before the save.
	 */
	private void submitEvent() {
		if (selectedSow() != null) {
			if (selectedSow().getStateOrDefault().ordinal() >= PigStatus2.dead.ordinal()) {
                confirm(String.format(getString(R.string.trying_to_register_event_on_dead_sow),
						selectedSow().getSowNumber()), this::onConfirmNewEvent);
			} else {
				Warnings builder = new Warnings();
				selectedSow().checkMoveWarnings(builder, getSelectedLocationId(), getCfContext());
				builder.showOrIgnore(this, () -> {
					saveEventCallback(builder);
					return kotlin.Unit.INSTANCE;
				});
			}
		} else if (getBoar() != null) {
			if (getBoar().getState().ordinal() >= PigStatus.dead.ordinal()) {
                confirm(String.format(getString(R.string.trying_to_register_event_on_dead_boar),
						getBoar().getBoarNumber()), this::onConfirmNewBoarEvent);
			} else {
				saveBackFatRecord(new Warnings());
			}
		} else if (getGilt() != null) {
			if (!getGilt().isAlive()) {
				confirm(String.format(getString(R.string.trying_to_register_event_on_dead_gilt), getGilt
						().getAnimalNumber() != null ? getGilt().getAnimalNumber() : getGilt().getAnimalName()), this::onConfirmNewGiltEvent);
			} else {
				saveBackFatRecord(new Warnings());
			}
		} else {
			// No animal is selected: the message depends on the chosen type, and the sow text is
			// used for SOW and any other code.
			String number = getInputField().getText().toString();
			int messageId = R.string.sow_number_not_existing_enter_anyway;

			if ("BOAR".equals(selectedAnimalType)) {
				messageId = R.string.boar_does_not_exist_do_you_want_to_create_boar;
			} else if ("GILT".equals(selectedAnimalType)) {
				messageId = R.string.gilt_does_not_exist_do_you_want_to_create_gilt;
			}

            confirm(getString(messageId, number), this::onConfirmCreateAnimal);
        }
	}

	/**
	 * Every write runs in one transaction. Leaving the try before setTransactionSuccessful, by
	 * return or exception, ends it without success, so SQLite rolls all the inserts back.
	 */
	private void saveBackFatRecord(Warnings dialogBuilder) {
		SQLiteDatabase db = TelteTecApplication.getDatabase();
		db.beginTransaction();
		
		try {
			Long sowId = null;
			Long giltId = null;
			Long boarId = null;
			String sowNumber = null;
			String animalNumber = null;
			String boarNumber = null;
			// The same instant is used for the hop row and the event timestamp.
			Date actorDate = new Date();

			Sow sow = selectedSow();

			if (sow != null)
				sowId = sow.getId();
			if (getBoar() != null)
				boarId = getBoar().getId();
			if (getGilt() != null)
				giltId = getGilt().getId();

			// A female gilt's number is also sent as the sow number, and a male gilt's as the boar
			// number.
			if (sow != null)
				sowNumber = sow.getSowNumber();
			else if (getGilt() != null && "female".equals(getGilt().getSex()))
				sowNumber = getGilt().getAnimalNumber();

			if (getBoar() != null)
				boarNumber = getBoar().getBoarNumber();
			else if (getGilt() != null && "male".equals(getGilt().getSex()))
				boarNumber = getGilt().getAnimalNumber();

			if (sow != null)
				animalNumber = sow.getAnimalNumber();
			else if (getGilt() != null)
				animalNumber = getGilt().getAnimalNumber();
			else if (getBoar() != null) {
			}

			// No animal is selected, so a row is created in the table chosen by
			// selectedAnimalType. For example, GILT with "123" inserts a gilt with animalnumber
			// 123 at the selected location and sets giltId.
			if (sowId == null && boarId == null && giltId == null) {
				ContentValues cv = new ContentValues();
				cv.put("location_id", getSelectedLocationId());
				String number = getInputField().getText().toString();
				if ("BOAR".equals(selectedAnimalType)) {
					cv.put("boarnumber", getInputField().getText().toString());
					boarId = DbUtils.insertWithNewId("boar", cv);
					boarNumber = number;
				} else if ("GILT".equals(selectedAnimalType)) {
					cv.put("animalnumber", getInputField().getText().toString());
					giltId = DbUtils.insertWithNewId("gilt", cv);
					animalNumber = getInputField().getText().toString();
				} else {
					cv.put("sownumber", getInputField().getText().toString());
					sowId = DbUtils.insertWithNewId("sow", cv);
					sowNumber = number;
				}
			}

			// Picks the table whose row is moved and named in the toast, checking boar first, then
			// sow, then gilt.
			String animalTable = null;
			Long animalId = null;
			if (boarId != null) {
				animalTable = "boar";
				animalId = boarId;
			} else if (sowId != null) {
				animalTable = "sow";
				animalId = sowId;
			} else if (giltId != null) {
				animalTable = "gilt";
				animalId = giltId;
			}

			// The hop row records the animal arriving at the selected location by the current
			// user; its new id keys the backfat row and the event.
			ContentValues cv = new ContentValues();
			cv.put("sow_id", sowId);
			cv.put("boar_id", boarId);
			cv.put("gilt_id", giltId);
			cv.put("actor_id", TelteTecApplication.getInstance().getCurrentUser().getId());
			cv.put("actordate", DbUtils.formatSqlDateTimeMillis(actorDate));
			cv.put("to_location_id", getSelectedLocationId());
			Long hopId = DbUtils.insertWithNewId("hop", cv);

			// Moves the animal's own row to the selected location.
			cv = new ContentValues();
			cv.put("location_id", getSelectedLocationId());
			SQLiteInstrumentation.update(db, animalTable, cv, "id = ?", new String[] { String.valueOf(animalId) });

			// The backfat row reuses the hop id as its id, one measurement per hop.
			cv = new ContentValues();
			cv.put("id", hopId);
			cv.put("comment", comment);
			cv.put("layer1", backFatFragment.getLayer1());
			cv.put("layer2", backFatFragment.getLayer2());
			cv.put("layer3", backFatFragment.getLayer3());
			SQLiteInstrumentation.insert(db, "backfat", null, cv);

			BackFatEvent backFatEvent = new BackFatEvent();
			backFatEvent.setVersion(TelteTecApplication.getInstance().getCurrentUser().getId());
			backFatEvent.setTimestamp(actorDate);
			backFatEvent.setHopId(hopId);
			backFatEvent.setSowId(sowId);
			backFatEvent.setGiltId(giltId);
			backFatEvent.setBoarId(boarId);
			backFatEvent.setAnimalNumber(animalNumber);
			backFatEvent.setSowNumber(sowNumber);
			backFatEvent.setBoarNumber(boarNumber);
			backFatEvent.setComment(comment);
			backFatEvent.setLayer1(backFatFragment.getLayer1());
			backFatEvent.setLayer2(backFatFragment.getLayer2());
			backFatEvent.setLayer3(backFatFragment.getLayer3());
			backFatEvent.setLocationId(getSelectedLocationId());

			// The weight is typed in display units and converted. A bad number marks the field and
			// returns before setTransactionSuccessful, so everything inserted above is rolled back
			// and the form keeps its values for correction.
			if (!TextUtils.isEmpty(weightInput.getText())) {
				try {
					backFatEvent.setWeight(UiUtils.Companion.fromDisplayWeight(Double.parseDouble(weightInput.getText().toString())));
				} catch (NumberFormatException e) {
					weightInput.setError(getString(R.string.weight));
					weightInput.requestFocus();
					return;
				}
			}

			EventLogger.INSTANCE.logEvent("backfat", db, backFatEvent);

			// Weaning dates and piglet transfers apply only to an existing sow and only when the
			// warnings dialog set those flags.
			if (sow != null && sow.getId() > 0) {
				if (dialogBuilder.hasFlag(Sow.WarningKind.FutureWeanings))
					sow.updateWeaningDates(dialogBuilder.getExtra(Sow.WarningKind.FutureWeanings.name()),
							actorDate);

				if (dialogBuilder.hasFlag(Sow.WarningKind.TrackPiglets))
					sow.recordPigletTransfer(dialogBuilder.getExtraInt(Sow.WarningKind.PigletsCount.name(), 0), getSelectedLocationId());
			}


			db.setTransactionSuccessful();

			// The layer text joins the set values with dashes: layers 12, none and 15 give
			// "12-15"; only layer2 set to 8 gives "8".
			if (submitRequested) {
				StringBuffer buffer = new StringBuffer();
				buffer.append(backFatFragment.getLayer1() != null ? String.valueOf(backFatFragment.getLayer1()) : "");
				buffer.append(backFatFragment.getLayer2() != null ? (buffer.length() > 0 ? "-" : "") + String.valueOf(backFatFragment.getLayer2()) : "");
				buffer.append((backFatFragment.getLayer3() != null ? (buffer.length() > 0 ? "-" : "") + String.valueOf(backFatFragment.getLayer3()) : ""));

				Toast.makeText(this, String.format(getString(R.string.toast_backfat_registered), buffer.toString(),
						animalTable, getInputField().getText().toString()), Toast.LENGTH_LONG).show();
				if (toneGenerator == null)
					toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION,	ToneGenerator.MAX_VOLUME);
				toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
			}
		} finally {
			db.endTransaction();
		}
		
		
		// The form is cleared only after a save reaches this point; the early return for a bad
		// weight skips it.
		getInputField().setText(null);
		weightInput.setText(null);

		resetForm();

		getInputField().requestFocus();

		backFatFragment.resetLayers();

		// When opened for one given sow, the screen closes after a single save.
		if ("action_enter_backfat".equals(getIntent().getAction()))
			finish();
	}

    @Override
    public String getCommentHint() {
        return getResources().getString(R.string.backfat_comment);
    }

    @Override
    public EventDraft createEventDraft(EditText autoCompleteTextView, String searchString) {
        // The draft carries the type-based scan filter so lookups match the chosen animal type.
        return new EventDraft(searchString, getScanFilter(), null, null, CfContext.BackFatScanning);
    }

    @Override
    public CfContext getCfContext() {
        return CfContext.BackFatScanning;
    }

    /** Empties the location field and forgets the location. */
    private void clearLocation() {
        setFieldText(locationInput, null);
        resetLocationSearch();
    }

    /**
     * Called with the number field when an animal was chosen in it, and with null to check the
     * form again.
     */
    private void onFieldFocusChanged(View view) {
		// Does nothing in landscape, where the fragment is null. When the number field picked an
		// animal and the location is not frozen, the location is replaced by that animal's own
		// location.
		if (backFatFragment != null) {
			if (view == getInputField() && !isFrozen(R.id.locationEditText)) {
				clearLocation();

				if (selectedSow() != null) {
					locationFocused = false;
					setLocationField(selectedSow().getLocationId(), locationInput, true);
				} else if (getBoar() != null) {
					locationFocused = false;
					setLocationField(getBoar().getLocationId(), locationInput, true);
				} else if (getGilt() != null) {
					locationFocused = false;
					setLocationField(getGilt().getLocationId(), locationInput, true);
				} else
					locationInput.setText(null);
			} else if (view == locationInput) {
				// The second location event in a row clears the field before the new value is
				// taken.
				if (locationFocused)
					clearLocation();

				locationFocused = true;
			}

			updateEnterButton();
		}
    }

    @Override
    public void onRefreshRequest() {
       	onFieldFocusChanged(null);
    }

    /**
     * Returns SQL conditions on the alias l0: GILT only requires an inhabitant type, SOW and BOAR
     * also match it, and any other code gives null.
     */
    public String getScanFilter() {
        if ("GILT".equals(selectedAnimalType))
            return " l0.inhabitanttype is not null ";
        if ("SOW".equals(selectedAnimalType))
            return " l0.inhabitanttype is not null and l0.inhabitanttype like 'SOW'";
        if ("BOAR".equals(selectedAnimalType))
            return " l0.inhabitanttype is not null and l0.inhabitanttype like 'BOAR'";

        return null;
    }

    @Override
    public void onClick(View v) {
    	// A location id whose summary no longer loads is treated as gone and cleared before
    	// validation.
    	if (getSelectedLocationId() != null && Location.Companion.loadSummary(getSelectedLocationId()) == null)
            clearLocation();

        if (validateField(locationInput, R.string.locations)) {

            if (v.equals(enterButton)) {
				// A button submit gets no toast or beep.
				submitRequested = false;
				submitIfValid();
			}
        }
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Kept so onSaveInstanceState can hand the portrait state back while no form exists.
            savedBundle = savedInstanceState;
        }
        
        setContentView(R.layout.activity_backfat);
        setupViews();
        // Sets the enter button's starting state in portrait; in landscape the null fragment makes
        // it do nothing.
        onFieldFocusChanged(null);
        
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Restores what onSaveInstanceState wrote. A null layer was saved as null, and
            // getString with a default returns "" for it.
            if (savedInstanceState != null) {
            	getInputField().setText(savedInstanceState.getString("sowNumber"));
            	locationInput.setText(savedInstanceState.getString("locationName"));
				setFrozen(R.id.locationEditText, savedInstanceState.getBoolean("locationFrozen", isFrozen(R.id.locationEditText)));
				updateFrozenState();

            	backFatFragment.setLayer1(savedInstanceState.getString("layer1", ""));
            	backFatFragment.setLayer2(savedInstanceState.getString("layer2", ""));
            	backFatFragment.setLayer3(savedInstanceState.getString("layer3", ""));
            }
             
            setAutoCompletes(
                    new AnimalAutoComplete(this, R.id.sowNumberEditText, new AutoCompleteType[] { AutoCompleteType.SOW, AutoCompleteType.FEMALE_GILT,
                            AutoCompleteType.MALE_GILT, AutoCompleteType.BOAR, AutoCompleteType.NO_INACTIVE }),
                    new LocationAutoComplete(this, R.id.locationEditText));

            // Loads the sow named by the "sowid" extra, sets its number and selection, then fills
            // in its location.
            if ("action_enter_backfat".equals(getIntent().getAction())) {
				Sow sow = Sow.Companion.findById(getIntent().getLongExtra("sowid", 0));
            	setFieldText(getInputField(), sow.getSowNumber());
            	setSelectedTaggable(sow);
            	onFieldFocusChanged(getInputField());
            }
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Date actorDate = new Date();
			TextView headerView = (TextView)findViewById(R.id.reportHeaderTextView);
			headerView.setText(String.format(getResources().getString(R.string.backFatSince),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(DateUtils.INSTANCE.startOfWeekAdjusted(actorDate))));

			BackfatReportLoader historyCallbacks = new BackfatReportLoader(this::onReportLoaded);
			// Loader id 0 is shared with onResume and onPause, which restart and destroy the same
			// loader.
			LoaderManager.getInstance(this).initLoader(0, null, historyCallbacks);
		}
    }

    /** Shows the history in the grid; null in portrait, where the grid does not exist. */
    private void onReportLoaded(Cursor data) {
        if (historyGrid == null)
            return;

        ColoredCursorAdapter adapter = new ColoredCursorAdapter(BackFatActivity.this, R.layout.history_row_backfat, data,
                new String[]{"animalname", "animaltype", "layer1", "layer2", "layer3", "actordate", "who", "location"},
                new int[]{R.id.grid_animalname, R.id.grid_type, R.id.grid_backFatLayer1, R.id.grid_backFatLayer2,
                        R.id.grid_backFatLayer3, R.id.grid_when, R.id.grid_who, R.id.grid_location}, 2);

        historyGrid.setAdapter(adapter);
    }

    /** The back-fat meter chosen in the admin screen; its readings fill the layers (BackFatFragment). */
    private final ServiceConnection meterConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The stored meter is connected only if the service initializes.
            BackFatReaderService meter = ((BackFatReaderService.LocalBinder) binder).getService();
            if (meter.initialize())
                meter.connectToStoredDevice();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private boolean meterBound;

    @Override
    protected void onResume() {
        super.onResume();
        // The meter is bound only in portrait, and only when a meter address is stored. The
        // landscape loader is started again because onPause destroys it.
        if (backFatFragment != null && getApp().getBackFatReaderAddress() != null)
            meterBound = bindService(new Intent(this, BackFatReaderService.class), meterConnection, BIND_AUTO_CREATE);
        if (historyGrid != null)
            LoaderManager.getInstance(this).initLoader(0, null, new BackfatReportLoader(this::onReportLoaded));
    }

    @Override
    protected void onPause() {
        // Unbinds only what onResume bound, and clears the flag so a later pause does not unbind
        // twice.
        if (meterBound)
            unbindService(meterConnection);
        meterBound = false;
    	// Destroyed on every pause; onResume starts it again in landscape.
    	LoaderManager.getInstance(this).destroyLoader(0);
		// Only when leaving: the fragment of the layout stays for the screen's next resume.
		if (backFatFragment != null && isFinishing())
			getSupportFragmentManager().beginTransaction().remove(backFatFragment).commit();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (toneGenerator != null)
            toneGenerator.release();
        toneGenerator = null;
        super.onDestroy();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // In portrait, writes the keys onCreate reads back. In landscape, restores the portrait
        // bundle but keeps the comment value already placed in outState by the super call.
        super.onSaveInstanceState(outState);

        if (locationInput != null) {
        	outState.putString("sowNumber", getInputField().getText().toString());
        	outState.putString("locationName", locationInput.getText().toString());
			outState.putBoolean("locationFrozen", isFrozen(R.id.locationEditText));
        	// An absent layer is saved as null.
        	outState.putString("layer1", backFatFragment.getLayer1() == null ? null : backFatFragment.getLayer1().toString());
        	outState.putString("layer2", backFatFragment.getLayer2() == null ? null : backFatFragment.getLayer2().toString());
        	outState.putString("layer3", backFatFragment.getLayer3() == null ? null : backFatFragment.getLayer3().toString());
        } else if (savedBundle != null) {
			String comment = outState.getString("comment");
            outState.putAll(savedBundle);
			outState.putString("comment", comment);
        }
    }

	/**
	 * Only an opening of the selector shows the dialog, which lists the three animal types.
	 */
	private void onSelectionChanged(boolean opened) {
		if (opened) {
			InhabitantType[] types = { InhabitantType.create(InhabitantType.Lookup.SOW), InhabitantType.create(InhabitantType.Lookup.GILT),
					InhabitantType.create(InhabitantType.Lookup.BOAR) };
			new AlertDialog.Builder(this)
					.setAdapter(new android.widget.ArrayAdapter<>(this, android.R.layout.simple_list_item_1, types), this::onAnimalTypeSelected)
					.show();
		}
	}

	@Override
	public void onEvent(Event event) {
		// The base class handles the event first; the branches below add the screen's own
		// reactions.
		super.onEvent(event);
		if (event.getType() == EventType.sowNumber) {
			// Typing drops the chosen animal; the number's own animal event sets it again.
			setSelectedTaggable(null);
		} else if (event.getType() == EventType.sow) {
			// A sow or boar event sets the type and fills in that animal's location.
			setAnimalType("SOW");
			onFieldFocusChanged(getInputField());
		} else if (event.getType() == EventType.boar) {
			setAnimalType("BOAR");
			onFieldFocusChanged(getInputField());
		} else if (event.getType() == EventType.location && event.getData() instanceof Location) {
			long locationId = ((Location) event.getData()).getId();
			// The location is kept only if Location.isLeaf accepts it with the SOW condition;
			// otherwise the field is emptied.
			if (Location.isLeaf(locationId, " l.inhabitanttype = 'SOW' "))
				setLocationField(locationId, locationInput, true);
			else
				locationInput.setText(null);
		} else if (event.getType() == EventType.gilt) {
			// A gilt event carries the Gilt itself.
			Gilt gilt = (Gilt) event.getData();

			setAnimalType("GILT");
			// The gilt's location is applied unless the location is locked.
			if (!isFrozen(R.id.locationEditText))
				setLocationField(gilt.getLocationId(), locationInput, true);
		} else if (event.getType() == EventType.comment) {
			comment = (String) event.getData();
		}
		// Every event rechecks whether the form can be submitted.
		updateEnterButton();
	}

	@Override
	public void onScanRequested() {
		// A submit from the fragment's scan path, so a successful save shows a toast and beeps.
		submitRequested = true;
		submitIfValid();
	}
}
