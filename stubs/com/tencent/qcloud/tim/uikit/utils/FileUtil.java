// Stand-in for the TUIKit UI kit, a customised source module that is not served: the members the
// app calls.
package com.tencent.qcloud.tim.uikit.utils;

import java.io.File;

public class FileUtil {
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /** The size of a file, or of all files under a folder, in bytes, KB, MB or GB by sizeType. */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        double size = sizeOf(new File(filePath));
        for (int i = SIZETYPE_B; i < sizeType; i++) size /= 1024;
        return size;
    }

    private static long sizeOf(File file) {
        if (!file.isDirectory()) return file.length();
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) for (File child : children) total += sizeOf(child);
        return total;
    }
}
