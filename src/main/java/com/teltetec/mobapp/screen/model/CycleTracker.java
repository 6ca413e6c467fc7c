/*
 * Tracks three heat dates in fixed order, first to third, with currentIndex naming the heat the
 * screen works on. The constructor reads the allowed gap range from cached settings and places the
 * cursor using the latest recorded date and today; setCurrent, advance and toggleCurrent move or
 * change it afterwards. checkIntervals compares every pair of effective dates against that range
 * and collects warnings. Dates are read through HeatEntry.getEffectiveDate, so a toggled override
 * counts as a date.
 */
package com.teltetec.mobapp.screen.model;

import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.ResourceIds;
import com.teltetec.mobapp.db.DbUtils;
import com.teltetec.mobapp.model.Settings2;
import com.teltetec.mobapp.ui.Warnings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class CycleTracker implements Serializable {
    private ArrayList<HeatEntry> heats;
    private int currentIndex;
    private int maxDays;
    private int minDays;

    public Date getCurrentDate() {
        return this.heats.get(this.currentIndex).getEffectiveDate();
    }

    public String getCurrentLabel() {
        return this.heats.get(this.currentIndex).label;
    }

    public HeatEntry findHeat(HeatNumber heat) {
        for (HeatEntry e : this.heats) {
            if (e.heat.equals(heat)) {
                return e;
            }
        }

        return null;
    }

    /**
     * Uses the raw recorded date, not the override, scanning from the third heat back; with no
     * recorded date at all it answers firstHeat.
     */
    public HeatNumber getLatestHeat() {
        for(int i = this.heats.size() - 1; i >= 0; --i) {
            if(this.heats.get(i).date != null) {
                return this.heats.get(i).heat;
            }
        }

        return HeatNumber.firstHeat;
    }

    public CycleTracker(TelteTecApplication app) {
        this(null, null, null, app);
    }

    public boolean hasAnyDate() {
        for (HeatEntry e : this.heats) {
            if (e.getEffectiveDate() != null) {
                return true;
            }
        }

        return false;
    }

    public boolean hasOverride() {
        for (HeatEntry e : this.heats) {
            if (e.isOverridden()) {
                return true;
            }
        }

        return false;
    }

    public boolean isCurrentActive(Date today) {
        return this.heats.get(this.currentIndex).isActiveAt(today);
    }

    public CycleTracker(Date date1, Date date2, Date date3, TelteTecApplication app) {
        this.heats = new ArrayList();
        this.currentIndex = 0;
        this.maxDays = 24;
        this.minDays = 18;
        // The literal defaults above must come first, because the fallback for maxDays reads the
        // 24 already stored.
        this.minDays = Settings2.getCachedInt("cycle_period_from", 18);
        this.maxDays = Settings2.getCachedInt("cycle_period_to", this.maxDays);
        HeatNumber heat1 = HeatNumber.firstHeat;
        this.heats.add(new HeatEntry(heat1, date1, "1"));
        HeatNumber heat2 = HeatNumber.secondHeat;
        this.heats.add(new HeatEntry(heat2, date2, "2"));
        HeatNumber heat3 = HeatNumber.thirdHeat;
        this.heats.add(new HeatEntry(heat3, date3, "3"));
        HeatNumber latestHeatNumber = this.getLatestHeat();
        // findHeat cannot return null here, since all three heats were just added.
        Date latestDate = this.findHeat(latestHeatNumber).getEffectiveDate();
        if(latestDate != null) {
            long nowTime = (new Date()).getTime();
            // With minDays 18: a first heat 40 days ago exceeds 36 and selects the third heat,
            // while 20 days ago exceeds only 18 and selects the second; a second heat over 18 days
            // old selects the third. Otherwise the latest heat stays current, and with no date at
            // all the cursor stays at index 0.
            if(latestHeatNumber == HeatNumber.firstHeat && latestDate.getTime() + (long)(this.minDays * 2) * DbUtils.MILLIS_PER_DAY < nowTime) {
                this.setCurrent(heat3);
            } else if(latestHeatNumber == HeatNumber.firstHeat && latestDate.getTime() + (long)this.minDays * DbUtils.MILLIS_PER_DAY < nowTime) {
                this.setCurrent(heat2);
            } else if(latestHeatNumber == HeatNumber.secondHeat && latestDate.getTime() + (long)this.minDays * DbUtils.MILLIS_PER_DAY < nowTime) {
                this.setCurrent(heat3);
            } else {
                this.setCurrent(latestHeatNumber);
            }
        }

    }

    public Warnings checkIntervals() {
        Warnings warnings = new Warnings();
        // Each gap is a count of whole absolute days, or null when either heat lacks an effective
        // date, and a null gap raises no warning.
        Long heat1_heat2 = this.heats.get(0).daysBetween(this.heats.get(1));
        Long heat2_heat3 = this.heats.get(1).daysBetween(this.heats.get(2));
        Long heat1_heat3 = this.heats.get(0).daysBetween(this.heats.get(2));
        if(heat1_heat2 != null && heat1_heat2 < this.minDays) {
            warnings.addWarningWith3Args(ResourceIds.StringIds.time_between_heats_too_short, "1", "2", heat1_heat2);
        }

        if(heat2_heat3 != null && heat2_heat3 < this.minDays) {
            warnings.addWarningWith3Args(ResourceIds.StringIds.time_between_heats_too_short, "2", "3", heat2_heat3);
        }

        // The first-to-third gap is checked against doubled bounds: with 18 and 24 it must lie
        // between 36 and 48 days.
        if(heat1_heat3 != null && heat1_heat3 < (long)(this.minDays * 2)) {
            warnings.addWarningWith3Args(ResourceIds.StringIds.time_between_heats_too_short, "1", "3", heat1_heat3);
        }

        if(heat1_heat2 != null && heat1_heat2 > this.maxDays) {
            warnings.addWarningWith3Args(ResourceIds.StringIds.time_between_heats_too_long, "1", "2", heat1_heat2);
        }

        if(heat2_heat3 != null && heat2_heat3 > this.maxDays) {
            warnings.addWarningWith3Args(ResourceIds.StringIds.time_between_heats_too_long, "2", "3", heat2_heat3);
        }

        if(heat1_heat3 != null && heat1_heat3 > this.maxDays * 2) {
            warnings.addWarningWith3Args(ResourceIds.StringIds.time_between_heats_too_long, "1", "3", heat1_heat3);
        }

        return warnings;
    }

    public void setCurrent(HeatNumber h) {
        // There is no break, so the last matching index wins; an unknown heat leaves currentIndex
        // unchanged.
        for(int i = 0; i < this.heats.size(); ++i) {
            if(this.heats.get(i).heat.equals(h)) {
                this.currentIndex = i;
            }
        }

    }

    public void toggleCurrent() {
        this.heats.get(this.currentIndex).toggle();
    }

    public void advance() {
        ++this.currentIndex;
        // Wraps from the third heat back to the first.
        if(this.currentIndex >= this.heats.size()) {
            this.currentIndex = 0;
        }

    }

    public static enum HeatNumber {
        firstHeat,
        secondHeat,
        thirdHeat;

        private HeatNumber() {
        }
    }
}
