/*
 * Lists the input checks that ValidatorFactory.create turns into validator objects.
 */
package com.teltetec.mobapp.ui.validation;

@SuppressWarnings("unused")
public enum ValidationType {
    none,
    integer,
    decimal,
    skioldValveNumber,
}
