// Stand-in for the QQ Connect SDK (not served here). Sharing is a sign-in vendor service and is not
// rebuilt: QQ is not installed here, so a share fails as the SDK reports it then.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
