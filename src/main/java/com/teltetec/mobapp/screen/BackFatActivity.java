package com.teltetec.mobapp.screen;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.teltetec.mobapp.DateUtils;
import com.teltetec.mobapp.InputEvent;
import com.teltetec.mobapp.InputEvent.InputField;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.SwipeAction;
import com.teltetec.mobapp.BaseActivity;
import com.teltetec.mobapp.SwipeNavigator;
import com.teltetec.mobapp.db.DbUtils;
import com.teltetec.mobapp.db.RawCursorLoader;
import com.teltetec.mobapp.model.Animal;
import com.teltetec.mobapp.model.AnimalType;
import com.teltetec.mobapp.model.Gilt;
import com.teltetec.mobapp.model.Location;
import com.teltetec.mobapp.model.LocationAutocomplete;
import com.teltetec.mobapp.model.ScreenType;
import com.teltetec.mobapp.model.Sow;
import com.teltetec.mobapp.ui.AppSettingsHolder;
import com.teltetec.mobapp.ui.DialogBuilder;
import com.teltetec.mobapp.ui.DialogHelper;
import com.teltetec.mobapp.ui.NumericKeyboard;
import com.teltetec.mobapp.ui.HistoryCursorAdapter;
import com.teltetec.mobapp.ui.autocomplete.AutocompleteType;
import com.teltetec.pigs.sync.entities.BoarStatus;
import com.teltetec.pigs.sync.entities.SowStatus;
import com.teltetec.pigs.sync.events.BackFatEvent;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Instrumented
public class BackFatActivity extends BaseActivity implements View.OnClickListener, BackFat.Callbacks {
	private final static String TAG = BackFatActivity.class.getSimpleName();

    private TextView captionTextView;
    private GridView historyGrid;
    private NumericKeyboard singleNumericKeyboard;
    private NumericKeyboard numericKeyboard;
    private Button enterButton;
    private final int defaultMode = 0;
    private BackFat backFatFragment;
    private Bundle savedBundle;
	private boolean submitRequested = false;
    private boolean locationFocused = false;
	
    private void updateEnterButton() {
		enterButton.setEnabled(isFormValid());
    }
    
    private boolean isFormValid() {
    	// The form needs an animal number, at least one of the three layers, and a location.
    	return getSowNumberInput().getText().length() > 0 &&
    			 (backFatFragment.getLayer1() != null ||  backFatFragment.getLayer2() != null  || backFatFragment.getLayer3() != null) &&
    			   getLocationId() != null;
    }

	private void submitIfValid() {
		if (isFormValid())
			submitEvent();
	}
    
