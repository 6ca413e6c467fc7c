/*
 * Carries a pig identity row after the shared sync header: a pig id, nullable batch, pen and group
 * ids, a weight, and four text columns. It is the base for PenMeasurementEvent, whose readFields
 * reads these columns first through super.readFields. The owner, parent and group interfaces
 * expose batchId, penId and groupId, so code working through them sees the batch as owner and the
 * pen as parent. There is no reader constructor here, so rows come in through a subclass or
 * through readFields, which is protected.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;

public class PigIdentityEvent extends SyncEvent implements HasOwnerId, HasParentId, HasGroupId {

    /**
     * Primitive, unlike the three related ids, so a pig id always holds a number.
     */
    private long pigId;
    private Long batchId;
    private Long penId;
    private Long groupId;
    /**
     * A whole-number long, which toString writes as raw digits.
     */
    private long weight;
    private String tagNumber;
    private String note;
    private String location;
    private String reference;

    @Override
    public Long getOwnerId() {
        return batchId;
    }

    @Override
    public Long getParentId() {
        return penId;
    }

    @Override
    public Long getGroupId() {
        return groupId;
    }
    @Override
    protected void readFields(CsvUtils.CsvReader reader) {
        // The header columns come first, then nine columns in the fields' declaration order.
        // Subclasses read their own columns after these.
        super.readFields(reader);
        setPigId(reader.readLong());
        setBatchId(reader.readLong());
        setPenId(reader.readLong());
        setGroupId(reader.readLong());
        setWeight(reader.readLong());
        setTagNumber(reader.readString());
        setNote(reader.readString());
        setLocation(reader.readString());
        setReference(reader.readString());
    }

    public String getNote() {
        return note;
    }

    public String getReference() {
        return reference;
    }

    public String getTagNumber() {
        return tagNumber;
    }

    public long getPigId() {
        return pigId;
    }


    public String getLocation() {
        return location;
    }

    public long getWeight() {
        return weight;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setTagNumber(String tagNumber) {
        this.tagNumber = tagNumber;
    }

    public void setPenId(Long penId) {
        this.penId = penId;
    }

    public void setPigId(long pigId) {
        this.pigId = pigId;
    }

    public void setBatchId(Long batchId) {
        this.batchId = batchId;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setWeight(long weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        // pigId and weight are appended as plain digits and the boxed ids go through formatLong.
        // The order must match readFields, because subclasses append after this.
        return super.toString() + "," +
                "" + pigId +
                "," + CsvUtils.formatLong(batchId) +
                "," + CsvUtils.formatLong(penId) +
                "," + CsvUtils.formatLong(groupId) +
                "," + weight +
                "," + CsvUtils.escapeCsv(tagNumber) +
                "," + CsvUtils.escapeCsv(note) +
                "," + CsvUtils.escapeCsv(location) +
                "," + CsvUtils.escapeCsv(reference);
    }


}
