/*
 * Wraps one location id and name. On construction it counts the rows in the location table whose
 * parent_id equals that id. The count is taken once and is not refreshed when children change
 * later.
 */
package com.teltetec.mobapp;

import android.database.Cursor;
import android.text.TextUtils;

public class LocationNode {

    long locationId;
    long childCount;

    String name;

    public LocationNode(long locationId, String name) {
        this.locationId = locationId;
        this.name = name;

        TelteTecApplication.Companion app = TelteTecApplication.Companion;

        Cursor c = app.getDatabase().rawQuery("select count(*) from location where parent_id = ?", new String[]{Long.toString(locationId)});
        c.moveToFirst();
        childCount = c.getLong(0);
        c.close();
    }

    /**
     * The filter is appended as raw SQL after "and", so it must be a complete condition and may
     * refer to the table as l0. A null or empty filter only checks that the id exists.
     */
    public boolean existsWithFilter(String filter) {
        Cursor c;
        Boolean exists = false;

        TelteTecApplication.Companion app = TelteTecApplication.Companion;

        String sql;
        if (!TextUtils.isEmpty(filter)) {
            sql = "select id from location l0 where l0.id = ? and " + filter;
        } else {
            sql = "select id from location l0 where l0.id = ?";
        }
        c = app.getDatabase().rawQuery(sql, new String[]{Long.toString(locationId)});
        if (c.moveToFirst()) exists = true;
        c.close();

        return exists;
    }

    public long getChildCount() {
        return childCount;
    }

    public String getName() {
        return name;
    }

    public long getLocationId() {
        return locationId;
    }

}
