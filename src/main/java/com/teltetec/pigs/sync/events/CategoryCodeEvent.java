/*
 * Carries one code-table row after the shared sync header: a sequence number, two single-character
 * codes (category and kind) and three text columns. readFields adds these six columns to the base
 * header read, and the reader constructor just delegates to it. toString writes the header and
 * then the same six columns in the same order.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;

public class CategoryCodeEvent extends SyncEvent {

    /**
     * Char comparisons are case-sensitive. CODE_L and CODE_U are upper-case while the other three
     * are lower-case, so checking a value against 'l' or 'u' would not match them.
     */
    public static final char CODE_S = 's'  ;
    public static final char CODE_B = 'b'  ;
    public static final char CODE_G = 'g'  ;
    public static final char CODE_L = 'L'  ;
    public static final char CODE_U = 'U'  ;

    char category;
    long sequenceNo;
    String colour;
    String description;
    char kind;
    String remark;

    public CategoryCodeEvent() {
    }

    /**
     * On the wire the sequence number comes before the category, the reverse of the order in which
     * the fields are declared. Category and kind are each read as a single char column.
     */
    @Override
    protected void readFields(CsvUtils.CsvReader reader) {
        super.readFields(reader);
        setSequenceNo(reader.readLong());
        setCategory(reader.readChar());
        setColour(reader.readString());
        setDescription(reader.readString());
        setKind(reader.readChar());
        setRemark(reader.readString());
    }

    public String getDescription() {
        return description;
    }

    public String getColour() {
        return colour;
    }

    public char getCategory() {
        return category;
    }

    public long getSequenceNo() {
        return sequenceNo;
    }

    public String getRemark() {
        return remark;
    }

    public char getKind() {
        return kind;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public void setCategory(char category) {
        this.category = category;
    }

    public void setSequenceNo(long sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setKind(char kind) {
        this.kind = kind;
    }
    @Override
    public String toString() {
        // sequenceNo is a primitive and is appended as plain digits, while the two chars go
        // through formatChar. Keep this order identical to readFields.
        return super.toString() + "," +
                sequenceNo +
                "," + CsvUtils.formatChar(category) +
                "," + CsvUtils.escapeCsv(colour) +
                "," + CsvUtils.escapeCsv(description) +
                "," + CsvUtils.formatChar(kind) +
                "," + CsvUtils.escapeCsv(remark)
                ;
    }

    /**
     * Relies on the overridable readFields, so the header and all six columns are read before the
     * constructor returns.
     */
    public CategoryCodeEvent(CsvUtils.CsvReader reader) {
        readFields(reader);
    }
}
