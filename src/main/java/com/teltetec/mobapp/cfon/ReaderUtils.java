/*
 * Empty final class in the cfon package, with no members.
 */
package com.teltetec.mobapp.cfon;

public final class ReaderUtils {
}
