/*
 * Declares an empty final class with no fields or methods.
 */
package com.teltetec.mobapp.bluetooth.drivers;

public final class PlaceholderDriverTwo {
}
