// Stand-in for a Shumei anti-fraud SDK internal (renamed under app.* in the first commit; vendor
// SDK, not served): the SDK's settings and its context.
package app.device.fingerprint;

import android.content.Context;
import org.json.JSONObject;

public final class SdkConfig {
    public static SdkConfig getInstance() { return new SdkConfig(); }
    public void apply(JSONObject settings) {}
    public static final class Defaults {
        public static Context context;
    }
}
