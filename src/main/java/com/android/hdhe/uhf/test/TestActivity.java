/*
 * When created, sets a content view, builds an RfidReader and makes a single readData call with
 * the arguments 0, 0 and 4.
 */
package com.android.hdhe.uhf.test;

import android.app.Activity;
import android.os.Bundle;

import com.teltetec.mobapp.R;

import rfid.RfidReader;

public class TestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.attr.actionBarItemBackground);
		RfidReader reader = new RfidReader();
		reader.readData(0, 0, 4);
	}

}
