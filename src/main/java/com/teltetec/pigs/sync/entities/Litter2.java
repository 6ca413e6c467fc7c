/*
 * Holds one litter record and converts it to and from a ten-column comma-separated row. Only the
 * CsvReader constructor calls load, which reads columns in the order toString writes them. The
 * no-argument constructor leaves every field at its Java default for setters to fill.
 */
package com.teltetec.pigs.sync.entities;

import static com.teltetec.pigs.sync.CsvUtils.escapeCsv;
import static com.teltetec.pigs.sync.CsvUtils.formatDouble;
import static com.teltetec.pigs.sync.CsvUtils.formatInteger;

import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class Litter2 {

	private long litterId;
	private long bornCount;
	private String sowTag;
	private String boarTag;
	private Integer stillborn;
	private Integer mummified;
	private String notes;

	private Double birthWeight;
	private Double avgWeight;
	private String comment;

	private void load(CsvReader r){
		// The column order is litter id, born count, sow tag, boar tag, stillborn, mummified,
		// notes, birth weight, average weight, comment. toString must keep this order.
		setLitterId(r.readLong());
		setBornCount(r.readLong());
		setSowTag(r.readString());
		setBoarTag(r.readString());
		// Stillborn and mummified are Integer fields, so readInt's result is stored without
		// unboxing; the two weights below are likewise Double wrappers.
		setStillborn(r.readInt());
		setMummified(r.readInt());
		setNotes(r.readString());
		setBirthWeight(r.readDouble());
		setAvgWeight(r.readDouble());
		setComment(r.readString());
	}
	public String getNotes() {
		return notes;
	}

	public Double getBirthWeight() {
		return birthWeight;
	}

	public long getLitterId() {
		return litterId;
	}

	public String getSowTag() {
		return sowTag;
	}

	public String getBoarTag() {
		return boarTag;
	}

	public long getBornCount() {
		return bornCount;
	}

	public Integer getStillborn() {
		return stillborn;
	}

	public Integer getMummified() {
		return mummified;
	}

	public Double getAvgWeight() {
		return avgWeight;
	}

	public String getComment() {
		return comment;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setBirthWeight(Double birthWeight) {
		this.birthWeight = birthWeight;
	}

	public void setLitterId(long litterId) {
		this.litterId = litterId;
	}

	public void setSowTag(String sowTag) {
		this.sowTag = sowTag;
	}

	public void setBoarTag(String boarTag) {
		this.boarTag = boarTag;
	}

	public void setBornCount(long bornCount) {
		this.bornCount = bornCount;
	}

	public void setStillborn(Integer stillborn) {
		this.stillborn = stillborn;
	}

	public void setMummified(Integer mummified) {
		this.mummified = mummified;
	}

	public void setAvgWeight(Double avgWeight) {
		this.avgWeight = avgWeight;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	@Override
	public String toString() {
		String shortSep = ",";
		// litterId and bornCount are primitives appended directly as decimal text, e.g. 12 and 9
		// start the row as "12,9,". The wrapper and string fields go through the format helpers.
		return litterId + shortSep + bornCount + shortSep + escapeCsv(sowTag) + shortSep + escapeCsv(boarTag)
				+ shortSep + formatInteger(stillborn) + shortSep + formatInteger(mummified) + shortSep
				+ escapeCsv(notes) + shortSep + formatDouble(birthWeight) + shortSep + formatDouble(avgWeight) + shortSep
				+ escapeCsv(comment);
	}

	public Litter2() {}

	public Litter2(CsvReader r) {
		load(r);
	}
}
