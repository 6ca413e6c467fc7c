/*
 * Checks that text parses as a double; empty or unparsable input adds a warning, and the validator
 * stays optional.
 */
package com.teltetec.mobapp.ui.validation.validators;

import android.text.TextUtils;

import com.teltetec.mobapp.R;
import com.teltetec.mobapp.ui.Warnings;

public class DecimalValidator extends OptionalValidator {

    public enum DecimalError {
        negativeSign,
        dot,
    }

    @Override
    public Warnings validate(String string) {
        Warnings result = new Warnings();

        // Null and empty input both take this branch, so parsing is skipped.
        if (TextUtils.isEmpty(string))
            result.addWarning(R.string.warning_input_is_empty);
        else
            try {
                // We are now to be able to  parse this string
                Double.parseDouble(string);
            }
            catch (NumberFormatException e) {
                // Failures here are warnings, not errors, and no result flag is set;
                // Double.parseDouble also accepts forms such as 1e3 or NaN.
                result.addWarningWithArg(R.string.warning_input_not_a_number, string); }

        return result;
    }
}
