/*
 * Holds one breeding row read from a CsvReader in a fixed column order and written back by
 * toString in that same order, comma-separated. The record id is a primitive long, while the
 * nullable id, count, text and date columns go through CsvUtils formatters and escapeCsv. Both
 * dates are read with readDay and written with formatDayStamp, not the readDate and formatDate
 * pair other records use. Changing one side of that pair means changing the other.
 */
package com.teltetec.pigs.sync.entities;

import static com.teltetec.pigs.sync.CsvUtils.escapeCsv;
import static com.teltetec.pigs.sync.CsvUtils.formatDayStamp;
import static com.teltetec.pigs.sync.CsvUtils.formatInteger;
import static com.teltetec.pigs.sync.CsvUtils.formatLong;

import com.teltetec.pigs.sync.CsvUtils;
import java.util.Date;

public class BreedingRecord {
    private long recordId;
    private Long matingId;
    private Integer parityCount;
    private String statusNote;
    private String labelText;
    private Date startDate;
    private Date endDate;

    public BreedingRecord() {

    }

    public Integer getParityCount() {
        return parityCount;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getStatusNote() {
        return statusNote;
    }

    public Long getMatingId() {
        return matingId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public long getRecordId() {
        return recordId;
    }

    public String getLabelText() {
        return labelText;
    }

    /**
     * Protected so a subclass can read extra columns after these. Because the reading constructor
     * calls it, a subclass override runs before the subclass's own field initializers.
     */
    protected void loadFrom(CsvUtils.CsvReader reader) {
        setRecordId(reader.readLong());
        setMatingId(reader.readLong());
        setParityCount(reader.readInt());
        setStatusNote(reader.readString());
        setLabelText(reader.readString());
        setStartDate(reader.readDay());
        setEndDate(reader.readDay());
    }

    public void setParityCount(Integer parityCount) {
        this.parityCount = parityCount;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setStatusNote(String statusNote) {
        this.statusNote = statusNote;
    }

    public void setMatingId(Long matingId) {
        this.matingId = matingId;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    @Override
    public String toString() {
        // recordId is concatenated directly because a primitive long has no null case, unlike the
        // boxed fields passed to formatLong and formatInteger.
        return recordId + "," +
                formatLong(matingId) + "," +
                formatInteger(parityCount) + "," +
                escapeCsv(statusNote) + "," +
                escapeCsv(labelText) + "," +
                formatDayStamp(startDate) + "," +
                formatDayStamp(endDate);
    }

    public BreedingRecord(CsvUtils.CsvReader reader) {
        loadFrom(reader);
    }
}
