/*
 * Shows one sow's card. On tablets, the user picks a sow by typing its number or small number,
 * with a numeric keyboard and autocomplete. showSow then builds a SowReport through loadReport,
 * and fillSowData writes the sow's identifiers, location, productivity figures, flags and custom
 * fields into the data layout. On phones, the same report is shown as a two-page ViewPager. The
 * selected number travels through sowNumber between the saved state, the intent extras, onPause
 * and the delayed restore in onResume. Dialogs edit the national id and the teat count and save
 * them through the Sow model.
 */
package com.teltetec.mobapp.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.teltetec.mobapp.BaseActivity;
import com.teltetec.mobapp.DateUtils;
import com.teltetec.mobapp.InputEvent;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.SwipeAction;
import com.teltetec.mobapp.SwipeNavigator;
import com.teltetec.mobapp.db.DbUtils;
import com.teltetec.mobapp.model.Animal;
import com.teltetec.mobapp.model.AnimalCategory;
import com.teltetec.mobapp.model.AnimalSelection;
import com.teltetec.mobapp.model.AppSettings;
import com.teltetec.mobapp.model.CustomFieldRepository;
import com.teltetec.mobapp.model.Litter;
import com.teltetec.mobapp.model.Location;
import com.teltetec.mobapp.model.Locations;
import com.teltetec.mobapp.model.ScreenType;
import com.teltetec.mobapp.model.Sow;
import com.teltetec.mobapp.model.SowEvents;
import com.teltetec.mobapp.model.medicine.MedicineStore;
import com.teltetec.mobapp.screen.fragment.FragmentFactory;
import com.teltetec.mobapp.screen.fragment.ReportRow;
import com.teltetec.mobapp.screen.fragment.SowReport;
import com.teltetec.mobapp.ui.AccountImages;
import com.teltetec.mobapp.ui.AnimalPicker;
import com.teltetec.mobapp.ui.NumericKeyboard;
import com.teltetec.mobapp.ui.SwipeGestureListener;
import com.teltetec.mobapp.ui.autocomplete.AnimalAutocomplete;
import com.teltetec.mobapp.ui.autocomplete.AutocompleteType;
import com.teltetec.pigs.sync.entities.SowStatus;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Also acts as the AnimalPicker listener, so changes made in the RFID picker refresh the card
 * through onAnimalChanged.
 */
public class SowCardActivity extends BaseActivity implements AnimalPicker.AnimalPickerListener {

	private TextView numberText;
	private TextView dateText;
	private TextView locationText;
	private TextView birthDateText;
	private TextView earTagNumberText;
	private TextView commentText;
	private TextView breedText;
	private TextView indexText;
	private TextView animalIdText;
	private TextView sireText;
	private TextView damText;
	private TextView smallNumberText;
	private TextView nonPregnantDaysText;
	private TextView averagePregnancyDurationText;
	private TextView farrowingIntervalText;
	private TextView pigletsPerSowPerYearText;
	private TextView weanedPigletsPerYearText;
	private TextView littersPerSowPerYearText;
	private TextView expectedPigletsText;
	private TextView useCodeText;
	private TextView sinceDateText;
	private TextView rfidText;
	private TextView removedDateText;
	private TextView teatsText;
	private TextView nationalIdText;
	private TextView parityText;
	private TextView parityIndexText;

	private TableLayout litterTable;
	private View toBeKilledImage;
	private View issueImage;
	private View badNurseImage;
	private View textFlag1;
	private View textFlag2;
	private View textFlag3;
	private View commentLayout;
	private View flagsLayout;
	private LinearLayout sowCardDataLayout;
	private LinearLayout inactiveRowsLayout;
	private LinearLayout medicineExpirationLayout;
	private View medicineImage;
	/**
	 * Created lazily by restartInactivityTimer and reused for every restart, so at most one
	 * countdown is pending at a time.
	 */
	private CountDownTimer restartTimer;
	private EditText smallNumberEditText;
	/**
	 * Assigned only in setupTabletLayout, so it stays null on phones; every use checks for null
	 * first.
	 */
	private NumericKeyboard keyboard;
	private TextView captionText;

	/**
	 * Number to put back into the sow number field. It is filled from the saved state, the intent
	 * extra, landscape input events or onPause, and applied in onResume.
	 */
	private String sowNumber;
	/**
	 * True when the card was opened for a given sow through the "sownumber" extra. On tablets it
	 * makes swipe and back close the card instead of going to history.
	 */
	private boolean animalFromIntent;
	/**
	 * Labels for custom fields, keyed by their 1-based position. Loaded once on first need and
	 * then reused.
	 */
	private Map<Integer, String> customFieldLabels;



	private TextView serviceWeekText;
	private View expectedFarrowingLayout;
	private TextView expectedFarrowingText;
	private View serviceWeekLayout;

	static {
		// logTag is a static field of BaseActivity, so this assignment applies wherever
		// BaseActivity.logTag is read, not only in this class.
		BaseActivity.logTag = "SowCardActivity";
	}

