/*
 * Represents a product row of fifteen columns after the superclass's part: three nullable ids,
 * label and unit text, quantity and grade, three nullable flags, a total, a ratio, shift and slot
 * numbers, and a memo. The reader constructor parses them inline rather than through a readFields
 * override. toString writes them in the same order, so a written line parses back into the same
 * field values. Only lotId is exposed to other code as an identifier, through HasGroupId.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class ProductEvent extends SyncEvent implements HasGroupId {
    /**
     * Every field is a wrapper type or a String, so each can hold null, including the ids.
     */
    private Long batchId;
    private Long lotId;
    private Long serial;
    private String label;
    private String unit;
    private Integer quantity;
    private Integer grade;
    private Boolean flagA;
    private Boolean flagB;
    private Boolean flagC;
    private Integer total;
    private Double ratio;
    private Integer shift;
    private Integer slot;
    private String memo;
    
    public ProductEvent() {
    }
    public void setLotId(Long value) {
    	lotId = value;
    }
    public void setLabel(String value) {
    	label = value;
    }
    public void setFlagA(Boolean value) {
    	flagA = value;
    }
    public void setQuantity(Integer value) {
    	quantity = value;
    }
    public void setRatio(Double value) {
    	ratio = value;
    }
    public void setMemo(String value) {
    	memo = value;
    }
    public void setSlot(Integer value) {
    	slot = value;
    }
    public void setBatchId(Long value) {
    	batchId = value;
    }
    public void setTotal(Integer value) {
    	total = value;
    }
    public void setFlagC(Boolean value) {
    	flagC = value;
    }
    
    public void setShift(Integer value) {
    	shift = value;
    }
    public void setSerial(Long value) {
    	serial = value;
    }
    public void setFlagB(Boolean value) {
    	flagB = value;
    }
    /**
     * lotId, the second column, serves as the group id and may be null.
     */
    @Override
    public Long getGroupId() {
        return lotId;
    }
    public Integer getGrade() {
        return grade;
    }
    public String getUnit() {
        return unit;
    }
    public String getLabel() {
        return label;
    }
    public Boolean getFlagA() {
        return flagA;
    }
    public Integer getQuantity() {
        return quantity;
    }
    public Double getRatio() {
        return ratio;
    }
    public String getMemo() {
        return memo;
    }
    public Integer getSlot() {
        return slot;
    }
    public Long getBatchId() {
        return batchId;
    }
    public Integer getTotal() {
        return total;
    }
    public Boolean getFlagC() {
        return flagC;
    }
    public Integer getShift() {
        return shift;
    }
    public Long getSerial() {
        return serial;
    }
    public Boolean getFlagB() {
        return flagB;
    }
    public void setGrade(Integer value) {
        grade = value;
    }
    public void setUnit(String value) {
        unit = value;
    }
    /**
     * Writes the fifteen columns after the superclass text in exactly the order the reader
     * constructor reads them. Ids pass through formatLong, integers through formatInteger, flags
     * through formatBoolean, ratio through formatDouble and text through escapeCsv.
     */
    @Override
    public String toString() {
        return super.toString()
            + "," + CsvUtils.formatLong(batchId)
            + "," + CsvUtils.formatLong(lotId)
            + "," + CsvUtils.formatLong(serial)
            + "," + CsvUtils.escapeCsv(label)
            + "," + CsvUtils.escapeCsv(unit)
            + "," + CsvUtils.formatInteger(quantity)
            + "," + CsvUtils.formatInteger(grade)
            + "," + CsvUtils.formatBoolean(flagA)
            + "," + CsvUtils.formatBoolean(flagB)
            + "," + CsvUtils.formatBoolean(flagC)
            + "," + CsvUtils.formatInteger(total)
            + "," + CsvUtils.formatDouble(ratio)
            + "," + CsvUtils.formatInteger(shift)
            + "," + CsvUtils.formatInteger(slot)
            + "," + CsvUtils.escapeCsv(memo);
    }
    /**
     * Parses the row inline: first super.readFields, then the fifteen product columns.
     * ProductEvent has no readFields of its own, so calling readFields on an instance consumes
     * only the superclass's columns. Any new column must therefore be added here and to toString
     * at the same position to keep the two aligned.
     */
    public ProductEvent(CsvReader reader) {
    	super.readFields(reader);
    	setBatchId(reader.readLong());
    	setLotId(reader.readLong());
    	setSerial(reader.readLong());
    	setLabel(reader.readString());
    	setUnit(reader.readString());
    	setQuantity(reader.readInt());
    	setGrade(reader.readInt());
    	setFlagA(reader.readBoolean());
    	setFlagB(reader.readBoolean());
    	setFlagC(reader.readBoolean());
    	setTotal(reader.readInt());
    	setRatio(reader.readDouble());
    	setShift(reader.readInt());
    	setSlot(reader.readInt());
    	setMemo(reader.readString());
    }
}
