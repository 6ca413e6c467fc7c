/*
 * Membership check and removal for items identified by a long id.
 */
package com.teltetec.mobapp.screen.model;

public interface CycleListener {
    public boolean contains(long id);
    public void remove(long id);
}
