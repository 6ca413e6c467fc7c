/*
 * Holds one animal record that is read from and written back to a CSV line. The reading
 * constructor hands a CsvReader to readFields, which lets SyncEvent consume its own columns first
 * and then reads the animal columns in a fixed order. toString appends the same columns, in the
 * same order, after the SyncEvent text. Because readFields and toString must match column for
 * column, adding or moving a field means changing both. getParentId exposes pigId through
 * HasParentId.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;

import java.util.Date;

public class AnimalEvent extends SyncEvent implements HasParentId {

    /**
     * isFemale compares sex against FEMALE. The comparison is exact and case-sensitive, so
     * "Female" does not count as female.
     */
    public static final String MALE = "male";
    public static final String FEMALE = "female";

    private String nickName;
    private Boolean verified;
    private String shortName;
    private Boolean alive;
    private Boolean weaned;
    private long pigId;
    /**
     * readFields fills this with readLongOrDefault(0), so an empty mother column is stored as 0.
     */
    private long motherId;
    private String earTag;
    private String breed;
    private Boolean castrated;
    private Boolean slaughtered;
    private Boolean sick;
    private Boolean dead;
    private String pen;
    private String room;
    private Date birthDate;
    private String origin;
    private long herdId;
    private String sireTag;
    private String damTag;
    private String sex;
    /**
     * Unlike the other flags this is a primitive, so it can never be null. readFields reads it
     * with a false default, so an empty column gives false.
     */
    private boolean sold;
    private Short parity;
    private Short lactation;
    private Short litter;
    private Short age;
    private Double weight;
    private String remark;

    public String getNickName() {
        return sex;
    }

    public String getSireTag() {
        return sireTag;
    }

    public String getEarTag() {
        return earTag;
    }

    public Short getLactation() {
        return lactation;
    }

    public Short getLitter() {
        return litter;
    }

    public Boolean getSick() {
        return sick;
    }

    public Short getParity() {
        return parity;
    }

    public Double getWeight() {
        return weight;
    }

    public Boolean getAlive() {
        return alive;
    }

    public boolean isSold() {
        return sold;
    }

    /**
     * sex is checked for null before equals, so an animal with no sex set returns false instead of
     * throwing.
     */
    public boolean isFemale() {
        String sex = this.sex;
        return sex!=null && sex.equals(FEMALE);
    }

    public Boolean getWeaned() {
        return weaned;
    }

    public void setBreed(String breed) {
        this.breed = breed;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setDamTag(String damTag) {
        this.damTag = damTag;
    }

    public void setWeaned(Boolean weaned) {
        this.weaned = weaned;
    }

    public void setDead(Boolean dead) {
        this.dead = dead;
    }

    public void setAlive(Boolean alive) {
        this.alive = alive;
    }

    public void setPen(String pen) {
        this.pen = pen;
    }

    public void setAge(Short age) {
        this.age = age;
    }

    public void setPigId(long pigId) {
        this.pigId = pigId;
    }

    public void setCastrated(Boolean castrated) {
        this.castrated = castrated;
    }

    public void setMotherId(long motherId) {
        this.motherId = motherId;
    }


    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSold(boolean sold) {
        this.sold = sold;
    }

    public void setVerified(Boolean verified) {
        this.verified = verified;
    }

    public void setSlaughtered(Boolean slaughtered) {
        this.slaughtered = slaughtered;
    }

    public void setHerdId(long herdId) {
        this.herdId = herdId;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSireTag(String sireTag) {
        this.sireTag = sireTag;
    }

    public void setEarTag(String earTag) {
        this.earTag = earTag;
    }

    public void setLactation(Short lactation) {
        this.lactation = lactation;
    }

    public void setLitter(Short litter) {
        this.litter = litter;
    }

    public void setSick(Boolean sick) {
        this.sick = sick;
    }

    public void setParity(Short parity) {
        this.parity = parity;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    /**
     * The primitive pigId is autoboxed here, so the result is never null; a pig id that was never
     * set comes back as 0.
     */
    @Override
    public Long getParentId() {
        return pigId;
    }

    @Override
    public void readFields(CsvUtils.CsvReader input) {
        // The SyncEvent columns come first on the line, so the base class must read before any
        // animal column. Otherwise every later column would shift by one.
        super.readFields(input);
        setPigId(input.readLong());
        setMotherId(input.readLongOrDefault(0));
        setEarTag(input.readString());
        setBreed(input.readString());
        setCastrated(input.readBoolean());
        setRoom(input.readString());
        // The birth date is read as a day only, and toString writes it back with formatDayStamp to
        // match.
        setBirthDate(input.readDay());
        setOrigin(input.readString());
        setHerdId(input.readLongOrDefault(0));
        setSireTag(input.readString());
        setDamTag(input.readString());
        setSex(input.readString());
        // sold, alive and weaned fall back to false when their column is empty. The other flags
        // come from readBoolean and are stored as Boolean objects.
        setSold(input.readBooleanOrDefault(false));
        setDead(input.readBoolean());
        setPen(input.readString());
        setParity(input.readShort());
        setLactation(input.readShort());
        setLitter(input.readShort());
        setAge(input.readShort());
        setSlaughtered(input.readBoolean());
        setSick(input.readBoolean());
        setWeight(input.readDouble());
        setRemark(input.readString());
        setNickName(input.readString());
        setVerified(input.readBoolean());
        setShortName(input.readString());
        setAlive(input.readBooleanOrDefault(false));
        setWeaned(input.readBooleanOrDefault(false));
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public String getRoom() {
        return room;
    }

    public String getRemark() {
        return remark;
    }

    public String getShortName() {
        return shortName;
    }

    public String getOrigin() {
        return origin;
    }

    public String getDamTag() {
        return damTag;
    }

    public Boolean getDead() {
        return dead;
    }

    public String getPen() {
        return pen;
    }

    public Short getAge() {
        return age;
    }

    public Boolean getCastrated() {
        return castrated;
    }

    public long getMotherId() {
        return motherId;
    }

    public String getNickName2() {
        return nickName;
    }

    public Boolean getVerified() {
        return verified;
    }

    public Boolean getSlaughtered() {
        return slaughtered;
    }

    public long getHerdId() {
        return herdId;
    }

    public String getBreed() {
        return breed;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    @Override
    public String toString() {
        // Text goes through escapeText, and numbers, flags and the birth day go through the
        // matching CsvUtils formatters. The values are joined with commas in exactly the order
        // readFields reads them, so the output of this method can be read back by the reading
        // constructor.
        return super.toString() + "," + CsvUtils.formatLong(pigId) + "," + CsvUtils.formatLong(motherId) + ","
                + CsvUtils.escapeText(earTag) + "," + CsvUtils.escapeText(breed) + "," + CsvUtils.formatBoolean(castrated)
                + "," + CsvUtils.escapeText(room) + "," + CsvUtils.formatDayStamp(birthDate) + "," + CsvUtils.escapeText(origin)
                + "," + CsvUtils.formatLong(herdId) + "," + CsvUtils.escapeText(sireTag)
                + "," + CsvUtils.escapeText(damTag) + "," + CsvUtils.escapeText(sex) + "," + CsvUtils.formatBoolean(sold) + ","
                + CsvUtils.formatBoolean(dead) + "," + CsvUtils.escapeText(pen)
                + "," + CsvUtils.formatShort(parity) + "," + CsvUtils.formatShort(lactation) + "," + CsvUtils.formatShort(litter)
                + "," + CsvUtils.formatShort(age) + "," + CsvUtils.formatBoolean(slaughtered)
                + "," + CsvUtils.formatBoolean(sick) + "," + CsvUtils.formatDouble(weight) + "," + CsvUtils.escapeText(remark)
                + "," + CsvUtils.escapeText(nickName) + "," + CsvUtils.formatBoolean(verified) + "," + CsvUtils.escapeText(shortName)
                + "," + CsvUtils.formatBoolean(alive) + "," + CsvUtils.formatBoolean(weaned);
    }

    /**
     * Builds the event straight from the reader. Because readFields is overridable, a subclass
     * override runs here before that subclass's own field initializers.
     */
    public AnimalEvent(CsvUtils.CsvReader input) {
        readFields(input);
    }

    /**
     * Leaves every field at its Java default: null for boxed values and text, 0 or false for
     * primitives. Callers then fill the fields through the setters.
     */
    public AnimalEvent() {
    }
}
