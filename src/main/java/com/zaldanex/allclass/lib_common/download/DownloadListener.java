/*
 * Callbacks for a download's start, integer progress, failure and finished file.
 */
package com.zaldanex.allclass.lib_common.download;

import java.io.File;

public interface DownloadListener {

    void onStartDownload();

    void onProgress(int progress);

    void onFail(Throwable throwable);

    void onFinishDownload(File file);

}
