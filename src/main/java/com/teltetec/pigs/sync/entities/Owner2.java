/*
 * Holds an owner's name, nickname, phone and active flag and converts them to and from a
 * four-column row in that order. active is read with false as its default, since its field is a
 * primitive boolean.
 */
package com.teltetec.pigs.sync.entities;

import static com.teltetec.pigs.sync.CsvUtils.escapeCsv;
import static com.teltetec.pigs.sync.CsvUtils.formatBoolean;

import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class Owner2{
	private String name;
	private String nickname;
	private String phone;
	private boolean active;

	private void load(CsvReader r){
		setName(r.readString());
		setNickname(r.readString());
		setPhone(r.readString());
		setActive(r.readBooleanOrDefault(false));

	}

	public String getName() {
		return name;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPhone() {
		return phone;
	}

	public boolean isActive() {
		return active;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public Owner2(CsvReader r) {
		load(r);
	}

	public Owner2() {
	}

	@Override
	public String toString() {
		// A null or empty nickname is written as the name instead. For example, name "Ann" with
		// nickname "" writes escapeCsv("Ann") into both the first and the second column.
		return escapeCsv(name) +","+ escapeCsv(nickname==null || nickname.isEmpty() ? name : nickname)+","+ escapeCsv(phone) +","+ formatBoolean(active);
	}
}
