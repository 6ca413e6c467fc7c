/*
 * Holds one breeding record as a sync event and converts it to and from a comma-separated row. The
 * CsvReader constructor first lets SyncEvent read its own columns and then reads nine breeding
 * columns. toString writes the SyncEvent part first and then the same nine columns in the same
 * order, so rows written by toString line up column for column with what the constructor reads.
 * Every breeding field is a wrapper type, a Date or a String, so any of them can hold null.
 */
package com.teltetec.pigs.sync.entities;

import static com.teltetec.pigs.sync.CsvUtils.escapeCsv;
import static com.teltetec.pigs.sync.CsvUtils.formatDate;
import static com.teltetec.pigs.sync.CsvUtils.formatInteger;
import static com.teltetec.pigs.sync.CsvUtils.formatLong;

import com.teltetec.pigs.sync.CsvUtils.CsvReader;
import com.teltetec.pigs.sync.events.SyncEvent;
import java.util.Date;

public class Breeding extends SyncEvent {
	private Long boarId;
	private Long sowId;
	private Date mateDate;
	private Long pregnancyId;
	private Long sessionId;
	private String method;
	private String semenBatch;
	private Integer attempt;
	private Long resultId;

	public Breeding() {
	}

	public Long getPregnancyId() {
		return pregnancyId;
	}

	public Long getBoarId() {
		return boarId;
	}

	public Date getMateDate() {
		return mateDate;
	}

	public Long getResultId() {
		return resultId;
	}

	public String getSemenBatch() {
		return semenBatch;
	}

	public Long getSowId() {
		return sowId;
	}

	public String getMethod() {
		return method;
	}

	public Long getSessionId() {
		return sessionId;
	}

	public Integer getAttempt() {
		return attempt;
	}

	public void setMateDate(Date mateDate) {
		this.mateDate = mateDate;
	}

	public void setResultId(Long resultId) {
		this.resultId = resultId;
	}

	public void setSemenBatch(String semenBatch) {
		this.semenBatch = semenBatch;
	}

	public void setBoarId(Long boarId) {
		this.boarId = boarId;
	}

	public void setSowId(Long sowId) {
		this.sowId = sowId;
	}

	public void setPregnancyId(Long pregnancyId) {
		this.pregnancyId = pregnancyId;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setSessionId(Long sessionId) {
		this.sessionId = sessionId;
	}

	public void setAttempt(Integer attempt) {
		this.attempt = attempt;
	}

	@Override
	public String toString() {
		// After the SyncEvent prefix the columns are sow, mate date, pregnancy, boar, session,
		// method, semen batch, attempt and result. Changing this order means changing the reader
		// constructor to match.
		return super.toString() + "," + formatLong(sowId) + "," + formatDate(mateDate) + "," + formatLong(pregnancyId) + ","
				+ formatLong(boarId) + "," + formatLong(sessionId) + "," + escapeCsv(method) + "," + escapeCsv(semenBatch)
				+ "," + formatInteger(attempt) + "," + formatLong(resultId);
	}

	public Breeding(Long sowId, Date mateDate, Long pregnancyId, Long sessionId, String method, String semenBatch,
			Integer attempt, Long resultId) {
		this.sowId = sowId;
		this.mateDate = mateDate;
		this.pregnancyId = pregnancyId;
		this.sessionId = sessionId;
		this.method = method;
		this.semenBatch = semenBatch;
		this.attempt = attempt;
		this.resultId = resultId;
	}

	public Breeding(CsvReader r) {
		// The base class columns come first in the row, so they must be consumed before any
		// breeding column; the reads below take columns in sequence.
		super.readFields(r);

		setSowId(r.readLong());
		setMateDate(r.readDate());
		setPregnancyId(r.readLong());
		setBoarId(r.readLong());
		setSessionId(r.readLong());
		setMethod(r.readString());
		setSemenBatch(r.readString());
		setAttempt(r.readInt());
		setResultId(r.readLong());
	}

}
