/*
 * Models a wide event record of ids, text fields, numbers, an optional attachment and a verified
 * flag, parsed by readFields from the CSV columns after those SyncEvent reads and written back by
 * toString in the same order. It implements HasOwnerId, HasParentId and HasGroupId by returning
 * primaryId, tertiaryId and secondaryId. The separate ownerId and parentId fields are reached
 * through getOwnerId2 and getParentId2 instead. Adding or moving a column means changing
 * readFields and toString together, since position alone decides which field a value lands in.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;

public class FullEvent extends SyncEvent implements HasOwnerId, HasParentId, HasGroupId{
    /**
     * Primitive, unlike most fields here, so it has no null state and toString writes it as a
     * plain number.
     */
    private long eventId;
    private Long primaryId;
    private Long secondaryId;
    private Long tertiaryId;
    private String code;
    private String label;
    /**
     * Separate from the tertiaryId that getParentId returns; it is set and read only through
     * setParentId2 and getParentId2.
     */
    private Long parentId;
    private Double weight;
    private Long count;
    /**
     * age and generation are primitives like eventId, and toString writes them raw rather than
     * through formatLong.
     */
    private long age;
    private long generation;
    private String tag;
    private String note;
    private String remarks;
    private Double score;
    private String title;
    private Long firstId;
    private Long lastId;
    private Integer quantity;
    private String description;
    /**
     * Set by setOwnerId but read back through getOwnerId2, because getOwnerId answers with
     * primaryId.
     */
    private Long ownerId;
    private Long externalId;
    private Boolean verified;
    private byte[] attachment;




    public FullEvent() {
    }


    public Integer getQuantity() {
        return quantity;
    }

    public Long getCount() {
        return count;
    }

    public String getDescription() {
        return description;
    }

    public String getRemarks() {
        return remarks;
    }

    public Double getScore() {
        return score;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setGeneration(long generation) {
        this.generation = generation;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setSecondaryId(Long secondaryId) {
        this.secondaryId = secondaryId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLastId(Long lastId) {
        this.lastId = lastId;
    }

    public void setFirstId(Long firstId) {
        this.firstId = firstId;
    }

    public void setTertiaryId(Long tertiaryId) {
        this.tertiaryId = tertiaryId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Writes the parentId field; getParentId returns tertiaryId instead, so a value set here comes
     * back only from getParentId2.
     */
    public void setParentId2(Long parentId) {
        this.parentId = parentId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setExternalId(Long externalId) {
        this.externalId = externalId;
    }

    public void setVerified(Boolean verified) {
        this.verified = verified;
    }

    public void setAttachment(byte[] attachment) {
        this.attachment = attachment;
    }

    public void setAge(long age) {
        this.age = age;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public void setPrimaryId(Long primaryId) {
        this.primaryId = primaryId;
    }

    /**
     * Returns primaryId, not the ownerId field, so callers going through HasOwnerId see the second
     * long column read after the base columns.
     */
    @Override
    public Long getOwnerId() {
        return primaryId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns tertiaryId, the fourth field readFields fills, for callers going through
     * HasParentId.
     */
    @Override
    public Long getParentId() {
        return tertiaryId;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Returns secondaryId for callers going through HasGroupId.
     */
    @Override
    public Long getGroupId() {
        return secondaryId;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    @Override
    protected void readFields(CsvUtils.CsvReader reader) {
        // Base columns come first, so this class's columns start right after whatever SyncEvent
        // consumes.
        super.readFields(reader);
        // Twenty-four columns follow in a fixed order that toString mirrors field for field; for
        // example the seventh, parentId, feeds setParentId2 and is also written seventh by
        // toString.
        setEventId(reader.readLong());
        setPrimaryId(reader.readLong());
        setSecondaryId(reader.readLong());
        setTertiaryId(reader.readLong());
        setCode(reader.readString());
        setLabel(reader.readString());
        setParentId2(reader.readLong());
        setWeight(reader.readDouble());
        setCount(reader.readLong());
        setAge(reader.readLong());
        setGeneration(reader.readLong());
        setTag(reader.readString());
        setNote(reader.readString());
        setRemarks(reader.readString());
        setScore(reader.readDouble());
        setTitle(reader.readString());
        setFirstId(reader.readLong());
        setLastId(reader.readLong());
        // quantity is the only Integer field here; it is read with readInt to pair with
        // formatInteger in toString.
        setQuantity(reader.readInt());
        setDescription(reader.readString());
        setOwnerId(reader.readLong());
        setExternalId(reader.readLong());
        // The attachment stays null when the column is empty. Otherwise Base64.decodeBase64 decodes its UTF-8
        // bytes. Attachment comes before verified, matching toString.
        String imageDataString = reader.readString();
        if (null != imageDataString)
            setAttachment(org.apache.commons.codec.binary.Base64.decodeBase64(imageDataString.getBytes(CsvUtils.UTF8)));
        setVerified(reader.readBoolean());
    }

    public Double getWeight() {
        return weight;
    }

    public String getNote() {
        return note;
    }

    public long getGeneration() {
        return generation;
    }

    /**
     * Getter for the ownerId field, since getOwnerId returns primaryId.
     */
    public Long getOwnerId2() {
        return ownerId;
    }

    public String getLabel() {
        return label;
    }

    public Long getLastId() {
        return lastId;
    }

    public Long getFirstId() {
        return firstId;
    }

    public long getEventId() {
        return eventId;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public Long getParentId2() {
        return parentId;
    }

    public String getTag() {
        return tag;
    }

    public Long getExternalId() {
        return externalId;
    }

    public Boolean getVerified() {
        return verified;
    }

    public byte[] getAttachment() {
        return attachment;
    }

    public long getAge() {
        return age;
    }

    /**
     * Fills the event from the reader through readFields, base columns first.
     */
    public FullEvent(CsvUtils.CsvReader csvReader) {
        readFields(csvReader);
    }

    @Override
    public String toString(){
        // Each part is prefixed with a comma, so the output is the base line followed by one
        // comma-separated field for each of the 24 columns readFields consumes.
        return super.toString() +
                "," + eventId +
                "," + CsvUtils.formatLong(primaryId)+
                "," + CsvUtils.formatLong(secondaryId)+
                "," + CsvUtils.formatLong(tertiaryId)+
                "," + CsvUtils.escapeCsv(code)+
                "," + CsvUtils.escapeCsv(label)+
                "," + CsvUtils.formatLong(parentId)+
                "," + CsvUtils.formatDouble(weight)+
                "," + CsvUtils.formatLong(count)+
                "," + age +
                "," + generation +
                "," + CsvUtils.escapeCsv(tag)+
                "," + CsvUtils.escapeCsv(note)+
                "," + CsvUtils.escapeCsv(remarks)+
                "," + CsvUtils.formatDouble(score)+
                "," + CsvUtils.escapeCsv(title)+
                "," + CsvUtils.formatLong(firstId)+
                "," + CsvUtils.formatLong(lastId)+
                "," + CsvUtils.formatInteger(quantity)+
                "," + CsvUtils.escapeCsv(description)+
                "," + CsvUtils.formatLong(ownerId)+
                "," + CsvUtils.formatLong(externalId)+
                "," + CsvUtils.formatBytes(attachment)+
                "," + CsvUtils.formatBoolean(verified);
    }
}
