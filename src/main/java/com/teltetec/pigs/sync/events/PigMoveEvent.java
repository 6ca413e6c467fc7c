/*
 * A pen move record that adds arrival, departure and move times, a pen number, a weight and the
 * source and destination pens to the SyncEvent base columns. readFields parses them in that order,
 * and toString emits them in the same order after the base text. The fields have package access,
 * so code in this package can set them without the setters.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class PigMoveEvent extends SyncEvent {

    /**
     * The primitive fields default to 0 with the no-arg constructor; weight and both pen names
     * start null.
     */
    int penNumber;
    Double  weight;
    long arrivedAt, departedAt, movedAt;

    String fromPen, toPen;

    public PigMoveEvent() {
    }

    @Override
    protected void readFields(CsvReader reader) {
        // Base columns are read first so that the three times line up with the following
        // positions: arrival, then departure, then the move time.
        super.readFields(reader);
        setArrivedAt(reader.readLong());
        setDepartedAt(reader.readLong());
        setMovedAt(reader.readLong());
        setPenNumber(reader.readInt());
        setWeight(reader.readDouble());
        setFromPen(reader.readString());
        setToPen(reader.readString());

    }

    public int getPenNumber() {
        return penNumber;
    }

    public String getFromPen() {
        return fromPen;
    }

    public long getDepartedAt() {
        return departedAt;
    }

    public long getArrivedAt() {
        return arrivedAt;
    }

    public long getMovedAt() {
        return movedAt;
    }

    public String getToPen() {
        return toPen;
    }

    public Double getWeight() {
        return weight;
    }

    public void setPenNumber(int penNumber) {
        this.penNumber = penNumber;
    }

    public void setFromPen(String fromPen) {
        this.fromPen = fromPen;
    }

    public void setDepartedAt(long departedAt) {
        this.departedAt = departedAt;
    }

    public void setArrivedAt(long arrivedAt) {
        this.arrivedAt = arrivedAt;
    }

    public void setMovedAt(long movedAt) {
        this.movedAt = movedAt;
    }

    public void setToPen(String toPen) {
        this.toPen = toPen;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        // The three times are appended as raw numbers, while penNumber is boxed through
        // formatInteger and weight may be null.
        return super.toString() + "," +
                arrivedAt + "," +
                departedAt + "," +
                movedAt + "," +
                CsvUtils.formatInteger(penNumber) + "," +
                CsvUtils.formatDouble(weight) + "," +
                CsvUtils.escapeCsv(fromPen) + "," +
                CsvUtils.escapeCsv(toPen);
    }

    /**
     * Delegates to the overridable readFields, so a subclass's own columns are read too.
     */
    public PigMoveEvent(CsvReader reader) {
        readFields(reader);
    }
}
