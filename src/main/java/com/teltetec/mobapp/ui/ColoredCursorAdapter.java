/*
 * Stripes list rows and tints their text using a per-row color name that a query may return in an
 * optional extra column. buildColorColumnSql produces the SQL fragment for that column, which
 * yields either a RowColor name or '0'. On its first call, getView looks the column up in the
 * cursor and caches its index. For every row after that, it sets an alternating background and
 * colors each TextView that is a direct child of the row. When the column is present, the row
 * layout must be a ViewGroup.
 */
package com.teltetec.mobapp.ui;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.teltetec.mobapp.ResourceIds.Color2;

public class ColoredCursorAdapter extends SimpleCursorAdapter {

	private static final String COLOR_COLUMN = "color_column";
	private int colorColumnIndex;
	/**
	 * Tri-state flag: null means the cursor has not been checked yet; afterwards it records
	 * whether the color column exists.
	 */
	private Boolean hasColorColumn;
	private Context context;
	private final int transparentColor;
	private final int grayRowColor;

	public enum RowColor {
		RED("color_red", Color2.red_light),
		BLUE("color_blue", Color2.lightblue),
		GRAY("color_gray", Color2.gray_light_transparent),
		WHITE("color_white", android.R.color.primary_text_dark),
		ORANGE("color_orange", Color2.orange),
		YELLOW("color_yellow", Color2.light_yellow);

		private String colorName;
		private int colorResId;

		RowColor(String colorName, int resId) {
			this.colorName = colorName;
			this.colorResId = resId;
		}

		static String getColorName(RowColor rowColor) {
			return rowColor.colorName;
		}

		/**
		 * Scans every constant in order; a name that matches none of them yields 0 instead of a
		 * resource id.
		 */
		public static int getColorResIdByName(String colorName) {
			for (RowColor item : values()) {
				if (item.colorName.equals(colorName)) {
					return item.colorResId;
				}
			}
			return 0;
		}
	}


	public ColoredCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);
		transparentColor = context.getResources().getColor(android.R.color.transparent);
		grayRowColor = context.getResources().getColor(Color2.gray_report_row_transparent);
		this.context = context;
	}

	/**
	 * The where clause is inserted verbatim; for example RED with "x > 1" gives " (case when x > 1
	 * then 'color_red' else '0' end) as color_column ".
	 */
	public static String buildColorColumnSql(RowColor rowColor, String whereClause) {
		return " (case when " + whereClause +
				" then '" + RowColor.getColorName(rowColor) +
				"' else '0' end) as " + COLOR_COLUMN + " ";
	}

	/**
	 * Only direct children of the row are tinted; a TextView nested inside another child layout
	 * keeps its color.
	 */
	private void tintRowText(String colorResName, View row) {
		ViewGroup tableRow = (ViewGroup)row;
		for (int i = 0; i < tableRow.getChildCount(); i++) {
			if (tableRow.getChildAt(i) instanceof TextView) {
				((TextView)tableRow.getChildAt(i)).setTextColor(context.getResources().getColor(RowColor.getColorResIdByName(colorResName)));
			}
		}
	}

	private int findColumnIndex(Cursor cursor, String columnName) {
		if (cursor != null && cursor.getColumnCount() > 0 && !TextUtils.isEmpty(columnName)) {
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				if (!TextUtils.isEmpty(cursor.getColumnName(i)) && columnName.equals(cursor.getColumnName(i))) {
					return i;
				}
			}
		}
		return -1;
	}


	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cursor cursor = (Cursor)getItem(position);
		// The lookup runs once per adapter, and its cached index is reused for every later row.
		if (hasColorColumn == null) {
			colorColumnIndex = findColumnIndex(cursor, COLOR_COLUMN);
			hasColorColumn = colorColumnIndex > -1;
		}

		View view = super.getView(position, convertView, parent);
		// Odd positions get the gray stripe and even positions stay transparent; for example row 3
		// is gray and row 4 is clear.
		if (position % 2 != 0) {
			view.setBackgroundColor(grayRowColor);
		} else {
			view.setBackgroundColor(transparentColor);
		}
		if (hasColorColumn) {
			// A null value or the '0' from the SQL else branch falls back to WHITE, so rows
			// without a match still get their text color reset.
			if (cursor.isNull(colorColumnIndex) || "0".equals(cursor.getString(colorColumnIndex))) {
				tintRowText(RowColor.getColorName(RowColor.WHITE), view);
			} else {
				tintRowText(cursor.getString(colorColumnIndex), view);
			}
		}
		return view;
	}
}
