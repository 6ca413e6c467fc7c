/*
 * Columns a list can be sorted by, from animal name to user.
 */
package com.teltetec.mobapp.ui;

public enum SortColumn {
	AnimalName,
	Location,
	Date,
	Completion,
	WTType,
	User
}
