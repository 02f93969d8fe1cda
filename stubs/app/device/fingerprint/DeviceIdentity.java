// Stand-in for a Shumei anti-fraud SDK internal (renamed under app.* in the first commit; vendor
// SDK, not served): the device ids; there are none.
package app.device.fingerprint;

public final class DeviceIdentity {
    public static DeviceIdentity getInstance() { return new DeviceIdentity(); }
    public String getPrimaryId() { return ""; }
    public String getSecondaryId() { return ""; }
    public String deriveId(String key) { return ""; }
}
