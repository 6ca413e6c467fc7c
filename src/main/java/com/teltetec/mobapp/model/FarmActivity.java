/*
 * Enumerates four kinds of farm activity; declaration order fixes each constant's ordinal.
 */
package com.teltetec.mobapp.model;

public enum FarmActivity {
    Production,
    Multiplication,
    Breeding,
    AiStation
}
