/*
 * Holds one pig's row of sixty-one columns, made up of ids, dates, text labels, weights and flags,
 * and converts it to and from comma-separated text. The CsvReader constructor hands the reader to
 * readFrom, which consumes the columns strictly in sequence. toString writes the same fields back
 * in that same sequence, so the two methods together define the column layout. Boxed fields can
 * hold null for an empty value, while the primitive fields serial, synced, shown and deleted
 * cannot.
 */
package com.teltetec.pigs.sync.entities;

import static com.teltetec.pigs.sync.CsvUtils.escapeCsv;
import static com.teltetec.pigs.sync.CsvUtils.formatBoolean;
import static com.teltetec.pigs.sync.CsvUtils.formatDate;
import static com.teltetec.pigs.sync.CsvUtils.formatDayStamp;
import static com.teltetec.pigs.sync.CsvUtils.formatDouble;
import static com.teltetec.pigs.sync.CsvUtils.formatEnum;
import static com.teltetec.pigs.sync.CsvUtils.formatLong;
import static com.teltetec.pigs.sync.CsvUtils.formatShort;

import com.teltetec.pigs.sync.CsvUtils.CsvReader;
import java.util.Date;

public class PigRecord3 {

    /**
     * Day-precision dates (lastSeen, birthDate, lastEvent) use readDay and formatDayStamp, while
     * creationStamp, eventDate, movedDate and createdDate use readDate and formatDate; keep a
     * field on the same pair when changing it.
     */
    private Date lastSeen;
    private String pigNote;
    private Date lastEvent;
    private Date creationStamp;
    /**
     * Decoded in readFrom from a short ordinal into ParticipationStatus, and null when that short
     * is null; it is independent of sexCode.
     */
    private ParticipationStatus sex;
    private Short ageClass;
    private Long weaningId;
    /**
     * Primitive flag; readFrom passes false as its fallback, and the no-argument constructor
     * leaves it false.
     */
    private boolean shown;
    private Double weightIn;
    private Double weightOut;
    private Double initialWeight;
    private Double birthWeight;
    private Double weightGain;
    private Double targetWeight;
    private Double averageDailyGain;
    private Double feedIntake;
    private Double backfat;
    private Double lengthCm;
    private Double scaleReading;
    private String pigId;
    private String earTag;
    private String ownerName;
    private String breed;
    private String colour;
    private String origin;
    /**
     * A raw short column of its own, read well after sex; it is not derived from sex or kept in
     * step with it.
     */
    private Short sexCode;
    private Short statusCode;
    private String reason;
    private Long parity;
    private Date eventDate;
    private Long motherId;
    private String pen;
    private String group;
    private String tagSource;
    private String tagType;
    private String category;
    /**
     * Boxed and read with plain readBoolean, so unlike the other flags no fallback is given, and
     * it is null after the no-argument constructor; isActive returns it boxed.
     */
    private Boolean active;
    private Date movedDate;
    private Date createdDate;
    private String remarks;
    private Double feedCost;
    private String comment;
    /**
     * Returned by both isDeleted and isDeletedState.
     */
    private boolean deleted;
    private String photoPath;
    /**
     * Boxed, though readFrom supplies false as a fallback, as it does for locked.
     */
    private Boolean pregnant;
    private Boolean locked;
    /**
     * Final column of the row, both when reading and when writing.
     */
    private Long updateStamp;
    private String farmCode;
    private String notes;
    /**
     * readFrom falls back to true here, the only flag with that fallback.
     */
    private boolean synced;
    /**
     * Primitive id; readFrom passes 0 as its fallback and toString appends it without a formatter.
     */
    private long serial;
    private Long partnerId;
    private Long parentId;
    private String sireCode;
    private Date birthDate;
    private String house;
    private Long batchId;
    private String status;
    private String location;
    private String subLocation;
    private String cage;

	/**
	 * Fills every field in a single pass by delegating to readFrom.
	 */
	public PigRecord3(CsvReader reader) {
		this.readFrom(reader);
	}

	public Date getCreationStamp() {
		return creationStamp;
	}

	public void setSireCode(String sireCode) {
		this.sireCode = sireCode;
	}

