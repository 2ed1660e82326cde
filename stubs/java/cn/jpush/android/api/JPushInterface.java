/*
 * Small working replacement for JPush's JPushInterface (cn.jpush.android.api), with the members the
 * app calls. There is no push connection: alias and tags are kept in SharedPreferences and the
 * TagAliasCallback gets 0 (done) on the main thread; a push is delivered with deliver(...), which
 * sends the broadcast to the app's receiver (Zpeng.receiver.MyReceiver) as the SDK would, with the
 * ACTION_* / EXTRA_* names below. init/setDebugMode/onResume/onPause collect nothing.
 */
package cn.jpush.android.api;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_standin";
    private static final String RECEIVER = "com.rallerel.imgo.cmyys.Zpeng.receiver.MyReceiver";

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";

    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.APPKEY_CONNECTION_CHANGE";
    public static final String EXTRA_RICHPUSH_FILE_PATH = "cn.jpush.android.FILE_PATH";
    public static final String EXTRA_RICHPUSH_HTML_PATH = "cn.jpush.android.HTML_PATH";
    public static final String EXTRA_RICHPUSH_HTML_RES = "cn.jpush.android.HTML_RES";

    private static boolean debugMode;

    public static void init(Context context) {
        Log.i(TAG, "stand-in push service started");
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void reportNotificationOpened(Context context, String msgId) {
        if (debugMode) {
            Log.d(TAG, "notification opened: " + msgId);
        }
    }

    /**
     * Keeps the alias and tags; null leaves that one as it is, "" / an empty set clears it.
     * The callback gets 0 (done).
     */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        if (alias != null) {
            editor.putString("alias", alias);
        }
        if (tags != null) {
            editor.putStringSet("tags", new HashSet<String>(tags));
        }
        editor.apply();
        answer(callback, alias, tags);
    }

    /** Keeps the tags (the alias stays); the callback gets 0 (done). */
    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        setAliasAndTags(context, null, tags, callback);
    }

    /**
     * The tags that push accepts: 1 to 40 bytes of letters, digits, Chinese and _ @ ! # $ & * + = . |
     */
    public static Set<String> filterValidTags(Set<String> tags) {
        Set<String> valid = new LinkedHashSet<String>();
        if (tags == null) {
            return valid;
        }
        for (String tag : tags) {
            if (tag != null && !tag.isEmpty() && tag.getBytes(StandardCharsets.UTF_8).length <= 40
                    && tag.matches("[A-Za-z0-9_@!#$&*+=.|\\u4e00-\\u9fa5]+")) {
                valid.add(tag);
            }
        }
        return valid;
    }

    /**
     * Delivers a push the way the SDK does: a broadcast with the given action (one of ACTION_*) and
     * extras (EXTRA_*) to the app's receiver. For tests and the start command. The broadcast goes
     * to each receiver that the app's manifest declares for the action, as the system hands it
     * on: a new instance of the receiver, onReceive on the main thread.
     */
    public static void deliver(Context context, String action, Bundle extras) {
        final Context app = context.getApplicationContext();
        final Intent intent = new Intent(action);
        intent.setComponent(new ComponentName(context.getPackageName(), RECEIVER));
        intent.putExtras(extras != null ? extras : new Bundle());
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            final BroadcastReceiver receiver;
            try {
                receiver = (BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("push receiver " + info.activityInfo.name, e);
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    receiver.onReceive(app, intent);
                }
            });
        }
    }

    private static void answer(final TagAliasCallback callback, final String alias, final Set<String> tags) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, tags);
            }
        });
    }
}
