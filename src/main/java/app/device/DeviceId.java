/*
 * Produces a stable per-install identifier and the values it can come from, using one private
 * SharedPreferences file behind static in-memory fields. Each getter checks its static field, then
 * the stored preference, and only then computes a value and writes it back. getUid takes the first
 * source available in a fixed order and records which one it used as uidType through saveUid.
 * Every preference access goes through AppContext.getContext(), so a context must be set before
 * any call.
 */
package app.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.context.AppContext;

import app.log.Logger;

import app.HashUtils;

import java.util.HashMap;
import java.util.UUID;

/**
 * 安装后生成的一个唯一Id
 */
public class DeviceId {

    /**
     * Name of the preference file that holds every cached value; renaming it leaves earlier values
     * unread and causes new IDs to be generated.
     */
    public static final String PREFS_FILE = "device_id.xml";
    public static final String KEY_UID = "_KEY_UID_CACHE";
    public static final String KEY_UID_TYPE = "_KEY_UID_TYPE_CACHE";
    public static final String KEY_DEVICE_MMUID = "_KEY_DEVICE_MMUID";
    public static final String KEY_ANDROIDID = "_KEY_ANDROIDID_CACHE";
    public static final String KEY_IMEI = "_PUBLIC_PREFERENCE_KEY_IMEI";
    public static final String UID_TYPE_KEY = "_uidType";
    public static final String KEY_INSTANCE_ID = "_PUBLIC_PREFERENCE_KEY_INSTANCE_ID";

    public static String uid;
    public static String uidType;
    public static String androidIdCache;
    public static String deviceMmuid;
    public static String imeiCache;
    public static String instanceIdCache;

