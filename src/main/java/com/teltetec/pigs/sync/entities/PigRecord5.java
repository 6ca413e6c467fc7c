/*
 * Holds one pig row of nine columns, filled by load from a CsvReader and written by toString in
 * the same order. That order is row id, pig code, mother id, birth date, wean date, breed code,
 * status code, tag number, pen id. It differs from the field declaration order, so load and
 * toString, not the fields, define the layout, and the two must change together.
 */
package com.teltetec.pigs.sync.entities;

import static com.teltetec.pigs.sync.CsvUtils.escapeCsv;
import static com.teltetec.pigs.sync.CsvUtils.formatDate;
import static com.teltetec.pigs.sync.CsvUtils.formatLong;

import com.teltetec.pigs.sync.CsvUtils;
import java.util.Date;

public class PigRecord5 {
    /**
     * Stored as a primitive long, while the getter and setter expose it as a boxed Long.
     */
    private long rowId;
    private String pigCode;
    private String tagNumber;
    private Date birthDate;
    private Date weanDate;
    private String breedCode;
    private Long motherId;
    private String statusCode;
    private Long pensId;

    public PigRecord5() {
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public Date getWeanDate() {
        return weanDate;
    }

    public String getBreedCode() {
        return breedCode;
    }

    public Long getMotherId() {
        return motherId;
    }

    public String getTagNumber() {
        return tagNumber;
    }

    public Long getRowId() {
        return rowId;
    }

    public String getPigCode() {
        return pigCode;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public Long getPensId() {
        return pensId;
    }

    /**
     * Protected so a subclass can read more columns after these. The reading constructor calls it,
     * so an override runs before the subclass's field initializers.
     */
    protected void load(CsvUtils.CsvReader reader) {
        setRowId(reader.readLong());
        setPigCode(reader.readString());
        setMotherId(reader.readLong());
        setBirthDate(reader.readDate());
        setWeanDate(reader.readDate());
        setBreedCode(reader.readString());
        setStatusCode(reader.readString());
        setTagNumber(reader.readString());
        setPensId(reader.readLong());
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public void setWeanDate(Date weanDate) {
        this.weanDate = weanDate;
    }

    public void setBreedCode(String breedCode) {
        this.breedCode = breedCode;
    }

    public void setMotherId(Long motherId) {
        this.motherId = motherId;
    }

    public void setTagNumber(String tagNumber) {
        this.tagNumber = tagNumber;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public void setPigCode(String pigCode) {
        this.pigCode = pigCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setPensId(Long pensId) {
        this.pensId = pensId;
    }

    @Override
    public String toString() {
        // Text columns go through escapeCsv, ids through formatLong and dates through formatDate.
        // These match the readString, readLong and readDate calls in load one for one, and rowId
        // is boxed to reach formatLong.
        return formatLong(rowId) + "," + escapeCsv(pigCode) + "," +
                formatLong(motherId) + "," +
                formatDate(birthDate) + "," +
                formatDate(weanDate) + "," +
                escapeCsv(breedCode) + "," +
                escapeCsv(statusCode) + "," +
                escapeCsv(tagNumber) + "," +
                formatLong(pensId);
    }

    public PigRecord5(CsvUtils.CsvReader reader) {
        load(reader);
    }
}
