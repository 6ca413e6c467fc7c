/*
 * Extends SyncEvent with one sow's feeding figures, read from and written to a CSV row. readFields
 * first lets SyncEvent consume its own leading columns, then reads three required ids and times,
 * two enums stored as ordinals and a run of nullable numeric, text and date columns. toString
 * calls super.toString and appends the same fields in the same order. Because the reader is taken
 * in sequence, the order in which fields are declared does not matter, but the order of the read
 * calls and of the toString concatenation must stay identical.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;
import com.teltetec.pigs.sync.events.SyncEvent;
import java.util.Date;

public class FeedingRecord extends SyncEvent {
	private long sowId;
	private long farmId;
	/**
	 * Set through setTimestamp rather than a setter named after the field; it holds the third
	 * column after the SyncEvent ones.
	 */
	private long timestamp2;
	/**
	 * Stays null when the phase column reads as null; otherwise it is the SyncStatus at the stored
	 * ordinal.
	 */
	private SyncStatus phase;
	private String label;
	private Integer deviation;
	private Double energyPerDay;
	private Integer penDays;
	private Integer sickDays;
	private Integer cycleNumber;
	private Integer feedPlan;
	private Double energyTotal;
	private Integer pigsAmount;
	private Integer pigsWeight;
	private Double rationPerDose;
	private Double weightTotal;
	private Date sowDate;
	/**
	 * Uses the same ordinal scheme as phase: a stored 0, 1 or 2 gives group, sow or unknown, and a
	 * null column leaves it null.
	 */
	private GroupType groupType;
	private Double feedCurve;
	private Integer resetDay;
	private Double eatenPercent;
	private Integer sowCount;
	private Double sickDeviation;
	private Integer feedDays;

	/**
	 * Runs the overriding readFields below, which fills both the SyncEvent part and this class's
	 * fields from the one reader.
	 */
	public FeedingRecord(CsvReader reader) {
		readFields(reader);
	}

	public long getTimestamp2() {
		return timestamp2;
	}

	public Date getSowDate() {
		return sowDate;
	}

	public Integer getPenDays() {
		return penDays;
	}

	public Double getEnergyPerDay() {
		return energyPerDay;
	}

	public Integer getSickDays() {
		return sickDays;
	}

	public Integer getFeedDays() {
		return feedDays;
	}

	public GroupType getGroupType() {
		return groupType;
	}

	public Double getWeightTotal() {
		return weightTotal;
	}

	@Override
	public void readFields(CsvReader reader) {
		// Must run first, because the SyncEvent columns come before sowId in the row; toString
		// likewise puts super.toString() first.
		super.readFields(reader);
		// sowId, farmId and timestamp must be present: readLong can return null (see the checks
		// below), and longValue() on null throws NullPointerException.
		setSowId(reader.readLong().longValue());
		setFarmId(reader.readLong().longValue());
		setTimestamp(reader.readLong().longValue());
		// enum values are stored as their ordinal index
		Integer phaseIndex = reader.readInt();
		// An ordinal outside SyncStatus.values() throws ArrayIndexOutOfBoundsException, and
		// reordering the SyncStatus constants changes which value a stored index maps to.
		if (phaseIndex != null) setPhase(SyncStatus.values()[phaseIndex.intValue()]);
		setLabel(reader.readString());
		setDeviation(reader.readInt());
		setEnergyPerDay(reader.readDouble());
		setPenDays(reader.readInt());
		setSickDays(reader.readInt());
		setCycleNumber(reader.readInt());
		setFeedPlan(reader.readInt());
		setEnergyTotal(reader.readDouble());
		setPigsAmount(reader.readInt());
		setPigsWeight(reader.readInt());
		setRationPerDose(reader.readDouble());
		setWeightTotal(reader.readDouble());
		setSowDate(reader.readDate());
		Integer groupIndex = reader.readInt();
		// For example, a stored 1 becomes GroupType.sow, while a 3 is out of range and throws.
		if (groupIndex != null) setGroupType(GroupType.values()[groupIndex.intValue()]);
		setFeedCurve(reader.readDouble());
		// sickDeviation is read here, between feedCurve and feedDays, not at the position where
		// its field is declared; toString keeps it at this same position.
		setSickDeviation(reader.readDouble());
		setFeedDays(reader.readInt());
		setResetDay(reader.readInt());
		setEatenPercent(reader.readDouble());
		setSowCount(reader.readInt());
	}

	public Integer getSowCount() {
		return sowCount;
	}

	public SyncStatus getPhase() {
		return phase;
	}

	public Integer getDeviation() {
		return deviation;
	}

	public Double getSickDeviation() {
		return sickDeviation;
	}

	public Double getEnergyTotal() {
		return energyTotal;
	}

	public Double getRationPerDose() {
		return rationPerDose;
	}

	public Integer getPigsWeight() {
		return pigsWeight;
	}

	public Integer getFeedPlan() {
		return feedPlan;
	}

	public long getFarmId() {
		return farmId;
	}

	public long getSowId() {
		return sowId;
	}

	@Override
	public String toString() {
		// The columns mirror readFields one for one, starting with super.toString(); label is the
		// only field passed through escapeCsv.
		return super.toString() + ',' + CsvUtils.formatLong(sowId) + ',' + CsvUtils.formatLong(farmId) + ',' + CsvUtils.formatLong(timestamp2) + ',' + CsvUtils.formatEnum(phase) + ',' + CsvUtils.escapeCsv(label) + ',' + CsvUtils.formatInteger(deviation) + ',' + CsvUtils.formatDouble(energyPerDay) + ',' + CsvUtils.formatInteger(penDays) + ',' + CsvUtils.formatInteger(sickDays) + ',' + CsvUtils.formatInteger(cycleNumber) + ',' + CsvUtils.formatInteger(feedPlan) + ',' + CsvUtils.formatDouble(energyTotal) + ',' + CsvUtils.formatInteger(pigsAmount) + ',' + CsvUtils.formatInteger(pigsWeight) + ','
				+ CsvUtils.formatDouble(rationPerDose) + ',' + CsvUtils.formatDouble(weightTotal) + ',' + CsvUtils.formatDate(sowDate) + ',' + CsvUtils.formatEnum(groupType) + ',' + CsvUtils.formatDouble(feedCurve) + ',' + CsvUtils.formatDouble(sickDeviation) + ',' + CsvUtils.formatInteger(feedDays) + ',' + CsvUtils.formatInteger(resetDay) + ',' + CsvUtils.formatDouble(eatenPercent) + ',' + CsvUtils.formatInteger(sowCount);
	}

	public String getLabel() {
		return label;
	}

	public Integer getPigsAmount() {
		return pigsAmount;
	}

	public Integer getCycleNumber() {
		return cycleNumber;
	}

	public Integer getResetDay() {
		return resetDay;
	}

	public Double getEatenPercent() {
		return eatenPercent;
	}

	public Double getFeedCurve() {
		return feedCurve;
	}

	public void setSowCount(Integer sowCount) {
		this.sowCount = sowCount;
	}

	public void setPhase(SyncStatus phase) {
		this.phase = phase;
	}

	public void setDeviation(Integer deviation) {
		this.deviation = deviation;
	}

	public void setSickDeviation(Double sickDeviation) {
		this.sickDeviation = sickDeviation;
	}

	public void setEnergyTotal(Double energyTotal) {
		this.energyTotal = energyTotal;
	}

	public void setRationPerDose(Double rationPerDose) {
		this.rationPerDose = rationPerDose;
	}

	public void setPigsWeight(Integer pigsWeight) {
		this.pigsWeight = pigsWeight;
	}

	public void setFeedPlan(Integer feedPlan) {
		this.feedPlan = feedPlan;
	}

	public void setFarmId(long farmId) {
		this.farmId = farmId;
	}

	public void setSowId(long sowId) {
		this.sowId = sowId;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setPigsAmount(Integer pigsAmount) {
		this.pigsAmount = pigsAmount;
	}

	public void setCycleNumber(Integer cycleNumber) {
		this.cycleNumber = cycleNumber;
	}

	public void setResetDay(Integer resetDay) {
		this.resetDay = resetDay;
	}

	public void setEatenPercent(Double eatenPercent) {
		this.eatenPercent = eatenPercent;
	}

	public void setFeedCurve(Double feedCurve) {
		this.feedCurve = feedCurve;
	}

	/**
	 * Stores into timestamp2: readFields calls it for the third column, and getTimestamp2 reads
	 * the value back.
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp2 = timestamp;
	}

	public void setSowDate(Date sowDate) {
		this.sowDate = sowDate;
	}

	public void setPenDays(Integer penDays) {
		this.penDays = penDays;
	}

	public void setEnergyPerDay(Double energyPerDay) {
		this.energyPerDay = energyPerDay;
	}

	public void setSickDays(Integer sickDays) {
		this.sickDays = sickDays;
	}

	public void setFeedDays(Integer feedDays) {
		this.feedDays = feedDays;
	}

	public void setGroupType(GroupType groupType) {
		this.groupType = groupType;
	}

	public void setWeightTotal(Double weightTotal) {
		this.weightTotal = weightTotal;
	}

	public FeedingRecord() { }

	/**
	 * These names do not follow the CSV column order used by readFields and toString, and some of
	 * them (valveType, sowsAmount, cycleDays, resetMonth) match no field name here, so a Column's
	 * ordinal is not a position in that row.
	 */
	public static enum Column {
		valveType, deviation, sickDeviation, sickDays, feedPlan, energyPerDay, penDays, energyTotal, weightTotal, pigsAmount, pigsWeight, rationPerDose, eatenPercent, sowsAmount, cycleDays, feedDays, sowFeedCurve, pigFeedCurve, resetDay, resetMonth;
	}
}
