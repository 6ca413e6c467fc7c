/*
 * Lists the connection kinds a driver reports through getType: serial and ptlf.
 */
package com.teltetec.mobapp.bluetooth.drivers;

public enum ConnectionType {
    serial,
    ptlf,
}
