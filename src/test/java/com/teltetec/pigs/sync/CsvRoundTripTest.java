package com.teltetec.pigs.sync;

import static org.junit.Assert.assertEquals;

import com.teltetec.pigs.sync.events.MeasurementEvent;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CsvRoundTripTest {

    @Test
    public void measurementEventSurvivesItsOwnCsvLine() {
        MeasurementEvent sent = new MeasurementEvent();
        sent.setSequence(-7);
        sent.setVersion(3);
        sent.setTimestamp(new Date(1700000000000L));
        sent.setSequence4(12);
        sent.setLabel("weight, \"kg\"\nback\\fat");
        sent.setCount(null);
        sent.setTimestamp(1700000001000L);
        sent.setDuration(90);

        MeasurementEvent read = new MeasurementEvent();
        read.readFields(new CsvUtils.CsvReader(sent.toString()));

        assertEquals(-7, read.getSequence());
        assertEquals(3, read.getVersion());
        assertEquals(new Date(1700000000000L), read.getTimestamp());
        assertEquals("weight, \"kg\"\nback\\fat", read.getLabel());
        assertEquals(null, read.getCount());
        assertEquals(1700000001000L, read.getTimestamp3());
        assertEquals(90, read.getDuration());
    }
}
