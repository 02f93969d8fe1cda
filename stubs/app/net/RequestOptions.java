// Stand-in for a Shumei anti-fraud SDK internal (renamed under app.* in the first commit; vendor
// SDK, not served): request options.
package app.net;

public class RequestOptions {
    public static RequestOptions create(String url) { return new RequestOptions(); }
    public static RequestOptions create(String url, String a, String b) { return new RequestOptions(); }
}