    private void setupViews() {
        // Portrait binds the input form and landscape only the history grid, so fields of the
        // other layout stay null.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            captionTextView = findViewById(R.id.captionTextView);
            captionTextView.setText(R.string.backFat);

            singleNumericKeyboard = new NumericKeyboard(this, R.id.singleNumericKeyboardView,
                    R.xml.keyboard_single_numeric_5_24, this::onSingleKeyboardKey);

            backFatFragment = (BackFat)getSupportFragmentManager().findFragmentById(R. id.fragmentBackFat);
            backFatFragment.setKeyboard(singleNumericKeyboard);

            numericKeyboard = new NumericKeyboard(this, R.id.numericKeyboardView,
					R.xml.keyboard_numeric_abc, this::onNumericKeyboardKey);
            bindFields(R.id.sowNumberEditText, R.id.animalTypeTextView, numericKeyboard, R.id.locationEditText);

            getSowNumberInput().setOnLongClickListener(x -> onSowNumberLongClick(x));

            enterButton = findViewById(R.id.enterButton);
            enterButton.setOnClickListener(this);

            bindCommentButton(R.id.commentButton);
            bindLeftActions(R.id.leftActionsButton, R.id.leftActionsNotificatonTextView, R.id.sowNumberEditText);

            bindLocationLabel(R.id.locationLabelImageView, R.id.locationEditText);
            bindWeightField(R.id.weightEditText);
        } else {
            historyGrid = (GridView) findViewById(R.id.reportGridView);
        }
    }

    private boolean onSingleKeyboardKey(int primaryCode, EditText edit) {
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            // Delete empties the whole field rather than removing one digit.
            edit.setText(null);
            return true;
        } else if (primaryCode >= 56000 && primaryCode < 56099) {
            // value keys carry their number as an offset from 56000
            edit.setText("" + (primaryCode - 56000));
            edit.setSelection(edit.getText().length());
            return true;
        } else if (primaryCode == 56099) {
            // switches between the two value ranges of the keyboard
            if (singleNumericKeyboard.getLayoutId() == R.xml.keyboard_single_numeric_5_24)
            	singleNumericKeyboard.setLayoutId(R.xml.keyboard_single_numeric_0_4__25_39);
            else
            	singleNumericKeyboard.setLayoutId(R.xml.keyboard_single_numeric_5_24);
            return true;
        } else if (primaryCode == 55000) {
            openScanner();
            return true;
        }

        return false;
    }

	private boolean onNumericKeyboardKey(int primaryCode, EditText x) {
		if (primaryCode == 55000) {
			scanQrCode(backFatFragment.getScanCode());
			return true;
		}
		return false;
	}

	private boolean onSowNumberLongClick(View numberEdit) {
		// A long press opens the scanner on an empty field and otherwise clears it.
		if (isEmpty(getSowNumberInput()))
			openScanner();
		else
			getSowNumberInput().setText(null);

		return true;
    }

    private void onLocationItemSelected(DialogInterface dlgInterface, int which) {
		setAnimalType((AnimalType)((AlertDialog)dlgInterface).getListView().getAdapter().getItem(which));

		// The new animal type can make the current location unsuitable; an unlocked location is
		// then cleared, a locked one is kept.
		if (!isLocked(R.id.locationEditText) && !isLocationValid(getLocationId()))
			getLocationInput().setText(null);
	}

	private void onConfirmNewEvent(DialogInterface dlgInterface, int buttonId) {
		if (buttonId == DialogInterface.BUTTON_POSITIVE)
			saveBackFatRecord(new DialogBuilder());
	}

	private void saveEventCallback(DialogBuilder config) {
		saveBackFatRecord(config);
	}

	private void onConfirmNewBoarEvent(DialogInterface dlgInterface, int buttonId) {
		if (buttonId == DialogInterface.BUTTON_POSITIVE)
			saveBackFatRecord(new DialogBuilder());
	}

	private void onConfirmNewGiltEvent(DialogInterface dlgInterface, int buttonId) {
		if (buttonId == DialogInterface.BUTTON_POSITIVE)
			saveBackFatRecord(new DialogBuilder());
	}

	private void onConfirmCreateAnimal(DialogInterface dlgInterface, int buttonId) {
		if (buttonId == DialogInterface.BUTTON_POSITIVE)
			saveBackFatRecord(new DialogBuilder());
	}

	private void submitEvent() {
		if (getSow() != null) {
			// Any status declared at or after dead in the enum counts as dead and needs explicit
			// confirmation before saving.
			if (getSow().getStatus().ordinal() >= SowStatus.dead.ordinal()) {
                DialogHelper.show(this, String.format(getString(R.string.trying_to_register_event_on_dead_sow),
						getSow().getSowNumber()), this::onConfirmNewEvent);
			} else {
				DialogBuilder builder = new DialogBuilder();
				getSow().register(builder, getLocationId(), this);
				builder.show(this, () -> saveEventCallback(builder));
			}
		} else if (getBoar() != null) {
			if (getBoar().getStatus().ordinal() >= BoarStatus.dead.ordinal()) {
                DialogHelper.show(this, String.format(getString(R.string.trying_to_register_event_on_dead_boar),
						getBoar().getBoarNumber()), this::onConfirmNewBoarEvent);
			} else {
				saveBackFatRecord(new DialogBuilder());
			}
		} else if (getGilt() != null) {
			if (!getGilt().isAlive()) {
				DialogHelper.show(this, String.format(getString(R.string.trying_to_register_event_on_dead_gilt), getGilt
						().getAnimalNumber() != null ? getGilt().getAnimalNumber() : getGilt().getNumber()), this::onConfirmNewGiltEvent);
			} else {
				saveBackFatRecord(new DialogBuilder());
			}
		} else {
			String number = getSowNumberInput().getText().toString();
			int messageId = R.string.sow_number_not_existing_enter_anyway;

			// Only the wording of the confirmation depends on the selected animal type; the animal
			// itself is created on save.
			if (AnimalType.getCode(getAppDatabase(), "BOAR").equals(getSelectedAnimalType())) {
				messageId = R.string.boar_does_not_exist_do_you_want_to_create_boar;
			} else if (AnimalType.getCode(getAppDatabase(), "GILT").equals(getSelectedAnimalType())) {
				messageId = R.string.gilt_does_not_exist_do_you_want_to_create_gilt;
			}

            DialogHelper.show(this, getString(messageId, number), this::onConfirmCreateAnimal);
        }
	}

	private void saveBackFatRecord(DialogBuilder dialogBuilder) {
		SQLiteDatabase db = getAppDatabase().getWritableDatabase();
		db.beginTransaction();
		
		try {
			Long sowId = null;
			Long giltId = null;
			Long boarId = null;
			String sowNumber = null;
			String animalNumber = null;
			String boarNumber = null;
			Date actorDate = new Date();

			Sow sow = getSow();

			if (sow != null)
				sowId = sow.getId();
			if (getBoar() != null)
				boarId = getBoar().getId();
			if (getGilt() != null)
				giltId = getGilt().getId();

			if (sow != null)
				sowNumber = sow.getSowNumber();
			else if (getGilt() != null && "female".equals(getGilt().getSex()))
				sowNumber = getGilt().getAnimalNumber();

			if (getBoar() != null)
				boarNumber = getBoar().getBoarNumber();
			else if (getGilt() != null && "male".equals(getGilt().getSex()))
				boarNumber = getGilt().getAnimalNumber();

			if (sow != null)
				animalNumber = sow.getNumber();
			else if (getGilt() != null)
				animalNumber = getGilt().getNumber();
			else if (getBoar() != null) {
			}

			// No sow, boar or gilt was matched, so one is created from the typed number, with the
			// kind taken from the selected animal type and sow as the fallback.
			if (sowId == null && boarId == null && giltId == null) {
				ContentValues cv = new ContentValues();
				cv.put("location_id", getLocationId());
				String number = getSowNumberInput().getText().toString();
				if (AnimalType.getCode(getAppDatabase(), "BOAR").equals(getSelectedAnimalType())) {
					cv.put("boarnumber", getSowNumberInput().getText().toString());
					boarId = DbUtils.insert(getAppDatabase(), "boar", cv);
					boarNumber = number;
				} else if (AnimalType.getCode(getAppDatabase(), "GILT").equals(getSelectedAnimalType())) {
					cv.put("animalnumber", getSowNumberInput().getText().toString());
					giltId = DbUtils.insert(getAppDatabase(), "gilt", cv);
					animalNumber = getSowNumberInput().getText().toString();
				} else {
					cv.put("sownumber", getSowNumberInput().getText().toString());
					sowId = DbUtils.insert(getAppDatabase(), "sow", cv);
					sowNumber = number;
				}
			}

			String animalTable = null;
			Long animalId = null;
			// A boar id wins over a sow id, and a sow id over a gilt id, when choosing the row
			// whose location is updated.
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

			ContentValues cv = new ContentValues();
			cv.put("sow_id", sowId);
			cv.put("boar_id", boarId);
			cv.put("gilt_id", giltId);
			cv.put("actor_id", getAppDatabase().getCurrentUser().getId());
			cv.put("actordate", DbUtils.formatDateTime(actorDate));
			cv.put("to_location_id", getLocationId());
			// The new hop id is reused as the backfat row id below; the history query joins
			// backfat to hop on that shared id.
			Long hopId = DbUtils.insert(getAppDatabase(), "hop", cv);

			cv = new ContentValues();
			cv.put("location_id", getLocationId());
			// The animal row takes the chosen location, so the animal's stored location follows
			// each back fat record.
			SQLiteInstrumentation.update(db, animalTable, cv, "id = ?", new String[] { String.valueOf(animalId) });

			cv = new ContentValues();
			cv.put("id", hopId);
			cv.put("comment", getComment());
			cv.put("layer1", backFatFragment.getLayer1());
			cv.put("layer2", backFatFragment.getLayer2());
			cv.put("layer3", backFatFragment.getLayer3());
			SQLiteInstrumentation.insert(db, "backfat", null, cv);

			BackFatEvent accountEvent = new BackFatEvent();
			accountEvent.setActorId(getAppDatabase().getCurrentUser().getId());
			accountEvent.setActorDate(actorDate);
			accountEvent.setHopId(hopId);
			accountEvent.setSowId(sowId);
			accountEvent.setGiltId(giltId);
			accountEvent.setBoarId(boarId);
			accountEvent.setAnimalNumber(animalNumber);
			accountEvent.setSowNumber(sowNumber);
			accountEvent.setBoarNumber(boarNumber);
			accountEvent.setComment(getComment());
			accountEvent.setLayer1(backFatFragment.getLayer1());
			accountEvent.setLayer2(backFatFragment.getLayer2());
			accountEvent.setLayer3(backFatFragment.getLayer3());
			accountEvent.setLocationId(getLocationId());

			// An empty weight field leaves the event's weight unset; otherwise the typed value is
			// converted to kilograms first.
			if (!TextUtils.isEmpty(getWeightInput().getText()))
				accountEvent.setWeight(AppSettingsHolder.Companion.toKilograms(Double.parseDouble(getWeightInput().getText().toString()), getAppDatabase()));

			getAppDatabase().saveSyncEvent("backfat", db, accountEvent);

			// Sow follow-up settings apply only to an existing sow with a positive id, and only
			// when the dialog enabled them.
			if (sow != null && sow.getId() > 0) {
				if (dialogBuilder.isEnabled(Sow.Setting.future_weanings))
					sow.applyFutureWeanings(getAppDatabase(), dialogBuilder.getString(Sow.Setting.future_weanings.name()),
							actorDate, db);

				if (dialogBuilder.isEnabled(Sow.Setting.track_piglets))
					sow.trackPiglets(dialogBuilder.getInt(Sow.Setting.piglets_count.name(), 0), getLocationId(), getAppDatabase(), db);
			}


			// Marked successful only after the sync event and any sow follow-ups are written; an
			// exception before here rolls back every insert, including a newly created animal.
			db.setTransactionSuccessful();

			// True only when the save came from a scan request; the enter button clears it, so the
			// toast and beep confirm scanned saves only.
			if (submitRequested) {
				StringBuffer buffer = new StringBuffer();
				buffer.append(backFatFragment.getLayer1() != null ? String.valueOf(backFatFragment.getLayer1()) : "");
				// Present layers are joined with "-" and missing ones are skipped, so layers 12,
				// none and 15 give "12-15".
				buffer.append(backFatFragment.getLayer2() != null ? (buffer.length() > 0 ? "-" : "") + String.valueOf(backFatFragment.getLayer2()) : "");
				buffer.append((backFatFragment.getLayer3() != null ? (buffer.length() > 0 ? "-" : "") + String.valueOf(backFatFragment.getLayer3()) : ""));

				Toast.makeText(this, String.format(getString(R.string.toast_backfat_registered), buffer.toString(),
						animalTable, getSowNumberInput().getText().toString()), Toast.LENGTH_LONG).show();
				new ToneGenerator(AudioManager.STREAM_NOTIFICATION,	ToneGenerator.MAX_VOLUME).startTone(ToneGenerator.TONE_PROP_BEEP);
			}
		} finally {
			db.endTransaction();
		}
		
		
		// Reached only when no exception escaped the transaction, so a failed save leaves the
		// entered values on screen.
		getSowNumberInput().setText(null);
		getWeightInput().setText(null);

		resetForm();

		getSowNumberInput().requestFocus();

		backFatFragment.resetLayers();

		// Opened for one sow from elsewhere, the screen closes after a single record.
		if ("action_enter_backfat".equals(getIntent().getAction()))
			finish();
	}

    @Override
    protected String getCommentHint() {
        return getResources().getString(R.string.backfat_comment);
    }

    @Override
    protected List<Location> loadSuggestions(EditText autoCompleteTextView, String searchString) {
        return Location.search(getAppDatabase(), searchString, getScanFilter(), null, null, ScreenType.BackFatScanning);
    }

    @Override
    public LocationAutocomplete createSowSuggestions(EditText view, String searchString) {
        return new LocationAutocomplete(getAppDatabase(), searchString, getScanFilter(), null,  null, ScreenType.BackFatScanning);
    }

    @Override
    protected void onFieldFocusChanged(View view) {
        // Focus changes fired while loading are ignored so they do not clear or overwrite restored
        // fields.
        if (isLoading)
            return;

		if (isReady()) {
			super.onFieldFocusChanged(view);
			// Moving to the number field resets an unlocked location to the matched animal's own
			// location, or clears it when no animal matches.
			if (view == getSowNumberInput() && !isLocked(R.id.locationEditText)) {
				clearLocation();

				if (getSow() != null) {
					locationFocused = false;
					setLocation(getSow().getLocationId(), getLocationInput(), false);
					refreshLocation(getSow().getLocationId());
				} else if (getBoar() != null) {
					locationFocused = false;
					setLocation(getBoar().getLocationId(), getLocationInput(), false);
					refreshLocation(getBoar().getLocationId());
				} else if (getGilt() != null) {
					locationFocused = false;
					setLocation(getGilt().getLocationId(), getLocationInput(), false);
					refreshLocation(getGilt().getLocationId());
				} else
					getLocationInput().setText(null);
			} else if (view == getLocationInput()) {
				// Focusing the location field again after it was already focused clears it so a
				// new location can be entered.
				if (locationFocused)
					clearLocation();

				locationFocused = true;
			}

			updateEnterButton();
		}
    }

    @Override
    public void onRefreshRequest() {
       	// A null view matches neither field, so this only reruns the superclass handling and
       	// re-evaluates the enter button.
       	onFieldFocusChanged(null);
    }

    /**
     * Fragments refer to the location alias l0 in the search query; any other animal type gets no
     * filter.
     */
    public String getScanFilter() {
        if (AnimalType.getCode(getAppDatabase(), "GILT").equals(getSelectedAnimalType()))
            return " l0.inhabitanttype is not null ";
        if (AnimalType.getCode(getAppDatabase(), "SOW").equals(getSelectedAnimalType()))
            return " l0.inhabitanttype is not null and l0.inhabitanttype like 'SOW'";
        if (AnimalType.getCode(getAppDatabase(), "BOAR").equals(getSelectedAnimalType()))
            return " l0.inhabitanttype is not null and l0.inhabitanttype like 'BOAR'";

        return null;
    }

    @Override
    protected List<Animal> filterItems(String searchString) {
        List<Animal> activeAnimals = super.filterItems(searchString);
        List<Animal> filtered = new ArrayList<>();
        // Works on a copy, so the list returned by the superclass is left as it was.
        filtered.addAll(activeAnimals);

        for (Animal animal: activeAnimals)
            if (!animal.isActive())
                filtered.remove(animal);

		return filtered;
	}

    @Override
    public void onClick(View v) {
    	// A location id that no longer exists in the database is dropped before the readiness
    	// check.
    	if (getLocationId() != null && !Location.exists(getAppDatabase(), getLocationId(), null))
            clearLocation();

        if (isLocationReady(getLocationInput())) {
            applyLocation(getLocationId());

            if (v.equals(enterButton)) {
				// Saves from the enter button show no toast or beep.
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
            // Kept so that onSaveInstanceState can hand the portrait state back unchanged while
            // this landscape instance shows only history.
            savedBundle = savedInstanceState;
        }
        
        setContentView(R.layout.activity_backfat);
        setupViews();
        onFieldFocusChanged(null);
        
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (savedInstanceState != null) {
            	getSowNumberInput().setText(savedInstanceState.getString("sowNumber"));
            	getLocationInput().setText(savedInstanceState.getString("locationName"));
				setFrozen(R.id.locationEditText, savedInstanceState.getBoolean("locationFrozen", isLocked(R.id.locationEditText)));

            	// Layers saved as null come back as the empty string, because a Bundle returns the
            	// default for a null value as well as for a missing key.
            	backFatFragment.setLayer1(savedInstanceState.getString("layer1", ""));
            	backFatFragment.setLayer2(savedInstanceState.getString("layer2", ""));
            	backFatFragment.setLayer3(savedInstanceState.getString("layer3", ""));
            }
             
            bindSwipes();
            SwipeNavigator.register(SwipeAction.swipeLeftToAnimalCard, this, ScreenType.BackFatScanning);
            SwipeNavigator.register(SwipeAction.swipeRightToHistory, this, ScreenType.BackFatScanning);

            // The sow id comes from the intent, with 0 when the extra is absent.
            if ("action_enter_backfat".equals(getIntent().getAction())) {
				Sow sow = Sow.findById(getAppDatabase(), getIntent().getLongExtra("sowid", 0));
            	setFieldText(animalNumberInput, sow.getSowNumber());
            	selectSow(sow);
            }
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Date actorDate = new Date();
			TextView headerView = (TextView)findViewById(R.id.reportHeaderTextView);
			// The header shows the same period start that the history query uses as its lower
			// bound.
			headerView.setText(String.format(getResources().getString(R.string.backFatSince),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(DateUtils.getPeriodStart(getAppDatabase(), actorDate))));

			HistoryLoader historyCallbacks = new HistoryLoader();
			LoaderManager.getInstance(this).g(0, null, historyCallbacks);
		}
    }

    private class HistoryLoader implements LoaderManager.LoaderCallbacks<Cursor> {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            Date actorDate = new Date();

            // Only loader id 0 is used; any other id yields no loader.
            switch (id) {
                case 0: {
                    // Name and type come from whichever of sow, gilt or boar id the hop row
                    // carries, checked in that order; only hops that have a backfat row are
                    // listed, newest first, from the start of the current period.
                    return new RawCursorLoader(getAppDatabase(), "select h.id as '_id',\n" +
                            "  case \n" +
                            "  when h.sow_id is not null then (select sownumber from sow where id = sow_id)\n" +
                            "  when h.gilt_id is not null then (select animalnumber from gilt where id = gilt_id)\n" +
                            "  when h.boar_id is not null then (select boarnumber from boar where id = boar_id)\n" +
                            "  end as animalname,\n" +
                            "  case\n" +
                            "    when h.sow_id is not null then '" + getString(R.string.sow) + "'\n" +
                            "    when h.gilt_id is not null then '" + getString(R.string.gilt) + "'\n" +
                            "    when h.boar_id is not null then '" + getString(R.string.boar) + "'\n" +
                            "  end as animaltype,\n" +
                                    DbUtils.formatDateColumn(getAppDatabase(), "h.actordate") + " as actordate,\n" +
                            "  coalesce(a.abbr, h.actor_id) as who,\n" +
                            "  l.longnumber as location,\n" +
                            "  b.layer1 as layer1,\n" +
                            "  b.layer2 as layer2,\n" +
                            "  b.layer3 as layer3\n" +
                            "from hop h\n" +
                            "  left join location l on h.to_location_id = l.id\n" +
                            "  left join account a on h.actor_id = a.id\n" +
                            "  inner join backfat b on b.id = h.id\n" +
                            "where actordate >= ? order by actordate desc",
                            new String[] { DbUtils.formatDate(DateUtils.getPeriodStart(getAppDatabase(), actorDate)) });
                }
            }

            return null;
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // Null in portrait, where the history grid does not exist.
            if (historyGrid == null)
                return;

            switch (loader.getId()) {
                case 0: {
                    HistoryCursorAdapter adapter = new HistoryCursorAdapter(BackFatActivity.this, R.layout.history_row_backfat, data,
                            new String[]{"animalname", "animaltype", "layer1", "layer2", "layer3", "actordate", "who", "location"},
                            new int[]{R.id.grid_animalname, R.id.grid_type, R.id.grid_backFatLayer1, R.id.grid_backFatLayer2,
                                    R.id.grid_backFatLayer3, R.id.grid_when, R.id.grid_who, R.id.grid_location}, 2);

                    historyGrid.setAdapter(adapter);
                    break;
                }
            }
        }
    }

    @Override
    protected void onPause() {
    	LoaderManager.getInstance(this).a(0);
		if (backFatFragment != null)
			getSupportFragmentManager().r().C(backFatFragment).r();

        super.onPause();
    }

    @Override
	protected void onResume() {
		super.onResume();

		if (isReady()) {
			setAutocompletes(
					new com.teltetec.mobapp.ui.autocomplete.LocationAutocomplete(getAppDatabase(),this, R.id.locationEditText),
                    new com.teltetec.mobapp.ui.autocomplete.AnimalAutocomplete(
							getAppDatabase(),
							this, R.id.sowNumberEditText, new AutocompleteType[] { AutocompleteType.SOW, AutocompleteType.FEMALE_GILT,
									AutocompleteType.MALE_GILT, AutocompleteType.BOAR, AutocompleteType.NO_INACTIVE }).build());
		}
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (getSowNumberInput() != null) {
        	outState.putString("sowNumber", getSowNumberInput().getText().toString());
        	outState.putString("locationName", getLocationInput().getText().toString());
			outState.putBoolean("locationFrozen", isLocked(R.id.locationEditText));
        	outState.putString("layer1", backFatFragment.getLayer1() == null ? null : backFatFragment.getLayer1().toString());
        	outState.putString("layer2", backFatFragment.getLayer2() == null ? null : backFatFragment.getLayer2().toString());
        	outState.putString("layer3", backFatFragment.getLayer3() == null ? null : backFatFragment.getLayer3().toString());
        } else if (savedBundle != null) {
			String comment = outState.getString("comment");
            outState.putAll(savedBundle);
			outState.putString("comment", comment);
        }
    }

	@Override
	public void onHide() {
	}

	@Override
	public void onShow() {
	}

	@Override
	public ScreenType getScanType() {
		return ScreenType.BackFatScanning;
	}
    
	@Override
	public void onSelectionChanged(boolean opened) {
		if (opened)
			AnimalType.showSelector(this, this::onLocationItemSelected, false);
	}

	@Override
	protected void onInputResult(@androidx.annotation.k0_2 InputEvent input) {
		if (input.getField() == InputField.SOW_NUMBER) {
			Sow sow = Sow.findById(getAppDatabase(), input.getId());

			// An unknown sow switches the animal type to sow; the number field then shows the
			// selected sow's number or becomes empty.
			if (sow == null) {
				setAnimalType(AnimalType.getCode(getAppDatabase(), "SOW"));
			} else
				selectSow(sow);

            getSowNumberInput().setText(getSow() != null ? getSow().getSowNumber() : "");
			getSowNumberInput().setSelection(getSowNumberInput().getText().length());
            showHistory(getSow());
		} else if (input.getField() == InputField.LOCATION) {
			// Only locations whose inhabitant type is SOW are accepted from input; anything else
			// empties the location field.
			if (Location.exists(getAppDatabase(), input.getId(), " l.inhabitanttype = 'SOW' "))
				setLocation(input.getId(), getLocationInput(), true);
			else
				getLocationInput().setText(null);
		} else if (input.getField() == InputField.GILT) {
			Gilt gilt = Gilt.findById(getAppDatabase(), input.getId());
			selectGilt(gilt);

			setFieldText(getSowNumberInput(), gilt.getDisplayNumber());
			getSowNumberInput().setSelection(getSowNumberInput().getText().length());
			// The gilt's location is applied, and the location is marked as not edited by hand.
			setLocation(gilt.getLocationId(), getLocationInput(), true);
			locationEdited = false;
		} else
			super.onInputResult(input);
	}

	@Override
	public void onScanRequested() {
		// A scan submits at once when the form is valid and asks for the registration toast and
		// beep.
		submitRequested = true;
		submitIfValid();
	}

	@Override
	protected boolean isScanEnabled() {
		return true;
	}

	@Override
	protected boolean isLocationRequired() {
		return true;
	}
}
