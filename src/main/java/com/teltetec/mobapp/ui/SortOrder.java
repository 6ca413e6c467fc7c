/*
 * Sort directions, each carrying a short string value: empty for NotSorted, then asc or desc.
 */
package com.teltetec.mobapp.ui;

import org.jetbrains.annotations.NotNull;

public enum SortOrder {
	NotSorted(""), Ascending("asc"), Descending("desc");

	@NotNull
	private final String value;

	SortOrder(String value) {
		this.value = value;
	}

	@NotNull
	public final String getValue() {
		return value;
	}
}
