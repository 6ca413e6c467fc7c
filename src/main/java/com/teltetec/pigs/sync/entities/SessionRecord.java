/*
 * Holds a session row of twelve columns: a record id, cycle and parity, six ordered integer slots
 * from primary to senary, a label and two further integers. The CsvReader constructor runs the
 * plain constructor and then fillFrom, which reads the columns in a fixed order. toString repeats
 * that order when writing, so the two methods define the layout together. cycle and parity are
 * primitive ints read with 0 as the fallback, while the other integers are boxed and may be null.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class SessionRecord {
    /**
     * Read with readLong into a primitive long, so the value is unboxed; toString appends it raw.
     */
    private long recordId;
    /**
     * cycle and parity are never null: a new object holds 0 in both, and 0 is passed as the
     * fallback to readIntOrDefault when they are read.
     */
    private int cycle;
    private int parity;
    private Integer primary;
    private Integer secondary;
    private Integer tertiary;
    private Integer quaternary;
    private Integer quinary;
    private Integer senary;
    private String label;
    private Integer extra;
    private Integer last;
    public SessionRecord() {
        super();
    }

    
    public String getLabel() {
        return label;
    }

    
    public Integer getExtra() {
        return extra;
    }

    
    public Integer getTertiary() {
        return tertiary;
    }

    
    public Integer getSenary() {
        return senary;
    }

    
    public Integer getQuaternary() {
        return quaternary;
    }

    
    public Integer getQuinary() {
        return quinary;
    }

    
    public Integer getLast() {
        return last;
    }

    
    public Integer getSecondary() {
        return secondary;
    }

    
    public Integer getPrimary() {
        return primary;
    }

    
    public int getParity() {
        return parity;
    }

    
    public long getRecordId() {
        return recordId;
    }

    
    public int getCycle() {
        return cycle;
    }

    /**
     * Column order is recordId, cycle, parity, primary to senary, label, extra, last. The label
     * sits between senary and extra, so a new integer slot after senary must go before the label
     * read here and before the label's escapeCsv append in toString.
     */
    protected void fillFrom(CsvReader r) {
        setRecordId(r.readLong());
        setCycle(r.readIntOrDefault(0));
        setParity(r.readIntOrDefault(0));
        setPrimary(r.readInt());
        setSecondary(r.readInt());
        setTertiary(r.readInt());
        setQuaternary(r.readInt());
        setQuinary(r.readInt());
        setSenary(r.readInt());
        setLabel(r.readString());
        setExtra(r.readInt());
        setLast(r.readInt());
    }

    
    public void setLabel(String label) {
        this.label = label;
    }

    
    public void setExtra(Integer extra) {
        this.extra = extra;
    }

    
    public void setTertiary(Integer tertiary) {
        this.tertiary = tertiary;
    }

    
    public void setSenary(Integer senary) {
        this.senary = senary;
    }

    
    public void setQuaternary(Integer quaternary) {
        this.quaternary = quaternary;
    }

    
    public void setQuinary(Integer quinary) {
        this.quinary = quinary;
    }

    
    public void setLast(Integer last) {
        this.last = last;
    }

    
    public void setSecondary(Integer secondary) {
        this.secondary = secondary;
    }

    
    public void setPrimary(Integer primary) {
        this.primary = primary;
    }

    
    public void setParity(int parity) {
        this.parity = parity;
    }

    
    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    
    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    /**
     * cycle and parity are boxed to Integer when passed to formatInteger, so they share the
     * formatter used by the nullable slots; the row has twelve values and eleven commas.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.recordId).append(',')
            .append(CsvUtils.formatInteger(this.cycle)).append(',')
            .append(CsvUtils.formatInteger(this.parity)).append(',')
            .append(CsvUtils.formatInteger(this.primary)).append(',')
            .append(CsvUtils.formatInteger(this.secondary)).append(',')
            .append(CsvUtils.formatInteger(this.tertiary)).append(',')
            .append(CsvUtils.formatInteger(this.quaternary)).append(',')
            .append(CsvUtils.formatInteger(this.quinary)).append(',')
            .append(CsvUtils.formatInteger(this.senary)).append(',')
            .append(CsvUtils.escapeCsv(this.label)).append(',')
            .append(CsvUtils.formatInteger(this.extra)).append(',')
            .append(CsvUtils.formatInteger(this.last));
        return sb.toString();
    }

    public SessionRecord(CsvReader r) {
        this();
        fillFrom(r);
    }
}
