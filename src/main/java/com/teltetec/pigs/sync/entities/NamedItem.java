/*
 * Holds a five-column CSV row: a name, an alternative name, a weight, a remark and an active flag.
 * readFrom consumes the columns in the order toString emits them.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

public class NamedItem {

    private String name;
    private String altName;
    private Double weight;
    private String remark;
    /**
     * This field is primitive, so it reads false until it is set.
     */
    private boolean active;

    public NamedItem(CsvUtils.CsvReader reader) {
        this.readFrom(reader);
    }

    private void readFrom(CsvUtils.CsvReader reader) {
        this.setName(reader.readString());
        this.setAltName(reader.readString());
        this.setWeight(reader.readDouble());
        this.setRemark(reader.readString());
        // Only this trailing flag uses the defaulting reader, with false as the fallback.
        this.setActive(reader.readBooleanOrDefault(false));
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public String getAltName() {
        return altName;
    }

    public Double getWeight() {
        return weight;
    }

    public boolean isActive() {
        return active;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setAltName(String altName) {
        this.altName = altName;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        // A null or empty altName is replaced by name in the output. For example, name "Sow" with
        // altName "" writes "Sow,Sow,...", so the second column then carries the name rather than
        // an empty value.
        return  CsvUtils.escapeCsv(this.name) + "," +
                CsvUtils.escapeCsv(this.altName != null && !this.altName.isEmpty() ? this.altName : this.name) + "," +
                CsvUtils.formatDouble(this.weight) + "," +
                CsvUtils.escapeCsv(this.remark) + "," +
                CsvUtils.formatBoolean(active);
    }

    public NamedItem() {}

}
