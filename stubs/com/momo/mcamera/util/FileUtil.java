// Stand-in for the MoMo camera SDK's file helper (com.momo.mcamera.util.FileUtil; not served).
package com.momo.mcamera.util;

import java.io.File;

public class FileUtil {
    public static String readString(File file) { return ""; }
}