	private boolean onKeyboardAction(int actionId, EditText editText) {
		// 55000 is the action id the numeric keyboard reports for its search key; any other id is
		// left unhandled by returning false.
		if (actionId == 55000) {
			openAnimalSearch();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Long press toggles: on an empty field it opens the animal search, otherwise it clears the
	 * field. It always consumes the event.
	 */
	private boolean onSowNumberLongClick(View view) {
		if (TextUtils.isEmpty(getSowNumberEditText().getText()))
			openAnimalSearch();
		else {
			getSowNumberEditText().setText("");
		}
		return true;
	}

	@Override
	public ScreenType getScreenType() {
		return ScreenType.SowCard;
	}

	private void onFlagsClick(View view) {
		editFlags();
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sow_card);
		setupContent();
		// Restore priority: saved state first, then the intent extra, otherwise no sow. After a
		// recreation the intent extra is ignored here, but onResume reads it again.
		if (savedInstanceState != null) {
			sowNumber = savedInstanceState.getString("sownumber");
			animalFromIntent = savedInstanceState.getBoolean("animalfromintent");

		} else if (getIntent().hasExtra("sownumber")) {
			sowNumber = getIntent().getStringExtra("sownumber");
			animalFromIntent = true;
		} else
			sowNumber = null;
		if (isTablet()) {
			if (animalFromIntent) {
				// swipeListener is created only in this branch, and onBackPressed calls it only
				// under the same tablet-plus-intent condition.
				swipeListener = new SwipeGestureListener(this) {
					@Override
					public void onSwipe() {
						// Posting defers finish() until the current touch dispatch has returned,
						// instead of ending the activity in the middle of the gesture.
						new Handler().post(this::closeSowCard);
					}

					private void closeSowCard() {
						finish();
						overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
					}
				};

				findViewById(R.id.sowCardDataLayout).setOnTouchListener(swipeListener);
				SwipeNavigator.attachContent(R.id.content, this);
				SwipeNavigator.setupSwipe(SwipeAction.swipeLeftToHistory, this, ScreenType.SowCard);
			}
			else {
				SwipeNavigator.setupSwipe(SwipeAction.swipeRightToHistory, this, ScreenType.SowCard);
			}
		}
	}

	private static boolean onNationalIdEditorAction(AlertDialog dialog, TextView textView, int actionId, KeyEvent event) {
		// 108 is the custom IME action id set through setImeActionLabel in onNationalIdClick.
		// Pressing that key clicks the dialog's Save button. True is returned for every action, so
		// the editor never falls back to the default handling.
		if (actionId == 108) {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).callOnClick();
		}
		return true;
	}

	private void onNationalIdSaved(EditText editText, DialogInterface dialogInterface, int i) {
		// Saves the raw text, empty or not. fillSowData shows "-" for an empty id only on the next
		// full refresh.
		getCurrentSow().setNationalId(getDataContext(), editText.getText().toString());
		nationalIdText.setText(editText.getText().toString());
	}

	/**
	 * Clears both number fields at once so the two inputs never point at different sows.
	 */
	private boolean onSmallNumberLongClick(View view) {
		getSowNumberEditText().setText(null);
		smallNumberEditText.setText(null);
		return true;
	}

	private void onSowSuggestionSelected(AdapterView<?> parent, View view, int position, long id) {
		// The suggestion's row id is taken as the sow id. The number field is then filled so both
		// inputs show the same sow.
		setCurrentSow(Sow.findById(getDataContext(), id));
		getSowNumberEditText().setText(getCurrentSow().getNumber());
	}

	/**
	 * Maps custom field positions 1 to 5 to fixed row ids, so a later refresh finds and reuses or
	 * removes the same row; any other position gives 0.
	 */
	private int getFlexLayoutId(int index) {
		switch (index) {
			case 1:
				return R.id.layoutDataFlex1;
			case 2:
				return R.id.layoutDataFlex2;
			case 3:
				return R.id.layoutDataFlex3;
			case 4:
				return R.id.layoutDataFlex4;
			case 5:
				return R.id.layoutDataFlex5;
		}
		return 0;
	}

	private Date getLatestEventDate(ReportRow reportRow) {
		Date serviceDate = reportRow.getServiceDate();
		Date farrowingDate = reportRow.getFarrowingDate();
		Date weaningDate = reportRow.getWeaningDate();
		// Missing dates count as 0 ms, so they never win the max. Example: service at 1000 ms,
		// farrowing null and weaning at 5000 ms give 5000 ms.
		Long serviceTime = serviceDate == null ? 0L : serviceDate.getTime();
		Long farrowingTime = farrowingDate == null ? 0L : farrowingDate.getTime();
		Long weaningTime = weaningDate == null ? 0L : weaningDate.getTime();
		Long max = Math.max(serviceTime, Math.max(farrowingTime, weaningTime));
		// A max of 0 means all three dates were missing, so the caller gets null instead of the
		// epoch.
		return max == 0 ? null : new Date(max);
	}

	@SuppressWarnings("deprecation")
	private void onNationalIdClick(View view) {
		final EditText idEditText = new EditText(this);
		idEditText.setHint(R.string.hint_enter_national_id);
		idEditText.setTextColor(getResources().getColor(R.color.white));
		idEditText.setHintTextColor(getResources().getColor(R.color.gray80));
		idEditText.setRawInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
		idEditText.setText(getCurrentSow().getNationalId());
		idEditText.setSelection(idEditText.getText().length());
		// The custom action id 108 here is what onNationalIdEditorAction checks.
		idEditText.setImeActionLabel(getString(R.string.ok), 108);
		idEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
		// The 30-character LengthFilter is appended to the field's existing filters instead of
		// replacing them.
		List<InputFilter> filterList = new ArrayList<>(Arrays.asList(idEditText.getFilters()));
		filterList.add(new InputFilter.LengthFilter(30));
		idEditText.setFilters(filterList.toArray(new InputFilter[] {}));
		// The dialog is built before the editor listener is set because that listener needs the
		// dialog to reach its Save button.
		final AlertDialog dialog = new AlertDialog.Builder(SowCardActivity.this)
				.setView(idEditText)
				.setPositiveButton(R.string.save, (dialogInterface, i) -> onNationalIdSaved(idEditText, dialogInterface, i))
				.setNegativeButton(R.string.cancel, null)
				.create();
		idEditText.setOnEditorActionListener((ide, actionId, e) -> onNationalIdEditorAction(dialog, ide, actionId, e));
		// Opens the soft keyboard together with the dialog so the id can be typed at once.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.setTitle(R.string.hint_enter_national_id);
		dialog.show();
	}

	private void onRfidClick(View view) {
		// The picker needs a selected sow; without one a toast asks the user to choose an animal
		// first.
		if (getCurrentSow() != null)
			new AnimalPicker().show(this, getCurrentSow(), this);
		else
			Toast.makeText(this, R.string.toast_select_animal, Toast.LENGTH_SHORT).show();
	}

