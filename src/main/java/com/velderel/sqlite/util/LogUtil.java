/*
 * Static logging helpers that send every message to Android Log, prefixed with a fixed marker.
 * Once configure has turned logging on, error and errorWithException also build a second line
 * carrying tag, timestamp and message, and pass it to Log.e through printError. Loading the class
 * also prunes some files from a wpx_log folder under the data directory.
 */
package com.velderel.sqlite.util;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class LogUtil {
    static String logDirectory;
	static boolean enabled;
    final static SimpleDateFormat dateFormat;
    final static SimpleDateFormat timeFormat;
    static String folderName;
    final static long versionCode = 20910080L;
    
    private static final String prefix = "*****wpx*****";

    static {
        timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        logDirectory = Environment.getDataDirectory() + "/wpx_log/";
        File logDir = new File(logDirectory);
        // Deletes only files whose names contain today's date after the first character; a name
        // that starts with the date, or lacks it, is kept.
        if (logDir.exists()) {
            String today = dateFormat.format(new Date(System.currentTimeMillis()));
            File[] files = logDir.listFiles();
            for (int i = 0; ; ++i) {
                if (i >= files.length) break;
                File file = files[i];
                String name = file.getName();
                if (name.indexOf(today) <= 0) continue;
                file.delete();
            }
        }
        // Extended error output stays off until configure passes true.
        enabled = false;
        folderName = "Log";
    }
    
	public static void debug(String logTag, String message) {
    	Log.d(logTag,prefix + message);
    }
	
    public static void error(String logTag, String message) {
    	Log.e(logTag,prefix + message);
    	if(enabled){
    		String tag = logTag;
    		StringBuffer buffer = new StringBuffer(tag);
            buffer.append(" <---> ");
            // The finished text reads tag <---> time <---> marker plus message, then CRLF.
            String line = timeFormat.format(new Date(System.currentTimeMillis())) + " <---> " + prefix + message;
            buffer.append(line);
            buffer.append("\r\n");

            printError(logTag, buffer.toString());
    	}
    }
    
    public static void errorWithException(String logTag,
            String message, Exception exception) {
		Log.e(logTag,prefix + message,exception);
		
		if (enabled) {
			String tag = logTag;
			StringBuffer buffer = new StringBuffer(tag);
			buffer.append(" <---> ");
			String line = timeFormat.format(new Date(System.currentTimeMillis())) + " <---> " + prefix + message;
			buffer.append(line);
			buffer.append("\r\n");
			// A null exception message is appended as the text null.
			buffer.append(exception.getMessage());
			buffer.append("\r\n");
			printError(logTag, buffer.toString());
			
		}
	}
    
	public static void info(String logTag,String message) {
		Log.i(logTag,prefix + message);
	}
	
    public static void configure(String folderName,boolean logSwitch)
    {
    	// An empty folderName leaves both folder and path alone; each non-empty call appends
    	// again, so calling twice with A gives wpx_log/A/A/.
    	if(!"".equals(folderName)){
    		LogUtil.folderName = folderName;
    		logDirectory += LogUtil.folderName + "/";
		}
    	enabled = logSwitch;
    }
    
    private static void printError(String logTag,String message) {
    	Log.e(logTag,message);
    }
}
