/*
 * Exposes an event's owner id as a nullable Long; PigFeedEvent and PigSlaughterEvent implement it.
 */
package com.teltetec.pigs.sync.events;

public interface HasOwnerId {
    Long getOwnerId();
}
