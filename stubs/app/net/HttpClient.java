// Stand-in for a Shumei anti-fraud SDK internal (renamed under app.* in the first commit; vendor
// SDK, not served): its HTTP client; sends nothing.
package app.net;

import java.io.IOException;

public class HttpClient {
    public HttpClient configure(RequestOptions options) { return null; }
    public String post(byte[] body, Object headers, String url) throws IOException { return ""; }
}
