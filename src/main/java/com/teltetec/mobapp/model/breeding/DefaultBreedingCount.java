/*
 * Subclass of DanavlIdProvider that keeps the suffix width in a field, starting at 6, which the
 * parent reads and changes through the overrides.
 */
package com.teltetec.mobapp.model.breeding;

public final class DefaultBreedingCount extends DanavlIdProvider {

    private int suffixWidth = 6;

    @Override
    protected int getSuffixWidth() {
        return suffixWidth;
    }

    @Override
    protected void setSuffixWidth(int suffixWidth) {
        this.suffixWidth = suffixWidth;
    }

}
