/*
 * Checked exception that carries only a message, with no cause or other state.
 */
package com.teltetec.mobapp.db;

public class SyncException extends Exception {
    public SyncException(String msg) {
        super(msg);
    }
}
