/*
 * Maps an eight-column CSV row onto a record: an owner id, an event date, three long counters, a
 * comment, an integer score and a double rating. The reader constructor fills it through
 * readFields, and toString emits the columns in that same order, which differs from the field
 * declaration order. Columns that may be absent use wrapper types (Long, Integer, Double).
 * sequence, batchId and quantity are primitives read with a 0L default.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

import java.util.Date;

public class DatedRecord {

    private long sequence;
    private long batchId;
    private Date eventDate;
    private Long ownerId;
    private long quantity;
    private String comment;
    private Integer score;
    private Double rating;

    public DatedRecord(CsvUtils.CsvReader reader) {
        this.readFields(reader);
    }

    /**
     * Column order is ownerId, eventDate, sequence, batchId, quantity, comment, score, rating.
     * toString must keep this order for rows to line up with what was read.
     */
    private void readFields(CsvUtils.CsvReader reader) {
        this.setOwnerId(reader.readLong());
        this.setEventDate(reader.readDate());
        this.setSequence(reader.readLongOrDefault(0L));
        this.setBatchId(reader.readLongOrDefault(0L));
        this.setQuantity(reader.readLongOrDefault(0L));
        this.setComment(reader.readString());
        this.setScore(reader.readInt());
        this.setRating(reader.readDouble());
    }

    public Date getEventDate() {
        return eventDate;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public long getSequence() {
        return sequence;
    }

    public String getComment() {
        return comment;
    }

    public long getQuantity() {
        return quantity;
    }

    public Integer getScore() {
        return score;
    }

    public long getBatchId() {
        return batchId;
    }

    public Double getRating() {
        return rating;
    }

    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public void setBatchId(long batchId) {
        this.batchId = batchId;
    }

    public void setRating(Double rating) {
        this.rating = rating;
    }

    @Override
    public String toString() {
        // Wrapper and text values go through CsvUtils helpers. The three primitive longs below are
        // concatenated as plain numbers.
        String csv = com.teltetec.pigs.sync.CsvUtils.formatLong(ownerId) + ",";
        csv = csv + com.teltetec.pigs.sync.CsvUtils.formatDate(eventDate) + ",";
        csv = csv + sequence + ",";
        csv = csv + batchId + ",";
        csv = csv + quantity + ",";
        csv = csv + com.teltetec.pigs.sync.CsvUtils.escapeCsv(comment) + ",";
        csv = csv + com.teltetec.pigs.sync.CsvUtils.formatInteger(score) + ",";
        csv = csv + com.teltetec.pigs.sync.CsvUtils.formatDouble(rating);
        return csv;
    }

    public DatedRecord() {
    }
}
