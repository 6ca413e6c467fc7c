/*
 * Reads and writes a wide record of identifiers, counters, flags, a SyncState status and a date
 * that follows the SyncEvent columns. readFields takes the columns in one fixed order and toString
 * emits exactly the same sequence, so the two must change together. Most numeric and flag columns
 * fall back to 0 or false when empty. extraId, index, ratio and shortCode are boxed and filled by
 * readers without a default. getOwnerId exposes primaryKey through HasOwnerId.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.entities.SyncState;

import java.util.Date;

public class DetailedEvent extends SyncEvent implements HasOwnerId {

    private String alias;
    /**
     * This field and the others without an access modifier are package-private, so classes in this
     * package can reach them without the setters.
     */
    long serial;
    Long extraId;
    String code;
    long primaryKey;
    String label;
    Short shortCode;
    private int flags;
    private int count;
    private int level;
    private int total;
    private boolean active;
    /**
     * Kept as a SyncState, but it travels in the CSV line as its ordinal number.
     */
    private SyncState status;
    private Date eventDate;
    private String owner;
    String reason;
    private long startTime;
    private long endTime;
    private Double ratio;
    private int quantity;
    private short severity;
    private Integer index;
    private boolean visible;
    private String memo;

    public DetailedEvent() {
    }

    public String getLabel() {
        return label;
    }

    public SyncState getStatus() {
        return status;
    }

    public int getCount() {
        return count;
    }

    public Integer getIndex() {
        return index;
    }

    public int getQuantity() {
        return quantity;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }

    public void setShortCode(Short shortCode) {
        this.shortCode = shortCode;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setSeverity(short severity) {
        this.severity = severity;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setRatio(Double ratio) {
        this.ratio = ratio;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setExtraId(Long extraId) {
        this.extraId = extraId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSerial(long serial) {
        this.serial = serial;
    }

    public void setPrimaryKey(long primaryKey) {
        this.primaryKey = primaryKey;
    }

    /**
     * The primitive primaryKey is autoboxed, so the owner id is never null and is 0 when the
     * column was empty.
     */
    @Override
    public Long getOwnerId() {
        return primaryKey;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setStatus(SyncState status) {
        this.status = status;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @Override
    protected void readFields(CsvUtils.CsvReader input) {
        super.readFields(input);
        setEndTime(input.readLongOrDefault(0));
        setSerial(input.readLongOrDefault(0));
        setExtraId(input.readLong());
        setCode(input.readString());
        setPrimaryKey(input.readLongOrDefault(0));
        setLabel(input.readString());
        setStartTime(input.readLongOrDefault(0));
        setFlags(input.readIntOrDefault(0));
        setCount(input.readIntOrDefault(0));
        setLevel(input.readIntOrDefault(0));
        setTotal(input.readIntOrDefault(0));
        setActive(input.readBooleanOrDefault(false));
        // The status column holds an ordinal. An empty column gives 0, which fromOrdinal turns
        // into a SyncState, and toString writes the ordinal back out.
        setStatus(SyncState.fromOrdinal(input.readIntOrDefault(0)));
        setReason(input.readString());
        setEventDate(input.readDate());
        setQuantity(input.readIntOrDefault(0));
        // The cast is needed because readShortOrDefault takes a short and the bare literal 0 is an
        // int.
        setSeverity(input.readShortOrDefault((short) 0));
        // index is assigned directly instead of through setIndex; the effect is the same, because
        // the setter only stores the value.
        index = input.readInt();
        setVisible(input.readBooleanOrDefault(false));
        setRatio(input.readDouble());
        setShortCode(input.readShort());
        setMemo(input.readString());
        setAlias(input.readString());
    }

    public Date getEventDate() {
        return eventDate;
    }

    public Short getShortCode() {
        return shortCode;
    }

    public String getAlias() {
        return alias;
    }

    public String getReason() {
        return reason;
    }

    public String getOwner() {
        return owner;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getMemo() {
        return memo;
    }

    public int getTotal() {
        return total;
    }

    public short getSeverity() {
        return severity;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getFlags() {
        return flags;
    }

    public Double getRatio() {
        return ratio;
    }

    public String getCode() {
        return code;
    }

    public Long getExtraId() {
        return extraId;
    }

    public int getLevel() {
        return level;
    }

    public long getSerial() {
        return serial;
    }

    @Override
    public String toString() {
        // Primitive fields are concatenated as raw numbers, and boxed and text fields go through
        // the CsvUtils formatters. status is written as ordinal(), which mirrors fromOrdinal in
        // readFields.
        return super.toString() + "," + endTime + "," + serial + "," + CsvUtils.formatLong(extraId) + ","
                + CsvUtils.escapeText(code) + "," + primaryKey + "," + CsvUtils.escapeText(label) + ","
                + startTime + "," + flags + "," + count + "," + level + "," + total + ","
                + CsvUtils.formatBoolean(active) + "," + status.ordinal() + "," + CsvUtils.escapeText(reason) + ","
                + CsvUtils.formatDate(eventDate) + "," + quantity + "," + severity + "," + CsvUtils.formatInteger(index) + ","
                + CsvUtils.formatBoolean(visible) + "," + CsvUtils.formatDouble(ratio) + ","
                + CsvUtils.formatShort(shortCode) + "," + CsvUtils.escapeText(memo) + ","
                + CsvUtils.escapeText(alias);
    }

    /**
     * The reader must be positioned at the first SyncEvent column, because readFields consumes the
     * base columns before these.
     */
    public DetailedEvent(CsvUtils.CsvReader input) {
        readFields(input);
    }
}
