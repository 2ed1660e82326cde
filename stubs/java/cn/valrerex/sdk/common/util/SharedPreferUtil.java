// Stand-in for the ValreRex SDK's SharedPreferUtil (cn.valrerex.sdk.common.util): a small working
// replacement that reads and writes the SDK's string preferences.
package cn.valrerex.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferUtil {

    private static final String PREF_NAME = "valrerex_sdk";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the stored value, or "" when there is none
     */
    public static String read(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void write(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }
}
