/*
 * Callback for a change of the enabled flag and for a readiness signal.
 */
package com.talvivan.rcp;

public interface StateListener 
{
	public void onEnabledChanged(boolean isEnabled);
	public void onReady(); 
}
