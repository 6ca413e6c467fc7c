/*
 * Holds one heat's recorded date, heat number and label, plus an optional manual override that
 * toggle flips.
 */
package com.teltetec.mobapp.screen.model;

import com.teltetec.mobapp.db.DbUtils;

import java.io.Serializable;
import java.util.Date;

public class HeatEntry implements Serializable {
    Date date;
    CycleTracker.HeatNumber heat;
    /**
     * Null means no override; true makes the effective date the moment of each call, and false
     * hides the recorded date.
     */
    Boolean forced = null;
    long dayMillis = DbUtils.MILLIS_PER_DAY;
    String label;

    public Long daysBetween(HeatEntry rhs) {
        // Counts whole days, truncated and absolute: dates 36.5 days apart give 36.
        return ( (getEffectiveDate()==null || rhs.getEffectiveDate()==null) ? null: Math.abs((getEffectiveDate().getTime() - rhs.getEffectiveDate().getTime()) / dayMillis) );
    }

    public HeatEntry(CycleTracker.HeatNumber heat, Date date, String label) {
        this.date = date;
        this.heat = heat;
        this.label = label;
    }

    public Date getEffectiveDate() {
        if (forced !=null)
            return forced? new Date(): null;
        return date;
    }

    public boolean isOverridden() {
        // True only when the override disagrees with whether a date is recorded.
        return( forced!=null && forced != (date!=null) );
    }

    public CycleTracker.HeatNumber getHeat() {
        return heat;
    }

    public boolean isActiveAt(Date d) {
        // Uses the recorded date and ignores the override: the entry is active when it has no
        // date, or until one day after that date.
        return ( date==null || date.getTime()+dayMillis > d.getTime() );
    }

    public void toggle() {
        if (forced==null)
            forced = ! (date != null);
        else
            forced = ! forced;
    }
}
