/*
 * Lists the program's modules in a fixed order. fromIndex maps a stored index to a constant, so 0
 * gives admin and 2 gives scanning, and inserting or reordering constants changes every mapping.
 */
package com.teltetec.pigs.sync.entities;

public enum Module {

	admin,
	serving,
	scanning,
	farrowing,
	weaning,
	death,
	transfer,
	stocktaking,
	issue,
	selling,
	medicine,
	backFat,
	rfidPairing,
	weightGroups,
	pigletTreatment,
	feedSystems,
	breedingSelection,
	sows,
	gilts,
	boars,
	weaners,
	fatteners,
	feedConsumption,
	semenTapping,
	buying,
	batches,
	newsFeed,
	pigScreener,
	taskAssistant;

	private static final Module[] MODULES = values();

	public static final Module fromIndex(int index) {
		return MODULES[index];
	}

}
