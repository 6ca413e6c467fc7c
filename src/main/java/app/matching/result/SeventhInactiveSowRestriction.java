package app.matching.result;

import org.jetbrains.annotations.NotNull;

/**
 * Stateless singleton; the private constructor keeps INSTANCE the only object.
 */
public final class SeventhInactiveSowRestriction extends InactiveSowRestriction {
    @NotNull public static final SeventhInactiveSowRestriction INSTANCE = new SeventhInactiveSowRestriction();
    private SeventhInactiveSowRestriction() { super(null); }
}
