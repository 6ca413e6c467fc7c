/*
 * Holds the settings for one form field: its view id, an optional validator, when validation runs
 * and an optional numeric range. FormScreenBinder reads it while binding the field and stores the
 * CustomKeyboard and TextWatcher it creates back into it.
 */
package com.teltetec.mobapp.screen.model;

import android.text.TextWatcher;

import com.teltetec.mobapp.ui.CustomKeyboard;
import com.teltetec.mobapp.ui.validation.Validator;

public class FieldBinding {
    int fieldId;
    Validator validator;
    /**
     * Null when built with the id-only constructor; the constructors that take a validator but no
     * trigger default it to onFocusLost.
     */
    private FieldBinding.ValidationTrigger trigger;
    private Integer min;
    private Integer max;
    private CustomKeyboard validationWatcher;
    /**
     * Set by FormScreenBinder.bindField; setBoundText detaches it while writing text, so
     * programmatic changes are not reported.
     */
    TextWatcher textWatcher;

    public CustomKeyboard getValidationWatcher() {
        return this.validationWatcher;
    }

    public Integer getMax() {
        return this.max;
    }

    public Integer getMin() {
        return this.min;
    }

    boolean hasRange() {
        // Only min is checked, so a binding with a min but a null max still counts as ranged.
        return this.min != null;
    }

    boolean triggersOn(FieldBinding.ValidationTrigger t) {
        // False when either trigger is null; otherwise it compares by identity, which is equality
        // for enum constants.
        return t != null && this.trigger != null && this.trigger == t;
    }

    public void setValidationWatcher(CustomKeyboard validationWatcher) {
        this.validationWatcher = validationWatcher;
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    public FieldBinding(int fieldId) {
        this.fieldId = fieldId;
    }

    public FieldBinding(int fieldId, Validator validator) {
        this.fieldId = fieldId;
        this.validator = validator;
        this.trigger = FieldBinding.ValidationTrigger.onFocusLost;
    }

    public FieldBinding(int fieldId, Validator validator, FieldBinding.ValidationTrigger trigger) {
        this.fieldId = fieldId;
        this.validator = validator;
        this.trigger = trigger;
    }

    public FieldBinding(int fieldId, Validator validator, Integer min, Integer max) {
        this.fieldId = fieldId;
        this.validator = validator;
        this.min = min;
        this.max = max;
        this.trigger = FieldBinding.ValidationTrigger.onFocusLost;
    }

    public FieldBinding(int fieldId, Validator validator, FieldBinding.ValidationTrigger trigger, Integer min, Integer max) {
        this.fieldId = fieldId;
        this.validator = validator;
        this.trigger = trigger;
        this.min = min;
        this.max = max;
    }

    public static enum ValidationTrigger {
        onFocusLost,
        onInput;

        private ValidationTrigger() {

        }
    }
}
