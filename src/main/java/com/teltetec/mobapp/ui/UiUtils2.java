/*
 * Declares only an empty public constructor and no other members.
 */
package com.teltetec.mobapp.ui;

public final class UiUtils2 {

	public UiUtils2() {
	}
}
