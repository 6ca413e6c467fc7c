/*
 * Declares what breeding code asks of its host: the current date, the breeding rules, strings by
 * resource id, id lookup, animal descriptions and an enabled flag.
 */
package com.teltetec.mobapp.model.breeding;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Date;

public interface BreedingContext {

    /**
     * The current date is nullable, so callers must handle its absence.
     */
    @Nullable
    Date getToday();

    @NotNull
    BreedingRules getBreedingRules();

    @Nullable
    String getString(int resId);

    boolean hasId(@NotNull String animalId);

    @NotNull
    String describeAnimal(@NotNull Animal animal);

    @NotNull
    String summarizeAnimal(@NotNull Animal animal);

    boolean isEnabled();
}
