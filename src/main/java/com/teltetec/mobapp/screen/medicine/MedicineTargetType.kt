/*
 * Maps farm animal categories to medicine target choices. fromCode turns inhabitant-type codes
 * into targets, and listAvailable builds the farm's offered set from InhabitantType.list(true)
 * plus derived targets. fromAnimal picks a target from an animal's class, and label gives its
 * display text. Unknown codes and animals of other classes fall back to GroupType.
 */
package com.teltetec.mobapp.screen.medicine

import android.app.Activity
import com.teltetec.mobapp.ResourceIds.StringIds
import com.teltetec.mobapp.model.Boar
import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.InhabitantType
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.model.Taggable

/**
 * code holds the inhabitant-type code a constant stands for; GroupType, BoxType and NOT_SET have
 * none.
 */
enum class MedicineTargetType(var code: String?) {

	SowType("SOW"),
	PigletsType("PIGL"),            // only with sows
	BoarType("BOAR"),
	IndividualType("GILT"),
	GroupType(null),
	BoxType(null),
	NOT_SET(null),



	;

	/**
	 * Compares by identity against each argument; an empty argument list yields false.
	 */
	fun matchesAny(vararg types: MedicineTargetType): Boolean {
		types.forEach {
			if (this == it) {
				return true
			}
		}

		return false
	}

	companion object Resolver {

		fun listAvailable(): List<MedicineTargetType> {

			val farmTypes = InhabitantType.list(true)

			val availableTypes = mutableSetOf<MedicineTargetType>()

			farmTypes.forEach() {
				// FATT, WEAN and unknown codes all become GroupType, so several farm types can
				// collapse into one entry that the set keeps once.
				val medType = fromCode(it.code)
				availableTypes.add(medType)
			}

			// derive other types based on given ones
			if (availableTypes.contains(SowType) || availableTypes.contains(BoarType) || availableTypes.contains(IndividualType)) {
				// box medicine use is allowed with adults
				availableTypes.add(BoxType)
			}

			if (availableTypes.contains(SowType)) {
				// also allow piglets medicine target
				availableTypes.add(PigletsType)
			}

			// make sure group type for animal medicine always available:
			// (even without FATT or WEAN animal types)
			if (!availableTypes.contains(GroupType)) {
				availableTypes.add(GroupType)
			}

			// mutableSetOf keeps insertion order, so farm-derived types come first, then the added
			// ones. Example: a farm with SOW and FATT gives [SowType, GroupType, BoxType,
			// PigletsType].
			return availableTypes.toList()
		}

		/**
		 * A null code also reaches the else branch and returns GroupType; NOT_SET is never
		 * produced here.
		 */
		fun fromCode(code: String?): MedicineTargetType {
			when (code) {
				"SOW" -> return SowType
				"PIGL" -> return PigletsType
				"BOAR" -> return BoarType
				"GILT" -> return IndividualType
				"FATT" -> return GroupType
				"WEAN" -> return GroupType
				else -> return GroupType
			}
		}

		// never returns NOT_SET
		fun fromAnimal(targetAnimal: Taggable?): MedicineTargetType {
			return when(targetAnimal) {
				is Sow -> SowType
				is Boar -> BoarType
				is Gilt -> IndividualType
				else -> GroupType
			}
		}

		/**
		 * A null type or NOT_SET yields an empty string.
		 */
		fun label(type: MedicineTargetType?, activity: Activity): String {
			return when(type) {
				SowType -> activity.getString(StringIds.sow)
				BoarType -> activity.getString(StringIds.boar)
				IndividualType -> activity.getString(StringIds.individual)
				PigletsType -> activity.getString(StringIds.piglets)
				GroupType -> activity.getString(StringIds.group)
				BoxType -> activity.getString(StringIds.box)
				else -> ""
			}
		}
	}
}
