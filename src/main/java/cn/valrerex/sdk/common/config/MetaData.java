/*
 * Maps a fixed set of key names to configuration values. Most values are constants in the code,
 * the device id comes from DeviceUuidFactory, and the instance id comes from shared preferences
 * under "instanceId".
 */
package cn.valrerex.sdk.common.config;

import android.content.Context;

import cn.valrerex.sdk.common.util.DeviceUuidFactory;
import cn.valrerex.sdk.common.util.SharedPreferUtil;

public class MetaData {

    public static final String VALREREX_CLIENT_ID = "VALREREX_CLIENT_ID";

    public static final String VALREREX_SDK_NAME = "VALREREX_SDK_NAME";

    public static final String VALREREX_SDK_VERSION = "VALREREX_SDK_VERSION";

    public static final String VALREREX_DEBUG_MODE = "VALREREX_DEBUG_MODE";

    public static final String VALREREX_INSTANCE_ID = "VALREREX_INSTANCE_ID";

    public static final String VALREREX_DEVICE_TYPE = "VALREREX_DEVICE_TYPE";

    public static final String VALREREX_DEVICE_ID = "VALREREX_DEVICE_ID";


    public static final String SUNNY_CHANNEL_ID = "SUNNY_CHANNEL_ID";

    public static final String SALES_VERSION = "SALES_VERSION";


    /**
     * Checks the key against each constant in turn, and because the constants are distinct, at
     * most one branch sets the value. A key that matches none returns the empty string. Every
     * result is trimmed, so callers never receive surrounding whitespace.
     */
    public static String getValue(Context context, String key) {

        String value = "";
        if (VALREREX_DEBUG_MODE.equals(key)) {
            value = "false";
        }
        if (VALREREX_CLIENT_ID.equals(key)) {
            value = "YOUR_VALREREX_CLIENT_ID";
        }
        if (SUNNY_CHANNEL_ID.equals(key)) {
            value = "302800310000000";
        }
        if (VALREREX_SDK_NAME.equals(key)) {
            value ="parnter";
        }
        if (VALREREX_SDK_VERSION.equals(key)) {
            value = "1.6";
        }
        if (VALREREX_DEVICE_ID.equals(key)) {
            // Builds a new DeviceUuidFactory on every call for this key, so context must not be
            // null when this key is requested.
            value = (new DeviceUuidFactory(context).getDeviceUuid()).toString();
        }
        if (VALREREX_DEVICE_TYPE.equals(key)) {
            value = "ANDROID";
        }
        if (VALREREX_INSTANCE_ID.equals(key)) {
            // Returns whatever was last saved under "instanceId", so the value depends on earlier
            // writes to shared preferences.
            value = SharedPreferUtil.read(context, "instanceId");
        }
        if (SALES_VERSION.equals(key)) {
            value = "v1.3*";
        }

        return value.trim();
    }

    private static native String  getClientIdFromJNI();

    private static native String  getChannelIdFromJNI();

    private static native String  getModeFromJNI();

    private static native String  getVersionFromJNI();

}
