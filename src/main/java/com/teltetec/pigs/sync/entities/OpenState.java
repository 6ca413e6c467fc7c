/*
 * A two-valued enum: fromOrdinal maps 0 to open and 1 to closed.
 */
package com.teltetec.pigs.sync.entities;

public enum OpenState {
    open,
    closed;
    public static final OpenState fromOrdinal(int i) {
        return OpenState.values()[i];
    }
}
