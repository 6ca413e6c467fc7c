package app.matching.result;

import org.jetbrains.annotations.NotNull;

/**
 * Stateless singleton; the private constructor keeps INSTANCE the only object.
 */
public final class TwelfthInactiveSowRestriction extends InactiveSowRestriction {
    @NotNull public static final TwelfthInactiveSowRestriction INSTANCE = new TwelfthInactiveSowRestriction();
    private TwelfthInactiveSowRestriction() { super(null); }
}
