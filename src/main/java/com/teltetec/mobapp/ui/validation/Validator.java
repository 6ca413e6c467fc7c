/*
 * Input-check contract: validate collects findings into Warnings, and isRequired reports whether
 * input must be given.
 */
package com.teltetec.mobapp.ui.validation;

import com.teltetec.mobapp.ui.Warnings;

public interface Validator {

    Warnings validate(String string);

    boolean isRequired();
}
