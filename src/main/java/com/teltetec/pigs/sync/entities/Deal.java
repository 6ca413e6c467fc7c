/*
 * Represents a deal row loaded from a CsvReader and written back by toString as nine
 * comma-separated values, in the order load reads them. The stage column holds a DealStage
 * position rather than a name, so the order of the enum's constants is part of the data format.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;
import java.util.Date;

public class Deal {
    private long id;
    private String code;
    private Long total;
    private Long discount;
    private Date date;
    private DealStage stage;
    private Short score;
    private Short rank;
    private Short level;


    public Deal() {
    }

    public Date getDate() {
        return date;
    }

    public Long getTotal() {
        return total;
    }

    public String getCode() {
        return code;
    }

    public Long getDiscount() {
        return discount;
    }

    public long getId() {
        return id;
    }

    public DealStage getStage() {
        return stage;
    }


    public Short getLevel() {
        return level;
    }

    public Short getRank() {
        return rank;
    }

    public Short getScore() {
        return score;
    }

    /**
     * Reads nine columns in a fixed order. The null check on the stage shows that readShort can
     * yield null, and score, rank and level then simply stay null.
     */
    protected void load(CsvReader reader) {

        setId(reader.readLong());
        setCode(reader.readString());
        setTotal(reader.readLong());
        setDiscount(reader.readLong());
        setDate(reader.readDate());
        // the stage is stored as its enum ordinal
        Short stageIndex = reader.readShort();
        // A null index leaves the stage null. Otherwise the index selects a constant by position:
        // 2 maps to confirmed, while a value below 0 or above 3 makes values() throw
        // ArrayIndexOutOfBoundsException.
        setStage(stageIndex != null ? DealStage.values()[stageIndex] : null);
        setScore(reader.readShort());
        setRank(reader.readShort());
        setLevel(reader.readShort());

    }
    public void setDate(Date date) {
        this.date = date;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDiscount(Long discount) {
        this.discount = discount;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setStage(DealStage stage) {
        this.stage = stage;
    }

    public void setLevel(Short level) {
        this.level = level;
    }

    public void setRank(Short rank) {
        this.rank = rank;
    }

    public void setScore(Short score) {
        this.score = score;
    }

    @Override
    public String toString() {
        // The id is concatenated directly. The stage is written through formatEnum, while load
        // reads it back with readShort and a positional lookup, so those two must agree on how the
        // stage is represented.
        return  id  +
                "," + CsvUtils.escapeText(code) +
                "," + CsvUtils.formatLong(total) +
                "," + CsvUtils.formatLong(discount) +
                "," + CsvUtils.formatDate(date) +
                "," + CsvUtils.formatEnum(stage) +
                "," + CsvUtils.formatShort(score) +
                "," + CsvUtils.formatShort(rank) +
                "," + CsvUtils.formatShort(level);
    }

    public Deal(CsvReader reader) {
        load(reader);
    }
}
