/*
 * Sets up the card screen for individual group animals by configuring the inherited
 * breeding-animal card. It supplies the autocomplete categories, the title and the custom-field
 * context. It also lists views that must stay hidden on this card. onResume hides those views
 * after the base class has run, so they stay gone whenever the screen returns.
 */
package com.teltetec.mobapp.screen

import android.view.View

import com.teltetec.mobapp.R
import com.teltetec.mobapp.model.CfContext
import com.teltetec.mobapp.ui.autocomplete.AutoCompleteType

class IGACardActivity : BreedingAnimalCardActivity() {

    override val animalAutocompleteFlags = arrayOf(
        AutoCompleteType.FEMALE_GILT,
        AutoCompleteType.MALE_GILT,
        AutoCompleteType.GILTS_BY_ANIMAL_NUMBER,
        AutoCompleteType.GILTS_BY_SOWNUMBER,
        AutoCompleteType.INDIVIDUAL_GROUP_ANIMAL
    )


    override var hiddenViewIds: IntArray = intArrayOf(
        R.id.layoutIndex,
        R.id.layoutTeatsLeft,
        R.id.layoutTeatsRight,
        R.id.layoutDailyGainSmall,
        R.id.layoutDailyGainLarge,
        R.id.layoutFeedUnits,
        R.id.layoutLeanMeat,
        R.id.layoutSlaughterLoss,
        R.id.layoutLitterSize,
        R.id.layoutSustainability,
        R.id.layoutDamBreed,
        R.id.layoutDamIndex,
        R.id.layoutSireBreed,
        R.id.layoutSireIndex,
        R.id.layoutDataTeats,
        R.id.layoutNationalId,
        R.id.layoutUseCode,
        R.id.buttonForSale,
        R.id.buttonOwnUse,
        R.id.pedigreeButton,
        R.id.buttonForSlaughter,
        R.id.layoutNonBreedingFlag
    )



    override var titleTextId: Int = R.string.indiv_animal_card

    override val cfContext: CfContext
        get() = CfContext.IndividualGroupAnimalCard

    override fun onResume() {
        super.onResume()
        hiddenViewIds.forEach {
            // The base onResume runs first, so hiding happens afterwards and wins over any
            // visibility it sets. Ids missing from the current layout return null and are skipped.
            findViewById<View>(it)?.let { view -> setViewsVisibility(View.GONE, view) }
        }
    }
}
