/*
 * Base fragment for a table whose column headers reorder a cursor loader's results. Subclasses
 * call bindHeader for each header view. A click advances one shared sort order, restarts a loader
 * and restyles the headers, and a long click clears the sort. A single sortColumn and sortOrder
 * pair serves all headers, and the subclass turns it into a sort clause through buildSortString,
 * which getSortLabel exposes.
 */
package com.teltetec.mobapp.screen.fragment;

import android.database.Cursor;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;

import com.teltetec.mobapp.ResourceIds;

import java.util.HashMap;
import java.util.Map;

public abstract class SortableCursorFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private int sortColumn = 0;
	/**
	 * One order for the whole fragment, not one per header: if header A is ascending and header B
	 * is then clicked, B starts at descending, because next(ascending) is descending.
	 */
	private SortableCursorFragment.SortOrder sortOrder = SortableCursorFragment.SortOrder.notSorted;
	/**
	 * Keyed by header view id and filled by bindHeader, so that resetOtherHeaders can restore
	 * every header that was not clicked.
	 */
	private Map<Integer, View> headerViews = new HashMap<Integer, View>();

	public SortableCursorFragment() {
		super();
	}

	protected void applySort(int column, int loaderId) {
		this.sortColumn = column;
		this.sortOrder = SortableCursorFragment.SortOrder.next(this.sortOrder);
		this.getLoaderManager().restartLoader(loaderId, null, this);
	}

	protected abstract String buildSortString(int vid, int column, SortableCursorFragment.SortOrder order);

	private void onHeaderClick(int vid, int dbcol, View headerView, View view) {
		// The header view id is passed as the column and dbcol as the loader id, so sortColumn
		// holds the view id that getSortLabel later hands to buildSortString.
		this.applySort(vid, dbcol);
		this.updateHeader(headerView);
		this.resetOtherHeaders(vid);
	}

	private boolean onHeaderLongClick(int dbcol, View headerView, int vid, View view) {
		// A long click is the only way back to notSorted, since next never returns it from
		// ascending or descending.
		this.sortOrder = SortableCursorFragment.SortOrder.notSorted;
		this.getLoaderManager().restartLoader(dbcol, null, this);
		this.updateHeader(headerView);
		this.resetOtherHeaders(vid);
		return true;
	}

	protected String directionLabel(boolean isAsc) {
		return isAsc ? "ASC" : "DESC";
	}

	public String getSortLabel(int vid) {
		return this.buildSortString(vid, this.sortColumn, this.sortOrder);
	}

	private void resetOtherHeaders(int exceptVid) {
		for (Integer vid : this.headerViews.keySet()) {
			if(vid.intValue() != exceptVid) {
				this.resetHeader(this.headerViews.get(vid));
			}
		}

	}

	private void resetHeader(View header) {
		header.findViewById(ResourceIds.ViewIds.sortAscendingView).setVisibility(View.VISIBLE);
		header.findViewById(ResourceIds.ViewIds.sortDescendingView).setVisibility(View.VISIBLE);
		((Button)header.findViewById(ResourceIds.ViewIds.headerButton)).setTextColor(this.getResources().getColor(ResourceIds.Color2.white));
	}

	private void updateHeader(View header) {
		boolean visibleAsc;
		// notSorted shows both arrows with white text; ascending keeps only the up arrow and
		// descending only the down arrow, each with light yellow text.
		if(this.sortOrder != SortableCursorFragment.SortOrder.ascending && this.sortOrder != SortableCursorFragment.SortOrder.notSorted) {
			visibleAsc = false;
		} else {
			visibleAsc = true;
		}

		header.findViewById(ResourceIds.ViewIds.sortAscendingView).setVisibility(visibleAsc? View.VISIBLE:View.GONE);
		boolean visibleDsc;
		if(this.sortOrder != SortableCursorFragment.SortOrder.descending && this.sortOrder != SortableCursorFragment.SortOrder.notSorted) {
			visibleDsc = false;
		} else {
			visibleDsc = true;
		}

		header.findViewById(ResourceIds.ViewIds.sortDescendingView).setVisibility(visibleDsc? View.VISIBLE:View.GONE);
		Button hb = (Button)header.findViewById(ResourceIds.ViewIds.headerButton);
		if(this.sortOrder != SortableCursorFragment.SortOrder.ascending && this.sortOrder != SortableCursorFragment.SortOrder.descending) {
			hb.setTextColor(this.getResources().getColor(ResourceIds.Color2.white));
		} else {
			hb.setTextColor(this.getResources().getColor(ResourceIds.Color2.light_yellow));
		}

	}

	protected void bindHeader(View top, final int vid, final int hdrLabel, final int dbcol) {
		final View header = top.findViewById(vid);
		final Button hb = (Button)header.findViewById(ResourceIds.ViewIds.headerButton);
		hb.setText(hdrLabel);
		final SortableCursorFragment self = this;

		hb.setOnClickListener(v->self.onHeaderClick(vid, dbcol, header, v) );
		hb.setOnLongClickListener(v-> self.onHeaderLongClick(dbcol, header, vid, v) );
		// Binding the same vid a second time replaces the earlier entry in headerViews.
		this.headerViews.put(new Integer(vid), header);
	}

	public static enum SortOrder {
		notSorted,
		ascending,
		descending;

		private SortOrder() {

		}

		public static SortableCursorFragment.SortOrder next(SortableCursorFragment.SortOrder order) {
			switch(order) {
				// Cycles notSorted to ascending, ascending to descending, and descending back to
				// ascending.
				case notSorted: case descending:
					return ascending;
				case ascending:
					return descending;
				default:
					return notSorted;
			}
		}
	}
}
