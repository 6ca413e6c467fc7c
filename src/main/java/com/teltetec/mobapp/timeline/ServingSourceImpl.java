package com.teltetec.mobapp.timeline;

import com.teltetec.mobapp.db.DbUtilsKt;
import com.teltetec.pigsdomain.state.CycleIdGenerator;

public final class ServingSourceImpl implements CycleIdGenerator {
    @Override
    public long getServingTime() {
        // Despite the method name, this returns an id from the serving sequence.
        return DbUtilsKt.nextNegativeId2("serving");
    }
}
