/*
 * Represents a twelve-column CSV row: a code, a start and end date, a minimum and maximum weight,
 * and seven status flags. The reader constructor reads the columns in the order toString writes
 * them: code, the dates, the weights, then vaccinated, pregnant, dry, sick, culled, tagged and
 * sold. A reordering on one side must be mirrored on the other.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import java.util.Date;

public class FlaggedRecord2 {

    private String code;
    private Date startDate;
    private Date endDate;
    /**
     * Both weight bounds can be null, and nothing here checks that minWeight is at most maxWeight
     * or that startDate comes before endDate.
     */
    private Double minWeight;
    private Double maxWeight;
    /**
     * All seven flags are primitives, so a record built with the no-argument constructor reports
     * every flag as false.
     */
    private boolean vaccinated;
    private boolean pregnant;
    private boolean dry;
    private boolean sick;
    private boolean culled;
    private boolean tagged;
    private boolean sold;

    public FlaggedRecord2(CsvUtils.CsvReader reader) {
        this.setCode(reader.readString());
        this.setStartDate(reader.readDate());
        this.setEndDate(reader.readDate());
        this.setMinWeight(reader.readDouble());
        this.setMaxWeight(reader.readDouble());
        // The first six flags use plain readBoolean. Only sold, the last column, goes through
        // readBooleanOrDefault, with false as its fallback.
        this.setVaccinated(reader.readBoolean());
        this.setPregnant(reader.readBoolean());
        this.setDry(reader.readBoolean());
        this.setSick(reader.readBoolean());
        this.setCulled(reader.readBoolean());
        this.setTagged(reader.readBoolean());
        this.setSold(reader.readBooleanOrDefault(false));
    }

    public String getCode() {
        return code;
    }

    public Double getMaxWeight() {
        return maxWeight;
    }

    public Double getMinWeight() {
        return minWeight;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public boolean isTagged() {
        return tagged;
    }

    public boolean isSold() {
        return sold;
    }

    public boolean isDry() {
        return dry;
    }

    public boolean isCulled() {
        return culled;
    }

    public boolean isVaccinated() {
        return vaccinated;
    }

    public boolean isSick() {
        return sick;
    }

    public boolean isPregnant() {
        return pregnant;
    }

    public void setTagged(boolean tagged) {
        this.tagged = tagged;
    }

    public void setSold(boolean sold) {
        this.sold = sold;
    }

    public void setDry(boolean dry) {
        this.dry = dry;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCulled(boolean culled) {
        this.culled = culled;
    }

    public void setMaxWeight(Double maxWeight) {
        this.maxWeight = maxWeight;
    }

    public void setMinWeight(Double minWeight) {
        this.minWeight = minWeight;
    }

    public void setVaccinated(boolean vaccinated) {
        this.vaccinated = vaccinated;
    }

    public void setSick(boolean sick) {
        this.sick = sick;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setPregnant(boolean pregnant) {
        this.pregnant = pregnant;
    }

    @Override
    public String toString() {
        // Every field passes through formatDate, formatDouble, formatBoolean or escapeCsv, and the
        // columns are joined by single commas with none trailing.
        return  CsvUtils.escapeCsv(this.code) + "," +
                CsvUtils.formatDate(this.startDate) + "," +
                CsvUtils.formatDate(this.endDate) + "," +
                CsvUtils.formatDouble(this.minWeight) + "," +
                CsvUtils.formatDouble(this.maxWeight) + "," +
                CsvUtils.formatBoolean(this.vaccinated) + "," +
                CsvUtils.formatBoolean(this.pregnant) + "," +
                CsvUtils.formatBoolean(this.dry) + "," +
                CsvUtils.formatBoolean(this.sick) + "," +
                CsvUtils.formatBoolean(this.culled) + "," +
                CsvUtils.formatBoolean(this.tagged) + "," +
                CsvUtils.formatBoolean(sold) ;
    }

    /**
     * Leaves code, dates and weights null and all flags false, and callers then fill them through
     * the setters.
     */
    public FlaggedRecord2() {}

}
