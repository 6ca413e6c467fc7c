/*
 * Declares eleven autocomplete kind constants, with no fields or methods of their own.
 */
package com.teltetec.mobapp.ui.autocomplete;

public enum AutoCompleteType {
    SOW,
    SOW_SMALL_NUMBER,
    BOAR,
    GILT,
    FEMALE_GILT,
    MALE_GILT,
    NO_INACTIVE,
    GILTS_BY_ANIMAL_NUMBER,
    GILTS_BY_SOWNUMBER,
    GILTS_NOT_BY_SMALLNUMBER,
    INDIVIDUAL_GROUP_ANIMAL,
}
