/*
 * Declares a final class in this package that has no members.
 */
package com.teltetec.mobapp.ui;

public final class UiUtilityOne {
}
