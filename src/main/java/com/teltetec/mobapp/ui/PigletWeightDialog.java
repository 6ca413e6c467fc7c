/*
 * Builds a dialog with one weight entry row per live piglet and one per stillborn piglet of a
 * serving. It fills the rows from that serving's two CSV weight columns and, on Enter, reads them
 * back. It then logs an event and updates the serving row inside one database transaction. The
 * screen orientation is locked while the dialog is open and restored on Enter, Cancel and back-out
 * alike. Weights can also arrive as strings through accept, which fills whichever field has focus.
 */
package com.teltetec.mobapp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.db.EventLogger;
import com.teltetec.mobapp.R;
import com.teltetec.pigs.sync.CsvUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PigletWeightDialog implements StringConsumer {
	private Activity activity;
	private AlertDialog dialog;

	private TelteTecApplication app;
	private int liveCount;
	private int stillbornCount;
	private long date;
	private LinearLayout container;
	private LinearLayout liveLayout;
	private LinearLayout stillbornLayout;
	private long servingId;
	/**
	 * Only stored and returned by getNote. Nothing in this class reads it.
	 */
	private String note = "";

	public interface DialogActionListener {
		void onAction();
	}

	public PigletWeightDialog() {
	}

	public PigletWeightDialog(Activity activity, TelteTecApplication app, long servingId,
	                          int liveCount, int stillbornCount, long date, String note) {
		this.activity = activity;
		this.app = app;
		this.servingId = servingId;
		this.liveCount = liveCount;
		this.stillbornCount = stillbornCount;
		this.note = note;
		this.date = date;
	}

	/**
	 * Captured in show and restored by each of the three exit handlers.
	 */
	private int savedOrientation;

	private void dismissDialog() {
		dialog.dismiss();
	}

	private View createWeightRow(final LinearLayout layout, final int index, final int count, boolean stillborn) {
		View lineView = activity.getLayoutInflater().inflate(R.layout.piglet_weight_line, null);
		EditText weight = lineView.findViewById(R.id.editWeight);
		// Rows are numbered from 1 on screen while index starts at 0.
		weight.setHint(activity.getString(R.string.hint_enter_weight_no, String.valueOf(index + 1)));
		((TextView) lineView.findViewById(R.id.textOrder)).setText(
				activity.getString(R.string.order, index + 1));
		((ImageView)lineView.findViewById(R.id.imageStillborn)).setImageResource(stillborn ?
				R.drawable.v_label_stillborn_32 : R.drawable.v_label_life_32);
		DoubleInputs.Companion.setDoubleRange(weight, 0, 9.99, 5);
		// The last row has no row below it to copy into, so its copy button is hidden. This keeps
		// index + 1 in copyWeightToNext within bounds.
		if (index == count - 1) {
			lineView.findViewById(R.id.buttonCopy).setVisibility(View.INVISIBLE);
		}
		// The row's index, which copyWeightToNext reads to find the next row.
		lineView.setTag(Integer.valueOf(index));
		lineView.findViewById(R.id.buttonCopy).setOnClickListener(v -> copyWeightToNext(layout, v));
		return lineView;
	}

	/**
	 * Null or empty CSV yields an empty list. Each number comes back in Double.toString form, such
	 * as "1.5".
	 */
	private List<String> parseWeights(String weightCsv) {
		List<String> parsed = new ArrayList<String>();
		if (!TextUtils.isEmpty(weightCsv)) {
			CsvUtils.CsvReader reader = new CsvUtils.CsvReader(weightCsv);
			List<Double> numbers = reader.readDoubleList();
			if (numbers != null) {
				for (Double number : numbers) {
					parsed.add(number.toString());
				}
			}
		}
		return parsed;
	}

	// Copies the weight of the clicked row into the row below it.
	private static void copyWeightToNext(final LinearLayout layout, View v) {
		// The button's grandparent is the row view inflated in createWeightRow, whose tag holds
		// its index.
		int viewIndex = (Integer) ((View) v.getParent().getParent()).getTag();
		EditText weight = ((View) v.getParent().getParent()).findViewById(R.id.editWeight);
		EditText nextWeight = layout.getChildAt(viewIndex+1).findViewById(R.id.editWeight);
		nextWeight.setText(weight.getText());
		// Focus goes back to the source row, so repeated copying starts from the same field.
		weight.requestFocus();
	}

	private void onEnter(DialogActionListener listener, DialogInterface dialog, int which) {
		// Saves before dismissing, so the fields are still populated when readWeights runs.
		saveWeights();
		dismissDialog();
		if (listener != null) {
			listener.onAction();
		}
		activity.setRequestedOrientation(savedOrientation);
	}

	/**
	 * Saves nothing. The dialog closes itself on the negative button.
	 */
	private void onNegative(DialogActionListener listener, DialogInterface dialog1, int which) {
		if (listener != null) {
			listener.onAction();
		}
		activity.setRequestedOrientation(savedOrientation);
	}

	/**
	 * Runs on back press or outside touch. Like Cancel, it saves nothing.
	 */
	private void onCancelled(DialogActionListener listener, DialogInterface dialog) {
		if (listener != null) {
			listener.onAction();
		}
		activity.setRequestedOrientation(savedOrientation);
	}

	public PigletWeightDialog show(DialogActionListener listener) {
		savedOrientation = activity.getRequestedOrientation();
		// Locks rotation while the dialog is open, so the dialog and the field contents are not
		// rebuilt by a configuration change.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		container = new LinearLayout(activity);
		container.setOrientation(LinearLayout.VERTICAL);
		liveLayout = new LinearLayout(activity);
		liveLayout.setOrientation(LinearLayout.VERTICAL);
		stillbornLayout = new LinearLayout(activity);
		stillbornLayout.setOrientation(LinearLayout.VERTICAL);
		final ScrollView scrollView = new ScrollView(activity);
		container.addView(liveLayout);
		container.addView(stillbornLayout);
		// Live rows go into the first child of the container, and stillborn rows go into the
		// second.
		for (int count = 0; count < this.liveCount; count++) {
			liveLayout.addView(createWeightRow(liveLayout, count, liveCount,
					false));
		}
		for (int count = 0; count < this.stillbornCount; count++) {
			stillbornLayout.addView(createWeightRow(stillbornLayout, count,
					stillbornCount, true));
		}
		scrollView.addView(container);
		dialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.dialog_title_enter_weights)
				.setView(scrollView)
				.setPositiveButton(R.string.enter, (dialog, which) -> onEnter(listener, dialog, which))
				.setNegativeButton(R.string.cancel, (dialog1, which) -> onNegative(listener, dialog1, which))
				.setOnCancelListener(dialog -> onCancelled(listener, dialog)).create();
		// Asks for the soft keyboard to be shown at once for typing weights.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.show();
		// Read after dialog.show(), once the dialog has added the scroll view to its window and
		// given it layout params.
		ViewGroup.LayoutParams params = scrollView.getLayoutParams();
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		scrollView.setLayoutParams(params);
		// Runs after the rows exist, because it writes into their fields by child index.
		loadWeights();
		return this;
	}

	@Override
	public void accept(String weight) {
		// Before show, dialog is null and the value is dropped.
		if (dialog != null) {
			View view = dialog.getCurrentFocus();
			if (view instanceof EditText) {
				((EditText)view).setText(weight);
			}
		}
	}

	public int getLiveCount() {
		return liveCount;
	}

	public int getStillbornCount() {
		return stillbornCount;
	}

	public long getDate() {
		return date;
	}

	public long getServingId() {
		return servingId;
	}

	public String getNote() {
		return note;
	}

	/**
	 * Stored values beyond the row count are ignored, and missing values leave rows blank. With 3
	 * live rows and stored "1.2,1.4", rows 1 and 2 are filled and row 3 stays empty. Values go
	 * through toDisplayWeight before display.
	 */
	private void loadWeights() {
		SQLiteDatabase db = TelteTecApplication.getDatabase();
		Cursor c = db.rawQuery("select pigletweights, stillbornweights from serving where id = ?",
				new String[]{String.valueOf(servingId)});
		if (c.moveToFirst()) {
			List<String> weights = parseWeights(c.getString(0));
			List<String> stillbornWeights = parseWeights(c.getString(1));
			if (!weights.isEmpty()) {
				for (int index = 0; index < liveCount; index++) {
					if (weights.size() > index) {
						String weightValue = weights.get(index);
						double floatValue = Double.parseDouble(weightValue);
						((EditText) liveLayout.getChildAt(index).findViewById(R.id.editWeight)).
								setText(String.valueOf(UiUtils.Companion.toDisplayWeight(floatValue)));
					}
				}
			}
			if (!stillbornWeights.isEmpty()) {
				for (int index = 0; index < stillbornCount; index++) {
					if (stillbornWeights.size() > index) {
						String weightValue = stillbornWeights.get(index);
						double floatValue = Double.parseDouble(weightValue);
						((EditText) stillbornLayout.getChildAt(index).findViewById(R.id.editWeight)).
								setText(String.valueOf(UiUtils.Companion.toDisplayWeight(floatValue)));
					}
				}
			}
		}
		c.close();
	}

	/**
	 * Empty fields are skipped, so the list can be shorter than the row count and positions shift.
	 * Rows "1.2", "", "1.5" give two entries after fromDisplayWeight. Unparsable text shows a
	 * toast and is skipped.
	 */
	public List<Double> readWeights(boolean stillborn) {
		List<Double> weights = new ArrayList<>();
		ViewGroup layout = stillborn ? stillbornLayout : liveLayout;
		for (int index = 0; index < layout.getChildCount(); index++) {
			EditText textField = layout.getChildAt(index).findViewById(R.id.editWeight);
			String weightValue = textField.getText().toString();
			if (TextUtils.isEmpty(weightValue)) {
				continue;
			}
			try {
				double floatValue = UiUtils.Companion.fromDisplayWeight(Double.parseDouble(weightValue));
				weights.add(floatValue);
			} catch (NumberFormatException e) {
				Toast.makeText(activity, "invalid value " + weightValue, Toast.LENGTH_SHORT).show();
			}
		}
		return weights;
	}

	private boolean saveWeights() {
		SQLiteDatabase db = TelteTecApplication.getDatabase();
		// The event log entry and the serving update commit together, or neither does.
		db.beginTransaction();
		List<Double> weights = readWeights(false);
		List<Double> deadWeights = readWeights(true);
		try {
			com.teltetec.pigs.sync.events.DurationReadingsEvent event =
					new com.teltetec.pigs.sync.events.DurationReadingsEvent();
			// The event carries the serving id in its duration field, live weights as readings,
			// stillborn weights as samples, and the current user's id as its version.
			event.setDurationSeconds(servingId);
			event.setReadings(weights);
			event.setSamples(deadWeights);
			event.setTimestamp(new Date(date));
			event.setVersion(app.getCurrentUser().getId());
			EventLogger.INSTANCE.logEvent("pigletweights", db, event);

			// Writes the same columns that loadWeights reads, formatted as CSV.
			db.execSQL("update serving set pigletweights = ?, stillbornweights = ? where id = ?",
					new String[]{CsvUtils.formatDoubleList(weights), CsvUtils.formatDoubleList(deadWeights),
							String.valueOf(servingId)});
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Returns true whenever no exception escapes, and onEnter ignores the result.
		return true;
	}

	public boolean isShowing() {
		return (dialog != null && dialog.isShowing());
	}
	/**
	 * Sets the timestamp that the next save puts on the logged event.
	 */
	public void setDate(long date) {
		this.date = date;
	}
}
