// Stand-in for NetEase's anti-fraud SDK configuration (com.netease.mobsec): holds the two
// collection switches that the app sets.
package com.netease.mobsec;

public class WatchManConf {
    private boolean collectApk;
    private boolean collectSensor;

    public void setCollectApk(boolean collectApk) { this.collectApk = collectApk; }

    public void setCollectSensor(boolean collectSensor) { this.collectSensor = collectSensor; }
}
