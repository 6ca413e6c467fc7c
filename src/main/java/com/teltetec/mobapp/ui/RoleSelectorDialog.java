/*
 * Builds a dialog listing every RoleType as a checkable row, pre-checking those in the
 * selectedRoles list, and hands the checked roles to the listener when OK is pressed.
 * populateRoles must run before showDialog and getSelectedRoles, because both use rootView and
 * rolesLayout; show calls them in that order. Each row stores its RoleType as its view tag, and
 * getSelectedRoles reads the tags back from checked rows.
 */
package com.teltetec.mobapp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltetec.mobapp.ResourceIds;
import com.teltetec.mobapp.ResourceIds.Layout;
import com.teltetec.mobapp.ResourceIds.ViewIds;
import com.teltetec.mobapp.model.RoleType;

import java.util.ArrayList;
import java.util.List;

public class RoleSelectorDialog {

	public interface OnRolesSelectedListener {
		void onRolesSelected(List<RoleType> selectedRoles);
	}
	private LayoutInflater inflater;
	private Activity activity;
	private View rootView;
	private LinearLayout rolesLayout;
	private AlertDialog dialog;
	private OnRolesSelectedListener listener;
	private List<RoleType> selectedRoles;

	public RoleSelectorDialog(Activity activity, List<RoleType> selectedRoles, OnRolesSelectedListener listener) {
		this.activity = activity;
		this.listener = listener;
		this.selectedRoles = selectedRoles;
		this.inflater = LayoutInflater.from(activity);
	}

	/**
	 * Tapping anywhere on a row flips that row's checkbox.
	 */
	private static void toggleCheckBox(View view, View clickedView) {
		CheckBox cb = view.findViewById(ViewIds.checkBoxSelected);
		cb.setChecked(!cb.isChecked());
	}

	private void onConfirmed(DialogInterface dialogInterface, int which) {
		if (listener != null) {
			listener.onRolesSelected(getSelectedRoles());
		}
	}

	public void populateRoles() {
		// A new root is inflated on every call, so pre-checked state comes only from selectedRoles
		// and not from earlier checkbox states.
		rootView = inflater.inflate(ResourceIds.Layout.role_selector, null);
		List<RoleType> roles = RoleType.getAll();
		rolesLayout = rootView.findViewById(ResourceIds.ViewIds.rolesLayout);
		for (RoleType role : roles) {
			View item = inflater.inflate(Layout.item_role, null);
			((TextView)item.findViewById(ViewIds.textName)).setText(role.getName());
			((TextView)item.findViewById(ViewIds.textDescription)).setText(role.getDescription());
			((TextView)item.findViewById(ViewIds.textCode)).setText(role.getCode());
			item.setTag(role);
			// A null list pre-checks nothing; the match relies on RoleType equality.
			if (this.selectedRoles != null && this.selectedRoles.contains(role)) {
				((CheckBox)item.findViewById(ViewIds.checkBoxSelected)).setChecked(true);
			}
			// This copy gives the click lambda a final reference to the current row.
			final View finalItem = item;
			item.setOnClickListener(view1 -> toggleCheckBox(finalItem, view1));
			rolesLayout.addView(item);
		}
	}

	public void show() {
		populateRoles();
		showDialog();
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Returns a new list in layout order; it is empty when no row is checked.
	 */
	public List<RoleType> getSelectedRoles() {
		List<RoleType> selectedRoles = new ArrayList<>();
		for (int i = 0; i < rolesLayout.getChildCount(); i++) {
			if (((CheckBox) rolesLayout.getChildAt(i).findViewById(ViewIds.checkBoxSelected)).isChecked()) {
				selectedRoles.add((RoleType) rolesLayout.getChildAt(i).getTag());
			}
		}
		return selectedRoles;
	}

	/**
	 * Only affects rows built by a later populateRoles call.
	 */
	public void setSelectedRoles(List<RoleType> selectedRoles) {
		this.selectedRoles = selectedRoles;
	}

	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		// The Cancel button has no listener, so it closes the dialog without notifying the
		// listener.
		dialog = builder.setView(rootView)
				.setTitle(ResourceIds.StringIds.roles)
				.setNegativeButton(ResourceIds.StringIds.cancel, null)
				.setPositiveButton(ResourceIds.StringIds.ok, (dialogInterface, which) -> onConfirmed(dialogInterface, which))
				.show();
	}
}
