/*
 * Locates removable and internal storage on Android and reports their sizes. The external size
 * methods first check isExternalStorageMounted and getExternalStorageDir, and return -1 when the
 * card is not mounted. The internal size methods read the data directory directly.
 * getExternalSdPath chooses a brand-specific parser that reads the vold mount table through
 * readVoldFstab and pulls out a mount point. When parsing yields null, it falls back to the fixed
 * brand and model table in getDefaultSdPath. Diagnostics go to standard output; only a read
 * failure goes to the Android log.
 */
package com.talvivan.sd;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;

public class SdCardHelper {
    
    /**
     * Only the exact MEDIA_MOUNTED state counts, so a read-only mount, a shared card or a card
     * being checked all return false.
     */
    public static boolean isExternalStorageMounted() {
        boolean isMounted = false;
        String sdStatus = Environment.getExternalStorageState();
        
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            isMounted = true;
        }
        
        return isMounted;
    }
    
    /**
     * Returns free bytes on the external volume, or -1 if it is not mounted or no directory comes
     * back.
     */
    public static long getExternalAvailableSize() {
        long availableSize = -1L;
        if (isExternalStorageMounted()) {
            File filePath = getExternalStorageDir();
            if (filePath != null) {
                StatFs fs = new StatFs(filePath.getPath());
                // Both factors are widened to long before multiplying. For example, 4096-byte
                // blocks times 1,000,000 free blocks is 4,096,000,000, which is beyond the int
                // limit of 2,147,483,647.
                availableSize = (long)fs.getBlockSize() * (long)fs.getAvailableBlocks();
            }
        }
        
        return availableSize;
    }
    
    /**
     * Works like getExternalAvailableSize but counts every block on the volume, not just the free
     * ones, and also gives -1 for an unmounted card.
     */
    public static long getExternalTotalSize() {
        long totalSize = -1L;
        if (isExternalStorageMounted()) {
            File path = getExternalStorageDir();
            if (path != null) {
                StatFs fs = new StatFs(path.getPath());
                totalSize = (long)fs.getBlockSize() * (long)fs.getBlockCount();
            }
        }
        
        return totalSize;
    }
    
    /**
     * Returns null unless the state is mounted, so callers must check for null before building a
     * StatFs.
     */
    public static File getExternalStorageDir() {
        File root = null;
        if (isExternalStorageMounted()) {
            root = Environment.getExternalStorageDirectory();
        }
        
        return root;
    }
    
    /**
     * Measures the data partition and ignores the external storage state, so -1 is returned only
     * if no directory comes back.
     */
    public static long getInternalAvailableSize() {
        long availableSize = -1L;
        File filePath = Environment.getDataDirectory();
        if (filePath != null) {
            StatFs fs = new StatFs(filePath.getPath());
            availableSize = (long)fs.getBlockSize() * (long)fs.getAvailableBlocks();
        }
        
        return availableSize;
    }
    
    /**
     * Gives the total byte capacity of the data partition as block size times block count,
     * computed in long arithmetic for the same overflow reason as the external sizes.
     */
    public static long getInternalTotalSize() {
        long totalSize = -1L;
        File filePath = Environment.getDataDirectory();
        
        if (filePath != null) {
            StatFs fs = new StatFs(filePath.getPath());
            totalSize = (long) fs.getBlockSize() * (long)fs.getBlockCount();
        }
        
        return totalSize;
    }
    
    /**
     * Prints build properties, the current external storage state beside every state constant for
     * comparison, and the external storage path to standard output; it returns nothing and changes
     * no state.
     */
    public void logPhoneInfo() {

        System.out.println("############################################################");
        System.out.println("====> phoneInfoMsg :: BOARD =" + Build.BOARD);
        System.out.println("====> phoneInfoMsg :: BRAND = " + Build.BRAND);
        System.out.println("====> phoneInfoMsg :: DEVICE = " + Build.DEVICE);
        System.out.println("====> phoneInfoMsg :: FINGERPRINT = " + Build.FINGERPRINT);
        System.out.println("====> phoneInfoMsg :: HOST = " + Build.HOST);
        System.out.println("====> phoneInfoMsg :: ID = " + Build.ID);
        System.out.println("====> phoneInfoMsg :: MODEL = " + Build.MODEL);
        System.out.println("====> phoneInfoMsg :: PRODUCT = " + Build.PRODUCT);
        System.out.println("====> phoneInfoMsg :: TAGS = " + Build.TAGS);
        System.out.println("====> phoneInfoMsg :: TIME = " + Build.TIME);
        System.out.println("====> phoneInfoMsg :: TYPE = " + Build.TYPE);
        System.out.println("====> phoneInfoMsg :: USER = " + Build.USER);

        System.out.println("====> phoneInfoMsg :: FirmwareVer RELEASE = "
                + android.os.Build.VERSION.RELEASE);
        System.out.println("====> phoneInfoMsg :: getExternalStorageState= " + Environment.getExternalStorageState());
        System.out.println("====> phoneInfoMsg :: MEDIA_BAD_REMOVAL= " + Environment.MEDIA_BAD_REMOVAL);
        System.out.println("====> phoneInfoMsg :: MEDIA_CHECKING= " + Environment.MEDIA_CHECKING);
        System.out.println("====> phoneInfoMsg :: MEDIA_MOUNTED= " + Environment.MEDIA_MOUNTED);
        System.out.println("====> phoneInfoMsg :: MEDIA_MOUNTED_READ_ONLY= " + Environment.MEDIA_MOUNTED_READ_ONLY);
        System.out.println("====> phoneInfoMsg :: MEDIA_NOFS= " + Environment.MEDIA_NOFS);
        System.out.println("====> phoneInfoMsg :: MEDIA_REMOVED= " + Environment.MEDIA_REMOVED);
        System.out.println("====> phoneInfoMsg :: MEDIA_SHARED= " + Environment.MEDIA_SHARED);
        System.out.println("====> phoneInfoMsg :: MEDIA_UNMOUNTABLE= " + Environment.MEDIA_UNMOUNTABLE);
        System.out.println("====> phoneInfoMsg :: MEDIA_UNMOUNTED= " + Environment.MEDIA_UNMOUNTED);
        System.out.println("====> phoneInfoMsg :: getExternalStorageDirectory= " + Environment.getExternalStorageDirectory());
        System.out.println("====> phoneInfoMsg :: Path= " + Environment.getExternalStorageDirectory().getAbsolutePath());
        System.out.println("====> phoneInfoMsg :: Path= " + Environment.getExternalStorageDirectory().getPath());
        System.out.println("############################################################");

    }

    /**
     * Looks for the extsdcard dev_mount entry in the vold table and returns the token after that
     * prefix, but only when the rest of the line contains auto past its first character. For
     * example, a line 'dev_mount extsdcard /mnt/x auto /dev/y' leaves '/mnt/x auto /dev/y'; auto
     * is at index 7 and the first space at index 6, so '/mnt/x' is returned.
     */
    public String getLgeExternalPath() { 
        System.out.println("=============>> LGE Phone ===================== ");
        String str = readVoldFstab();
        if (str == null) {
            return null;
        }
        String str_start = "dev_mount extsdcard ";
        String str_end = "\n";
        int start_index = str.indexOf(str_start);
        // If the prefix is absent, indexOf gives -1, so start_index becomes the prefix length
        // minus one and the check below fails, leading to the start-index branch.
        start_index = start_index + str_start.length();
        if (start_index >= str_start.length()) {
            String after = str.substring(start_index);
            int end_index = after.indexOf(str_end);
            // A matching last line with no trailing newline is taken to the end of the text.
            if (end_index < 0) end_index = after.length();
            String after_end = after.substring(0, end_index);
            // Requiring an index above zero also rejects a remainder that begins with auto.
            if (after_end.indexOf("auto") > 0) {

                end_index = after_end.indexOf(" ");
                // A leading space would give index zero and an empty path, so that case is
                // reported as an error.
                if (end_index > 0) {
                    String path = after_end.substring(0, end_index);
                    System.out.println("=============>> str path ===" + path);
                    System.out.println("=============>> str path ===" + path);
                    return path;
                } else {
                    System.out.println("=============>> optimous after end index error ================ ");
                }
            } else {
                System.out.println("=============>> optimous auto index error ================ ");
            }
        } else {
            System.out.println("=============>> optimous start index error ================ ");
        }

        return null;

    }

    /**
     * Gives a fixed fallback chosen from Build.BRAND and, for the first brand (matched in either
     * capitalization), from Build.MODEL; no file is read. An unlisted brand keeps /sdcard/sd, and
     * a first-brand device with an unlisted model gets /sdcard/external_sd.
     */
    @SuppressLint("SdCardPath")
    public String getDefaultSdPath() {

        System.out.println("====> getuSDPath :: mount search error");
        String returnPath = "/sdcard/sd";
        String MODEL = Build.MODEL;
        String BRAND = Build.BRAND;
        if (BRAND.compareTo("samsung") == 0 || BRAND.compareTo("Samsung") == 0) {

            if (MODEL.compareTo("SHW-M110L") == 0 || MODEL.compareTo("SHW-M110S") == 0) {
                returnPath = "/sdcard/external_sd";
            } else if (MODEL.compareTo("SHV-E250L") == 0 || MODEL.compareTo("SHV-E250S") == 0) {
                returnPath = "/storage/extSdCard";
            } else if (MODEL.compareTo("SHV-E210L") == 0 || MODEL.compareTo("SHV-E210S") == 0
                    || MODEL.compareTo("SHW-M440S") == 0) {
                returnPath = "/mnt/extSdCard";
            } else if (MODEL.compareTo("SHV-E300L") == 0 || MODEL.compareTo("SHV-E300S") == 0) {
                returnPath = "/storage/extSdCard";
            } else {
                returnPath = "/sdcard/external_sd";
            }

        } else if (BRAND.compareTo("lge") == 0) {
            returnPath = "mnt/sdcard/_ExternalSD";
        } else if (BRAND.compareTo("SKY") == 0) {
            returnPath = "mnt/sdcard/external_sd";
        } else if (BRAND.compareTo("skt_kr") == 0) {
            returnPath = "mnt/sdcard/ext_sd";
        }

        return returnPath;
    }

    /**
     * Runs the same parse as getLgeExternalPath on the same extsdcard prefix and differs only in
     * its banner line.
     */
    public String getSkyExternalPath() { 
        System.out.println("=============>> SKY Phone ===================== ");
        String str = readVoldFstab();
        if (str == null) {
            return null;
        }
        String str_start = "dev_mount extsdcard ";
        String str_end = "\n";
        int start_index = str.indexOf(str_start);
        start_index = start_index + str_start.length();
        if (start_index >= str_start.length()) {
            String after = str.substring(start_index);
            int end_index = after.indexOf(str_end);
            if (end_index < 0) end_index = after.length();
            String after_end = after.substring(0, end_index);
            if (after_end.indexOf("auto") > 0) {

                end_index = after_end.indexOf(" ");
                if (end_index > 0) {
                    String path = after_end.substring(0, end_index);
                    System.out.println("=============>> str path ===" + path);
                    System.out.println("=============>> str path ===" + path);
                    return path;
                } else {
                    System.out.println("=============>> optimous after end index error ================ ");
                }
            } else {
                System.out.println("=============>> optimous auto index error ================ ");
            }
        } else {
            System.out.println("=============>> optimous start index error ================ ");
        }
        return null;

    }

    /**
     * Tries the sdcard entry first; the trailing space in the prefix keeps it from matching an
     * sdcard1 line. If that line lacks auto past its first character, the sdcard1 line is used
     * instead and its first token is returned with no auto check. If the sdcard prefix is missing
     * entirely, null is returned without trying sdcard1.
     */
    public String getSamsungExternalPath() {
        System.out.println("=============>> SamSung Phone ===================== ");
        String str = readVoldFstab();
        if (str == null) {
            return null;
        }
        String str_start = "dev_mount sdcard ";
        String str_end = "\n";
        int start_index = str.indexOf(str_start);
        String path_string = null;
        start_index = start_index + str_start.length();
        if (start_index >= str_start.length()) {
            String after = str.substring(start_index);
            int end_index = after.indexOf(str_end);
            if (end_index < 0) end_index = after.length();
            String after_end = after.substring(0, end_index);
            if (after_end.indexOf("auto") > 0) {
                end_index = after_end.indexOf(" ");
                if (end_index > 0) {
                    path_string = after_end.substring(0, end_index);
                } else {
                    System.out.println("=============>> G3 after end index error!!");
                    return null;
                }
            } else {
                // In this fallback, after and after_end are reused for the second entry, and a
                // missing sdcard1 prefix is caught by the same minus-one arithmetic as above.
                str_start = "dev_mount sdcard1 ";
                start_index = str.indexOf(str_start);
                start_index = start_index + str_start.length();
                if (start_index >= str_start.length()) {
                    after = str.substring(start_index);
                    end_index = after.indexOf(str_end);
                    if (end_index < 0) end_index = after.length();
                    after_end = after.substring(0, end_index);
                    end_index = after_end.indexOf(" ");
                    if (end_index > 0) {
                        path_string = after_end.substring(0, end_index);
                    } else {
                        System.out.println("=============>> G1 end index error !!");
                        return null;

                    }
                } else {
                    System.out.println("=============>> G1 start index error !!");
                    return null;
                }
            }

            System.out.println("=============>> str path ===" + path_string);
            System.out.println("=============>> str path ===" + path_string);
            return path_string;
        }

        System.out.println("=============>> G3 start index error !!");
        return null;

    }

    // Reads the vold mount table byte by byte as plain ASCII text
    public String readVoldFstab() {
        // The file is sized from available() up front, so both arrays and the final string have
        // exactly that many elements.
        FileInputStream fis = null;
        try {
            fis = new FileInputStream("/system/etc/vold.fstab");
            int strLength = fis.available();
            byte[] line = new byte[strLength];
            char[] asciiChar = new char[strLength];
            // Keeps reading into the same array until read returns zero or less.
            while ((fis.read(line)) > 0) {
                System.out.println("=============>> line = " + line);
            }

            for (int i = 0; i < strLength; i++) {
                // Each byte is cast straight to a char, with no charset decoding.
                asciiChar[i] = (char) line[i];
            }

            String str = String.copyValueOf(asciiChar, 0, strLength);
            System.out.println(str);
            if (fis != null)
                fis.close();
            return str;

        } catch (Exception e) {
            // Any failure, including a missing file, is logged under the Read tag and yields null,
            // which each parser turns into its own null result.
            Log.i("Read", "=======>Mount Path Read Fail!!");

        }
        return null;
    }

    /**
     * Logs device info, then for the two brands handled here calls the matching vold parser. A
     * null from that parser, or any other brand, falls through to getDefaultSdPath, so the
     * returned path is never null.
     */
    public String getExternalSdPath() {

        String returnPath = null;
        logPhoneInfo();
        String BRAND = Build.BRAND;

        if (BRAND.compareTo("samsung") == 0 || BRAND.compareTo("Samsung") == 0) {

            returnPath = getSamsungExternalPath();

        } else if (BRAND.compareTo("lge") == 0) {
            returnPath = getLgeExternalPath();
        }
        if (returnPath == null) {
            returnPath = getDefaultSdPath();
        }
        System.out.println("====> getuSDPath :: mount Path= " + returnPath);
        System.out.println("====> getuSDPath :: mount Path= " + returnPath);

        // Prints the chosen path next to the platform external storage path for comparison.
        System.out.println("PHY] " + returnPath + " - "
                + Environment.getExternalStorageDirectory().getPath());

        return returnPath;

    }

}
