package app.matching.result;

import org.jetbrains.annotations.NotNull;

/**
 * Stateless singleton; the private constructor keeps INSTANCE the only object.
 */
public final class SixthInactiveSowRestriction extends InactiveSowRestriction {
    @NotNull public static final SixthInactiveSowRestriction INSTANCE = new SixthInactiveSowRestriction();
    private SixthInactiveSowRestriction() { super(null); }
}
