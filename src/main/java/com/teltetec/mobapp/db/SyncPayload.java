/*
 * Pairs a sync request body with the id passed to EventLogger after sending.
 */
package com.teltetec.mobapp.db;

public class SyncPayload {
    String body;
    long id;

    public SyncPayload(long id, String body) {
        this.id = id;
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public long getId() {
        return id;
    }
}
