/*
 * Immutable holder pairing optional sow, boar and gilt ids with a label; the constructor sets each
 * field once and getters only read it.
 */
package com.teltetec.mobapp.model;

import org.jetbrains.annotations.Nullable;

public final class MatingRecord {
    @Nullable
    private final Integer sowId;
    @Nullable
    private final Integer boarId;
    @Nullable
    private final Integer giltId;
    @Nullable
    private final String label;

    /**
     * Any argument may be null, so callers must check each getter; boxed Integer ids let an absent
     * animal be told apart from id zero.
     */
    public MatingRecord(@Nullable Integer sowId, @Nullable Integer boarId, @Nullable Integer giltId, @Nullable String label) {
        this.sowId = sowId;
        this.boarId = boarId;
        this.giltId = giltId;
        this.label = label;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    @Nullable
    public Integer getSowId() {
        return sowId;
    }

    @Nullable
    public Integer getBoarId() {
        return boarId;
    }

    @Nullable
    public Integer getGiltId() {
        return giltId;
    }
}
