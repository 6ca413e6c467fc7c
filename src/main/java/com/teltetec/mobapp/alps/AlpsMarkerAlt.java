package com.teltetec.mobapp.alps;

/**
 * Marker class.
 */
public final class AlpsMarkerAlt {
}
