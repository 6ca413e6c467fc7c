/*
 * Holds a farm's name, region, district and code as four text columns. It is filled either from a
 * CsvReader or, as a Task, from an argument array passed to execute. Both paths assign the four
 * fields in the same order in which toString writes them.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class FarmRecord extends Task {
    private String name;
    private String region;
    private String district;
    private String code;
    public FarmRecord(CsvReader r) {
        super();
        fillFrom(r);
    }

    private void fillFrom(CsvReader r) {
        setName(r.readString());
        setRegion(r.readString());
        setDistrict(r.readString());
        setCode(r.readString());
    }

    /**
     * args must hold at least four elements, each a String or null, in the order name, region,
     * district, code. A shorter array throws ArrayIndexOutOfBoundsException, and a non-String
     * element throws ClassCastException, in both cases after the earlier fields have already been
     * set.
     */
    @Override
    public void execute(Object[] args) {
        setName((String) args[0]);
        setRegion((String) args[1]);
        setDistrict((String) args[2]);
        setCode((String) args[3]);
    }

    
    public String getName() {
        return name;
    }

    
    public String getCode() {
        return code;
    }

    
    public String getRegion() {
        return region;
    }

    
    public String getDistrict() {
        return district;
    }

    
    public void setName(String name) {
        this.name = name;
    }

    
    public void setCode(String code) {
        this.code = code;
    }

    
    public void setRegion(String region) {
        this.region = region;
    }

    
    public void setDistrict(String district) {
        this.district = district;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(CsvUtils.escapeCsv(this.name)).append(',')
            .append(CsvUtils.escapeCsv(this.region)).append(',')
            .append(CsvUtils.escapeCsv(this.district)).append(',')
            .append(CsvUtils.escapeCsv(this.code));
        return sb.toString();
    }

    public FarmRecord() {
        super();
    }
}