	@SuppressWarnings("deprecation")
	private void showTeatsDialog() {
		View view = getLayoutInflater().inflate(R.layout.teats_selector, null);
		final NumberPicker teatsPicker = view.findViewById(R.id.teatsLeftPicker);
		// The selector layout has left and right pickers; only the left one is used here, as a
		// single teat count.
		view.findViewById(R.id.rightTeatsLayout).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.leftHeader)).setText(R.string.teats_count);
		view.findViewById(R.id.layoutFormButtons).setVisibility(View.VISIBLE);
		teatsPicker.setMinValue(0);
		teatsPicker.setMaxValue(20);
		// The picker range is 0 to 20, and it starts at 12 when the sow has no teat count yet.
		teatsPicker.setValue(getCurrentSow().getTeats() == null ? 12 : getCurrentSow().getTeats());
		teatsPicker.setWrapSelectorWheel(false);
		// The dialog is shown first because the custom Enter and Cancel buttons need its reference
		// in their listeners.
		final AlertDialog dialog = new AlertDialog.Builder(this)
			.setView(view)
			.show();
		dialog.setTitle(getCurrentSow().getTitle(this));
		view.findViewById(R.id.enterButton).setOnClickListener(view2 -> onTeatsSaved(dialog, teatsPicker, view2));
		view.findViewById(R.id.cancelButton).setOnClickListener(view1 -> onDialogCancel(dialog, view1));
	}

	private void onTeatsSaved(AlertDialog dialog, NumberPicker teatsPicker, View view) {
		dialog.cancel();
		// The value is stored together with the sow's event location id. The card's teat text is
		// then updated directly, without reloading the whole card.
		getCurrentSow().setTeats(getDataContext(), teatsPicker.getValue(), getCurrentSow().getEventLocationId(getDataContext()));
		((TextView) findViewById(R.id.teatsTextView)).setText(String.valueOf(teatsPicker.getValue()));
	}

	private static void onDialogCancel(AlertDialog dialog, View view) {
		dialog.cancel();
	}

	private void onTeatsHeaderClick(View view) {
		showTeatsDialog();
	}

	private void restartInactivityTimer() {
		// One timer object is reused. cancel() followed by start() pushes the 1.5 s deadline
		// forward on each call instead of stacking timers.
		if (restartTimer == null) {
			restartTimer = new CountDownTimer(1500, 1500) {
				@Override
				public void onFinish() {
					// The keyboard is hidden only when a sow is on the card; while no sow is
					// selected it stays open for typing.
					if (getCurrentSow() != null && keyboard != null && keyboard.isShown())
						keyboard.hide();
				}

				@Override
				public void onTick(long millisUntilFinished) {
				}
			};
		}
		restartTimer.cancel();
		restartTimer.start();
	}

	@Override
	protected boolean isDrawerEnabled() {
		return false;
	}

	private boolean onSmallNumberChanged(EditText editText) {
		boolean found = false;
		// Any edit to the small number drops the current sow and silently clears the full number,
		// so the two fields cannot disagree.
		setCurrentSow(null);
		setTextSilently(getSowNumberEditText(), "");
		// A direct lookup runs only when autocomplete is turned off (the setting defaults to on).
		// With autocomplete on, this method returns false and the sow is chosen through
		// onSowSuggestionSelected.
		if (!AccountImages.AppSettingsHolder.getBoolean(getDataContext(), "MOBILE_ENABLE_AUTOCOMPLETE", true)) {
			List<Sow> sowList = Sow.findBySmallNumber(getDataContext(), smallNumberEditText.getText().toString());
			// One match is shown at once. Several matches open a choice list, and the method still
			// returns false. No match leaves the card empty.
			if (sowList.size() == 1) {
				setCurrentSow(sowList.get(0));
				showSow(getCurrentSow());
				getSowNumberEditText().setText(getCurrentSow().getNumber());
				found = true;
			} else if (sowList.size() > 1) {
				List<Animal> animals = new ArrayList<>(sowList.size());
				animals.addAll(sowList);
				showAnimalChoice(animals, true);
			}
		}
		// Puts the cursor back at the end, since the silent text changes above can move it.
		smallNumberEditText.setSelection(smallNumberEditText.getText().length());
		return found;
	}

	@Override
	protected void onInputCompleted(View what) {
		// Inputs that complete while isUpdating is set are ignored, so programmatic text changes
		// do not reload the card.
		if (isUpdating)
			return;
		super.onInputCompleted(what);
		// Starts as GONE, so completing any other view, or a number with no matching sow, hides
		// the card data.
		int layoutVisibility = View.GONE;
		if (what == getSowNumberEditText()) {
			if (getCurrentSow() != null) {
				showSow(getCurrentSow());
				// Syncs the small number field without firing its own completion handling.
				setTextSilently(smallNumberEditText, getCurrentSow().getSmallNumber());
				layoutVisibility = View.VISIBLE;
			} else {
				setTextSilently(smallNumberEditText, "");
			}
		}
		if (what == smallNumberEditText) {
			if (onSmallNumberChanged(smallNumberEditText))
				layoutVisibility = View.VISIBLE;
		}
		if (sowCardDataLayout != null)
			sowCardDataLayout.setVisibility(layoutVisibility);
	}

	private void updateFlags(Sow sow) {
		// Each flag icon is shown only when its stored value is exactly 1.
		toBeKilledImage.setVisibility(sow.getToBeKilledFlag() == 1 ? View.VISIBLE : View.GONE);
		medicineImage.setVisibility(sow.getMedicineFlag() == 1 ? View.VISIBLE : View.GONE);
		issueImage.setVisibility(sow.getIssueFlag() == 1 ? View.VISIBLE : View.GONE);
		badNurseImage.setVisibility(sow.getBadNurseFlag() == 1 ? View.VISIBLE : View.GONE);
		textFlag1.setVisibility(sow.getFlag1() == 1 ? View.VISIBLE : View.GONE);
		textFlag2.setVisibility(sow.getFlag2() == 1 ? View.VISIBLE : View.GONE);
		textFlag3.setVisibility(sow.getFlag3() == 1 ? View.VISIBLE : View.GONE);
		commentLayout.setVisibility(TextUtils.isEmpty(sow.getComment()) ? View.GONE : View.VISIBLE);
		// The comment is wrapped in quotes. When it is empty its layout is hidden, so the bare
		// quotes never show.
		commentText.setText("\"" + sow.getComment() + "\"");
		// Expected farrowing and service week start hidden and empty, so values from the previous
		// sow never remain.
		setVisibilityOf(View.GONE, expectedFarrowingLayout, serviceWeekLayout);
		expectedFarrowingText.setText("");
		serviceWeekText.setText("");
		if (sow.getStatus() == SowStatus.served) {
			Date lastServingDate = getLastServingDate(sow);
			if (lastServingDate != null) {
				setVisibilityOf(View.VISIBLE, expectedFarrowingLayout);
				// Expected farrowing is the last serving date plus pregnancy_days_avg days,
				// defaulting to 116. MILLIS_PER_DAY is a long, which is needed because 116 days is
				// 10,022,400,000 ms, which overflows int.
				Date farrowingDate = new Date(lastServingDate.getTime() +
						AppSettings.getInt(getDataContext(),
								"pregnancy_days_avg", 116) * DbUtils.MILLIS_PER_DAY);
				expectedFarrowingText.setText(DbUtils.formatDate(farrowingDate));
				int service_weeks = DateUtils.getWeekInfo(getDataContext(), lastServingDate).week;
				// A week number of 0 is treated as unknown, and the service week row stays hidden.
				if (service_weeks != 0) {
					serviceWeekText.setText(String.valueOf(service_weeks));
					setVisibilityOf(View.VISIBLE, serviceWeekLayout);
				}
			}
		}
	}

	private Date getLastServingDate(Sow sow) {
		SQLiteDatabase db = getDataContext().getDatabase();
		// Only the most recent serving is read, through descending order and limit 1.
		String query = "select actordate from serving where sow_id = ? order by actordate desc limit 1";
		Cursor cursor = db.rawQuery(query, new String[] {String.valueOf(sow.getId())});
		try {
			if (cursor.moveToFirst()) {
				return DbUtils.parseDate(cursor.getString(0));
			} else {
				return null;
			}
		} finally {
			// finally closes the cursor on both return paths.
			cursor.close();
		}
	}

	private void showSow(Sow sow) {
		if (sow != null) {
			// Each shown sow restarts the countdown that hides the keyboard 1.5 s later.
			restartInactivityTimer();
			numberText.setText(sow.getNumber());
			SowReport report = loadReport(sow);
			// The report is built on every device, but only the tablet layout has the views that
			// fillSowData writes to; those fields are bound only in setupTabletLayout.
			if (isTablet())
				fillSowData(sow, report);
		}
		// Loader 0 is destroyed even when sow is null.
		androidx.loader.app.LoaderManager.getInstance(this).destroyLoader(0);
	}

	private void fillSowData(Sow sow, SowReport report) {
		dateText.setText(sow.getDateText());
		Long actualLocationId = Sow.findActualLocationId(getDataContext(), sow.getId());
		// If the actual location equals the registered one, it is reset to null so the label gets
		// no asterisk. Example: registered 5 and actual 7 show location 7 as "Location *".
		if (actualLocationId != null && actualLocationId.equals(sow.getLocationId()))
			actualLocationId = null;
		Location location = Locations.findById(getDataContext(),
				actualLocationId != null ? actualLocationId : sow.getLocationId());
		locationText.setText(location != null ? location.getName() : null);
		TextView locationLabel = findViewById(R.id.locationLabelText);
		locationLabel.setText(getString(R.string.location) + (actualLocationId != null ? " *" : ""));
		birthDateText.setText(sow.getBirthDate());
		earTagNumberText.setText(sow.getEarTag());
		breedText.setText(sow.getBreed());
		indexText.setText(sow.getIndex());
		animalIdText.setText(sow.getAnimalId());
		sireText.setText(sow.getSire());
		damText.setText(sow.getDam());
		smallNumberText.setText(sow.getSmallNumber());
		sinceDateText.setText(sow.getSinceDate() != null ?
				String.valueOf(DateUtils.daysBetween(sow.getSinceDate(), new Date())) : "-");
		nationalIdText.setText(TextUtils.isEmpty(sow.getNationalId()) ? "-" : sow.getNationalId());
		// Each productivity figure is formatted with two decimals in the data context's locale and
		// left blank when the report has no value.
		pigletsPerSowPerYearText.setText(report.getPigletsPerYear() == null ? "" :
				String.format(getDataContext().getLocale(), "%.2f", report.getPigletsPerYear()));
		littersPerSowPerYearText.setText(report.getLittersPerYear() == null ? "" :
				String.format(getDataContext().getLocale(), "%.2f", report.getLittersPerYear()));
		nonPregnantDaysText.setText(report.getNonPregnantDays() == null ? "" :
				String.format(getDataContext().getLocale(), "%.2f", report.getNonPregnantDays()));
		averagePregnancyDurationText.setText(report.getPregnancyDuration() == null ? "" :
				String.format(getDataContext().getLocale(), "%.2f", report.getPregnancyDuration()));
		farrowingIntervalText.setText(report.getFarrowingInterval() == null ? "" :
				String.format(getDataContext().getLocale(), "%.2f", report.getFarrowingInterval()));
		weanedPigletsPerYearText.setText(report.getWeanedPerYear() != null ?
				String.format(getDataContext().getLocale(), "%.2f", report.getWeanedPerYear()) : "");
		// Shows "-" when the expected piglet count is missing or negative.
		expectedPigletsText.setText(report.getExpectedPiglets() != null && report.getExpectedPiglets().intValue() >= 0 ?
				String.valueOf(report.getExpectedPiglets()) : "-");
		useCodeText.setText(sow.getUseCode() != null ? String.valueOf(sow.getUseCode()) : "-");
		parityText.setText(String.valueOf(report.getParity()));
		// The parity index cell shows the averaged weight text, or "-" when getAverageWeightText
		// returns null.
		parityIndexText.setText(ObjectUtils.firstNonNull(new String[] {getAverageWeightText(sow), "-"}));
		// The UHF tag is preferred over the LF tag. The header below uses the same order, so the
		// label always matches the shown tag, or reads generic RFID when neither exists.
		rfidText.setText(!TextUtils.isEmpty(sow.getUhfTag()) ? sow.getUhfTag() :
				!TextUtils.isEmpty(sow.getLfTag()) ? sow.getLfTag() : "-");
		((TextView) findViewById(R.id.rfidHeader)).setText(
				"-".equals(rfidText.getText().toString()) ? R.string.rfid_tag :
						!TextUtils.isEmpty(sow.getUhfTag()) ? R.string.uhf_tag : R.string.lf_tag);
		findViewById(R.id.rfidHeader).setOnClickListener(this::onRfidClick);
		// Teats can be edited only when the current sow has an animal id. INVISIBLE keeps the
		// marker's space so the row layout does not shift.
		boolean teatsEditable = getCurrentSow() != null && getCurrentSow().getAnimalId() != null;
		findViewById(R.id.teatsEditableImageFlag).setVisibility(teatsEditable ? View.VISIBLE : View.INVISIBLE);
		if (teatsEditable)
			findViewById(R.id.teatsHeader).setOnClickListener(this::onTeatsHeaderClick);
		else
			findViewById(R.id.teatsHeader).setOnClickListener(null);
		teatsText.setText(sow.getTeats() != null ? String.valueOf(sow.getTeats()) : "-");
		View.OnClickListener nationalIdClickListener = this::onNationalIdClick;
		nationalIdText.setOnClickListener(nationalIdClickListener);
		findViewById(R.id.nationalIdHeader).setOnClickListener(nationalIdClickListener);
		SQLiteDatabase db = getDataContext().getDatabase();
		Cursor cursor = db.rawQuery("select state from sow where id = ?", new String[] {String.valueOf(sow.getId())});
		// The stored state is compared by ordinal. Any state at or after dead counts as removed
		// and shows the removed date, taken from the since date.
		if (cursor.moveToFirst() && cursor.getInt(0) >= SowStatus.dead.ordinal()) {
			inactiveRowsLayout.setVisibility(View.VISIBLE);
			removedDateText.setText(DbUtils.formatDate(sow.getSinceDate()));
		} else {
			inactiveRowsLayout.setVisibility(View.GONE);
		}
		cursor.close();
		updateFlags(sow);
		// The expiry row needs both an expiration entry and a date in it.
		boolean hasMedicineExpiration = report.getMedicineExpiration() != null && report.getMedicineExpiration().date != null;
		medicineExpirationLayout.setVisibility(hasMedicineExpiration ? View.VISIBLE : View.GONE);
		if (hasMedicineExpiration)
			((TextView) findViewById(R.id.textMedicineExpiration))
					.setText(DbUtils.formatDate(report.getMedicineExpiration().date));
		updateCustomFields(sow);
	}

	private void updateCustomFields(Sow sow) {
		if (sow != null) {
			String[] values = sow.getCustomFields();
			// Only the first value decides whether any custom rows exist. When it is empty, every
			// row 1 to 5 is removed, whatever the later values hold.
			if (!isEmptyValue(values[0])) {
				if (customFieldLabels == null || customFieldLabels.isEmpty())
					customFieldLabels = CustomFieldRepository.Companion.getLabels(getDataContext());
				int index = 1;
				for (String value : values) {
					if (!isEmptyValue(value)) {
						int layoutId = getFlexLayoutId(index);
						View line;
						// Rows are found by their fixed id and reused, so repeated refreshes never
						// add duplicate rows.
						if (sowCardDataLayout.findViewById(layoutId) != null) {
							line = sowCardDataLayout.findViewById(layoutId);
						} else {
							line = getLayoutInflater().inflate(R.layout.sow_card_line, null);
							line.setId(layoutId);
							sowCardDataLayout.addView(line);
						}
						((TextView) line.findViewById(R.id.labelTextView)).setText(
								customFieldLabels.containsKey(index) ? customFieldLabels.get(index) :
										getString(R.string.custom_field, index));
						((TextView) line.findViewById(R.id.valueTextView)).setText(value);
					} else {
						// A custom value that became empty removes the row left over from an
						// earlier sow.
						View staleLine = sowCardDataLayout.findViewById(getFlexLayoutId(index));
						if (staleLine != null)
							sowCardDataLayout.removeView(staleLine);
					}
					index++;
				}
				// Rows were added or removed, which changes the positions that the alternating
				// shading depends on.
				highlightDataRows();
			} else {
				// no custom fields: drop previously added lines
				for (int i = 1; i < 6; i++) {
					View line = sowCardDataLayout.findViewById(getFlexLayoutId(i));
					if (line != null)
						sowCardDataLayout.removeView(line);
				}
			}
		}
	}

	private void setupContent() {
		if (isTablet())
			setupTabletLayout();
		else
			setupPhoneLayout();
	}

	private void setupPhoneLayout() {
		litterTable = findViewById(R.id.litterTable);
		ViewPager reportViewPager = findViewById(R.id.reportViewPager);
		// Clears old pager children before a new adapter is set.
		reportViewPager.removeAllViews();
		reportViewPager.setAdapter(new ReportPagerAdapter(getSupportFragmentManager()));
		CirclePageIndicator indicator = findViewById(R.id.indicator);
		indicator.setViewPager(reportViewPager);
	}

	private void setupTabletLayout() {
		captionText = findViewById(R.id.captionTextView);
		captionText.setText(R.string.sow_card);
		// The keyboard sends its action keys to onKeyboardAction, which handles the search key
		// 55000.
		keyboard = new NumericKeyboard(this, R.id.numericKeyboardView, R.xml.keyboard_numeric_abc, this::onKeyboardAction);
		setupNumberInput(R.id.sowNumberEditText, R.id.animalTypeTextView, keyboard, 0);
		getSowNumberEditText().setOnLongClickListener(this::onSowNumberLongClick);
		textFlag1 = findViewById(R.id.textFlag1);
		textFlag2 = findViewById(R.id.textFlag2);
		textFlag3 = findViewById(R.id.textFlag3);
		toBeKilledImage = findViewById(R.id.imageToBeKilled);
		badNurseImage = findViewById(R.id.imagebadNurse);
		issueImage = findViewById(R.id.imageIssue);
		medicineImage = findViewById(R.id.imageMedicine);
		commentLayout = findViewById(R.id.layoutCommentText);
		commentText = findViewById(R.id.textComment);
		flagsLayout = findViewById(R.id.layoutFlags);
		flagsLayout.setOnClickListener(this::onFlagsClick);


		setupLeftActions(R.id.leftActionsButton, R.id.leftActionsNotificatonTextView, R.id.sowNumberEditText);
		smallNumberEditText = findEditText(R.id.editTextSowSmallNumber);
		smallNumberEditText.setOnLongClickListener(this::onSmallNumberLongClick);
		// Also attaches the small number field to the same keyboard, so both inputs share one
		// keyboard.
		keyboard.addEditText(smallNumberEditText);
		smallNumberEditText.setLongClickable(true);
		TextView locationContextText = findViewById(R.id.locationContextTextView);
		if (locationContextText != null)
			locationContextText.setVisibility(View.GONE);
		sowCardDataLayout = findViewById(R.id.sowCardDataLayout);
		numberText = findViewById(R.id.numberTextView);
		dateText = findViewById(R.id.dateTextView);
		locationText = findViewById(R.id.locationTextView);
		birthDateText = findViewById(R.id.birthDateTextView);
		earTagNumberText = findViewById(R.id.earTagNumberTextView);
		breedText = findViewById(R.id.breedTextView);
		indexText = findViewById(R.id.indexTextView);
		animalIdText = findViewById(R.id.animalIdTextView);
		sireText = findViewById(R.id.sireTextView);
		damText = findViewById(R.id.damTextView);
		smallNumberText = findViewById(R.id.smallNumberTextView);
		pigletsPerSowPerYearText = findViewById(R.id.pigletsPerSowPerYearTextView);
		littersPerSowPerYearText = findViewById(R.id.littersPerSowPerYearTextView);
		nonPregnantDaysText = findViewById(R.id.nonPregnantDaysPerLitterTextView);
		averagePregnancyDurationText = findViewById(R.id.averagePregnancyDurationTextView);
		farrowingIntervalText = findViewById(R.id.farrowingIntervalTextView);

		serviceWeekText = findViewById(R.id.textServiceWeek);
		expectedFarrowingText = findViewById(R.id.textExpectedFarrowing);
		expectedFarrowingLayout = findViewById(R.id.layoutExpectedFarrowing);
		serviceWeekLayout = findViewById(R.id.layoutServiceWeek);

		weanedPigletsPerYearText = findViewById(R.id.weanedPigletsPerYearText);
		expectedPigletsText = findViewById(R.id.expectedPigletsTextView);
		useCodeText = findViewById(R.id.useCodeTextView);
		rfidText = findViewById(R.id.rfidTextView);
		teatsText = findViewById(R.id.teatsTextView);
		sinceDateText = findViewById(R.id.sinceDateTextView);
		parityText = findViewById(R.id.parityTextView);
		nationalIdText = findViewById(R.id.nationalIdTextView);
		parityIndexText = findViewById(R.id.parityIndexTextView);
		removedDateText = findViewById(R.id.removedDateTextView);
		inactiveRowsLayout = findViewById(R.id.sowCardInactiveRows);
		medicineExpirationLayout = findViewById(R.id.layoutMedicineExpiration);
		// The use code row is kept only for the breeding or multiplication categories; otherwise
		// it is removed from the data layout.
		if (!AppSettings.hasCategory(getDataContext(), AnimalCategory.breeding, AnimalCategory.multiplication)) {
			View useCodeLayout = findViewById(R.id.layoutDataUseCode);
			if (useCodeLayout != null)
				sowCardDataLayout.removeView(useCodeLayout);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The intent extra is read again on every resume, so it overrides a number saved in
		// onPause while the intent still carries it.
		if (getIntent().hasExtra("sownumber")) {
			sowNumber = getIntent().getStringExtra("sownumber");
			animalFromIntent = true;
		}
		if (isTablet()) {
			// The first autocomplete matches full sow numbers. The second matches small numbers
			// and reports picks to onSowSuggestionSelected.
			setAutocompletes(
					new AnimalAutocomplete(
							getDataContext(),
							this,
							R.id.sowNumberEditText,
							new AutocompleteType[] {AutocompleteType.SOW}
					).build(),
					new AnimalAutocomplete(
							getDataContext(),
							this,
							R.id.editTextSowSmallNumber,
							new AutocompleteType[] {AutocompleteType.SOW_SMALL_NUMBER}
					).setOnItemClickListener(this::onSowSuggestionSelected)
			);
			// Restore the sow number after a short delay
			new CountDownTimer(200, 200) {
				@Override
				public void onTick(long millisUntilFinished) {}

				@Override
				public void onFinish() {
					// Writes the remembered number back into the field, which may be null, with
					// the cursor at the end, then redoes the row shading.
					getSowNumberEditText().setText(sowNumber);
					getSowNumberEditText().setSelection(getSowNumberEditText().getText().length());
					highlightDataRows();
				}
			}.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The number is remembered only when a sow is selected and the field is not empty, so
		// onResume restores the last shown sow.
		if (getCurrentSow() != null && getSowNumberEditText() != null && !TextUtils.isEmpty(getSowNumberEditText().getText()))
			sowNumber = getSowNumberEditText().getText().toString();
	}

	private static int daysBetween(Date start, Date end) {
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTime(start);
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.setTime(end);
		// Clears HOUR_OF_DAY through MILLISECOND on both calendars, so only the calendar dates
		// count.
		for (int i = Calendar.HOUR_OF_DAY; i <= Calendar.MILLISECOND; i++) {
			startCalendar.set(i, 0);
			endCalendar.set(i, 0);
		}
		// Moving the end to noon keeps the truncating division from losing a day when a daylight
		// saving change makes the span between midnights 23 hours. Example: Jan 1 15:00 to Jan 3
		// 08:00 gives midnight to noon, 60 hours, so 2 days.
		endCalendar.set(Calendar.HOUR_OF_DAY, 12);
		return (int)((endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis())
				/ 1000 / 60 / 60 / 24);
	}

	/**
	 * Get average days between the first and the last farrowing per interval
	 *
	 * @return average days between two farrowings
	 */
	private double getAverageIntervalDays(SowReport report, int sows) {
		// Fewer than two litters give no interval, so the result is 0.
		if (sows < 2)
			return 0;
		Date lastFarrowingDate = null;
		Date longAgoFarrowingDate = null;
		// The first row with a farrowing date gives lastFarrowingDate, and the last such row gives
		// longAgoFarrowingDate.
		for (ReportRow row : report.getRows()) {
			if (row.getFarrowingDate() == null)
				continue;
			if (lastFarrowingDate == null)
				lastFarrowingDate = row.getFarrowingDate();
			longAgoFarrowingDate = row.getFarrowingDate();
		}
		double days = daysBetween(lastFarrowingDate, longAgoFarrowingDate);
		// The day span is split over litters minus one. Example: 3 litters with 400 days between
		// the two dates give 200 days.
		return days / (sows - 1);
	}

	private SowReport loadReport(Sow sow) {
		SowReport sowReport = FragmentFactory.Companion.createReport(getDataContext(), sow);
		// One pass over the rows builds these sums. litterCount sums born alive; daysTotal adds
		// service-to-farrowing days for rows with both dates; servings sums weaned piglets;
		// farrowings sums non-pregnant days; date counts rows that have a farrowing date.
		int litterCount = 0;
		int servings = 0;
		int daysTotal = 0;
		int date = 0;
		int farrowings = 0;
		for (ReportRow reportRow : sowReport.getRows()) {
			litterCount += reportRow.getBornAlive();
			reportRow.getWeanedTotal();
			if (reportRow.getServiceDate() != null && reportRow.getFarrowingDate() != null)
				daysTotal += daysBetween(reportRow.getServiceDate(), reportRow.getFarrowingDate());
			servings += reportRow.getWeanedPiglets();
			reportRow.getPigletsPerLitter();
			farrowings += reportRow.getNonPregnantDays();
			if (reportRow.getFarrowingDate() != null)
				date++;
		}
		// Example: born alive 12 and 10, with 365 days from the first service to the last event,
		// give 22.0 per year.
		sowReport.setPigletsPerYear(getLittersPerYearByService(sowReport, sow, litterCount));
		sowReport.setLittersPerYear(getLittersPerYearByDeath(sowReport, sow, date));
		// Non-pregnant days and pregnancy duration are divided by the report's own litter count,
		// and are 0 when that count is 0.
		sowReport.setNonPregnantDays(safeRatio(sowReport.getLitterCount(), farrowings));
		sowReport.setFarrowingInterval(getAverageIntervalDays(sowReport, sowReport.getLitterCount()));
		sowReport.setPregnancyDuration(averageRatio(sowReport.getLitterCount(), daysTotal));
		sowReport.setWeanedPerYear(getPigletsPerYearByService(sowReport, sow, servings));
		sowReport.setMedicineExpiration(MedicineStore.getExpiration(getDataContext(), "SOW", sow.getId()));
		sowReport.setExpectedPiglets(Sow.getExpectedPiglets(sow, getDataContext()));
		sowReport.setParity(Litter.getParity(getDataContext(), sow.getId()));
		sowReport.setAverageWeight(getAverageWeightText(sow));

		return sowReport;
	}

	/**
	 * Divides litterCount by the years from the first row's service date to the death date, or to
	 * the latest event. Example: 24 over 730 days, which is 2 years, gives 12.0. It returns 0 when
	 * there are no rows, a date is missing or the span is 0 days.
	 */
	private Double getLittersPerYearByService(SowReport sowReport, Sow sow, int litterCount) {
		if (sowReport.getRows().isEmpty())
			return 0d;
		ReportRow firstFarrowing = sowReport.getRows().get(0);
		Date deathDateOrLatest = getDeathDateOrLatest(sowReport, sow);
		if (deathDateOrLatest == null || firstFarrowing.getServiceDate() == null)
			return 0d;
		float years = (float) daysBetween(firstFarrowing.getServiceDate(), deathDateOrLatest) / 365;
		if (years != 0.0f)
			return litterCount / (double) years;
		return 0d;
	}

	private Double getPigletsPerYearByService(SowReport sowReport, Sow sow, int servings) {
		if (sowReport.getRows().isEmpty() || sowReport.getRows().get(0).getServiceDate() == null)
			return 0d;
		Date deathDateOrLatest = getDeathDateOrLatest(sowReport, sow);
		// Uses DateUtils.daysBetween, not the local noon-adjusted daysBetween used by the other
		// per-year figures.
		float years = (float) DateUtils.daysBetween(
				sowReport.getRows().get(0).getServiceDate(), deathDateOrLatest)/ 365;
		if (years != 0.0f)
			return servings / (double) years;
		return 0d;
	}

	/**
	 * A recorded death date wins; otherwise the latest of the last row's service, farrowing and
	 * weaning dates is used. It returns null when there are no rows, or when no death date exists
	 * and none of those three dates is set.
	 */
	private Date getDeathDateOrLatest(SowReport sowReport, Sow sow) {
		if (sowReport.getRows().isEmpty())
			return null;
		ReportRow lastRow = sowReport.getRows().get(sowReport.getRows().size() - 1);
		SQLiteDatabase db = getDataContext().getDatabase();
		String query = "select actordate from death where sow_id = ?";
		Cursor cursor = db.rawQuery(query, new String[] {String.valueOf(sow.getId())});
		Date deathDateOrLatest = null;
		if (cursor.moveToFirst()) {
			// Only the first death row is read.
			deathDateOrLatest = DbUtils.parseDate(cursor.getString(0));
		}
		cursor.close();
		return deathDateOrLatest == null ? getLatestEventDate(lastRow) : deathDateOrLatest;
	}

	/**
	 * deathCount is divided by the years from the first service to the death date, or to the
	 * latest event. loadReport passes the number of rows with a farrowing date.
	 */
	private Double getLittersPerYearByDeath(SowReport sowReport, Sow sow, int deathCount) {
		if (sowReport.getRows().isEmpty())
			return 0d;
		ReportRow lastRow = sowReport.getRows().get(sowReport.getRows().size() - 1);
		ReportRow firstRow = sowReport.getRows().get(0);
		SQLiteDatabase db = getDataContext().getDatabase();
		String query = "select actordate from death where sow_id = ?";
		Cursor cursor = db.rawQuery(query, new String[] {String.valueOf(sow.getId())});
		Date actualDeathDate = null;
		if (cursor.moveToFirst()) {
			actualDeathDate = DbUtils.parseDate(cursor.getString(0));
		}
		cursor.close();
		Date latestDateToCalculate = actualDeathDate == null ? getLatestEventDate(lastRow) : actualDeathDate;
		if (latestDateToCalculate == null || firstRow.getServiceDate() == null)
			return 0d;
		// Unlike the float version above, this ratio is computed in double throughout.
		double years = (double) daysBetween(firstRow.getServiceDate(), latestDateToCalculate) / 365;
		if (years != 0) {
			return deathCount / years;
		} else {
			return 0d;
		}
	}

	/**
	 * Returns b divided by a, or 0 when a is 0. Example: a = 4 and b = 30 give 7.5.
	 */
	private double safeRatio(int a, int b) {
		if (a == 0)
			return 0;
		return (double) b / a;
	}

	private double averageRatio(int sows, int days) {
		if (sows == 0)
			return 0;
		return (double) days / sows;
	}


	/**
	 * Treats any view that is not a ViewGroup as a leaf with no children.
	 */
	private View getChildViewAt(View view, int index) {
		if (view instanceof ViewGroup)
			return ((ViewGroup) view).getChildAt(index);
		else
			return null;
	}

	private int getChildCountOf(View view) {
		if (view instanceof ViewGroup)
			return ((ViewGroup) view).getChildCount();
		else
			return 0;
	}

	private void highlightDataRows() {
		int gray = getResources().getColor(R.color.gray_report_row_transparent);
		int light_blue = getResources().getColor(R.color.light_blue_report_row_transparent);
		// Shades every second row (1-based positions 2, 4 and so on), counted over all children of
		// the layout, but only layouts whose id name starts with "layoutData". The shading also
		// turns that row's direct TextViews light blue.
		for(int i = 0; i < sowCardDataLayout.getChildCount(); i++) {
			View line = sowCardDataLayout.getChildAt(i);
			try {
				// Views with no id, or an id not found in resources, throw NotFoundException,
				// which is caught below, so those children are skipped.
				String entryName = getResources().getResourceEntryName(line.getId());
				if (
						(line instanceof LinearLayout || line instanceof RelativeLayout) &&
								entryName.startsWith("layoutData") &&
								(i + 1) % 2 == 0) {
					line.setBackgroundColor(gray);
					for (int x = 0; x < getChildCountOf(line); x++) {
						View child = getChildViewAt(line, x);
						if (child instanceof TextView)
							((TextView) child).setTextColor(light_blue);
					}
				}
			} catch (Resources.NotFoundException ignored) {
			}
		}
	}

	public class ReportPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

		public ReportPagerAdapter(FragmentManager fm) {
			super(fm);
			// Removes fragments the manager still holds, such as those restored after recreation,
			// so the pages are built again for the current animal.
			if (!fm.getFragments().isEmpty()) {
				for (Fragment f : fm.getFragments()) {
					fm.beginTransaction().remove(f).commit();
				}
			}
		}

		@Override
		public int getCount() {
			// Exactly two report pages; each title is just its position number.
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return String.valueOf(position);
		}

		@SuppressWarnings("UnnecessaryBoxing")
		@Override
		public Fragment getItem(int position) {
			return FragmentFactory.Companion.newInstance(position, currentAnimal);
		}
	}

	private String getAverageWeightText(final Sow sow) {
		Double weighAverage;

		if (sow != null && sow.getWeight() != null) {
			Long locationId = sow.getEventLocationId(getDataContext());
			Double weight = locationId != null ? SowEvents.Companion.getAverageWeight(getDataContext(), locationId) : null;
			// The result is the midpoint of the location's average weight and the sow's own
			// weight. Example: 200 and 240 give "220.0". It is null when the sow has no weight, no
			// event location, or the location has no average.
			weighAverage = weight != null ? (weight + sow.getWeight()) / 2 : null;
		} else {
			weighAverage = null;
		}
		return weighAverage != null ? String.valueOf(weighAverage) : null;
	}

	@Override
	public void onAnimalChanged(boolean hasChanges, String oldCategory,
			AnimalSelection.SelectionChange changeType, Animal animal) {
		// Reloads the whole card only when the picker reports changes and a sow is still selected.
		if (hasChanges && getCurrentSow() != null)
			showSow(getCurrentSow());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (isTablet()) {
			// Flags are refreshed after any successful result, and after request code 3 whatever
			// its result.
			if (resultCode == Activity.RESULT_OK || requestCode == 3)
				updateFlags(getCurrentSow());
		}
	}

	@Override
	public void onBackPressed() {
		// Back is handled in order: close the side panel, hide the keyboard, close the card opened
		// for a given sow on tablets through the same swipe handler, and only then fall back to
		// the default.
		if (sidePanel.isOpen()) {
			sidePanel.close();
		} else if (keyboard != null && keyboard.isShown()) {
			keyboard.hide();
		} else if (isTablet() && animalFromIntent) {
			swipeListener.onSwipe();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Puts the saved number back into the field when the field exists.
		if (savedInstanceState.containsKey("sownumber") && getSowNumberEditText() != null) {
			getSowNumberEditText().setText(savedInstanceState.getString("sownumber"));
		}
	}

	@Override
	protected void onInputEvent(@androidx.annotation.NonNull InputEvent event) {
		int orientation = getResources().getConfiguration().orientation;
		// In portrait, sow number events go to the inherited handleSowNumberEvent. In landscape,
		// the sow is looked up by entity id, its number is remembered and the card is shown
		// directly; showSow accepts a null sow.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (event.getField() == InputEvent.InputField.SOW_NUMBER)
				handleSowNumberEvent(event);
			else
				super.onInputEvent(event);
		} else {
			if (event.getField() == InputEvent.InputField.SOW_NUMBER) {
				Sow sow = Sow.findById(getDataContext(), event.getEntityId());
				sowNumber = sow != null ? sow.getNumber() : null;
				showSow(sow);
			} else
				super.onInputEvent(event);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The field's current text is preferred. When no sow number field is available, the
		// remembered sowNumber is saved instead.
		if (getSowNumberEditText() != null)
			outState.putString("sownumber", getSowNumberEditText().getText().toString());
		else
			outState.putString("sownumber", sowNumber);
		outState.putBoolean("animalfromintent", animalFromIntent);
	}
}
