/*
 * fromOrdinal indexes a cached values() array: 0 is active, 1 is dead and 2 is inactive.
 */
package com.teltetec.pigs.sync.entities;

public enum PigStatus {

    active,
    dead,
    inactive;

    private final static PigStatus[] ALL_VALUES = PigStatus.values();
    public static final PigStatus fromOrdinal(int i) {
        return PigStatus.ALL_VALUES[i];
    }
}
