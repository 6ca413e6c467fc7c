/*
 * Holds a session row linking an animal id and a user id to a start time and a closed flag. An
 * instance is built from a CsvReader, from values, or from setters. toString writes the four
 * columns in the read order.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import java.util.Date;

public class Session {

    private Long animalId;
    private Long userId;
    private Date startedAt;
    private boolean closed;


    public Session() {
    }

    public Session(CsvUtils.CsvReader r) {
        populate(r);
    }

    /**
     * Builds a row directly from values; the ids and start time can be null because they use
     * wrapper and reference types.
     */
    public Session(Long animalId, Long userId, Date startedAt, boolean closed) {
        this.animalId = animalId;
        this.userId = userId;
        this.startedAt = startedAt;
        this.closed = closed;
    }

    /**
     * This method is protected and called from the constructor, so an override in a subclass runs
     * before that subclass's own fields are initialised.
     */
    protected void populate(CsvUtils.CsvReader r) {
        setAnimalId(r.readLong());
        setUserId(r.readLong());
        // The start time uses the readDate and formatDate pair, not the day-level pair that
        // Profile uses; the read and the write must keep the same pair.
        setStartedAt(r.readDate());
        setClosed(r.readBoolean());
    }



    public Long getUserId() {
        return userId;
    }

    public Long getAnimalId() {
        return animalId;
    }

    public Date getStartedAt() {
        return startedAt;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setAnimalId(Long animalId) {
        this.animalId = animalId;
    }

    public void setStartedAt(Date startedAt) {
        this.startedAt = startedAt;
    }

    @Override
    public String toString() {
        return CsvUtils.formatLong(animalId) + ","
                + CsvUtils.formatLong(userId) + ","
                + CsvUtils.formatDate(startedAt) + ","
                + CsvUtils.formatBoolean(closed);
    }
}
