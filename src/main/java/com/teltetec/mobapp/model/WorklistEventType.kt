/*
 * Lists worklist event kinds, each with its short code and the animal types it applies to.
 */
package com.teltetec.mobapp.model

enum class WorklistEventType(val code: String, val animalTypes: Array<String>) {
    SERVING("SER", arrayOf("SOW")),
    FARROWING("FAR", arrayOf("SOW")),
    BIRTHDATE("BD", arrayOf("SOW", "BOAR")),
    FINAL_WEANING("FIW", arrayOf("SOW")),
    NURSERY_WEANING("NUW", arrayOf("SOW")),
    ACTIVE_INDIVIDUALS("AIA", arrayOf("GILT", "SOW", "BOAR")),
    HEAT_FIRST("HE1", arrayOf("GILT")),
    HEAT_SECOND("HE2", arrayOf("GILT")),
    HEAT_THIRD("HE3", arrayOf("GILT")),
    PLANNED_SELLING("PS", arrayOf("GILT", "SOW", "BOAR")),
    EMPTY_SOW("EMP", arrayOf("SOW"));

    companion object {
        fun fromCode(code: String): WorklistEventType {
            // A code with no match returns SERVING, so callers cannot tell it apart from a real
            // SER.
            return values().firstOrNull { it.code == code } ?: SERVING
        }
    }
}
