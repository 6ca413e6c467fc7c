/*
 * A callback interface with one method that takes two int values.
 */
package com.teltetec.mobapp.ui;

public interface ValuePairListener {
	void onValuesChanged(int first, int second);
}
