/*
 * Immutable record of an optional id, timestamp and name, each set once by the constructor and
 * read through getters.
 */
package com.teltetec.mobapp.model;

import org.jetbrains.annotations.Nullable;

public final class TimedRecord {
    @Nullable
    private final Integer id;
    @Nullable
    private final Long timestamp;
    @Nullable
    private final String name;

    public TimedRecord(@Nullable Integer id, @Nullable Long timestamp, @Nullable String name) {
        this.id = id;
        this.timestamp = timestamp;
        this.name = name;
    }

    @Nullable
    public Integer getId() {
        return id;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public Long getTimestamp() {
        return timestamp;
    }

    /**
     * This is true whenever a timestamp was supplied, including zero, and false only when the
     * timestamp is null.
     */
    public boolean hasTimestamp() {
        return timestamp != null;
    }
}
