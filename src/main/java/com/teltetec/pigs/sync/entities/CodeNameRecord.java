/*
 * Holds three strings: code, name and description. They can be filled from three CSV columns, or
 * as a Task through execute with an argument array in the same order. toString writes the three
 * strings back escaped.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class CodeNameRecord extends Task {

    private String code;

    private String name;

    private String description;

    public CodeNameRecord(CsvReader input) {
        this.readFields(input);
    }

    /**
     * Private, so it cannot override anything in Task; it runs only from the CsvReader
     * constructor.
     */
    private void readFields(CsvReader input) {
        this.setCode(input.readString());
        this.setName(input.readString());
        this.setDescription(input.readString());
    }

    @Override
    public void execute(Object[] args) {
        // args needs at least three elements, each a String or null; otherwise the index or the
        // cast throws.
        this.setCode((String) args[0]);
        this.setName((String) args[1]);
        this.setDescription((String) args[2]);
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public CodeNameRecord() {
    }

    @Override
    public String toString() {
        return CsvUtils.escapeCsv(code) + "," + CsvUtils.escapeCsv(name) + "," + CsvUtils.escapeCsv(description);
    }
}
