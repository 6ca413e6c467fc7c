/*
 * Holds a three-column text record of key, title and subtitle. The reader constructor fills the
 * fields in column order. toString writes them back escaped and comma-joined in the same order.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

public class Identity {

    private String key;
    private String title;
    private String subtitle;


    public Identity() {
    }

    public Identity(CsvUtils.CsvReader r) {
        populate(r);
    }

    /**
     * Each readString takes the next field, so this order has to match the order of toString.
     */
    private void populate(CsvUtils.CsvReader r) {
        setKey(r.readString());
        setTitle(r.readString());
        setSubtitle(r.readString());
    }

    public String getKey() {
        return key;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return CsvUtils.escapeCsv(key) + ","
                + CsvUtils.escapeCsv(title) + ","
                + CsvUtils.escapeCsv(subtitle);
    }
}
