package app.matching.result;

import org.jetbrains.annotations.NotNull;

/**
 * Stateless singleton; the private constructor keeps INSTANCE the only object.
 */
public final class SecondFarrowingRestriction extends FarrowingRestriction {
    @NotNull public static final SecondFarrowingRestriction INSTANCE = new SecondFarrowingRestriction();
    private SecondFarrowingRestriction() { super(null); }
}
