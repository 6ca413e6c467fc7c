/*
 * Ties each pig kind to a column-style key and an uppercase label, both fixed at construction and
 * never null.
 */
package com.teltetec.mobapp.model;

import org.jetbrains.annotations.NotNull;

public enum PigKind {
    sow("sow_id", "SOW"),
    boar("boar_id", "BOAR"),
    gilt("gilt_id", "GILT");

    @NotNull
    private final String key;
    @NotNull
    private final String label;

    /**
     * The key follows a kind_id pattern and the label is the uppercase kind name; for example, sow
     * gives sow_id and SOW.
     */
    PigKind(String key, String label) {
        this.key = key;
        this.label = label;
    }

    @NotNull
    public String getKey() {
        return key;
    }

    @NotNull
    public String getLabel() {
        return label;
    }

}
