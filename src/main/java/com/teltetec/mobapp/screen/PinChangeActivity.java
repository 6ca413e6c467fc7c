package com.teltetec.mobapp.screen;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltetec.mobapp.BaseActivity;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.model.Account;
import com.teltetec.mobapp.ui.NumericKeyboard;
import com.teltetec.mobapp.ui.UiMessages;
import com.teltetec.pigs.sync.PinHasher;
import com.teltetec.pigs.sync.entities.SyncEntityType;
import com.teltetec.pigs.sync.events.PinChangeEvent;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.Date;

@Instrumented
public class PinChangeActivity extends BaseActivity {

	private EditText oldPinEditText;
	private EditText newPinEditText;
	private EditText newPinAgainEditText;
	private NumericKeyboard ndkb;
	private Button changePinButton;

	private void changePin() {
		String oldPin = oldPinEditText.getText().toString();
		Account account = getApp().getCurrentAccount();
		// A wrong old PIN clears all three fields, so the user re-enters everything; a mismatch
		// below clears only the two new fields.
		if (!account.checkPin(oldPin)) {
			UiMessages.show(this, R.string.invalid_old_pin);
			oldPinEditText.setText(null);
			newPinEditText.setText(null);
			newPinAgainEditText.setText(null);
			return;
		}
		String newPin = newPinEditText.getText().toString();
		if (!newPin.equals(newPinAgainEditText.getText().toString())) {
			UiMessages.show(this, R.string.new_pin_codes_do_not_match);
			newPinEditText.setText(null);
			newPinAgainEditText.setText(null);
			return;
		}
		// OK, update the value in memory and database...
		String pinHash = PinHasher.hash(SyncEntityType.ACCOUNT, Long.toHexString(account.getId()), newPin);
		SQLiteDatabase db = getApp().getDatabase();
		ContentValues values = new ContentValues();
		values.put("pinhash", pinHash);
		// The row is matched by the decimal id, while the hash above is salted with the hex form,
		// e.g. id 255 is "255" here but "ff" there.
		String[] whereArgs = { "" + account.getId() };
		db.update("account", values, "id = ?", whereArgs);
		PinChangeEvent event = new PinChangeEvent();
		event.setAccountId(account.getId());
		event.setTimestamp(new Date());
		event.setUserName(account.getUserName());
		event.setPinHash(pinHash);
		// The event carries only the hash, never the plain new PIN.
		getApp().saveEvent("pinchange", db, event);
		// The in-memory account is updated last, so checkPin uses the old hash until the row and
		// event are written.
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
		oldPinEditText = findEditText(R.id.oldPinEditText);
		newPinEditText = findEditText(R.id.newPinEditText);
		newPinAgainEditText = findEditText(R.id.newPinAgainEditText);
		// The "done" key moves focus to the next field, or submits when all fields are filled
		ndkb = new NumericKeyboard(this, R.id.keyboardView, R.xml.keyboard_pin, (code, editText) -> {
			if (code == Keyboard.KEYCODE_DONE) {
				if (oldPinEditText.hasFocus() && oldPinEditText.getText().length() > 0) {
					newPinEditText.requestFocus();
				} else if (newPinEditText.hasFocus() && newPinEditText.getText().length() > 0) {
					newPinAgainEditText.requestFocus();
				} else if (newPinAgainEditText.hasFocus() && newPinAgainEditText.getText().length() > 0) {
					// The button is enabled only when all three fields are non-empty; otherwise
					// focus jumps back to an empty field.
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
				// DONE is always consumed, even when focus stays put; other keys return false.
				return true;
			} else {
				return false;
			}
		});
		ndkb.attach(oldPinEditText);
		ndkb.attach(newPinEditText);
		ndkb.attach(newPinAgainEditText);
		changePinButton = (Button) findViewById(R.id.changePinButton);
		// Starts disabled; onScreenRefresh enables it once all three fields hold text.
		changePinButton.setEnabled(false);
		changePinButton.setOnClickListener(v -> changePin());
	}

	@Override
	protected void onScreenRefresh(View v) {
		super.onScreenRefresh(v);
		changePinButton.setEnabled(oldPinEditText.getText().length() > 0 && newPinEditText.getText().length() > 0 && newPinAgainEditText.getText().length() > 0);
	}

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.activity_pin_change);
		initViews();
	}
}
