/*
 * Holds per-location animal counts, the inhabitant code, whether a test is active and a batch
 * count. Every constructor chains to the four-argument one, which sets animal count, code, test
 * flag and gilt count; the longer ones then add batch, sow and boar counts. The inhabitant types
 * are derived from the sow, gilt and boar counts.
 */
package com.teltetec.mobapp.ui.task

import com.teltetec.mobapp.model.InhabitantType

class LocationInfo {
	var boarCount: Int = 0
	var sowCount: Int = 0
	/**
	 * Stays null unless a constructor is given a batch count.
	 */
	var batchCount: Int? =null


	/**
	 * Leaves hasActiveTest null and giltCount 0.
	 */
	constructor(animalCount: Int, inhabitantCode: String) : this(animalCount, inhabitantCode, null, 0) {}

	constructor(animalCount: Int, inhabitantCode: String, hasActiveTest: Boolean?, giltCount: Int) {
		this.animalCount = animalCount
		this.inhabitantCode = inhabitantCode
		this.hasActiveTest = hasActiveTest
		this.giltCount = giltCount
	}

	constructor(animalCount: Int, inhabitantCode: String, hasActiveTest: Boolean?, giltCount: Int, batchCount: Int?) : this(animalCount, inhabitantCode, hasActiveTest, giltCount) {
		this.batchCount = batchCount
	}

	/**
	 * The arguments run gilt, sow, boar, so callers must pass the counts in that order.
	 */
	constructor(animalCount: Int, inhabitantCode: String, hasActiveTest: Boolean?, giltCount: Int, sowCount: Int, boarCount: Int, batchCount: Int?) : this(animalCount, inhabitantCode, hasActiveTest, giltCount) {
		this.sowCount = sowCount
		this.boarCount = boarCount
		this.batchCount = batchCount
	}

	var animalCount: Int = 0
	var inhabitantCode: String
	var hasActiveTest: Boolean? = null
	var giltCount: Int = 0

	/**
	 * Builds a new list on each read in the fixed order SOW, GILT, BOAR, adding only types whose
	 * count is above zero. For example, sow 3, gilt 0 and boar 1 give [SOW, BOAR]. animalCount is
	 * not consulted.
	 */
	val inhabitantTypes: List<InhabitantType>
		get() {
			val types = ArrayList<InhabitantType>()
			if (sowCount > 0) types.add(InhabitantType.fromCode("SOW"))
			if (giltCount > 0) types.add(InhabitantType.fromCode("GILT"))
			if (boarCount > 0) types.add(InhabitantType.fromCode("BOAR"))
			return types
		}
}
