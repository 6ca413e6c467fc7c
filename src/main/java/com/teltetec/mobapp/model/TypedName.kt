/*
 * Pairs a name with a PigType; its text form is the name alone.
 */
package com.teltetec.mobapp.model

class TypedName(var type: PigType, var name: String) {
	override fun toString(): String {
		return name
	}
}
