package app.matching.result;

import org.jetbrains.annotations.NotNull;

/**
 * Stateless singleton; the private constructor keeps INSTANCE the only object.
 */
public final class EighthInactiveSowRestriction extends InactiveSowRestriction {
    @NotNull public static final EighthInactiveSowRestriction INSTANCE = new EighthInactiveSowRestriction();
    private EighthInactiveSowRestriction() { super(null); }
}
