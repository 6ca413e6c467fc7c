/*
 * Describes a transfer with an id, date, type, optional source and destination, quantity, weight,
 * gross, tare and a note. The reader constructor fills all ten fields from a CsvReader in a fixed
 * column order. toString writes them back in that same order, with destination as the last column.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;
import java.util.Date;

public class TransferRecord {
    private long id;
    private Date date;
    private short type;
    /**
     * Source and destination are boxed Longs and pass through formatLong, while the other numeric
     * fields are primitives.
     */
    private Long source;
    private long quantity;
    private long weight;
    private long gross;
    private long tare;
    private String note;
    private Long destination;

    public TransferRecord() {
    }
    public Date getDate() {
        return date;
    }

    public Long getSource() {
        return source;
    }

    public short getType() {
        return type;
    }

    public String getNote() {
        return note;
    }

    public long getGross() {
        return gross;
    }

    public long getQuantity() {
        return quantity;
    }

    public Long getDestination() {
        return destination;
    }

    public long getId() {
        return id;
    }

    public long getTare() {
        return tare;
    }

    public long getWeight() {
        return weight;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setSource(Long source) {
        this.source = source;
    }

    public void setType(short type) {
        this.type = type;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setGross(long gross) {
        this.gross = gross;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    public void setDestination(Long destination) {
        this.destination = destination;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTare(long tare) {
        this.tare = tare;
    }

    public void setWeight(long weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        // The type, quantity, weight, gross and tare are concatenated as raw numbers. Only the
        // date, source, note and destination go through CsvUtils.
        return id +
                "," + CsvUtils.formatDate(date) +
                "," +  type +
                "," + CsvUtils.formatLong(source) +
                "," + quantity +
                "," + weight +
                "," + gross +
                "," + tare +
                "," + CsvUtils.escapeText(note) +
                "," + CsvUtils.formatLong(destination);
    }

    /**
     * Reads inline rather than through a load method, and each read matches the column at the same
     * position in toString. Inserting or dropping a read shifts every later field.
     */
    public TransferRecord(CsvReader reader) {

        setId(reader.readLong());
        setDate(reader.readDate());
        setType(reader.readShort());
        setSource(reader.readLong ());
        setQuantity(reader.readLong());
        setWeight(reader.readLong());
        setGross(reader.readLong());
        setTare(reader.readLong());
        setNote(reader.readString());
        setDestination( reader.readLong());
    }
}
