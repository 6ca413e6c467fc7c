/*
 * Edits a caller-supplied list of weekly hour ranges in place, inside a non-cancelable dialog.
 * Each list row shows the day name in the app's locale, the hour span and a delete button. Adding
 * a range chains two dialogs: a day picker, then hour pickers whose result is appended unless an
 * equal range is already present. Done closes the dialog and passes the same list object, with all
 * edits applied, to the listener.
 */
package com.teltetec.mobapp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.model.WeekHours;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeekHoursEditor {
	Activity activity;
	/**
	 * The very list the caller passed in, and also the adapter's backing list. Adds and deletes
	 * through it show up once notifyDataSetChanged is called.
	 */
	List<WeekHours> ranges;
	HoursSaveListener listener;
	private AlertDialog dialog;
	RangeListAdapter adapter;
	public interface HoursSaveListener {
		void onHoursChosen(List<WeekHours> hours);
	}

	private class RangeListAdapter extends ArrayAdapter<WeekHours> {

		public RangeListAdapter(Context context, int res, List<WeekHours> items) {
			super(context, res, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi;
				vi = activity.getLayoutInflater();
				v = vi.inflate(R.layout.list_item_week_hours_range, null);
			}
			Calendar calendar = Calendar.getInstance();
			// Calendar counts days 1 (Sunday) to 7 (Saturday), so getDayOfWeek must be in that
			// range.
			calendar.set(Calendar.DAY_OF_WEEK, ranges.get(position).getDayOfWeek());
			((TextView) v.findViewById(R.id.textDayOfWeek)).setText(
					calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, ((TelteTecApplication)activity.getApplication()).getLocale()));
			((TextView) v.findViewById(R.id.textHoursRange)).setText(
					ranges.get(position).getStartHour() + ":00 - " +
							ranges.get(position).getEndHour() + ":00");
			// Click handlers are set on every call because a recycled view still holds handlers
			// for its old position.
			v.findViewById(R.id.buttonDeleteRange).setOnClickListener(v1 -> deleteRange(position, v1));

			v.setClickable(true);
			v.setOnClickListener(v2 -> showContainment(position, v2));
			return v;
		}

		private void deleteRange(int position, View v1) {
			ranges.remove(position);
			notifyDataSetChanged();
		}

		private void showContainment(int position, View v2) {
			// Shows a toast saying whether the current time falls inside the range.
			boolean contains = ranges.get(position).containsDate(new Date());
			Toast.makeText(activity, contains ? "is" : "is not", Toast.LENGTH_SHORT).show();
		}
	}

	public WeekHoursEditor(List<WeekHours> hours, Activity activity, HoursSaveListener listener) {
		ranges = hours;
		this.activity = activity;
		this.listener = listener;
		adapter = new RangeListAdapter(activity, R.layout.list_item_week_hours_range,
				hours);
	}

	private void showDayPicker() {
		String[] days = new String[7];
		Calendar cal = Calendar.getInstance();
		for (int day = 0; day < days.length; day++) {
			// Names are built for Calendar days 1 to 7, so the list always starts with Sunday
			// whatever the locale's first weekday.
			cal.set(Calendar.DAY_OF_WEEK, day+1);
			days[day] = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG,
					((TelteTecApplication)activity.getApplication()).getLocale());
		}
		new AlertDialog.Builder(activity).setTitle(R.string.dialog_title_choose_day).setItems(
				days, (dialog1, which) -> onDayPicked(dialog1, which)).create().show();
	}

	private void onDayPicked(DialogInterface dialog, int which) {
		// Converts the list index to a Calendar day. Picking the third entry (which = 2) gives 3,
		// Tuesday.
		showRangeDialog(which + 1);
	}

	// Keeps the end hour above the chosen start hour.
	private static void updateToMinimum(NumberPicker toHour, NumberPicker fromHour, int oldVal, int newVal) {
		// Moving the start to 10 raises the end minimum to 11, and an end of 8 is pushed up to 11.
		// Moving the start down lowers the minimum but leaves the end value as it was.
		toHour.setMinValue(newVal+1);
		if (toHour.getValue() < toHour.getMinValue()) {
			toHour.setValue(toHour.getMinValue());
		}
	}

	private void addRange(int day, NumberPicker fromHour, NumberPicker toHour, DialogInterface dialog,
	                      int which) {
		WeekHours range = new WeekHours(day,fromHour.getValue(), toHour.getValue());
		// Relies on WeekHours equality, so a range with the same day and hours counts as already
		// present.
		if (ranges.contains(range)) {
			Toast.makeText(activity, R.string.toast_range_already_present, Toast.LENGTH_SHORT).show();
		} else {
			ranges.add(new WeekHours(day,fromHour.getValue(), toHour.getValue()));
			adapter.notifyDataSetChanged();
		}
	}

	private void onDone(View v) {
		dialog.dismiss();
		// Passes the same list object the editor was built with.
		listener.onHoursChosen(ranges);
	}

	private void onAddRange(View v) {
		showDayPicker();
	}

	private void showRangeDialog(final int day) {
		View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_range_chooser, null);
		NumberPicker fromHour = contentView.findViewById(R.id.numberPickerFrom);
		NumberPicker toHour = contentView.findViewById(R.id.numberPickerTo);
		// Start runs from 0 to 23 and end from 1 to 24. The defaults of 0 and 24 cover the whole
		// day. The end picker's lower bound changes only through the listener below.
		fromHour.setMinValue(0);
		fromHour.setMaxValue(23);
		fromHour.setValue(0);
		toHour.setMinValue(1);
		toHour.setMaxValue(24);
		toHour.setValue(24);
		// The end picker's lower bound follows each change of the start picker.
		fromHour.setOnValueChangedListener((picker, oldVal, newVal) -> updateToMinimum(
				toHour, picker, oldVal, newVal));
		new AlertDialog.Builder(activity).setTitle(
				R.string.dialog_title_choose_hours).setView(contentView).setNegativeButton(
						R.string.cancel, null).setPositiveButton(R.string.add,
						(dialog1, which) -> addRange(
								day, fromHour, toHour, dialog1, which))
				.create().show();
	}

	public void show() {
		View contentView = activity.getLayoutInflater().inflate(R.layout.weekday_hours_chooser, null);
		ListView rangeList = contentView.findViewById(R.id.rangeList);
		rangeList.setAdapter(adapter);
		contentView.findViewById(R.id.buttonDone).setOnClickListener(v -> onDone(v));
		contentView.findViewById(R.id.buttonAddRange).setOnClickListener(v -> onAddRange(v));
		// Back press cannot close this dialog, so Done is the only way out and the listener always
		// hears the result.
		dialog = new AlertDialog.Builder(activity).setView(contentView).setCancelable(false).create();
		dialog.show();
	}
}
