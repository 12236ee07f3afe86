/*
 * Measures and empties cache folders with two recursive walks. getFolderSize adds up file lengths
 * through every subfolder, and getFormatSize turns the byte count into a two-decimal text from KB
 * to TB. cleanApplicationData deletes what lies inside the internal cache, the external cache and
 * any given paths, and keeps the folders themselves.
 */
package com.telvivo.modulebase.gartatia.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * Measures and clears the app's cache folders.
 */
public class DataCleanManager {

    /**
     * Bytes of all files under dir; a missing folder counts as 0.
     */
    public static long getFolderSize(File dir) throws Exception {
        long size = 0;
        File[] files = dir.listFiles();
        // listFiles gives null for a missing folder, a plain file or a read error, so each of
        // these counts as 0 bytes.
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            size += file.isDirectory() ? getFolderSize(file) : file.length();
        }
        return size;
    }

    /**
     * E.g. 1536 gives "1.50KB"; anything under 1 KB gives "0KB".
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0KB";
        }
        // E.g. 5242880 bytes is 5120 KB and then exactly 5 MB, so it gives "5.00MB".
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return format(kiloByte) + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return format(megaByte) + "MB";
        }
        double teraByte = gigaByte / 1024;
        if (teraByte < 1) {
            return format(gigaByte) + "GB";
        }
        return format(teraByte) + "TB";
    }

    private static String format(double value) {
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * Empties the internal and external cache folders and the given folders.
     */
    public static void cleanApplicationData(Context context, String... filePaths) {
        deleteContents(context.getCacheDir());
        // getExternalCacheDir can return null when external storage is unavailable; deleteContents
        // skips a null folder.
        deleteContents(context.getExternalCacheDir());
        if (filePaths != null) {
            for (String path : filePaths) {
                if (path != null) {
                    deleteContents(new File(path));
                }
            }
        }
    }

    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Empties a subfolder first, since File.delete removes a directory only when it is
                // empty.
                deleteContents(file);
            }
            file.delete();
        }
    }
}
