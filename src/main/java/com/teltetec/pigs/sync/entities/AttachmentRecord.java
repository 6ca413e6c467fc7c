/*
 * Maps one fifteen-column CSV row to a bean whose byte payload travels as Base64 text. readFields
 * consumes the columns in a fixed order and decodes the payload column into bytes with
 * commons-codec. toString emits the same columns in the same order and passes the bytes to
 * CsvUtils.formatBytes. The CsvReader constructor runs readFields; the empty constructor leaves
 * the fields to the setters.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;
import java.util.Date;
import org.apache.commons.codec.binary.Base64;

public class AttachmentRecord {

    private String title;

    private String comment;

    private long recordId;

    private String format;

    private OpenState kind;

    private String path;

    private Short status;

    private String encoding;

    private Date expiryDate;

    private Date createdDate;

    private Long revision;

    private boolean archived;

    /**
     * Decoded payload; it stays null when the row's payload column was null, because readFields
     * only sets it for non-null text.
     */
    private byte[] data;

    private Long ownerId;

    private long version;

    private Long size;

    /**
     * The call order here is the column layout: version, then recordId, then the descriptive
     * fields, the payload and the trailing metadata. Any change must be mirrored in toString.
     */
    protected void readFields(CsvReader input) {
        // version and recordId are primitive longs, so the OrDefault reader gives 0 in place of an
        // empty column.
        this.setVersion(input.readLongOrDefault(0));
        this.setRecordId(input.readLongOrDefault(0));
        this.setTitle(input.readString());
        this.setPath(input.readString());
        // Integer column mapped through OpenState.fromOrdinal, with 0 used for an empty column.
        this.setKind(OpenState.fromOrdinal(input.readIntOrDefault(0)));
        this.setOwnerId(input.readLong());
        this.setFormat(input.readString());
        this.setSize(input.readLong());
        String dataText = input.readString();
        if(dataText != null) {
            // The text is turned into UTF-8 bytes and Base64-decoded. When the column is null the
            // setter is skipped, so data keeps its previous value, which is null for a freshly
            // built object.
            this.setData(Base64.decodeBase64(dataText.getBytes(CsvUtils.UTF8)));
        }
        this.setCreatedDate(input.readDate());
        this.setRevision(input.readLong());
        // status is a Short wrapper here, so the plain reader is used and the field can hold null.
        this.setStatus(input.readShort());
        this.setArchived(input.readBoolean());
        this.setComment(input.readString());
        this.setExpiryDate(input.readDate());
    }

    public AttachmentRecord() {
    }

    public AttachmentRecord(CsvReader input) {
        this.readFields(input);
    }

    @Override
    public String toString() {
        // Columns are concatenated in readFields order; the primitives version and recordId still
        // pass through formatLong.
        return CsvUtils.formatLong(version) + "," + CsvUtils.formatLong(recordId)
                + "," + CsvUtils.escapeCsv(title) + "," + CsvUtils.escapeCsv(path) + ","
                + CsvUtils.formatEnum(kind) + "," + CsvUtils.formatLong(ownerId) + ","
                + CsvUtils.escapeCsv(format) + "," + CsvUtils.formatLong(size) + ","
                + CsvUtils.formatBytes(data) + ","
                + CsvUtils.formatDate(createdDate) + "," + CsvUtils.formatLong(revision) + "," + CsvUtils.formatShort(status)
                + "," + CsvUtils.formatBoolean(archived) + "," + CsvUtils.escapeCsv(comment) + "," + CsvUtils.formatDate(expiryDate);
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setStatus(Short status) {
        this.status = status;
    }

    public void setKind(OpenState kind) {
        this.kind = kind;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public Long getRevision() {
        return revision;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public String getTitle() {
        return title;
    }

    public long getVersion() {
        return version;
    }

    public long getRecordId() {
        return recordId;
    }

    public String getFormat() {
        return format;
    }

    public Long getSize() {
        return size;
    }

    /**
     * Returns the stored array itself, so a caller that modifies it changes this record.
     */
    public byte[] getData() {
        return data;
    }

    public String getComment() {
        return comment;
    }

    public Short getStatus() {
        return status;
    }

    public OpenState getKind() {
        return kind;
    }

    public String getPath() {
        return path;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public void setRevision(Long revision) {
        this.revision = revision;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

}
