/*
 * Deal stages. Deal decodes stored indices by position, so reordering or inserting constants
 * changes what existing data means.
 */
package com.teltetec.pigs.sync.entities;

public enum DealStage {
    offer,
    negotiation,
    confirmed,
    canceled
}
