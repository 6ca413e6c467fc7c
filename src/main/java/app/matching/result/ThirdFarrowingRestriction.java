package app.matching.result;

import org.jetbrains.annotations.NotNull;

/**
 * Stateless singleton; the private constructor keeps INSTANCE the only object.
 */
public final class ThirdFarrowingRestriction extends FarrowingRestriction {
    @NotNull public static final ThirdFarrowingRestriction INSTANCE = new ThirdFarrowingRestriction();
    private ThirdFarrowingRestriction() { super(null); }
}
