/*
 * Shows accounts as list rows, each with an optional id prefix, a picture and, when selection is
 * on, a checkbox. Checked accounts are kept in a map keyed by account id, so the checks survive
 * view recycling: getView writes each row's checkbox state back from that map. Pictures are
 * decoded from the account's image bytes once per id and then served from a cache. Call
 * setSelectable before the list builds its first rows, because the row click handler is attached
 * only when a row is inflated.
 */
package com.teltetec.mobapp.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetec.mobapp.R;
import com.teltetec.mobapp.model.Account;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountSelectAdapter extends ArrayAdapter<Account> {

	/**
	 * The same list object handed to ArrayAdapter, so lookups by position here match what the
	 * adapter reports.
	 */
	private ArrayList<Account> accounts;
	private boolean showIds = true;
	/**
	 * Keyed by id, so selecting two accounts with the same id keeps only the last one.
	 */
	private Map<Long,Account> selectedAccounts = new HashMap<Long, Account>();
	private Map<Long, Bitmap> pictureCache = new HashMap<Long, Bitmap>();
	private boolean selectable = false;

	public AccountSelectAdapter(Context context, int textViewResourceId, ArrayList<Account> objects) {
		super(context, textViewResourceId, objects);
		accounts = objects;
	}

	/**
	 * Flipping the box fires its change listener, which updates selectedAccounts through
	 * onSelectionChanged.
	 */
	private static void toggleCheckBox(CheckBox checkBox, View v0) {
		checkBox.setChecked(!checkBox.isChecked());
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View view = v;
		final int pos = position;
		if (view == null) {
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.inseminator_list_line, null);
			if (selectable) {
				CheckBox checkBox = view.findViewById(R.id.checkSelected);
				view.setOnClickListener(view1 -> toggleCheckBox(checkBox, view1));
			}
		}

		Account account = accounts.get(position);
		if (account != null) {
			TextView text = view.findViewById(R.id.textPart);
			// An account with id 42 and name "Anna" shows as "42: Anna", or just "Anna" when
			// showIds is off or the id is null.
			String toDisplay = ((account.getId() == null) || !showIds ? "" : (account.getId() + ": ")) +
					account.getName();
			if (text != null) {
				text.setText(toDisplay);
			}

			ImageView img = view.findViewById(R.id.pictureSex);
			if (account.getImage() != null) {
				Bitmap userImage;
				if (pictureCache.containsKey(account.getId())) {
					userImage = pictureCache.get(account.getId());
				} else {
					userImage = BitmapFactory.decodeByteArray(account.getImage(), 0,
							account.getImage().length);
					pictureCache.put(account.getId(), userImage);
				}
				if (img != null)
					img.setImageBitmap(userImage);
			} else {
				if (img != null)
					img.setImageResource(R.drawable.img_user);
			}

			if (selectable) {
				view.findViewById(R.id.checkSelected).setVisibility(View.VISIBLE);
				((CheckBox) view.findViewById(R.id.checkSelected)).setOnCheckedChangeListener((checkBox, b ) -> {
					onSelectionChanged(pos, checkBox, b);
				});
				((CheckBox)view.findViewById(R.id.checkSelected)).setChecked(
						selectedAccounts.containsKey(account.getId()));
			}
		}

		return view;
	}

	/**
	 * Checking puts the account in the map under its id, and unchecking removes it.
	 */
	private void onSelectionChanged(int position, CompoundButton checkBox, boolean b) {
		Account account = accounts.get(position);
		if (b) {
			selectedAccounts.put(account.getId(), account);
		} else {
			if (selectedAccounts.containsKey(account.getId())) {
				selectedAccounts.remove(account.getId());
			}
		}
	}

	public List<Account> getSelectedAccounts() {
		// Returns a new list whose order follows the HashMap and not the adapter's list.
		return new ArrayList<>(selectedAccounts.values());
	}

	/**
	 * Adds to the current selection without clearing it. Null or empty input still refreshes the
	 * rows.
	 */
	public void selectAccounts(List<Account> accounts) {
		if (accounts != null && !accounts.isEmpty()) {
			for (Account a : accounts) {
				selectedAccounts.put(a.getId(), a);
			}
		}
		notifyDataSetChanged();
	}

	public void setShowIds(boolean showIds) {
		this.showIds = showIds;
	}

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
}
