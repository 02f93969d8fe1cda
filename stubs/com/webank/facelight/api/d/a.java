// Stand-in for the WeBank face-verification SDK (a vendor library, not served; its shrunk names
// kept). Identity checks are a sign-in service and are not rebuilt: the service cannot be reached
// here, so signing in to it fails as the SDK reports a network failure.
package com.webank.facelight.api.d;

/** An error: its domain and its description. */
public class a {
    private final String domain;
    private final String description;

    public a(String domain, String description) {
        this.domain = domain;
        this.description = description;
    }

    public String c() {
        return domain;
    }

    public String b() {
        return description;
    }
}
