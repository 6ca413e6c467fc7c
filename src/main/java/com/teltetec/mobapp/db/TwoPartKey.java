/*
 * Splits a comma-separated key into first and second parts, so "a,b" gives first "a" and second
 * "b", and toReversedArray returns {"b","a"}. Text after a second comma is ignored, and a key with
 * no comma throws ArrayIndexOutOfBoundsException.
 */
package com.teltetec.mobapp.db;

public class TwoPartKey {

    private String second;
    private String first;

    public TwoPartKey( String baseKey){
        String[] parts = (baseKey).split(",");

        first = parts[0];
        second = parts[1];

    }

    public String getSecond(){
        return second;
    }

    public String getFirst(){
        return first;
    }

    public String[] toReversedArray(){
        return new String[] {second,first};
    }



}
