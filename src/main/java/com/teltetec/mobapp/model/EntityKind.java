/*
 * Names two entity kinds as lowercase enum constants.
 */
package com.teltetec.mobapp.model;

public enum EntityKind {
    definition,
    line
}
