/*
 * Reads free and total space on the external storage volume through StatFs and formats byte counts
 * as B, K, M or G strings. Both size getters return -1 when external storage is not mounted, so
 * callers should check for a negative value before formatting it.
 */
package com.talnodex.usercenter.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

public class StorageUtils {
    /**
     * "#0" shows no fraction digits and "#0.#" shows at most one; formatSize picks between them
     * with its integerOnly flag.
     */
    private static DecimalFormat integerFormat = new DecimalFormat("#0");
    private static DecimalFormat decimalFormat = new DecimalFormat("#0.#");

    public static boolean isExternalStorageMounted() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        return Environment.getExternalStorageState().equals("mounted");
    }

    public static long getAvailableSize() {
        long size = -1;
        if (isExternalStorageMounted()) {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(externalStorageDirectory.getPath());
            long blockSize = statFs.getBlockSize();
            // Blocks times block size gives bytes, so 1000 free blocks of 4096 bytes give
            // 4,096,000.
            size = statFs.getAvailableBlocks() * blockSize;
        }
        return size;
    }

    public static long getTotalSize() {
        long size = -1;
        if (isExternalStorageMounted()) {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(externalStorageDirectory.getPath());
            long blockSize = statFs.getBlockSize();
            size = statFs.getBlockCount() * blockSize;
        }
        return size;
    }

    public static String formatSize(long size, boolean integerOnly) {
        DecimalFormat format = integerOnly ? integerFormat : decimalFormat;
        // Zero skips the B branch and falls through to K, giving "0K". For example, 1536 bytes is
        // below 1048576, so it becomes 1.5 and prints as "1.5K", or as "2K" with the integer
        // format.
        return size < 1024 && size > 0 ? format.format((double) size) + "B" : size < 1048576 ? format.format(((double) size) / 1024.0d) + "K" : size < 1073741824 ? format.format(((double) size) / 1048576.0d) + "M" : format.format(((double) size) / 1.073741824E9d) + "G";
    }
}
