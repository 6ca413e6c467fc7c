/*
 * Immutable value holding one flag telling whether code runs in the main process. Instances
 * compare, hash and print by that flag alone. copy and copy$default build a new instance instead
 * of changing this one.
 */
package app.runtime;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProcessInfo {
    private final boolean isMainProcess;

    public ProcessInfo(boolean isMainProcess) {
        this.isMainProcess = isMainProcess;
    }

    // Bit 0 of mask set: keep this instance's flag instead of the given one.
    public static ProcessInfo copy$default(ProcessInfo source, boolean isMainProcess, int mask, Object marker) {
        // When bit 0 is unset, the passed flag is used. For example, mask 1 with false on a true
        // source yields a true copy.
        return source.copy((mask & 1) != 0 ? source.isMainProcess : isMainProcess);
    }

    public final boolean component1() {
        return isMainProcess;
    }

    @NotNull
    public final ProcessInfo copy(boolean isMainProcess) {
        // The receiver's own flag is ignored here, so the caller must always pass the wanted
        // value.
        return new ProcessInfo(isMainProcess);
    }

    public final boolean isMainProcess() {
        return isMainProcess;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ProcessInfo)) {
            return false;
        }
        ProcessInfo that = (ProcessInfo) other;
        return isMainProcess == that.isMainProcess;
    }

    @Override
    public int hashCode() {
        int flag = this.isMainProcess ? 1 : 0;
        // True gives 1 and false gives 0, which agrees with equals comparing only the flag.
        return flag != 0 ? 1 : flag;
    }

    @Override
    @NotNull
    public String toString() {
        return "ProcessInfo(isMainProcess=" + isMainProcess + ")";
    }
}
