/*
 * Holds one lactation row of thirteen columns, filled positionally from a CsvReader and written
 * back by toString in the same order. The first eight fields have package access, so code in this
 * package can read or change them without the setters; the last five are private. The column order
 * is not the field order: herdId comes before sireId, and comments before milkYield and pregnant.
 * The read sequence and toString therefore define the layout.
 */
package com.teltetec.pigs.sync.entities;

import static com.teltetec.pigs.sync.CsvUtils.escapeCsv;
import static com.teltetec.pigs.sync.CsvUtils.formatBoolean;
import static com.teltetec.pigs.sync.CsvUtils.formatDate;
import static com.teltetec.pigs.sync.CsvUtils.formatDouble;
import static com.teltetec.pigs.sync.CsvUtils.formatLong;

import com.teltetec.pigs.sync.CsvUtils;
import java.util.Date;

public class LactationRecord {
    long seqNo;
    Long damId;
    Long sireId;
    Long herdId;
    long lactationNo;
    Long calfId;
    Date servedDate;
    String breedCode;
    private boolean pregnant;
    private Double milkYield;
    private String comments;
    private Long weanId;
    private Long pensId;

    public LactationRecord() {
    }

    /**
     * Each reader call consumes the next column, so reordering these lines shifts every later
     * value into the wrong field.
     */
    private void readFields(CsvUtils.CsvReader reader) {
        setSeqNo(reader.readLong());
        setDamId(reader.readLong());
        setHerdId(reader.readLong());
        setSireId(reader.readLong());
        setLactationNo(reader.readLong());
        setCalfId(reader.readLong());
        setServedDate(reader.readDate());
        setBreedCode(reader.readString());
        setComments(reader.readString());
        setMilkYield(reader.readDouble());
        // The pregnancy flag is read with false as the fallback, the same value an unset boolean
        // field holds.
        setPregnant(reader.readBooleanOrDefault(false));
        setWeanId(reader.readLong());
        setPensId(reader.readLong());

    }

    public void setMilkYield(Double milkYield) {
        this.milkYield = milkYield;
    }

    public Date getServedDate() {
        return servedDate;
    }

    public Long getCalfId() {
        return calfId;
    }

    public Long getSireId() {
        return sireId;
    }

    public String getBreedCode() {
        return breedCode;
    }

    public Long getPensId() {
        return pensId;
    }

    public Long getHerdId() {
        return herdId;
    }

    public long getSeqNo() {
        return seqNo;
    }

    public String getComments() {
        return comments;
    }

    public Long getWeanId() {
        return weanId;
    }

    public Long getDamId() {
        return damId;
    }

    public long getLactationNo() {
        return lactationNo;
    }

    public Double getMilkYield() {
        return milkYield;
    }

    public boolean isPregnant() {
        return pregnant;
    }

    public void setServedDate(Date servedDate) {
        this.servedDate = servedDate;
    }

    public void setCalfId(Long calfId) {
        this.calfId = calfId;
    }

    public void setSireId(Long sireId) {
        this.sireId = sireId;
    }

    public void setBreedCode(String breedCode) {
        this.breedCode = breedCode;
    }

    public void setPensId(Long pensId) {
        this.pensId = pensId;
    }

    public void setHerdId(Long herdId) {
        this.herdId = herdId;
    }

    public void setSeqNo(long seqNo) {
        this.seqNo = seqNo;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setWeanId(Long weanId) {
        this.weanId = weanId;
    }

    public void setDamId(Long damId) {
        this.damId = damId;
    }

    public void setPregnant(boolean pregnant) {
        this.pregnant = pregnant;
    }

    public void setLactationNo(long lactationNo) {
        this.lactationNo = lactationNo;
    }

    @Override
    public String toString() {
        // seqNo and lactationNo are primitives and are concatenated as plain decimal digits. Every
        // other numeric, flag or date column goes through a CsvUtils formatter, and every text
        // column goes through escapeCsv. For example, seqNo 12 and lactationNo 3 appear as 12 and
        // 3 in the first and fifth columns.
        return seqNo + "," +
                formatLong(damId) + "," +
                formatLong(herdId) + "," +
                formatLong(sireId) + "," +
                lactationNo + "," +
                formatLong(calfId) + "," +
                formatDate(servedDate) + "," +
                escapeCsv(breedCode) + "," +
                escapeCsv(comments) + "," +
                formatDouble(milkYield) + "," +
                formatBoolean(pregnant) + "," +
                formatLong(weanId) + "," +
                formatLong(pensId);
    }

    /**
     * The no-argument constructor instead leaves references null, numbers zero and pregnant false.
     */
    public LactationRecord(CsvUtils.CsvReader reader) {
        readFields(reader);
    }
}
