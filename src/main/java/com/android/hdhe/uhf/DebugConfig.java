/*
 * Holds one compile-time boolean debug flag, set to true.
 */
package com.android.hdhe.uhf;

public final class DebugConfig {
    public static final boolean DEBUG = true;
}
