/*
 * Holds one six-column CSV row of four name strings, a weight and a Consent value. The private
 * readFields, run from the CsvReader constructor, reads the strings, then the weight, then a short
 * that indexes Consent.values(). toString writes the same six columns in that order.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class SlaughterRecord {

    private String firstName;

    private String lastName;

    private String middleName;

    private Double weight;

    private String nickname;

    private Consent slaughterType;

    public SlaughterRecord(CsvReader input) {
        this.readFields(input);
    }

    private void readFields(CsvReader input) {
        this.setFirstName(input.readString());
        this.setLastName(input.readString());
        this.setMiddleName(input.readString());
        this.setNickname(input.readString());
        this.setWeight(input.readDouble());
        // Read as a Short wrapper so an empty column can be told apart from ordinal 0.
        Short slaughterTypeOrdinal = input.readShort();
        // Null maps to a null Consent. Otherwise the number indexes the enum's declaration order,
        // so 0 picks the first constant. A negative value, or one at or past the number of
        // constants, throws ArrayIndexOutOfBoundsException.
        this.setSlaughterType(slaughterTypeOrdinal == null ? null : Consent.values()[slaughterTypeOrdinal]);
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public Double getWeight() {
        return weight;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setSlaughterType(Consent slaughterType) {
        this.slaughterType = slaughterType;
    }

    public Consent getSlaughterType() {
        return slaughterType;
    }

    public SlaughterRecord() {
    }

    @Override
    public String toString() {
        return CsvUtils.escapeCsv(firstName) + "," + CsvUtils.escapeCsv(lastName) + "," + CsvUtils.escapeCsv(middleName)
                + "," + CsvUtils.escapeCsv(nickname)
                + "," + CsvUtils.formatDouble(weight) + "," + CsvUtils.formatEnum(slaughterType);
    }
}
