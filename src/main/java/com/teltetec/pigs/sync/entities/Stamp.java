/*
 * Holds a two-column record of a numeric id and a creation date. The reader constructor reads them
 * in that order, and toString writes them back the same way.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import java.util.Date;

public class Stamp {

    private long id;
    private Date createdAt;


    public Stamp() {
    }

    /**
     * The constructor reads the columns directly instead of through a populate method: id first,
     * then the date through readDate.
     */
    public Stamp(CsvUtils.CsvReader r) {
        setId(r.readLong());
        setCreatedAt(r.readDate());
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public long getId() {
        return id;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // formatLong and formatDate must stay matched to the readLong and readDate calls in the
        // reader constructor.
        return  CsvUtils.formatLong(id) + ","
                + CsvUtils.formatDate(createdAt);
    }
}
