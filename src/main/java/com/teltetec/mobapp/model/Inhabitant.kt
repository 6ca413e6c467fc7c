package com.teltetec.mobapp.model

import com.teltetec.pigs.sync.entities.Module

enum class Inhabitant {
    boar, fattener, gilt, piglet, sow, weaner, par0;

    fun toType(): InhabitantType.Type {
        return when (this) {
            boar -> InhabitantType.Type.BOAR
            fattener -> InhabitantType.Type.FATTENER
            gilt -> InhabitantType.Type.GILT
            piglet -> InhabitantType.Type.PIGLET
            sow -> InhabitantType.Type.SOW
            weaner -> InhabitantType.Type.WEANER
            par0 -> InhabitantType.Type.PAR0
            else -> InhabitantType.Type.UNKNOWN
        }
    }

    fun toEntityType(): Module {
        return when (this) {
            boar -> Module.boars
            fattener -> Module.fatteners
            gilt -> Module.gilts
            // Piglet and par0 map to the sows module, the same as sow.
            piglet -> Module.sows
            sow -> Module.sows
            weaner -> Module.weaners
            par0 -> Module.sows
        }
    }

    companion object {
        /**
         * Matches against InhabitantType codes and returns the first hit, or null when no value
         * matches.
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
