/*
 * Five constants naming kinds of change: upsert, delete, id change, truncate and rename.
 */
package com.teltetec.mobapp.db;

public enum ChangeOperation {
    UPSERT,
    DELETE,
    ID_CHANGE,
    TRUNCATE,
    RENAME,
    ;
}
