/*
 * Holds a row of three numeric identifiers, a start date, an end date and a total. The CsvReader
 * constructor calls fillFrom, which reads the six columns in order, and toString writes them back
 * in that same order with CsvUtils formatters, so the read and write sides must be changed
 * together. The three identifiers are primitive longs, while total is a nullable Long.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;
import java.util.Date;

public class EventRecord3 {
    private long firstId;
    private long secondId;
    private long thirdId;
    private Date startDate;
    private Date endDate;
    private Long total;
    public EventRecord3(CsvReader r) {
        super();
        fillFrom(r);
    }

    
    public Date getEndDate() {
        return endDate;
    }

    
    public Long getTotal() {
        return total;
    }

    
    public long getThirdId() {
        return thirdId;
    }

    
    public Date getStartDate() {
        return startDate;
    }

    
    public long getFirstId() {
        return firstId;
    }

    
    public long getSecondId() {
        return secondId;
    }

    /**
     * The setters for the three identifiers take a primitive long, so each Long returned by
     * readLong is unboxed on the way in. The dates come from readDate and are stored as given.
     */
    protected void fillFrom(CsvReader r) {
        setFirstId(r.readLong());
        setSecondId(r.readLong());
        setThirdId(r.readLong());
        setStartDate(r.readDate());
        setEndDate(r.readDate());
        setTotal(r.readLong());
    }

    
    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    
    public void setTotal(Long total) {
        this.total = total;
    }

    
    public void setThirdId(long thirdId) {
        this.thirdId = thirdId;
    }

    
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    
    public void setFirstId(long firstId) {
        this.firstId = firstId;
    }

    
    public void setSecondId(long secondId) {
        this.secondId = secondId;
    }

    /**
     * formatLong receives the primitive identifiers boxed as Long, so one formatter serves both
     * them and the nullable total; the row has six values and five commas.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(CsvUtils.formatLong(this.firstId)).append(',')
            .append(CsvUtils.formatLong(this.secondId)).append(',')
            .append(CsvUtils.formatLong(this.thirdId)).append(',')
            .append(CsvUtils.formatDate(this.startDate)).append(',')
            .append(CsvUtils.formatDate(this.endDate)).append(',')
            .append(CsvUtils.formatLong(this.total));
        return sb.toString();
    }

    public EventRecord3() {
        super();
    }
}
