/*
 * Mutable holder of seven int fields that applyMode hands to commandSet.
 */
package com.talvivan.rcp;

public class DeviceStatus
{
	public int mode;	
	public int state;
	public int level;
	public int option;
	public int count;
	public int interval;
	public int timeout;
}
