/*
 * Feeds a list of accounts to a grid, showing each account's name and a rounded avatar. When asked
 * not to show them, the constructor moves accounts whose name contains "Teltetec" into a side
 * list, and restoreTeltetecAccounts puts them back at the front. Avatars are decoded from image
 * bytes, rounded and kept in a static map keyed by account id, which getView and getAvatar share
 * across all adapters.
 */
package com.teltetec.mobapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetec.mobapp.model.Account;
import com.teltetec.mobapp.ui.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AccountAdapter extends BaseAdapter {
	private ArrayList<Account> accounts;
	private Activity activity;
	private static Map<Long, Bitmap> avatarCache = new HashMap<Long, Bitmap>();
	private static Bitmap defaultAvatar = null;
	private final ArrayList<Account> teltetecAccounts = new ArrayList<Account>();
	
	/**
	 * The list passed in is kept, not copied, so the removals here also change the caller's list.
	 * The static default avatar is decoded again on every construction.
	 */
	public AccountAdapter(Activity activity, ArrayList<Account> accounts, boolean showTeltetecAccounts) {
		this.accounts = accounts;
		this.activity = activity;
		defaultAvatar = UiUtils.Companion.roundBitmap(BitmapFactory.decodeResource(
					activity.getResources(), R.drawable.img_user));
		if (!showTeltetecAccounts) {
			for (Iterator<Account> it = this.accounts.iterator(); it.hasNext(); ) {
				Account acc = it.next();
				if (acc.getName().contains("Teltetec")) {
					teltetecAccounts.add(acc);
					it.remove();
				}
			}	
		}
	}
	
	/**
	 * Needs no adapter instance and decodes the default avatar itself if none exists yet. An
	 * account without image bytes always gets the default avatar.
	 */
	public static Bitmap getAvatar(Activity activity, long cropSize, Account a) {
		if (defaultAvatar == null)
			defaultAvatar = UiUtils.Companion.roundBitmap(BitmapFactory.decodeResource(
					activity.getResources(), R.drawable.img_user));
		if (a.getImage() == null) {
			return defaultAvatar;
		} else {
			if (avatarCache.containsKey(a.getId())) {
				return avatarCache.get(a.getId());
			} else {
				Bitmap bitmap = BitmapFactory.decodeByteArray(a.getImage(),
						0, a.getImage().length);
				Bitmap cropped = UiUtils.Companion.roundBitmap(bitmap);
				avatarCache.put(a.getId(), cropped);
				return cropped;
			}
		}
	}

	@Override
	public Account getItem(int position) {
		return accounts.get(position);
	}
	
	/**
	 * Checks only the visible list, so after filtering it finds a match only if one was added
	 * later. A null list gives false.
	 */
	boolean hasTeltetecAccount() {
		if (accounts != null)
			for (Account acc : accounts) 
				if (acc.getName().contains("Teltetec")) return true;
		return false;
	}
	
	/**
	 * The side list is never emptied, so a second call inserts the same accounts again.
	 */
	public void restoreTeltetecAccounts() {
        accounts.addAll(0, teltetecAccounts);
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View v = convertView == null ? inflater.inflate(R.layout.grid_item_account, null)
				: convertView;
		
		TextView txtName = v.findViewById(R.id.textCreationDate);
		ImageView imgBack = v.findViewById(R.id.imageActor);
		
		Account account = getItem(position);
		txtName.setText(account.getName());
		if (account.getImage() == null) {
			imgBack.setImageBitmap(defaultAvatar);
		} else {			
			// A cached bitmap is reused by id even if the account's image bytes have changed
			// since.
			Bitmap b = null;
			if (avatarCache.containsKey(account.getId())) {
				b = avatarCache.get(account.getId());
			} else {
				Bitmap bitmap = BitmapFactory.decodeByteArray(
						account.getImage(), 0, account.getImage().length);
				b = UiUtils.Companion.roundBitmap(bitmap);
				avatarCache.put(account.getId(), b);
			}
			imgBack.setImageBitmap(b);
		}

		return v;
	}

}
