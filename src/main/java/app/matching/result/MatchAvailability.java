/*
 * Interface reporting two separate flags: whether something is enabled and available.
 */
package app.matching.result;

public interface MatchAvailability {
    boolean isEnabled();
    boolean isAvailable();
}
