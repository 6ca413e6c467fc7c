/*
 * Writes text to one file at a time in a directory under external storage. open closes any earlier
 * stream, creates the directory if needed and opens the file; write sends string bytes to it;
 * close flushes and releases it.
 */
package com.talvivan.utility;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ExternalFileWriter {

    /**
     * Null while no file is open, and write then does nothing.
     */
    FileOutputStream stream = null;
    
    public void open(String dir, String filename) {
        close();
        
        File root = new File(Environment.getExternalStorageDirectory() + "/"+ dir +"/");
        if (!root.exists())             
            root.mkdirs();      
        
        File file;
        try {
            file = new File(root, filename);
            // Opening replaces any existing content; if it fails the stream stays null and later
            // writes are dropped.
            stream = new FileOutputStream(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public void close() {       
        if (stream != null) {
            try {
                stream.flush();             
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Clearing the field makes repeated close calls do nothing.
            stream = null;
        }
    }
    
    public void write(String data) {
        try {
            if (stream != null)
                stream.write(data.getBytes());
            
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
