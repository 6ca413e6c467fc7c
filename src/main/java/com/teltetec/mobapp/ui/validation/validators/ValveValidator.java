/*
 * Looks up a valve by name and reports the outcome: an empty name gives an info warning, an
 * unknown name gives a not-found warning, and a match gives an info message plus the found object
 * as an extra.
 */
package com.teltetec.mobapp.ui.validation.validators;

import android.text.TextUtils;

import app.nordalio.NordaLio;

import com.teltetec.mobapp.R;
import com.teltetec.mobapp.ui.Warnings;
import com.teltetec.pigs.sync.entities.GroupType;

public class ValveValidator extends ApplicationValidator {

    @Override
    public boolean isRequired() { return true; }

    public enum ValveError {
        valve,
    }

    @Override
    public Warnings validate(String valveName) {
        Warnings result = new Warnings();

        if (TextUtils.isEmpty(valveName)) {
            result.addWarning(R.string.info_valve_name_empty);
            // Returning early keeps the lookup from running on empty input.
            return result;
        }

        // On a match, the NordaLio is stored in the result extras under the key "valve", so
        // callers can read it back.
        NordaLio valve = NordaLio.findByName(application, valveName);
        if (valve == null) {
            // The name is quoted for display, so 7 appears as '7'.
            result.addWarningWithArg(R.string.warning_valve_not_found, "'" + valveName + "'");
        } else {
            // The key is the constant's name, the string "valve".
            result.putExtra(ValveError.valve.name(), valve);
            // Group-type valves get the group label; any other type gets the sow label.
            int resId = valve.getValveType() == GroupType.group ? R.string.valve_group
                                                                : R.string.valve_sow;
            result.addInfoWithArg(resId, valve.getName());
        }

        return result;
    }
}
