package model;

/**
 * A tag report of the UHF module's uploaded data.
 */
public class ReportRecord {
    public String idField;
    public String lengthLabel;
    public String content;
    public String label;
    public int length;
    public byte yellow;
    public int rssi;
    public byte command;
}
