/*
 * Mutable state pairing an optional tag pool and breeding rule with a checked flag; each
 * constructor fills only the values it receives.
 */
package com.teltetec.mobapp.model.breeding;

import com.teltetec.mobapp.model.TagPool;

import org.jetbrains.annotations.Nullable;

import kotlin.jvm.JvmField;

public final class BreedingRuleState {

    @Nullable
    private TagPool animal;

    /**
     * JvmField exposes this as a plain public field to Kotlin callers, so it is read and written
     * directly with no getter or setter.
     */
    @JvmField
    @Nullable
    public BreedingRule rule;

    private boolean checked;

    public BreedingRuleState(boolean checked, @Nullable TagPool animal, @Nullable BreedingRule rule) {
        this.animal = animal;
        this.rule = rule;
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    @Nullable
    public TagPool getAnimal() {
        return animal;
    }

    /**
     * This constructor leaves animal null and checked false, the field defaults.
     */
    public BreedingRuleState(@Nullable BreedingRule rule) {
        this.rule = rule;
    }

    /**
     * This constructor leaves rule null and checked false.
     */
    public BreedingRuleState(@Nullable TagPool animal) {
        this.animal = animal;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setAnimal(@Nullable TagPool animal) {
        this.animal = animal;
    }
}
