/*
 * Holds one score log row of six columns read positionally from a CsvReader and written back by
 * toString in the same order. The two range dates are read with readDay and written with
 * formatDayStamp, while the recorded date uses readDate and formatDate. Each column's reader and
 * formatter must stay paired for a written line to read back unchanged.
 */
package com.teltetec.pigs.sync.entities;

import static com.teltetec.pigs.sync.CsvUtils.escapeCsv;
import static com.teltetec.pigs.sync.CsvUtils.formatDate;
import static com.teltetec.pigs.sync.CsvUtils.formatDayStamp;
import static com.teltetec.pigs.sync.CsvUtils.formatLong;

import com.teltetec.pigs.sync.CsvUtils;
import java.util.Date;

public class ScoreLog {
    private long logNumber;
    private String category;
    private Long scoreValue;
    private Date dateFrom;
    private Date dateTo;
    private Date dateRecorded;

    public ScoreLog(CsvUtils.CsvReader reader) {
        readFields(reader);
    }

    private void readFields(CsvUtils.CsvReader reader) {
        // logNumber is a primitive long, so it is read with 0L passed as the fallback, unlike the
        // nullable score value read through readLong.
        setLogNumber(reader.readLongOrDefault(0L));
        setCategory(reader.readString());
        setScoreValue(reader.readLong());
        setDateFrom(reader.readDay());
        setDateTo(reader.readDay());
        setDateRecorded(reader.readDate());
    }

    public long getLogNumber() {
        return logNumber;
    }

    public Long getScoreValue() {
        return scoreValue;
    }

    public String getCategory() {
        return category;
    }

    public Date getDateRecorded() {
        return dateRecorded;
    }

    public Date getDateFrom() {
        return dateFrom;
    }

    public Date getDateTo() {
        return dateTo;
    }

    public void setLogNumber(long logNumber) {
        this.logNumber = logNumber;
    }

    public void setScoreValue(Long scoreValue) {
        this.scoreValue = scoreValue;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDateRecorded(Date dateRecorded) {
        this.dateRecorded = dateRecorded;
    }

    public void setDateFrom(Date dateFrom) {
        this.dateFrom = dateFrom;
    }

    public void setDateTo(Date dateTo) {
        this.dateTo = dateTo;
    }

    @Override
    public String toString() {
        return formatLong(logNumber) + "," +
                escapeCsv(category) + "," +
                formatLong(scoreValue) + "," +
                formatDayStamp(dateFrom) + "," +
                formatDayStamp(dateTo) + "," +
                formatDate(dateRecorded);
    }

    /**
     * Leaves the category, score value and dates null and logNumber zero, for filling through the
     * setters.
     */
    public ScoreLog() {

    }
}
