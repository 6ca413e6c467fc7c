package com.teltetec.mobapp.bluetooth.drivers;

/**
 * Final with no members; it cannot be subclassed.
 */
public final class DriverUtils {
}
