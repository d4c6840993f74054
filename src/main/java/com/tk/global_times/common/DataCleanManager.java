/*
 * Measures and empties the app's cache directories. getTotalCacheSize and clearAllCache each look
 * at the internal cache directory, plus the external one only while external storage is mounted.
 * They check that state on every call, so the size shown and the files deleted cover the same
 * directories. Both walk the tree recursively, through getFolderSize and deleteContents, and
 * getFormatSize turns the byte total into the text shown.
 */
package com.tk.global_times.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache: its internal cache directory and, when external storage is mounted, its
 * external cache directory.
 */
public class DataCleanManager {

    /**
     * The size of both cache directories, formatted like "0K", "12.5K" or "3.2M".
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir may return null; getFolderSize counts a null directory as 0.
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /**
     * Deletes everything inside both cache directories; the directories themselves stay.
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null when the directory cannot be read, so such a folder adds 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // A child directory is emptied first because File.delete fails on a non-empty
                // directory; the delete result is not checked.
                deleteContents(child);
                child.delete();
            }
        }
    }

    private static String getFormatSize(long size) {
        // Locale.US keeps the decimal point a dot. Example: 1536 bytes gives 1.5 KB, so "1.5K";
        // 3,355,443 bytes gives 3276.8 KB, then 3.2 MB, so "3.2M"; anything under 1024 bytes gives
        // "0K".
        double kb = size / 1024.0;
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return String.format(Locale.US, "%.1fK", kb);
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return String.format(Locale.US, "%.1fM", mb);
        }
        return String.format(Locale.US, "%.1fG", gb);
    }
}
