// Stand-in for the Aliyun phone-number one-tap sign-in SDK (a vendor library, not served). Sign-in
// services are not rebuilt: no carrier is reachable here, so it answers as the SDK does without one,
// with code 600008 ("environment unavailable") on every check and token request.
package com.mobile.auth.gatewayauth.model;

/** An answer of the SDK. */
public class TokenRet {
    private String code;
    private String msg;
    private String token;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
