/*
 * Enumerates three menu sections; declaration order fixes each constant's ordinal and the order of
 * values().
 */
package com.teltetec.mobapp.model;

public enum MenuSection {
    Definition,
    Worktask,
    Locations
}