    /**
     * Reads ANDROID_ID without caching; on any Throwable it logs and returns the empty string.
     * Settings.Secure.getString may itself return null.
     */
    public static String getAndroidIdSafe() {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(AppContext.getContext()
                    .getContentResolver(), Settings.Secure.ANDROID_ID);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(Settings.Secure.ANDROID_ID, androidId);
        } catch (Throwable t) {
            Logger.error("[DeviceHelper]", t.getLocalizedMessage());
        }
        return androidId;
    }

    /**
     * Three-level lookup: memory, then preferences, then the system setting. putPref skips null
     * values, so a null ID is not stored and is fetched again on the next call.
     */
    public static String getCachedAndroidId() {
        if (!HashUtils.isEmpty(androidIdCache)) {
            return androidIdCache;
        }

        androidIdCache = getPref(KEY_ANDROIDID, "");
        if (HashUtils.isEmpty(androidIdCache)) {
            androidIdCache = getAndroidIdSafe();
            putPref(KEY_ANDROIDID, androidIdCache);
        }

        return androidIdCache;
    }

    /**
     * Source order: stored uid, stored mmuid, hashed IMEI, hashed Android ID, and finally a newly
     * generated mmuid. The first non-empty source wins and is persisted so later calls stop at the
     * first step.
     */
    public static String getUid() {
        if (HashUtils.isNotEmpty(uid)) {
            return uid;
        }

        // 如果我们存储过 uid，那每次都取该id
        uid = getPref(KEY_UID, "");
        if (HashUtils.isNotEmpty(uid)) {
            // The type is restored together with the stored uid so that getUidType stays
            // consistent after a restart.
            uidType = getPref(KEY_UID_TYPE, "");
            return uid;
        }

        // 也可使用 MMUID
        String mmuid = getPref(KEY_DEVICE_MMUID, "");
        if (HashUtils.isNotEmpty(mmuid)) {
            // A stored mmuid is already a hash, so it is used as the uid as is.
            saveUid(mmuid, "mmuid");
            return uid;
        }

        String imei = getImei();
        if (!TextUtils.isEmpty(imei)) {
            // The IMEI is hashed before it becomes the uid, while getImei itself stores the raw
            // value under KEY_IMEI.
            String uidImei = HashUtils.hash(imei);
            saveUid(uidImei, "imei");
            return uid;
        }

        String androidId = getCachedAndroidId();
        if (HashUtils.isNotEmpty(androidId)) {
            saveUid(HashUtils.hash(androidId), "androidid");
            return uid;
        }

        // 最后再取一次Mmuid
        mmuid = getMmuid();
        saveUid(HashUtils.isNotEmpty(mmuid) ? mmuid : "", "mmuid");
        return uid;
    }

    public static String getUidType() {
        return uidType;
    }

    /**
     * Updates memory first and then both preference keys, each through its own synchronous commit.
     */
    public static void saveUid(String uidParam, String uidTypeParam) {
        uid = uidParam;
        uidType = uidTypeParam;
        putPref(KEY_UID, uid);
        putPref(KEY_UID_TYPE, uidType);
    }

    @SuppressLint("MissingPermission")
    public static String getImei() {
        // A previously stored IMEI is returned without touching TelephonyManager.
        String cachedImei = getCachedImei();
        if (!TextUtils.isEmpty(cachedImei)) {
            imeiCache = cachedImei;
            return imeiCache;
        }

        String deviceId = cachedImei;
        try {
            // The device ID is requested only below API 29 and only when READ_PHONE_STATE is
            // granted; in every other case the empty cached value is returned.
            if (Build.VERSION.SDK_INT < 29) {
                if (DeviceInfo.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
                    TelephonyManager manager = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                    deviceId = manager.getDeviceId();
                    if (!TextUtils.isEmpty(deviceId)) {
                        // Only a non-empty ID is persisted, so a failed lookup is retried on the
                        // next call.
                        putPref(KEY_IMEI, deviceId);
                    }
                }
            }
        } catch (SecurityException se) {
        }
        imeiCache = deviceId;
        return imeiCache;
    }

    /**
     * Independent of the uid chain: the hash of a random UUID plus the current millis is generated
     * once and kept in preferences.
     */
    public static String getInstanceId() {
        if (!TextUtils.isEmpty(instanceIdCache)) {
            return instanceIdCache;
        }

        instanceIdCache = getPref(KEY_INSTANCE_ID, "");
        if (HashUtils.isEmpty(instanceIdCache)) {
            instanceIdCache = HashUtils.hash("" + UUID.randomUUID() + System.currentTimeMillis());
            putPref(KEY_INSTANCE_ID, instanceIdCache);
        }

        return instanceIdCache;
    }

    /**
     * Returns the cached value when there is one; otherwise it hashes a random UUID plus the
     * current time, stores it, and caches it in deviceMmuid.
     */
    public static String getMmuid() {

        String cached = getCachedMmuid();
        if (!TextUtils.isEmpty(cached)) {
            deviceMmuid = cached;
            return deviceMmuid;
        }

        String uuid = cached;
        try {
            // 通过UUID
            uuid = HashUtils.hash("" + UUID.randomUUID() + System.currentTimeMillis());
            putPref(KEY_DEVICE_MMUID, uuid);
        } catch (Throwable e) {
            // If hashing or storing throws, the error is logged and the empty cached value is
            // returned.
            Logger.errorWithThrowable("DeviceUtils", e);
        }
        deviceMmuid = uuid;
        return deviceMmuid;
    }

    /**
     * Reads memory and then preferences, but never writes either.
     */
    public static String getCachedImei() {
        String ret = "";

        if (!TextUtils.isEmpty(imeiCache)) {
            ret = imeiCache;
        } else {
            ret = getPref(KEY_IMEI, "");
        }

        return ret;
    }

    public static String getCachedMmuid() {
        String ret = "";

        if (!TextUtils.isEmpty(deviceMmuid)) {
            ret = deviceMmuid;
        } else {
            ret = getPref(KEY_DEVICE_MMUID, "");
        }

        return ret;
    }

    /**
     * A stored string is returned only when HashUtils.hasValue accepts it; otherwise defValue is
     * returned, with a null default turned into the empty string.
     */
    public static String getPref(String key, String defValue) {
        SharedPreferences sharedPreferences = AppContext.getContext().getSharedPreferences(PREFS_FILE,
                Context.MODE_PRIVATE);
        String value = sharedPreferences.getString(key, null);
        if (HashUtils.hasValue(value)) {
            return value;
        } else if (defValue == null) {
            return "";
        }
        return defValue;
    }

    /**
     * A null key or value is silently ignored. commit() writes to disk synchronously on the
     * calling thread.
     */
    public static void putPref(String key, String value) {
        if ((key != null) && (value != null)) {
            SharedPreferences sharedPreferences = AppContext.getContext().getSharedPreferences(PREFS_FILE,
                    Context.MODE_PRIVATE);
            Editor editor = sharedPreferences.edit();
            editor.putString(key, value).commit();
        }
    }
}
