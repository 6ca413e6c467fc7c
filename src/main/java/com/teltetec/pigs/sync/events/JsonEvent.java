/*
 * Carries a title, a number and a JSON object after the SyncEvent columns. readFields parses the
 * payload text with org.json, and toString writes the payload back as escaped text in the same
 * column order.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonEvent extends SyncEvent {

    private int number;
    private String title;
    private JSONObject payload;

    public JSONObject getPayload() {
        return payload;
    }

    @Override
    protected void readFields(CsvUtils.CsvReader reader) {

        super.readFields(reader);
        setTitle(reader.readString());
        setNumber(reader.readInt());

        // When the JSONException is caught, payload keeps whatever value it already had, which is
        // null for an event built from a reader.
        try {
            setPayload(new JSONObject(reader.readString()));
        } catch (JSONException e) {
            // the payload stays unset when the text is not valid JSON
        }
    }

    public int getNumber() {
        return number;
    }

    public String getTitle() {
        return title;
    }

    public void setPayload(JSONObject payload) {
        this.payload = payload;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // The payload is turned into JSON text by its own toString and then passed through
        // escapeText, so it fills one column, read back by readString and parsed again.
        return super.toString() + "," + CsvUtils.escapeText(title) + "," + CsvUtils.formatInteger(number) + "," + CsvUtils.escapeText(payload.toString());
    }

    public JsonEvent() {
    }

    public JsonEvent(CsvUtils.CsvReader reader) {
        readFields(reader);
    }

    /**
     * Builds an event without a reader. number stays 0 because only the title and payload are
     * assigned.
     */
    public JsonEvent(String title, JSONObject payload) {
        this.title = title;
        this.payload = payload;
    }
}
