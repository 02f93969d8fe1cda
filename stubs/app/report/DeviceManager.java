// Stand-in for a Shumei anti-fraud SDK internal (renamed under app.* in the first commit; vendor
// SDK, not served): holds the upload session; there is none.
package app.report;

final class DeviceManager {
    static DeviceManager getInstance() { return new DeviceManager(); }
    DeviceSession getSession() { return null; }
}
