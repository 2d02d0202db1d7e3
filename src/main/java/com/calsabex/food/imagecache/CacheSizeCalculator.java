/*
 * Measures the disk size of a file or a whole directory tree and renders it as readable text.
 * toString recomputes the total on every call, recursing through subdirectories, and then
 * formatSize picks a B, KB, MB, GB or TB unit.
 */
package com.calsabex.food.imagecache;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小计算器
 *
 */
public class CacheSizeCalculator {
    private File target;
    /**
     * Running byte total, reset by calculateSize before each walk so repeated toString calls never
     * pile up.
     */
    private long totalBytes;

    public CacheSizeCalculator(File target) {
        this.target = target;
    }

    private void calculateSize() {
        totalBytes = 0;
        // A missing target leaves the total at zero, which prints as "0B".
        if (target.exists() && target.isFile()) {
            totalBytes = target.length();
        } else if (target.exists() && target.isDirectory()) {
            sumFileSizes(target);
        }
    }

    private void sumFileSizes(File f) {
        // listFiles gives null for an unreadable directory; that case and an empty directory both
        // add nothing.
        File[] files = f.listFiles();
        if (files == null || files.length == 0) {
            return;
        } else {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    sumFileSizes(files[i]);
                }
                if (files[i].isFile()) {
                    totalBytes += files[i].length();
                }
            }
        }
    }

    @Override
    public String toString() {
        String str = "";
        try {
            calculateSize();
        } catch (RuntimeException e) {
            return str;
        }
        str = formatSize(totalBytes);
        return str;
    }

	public static String formatSize(long size) {
		String fileSizeString = "";
		if (size >= 0 && size < 1024) {
			fileSizeString = size + "B";
		} else if (size >= 1024 && size < 1048576) {
			// Integer division truncates, so 1536 bytes gives "1KB", not 1.5.
			fileSizeString = size / 1024 + "KB";
		} else if (size >= 1048576 && size < 1073741824) {
			fileSizeString = size / 1048576 + "MB";
		} else if (size >= 1073741824 && size < 1099511627776L) {
			// From 1 GiB up, two decimals are kept and rounded half-up, so 1610612736 bytes
			// becomes "1.50GB".
			BigDecimal db1 = new BigDecimal(Double.valueOf(size + "").toString());
			BigDecimal db2 = new BigDecimal(Double.valueOf(1073741824 + "").toString());
			BigDecimal result = db1.divide(db2, 2, BigDecimal.ROUND_HALF_UP);
			fileSizeString = result.toString() + "GB";
		} else {
			BigDecimal db1 = new BigDecimal(Double.valueOf(size + "").toString());
			BigDecimal db2 = new BigDecimal(Double.valueOf(1099511627776L + "").toString());
			BigDecimal result = db1.divide(db2, 2, BigDecimal.ROUND_HALF_UP);
			fileSizeString = result.toString() + "TB";
		}
		return fileSizeString;
	}
}
