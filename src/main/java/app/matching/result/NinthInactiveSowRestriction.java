package app.matching.result;

import org.jetbrains.annotations.NotNull;

/**
 * Stateless singleton; the private constructor keeps INSTANCE the only object.
 */
public final class NinthInactiveSowRestriction extends InactiveSowRestriction {
    @NotNull public static final NinthInactiveSowRestriction INSTANCE = new NinthInactiveSowRestriction();
    private NinthInactiveSowRestriction() { super(null); }
}
