/*
 * Dialog for entering a UHF or LF RFID ear tag for one animal and saving it. show inflates the
 * layout, wires up the radios, text watcher and buttons, and stores the activity, animal and
 * listener in fields the other methods read, so it must run first. Every text change or type
 * switch reruns checkTagForType, which sets errors on the edit field and decides whether Enter is
 * enabled. Enter validates again, then either assigns the tag or takes it over from another
 * animal. It then shows a toast with the outcome, closes the dialog and reports to the listener.
 */
package com.teltetec.mobapp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.ResourceIds;
import com.teltetec.mobapp.ResourceIds.Layout;
import com.teltetec.mobapp.ResourceIds.StringIds;
import com.teltetec.mobapp.ResourceIds.ViewIds;
import com.teltetec.mobapp.model.Boar;
import com.teltetec.mobapp.model.EarTag;
import com.teltetec.mobapp.model.Gilt;
import com.teltetec.mobapp.model.PigKind;
import com.teltetec.mobapp.model.Settings2;
import com.teltetec.mobapp.model.Sow;
import com.teltetec.mobapp.model.Taggable;
import com.teltetec.pigs.sync.AnimalId;

public class RfidInputDialog {
	private Activity activity;
	private Taggable animal;
	private AlertDialog dialog;
	private EditText tagEdit;
	private OnRfidSavedListener listener;
	private RadioGroup tagTypeGroup;
	private Button enterButton;


	/**
	 * valid means the tag is free to assign, and stealing means another gilt holds it and it will
	 * be taken over. error blocks saving.
	 */
	private enum ValidationStatus {
		valid,
		stealing,
		error
	}


	public static class FormattedMessage {
		public int messageId;
		public String messageArg;

		public FormattedMessage(int id, String arg) {
			messageId = id;
			messageArg = arg;
		}
	}


	private TelteTecApplication getTelteTecApp() {
		return (TelteTecApplication)activity.getApplication();
	}

	/**
	 * messageId stays 0 for any animal type other than the three checked, and for a gilt whose sex
	 * is neither "male" nor "female".
	 */
	public static FormattedMessage getTagLabel(Taggable taggable) {
		int messageId = 0;
		String messageArg = "";
		if (taggable instanceof Sow) {
			messageId = StringIds.cannot_use_rfid_belongs_to_a_sow;
			messageArg = ((Sow)taggable).getSowNumber();
		} else if (taggable instanceof Boar) {
			messageId = StringIds.cannot_use_rfid_belongs_to_a_boar;
			messageArg = ((Boar)taggable).getBoarNumber();
		} else if (taggable instanceof Gilt) {
			Gilt gilt = (Gilt)taggable;
			if ("male".equals(gilt.getSex())) {
				messageId = StringIds.cannot_use_rfid_belongs_to_a_male_gilt;
				messageArg = gilt.getAnimalName();
			} else if ("female".equals(gilt.getSex())) {
				messageId = StringIds.cannot_use_rfid_belongs_to_a_female_gilt;
				messageArg = gilt.getAnimalName();
			}
		}
		return new FormattedMessage(messageId, messageArg);
	}

	/**
	 * Falls back to the display name when getTagLabel finds no matching message.
	 */
	public static String getTagMessage(Taggable taggable, Activity activity) {
		FormattedMessage msg = getTagLabel(taggable);
		if (msg.messageId == 0) {
			return taggable.getDisplayName();
		}
		return activity.getString(msg.messageId, msg.messageArg);
	}

	public interface OnRfidSavedListener {
		void onSaved(boolean success, String enteredTag, EarTag.RfidType rfidType, Taggable animal);
	}

	private String getTagText() {
		return tagEdit.getText().toString();
	}

	private EarTag.RfidType getSelectedTagType() {
		// Any checked id other than radioUhf, including the -1 returned when nothing is checked,
		// is read as LF.
		return tagTypeGroup.getCheckedRadioButtonId() == ResourceIds.ViewIds.radioUhf ? EarTag.RfidType.UHF : EarTag.RfidType.LF;
	}

	private void onUhfChecked(CompoundButton compoundButton, boolean checked) {
		applyTagType(EarTag.RfidType.UHF, checked);
	}

