/*
 * Extends SyncEvent with seventeen procedure columns: pig and group identifiers, text fields, a
 * date, a set of Double measurements and an ActivityType. The CsvReader constructor calls
 * readFields, which lets SyncEvent consume its own columns first and then reads these. toString
 * likewise starts from SyncEvent's text and appends these columns after a comma, so the inherited
 * columns always come first in a row. The kind is stored in the row as the constant's ordinal
 * number.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;
import com.teltetec.pigs.sync.events.SyncEvent;
import java.util.Date;

public class ProcedureRecord extends SyncEvent {
    private Long pigId;
    private Long groupId;
    private String code;
    private String notes;
    private Double weight;
    private Double height;
    private Date date;
    private Double score;
    private Double rank;
    private Double level;
    private Double quantity;
    private Double amount;
    private Double limit;
    private String comment;
    private String label;
    private Double dose;
    private ActivityType kind;
    /**
     * readFields is called from the constructor after super(), so an override in a further
     * subclass would run before that subclass's own field initialisers.
     */
    public ProcedureRecord(CsvReader r) {
        super();
        readFields(r);
    }
    public Double getLimit() {
        return limit;
    }

    public void setLevel(Double level) {
        this.level = level;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setDose(Double dose) {
        this.dose = dose;
    }

    public void setKind(ActivityType kind) {
        this.kind = kind;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public void setPigId(Long pigId) {
        this.pigId = pigId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public void setRank(Double rank) {
        this.rank = rank;
    }

    public void setLimit(Double limit) {
        this.limit = limit;
    }

    /**
     * super.readFields(r) must run first because the parent's columns come before these in the
     * row; moving it later would hand the parent values taken from this class's columns.
     */
    @Override
    protected void readFields(CsvReader r) {
        super.readFields(r);
        setPigId(r.readLong());
        setGroupId(r.readLong());
        setCode(r.readString());
        setNotes(r.readString());
        setWeight(r.readDouble());
        setHeight(r.readDouble());
        setDate(r.readDate());
        setScore(r.readDouble());
        setRank(r.readDouble());
        setLevel(r.readDouble());
        setQuantity(r.readDouble());
        setAmount(r.readDouble());
        setComment(r.readString());
        setLabel(r.readString());
        setDose(r.readDouble());
        // A missing kind falls back to consumption. Otherwise the short is used as an index into
        // ActivityType.values(), so 2 gives stocktaking, and any value outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException.
        final Short k = r.readShort();
        setKind(k != null ? ActivityType.values()[k] : ActivityType.consumption);
        // limit is the final column, read after kind, even though its getter and setter appear
        // first in the class.
        setLimit(r.readDouble());
    }

    /**
     * The getter for level is named getLevelValue; there is no getLevel.
     */
    public Double getLevelValue() {
        return level;
    }

    
    public String getComment() {
        return comment;
    }

    
    public Double getWeight() {
        return weight;
    }

    
    public String getNotes() {
        return notes;
    }

    
    public Double getDose() {
        return dose;
    }

    
    public ActivityType getKind() {
        return kind;
    }

    
    public String getCode() {
        return code;
    }

    
    public Double getHeight() {
        return height;
    }

    
    public Long getPigId() {
        return pigId;
    }

    
    public String getLabel() {
        return label;
    }

    
    public Double getAmount() {
        return amount;
    }

    
    public Long getGroupId() {
        return groupId;
    }

    
    public Date getDate() {
        return date;
    }

    
    public Double getQuantity() {
        return quantity;
    }

    
    public Double getScore() {
        return score;
    }

    
    public Double getRank() {
        return rank;
    }

    /**
     * A null kind is written as the ordinal of consumption, 0, which matches the fallback in
     * readFields, so a record read back from this text always has a non-null kind.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(",").append(CsvUtils.formatLong(this.pigId)).append(',')
            .append(CsvUtils.formatLong(this.groupId)).append(',')
            .append(CsvUtils.escapeCsv(this.code)).append(',')
            .append(CsvUtils.escapeCsv(this.notes)).append(',')
            .append(CsvUtils.formatDouble(this.weight)).append(',')
            .append(CsvUtils.formatDouble(this.height)).append(',')
            .append(CsvUtils.formatDate(this.date)).append(',')
            .append(CsvUtils.formatDouble(this.score)).append(',')
            .append(CsvUtils.formatDouble(this.rank)).append(',')
            .append(CsvUtils.formatDouble(this.level)).append(',')
            .append(CsvUtils.formatDouble(this.quantity)).append(',')
            .append(CsvUtils.formatDouble(this.amount)).append(',')
            .append(CsvUtils.escapeCsv(this.comment)).append(',')
            .append(CsvUtils.escapeCsv(this.label)).append(',')
            .append(CsvUtils.formatDouble(this.dose)).append(',')
            .append(CsvUtils.formatInteger((this.kind != null ? this.kind : ActivityType.consumption).ordinal())).append(',')
            .append(CsvUtils.formatDouble(this.limit));
        return sb.toString();
    }

    public ProcedureRecord() {
        super();
    }

    /**
     * Rows store these constants by ordinal, so reordering them or inserting one before budgeted
     * changes the meaning of values already written; appending at the end keeps them.
     */
    public enum ActivityType {
        consumption, intake, stocktaking, budgeted
    }

}
