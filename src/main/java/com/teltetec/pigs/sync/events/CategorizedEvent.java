/*
 * Holds a named, dated entry with a comment, a list of pig ids and a PlatformAccess category, read
 * from and written to the CSV columns after those SyncEvent handles. readFields and toString walk
 * the same order (name, date, comment, pig ids, category), so changing one means changing the
 * other or values land in the wrong fields.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;
import com.teltetec.pigs.sync.entities.PlatformAccess;

import java.util.Date;
import java.util.List;

public class CategorizedEvent extends SyncEvent {
    private PlatformAccess category;
    private String name;
    private String comment;
    private Date date;
    private List<Long> pigIds;

    public CategorizedEvent() {
    }

    @Override
    protected void readFields(CsvUtils.CsvReader reader) {
        super.readFields(reader);
        setName(reader.readString());
        setDate(reader.readDate());
        setComment(reader.readString());
        setPigIds(reader.readLongList());
        // The int column is used as an index into PlatformAccess.values(), so it must hold an
        // ordinal: for example 1 picks the second constant, while a value outside 0 to
        // values().length - 1 throws ArrayIndexOutOfBoundsException.
        setCategory(PlatformAccess.values()[reader.readInt()]);
    }

    public String getComment() {
        return comment;
    }

    public List<Long> getPigIds() {
        return pigIds;
    }

    public String getName() {
        return name;
    }

    public PlatformAccess getCategory() {
        return category;
    }

    public Date getDate() {
        return date;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setPigIds(List<Long> pigIds) {
        this.pigIds = pigIds;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategory(PlatformAccess category) {
        this.category = category;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public String toString() {
        return super.toString() +
                "," + CsvUtils.escapeCsv(name) +
                "," + CsvUtils.formatDate(date) +
                "," + CsvUtils.escapeCsv(comment) +
                "," + CsvUtils.formatLongList(pigIds) +
                "," + CsvUtils.formatEnum(category);
    }

    public CategorizedEvent(CsvReader csvReader) {
        readFields(csvReader);
    }
}