	private void onLfChecked(CompoundButton compoundButton, boolean checked) {
		applyTagType(EarTag.RfidType.LF, checked);
	}

	private void onCancelClicked(View view) {
		dialog.cancel();
	}


	private void onEnterClicked(Activity activity, View view) {
		// Validation runs again on click rather than relying on the button state; an unacceptable
		// result does nothing and leaves the dialog open.
		ValidationResult validationResult = checkTagForType(getSelectedTagType());
		if (validationResult.isAcceptable()) {
			// Tag should be saved now
			boolean result = false;
			switch (validationResult.status) {
				case valid:
					result = EarTag.assignTag(this.animal, getSelectedTagType(), getTagText());
					break;
				case stealing:
					result = EarTag.exchangeTags(validationResult.stealingTag, this.animal,
							getSelectedTagType(), getTagText());
					break;
			}
			// The animal's in-memory tag is only updated when the stored assignment reports
			// success.
			if (result) {
				animal.setTag(getSelectedTagType(), getTagText());
			}

			Toast.makeText(activity, result ? StringIds.saved : StringIds.not_saved, Toast.LENGTH_SHORT).show();

			dialog.cancel();

			// The listener runs after the dialog is cancelled; the entered text is still read from
			// tagEdit at that point.
			if (listener != null) {
				listener.onSaved(result, getTagText(), getSelectedTagType(), this.animal);
			}
		}
	}

	private void applyTagType(EarTag.RfidType rfidType, boolean isChecked) {
		if (isChecked) {
			// Clearing the text triggers the TextWatcher, which revalidates; the stored tag for
			// the chosen type is then loaded and checked again below.
			tagEdit.setText(null);
			tagEdit.setEnabled(true);
			tagEdit.setError(null);
			if (animal.getTag(rfidType) != null) {
				tagEdit.setText(animal.getTag(rfidType));
			}
			boolean isEnabled = checkTagForType(rfidType).isAcceptable();
			enterButton.setEnabled(isEnabled);
		}
	}

	private class ValidationResult {
		ValidationStatus status;
		Taggable stealingTag;

		public ValidationResult(ValidationStatus status) {
			this.status = status;
		}

		public ValidationResult(Taggable stealingTag) {
			this.status = ValidationStatus.stealing;
			this.stealingTag = stealingTag;
		}

		public boolean isAcceptable() {
			return status == ValidationStatus.valid || status == ValidationStatus.stealing;
		}
	}

	private ValidationResult checkTagForType(EarTag.RfidType rfidType) {
		// Starts as error, so empty text returns error without setting any message on the field.
		ValidationResult result = new ValidationResult(ValidationStatus.error);
		if (!TextUtils.isEmpty(getTagText())) {
			// UHF tags must be exactly 24 characters long; for example, 20 characters shows the
			// length error with "20".
			if (rfidType == EarTag.RfidType.UHF && getTagText().length() != 24) {
				tagEdit.setError(activity.getString(StringIds.error_uhf_tag_length, String.valueOf(getTagText().length())));
			} else {
				// Check tag format
				boolean tagFormatOk = false;
				if (rfidType != EarTag.RfidType.LF && getTagText().length() != 24) {
					// neither LF nor a 24 character tag
					return result;
				}

				if (rfidType == EarTag.RfidType.UHF) {
					AnimalId animalId = null;
					try {
						// Any parse failure is swallowed and left as a null id, which leads to the
						// wrong-format error below.
						animalId = AnimalId.parse(getTagText());
					} catch (Exception ex) {

					}

					if (animalId != null) {
						// Potential UHF tag and potential animal Id
						String formattedTag = EarTag.formatEarTag(getTelteTecApp(), rfidType, getTagText());

						// The format is accepted when formatting yields no animal number or yields
						// this animal's own number.
						if (formattedTag == null || formattedTag.equals(animal.getAnimalNumber())) {
							// No formatted tag or a match for the current animal
							tagFormatOk = true;
						} else {
							tagEdit.setError(activity.getString(StringIds.error_not_tag_for_this_animal));
						}
					} else {
						tagEdit.setError(activity.getString(StringIds.error_uhf_tag_wrong_format));
					}
				}

				Taggable taggable = EarTag.findTaggable(rfidType, getTagText());
				// tagFormatOk is true only if RFID type is UHF and tag length is 24
				if ((taggable != null && taggable.isActive()) || (rfidType == EarTag.RfidType.UHF && !tagFormatOk)) {
					// UHF format failures skip this block, so the error already set on the field
					// remains.
					if (rfidType != EarTag.RfidType.UHF || tagFormatOk) {
						// An LF tag held by another gilt may pass to this gilt, so the result
						// becomes stealing and carries the current holder.
						if (rfidType == EarTag.RfidType.LF && animal.getAnimalType() == PigKind.gilt && taggable.getAnimalType() == PigKind.gilt) {
							// Gilts tags can be taken over by other gilts
							if (!taggable.getAnimalNumber().equals(animal.getAnimalNumber())) {
								result = new ValidationResult(taggable);
								if (taggable.isActive()) {
									tagEdit.setError(activity.getString(StringIds.warning_tag_will_be_taken, taggable.getDisplayName()));
								}
								return result;
							}
						}
						// Both outcomes here leave the result as error: either this animal's
						// current tag was re-entered, or another active animal holds it.
						if (taggable.getAnimalNumber() != null && taggable.getAnimalNumber().equals(animal.getAnimalNumber())) {
							tagEdit.setError(activity.getString(StringIds.error_current_tag_entered));
						} else {
							if (taggable.isActive()) {
								tagEdit.setError(getTagMessage(taggable, activity));
							}
						}
					}
				} else {
					result = new ValidationResult(ValidationStatus.valid);
				}
			}
		}
		return result;
	}

