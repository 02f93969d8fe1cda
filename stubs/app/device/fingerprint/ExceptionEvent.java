// Stand-in for a Shumei anti-fraud SDK internal (renamed under app.* in the first commit; vendor
// SDK, not served): a crash report's fields.
package app.device.fingerprint;

public class ExceptionEvent {
    public void setType(String v) {}
    public void setOs(String v) {}
    public void setSdkVersion(String v) {}
    public void setOsVersion(String v) {}
    public void setModel(String v) {}
    public void setOrganization(String v) {}
    public String getOrganization() { return ""; }
    public void setAppId(String v) {}
    public void setPrimaryId(String v) {}
    public void setSecondaryId(String v) {}
    public void setDerivedId(String v) {}
    public void setStackTrace(String v) {}
}
