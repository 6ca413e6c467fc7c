/*
 * Lists the kinds of animal and maps each one to a lookup type and a sync module. fromCode maps a
 * lookup code back to a value by comparing it with each value's toType code.
 */
package com.teltetec.mobapp.model

import com.teltetec.pigs.sync.entities.Module

enum class Inhabitant {
    boar, fattener, gilt, piglet, sow, weaner, par0;

    fun toType(): InhabitantType.Lookup {
        return when (this) {
            boar -> InhabitantType.Lookup.BOAR
            fattener -> InhabitantType.Lookup.FATTENER
            gilt -> InhabitantType.Lookup.GILT
            piglet -> InhabitantType.Lookup.PIGLET
            sow -> InhabitantType.Lookup.SOW
            weaner -> InhabitantType.Lookup.WEANER
            par0 -> InhabitantType.Lookup.PAR0
            else -> InhabitantType.Lookup.UNKNOWN
        }
    }

    /**
     * piglet and par0 share Module.sows with sow, so this mapping cannot be reversed to a single
     * value.
     */
    fun toEntityType(): Module {
        return when (this) {
            boar -> Module.boars
            fattener -> Module.fatteners
            gilt -> Module.gilts
            piglet -> Module.sows
            sow -> Module.sows
            weaner -> Module.weaners
            par0 -> Module.sows
        }
    }

    companion object {
        /**
         * Scans in declaration order and returns the first value whose lookup code equals code, or
         * null if none does.
         */
        fun fromCode(code: String): Inhabitant? {
            var inhabitant: Inhabitant? = null
            for (i in values()) {
                if (i.toType().code == code) {
                    inhabitant = i
                    break
                }
            }
            return inhabitant
        }
    }


}
