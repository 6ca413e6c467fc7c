package app.matching.result;

import org.jetbrains.annotations.NotNull;

/**
 * Stateless singleton; the private constructor keeps INSTANCE the only object.
 */
public final class EleventhInactiveSowRestriction extends InactiveSowRestriction {
    @NotNull public static final EleventhInactiveSowRestriction INSTANCE = new EleventhInactiveSowRestriction();
    private EleventhInactiveSowRestriction() { super(null); }
}
