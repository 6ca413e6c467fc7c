/*
 * Holds a ranking row of a text label and three short numbers: score, rank and level. The reader
 * constructor fills them in that column order, and toString writes them back in the same order.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

public class Ranking {

    private String label;
    private short score;
    private short rank;
    private short level;


    public Ranking() {
    }

    public Ranking(CsvUtils.CsvReader r) {
        populate(r);
    }

    /**
     * The three numeric columns are read as shorts in the order score, rank, level, matching
     * toString.
     */
    private void populate(CsvUtils.CsvReader r) {
        setLabel(r.readString());
        setScore(r.readShort());
        setRank(r.readShort());
        setLevel(r.readShort());
    }

    public String getLabel() {
        return label;
    }

    public short getRank() {
        return rank;
    }

    public short getLevel() {
        return level;
    }

    public short getScore() {
        return score;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRank(short rank) {
        this.rank = rank;
    }

    public void setLevel(short level) {
        this.level = level;
    }

    public void setScore(short score) {
        this.score = score;
    }

    @Override
    public String toString() {
        // The shorts are concatenated directly without a CsvUtils helper. For example, label A
        // with score 12, rank 3 and level 1 gives escapeCsv("A") followed by ",12,3,1".
        return CsvUtils.escapeCsv(label) + ","
                + score + ","
                + rank + ","
                + level;
    }
}
