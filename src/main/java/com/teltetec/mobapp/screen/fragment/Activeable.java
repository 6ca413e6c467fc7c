/*
 * Declares one query that reports whether the implementing object is currently active.
 */
package com.teltetec.mobapp.screen.fragment;

public interface Activeable {
	public boolean isActive();
}
