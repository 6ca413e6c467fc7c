package com.teltetec.pigs.sync.entities;

/**
 * The active flag is independent of isFinished and isPending. For example, left and illOrDead are
 * active but not pending, while notStarted is pending but not active.
 */
public enum ParticipationStatus {
    notEligible(false),
    notStarted(false),

    started(true),
    skipped(false),
    left(true),
    completed(true),
    cancelled(true),
    teamCancel(true),
    filler(true),

    illOrDead(true),
    fillerLeft(true),
    fillerTeamCancel(true),
    fillerIllOrDead(true);
    public final boolean active;

    ParticipationStatus(boolean active) {
        this.active = active;
    }
    /**
     * @return true for completed, cancelled, fillerTeamCancel and teamCancel
     */
    public boolean isFinished() {
        return matchesAny(completed, cancelled, fillerTeamCancel, teamCancel);
    }
    /**
     * @return false for the finished statuses of {@link #isFinished()} and for left, illOrDead and skipped
     */
    public boolean isPending() {
        return !matchesAny(completed,cancelled,fillerTeamCancel,teamCancel,left,illOrDead,skipped);
    }
    /**
     * Determines whether the receiver is one of the statuses passed in the array.
     */
    public boolean matchesAny(ParticipationStatus... matches) {
        // A null or empty argument list matches nothing and returns false. Identity comparison is
        // enough because each enum constant is a single instance.
        if (matches != null && matches.length > 0) {
            for (ParticipationStatus status : matches) {
                if (this == status) return true;
            }
        }
        return false;
    }

}
