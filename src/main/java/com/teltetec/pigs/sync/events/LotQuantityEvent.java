/*
 * Carries a quantity with its unit, plus a lot number and label, after the shared sync header.
 * readFields reads quantity, unit, lot number and label, and toString writes them in the same
 * order. quantity is a primitive appended as plain digits, while the boxed lot number goes through
 * formatLong.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;

public class LotQuantityEvent extends SyncEvent  {

    private long quantity;
    private String unit;

    /**
     * Boxed, so the lot number may be null, whereas the primitive quantity always holds a number.
     */
    private Long lotNumber;
    private String label;

    public LotQuantityEvent() {
    }

    @Override
    protected void readFields(CsvUtils.CsvReader reader) {
        super.readFields(reader);
        setQuantity(reader.readLong());
        setUnit(reader.readString());
        setLotNumber(reader.readLong());
        setLabel(reader.readString());
    }

    public Long getLotNumber() {
        return lotNumber;
    }

    public String getLabel() {
        return label;
    }

    public long getQuantity() {
        return quantity;
    }

    public String getUnit() {
        return unit;
    }

    public void setLotNumber(Long lotNumber) {
        this.lotNumber = lotNumber;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
    @Override
    public String toString() {
        return super.toString() + "," +
                quantity +
                "," + CsvUtils.escapeCsv(unit) +
                "," + CsvUtils.formatLong(lotNumber) +
                "," + CsvUtils.escapeCsv(label)
                ;
    }

    /**
     * Delegates to readFields, so the header and all four columns are read before the constructor
     * returns.
     */
    public LotQuantityEvent(CsvUtils.CsvReader reader) {
        readFields(reader);
    }
}
