/*
 * Holds a note's title, body and author, filled either from three CSV columns by load or from an
 * Object array by execute, and written back as a three-column line by toString.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

public class NoteRecord extends Task {

    private String title;
    private String body;
    private String author;

    public NoteRecord(CsvUtils.CsvReader reader) {
        load(reader);
    }

    private void load(CsvUtils.CsvReader reader) {
        setTitle(reader.readString());
        setBody(reader.readString());
        setAuthor(reader.readString());
    }

    /**
     * Expects at least three elements in title, body, author order; a shorter array throws
     * ArrayIndexOutOfBoundsException and a non-String element throws ClassCastException, while
     * null elements are stored as null.
     */
    @Override
    public void execute(Object[] values) {
        setTitle((String)values[0]);
        setBody((String)values[1]);
        setAuthor((String)values[2]);
    }

    public String getTitle() { return title; }
    public String getBody() { return body; }
    public String getAuthor() { return author; }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(CsvUtils.escapeCsv(title));
        sb.append(',');
        sb.append(CsvUtils.escapeCsv(body));
        sb.append(',');
        sb.append(CsvUtils.escapeCsv(author));
        return sb.toString();
    }

    public NoteRecord() {}
}
