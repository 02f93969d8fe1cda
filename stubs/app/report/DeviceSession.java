// Stand-in for a Shumei anti-fraud SDK internal (renamed under app.* in the first commit; vendor
// SDK, not served): the upload session's retry settings.
package app.report;

final class DeviceSession {
    boolean isRetryEnabled() { return false; }
    int getMaxRetries() { return 0; }
    int getReadyCheckLimit() { return 0; }
}
