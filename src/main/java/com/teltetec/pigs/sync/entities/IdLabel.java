/*
 * Binds a two-column CSV row, a numeric key followed by a label, to a bean, and readFrom and
 * toString keep that column order.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

public class IdLabel {

    private Long key;
    private String label;

    public IdLabel(CsvUtils.CsvReader reader) {
        this.readFrom(reader);
    }

    /**
     * Only the reader constructor calls this. The key is read before the label, so swapping these
     * lines would swap the columns.
     */
    private void readFrom(CsvUtils.CsvReader reader) {
        this.setKey(reader.readLong());
        this.setLabel(reader.readString());
    }

    public Long getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public void setKey(Long key) {
        this.key = key;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return  CsvUtils.formatLong(this.key) + "," +
                CsvUtils.escapeCsv(this.label) ;
    }

    public IdLabel() {}

}
