/*
 * Four pen stages; fromIndex maps ordinals 0 to 3 back, and any other index throws.
 */
package com.teltetec.pigs.sync.entities;

public enum PenStage {
	Nursery,
	AfterCollected,
	AfterFostering,
	Empty;

	private static final PenStage[] VALUES = values();

	public static PenStage fromIndex(int index) {
		return VALUES[index];
	}
}
