/*
 * Sync states, with helpers that test whether a status is one of a given set.
 */
package com.teltetec.pigs.sync.entities;

public enum SyncStatus {
    pending,
    success,
    error,
    changed;
    public boolean isError() {
        return isAnyOf(error);
    }

    /**
     * Matches by ordinal. With no arguments the loop never runs and the result is false, so for
     * example success.isAnyOf() returns false.
     */
    public boolean isAnyOf(SyncStatus... args) {
        for (SyncStatus arg : args) {
            if (this.ordinal() == arg.ordinal())
                return true;
        }
        return false;
    }

    public boolean isPending() {
        return isAnyOf(pending);
    }

    public boolean isSuccess() {
        return isAnyOf(success);
    }
}
