package app.matching.result;

import org.jetbrains.annotations.NotNull;

/**
 * Stateless singleton; the private constructor keeps INSTANCE the only object.
 */
public final class ThirdInactiveSowRestriction extends InactiveSowRestriction {
    @NotNull public static final ThirdInactiveSowRestriction INSTANCE = new ThirdInactiveSowRestriction();
    private ThirdInactiveSowRestriction() { super(null); }
}
