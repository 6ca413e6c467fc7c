/*
 * Gives each pig type an optional code string, so getCode returns null for some types.
 */
package com.teltetec.mobapp.model;

import org.jetbrains.annotations.Nullable;

public enum PigType {
    SOW("SOW"),
    BOAR("BOAR"),
    GILT("GILT"),
    /**
     * GROUP, BOX and SCANNING carry no code, so callers of getCode must handle null for them.
     */
    GROUP(null), BOX(null), SCANNING(null), PIGLET("PIGL");

    @Nullable
    private final String code;

    PigType(String code) {
        this.code = code;
    }

    @Nullable
    public String getCode() {
        return code;
    }
}
