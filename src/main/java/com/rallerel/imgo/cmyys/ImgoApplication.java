/*
 * Runs the parent SDK setup first, then loads a native library, starts push, installs UnCeHandler
 * as the default uncaught-exception handler, and starts tracking whether the app is in the
 * background. The isBackground flag is set to true when the screen turns off, when the UI is
 * hidden during a memory trim, or when the Home key is pressed. It is cleared when any activity
 * other than WelcomeActivity resumes, which triggers a sign-in through AppUtil 2 s later. A static
 * list lets any screen check for, add, remove or finish the open activities.
 */
package com.rallerel.imgo.cmyys;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.valrerex.sdk.common.ValreRexApplication;
import cn.jpush.android.api.JPushInterface;

import com.rallerel.imgo.cmyys.activity.WebViewActivity;
import com.rallerel.imgo.cmyys.activity.WelcomeActivity;
import com.rallerel.imgo.cmyys.util.AppUtil;
import com.umeng.analytics.MobclickAgent;
import com.zxinsight.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * 芒果TV Application
 */
public class ImgoApplication extends ValreRexApplication {
    /**
     * Gates loading the native library in onCreate.
     */
    public static boolean ISVIDEO=true;
    public static boolean isCMCCLogin=false ;
    public static boolean isMyLogin=true ;
    private final String TAG = "ImgoApplication";

    private static List<Activity> activities = new ArrayList<Activity>();

    public static String  contentId;
    /**
     * Holds the application context rather than an activity, so keeping it in a static field does
     * not keep a screen alive.
     */
    private static Context mContext;

    public static Context getContext() {
        return mContext;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        if(ISVIDEO) {
            Log.e(TAG, "开始加载so文件");
            // loadLibrary throws UnsatisfiedLinkError when the library is missing, and nothing
            // here catches it, so startup fails.
            System.loadLibrary("mg20pbase");
            Log.e(TAG, "加载so文件完成");
        }

        mContext = getApplicationContext();
        JPushInterface.init(getApplicationContext());
        JPushInterface.setDebugMode(false);
        init();
        listenForForeground();
        listenForScreenTurningOff();
        // 注册程序中的HomeKey广播
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        Session.setAutoSession(this);
    }

    private void init() {
        UnCeHandler catchExcep = new UnCeHandler(this);
        // Runs after super.onCreate, so this handler replaces any default handler installed during
        // the parent's setup.
        Thread.setDefaultUncaughtExceptionHandler(catchExcep);
    }


    /**
     * Matches exact classes only, so a subclass of act does not count.
     */
    public static boolean haveActivity(Class<? extends Activity> act) {
        boolean result = false;
        if (activities != null)
            for (Activity activity : activities) {
                if (activity.getClass().equals(act)) {
                    result = true;
                    break;
                }
            }
        return result;
    }

    public static void addActivity(Activity a) {
        // Entries stay until removeActivity or finishActivity removes them, and duplicates are
        // allowed.
        activities.add(a);
    }

    public static void removeActivity(Activity a) {
        // ArrayList.remove drops only the first matching occurrence.
        activities.remove(a);
    }

    /**
     * Reports the process kill to analytics before finishing every listed activity, then empties
     * the list.
     */
    public static void finishActivity() {
        if (getContext() != null) {
            MobclickAgent.onKillProcess(getContext());
        }
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /**
     * Notifies the app of background/foreground changes.
     */
    private boolean isBackground = false;

    private void listenForScreenTurningOff() {
        IntentFilter intentFilter = new IntentFilter(
                Intent.ACTION_SCREEN_OFF);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                isBackground = true;
                notifyBackground();
            }
        }, intentFilter);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI is hidden, so it covers leaving
        // the app by any route.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            isBackground = true;
            notifyBackground();
        }
    }

    private void listenForForeground() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Records the most recently resumed activity, which notifyBackground and
                // notifyForeground check.
                currentActivity = activity;
                // Resuming WelcomeActivity does not count as a return to the foreground, so the
                // flag stays true until another activity resumes.
                if (isBackground && !(activity instanceof WelcomeActivity)) {
                    isBackground = false;
                    notifyForeground();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private Activity currentActivity = null;

    private void notifyBackground() {
        if (this.currentActivity != null) {
        }
    }

    private void notifyForeground() {
        if (this.currentActivity != null) {
            if (!(this.currentActivity instanceof WebViewActivity)) {
            }
        }
        // 延迟2秒后签到
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                AppUtil.signIn(mContext);
                return false;
            }
        });
        new Thread(new Runnable() {
            Message msg = new Message();

            @Override
            public void run() {
                try {
                    // If the sleep is interrupted, the finally block still runs before the return,
                    // so the sign-in message is sent anyway.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    return;
                } finally {
                    // 发送消息
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * The flag is read and written from broadcast receivers, lifecycle callbacks and the
     * memory-trim callback.
     */
    public boolean isBackground() {
        return isBackground;
    }

    public void setBackground(boolean isBackground) {
        this.isBackground = isBackground;
    }

    /**
     * 监听Home键
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        // The system puts the "reason" extra on ACTION_CLOSE_SYSTEM_DIALOGS, and "homekey" or
        // "recentapps" tell a Home press from a long press.
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";// home key
        String SYSTEM_HOME_KEY_LONG = "recentapps";// long home key

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The receiver is registered only for this action, so the check always passes for
            // broadcasts delivered here.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (SYSTEM_HOME_KEY.equals(reason)) {
                    isBackground = true;
                    notifyBackground();
                } else if (SYSTEM_HOME_KEY_LONG.equals(reason)) { // 长按

                }
            }
        }
    };
}
