// Stand-in for the Tencent Cloud COS Android SDK (not served here): uploads go by HTTP PUT to
// "<region>/<bucket>/<key>", where region is the storage endpoint that the upload key names (the
// backend stand-in gives its own address), with the session token as x-cos-security-token.
package com.tencent.cos.xml.transfer;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class COSXMLUploadTask {
    public interface CosXmlProgressListener {
        void onProgress(long complete, long target);
    }

    public interface TransferStateListener {
        void onStateChanged(String state);
    }

    public static class COSXMLUploadTaskResult extends CosXmlResult {
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CosXmlService service;
    private final CosXmlRequest request;
    private final String srcPath;
    private volatile CosXmlProgressListener progressListener;
    private volatile CosXmlResultListener resultListener;
    private volatile TransferStateListener stateListener;

    COSXMLUploadTask(CosXmlService service, String bucket, String cosPath, String srcPath) {
        this.service = service;
        this.request = new CosXmlRequest(bucket, cosPath);
        this.srcPath = srcPath;
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        resultListener = listener;
    }

    public void setTransferStateListener(TransferStateListener listener) {
        stateListener = listener;
    }

    void start() {
        new Thread(this::upload, "cos-upload").start();
    }

    private void upload() {
        String url = service.objectUrl(request.bucket, request.cosPath);
        try {
            QCloudLifecycleCredentials credentials = service.credentialProvider.getCredentials();
            File file = new File(srcPath);
            long length = file.length();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            // The whole file goes in one PUT, whereas the SDK splits large files into a multipart
            // upload.
            connection.setFixedLengthStreamingMode(length);
            // The session token and secret id go as plain headers with no signature, unlike the
            // SDK, which signs each request with an Authorization header.
            connection.setRequestProperty("x-cos-security-token", credentials.getToken());
            connection.setRequestProperty("x-cos-secret-id", credentials.getSecretId());
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                long sent = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    sent += n;
                    final long complete = sent;
                    handler.post(() -> {
                        if (progressListener != null) progressListener.onProgress(complete, length);
                    });
                }
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            if (code / 100 != 2) {
                finish(null, new CosXmlServiceException("HTTP " + code));
                return;
            }
            COSXMLUploadTaskResult result = new COSXMLUploadTaskResult();
            result.accessUrl = url;
            handler.post(() -> {
                // Only COMPLETED or FAILED is ever reported, and as a string, unlike the SDK,
                // which reports a TransferState and passes through waiting and in-progress states
                // first.
                if (stateListener != null) stateListener.onStateChanged("COMPLETED");
                if (resultListener != null) resultListener.onSuccess(request, result);
            });
        } catch (Exception e) {
            finish(new CosXmlClientException(e), null);
        }
    }

    private void finish(CosXmlClientException clientException, CosXmlServiceException serviceException) {
        handler.post(() -> {
            if (stateListener != null) stateListener.onStateChanged("FAILED");
            if (resultListener != null) resultListener.onFail(request, clientException, serviceException);
        });
    }
}
