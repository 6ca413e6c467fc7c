package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;

/**
 * A user's new PIN: the account, its user name and the new PIN hash (never the PIN itself), after
 * the base columns.
 */
public class PinChangeEvent extends SyncEvent {
    private long accountId;
    private String userName;
    private String pinHash;

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPinHash(String pinHash) {
        this.pinHash = pinHash;
    }

    @Override
    public String toString() {
        return super.toString() +
                "," + accountId +
                "," + CsvUtils.escapeCsv(userName) +
                "," + CsvUtils.escapeCsv(pinHash);
    }
}
