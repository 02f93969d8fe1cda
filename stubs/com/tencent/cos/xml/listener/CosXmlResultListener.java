// Stand-in for the Tencent Cloud COS Android SDK (not served here): uploads go by HTTP PUT to
// "<region>/<bucket>/<key>", where region is the storage endpoint that the upload key names (the
// backend stand-in gives its own address), with the session token as x-cos-security-token.
package com.tencent.cos.xml.listener;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

public interface CosXmlResultListener {
    void onSuccess(CosXmlRequest request, CosXmlResult result);

    void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException);
}
