/*
 * Holds a flag record parsed from CSV: a long sequence, two names, four primitive booleans, a
 * label and three nullable Boolean flags. readFields consumes the superclass's columns and then
 * these eleven columns in a fixed order. toString writes the superclass text and then the same
 * eleven columns in that order, so a line produced by toString can be parsed again by the reader
 * constructor.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class FlagEvent extends SyncEvent {
	private long flagSeq;
	private String nameA;
	private String nameB;
	private boolean enabledA;
	private boolean enabledB;
	private boolean enabledC;
	private boolean enabledD;
	/**
	 * flagE, flagF and flagG are wrapper Booleans and can hold null, unlike enabledA to enabledD;
	 * toString passes both kinds through formatBoolean.
	 */
	private Boolean flagE;
	private Boolean flagF;
	private Boolean flagG;
	private String labelB;

	public FlagEvent() {
	}

	public void setFlagG(Boolean value) {
		flagG = value;
	}

	public void setEnabledC(boolean value) {
		enabledC = value;
	}

	public void setFlagSeq(long value) {
		flagSeq = value;
	}

	public void setNameA(String value) {
		nameA = value;
	}

	public void setEnabledB(boolean value) {
		enabledB = value;
	}

	public void setEnabledA(boolean value) {
		enabledA = value;
	}

	@Override
	protected void readFields(CsvReader reader) {
		super.readFields(reader);
		setFlagSeq(reader.readLong());
		setNameA(reader.readString());
		setNameB(reader.readString());
		setEnabledA(reader.readBoolean());
		setEnabledB(reader.readBoolean());
		setEnabledC(reader.readBoolean());
		// labelB is the seventh column, between enabledC and enabledD rather than next to the
		// names; toString writes it at the same position, and both must move together.
		setLabelB(reader.readString());
		setEnabledD(reader.readBoolean());
		setFlagE(reader.readBoolean());
		setFlagF(reader.readBoolean());
		setFlagG(reader.readBoolean());
	}

	public String getNameB() {
		return nameB;
	}

	public String getLabelB() {
		return labelB;
	}

	public Boolean getFlagE() {
		return flagE;
	}

	public Boolean getFlagF() {
		return flagF;
	}

	public Boolean getFlagG() {
		return flagG;
	}

	public long getFlagSeq() {
		return flagSeq;
	}

	public String getNameA() {
		return nameA;
	}

	public boolean isEnabledD() {
		return enabledD;
	}

	public boolean isEnabledC() {
		return enabledC;
	}

	public boolean isEnabledB() {
		return enabledB;
	}

	public boolean isEnabledA() {
		return enabledA;
	}

	public void setNameB(String value) {
		nameB = value;
	}

	public void setEnabledD(boolean value) {
		enabledD = value;
	}

	public void setLabelB(String value) {
		labelB = value;
	}

	public void setFlagE(Boolean value) {
		flagE = value;
	}

	public void setFlagF(Boolean value) {
		flagF = value;
	}

	@Override
	public String toString() {
		return super.toString() + "," + flagSeq + "," + CsvUtils.escapeCsv(nameA) + "," + CsvUtils.escapeCsv(nameB) + ","
				+ CsvUtils.formatBoolean(enabledA) + "," + CsvUtils.formatBoolean(enabledB) + "," + CsvUtils.formatBoolean(enabledC) + ","
				+ CsvUtils.escapeCsv(labelB) + "," + CsvUtils.formatBoolean(enabledD) + "," + CsvUtils.formatBoolean(flagE) + ","
				+ CsvUtils.formatBoolean(flagF) + "," + CsvUtils.formatBoolean(flagG);
	}

	/**
	 * Parses a whole row by delegating to readFields, so the result matches a no-arg instance
	 * filled by readFields.
	 */
	public FlagEvent(CsvReader reader) {
		readFields(reader);
	}
}
