/*
 * Outcome of a buying identifier check; only VALID passes isValid.
 */
package com.teltetec.mobapp.screen.buying;

public enum BuyingCheckResult {
    EMPTY_ID,
    PRESENT_IN_LIST,
    NOT_UNIQUE,
    VALID,
    WRONG_FORMAT
    ;

    public final boolean isValid() {
        return this == VALID;
    }
}
