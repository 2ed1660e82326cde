// Stand-in for the ValreRex SDK's DeviceUuidFactory (cn.valrerex.sdk.common.util): a small working
// replacement giving a device id that is made once and then kept in the SDK's preferences.
package cn.valrerex.sdk.common.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUuidFactory {

    private static final String PREF_DEVICE_ID = "deviceUuid";

    private final UUID uuid;

    public DeviceUuidFactory(Context context) {
        synchronized (DeviceUuidFactory.class) {
            String stored = SharedPreferUtil.read(context, PREF_DEVICE_ID);
            if (!TextUtils.isEmpty(stored)) {
                uuid = UUID.fromString(stored);
            } else {
                uuid = UUID.randomUUID();
                SharedPreferUtil.write(context, PREF_DEVICE_ID, uuid.toString());
            }
        }
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
