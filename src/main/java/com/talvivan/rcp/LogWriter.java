/*
 * Writes one decimal value per line to a file in an AE100 folder on external storage, flushing
 * after each line. writeLine only has an effect after open succeeds. openTimestamped just records
 * a timestamped name, which getFileName returns.
 */
package com.talvivan.rcp;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogWriter {
	private FileOutputStream stream;
	private boolean enabled = false;
	private String fileName;
	
	/**
	 * Open log file
	 */
	public void open(boolean enable, String logFile) {
		enabled = enable;
		if (enabled) {
			// Creates the folder if it is missing and opens the file in overwrite mode, so an
			// existing log of that name is truncated; on failure logging is disabled and the
			// stream stays null.
			String mLogFolder = Environment.getExternalStorageDirectory()
					+ "/AE100/";
			File folder = new File(mLogFolder);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			try {
				File file = new File(folder, logFile);
				stream = new FileOutputStream(file);
				Log.i("logfile", "open");
			} catch (IOException e) {
				Log.i("logfile", "err");
				e.printStackTrace();
				enabled = false;
				stream = null;
			}
		}
	}

	public String getFileName() {
		return fileName;
	}
	
	public void openTimestamped(boolean enable, String logFile) {
		enabled = enable;
		
		// The name is the prefix, an underscore, yyMMdd-HHmmss and .txt; no stream is opened here.
		DateFormat sdf = new SimpleDateFormat("yyMMdd-HHmmss", Locale.KOREA);
		Date date = new Date();
		setFileName(logFile + "_" + sdf.format(date)+".txt");
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	/**
	 * Write a value as one line to file
	 */
	public void writeLine(short rssi) {
		// Checks the stream rather than enabled, so nothing is written after a skipped or failed
		// open.
		if (stream == null) {
			return;
		}
		try {
			String line = Integer.toString(rssi)+"\n";
			stream.write(line.getBytes());
			stream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Close log file
	 */
	public void close() {
		if (enabled) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
