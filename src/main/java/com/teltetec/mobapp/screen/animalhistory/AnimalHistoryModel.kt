/*
 * Holds the state of the animal history screen as a parcelable form model and derives labels and
 * the effective context from it. categoryLabel and deathHistoryLabel turn cfContext into localized
 * text. effectiveCategory uses isDeathContext and isSowToolsContext to pick the context to query.
 * equals, hashCode and toString are written out by hand over all seven constructor fields.
 */
package com.teltetec.mobapp.screen.animalhistory

import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.HandSide
import com.teltetec.mobapp.R
import com.teltetec.mobapp.model.CfContext
import com.teltetec.mobapp.model.PigKind
import com.teltetec.mobapp.model.Taggable
import com.teltetec.mobapp.screen.animalhistory.AnimalHistoryActivity.HistoryMode
import com.teltetec.mobapp.screen.model.FormModel
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue
import java.util.Locale

@Parcelize
data class AnimalHistoryModel(
    var animalType: PigKind? = null,
    var animalId: Long = 0,
    var selectedHistoryOption: Int = 0,
    var cfContext: CfContext = CfContext.General,
    var fromDirection: HandSide = HandSide.right,
    var currentTaggableAnimal: @RawValue Taggable? = null,
    var selectedHistoryMode: HistoryMode = HistoryMode.animal
) : FormModel() {

    /**
     * Any context outside these five death categories, DeathAll included, yields an empty string.
     */
    fun categoryLabel(): String = when (cfContext) {
        CfContext.DeathSow -> TelteTecApplication.instance.getString(R.string.sow)
        CfContext.DeathIndividual -> TelteTecApplication.instance.getString(R.string.gilt)
        CfContext.DeathBoar -> TelteTecApplication.instance.getString(R.string.boar)
        CfContext.DeathWeaners -> TelteTecApplication.instance.getString(R.string.weaner)
        CfContext.DeathFinishers -> TelteTecApplication.instance.getString(R.string.fattener)
        else -> ""
    }

    val deathHistoryLabel: String
        get() {
            val app = TelteTecApplication
            // cfContext.code is used here as a string resource id.
            val base = app.instance.getString(cfContext.code)
            val suffix = app.instance.getString(R.string.history)
            // The suffix is lowercased with the device locale and joined to the context name with
            // a single space.
            return "$base ${suffix.lowercase(Locale.getDefault())}"
        }

    val isDeathContext: Boolean
        get() = cfContext.isOneOf(
            CfContext.DeathAll,
            CfContext.DeathIndividual,
            CfContext.DeathSow,
            CfContext.DeathBoar,
            CfContext.DeathFinishers,
            CfContext.DeathWeaners
        )

    val isSowToolsContext: Boolean
        get() = cfContext.isOneOf(CfContext.SowToolsAll, CfContext.SowTools)

    // Option 1 widens the context to the "all" variant of its group
    fun effectiveCategory(): CfContext {
        // For example, DeathSow with option 1 becomes DeathAll and SowTools becomes SowToolsAll,
        // while any other option or context returns cfContext unchanged.
        if (selectedHistoryOption == 1) {
            if (isDeathContext) {
                return CfContext.DeathAll
            }
            if (isSowToolsContext) {
                return CfContext.SowToolsAll
            }
        }
        return cfContext
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is AnimalHistoryModel) return false
        if (animalType != o.animalType) return false
        if (animalId != o.animalId) return false
        if (selectedHistoryOption != o.selectedHistoryOption) return false
        if (cfContext != o.cfContext) return false
        if (fromDirection != o.fromDirection) return false
        // The animal is compared by its own equals, so two models count as equal only if that
        // implementation says the animals match.
        if (currentTaggableAnimal != o.currentTaggableAnimal) return false
        if (selectedHistoryMode != o.selectedHistoryMode) return false
        return true
    }

    override fun hashCode(): Int {
        // A null animalType counts as 0. Each later field is folded in with the factor 31, over
        // the same fields equals compares, so equal models give equal hashes.
        var result = animalType?.hashCode() ?: 0
        result = 31 * result + animalId.hashCode()
        result = 31 * result + selectedHistoryOption
        result = 31 * result + cfContext.hashCode()
        result = 31 * result + fromDirection.hashCode()
        result = 31 * result + (currentTaggableAnimal?.hashCode() ?: 0)
        result = 31 * result + selectedHistoryMode.hashCode()
        return result
    }

    override fun toString(): String {
        return "AnimalHistoryModel(animalType=$animalType, animalId=$animalId, selectedHistoryOption=$selectedHistoryOption, cfContext=$cfContext, fromDirection=$fromDirection, currentTaggableAnimal=$currentTaggableAnimal, selectedHistoryMode=$selectedHistoryMode)"
    }

}
