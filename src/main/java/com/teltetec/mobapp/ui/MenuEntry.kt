/*
 * Describes the entries of an animal context menu, each pairing a title string resource and an
 * icon with three lambdas that take a Context and the selected Taggable: one for a computed title,
 * one for a subtitle and one deciding visibility. Entries that omit an argument get resource 0,
 * empty text and always-visible. The companion picks which header entry represents a given animal.
 */
package com.teltetec.mobapp.ui

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.teltetec.mobapp.ResourceIds
import com.teltetec.mobapp.model.Boar
import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.model.Taggable
import com.teltetec.pigs.sync.entities.PigStatus2

/**
 * Resource ids default to 0 when an entry gives none, and the lambdas default to empty text and to
 * true, so an entry passing only a title is shown for every animal.
 */
enum class MenuEntry(
    @StringRes val titleRes: Int = 0,
    @DrawableRes val iconRes: Int = 0,
    val titleProvider: (Context, Taggable) -> String = { _, _ -> "" },
    val subtitleProvider: (Context, Taggable) -> String = { _, _ -> "" },
    val visibilityCheck: (Context, Taggable) -> Boolean = { _, _ -> true },
) {
    // Has only a title, so it has no icon and no subtitle.
    Empty(ResourceIds.StringIds.no_recent_animals),
    MedicineSow(ResourceIds.StringIds.medicine_usage, ResourceIds.Drawable2.v_medicine_24, subtitleProvider = { _: Context, i: Taggable -> i.getDisplayName() }),
    MedicinePiglets(
        ResourceIds.StringIds.medicine_usage,
        ResourceIds.Drawable2.v_medicine_24,
        subtitleProvider = { c: Context, i: Taggable -> "${c.getString(ResourceIds.StringIds.piglets)}, ${i.getDisplayName()}" },
        // Only offered for sows that currently have piglets
        visibilityCheck = { _: Context, taggable: Taggable ->
            taggable is Sow && taggable.getStateOrDefault().isOneOf(
                PigStatus2.lactating,
                PigStatus2.nursery
            )
        }),
    Weighing(ResourceIds.StringIds.weighing, ResourceIds.Drawable2.v_label_weight_24),
    LactationList(ResourceIds.StringIds.lactation_list, ResourceIds.Drawable2.v_list_24),
    BreedingAnimalCard(ResourceIds.StringIds.breeding_animal_card, ResourceIds.Drawable2.v_animal_card_24),
    IndividualGroupAnimalCard(ResourceIds.StringIds.indiv_animal_card, ResourceIds.Drawable2.v_animal_card_24),
    DeathPigletEntry(ResourceIds.StringIds.death_of_piglet, ResourceIds.Drawable2.v_menu_death_24),
    DeathWeanerEntry(ResourceIds.StringIds.death_of_weaner, ResourceIds.Drawable2.v_menu_death_24),

    ContextSow(titleProvider = { _: Context, _: Taggable -> "" }, iconRes = ResourceIds.Drawable2.v_label_sow_24, subtitleProvider = { _: Context, i: Taggable -> i.getDisplayName() }),
    ContextBoar(ResourceIds.StringIds.boar, ResourceIds.Drawable2.v_label_semen_batch_number_24,titleProvider = { _: Context, _: Taggable -> "" }, subtitleProvider = { _: Context, i: Taggable -> i.getDisplayName() }),
    ContextGilt(titleProvider = { _: Context, _: Taggable -> "" }, iconRes = ResourceIds.Drawable2.v_label_sow_24, subtitleProvider = { _: Context, i: Taggable -> i.getDisplayName() });

    companion object {
        /**
         * Maps the animal's runtime type to its context entry. A Sow gives ContextSow, a Boar
         * ContextBoar and a Gilt ContextGilt. Any other Taggable also falls back to ContextSow.
         */
        fun forTaggable(taggable: Taggable): MenuEntry =
            when (taggable) {
                is Sow -> ContextSow
                is Boar -> ContextBoar
                is Gilt -> ContextGilt
                else -> ContextSow
            }
    }
}
