/*
 * Callback that receives a single non-null string value.
 */
package com.teltetec.mobapp.screen.selling;

import org.jetbrains.annotations.NotNull;

public interface ValueListener {
    void onValue(@NotNull String value);
}
