/*
 * Empty final class with no members beyond the implicit public constructor.
 */
package com.teltetec.mobapp.model;

public final class Placeholder {
}
