/*
 * Base activity for model-driven screens whose FormScreenBinder event hooks do nothing until a
 * subclass overrides them. runOnAccept and runOnCancel show the given warnings as a dialog whose
 * callback does nothing.
 */
package com.teltetec.mobapp.screen.model;

import com.teltetec.mobapp.SharedTopLayoutActivity;
import com.teltetec.mobapp.ui.Warnings;

public abstract class ModelScreen extends SharedTopLayoutActivity {
    public void onFieldUnfocused(int id) {

    }

    public void onTextChanged(final int id, String s) {
    }

    public void onToggle(final int id, final boolean enabled) {

    }

    public void runOnAccept(final int id, Warnings warnings) {
        warnings.showDialog(this, () -> ModelScreen.doNothingOnAccept());
    }

    public void runOnCancel(final int id, Warnings warnings) {
        warnings.showDialog(this, () -> ModelScreen.doNothingOnCancel());
    }

    private static void doNothingOnAccept() {

    }

    private static void doNothingOnCancel() {

    }
}
