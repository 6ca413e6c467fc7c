/*
 * Kinds of animal a scanned tag can resolve to, with unknown as fallback.
 */
package com.teltetec.mobapp.ui;

public enum AnimalType {
	unknown, sow, boar, gilt
}
