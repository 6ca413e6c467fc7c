/*
 * Shows a dialog of number keys whose labels switch between two ranges. Tapping a key parses its
 * label, hands the number to the listener and closes the dialog. The constructor inflates the
 * layout, wires and counts the buttons, and refreshLabels uses that count to relabel the keys
 * whenever the next button is tapped.
 */
package com.teltetec.mobapp.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.teltetec.mobapp.ResourceIds;

public class NumericKeyboardDialog extends Dialog {

	private OnNumberSelectedListener listener;
	
	private LinearLayout keypad;
	private Button nextButton;
	
	/**
	 * Current page, which is only ever 0 or 1, and refreshLabels toggles it.
	 */
	private int pass = 0;
	private int buttonCount;

	public NumericKeyboardDialog(Context context, OnNumberSelectedListener listener) {
		super(context);
		this.listener = listener;
		keypad = (LinearLayout) View.inflate(context, ResourceIds.Layout.dialog_numeric_keyboard, null);
		setContentView(keypad);
		nextButton = findViewById(ResourceIds.ViewIds.nextButton);
		nextButton.setOnClickListener(v -> onNextClicked(v));
		setTitle(context.getString(ResourceIds.StringIds.piglets));
		buttonCount = 0;
		// Only buttons in LinearLayout rows directly under the keypad are counted and wired, and
		// each child of such a row must be a Button or the cast throws.
		for (int x = 0; x < keypad.getChildCount(); x++) {
			if (keypad.getChildAt(x) instanceof LinearLayout) {
				LinearLayout s = (LinearLayout) keypad.getChildAt(x);
				for (int y = 0; y < s.getChildCount(); y++) {
					buttonCount++;
					Button b = (Button) s.getChildAt(y);
					b.setOnClickListener(view -> NumericKeyboardDialog.this.onKeyClicked(view));
				}
			}
		}
		setCancelable(true);
	}

	private void onNextClicked(View view) {
		refreshLabels();
	}
	
	private void onKeyClicked(View view) {
		selectNumber(view);
	}

	// Switches the keys between the first and the second page of numbers
	protected void refreshLabels() {
		// Toggles pass: 0 becomes 1, while 1 becomes 2 and is then reset to 0.
		int val = ++pass;
		if (val > 1) {
			pass = 0;
		}
		int y = 1;
		for (int x = 0; x < keypad.getChildCount(); x++) {
			if (keypad.getChildAt(x) instanceof LinearLayout) {
				LinearLayout s = (LinearLayout) keypad.getChildAt(x);
				for (int ys = 0; ys < s.getChildCount(); ys++) {
					Button b = (Button) s.getChildAt(ys);
					// Labels start at pass * buttonCount + 1, so with 10 keys page 0 shows 1 to 10
					// and page 1 shows 11 to 20.
					b.setText("" + (pass * buttonCount + y++));
				}
			}
		}
	}

	public interface OnNumberSelectedListener {
		void onNumberSelected(int number);
	}

	public void selectNumber(View view) {
		// With no listener, a tap does nothing and the dialog stays open. Labels must parse as
		// integers or parseInt throws.
		if (listener != null) {
			listener.onNumberSelected(Integer.parseInt(((Button) view).getText().toString()));
			dismiss();
		}
	}
}
