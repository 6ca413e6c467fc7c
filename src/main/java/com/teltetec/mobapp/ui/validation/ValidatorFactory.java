/*
 * Maps each ValidationType to a fresh Validator instance, so callers never share validator state;
 * none falls back to a private validator that accepts everything.
 */
package com.teltetec.mobapp.ui.validation;

import com.teltetec.mobapp.ui.Warnings;
import com.teltetec.mobapp.ui.validation.validators.DecimalValidator;
import com.teltetec.mobapp.ui.validation.validators.IntegerValidator;
import com.teltetec.mobapp.ui.validation.validators.ValveValidator;

public class ValidatorFactory {

    public static Validator create(ValidationType validationType) {
        // A null validationType throws NullPointerException at this switch instead of reaching
        // default.
        switch (validationType) {
            case integer: return new IntegerValidator();
            case decimal: return new DecimalValidator();
            case skioldValveNumber: return new ValveValidator();
            case none: default: return new NoOpValidator();
        }
    }

    /**
     * Not required, and returns an empty Warnings for any string, including null or empty text.
     */
    private static class NoOpValidator implements Validator {

        @Override
        public boolean isRequired() { return false; }

        @Override
        public Warnings validate(String string) {
            return new Warnings();
        }
    }
}
