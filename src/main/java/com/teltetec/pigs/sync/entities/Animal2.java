/*
 * Holds one animal record read field by field from a CsvReader and writes it back as a
 * comma-separated line. The reader constructor calls load, which pulls seventeen values in a fixed
 * column order. toString emits the same seventeen values in that same order, so the two must be
 * changed together. Three flags get fallbacks that depend on the category, so the category has to
 * be read before them.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;
import java.util.Date;

public class Animal2 {
    private long id;
    /**
     * Boxed, unlike id, so a record can carry no herd; toString passes it to formatLong rather
     * than concatenating it.
     */
    private Long herdId;
    private String earTag;
    private String category;
    private String name;
    private Date birthDate;
    private Date soldDate;
    private boolean sow;
    private boolean sowConfirmed;
    private boolean weaned;
    private boolean alive;
    private boolean sold;
    private boolean quarantined;

    private boolean bred;
    private boolean culled;

    private long weight;

    private boolean active;

    public Animal2(CsvReader reader) {
        load(reader);
    }

    /**
     * Reads the columns strictly left to right, and each read consumes the next field, so
     * inserting, removing or reordering a call shifts every later column. The id and weight get 0
     * as their fallback, and the plain flags get false.
     */
    private void load(CsvReader reader) {

        setId(reader.readLongOrDefault(0));
        setHerdId(reader.readLong());
        setEarTag(reader.readString());
        setCategory(reader.readString());
        setName(reader.readString());
        setBirthDate(reader.readDate());
        setSoldDate(reader.readDate());
        // Must come after setCategory, because the fallback is computed from the category just
        // read. With category "SOW", both sow and sowConfirmed fall back to true. With any other
        // value, or a null category, "SOW".equals(...) gives false.
        setSow(reader.readBooleanOrDefault("SOW".equals(getCategory())));
        setSowConfirmed(reader.readBooleanOrDefault("SOW".equals(getCategory())));
        // The fallback is true for category "WEAN" or "GILT". For example, a "GILT" row gets
        // weaned true as its fallback, while its sow fallback stays false.
        setWeaned(reader.readBooleanOrDefault("WEAN".equals(getCategory()) || "GILT".equals(getCategory())));
        setAlive(reader.readBooleanOrDefault(false));
        setSold(reader.readBooleanOrDefault(false));
        setQuarantined(reader.readBooleanOrDefault(false));
        setBred(reader.readBooleanOrDefault(false));
        setCulled(reader.readBooleanOrDefault(false));

        setWeight(reader.readLongOrDefault(0));
        setActive(reader.readBooleanOrDefault(false));

    }

    public void setQuarantined(boolean quarantined) {
        this.quarantined = quarantined;
    }

    public void setWeight(long weight) {
        this.weight = weight;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHerdId(Long herdId) {
        this.herdId = herdId;
    }

    public void setSow(boolean sow) {
        this.sow = sow;
    }

    public void setEarTag(String earTag) {
        this.earTag = earTag;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public void setSoldDate(Date soldDate) {
        this.soldDate = soldDate;
    }

    public void setWeaned(boolean weaned) {
        this.weaned = weaned;
    }

    public long getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public long getWeight() {
        return weight;
    }

    public String getName() {
        return name;
    }

    public Long getHerdId() {
        return herdId;
    }

    public String getEarTag() {
        return earTag;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public Date getSoldDate() {
        return soldDate;
    }

    public boolean isBred() {
        return bred;
    }

    public boolean isCulled() {
        return culled;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isSowConfirmed() {
        return sowConfirmed;
    }

    public boolean isAlive() {
        return alive;
    }

    public boolean isSold() {
        return sold;
    }

    public boolean isQuarantined() {
        return quarantined;
    }

    public boolean isSow() {
        return sow;
    }

    public boolean isWeaned() {
        return weaned;
    }

    public void setBred(boolean bred) {
        this.bred = bred;
    }

    public void setCulled(boolean culled) {
        this.culled = culled;
    }

    @Override
    public String toString() {
        // The column order mirrors load exactly. The id is concatenated directly as a primitive,
        // while herdId and weight go through formatLong and the text fields go through escapeText.
        return id + "," + CsvUtils.formatLong(herdId) +
                "," + CsvUtils.escapeText(earTag) +
                "," + CsvUtils.escapeText(category) +
                "," + CsvUtils.escapeText(name) +
                "," + CsvUtils.formatDate(birthDate) +
                "," + CsvUtils.formatDate(soldDate) +
                "," + CsvUtils.formatBoolean(sow) +
                "," + CsvUtils.formatBoolean(sowConfirmed) +
                "," + CsvUtils.formatBoolean(weaned) +
                "," + CsvUtils.formatBoolean(alive) +
                "," + CsvUtils.formatBoolean(sold) +
                "," + CsvUtils.formatBoolean(quarantined) +
                "," + CsvUtils.formatBoolean(bred) +
                "," + CsvUtils.formatBoolean(culled) +
                "," + CsvUtils.formatLong(weight) +
                "," + CsvUtils.formatBoolean(active)
                ;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setSowConfirmed(boolean sowConfirmed) {
        this.sowConfirmed = sowConfirmed;
    }

    public void setAlive(boolean alive) {
        this.alive = alive;
    }

    public void setSold(boolean sold) {
        this.sold = sold;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Leaves every field at its Java default (0, null or false), not the category-based fallbacks
     * that load applies.
     */
    public Animal2() {
    }

}
