/*
 * Holds three identifying strings, primary tag, secondary tag and tattoo, and converts them to and
 * from a three-column row in that order.
 */
package com.teltetec.pigs.sync.entities;

import static com.teltetec.pigs.sync.CsvUtils.escapeCsv;

import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class Identifiers {
	private String primaryTag;
	private String secondaryTag;
	private String tattoo;

	public Identifiers(CsvReader r){
		load(r);
	}

	private void load(CsvReader r){
		// The read order is primary, secondary, tattoo. toString writes the same order, each value
		// through escapeCsv, so the two methods must change together.
		setPrimaryTag(r.readString());
		setSecondaryTag(r.readString());
		setTattoo(r.readString());
	}

	public String getPrimaryTag() {
		return primaryTag;
	}

	public String getTattoo() {
		return tattoo;
	}

	public String getSecondaryTag() {
		return secondaryTag;
	}

	public void setPrimaryTag(String primaryTag) {
		this.primaryTag = primaryTag;
	}

	public void setTattoo(String tattoo) {
		this.tattoo = tattoo;
	}

	public void setSecondaryTag(String secondaryTag) {
		this.secondaryTag = secondaryTag;
	}

	public Identifiers() {
	}

	@Override
	public String toString() {
		return escapeCsv(primaryTag)+","+escapeCsv(secondaryTag)+","+escapeCsv(tattoo);
	}
}
