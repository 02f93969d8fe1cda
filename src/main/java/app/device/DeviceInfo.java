/*
 * Static queries about the device: build properties, telephony, Wi-Fi, sensors, CPU data,
 * permissions and manufacturer checks, plus a reflective status-bar flag change. Most of them
 * reach system services through AppContext.getContext(), so a context must be set first. Some
 * boolean results are cached in int fields, with -1 meaning not yet computed, 0 false and 1 true.
 * Failures are mostly caught and turned into empty, null, 0 or a fixed fallback string. getModel
 * and getManufacturer return the override fields instead when those are non-empty.
 */
package app.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.context.AppContext;

import app.log.Logger;

import app.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.List;
import java.util.Properties;

/**
 * 设备信息
 */
public class DeviceInfo {

    /**
     * Tri-state cache for hasEmptyBuildProp.
     */
    public static int buildPropCache = -1;
    /**
     * Tri-state cache for isBuildPropFlagSet; any value of 0 or more counts as computed.
     */
    public static int cachedPropFlag = -1;

    /**
     * When non-empty, returned by getModel in place of the Build value.
     */
    public static String modelOverride;
    /**
     * When non-empty, returned by getManufacturer in place of the Build value.
     */
    public static String manufacturerOverride;

    /**
     * These four values match TelephonyManager's phone-type constants, so they can be compared
     * with getPhoneType() directly.
     */
    public static final int PHONE_TYPE_NONE = 0;
    public static final int PHONE_TYPE_GSM = 1;
    public static final int PHONE_TYPE_CDMA = 2;

    public static final int PHONE_TYPE_SIP = 3;
    /**
     * Tri-state cache for hasSmartBar.
     */
    public static int smartBarCache = -1;

