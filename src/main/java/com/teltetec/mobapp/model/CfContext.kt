/*
 * Lists the app's work contexts, pairing each with a string resource for its title and the
 * inhabitant kinds it may act on. Many entries share one title but differ in inhabitants, such as
 * RelocationSow with sow and RelocationBoar with boar. Callers check which kinds a context covers
 * with hasAll and test it against a set of contexts with isOneOf. fromName restores a context from
 * its enum name and never fails, and EXTRA_KEY gives a shared key string for it.
 */
package com.teltetec.mobapp.model

import com.teltetec.mobapp.R

/**
 * @param code Resource code with description of context
 * @param inhabitants Servable inhabitants (pigtypes)
 */
enum class CfContext(val code: Int, vararg val inhabitants: Inhabitant) {
    Serving(R.string.serving, Inhabitant.sow),
    PregnancyScanning(R.string.pregnancy_check, Inhabitant.sow),
    Farrowing(R.string.farrowing, Inhabitant.sow),
    Weaning(R.string.weaning, Inhabitant.sow),
    WeaningSow(R.string.weaning, Inhabitant.sow),
    WeaningPiglets(R.string.weaning, Inhabitant.sow),
    RelocationIndividual(R.string.relocation, Inhabitant.gilt),
    RelocationSow(R.string.relocation, Inhabitant.sow),
    RelocationBoar(R.string.relocation, Inhabitant.boar),
    RelocationGroup(R.string.relocation, Inhabitant.fattener, Inhabitant.weaner),
    SellingIndividual(R.string.selling, Inhabitant.gilt),
    SellingSow(R.string.selling, Inhabitant.sow),
    SellingBoar(R.string.selling, Inhabitant.boar),
    SellingGroup(R.string.selling, Inhabitant.fattener, Inhabitant.weaner),
    Stocktaking(R.string.stocktaking, Inhabitant.sow, Inhabitant.gilt, Inhabitant.boar),
    DeathSow(R.string.death, Inhabitant.sow),
    DeathIndividual(R.string.death, Inhabitant.gilt),
    DeathBoar(R.string.death, Inhabitant.boar),
    DeathWeaners(R.string.death, Inhabitant.weaner),
    DeathFinishers(R.string.death, Inhabitant.fattener),
    /**
     * With no inhabitants listed, hasAll on this entry is true only when called with no arguments.
     */
    DeathAll(R.string.death),
    MedicineUsage(R.string.medicine_usage),
    MedicineUsageSow(R.string.medicine_usage, Inhabitant.sow),
    MedicineUsageBoar(R.string.medicine_usage, Inhabitant.boar),
    MedicineUsageIndividual(R.string.medicine_usage, Inhabitant.gilt),
    MedicineUsagePiglets(R.string.medicine_usage, Inhabitant.sow),
    MedicineUsageGroup(R.string.medicine_usage),
    IssueManagement(R.string.title_activity_issue_list),
    BackFatScanning(R.string.backFat, Inhabitant.sow),
    IndividualGilts(R.string.gilts, Inhabitant.gilt),
    WeightGroups(R.string.menu_weight_groups),
    BreedingSelection(R.string.breeding_selection, Inhabitant.sow),
    FosteringGroup(R.string.fostering, Inhabitant.sow),
    FosteringIndividual(R.string.fostering, Inhabitant.sow),
    Feeding(R.string.feeding),
    SowCard(R.string.sow, Inhabitant.sow),
    IndividualCard(R.string.gilt, Inhabitant.gilt),
    IndividualGroupAnimalCard(R.string.individual, Inhabitant.gilt),
    FeedConsumption(R.string.feed_consumption),
    ElectronicSowFeeding(R.string.electronic_sow_feeding),
    SemenTapping(R.string.semen_tapping, Inhabitant.boar),
    GroupBuying(R.string.group_buying),
    IndividualBuying(R.string.individual_buying, Inhabitant.gilt),
    Batches(R.string.batch_creation),
    BoxList(R.string.box_list, Inhabitant.sow, Inhabitant.boar, Inhabitant.gilt),
    GiltTesting(R.string.gilt_testing, Inhabitant.gilt),
    General(R.string.teltetec, Inhabitant.sow, Inhabitant.boar, Inhabitant.gilt),
    PlannedMedicine(R.string.planned_medicine),
    DNATesting(R.string.dna_test),
    /**
     * Uses 0 in place of a string resource id.
     */
    Administration(0),
    SowTools(R.string.sow_tools, Inhabitant.sow),
    SowToolsAll(R.string.sow_tools, Inhabitant.sow),
    PigScreener(R.string.pig_screener, Inhabitant.sow, Inhabitant.boar, Inhabitant.gilt),
    TaskAssistant(R.string.task_assistant, Inhabitant.sow, Inhabitant.boar, Inhabitant.gilt),
    News(R.string.news);

    /**
     * Counts how many arguments appear in inhabitants and is true only if that equals the argument
     * count, so every argument must be listed. For example, Stocktaking.hasAll(sow, boar) gives 2
     * == 2 and is true, while RelocationGroup.hasAll(fattener, sow) gives 1 != 2 and is false. An
     * empty call gives 0 == 0 and is true, and a repeated argument is counted each time.
     */
    fun hasAll(vararg someInhabitants: Inhabitant): Boolean {
        return someInhabitants.count { inhabitants.contains(it) } == someInhabitants.size
    }

    /**
     * Is true when this entry equals any argument; called with no arguments it is false.
     */
    fun isOneOf(vararg someContexts: CfContext): Boolean {
        return someContexts.any { it == this }
    }

    companion object {
        const val EXTRA_KEY = "cfcontext_extra"

        /**
         * Matches the exact, case-sensitive enum name. Unknown or differently cased names fall
         * back to General instead of throwing as valueOf would.
         */
        fun fromName(name: String): CfContext {
            return values().find { it.name == name } ?: General
        }
    }

}