	public long getSerial() {
		return this.serial;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public Double getBackfat() {
		return this.backfat;
	}

	public void setInitialWeight(Double initialWeight) {
		this.initialWeight = initialWeight;
	}

	public Double getBirthWeight() {
		return this.birthWeight;
	}

	public void setLengthCm(Double lengthCm) {
		this.lengthCm = lengthCm;
	}

	public Double getWeightGain() {
		return this.weightGain;
	}

	public void setPen(String pen) {
		this.pen = pen;
	}

	public Long getPartnerId() {
		return this.partnerId;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public Double getScaleReading() {
		return this.scaleReading;
	}

	public void setTagSource(String tagSource) {
		this.tagSource = tagSource;
	}

	public String getComment() {
		return this.comment;
	}

	public void setTagType(String tagType) {
		this.tagType = tagType;
	}

	public String getStatus() {
		return this.status;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public boolean isDeleted() {
		return this.deleted;
	}

	public void setLocked(Boolean locked) {
		this.locked = locked;
	}

	public String getLocation() {
		return this.location;
	}

	public void setLastSeen(Date lastSeen) {
		this.lastSeen = lastSeen;
	}

	public String getSubLocation() {
		return this.subLocation;
	}

	public void setPregnant(Boolean pregnant) {
		this.pregnant = pregnant;
	}

	public Date getMovedDate() {
		return this.movedDate;
	}

	public void setPigNote(String pigNote) {
		this.pigNote = pigNote;
	}

	public Long getParity() {
		return this.parity;
	}

	public void setEventDate(Date eventDate) {
		this.eventDate = eventDate;
	}

	public String getHouse() {
		return this.house;
	}

	public void setCreationStamp(Date creationStamp) {
		this.creationStamp = creationStamp;
	}

	public String getOrigin() {
		return this.origin;
	}

	public void setSerial(long serial) {
		this.serial = serial;
	}

	public String getBreed() {
		return this.breed;
	}

	public void setBackfat(Double backfat) {
		this.backfat = backfat;
	}

	public String getColour() {
		return this.colour;
	}

	public void setBirthWeight(Double birthWeight) {
		this.birthWeight = birthWeight;
	}

	public Double getAverageDailyGain() {
		return this.averageDailyGain;
	}

	public void setWeightGain(Double weightGain) {
		this.weightGain = weightGain;
	}

	public String getCage() {
		return this.cage;
	}

	public void setPartnerId(Long partnerId) {
		this.partnerId = partnerId;
	}

	public Long getParentId() {
		return this.parentId;
	}

	public void setScaleReading(Double scaleReading) {
		this.scaleReading = scaleReading;
	}

	public Double getFeedIntake() {
		return this.feedIntake;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Double getTargetWeight() {
		return this.targetWeight;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Short getSexCode() {
		return this.sexCode;
	}

	public void setShown(boolean shown) {
		this.shown = shown;
	}

	public Short getStatusCode() {
		return this.statusCode;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public ParticipationStatus getSex() {
		return this.sex;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public Long getMotherId() {
		return this.motherId;
	}

	public Long getWeaningId() {
		return this.weaningId;
	}

	public void setSubLocation(String subLocation) {
		this.subLocation = subLocation;
	}

	public String getNotes() {
		return this.notes;
	}

	public Date getLastEvent() {
		return this.lastEvent;
	}

	public void setMovedDate(Date movedDate) {
		this.movedDate = movedDate;
	}

	public Date getBirthDate() {
		return this.birthDate;
	}

	public Date getCreatedDate() {
		return this.createdDate;
	}

	public void setParity(Long parity) {
		this.parity = parity;
	}

	public Double getFeedCost() {
		return this.feedCost;
	}

	public Short getAgeClass() {
		return this.ageClass;
	}

	public void setHouse(String house) {
		this.house = house;
	}

	public Long getBatchId() {
		return this.batchId;
	}

	public Long getUpdateStamp() {
		return this.updateStamp;
	}

	public void setOrigin(String source) {
		this.origin = source;
	}

	public String getFarmCode() {
		return this.farmCode;
	}

	public Boolean getPregnant() {
		return this.pregnant;
	}

	public void setBreed(String breed) {
		this.breed = breed;
	}

	/**
	 * Returns the boxed value, so a caller that unboxes it needs a null check when active was
	 * never set.
	 */
	public Boolean isActive() {
		return this.active;
	}

	/**
	 * Reads the columns in the exact order toString writes them, with one reader call per field,
	 * so adding, dropping or moving a column means editing both methods at the same position. The
	 * method is protected and called from the constructor, so an override in a subclass runs
	 * before that subclass's own field initializers, and it must consume the same columns in the
	 * same order for later reads to line up.
	 */
	protected void readFrom(CsvReader reader) {
		// One read too many or too few shifts every later field onto the wrong column, so each
		// setter here pairs with exactly one read.
		this.setSerial(reader.readLongOrDefault(0));
		this.setNotes(reader.readString());
		this.setFarmCode(reader.readString());
		this.setPartnerId(reader.readLong());
		this.setParentId(reader.readLong());
		this.setSireCode(reader.readString());
		this.setBirthDate(reader.readDay());
		this.setHouse(reader.readString());
		this.setSynced(reader.readBooleanOrDefault(true));
		this.setBatchId(reader.readLong());
		this.setStatus(reader.readString());
		this.setLocation(reader.readString());
		this.setSubLocation(reader.readString());
		this.setCage(reader.readString());
		// creationStamp sits between columns of the same kind of field but keeps full date
		// precision.
		this.setCreationStamp(reader.readDate());
		// lastSeen and lastEvent are day-precision reads, matching formatDayStamp at the same
		// positions in toString.
		this.setLastSeen(reader.readDay());
		this.setLastEvent(reader.readDay());
		// the sex is stored as the ordinal of ParticipationStatus
		Short sexCode = reader.readShort();
		// A null short leaves sex null. Otherwise the value indexes ParticipationStatus.values(),
		// so 1 selects the second declared constant, and a negative value or one not below the
		// number of constants throws ArrayIndexOutOfBoundsException.
		this.setSex(sexCode == null ? null : ParticipationStatus.values()[sexCode]);
		this.setAgeClass(reader.readShort());
		this.setWeaningId(reader.readLong());
		this.setShown(reader.readBooleanOrDefault(false));
		// Eleven Double columns, weightIn through scaleReading, follow in the order toString
		// writes them.
		this.setWeightIn(reader.readDouble());
		this.setWeightOut(reader.readDouble());
		this.setInitialWeight(reader.readDouble());
		this.setBirthWeight(reader.readDouble());
		this.setWeightGain(reader.readDouble());
		this.setTargetWeight(reader.readDouble());
		this.setAverageDailyGain(reader.readDouble());
		this.setFeedIntake(reader.readDouble());
		this.setBackfat(reader.readDouble());
		this.setLengthCm(reader.readDouble());
		this.setScaleReading(reader.readDouble());
		// Seven text columns follow, pigId through pigNote, each passed through escapeCsv when
		// written.
		this.setPigId(reader.readString());
		this.setEarTag(reader.readString());
		this.setOwnerName(reader.readString());
		this.setBreed(reader.readString());
		this.setColour(reader.readString());
		this.setOrigin(reader.readString());
		this.setPigNote(reader.readString());
		// This sexCode column is separate from the short decoded into sex above and is stored as
		// read.
		this.setSexCode(reader.readShort());
		this.setStatusCode(reader.readShort());
		this.setReason(reader.readString());
		this.setParity(reader.readLong());
		// eventDate uses readDate, pairing with formatDate at the same position in toString.
		this.setEventDate(reader.readDate());
		this.setMotherId(reader.readLong());
		this.setPen(reader.readString());
		this.setGroup(reader.readString());
		this.setTagSource(reader.readString());
		this.setTagType(reader.readString());
		this.setCategory(reader.readString());
		this.setActive(reader.readBoolean());
		this.setMovedDate(reader.readDate());
		this.setCreatedDate(reader.readDate());
		this.setRemarks(reader.readString());
		this.setFeedCost(reader.readDouble());
		this.setComment(reader.readString());
		this.setDeleted(reader.readBooleanOrDefault(false));
		this.setPhotoPath(reader.readString());
		this.setPregnant(reader.readBooleanOrDefault(false));
		this.setLocked(reader.readBooleanOrDefault(false));
		// updateStamp is the last column, so this method reads nothing after it from the row.
		this.setUpdateStamp(reader.readLong());
	}

	public void setColour(String colour) {
		this.colour = colour;
	}

	public String getRemarks() {
		return this.remarks;
	}

	public boolean isSynced() {
		return this.synced;
	}

	public void setAverageDailyGain(Double averageDailyGain) {
		this.averageDailyGain = averageDailyGain;
	}

	public String getPhotoPath() {
		return this.photoPath;
	}

	/**
	 * Reads the same deleted field as isDeleted, so the two always return the same value.
	 */
	public boolean isDeletedState() {
		return this.deleted;
	}

	public void setCage(String cage) {
		this.cage = cage;
	}

	public Double getWeightOut() {
		return this.weightOut;
	}

	public Boolean getLocked() {
		return this.locked;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public Double getWeightIn() {
		return this.weightIn;
	}

	public boolean isShown() {
		return this.shown;
	}

	public void setFeedIntake(Double feedIntake) {
		this.feedIntake = feedIntake;
	}

	public String getOwnerName() {
		return this.ownerName;
	}

	public void setMotherId(Long motherId) {
		this.motherId = motherId;
	}

	public void setTargetWeight(Double targetWeight) {
		this.targetWeight = targetWeight;
	}

	public String getPigId() {
		return this.pigId;
	}

	public void setSynced(boolean synced) {
		this.synced = synced;
	}

	public void setSexCode(Short sex) {
		this.sexCode = sex;
	}

	public String getEarTag() {
		return this.earTag;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setStatusCode(Short status) {
		this.statusCode = status;
	}

	public String getSireCode() {
		return this.sireCode;
	}

	public void setBirthDate(Date birthDay) {
		this.birthDate = birthDay;
	}

	public void setSex(ParticipationStatus sex) {
		this.sex = sex;
	}

	public String getReason() {
		return this.reason;
	}

	public void setFeedCost(Double feedCost) {
		this.feedCost = feedCost;
	}

	public void setWeaningId(Long weaningId) {
		this.weaningId = weaningId;
	}

	public Double getInitialWeight() {
		return this.initialWeight;
	}

	public void setBatchId(Long batchId) {
		this.batchId = batchId;
	}

	public void setLastEvent(Date lastEvent) {
		this.lastEvent = lastEvent;
	}

	public Double getLengthCm() {
		return this.lengthCm;
	}

	public void setFarmCode(String farmCode) {
		this.farmCode = farmCode;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public String getPen() {
		return this.pen;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public void setAgeClass(Short ageClass) {
		this.ageClass = ageClass;
	}

	public String getGroup() {
		return this.group;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setUpdateStamp(Long updateTime) {
		this.updateStamp = updateTime;
	}

	public String getTagSource() {
		return this.tagSource;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public String getTagType() {
		return this.tagType;
	}

	public void setWeightOut(Double weightOut) {
		this.weightOut = weightOut;
	}

	public String getCategory() {
		return this.category;
	}

	public void setWeightIn(Double weightIn) {
		this.weightIn = weightIn;
	}

	public Date getLastSeen() {
		return this.lastSeen;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getPigNote() {
		return this.pigNote;
	}

	public void setPigId(String pigId) {
		this.pigId = pigId;
	}

	public Date getEventDate() {
		return this.eventDate;
	}

	public void setEarTag(String earTag) {
		this.earTag = earTag;
	}

	/**
	 * Builds one comma-separated line: escapeCsv for text, formatLong, formatShort and
	 * formatDouble for boxed numbers, formatBoolean for flags, and formatDate or formatDayStamp
	 * matching the reader used for each date in readFrom.
	 */
	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append(this.serial).append(",");
		buffer.append(escapeCsv(this.notes)).append(",");
		buffer.append(escapeCsv(this.farmCode)).append(",");
		buffer.append(formatLong(this.partnerId)).append(",");
		buffer.append(formatLong(this.parentId)).append(",");
		buffer.append(escapeCsv(this.sireCode)).append(",");
		buffer.append(formatDayStamp(this.birthDate)).append(",");
		buffer.append(escapeCsv(this.house)).append(",");
		buffer.append(formatBoolean(this.synced)).append(",");
		buffer.append(formatLong(this.batchId)).append(",");
		buffer.append(escapeCsv(this.status)).append(",");
		buffer.append(escapeCsv(this.location)).append(",");
		buffer.append(escapeCsv(this.subLocation)).append(",");
		buffer.append(escapeCsv(this.cage)).append(",");
		buffer.append(formatDate(this.creationStamp)).append(",");
		buffer.append(formatDayStamp(this.lastSeen)).append(",");
		buffer.append(formatDayStamp(this.lastEvent)).append(",");
		// sex is the only enum field and goes through formatEnum.
		buffer.append(formatEnum(this.sex)).append(",");
		buffer.append(formatShort(this.ageClass)).append(",");
		buffer.append(formatLong(this.weaningId)).append(",");
		buffer.append(formatBoolean(this.shown)).append(",");
		buffer.append(formatDouble(this.weightIn)).append(",");
		buffer.append(formatDouble(this.weightOut)).append(",");
		buffer.append(formatDouble(this.initialWeight)).append(",");
		buffer.append(formatDouble(this.birthWeight)).append(",");
		buffer.append(formatDouble(this.weightGain)).append(",");
		buffer.append(formatDouble(this.targetWeight)).append(",");
		buffer.append(formatDouble(this.averageDailyGain)).append(",");
		buffer.append(formatDouble(this.feedIntake)).append(",");
		buffer.append(formatDouble(this.backfat)).append(",");
		buffer.append(formatDouble(this.lengthCm)).append(",");
		buffer.append(formatDouble(this.scaleReading)).append(",");
		buffer.append(escapeCsv(this.pigId)).append(",");
		buffer.append(escapeCsv(this.earTag)).append(",");
		buffer.append(escapeCsv(this.ownerName)).append(",");
		buffer.append(escapeCsv(this.breed)).append(",");
		buffer.append(escapeCsv(this.colour)).append(",");
		buffer.append(escapeCsv(this.origin)).append(",");
		buffer.append(escapeCsv(this.pigNote)).append(",");
		buffer.append(formatShort(this.sexCode)).append(",");
		buffer.append(formatShort(this.statusCode)).append(",");
		buffer.append(escapeCsv(this.reason)).append(",");
		buffer.append(formatLong(this.parity)).append(",");
		buffer.append(formatDate(this.eventDate)).append(",");
		buffer.append(formatLong(this.motherId)).append(",");
		buffer.append(escapeCsv(this.pen)).append(",");
		buffer.append(escapeCsv(this.group)).append(",");
		buffer.append(escapeCsv(this.tagSource)).append(",");
		buffer.append(escapeCsv(this.tagType)).append(",");
		buffer.append(escapeCsv(this.category)).append(",");
		// active is written with formatBoolean like the other flags, although it is boxed and may
		// be null.
		buffer.append(formatBoolean(this.active)).append(",");
		buffer.append(formatDate(this.movedDate)).append(",");
		buffer.append(formatDate(this.createdDate)).append(",");
		buffer.append(escapeCsv(this.remarks)).append(",");
		buffer.append(formatDouble(this.feedCost)).append(",");
		buffer.append(escapeCsv(this.comment)).append(",");
		buffer.append(formatBoolean(this.deleted)).append(",");
		buffer.append(escapeCsv(this.photoPath)).append(",");
		buffer.append(formatBoolean(this.pregnant)).append(",");
		buffer.append(formatBoolean(this.locked)).append(",");
		// No separator follows the last field, so sixty separators are appended in total, one
		// after each field but the last.
		buffer.append(formatLong(this.updateStamp));
		return buffer.toString();
	}

	/**
	 * Leaves every object field null, the boolean flags false and serial 0, for callers that set
	 * fields one by one.
	 */
	public PigRecord3() {
	}

}
