/*
 * Holds the loaded breeding rules and picks the one that applies to a birth. loadRules in the
 * companion builds an instance from the "breed_rules" JSON array in Settings2. The caller must
 * then call setStrategy, because findRule chooses its matching method from that scheme and returns
 * null while it is unset. The farm lookups and update read the same rules list. Only that list
 * goes through a Parcel, so strategy and farmNumberOverride come back as their defaults on the
 * receiving side.
 */
package com.teltetec.mobapp.model.breeding

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import com.teltetec.mobapp.model.Settings2
import org.json.JSONArray
import org.json.JSONException

class BreedingRules() : Parcelable {
    /**
     * Order matters: findRule, update and the farm lookups take the first match in this list,
     * which is the order in which rules were added or loaded.
     */
    var rules: MutableList<BreedingRule> = ArrayList()
    private var strategy: BreedingIdProvider.SmallNumberScheme? = null
    /**
     * Set by loadRules when any rule has both farm numbers non-empty and different; nothing here
     * clears it again.
     */
    var farmNumberOverride = false

    /**
     * Rebuilds only the rule list, and keeps the empty list if the parcel yields null.
     */
    constructor(parcel: Parcel) : this() {
        rules = ArrayList()
        val list = parcel.createTypedArrayList(BreedingRule.CREATOR)
        if (list != null) {
            rules = list
        }
    }

    /**
     * True if any argument is null or empty; with no arguments it is false.
     */
    private fun hasEmptyString(vararg strArr: String?): Boolean {
        for (str in strArr) {
            if (TextUtils.isEmpty(str)) {
                return true
            }
        }
        return false
    }

    fun addRule(rule: BreedingRule) {
        rules.add(rule)
    }

    fun setStrategy(strategy: BreedingIdProvider.SmallNumberScheme?) {
        this.strategy = strategy
    }

    /**
     * In the first scheme group, farmForId and bacon are ignored. In the second group, an empty
     * farmForId gives null; otherwise the first rule for which matches() holds is taken, and for
     * bacon the farm rules found in the same pass can replace it. Any other scheme gives null.
     */
    fun findRule(farmForId: String?, damBreed: String?, sireBreed: String?, bacon: Boolean): BreedingRule? {
        val it: Iterator<BreedingRule>
        var item: BreedingRule? = null
        when (strategy) {
            // These schemes pick the first rule whose sire and dam breeds both match
            BreedingIdProvider.SmallNumberScheme.Topigs, BreedingIdProvider.SmallNumberScheme.Genesus, BreedingIdProvider.SmallNumberScheme.Hexadecimal, BreedingIdProvider.SmallNumberScheme.CpGroup, BreedingIdProvider.SmallNumberScheme.PrefixBirth2Small, BreedingIdProvider.SmallNumberScheme.PrefixBirthSmall -> {
                val ruleIterator = rules.iterator()
                while (ruleIterator.hasNext()) {
                    val candidate = ruleIterator.next()
                    if (!hasEmptyString(candidate.sireBreed, candidate.damBreed) && candidate.sireBreed == sireBreed && candidate.damBreed == damBreed) {
                        return candidate
                    }
                }
            }
            BreedingIdProvider.SmallNumberScheme.DanAvl, BreedingIdProvider.SmallNumberScheme.DanGen, BreedingIdProvider.SmallNumberScheme.DNAGenetics, BreedingIdProvider.SmallNumberScheme.SouthAfrica, BreedingIdProvider.SmallNumberScheme.Velmar, BreedingIdProvider.SmallNumberScheme.Suisag -> {
                if (!TextUtils.isEmpty(farmForId)) {
                    it = rules.iterator()
                    var galtFarmRule: BreedingRule? = null
                    var firstFarmRule: BreedingRule? = null
                    while (it.hasNext()) {
                        val candidate = it.next()
                        // Only the first match is kept, but the loop runs to the end so that the
                        // bacon farm rules are still collected.
                        if (item == null && candidate.matches(farmForId, sireBreed, damBreed)) {
                            item = candidate
                        }
                        // For bacon, farm rules count without any breed match. firstFarmRule is the
                        // first rule for the farm, and galtFarmRule is the first of those with
                        // progeny breed "galt" or "g".
                        if (bacon && !hasEmptyString(candidate.idFarmNumber) && candidate.idFarmNumber == farmForId) {
                            if (firstFarmRule == null) {
                                firstFarmRule = candidate
                            }
                            if (galtFarmRule == null) {
                                val progenyBreed = candidate.progenyBreed
                                if (progenyBreed != null && (
                                        progenyBreed.equals(
                                            "galt",
                                            ignoreCase = true
                                        ) || progenyBreed.equals("g", ignoreCase = true)
                                        )
                                ) {
                                    galtFarmRule = candidate
                                }
                            }
                        }
                    }
                    // A farm rule with a "galt"/"g" progeny breed takes precedence
                    if (bacon) {
                        // Example: bacon, farm "5", and rules A (farm 5, progeny "L") then B (farm
                        // 5, progeny "G"). galtFarmRule is B, and it wins even if A matched. With
                        // no galt rule the match stays, and A is used only if nothing matched.
                        item = if (galtFarmRule == null) {
                            if (item == null) {
                                firstFarmRule
                            } else item
                        } else {
                            galtFarmRule
                        }
                    }
                }
            }
            else -> {}
        }
        return item
    }