	public AlertDialog show(Activity activity, Taggable animal) {
		return show(activity, animal, null);
	}

	public AlertDialog show(final Activity activity, Taggable animal, OnRfidSavedListener listener) {
		this.activity = activity;
		this.animal = animal;
		this.listener = listener;
		// A value of 0 disables trimming of LF input; the absolute value is used, so a negative
		// setting acts like a positive one.
		final int lfTagMaxLength = Settings2.getInt("lfrfid_len", 0);
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		View view = layoutInflater.inflate(Layout.rfid_input, null);
		RadioButton uhfRadioButton = view.findViewById(ViewIds.radioUhf);
		RadioButton lfRadioButton = view.findViewById(ViewIds.radioLf);
		Button cancelButton = view.findViewById(ViewIds.cancelButton);
		tagEdit = view.findViewById(ViewIds.rfidEditText);
		tagTypeGroup = view.findViewById(ViewIds.lfUhfRadioGroup);
		enterButton = view.findViewById(ViewIds.enterButton);
		((TextView)view.findViewById(ViewIds.animalNameText)).setText(animal.getDisplayName());

		// These listeners fire on both check and uncheck; applyTagType ignores the uncheck event.
		uhfRadioButton.setOnCheckedChangeListener((compoundButton, b) -> onUhfChecked(compoundButton, b));
		lfRadioButton.setOnCheckedChangeListener((compoundButton, b) -> onLfChecked(compoundButton, b));


		cancelButton.setOnClickListener((clickedView) -> onCancelClicked(clickedView));

		enterButton.setOnClickListener((clickedView) -> onEnterClicked(activity, clickedView));

		tagEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				Log.d("afterTextCh", "text is:" + editable.toString());
				// Overlong LF input keeps only its last N characters; for example, with N = 15 and
				// 17 characters typed, the first 2 are dropped. The setText call re-enters this
				// method, which then validates the trimmed text through the else branch.
				if (getSelectedTagType() == EarTag.RfidType.LF && lfTagMaxLength != 0 && editable.length() > Math.abs(lfTagMaxLength)) {
					tagEdit.setText(editable.toString().substring(editable.length() - Math.abs(lfTagMaxLength)));
				} else {
					tagEdit.setError(null);
					// Enter is enabled only when validation accepts the text and the text is
					// non-empty.
					enterButton.setEnabled(checkTagForType(getSelectedTagType()).isAcceptable() && !TextUtils.isEmpty(editable));
				}
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(view);
		// The shown dialog is stored so that the Cancel and Enter handlers can close it.
		dialog = builder.show();
		return dialog;
	}
}
