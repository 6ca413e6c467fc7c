/*
 * Holds one twelve-column CSV row. The private readFields, run only by the CsvReader constructor,
 * reads the columns in a fixed order, and toString writes the same columns back in that order.
 * Every numeric field except recordId is a wrapper type, so those fields can hold null instead of
 * taking a default.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;
import java.util.Date;

public class MeasurementRecord {

    private String remark;

    private String name;

    private String label;

    private String code;

    private Date startDate;

    private Date endDate;

    private long recordId;

    private Double ratio;

    private Integer count;

    private Short level;

    private Long groupId;

    private Long ownerId;

    /**
     * The read order differs from the field declaration order. The call sequence here, not the
     * field list, defines the column layout, and toString follows it.
     */
    private void readFields(CsvReader input) {
        // Only recordId is primitive, so only it uses an OrDefault reader, with 0 for an empty
        // column.
        this.setRecordId(input.readLongOrDefault(0));
        this.setName(input.readString());
        this.setOwnerId(input.readLong());
        this.setCode(input.readString());
        this.setStartDate(input.readDate());
        this.setEndDate(input.readDate());
        // count is an Integer, so it is read with the plain reader rather than readIntOrDefault as
        // in EventRecord.
        this.setCount(input.readInt());
        this.setRatio(input.readDouble());
        this.setRemark(input.readString());
        this.setGroupId(input.readLong());
        this.setLabel(input.readString());
        this.setLevel(input.readShort());
    }

    public MeasurementRecord() {
    }

    public MeasurementRecord(CsvReader input) {
        this.readFields(input);
    }

    @Override
    public String toString() {
        // recordId is appended without a helper because it cannot be null. count goes through
        // formatInteger and level through formatShort because both can be null. Columns: id, name,
        // owner, code, start, end, count, ratio, remark, group, label, level.
        return recordId + "," + CsvUtils.escapeCsv(name)
                + "," + CsvUtils.formatLong(ownerId) + "," + CsvUtils.escapeCsv(code) + "," + CsvUtils.formatDate(startDate)
                + "," + CsvUtils.formatDate(endDate) + "," + CsvUtils.formatInteger(count)
                + "," + CsvUtils.formatDouble(ratio) + "," + CsvUtils.escapeCsv(remark) + "," + CsvUtils.formatLong(groupId)
                + "," + CsvUtils.escapeCsv(label) + "," + CsvUtils.formatShort(level);
    }


    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getStartDate() {
        return startDate;
    }


    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setRatio(Double ratio) {
        this.ratio = ratio;
    }

    public Double getRatio() {
        return ratio;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getCount() {
        return count;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setLevel(Short level) {
        this.level = level;
    }

    public Short getLevel() {
        return level;
    }

}
