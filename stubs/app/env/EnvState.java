// Stand-in for a Shumei anti-fraud SDK internal (renamed under app.* in the first commit; vendor
// SDK, not served): whether its environment probe is ready.
package app.env;

public final class EnvState {
    public static boolean isReady() { return false; }
}
