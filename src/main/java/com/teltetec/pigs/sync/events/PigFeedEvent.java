/*
 * A feed record that adds start and end times, owner and parent ids, feed type, quantity and
 * ration to the SyncEvent base columns. The reading constructor fills them in column order, and
 * toString writes them in that same order, so the two lists must stay aligned. The owner and
 * parent ids are also exposed through HasOwnerId and HasParentId.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class PigFeedEvent extends SyncEvent implements HasOwnerId, HasParentId {
    /**
     * Primitive longs, so an event built with the no-arg constructor reports 0 for both times
     * rather than null.
     */
    private long startTime;
    private long endTime;
    private Long ownerId;

    public PigFeedEvent() {

    }

    public void setRation(String ration) {
        this.ration = ration;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    private Long parentId;
    private String feedType;
    private Integer quantity;

    @Override
    public Long getOwnerId() {
        return ownerId;
    }

    @Override
    public Long getParentId() {
        return parentId;
    }

    public String getRation() {
        return ration;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public String getFeedType() {
        return feedType;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    private String ration;

    /**
     * Reading happens here rather than in a readFields override, so calling readFields on this
     * type reads only the base columns. The start and end times use readLongOrDefault with 0L to
     * fill the primitive long fields. The id columns use readLong into nullable Long fields.
     */
    public PigFeedEvent(CsvReader reader) {
        super.readFields(reader);
        setStartTime(reader.readLongOrDefault(0L));
        setEndTime(reader.readLongOrDefault(0L));
        setOwnerId(reader.readLong());
        setParentId(reader.readLong());
        setFeedType(reader.readString());
        setQuantity(reader.readInt());
        setRation(reader.readString());
    }

    @Override
    public String toString() {
        // The start and end times are boxed into formatLong here, unlike the raw dates in
        // PigBreedingEvent.
        return super.toString() + "," +
                CsvUtils.formatLong(startTime) + "," +
                CsvUtils.formatLong(endTime) + "," +
                CsvUtils.formatLong(ownerId) + "," +
                CsvUtils.formatLong(parentId) + "," +
                CsvUtils.escapeCsv(feedType) + "," +
                CsvUtils.formatInteger(quantity) + "," +
                CsvUtils.escapeCsv(ration);
    }
}
