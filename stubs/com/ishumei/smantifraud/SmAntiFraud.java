// Stand-in for the Shumei anti-fraud SDK (a vendor library, not served; its shrunk names kept): it
// keeps the options it is created with and reports nothing anywhere.
package com.ishumei.smantifraud;

import android.content.Context;

public final class SmAntiFraud {
    public enum EncryptVer {
        V3
    }

    /** The SDK's options: organization, channel, public key, area, profile and config URLs. */
    public static final class SmOption {
        String organization;
        String channel;
        String publicKey;
        String area;
        String url;
        String confUrl;
        EncryptVer encryptVer;

        public void G(String organization) {
            this.organization = organization;
        }

        public void w(String channel) {
            this.channel = channel;
        }

        public void H(String publicKey) {
            this.publicKey = publicKey;
        }

        public void x(String area) {
            this.area = area;
        }

        public void L(String url) {
            this.url = url;
        }

        public void B(String confUrl) {
            this.confUrl = confUrl;
        }

        public void C(EncryptVer encryptVer) {
            this.encryptVer = encryptVer;
        }

        public String n() {
            return organization;
        }

        public String r() {
            return channel;
        }

        public String t() {
            return publicKey;
        }

        public String p() {
            return url;
        }

        public String f() {
            return area;
        }

        public String d() {
            return confUrl;
        }
    }

    /** The options that the SDK was started with. */
    public static SmOption b;

    private SmAntiFraud() {
    }

    public static SmOption b_2() {
        return new SmOption();
    }

    public static void a(Context context, SmOption smOption) {
        b = smOption;
    }
}
