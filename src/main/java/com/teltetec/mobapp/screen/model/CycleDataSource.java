/*
 * Describes what a cycle screen needs: which field ids are hidden, optional, read-only or
 * required, plus the owning activity.
 */
package com.teltetec.mobapp.screen.model;

import com.teltetec.mobapp.BaseActivity2;

import org.jetbrains.annotations.NotNull;

public interface CycleDataSource {
    @NotNull
    public int[] getHiddenIds();
    @NotNull
    public int[] getOptionalIds();
    @NotNull
    public int[] getReadonlyIds();
    @NotNull
    public BaseActivity2 getCycle();
    @NotNull
    public int[] getRequiredIds();

    /**
     * Ready-made empty answers for the hidden, optional and required lists; each call returns a
     * new zero-length array and ignores its argument. No default exists here for read-only ids or
     * getCycle.
     */
    public final class Defaults {
        public static  @NotNull
        int[] noHiddenIds(@NotNull CycleDataSource $self) {
            return new int[0];
        }

        public static @NotNull
        int[] noOptionalIds(@NotNull CycleDataSource $self) {
            return new int[0];
        }

        public static @NotNull
        int[] noRequiredIds(@NotNull CycleDataSource $self) {
            return new int[0];
        }
    }
}
