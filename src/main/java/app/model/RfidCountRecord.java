/*
 * Maps one row of table UHF_rfidCountTable through annotations: an auto-increment id key, a date
 * string and an icount integer. The class is Serializable and has plain accessors.
 */
package app.model;

import annotation.Column;
import annotation.PrimaryKey;
import annotation.Table;

import java.io.Serializable;

@Table(name = "UHF_rfidCountTable")
public class RfidCountRecord implements Serializable{
	/**
	 * Starts at 0, and the key column is marked auto-increment.
	 */
	@PrimaryKey(isAutoincrement = true, name = "id")
	private int id = 0;
	@Column(name ="date")
	private String date = "";
	@Column(name = "icount")
	private int icount = 0;

	public String getDate() {
		return date;
	}

	public int getIcount() {
		return icount;
	}

	public int getId() {
		return id;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setIcount(int icount) {
		this.icount = icount;
	}

	public void setId(int id) {
		this.id = id;
	}


	@Override
	public String toString() {
		// The label printed here is rfidCountTable, which is not the mapped table name
		// UHF_rfidCountTable.
		return "rfidCountTable [id=" + id + ", date=" + date + ", icount="
				+ icount + "]";
	}

}
