/*
 * Holds the full record of one pig and converts it to and from a 35-column comma-separated row.
 * load, called only from the CsvReader constructor, reads the columns in exactly the order
 * toString writes them, so adding or moving a column means editing both in step. The pig number
 * and all boolean flags are primitives read with OrDefault fallbacks. The status travels as an
 * index into PigStatus2. Two dates use readDay and formatDayStamp instead of readDate and
 * formatDate. weight and breed are set only through their setters and appear in neither load nor
 * the row.
 */
package com.teltetec.pigs.sync.entities;

import static com.teltetec.pigs.sync.CsvUtils.escapeCsv;
import static com.teltetec.pigs.sync.CsvUtils.formatBoolean;
import static com.teltetec.pigs.sync.CsvUtils.formatDate;
import static com.teltetec.pigs.sync.CsvUtils.formatDayStamp;
import static com.teltetec.pigs.sync.CsvUtils.formatEnum;
import static com.teltetec.pigs.sync.CsvUtils.formatInteger;
import static com.teltetec.pigs.sync.CsvUtils.formatLong;
import static com.teltetec.pigs.sync.CsvUtils.formatShort;

import com.teltetec.pigs.sync.CsvUtils.CsvReader;
import java.math.BigDecimal;
import java.util.Date;

public class Pig2 {
	private long pigNumber;
	private String herd;
	private String location;
	private boolean bred;
	private boolean pregnant;
	private boolean lactating;
	private String notes;
	/**
	 * Stored as an enum but carried in the row as an index into PigStatus2's declaration order;
	 * see load.
	 */
	private PigStatus2 status;
	private Date birthDate;
	private boolean dry;
	private Date serviceDate;
	private Long farmId;
	private Date lastEventDate;
	private String mother;
	private String father;
	private String boar;
	private String origin;
	private String source;
	private String supplier;
	private String comment;
	private String remarks;
	/**
	 * Not read by load and not written by toString, so a Pig2 that passes through a row loses it;
	 * only setWeight and getWeight touch it.
	 */
	private BigDecimal weight;
	private String cause;
	private Date deathDate;
	private Short parity;
	private String tag;
	/**
	 * Like weight, breed is outside the row format and is filled only by setBreed.
	 */
	private String breed;
	private String sire;
	private String dam;
	private String colour;
	private String pen;
	private String group;
	private Short cycle;
	private Integer bornAlive;
	/**
	 * These three flags have package access, so other classes in this package can read or change
	 * them directly without the setters.
	 */
	boolean scanned;
	boolean confirmed;
	boolean archived;

	private void load(CsvReader r) {
		// The pig number and every boolean below use the OrDefault reads, since their primitive
		// fields have no null; the fallback is 0 or false.
		setPigNumber(r.readLongOrDefault(0));
		setHerd(r.readString());
		setLocation(r.readString());
		setBred(r.readBooleanOrDefault(false));
		setPregnant(r.readBooleanOrDefault(false));
		setLactating(r.readBooleanOrDefault(false));
		setNotes(r.readString());
		// The column holds an index that fromIndex maps by declaration order. The default 0 gives
		// onFarm and 3 gives served. An index below 0 or above 8 throws
		// ArrayIndexOutOfBoundsException.
		setStatus(PigStatus2.fromIndex(r.readIntOrDefault(0)));
		setBirthDate(r.readDate());
		setDry(r.readBooleanOrDefault(false));
		setServiceDate(r.readDate());
		// farmId is a Long, so readLong's result is kept without unboxing, unlike the primitive
		// pig number.
		setFarmId(r.readLong());
		// lastEventDate and deathDate are read with readDay and written with formatDayStamp.
		// birthDate and serviceDate use readDate and formatDate. Each date must keep its own pair
		// on both sides.
		setLastEventDate(r.readDay());
		setMother(r.readString());
		setFather(r.readString());
		setBoar(r.readString());
		setOrigin(r.readString());
		setSource(r.readString());
		setSupplier(r.readString());
		setComment(r.readString());
		setRemarks(r.readString());
		// scanned, confirmed and archived come between remarks and parity, matching their position
		// in toString.
		setScanned(r.readBooleanOrDefault(false));
		setConfirmed(r.readBooleanOrDefault(false));
		setArchived(r.readBooleanOrDefault(false));
		// parity and cycle are Short wrappers, read with readShort and written with formatShort.
		setParity(r.readShort());
		setTag(r.readString());
		setSire(r.readString());
		setDam(r.readString());
		setColour(r.readString());
		setPen(r.readString());
		setGroup(r.readString());
		setCause(r.readString());
		setDeathDate(r.readDay());
		setCycle(r.readShort());
		// bornAlive is the last column this method consumes.
		setBornAlive(r.readInt());
	}

	public BigDecimal getWeight() {
		return weight;
	}

	/**
	 * Returns null for an instance built with the no-argument constructor until setStatus runs.
	 */
	public PigStatus2 getStatus() {
		return status;
	}

	public Short getCycle() {
		return cycle;
	}

	public Short getParity() {
		return parity;
	}

	public boolean isDry() {
		return dry;
	}

