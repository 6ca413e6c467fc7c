/*
 * Holds one pig row read from a CsvUtils.CsvReader, including two columns of JSON text parsed with
 * org.json, and writes it back as a twenty-two-column line through toString. The reader
 * constructor hands the reader to load, which reads the columns in a fixed order and turns the
 * attributes and history text into a JSONObject and a JSONArray. toString turns those objects back
 * into text and writes every column in the same order. Only pigId is a primitive; all other fields
 * are nullable.
 */
package com.teltetec.pigs.sync.entities;

import java.util.Date;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.teltetec.pigs.sync.CsvUtils;

public class PigRecord4 {

    /**
     * Primitive, so it is 0 on a record from the no-argument constructor and getPigId returns a
     * non-null Long.
     */
    private long pigId;
    private String tag;
    private Long motherId;
    private Long fatherId;
    private Long herdId;
    private JSONObject attributes;
    private JSONArray history;
    private String notes;
    private Date birthDate;
    private Date saleDate;
    private String comment;
    private String colour;
    private String sex;
    private Integer weight;
    private Integer age;
    private Integer pregnancies;
    private Integer litters;
    private Integer lactation;
    private String registration;
    private Integer parity;
    private String pigNumber;
    private Integer score;

    public PigRecord4() {}

    public PigRecord4(CsvUtils.CsvReader reader) {
        load(reader);
    }

    public void setColour(String colour) { this.colour = colour; }
    public void setPigNumber(String pigNumber) { this.pigNumber = pigNumber; }
    public void setScore(Integer score) { this.score = score; }
    public void setTag(String tag) { this.tag = tag; }
    public void setSex(String sex) { this.sex = sex; }
    public void setWeight(Integer weight) { this.weight = weight; }
    public void setAge(Integer age) { this.age = age; }
    public void setPregnancies(Integer pregnancies) { this.pregnancies = pregnancies; }
    public void setNotes(String notes) { this.notes = notes; }
    public void setRegistration(String registration) { this.registration = registration; }
    public void setParity(Integer parity) { this.parity = parity; }
    /**
     * Takes a Long but stores it into the primitive pigId, so a null argument throws
     * NullPointerException.
     */
    public void setPigId(Long pigId) { this.pigId = pigId; }
    public void setMotherId(Long motherId) { this.motherId = motherId; }
    public void setHerdId(Long herdId) { this.herdId = herdId; }
    public void setLactation(Integer lactation) { this.lactation = lactation; }
    public void setFatherId(Long fatherId) { this.fatherId = fatherId; }
    public void setAttributes(JSONObject attributes) { this.attributes = attributes; }
    public void setLitters(Integer litters) { this.litters = litters; }
    public void setHistory(JSONArray history) { this.history = history; }

    public Date getBirthDate() { return birthDate; }
    public Date getSaleDate() { return saleDate; }
    public String getComment() { return comment; }
    public String getColour() { return colour; }
    public String getPigNumber() { return pigNumber; }
    public Integer getScore() { return score; }
    public String getTag() { return tag; }
    public String getSex() { return sex; }
    public Integer getWeight() { return weight; }
    public Integer getAge() { return age; }
    public Integer getPregnancies() { return pregnancies; }
    public String getNotes() { return notes; }
    public String getRegistration() { return registration; }
    public Integer getParity() { return parity; }
    public Long getPigId() { return pigId; }
    public Long getMotherId() { return motherId; }
    public Long getHerdId() { return herdId; }
    public Integer getLactation() { return lactation; }
    public Long getFatherId() { return fatherId; }
    public JSONObject getAttributes() { return attributes; }
    public Integer getLitters() { return litters; }
    public JSONArray getHistory() { return history; }

    /**
     * Protected and called from the constructor, so a subclass override runs before that
     * subclass's own field initializers. The column order here defines the format and is repeated
     * in toString.
     */
    protected void load(CsvUtils.CsvReader reader) {
        setPigId(reader.readLong());
        setTag(reader.readString());
        setMotherId(reader.readLong());
        setFatherId(reader.readLong());
        setHerdId(reader.readLong());
        try {
            // Both JSON columns are read before either is parsed, so the sixth and seventh columns
            // are consumed even when parsing fails, and notes is still read from the eighth
            // column.
            String attrText = reader.readString();
            String histText = reader.readString();
            // A null text stores null. An empty or malformed attributes text makes new JSONObject
            // throw JSONException, which skips both setters, so attributes and history keep their
            // previous values (null on a fresh record); a malformed history text throws only after
            // attributes has been set.
            setAttributes(attrText != null ? new JSONObject(attrText) : null);
            setHistory(histText != null ? new JSONArray(histText) : null);
        } catch (JSONException ignored) {
            // malformed JSON is ignored
        }
        setNotes(reader.readString());
        setBirthDate(reader.readDate());
        setSaleDate(reader.readDate());
        setComment(reader.readString());
        setColour(reader.readString());
        setSex(reader.readString());
        // weight through lactation and then parity and score are read with readInt into Integer
        // fields; the registration text column sits between lactation and parity.
        setWeight(reader.readInt());
        setAge(reader.readInt());
        setPregnancies(reader.readInt());
        setLitters(reader.readInt());
        setLactation(reader.readInt());
        setRegistration(reader.readString());
        setParity(reader.readInt());
        setScore(reader.readInt());
        setPigNumber(reader.readString());
    }

    public void setBirthDate(Date birthDate) { this.birthDate = birthDate; }
    public void setSaleDate(Date saleDate) { this.saleDate = saleDate; }
    public void setComment(String comment) { this.comment = comment; }

    /**
     * Writes twenty-two columns separated by twenty-one commas in load's order, with pigNumber
     * last.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(CsvUtils.formatLong(pigId)); sb.append(',');
        sb.append(CsvUtils.escapeCsv(tag)); sb.append(',');
        sb.append(CsvUtils.formatLong(motherId)); sb.append(',');
        sb.append(CsvUtils.formatLong(fatherId)); sb.append(',');
        sb.append(CsvUtils.formatLong(herdId)); sb.append(',');
        // The JSON objects are written with their own toString, so a row loaded from text with
        // extra whitespace is written back in org.json's compact form.
        sb.append(CsvUtils.escapeCsv(attributes != null ? attributes.toString() : null)); sb.append(',');
        sb.append(CsvUtils.escapeCsv(history != null ? history.toString() : null)); sb.append(',');
        sb.append(CsvUtils.escapeCsv(notes)); sb.append(',');
        sb.append(CsvUtils.formatDate(birthDate)); sb.append(',');
        sb.append(CsvUtils.formatDate(saleDate)); sb.append(',');
        sb.append(CsvUtils.escapeCsv(comment)); sb.append(',');
        sb.append(CsvUtils.escapeCsv(colour)); sb.append(',');
        sb.append(CsvUtils.escapeCsv(sex)); sb.append(',');
        sb.append(CsvUtils.formatInteger(weight)); sb.append(',');
        sb.append(CsvUtils.formatInteger(age)); sb.append(',');
        sb.append(CsvUtils.formatInteger(pregnancies)); sb.append(',');
        sb.append(CsvUtils.formatInteger(litters)); sb.append(',');
        sb.append(CsvUtils.formatInteger(lactation)); sb.append(',');
        sb.append(CsvUtils.escapeCsv(registration)); sb.append(',');
        sb.append(CsvUtils.formatInteger(parity)); sb.append(',');
        sb.append(CsvUtils.formatInteger(score)); sb.append(',');
        sb.append(CsvUtils.escapeCsv(pigNumber));
        return sb.toString();
    }
}
