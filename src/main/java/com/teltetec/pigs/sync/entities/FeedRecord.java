/*
 * Holds one feed row read from a CsvUtils.CsvReader and writes it back as a fourteen-column line
 * through toString. The reader constructor passes the reader to load, which reads two tick values,
 * then type, counts, measurements, supplier, grade, weight, batch and two counters in a fixed
 * order that toString repeats. The ticks are primitive longs; every other field is a nullable
 * wrapper or string.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

public class FeedRecord {

    /**
     * startTick and endTick are primitives: they cannot be null and are 0 on a record made with
     * the no-argument constructor.
     */
    private long startTick;
    private long endTick;
    private String feedType;
    private Integer bags;
    private Double amount;
    private Double costPerUnit;
    private Double moisture;
    private Double protein;
    private String supplier;
    private Integer grade;
    private Double weight;
    private Long batchId;
    private Integer quota;
    private Integer remaining;

    public FeedRecord() {

    }

    public FeedRecord(CsvUtils.CsvReader reader) {
        load(reader);
    }

    /**
     * Each tick read passes 0L to readLongOrDefault as its fallback, matching the primitive fields
     * they land in.
     */
    private void load(CsvUtils.CsvReader reader) {
        setStartTick(reader.readLongOrDefault(0L));
        setEndTick(reader.readLongOrDefault(0L));
        setFeedType(reader.readString());
        setBags(reader.readInt());
        setAmount(reader.readDouble());
        setCostPerUnit(reader.readDouble());
        setMoisture(reader.readDouble());
        setProtein(reader.readDouble());
        setSupplier(reader.readString());
        setGrade(reader.readInt());
        setWeight(reader.readDouble());
        setBatchId(reader.readLong());
        // remaining is read before quota, the reverse of their field declarations; toString writes
        // them in this same order, so the thirteenth column is remaining and the fourteenth is
        // quota.
        setRemaining(reader.readInt());
        setQuota(reader.readInt());
    }

    public void setMoisture(Double moisture) { this.moisture = moisture; }
    public void setRemaining(Integer remaining) { this.remaining = remaining; }
    public void setEndTick(long endTick) { this.endTick = endTick; }
    public Integer getQuota() { return quota; }
    public String getSupplier() { return supplier; }
    public Integer getGrade() { return grade; }
    public Double getWeight() { return weight; }
    public long getStartTick() { return startTick; }
    public Double getProtein() { return protein; }
    public Long getBatchId() { return batchId; }
    public Integer getBags() { return bags; }
    public Double getCostPerUnit() { return costPerUnit; }
    public String getFeedType() { return feedType; }
    public Double getAmount() { return amount; }
    public Double getMoisture() { return moisture; }
    public Integer getRemaining() { return remaining; }
    public long getEndTick() { return endTick; }

    public void setQuota(Integer quota) { this.quota = quota; }
    public void setSupplier(String supplier) { this.supplier = supplier; }
    public void setGrade(Integer grade) { this.grade = grade; }
    public void setWeight(Double weight) { this.weight = weight; }
    public void setStartTick(long startTick) { this.startTick = startTick; }
    public void setProtein(Double protein) { this.protein = protein; }
    public void setBatchId(Long batchId) { this.batchId = batchId; }
    public void setBags(Integer bags) { this.bags = bags; }
    public void setCostPerUnit(Double costPerUnit) { this.costPerUnit = costPerUnit; }
    public void setFeedType(String feedType) { this.feedType = feedType; }
    public void setAmount(Double amount) { this.amount = amount; }

    /**
     * Writes fourteen columns with thirteen commas in load's order; doubles go through
     * formatDouble and integers through formatInteger.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The ticks are appended directly as decimal digits rather than through a formatter, so
        // these columns are never empty; a record from the no-argument constructor starts its line
        // with "0,0,".
        sb.append(startTick); sb.append(',');
        sb.append(endTick); sb.append(',');
        sb.append(CsvUtils.escapeCsv(feedType)); sb.append(',');
        sb.append(CsvUtils.formatInteger(bags)); sb.append(',');
        sb.append(CsvUtils.formatDouble(amount)); sb.append(',');
        sb.append(CsvUtils.formatDouble(costPerUnit)); sb.append(',');
        sb.append(CsvUtils.formatDouble(moisture)); sb.append(',');
        sb.append(CsvUtils.formatDouble(protein)); sb.append(',');
        sb.append(CsvUtils.escapeCsv(supplier)); sb.append(',');
        sb.append(CsvUtils.formatInteger(grade)); sb.append(',');
        sb.append(CsvUtils.formatDouble(weight)); sb.append(',');
        sb.append(CsvUtils.formatLong(batchId)); sb.append(',');
        sb.append(CsvUtils.formatInteger(remaining)); sb.append(',');
        sb.append(CsvUtils.formatInteger(quota));
        return sb.toString();
    }
}
