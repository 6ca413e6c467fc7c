/*
 * Dialog click listener that captures the context of one history row: its list, adapter, item
 * type, id, view and holder. On each click it forwards that stored context, together with the
 * dialog and the chosen option index, to AnimalHistoryAdapter.onActionSelected, which does all the
 * handling.
 */
package com.teltetec.mobapp.ui;

import android.content.DialogInterface;
import android.view.View;

import java.util.List;

public final class ItemClickListener implements DialogInterface.OnClickListener {
	public final List objects;
	public final AnimalHistoryAdapter adapter;
	public final HistoryItemType type;
	public final long id;
	public final View view;
	public final AnimalHistoryAdapter.ViewHolder holder;

	public ItemClickListener(List objects, AnimalHistoryAdapter adapter, HistoryItemType type, long id, View view, AnimalHistoryAdapter.ViewHolder holder) {
		this.objects = objects;
		this.adapter = adapter;
		this.type = type;
		this.id = id;
		this.view = view;
		this.holder = holder;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AnimalHistoryAdapter.onActionSelected(objects, adapter, type, id, view, holder, dialog, which);
	}
}
