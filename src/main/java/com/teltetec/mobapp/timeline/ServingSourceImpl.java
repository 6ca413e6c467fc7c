/*
 * Supplies serving cycle ids by passing the "serving" key to DbUtils.nextNegativeId on every
 * getServingTime call.
 */
package com.teltetec.mobapp.timeline;

import com.teltetec.mobapp.db.DbUtils;
import com.teltetec.pigsdomain.state.CycleIdGenerator;

public final class ServingSourceImpl implements CycleIdGenerator {
    @Override
    public long getServingTime() {
        return DbUtils.nextNegativeId("serving");
    }
}
