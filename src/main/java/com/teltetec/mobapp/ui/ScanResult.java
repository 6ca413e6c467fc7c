/*
 * Scan outcomes ordered from best to worst by declaration order; worstOf keeps whichever of two
 * results is declared later and ignores null.
 */
package com.teltetec.mobapp.ui;

public enum ScanResult {
	ok,
	alreadyScanned,
	workListDuplicate,
	inactive,
	resolveNeeded,
	notFound;

	public static ScanResult worstOf(ScanResult prev, ScanResult result) {
		if (prev == null && result == null) {
			return null;
		} else if (prev == null && result != null) {
			return result;
		}
		else if (prev != null && result == null) {
			return prev;
		}
		// For example, worstOf(alreadyScanned, inactive) returns inactive.
		return prev.ordinal() > result.ordinal() ? prev : result;
	}

	public boolean isAnyOf(ScanResult ... results) {
		if (results != null) {
			for (ScanResult result : results) {
				if (this.ordinal() == result.ordinal()) {
					return true;
				}
			}
		}

		return false;
	}
}