    /**
     * Form-encodes the string as UTF-8, for example "a b" becomes "a+b". Any exception, including
     * a null input, yields a fixed fallback string instead.
     */
    public static String urlEncode(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            return "momo";
        }
    }

    public static boolean hasPermission(String permission) {
        // Below API 23, permissions are granted at install time, so this reports true without
        // checking.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        int ret = ContextCompat.checkSelfPermission(AppContext.getContext(), permission);
        Logger.info("[BaseDeviceUtils]", " == >> hasPermission " + permission + " :" + ret);
        return ret == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasSmartBar() {
        if (smartBarCache == -1) {
            try {
                // Calls a static hasSmartBar method on Build by reflection. The assignment inside
                // the return caches the result as 1 or 0.
                Method method = Class.forName("android.os.Build").getMethod("hasSmartBar");
                return (smartBarCache = ((Boolean) method.invoke(null)).booleanValue() ? 1 : 0) == 1;
            } catch (Throwable localThrowable) {
            }

            // 根据build.Device判断是
            if (Build.DEVICE.equals("")) {
                smartBarCache = 1;
            } else if (Build.DEVICE.equals("") || Build.DEVICE.equals("")) {
                smartBarCache = 0;
            }
        }

        return smartBarCache == 1;
    }

    /**
     * Looks the name up in the given Properties first and falls back to invoking getMethod with
     * the name. Non-null results are lower-cased with the default locale, for example "ABC"
     * becomes "abc"; otherwise null is returned.
     */
    public static String getSystemProperty(Properties buildProperties, Method getMethod, String name) {
        String result = buildProperties.getProperty(name);
        if (result == null) {
            try {
                result = (String) getMethod.invoke(null, name);
            } catch (Exception ex) {
                // Ignored
            }
        }

        if (result != null) {
            return result.toLowerCase();
        }
        return result;
    }

    public static boolean isCdmaPhone() {
        // If no TelephonyManager is available, getPhoneType returns -1, so this reports false.
        return getPhoneType() == PHONE_TYPE_CDMA;
    }

    public static boolean hasEmptyBuildProp() {
        if (buildPropCache != -1) {
            return buildPropCache == 1;
        }

        // The cache is set to 0 before the file is read, so a read failure is remembered as false
        // and the file is not read again.
        buildPropCache = 0;

        FileInputStream ins = null;

        try {
            File file = new File(Environment.getRootDirectory(), "build.prop");
            ins = new FileInputStream(file);
            Properties buildProperties = new Properties();
            buildProperties.load(ins);
            final String manufacturer = buildProperties.getProperty("ro.product.manufacturer", null);
            final String brand = buildProperties.getProperty("ro.product.brand", null);
            // With a null default, a missing property stays null and never equals the compared
            // string, so only present values can set the flag.
            if (TextUtils.equals(manufacturer, "")
                    || TextUtils.equals(brand, "")) {
                buildPropCache = 1;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(ins);
        }

        return buildPropCache == 1;
    }

    public static boolean hasSimCard() {
        TelephonyManager tManager = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_ABSENT counts as no SIM; states such as unknown or locked count as
        // present.
        return tManager != null && tManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
    }

    public static boolean isHoneycombOrLater() {
        // Can use static final constants like HONEYCOMB, declared in later
        // versions
        // of the OS since they are inlined at compile time. This is guaranteed
        // behavior.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isManufacturerOne() {
        return Build.MANUFACTURER.equalsIgnoreCase("");
    }

    public static boolean isSdkAtLeast16() {
        return Build.VERSION.SDK_INT >= 16;
    }

    /**
     * Check if mock location feature is enabled. Only for SDK versions below
     * 23.
     *
     * @return true if MockLocations are enabled, false otherwise.
     */
    public static boolean isMockLocationEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return false;
        }
        final ContentResolver resolver = AppContext.getContentResolver2();
        // Only the exact string "1" enables it; a missing setting (null) gives false.
        final String result = Settings.Secure.getString(resolver, "mock_location");
        return "1".equals(result);
    }

    /**
     * Check if a flag is set to "1" as build property. The result is cached.
     *
     * @return true if the build property is "1".
     */
    public static boolean isBuildPropFlagSet() {
        if (cachedPropFlag >= 0) {
            return cachedPropFlag == 1;
        }
        // Any value other than "1", including null, is cached as 0, so the property is read only
        // once per process.
        final String propValue = getBuildProperty("", null);
        if (!TextUtils.isEmpty(propValue) && "1".equals(propValue)) {
            cachedPropFlag = 1;
        } else {
            cachedPropFlag = 0;
        }
        return cachedPropFlag == 1;
    }

    public static boolean isOppo() {
        return Build.MANUFACTURER.equalsIgnoreCase("oppo");
    }

    public static boolean isVivo() {
        return Build.MANUFACTURER.equalsIgnoreCase("vivo");
    }

    /**
     * detect if string contains any non printable character.
     *
     * @param str data
     * @return true if detect one or more non printable character.
     */
    public static boolean containsNonPrintable(String str) {
        // Null or empty input gives false.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        for (char c : str.toCharArray()) {
            // Flags control characters and anything outside printable ASCII. Example: "A\tB" is
            // true because tab is 9, and "é" (233) is true.
            if (c <= 31 || c >= 127) {
                return true;
            }
        }
        return false;
    }

    public static String getBuildProperty(String key, String defaultValue) {
        String result = defaultValue;
        Properties prop = new Properties();

        // Below API 26, build.prop is read from the system directory and the value is returned as
        // written. From API 26 on, SystemProperties.get is called reflectively through
        // getSystemProperty, which lower-cases the value.
        if (Build.VERSION.SDK_INT < 26) {
            try {
                File file = new File(Environment.getRootDirectory(), "build.prop");
                prop.load(new FileInputStream(file));
                result = prop.getProperty(key, defaultValue);
            } catch (IOException e) {
                Logger.errorWithThrowable("COMMON", e);
            }
        } else {
            try {
                @SuppressLint("PrivateApi") Class<?> c = Class.forName("android.os.SystemProperties");
                Method getMethod = c.getDeclaredMethod("get", new Class[]{String.class});
                // The Properties object is empty here, so getSystemProperty always falls through
                // to the reflective call.
                result = getSystemProperty(prop, getMethod, key);
                // An empty system value is treated like a missing one and replaced by
                // defaultValue.
                if (TextUtils.isEmpty(result)) {
                    result = defaultValue; // 有的系统属性值为空，返回默认值
                }
            } catch (Exception ex) {
                Logger.errorWithThrowable("COMMON", ex);
            }
        }
        return result;
    }

    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        // Returns false without reflection unless the manufacturer check matches and the API level
        // is at least 21.
        if (!isManufacturerTwo() || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        Class clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The flag is a static int, so the object passed to getInt is ignored.
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes (value, mask). Passing the flag as the mask with value 0 clears
            // it and with value flag sets it, so other window flags stay unchanged.
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isManufacturerTwo() {
        return Build.MANUFACTURER.equalsIgnoreCase("");
    }

    /**
     * 获取AndroidId
     *
     * @return android
     */
    public static String getAndroidId() {
        // Same lookup as DeviceId.getAndroidIdSafe, but without the preference cache.
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(AppContext.getContext()
                    .getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable t) {
            Logger.error("[BaseDeviceUtils]", t.getLocalizedMessage());
        }
        return androidId;
    }

    /**
     * 获取Wifi BSSID
     *
     * @return BSSID
     */
    @SuppressLint("WifiManagerLeak")
    public static String getWifiBssid() {
        // Reads the current connection each time; getBSSID can return null when no network is
        // connected.
        return ((WifiManager) AppContext.getContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getBSSID();
    }

    /**
     * 获取基带版本
     *
     * @return baseband
     */
    public static String getBasebandVersion() {
        try {
            Class<?> cl = Class.forName("android.os.SystemProperties");
            // get is static, so it is invoked without an instance; the class cannot be made.
            Object invoker = null;
            Method m = cl.getMethod("get", new Class[]{String.class, String.class});
            // SystemProperties.get(key, default) returns the default "no message" when the
            // baseband property is unset; any reflection failure returns null.
            Object result = m.invoke(invoker, new Object[]{"gsm.version.baseband", "no message"});
            return result != null ? result.toString() : null;
        } catch (Throwable tr) {
            return null;
        }
    }

    /**
     * 获取Brand
     *
     * @return Build.BRAND
     */
    public static String getBrand() {
        // An empty or null brand is reported as "unknown".
        return TextUtils.isEmpty(Build.BRAND) ? "unknown" : Build.BRAND;
    }

    /**
     * 获取摄像头个数
     *
     * @return 摄像头个数
     */
    public static int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    /**
     * 获取小区id
     *
     * @return cell id
     */
    @SuppressLint("MissingPermission")
    public static int getCellId() {
        // Returns the GSM cell ID or the CDMA base-station ID. Any other location type, a null
        // location, or an exception such as a denied permission yields 0.
        TelephonyManager telephonyManager = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (telephonyManager.getCellLocation() instanceof GsmCellLocation) {
                GsmCellLocation gsmCellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
                return gsmCellLocation != null ? gsmCellLocation.getCid() : 0;
            } else if (telephonyManager.getCellLocation() instanceof CdmaCellLocation) {
                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) telephonyManager.getCellLocation();
                return cdmaCellLocation != null ? cdmaCellLocation.getBaseStationId() : 0;
            }
        } catch (Exception ignored) {

        }
        return 0;
    }

    /**
     * 获取CpuModel
     *
     * @return cpumodel
     */
    public static String getCpuModel() {
        FileReader reader = null;
        try {
            // Reads only the first line of /proc/cpuinfo. Returns null when the file cannot be
            // opened or read.
            reader = new FileReader("/proc/cpuinfo");
            BufferedReader buffer = new BufferedReader(reader);
            String cpuModelLine = buffer.readLine();
            String[] split = cpuModelLine.split("", 2);
            for (int i = 0; i < split.length; i++) {
            }
            return split[1];
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }

    /**
     * 获取Cpu信息 保留名字
     *
     * @return cpuinfo
     */
    public static String getCpuInfo() {
        // When the ABI check matches, a fixed name is returned. Otherwise the model, max and min
        // frequency are joined with spaces, and a null model appears as the text "null".
        if (Build.CPU_ABI.equalsIgnoreCase("")) {
            return "Intel";
        } else {
            return getCpuModel() + " " + getCpuMaxFreq() + " " + getCpuMinFreq();
        }
    }

    /**
     * 获取Mac地址
     *
     * @return mac 地址
     */
    @SuppressLint("WifiManagerLeak")
    public static String getMacAddress() {
        // Empty unless Wi-Fi connection info exists and reports a non-empty address; exceptions
        // also give the empty string.
        String macAddress = "";
        try {
            WifiManager wifiMan = (WifiManager) AppContext.getContext().getSystemService(
                    Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();

            if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getMacAddress())) {
                macAddress = wifiInfo.getMacAddress();
            }
        } catch (Exception e) {
        }
        return macAddress;
    }

    /**
     * 获取制造商
     *
     * @return manufacturer
     */
    public static String getManufacturer() {
        if (!TextUtils.isEmpty(manufacturerOverride)) {
            return manufacturerOverride;
        }

        // A null or empty Build value becomes the empty string before the printable check.
        String value = Build.MANUFACTURER;
        if (TextUtils.isEmpty(value)) {
            value = "";
        }

        // Values with non-printable characters are URL-encoded so they can travel safely in text
        // fields.
        if (containsNonPrintable(value)) {
            value = urlEncode(value);
        }

        return value;
    }

    /**
     * 返回CPU的最大频率
     *
     * @return CPU的最大频率
     */
    public static String getCpuMaxFreq() {
        String result = "";
        ProcessBuilder cmd;
        try {
            // Runs cat as a child process to read the sysfs frequency file of cpu0.
            String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[24];
            while (in.read(re) != -1) {
                // Each pass converts all 24 bytes, not only those read, so the zero tail of the
                // buffer is appended. The final trim removes it because trim drops every character
                // up to U+0020. Example: "1800000\n" followed by 16 zero bytes yields "1800000".
                result = result + new String(re);
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            // On an I/O failure the result is the empty string.
            result = "";
        }

        return (result == null ? "" : result.trim());
    }

    /**
     * 返回CPU的最小频率
     *
     * @return CPU的最小频率
     */
    public static String getCpuMinFreq() {
        String result = "";
        ProcessBuilder cmd;
        try {
            // Same procedure as getCpuMaxFreq, applied to the minimum-frequency file.
            String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"};
            cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[24];
            while (in.read(re) != -1) {
                result = result + new String(re);
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            result = "";
        }

        return (result == null ? "" : result.trim());
    }

    /**
     * 获取 Model
     *
     * @return Model
     */
    public static String getModel() {
        // The override wins; otherwise an empty model becomes "unknown" and a model with
        // non-printable characters is URL-encoded.
        if (!TextUtils.isEmpty(modelOverride)) {
            return modelOverride;
        }

        if (TextUtils.isEmpty(Build.MODEL)) {
            return "unknown";
        }

        return containsNonPrintable(Build.MODEL) ? urlEncode(Build.MODEL) : Build.MODEL;
    }

    /**
     * 获取OS版本
     *
     * @return OS版本
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取运营商信息
     */
    public static String getCarrierCategory() {
        // Groups the same SIM operator codes as getCarrierName into three categories; any other
        // code, including an empty one, gives "other".
        String operator = getSimOperator();
        if ("46001".equals(operator)
                || "46006".equals(operator)) {
            return "";
        } else if ("46000".equals(operator)
                || "46002".equals(operator)
                || "46007".equals(operator)) {
            return "";
        } else if ("46003".equals(operator)
                || "46005".equals(operator)) {
            return "";
        }

        return "other";
    }

    /**
     * 获取电话号，可能取不到
     */
    @SuppressLint("MissingPermission")
    public static String getPhoneNumber() {
        TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // May still return null or an empty string when the SIM does not store a number or
            // permission is missing; the empty string is returned here only when no
            // TelephonyManager exists.
            return tm.getLine1Number();
        }
        return "";
    }

    public static int getPhoneType() {
        TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            return tm.getPhoneType();
        }
        // -1 signals that no TelephonyManager is available and is distinct from PHONE_TYPE_NONE
        // (0).
        return -1;
    }

    public static String getNetworkTypeName() {
        // Types other than CDMA, GSM and SIP, including NONE and -1, give "UNKNOW".
        int t = getPhoneType();
        if (t == PHONE_TYPE_CDMA) {
            return "";
        }
        if (t == PHONE_TYPE_GSM) {
            return "";
        }
        if (t == PHONE_TYPE_SIP) {
            return "";
        }
        return "UNKNOW";
    }

    /**
     * 网络类型ID
     */
    public static String getNetworkType3() {
        TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // The integer network type is returned as a decimal string, for example 13 becomes "13".
        return tm.getNetworkType() + "";
    }

    /**
     * 获取sdk 版本
     *
     * @return sdk版本
     */
    public static int getSdkInt() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * 获取传感器
     * 获取拼接的前2个传感器名字,取不到返回空
     */
    public static String getSensorNames() {
        String ret = "";
        try {
            SensorManager sm = (SensorManager) AppContext.getContext().getSystemService(Context.SENSOR_SERVICE);
            List<Sensor> list = sm.getSensorList(Sensor.TYPE_ALL);

            String str = "";
            if (list != null && list.size() > 0) {
                // Concatenates the names of at most the first two sensors without a separator, for
                // example "A" and "B" become "AB". No sensors or any failure gives the empty
                // string.
                for (int i = 0; i < list.size() && i < 2; i++) {
                    Sensor s = list.get(i);
                    str += s.getName();
                }
            }

            if (!TextUtils.isEmpty(str)) {
                ret = str;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 网络运营商
     */
    public static String getNetworkOperatorName() {
        TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            return tm.getNetworkOperatorName();
        }
        // "UNKNOW" is returned only when no TelephonyManager exists.
        return "UNKNOW";
    }

    /**
     * Sim卡运营商
     */
    public static String getSimOperator() {
        TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            return tm.getSimOperator();
        }
        return "";
    }

    /**
     * 获取IMSI
     */
    @SuppressLint("MissingPermission")
    public static String getSubscriberId() {
        TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // No exception handling here, so a missing phone-state permission surfaces to the
            // caller.
            return tm.getSubscriberId();
        }
        return "";
    }


    /**
     * 获取运营商信息，如mobile、 telecom
     */
    public static String getCarrierName() {
        // Maps the SIM operator code (MCC+MNC) to one of three names; unmatched or empty codes
        // return the empty string.
        String operator = getSimOperator();
        if ("46001".equals(operator)
                || "46006".equals(operator)) {
            return "unicom";
        } else if ("46000".equals(operator)
                || "46002".equals(operator)
                || "46007".equals(operator)) {
            return "mobile";
        } else if ("46003".equals(operator)
                || "46005".equals(operator)) {
            return "telecom";
        }

        return "";
    }

    public static boolean isNotSupported() {
        // Constant false; no check is performed.
        return false;
    }

}
