/*
 * Enumerates the two kinds of identifier a buying entry can use.
 */
package com.teltetec.mobapp.screen.buying;

public enum IdentifierType {
    SOW_NUMBER,
    ANIMAL_NUMBER
}
