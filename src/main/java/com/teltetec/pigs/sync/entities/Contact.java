/*
 * Holds a contact row of three text columns followed by one boolean. The reader constructor fills
 * the fields in column order. toString writes them back in that order, escaping the text with
 * CsvUtils and formatting the flag with CsvUtils.formatBoolean.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

public class Contact {


    private String firstName;
    private String nickName;
    private String phone;
    private boolean enabled;

    public Contact() {
    }

    public Contact(CsvUtils.CsvReader reader) {
        populate(reader);
    }


    /**
     * The reads must follow the column order of toString; the enabled column is read with false as
     * its default.
     */
    private void populate(CsvUtils.CsvReader reader) {
        setFirstName(reader.readString());
        setNickName(reader.readString());
        setPhone(reader.readString());
        setEnabled(reader.readBooleanOrDefault(false));
    }


    public String getFirstName() {
        return firstName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * The fallback only changes the output and never the stored field, so a round trip alters
     * data: firstName "Ann" with nickName "" writes "Ann,Ann,...", and reading that line back sets
     * nickName to "Ann".
     */
    @Override
    public String toString() {
        // an empty nick name falls back to the first name
        return CsvUtils.escapeCsv(firstName) + "," +
                CsvUtils.escapeCsv(nickName != null && !nickName.isEmpty() ? nickName : firstName) + "," +
                CsvUtils.escapeCsv(phone) + "," +
                CsvUtils.formatBoolean(enabled);
    }
}
