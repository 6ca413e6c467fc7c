/*
 * Pairs a sow's current SowState with the event list returned by getColumns; neither result may be
 * null.
 */
package com.teltetec.mobapp.timeline;

import com.teltetec.pigsdomain.state.SowState;

import app.farm.event.Event;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface SowRecordProvider {
    @NotNull
    SowState getState();

    @NotNull
    List<Event<?>> getColumns();
}
