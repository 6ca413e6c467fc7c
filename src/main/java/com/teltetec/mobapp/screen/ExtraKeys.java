/*
 * Holds the short string keys used for the low and target weight values.
 */
package com.teltetec.mobapp.screen;

import org.jetbrains.annotations.NotNull;

public final class ExtraKeys {
    @NotNull
    public static final String WEIGHT_LOW_KEY = "wl";

    @NotNull
    public static final String WEIGHT_TARGET_KEY = "wt";
}
