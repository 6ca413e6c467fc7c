/*
 * Status values for list items: medicine usage, state, checklist scans and deletion.
 */
package com.teltetec.mobapp.ui;

public enum ItemStatus {

	medicineUsage, stateOk, stateWarning, 
	scannedInChecklist, scannedNotInChecklist,
	notScannedInChecklist, deleted
}
