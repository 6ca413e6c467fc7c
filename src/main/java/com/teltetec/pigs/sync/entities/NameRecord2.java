/*
 * Holds four identification strings in the order tattoo, ear tag, registry, herd number. They are
 * filled either positionally from a CsvReader or from an Object array through the Task execute
 * method, and written back by toString in the same order. Both fill paths assign the fields in one
 * sequence, so a column change must be made in readFields, execute and toString together.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

public class NameRecord2 extends Task {
    private String tattoo;
    private String earTag;
    private String registry;
    private String herdNumber;

    public NameRecord2(CsvUtils.CsvReader reader) {
        readFields(reader);
    }

    private void readFields(CsvUtils.CsvReader reader) {
        setTattoo(reader.readString());
        setEarTag(reader.readString());
        setRegistry(reader.readString());
        setHerdNumber(reader.readString());
    }

    /**
     * values must hold at least four elements, each a String or null. Fewer elements throw
     * ArrayIndexOutOfBoundsException, and any other element type throws ClassCastException.
     */
    @Override
    public void execute(Object[] values) {
        setTattoo((String) values[0]);
        setEarTag((String) values[1]);
        setRegistry((String) values[2]);
        setHerdNumber((String) values[3]);
    }

    public String getTattoo() {
        return tattoo;
    }

    public String getHerdNumber() {
        return herdNumber;
    }

    public String getEarTag() {
        return earTag;
    }

    public String getRegistry() {
        return registry;
    }

    public void setTattoo(String tattoo) {
        this.tattoo = tattoo;
    }

    public void setHerdNumber(String herdNumber) {
        this.herdNumber = herdNumber;
    }

    public void setEarTag(String earTag) {
        this.earTag = earTag;
    }

    public void setRegistry(String registry) {
        this.registry = registry;
    }

    @Override
    public String toString() {
        return CsvUtils.escapeCsv(tattoo) + "," + CsvUtils.escapeCsv(earTag) + "," +
                CsvUtils.escapeCsv(registry) + "," + CsvUtils.escapeCsv(herdNumber);
    }

    public NameRecord2() {
    }
}
