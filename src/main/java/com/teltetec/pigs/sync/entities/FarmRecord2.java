/*
 * Holds a farm's name, address and postcode plus eleven yes/no flags read from a
 * CsvUtils.CsvReader, and writes them back as a fourteen-column line through toString. The reader
 * constructor passes the reader to load, which reads the three text columns and then the flags in
 * a fixed order; toString writes the same order. Each flag read names its own default for
 * readBooleanOrDefault: five pass false and six pass true, so flags differ in the value they fall
 * back to.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

public class FarmRecord2 {

    private String name;
    private String address;
    private String postcode;
    private boolean organic;
    private boolean certified;
    private boolean locked;
    private boolean open;
    private boolean indoor;
    private boolean heated;
    private boolean insured;
    private boolean registered;
    private boolean bioSecure;
    private boolean quarantined;
    private boolean tested;

    public FarmRecord2(CsvUtils.CsvReader reader) {
        load(reader);
    }

    /**
     * Flags are read with open before indoor and tested before locked, which differs from the
     * field declarations; toString repeats this exact order, so changing one without the other
     * shifts every later column.
     */
    private void load(CsvUtils.CsvReader reader) {
        setName(reader.readString());
        setAddress(reader.readString());
        setPostcode(reader.readString());
        setOrganic(reader.readBooleanOrDefault(false));
        setCertified(reader.readBooleanOrDefault(false));
        setOpen(reader.readBooleanOrDefault(false));
        // From indoor through quarantined the default is true; it returns to false for tested and
        // locked.
        setIndoor(reader.readBooleanOrDefault(true));
        setHeated(reader.readBooleanOrDefault(true));
        setInsured(reader.readBooleanOrDefault(true));
        setRegistered(reader.readBooleanOrDefault(true));
        setBioSecure(reader.readBooleanOrDefault(true));
        setQuarantined(reader.readBooleanOrDefault(true));
        setTested(reader.readBooleanOrDefault(false));
        setLocked(reader.readBooleanOrDefault(false));
    }

    public void setCertified(boolean certified) { this.certified = certified; }
    public void setLocked(boolean locked) { this.locked = locked; }
    public void setAddress(String address) { this.address = address; }

    public String getName() { return name; }
    public String getPostcode() { return postcode; }
    public String getAddress() { return address; }
    public boolean isTested() { return tested; }
    public boolean isOrganic() { return organic; }
    public boolean isOpen() { return open; }
    public boolean isHeated() { return heated; }
    public boolean isQuarantined() { return quarantined; }
    public boolean isInsured() { return insured; }
    public boolean isRegistered() { return registered; }
    public boolean isIndoor() { return indoor; }
    public boolean isBioSecure() { return bioSecure; }
    public boolean isCertified() { return certified; }
    public boolean isLocked() { return locked; }

    public void setName(String name) { this.name = name; }
    public void setTested(boolean tested) { this.tested = tested; }
    public void setOrganic(boolean organic) { this.organic = organic; }
    public void setPostcode(String postcode) { this.postcode = postcode; }
    public void setOpen(boolean open) { this.open = open; }
    public void setHeated(boolean heated) { this.heated = heated; }
    public void setQuarantined(boolean quarantined) { this.quarantined = quarantined; }
    public void setInsured(boolean insured) { this.insured = insured; }
    public void setRegistered(boolean registered) { this.registered = registered; }
    public void setIndoor(boolean indoor) { this.indoor = indoor; }
    public void setBioSecure(boolean bioSecure) { this.bioSecure = bioSecure; }

    /**
     * Writes fourteen columns separated by thirteen commas; the flags go through formatBoolean in
     * the same order load reads them.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(CsvUtils.escapeCsv(name)); sb.append(',');
        sb.append(CsvUtils.escapeCsv(address)); sb.append(',');
        // falls back to the name when no postcode is set
        String post = (postcode == null || postcode.isEmpty()) ? name : postcode;
        // Example: a postcode of "" with a name of "Hill Farm" puts "Hill Farm" in the third
        // column, so loading that line back sets postcode to the name instead of leaving it empty;
        // the postcode field itself is not changed.
        sb.append(CsvUtils.escapeCsv(post)); sb.append(',');
        sb.append(CsvUtils.formatBoolean(organic)); sb.append(',');
        sb.append(CsvUtils.formatBoolean(certified)); sb.append(',');
        sb.append(CsvUtils.formatBoolean(open)); sb.append(',');
        sb.append(CsvUtils.formatBoolean(indoor)); sb.append(',');
        sb.append(CsvUtils.formatBoolean(heated)); sb.append(',');
        sb.append(CsvUtils.formatBoolean(insured)); sb.append(',');
        sb.append(CsvUtils.formatBoolean(registered)); sb.append(',');
        sb.append(CsvUtils.formatBoolean(bioSecure)); sb.append(',');
        sb.append(CsvUtils.formatBoolean(quarantined)); sb.append(',');
        sb.append(CsvUtils.formatBoolean(tested)); sb.append(',');
        sb.append(CsvUtils.formatBoolean(locked));
        return sb.toString();
    }

    public FarmRecord2() {}
}
