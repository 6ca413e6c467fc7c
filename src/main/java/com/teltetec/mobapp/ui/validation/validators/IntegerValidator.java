/*
 * Checks that text parses as a 32-bit int; empty input adds a warning, while a lone minus sign or
 * bad format adds an error and a flag naming the cause.
 */
package com.teltetec.mobapp.ui.validation.validators;

import android.text.TextUtils;

import com.teltetec.mobapp.R;
import com.teltetec.mobapp.ui.Warnings;

public class IntegerValidator extends OptionalValidator {

    public enum IntegerError {
        negativeSign,
        wrongFormat,
    }

    @Override
    public Warnings validate(String string) {

        Warnings result = new Warnings() ;

        if ( TextUtils.isEmpty(string) )
            result.addWarning(R.string.warning_input_is_empty);
        else if ( string.equals("-") )
        {
            // A bare "-" is caught before parsing, so it gets negativeSign instead of wrongFormat.
            result.setResultFlag(IntegerError.negativeSign);
            result.addErrorWithArg(R.string.warning_input_not_a_number, string);
        }
        else
            try  {
                // We are now to be able to parse this...
                Integer.parseInt(string);
            } catch (NumberFormatException e) {
                // Integer.parseInt also rejects out-of-range values such as 2147483648, so they
                // end here as wrongFormat.
                result.setResultFlag(IntegerError.wrongFormat);
                result.addErrorWithArg(R.string.warning_input_not_a_number, string);
            }

        return result;
    }
}
