/*
 * Holds a note's author, text, flagged state and reference. The reader constructor fills them from
 * a CsvReader through load in that order, and toString writes them back in the same order.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class SyncNote {
    private String author;
    private String text;
    private boolean flagged;
    private String reference;

    public SyncNote() {
    }

    private void load(CsvReader reader) {
        setAuthor(reader.readString());
        setText(reader.readString());
        // The boolean sits third, between two text columns, and readBoolean takes no fallback
        // value here.
        setFlagged(reader.readBoolean());
        setReference(reader.readString());
    }

    public String getReference() {
        return reference;
    }

    public String getText() {
        return text;
    }

    public String getAuthor() {
        return author;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    @Override
    public String toString() {
        // All three text columns go through escapeText. The four columns must stay in load's order
        // for a written line to line up with the reads.
        return CsvUtils.escapeText(author) +
                "," + CsvUtils.escapeText(text) +
                "," + CsvUtils.formatBoolean(flagged) +
                "," + CsvUtils.escapeText(reference)
                ;

    }

    public SyncNote(CsvReader reader) {
        load(reader);
    }
}
