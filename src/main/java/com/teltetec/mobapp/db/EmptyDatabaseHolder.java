/*
 * Declares a final class with no fields, methods or declared constructors.
 */
package com.teltetec.mobapp.db;

public final class EmptyDatabaseHolder {
}
