/*
 * Runs a three-field PIN form. onCreate loads the layout and then initViews wires the fields, the
 * custom keyboard and the button. Text changes reach onEvent, which enables the button only while
 * every field holds text. changePin checks the old PIN against the current account and then checks
 * that the two new entries match. Only after both checks pass does it hash the new PIN, write it
 * to the account row, log an event, update the in-memory account and clear the form.
 */
package com.teltetec.mobapp.screen;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltetec.mobapp.BaseActivity2;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.db.EventLogger;
import com.teltetec.mobapp.model.Account;
import com.teltetec.mobapp.ui.CustomKeyboard;
import com.teltetec.mobapp.ui.ErrorDialogs;
import com.teltetec.mobapp.ui.Event;
import com.teltetec.mobapp.ui.EventType;
import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.entities.SecureRecord;
import com.teltetec.pigs.sync.events.PinChangeEvent;

import java.util.Date;

/**
 * Changes the PIN of the account logged in (opened from the PIN screen): the old PIN, then the new
 * one twice. The account row gets the new hash and a "pinchange" event is queued.
 */
public class PinChangeActivity extends BaseActivity2 {

	private EditText oldPinEditText;
	private EditText newPinEditText;
	private EditText newPinAgainEditText;
	private CustomKeyboard pinKeyboard;
	private Button changePinButton;

	/**
	 * A wrong old PIN clears all three fields. A mismatch between the new entries clears only
	 * those two, so the verified old PIN stays.
	 */
	private void changePin() {
		String oldPin = oldPinEditText.getText().toString();
		Account account = getApp().getCurrentUser();
		if (!account.checkPin(oldPin)) {
			ErrorDialogs.INSTANCE.showErrorRes(this, R.string.invalid_old_pin);
			oldPinEditText.setText(null);
			newPinEditText.setText(null);
			newPinAgainEditText.setText(null);
			return;
		}
		String newPin = newPinEditText.getText().toString();
		if (!newPin.equals(newPinAgainEditText.getText().toString())) {
			ErrorDialogs.INSTANCE.showErrorRes(this, R.string.new_pin_codes_do_not_match);
			newPinEditText.setText(null);
			newPinAgainEditText.setText(null);
			return;
		}
		// OK, update the value in memory and database...
		String pinHash = CsvUtils.sha1Combined(SecureRecord.SECRET_KEY, Long.toHexString(account.getId()), newPin);
		SQLiteDatabase db = TelteTecApplication.getDatabase();
		ContentValues values = new ContentValues();
		values.put("pinhash", pinHash);
		// The row is matched by the decimal id ("255" for id 255), unlike the hex form used in the
		// hash.
		String[] whereArgs = { "" + account.getId() };
		db.update("account", values, "id = ?", whereArgs);
		PinChangeEvent event = new PinChangeEvent();
		event.setAccountId(account.getId());
		event.setTimestamp(new Date());
		event.setUserName(account.getName());
		event.setPinHash(pinHash);
		// The event carries the same hash written to the row and is logged through the same
		// database handle.
		EventLogger.INSTANCE.logEvent("pinchange", db, event);
		// The in-memory account is updated last, so later checkPin calls in the session compare
		// against the new hash.
		account.setPinHash(pinHash);

		oldPinEditText.setText(null);
		newPinEditText.setText(null);
		newPinAgainEditText.setText(null);
	}

	private void initViews() {
		TextView caption = (TextView) findViewById(R.id.captionTextView);
		caption.setText(getString(R.string.pin_change));
		View leftButton = findViewById(R.id.leftActionsButton);
		leftButton.setVisibility(View.INVISIBLE);
		oldPinEditText = findViewById(R.id.oldPinEditText);
		newPinEditText = findViewById(R.id.newPinEditText);
		newPinAgainEditText = findViewById(R.id.newPinAgainEditText);
		// The "done" key moves focus to the next field, or submits when all fields are filled
		pinKeyboard = new CustomKeyboard(this, R.id.keyboardView, R.xml.keyboard_pin, (code, editText) -> {
			if (code == Keyboard.KEYCODE_DONE) {
				if (oldPinEditText.hasFocus() && oldPinEditText.getText().length() > 0) {
					newPinEditText.requestFocus();
				} else if (newPinEditText.hasFocus() && newPinEditText.getText().length() > 0) {
					newPinAgainEditText.requestFocus();
				} else if (newPinAgainEditText.hasFocus() && newPinAgainEditText.getText().length() > 0) {
					// From the last field, an enabled button means all three fields hold text.
					// Otherwise focus jumps to an empty field, trying the first new-PIN field
					// before the old-PIN field.
					if (changePinButton.isEnabled()) {
						changePin();
					} else {
						if (newPinEditText.getText().length() <= 0) {
							newPinEditText.requestFocus();
						} else if (oldPinEditText.getText().length() <= 0) {
							oldPinEditText.requestFocus();
						}
					}
				}
				// Only the done key is consumed here. Any other code returns false.
				return true;
			} else {
				return false;
			}
		});
		// Each field gets the custom keyboard and a text-change binding, and that binding is what
		// drives onEvent.
		for (EditText editText : new EditText[] {oldPinEditText, newPinEditText, newPinAgainEditText}) {
			pinKeyboard.bindEditText(editText);
			bindTextChangeEvent(editText, EventType.text);
		}
		changePinButton = (Button) findViewById(R.id.changePinButton);
		// Starts disabled; onEvent enables it once all three fields hold text.
		changePinButton.setEnabled(false);
		changePinButton.setOnClickListener(v -> changePin());
	}

	@Override
	public void onEvent(Event event) {
		super.onEvent(event);
		// Recomputed on every event. For example, old "12" with both new fields empty leaves the
		// button disabled.
		changePinButton.setEnabled(oldPinEditText.getText().length() > 0 && newPinEditText.getText().length() > 0 && newPinAgainEditText.getText().length() > 0);
	}

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.activity_pin_change);
		// Must follow setContentView, because initViews looks up views in that layout.
		initViews();
	}
}
