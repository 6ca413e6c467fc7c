/*
 * Base class that fixes isRequired to false for its subclasses.
 */
package com.teltetec.mobapp.ui.validation.validators;

import com.teltetec.mobapp.ui.validation.Validator;

public abstract class OptionalValidator implements Validator {

    @Override
    public boolean isRequired() { return false; }
}
