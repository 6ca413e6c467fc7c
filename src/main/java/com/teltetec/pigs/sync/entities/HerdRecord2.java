/*
 * Holds one herd row read from a CsvUtils.CsvReader and writes it back as a seventeen-column line
 * through toString. The reader constructor hands the reader to load, which reads identifiers,
 * text, counts, a weight, a start date and two classification numbers in a fixed column order.
 * toString writes them in that same order, so its output lines up with load. recordId is a
 * primitive long; created and modified are held as Long numbers, while startDate is the only Date
 * column.
 */
package com.teltetec.pigs.sync.entities;

import java.util.Date;
import com.teltetec.pigs.sync.CsvUtils;

public class HerdRecord2 {

    /**
     * Primitive, so never null; it is 0 on a record from the no-argument constructor, and
     * getRecordId returns it as a long.
     */
    private long recordId;
    private String name;
    private Long created;
    private Long modified;
    private Long ownerId;
    private Integer headCount;
    private Double averageWeight;
    private String code;
    private Date startDate;
    private Long groupId;
    private String label;
    private Long locationId;
    private String description;
    private String remark;
    private Long version;
    private Integer kind;
    private Integer status;

    public HerdRecord2() {}

    public HerdRecord2(CsvUtils.CsvReader reader) {
        load(reader);
    }

    private void load(CsvUtils.CsvReader reader) {
        // recordId passes 0L to readLongOrDefault as its fallback, unlike the other numeric
        // columns, which are read into nullable wrappers.
        setRecordId(reader.readLongOrDefault(0L));
        setName(reader.readString());
        setCreated(reader.readLong());
        setModified(reader.readLong());
        setOwnerId(reader.readLong());
        // code is read sixth, before headCount and averageWeight, which is not the field
        // declaration order; toString matches this order, and both must change together or every
        // later column shifts.
        setCode(reader.readString());
        setHeadCount(reader.readInt());
        setAverageWeight(reader.readDouble());
        // startDate is the only column read with readDate; created and modified are read with
        // readLong and stay plain numbers.
        setStartDate(reader.readDate());
        setGroupId(reader.readLong());
        setLabel(reader.readString());
        setLocationId(reader.readLong());
        setDescription(reader.readString());
        setRemark(reader.readString());
        setVersion(reader.readLong());
        setKind(reader.readInt());
        setStatus(reader.readInt());
    }

    public void setRemark(String remark) { this.remark = remark; }
    public void setOwnerId(Long ownerId) { this.ownerId = ownerId; }
    public void setRecordId(long recordId) { this.recordId = recordId; }
    public void setCode(String code) { this.code = code; }
    public void setName(String name) { this.name = name; }
    public void setVersion(Long version) { this.version = version; }
    public void setKind(Integer kind) { this.kind = kind; }
    public void setLocationId(Long locationId) { this.locationId = locationId; }
    public void setCreated(Long created) { this.created = created; }
    public void setAverageWeight(Double averageWeight) { this.averageWeight = averageWeight; }

    public Long getGroupId() { return groupId; }
    public Integer getStatus() { return status; }
    public Integer getHeadCount() { return headCount; }
    public String getDescription() { return description; }
    public Long getModified() { return modified; }
    public String getLabel() { return label; }
    public Date getStartDate() { return startDate; }
    public String getRemark() { return remark; }
    public Long getOwnerId() { return ownerId; }
    public long getRecordId() { return recordId; }
    public String getCode() { return code; }
    public String getName() { return name; }
    public Long getVersion() { return version; }
    public Integer getKind() { return kind; }
    public Long getLocationId() { return locationId; }
    public Long getCreated() { return created; }
    public Double getAverageWeight() { return averageWeight; }

    public void setGroupId(Long groupId) { this.groupId = groupId; }
    public void setStatus(Integer status) { this.status = status; }
    /**
     * Two overloads: the int one boxes its argument, and the Integer one stores it as given,
     * including null.
     */
    public void setHeadCount(int headCount) { this.headCount = headCount; }
    public void setHeadCount(Integer headCount) { this.headCount = headCount; }
    public void setDescription(String description) { this.description = description; }
    public void setModified(Long modified) { this.modified = modified; }
    public void setLabel(String label) { this.label = label; }
    public void setStartDate(Date startDate) { this.startDate = startDate; }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // recordId is appended directly as decimal digits, so the first column is never empty; the
        // sixteen other columns go through escapeCsv or the format helpers.
        sb.append(recordId); sb.append(',');
        sb.append(CsvUtils.escapeCsv(name)); sb.append(',');
        sb.append(CsvUtils.formatLong(created)); sb.append(',');
        sb.append(CsvUtils.formatLong(modified)); sb.append(',');
        sb.append(CsvUtils.formatLong(ownerId)); sb.append(',');
        sb.append(CsvUtils.escapeCsv(code)); sb.append(',');
        sb.append(CsvUtils.formatInteger(headCount)); sb.append(',');
        sb.append(CsvUtils.formatDouble(averageWeight)); sb.append(',');
        sb.append(CsvUtils.formatDate(startDate)); sb.append(',');
        sb.append(CsvUtils.formatLong(groupId)); sb.append(',');
        sb.append(CsvUtils.escapeCsv(label)); sb.append(',');
        sb.append(CsvUtils.formatLong(locationId)); sb.append(',');
        sb.append(CsvUtils.escapeCsv(description)); sb.append(',');
        sb.append(CsvUtils.escapeCsv(remark)); sb.append(',');
        sb.append(CsvUtils.formatLong(version)); sb.append(',');
        sb.append(CsvUtils.formatInteger(kind)); sb.append(',');
        sb.append(CsvUtils.formatInteger(status));
        return sb.toString();
    }
}
