/*
 * Exposes an event's parent id as a nullable Long; PigFeedEvent and PigSlaughterEvent implement
 * it.
 */
package com.teltetec.pigs.sync.events;

public interface HasParentId {
    Long getParentId();
}
