/*
 * Holds a group record read from the columns after SyncEvent. It includes a numeric state compared
 * against PigStatus2.empty, a list of long ids and several optional boxed values. readFields reads
 * the columns in a fixed order and toString writes them back in the same order. The tier column is
 * read as a double and narrowed to a short. getOwnerId exposes key through HasOwnerId.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.entities.PigStatus2;

import java.util.List;

public class GroupEvent extends SyncEvent implements HasOwnerId {


    /**
     * The fields from ticket through tier, and ratio, are package-private, so classes in this
     * package can reach them without the setters.
     */
    long ticket;
    long key;
    String name;
    int size;
    Double score;
    String tag;
    long count;
    /**
     * Holds a PigStatus2 ordinal, not the enum value itself. isFilled compares it against the
     * ordinal of empty.
     */
    int state;
    Long limitValue;
    Long bonus;
    Short tier;
    private String note;
    private Integer rank;
    private List<Long> ids;
    private Short level;
    private String detail;
    Double ratio;

    public GroupEvent() {
    }

    /**
     * Returns true for any state other than empty's ordinal, including numbers outside the enum's
     * range. A blank state column reads as empty, so the method then returns false.
     */
    public boolean isFilled() {
        return state != PigStatus2.empty.ordinal();
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTier(Short tier) {
        this.tier = tier;
    }

    public void setLevel(Short level) {
        this.level = level;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setTicket(long ticket) {
        this.ticket = ticket;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    public void setLimitValue(Long limitValue) {
        this.limitValue = limitValue;
    }

    public void setRatio(Double ratio) {
        this.ratio = ratio;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setKey(long key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setBonus(Long bonus) {
        this.bonus = bonus;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    @Override
    public Long getOwnerId() {
        return key;
    }

    @Override
    protected void readFields(CsvUtils.CsvReader input) {
        super.readFields(input);
        setTicket(input.readLongOrDefault(0));
        setKey(input.readLongOrDefault(0));
        setCount(input.readLongOrDefault(0));
        setName(input.readString());
        setSize(input.readIntOrDefault(0));
        setScore(input.readDouble());
        // The default is empty's ordinal rather than 0. A blank column therefore counts as not
        // filled, whatever position empty holds in the enum.
        setState(input.readIntOrDefault(PigStatus2.empty.ordinal()));
        setTag(input.readString());
        setLimitValue(input.readLong());
        setBonus(input.readLong());
        // Tier is read as a double and cut to a short with shortValue, which drops the fraction:
        // 3.7 becomes 3. A null value is passed through as null instead of being unboxed.
        Double tierValue = input.readDouble();
        if (tierValue == null) {
            setTier(null);
        } else {
            setTier(tierValue.shortValue());
        }
        setRank(input.readInt());
        // The ids column becomes a list through readLongList, and toString writes it back with
        // formatLongList.
        setIds(input.readLongList());
        setLevel(input.readShort());
        setRatio(input.readDouble());
        setDetail(input.readString());
    }

    public Integer getRank() {
        return rank;
    }

    public int getSize() {
        return size;
    }

    public Short getTier() {
        return tier;
    }

    public Short getLevel() {
        return level;
    }

    public String getDetail() {
        return detail;
    }

    public String getTag() {
        return tag;
    }

    public String getNote() {
        return note;
    }

    public long getTicket() {
        return ticket;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * event.
     */
    public List<Long> getIds() {
        return ids;
    }

    public Long getLimitValue() {
        return limitValue;
    }

    public Double getRatio() {
        return ratio;
    }

    public long getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public Long getBonus() {
        return bonus;
    }

    public Double getScore() {
        return score;
    }

    @Override
    public String toString() {
        // state is written as its raw number, matching the readIntOrDefault read. tier goes out
        // through formatShort, so a tier read as 3.7 is written back from the short 3.
        return super.toString() + "," + ticket + "," + key + "," + count + "," + CsvUtils.escapeText(name) + ","
                + size + "," + CsvUtils.formatDouble(score) + "," + state + "," + CsvUtils.escapeText(tag) + ","
                + CsvUtils.formatLong(limitValue) + "," + CsvUtils.formatLong(bonus) + "," + CsvUtils.formatShort(tier) + ","
                + CsvUtils.formatInteger(rank) + "," + CsvUtils.formatLongList(ids) + "," + CsvUtils.formatShort(level) + ","
                + CsvUtils.formatDouble(ratio) + "," + CsvUtils.escapeText(detail);
    }

    public GroupEvent(CsvUtils.CsvReader input) {
        readFields(input);
    }
}
