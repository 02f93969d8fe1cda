// Stand-in for the QQ Connect SDK (not served here). Sharing is a sign-in vendor service and is not
// rebuilt: QQ is not installed here, so a share fails as the SDK reports it then.
package com.tencent.tauth;

public class UiError {
    public final int errorCode;
    public final String errorMessage;
    public final String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