	public boolean isScanned() {
		return scanned;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public boolean isArchived() {
		return archived;
	}

	public boolean isLactating() {
		return lactating;
	}

	public boolean isPregnant() {
		return pregnant;
	}

	public boolean isBred() {
		return bred;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setDry(boolean dry) {
		this.dry = dry;
	}

	public void setLastEventDate(Date lastEventDate) {
		this.lastEventDate = lastEventDate;
	}

	public void setFather(String father) {
		this.father = father;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setMother(String mother) {
		this.mother = mother;
	}

	public void setBreed(String breed) {
		this.breed = breed;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setScanned(boolean scanned) {
		this.scanned = scanned;
	}

	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}

	public void setArchived(boolean archived) {
		this.archived = archived;
	}

	public void setSire(String sire) {
		this.sire = sire;
	}

	public void setDam(String dam) {
		this.dam = dam;
	}

	public String getLocation() {
		return location;
	}

	public void setColour(String colour) {
		this.colour = colour;
	}

	public Date getLastEventDate() {
		return lastEventDate;
	}

	public void setPen(String pen) {
		this.pen = pen;
	}

	public String getFather() {
		return father;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getNotes() {
		return notes;
	}

	public void setLactating(boolean lactating) {
		this.lactating = lactating;
	}

	public String getSource() {
		return source;
	}

	public void setPigNumber(long pigNumber) {
		this.pigNumber = pigNumber;
	}

	public String getMother() {
		return mother;
	}

	public void setBoar(String boar) {
		this.boar = boar;
	}

	public String getBreed() {
		return breed;
	}

	public void setFarmId(Long farmId) {
		this.farmId = farmId;
	}

	public String getTag() {
		return tag;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public String getSire() {
		return sire;
	}

	public void setDeathDate(Date deathDate) {
		this.deathDate = deathDate;
	}

	public String getDam() {
		return dam;
	}

	public void setBornAlive(Integer bornAlive) {
		this.bornAlive = bornAlive;
	}

	public String getColour() {
		return colour;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getPen() {
		return pen;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getGroup() {
		return group;
	}

	public void setBirthDate(Date birthDate) {
		this.birthDate = birthDate;
	}

	public long getPigNumber() {
		return pigNumber;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getBoar() {
		return boar;
	}

	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}

	public Long getFarmId() {
		return farmId;
	}

	public void setServiceDate(Date serviceDate) {
		this.serviceDate = serviceDate;
	}

	public String getCause() {
		return cause;
	}

	public void setHerd(String herd) {
		this.herd = herd;
	}

	public Date getDeathDate() {
		return deathDate;
	}

	public void setWeight(BigDecimal weight) {
		this.weight = weight;
	}

	public Integer getBornAlive() {
		return bornAlive;
	}

	public void setStatus(PigStatus2 status) {
		this.status = status;
	}

	public String getComment() {
		return comment;
	}

	public void setCycle(Short cycle) {
		this.cycle = cycle;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setPregnant(boolean pregnant) {
		this.pregnant = pregnant;
	}

	public Date getBirthDate() {
		return birthDate;
	}

	public void setBred(boolean bred) {
		this.bred = bred;
	}

	public String getOrigin() {
		return origin;
	}

	public void setParity(Short parity) {
		this.parity = parity;
	}

	public String getSupplier() {
		return supplier;
	}

	public Date getServiceDate() {
		return serviceDate;
	}

	public String getHerd() {
		return herd;
	}

	public Pig2(CsvReader r) {
		load(r);
	}

	@Override
	public String toString() {
		String shortSep = ",";
		// pigNumber is appended as plain decimal text and every other value goes through a format
		// helper. The 35 values come out in load's order, with status written by formatEnum.
		return pigNumber + shortSep + escapeCsv(herd) + shortSep + escapeCsv(location) + shortSep
				+ formatBoolean(bred) + shortSep + formatBoolean(pregnant) + shortSep + formatBoolean(lactating)
				+ shortSep + escapeCsv(notes) + shortSep + formatEnum(status) + shortSep + formatDate(birthDate)
				+ shortSep + formatBoolean(dry) + shortSep + formatDate(serviceDate) + shortSep + formatLong(farmId)
				+ shortSep + formatDayStamp(lastEventDate) + shortSep + escapeCsv(mother) + shortSep
				+ escapeCsv(father) + shortSep + escapeCsv(boar) + shortSep + escapeCsv(origin) + shortSep
				+ escapeCsv(source) + shortSep + escapeCsv(supplier) + shortSep + escapeCsv(comment) + shortSep
				+ escapeCsv(remarks) + shortSep + formatBoolean(scanned) + shortSep + formatBoolean(confirmed) + shortSep
				+ formatBoolean(archived) + shortSep + formatShort(parity) + shortSep + escapeCsv(tag) + shortSep
				+ escapeCsv(sire) + shortSep + escapeCsv(dam) + shortSep + escapeCsv(colour) + shortSep + escapeCsv(pen)
				+ shortSep + escapeCsv(group) + shortSep + escapeCsv(cause) + shortSep + formatDayStamp(deathDate)
				+ shortSep + formatShort(cycle) + shortSep + formatInteger(bornAlive);
	}

	/**
	 * Leaves status, every date, wrapper and string null and every flag false until setters run.
	 */
	public Pig2() {
	}
}
