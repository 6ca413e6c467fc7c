/*
 * Three grouping kinds; FeedingRecord stores them by ordinal, so the order of the constants
 * matters.
 */
package com.teltetec.pigs.sync.entities;

public enum GroupType {
	group, sow, unknown;
}
