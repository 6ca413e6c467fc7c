/*
 * Exposes an event's group id as a nullable Long; PigSlaughterEvent implements it.
 */
package com.teltetec.pigs.sync.events;

public interface HasGroupId {
    Long getGroupId();
}
