/*
 * Callback that receives a single string value.
 */
package com.teltetec.mobapp.ui;

public interface StringConsumer {
	void accept(String str);
}
