package com.teltetec.mobapp.admin;

/**
 * Marker class.
 */
public final class AdminMarkerAlt {
}
