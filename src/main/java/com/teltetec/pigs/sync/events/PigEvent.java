/*
 * Represents a pig record: sequence and timestamp values, name, code, open state, weight, notes,
 * parent id, an optional image, a version, tag and child-id lists, an active flag, a comment, a
 * created date and a summary. readFields parses these after the SyncEvent columns, and toString
 * writes them back in the same order, so the two must change together. Each list travels as one
 * escaped column holding its items joined by commas.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;
import com.teltetec.pigs.sync.entities.OpenState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PigEvent extends SyncEvent{
    private long sequence2;
    private long timestamp3;
    private String name;
    private String code;
    private OpenState status;
    private Long weight;
    private String notes;
    private Long parentId;
    private byte[] imageData;
    /**
     * Starts at 1, and readFields also passes 1 to readShortOrDefault, so a parsed event and a new
     * one share the same fallback version.
     */
    private short version2 = 1;
    /**
     * Built with Arrays.asList, which gives a fixed-size list: set works, but add and remove throw
     * UnsupportedOperationException.
     */
    private List<String> tags;
    private List<Long> childIds;
    private Boolean active;
    private String comment;
    private Date createdDate;
    private String summary;

    public PigEvent() {
    }

    public void setWeight(Long weight) {
        this.weight = weight;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSequence2(long sequence) {
        this.sequence2 = sequence;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp3 = timestamp;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setChildIds(List<Long> childIds) {
        this.childIds = childIds;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setVersion(short version) {
        this.version2 = version;
    }

    public void setStatus(OpenState status) {
        this.status = status;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    protected void readFields(CsvUtils.CsvReader reader) {
        super.readFields(reader);
        setSequence2(reader.readLongOrDefault(0));
        setTimestamp(reader.readLongOrDefault(0));
        setName(reader.readString());
        setCode(reader.readString());
        // OpenState.fromOrdinal turns the int column into a state, with 0 passed to
        // readIntOrDefault as the fallback.
        setStatus(OpenState.fromOrdinal(reader.readIntOrDefault(0)));
        setWeight(reader.readLong());
        setNotes(reader.readString());
        setParentId(reader.readLong());
        // The image stays null when the column is empty. Otherwise Base64.decodeBase64 decodes the column's
        // UTF-8 bytes.
        String imageDataString = reader.readString();
        if (null != imageDataString)
            setImageData(org.apache.commons.codec.binary.Base64.decodeBase64(imageDataString.getBytes(CsvUtils.UTF8)));
        setVersion(reader.readShortOrDefault((short) 1));
        // Tags arrive as one column of comma-joined text; a null column sets tags to null.
        String tagsString = reader.readString();
        // For example the text a,b becomes the list [a, b]; String.split drops trailing empty
        // strings, so a,b, also gives [a, b].
        setTags(null != tagsString ? Arrays.asList(tagsString.split(",")) : null);
        String childIdList = reader.readString();
        // Only a present column calls setChildIds, so a null column leaves childIds as it was,
        // which is null for an event built by the reader constructor.
        if (null != childIdList) {
            List<Long> ids = new ArrayList<>();
            String[] chunks = childIdList.split(",");
            for (String chunk : chunks) {
                // Each chunk must be a plain decimal long: 3,7 gives [3, 7], while a chunk with a
                // space or a letter throws NumberFormatException and stops the read.
                ids.add(Long.parseLong(chunk));
            }
            setChildIds(ids);
        }
        setActive(reader.readBoolean());
        setComment(reader.readString());
        setCreatedDate(reader.readDate());
        setSummary(reader.readString());
    }

    public Long getWeight() {
        return weight;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public String getName() {
        return name;
    }

    public long getSequence2() {
        return sequence2;
    }

    /**
     * Returns timestamp3, which setTimestamp writes.
     */
    public long getTimestamp2() {
        return timestamp3;
    }

    public String getNotes() {
        return notes;
    }

    public Long getParentId() {
        return parentId;
    }

    public List<Long> getChildIds() {
        return childIds;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public String getSummary() {
        return summary;
    }

    @Override
    public String toString() {
        // Every value but the last is followed by a comma, giving one field per column readFields
        // reads. For each list, List.toString gives for example [3, 7]; stripping the brackets and
        // turning ", " into "," yields 3,7, the form readFields splits back on commas.
        return super.toString() + "," +
                CsvUtils.formatLong(sequence2) + "," +
                CsvUtils.formatLong(timestamp3) + "," +
                CsvUtils.escapeCsv(name) + "," +
                CsvUtils.escapeCsv(code) + "," +
                CsvUtils.formatEnum(status) + "," +
                CsvUtils.formatLong(weight) + "," +
                CsvUtils.escapeCsv(notes) + "," +
                CsvUtils.formatLong(parentId) + "," +
                CsvUtils.formatBytes(imageData) + "," +
                CsvUtils.formatShort(version2) + "," +
                CsvUtils.escapeCsv(null != tags ? tags.toString().replace("[", "").replace("]", "").replace(", ",
                        ",") : null) + "," +
                CsvUtils.escapeCsv(null != childIds ? childIds.toString().replace("[", "").replace("]", "").replace(", ",
                        ",") : null) + "," +
                CsvUtils.formatBoolean(active) + "," +
                CsvUtils.escapeCsv(comment) + "," +
                CsvUtils.formatDate(createdDate) + "," +
                CsvUtils.escapeCsv(summary);
    }

    public Boolean getActive() {
        return active;
    }

    public String getComment() {
        return comment;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * Getter named after the version2 field and paired with setVersion.
     */
    public short getVersion2() {
        return version2;
    }

    public OpenState getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public PigEvent(CsvReader csvReader) {
        readFields(csvReader);
    }
}
