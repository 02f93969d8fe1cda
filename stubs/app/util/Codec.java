// Stand-in for a Shumei anti-fraud SDK internal (renamed under app.* in the first commit; vendor
// SDK, not served): its payload codec.
package app.util;

import org.json.JSONObject;

public final class Codec {
    public static String encode(byte[] data) { return ""; }
    public static JSONObject toJson(Object value) { return null; }
}
