/*
 * Two sides as enum constants: ordinal 0 is right, 1 is left.
 */
package com.teltetec.mobapp;

public enum HandSide {
    right, left
}
