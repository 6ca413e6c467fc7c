/*
 * Outcome of a validation check that can carry a message; only Valid counts as valid.
 */
package com.teltetec.mobapp.model.breeding;

import org.jetbrains.annotations.Nullable;

public enum ValidationResult {
    EmptyFarm,
    EmptySmallNum,
    NoId,
    PresentInList,
    NonUnique,
    Valid;

    /**
     * Each enum constant is a single shared instance, so a message set here stays on that constant
     * for every later user until it is overwritten.
     */
    @Nullable
    private String message;

    public void setMessage(@Nullable String message) {
        this.message = message;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    public boolean isValid() {
        return this == Valid;
    }

}
