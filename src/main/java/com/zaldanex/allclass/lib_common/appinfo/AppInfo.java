/*
 * Declares getters for app and device attributes, such as channel, version code, screen size,
 * network, memory, storage and identifiers, so callers read them through one interface whatever
 * supplies the values. Every String getter is marked @NotNull, so an implementation must return a
 * string, not null, even when a value is unavailable.
 */
package com.zaldanex.allclass.lib_common.appinfo;

import org.jetbrains.annotations.NotNull;

public interface AppInfo {

    @NotNull
    String getAppChannel();

    int getAppVersionCode();

    long getInstallTime();

    @NotNull
    String getDeviceModel();

    @NotNull
    String getDeviceBrand();

    @NotNull
    String getOsVersion();

    @NotNull
    String getResolution();

    /**
     * This returns an int, while ApiService sends net_type as a String, so the value has to be
     * converted before that request.
     */
    int getNetworkType();

    @NotNull
    String getNetMarket();

    int getScreenWidth();

    int getScreenHeight();

    @NotNull
    String getAndroidId();

    long getFirstLaunchTime();

    @NotNull
    String getOaid();

    @NotNull
    String getChannelNum();

    int getPlatformType();

    int getPid();

    @NotNull
    String getImei();

    @NotNull
    String getMacAddress();

    int getLanguageCode();

    int getCountryCode();

    int getDensityDpi();

    long getUptimeMillis();

    int getBatteryLevel();

    int getCpuCores();

    @NotNull
    String getCarrierName();

    long getTotalMemory();

    int getAvailableMemory();

    @NotNull
    String getSignatureHash();

    int getStorageFreeMb();

    int getStorageTotalMb();

    int getSdkLevel();

    int getOrientation();

    int getRamClass();

    int getBootCount();

    int getRefreshRate();

    int getNetworkSubtype();

    int getSimState();

    @NotNull
    String getUserAgent();

    int getPhoneType();

    int getRingerMode();
}
