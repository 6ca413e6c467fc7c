/*
 * Holds an owner's name, nickname and active flag read from a CsvUtils.CsvReader and written back
 * as a three-column line by toString.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

public class OwnerRecord {

    private String name;
    private String nickname;
    private boolean active;

    public OwnerRecord(CsvUtils.CsvReader reader) {
        load(reader);
    }

    private void load(CsvUtils.CsvReader reader) {
        setName(reader.readString());
        setNickname(reader.readString());
        // Passes false to readBooleanOrDefault as its fallback.
        setActive(reader.readBooleanOrDefault(false));
    }

    public String getName() { return name; }
    public String getNickname() { return nickname; }
    public boolean isActive() { return active; }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(CsvUtils.escapeCsv(name)); sb.append(',');
        // falls back to the name when no nickname is set
        String nick = (nickname == null || nickname.isEmpty()) ? name : nickname;
        // Example: a name of "North Yard" with a nickname of null or "" writes "North Yard" in
        // both the first and second columns, so reloading that line gives a nickname equal to the
        // name; the nickname field itself is left unchanged.
        sb.append(CsvUtils.escapeCsv(nick)); sb.append(',');
        sb.append(CsvUtils.formatBoolean(active));
        return sb.toString();
    }

    public OwnerRecord() {}
}
