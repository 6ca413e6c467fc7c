/*
 * Three-valued answer whose ordinals run no, optional, yes.
 */
package com.teltetec.pigs.sync.entities;

public enum Consent {
    no,
    optional,
    yes;
}
