/*
 * Represents a link record: a required long id, a name and three nullable Long ids. Parsing reads
 * the superclass's columns, then id, name, left, middle and right; toString writes them back in
 * that order and formats the nullable ids with formatLong.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class LinkEvent extends SyncEvent {
	private long linkId;
	private String linkName;
	/**
	 * leftId, middleId and rightId are Long wrappers and can be null, unlike linkId; toString
	 * formats them through formatLong rather than plain concatenation.
	 */
	private Long leftId;
	private Long middleId;
	private Long rightId;

	public LinkEvent() {
	}

	public Long getLeftId() {
		return leftId;
	}

	public Long getRightId() {
		return rightId;
	}

	public Long getMiddleId() {
		return middleId;
	}

	@Override
	protected void readFields(CsvReader reader) {
		super.readFields(reader);
		setLinkId(reader.readLong());
		setLinkName(reader.readString());
		setLeftId(reader.readLong());
		setMiddleId(reader.readLong());
		setRightId(reader.readLong());
	}

	public String getLinkName() {
		return linkName;
	}

	public long getLinkId() {
		return linkId;
	}

	public void setLinkName(String value) {
		linkName = value;
	}

	public void setMiddleId(Long value) {
		middleId = value;
	}

	public void setRightId(Long value) {
		rightId = value;
	}

	public void setLinkId(long value) {
		linkId = value;
	}

	public void setLeftId(Long value) {
		leftId = value;
	}

	@Override
	public String toString() {
		return super.toString() + "," + linkId + "," + CsvUtils.escapeCsv(linkName) + "," + CsvUtils.formatLong(leftId) + ","
				+ CsvUtils.formatLong(middleId) + "," + CsvUtils.formatLong(rightId);
	}

	public LinkEvent(CsvReader reader) {
		readFields(reader);
	}
}
