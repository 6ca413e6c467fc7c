/*
 * Shows a date picker dialog whose initial date comes from the arguments set by newInstance,
 * falling back to 240 days before now. The host activity must implement
 * DatePickerDialog.OnDateSetListener, because it is cast to one to receive the chosen date. An
 * optional callback set through setDismissCallback is notified on dismissal before the superclass
 * handles it.
 */
package com.teltetec.mobapp.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment {

	private static final String DATE_TO_SHOW_KEY = "dateToShow";
	private OnDismissCallback dismissCallback;

	public interface OnDismissCallback {
		void onDismissed();
	}

	public static DatePickerFragment newInstance(Date dateToShow) {
		DatePickerFragment f = new DatePickerFragment();
		Bundle args = new Bundle();
		args.putSerializable(DATE_TO_SHOW_KEY, dateToShow);
		f.setArguments(args);
		return f;
	}

	public void setDismissCallback(OnDismissCallback callback) {
		dismissCallback = callback;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the given date, or 240 days before today if none was given
		Calendar c = Calendar.getInstance();
		// getArguments is only populated when the fragment is built through newInstance; a null
		// date selects the fallback.
		Date selectedDate = (Date)this.getArguments().getSerializable(DATE_TO_SHOW_KEY);
		if (selectedDate != null) {
			c.setTime(selectedDate);
		} else {
			c.add(Calendar.DAY_OF_YEAR, -240);
		}
		int year = c.get(Calendar.YEAR);
		// Calendar months are zero-based, which is the form DatePickerDialog expects, so no
		// adjustment is needed.
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		// Create a new instance of DatePickerDialog and return it
		return new DatePickerDialog(getActivity(), (DatePickerDialog.OnDateSetListener)getActivity(), year, month, day);
	}


	@Override
	public void onDismiss(DialogInterface dialog) {
		if (dismissCallback != null) {
			dismissCallback.onDismissed();
		}
		super.onDismiss(dialog);
	}

}
