/*
 * Stores a secret only as a value derived by CsvUtils.sha1Combined from the static SECRET_KEY, the
 * record id in hex and the secret text. setSecretValue and checkSecret both derive that value from
 * the current recordId. The id must therefore be set before a secret is stored or checked, and
 * changing it afterwards makes checkSecret derive from a different id than the stored value.
 * readFields and toString pass the stored value through CSV as is, apart from the empty and "*"
 * markers that setEncryptedValue handles.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;
import java.util.Date;

public class SecureRecord {

    /**
     * Public, static and non-final, so every instance shares it and it can be reassigned at
     * runtime.
     */
    public static String SECRET_KEY = "SECRET_KEY_PLACEHOLDER";
    private String title;

    private String name;

    private long recordId;

    private Boolean active;

    private String note;

    private Date issueDate;

    private String encryptedValue;

    private Integer priority;


    public SecureRecord(CsvReader input) {
        this.readFields(input);
    }

    private void readFields(CsvReader input) {
        // recordId must be read before the secret column, because setEncryptedValue expands "*"
        // using the current recordId.
        this.setRecordId(input.readLongOrDefault(0));
        this.setName(input.readString());
        this.setTitle(input.readString());
        this.setEncryptedValue(input.readString());
        this.setNote(input.readString());
        this.setIssueDate(input.readDate());
        this.setPriority(input.readInt());
        this.setActive(input.readBoolean());
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public Boolean getActive() {
        return active;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public void setIssueDate(Date issueDate) {
        this.issueDate = issueDate;
    }

    public Date getIssueDate() {
        return issueDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setSecretValue(String secret) {
        // Example: with recordId 255, the id part passed in is "ff".
        this.encryptedValue = CsvUtils.sha1Combined(SECRET_KEY, Long.toHexString(recordId), secret);
    }

    public String getEncryptedValue() {
        return encryptedValue;
    }

    public void setEncryptedValue(String encryptedValue) {
        // An empty string is normalised to null, which checkSecret treats as having no secret.
        if ("".equals(encryptedValue)) {
            this.encryptedValue = null;
        } else if ("*".equals(encryptedValue)) {
            // "*" stands for the default value "0000"
            this.encryptedValue = CsvUtils.sha1Combined(SECRET_KEY, Long.toHexString(recordId), "0000");
        } else {
            this.encryptedValue = encryptedValue;
        }
    }

    public boolean checkSecret(String secret) {
        // A null stored value always fails. Otherwise the candidate is derived the same way as in
        // setSecretValue and compared with equals.
        return encryptedValue != null &&
                encryptedValue.equals(CsvUtils.sha1Combined(SECRET_KEY, Long.toHexString(recordId), secret));
    }


    public SecureRecord() {
    }

    @Override
    public String toString() {
        return recordId + "," + CsvUtils.escapeCsv(name) + ","
                + CsvUtils.escapeCsv(title) + "," + CsvUtils.escapeCsv(encryptedValue) + "," + CsvUtils.escapeCsv(note)
                + "," + CsvUtils.formatDate(issueDate) + "," + CsvUtils.formatInteger(priority) + "," + CsvUtils.formatBoolean(active);
    }
}
