/*
 * Stand-in for the CMCC video SDK's MvSdkJar (com.cmcc.cmvsdk.main). Answers go to the caller's
 * Handler as Messages (what, obj = JSON String), as the app's DataHandler/DataHandlerLiving read them:
 * - getLivingList: small working replacement, what 81 with the programme list of the asked day
 *   (today + dayType) as {"sysDate":"yyyyMMddHHmmss","programs":[{"name","startTime","endTime"}]};
 * - getContentDetail: what 71 with {"contentId","name"} of the live channel;
 * - doAuth: plain stand-in that answers NOT entitled (what 12, no play address), unless the
 *   channel subscription is paid (the test switch paid below); then what 22 with the channel's
 *   play address.
 */
package com.cmcc.cmvsdk.main;

import android.app.Activity;
import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MvSdkJar {

    private static final int MSG_AUTH_REFUSED = 12;
    private static final int MSG_PLAY_URL = 22;
    private static final int MSG_CONTENT_DETAIL = 71;
    private static final int MSG_LIVING_LIST = 81;

    /**
     * Channel subscription, false (unpaid) by default. Only test code sets it; the app never does.
     */
    public static boolean paid = false;

    /** The live channel's daily programme slots: start hour and length in hours. */
    private static final int[][] SLOTS = {{0, 6}, {6, 3}, {9, 3}, {12, 2}, {14, 4}, {18, 2}, {20, 2}, {22, 2}};

    public static void getContentDetail(Activity activity, String nodeId, String contentId, String appId,
                                        String appKey, String packageName, String key, Handler handler) {
        JSONObject detail = new JSONObject();
        try {
            detail.put("contentId", contentId);
            detail.put("name", "直播频道");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.obtainMessage(MSG_CONTENT_DETAIL, detail.toString()).sendToTarget();
    }

    public static void doAuth(Activity activity, String cpId, String nodeId, String programId, String contentId,
                              int contentType, String rateType, String appId, String appKey, String packageName,
                              int playType, String key, String startTime, String endTime, Handler handler) {
        if (paid) {
            handler.obtainMessage(MSG_PLAY_URL, "http://live.example/channel/" + contentId + ".m3u8").sendToTarget();
            return;
        }
        JSONObject refused = new JSONObject();
        try {
            refused.put("resultCode", "1");
            refused.put("resultDesc", "未订购");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.obtainMessage(MSG_AUTH_REFUSED, refused.toString()).sendToTarget();
    }

    public static void getLivingList(Activity activity, String nodeId, String appId, String appKey,
                                     String packageName, int dayType, String key, Handler handler) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, dayType);
        SimpleDateFormat sys = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        JSONObject list = new JSONObject();
        try {
            list.put("sysDate", sys.format(day.getTime()));
            JSONArray programs = new JSONArray();
            for (int i = 0; i < SLOTS.length; i++) {
                Calendar start = (Calendar) day.clone();
                start.set(Calendar.HOUR_OF_DAY, SLOTS[i][0]);
                start.set(Calendar.MINUTE, 0);
                start.set(Calendar.SECOND, 0);
                Calendar end = (Calendar) start.clone();
                end.add(Calendar.HOUR_OF_DAY, SLOTS[i][1]);
                if (end.get(Calendar.DAY_OF_MONTH) != start.get(Calendar.DAY_OF_MONTH)) {
                    end.add(Calendar.SECOND, -1);
                }
                JSONObject program = new JSONObject();
                program.put("name", "直播节目" + (i + 1));
                program.put("startTime", time.format(start.getTime()));
                program.put("endTime", time.format(end.getTime()));
                programs.put(program);
            }
            list.put("programs", programs);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.obtainMessage(MSG_LIVING_LIST, list.toString()).sendToTarget();
    }
}
