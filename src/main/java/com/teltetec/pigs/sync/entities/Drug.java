/*
 * Holds a drug row of three text columns and two booleans. The fields come from a CsvReader in
 * column order, or from setters. toString writes the same five columns back in the same order,
 * with text escaped and the flags formatted by CsvUtils.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

public class Drug {

    private String name;
    private String batch;
    private String route;
    private boolean active;
    private boolean withdrawn;


    public Drug() {
    }

    public Drug(CsvUtils.CsvReader r) {
        populate(r);
    }

    /**
     * The two flags have different defaults: active falls back to true and withdrawn to false. The
     * last two reads must stay in this order to match the last two columns written by toString.
     */
    private void populate(CsvUtils.CsvReader r) {
        setName(r.readString());
        setBatch(r.readString());
        setRoute(r.readString());
        setActive(r.readBooleanOrDefault(true));
        setWithdrawn(r.readBooleanOrDefault(false));
    }

    public String getName() {
        return name;
    }

    public String getRoute() {
        return route;
    }

    public String getBatch() {
        return batch;
    }

    public boolean isWithdrawn() {
        return withdrawn;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setWithdrawn(boolean withdrawn) {
        this.withdrawn = withdrawn;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    @Override
    public String toString() {
        // The column order here must match the read order in populate: name, batch, route, active,
        // withdrawn.
        return CsvUtils.escapeCsv(name) + ","
                + CsvUtils.escapeCsv(batch) + ","
                + CsvUtils.escapeCsv(route) + ","
                + CsvUtils.formatBoolean(active) + ","
                + CsvUtils.formatBoolean(withdrawn);
    }
}
