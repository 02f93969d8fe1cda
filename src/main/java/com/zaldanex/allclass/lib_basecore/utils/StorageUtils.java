/*
 * Resolves an app folder on external storage and creates it, falling back to the mount table when
 * the standard external storage path is empty. getStoragePath builds base, then MurMur, then
 * childPath, each ending in a slash. getMountedSdcardPath supplies the fallback base by scanning
 * /proc/mounts.
 */
package com.zaldanex.allclass.lib_basecore.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class StorageUtils {
    public static String getStoragePath(String childPath, boolean isAppendPrefix) {
        String spath = "";
        try {
            spath = Environment.getExternalStorageDirectory().getPath();
            if (TextUtils.isEmpty(spath)) {
                String tempPath = getMountedSdcardPath();
                if (!TextUtils.isEmpty(tempPath)) {
                    spath = tempPath;
                }
            }

            if (spath != null && !spath.isEmpty()) {
                // A slash is added only when missing, so a base of "/sdcard" and a childPath of
                // "img" both lead to "/sdcard/MurMur/img/".
                if (!spath.trim().endsWith("/")) {
                    spath += "/";
                }

                //murmur
                String mchildPath =  "MurMur";
                spath += mchildPath;
                File file = new File(spath);
                if (!file.exists()) {
                    // mkdir creates a single level and its result is ignored, so the path is
                    // returned whether or not each folder exists.
                    file.mkdir();
                }

                spath += "/" + childPath;
                file = new File(spath);
                if (!file.exists()) {
                    file.mkdir();
                }
                spath += "/";
            }

        } catch (Exception e) {
            // Any exception discards the partly built path, so callers get either a full path
            // ending in a slash or an empty string.
            spath = "";
        }
        return spath;
    }

    public static String getMountedSdcardPath() {
        String path = "";
        Runtime runtime = Runtime.getRuntime();
        BufferedInputStream is = null;
        BufferedReader br = null;
        try {
            Process localProcess = runtime.exec("cat /proc/mounts");
            is = new BufferedInputStream(localProcess.getInputStream());
            br = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = br.readLine()) != null) {
                // A line qualifies when it mentions both "sdcard" and ".android_secure" and has at
                // least five space-separated fields. The second field is the mount point, so
                // "/mnt/sdcard/.android_secure" gives "/mnt/sdcard".
                if (line.contains("sdcard") && line.contains(".android_secure")) {
                    String[] lineProperty = line.split(" ");
                    if (lineProperty != null && lineProperty.length >= 5) {
                        path = lineProperty[1].replace("/.android_secure", "");
                        break;
                    }
                }
            }
            while (br.readLine() != null) {
                // Drains the remaining output so the process can exit.
            }
            // waitFor blocks until the cat process ends, and its exit status does not affect the
            // returned path.
            if (localProcess.waitFor() != 0) {
                localProcess.exitValue();
            }

        } catch (Exception ex) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The method returns an empty string when no line matched or the command failed, because
        // exceptions are swallowed.
        return path;
    }
}
