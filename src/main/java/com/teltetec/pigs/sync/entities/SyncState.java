/*
 * Three sync states, recoverable from ordinals 0 to 2 through fromOrdinal.
 */
package com.teltetec.pigs.sync.entities;

public enum SyncState {
    notStarted,
    started,
    finished;

    private static final SyncState[] constants;

    SyncState() {
    }

    /**
     * Other indexes throw ArrayIndexOutOfBoundsException.
     */
    public static final SyncState fromOrdinal(int i) {
        return constants[i];
    }

    static {
        constants = values();
    }
}
