/*
 * Maps column names to short string codes and can look a column up by its code.
 */
package com.teltetec.mobapp.model

enum class WLColumn(val code: String) {

    Sownumber("SN"),
    Breed("BRD"),
    Parity("PAR"),
    AnimalId("AID"),
    Smallnumber("SNR"),
    FActorDate("FAD"),
    SeActorDate("SEAD"),
    WeActorDate("WAD"),
    SaleActorDate("SELAD"),
    AmountUsed("MUAU"),
    IllnessType("ILTY"),
    GoalLocationId("GLOC"),
    Medicine("MEDN"),
    Layer1("BFL1"),
    Layer2("BFL2"),
    Layer3("BFL3"),
    Prescription("PRESC"),
    MultiPrescription("MULTPRESC"),
    OptimalDate("OD"),
    Location("LOC"),
    Usecode("UC"),
    Liveborn("LBRN"),
    Status("STATUS"),
    StatusDate("STATUSDATE"),
    Comment("COM"),
    ActorId("COL"),
    BodyConditionScore("BCS");
    
    companion object {
        /**
         * Scans values in declaration order and compares exactly, case included; for example "LOC"
         * gives Location, while "loc" or an unknown code gives null.
         */
        fun findByCode(key: String): WLColumn? {
            for (value in WLColumn.values()) {
                if (value.code == key) {
                    return value
                }
            }
            
            return null
        }
    }
}
