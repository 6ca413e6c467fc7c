package com.uhf.api.cls;

/**
 * Stand-in for the UHF module API's (com.uhf.api.cls) result codes, regions and tag records.
 */
public class Reader {
    public enum READER_ERR {
        MT_OK_ERR
    }

    public enum Region_Conf {
        RG_NA
    }

    public static class TAGINFO {
        public byte[] EpcId;
    }
}
