package com.teltetec.mobapp.db;

public class TwoPartKey {

    private String first;
    private String second;

    /**
     * baseKey needs text after a comma, or [1] throws ArrayIndexOutOfBoundsException. "a," fails
     * because split drops trailing empty parts. For "a,b", getFirst gives "a" and getSecond gives
     * "b".
     */
    public TwoPartKey( String baseKey){
        String[] builder = (baseKey).split(",");

        second = builder[0];
        first = builder[1];

    }

    public String getSecond(){
        return first;
    }

    public String getFirst(){
        return second;
    }

    /**
     * For "a,b" this returns {"b","a"}.
     */
    public String[] toReversedArray(){
        String[] b = new String[] {first,second};
        return b;
    }



}