    /**
     * Returns a new list, in rule order, of the rules whose id farm number equals farmForId; an
     * empty farmForId gives an empty list.
     */
    fun getRulesForFarm(farmForId: String): List<BreedingRule> {
        val arrayList: MutableList<BreedingRule> = ArrayList()
        if (!TextUtils.isEmpty(farmForId)) {
            val it = rules.iterator()
            while (it.hasNext()) {
                val item = it.next()
                if (!TextUtils.isEmpty(item.idFarmNumber) && item.idFarmNumber == farmForId) {
                    arrayList.add(item)
                }
            }
        }
        return arrayList
    }

    fun getRulesWithFarm(): List<BreedingRule> {
        val arrayList: MutableList<BreedingRule> = ArrayList()
        for (item in rules) {
            if (!TextUtils.isEmpty(item.idFarmNumber)) {
                arrayList.add(item)
            }
        }
        return arrayList
    }

    fun hasRuleForFarm(farmForId: String): Boolean {
        if (!TextUtils.isEmpty(farmForId)) {
            val it = rules.iterator()
            while (it.hasNext()) {
                val item = it.next()
                if (!TextUtils.isEmpty(item.idFarmNumber) && item.idFarmNumber == farmForId) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Points the state at the loaded rule for the same id farm and breeds, which carries the
     * initial small number; a state without a rule, or whose rule is gone, is left as it is.
     */
    fun update(state: BreedingRuleState) {
        val current = state.rule ?: return
        // The == checks accept null, so null breeds on both sides count as equal; with duplicates
        // the first rule in the list wins.
        state.rule = rules.firstOrNull {
            it.idFarmNumber == current.idFarmNumber && it.sireBreed == current.sireBreed && it.damBreed == current.damBreed
        } ?: current
    }

    fun hasNoRules(): Boolean {
        return rules.isEmpty()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(rules)
    }

    companion object BreedingRulesFactory : Parcelable.Creator<BreedingRules> {
        @JvmField
        val CREATOR: Parcelable.Creator<BreedingRules> = this

        override fun createFromParcel(parcel: Parcel): BreedingRules {
            return BreedingRules(parcel)
        }

        override fun newArray(size: Int): Array<BreedingRules?> {
            return arrayOfNulls(size)
        }

        fun loadRules(): BreedingRules {
            // A missing value leaves the returned rule set empty.
            val j = Settings2.getJsonValue("breed_rules") as JSONArray?
            val breedingRules = BreedingRules()
            j?.let {
                try {
                    for (i in 0 until j.length()) {
                        val jsonObject = j.getJSONObject(i)
                        val rule = BreedingRule.CREATOR.fromJson(jsonObject)
                        // Example: idFarmNumber "12" with farmNumber "34" sets the flag; a rule
                        // with either one blank does not.
                        if (!TextUtils.isEmpty(rule.idFarmNumber) && !TextUtils.isEmpty(rule.farmNumber) && rule.idFarmNumber != rule.farmNumber) {
                            breedingRules.farmNumberOverride = true
                        }
                        breedingRules.addRule(rule)
                    }
                } catch (e: JSONException) {
                    Log.e("BreedingRules", "breeding rules error:" + e.message)
                    e.printStackTrace()
                }
            }
            return breedingRules
        }
    }
}
